// Stand-in for RevenueCat's Purchases: an unpaid store with a small catalogue; purchases fail.
package com.revenuecat.purchases;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;

import org.json.JSONException;

import java.util.Collections;

/**
 * Answers at once on the caller's thread, except purchaser info and a new update listener (see
 * below). The user owns nothing unless a test's own setPurchaserInfo call says otherwise.
 */
public final class Purchases {
    private static Purchases sharedInstance;

    public PurchaserInfo purchaserInfo = new PurchaserInfo(Collections.emptyMap(),
            Collections.emptySet(), Collections.emptySet());
    public Offerings offerings = catalog();
    public UpdatedPurchaserInfoListener updatedListener;

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new Purchases();
        }
        return sharedInstance;
    }

    // Test seam: drops the shared instance; the next one is unpaid with the default catalogue.
    public static synchronized void reset() {
        sharedInstance = null;
    }

    // Test seam: what the store reports the user owns.
    public void setPurchaserInfo(PurchaserInfo info) {
        this.purchaserInfo = info;
    }

    // As a store does at launch, a new listener is handed the current info on the main thread's
    // next turn, unless it was removed by then; the stand-in store never changes on its own after.
    public void setUpdatedPurchaserInfoListener(UpdatedPurchaserInfoListener listener) {
        this.updatedListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (updatedListener == listener) {
                listener.onReceived(purchaserInfo);
            }
        });
    }

    public void removeUpdatedPurchaserInfoListener() {
        this.updatedListener = null;
    }

    public void restorePurchases(ReceivePurchaserInfoListener listener) {
        listener.onReceived(purchaserInfo);
    }

    // Answered on a later turn of the main thread, as a store's reply comes: the pro dialog is
    // shown first, so a notice the answer brings shows on top of it.
    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceived(purchaserInfo));
    }

    public void getOfferings(ReceiveOfferingsListener listener) {
        listener.onReceived(offerings);
    }

    // No billing service stands behind the stand-in, so no purchase can complete.
    public void purchasePackage(Activity activity, Package pkg, UpgradeInfo upgradeInfo,
            MakePurchaseListener listener) {
        listener.onError(new PurchasesError("billing unavailable"), false);
    }

    // The default catalogue: monthly with a trial, annual with an intro price, lifetime.
    private static Offerings catalog() {
        try {
            Package monthly = new Package(new SkuDetails("{\"productId\":\"license_pro_monthly\","
                    + "\"price\":\"$1.99\",\"price_amount_micros\":1990000,"
                    + "\"freeTrialPeriod\":\"P7D\"}"));
            Package annual = new Package(new SkuDetails("{\"productId\":\"license_pro_annual\","
                    + "\"price\":\"$11.99\",\"price_amount_micros\":11990000,"
                    + "\"introductoryPrice\":\"$9.99\",\"introductoryPriceAmountMicros\":9990000}"));
            Package lifetime = new Package(new SkuDetails("{\"productId\":\"license_pro_lifetime\","
                    + "\"price\":\"$29.99\",\"price_amount_micros\":29990000}"));
            return new Offerings(new Offering(monthly, annual, lifetime));
        } catch (JSONException e) {
            // The catalogue is fixed text, so this only fails if that text is broken.
            throw new IllegalStateException(e);
        }
    }
}
