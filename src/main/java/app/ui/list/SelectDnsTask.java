package app.ui.list;

import com.galdenia.elvedor.MainActivity;
import app.util.DnsComparator;
import app.model.DnsEditRequest;
import app.service.DnsSelectionPrefs;

/**
 * Select action for a DNS row, holding the item that was bound when the listener was set.
 */
final public class SelectDnsTask extends DialogAction {
    public final DnsListAdapter adapter;
    public final DnsEditRequest item;

    public SelectDnsTask(final DnsListAdapter adapter, final DnsEditRequest item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void execute() {
        final MainActivity activity = adapter.activity;

//        Only enabled entries that are not selected yet can be chosen
        if(item == null || item.address == null || !item.address.enabled || item.selected) {
            return;
        }

//        Try and find the current DNS in the list
        int selection = -1;

        if(activity.dnsEntries != null) {

            // Match by address, not by reference, because the displayed items are copies made in
            // refresh. selection is an index into activity.dnsEntries and stays -1 when nothing
            // matches or the list is null.
            for(int count = 0; count < activity.dnsEntries.size(); count++) {

                if(DnsComparator.isSameAddress(item, activity.dnsEntries.get(count))) {
                    selection = count;
                    break;
                }
            }
        }

//        Save that selection to file storage
        DnsSelectionPrefs.setSelectedDns(activity.getApplicationContext(), selection);

//        Apply the entry unless the VPN is stopped
        if(activity.connectionState != 4) {
            activity.applyDnsEntry(true, true, item);
        }

        // Runs even when the entry is not applied.
        activity.refreshList(true);
    }
}
