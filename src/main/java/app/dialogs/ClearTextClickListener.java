/*
 * Sets the holder's input field to an empty string each time the attached view is clicked.
 */
package app.dialogs;

import android.view.View;

public final class ClearTextClickListener implements View.OnClickListener {
    public final DnsSearchDialogHolder state;

    public ClearTextClickListener(DnsSearchDialogHolder state) {
        this.state = state;
    }

    @Override
    public final void onClick(View view) {
        this.state.inputField.setText("");
    }
}
