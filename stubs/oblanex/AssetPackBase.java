// Stand-in for the asset-pack task base: source and configuration.
package oblanex;

import tasks.PackConfig;

public class AssetPackBase {
    public final PackSource source;
    public final PackConfig config;

    public AssetPackBase(PackSource source, PackConfig config) {
        this.source = source;
        this.config = config;
    }
}
