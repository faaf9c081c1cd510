package app.dialogs;

import app.ui.list.DialogAction;

/** Turns the IPv4 switch back on and closes the warning dialog. */
public final class EnableSwitchAction extends DialogAction {
    public final DnsEditDialog owner;
    public final DialogHelper dialog;

    public EnableSwitchAction(DnsEditDialog owner, DialogHelper dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void execute() {
        // Rechecking v4Switch fires its change listener before the warning is dismissed.
        owner.v4Switch.setChecked(true);
        dialog.dialog.dismiss();
    }
}
