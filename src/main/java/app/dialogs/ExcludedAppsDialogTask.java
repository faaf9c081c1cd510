/*
 * Builds the exclude-apps dialog into the DialogManager's single list slot, unless a dialog there
 * is already showing and persistent. Any older dialog in that slot is dismissed and replaced
 * first. Search text and the system-apps switch drive listeners on the new holder. The save button
 * gets the stored exclusion list, read when the dialog opens, to compare against. The dialog is
 * shown only when it was built on this run and its activity is still active, after its window is
 * made full-screen and transparent.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import java.util.List;

import app.elvedor.data.DialogManager;
import app.elvedor.data.DnsDatabaseHelper;
import app.ui.list.ExcludedAppsAdapter;
import oblanex.BrowserUtils;

/** Opens the full-screen exclude-apps dialog from the settings row. */
public final class ExcludedAppsDialogTask implements Runnable {
    public final SettingsScreen screen;

    public ExcludedAppsDialogTask(SettingsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        DialogManager manager = this.screen.activity.getDialogManager();
        // Stays null when the guard skips the build, so an already showing dialog is not shown
        // again.
        DnsSearchDialogHolder shownDialog = null;
        // Same guard as the settings dialog: one already showing and persistent is left alone.
        if (!(manager.listDialog != null && manager.listDialog.dialog != null && manager.listDialog.dialog.isShowing() && manager.listPersistent)) {
            // Set before building, so a later run while this dialog is showing hits the guard and
            // returns without rebuilding it.
            manager.listPersistent = true;
            if (manager.listDialog != null && manager.listDialog.dialog != null) {
                try {
                    // Any exception from dismiss is ignored, and the slot is overwritten by the
                    // new holder at the next step either way.
                    manager.listDialog.dialog.dismiss();
                    manager.listDialog = null;
                } catch (Exception ignored) {
                }
            }
            MainActivity activity = manager.activity;
            DnsSearchDialogHolder h = new DnsSearchDialogHolder(activity);
            manager.listDialog = h;
            h.dialog = new Dialog(activity, R.style.Theme_ElveDor_ActivityDialog);
            h.dialog.setContentView(R.layout.dialog_exclude);
            h.dialog.setTitle(activity.getString(R.string.text_settings_appSettings_excludeApps));
            // Taps outside the dialog do not dismiss it.
            h.dialog.setCanceledOnTouchOutside(false);
            ImageView backButton = h.dialog.findViewById(R.id.dialogExclude_back);
            Button saveButton = h.dialog.findViewById(R.id.dialogExclude_save);
            h.titleView = h.dialog.findViewById(R.id.dialogExclude_title);
            h.inputField = h.dialog.findViewById(R.id.dialogExclude_search);
            h.iconView = h.dialog.findViewById(R.id.dialogExclude_clear);
            h.messageView = h.dialog.findViewById(R.id.dialogExclude_info);
            h.statusView = h.dialog.findViewById(R.id.dialogExclude_systemText);
            h.autoSwitch = h.dialog.findViewById(R.id.dialogExclude_systemSwitch);
            h.progressBar = h.dialog.findViewById(R.id.dialogExclude_progressBar);
            h.listView = h.dialog.findViewById(R.id.dialogExclude_recyclerView);
            h.titleView.setText(activity.getString(R.string.text_settings_appSettings_excludeApps));
            h.messageView.setText(activity.getString(R.string.text_settings_appSettings_excludeApps_text));
            h.listView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            // The adapter shares the holder's pendingList, so refilling that list and notifying
            // the adapter is enough to redraw the rows.
            h.adapter = new ExcludedAppsAdapter(activity, h.pendingList);
            h.listView.setAdapter(h.adapter);
            // The stored list as it was when the dialog opened; saving compares against it.
            List<String> excluded = DnsDatabaseHelper.getInstance(activity).getExcludedAppsList(activity);
            // The clear icon starts hidden because the search field starts empty.
            h.iconView.setVisibility(View.GONE);
            h.inputField.addTextChangedListener(new SearchTextWatcher(h));
            h.iconView.setOnClickListener(new ClearTextClickListener(h));
            h.statusView.setOnClickListener(new SwitchToggleClickListener(h, 1));
            h.autoSwitch.setOnCheckedChangeListener(new VisibilityCheckedListener(h, 1));
            saveButton.setOnClickListener(new ExcludedAppsTask(h, excluded));
            backButton.setOnClickListener(new DnsDialogDismissAction(h));
            h.dialog.setOnDismissListener(new HandlerCancelListener(h));
            // Starts the first listing with an empty query and the current state of the
            // system-apps switch.
            h.showStatus("", h.autoSwitch.isChecked());
            shownDialog = manager.listDialog;
        }
        // Showing needs a live activity; when the build was skipped, shownDialog is null and this
        // run does nothing more.
        if (shownDialog != null && BrowserUtils.isActivityActive(shownDialog.activity)) {
            Window window = shownDialog.dialog.getWindow();
            if (window != null) {
                // The window settings are applied before show(), so the dialog opens filling the
                // screen without the theme's background.
                window.setWindowAnimations(R.style.Theme_ElveDor_DialogAnimation);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            shownDialog.dialog.show();
        }
    }
}
