package app.dialogs;

import app.model.AppEntry;

import java.util.Comparator;
import java.util.Objects;

public final class AppComparator implements Comparator<AppEntry> {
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
    public final int compare(AppEntry entry1, AppEntry entry2) {
        Objects.requireNonNull(this.host);
        if (entry1 == null || entry1.appInfo == null || entry2 == null || entry2.appInfo == null) {
            return 0;
        }
        int byLocked = Boolean.compare(entry2.locked, entry1.locked);
        int byExcluded = Boolean.compare(entry2.excluded, entry1.excluded);
        int byLabel = entry1.appInfo.loadLabel(this.host.activity.getPackageManager()).toString().compareTo(entry2.appInfo.loadLabel(this.host.activity.getPackageManager()).toString());
        if (byLocked != 0) {
            return byLocked;
        }
        if (byExcluded != 0) {
            return byExcluded;
        }
        return byLabel;
    }
}
