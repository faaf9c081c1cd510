/*
 * Creates, tracks and tears down the app's dialogs for one MainActivity. Each dialog kind has a
 * holder field and a persistent flag. A show method builds a fresh android.app.Dialog only when
 * the current one of that kind is absent, hidden or not persistent; otherwise it returns null and
 * leaves the visible dialog in place. The editor path loads dialog_editor, wires its views into a
 * DnsEditDialog and sets switch and field states from the entry and the global IPv4/IPv6 settings.
 * dismissAllDialogs and dismissPickerDialog close the dialogs and clear the holder fields.
 */
package app.elvedor.data;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.service.SettingsPrefs;

import app.dialogs.ContainerHolder;
import app.dialogs.DialogDismissListener;
import app.dialogs.DialogHelper;
import app.dialogs.DnsEditDialog;
import app.dialogs.DnsSearchDialogHolder;
import app.dialogs.EnabledRowVisibilityListener;
import app.dialogs.EnabledSwitchToggleClickListener;
import app.dialogs.IntervalDialogHolder;
import app.dialogs.IpAddressFilter;
import app.dialogs.RestoreDialogHolder;
import app.dialogs.SaveDnsAction;
import app.dialogs.SettingsDismissAction;
import app.dialogs.SettingsScreen;
import app.dialogs.SwitchToggleClickListener;
import app.dialogs.ToggleCheckedListener;
import app.dialogs.V4SwitchToggleClickListener;
import app.dialogs.VisibilityCheckedListener;

import app.model.DnsAddress;
import app.model.DnsEditRequest;

public final class DialogManager {

    /**
     * Used as the Context for every Dialog and for string lookups. Its application context is what
     * the SettingsPrefs checks read.
     */
    public final MainActivity activity;

    /**
     * Holder per dialog kind. A field is non-null while that dialog exists, and it is set back to
     * null once its dialog has been dismissed without an exception.
     */
    public DialogHelper alertHolder = null;
    public DnsEditDialog editorDialog = null;
    public ContainerHolder infoDialog = null;
    public RestoreDialogHolder pickerDialog = null;
    public SettingsScreen choiceDialog = null;
    public DnsSearchDialogHolder listDialog = null;
    public IntervalDialogHolder messageDialog = null;

    /**
     * When true and the matching dialog is showing, the show method for that kind returns null
     * instead of replacing it. No dismiss path here resets these flags.
     */
    public boolean alertPersistent = false;
    public boolean editorPersistent = false;
    public boolean infoPersistent = false;
    public boolean pickerPersistent = false;
    public boolean choicePersistent = false;
    public boolean listPersistent = false;
    public boolean messagePersistent = false;

