// Stand-in for the asset-pack service binder: turns a binder into the service.
package internal;

import android.os.IBinder;

public interface AssetModuleBinder {
    Object asAssetModuleService(IBinder binder);
}
