package app.dialogs;

import android.view.View;

/** Toggles the enabled switch when its label is tapped. */
public final class EnabledSwitchToggleClickListener implements View.OnClickListener {
    public final DnsEditDialog owner;

    public EnabledSwitchToggleClickListener(DnsEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // setChecked notifies the switch's change listener, so the label tap behaves like a tap on
        // enabledSwitch.
        owner.enabledSwitch.setChecked(!owner.enabledSwitch.isChecked());
    }
}