    public DialogManager(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each holder is handled on its own inside its own try, so a failing dismiss on one holder
     * does not stop the rest. A holder whose dialog is null, or whose dismiss throws, keeps its
     * non-null reference.
     */
    public final void dismissAllDialogs() {
        if (alertHolder != null) {
            try {
                Dialog dialog = alertHolder.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    alertHolder = null;
                }
            } catch (Exception ignored) {}
        }
        if (editorDialog != null) {
            try {
                Dialog dialog = editorDialog.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    editorDialog = null;
                }
            } catch (Exception ignored) {}
        }
        if (infoDialog != null) {
            try {
                Dialog dialog = infoDialog.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    infoDialog = null;
                }
            } catch (Exception ignored) {}
        }
        // The picker goes through the same routine that callers can use alone, so both paths clear
        // it the same way.
        dismissPickerDialog();
        if (choiceDialog != null) {
            try {
                Dialog dialog = choiceDialog.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    choiceDialog = null;
                }
            } catch (Exception ignored) {}
        }
        if (listDialog != null) {
            try {
                Dialog dialog = listDialog.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    listDialog = null;
                }
            } catch (Exception ignored) {}
        }
        if (messageDialog != null) {
            try {
                Dialog dialog = messageDialog.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    messageDialog = null;
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Clears the field only after dismiss returns, so a later show call sees null and builds a new
     * picker.
     */
    public final void dismissPickerDialog() {
        if (pickerDialog != null) {
            try {
                Dialog dialog = pickerDialog.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    pickerDialog = null;
                }
            } catch (Exception ignored) {}
        }
    }

    public final DnsEditDialog showEditorDialog(DnsEditRequest request) {
        // Passes unless all three hold: a dialog exists, it is showing, and editorPersistent is
        // true. Because editorPersistent is set to true below on every build, a second call while
        // the editor is open returns null.
        if (editorDialog == null || editorDialog.dialog == null || !editorDialog.dialog.isShowing() || !editorPersistent) {
            editorPersistent = true;
            // Closes any previous editor before the field is replaced, so two editor dialogs are
            // never kept at once through this field.
            if (editorDialog != null && editorDialog.dialog != null) {
                try {
                    editorDialog.dialog.dismiss();
                    editorDialog = null;
                } catch (Exception ignored) {}
            }
            // The holder is stored in the field before its Dialog is assigned, so every step below
            // reads through editorDialog.
            DnsEditDialog dnsEditDialog = new DnsEditDialog(activity, request);
            editorDialog = dnsEditDialog;
            dnsEditDialog.dialog = new Dialog(activity);
            editorDialog.dialog.setContentView(R.layout.dialog_editor);
            editorDialog.dialog.setTitle(activity.getString(R.string.text_editor_title));
            editorDialog.titleView = editorDialog.dialog.findViewById(R.id.dialogEditor_title);
            editorDialog.positiveButton = editorDialog.dialog.findViewById(R.id.dialogEditor_delete);
            editorDialog.negativeButton = editorDialog.dialog.findViewById(R.id.dialogEditor_cancel);
            editorDialog.neutralButton = editorDialog.dialog.findViewById(R.id.dialogEditor_save);
            editorDialog.messageView = editorDialog.dialog.findViewById(R.id.dialogEditor_enableText);
            editorDialog.row1Layout = editorDialog.dialog.findViewById(R.id.dialogEditor_enabledArea);
            editorDialog.enabledSwitch = editorDialog.dialog.findViewById(R.id.dialogEditor_enableSwitch);
            editorDialog.label1View = editorDialog.dialog.findViewById(R.id.dialogEditor_dnsv4Title);
            editorDialog.row2Layout = editorDialog.dialog.findViewById(R.id.dialogEditor_enabledv4Area);
            editorDialog.v4Switch = editorDialog.dialog.findViewById(R.id.dialogEditor_dnsv4Switch);
            editorDialog.label2View = editorDialog.dialog.findViewById(R.id.dialogEditor_dnsv6Title);
            editorDialog.row3Layout = editorDialog.dialog.findViewById(R.id.dialogEditor_enabledv6Area);
            editorDialog.v6Switch = editorDialog.dialog.findViewById(R.id.dialogEditor_dnsv6Switch);
            editorDialog.nameEdit = editorDialog.dialog.findViewById(R.id.dialogEditor_name);
            editorDialog.address1Edit = editorDialog.dialog.findViewById(R.id.dialogEditor_ipv4_1);
            editorDialog.address2Edit = editorDialog.dialog.findViewById(R.id.dialogEditor_ipv4_2);
            editorDialog.address3Edit = editorDialog.dialog.findViewById(R.id.dialogEditor_ipv6_1);
            editorDialog.address4Edit = editorDialog.dialog.findViewById(R.id.dialogEditor_ipv6_2);
            // With no entry on the holder, a blank entry with id -1 and empty name and addresses
            // is built, the title switches to the "add" text, and the save action gets true. A
            // non-null entry takes the else branch with false.
            if (editorDialog.entry == null) {
                editorDialog.entry = new DnsEditRequest(new DnsAddress(-1L, "", true, "", "", true, "", ""), true, 1000);
                editorDialog.titleView.setText(activity.getString(R.string.text_editor_add));
                editorDialog.neutralButton.setOnClickListener(new SaveDnsAction(editorDialog, true));
                editorDialog.setOkVisible(false);
            } else {
                // Title shows the server name. Built-in entries get read-only name and address
                // fields. Only custom entries call setOkVisible(true).
                editorDialog.titleView.setText(editorDialog.entry.address.name);
                editorDialog.neutralButton.setOnClickListener(new SaveDnsAction(editorDialog, false));
                if (editorDialog.entry.address.builtIn) {
                    editorDialog.nameEdit.setEnabled(false);
                    editorDialog.nameEdit.setClickable(false);
                    editorDialog.nameEdit.setFocusable(false);
                    editorDialog.address1Edit.setEnabled(false);
                    editorDialog.address1Edit.setClickable(false);
                    editorDialog.address1Edit.setFocusable(false);
                    editorDialog.address2Edit.setEnabled(false);
                    editorDialog.address2Edit.setClickable(false);
                    editorDialog.address2Edit.setFocusable(false);
                    editorDialog.address3Edit.setEnabled(false);
                    editorDialog.address3Edit.setClickable(false);
                    editorDialog.address3Edit.setFocusable(false);
                    editorDialog.address4Edit.setEnabled(false);
                    editorDialog.address4Edit.setClickable(false);
                    editorDialog.address4Edit.setFocusable(false);
                    editorDialog.setOkVisible(false);
                } else {
                    editorDialog.setOkVisible(true);
                }
            }
            // The entry flags are combined with the global IPv4/IPv6 settings. For example, an
            // entry with IPv4 on while the IPv4 setting is off shows an unchecked, disabled v4
            // switch and a hidden v4 row.
            boolean enabled = editorDialog.entry.address.enabled;
            boolean v4 = editorDialog.entry.address.ipv4Enabled;
            boolean v6 = editorDialog.entry.address.ipv6Enabled;
            boolean enableV4 = SettingsPrefs.isDnsV4Enabled(activity.getApplicationContext());
            boolean enableV6 = SettingsPrefs.isDnsV6Enabled(activity.getApplicationContext());
            editorDialog.nameEdit.setText(editorDialog.entry.address.name);
            // The listener is attached before setChecked so that it runs for the initial state.
            // CompoundButton only calls it when the checked state actually changes.
            editorDialog.enabledSwitch.setOnCheckedChangeListener(new EnabledRowVisibilityListener(editorDialog));
            editorDialog.messageView.setOnClickListener(new EnabledSwitchToggleClickListener(editorDialog));
            editorDialog.enabledSwitch.setChecked(enabled);
            // The v4 switch listener is attached only later, so this initial setChecked does not
            // trigger it. The row visibility is set by hand just below for that reason.
            editorDialog.v4Switch.setChecked(v4 && enableV4);
            editorDialog.v4Switch.setEnabled(enableV4);
            editorDialog.v4Switch.setClickable(enableV4);
            if (v4 && enableV4) {
                editorDialog.row2Layout.setVisibility(View.VISIBLE);
            } else {
                editorDialog.row2Layout.setVisibility(View.GONE);
            }
            // The filters go on before setText, because TextView runs its InputFilters on setText
            // too. Stored IPv4 values therefore pass through the same filter as typed input.
            IpAddressFilter filter = IpAddressFilter.INSTANCE;
            editorDialog.address1Edit.setFilters(new InputFilter[]{filter});
            editorDialog.address2Edit.setFilters(new InputFilter[]{filter});
            editorDialog.address1Edit.setText(editorDialog.entry.address.ipv4Primary);
            editorDialog.address2Edit.setText(editorDialog.entry.address.ipv4Secondary);
            // With the IPv4 setting off, no listeners are attached, so tapping the label or the
            // disabled switch changes nothing.
            if (enableV4) {
                editorDialog.label1View.setOnClickListener(new V4SwitchToggleClickListener(editorDialog));
                editorDialog.v4Switch.setOnCheckedChangeListener(new ToggleCheckedListener(editorDialog));
            }
            editorDialog.v6Switch.setChecked(v6 && enableV6);
            editorDialog.v6Switch.setEnabled(enableV6);
            editorDialog.v6Switch.setClickable(enableV6);
            if (v6 && enableV6) {
                editorDialog.row3Layout.setVisibility(View.VISIBLE);
            } else {
                editorDialog.row3Layout.setVisibility(View.GONE);
            }
            editorDialog.address3Edit.setText(editorDialog.entry.address.ipv6Primary);
            editorDialog.address4Edit.setText(editorDialog.entry.address.ipv6Secondary);
            // Mirrors the IPv4 wiring for the v6 switch and label, again only when the global IPv6
            // setting is on.
            if (enableV6) {
                editorDialog.label2View.setOnClickListener(new SwitchToggleClickListener(editorDialog, 0));
                editorDialog.v6Switch.setOnCheckedChangeListener(new VisibilityCheckedListener(editorDialog, 0));
            }
            // The dismiss listener and the cancel button both receive the holder, so each can act
            // on this editor instance.
            editorDialog.dialog.setOnDismissListener(new DialogDismissListener(editorDialog));
            editorDialog.negativeButton.setOnClickListener(new SettingsDismissAction(editorDialog));
            return editorDialog;
        }
        return null;
    }

    public final DialogHelper showAlertDialog(String title, String message, boolean persistent) {
        // Same gate as the editor. Here the caller's persistent argument decides whether a later
        // call may replace the dialog while it is showing.
        if (alertHolder == null || alertHolder.dialog == null || !alertHolder.dialog.isShowing() || !alertPersistent) {
            alertPersistent = persistent;
            if (alertHolder != null && alertHolder.dialog != null) {
                try {
                    alertHolder.dialog.dismiss();
                    alertHolder = null;
                } catch (Exception ignored) {}
            }
            // Only the dialog and the two buttons are stored on the holder. The title and text
            // views are filled once here and not kept.
            alertHolder = new DialogHelper(activity);
            alertHolder.dialog = new Dialog(activity);
            alertHolder.dialog.setContentView(R.layout.dialog_alert);
            alertHolder.dialog.setTitle(title);
            TextView titleView = (TextView) alertHolder.dialog.findViewById(R.id.dialogAlert_title);
            TextView textView = (TextView) alertHolder.dialog.findViewById(R.id.dialogAlert_text);
            // positiveButton is bound to the view with id dialogAlert_cancel and negativeButton to
            // dialogAlert_ok. Callers that attach actions must go by these fields.
            alertHolder.positiveButton = (Button) alertHolder.dialog.findViewById(R.id.dialogAlert_cancel);
            alertHolder.negativeButton = (Button) alertHolder.dialog.findViewById(R.id.dialogAlert_ok);
            titleView.setText(title);
            textView.setText(message);
            return alertHolder;
        }
        return null;
    }
}
