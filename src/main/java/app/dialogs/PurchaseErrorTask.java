/*
 * Runs feedback on the UI thread for a target chosen by kind. Kind 0 takes the
 * PurchaserInfoListener whose restore failed and shows a long toast with the purchase-error text.
 * Any other kind takes a MainActivity and shows the DNS-not-found alert with only the negative
 * button, which is wired to ProDialogDismisser from app.ui.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

/** Runs purchase and DNS feedback on the Android UI thread. */
public final class PurchaseErrorTask implements java.lang.Runnable {
    // Case 0: toast a billing error; otherwise show the DNS-not-found dialog.
    public final int kind;
    /**
     * Its runtime type must match kind, since run casts it without a check.
     */
    public final Object target;

    public PurchaseErrorTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                app.dialogs.PurchaserInfoListener listener = (app.dialogs.PurchaserInfoListener) target;
                // The context is reached through the chain listener to RestorePurchasesAction to
                // RestoreDialogHolder to its activity.
                Context context = listener.owner.owner.activity;
                Toast.makeText(context, context.getString(R.string.text_alert_purchase_error), Toast.LENGTH_LONG).show();
                break;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                DialogHelper dialog = activity.getDialogManager().showAlertDialog(
                        activity.getString(R.string.text_alert_dnsNotFoundTitle),
                        activity.getString(R.string.text_alert_dnsNotFoundText), false);
                // A null from showAlertDialog ends the task with nothing shown.
                if (dialog == null) {
                    break;
                }
                dialog.positiveButton.setVisibility(View.GONE);
                dialog.negativeButton.setOnClickListener(
                        new app.ui.ProDialogDismisser(dialog));
                dialog.showDialog();
                break;
            }
        }
    }
}
