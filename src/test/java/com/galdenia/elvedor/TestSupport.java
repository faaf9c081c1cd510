package com.galdenia.elvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.elvedor.data.BillingManager;
import app.elvedor.data.DnsDatabaseHelper;
import app.service.SettingsPrefs;
import app.update.ConsentData;

import com.galdenia.elvedor.Core.Service.DNSService;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

/** Shared set-up for the tests: static resets, an online network, loopback DNS servers, host shadows. */
public final class TestSupport {
    public static final PurchaserInfo PAID = new PurchaserInfo(Map.of("pro", new EntitlementInfo(true)), Set.of(), Set.of());

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Statics outlive a test in one sandbox. */
    public static void reset() {
        DNSService.isRunning = false;
        if (DnsDatabaseHelper.instance != null) DnsDatabaseHelper.instance.close();
        DnsDatabaseHelper.instance = null;
        BillingManager.instance = null;
        Purchases.reset();
        ConsentData.shared = null;
        ShadowVpnService.reset();
        VpnBuilderShadow.reset();
    }

    public static ConnectivityManager cm() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The default network lacks INTERNET under Robolectric. */
    public static void online() {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm()).setNetworkCapabilities(cm().getActiveNetwork(), caps);
    }

    public static void offline() {
        shadowOf(cm()).setNetworkCapabilities(cm().getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    /** No test may reach the public servers the presets name: all 14 are switched off. */
    public static void disablePresets() {
        SQLiteDatabase db = DnsDatabaseHelper.getInstance(context()).getWritableDatabase();
        for (int id = 1; id <= 14; id++) {
            db.execSQL("INSERT OR REPLACE INTO ElveDor_DB_Table_DefaultDNS VALUES(?,0,1,1)", new Object[]{id});
        }
    }

    /** Adds a custom IPv4 server; it is listed after the 14 presets. */
    public static void addServer(String name, String ipv4) {
        ContentValues values = new ContentValues();
        values.put("enabled", 1);
        values.put("name", name);
        values.put("dnsV4Enabled", 1);
        values.put("dnsV4Address1", ipv4);
        values.put("dnsV4Address2", "");
        values.put("dnsV6Enabled", 0);
        values.put("dnsV6Address1", "");
        values.put("dnsV6Address2", "");
        DnsDatabaseHelper.getInstance(context()).getWritableDatabase().insert("ElveDor_DB_Table_DNS", null, values);
    }

    /** A tiny DNS server on ip:53 that answers every query after delayMs. */
    public static final class DnsResponder implements AutoCloseable {
        private final DatagramSocket socket;

        public DnsResponder(String ip, long delayMs) throws Exception {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), 53));
            Thread thread = new Thread(() -> {
                byte[] buf = new byte[512];
                try {
                    while (true) {
                        DatagramPacket query = new DatagramPacket(buf, buf.length);
                        socket.receive(query);
                        Thread.sleep(delayMs);
                        byte[] answer = java.util.Arrays.copyOf(query.getData(), query.getLength());
                        answer[2] |= (byte) 0x80;
                        socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                    }
                } catch (Exception closed) {
                    // the socket was closed
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void close() {
            socket.close();
        }
    }

    /** The host's part Robolectric lacks: VpnService.Builder records what it is given. */
    @Implements(VpnService.Builder.class)
    public static class VpnBuilderShadow {
        public static final List<String> addresses = new ArrayList<>();
        public static final List<String> dnsServers = new ArrayList<>();
        public static final List<String> disallowed = new ArrayList<>();
        public static boolean failEstablish = false;
        public static boolean throwOnEstablish = false;

        public static void reset() {
            addresses.clear();
            dnsServers.clear();
            disallowed.clear();
            failEstablish = false;
            throwOnEstablish = false;
        }

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefix) {
            addresses.add(address + "/" + prefix);
            return null;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            if (!address.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
                throw new IllegalArgumentException("Bad address " + address);
            }
            dnsServers.add(address);
            return null;
        }

        // Robolectric's fails here: it has no package service.
        @Implementation
        protected VpnService.Builder addDisallowedApplication(String name) {
            disallowed.add(name);
            return null;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            if (throwOnEstablish) throw new IllegalStateException("refused");
            if (failEstablish) return null;
            File file = File.createTempFile("tun", null);
            file.deleteOnExit();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    /** protect(DatagramSocket) is missing from Robolectric's VpnService. */
    @Implements(VpnService.class)
    public static class VpnShadow extends ShadowVpnService {
        @Implementation
        protected boolean protect(DatagramSocket socket) {
            return true;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays v out on a tall screen, so that a list binds all its rows. */
    public static <V extends View> V laid(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
        return v;
    }

    /** The texts of the shown TextViews in v, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The store answers that the user owns pro; MainActivity follows the store from its start. */
    public static void paid() {
        Purchases.getSharedInstance().setPurchaserInfo(PAID);
    }

    /** The privacy consent of the first start is given. */
    public static void consent() {
        SettingsPrefs.putBoolean(context(), "ElveDor_SP_SettingsPrivacy", true);
    }

    public static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /** Runs the UI thread until the refresh and ad workers are done and the list differ has applied its lists. */
    public static MainActivity settle(MainActivity a) throws InterruptedException {
        for (int i = 0, quiet = 0; i < 1500 && quiet < 10; i++) {
            idle();
            quiet = a.checkAndUpdateThread == null && a.adStartingThread == null ? quiet + 1 : 0;
            Thread.sleep(10);
        }
        return a;
    }

    /** The dialog on top, or null when none is showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The DNSService action of the next service the app started, or null when it started none. */
    public static String nextAction() {
        Intent i = shadowOf((Application) context()).getNextStartedService();
        return i == null ? null : String.valueOf(i.getStringExtra("DNSService_action"));
    }

    /** The row of the laid-out list whose view titleId shows title, or null. */
    public static View row(RecyclerView list, int titleId, String title) {
        laid(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(titleId);
            if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i);
        }
        return null;
    }

    /** Installs package pkg with a launcher activity. */
    public static void launcherApp(String pkg, String label, int flags) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.flags = flags;
        shadowOf(context().getPackageManager()).installPackage(p);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
