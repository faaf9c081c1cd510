/*
 * Handles the RevenueCat restore result. On success it stores the pro status through
 * BillingManager and queues a found or not-found toast, and on error it queues the purchase-error
 * toast.
 */
package app.dialogs;

import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import app.elvedor.data.BillingManager;

/** RevenueCat callback for purchase restore checks. */
public final class PurchaserInfoListener implements ReceivePurchaserInfoListener {
    public final RestorePurchasesAction owner;

    public PurchaserInfoListener(RestorePurchasesAction owner) {
        this.owner = owner;
    }

    @Override
    public void onReceived(PurchaserInfo purchaserInfo) {
        // Only the entitlement keyed "pro" counts; when it is missing or inactive, active is false
        // and the pro status is stored as false.
        EntitlementInfo entitlement = purchaserInfo.getEntitlements().get("pro");
        boolean active = entitlement != null && entitlement.isActive();
        BillingManager.getInstance(owner.owner.activity).setProStatus(owner.owner.activity, active);
        owner.owner.activity.runOnUiThread(new RestorePurchaseTask(this, active, 0));
    }

    @Override
    public void onError(PurchasesError error) {
        owner.owner.activity.runOnUiThread(new PurchaseErrorTask(this, 0));
    }
}
