/*
 * Writes a switch's checked state straight into the excluded flag of the AppEntry it was built
 * for, so the entry follows the toggle.
 */
package app.ui.list;

import android.widget.CompoundButton;

import app.model.AppEntry;

/**
 * Helper that changes excluded state for an AppEntry
 */
final public class AppCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AppEntry item;

    public AppCheckedListener(final AppEntry item) {
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton switchView, final boolean state) {
        item.excluded = state;
    }
}
