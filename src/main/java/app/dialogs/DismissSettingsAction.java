/*
 * Closes the SettingsScreen's dialog; SettingsDialogRunnable sets it on that dialog's back button.
 */
package app.dialogs;

import app.ui.list.DialogAction;

public final class DismissSettingsAction extends DialogAction {
    public final SettingsScreen holder;

    public DismissSettingsAction(SettingsScreen dialog) {
        this.holder = dialog;
    }

    @Override
    public final void execute() {
        this.holder.dialog.dismiss();
    }
}
