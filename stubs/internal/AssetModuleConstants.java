// Stand-in for the asset-pack service constants: read and unused.
package internal;

public final class AssetModuleConstants {
    public static final int VALUE = 0;
}
