package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.elvedor.data.DnsDatabaseHelper;
import app.model.DnsAddress;
import app.model.DnsEditRequest;
import app.service.DnsSelectionPrefs;
import app.service.NetworkUtils;

/**
 * Compares servers and list entries. Positions here (indexOf, findDns, findActiveAddress and the
 * stored service selection) count in getDnsListWithoutAutomatic(); -1 means none.
 */
public final class DnsComparator {

    /**
     * Same server: built-in and custom ids overlap, so automatic and builtIn must match too.
     */
    public static boolean isSameAddress(DnsAddress a, DnsAddress b) {
        return a != null && b != null && a.automatic == b.automatic && a.builtIn == b.builtIn && a.id == b.id;
    }

    public static boolean isSameAddress(DnsEditRequest a, DnsEditRequest b) {
        return a != null && b != null && isSameAddress(a.address, b.address);
    }

    /**
     * True when both rows would show the same; false makes the list rebind the row.
     */
    public static boolean isIdenticalDeep(DnsEditRequest a, DnsEditRequest b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.selected != b.selected || a.latency != b.latency) {
            return false;
        }
        DnsAddress x = a.address;
        DnsAddress y = b.address;
        if (x == null || y == null) {
            return x == y;
        }
        return x.id == y.id && x.enabled == y.enabled && x.automatic == y.automatic && x.builtIn == y.builtIn
                && x.excluded == y.excluded && TextUtils.equals(x.name, y.name)
                && x.ipv4Enabled == y.ipv4Enabled && TextUtils.equals(x.ipv4Primary, y.ipv4Primary)
                && TextUtils.equals(x.ipv4Secondary, y.ipv4Secondary)
                && x.ipv6Enabled == y.ipv6Enabled && TextUtils.equals(x.ipv6Primary, y.ipv6Primary)
                && TextUtils.equals(x.ipv6Secondary, y.ipv6Secondary);
    }

    /**
     * The server the service runs with: the stored service position in the given list, or null.
     */
    public static DnsAddress findActiveAddress(Context context, List<DnsAddress> list) {
        int index = DnsSelectionPrefs.getSelectedServiceDns(context);
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static int indexOf(DnsDatabaseHelper db, DnsAddress dns) {
        if (dns == null || dns.automatic) {
            return -1;
        }
        ArrayList<DnsAddress> list = db.getDnsListWithoutAutomatic();
        for (int i = 0; i < list.size(); i++) {
            if (isSameAddress(list.get(i), dns)) {
                return i;
            }
        }
        return -1;
    }

    public static DnsAddress findDns(Context context, int index) {
        ArrayList<DnsAddress> list = DnsDatabaseHelper.getInstance(context).getDnsListWithoutAutomatic();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * A concrete server the service can use: not Automatic, enabled, not deleted and still listed.
     */
    public static boolean isAvailable(DnsDatabaseHelper db, DnsAddress dns) {
        return dns != null && !dns.automatic && dns.enabled && !dns.excluded && indexOf(db, dns) >= 0;
    }

    /**
     * An available server measured reachable (0 <= latency < NetworkUtils.UNREACHABLE).
     */
    public static boolean isUsable(DnsDatabaseHelper db, DnsEditRequest request) {
        return request != null && isAvailable(db, request.address) && request.latency >= 0 && request.latency < NetworkUtils.UNREACHABLE;
    }

    /**
     * The user's fixed (not Automatic) server was just measured usable.
     */
    public static boolean isBetter(DnsEditRequest selected, DnsEditRequest measured) {
        return selected != null && selected.address != null && !selected.address.automatic
                && isSameAddress(selected, measured) && measured.latency >= 0 && measured.latency < NetworkUtils.UNREACHABLE;
    }
}
