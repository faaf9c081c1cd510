// Stand-in for the billing library's result: a response code and a debug message.
package com.android.billingclient.api;

public final class BillingResult {
    /** Response code; 0 is OK. */
    public int a;
    /** Debug message. */
    public String b;
}
