// Stand-in for the asset-pack file system: wiring only.
package oblanex;

public final class FileSystem {
}
