package app.dialogs;

import android.view.View;

import com.google.android.material.switchmaterial.SwitchMaterial;

/** Toggles a dialog switch when its label is tapped. */
public final class SwitchToggleClickListener implements View.OnClickListener {
    // Case 0: the edit dialog's IPv6 switch; otherwise the search dialog's switch.
    public final int kind;
    public final Object target;

    public SwitchToggleClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // The kind given at construction decides how target is cast, so a mismatched kind and
        // target throws ClassCastException on the first tap.
        switch (kind) {
            case 0: {
                SwitchMaterial v6Switch = ((DnsEditDialog) target).v6Switch;
                // setChecked also fires any change listener on the switch, so a label tap acts
                // like a tap on the switch itself.
                v6Switch.setChecked(!v6Switch.isChecked());
                return;
            }
            // Every kind other than 0 lands here, so target must then be a DnsSearchDialogHolder.
            default: {
                SwitchMaterial autoSwitch = ((DnsSearchDialogHolder) target).autoSwitch;
                autoSwitch.setChecked(!autoSwitch.isChecked());
                return;
            }
        }
    }
}
