package app.dialogs;

import app.model.AppEntry;

import java.util.Comparator;
import java.util.Objects;

public final class AppComparator implements Comparator {
    public final DnsSearchDialogHolder host;

    public AppComparator(DnsSearchDialogHolder dnsSearchDialogHolder) {
        this.host = dnsSearchDialogHolder;
    }

    /**
     * Locked entries sort first, then excluded ones, then by label. For example, locked true against
     * false gives Boolean.compare(false, true) = -1, so entry1 comes first. A null entry or
     * appInfo compares equal to everything.
     */
    @Override
    public final int compare(Object entry1, Object entry2) {
        Objects.requireNonNull(this.host);
        if (entry1 == null || ((AppEntry) entry1).appInfo == null || entry2 == null || ((AppEntry) entry2).appInfo == null) {
            return 0;
        }
        int compare = Boolean.compare(((AppEntry) entry2).locked, ((AppEntry) entry1).locked);
        int compare2 = Boolean.compare(((AppEntry) entry2).excluded, ((AppEntry) entry1).excluded);
        int compareTo = ((AppEntry) entry1).appInfo.loadLabel(this.host.activity.getPackageManager()).toString().compareTo(((AppEntry) entry2).appInfo.loadLabel(this.host.activity.getPackageManager()).toString());
        if (compare != 0) {
            return compare;
        }
        if (compare2 != 0) {
            return compare2;
        }
        return compareTo;
    }
}
