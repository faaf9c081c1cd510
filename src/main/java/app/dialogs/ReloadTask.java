/*
 * Dialog action that asks the holder's main activity to show its pro dialog.
 */
package app.dialogs;

import app.ui.list.DialogAction;

public final class ReloadTask extends DialogAction {
    public final ContainerHolder holder;

    public ReloadTask(ContainerHolder containerHolder) {
        this.holder = containerHolder;
    }

    @Override
    public final void execute() {
        this.holder.mainActivity.showProDialog();
    }
}
