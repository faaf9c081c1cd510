/*
 * Maps the checked radio button to a number of minutes and stores it with SettingsPrefs, then asks
 * the activity to start work if needed and closes the dialog.
 */
package app.dialogs;

import android.view.View;

import app.service.SettingsPrefs;

/** Saves the selected auto-optimization interval. */
public final class IntervalSelectClickListener implements View.OnClickListener {
    public final IntervalDialogHolder owner;

    public IntervalSelectClickListener(IntervalDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The buttons are tested in the order 5, 10, 30, 60; when none of these four is checked,
        // including when offButton is, 0 is saved.
        if (owner.fiveMinButton.isChecked()) {
            SettingsPrefs.setAutoOptimizationScheduler(owner.activity.getApplicationContext(), 5);
        } else if (owner.tenMinButton.isChecked()) {
            SettingsPrefs.setAutoOptimizationScheduler(owner.activity.getApplicationContext(), 10);
        } else if (owner.thirtyMinButton.isChecked()) {
            SettingsPrefs.setAutoOptimizationScheduler(owner.activity.getApplicationContext(), 30);
        } else if (owner.sixtyMinButton.isChecked()) {
            SettingsPrefs.setAutoOptimizationScheduler(owner.activity.getApplicationContext(), 60);
        } else {
            SettingsPrefs.setAutoOptimizationScheduler(owner.activity.getApplicationContext(), 0);
        }
        // The interval is saved before startIfNeeded is called and before the dialog closes.
        owner.activity.startIfNeeded();
        owner.dialog.dismiss();
    }
}
