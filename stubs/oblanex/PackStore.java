// Stand-in for the asset-pack store: wiring only.
package oblanex;

public final class PackStore {
}
