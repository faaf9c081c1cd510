/*
 * Stores true under the rate settings key, opens the rate page through BrowserUtils and hides the
 * shared holder's list container, using the holder's main activity throughout.
 */
package app.dialogs;

import android.view.View;

import app.service.SettingsPrefs;
import oblanex.BrowserUtils;
import app.ui.list.DialogAction;

public final class RateDismissTask extends DialogAction {
    public final ContainerHolder holder;

    public RateDismissTask(ContainerHolder containerHolder) {
        this.holder = containerHolder;
    }

    @Override
    public final void execute() {
        SettingsPrefs.putBoolean(this.holder.mainActivity.getApplicationContext(), "ElveDor_SP_SettingsRate", true);
        BrowserUtils.openRatePage(this.holder.mainActivity);
        this.holder.listContainer.setVisibility(View.GONE);
    }
}
