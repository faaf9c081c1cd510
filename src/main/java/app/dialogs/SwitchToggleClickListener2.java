package app.dialogs;

import android.view.View;

/** Toggles the enabled switch when its label is tapped. */
public final class SwitchToggleClickListener2 implements View.OnClickListener {
    public final app.dialogs.DnsEditDialog owner;

    public SwitchToggleClickListener2(app.dialogs.DnsEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // setChecked notifies the switch's change listener, so the label tap behaves like a tap on
        // enabledSwitch.
        owner.enabledSwitch.setChecked(!owner.enabledSwitch.isChecked());
    }
}
