/*
 * Handles a successful update check. It records whether an update is available and, when
 * showPrompt is set and an update intent exists, starts the update flow through the given
 * ConsentData.
 */
package app.ui;

import android.content.IntentSender;

import com.galdenia.elvedor.MainActivity;

import app.tasks.SuccessListener;
import app.update.ConsentData;
import app.update.UpdateInfo;
import app.update.UpdateOptions;

public final class UpdateCheckListener implements SuccessListener {
    public final MainActivity activity;
    public final boolean showPrompt;
    public final ConsentData updateManager;

    public UpdateCheckListener(MainActivity activity, boolean showPrompt, ConsentData updateManager) {
        this.activity = activity;
        this.showPrompt = showPrompt;
        this.updateManager = updateManager;
    }

    @Override
    public final void onSuccess(Object data) {
        var self = activity;
        var darkPrefs = showPrompt;
        var manager = updateManager;
        var args = (UpdateInfo) data;

        // Only availability values 3 and 2 count as an update. Any other value skips the flow.
        boolean proceed = args.availability == 3 || args.availability == 2;

        if (proceed) {
            try {
                boolean hasFlexibleUpdate = darkPrefs && args.getUpdateIntent(UpdateOptions.create()) != null;
                if (hasFlexibleUpdate) {
                    manager.startUpdateFlow(args, self);
                }
            } catch (IntentSender.SendIntentException e) {
                android.util.Log.e("MainActivity", "checkAppUpdates");
            }
        }

        // Runs after the try, so the activity learns the result even when the flow fails to start
        // or showPrompt is false.
        self.setUpdateAvailable(proceed);
    }
}
