// Stand-in for RevenueCat's PurchaserInfo: a fixed snapshot of what the user owns.
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class PurchaserInfo {
    /**
     * A plain map here, where the library's PurchaserInfo gives an EntitlementInfos object.
     */
    public final Map<String, EntitlementInfo> entitlements;
    public final Set<String> allPurchasedSkus;
    public final Set<String> activeSubscriptions;

    public PurchaserInfo(Map<String, EntitlementInfo> entitlements, Set<String> allPurchasedSkus,
            Set<String> activeSubscriptions) {
        this.entitlements = Collections.unmodifiableMap(entitlements);
        this.allPurchasedSkus = Collections.unmodifiableSet(allPurchasedSkus);
        this.activeSubscriptions = Collections.unmodifiableSet(activeSubscriptions);
    }

    public Map<String, EntitlementInfo> getEntitlements() {
        return entitlements;
    }

    public Set<String> getAllPurchasedSkus() {
        return allPurchasedSkus;
    }

    public Set<String> getActiveSubscriptions() {
        return activeSubscriptions;
    }
}
