/*
 * Concrete asset pack task that passes its source and config straight to the base class.
 */
package oblanex;

import tasks.PackConfig;

public final class AssetPackTask extends AssetPackBase {
    public AssetPackTask(PackSource source, PackConfig config) {
        super(source, config);
    }
}
