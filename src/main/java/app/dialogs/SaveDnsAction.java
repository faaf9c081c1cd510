/*
 * Saves the DNS edit dialog's form into its entry and the database, then closes the dialog. A null
 * entry only closes it, and a name that is empty once whitespace is removed shows a prompt and
 * keeps the dialog open. Built-in entries store only their three switches in the default-DNS
 * table. New custom entries are inserted into the DNS table and take the generated row id, while
 * existing custom entries update their row by _id. Each write runs in its own transaction and sets
 * saved or updated on the dialog.
 */
package app.dialogs;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.elvedor.data.DnsDatabaseHelper;
import app.model.DnsAddress;
import app.ui.list.DialogAction;

public final class SaveDnsAction extends DialogAction {
    public final DnsEditDialog dialog;
    /**
     * Chooses between insert and update for custom entries; built-in entries ignore it.
     */
    public final boolean isNew;

    public SaveDnsAction(DnsEditDialog owner, boolean isNew) {
        this.dialog = owner;
        this.isNew = isNew;
    }

    @Override
    public final void execute() {
        if (this.dialog.entry == null) {
            this.dialog.dialog.dismiss();
        } else if (this.dialog.nameEdit.getText() == null || this.dialog.nameEdit.getText().toString().replaceAll("\\s+", "").equals("")) {
            this.dialog.activity.runOnUiThread(new DnsNameEmptyDialogTask(this));
        } else {
            // Name and address fields are not read for built-in entries; only the three switches
            // change.
            if (this.dialog.entry.address.builtIn) {
                this.dialog.entry.address.enabled = this.dialog.enabledSwitch.isChecked();
                this.dialog.entry.address.ipv4Enabled = this.dialog.v4Switch.isChecked();
                this.dialog.entry.address.ipv6Enabled = this.dialog.v6Switch.isChecked();
                DnsAddress address = this.dialog.entry.address;
                SQLiteDatabase writableDatabase = DnsDatabaseHelper.getInstance(this.dialog.activity).getWritableDatabase();
                writableDatabase.beginTransaction();
                // Stays -1 if the insert throws, so saved becomes false.
                long result = -1L;
                try {
                    ContentValues values = new ContentValues();
                    values.put("id", address.id);
                    values.put("enabled", address.enabled ? 1 : 0);
                    values.put("v4Enabled", address.ipv4Enabled ? 1 : 0);
                    values.put("v6Enabled", address.ipv6Enabled ? 1 : 0);
                    // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts
                    // this one; the call returns the row id, or -1 on failure.
                    result = writableDatabase.insertWithOnConflict("ElveDor_DB_Table_DefaultDNS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    // The transaction is not marked successful, so endTransaction rolls the write
                    // back.
                    Log.e(DnsDatabaseHelper.TAG, "editDefaultDNS");
                } finally {
                    writableDatabase.endTransaction();
                }
                this.dialog.saved = result != -1L;
            } else {
                // The in-memory entry takes the form values before the write, so it keeps them
                // even if the database write fails.
                this.dialog.entry.address.enabled = this.dialog.enabledSwitch.isChecked();
                this.dialog.entry.address.name = this.dialog.nameEdit.getText().toString();
                this.dialog.entry.address.ipv4Enabled = this.dialog.v4Switch.isChecked();
                this.dialog.entry.address.ipv4Primary = this.dialog.address1Edit.getText().toString();
                this.dialog.entry.address.ipv4Secondary = this.dialog.address2Edit.getText().toString();
                this.dialog.entry.address.ipv6Enabled = this.dialog.v6Switch.isChecked();
                this.dialog.entry.address.ipv6Primary = this.dialog.address3Edit.getText().toString();
                this.dialog.entry.address.ipv6Secondary = this.dialog.address4Edit.getText().toString();
                if (this.isNew) {
                    DnsAddress address = this.dialog.entry.address;
                    SQLiteDatabase writableDatabase = DnsDatabaseHelper.getInstance(this.dialog.activity).getWritableDatabase();
                    writableDatabase.beginTransaction();
                    long result = -1L;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("enabled", address.enabled ? 1 : 0);
                        values.put("name", address.name);
                        values.put("dnsV4Enabled", address.ipv4Enabled ? 1 : 0);
                        values.put("dnsV4Address1", address.ipv4Primary);
                        values.put("dnsV4Address2", address.ipv4Secondary);
                        values.put("dnsV6Enabled", address.ipv6Enabled ? 1 : 0);
                        values.put("dnsV6Address1", address.ipv6Primary);
                        values.put("dnsV6Address2", address.ipv6Secondary);
                        // No _id is given, so SQLite assigns the row id; CONFLICT_IGNORE returns
                        // -1 when a constraint conflict skips the insert.
                        result = writableDatabase.insertWithOnConflict("ElveDor_DB_Table_DNS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        if (result != -1L) {
                            // The new entry keeps its database id, so a later edit can update this
                            // row by _id.
                            address.id = result;
                        }
                        writableDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.e(DnsDatabaseHelper.TAG, "addDNS");
                    } finally {
                        writableDatabase.endTransaction();
                    }
                    // The add path reports through updated, while the edit paths use saved.
                    this.dialog.updated = result != -1L;
                } else {
                    DnsAddress address = this.dialog.entry.address;
                    SQLiteDatabase writableDatabase = DnsDatabaseHelper.getInstance(this.dialog.activity).getWritableDatabase();
                    writableDatabase.beginTransaction();
                    long result = -1L;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("_id", address.id);
                        values.put("enabled", address.enabled ? 1 : 0);
                        values.put("name", address.name);
                        values.put("dnsV4Enabled", address.ipv4Enabled ? 1 : 0);
                        values.put("dnsV4Address1", address.ipv4Primary);
                        values.put("dnsV4Address2", address.ipv4Secondary);
                        values.put("dnsV6Enabled", address.ipv6Enabled ? 1 : 0);
                        values.put("dnsV6Address1", address.ipv6Primary);
                        values.put("dnsV6Address2", address.ipv6Secondary);
                        // Only the row whose _id equals the entry's id is rewritten; the returned
                        // count feeds saved below.
                        result = writableDatabase.update("ElveDor_DB_Table_DNS", values, "_id = ?", new String[]{String.valueOf(address.id)});
                        writableDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.e(DnsDatabaseHelper.TAG, "editDNS");
                    } finally {
                        writableDatabase.endTransaction();
                    }
                    // No row changed means the entry's row is gone and nothing was written.
                    this.dialog.saved = result > 0;
                }
            }
            // The dialog closes after every save attempt, whether or not the write succeeded.
            this.dialog.dialog.dismiss();
        }
    }
}
