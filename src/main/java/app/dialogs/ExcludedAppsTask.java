/*
 * Saves the search dialog's exclusion toggles to the excluded-apps table. Each unlocked entry in
 * the holder's resultsList is compared with excludedPackages, the package names already stored.
 * Only real differences cause a write: an insert for a new exclusion, or a call to
 * removeExcludedApp for a cleared one. The activity's startIfNeeded runs and the dialog is
 * dismissed only after the whole list has been processed.
 */
package app.dialogs;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.elvedor.data.DnsDatabaseHelper;
import app.ui.list.DialogAction;
import com.galdenia.elvedor.MainActivity;

import app.model.AppEntry;

import java.util.List;
import java.util.Objects;

public final class ExcludedAppsTask extends DialogAction {
    public final List excludedPackages;
    public final DnsSearchDialogHolder owner;

    public ExcludedAppsTask(DnsSearchDialogHolder dnsSearchDialogHolder, List list) {
        this.owner = dnsSearchDialogHolder;
        this.excludedPackages = list;
    }

    /**
     * Locked entries are skipped. Entries now excluded but missing from excludedPackages are
     * inserted. Entries no longer excluded but present in it are removed. Afterwards the service
     * is resumed and the dialog dismissed.
     */
    @Override
    public final void execute() {
        for (AppEntry appEntry : this.owner.resultsList) {
            if (appEntry.locked) {
                continue;
            }
            if (appEntry.excluded) {
                // Linear scan of the stored names. The cost grows as entries times names; for
                // example, 50 entries against 10 names is up to 500 comparisons.
                boolean alreadyStored = false;
                for (String packageName : (List<String>) this.excludedPackages) {
                    if (appEntry.appInfo.packageName.equals(packageName)) {
                        alreadyStored = true;
                        break;
                    }
                }
                if (!alreadyStored) {
                    MainActivity activity = this.owner.activity;
                    Objects.requireNonNull(activity);
                    SQLiteOpenHelper helper = DnsDatabaseHelper.getInstance(activity);
                    Objects.requireNonNull(helper);
                    if (appEntry.appInfo == null) {
                        continue;
                    }
                    SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                    // Each insert runs in its own transaction. If the insert throws,
                    // setTransactionSuccessful is skipped, so the insert is rolled back and only
                    // logged, and the loop moves on to the next entry.
                    writableDatabase.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("packageName", appEntry.appInfo.packageName);
                        // CONFLICT_IGNORE keeps an existing row instead of failing, so a package
                        // name that is already stored does no harm.
                        writableDatabase.insertWithOnConflict("ElveDor_DB_Table_ExcludedApps", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        writableDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.e(DnsDatabaseHelper.TAG, "addExcluded");
                    } finally {
                        writableDatabase.endTransaction();
                    }
                }
                // Excluded entries never reach the removal scan below.
                continue;
            }
            // The entry is not excluded. If its package is stored, it is removed once and the scan
            // stops at the first match.
            for (String packageName : (List<String>) this.excludedPackages) {
                if (appEntry.appInfo.packageName.equals(packageName)) {
                    MainActivity activity = this.owner.activity;
                    Objects.requireNonNull(activity);
                    DnsDatabaseHelper.getInstance(activity).removeExcludedApp(appEntry.appInfo.packageName);
                    break;
                }
            }
        }
        // Runs only after every entry has been written, so the activity acts on the finished
        // table.
        this.owner.activity.startIfNeeded();
        this.owner.dialog.dismiss();
    }
}
