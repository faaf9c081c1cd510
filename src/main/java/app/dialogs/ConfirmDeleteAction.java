/*
 * Confirms deleting a custom DNS entry: it sets the edit dialog's pendingRefresh, then dismisses
 * the confirmation alert and then the edit dialog. For a built-in entry it does nothing, and both
 * stay open.
 */
package app.dialogs;

import app.ui.list.DialogAction;

public final class ConfirmDeleteAction extends DialogAction {
    public final DnsEditDialog.DnsEditDialogItem parent;
    public final DialogHelper entry;

    public ConfirmDeleteAction(DnsEditDialog.DnsEditDialogItem parent, DialogHelper alert) {
        this.parent = parent;
        this.entry = alert;
    }

    @Override
    public final void execute() {
        if (!this.parent.owner.entry.address.builtIn) {
            this.parent.owner.pendingRefresh = true;
            this.entry.dialog.dismiss();
            this.parent.owner.dialog.dismiss();
        }
    }
}
