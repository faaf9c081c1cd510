// Stand-in for the billing library's sku details callback: gets the result and the details.
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface SkuDetailsListener {
    /** details is null on failure. */
    void onSkuDetailsResponse(BillingResult result, List details);
}
