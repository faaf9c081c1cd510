/*
 * Dialog action that closes the alert wrapped by its DialogHelper owner; it is set as a button
 * handler.
 */
package app.dialogs;

import app.ui.list.DialogAction;

/** Dismisses an alert dialog. */
public final class AlertDismissAction extends DialogAction {
    public final DialogHelper owner;

    public AlertDismissAction(DialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.dialog.dismiss();
    }
}
