/*
 * Runs one of three jobs chosen by kind, casting target to match. Kind 0 opens the open-source web
 * page from a SettingsScreen's activity. Kind 1 builds the full-screen pro dialog through the
 * MainActivity's DialogManager, stores it there and shows it, and it starts a purchaser-info
 * request whose result goes to a PurchaseInfoListener holding that dialog. Any other kind shows an
 * AdManager's cached interstitial at most once every ten seconds, or asks for a load when none is
 * cached; pro users get neither.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import oblanex.BrowserUtils;

import app.elvedor.data.AdManager;
import app.elvedor.data.BillingManager;
import app.elvedor.data.DialogManager;
import app.model.ProFeatureItem;
import app.ui.list.ProFeatureAdapter;
import app.ui.list.ProSubscriptionAdapter;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;
import com.revenuecat.purchases.Purchases;

import java.util.ArrayList;
import java.util.Objects;

public final class DialogActionRunnable implements Runnable {
    /**
     * Selects the branch of run and fixes which type target must be.
     */
    public final int kind;
    public final Object target;

    public DialogActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Context context = ((SettingsScreen) this.target).activity;
                BrowserUtils.openUrl(context, context.getString(R.string.app_owner_website_opensource));
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                DialogManager adManager = mainActivity.getDialogManager();
                RestoreDialogHolder shownDialog = null;
                // A pro dialog is rebuilt unless one is already showing and marked persistent; in
                // that case shownDialog stays null and the open dialog is left as it is.
                if (!(adManager.pickerDialog != null && adManager.pickerDialog.dialog != null && adManager.pickerDialog.dialog.isShowing() && adManager.pickerPersistent)) {
                    adManager.pickerPersistent = true;
                    // Any earlier picker dialog is dismissed before a new holder replaces it in
                    // the manager.
                    adManager.dismissPickerDialog();
                    RestoreDialogHolder pickerDialog = new RestoreDialogHolder(adManager.activity);
                    adManager.pickerDialog = pickerDialog;
                    pickerDialog.dialog = new Dialog(pickerDialog.activity, R.style.Theme_ElveDor_ActivityDialog);
                    pickerDialog.dialog.setContentView(R.layout.dialog_pro);
                    pickerDialog.dialog.setTitle(pickerDialog.activity.getString(R.string.text_pro_title));
                    // Touches outside the dialog do not cancel it.
                    pickerDialog.dialog.setCanceledOnTouchOutside(false);
                    pickerDialog.closeButton = (ImageView) pickerDialog.dialog.findViewById(R.id.dialogPro_back);
                    pickerDialog.restoreButton = (ImageView) pickerDialog.dialog.findViewById(R.id.dialogPro_restore);
                    pickerDialog.titleView = (TextView) pickerDialog.dialog.findViewById(R.id.dialogPro_title);
                    pickerDialog.messageView = (TextView) pickerDialog.dialog.findViewById(R.id.dialogPro_info);
                    pickerDialog.progressBar = (ProgressBar) pickerDialog.dialog.findViewById(R.id.dialogPro_subProgressBar);
                    pickerDialog.resultsView = (RecyclerView) pickerDialog.dialog.findViewById(R.id.dialogPro_featuresRecyclerView);
                    pickerDialog.listView = (RecyclerView) pickerDialog.dialog.findViewById(R.id.dialogPro_subRecyclerView);
                    pickerDialog.titleView.setText(pickerDialog.activity.getString(R.string.text_pro_title));
                    pickerDialog.messageView.setText(pickerDialog.activity.getString(R.string.text_pro_bottomText));
                    // Neither RecyclerView takes part in nested scrolling with its parent.
                    ViewCompat.setNestedScrollingEnabled(pickerDialog.resultsView, false);
                    ViewCompat.setNestedScrollingEnabled(pickerDialog.listView, false);
                    // Four fixed feature rows, shown in the order they are added.
                    ArrayList<ProFeatureItem> arrayList = new ArrayList<>();
                    arrayList.add(new ProFeatureItem(R.drawable.ic_pro_features_advanced, pickerDialog.activity.getString(R.string.text_pro_feature_1_title), pickerDialog.activity.getString(R.string.text_pro_feature_1_text)));
                    arrayList.add(new ProFeatureItem(R.drawable.ic_pro_features_automation, pickerDialog.activity.getString(R.string.text_pro_feature_2_title), pickerDialog.activity.getString(R.string.text_pro_feature_2_text)));
                    arrayList.add(new ProFeatureItem(R.drawable.ic_pro_features_ads, pickerDialog.activity.getString(R.string.text_pro_feature_3_title), pickerDialog.activity.getString(R.string.text_pro_feature_3_text)));
                    arrayList.add(new ProFeatureItem(R.drawable.ic_pro_features_support, pickerDialog.activity.getString(R.string.text_pro_feature_4_title), pickerDialog.activity.getString(R.string.text_pro_feature_4_text)));
                    pickerDialog.resultsView.setLayoutManager(new LinearLayoutManager(pickerDialog.activity, RecyclerView.VERTICAL, false));
                    pickerDialog.resultsView.setAdapter(new ProFeatureAdapter(arrayList));
                    pickerDialog.listView.setLayoutManager(new LinearLayoutManager(pickerDialog.activity, RecyclerView.VERTICAL, false));
                    // The subscription adapter is built over the holder's items list.
                    pickerDialog.listView.setAdapter(new ProSubscriptionAdapter(pickerDialog.activity, pickerDialog.items));
                    // The loading state is switched on before the purchaser-info request that this
                    // dialog waits on.
                    pickerDialog.showLoading();
                    BillingManager billingManager = BillingManager.getInstance(pickerDialog.activity);
                    // If no BillingManager instance is returned, this throws NullPointerException
                    // before any purchase query is made.
                    Objects.requireNonNull(billingManager);
                    // The request is asynchronous; its result reaches PurchaseInfoListener, which
                    // holds this dialog.
                    Purchases.getSharedInstance().getPurchaserInfo(new PurchaseInfoListener(pickerDialog));
                    pickerDialog.restoreButton.setOnClickListener(new RestorePurchasesAction(pickerDialog));
                    pickerDialog.closeButton.setOnClickListener(new RestoreDialogDismissAction(pickerDialog));
                    shownDialog = adManager.pickerDialog;
                }
                // Only a freshly built dialog is shown, and only while its activity is reported
                // active.
                if (shownDialog != null && BrowserUtils.isActivityActive(shownDialog.activity)) {
                    Window window = shownDialog.dialog.getWindow();
                    // getWindow can return null; the dialog is then shown without the animation,
                    // transparent background and full-screen layout.
                    if (window != null) {
                        window.setWindowAnimations(R.style.Theme_ElveDor_DialogAnimation);
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    shownDialog.dialog.show();
                }
                return;
            default:
                AdManager adManager2 = (AdManager) this.target;
                // Pro users neither see nor request interstitials here.
                if (!adManager2.isPro()) {
                    if (adManager2.interstitialAd != null) {
                        // show at most once every 10 seconds
                        if (!(SystemClock.elapsedRealtime() - adManager2.lastAdTime < 10000L)) {
                            adManager2.interstitialAd.show(adManager2.activity);
                            // The interval counts from the moment show is called.
                            adManager2.lastAdTime = SystemClock.elapsedRealtime();
                        }
                    } else {
                        // With no cached ad, nothing is shown on this run; a load is requested
                        // instead.
                        adManager2.loadInterstitialAd();
                    }
                }
                return;
        }
    }
}
