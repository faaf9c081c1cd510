/*
 * Calls BrowserUtils.launch with the holder's MainActivity when execute runs; that activity is the
 * only thing read from the holder.
 */
package app.dialogs;

import oblanex.BrowserUtils;

import app.ui.list.DialogAction;

public final class RunWithContextAction extends DialogAction {
    public final ContainerHolder holder;

    public RunWithContextAction(ContainerHolder containerHolder) {
        this.holder = containerHolder;
    }

    @Override
    public final void execute() {
        BrowserUtils.launch(this.holder.mainActivity);
    }
}
