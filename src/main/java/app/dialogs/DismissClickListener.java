/*
 * Click listener that closes the dialog held by an IntervalDialogHolder without saving any
 * interval choice.
 */
package app.dialogs;

import android.view.View;

/** Dismisses the interval dialog. */
public final class DismissClickListener implements View.OnClickListener {
    public final IntervalDialogHolder owner;

    public DismissClickListener(IntervalDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
