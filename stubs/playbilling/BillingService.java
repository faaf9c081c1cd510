// Stand-in for the Play billing service connection: the calls the query tasks make.
package playbilling;

import android.os.Bundle;
import android.os.RemoteException;

public interface BillingService {
    int isBillingSupportedExtraParams(String packageName, String skuType, Bundle extraParams) throws RemoteException;

    Bundle getSkuDetails(String packageName, String skuType, Bundle skus) throws RemoteException;

    Bundle getSkuDetailsExtraParams(String packageName, String skuType, Bundle skus, Bundle extraParams) throws RemoteException;
}
