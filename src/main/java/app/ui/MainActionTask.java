/*
 * Runs one of three UI actions chosen by an int code: opening the editor dialog, re-applying the
 * current connection state and refreshing the list, or opening the support page from a settings
 * screen. Instances are handed out as Runnables so the chosen action can be posted and run later.
 */
package app.ui;

import oblanex.BrowserUtils;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.dialogs.SettingsScreen;

/**
 * The type of target depends on action: MainActivity for 0 and 1, SettingsScreen for any other
 * value. A mismatch throws ClassCastException.
 */
public final class MainActionTask implements Runnable {
    public final int action;
    public final Object target;

    public MainActionTask(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> {
                var self = (MainActivity) target;

                // No server is passed here, unlike ServerSelectTask. A null result means no dialog
                // was built, so nothing is shown.
                var createdDialog = self.getDialogManager().showEditorDialog(null);
                if (createdDialog != null) {
                    createdDialog.show();
                }
            }
            case 1 -> {
                var self = (MainActivity) target;

                self.setState(self.connectionState);
                self.refreshList(false);
                if (self.refreshLayout != null) {
                    self.refreshLayout.setRefreshing(false);
                }
            }
            default -> {
                var settingsScreen = (SettingsScreen) target;

                var context = settingsScreen.activity;
                var supportUrl = context.getString(R.string.app_owner_website_support);
                BrowserUtils.openUrl(context, supportUrl);
            }
        }
    }
}
