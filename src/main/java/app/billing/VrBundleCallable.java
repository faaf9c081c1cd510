/*
 * Asks the BillingService held in the client's f field whether billing is supported for the stored
 * sku string and the app's package, passing a Bundle with vr set to true, and returns the
 * service's Bundle.
 */
package app.billing;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

import playbilling.BillingService;

public final class VrBundleCallable implements Callable {
    public final BillingClientImpl client;
    public final String sku;

    public VrBundleCallable(BillingClientImpl client, String sku) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public final Object call() throws RemoteException {
        BillingService service = client.f;
        String packageName = client.e.getPackageName();
        Bundle bundle = new Bundle();
        bundle.putBoolean("vr", true);
        return service.isBillingSupportedExtraParams(packageName, sku, bundle);
    }
}
