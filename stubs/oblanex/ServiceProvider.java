// Stand-in for the asset-pack callback provider: wiring only.
package oblanex;

public final class ServiceProvider {
}
