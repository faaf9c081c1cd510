package app.dialogs;

import app.ui.list.DialogAction;

/** Dismisses a simple alert. */
public final class AlertDismissAction2 extends DialogAction {
    public final DialogHelper owner;

    public AlertDismissAction2(DialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // Closes only the alert held by this DialogHelper.
        owner.dialog.dismiss();
    }
}
