/*
 * Tests the settings dialog that opens from the main screen's settings button. open() starts the
 * activity the first time and reuses it after that. row() finds a row in the choice dialog by its
 * title, and click() presses it and runs the pending UI work. alertTitle() reads the title of a
 * showing alert. Every test starts with consent given and exact alarms allowed, and each checks
 * the stored preferences, the dialogs opened, the service actions sent or the intents started.
 */
package com.galdenia.elvedor;

import static com.galdenia.elvedor.TestSupport.idle;
import static com.galdenia.elvedor.TestSupport.laid;
import static com.galdenia.elvedor.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.elvedor.data.DnsDatabaseHelper;
import app.service.DnsSelectionPrefs;
import app.service.SettingsPrefs;
import app.update.ConsentData;

import com.galdenia.elvedor.Core.Service.DNSService;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The settings dialog, driven from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context ctx = TestSupport.context();
    /**
     * Started on the first open() and reused afterwards, so reopening the dialog keeps the same
     * activity.
     */
    private MainActivity a;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.consent();
        // Exact alarms are allowed by default; the scheduler test turns them off to reach the
        // permission alert.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private RecyclerView open() {
        if (a == null) a = TestSupport.start();
        a.findViewById(R.id.main_settings).performClick();
        idle();
        // Returns the choice dialog's list for the caller to lay out or search.
        return a.getDialogManager().choiceDialog.recyclerView;
    }

    private View row(int title) {
        // Searches the rows of the choice dialog for the one whose title matches the string
        // resource.
        return TestSupport.row(a.getDialogManager().choiceDialog.recyclerView, R.id.recyclerview_settings_title, a.getString(title));
    }

    private void click(int title) {
        row(title).performClick();
        idle();
    }

    private String alertTitle() {
        // Returns null when there is no alert holder, it has no dialog, or the dialog is not
        // showing, so a closed alert reads as null.
        Dialog d = a.getDialogManager().alertHolder == null ? null : a.getDialogManager().alertHolder.dialog;
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.dialogAlert_title)).getText().toString() : null;
    }

    @Test
    public void sectionsInOrderAndEverySwitchWritesTheKeyTheServiceReads() {
        // Pro makes every switch row enabled, so all of them can be flipped.
        TestSupport.paid();
        RecyclerView list = laid(open());
        List<String> shown = texts(list);
        int last = -1;
        for (int header : new int[]{R.string.text_settings_dnsSettings, R.string.text_settings_bootSettings, R.string.text_settings_automationSettings,
                R.string.text_settings_notificationsSettings, R.string.text_settings_aboutSettings, R.string.app_owner_copyright}) {
            assertTrue(shown.toString(), shown.indexOf(a.getString(header)) > last);
            last = shown.indexOf(a.getString(header));
        }
        assertEquals(shown.size() - 1, last);
        int switches = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            CompoundButton toggle = list.getChildAt(i).findViewById(R.id.recyclerview_settings_switch);
            // Only rows with a visible switch are clicked and counted; the header and link rows
            // are skipped.
            if (toggle != null && toggle.getVisibility() == View.VISIBLE) {
                list.getChildAt(i).performClick();
                switches++;
            }
        }
        idle();
        // Exactly 17 switch rows, and each is clicked once.
        assertEquals(17, switches);
        // Each row started at the service's default and flipped it under the key the service reads.
        assertFalse(SettingsPrefs.isDnsV4Enabled(ctx));
        assertFalse(SettingsPrefs.isDnsV6Enabled(ctx));
        assertTrue(SettingsPrefs.isScreenOnOptimizationEnabled(ctx));
        assertTrue(SettingsPrefs.isScreenOffOptimizationEnabled(ctx));
        assertFalse(SettingsPrefs.isStoppingNotificationEnabled(ctx));
        assertFalse(SettingsPrefs.isWarningNotificationEnabled(ctx));
        for (String key : new String[]{"KeepAlive", "Notifications_optimized"}) {
            assertTrue(key, SettingsPrefs.getBoolean(ctx, "ElveDor_SP_Settings" + key, false));
        }
        for (String key : new String[]{"AutoStart", "AutoStartUpdate", "AutoOptimization_mobile", "AutoOptimization_wifi", "AutoOptimization_bluetooth",
                "AutoOptimization_ethernet", "Notifications_optimizing", "Notifications_pausing", "Notifications_internetConnection"}) {
            assertFalse(key, SettingsPrefs.getBoolean(ctx, "ElveDor_SP_Settings" + key, true));
        }
    }

    @Test
    public void proOnlyRowsAreDisabledForFreeUsers() {
        // For a free user the pro-only rows are drawn at half alpha with their switch disabled.
        // Clicking them changes no preference and opens no dialog, while the keep-alive row still
        // toggles.
        open();
        Dialog settings = TestSupport.dialog();
        View boot = row(R.string.text_settings_bootSettings_autoStart);
        assertEquals(0.5f, boot.getAlpha(), 0f);
        assertFalse(boot.findViewById(R.id.recyclerview_settings_switch).isEnabled());
        click(R.string.text_settings_bootSettings_autoStart);
        click(R.string.text_settings_automationSettings_scheduler);
        assertSame(settings, TestSupport.dialog());
        click(R.string.text_settings_appSettings_keepAlive);
        assertFalse(SettingsPrefs.getBoolean(ctx, "ElveDor_SP_SettingsAutoStart", false));
        assertTrue(SettingsPrefs.getBoolean(ctx, "ElveDor_SP_SettingsKeepAlive", false));
    }

    @Test
    public void onlyServiceRowsRestartAndOnlyWhileRunning() {
        open();
        // While disconnected, changing a service setting sends no action.
        click(R.string.text_settings_appSettings_keepAlive);
        assertNull(TestSupport.nextAction());
        DNSService.isRunning = true;
        DnsSelectionPrefs.setSelectedServiceDns(ctx, 0);
        // A running service with a selected server brings the activity to state 3, the connected
        // state.
        a.syncServiceState();
        assertEquals(3, a.connectionState);
        click(R.string.text_settings_automationSettings_mobile);
        // The mobile automation row does not restart the service, even while it is running.
        assertNull(TestSupport.nextAction());
        click(R.string.text_settings_appSettings_keepAlive);
        // The keep-alive row restarts the running service with a start action.
        assertEquals("DNSService_action_start", TestSupport.nextAction());
    }

    @Test
    public void ipv4AndIpv6RowsWarnWhenIpv4GoesOff() {
        open();
        click(R.string.text_settings_appSettings_dnsv4);
        // Each row's first click shows a warning alert, which the negative button then closes.
        assertEquals(a.getString(R.string.text_alert_settingsDNSv4DisableTitle), alertTitle());
        a.getDialogManager().alertHolder.negativeButton.performClick();
        click(R.string.text_settings_appSettings_dnsv6);
        assertEquals(a.getString(R.string.text_alert_settingsDNSTitle), alertTitle());
        a.getDialogManager().alertHolder.negativeButton.performClick();
        click(R.string.text_settings_appSettings_dnsv4);
        click(R.string.text_settings_appSettings_dnsv6);
        click(R.string.text_settings_appSettings_dnsv6);
        // After the three further clicks no alert is showing, and IPv4 ends up on and IPv6 off.
        assertNull(alertTitle());
        assertTrue(SettingsPrefs.isDnsV4Enabled(ctx) && !SettingsPrefs.isDnsV6Enabled(ctx));
    }

    @Test
    public void excludedAppsDialogSearchesAndSavesTheChosenApps() {
        // Two normal launcher apps and one with the system flag.
        TestSupport.launcherApp("com.alpha", "Alpha", 0);
        TestSupport.launcherApp("com.beta", "Beta", 0);
        TestSupport.launcherApp("com.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        open();
        click(R.string.text_settings_appSettings_excludeApps);
        Dialog d = a.getDialogManager().listDialog.dialog;
        RecyclerView apps = d.findViewById(R.id.dialogExclude_recyclerView);
        int title = R.id.recyclerView_excludedApp_title;
        View own = TestSupport.row(apps, title, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString());
        CompoundButton ownSwitch = own.findViewById(R.id.recyclerView_excludedApp_switch);
        // The app's own row is always checked and cannot be switched off.
        assertTrue(ownSwitch.isChecked() && !ownSwitch.isEnabled());
        assertNotNull(TestSupport.row(apps, title, "Beta"));
        // System apps are hidden until the system text is tapped.
        assertNull(TestSupport.row(apps, title, "Sys"));
        ((EditText) d.findViewById(R.id.dialogExclude_search)).setText("ALP");
        idle();
        assertNull(TestSupport.row(apps, title, "Beta"));
        TestSupport.row(apps, title, "Alpha").performClick();
        ((EditText) d.findViewById(R.id.dialogExclude_search)).setText("");
        d.findViewById(R.id.dialogExclude_systemText).performClick();
        idle();
        TestSupport.row(apps, title, "Sys").performClick();
        d.findViewById(R.id.dialogExclude_save).performClick();
        assertFalse(d.isShowing());
        // The saved list holds the two chosen apps in order, followed by the app's own package.
        assertEquals(Arrays.asList("com.alpha", "com.sys", ctx.getPackageName()),
                DnsDatabaseHelper.getInstance(ctx).getExcludedAppsList(ctx));
    }

    @Test
    public void intervalDialogSavesOrExactAlarmAlertOpensThisAppsScreen() {
        TestSupport.paid();
        open();
        click(R.string.text_settings_automationSettings_scheduler);
        Dialog d = a.getDialogManager().messageDialog.dialog;
        ((CompoundButton) d.findViewById(R.id.dialogSettingsScheduler_radio_30)).setChecked(true);
        d.findViewById(R.id.dialogSettingsScheduler_save).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(30, SettingsPrefs.getAutoOptimizationScheduler(ctx));
        View scheduler = row(R.string.text_settings_automationSettings_scheduler);
        assertEquals(a.getString(R.string.text_settings_automationSettings_scheduler_text, 30),
                ((TextView) scheduler.findViewById(R.id.recyclerview_settings_text)).getText().toString());

        // With exact alarms no longer allowed, opening the scheduler shows the permission alert.
        // Its positive button opens the system screen for exact alarms, addressed to this app's
        // package.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        click(R.string.text_settings_automationSettings_scheduler);
        assertEquals(a.getString(R.string.dialog_permission_title), alertTitle());
        a.getDialogManager().alertHolder.positiveButton.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", intent.getAction());
        assertEquals("package:" + ctx.getPackageName(), intent.getDataString());
    }

    @Test
    public void aboutRowsOpenProUpdateCheckLinksAndFooter() {
        open();
        click(R.string.text_settings_aboutSettings_license);
        // The license row opens the pro dialog, identified by its features list.
        assertNotNull(TestSupport.dialog().findViewById(R.id.dialogPro_featuresRecyclerView));
        int[][] links = {{R.string.text_settings_aboutSettings_termsConditions, R.string.app_owner_website_terms_conditions},
                {R.string.text_settings_aboutSettings_privacy, R.string.app_owner_website_privacy},
                {R.string.text_settings_aboutSettings_opensource, R.string.app_owner_website_opensource},
                {R.string.text_settings_aboutSettings_support, R.string.app_owner_website_support}};
        // Each about link opens its own owner web page with ACTION_VIEW.
        for (int[] link : links) {
            click(link[0]);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(a.getString(link[1]), intent.getDataString());
        }
        // With an update available, Check Updates shows the banner on the main screen. After the
        // dialog is reopened, the update row carries a badge.
        ConsentData.shared.availability = 2;
        click(R.string.text_settings_aboutSettings_checkUpdates);
        assertEquals(View.VISIBLE, a.updateView.getVisibility());
        a.getDialogManager().choiceDialog.dialog.dismiss();
        open();
        View update = row(R.string.text_settings_aboutSettings_updateAvailable);
        assertEquals(View.VISIBLE, update.findViewById(R.id.recyclerview_settings_badge).getVisibility());
    }
}
