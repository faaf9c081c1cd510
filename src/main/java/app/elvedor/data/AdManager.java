package app.elvedor.data;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.galdenia.elvedor.MainActivity;

import java.util.ArrayList;

import app.dialogs.AdAndAlertRunnable;
import app.dialogs.AdLoadTask;
import app.dialogs.NativeAdLoader;
import app.service.ProPrefs;

/**
 * Holds the interstitial and native ads for free users. Requests made before the ads SDK is ready
 * wait in the queue; once it is ready both ads are preloaded.
 */
public final class AdManager {
    public MainActivity activity;
    public final Context appContext;

    public volatile boolean initialized = false;
    public volatile InterstitialAd interstitialAd = null;
    public boolean loading = false;
    public long lastAdTime = 0L;

    public AdLoader adLoader = null;
    public volatile NativeAd nativeAd = null;
    public long lastAttemptTime = 0L;
    // The open optimize dialogs that show the native ad.
    public final ArrayList<NativeAdLoader> nativeAdListeners = new ArrayList<>();

    public final ArrayList<Runnable> queue = new ArrayList<>();
    public Runnable pendingAction = null;
    public AdListener listener = null;

    public AdManager(MainActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        // Last in the constructor: the SDK may report ready at once, and that uses the fields.
        MobileAds.initialize(appContext, status -> {
            initialized = true;
            for (Runnable r : queue) {
                post(r);
            }
            queue.clear();
            loadInterstitialAd();
            refreshAds();
        });
    }

    /** The ad gate only: pro users, and a manager whose activity is gone, get no ads. */
    public boolean isPro() {
        return activity == null || ProPrefs.isProEnabled(appContext);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        lastAttemptTime = SystemClock.elapsedRealtime();
        // A copy, because a listener may close its dialog meanwhile; a closed one is skipped.
        for (NativeAdLoader l : new ArrayList<>(nativeAdListeners)) {
            if (nativeAdListeners.contains(l)) {
                l.onAdLoaded(ad);
            }
        }
    }

    public void loadInterstitialAd() {
        post(new AdAndAlertRunnable(this, 2));
    }

    public void refreshAds() {
        post(new AdLoadTask(this, 1));
    }

    /** Reached only for lifetime owners: pro is stored, which drops the held ads. */
    public void disableAds() {
        BillingManager.getInstance(activity).setProStatus(activity, true);
    }

    private void post(Runnable r) {
        if (!initialized) {
            queue.add(r);
            return;
        }
        MainActivity a = activity;
        if (a != null) {
            a.runOnUiThread(r);
        }
    }
}
