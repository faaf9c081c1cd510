/*
 * Runs one of two jobs chosen by kind. Kind 0 takes a PurchaserInfoListener and shows a long toast
 * saying whether a restore found a purchase. Any other kind takes a MainActivity and measures the
 * dnsEntries whose latency is still -1, one per pass. It switches to a measured entry when
 * DnsComparator rates it above the saved selection and the connection state is 0 or 3. While
 * checkAndUpdateThread is still set after the scan, it handles a lost network, copies the best
 * latency to the first entry and reapplies the best entry when the selection is automatic. It then
 * queues a UI update and clears checkAndUpdateThread.
 */
package app.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import java.util.Iterator;

import app.model.DnsAddress;
import app.model.DnsEditRequest;
import app.service.DnsSelectionPrefs;
import app.service.NetworkUtils;
import app.ui.MainActionTask;
import app.ui.VpnDialogTask;
import app.util.DnsComparator;

/** Toasts the restore result, or measures the pending DNS entries of the main screen. */
public final class RestorePurchaseTask implements java.lang.Runnable {
    public final Object target;
    /**
     * For kind 0, whether the pro entitlement was active; for other kinds, the value passed to
     * applyDnsEntry as connectionChange.
     */
    public final boolean found;
    public final int kind;

    public RestorePurchaseTask(Object target, boolean found, int kind) {
        this.kind = kind;
        this.target = target;
        this.found = found;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                app.dialogs.PurchaserInfoListener listener = (app.dialogs.PurchaserInfoListener) target;
                Context context = listener.owner.owner.activity;
                String msg;
                if (found) {
                    msg = context.getString(R.string.text_alert_restore_found);
                } else {
                    msg = context.getString(R.string.text_alert_restore_not_found);
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                MainActivity act = (MainActivity) target;
                boolean connectionChange = found;
                boolean done = false;
                // Each pass restarts at index 0 and measures at most one entry, so n measurable
                // entries take n+1 passes; on the last pass none qualifies, the final index is
                // reached and done is set.
                scan:
                while (true) {
                    DnsEditRequest selected = null;
                    if (done) {
                        break;
                    }
                    // These conditions are reread on every pass, so clearing checkAndUpdateThread or
                    // losing the network stops the scan after the current entry.
                    if (act.checkAndUpdateThread != null && act.dnsEntries.size() > 0
                            && NetworkUtils.isNetworkAvailable(act)) {
                        int index = 0;
                        while (true) {
                            // Reached only if dnsEntries shrank during the pass; the scan then
                            // restarts from index 0.
                            if (index >= act.dnsEntries.size()) {
                                continue scan;
                            }
                            // lastIndex is recomputed at every step, so entries added during a
                            // pass are visited as well.
                            int lastIndex = act.dnsEntries.size() - 1;
                            DnsEditRequest item = act.dnsEntries.get(index);
                            if (item != null && item.latency == -1) {
                                DnsAddress addr = item.address;
                                // Only entries with no address, or with an enabled, non-automatic,
                                // non-excluded address are measured; other unmeasured entries keep
                                // -1 and are skipped.
                                if (addr == null || !addr.automatic && addr.enabled && !addr.excluded) {
                                    if (addr == null) {
                                        // An entry with no address gets 1000, the same value as a
                                        // failed resolve, so it is no longer -1 and is not picked
                                        // again.
                                        item.latency = 1000;
                                    } else {
                                        // resolve the address
                                        DnsEditRequest entry = NetworkUtils.resolveAddress(act, addr);
                                        if (entry != null && entry.address != null) {
                                            item.address = entry.address;
                                            item.latency = entry.latency;
                                        } else {
                                            item.latency = 1000;
                                        }
                                    }
                                    // The saved selection is an index into dnsEntries and is used
                                    // only when in range (a stored -1 is not); otherwise selected stays null.
                                    int selectedIndex = DnsSelectionPrefs.getSelectedDns(act.getApplicationContext());
                                    if (selectedIndex >= 0 && act.dnsEntries.size() > selectedIndex) {
                                        selected = act.dnsEntries.get(selectedIndex);
                                    }
                                    // isBetter receives null as its first argument when no valid
                                    // selection is stored.
                                    if (DnsComparator.isBetter(selected, item)) {
                                        if (act.connectionState == 0 ||
                                                act.connectionState == 3) {
                                            // TermsWebsiteTask kind 1 reapplies setState with
                                            // connectionState; it is queued to the UI thread
                                            // rather than run inline like applyDnsEntry.
                                            act.recyclerView.post(
                                                    new TermsWebsiteTask(act, 1));
                                            act.applyDnsEntry(connectionChange, false, item);
                                        }
                                    }
                                    // Posted after every measured entry, whether or not that entry
                                    // was applied.
                                    act.recyclerView.post(new VpnDialogTask(act, 1));
                                    // Start the scan over after each measured entry.
                                    continue scan;
                                }
                            }
                            if (index == lastIndex) {
                                break;
                            }
                            index += 1;
                        }
                    }
                    done = true;
                }
                // The wrap-up runs only while checkAndUpdateThread is still set, and clears it at the end.
                if (act.checkAndUpdateThread != null) {
                    // Without a network every entry, measured or not, is set to 1000 and the list
                    // is refreshed before the best entry is chosen.
                    if (!NetworkUtils.isNetworkAvailable(act)) {
                        Iterator<DnsEditRequest> it = act.dnsEntries.iterator();
                        while (it.hasNext()) {
                            DnsEditRequest dnsEditRequest = it.next();
                            dnsEditRequest.latency = 1000;
                        }
                        act.refreshList(false);
                    }
                    // Requires at least one entry, since get(0) has no size check; the first entry
                    // gets the best latency, or 1000 when no best entry with an address exists.
                    DnsEditRequest firstEntry = act.dnsEntries.get(0);
                    DnsEditRequest bestEntry = act.findBestDns();
                    if (firstEntry != null) {
                        if (bestEntry != null && bestEntry.address != null) {
                            firstEntry.latency = bestEntry.latency;
                        } else {
                            firstEntry.latency = 1000;
                        }
                    }
                    DnsEditRequest curDns = null;
                    // Reads the saved selection three times and uses it only when it is a valid
                    // index, the same rule as in the scan.
                    if (DnsSelectionPrefs.getSelectedDns(act.getApplicationContext()) >= 0 && act.dnsEntries.size() > DnsSelectionPrefs.getSelectedDns(act.getApplicationContext())) {
                        curDns = act.dnsEntries.get(DnsSelectionPrefs.getSelectedDns(act.getApplicationContext()));
                    }
                    // bestEntry is applied only when the selected entry is the Automatic one and
                    // the state is 0 or 3.
                    if (curDns != null && curDns.address != null && curDns.address.automatic) {
                        if (act.connectionState == 0 ||
                                act.connectionState == 3) {
                            act.applyDnsEntry(connectionChange, false, bestEntry);
                        }
                    }
                    // The UI update is queued before checkAndUpdateThread is cleared.
                    act.runOnUiThread(new MainActionTask(act, 1));
                    act.checkAndUpdateThread = null;
                }
                break;
            }
        }
    }
}
