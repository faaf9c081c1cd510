/*
 * Records that the privacy notice was accepted by storing true under the
 * ElveDor_SP_SettingsPrivacy key, then dismisses the dialog.
 */
package app.ui;

import android.view.View;

import com.galdenia.elvedor.MainActivity;

import app.dialogs.DialogHelper;
import app.service.SettingsPrefs;

public final class PrivacyAcceptClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final DialogHelper dialog;

    public PrivacyAcceptClickListener(MainActivity activity, DialogHelper dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        var mainActivity = activity;
        var dialog = this.dialog;

        var appContext = mainActivity.getApplicationContext();
        // Stored before dismiss, so the flag is saved even if dismissing throws.
        SettingsPrefs.putBoolean(appContext, "ElveDor_SP_SettingsPrivacy", true);

        dialog.dialog.dismiss();
    }
}
