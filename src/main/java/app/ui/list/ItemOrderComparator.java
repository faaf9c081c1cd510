package app.ui.list;

import app.model.DnsEditRequest;

import java.util.Comparator;

/**
 * Order is built-in entries first, then lower ping, then reachable before unreachable.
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

//        Ping values that are used instead if #reachable is false
        final double ping1 = server1.address.reachable ? server1.ping : 1000;
        final double ping2 = server2.address.reachable ? server2.ping : 1000;

        // Arguments are swapped so that true sorts first.
        final int custom = Boolean.compare(server2.address.builtIn, server1.address.builtIn);
        final int ping = Double.compare(ping1, ping2);
        final int reachable = Boolean.compare(server2.address.reachable, server1.address.reachable);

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
