package app.dialogs;

import android.view.View;
import android.widget.CompoundButton;

/** Shows or hides the IPv4 rows when the IPv4 switch changes, warning when IPv6 is still on. */
public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final DnsEditDialog owner;

    public ToggleCheckedListener(DnsEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The warning appears only when IPv4 is turned off while IPv6 stays on; the row is hidden
        // either way.
        if (!isChecked && owner.v6Switch.isChecked()) {
            owner.activity.runOnUiThread(new DisableDnsv4DialogTask(owner));
        }
        if (isChecked) {
            owner.row2Layout.setVisibility(View.VISIBLE);
        } else {
            owner.row2Layout.setVisibility(View.GONE);
        }
    }
}
