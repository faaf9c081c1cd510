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
            MainActivity mainActivity = this.owner.activity;
            Objects.requireNonNull(mainActivity);
            if (DnsComparator.isSameAddress(dnsAddress, DnsComparator.findActiveAddress(mainActivity, DnsDatabaseHelper.getInstance(mainActivity).getDnsListWithoutAutomatic()))) {
                this.owner.activity.stopDnsService();
            }
            if (this.owner.pendingRefresh) {
                MainActivity mainActivity2 = this.owner.activity;
                Objects.requireNonNull(mainActivity2);
                // Both stored selections are positions: note the servers they name before the delete.
                DnsEditRequest selectedEntry = mainActivity2.getSelectedItem();
                DnsAddress activeAddress = DnsComparator.findActiveAddress(mainActivity2, DnsDatabaseHelper.getInstance(mainActivity2).getDnsListWithoutAutomatic());
                SQLiteOpenHelper helper = DnsDatabaseHelper.getInstance(mainActivity2);
                DnsAddress dnsAddress2 = this.owner.entry.address;
                SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                writableDatabase.beginTransaction();
                long deleted;
                try {
                    // The delete runs inside its own transaction and is keyed only on the id.
                    deleted = writableDatabase.delete("ElveDor_DB_Table_DNS", "_id = ?",
                            new String[]{String.valueOf(dnsAddress2.id)});
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                if (deleted != -1L) {
                    dnsAddress2.excluded = true;
                    MainActivity mainActivity3 = this.owner.activity;
                    // Drop the deleted server from the activity's list.
                    for (DnsEditRequest dnsEntry : mainActivity3.dnsEntries) {
                        if (dnsEntry == null) {
                            continue;
                        }
                        DnsAddress entryAddress = dnsEntry.address;
                        if (entryAddress != null && !entryAddress.builtIn && !entryAddress.automatic && DnsComparator.isSameAddress(dnsAddress2, entryAddress)) {
                            mainActivity3.dnsEntries.remove(dnsEntry);
                            break;
                        }
                    }
                    // Store them again for the same servers; a deleted one is -1 (its service was stopped above).
                    DnsSelectionPrefs.setSelectedDns(mainActivity3, mainActivity3.dnsEntries.indexOf(selectedEntry));
                    DnsSelectionPrefs.setSelectedServiceDns(mainActivity3, DnsComparator.indexOf(DnsDatabaseHelper.getInstance(mainActivity3), activeAddress));
                    MainActivity mainActivity4 = this.owner.activity;
                    Toast.makeText(mainActivity4, mainActivity4.getString(R.string.text_alert_deleteSuccess), Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity mainActivity5 = this.owner.activity;
                    Toast.makeText(mainActivity5, mainActivity5.getString(R.string.text_alert_deleteError), Toast.LENGTH_SHORT).show();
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
