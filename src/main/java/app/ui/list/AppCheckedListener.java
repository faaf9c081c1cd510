package app.ui.list;

import android.widget.CompoundButton;

import app.model.DnsEntry;

/**
 * Helper that changes excluded state for a DnsEntry
 */
final public class AppCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final DnsEntry item;

    public AppCheckedListener(final DnsEntry dnsEntryParam) {
        this.item = dnsEntryParam;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton switchView, final boolean state) {
        // Changes only the in-memory entry the adapter shows; nothing is saved here.
        item.excluded = state;
    }
}
