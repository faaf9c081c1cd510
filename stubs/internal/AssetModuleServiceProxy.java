// Stand-in for the asset-pack service proxy: wraps a remote binder.
package internal;

import android.os.IBinder;

public final class AssetModuleServiceProxy implements AssetModuleService {
    public final IBinder remote;

    public AssetModuleServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
