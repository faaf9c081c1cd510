package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

import app.elvedor.data.AdManager;

/** Hands a loaded native ad to the ad manager, which passes it on to the open dialogs. */
public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final AdManager manager;

    public NativeAdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        manager.setNativeAd(ad);
    }
}
