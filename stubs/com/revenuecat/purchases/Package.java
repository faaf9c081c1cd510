// Stand-in for RevenueCat's Package: one plan of an offering, with its store product.
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

public final class Package {
    public final SkuDetails product;

    public Package(SkuDetails product) {
        this.product = product;
    }

    public SkuDetails getProduct() {
        return product;
    }
}
