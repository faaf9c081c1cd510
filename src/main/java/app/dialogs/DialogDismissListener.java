package app.dialogs;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import app.elvedor.data.DnsDatabaseHelper;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.util.DnsComparator;
import app.model.DnsAddress;
import app.model.DnsEditRequest;
import app.service.DnsSelectionPrefs;

import java.util.Objects;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DnsEditDialog owner;

    public DialogDismissListener(DnsEditDialog dnsEditDialog) {
        this.owner = dnsEditDialog;
    }

    /**
     * If this server is disabled or marked for deletion and is also the active address, the
     * service is stopped first. A pending deletion is then applied to the database and to the
     * activity's list. Saved and updated state is synced, and refresh state is set last.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DnsAddress dnsAddress = this.owner.entry.address;
        if (!dnsAddress.enabled || this.owner.pendingRefresh) {
            MainActivity activity = this.owner.activity;
            Objects.requireNonNull(activity);
            if (DnsComparator.isSameAddress(dnsAddress, DnsComparator.findActiveAddress(activity, DnsDatabaseHelper.getInstance(activity).getDnsListWithoutAutomatic()))) {
                this.owner.activity.stopDnsService();
            }
            if (this.owner.pendingRefresh) {
                // Both stored selections are positions: note the servers they name before the delete.
                DnsEditRequest selectedEntry = activity.getSelectedItem();
                DnsAddress activeAddress = DnsComparator.findActiveAddress(activity, DnsDatabaseHelper.getInstance(activity).getDnsListWithoutAutomatic());
                SQLiteOpenHelper helper = DnsDatabaseHelper.getInstance(activity);
                DnsAddress deletedAddress = this.owner.entry.address;
                SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                writableDatabase.beginTransaction();
                long deleted;
                try {
                    // The delete runs inside its own transaction and is keyed only on the id.
                    deleted = writableDatabase.delete("ElveDor_DB_Table_DNS", "_id = ?",
                            new String[]{String.valueOf(deletedAddress.id)});
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                if (deleted != -1L) {
                    deletedAddress.excluded = true;
                    // Drop the deleted server from the activity's list.
                    for (DnsEditRequest dnsEntry : activity.dnsEntries) {
                        if (dnsEntry == null) {
                            continue;
                        }
                        DnsAddress entryAddress = dnsEntry.address;
                        if (entryAddress != null && !entryAddress.builtIn && !entryAddress.automatic && DnsComparator.isSameAddress(deletedAddress, entryAddress)) {
                            activity.dnsEntries.remove(dnsEntry);
                            break;
                        }
                    }
                    // Store them again for the same servers; a deleted one is -1 (its service was stopped above).
                    DnsSelectionPrefs.setSelectedDns(activity, activity.dnsEntries.indexOf(selectedEntry));
                    DnsSelectionPrefs.setSelectedServiceDns(activity, DnsComparator.indexOf(DnsDatabaseHelper.getInstance(activity), activeAddress));
                    Toast.makeText(activity, activity.getString(R.string.text_alert_deleteSuccess), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.text_alert_deleteError), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // A saved entry resumes the paused service. An updated entry is appended to the end of the
        // activity's list. In either case the entry's latency is reset to -1.
        if (this.owner.saved || this.owner.updated) {
            if (this.owner.saved) {
                this.owner.activity.startIfNeeded();
            }
            if (this.owner.updated) {
                this.owner.activity.dnsEntries.add(this.owner.entry);
            }
            this.owner.entry.latency = -1;
        }
        // The list is always redrawn on dismiss. A new latency scan starts only when something was
        // saved, updated or deleted.
        this.owner.activity.refreshList(false);
        if (this.owner.saved || this.owner.updated || this.owner.pendingRefresh) {
            this.owner.activity.updateRefreshState(false);
        }
    }
}
