package app.dialogs;

import com.galdenia.elvedor.R;

/** Shows the IPv4-disable warning when the IPv4 switch is turned off while IPv6 is on. */
public final class DisableDnsv4DialogTask implements Runnable {
    public final DnsEditDialog owner;

    public DisableDnsv4DialogTask(DnsEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null from showAlertDialog means nothing is shown.
        DialogHelper dialog = owner.activity.getDialogManager().showAlertDialog(
                owner.activity.getString(R.string.text_alert_settingsDNSv4DisableTitle),
                owner.activity.getString(R.string.text_alert_settingsDNSv4DisableText),
                true);
        if (dialog == null) {
            return;
        }
        dialog.negativeButton.setOnClickListener(new AlertDismissAction(dialog));
        // The positive button turns the IPv4 switch back on; the negative button only closes the
        // warning, leaving IPv4 off.
        dialog.positiveButton.setOnClickListener(new EnableSwitchAction(owner, dialog));
        dialog.showDialog();
    }
}
