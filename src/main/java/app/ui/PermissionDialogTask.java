/*
 * Shows a permission alert that carries the given message. Cancel is bound to an
 * AlertDismissAction, and continue to a ContinueClickListener that receives the activity, the
 * stored Runnable and the dialog helper.
 */
package app.ui;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.dialogs.AlertDismissAction;

public final class PermissionDialogTask implements Runnable {
    public final MainActivity activity;
    public final String message;
    public final Runnable onContinue;

    public PermissionDialogTask(MainActivity activity, String message, Runnable next) {
        this.activity = activity;
        this.message = message;
        this.onContinue = next;
    }

    @Override
    public final void run() {
        var self = activity;
        var text = message;
        var next = onContinue;

        var dialogHelper = self.getDialogManager()
                .showAlertDialog(self.getString(R.string.dialog_permission_title), text, false);

        // A null helper means the manager built no dialog. The task then does nothing, and next is
        // never handed on.
        if (dialogHelper != null) {
            dialogHelper.negativeButton.setText(self.getString(R.string.text_cancel));
            dialogHelper.negativeButton.setOnClickListener(new AlertDismissAction(dialogHelper));

            dialogHelper.positiveButton.setText(self.getString(R.string.text_main_continue));
            dialogHelper.positiveButton.setOnClickListener(new ContinueClickListener(self, next, dialogHelper));

            dialogHelper.showDialog();
        }
    }
}
