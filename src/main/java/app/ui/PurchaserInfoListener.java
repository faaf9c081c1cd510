/*
 * Each purchaser-info update from the RevenueCat SDK turns into one flag, handed to the
 * BillingManager obtained for the held activity together with that activity.
 */
package app.ui;

import com.galdenia.elvedor.MainActivity;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;

import app.elvedor.data.BillingManager;

/**
 * Follows the store: pro is on exactly while the "pro" entitlement is active.
 */
public final class PurchaserInfoListener implements UpdatedPurchaserInfoListener {
    public final MainActivity activity;

    public PurchaserInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceived(PurchaserInfo purchaserInfo) {
        EntitlementInfo entitlement = purchaserInfo.getEntitlements().get("pro");
        // A missing entitlement and an inactive one both give false, so a lapsed plan switches pro
        // off.
        boolean active = entitlement != null && entitlement.isActive();
        BillingManager.getInstance(activity).setProStatus(activity, active);
    }
}
