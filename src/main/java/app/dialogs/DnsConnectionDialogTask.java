/*
 * Shows one of three one-button alerts through the activity's dialog manager, picked by kind and,
 * for kind 0, by whether IPv6 DNS is enabled in SettingsPrefs. Kind 0 expects a SettingsScreen
 * target and shows the general DNS alert when IPv6 is off, or the IPv4-disable alert when it is
 * on. Any other kind expects a MainActivity and shows the connection alert. Each branch hides the
 * positive button, gives the negative button a dismiss handler, then calls showDialog, and a null
 * helper skips all of it.
 */
package app.dialogs;

import android.view.View;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.service.SettingsPrefs;
import app.ui.RateDialogDismisser;

/** Shows DNS-related explanation dialogs from the relevant screens. */
public final class DnsConnectionDialogTask implements Runnable {
    // Case 0: settings-screen DNS/v4 warning; otherwise the main-screen connection alert.
    public final int kind;
    /**
     * Cast in run according to kind, so a target that does not match kind throws
     * ClassCastException.
     */
    public final Object target;

    public DnsConnectionDialogTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                SettingsScreen settingsScreen = (SettingsScreen) target;
                // Reads the preference through the application context; e.g. IPv6 off selects the
                // general DNS alert, and IPv6 on selects the IPv4-disable alert.
                if (!SettingsPrefs.isDnsV6Enabled(settingsScreen.activity.getApplicationContext())) {
                    DialogHelper dialog = settingsScreen.activity.getDialogManager().showAlertDialog(
                            settingsScreen.activity.getString(R.string.text_alert_settingsDNSTitle),
                            settingsScreen.activity.getString(R.string.text_alert_settingsDNSText), true);
                    // A null from showAlertDialog ends the task with nothing shown.
                    if (dialog == null) {
                        break;
                    }
                    dialog.negativeButton.setOnClickListener(
                            new CancelAlertAction(dialog));
                    // Hiding the positive button leaves the negative button, wired just above, as
                    // the only button.
                    dialog.positiveButton.setVisibility(View.GONE);
                    dialog.showDialog();
                } else {
                    DialogHelper dialog = settingsScreen.activity.getDialogManager().showAlertDialog(
                            settingsScreen.activity.getString(R.string.text_alert_settingsDNSv4DisableTitle),
                            settingsScreen.activity.getString(R.string.text_alert_settingsDNSv4DisableText), true);
                    if (dialog == null) {
                        break;
                    }
                    dialog.negativeButton.setOnClickListener(
                            new CloseAlertAction(dialog));
                    dialog.positiveButton.setVisibility(View.GONE);
                    dialog.showDialog();
                }
                break;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                // The main-screen alert passes false as the third showAlertDialog argument, where the
                // settings alerts pass true.
                DialogHelper dialog = activity.getDialogManager().showAlertDialog(
                        activity.getString(R.string.text_alert_connectionTitle),
                        activity.getString(R.string.text_alert_connectionText), false);
                // A null from showAlertDialog ends the task with nothing shown.
                if (dialog == null) {
                    break;
                }
                // Same one-button layout as the settings alerts, but the negative button uses the
                // dismiss handler from app.ui.
                dialog.positiveButton.setVisibility(View.GONE);
                dialog.negativeButton.setOnClickListener(
                        new RateDialogDismisser(dialog));
                dialog.showDialog();
                break;
            }
        }
    }
}
