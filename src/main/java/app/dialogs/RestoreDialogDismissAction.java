/*
 * Dialog action that closes the dialog of its RestoreDialogHolder; the holder's dialog field must
 * be set before execute runs.
 */
package app.dialogs;

import app.ui.list.DialogAction;

/** Dismisses the purchase restore dialog. */
public final class RestoreDialogDismissAction extends DialogAction {
    public final RestoreDialogHolder owner;

    public RestoreDialogDismissAction(RestoreDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.dialog.dismiss();
    }
}
