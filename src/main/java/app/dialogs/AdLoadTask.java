/*
 * Runs one of two jobs chosen by kind: kind 0 opens the scheduler dialog of a SettingsScreen
 * target, and any other kind treats the target as an AdManager and prepares a native ad loader.
 * The ad path stops early when the manager is not initialized, the user is pro, a load is already
 * running, or a native ad is held and the last attempt was under ten seconds ago. Otherwise it
 * clears the current ad and builds an AdLoader for the native ad unit, with a NativeAdListener
 * built on the same AdManager. It then stores the loader in adLoader.
 */
package app.dialogs;

import android.os.SystemClock;

import com.PinkiePie;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.galdenia.elvedor.R;

import app.ads.NativeAdListener;
import app.elvedor.data.AdManager;
import app.elvedor.data.EmptyAdListener;

/** Opens the scheduler dialog, or prepares a native ad load when one is due. */
public final class AdLoadTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the settings dialog, anything else for the ad load.
     */
    public final int kind;
    /**
     * Cast in run to SettingsScreen or AdManager depending on kind, so its type must match kind.
     */
    public final Object target;

    public AdLoadTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                SettingsScreen.showSchedulerDialog((SettingsScreen) target);
                break;
            }
            default: {
                AdManager ads = (AdManager) target;
                if (!ads.initialized || ads.isPro()) {
                    break;
                }
                boolean loading = ads.adLoader != null && ads.adLoader.isLoading();
                // && binds tighter than ||, so the ten-second throttle applies only while a native
                // ad is held; e.g. with nativeAd null and no loader running, a loader is built
                // again even right after the previous attempt.
                if (loading || ads.nativeAd != null && SystemClock.elapsedRealtime() - ads.lastAttemptTime
                        < 10000L) {
                    break;
                }
                // The held ad is cleared before the new loader is built, so the next run skips the
                // time check and is held back only by the isLoading test.
                ads.setNativeAd(null);
                AdLoader.Builder builder = new AdLoader.Builder(ads.activity,
                        ads.activity.getString(R.string.admob_place_native_id));
                builder.forNativeAd(new NativeAdListener(ads));
                builder.withAdListener(new EmptyAdListener());
                NativeAdOptions options = new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
                builder.withNativeAdOptions(options);
                // Stored so that a later run sees isLoading on this loader and returns early.
                ads.adLoader = builder.build();
                new AdRequest.Builder().build();
                PinkiePie.DianePie();
                break;
            }
        }
    }
}
