/*
 * Closes the DialogHelper's dialog when execute runs, by calling dismiss on it directly.
 */
package app.dialogs;

import app.ui.list.DialogAction;

public final class CloseAlertAction extends DialogAction {
    public final DialogHelper holder;

    public CloseAlertAction(DialogHelper dialogHelper) {
        this.holder = dialogHelper;
    }

    @Override
    public final void execute() {
        this.holder.dialog.dismiss();
    }
}
