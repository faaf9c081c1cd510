/*
 * The continue button of the VPN dialog. It asks the system for VPN consent through the activity's
 * result launcher, then dismisses the dialog.
 */
package app.ui;

import android.net.VpnService;
import android.view.View;

import com.galdenia.elvedor.MainActivity;

import app.dialogs.DialogHelper;

public final class VpnPermissionClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final DialogHelper dialog;

    public VpnPermissionClickListener(MainActivity mainActivity, DialogHelper dialog) {
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        var mainActivity = activity;
        var dialog = this.dialog;

        // With no launcher the request is skipped, and any exception from prepare or launch is
        // only logged. In every case the dialog is still dismissed.
        var activityLauncher = mainActivity.resultLauncher;
        if (activityLauncher != null) {
            try {
                // Ask for the VPN permission
                var vpnIntent = VpnService.prepare(mainActivity);
                activityLauncher.launch(vpnIntent);
            } catch (Exception ex) {
                android.util.Log.e("MainActivity", "vpnPermission");
            }
        }

        dialog.dialog.dismiss();
    }
}
