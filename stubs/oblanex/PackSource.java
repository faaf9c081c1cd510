// Stand-in for the asset-pack source: a type only.
package oblanex;

public final class PackSource {
}
