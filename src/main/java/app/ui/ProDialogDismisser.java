/*
 * A DialogAction whose execute dismisses the dialog held by the given DialogHelper and does
 * nothing else.
 */
package app.ui;

import app.dialogs.DialogHelper;
import app.ui.list.DialogAction;

public final class ProDialogDismisser extends DialogAction {
    public final DialogHelper dialog;

    public ProDialogDismisser(DialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void execute() {
        dialog.dialog.dismiss();
    }
}
