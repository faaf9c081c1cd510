/*
 * Brings the selected flags of MainActivity.dnsEntries in line with the stored selection, then
 * refreshes both lists. If the stored index does not point at an enabled entry, the selection is
 * reset to entry 0 in the preferences and in the list.
 */
package app.ui;

import com.galdenia.elvedor.MainActivity;

import app.service.DnsSelectionPrefs;

public final class RefreshListTask implements Runnable {
    public final MainActivity activity;
    public final boolean forceUpdate;

    public RefreshListTask(MainActivity activity, boolean forceUpdate) {
        this.activity = activity;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void run() {
        var entries = activity.dnsEntries;

        // Get the selected DNS entry
        int selectedIndex = DnsSelectionPrefs.getSelectedDns(activity.getApplicationContext());

        // Make sure DNS is marked as selected
        if (entries != null) {
            boolean foundEntry = false;

            for (int i = 0; i < entries.size(); i++) {
                var entry = entries.get(i);
                // Ignore nulls
                if (entry == null)
                    continue;

                // A match needs both the stored index and an enabled address. For example, a
                // stored index of 2 with entry 2 disabled clears every flag, so foundEntry stays
                // false and entry 0 becomes selected, even when entry 0 itself is disabled.
                if (i == selectedIndex && entries.get(i).address.enabled) {
                    // Found the selected entry
                    entries.get(i).selected = true;
                    foundEntry = true;
                } else {
                    entries.get(i).selected = false;
                }
            }

            // If no entries are selected, select the first entry
            if (!foundEntry) {
                DnsSelectionPrefs.setSelectedDns(activity.getApplicationContext(), 0);
                DnsSelectionPrefs
                        .setSelectedServiceDns(activity.getApplicationContext(), -1);
                if (entries.get(0) != null) {
                    entries.get(0).selected = true;
                }
            }
        }

        // Update the selected entries list
        if (activity.currentAdapter != null) {
            activity.currentAdapter.refresh(false, null, activity.getCurrentItems());
        }

        // Update the unselected entries list
        if (activity.availableAdapter != null) {
            // Only the available list gets forceUpdate and the recycler view. The current list is
            // refreshed with false and no view.
            activity.availableAdapter.refresh(forceUpdate, activity.recyclerView, activity.getAvailableItems());
        }
    }
}
