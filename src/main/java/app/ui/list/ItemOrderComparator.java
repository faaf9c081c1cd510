package app.ui.list;

import app.model.DnsEditRequest;

import java.util.Comparator;

/**
 * Order is built-in entries first, then lower latency, then enabled before disabled.
 */
public final class ItemOrderComparator implements Comparator {
    public static final ItemOrderComparator INSTANCE = new ItemOrderComparator();

    @Override
    public final int compare(final Object o1, final Object o2) {
        final DnsEditRequest server1 = (DnsEditRequest) o1;
        final DnsEditRequest server2 = (DnsEditRequest) o2;

        // Any null side compares as equal to everything.
        if(server1 == null || server1.address == null || server2 == null || server2.address == null) {
            return 0;
        }

//        Latency values that are used instead if #enabled is false
        final double ping1 = server1.address.enabled ? server1.latency : 1000;
        final double ping2 = server2.address.enabled ? server2.latency : 1000;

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
