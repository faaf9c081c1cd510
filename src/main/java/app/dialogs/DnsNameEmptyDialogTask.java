package app.dialogs;

import android.view.View;

import com.galdenia.elvedor.R;

/** Shows an error from the UI thread when a DNS entry has no name. */
public final class DnsNameEmptyDialogTask implements Runnable {
    public final SaveDnsAction owner;

    public DnsNameEmptyDialogTask(SaveDnsAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SaveDnsAction owner = this.owner;
        // owner.dialog is the edit dialog, whose activity supplies the strings and the dialog
        // factory.
        DialogHelper dialog = owner.dialog.activity.getDialogManager().showAlertDialog(
                owner.dialog.activity.getString(R.string.text_alert_dns_title),
                owner.dialog.activity.getString(R.string.text_alert_dnsNameEmptyText),
                true);
        // A null from showAlertDialog ends the task with nothing shown.
        if (dialog == null) {
            return;
        }
        dialog.negativeButton.setOnClickListener(new AlertDismissAction(dialog));
        // Only the negative button remains to close the error.
        dialog.positiveButton.setVisibility(View.GONE);
        dialog.showDialog();
    }
}
