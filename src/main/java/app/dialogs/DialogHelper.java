/*
 * Holds a dialog and its two buttons for an activity. showDialog styles the window with the app's
 * animation, full width, wrapped height and the white background drawable. The dialog is shown
 * only while BrowserUtils reports the activity as active.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import oblanex.BrowserUtils;

import com.galdenia.elvedor.R;

public final class DialogHelper {
    public Button positiveButton;
    public final Activity activity;
    public Button negativeButton;
    public Dialog dialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog field must be set before this call. If the activity is not active, nothing
     * happens.
     */
    public final void showDialog() {
        if (BrowserUtils.isActivityActive(this.activity)) {
            Window window = this.dialog.getWindow();
            // When getWindow() returns null, the styling is skipped but the dialog is still shown.
            if (window != null) {
                window.setWindowAnimations(R.style.Theme_ElveDor_DialogAnimation);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(R.drawable.background_shape_white_background);
            }
            this.dialog.show();
        }
    }
}
