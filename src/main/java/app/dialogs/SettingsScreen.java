/*
 * Builds the settings list and the auto-optimization scheduler dialog. populateSettings assembles
 * a ConcatAdapter of alternating header items and setting sections, and it needs recyclerView to
 * be assigned first. Each row is a SettingsRow filled from the stored preferences, and in some
 * sections it takes the pro flag. showSchedulerDialog checks the exact alarm permission, then
 * reuses or rebuilds the single message dialog slot of the activity's DialogManager. It checks the
 * radio button that matches the stored interval and shows the dialog only while the activity is
 * active. Dismissing that dialog runs a SettingsRefreshDismissListener bound to this screen.
 */
package app.dialogs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.elvedor.data.DialogManager;
import app.service.ProPrefs;
import app.service.SettingsPrefs;
import app.ui.MainActionTask;
import app.ui.PermissionDialogTask;
import app.ui.VpnDialogTask;
import app.ui.list.HeaderItem;
import app.ui.list.SettingsSectionItem;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;
import androidx.core.content.ContextCompat;
import app.model.SettingsRow;
import task.UpdateCheckListener;
import oblanex.BrowserUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Both methods read strings, preferences and system services through activity.
 */
public final class SettingsScreen {
    public final MainActivity activity;
    public Dialog dialog;
    /**
     * Must be set before populateSettings, which sets its layout manager and adapter with no null
     * check.
     */
    public RecyclerView recyclerView;

    public SettingsScreen(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the scheduler dialog for the given screen, or shows a permission prompt instead when
     * exact alarms are not allowed.
     */
    public static void showSchedulerDialog(SettingsScreen screen) {
        AlarmManager am = (AlarmManager) screen.activity.getSystemService(Context.ALARM_SERVICE);
        // Android 12+ needs the exact alarm permission before the scheduler can be configured
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            MainActivity activity = screen.activity;
            // The prompt is posted to the UI thread with an action bound to this screen. The
            // method then returns without building the scheduler dialog.
            activity.runOnUiThread(new PermissionDialogTask(activity, activity.getString(R.string.dialog_permission_text_alarm), new OpenAlarmSettingsAction(screen)));
            return;
        }
        // DialogManager keeps one messageDialog slot and a messagePersistent flag. When the flag
        // is false, the slot is replaced here even if its dialog is showing.
        DialogManager dialogManager = screen.activity.getDialogManager();
        IntervalDialogHolder current = dialogManager.messageDialog;
        // Stays null when the scheduler dialog is already showing. The block at the end then does
        // nothing, and the open dialog is left as it is.
        IntervalDialogHolder holder = null;
        Dialog currentDialog;
        // build a new dialog unless the scheduler dialog is already open
        if (current == null || (currentDialog = current.dialog) == null || !currentDialog.isShowing() || !dialogManager.messagePersistent) {
            dialogManager.messagePersistent = true;
            IntervalDialogHolder previous = dialogManager.messageDialog;
            if (previous != null) {
                Dialog previousDialog = previous.dialog;
                if (previousDialog != null) {
                    // If dismiss throws, the slot is not cleared here, but it is overwritten with
                    // the new holder just below.
                    try {
                        previousDialog.dismiss();
                        dialogManager.messageDialog = null;
                    } catch (Exception ignored) {
                    }
                }
            }
            MainActivity owner = dialogManager.activity;
            IntervalDialogHolder created = new IntervalDialogHolder(owner);
            // The holder is stored in the slot before its views are looked up, and the holder
            // below is read back from that slot.
            dialogManager.messageDialog = created;
            created.dialog = new Dialog(owner);
            created.dialog.setContentView(R.layout.dialog_settings_scheduler);
            created.dialog.setTitle(owner.getString(R.string.text_schedulerSettings_title));
            created.titleView = (TextView) created.dialog.findViewById(R.id.dialogSettingsScheduler_title);
            created.intervalGroup = (RadioGroup) created.dialog.findViewById(R.id.dialogSettingsScheduler_radioGroup);
            created.offButton = (RadioButton) created.dialog.findViewById(R.id.dialogSettingsScheduler_radio_off);
            created.fiveMinButton = (RadioButton) created.dialog.findViewById(R.id.dialogSettingsScheduler_radio_5);
            created.tenMinButton = (RadioButton) created.dialog.findViewById(R.id.dialogSettingsScheduler_radio_10);
            created.thirtyMinButton = (RadioButton) created.dialog.findViewById(R.id.dialogSettingsScheduler_radio_30);
            created.sixtyMinButton = (RadioButton) created.dialog.findViewById(R.id.dialogSettingsScheduler_radio_60);
            Button cancelButton = (Button) created.dialog.findViewById(R.id.dialogSettingsScheduler_cancel);
            Button saveButton = (Button) created.dialog.findViewById(R.id.dialogSettingsScheduler_save);
            created.titleView.setText(owner.getString(R.string.text_schedulerSettings_title));
            // Clears any checked state from the layout before the switch checks exactly one
            // button.
            created.intervalGroup.clearCheck();
            created.offButton.setText(owner.getString(R.string.text_settings_automationSettings_scheduler_text_minutes_off));
            // One format string takes the minute count. The values 5, 10, 30 and 60 must match the
            // cases of the switch below, or a stored value will not check its button.
            created.fiveMinButton.setText(owner.getString(R.string.text_settings_automationSettings_scheduler_text_minutes, 5));
            created.tenMinButton.setText(owner.getString(R.string.text_settings_automationSettings_scheduler_text_minutes, 10));
            created.thirtyMinButton.setText(owner.getString(R.string.text_settings_automationSettings_scheduler_text_minutes, 30));
            created.sixtyMinButton.setText(owner.getString(R.string.text_settings_automationSettings_scheduler_text_minutes, 60));
            // The stored interval is in minutes and 0 means off. For example, a stored 30 checks
            // thirtyMinButton.
            switch (SettingsPrefs.getAutoOptimizationScheduler(owner.getApplicationContext())) {
                case 0:
                    created.offButton.setChecked(true);
                    break;
                case 5:
                    created.fiveMinButton.setChecked(true);
                    break;
                case 10:
                    created.tenMinButton.setChecked(true);
                    break;
                case 30:
                    created.thirtyMinButton.setChecked(true);
                    break;
                case 60:
                    created.sixtyMinButton.setChecked(true);
                    break;
                default:
                    // an unsupported interval is reset to off
                    created.offButton.setChecked(true);
                    // For example, a stored 15 matches no case, so off is checked and 0 is written
                    // back to the preference.
                    SettingsPrefs.setAutoOptimizationScheduler(owner.getApplicationContext(), 0);
                    break;
            }
            // Save and cancel each get a listener bound to the newly created holder.
            saveButton.setOnClickListener(new IntervalSelectClickListener(created));
            cancelButton.setOnClickListener(new DismissClickListener(created));
            // At this point this is the same object as created.
            holder = dialogManager.messageDialog;
        }
        if (holder != null) {
            // Set every time a new dialog is built, so each fresh dialog gets its own dismiss
            // listener.
            holder.dialog.setOnDismissListener(new SettingsRefreshDismissListener(screen));
            // When the activity is not active, the dialog is built and kept in the slot but not
            // shown. Because it is not showing, the next call rebuilds it.
            if (BrowserUtils.isActivityActive(holder.activity)) {
                Window window = holder.dialog.getWindow();
                if (window != null) {
                    // Styled before show: the dialog animation, full width, wrapped height and a
                    // white background shape.
                    window.setWindowAnimations(R.style.Theme_ElveDor_DialogAnimation);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setBackgroundDrawableResource(R.drawable.background_shape_white_background);
                }
                holder.dialog.show();
            }
        }
    }

