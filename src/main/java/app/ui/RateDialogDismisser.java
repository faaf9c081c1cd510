/*
 * A DialogAction that only dismisses the dialog of the DialogHelper it was built with.
 */
package app.ui;

import app.dialogs.DialogHelper;
import app.ui.list.DialogAction;

public final class RateDialogDismisser extends DialogAction {
    public final DialogHelper dialog;

    public RateDialogDismisser(DialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void execute() {
        dialog.dialog.dismiss();
    }
}
