package app.dialogs;

import android.view.View;

/** Toggle the IPv4 switch when tapping its label. */
public final class V4SwitchToggleClickListener implements View.OnClickListener {
    public final DnsEditDialog owner;

    public V4SwitchToggleClickListener(DnsEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Flipping through setChecked also fires v4Switch's change listener, as a direct tap
        // would.
        owner.v4Switch.setChecked(!owner.v4Switch.isChecked());
    }
}
