// Stand-in for Play Billing's BillingClient: the connection type; the app never opens one.
package com.android.billingclient.api;

public abstract class BillingClient {
    public abstract void endConnection();
}
