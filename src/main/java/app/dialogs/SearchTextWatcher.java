/*
 * Re-filters the search dialog after each edit. The clear icon is visible only while text is
 * present, and showStatus receives the query together with the auto switch state. Only
 * afterTextChanged acts.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class SearchTextWatcher implements TextWatcher {
    public final DnsSearchDialogHolder owner;

    public SearchTextWatcher(DnsSearchDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Null and empty input both pass an empty query, so showStatus never receives null.
        String query = "";
        if (editable == null || editable.toString().equals(query)) {
            this.owner.iconView.setVisibility(View.GONE);
        } else {
            this.owner.iconView.setVisibility(View.VISIBLE);
            query = editable.toString();
        }
        this.owner.showStatus(query, this.owner.autoSwitch.isChecked());
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
