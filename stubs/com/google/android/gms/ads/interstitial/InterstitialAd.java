// Stand-in for Google Mobile Ads' InterstitialAd: loads answer "no fill"; a test may hand one in.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd {
    // Test seam: how often this ad was shown.
    public int showCount = 0;

    // No ad service stands behind the stand-in, so every request fails at once with "no fill".
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
    }

    public void show(Activity activity) {
        showCount++;
    }
}
