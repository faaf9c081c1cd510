package app.dialogs;

import com.revenuecat.purchases.Purchases;

import app.elvedor.data.BillingManager;
import app.ui.list.DialogAction;

/** Starts a purchase restore through RevenueCat. */
public final class RestorePurchasesAction extends DialogAction {
    public final RestoreDialogHolder owner;

    public RestorePurchasesAction(RestoreDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // The button is deactivated and disabled before the restore starts, so a second tap cannot
        // start another.
        owner.restoreButton.setActivated(false);
        owner.restoreButton.setEnabled(false);
        // Disable the restore button while the restore runs.
        owner.restoreButton.setOnClickListener(null);
        // Queued on the UI thread, so the checking toast shows even if execute runs elsewhere.
        owner.activity.runOnUiThread(new RestoreCheckingToastTask(this));
        // The return value is not used; the call only precedes use of the shared Purchases
        // instance.
        BillingManager.getInstance(owner.activity);
        Purchases.getSharedInstance().restorePurchases(new PurchaserInfoListener(this));
    }
}
