/*
 * Stores DNS settings in a SQLite database with three tables: custom servers, per-server switch
 * states for the built-in servers, and excluded package names. One shared helper instance comes
 * from getInstance. getDefaultDnsList builds fourteen built-in servers in code and overlays the
 * stored switch states matched by id. The list methods concatenate an optional synthetic
 * "automatic" entry, the built-in servers and the custom rows in that order. Read errors are
 * logged and produce partial or empty lists rather than exceptions.
 */
package app.elvedor.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galdenia.elvedor.R;

import app.model.DnsAddress;

import java.util.ArrayList;
import java.util.List;

public final class DnsDatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = DnsDatabaseHelper.class.getSimpleName();

    /**
     * Holds the single helper created by getInstance. Code that constructs a DnsDatabaseHelper
     * directly gets a separate instance over the same database file.
     */
    public static DnsDatabaseHelper instance = null;

    public DnsDatabaseHelper(Context context) {
        // Database "ElveDor_DB" at version 1. Raising this number runs onUpgrade, which drops and
        // recreates all three tables and loses custom servers, stored switch states and
        // exclusions.
        super(context, "ElveDor_DB", null, 1);
    }

    public static DnsDatabaseHelper getInstance(Context context) {
        synchronized (DnsDatabaseHelper.class) {
            if (instance == null) {
                // Uses the application context so that the long-lived singleton does not keep a
                // passed-in Activity alive. The class lock makes concurrent first calls create
                // only one helper.
                instance = new DnsDatabaseHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    public final boolean removeExcludedApp(String packageName) {
        long result = -1;
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            // Removes every row with this name, duplicates included. String.valueOf turns a null
            // argument into the text "null", so a null call deletes only rows holding that literal
            // string.
            result = database.delete(
                    "ElveDor_DB_Table_ExcludedApps",
                    "packageName = ?",
                    new String[]{String.valueOf(packageName)});

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // delete returns the number of rows removed, never -1.
        return result > 0;
    }

    /**
     * The context is used only for the localized label of the automatic entry. That entry uses id
     * 0, which differs from the built-in ids 1 to 14, and it is marked built-in so the editor
     * treats it as read-only.
     */
    public final ArrayList<DnsAddress> getDnsListWithAutomatic(Context context) {
        ArrayList<DnsAddress> dnsList = new ArrayList();
        DnsAddress automaticEntry = new DnsAddress(
                0L,
                context.getString(R.string.text_recyclerView_automatic),
                false,
                "",
                "",
                false,
                "",
                ""
        );
        automaticEntry.automatic = true;
        automaticEntry.builtIn = true;
        automaticEntry.excluded = false;
        dnsList.add(automaticEntry);
        // Order matters to callers: the automatic entry comes first, then built-ins in their fixed
        // order, then custom rows in query order.
        dnsList.addAll(getDefaultDnsList());
        dnsList.addAll(getCustomDnsList());
        return dnsList;
    }

    /**
     * The same list as getDnsListWithAutomatic minus the leading automatic entry.
     */
    public final ArrayList<DnsAddress> getDnsListWithoutAutomatic() {
        ArrayList<DnsAddress> dnsList = new ArrayList();
        dnsList.addAll(getDefaultDnsList());
        dnsList.addAll(getCustomDnsList());
        return dnsList;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        try {
            // Column order here is what getCustomDnsList reads by index 0 to 8. Adding or moving a
            // column shifts every read.
            database.execSQL("CREATE TABLE ElveDor_DB_Table_DNS(_id INTEGER PRIMARY KEY AUTOINCREMENT,enabled INTEGER,name TEXT,dnsV4Enabled INTEGER,dnsV4Address1 TEXT,dnsV4Address2 TEXT,dnsV6Enabled INTEGER,dnsV6Address1 TEXT,dnsV6Address2 TEXT)");
            // The id is UNIQUE, so each built-in server has at most one stored state row. Its four
            // columns are read by index in getDefaultDnsList.
            database.execSQL("CREATE TABLE ElveDor_DB_Table_DefaultDNS(id INTEGER UNIQUE,enabled INTEGER,v4Enabled INTEGER,v6Enabled INTEGER)");
            database.execSQL("CREATE TABLE ElveDor_DB_Table_ExcludedApps(packageName TEXT)");
        } catch (Exception e) {
            Log.e(TAG, "onCreate");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The drop-and-recreate runs for any version change, with no migration of existing rows.
        if (oldVersion != newVersion) {
            try {
                database.execSQL("DROP TABLE IF EXISTS ElveDor_DB_Table_DNS");
                database.execSQL("DROP TABLE IF EXISTS ElveDor_DB_Table_DefaultDNS");
                database.execSQL("DROP TABLE IF EXISTS ElveDor_DB_Table_ExcludedApps");
                onCreate(database);
            } catch (Exception e) {
                Log.e(TAG, "onUpgrade");
            }
        }
    }

    /**
     * The context is only used to append the app's own package name, which is added even when the
     * query fails. If that name is also stored, it appears twice.
     */
    public final List<String> getExcludedAppsList(Context context) {
        ArrayList<String> excludedApps = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM ElveDor_DB_Table_ExcludedApps", null);

            if (cursor.moveToFirst()) {
                do
                {
                    // Rows are accepted only while the table has exactly one column. Null names
                    // are skipped.
                    if (cursor.getColumnCount() == 1) {
                        String packageName = cursor.getString(0);
                        if (packageName != null) {
                            excludedApps.add(packageName);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e(TAG, "getExcludedList");
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        // The app itself is always excluded
        excludedApps.add(context.getPackageName());
        return excludedApps;
    }

    /**
     * The returned entries are marked neither built-in nor automatic, so the editor opens them
     * with editable fields.
     */
    public final ArrayList<DnsAddress> getCustomDnsList() {
        ArrayList<DnsAddress> customServers = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM ElveDor_DB_Table_DNS", null);
            if (cursor.moveToFirst()) {
                do {
                    // The column count check guards the index-based reads below. A table with any
                    // other number of columns yields an empty list.
                    if (cursor.getColumnCount() == 9) {
                        DnsAddress dnsAddress = new DnsAddress();

                        dnsAddress.automatic = false;
                        dnsAddress.builtIn = false;
                        dnsAddress.excluded = false;

                        dnsAddress.id = cursor.getInt(0);
                        // Only the stored value 1 counts as true; 0, any other number or NULL
                        // reads as false.
                        dnsAddress.enabled = cursor.getInt(1) == 1;
                        dnsAddress.name = cursor.getString(2);
                        dnsAddress.ipv4Enabled = cursor.getInt(3) == 1;
                        dnsAddress.ipv4Primary = cursor.getString(4);
                        dnsAddress.ipv4Secondary = cursor.getString(5);
                        dnsAddress.ipv6Enabled = cursor.getInt(6) == 1;
                        dnsAddress.ipv6Primary = cursor.getString(7);
                        dnsAddress.ipv6Secondary = cursor.getString(8);

                        customServers.add(dnsAddress);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getDNSList");
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return customServers;
    }

    /**
     * Builds the fourteen built-in servers in a fixed order. Each id is the list size before
     * adding plus one, so Google DNS gets 1, CloudFlare DNS 2 and TWNIC Quad101 DNS 14. Rows in
     * ElveDor_DB_Table_DefaultDNS are matched by that id, so inserting, removing or
     * reordering an entry makes stored switch states land on a different server.
     */
    public final ArrayList<DnsAddress> getDefaultDnsList() {
        ArrayList<DnsAddress> defaultServers = new ArrayList();
        DnsAddress googleDns = new DnsAddress(
                (defaultServers.size() + 1),
                "Google DNS",
                true,
                "8.8.8.8",
                "8.8.4.4",
                true,
                "2001:4860:4860::8888",
                "2001:4860:4860::8844"
        );
        googleDns.builtIn = true;
        defaultServers.add(googleDns);
        DnsAddress cloudFlareDns = new DnsAddress(
                (defaultServers.size() + 1),
                "CloudFlare DNS",
                true,
                "1.1.1.1",
                "1.0.0.1",
                true,
                "2606:4700:4700::1111",
                "2606:4700:4700::1001"
        );
        cloudFlareDns.builtIn = true;
        defaultServers.add(cloudFlareDns);
        DnsAddress openDns = new DnsAddress(
                (defaultServers.size() + 1),
                "Open DNS",
                true,
                "208.67.222.222",
                "208.67.220.220",
                true,
                "2620:119:35::35",
                "2620:119:53::53"
        );
        openDns.builtIn = true;
        defaultServers.add(openDns);
        DnsAddress quad9Dns = new DnsAddress(
                (defaultServers.size() + 1),
                "Quad9 DNS",
                true,
                "9.9.9.9",
                "149.112.112.112",
                true,
                "2620:fe::fe",
                "2620:fe::9"
        );
        quad9Dns.builtIn = true;
        defaultServers.add(quad9Dns);
        DnsAddress adGuardDns = new DnsAddress(
                (defaultServers.size() + 1),
                "AdGuard DNS",
                true,
                "94.140.14.14",
                "94.140.15.15",
                true,
                "2a10:50c0::ad1:ff",
                "2a10:50c0::ad2:ff"
        );
        adGuardDns.builtIn = true;
        defaultServers.add(adGuardDns);
        DnsAddress level3Dns = new DnsAddress(
                (defaultServers.size() + 1),
                "Level3 DNS",
                true,
                "209.244.0.3",
                "209.244.0.4",
                false,
                "",
                ""
        );
        level3Dns.builtIn = true;
        defaultServers.add(level3Dns);
        DnsAddress comodoDns = new DnsAddress(
                (defaultServers.size() + 1),
                "Comodo Secure DNS",
                true,
                "8.26.56.26",
                "8.20.247.20",
                false,
                "",
                ""
        );
        comodoDns.builtIn = true;
        defaultServers.add(comodoDns);
        DnsAddress oracleDynDns = new DnsAddress(
                (defaultServers.size() + 1),
                "Oracle Dyn DNS",
                true,
                "216.146.35.35",
                "216.146.36.36",
                false,
                "",
                ""
        );
        oracleDynDns.builtIn = true;
        defaultServers.add(oracleDynDns);
        DnsAddress cleanBrowsingDns = new DnsAddress(
                (defaultServers.size() + 1),
                "CleanBrowsing DNS",
                true,
                "185.228.168.9",
                "185.228.169.9",
                true,
                "2a0d:2a00:1::2",
                "2a0d:2a00:2::2"
        );
        cleanBrowsingDns.builtIn = true;
        defaultServers.add(cleanBrowsingDns);
        DnsAddress ultraDns = new DnsAddress(
                (defaultServers.size() + 1),
                "Ultra DNS",
                true,
                "64.6.64.6",
                "64.6.65.6",
                true,
                "2620:74:1b::1:1",
                "2620:74:1c::2:2"
        );
        ultraDns.builtIn = true;
        defaultServers.add(ultraDns);
        DnsAddress safeDns = new DnsAddress(
                (defaultServers.size() + 1),
                "Safe DNS",
                true,
                "195.46.39.39",
                "195.46.39.40",
                true,
                "2001:67c:2778::3939",
                "2001:67c:2778::3940"
        );
        safeDns.builtIn = true;
        defaultServers.add(safeDns);
        DnsAddress freenomDns = new DnsAddress(
                (defaultServers.size() + 1),
                "Freenom World DNS",
                true,
                "80.80.80.80",
                "80.80.81.81",
                false,
                "",
                ""
        );
        freenomDns.builtIn = true;
        defaultServers.add(freenomDns);
        DnsAddress yandexDns = new DnsAddress(
                (defaultServers.size() + 1),
                "Yandex DNS",
                true,
                "77.88.8.8",
                "77.88.8.1",
                true,
                "2a02:6b8::feed:0ff",
                "2a02:6b8:0:1::feed:0ff"
        );
        yandexDns.builtIn = true;
        defaultServers.add(yandexDns);
        DnsAddress quad101Dns = new DnsAddress(
                (defaultServers.size() + 1),
                "TWNIC Quad101 DNS",
                true,
                "101.101.101.101",
                "101.102.103.104",
                true,
                "2001:de4::101",
                "2001:de4::102"
        );
        quad101Dns.builtIn = true;
        defaultServers.add(quad101Dns);
        // Holds only the id and the three switch states per stored row. The other fields of these
        // objects are never used.
        ArrayList<DnsAddress> presetServers = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            // A read failure is only logged, so every built-in server then keeps the switch values
            // it was constructed with.
            cursor = database.rawQuery("SELECT * FROM ElveDor_DB_Table_DefaultDNS", null);
            if (cursor.moveToFirst()) {
                do {
                    // Rows are accepted only while the table has exactly the four columns created
                    // in onCreate.
                    if (cursor.getColumnCount() == 4) {
                        DnsAddress dnsAddress = new DnsAddress();
                        dnsAddress.id = cursor.getInt(0);
                        dnsAddress.enabled = cursor.getInt(1) == 1;
                        dnsAddress.ipv4Enabled = cursor.getInt(2) == 1;
                        dnsAddress.ipv6Enabled = cursor.getInt(3) == 1;
                        presetServers.add(dnsAddress);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
            Log.e(TAG, "getDefaultDNS");
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        // Apply the stored switch states to the built-in servers
        for (DnsAddress address : defaultServers) {
            if (address != null) {
                address.builtIn = true;
                for (DnsAddress presetServer : presetServers) {
                    // Rows whose id matches none of 1 to 14 are ignored. A built-in server with no
                    // stored row keeps its constructed defaults.
                    if (address.id == presetServer.id) {
                        address.enabled = presetServer.enabled;
                        address.ipv4Enabled = presetServer.ipv4Enabled;
                        address.ipv6Enabled = presetServer.ipv6Enabled;
                    }
                }
            }
        }
        return defaultServers;
    }
}
