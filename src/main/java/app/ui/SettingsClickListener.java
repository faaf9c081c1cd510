/*
 * Handles the settings button. Each tap posts a SettingsDialogRunnable built with kind 1 to the UI
 * thread. The activity given at construction is its only state.
 */
package app.ui;

import android.view.View;

import com.galdenia.elvedor.MainActivity;

import app.dialogs.SettingsDialogRunnable;

public final class SettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Kind 1 opens the settings dialog.
        activity.runOnUiThread(new SettingsDialogRunnable(activity, 1));
    }
}
