/*
 * Builds and shows the full-screen dialog that reports a server's state, connected or not, using
 * the single info dialog slot held by DialogManager. run first asks shouldCreateDialog whether the
 * current dialog may be replaced. If it may, run dismisses the old dialog, inflates
 * dialog_optimized and fills the server status, ad, rate and pro sections. It then stores the new
 * ContainerHolder in DialogManager.infoDialog and passes it to showDialog. The infoPersistent flag
 * and the infoDialog slot are shared through the manager.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import oblanex.BrowserUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.dialogs.ContainerHolder;
import app.dialogs.DismissCleanupListener;
import app.dialogs.DismissDnsDialogAction;
import app.dialogs.NativeAdLoader;
import app.dialogs.RateDismissTask;
import app.dialogs.ReloadTask;
import app.dialogs.RunWithContextAction;
import app.elvedor.data.DialogManager;
import app.elvedor.data.DnsDatabaseHelper;
import app.model.DnsEditRequest;
import app.service.ItemViewUtils;
import app.service.ProPrefs;
import app.service.SettingsPrefs;
import app.util.DnsComparator;

public final class OptimizeDialogTask implements Runnable {
    public final MainActivity activity;
    public final DnsEditRequest server;
    /**
     * Chooses the title text and the subtitle shown under the server name.
     */
    public final boolean connected;

    public OptimizeDialogTask(MainActivity activity, DnsEditRequest server, boolean connected) {
        this.activity = activity;
        this.server = server;
        this.connected = connected;
    }

    /**
     * Returns false only when a dialog is on screen and marked persistent, and leaves that dialog
     * untouched. Otherwise it clears the persistent flag and dismisses any old dialog, so at most
     * one info dialog stays open. For example, a dialog that is showing but not persistent gives
     * true, and the old dialog is dismissed.
     */
    private static boolean shouldCreateDialog(ContainerHolder dialog, DialogManager manager) {
        if (dialog != null) {
            var existingDialog = dialog.dialog;
            if (existingDialog != null && existingDialog.isShowing() && manager.infoPersistent) {
                return false;
            }
        }

        manager.infoPersistent = false;

        if (dialog != null) {
            var contentDialog = dialog.dialog;
            if (contentDialog != null) {
                // A failed dismiss is swallowed and leaves manager.infoDialog pointing at the old
                // holder. run overwrites that slot when it builds the new holder.
                try {
                    contentDialog.dismiss();
                    manager.infoDialog = null;
                } catch (Exception e) {
                    // Ignore
                }
            }
        }

        return true;
    }

    /**
     * The holder is returned whether or not it was shown. When its activity is not active, show is
     * skipped and the dialog stays hidden.
     */
    private static ContainerHolder showDialog(ContainerHolder dialog) {
        var dialogActivity = dialog.mainActivity;
        if (BrowserUtils.isActivityActive(dialogActivity)) {
            var window = dialog.dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.Theme_ElveDor_DialogAnimation);
                // A transparent background with MATCH_PARENT in both directions means only the
                // views of the dialog_optimized layout are painted over the whole screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
            dialog.dialog.show();
        }
        return dialog;
    }

    @Override
    public final void run() {
        var mainActivity = activity;
        var server = this.server;
        boolean isConnected = connected;

        var infoManager = mainActivity.getDialogManager();
        var db = DnsDatabaseHelper.getInstance(mainActivity);
        // Read before shouldCreateDialog, which may dismiss this dialog and clear the slot.
        var infoContainer = infoManager.infoDialog;

        boolean shouldCreateNew = shouldCreateDialog(infoContainer, infoManager);
        // A dialog that is already showing and persistent is left alone
        infoContainer = null;
        if (shouldCreateNew) {
            var dialogActivity = infoManager.activity;
            // The new holder is stored in the manager at once, so later calls to
            // shouldCreateDialog see it even before it is shown.
            infoManager.infoDialog = infoContainer = new ContainerHolder(dialogActivity);
            infoContainer.dialog = new Dialog(dialogActivity, R.style.Theme_ElveDor_ActivityDialog);
            infoContainer.dialog.setContentView(R.layout.dialog_optimized);

            // Taps outside the dialog do not close it. setCancelable is not called on this new
            // Dialog, so the back key can still cancel it.
            infoContainer.dialog.setCanceledOnTouchOutside(false);
            String title = dialogActivity.getString(isConnected ? R.string.text_optimize_title_connected :
                    R.string.text_optimize_title_disconnected);
            infoContainer.dialog.setTitle(title);

            var backIcon = (ImageView) infoContainer.dialog.findViewById(R.id.dialogOptimized_back);
            var titleText = (TextView) infoContainer.dialog.findViewById(R.id.dialogOptimized_title);
            var shareIcon = (ImageView) infoContainer.dialog.findViewById(R.id.dialogOptimized_share);
            var dnsTitle = (TextView) infoContainer.dialog.findViewById(R.id.dialogOptimized_dns_title);
            var dnsProgress = (ProgressBar) infoContainer.dialog.findViewById(R.id.dialogOptimized_dns_progress);
            var statusArea = (LinearLayout) infoContainer.dialog.findViewById(R.id.dialogOptimized_status_area);

            var dnsArea = (LinearLayout) infoContainer.dialog.findViewById(R.id.dialogOptimized_dns_area);
            var dnsStatusIcon = (ImageView) infoContainer.dialog.findViewById(R.id.dialogOptimized_dns_msIcon);
            var dnsStatusText = (TextView) infoContainer.dialog.findViewById(R.id.dialogOptimized_dns_msText);
            var dnsSubTitle = (TextView) infoContainer.dialog.findViewById(R.id.dialogOptimized_dns_subTitle);

            // container and listContainer are kept on the holder, where clearContainer and the
            // classes given the holder can reach them. listContainer is the rate section.
            infoContainer.container = infoContainer.dialog.findViewById(R.id.dialogOptimized_ad_container);
            infoContainer.listContainer = infoContainer.dialog.findViewById(R.id.dialogOptimized_rate);
            var rateButton = (Button) infoContainer.dialog.findViewById(R.id.dialogOptimized_rate_button);
            var proContainer = (LinearLayout) infoContainer.dialog.findViewById(R.id.dialogOptimized_pro);
            var proButton = (Button) infoContainer.dialog.findViewById(R.id.dialogOptimized_pro_button);
            var okButton = (Button) infoContainer.dialog.findViewById(R.id.dialogOptimized_back_button);

            // One listener instance serves both the back icon and the OK button, so both behave
            // the same way.
            var cancelListener = new DismissDnsDialogAction(infoContainer);
            backIcon.setOnClickListener(cancelListener);
            okButton.setOnClickListener(cancelListener);

            titleText.setText(title);

            shareIcon.setOnClickListener(new RunWithContextAction(infoContainer));

            boolean isUsable = DnsComparator.isUsable(db, server);

            boolean isAvailable = false;
            // With no server, the availability check is skipped and counts as false.
            if (server != null) {
                isAvailable = DnsComparator.isAvailable(db, server.address);
            }

            // The status area is hidden only when the server is neither usable nor available.
            if (!isUsable && !isAvailable) {
                statusArea.setVisibility(View.GONE);
            } else {
                statusArea.setVisibility(View.VISIBLE);

                // Both branches read server.address.name, so server must be non-null whenever this
                // block is reached.
                if (isConnected) {
                    dnsTitle.setText(server.address.name);
                    dnsSubTitle.setText(R.string.text_main_subtitle_connected);
                } else {
                    dnsTitle.setText(server.address.name);
                    dnsSubTitle.setText(dialogActivity.getString(R.string.text_optimize_text_disconnected));
                }

                // Only usable servers get the status row. An available server that is not usable
                // shows just its title and subtitle.
                if (isUsable) {
                    dnsArea.setVisibility(View.VISIBLE);

                    // Fills dnsStatusIcon, dnsStatusText and dnsProgress for this server.
                    ItemViewUtils.updateServerItemView(dialogActivity, server,
                            dnsStatusIcon, null,
                            dnsStatusText, dnsProgress,
                            null);
                } else {
                    dnsArea.setVisibility(View.GONE);
                }
            }

            infoContainer.clearContainer();

            // A loader is made only when the holder has none. It is added to the shared
            // nativeAdListeners list, and an ad already cached on the manager is handed to it at
            // once rather than waiting for the next load.
            if (infoContainer.state == null) {
                infoContainer.state = new NativeAdLoader(infoContainer);

                var adManager = dialogActivity.getAdManager();
                var listener = infoContainer.state;

                if (listener != null) {
                    adManager.nativeAdListeners.add(listener);
                    NativeAd nativeAd = adManager.nativeAd;
                    if (nativeAd != null) {
                        listener.onAdLoaded(nativeAd);
                    }
                }
            }

            var appContext = dialogActivity.getApplicationContext();

            boolean isProEnabled = ProPrefs.isProEnabled(appContext);
            // A missing preference counts as not rated, so the rate section shows until the flag
            // is stored as true.
            boolean isRated = SettingsPrefs.getBoolean(appContext, "ElveDor_SP_SettingsRate", false);

            if (isRated) {
                infoContainer.listContainer.setVisibility(View.GONE);
            } else {
                infoContainer.listContainer.setVisibility(View.VISIBLE);
                rateButton.setOnClickListener(new RateDismissTask(infoContainer));
            }

            // The pro offer shows only when pro is not enabled. Its button gets a ReloadTask bound
            // to this holder.
            if (!isProEnabled) {
                proContainer.setVisibility(View.VISIBLE);
                proButton.setOnClickListener(new ReloadTask(infoContainer));
            } else {
                proContainer.setVisibility(View.GONE);
            }

            infoContainer.dialog.setOnDismissListener(new DismissCleanupListener(infoContainer));
            // Re-read from the manager slot filled above. This also means infoContainer is
            // non-null only on the create path.
            infoContainer = infoManager.infoDialog;
        }

        // infoContainer is null when shouldCreateDialog returned false, so a persistent dialog
        // already on screen is neither rebuilt nor shown again.
        if (infoContainer != null) {
            showDialog(infoContainer);
        }
    }
}
