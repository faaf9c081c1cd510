// Stand-in for Play Billing's SkuDetails: a store product read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final String originalJson;
    public final JSONObject parsed;

    // Bad JSON throws, which the billing fragment turns into an error response.
    public SkuDetails(String json) throws JSONException {
        this.originalJson = json;
        this.parsed = new JSONObject(json);
    }

    // Missing text reads "", a missing number 0.
    public String getSku() {
        return parsed.optString("productId");
    }

    public String getPrice() {
        return parsed.optString("price");
    }

    public long getPriceAmountMicros() {
        return parsed.optLong("price_amount_micros");
    }

    public String getIntroductoryPrice() {
        return parsed.optString("introductoryPrice");
    }

    public long getIntroductoryPriceAmountMicros() {
        return parsed.optLong("introductoryPriceAmountMicros");
    }

    public String getFreeTrialPeriod() {
        return parsed.optString("freeTrialPeriod");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
