package app.dialogs;

import android.content.DialogInterface;

/** Refreshes the settings screen when a dialog is dismissed. */
public final class SettingsRefreshDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsScreen owner;

    public SettingsRefreshDismissListener(SettingsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including cancels, so the settings list reflects what the
        // dialog saved.
        owner.populateSettings();
    }
}
