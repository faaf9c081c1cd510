// Stand-in for the billing library's purchases receiver: holds the app's listener.
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchasesUpdatedReceiver {
    public final Listener listener;

    public PurchasesUpdatedReceiver(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onPurchasesUpdated(BillingResult result, List purchases);
    }
}
