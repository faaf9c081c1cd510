/*
 * A click handler that stops the DNS service and then dismisses the dialog. VpnDialogTask binds it
 * to the cancel button of the VPN dialog.
 */
package app.ui;

import android.view.View;

import com.galdenia.elvedor.MainActivity;

import app.dialogs.DialogHelper;

public final class StopDialogClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final DialogHelper dialog;

    public StopDialogClickListener(MainActivity activity, DialogHelper dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        activity.stopDnsService();
        dialog.dialog.dismiss();
    }
}
