/*
 * Switch listener for DnsEditDialog that shows row1Layout when checked and sets it to GONE when
 * unchecked, so the row's space collapses as well.
 */
package app.dialogs;

import android.view.View;
import android.widget.CompoundButton;

/** Shows or hides the first edit-dialog row when its switch changes. */
public final class EnabledRowVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final DnsEditDialog owner;

    public EnabledRowVisibilityListener(DnsEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            owner.row1Layout.setVisibility(View.VISIBLE);
        } else {
            owner.row1Layout.setVisibility(View.GONE);
        }
    }
}
