/*
 * Dialog action that closes the DnsEditDialog's dialog; it only dismisses and stores nothing from
 * the form.
 */
package app.dialogs;

import app.ui.list.DialogAction;

/** Dismisses the DNS edit dialog. */
public final class SettingsDismissAction extends DialogAction {
    public final DnsEditDialog owner;

    public SettingsDismissAction(DnsEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.dialog.dismiss();
    }
}
