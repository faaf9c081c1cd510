/*
 * Drives the main screen through MainActivity's own views under Robolectric. Most tests seed three
 * loopback servers with servers(), build the activity with start(), then press rows and dialog
 * buttons by their visible text. find() walks the view tree for a shown TextView with that exact
 * text, and click() climbs to the nearest ancestor with a click listener, clicks it and then
 * settles. Results are read back from the screen's texts, the stored selections, the next service
 * action TestSupport reports and the activity's connectionState. Responders opened during a test
 * are collected in responders and closed in tearDown.
 */
package com.galdenia.elvedor;

import static com.galdenia.elvedor.TestSupport.dialog;
import static com.galdenia.elvedor.TestSupport.idle;
import static com.galdenia.elvedor.TestSupport.laid;
import static com.galdenia.elvedor.TestSupport.nextAction;
import static com.galdenia.elvedor.TestSupport.settle;
import static com.galdenia.elvedor.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.service.DnsSelectionPrefs;
import app.service.ServiceListenerPrefs;
import app.service.SettingsPrefs;
import app.update.ConsentData;

import com.galdenia.elvedor.Core.Service.DNSService;
import com.revenuecat.purchases.Purchases;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

/** The main screen, driven through MainActivity's own views. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context ctx = TestSupport.context();
    /**
     * Every loopback responder opened by servers() or by a test body, including ones added
     * mid-test, so that tearDown can close them all.
     */
    private final List<TestSupport.DnsResponder> responders = new ArrayList<>();
    /**
     * Kept after start() so that tests can drive later lifecycle steps, for example
     * pause().resume().
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity under test; it is null until start() runs, and each call to start() replaces
     * it.
     */
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        // Runs before every test because the tests write preferences and static fields, such as
        // DNSService.isRunning, that later tests read.
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        for (TestSupport.DnsResponder r : responders) r.close();
    }

    /** Presets off; Fast and Slow answer on loopback, Dead stays silent; online; privacy and VPN consent given. */
    private void servers(boolean pro) throws Exception {
        // The list then holds the automatic entry at index 0, the built-in rows, and Fast, Slow
        // and Dead at indices 15, 16 and 17, the indices that latencies() and the latency
        // assertions use.
        TestSupport.disablePresets();
        TestSupport.addServer("Fast", "127.0.3.1");
        TestSupport.addServer("Slow", "127.0.3.2");
        TestSupport.addServer("Dead", "127.0.3.3");
        // Fast gets 0 and Slow gets 300 as the responder's second argument; the tests rely on this
        // to measure Fast below Slow. Dead has no responder, so it stays unreachable unless a test
        // adds one later.
        responders.add(new TestSupport.DnsResponder("127.0.3.1", 0));
        responders.add(new TestSupport.DnsResponder("127.0.3.2", 300));
        TestSupport.online();
        TestSupport.consent();
        if (pro) TestSupport.paid();
        // With a null prepare result, VpnService.prepare reports that consent is already given, so
        // Connect does not stop at the VPN dialog. vpnConsentThenStartOnResume sets an Intent here
        // instead.
        ShadowVpnService.setPrepareResult(null);
    }

    private void start() throws Exception {
        // setup() takes the activity through create, start and resume; settle then runs the
        // pending work before the test reads anything.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = settle(controller.get());
    }

    private List<String> screen() {
        // Lays out the list before collecting its texts, so that rows appear in display order; the
        // indexOf comparisons in the tests depend on that order.
        return texts(laid(a.recyclerView));
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the given text
     * exactly, or null. Hidden and gone views never match.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or the row holding it, then settles. */
    private void click(View root, String text) throws Exception {
        // A title TextView inside a list row has no listener of its own, so the loop walks up the
        // parents until it reaches the row or button that handles the click.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Settling after the click lets the work the click started finish, so the assertions that
        // follow see its outcome.
        settle(a);
    }

    private void tap(String text) throws Exception {
        // Lays out the list first so that the row can be found even if it had not been bound yet.
        screen();
        click(a.recyclerView, text);
    }

    private void tap(int res) throws Exception {
        tap(a.getString(res));
    }

    private void tapDialog(int res) throws Exception {
        // Searches only the top dialog's window, so a list row with the same text behind the
        // dialog cannot be hit.
        click(dialog().getWindow().getDecorView(), a.getString(res));
    }

    /** The texts of the row showing name. */
    private List<String> row(String name) {
        return texts(rowOf(name));
    }

    private View rowOf(String name) {
        // Finds the list row whose title view shows exactly name.
        return TestSupport.row(a.recyclerView, R.id.recyclerView_dns_title, name);
    }

    private List<String> dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    private String none() {
        // Text that a row shows when its server has no usable latency.
        return a.getString(R.string.text_recyclerView_ms_none);
    }

    /**
     * On a first start with no consent, a dialog that cannot be cancelled asks for privacy
     * consent. Read opens the owner's website and leaves the dialog open; only Accept closes it
     * and stores the flag.
     */
    @Test
    public void privacyConsentOnFirstStart() throws Exception {
        start();
        Dialog d = dialog();
        assertTrue(dialogTexts().contains(a.getString(R.string.dialog_privacy_title)));
        assertFalse(shadowOf(d).isCancelable());
        tapDialog(R.string.dialog_privacy_button_read_text);
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(a.getString(R.string.app_owner_website), site.getDataString());
        assertTrue(d.isShowing());
        tapDialog(R.string.dialog_privacy_button_accept_text);
        assertFalse(d.isShowing());
        assertTrue(SettingsPrefs.getBoolean(ctx, "ElveDor_SP_SettingsPrivacy", false));
    }

    @Test
    public void listIsSortedAndShowsLatencyOrUnreachable() throws Exception {
        servers(false);
        start();
        List<String> shown = screen();
        assertTrue(shown.toString(), shown.containsAll(List.of(a.getString(R.string.text_main_disconnected), a.getString(R.string.text_recyclerView_current),
                a.getString(R.string.text_recyclerView_available), a.getString(R.string.text_main_add))));
        // 4 is the disconnected state; headerFollowsTheServiceListener pairs it with the Connect
        // button.
        assertEquals(4, a.connectionState);
        // 18 entries: the automatic entry first, the built-in rows, then Fast, Slow and Dead at
        // 15, 16 and 17.
        assertEquals(18, a.dnsEntries.size());
        assertTrue(a.dnsEntries.get(0).address.automatic);
        int fast = shown.indexOf("Fast");
        // Google DNS shows no latency, yet it is listed before Fast. After it come Fast, Slow and
        // Dead in that order.
        assertTrue(shown.toString(), fast > shown.indexOf("Google DNS"));
        assertTrue(shown.indexOf("Slow") > fast);
        assertTrue(shown.indexOf("Dead") > shown.indexOf("Slow"));
        int fastMs = a.dnsEntries.get(15).latency;
        assertTrue(fastMs + " " + a.dnsEntries.get(16).latency, fastMs >= 0 && fastMs < a.dnsEntries.get(16).latency);
        assertTrue(row("Fast").contains(a.getString(R.string.text_recyclerView_ms, fastMs)));
        assertTrue(row("Dead").contains(none()));
        assertTrue(row("Google DNS").contains(none()));
        // The automatic row repeats the latency of the best server, which here is Fast.
        assertTrue(row(a.getString(R.string.text_recyclerView_automatic)).contains(a.getString(R.string.text_recyclerView_ms, fastMs)));
    }

    /**
     * Adding a responder for Dead after start and then firing onAvailable on every registered
     * network callback starts a new measurement. Dead's row shows its spinner while the
     * measurement runs, and the row shows a latency once it finishes.
     */
    @Test
    public void refreshMeasuresAgainAndConnectWaitsForIt() throws Exception {
        servers(true);
        start();
        responders.add(new TestSupport.DnsResponder("127.0.3.3", 700));
        ConnectivityManager cm = TestSupport.cm();
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        assertTrue(a.refreshLayout.isRefreshing());
        boolean spinner = false;
        // Polls up to 100 times, 5 ms apart, because the measurement runs off the main thread and
        // the spinner is shown only while it is pending.
        for (int i = 0; i < 100 && !spinner; i++) {
            idle();
            spinner = rowOf("Dead").findViewById(R.id.recyclerView_dns_progressBar).isShown();
            Thread.sleep(5);
        }
        assertTrue(spinner);
        settle(a);
        assertFalse(a.refreshLayout.isRefreshing());
        assertTrue(row("Dead").contains(a.getString(R.string.text_recyclerView_ms, a.dnsEntries.get(17).latency)));
        a.refreshListener.onRefresh();
        assertTrue(a.refreshLayout.isRefreshing());
        screen();
        // Clicks Connect directly rather than through tap(), so no settle runs: while the refresh
        // is still running, the state is 0 and no service action has been sent yet.
        find(a.recyclerView, a.getString(R.string.text_main_connect)).performClick();
        assertEquals(0, a.connectionState);
        assertNull(nextAction());
        settle(a);
        assertEquals("DNSService_action_start", nextAction());
        // Stored service indices are one below the entry index: Fast is entry 15 and is stored as
        // 14.
        assertEquals(14, DnsSelectionPrefs.getSelectedServiceDns(ctx));
    }

    @Test
    public void selectStoresTheRowAndAppliesItWhileConnected() throws Exception {
        servers(true);
        start();
        tap("Slow");
        // Selection stores the entry index itself, so Slow at entry 16 is stored as 16.
        assertEquals(16, DnsSelectionPrefs.getSelectedDns(ctx));
        List<String> shown = screen();
        // The selected server moves to the row directly under the Current header.
        assertEquals(shown.indexOf(a.getString(R.string.text_recyclerView_current)) + 1, shown.indexOf("Slow"));
        // Selecting a server while disconnected sends no service action.
        assertNull(nextAction());
        tap(R.string.text_main_connect);
        assertEquals("DNSService_action_start", nextAction());
        // The same selection is stored for the service as 15, one below its entry index.
        assertEquals(15, DnsSelectionPrefs.getSelectedServiceDns(ctx));
        // Listener value 1 makes the activity connected (state 3), so the next tap on a server
        // applies it at once with a new start action.
        ServiceListenerPrefs.setServiceListener(ctx, 1);
        settle(a);
        tap("Fast");
        assertEquals(14, DnsSelectionPrefs.getSelectedServiceDns(ctx));
        assertEquals("DNSService_action_start", nextAction());
    }

    @Test
    public void connectStartsTheBestServerAndShowsTheResult() throws Exception {
        servers(true);
        start();
        tap(R.string.text_main_connect);
        assertEquals("DNSService_action_start", nextAction());
        assertEquals(14, DnsSelectionPrefs.getSelectedServiceDns(ctx));
        Dialog d = dialog();
        // The result dialog names the server it connected to and its latency. Fast is entry 15, so
        // its latency is read from index 15.
        assertTrue(dialogTexts().containsAll(List.of(a.getString(R.string.text_optimize_title_connected), "Fast",
                a.getString(R.string.text_recyclerView_ms, a.dnsEntries.get(15).latency))));
        // For a pro user the pro section of the result dialog stays gone.
        assertEquals(View.GONE, d.findViewById(R.id.dialogOptimized_pro).getVisibility());
        tapDialog(R.string.text_optimize_rate_button);
        assertTrue(SettingsPrefs.getBoolean(ctx, "ElveDor_SP_SettingsRate", false));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galdenia.elvedor", store.getDataString());
        // After rating, the rate button is hidden and the flag stays stored.
        assertEquals(View.GONE, d.findViewById(R.id.dialogOptimized_rate).getVisibility());
        d.findViewById(R.id.dialogOptimized_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        ServiceListenerPrefs.setServiceListener(ctx, 1);
        settle(a);
        // Listener value 1 maps to state 3, and the header then shows the connected server and the
        // Pause button.
        assertEquals(3, a.connectionState);
        assertTrue(screen().containsAll(List.of("Fast", a.getString(R.string.text_main_pause))));
    }

    /**
     * A non-null prepare result makes Connect ask for VPN consent first. Cancel leaves the app
     * disconnected, and Continue opens the system consent screen. RESULT_CANCELED changes nothing.
     * After RESULT_OK, the start action is sent once the activity resumes.
     */
    @Test
    public void vpnConsentThenStartOnResume() throws Exception {
        servers(true);
        ShadowVpnService.setPrepareResult(new Intent());
        start();
        tap(R.string.text_main_connect);
        assertNull(nextAction());
        assertTrue(dialogTexts().contains(a.getString(R.string.dialog_vpn_title)));
        tapDialog(R.string.text_cancel);
        assertEquals(4, a.connectionState);
        tap(R.string.text_main_connect);
        tapDialog(R.string.text_main_continue);
        // Continue closes the app's dialog before the system consent screen is launched.
        assertNull(dialog());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle(a);
        assertEquals(4, a.connectionState);
        tap(R.string.text_main_connect);
        tapDialog(R.string.text_main_continue);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowVpnService.setPrepareResult(null);
        // Clearing the prepare result before resuming means the check made on resume finds consent
        // granted.
        controller.pause().resume();
        settle(a);
        assertEquals("DNSService_action_start", nextAction());
    }

    /**
     * A free user's Connect first waits for an ad. While waiting, the state is 1 and the waiting
     * text is shown. The start action comes only once the wait ends, and then the result dialog
     * offers pro.
     */
    @Test
    public void freeUserWaitsForAdsThenConnects() throws Exception {
        servers(false);
        start();
        screen();
        find(a.recyclerView, a.getString(R.string.text_main_connect)).performClick();
        long t0 = System.nanoTime();
        // Polls up to 50 times, 10 ms apart, because the wait for the ad runs off the main thread.
        for (int i = 0; i < 50 && a.connectionState != 1; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(1, a.connectionState);
        idle();
        assertTrue(screen().contains(a.getString(R.string.text_main_waiting_ad)));
        settle(a);
        // At least 7000 ms pass between the click and the end of settle.
        assertTrue((System.nanoTime() - t0) / 1_000_000 >= 7000);
        assertEquals("DNSService_action_start", nextAction());
        Dialog d = dialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialogOptimized_pro).getVisibility());
        tapDialog(R.string.text_optimize_pro_button);
        assertTrue(dialog().findViewById(R.id.dialogPro_title).isShown());
    }

    @Test
    public void pauseContinueDisconnect() throws Exception {
        servers(true);
        start();
        // Fakes a running service on Fast (stored as 14, entry 15) with listener value 1, so the
        // header starts in the connected state.
        DnsSelectionPrefs.setSelectedServiceDns(ctx, 14);
        DNSService.isRunning = true;
        ServiceListenerPrefs.setServiceListener(ctx, 1);
        settle(a);
        tap(R.string.text_main_pause);
        assertEquals("DNSService_action_pause", nextAction());
        assertTrue(screen().contains(a.getString(R.string.text_main_continue)));
        tap(R.string.text_main_continue);
        assertEquals("DNSService_action_start", nextAction());
        ServiceListenerPrefs.setServiceListener(ctx, 1);
        settle(a);
        tap(R.string.text_main_disconnect);
        assertEquals("DNSService_action_stop", nextAction());
        assertEquals(4, a.connectionState);
        // Disconnecting returns to state 4 and opens the result dialog with its disconnected
        // title.
        assertTrue(dialogTexts().contains(a.getString(R.string.text_optimize_title_disconnected)));
    }

    @Test
    public void shareFromTheTopBar() throws Exception {
        start();
        a.findViewById(R.id.main_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void updateBannerFollowsTheUpdateCheck() throws Exception {
        start();
        assertEquals(View.GONE, a.findViewById(R.id.main_update).getVisibility());
        // Availability 2 together with a pending intent makes the banner appear on the next
        // resume.
        ConsentData.shared.availability = 2;
        ConsentData.shared.updateIntent = PendingIntent.getActivity(ctx, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        controller.pause().resume();
        settle(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_update).getVisibility());
        // A second start() replaces the activity; the banner shows again, while flowStarts stays
        // at 1.
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_update).getVisibility());
        assertEquals(1, ConsentData.shared.flowStarts);
    }

    /**
     * Consent is given but the user is free, so the pro banner shows. Tapping it opens the pro
     * dialog, and a PAID purchaser update hides the banner.
     */
    @Test
    public void proBannerOpensTheProDialogForFreeUsers() throws Exception {
        TestSupport.consent();
        start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_pro).getVisibility());
        a.findViewById(R.id.main_pro).performClick();
        settle(a);
        assertTrue(dialog().findViewById(R.id.dialogPro_title).isShown());
        Purchases.getSharedInstance().updatedListener.onReceived(TestSupport.PAID);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.main_pro).getVisibility());
    }

    // Rules and branches the main screen rests on.

    @Test
    public void bestServerIsTheFirstUsableWithTheLowestLatency() throws Exception {
        servers(true);
        start();
        // Entries 0 and 1 get the lowest latencies, 1 and 10 ms, but neither is picked.
        a.dnsEntries.get(0).latency = 1;
        a.dnsEntries.get(1).latency = 10;
        // Fast 40, Slow 25, Dead 25: Slow wins because it has the lowest latency and comes before
        // Dead, which ties with it.
        latencies(40, 25, 25);
        assertEquals("Slow", a.findBestDns().address.name);
        // Dead unreachable at -1 and Fast and Slow at 1000 ms: no entry counts as usable, so the
        // result is null.
        latencies(-1, 1000, 1000);
        assertNull(a.findBestDns());
    }

    private void latencies(int... ms) {
        // Writes ms[0], ms[1], ms[2] into Fast, Slow and Dead at entries 15, 16 and 17.
        for (int i = 0; i < ms.length; i++) a.dnsEntries.get(15 + i).latency = ms[i];
    }

    /**
     * Connecting to the unreachable Dead shows the not-found alert, stores -1 for the service and
     * stays disconnected. When offline, Connect shows the connection alert instead. No service
     * action is sent in either case.
     */
    @Test
    public void connectToAnUnusableServerWarnsOnlineAndOffline() throws Exception {
        servers(true);
        start();
        tap("Dead");
        tap(R.string.text_main_connect);
        assertTrue(dialogTexts().contains(a.getString(R.string.text_alert_dnsNotFoundTitle)));
        assertEquals(-1, DnsSelectionPrefs.getSelectedServiceDns(ctx));
        assertEquals(4, a.connectionState);
        dialog().dismiss();
        TestSupport.offline();
        tap(R.string.text_main_connect);
        assertTrue(dialogTexts().contains(a.getString(R.string.text_alert_connectionTitle)));
        assertEquals(4, a.connectionState);
        assertNull(nextAction());
    }

    @Test
    public void headerFollowsTheServiceListener() throws Exception {
        servers(true);
        start();
        DnsSelectionPrefs.setSelectedServiceDns(ctx, 14);
        // Each triple is listener value, expected connectionState and expected header button: 1
        // gives 3 and Pause, 2 gives 2 and Continue, 3 gives 4 and Connect.
        int[][] map = {{1, 3, R.string.text_main_pause}, {2, 2, R.string.text_main_continue}, {3, 4, R.string.text_main_connect}};
        for (int[] m : map) {
            ServiceListenerPrefs.setServiceListener(ctx, m[0]);
            settle(a);
            assertEquals(m[1], a.connectionState);
            assertTrue(screen().contains(a.getString(m[2])));
        }
    }
}
