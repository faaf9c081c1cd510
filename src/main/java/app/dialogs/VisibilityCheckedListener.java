/*
 * Switch listener whose kind picks the job. Kind 0 shows or hides row3Layout of a DnsEditDialog.
 * Any other kind reruns the search dialog's status update with the current input text and the new
 * checked state.
 */
package app.dialogs;

import android.view.View;
import android.widget.CompoundButton;

/** Shows or hides an edit-dialog row, or restarts the search, when a switch changes. */
public final class VisibilityCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public VisibilityCheckedListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (kind) {
            case 0: {
                DnsEditDialog dialog = (DnsEditDialog) target;
                if (checked) {
                    dialog.row3Layout.setVisibility(View.VISIBLE);
                } else {
                    dialog.row3Layout.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                final DnsSearchDialogHolder dialog = (DnsSearchDialogHolder) target;
                // The input is read at the moment of the change, so the update uses the text typed
                // so far, with checked passed as showStatus's addFlag.
                String dns = dialog.inputField.getText().toString();
                dialog.showStatus(dns, checked);
                break;
            }
        }
    }
}
