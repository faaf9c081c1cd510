/*
 * Runs one of three actions chosen by action. The first is a VPN notice dialog whose continue
 * button asks for the VPN permission and whose cancel button stops the DNS service. The others are
 * a list refresh, or opening the privacy page from a settings screen.
 */
package app.ui;

import oblanex.BrowserUtils;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.dialogs.SettingsScreen;

/**
 * The type of target depends on action: MainActivity for 0 and 1, SettingsScreen for any other
 * value. A mismatch throws ClassCastException.
 */
public final class VpnDialogTask implements Runnable {
    public final int action;
    public final Object target;

    public VpnDialogTask(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> {
                var currentActivity = (MainActivity) target;

                var dialogHandler = currentActivity.getDialogManager()
                        .showAlertDialog(currentActivity.getString(R.string.dialog_vpn_title),
                                currentActivity.getString(R.string.dialog_vpn_text),
                                false);

                // A null handler means no dialog was built, and neither listener is attached.
                if (dialogHandler != null) {
                    dialogHandler.negativeButton.setText(currentActivity.getString(R.string.text_cancel));
                    dialogHandler.negativeButton.setOnClickListener(new StopDialogClickListener(currentActivity, dialogHandler));

                    dialogHandler.positiveButton.setText(currentActivity.getString(R.string.text_main_continue));
                    dialogHandler.positiveButton.setOnClickListener(new VpnPermissionClickListener(currentActivity, dialogHandler));

                    // The back key and outside taps are both disabled, so the dialog closes
                    // through its two buttons, each of which dismisses it.
                    dialogHandler.dialog.setCanceledOnTouchOutside(false);
                    dialogHandler.dialog.setCancelable(false);
                    dialogHandler.showDialog();
                }
            }
            case 1 -> {
                var mainActivity = (MainActivity) target;
                // false is passed, the same as the refreshes in MainActionTask case 1 and in
                // ServicePrefListener.
                mainActivity.refreshList(false);
            }
            default -> {
                var helper = ((SettingsScreen) target);

                var context = helper.activity;
                // Follows the same pattern as the support page in MainActionTask, using the
                // privacy URL resource instead.
                var websiteUrl = context.getString(R.string.app_owner_website_privacy);
                BrowserUtils.openUrl(context, websiteUrl);
            }
        }
    }
}
