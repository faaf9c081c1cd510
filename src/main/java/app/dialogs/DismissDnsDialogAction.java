/*
 * Dismisses the ContainerHolder's dialog when execute runs; nothing else about the holder is read
 * or changed.
 */
package app.dialogs;

import app.ui.list.DialogAction;

public final class DismissDnsDialogAction extends DialogAction {
    public final ContainerHolder holder;

    public DismissDnsDialogAction(ContainerHolder containerHolder) {
        this.holder = containerHolder;
    }

    @Override
    public final void execute() {
        this.holder.dialog.dismiss();
    }
}