    /**
     * Rebuilds the whole list from the current preferences on each call, so calling it again after
     * a change shows the new values. Each section fills its rows in an instance initializer of an
     * anonymous ArrayList.
     */
    public final void populateSettings() {
        ConcatAdapter mAdapter = new ConcatAdapter(
                new HeaderItem(this.activity.getString(R.string.text_settings_dnsSettings)),
                new SettingsSectionItem(this.activity, new ArrayList<SettingsRow>() {{
                    // DNS rows pass true as the first argument instead of the pro flag. The two
                    // DNS rows share DnsV4ChangeListener and differ only in its int argument: 0
                    // here and 1 for the v6 row.
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_appSettings_dnsv4), activity.getString(R.string.text_settings_appSettings_dnsv4_text), true, "ElveDor_SP_SettingsDNSv4", SettingsPrefs.isDnsV4Enabled(activity.getApplicationContext()), true, null, null, null, new DnsV4ChangeListener(SettingsScreen.this, 0)));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_appSettings_dnsv6), activity.getString(R.string.text_settings_appSettings_dnsv6_text), true, "ElveDor_SP_SettingsDNSv6", SettingsPrefs.isDnsV6Enabled(activity.getApplicationContext()), true, null, null, null, new DnsV4ChangeListener(SettingsScreen.this, 1)));
                    // The string key is also the preference read for the switch state. Keep-alive
                    // defaults to false when unset.
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_appSettings_keepAlive), activity.getString(R.string.text_settings_appSettings_keepAlive_text), true, "ElveDor_SP_SettingsKeepAlive", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsKeepAlive", false), true, null, null, null, null));
                    // Rows with no preference key pass false and null for the switch fields and
                    // carry a runnable action instead.
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_appSettings_excludeApps), activity.getString(R.string.text_settings_appSettings_excludeApps_text), false, null, false, false, null, null, new ExcludedAppsDialogTask(SettingsScreen.this), null));
                }}),
                new HeaderItem(this.activity.getString(R.string.text_settings_bootSettings)),
                new SettingsSectionItem(this.activity, new ArrayList<SettingsRow>() {{
                    // Read once per section. Both boot rows take it as the first argument, unlike
                    // the DNS rows, and both default to true when unset.
                    boolean isPro = ProPrefs.isProEnabled(activity.getApplicationContext());
                    add(new SettingsRow(isPro, activity.getString(R.string.text_settings_bootSettings_autoStart), activity.getString(R.string.text_settings_bootSettings_autoStart_text), true, "ElveDor_SP_SettingsAutoStart", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsAutoStart", true), false, null, null, null, null));
                    add(new SettingsRow(isPro, activity.getString(R.string.text_settings_bootSettings_autoStartUpdate), activity.getString(R.string.text_settings_bootSettings_autoStartUpdate_text), true, "ElveDor_SP_SettingsAutoStartUpdate", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsAutoStartUpdate", true), false, null, null, null, null));
                }}),
                new HeaderItem(this.activity.getString(R.string.text_settings_automationSettings)),
                new SettingsSectionItem(this.activity, new ArrayList<SettingsRow>() {{
                    boolean isPro = ProPrefs.isProEnabled(activity.getApplicationContext());
                    int autoOptTimer = SettingsPrefs.getAutoOptimizationScheduler(activity.getApplicationContext());
                    // The description shows the interval only for pro users with a nonzero timer.
                    // For example, a stored 30 without pro shows the disabled text, while textInfo
                    // below still shows 30 minutes.
                    String textDesc = autoOptTimer != 0 && isPro ? activity.getString(R.string.text_settings_automationSettings_scheduler_text, autoOptTimer) : activity.getString(R.string.text_settings_automationSettings_scheduler_text_disabled);
                    // textInfo depends only on the stored value: 0 gives the off label, and any
                    // other value the minute label.
                    String textInfo = autoOptTimer == 0 ? activity.getString(R.string.text_settings_automationSettings_scheduler_text_minutes_off) : activity.getString(R.string.text_settings_automationSettings_scheduler_text_minutes, autoOptTimer);
                    // The scheduler row has no preference switch. Its action is an AdLoadTask
                    // bound to this screen, and textInfo goes in as the ninth argument.
                    add(new SettingsRow(isPro, activity.getString(R.string.text_settings_automationSettings_scheduler), textDesc, false, null, false, false, null, textInfo, new AdLoadTask(SettingsScreen.this, 0), null));
                    add(new SettingsRow(isPro, activity.getString(R.string.text_settings_automationSettings_screen_on), activity.getString(R.string.text_settings_automationSettings_screen_on_text), true, "ElveDor_SP_SettingsAutoOptimization_screenOn", SettingsPrefs.isScreenOnOptimizationEnabled(activity.getApplicationContext()), true, null, null, null, null));
                    add(new SettingsRow(isPro, activity.getString(R.string.text_settings_automationSettings_screen_off), activity.getString(R.string.text_settings_automationSettings_screen_off_text), true, "ElveDor_SP_SettingsAutoOptimization_screenOff", SettingsPrefs.isScreenOffOptimizationEnabled(activity.getApplicationContext()), true, null, null, null, null));
                    // The network-type rows pass true as the first argument rather than the pro
                    // flag, and default to true when unset.
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_automationSettings_mobile), activity.getString(R.string.text_settings_automationSettings_mobile_text), true, "ElveDor_SP_SettingsAutoOptimization_mobile", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsAutoOptimization_mobile", true), false, null, null, null, null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_automationSettings_wifi), activity.getString(R.string.text_settings_automationSettings_wifi_text), true, "ElveDor_SP_SettingsAutoOptimization_wifi", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsAutoOptimization_wifi", true), false, null, null, null, null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_automationSettings_bluetooth), activity.getString(R.string.text_settings_automationSettings_bluetooth_text), true, "ElveDor_SP_SettingsAutoOptimization_bluetooth", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsAutoOptimization_bluetooth", true), false, null, null, null, null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_automationSettings_ethernet), activity.getString(R.string.text_settings_automationSettings_ethernet_text), true, "ElveDor_SP_SettingsAutoOptimization_ethernet", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsAutoOptimization_ethernet", true), false, null, null, null, null));
                }}),
                new HeaderItem(this.activity.getString(R.string.text_settings_notificationsSettings)),
                new SettingsSectionItem(this.activity, new ArrayList<SettingsRow>() {{
                    boolean isPro = ProPrefs.isProEnabled(activity.getApplicationContext());
                    // The first three notification rows take the pro flag and pass true as the
                    // seventh argument. The last three pass true first and false seventh.
                    add(new SettingsRow(isPro, activity.getString(R.string.text_settings_notificationsSettings_allowOptimizing), activity.getString(R.string.text_settings_notificationsSettings_allowOptimizing_text), true, "ElveDor_SP_SettingsNotifications_optimizing", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsNotifications_optimizing", true), true, null, null, null, null));
                    add(new SettingsRow(isPro, activity.getString(R.string.text_settings_notificationsSettings_allowPausing), activity.getString(R.string.text_settings_notificationsSettings_allowPausing_text), true, "ElveDor_SP_SettingsNotifications_pausing", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsNotifications_pausing", true), true, null, null, null, null));
                    add(new SettingsRow(isPro, activity.getString(R.string.text_settings_notificationsSettings_allowStopping), activity.getString(R.string.text_settings_notificationsSettings_allowStopping_text), true, "ElveDor_SP_SettingsNotifications_stopping", SettingsPrefs.isStoppingNotificationEnabled(activity.getApplicationContext()), true, null, null, null, null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_notificationsSettings_optimized), activity.getString(R.string.text_settings_notificationsSettings_optimized_text), true, "ElveDor_SP_SettingsNotifications_optimized", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsNotifications_optimized", false), false, null, null, null, null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_notificationsSettings_internetConnection), activity.getString(R.string.text_settings_notificationsSettings_internetConnection_text), true, "ElveDor_SP_SettingsNotifications_internetConnection", SettingsPrefs.getBoolean(activity.getApplicationContext(), "ElveDor_SP_SettingsNotifications_internetConnection", true), false, null, null, null, null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_notificationsSettings_warnings), activity.getString(R.string.text_settings_notificationsSettings_warnings_text), true, "ElveDor_SP_SettingsNotifications_warnings", SettingsPrefs.isWarningNotificationEnabled(activity.getApplicationContext()), false, null, null, null, null));
                }}),
                new HeaderItem(this.activity.getString(R.string.text_settings_aboutSettings)),
                new SettingsSectionItem(this.activity, new ArrayList<SettingsRow>() {{
                    boolean isPro = ProPrefs.isProEnabled(activity.getApplicationContext());
                    // Throws NullPointerException here if activity is null, before any row of this
                    // section is built.
                    Objects.requireNonNull(activity);
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_aboutSettings_license), activity.getString(isPro ? R.string.text_settings_aboutSettings_license_pro : R.string.text_settings_aboutSettings_license_free), false, null, false, false, null, null, new AdAndAlertRunnable(activity, 0), null));
                    // Whether an update is available is taken from whether the activity's
                    // updateView is visible. Only then does the row get the update title and the
                    // red badge drawable.
                    boolean isUpdateAvailable = activity.updateView != null && activity.updateView.getVisibility() == View.VISIBLE;
                    add(new SettingsRow(true, activity.getString(isUpdateAvailable ? R.string.text_settings_aboutSettings_updateAvailable : R.string.text_settings_aboutSettings_checkUpdates), activity.getString(R.string.text_settings_aboutSettings_checkUpdates_version, "1.3.0.0"), false, null, false, false, isUpdateAvailable ? ContextCompat.getDrawable(activity, R.drawable.badge_red) : null, null, new UpdateCheckListener(SettingsScreen.this, 1), null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_aboutSettings_termsConditions), null, false, null, false, false, null, null, new TermsWebsiteTask(SettingsScreen.this, 0), null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_aboutSettings_privacy), null, false, null, false, false, null, null, new VpnDialogTask(SettingsScreen.this, 2), null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_aboutSettings_opensource), null, false, null, false, false, null, null, new DialogActionRunnable(SettingsScreen.this, 0), null));
                    add(new SettingsRow(true, activity.getString(R.string.text_settings_aboutSettings_support), null, false, null, false, false, null, null, new MainActionTask(SettingsScreen.this, 2), null));
                }}),
                new HeaderItem(this.activity.getString(R.string.app_owner_copyright))
        );

        // Uses a vertical, non-reversed linear layout. Each call replaces any earlier adapter with
        // the new one.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(mAdapter);
    }
}
