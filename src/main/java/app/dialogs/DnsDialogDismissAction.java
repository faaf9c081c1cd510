/*
 * Dialog action that closes the dialog stored in a DnsSearchDialogHolder; the holder's dialog must
 * be set before execute runs.
 */
package app.dialogs;

import app.ui.list.DialogAction;

/** Dismisses the DNS search dialog. */
public final class DnsDialogDismissAction extends DialogAction {
    public final DnsSearchDialogHolder holder;

    public DnsDialogDismissAction(DnsSearchDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void execute() {
        holder.dialog.dismiss();
    }
}
