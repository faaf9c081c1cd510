package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class SearchTextWatcher implements TextWatcher {
    public final DnsSearchDialogHolder owner;

    public SearchTextWatcher(DnsSearchDialogHolder dnsSearchDialogHolder) {
        this.owner = dnsSearchDialogHolder;
    }

    /**
     * Null or empty text hides the icon and searches with an empty query. Any other text shows the
     * icon. The search reruns on every change, using the current state of the auto switch.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        String str = "";
        if (editable == null || editable.toString().equals(str)) {
            this.owner.iconView.setVisibility(View.GONE);
        } else {
            this.owner.iconView.setVisibility(View.VISIBLE);
            str = editable.toString();
        }
        DnsSearchDialogHolder dnsSearchDialogHolder = this.owner;
        dnsSearchDialogHolder.showStatus(str, dnsSearchDialogHolder.autoSwitch.isChecked());
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i10, int i11, int i12) {
    }
}
