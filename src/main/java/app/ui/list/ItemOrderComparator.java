package app.ui.list;

import app.model.DnsEditRequest;
import app.service.NetworkUtils;

import java.util.Comparator;

/**
 * Order is built-in entries first, then lower latency, then enabled before disabled.
 */
public final class ItemOrderComparator implements Comparator<DnsEditRequest> {
    public static final ItemOrderComparator INSTANCE = new ItemOrderComparator();

    @Override
    public final int compare(final DnsEditRequest server1, final DnsEditRequest server2) {
        // Any null side compares as equal to everything.
        if(server1 == null || server1.address == null || server2 == null || server2.address == null) {
            return 0;
        }

//        Latency values that are used instead if #enabled is false
        final double ping1 = server1.address.enabled ? server1.latency : NetworkUtils.UNREACHABLE;
        final double ping2 = server2.address.enabled ? server2.latency : NetworkUtils.UNREACHABLE;

        // Arguments are swapped so that true sorts first.
        final int custom = Boolean.compare(server2.address.builtIn, server1.address.builtIn);
        final int ping = Double.compare(ping1, ping2);
        final int reachable = Boolean.compare(server2.address.enabled, server1.address.enabled);

//        Return the first non-zero result
        if(custom != 0) {
            return custom;
        } else if(ping != 0) {
            return ping;
        } else {
            return reachable;
        }
    }
}
