/*
 * Robolectric tests that drive DNSService through start intents whose action extra names what to
 * do, with shadows that record the VPN builder's DNS servers and disallowed apps. Every test
 * starts online with presets off and three custom servers, Slow, Fast and Dead, at service
 * positions 14, 15 and 16. respond() lets Slow answer after 80 ms and Fast at once while Dead
 * never answers, so optimization picks Fast. Tests then check the tunnel interface, the stored
 * selection and listener state, notifications, alarms and registered receivers.
 */
package com.galdenia.elvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;

import app.elvedor.data.DnsDatabaseHelper;
import app.elvedor.data.DnsServiceController;
import app.service.DnsSelectionPrefs;
import app.service.NetworkUtils;
import app.service.ProPrefs;
import app.service.SettingsPrefs;
import task.UpdateCheckListener;

import com.galdenia.elvedor.Core.Service.DNSService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.VpnBuilderShadow.class, TestSupport.VpnShadow.class})
public class DnsServiceTest {
    // Extra key under which every service action name travels.
    private static final String A = "DNSService_action";
    private Application app;
    // Responders a test opens, closed in tearDown so none outlives its test.
    private final List<TestSupport.DnsResponder> responders = new ArrayList<>();

    /** The device refuses exact alarms. */
    @Implements(AlarmManager.class)
    public static class RefusingAlarmShadow extends ShadowAlarmManager {
        @Implementation
        protected void setExactAndAllowWhileIdle(int type, long at, PendingIntent operation) {
            throw new SecurityException("exact alarms refused");
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        // screenOffDelayMs is static and one test lowers it, so each test puts the default back.
        UpdateCheckListener.screenOffDelayMs = 30_000L;
        app = (Application) TestSupport.context();
        TestSupport.online();
        TestSupport.disablePresets();
        TestSupport.addServer("Slow", "127.0.0.1");
        TestSupport.addServer("Fast", "127.0.0.2");
        TestSupport.addServer("Dead", "127.0.0.3");
        ShadowVpnService.setPrepareResult(null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
    }

    @After
    public void tearDown() {
        for (TestSupport.DnsResponder r : responders) r.close();
    }

    private void respond() throws Exception {
        responders.add(new TestSupport.DnsResponder("127.0.0.1", 80));
        responders.add(new TestSupport.DnsResponder("127.0.0.2", 0));
    }

    private Intent action(String name) {
        return new Intent(app, DNSService.class).putExtra(A, name);
    }

    // startCommand runs onStartCommand on a freshly created service; settle then waits for the
    // threads it spawned.
    private DNSService start(Intent intent) throws Exception {
        DNSService s = Robolectric.buildService(DNSService.class, intent).create().startCommand(0, 1).get();
        settle(s);
        return s;
    }

    private void deliver(DNSService s, Intent intent) throws Exception {
        // Calls onStartCommand on the instance already running, as a later start of the service
        // would.
        s.onStartCommand(intent, 0, 2);
        settle(s);
    }

    /** Joins the optimization and tunnel threads until none runs, then runs what they posted. */
    private static void settle(DNSService s) throws Exception {
        // quiet counts consecutive passes that found neither thread alive. Two are needed because
        // a thread that is ending can start the other, as OptimizeTask ends by calling
        // startService.
        for (int quiet = 0; quiet < 2; ) {
            boolean busy = false;
            for (Thread t : new Thread[]{s.optimizationThread, s.serviceThread}) {
                if (t != null && t.isAlive()) {
                    busy = true;
                    t.join(10_000);
                }
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        TestSupport.idle();
    }

    private Intent nextStarted() {
        // Idling first lets starts posted to the main looper reach the shadow's started-service
        // queue.
        TestSupport.idle();
        return shadowOf(app).getNextStartedService();
    }

    private int listener() {
        // Stored listener state, -1 when unset: in these tests 1 follows a start, 2 a pause and 3
        // a stop.
        return app.getSharedPreferences("ElveDor_SP", 0).getInt("ElveDor_SP_ServiceListener", -1);
    }

    private Notification note(int id) {
        // Id 98 carries warnings and optimization results; 99 is the foreground notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String title(Notification n) {
        return n == null ? null : String.valueOf(shadowOf(n).getContentTitle());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void sql(String statement) {
        // Raw SQL sets up rows the editor would refuse, such as a secondary address that is not an
        // IP.
        DnsDatabaseHelper.getInstance(app).getWritableDatabase().execSQL(statement);
    }

    @Test
    public void startBuildsTunnelWithSelectedServer() throws Exception {
        ProPrefs.setProEnabled(app, true);
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsDNSv6", false);
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsNotifications_pausing", false);
        // Fast gets an invalid secondary and an IPv6 address while IPv6 is off in settings, so the
        // builder must receive only 127.0.0.2.
        sql("UPDATE ElveDor_DB_Table_DNS SET dnsV4Address2='not-an-ip', dnsV6Enabled=1, dnsV6Address1='::1' WHERE name='Fast'");
        // Entry 16 and service position 15 both name Fast, since entries count Automatic first.
        DnsSelectionPrefs.setSelectedDns(app, 16);
        DnsSelectionPrefs.setSelectedServiceDns(app, 15);
        TestSupport.launcherApp("org.example.browser", "Browser", 0);
        // One excluded app is installed and one is not: the installed one is disallowed in the
        // tunnel, the other is dropped from the stored list.
        sql("INSERT INTO ElveDor_DB_Table_ExcludedApps VALUES('org.example.browser'),('org.example.gone')");

        DNSService s = start(action("DNSService_action_start"));

        assertNotNull(s.vpnInterface);
        assertEquals(Arrays.asList("127.0.0.2"), TestSupport.VpnBuilderShadow.dnsServers);
        assertTrue(TestSupport.VpnBuilderShadow.disallowed.contains("org.example.browser"));
        assertFalse(DnsDatabaseHelper.getInstance(app).getExcludedAppsList(app).contains("org.example.gone"));
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(99, shadowOf(s).getLastForegroundNotificationId());
        assertEquals("Fast", title(n));
        assertEquals("127.0.0.2", String.valueOf(shadowOf(n).getContentText()));
        assertTrue(shadowOf(n).isOngoing());
        // With these settings only Disconnect remains, unlike the three buttons
        // proGatesButtonsScheduleAndScreenReceiver sees.
        assertEquals(1, n.actions.length);
        assertEquals(app.getString(R.string.text_main_disconnect), n.actions[0].title.toString());
        assertEquals(1, listener());
        assertEquals(1, shadowOf(TestSupport.cm()).getNetworkCallbacks().size());
    }

    @Test
    public void eachFailurePostsItsWarningAndStops() throws Exception {
        // Empty has no address and becomes position 17.
        TestSupport.addServer("Empty", "");
        List<String> titles = new ArrayList<>();
        // Each pass sets up one failure, and the expected titles follow the same order. c 0 needs
        // VPN consent, 1 is offline, 2 points at a disabled preset (position 0) and 3 at Empty. 4
        // fails to establish and 5 throws while establishing.
        for (int c = 0; c < 6; c++) {
            ShadowVpnService.setPrepareResult(c == 0 ? new Intent() : null);
            if (c == 1) {
                TestSupport.offline();
            } else {
                TestSupport.online();
            }
            DnsSelectionPrefs.setSelectedServiceDns(app, c == 2 ? 0 : c == 3 ? 17 : 15);
            TestSupport.VpnBuilderShadow.failEstablish = c == 4;
            TestSupport.VpnBuilderShadow.throwOnEstablish = c == 5;
            DNSService s = start(action("DNSService_action_start"));
            assertFalse(DNSService.isRunning);
            assertTrue(shadowOf(s).isStoppedBySelf());
            assertNull(s.vpnInterface);
            titles.add(title(note(98)));
        }
        assertEquals(Arrays.asList(app.getString(R.string.text_notification_service_title_vpnPermission),
                app.getString(R.string.text_notification_service_title_internetConnection),
                app.getString(R.string.text_notification_service_title_dnsError),
                app.getString(R.string.text_notification_service_title_dnsError),
                app.getString(R.string.text_notification_service_title_establishError),
                app.getString(R.string.text_notification_service_title_connectionStartError)), titles);
    }

    @Test
    public void pauseRestartAndStop() throws Exception {
        // An unknown action leaves the service stopped by itself.
        assertTrue(shadowOf(start(action("DNSService_action_unknown"))).isStoppedBySelf());
        DnsSelectionPrefs.setSelectedServiceDns(app, 15);
        DNSService s = start(action("DNSService_action_start"));

        // Pause keeps the service running without an interface or network callback; listener 2
        // marks it.
        deliver(s, action("DNSService_action_pause"));
        assertNull(s.vpnInterface);
        assertEquals(2, listener());
        assertTrue(shadowOf(TestSupport.cm()).getNetworkCallbacks().isEmpty());
        assertTrue(DNSService.isRunning);
        assertEquals(app.getString(R.string.text_notification_service_title_paused), title(shadowOf(s).getLastForegroundNotification()));

        // A null intent, as in a sticky restart by the system, resumes the paused tunnel with the
        // listener back at 1.
        assertEquals(DNSService.START_STICKY, s.onStartCommand(null, 0, 3));
        settle(s);
        assertNotNull(s.vpnInterface);
        assertEquals(1, listener());

        // The controller sends the stop as a new start intent, picked up here and delivered to the
        // same instance.
        DnsServiceController.stopDnsService(app);
        Intent stop = nextStarted();
        assertEquals("DNSService_action_stop", stop.getStringExtra(A));
        deliver(s, stop);
        assertFalse(DNSService.isRunning);
        assertNull(s.vpnInterface);
        assertEquals(3, listener());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void optimizeStoresFastestServerAndRestarts() throws Exception {
        respond();
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsNotifications_optimized", true);
        // With Automatic selected, start_optimize measures Slow at about 80 ms and Fast at about 0
        // while Dead never answers, so Fast at position 15 is stored and the tunnel uses
        // 127.0.0.2.
        DNSService s = start(action("DNSService_action_start_optimize"));
        assertEquals(15, DnsSelectionPrefs.getSelectedServiceDns(app));
        assertEquals(Arrays.asList("127.0.0.2"), TestSupport.VpnBuilderShadow.dnsServers);
        assertNotNull(s.vpnInterface);
        assertEquals(app.getString(R.string.text_optimize_title_connected), title(note(98)));
        assertTrue(String.valueOf(shadowOf(note(98)).getContentText()).startsWith("Fast"));

        // Entry 15 is Slow, a fixed server, so this optimize measures nothing, keeps the stored
        // position 14 and only restarts the tunnel, now on 127.0.0.1.
        DnsSelectionPrefs.setSelectedDns(app, 15);
        DnsSelectionPrefs.setSelectedServiceDns(app, 14);
        TestSupport.VpnBuilderShadow.dnsServers.clear();
        deliver(s, action("DNSService_action_optimize"));
        assertEquals(14, DnsSelectionPrefs.getSelectedServiceDns(app));
        assertEquals(Arrays.asList("127.0.0.1"), TestSupport.VpnBuilderShadow.dnsServers);
    }

    @Test
    public void networkChangeReoptimizesPerTypeNotRightAfterStart() throws Exception {
        respond();
        // The tunnel starts on Slow, so a later optimization has a better server to switch to.
        DnsSelectionPrefs.setSelectedServiceDns(app, 14);
        DNSService s = start(action("DNSService_action_start"));
        ConnectivityManager.NetworkCallback callback = s.networkCallback;
        Thread tunnel = s.serviceThread;

        callback.onAvailable(TestSupport.cm().getActiveNetwork());
        settle(s);
        assertSame(tunnel, s.serviceThread);
        // Eleven seconds on, the change no longer comes right after start, but the wifi
        // optimization setting is off, so the tunnel stays.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsAutoOptimization_wifi", false);
        callback.onAvailable(TestSupport.cm().getActiveNetwork());
        settle(s);
        assertSame(tunnel, s.serviceThread);

        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsAutoOptimization_wifi", true);
        // With the setting on, the change re-optimizes, stores Fast at 15, and the newest builder
        // call uses 127.0.0.2.
        callback.onAvailable(TestSupport.cm().getActiveNetwork());
        settle(s);
        assertEquals(15, DnsSelectionPrefs.getSelectedServiceDns(app));
        assertEquals("127.0.0.2", TestSupport.VpnBuilderShadow.dnsServers.get(TestSupport.VpnBuilderShadow.dnsServers.size() - 1));

        // The best is already in use: the tunnel is kept.
        tunnel = s.serviceThread;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // A network change runs with force, and the best index 15 equals the stored one, so
        // OptimizeTask returns before restarting.
        s.networkCallback.onAvailable(TestSupport.cm().getActiveNetwork());
        settle(s);
        assertSame(tunnel, s.serviceThread);
    }

    @Test
    public void scheduleArmsAlarmThatReoptimizes() throws Exception {
        respond();
        ProPrefs.setProEnabled(app, true);
        // Scheduler 5 arms the alarm five minutes ahead: now + 300000 ms, within 10 s.
        SettingsPrefs.setAutoOptimizationScheduler(app, 5);
        DnsSelectionPrefs.setSelectedServiceDns(app, 14);
        long now = System.currentTimeMillis();
        DNSService s = start(action("DNSService_action_start"));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(now + 300_000, alarm.getTriggerAtMs(), 10_000);
        alarms().fireAlarm(alarm);
        Intent fired = nextStarted();
        assertEquals("DNSService_action_schedule_optimize", fired.getStringExtra(A));
        // The fired alarm's action re-optimizes to Fast and arms the next alarm.
        deliver(s, fired);
        assertEquals(15, DnsSelectionPrefs.getSelectedServiceDns(app));
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    // Exact alarms refused.
    @Test
    @Config(shadows = RefusingAlarmShadow.class)
    public void refusedExactAlarmSwitchesScheduleOffAndWarns() throws Exception {
        ProPrefs.setProEnabled(app, true);
        SettingsPrefs.setAutoOptimizationScheduler(app, 5);
        DnsSelectionPrefs.setSelectedServiceDns(app, 15);
        DNSService s = start(action("DNSService_action_start"));
        // The refused alarm doesn't stop the tunnel; the schedule is set to 0 and a warning with
        // the permission title is posted.
        assertNotNull(s.vpnInterface);
        assertEquals(0, SettingsPrefs.getAutoOptimizationScheduler(app));
        assertEquals(app.getString(R.string.dialog_permission_title), title(note(98)));
    }

    @Test
    public void screenEventsReachServiceThroughItsReceiver() throws Exception {
        respond();
        ProPrefs.setProEnabled(app, true);
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsAutoOptimization_screenOn", true);
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsAutoOptimization_screenOff", true);
        UpdateCheckListener.screenOffDelayMs = 300;
        DnsSelectionPrefs.setSelectedServiceDns(app, 14);
        DNSService s = start(action("DNSService_action_start"));
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

        // Turning the screen off reaches the service through ServiceReceiver as a
        // screen_off_optimize start.
        shadowOf(power).turnScreenOn(false);
        Intent off = nextStarted();
        assertEquals("DNSService_action_screen_off_optimize", off.getStringExtra(A));
        // Called without settle first because the deferred optimization sleeps in recentAppsThread
        // before starting optimizationThread, so settle alone could return too early. Joining that
        // thread first makes sure the optimization has begun.
        s.onStartCommand(off, 0, 2);
        s.recentAppsThread.join(5000);
        settle(s);
        assertEquals(15, DnsSelectionPrefs.getSelectedServiceDns(app));

        // With a 30 s delay, the screen-on that follows must cancel the pending optimization: its
        // thread ends and the field is cleared.
        UpdateCheckListener.screenOffDelayMs = 30_000;
        deliver(s, off);
        Thread pending = s.recentAppsThread;
        shadowOf(power).turnScreenOn(true);
        Intent on = nextStarted();
        assertEquals("DNSService_action_screen_on_optimize", on.getStringExtra(A));
        deliver(s, on);
        pending.join(1000);
        assertFalse(pending.isAlive());
        assertNull(s.recentAppsThread);
    }

    @Test
    public void bootAndUpdateStartThroughManifestReceiver() throws Exception {
        // The manifest receiver maps boot to start_boot; with default settings that start stops
        // the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent boot = nextStarted();
        assertEquals("DNSService_action_start_boot", boot.getStringExtra(A));
        assertTrue(shadowOf(start(boot)).isStoppedBySelf());

        // Once pro is on and Fast is selected as a fixed server, the same boot intent builds the
        // tunnel.
        ProPrefs.setProEnabled(app, true);
        DnsSelectionPrefs.setSelectedDns(app, 16);
        DnsSelectionPrefs.setSelectedServiceDns(app, 15);
        assertNotNull(start(boot).vpnInterface);

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        Intent update = nextStarted();
        assertEquals("DNSService_action_start_update", update.getStringExtra(A));
        assertNotNull(start(update).vpnInterface);
        // With the auto-start-on-update setting off, the update start stops the service.
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsAutoStartUpdate", false);
        assertTrue(shadowOf(start(update)).isStoppedBySelf());
    }

    @Test
    public void revokeWarnsAndKeepAliveStartsAgain() throws Exception {
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsKeepAlive", true);
        DnsSelectionPrefs.setSelectedServiceDns(app, 15);
        DNSService s = start(action("DNSService_action_start"));
        // Two seconds after start, a revoke with keep-alive on posts a revoked warning without a
        // content intent. After a short delay on the main looper, it starts the service again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        s.onRevoke();
        assertFalse(DNSService.isRunning);
        assertEquals(app.getString(R.string.text_notification_service_title_revoked), title(note(98)));
        assertNull(note(98).contentIntent);
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("DNSService_action_start", shadowOf(app).getNextStartedService().getStringExtra(A));
    }

    // Latency.
    @Test
    public void latencyIsOneTimedQueryToALiteralAddress() throws Exception {
        // The responder answers after 30 ms, so the measured time falls in 25..999; no answer and
        // a host name both give the full 1000 ms timeout.
        responders.add(new TestSupport.DnsResponder("127.0.0.1", 30));
        int ms = NetworkUtils.measureLatency("127.0.0.1", 53, 1000);
        assertTrue(String.valueOf(ms), ms >= 25 && ms < 1000);
        assertEquals(1000, NetworkUtils.measureLatency("127.0.0.9", 53, 1000));
        assertEquals(1000, NetworkUtils.measureLatency("localhost", 53, 1000));
    }

    // Rules the service rests on.
    @Test
    public void proGatesButtonsScheduleAndScreenReceiver() throws Exception {
        // Schedule and screen-off optimization are switched on but pro is off, so the notification
        // has no actions, no alarm is armed and no screen-off receiver is registered.
        SettingsPrefs.setAutoOptimizationScheduler(app, 5);
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsAutoOptimization_screenOff", true);
        DnsSelectionPrefs.setSelectedServiceDns(app, 15);
        DNSService s = start(action("DNSService_action_start"));
        assertNull(shadowOf(s).getLastForegroundNotification().actions);
        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));

        // After pro is turned on, a new start adds Optimize, Pause and Disconnect, arms the alarm
        // and registers for screen off only, as screen-on optimization was not turned on.
        ProPrefs.setProEnabled(app, true);
        deliver(s, action("DNSService_action_start"));
        List<String> buttons = new ArrayList<>();
        for (Notification.Action a : shadowOf(s).getLastForegroundNotification().actions) buttons.add(a.title.toString());
        assertEquals(Arrays.asList(app.getString(R.string.text_notification_action_optimize),
                app.getString(R.string.text_main_pause), app.getString(R.string.text_main_disconnect)), buttons);
        assertNotNull(alarms().peekNextScheduledAlarm());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
    }

    @Test
    public void eventsWithTheirFeatureOffKeepARunningTunnel() throws Exception {
        DnsSelectionPrefs.setSelectedServiceDns(app, 15);
        DNSService s = start(action("DNSService_action_start"));
        Thread tunnel = s.serviceThread;
        // None of these features is turned on, so each event leaves the running tunnel and its
        // thread as they were.
        for (String event : new String[]{"schedule_optimize", "screen_on_optimize", "screen_off_optimize", "start_boot", "start_update"}) {
            deliver(s, action("DNSService_action_" + event));
        }
        assertTrue(DNSService.isRunning);
        assertSame(tunnel, s.serviceThread);
        assertNotNull(s.vpnInterface);
    }

    @Test
    public void failuresStopSilentlyWithWarningsOff() throws Exception {
        // Both warning kinds are turned off, so the consent and offline failures stop the service
        // without posting notification 98.
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsNotifications_warnings", false);
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsNotifications_internetConnection", false);
        ShadowVpnService.setPrepareResult(new Intent());
        assertTrue(shadowOf(start(action("DNSService_action_start"))).isStoppedBySelf());
        ShadowVpnService.setPrepareResult(null);
        TestSupport.offline();
        assertTrue(shadowOf(start(action("DNSService_action_start"))).isStoppedBySelf());
        assertNull(note(98));
    }

    @Test
    public void optimizationFindingNothingStartsAndWarns() throws Exception {
        // With no responders nothing is usable, so no position is stored (-1). The service is
        // still started, and runDns warns with the DNS-error title and stops.
        DNSService s = start(action("DNSService_action_start_optimize"));
        assertEquals(-1, DnsSelectionPrefs.getSelectedServiceDns(app));
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(app.getString(R.string.text_notification_service_title_dnsError), title(note(98)));
    }

    @Test
    public void revokeRightAfterStartDoesNotRestart() throws Exception {
        ProPrefs.setProEnabled(app, true);
        SettingsPrefs.putBoolean(app, "ElveDor_SP_SettingsKeepAlive", true);
        DnsSelectionPrefs.setSelectedServiceDns(app, 15);
        // A revoke right after a start with pro and keep-alive on doesn't restart within a second;
        // its warning instead opens a start_optimize start.
        start(action("DNSService_action_start")).onRevoke();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals("DNSService_action_start_optimize", shadowOf(note(98).contentIntent).getSavedIntent().getStringExtra(A));
    }
}
