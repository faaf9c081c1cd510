package app.ui.list;

import android.view.View;

/**
 * Listener that toggles switch button for a given list holder
 */
final public class ToggleSwitchClickListener implements View.OnClickListener {
    final public ExcludedAppsAdapter.ExcludedAppHolder holder;

    public ToggleSwitchClickListener(final ExcludedAppsAdapter.ExcludedAppHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View itemView) {
        // Flipping the switch fires its checked listener, so a row click updates excluded the same
        // way a direct tap on the switch does.
        holder.toggle.setChecked(!holder.toggle.isChecked());
    }
}
