package app.elvedor.data;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Stores the answer to an interstitial load and ends the loading state either way. */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager manager;

    public InterstitialLoadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        manager.interstitialAd = ad;
        manager.loading = false;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // No ad is kept, so the next request may load again.
        manager.interstitialAd = null;
        manager.loading = false;
    }
}
