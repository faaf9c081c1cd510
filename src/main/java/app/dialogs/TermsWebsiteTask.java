package app.dialogs;

import android.content.Context;

import oblanex.BrowserUtils;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

/** Opens the terms page, or reapplies the main screen state. */
public final class TermsWebsiteTask implements Runnable {
    // Case 0: open terms (settings screen); otherwise reapply the main activity state.
    public final int kind;
    public final Object target;

    public TermsWebsiteTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Kind 0 requires a SettingsScreen target and any other kind a MainActivity.
        switch (kind) {
            case 0: {
                SettingsScreen settingsScreen = (SettingsScreen) target;
                Context context = settingsScreen.activity;
                // The link comes from a string resource, so it can differ per locale.
                BrowserUtils.openUrl(context, context.getString(R.string.app_owner_website_terms_conditions));
                break;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                // Passes the current connectionState back in, refreshing the screen without
                // changing state.
                activity.setState(activity.connectionState);
                break;
            }
        }
    }
}
