// Stand-in for the billing library's client: the state the query tasks read.
package com.android.billingclient.api;

import android.content.Context;

import playbilling.BillingService;

public final class BillingClientImpl {
    /** Library version sent with each query. */
    public String b;
    public final Receivers d = new Receivers();
    public Context e;
    public BillingService f;
    /** Passed to the extra-params builder. */
    public boolean j;
    /** True: queries use getSkuDetailsExtraParams. */
    public boolean n;
    /** Passed to the extra-params builder. */
    public boolean s;

    public static final class Receivers {
        /** The PurchasesUpdatedReceiver. */
        public Object c;
    }
}
