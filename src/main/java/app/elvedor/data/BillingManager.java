package app.elvedor.data;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.galdenia.elvedor.MainActivity;

import app.service.ProPrefs;
import app.ui.PrivacyDialogTask;

/**
 * One per process; MainActivity.onDestroy clears it. Purchases go through RevenueCat, so no Play
 * billing connection is opened: billingClient stays null and ready/connecting stay false.
 */
public final class BillingManager {
    public static BillingManager instance = null;

    public final Context context;
    public BillingClient billingClient = null;
    public boolean ready = false;
    public boolean connecting = false;

    private BillingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    /** The only writer of the pro flag, after a store answer. */
    public void setProStatus(MainActivity activity, boolean active) {
        boolean changed = ProPrefs.isProEnabled(context) != active;
        ProPrefs.setProEnabled(context, active);
        // A pro user sees no ad, so those held from free time are dropped.
        if (active) {
            AdManager ads = activity.getAdManager();
            ads.interstitialAd = null;
            ads.setNativeAd(null);
        }
        // A change resumes a paused start and updates the pro banner.
        if (changed) {
            activity.runOnUiThread(new PrivacyDialogTask(activity, 1));
        }
    }
}
