// Stand-in for the asset-pack context: wiring only.
package oblanex;

public final class PackContext {
}
