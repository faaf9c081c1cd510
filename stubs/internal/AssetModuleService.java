// Stand-in for the asset-pack service interface: a binder interface.
package internal;

import android.os.IInterface;

public interface AssetModuleService extends IInterface {
}
