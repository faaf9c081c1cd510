// Stand-in for RevenueCat's PurchasesError: why a store call failed.
package com.revenuecat.purchases;

public final class PurchasesError {
    public final String message;

    public PurchasesError(String message) {
        this.message = message;
    }
}
