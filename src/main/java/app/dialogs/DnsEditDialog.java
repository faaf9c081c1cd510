/*
 * Holds the views, the DnsEditRequest and the result flags of a DNS edit dialog. Callers assign
 * dialog and the views before calling show, which displays the dialog only while the activity is
 * active. When the positive button is visible, it runs DnsEditDialogItem, which posts
 * SettingsDialogRunnable kind 0 to raise a delete confirmation; confirming sets pendingRefresh and
 * dismisses this dialog. SaveDnsAction writes the entry to the database and records the outcome in
 * saved or updated.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import oblanex.BrowserUtils;

import com.google.android.material.switchmaterial.SwitchMaterial;
import app.model.DnsEditRequest;
import app.ui.list.DialogAction;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

public final class DnsEditDialog {
    public final MainActivity activity;
    public LinearLayout row1Layout;
    public LinearLayout row2Layout;
    public LinearLayout row3Layout;
    public EditText nameEdit;
    public EditText address1Edit;
    public EditText address2Edit;
    public EditText address3Edit;
    public EditText address4Edit;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public TextView titleView;
    public TextView messageView;
    public TextView label1View;
    public TextView label2View;
    public SwitchMaterial enabledSwitch;
    public SwitchMaterial v4Switch;
    public SwitchMaterial v6Switch;
    /**
     * The entry being edited. SaveDnsAction copies the form values into its address, and when it
     * is null SaveDnsAction only dismisses the dialog.
     */
    public DnsEditRequest entry;
    public Dialog dialog;
    /**
     * Set by SaveDnsAction when a built-in or existing entry is written.
     */
    public boolean saved = false;
    /**
     * Set by SaveDnsAction when a new entry is inserted.
     */
    public boolean updated = false;
    /**
     * Set by ConfirmDeleteAction when the deletion of a custom entry is confirmed.
     */
    public boolean pendingRefresh = false;

    public DnsEditDialog(MainActivity activity, DnsEditRequest entry) {
        this.activity = activity;
        this.entry = entry;
    }

    /**
     * Hiding also removes the listener, so a hidden button cannot start a delete prompt; showing
     * puts it back.
     */
    public final void setOkVisible(boolean z) {
        if (!z) {
            this.positiveButton.setVisibility(View.GONE);
            this.positiveButton.setOnClickListener(null);
            return;
        }
        this.positiveButton.setVisibility(View.VISIBLE);
        this.positiveButton.setOnClickListener(new DnsEditDialogItem(this));
    }

    public final void show() {
        // If the activity is not active, show does nothing.
        if (BrowserUtils.isActivityActive(this.activity)) {
            Window window = this.dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.Theme_ElveDor_DialogAnimation);
                // Width fills the screen while height wraps the content, unlike the
                // full-screen pro and settings dialogs.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(R.drawable.background_shape_white_background);
            }
            this.dialog.show();
        }
    }

    /** Click action of the positive button; asks on the UI thread to confirm the deletion. */
    public static final class DnsEditDialogItem extends DialogAction {
        public final DnsEditDialog owner;

        public DnsEditDialogItem(DnsEditDialog owner) {
            this.owner = owner;
        }

        @Override
        public final void execute() {
            this.owner.activity.runOnUiThread(new SettingsDialogRunnable(this, 0));
        }
    }
}
