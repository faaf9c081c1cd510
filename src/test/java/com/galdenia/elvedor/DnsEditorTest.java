/*
 * Robolectric tests that drive MainActivity's server list and its editor dialog by clicks and
 * typed text, then check the database, the dnsEntries list, the shown rows and any service action
 * sent. Helpers find a row by its title, open a server's editor through its edit icon and delete
 * through the confirming alert. Entries count Automatic at 0 and the built-in servers at 1 to 14,
 * so the first custom server is entry 15 and service position 14.
 */
package com.galdenia.elvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.elvedor.data.DnsDatabaseHelper;
import app.model.DnsAddress;
import app.model.DnsEditRequest;
import app.service.DnsSelectionPrefs;
import app.service.ServiceListenerPrefs;
import app.service.SettingsPrefs;

import com.galdenia.elvedor.Core.Service.DNSService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DnsEditorTest {

    @Before
    public void setUp() {
        // Each test starts from TestSupport.reset with presets switched off and consent given, so
        // a preset's editor opens with its enable switch off.
        TestSupport.reset();
        TestSupport.disablePresets();
        TestSupport.consent();
    }

    static DnsDatabaseHelper db() {
        return DnsDatabaseHelper.getInstance(TestSupport.context());
    }

    static MainActivity start() throws Exception {
        return TestSupport.settle(TestSupport.start());
    }

    /** The server or add row titled text, or null. */
    static View row(MainActivity a, String text) {
        // Server rows are matched on their title view, the add row on its button text.
        View row = TestSupport.row(a.recyclerView, R.id.recyclerView_dns_title, text);
        return row != null ? row : TestSupport.row(a.recyclerView, R.id.recyclerview_list_button_text, text);
    }

    /** A paused tunnel: the refresh after a save applies no server; it stops only when its server goes. */
    static void paused(MainActivity a) {
        DNSService.isRunning = true;
        ServiceListenerPrefs.setServiceListener(a, 2);
    }

    static Dialog openEditor(MainActivity a, String name) {
        View edit = row(a, name).findViewById(R.id.recyclerView_dns_edit);
        // The edit icon must be visible; the Automatic row hides it.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        return TestSupport.dialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void addRowOpensEditorAndSavedServerIsListedAndMeasured() throws Exception {
        TestSupport.online();
        try (TestSupport.DnsResponder ignored = new TestSupport.DnsResponder("127.0.0.204", 5)) {
            MainActivity a = start();
            row(a, a.getString(R.string.text_main_add)).performClick();
            Dialog d = TestSupport.dialog();
            assertTrue(d.isShowing());
            assertEquals(a.getString(R.string.text_editor_add), text(d, R.id.dialogEditor_title));
            assertEquals(View.GONE, d.findViewById(R.id.dialogEditor_delete).getVisibility());
            type(d, R.id.dialogEditor_name, "Home");
            type(d, R.id.dialogEditor_ipv4_1, "127.0.0.204");
            click(d, R.id.dialogEditor_save);
            TestSupport.settle(a);
            assertFalse(d.isShowing());
            List<DnsAddress> custom = db().getCustomDnsList();
            assertEquals(1, custom.size());
            assertEquals("127.0.0.204", custom.get(0).ipv4Primary);
            // One custom server follows Automatic and the fourteen built-in servers, so it is
            // entry 15.
            DnsEditRequest added = a.dnsEntries.get(15);
            assertEquals("Home", added.address.name);
            assertEquals(custom.get(0).id, added.address.id);
            assertTrue("latency " + added.latency, added.latency >= 0 && added.latency < 1000);
            assertNotNull(row(a, "Home"));
        }
    }

    @Test
    public void editorRules() throws Exception {
        SettingsPrefs.putBoolean(TestSupport.context(), "ElveDor_SP_SettingsDNSv6", false);
        MainActivity a = start();
        View addRow = row(a, a.getString(R.string.text_main_add));
        addRow.performClick();
        Dialog d = TestSupport.dialog();
        CompoundButton v6 = d.findViewById(R.id.dialogEditor_dnsv6Switch);
        assertFalse(v6.isChecked() || v6.isEnabled());
        // With IPv6 off in settings, clicking the IPv4 switch opens no alert: the newest dialog is
        // still the editor.
        click(d, R.id.dialogEditor_dnsv4Switch);
        assertTrue(TestSupport.dialog() == d);
        click(d, R.id.dialogEditor_cancel);
        SettingsPrefs.putBoolean(TestSupport.context(), "ElveDor_SP_SettingsDNSv6", true);

        addRow.performClick();
        d = TestSupport.dialog();
        EditText v4 = d.findViewById(R.id.dialogEditor_ipv4_1);
        // The address field rejects each of these texts whole and stays empty; a partial address
        // such as 192.168. is kept.
        for (String bad : new String[]{"256", "1.2.3.4.5", "1a"}) {
            v4.setText(bad);
            assertEquals(bad, "", v4.getText().toString());
        }
        v4.setText("192.168.");
        assertEquals("192.168.", v4.getText().toString());

        // The name was never typed, so saving shows an OK-only alert, keeps the editor open and
        // stores nothing.
        click(d, R.id.dialogEditor_save);
        Dialog alert = TestSupport.dialog();
        assertEquals(a.getString(R.string.text_alert_dnsNameEmptyText), text(alert, R.id.dialogAlert_text));
        assertEquals(View.GONE, alert.findViewById(R.id.dialogAlert_cancel).getVisibility());
        assertTrue(d.isShowing());
        assertTrue(db().getCustomDnsList().isEmpty());
        click(alert, R.id.dialogAlert_ok);
        assertFalse(alert.isShowing());

        CompoundButton v4Switch = d.findViewById(R.id.dialogEditor_dnsv4Switch);
        // Turning IPv4 off asks first, yet hides the IPv4 fields as soon as the alert shows;
        // Cancel puts the switch and the fields back, OK leaves the switch off.
        v4Switch.performClick();
        alert = TestSupport.dialog();
        assertEquals(a.getString(R.string.text_alert_settingsDNSv4DisableTitle), text(alert, R.id.dialogAlert_title));
        assertEquals(View.GONE, d.findViewById(R.id.dialogEditor_enabledv4Area).getVisibility());
        click(alert, R.id.dialogAlert_cancel);
        assertTrue(v4Switch.isChecked());
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialogEditor_enabledv4Area).getVisibility());
        assertFalse(alert.isShowing());
        v4Switch.performClick();
        click(TestSupport.dialog(), R.id.dialogAlert_ok);
        assertFalse(v4Switch.isChecked());
    }

    @Test
    public void editIconOpensCustomServerAndSaveUpdatesItsRow() throws Exception {
        TestSupport.addServer("Lab", "127.0.0.3");
        MainActivity a = start();
        // The editor opens filled from the stored server and, for a custom server, offers Delete.
        Dialog d = openEditor(a, "Lab");
        assertEquals("Lab", text(d, R.id.dialogEditor_name));
        assertEquals("127.0.0.3", text(d, R.id.dialogEditor_ipv4_1));
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialogEditor_delete).getVisibility());
        type(d, R.id.dialogEditor_name, "Lab 2");
        type(d, R.id.dialogEditor_ipv4_2, "127.0.0.4");
        click(d, R.id.dialogEditor_save);
        TestSupport.settle(a);
        // Saving rewrites the same record: still one custom server and 16 entries, with the new
        // name and secondary address.
        List<DnsAddress> custom = db().getCustomDnsList();
        assertEquals(1, custom.size());
        assertEquals("Lab 2", custom.get(0).name);
        assertEquals("127.0.0.4", custom.get(0).ipv4Secondary);
        assertEquals(16, a.dnsEntries.size());
        assertNotNull(row(a, "Lab 2"));
    }

    /** Deletes the server through its editor and the alert that asks first; the service action it sent, or null. */
    static String delete(MainActivity a, String name) throws Exception {
        Dialog d = openEditor(a, name);
        click(d, R.id.dialogEditor_delete);
        Dialog alert = TestSupport.dialog();
        assertEquals(a.getString(R.string.text_alert_deleteTitle), text(alert, R.id.dialogAlert_title));
        assertTrue(d.isShowing());
        click(alert, R.id.dialogAlert_ok);
        // Idling runs the work the OK click posted, so any service start it made is recorded
        // before nextAction reads it.
        TestSupport.idle();
        String action = TestSupport.nextAction();
        TestSupport.settle(a);
        assertFalse(d.isShowing() || alert.isShowing());
        assertEquals(a.getString(R.string.text_alert_deleteSuccess), ShadowToast.getTextOfLatestToast());
        assertNull(row(a, name));
        return action;
    }

    @Test
    public void deletingAServerKeepsTheConnectedOneAndDeletingThatOneStopsTheTunnel() throws Exception {
        TestSupport.addServer("Lab", "127.0.0.3");
        TestSupport.addServer("Lab B", "127.0.0.4");
        TestSupport.addServer("Lab C", "127.0.0.5");
        // Lab, Lab B and Lab C take entries 15 to 17 and service positions 14 to 16; entry 16 and
        // position 15 both name Lab B, so Lab B is selected and connected.
        DnsSelectionPrefs.setSelectedDns(TestSupport.context(), 16);
        DnsSelectionPrefs.setSelectedServiceDns(TestSupport.context(), 15);
        MainActivity a = start();
        DNSService.isRunning = true;
        // isRunning with listener 1 shows as connected, connectionState 3.
        ServiceListenerPrefs.setServiceListener(a, 1);
        TestSupport.settle(a);
        assertEquals(3, a.connectionState);

        // Deleting Lab moves Lab B down to entry 15 and position 14; selection and connection
        // still name Lab B and no service action is sent.
        assertNull(delete(a, "Lab"));
        assertEquals(2, db().getCustomDnsList().size());
        assertEquals("Lab B", a.getSelectedItem().address.name);
        assertEquals("Lab B", a.findActiveItem().address.name);
        List<String> shown = TestSupport.texts(TestSupport.laid(a.recyclerView));
        // The connected server is shown above the available-servers heading.
        assertTrue(shown.toString(), shown.lastIndexOf("Lab B") < shown.indexOf(a.getString(R.string.text_recyclerView_available)));

        // Deleting the connected server stops the tunnel: a stop action, connectionState 4 and the
        // disconnected text.
        assertEquals("DNSService_action_stop", delete(a, "Lab B"));
        assertEquals(4, a.connectionState);
        assertTrue(TestSupport.texts(a.recyclerView).contains(a.getString(R.string.text_main_disconnected)));
    }

    @Test
    public void presetEditorChangesOnlyItsSwitchesByIdAndDisablingTheActiveOneStops() throws Exception {
        MainActivity a = start();
        View automatic = row(a, a.getString(R.string.text_recyclerView_automatic));
        assertEquals(View.GONE, automatic.findViewById(R.id.recyclerView_dns_edit).getVisibility());
        Dialog d = openEditor(a, "CloudFlare DNS");
        // A preset's name and addresses can't be edited and it has no Delete; only its switches
        // change.
        assertFalse(d.findViewById(R.id.dialogEditor_name).isEnabled() || d.findViewById(R.id.dialogEditor_ipv4_1).isEnabled());
        assertEquals(View.GONE, d.findViewById(R.id.dialogEditor_delete).getVisibility());
        CompoundButton enabled = d.findViewById(R.id.dialogEditor_enableSwitch);
        assertFalse(enabled.isChecked());
        enabled.performClick();
        click(d, R.id.dialogEditor_dnsv6Switch);
        click(d, R.id.dialogEditor_save);
        TestSupport.settle(a);
        // The preset is updated by its id: CloudFlare, at default index 1 and entry 2, is now
        // enabled with IPv4 only, its address is unchanged, and no custom copy is added.
        DnsAddress cloudFlare = db().getDefaultDnsList().get(1);
        assertTrue(cloudFlare.enabled && cloudFlare.ipv4Enabled && !cloudFlare.ipv6Enabled);
        assertEquals("1.1.1.1", cloudFlare.ipv4Primary);
        assertTrue(db().getCustomDnsList().isEmpty());
        assertTrue(a.dnsEntries.get(2).address.enabled);

        // Picking the row selects entry 2; service position 1 is CloudFlare in the list without
        // Automatic, so the paused tunnel uses it.
        row(a, "CloudFlare DNS").performClick();
        assertEquals(2, DnsSelectionPrefs.getSelectedDns(a));
        DnsSelectionPrefs.setSelectedServiceDns(a, 1);
        paused(a);
        TestSupport.settle(a);
        // Disabling the server the paused tunnel uses sends a stop and resets the selection to
        // Automatic (0); a click on the disabled row then selects nothing.
        d = openEditor(a, "CloudFlare DNS");
        ((CompoundButton) d.findViewById(R.id.dialogEditor_enableSwitch)).performClick();
        click(d, R.id.dialogEditor_save);
        TestSupport.idle();
        String stop = TestSupport.nextAction();
        TestSupport.settle(a);
        assertEquals("DNSService_action_stop", stop);
        assertFalse(db().getDefaultDnsList().get(1).enabled);
        assertEquals(0, DnsSelectionPrefs.getSelectedDns(a));
        row(a, "CloudFlare DNS").performClick();
        assertEquals(0, DnsSelectionPrefs.getSelectedDns(a));
    }
}
