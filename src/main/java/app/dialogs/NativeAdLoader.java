package app.dialogs;

import com.google.android.gms.ads.nativead.NativeAd;

/** One optimize dialog's native-ad listener: binds an ad into its container, or clears it. */
public final class NativeAdLoader {
    public final ContainerHolder holder;

    public NativeAdLoader(ContainerHolder holder) {
        this.holder = holder;
    }

    /** The ad manager may call from any thread; the views change on the UI thread. */
    public final void onAdLoaded(NativeAd nativeAd) {
        if (nativeAd != null) {
            this.holder.mainActivity.runOnUiThread(new NativeAdBinder(this, nativeAd));
        } else {
            this.holder.mainActivity.runOnUiThread(new ClearAdContainerTask(this));
        }
    }
}
