// Stand-in for RevenueCat's UpdatedPurchaserInfoListener: told when the purchaser info changes.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.PurchaserInfo;

public interface UpdatedPurchaserInfoListener {
    void onReceived(PurchaserInfo purchaserInfo);
}
