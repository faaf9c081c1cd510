/*
 * Shows the privacy dialog when mode is 0. For any other mode it calls startIfNeeded and then
 * updateProView on the activity.
 */
package app.ui;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

public final class PrivacyDialogTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public PrivacyDialogTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                var curActivity = activity;

                var dialogHelper = curActivity.getDialogManager().showAlertDialog(curActivity.getString(R.string.dialog_privacy_title),
                        curActivity.getString(R.string.dialog_privacy_text),
                        true);

                if (dialogHelper != null) {
                    // Accept saves the privacy flag and closes the dialog. The read button opens
                    // the website and leaves the dialog open, because WebsiteClickListener does
                    // not dismiss it.
                    dialogHelper.positiveButton.setText(curActivity.getString(R.string.dialog_privacy_button_accept_text));
                    dialogHelper.positiveButton.setOnClickListener(new PrivacyAcceptClickListener(curActivity, dialogHelper));

                    dialogHelper.negativeButton.setText(curActivity.getString(R.string.dialog_privacy_button_read_text));
                    dialogHelper.negativeButton.setOnClickListener(new WebsiteClickListener(curActivity));

                    // Neither the back key nor an outside tap closes the dialog, so of its two
                    // buttons only accept closes it.
                    dialogHelper.dialog.setCancelable(false);
                    dialogHelper.dialog.setCanceledOnTouchOutside(false);
                    dialogHelper.showDialog();
                }
            }
            default -> {
                var mainActivity = activity;
                mainActivity.startIfNeeded();
                mainActivity.updateProView();
            }
        }
    }
}
