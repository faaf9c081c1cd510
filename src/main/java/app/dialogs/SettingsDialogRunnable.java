/*
 * Runs one of two UI jobs chosen by kind. Kind 0 takes a DnsEditDialogItem and shows the delete
 * confirmation alert, with ConfirmDeleteAction on its negative button and DismissAlertAction on
 * its positive button. Any other kind takes a MainActivity and builds the full-screen settings
 * dialog through its DialogManager. It stores the dialog as the manager's choice dialog, marks it
 * persistent, and shows it if the activity is active.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import oblanex.BrowserUtils;

import app.elvedor.data.DialogManager;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

public final class SettingsDialogRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SettingsDialogRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DnsEditDialog.DnsEditDialogItem dnsEditDialogItem = (DnsEditDialog.DnsEditDialogItem) this.target;
                DialogHelper alert = dnsEditDialogItem.owner.activity.getDialogManager().showAlertDialog(dnsEditDialogItem.owner.activity.getString(R.string.text_alert_deleteTitle), dnsEditDialogItem.owner.activity.getString(R.string.text_alert_deleteText), true);
                // If no alert is returned, no confirmation appears and the entry stays undeleted.
                if (alert != null) {
                    // Deleting hangs on the negative button; the positive button only closes the
                    // alert.
                    alert.negativeButton.setOnClickListener(new ConfirmDeleteAction(dnsEditDialogItem, alert));
                    alert.positiveButton.setOnClickListener(new DismissAlertAction(alert));
                    alert.showDialog();
                    return;
                }
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                DialogManager adManager = mainActivity.getDialogManager();
                SettingsScreen shownDialog = null;
                // A new settings dialog is built unless one is already showing and persistent; in
                // that case shownDialog stays null and the open one is left alone.
                if (!(adManager.choiceDialog != null && adManager.choiceDialog.dialog != null && adManager.choiceDialog.dialog.isShowing() && adManager.choicePersistent)) {
                    adManager.choicePersistent = true;
                    if (!(adManager.choiceDialog == null || adManager.choiceDialog.dialog == null)) {
                        try {
                            adManager.choiceDialog.dialog.dismiss();
                            // The field is cleared only when dismiss succeeds; either way it is
                            // replaced by the new screen below.
                            adManager.choiceDialog = null;
                        } catch (Exception exception) {
                            // dismissing the previous dialog is best effort
                        }
                    }
                    MainActivity activity = adManager.activity;
                    SettingsScreen choiceDialog = new SettingsScreen(activity);
                    // The manager's field points at the new screen before any of its views are set
                    // up.
                    adManager.choiceDialog = choiceDialog;
                    choiceDialog.dialog = new Dialog(activity, R.style.Theme_ElveDor_ActivityDialog);
                    choiceDialog.dialog.setContentView(R.layout.dialog_settings);
                    choiceDialog.dialog.setTitle(activity.getString(R.string.text_settings_title));
                    // Touches outside the dialog do not cancel it.
                    choiceDialog.dialog.setCanceledOnTouchOutside(false);
                    ImageView backButton = (ImageView) choiceDialog.dialog.findViewById(R.id.dialogSettings_back);
                    TextView titleView = (TextView) choiceDialog.dialog.findViewById(R.id.dialogSettings_title);
                    choiceDialog.recyclerView = (RecyclerView) choiceDialog.dialog.findViewById(R.id.dialogSettings_recyclerView);
                    titleView.setText(activity.getString(R.string.text_settings_title));
                    choiceDialog.populateSettings();
                    backButton.setOnClickListener(new DismissSettingsAction(choiceDialog));
                    shownDialog = adManager.choiceDialog;
                }
                // Only a newly built screen is shown, and only while its activity is reported
                // active.
                if (shownDialog != null && BrowserUtils.isActivityActive(shownDialog.activity)) {
                    Window window = shownDialog.dialog.getWindow();
                    // A null window skips the animation, transparent background and full-screen
                    // size, but the dialog is still shown.
                    if (window != null) {
                        window.setWindowAnimations(R.style.Theme_ElveDor_DialogAnimation);
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    shownDialog.dialog.show();
                }
                return;
        }
    }
}
