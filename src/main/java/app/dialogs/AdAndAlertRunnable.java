/*
 * Runs one of three UI jobs chosen by kind, casting target to the type that job needs. Kind 0
 * opens the pro dialog on a MainActivity. Kind 1 shows a pro-activated alert on a MainActivity.
 * Any other kind asks an AdManager to start loading an interstitial ad. A target of the wrong type
 * for its kind fails with ClassCastException.
 */
package app.dialogs;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import app.elvedor.data.AdManager;
import app.elvedor.data.InterstitialLoadCallback;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

public final class AdAndAlertRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public AdAndAlertRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).showProDialog();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                DialogHelper alert = mainActivity.getDialogManager().showAlertDialog(mainActivity.getString(R.string.text_pro_activated_title), mainActivity.getString(R.string.text_pro_activated_text), false);
                // showAlertDialog can return null, and then nothing is shown.
                if (alert != null) {
                    // Hiding the positive button leaves only the negative
                    // one, which closes the alert.
                    alert.positiveButton.setVisibility(View.GONE);
                    alert.negativeButton.setOnClickListener(new AlertDismissAction(alert));
                    alert.showDialog();
                    return;
                }
                return;
            default:
                AdManager adManager = (AdManager) this.target;
                // A load starts only when the manager is initialized, holds no ad, has no load
                // running and the user is not pro.
                if (adManager.initialized && adManager.interstitialAd == null && !adManager.loading && !adManager.isPro()) {
                    // Set before the request, so a second run while it is pending returns early.
                    adManager.loading = true;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(adManager.activity, adManager.activity.getString(R.string.admob_place_interstitial_id), adRequest, new InterstitialLoadCallback(adManager));
                    return;
                }
                return;
        }
    }
}
