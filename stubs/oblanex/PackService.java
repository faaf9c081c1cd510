// Stand-in for the asset-pack service: manager, handler, listener provider and last state.
package oblanex;

import android.os.Handler;

import com.google.android.play.core.assetpacks.AssetPackState;

import internal.ConsentServiceSource;

public final class PackService {
    public final PackManager packManager;
    public final Handler handler;
    /** Its create() gives the PackListener. */
    public final ConsentServiceSource listenerProvider;
    public volatile AssetPackState lastState;

    public PackService(PackManager packManager, Handler handler, ConsentServiceSource listenerProvider) {
        this.packManager = packManager;
        this.handler = handler;
        this.listenerProvider = listenerProvider;
    }
}
