/*
 * Plain holder for the interval dialog. The activity is fixed at construction and every other
 * field is assigned from outside, so listeners such as IntervalSelectClickListener need those
 * fields set before a click.
 */
package app.dialogs;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdenia.elvedor.MainActivity;

/** Holds the auto-optimization interval dialog widgets. */
public final class IntervalDialogHolder {
    public final MainActivity activity;
    public RadioButton sixtyMinButton;
    public Dialog dialog;
    public RadioGroup intervalGroup;
    public TextView titleView;
    public RadioButton offButton;
    public RadioButton tenMinButton;
    public RadioButton thirtyMinButton;
    public RadioButton fiveMinButton;

    public IntervalDialogHolder(MainActivity activity) {
        this.activity = activity;
    }
}
