// Stand-in for RevenueCat's UpgradeInfo: the subscription a purchase replaces.
package com.revenuecat.purchases;

public final class UpgradeInfo {
    public final String oldSku;

    public UpgradeInfo(String oldSku) {
        this.oldSku = oldSku;
    }
}
