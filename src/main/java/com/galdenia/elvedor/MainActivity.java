/*
 * Main screen that lists DNS server entries and drives a DNS service through start, pause and stop
 * actions. dnsEntries is the shared model. getSelectedItem, getAvailableItems and findActiveItem
 * derive the current, available and active entries from it, and setState records connectionState
 * and posts a ServerUpdateTask for the active entry. User choices reach applyDnsEntry or
 * performServiceAction, which act directly for pro users or hand work to background threads and
 * UI-thread tasks. syncServiceState maps the service listener preference back into
 * connectionState. onCreate builds views, adapters and listeners in dependency order, onResume
 * resyncs state, and onDestroy interrupts the threads, unregisters callbacks and releases billing
 * and ad state.
 */
package com.galdenia.elvedor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.InAppQueryListener;
import app.ui.ProgressVisibilityTask;
import app.ui.RefreshListTask;
import app.ui.ServiceActionTask;
import app.ui.ScrollSyncListener;
import app.ui.ShareClickListener;
import app.ui.SettingsClickListener;
import app.ui.NetworkChangeCallback;
import app.ui.ServicePrefListener;
import app.ui.PrivacyDialogTask;
import app.ui.MainActionTask;
import app.ui.VpnDialogTask;
import app.ui.ServerUpdateTask;
import app.ui.OptimizeDialogTask;
import app.ui.ServiceStateTask;
import app.ui.StartRefreshTask;
import app.ui.PurchaserInfoListener;
import app.ui.UpdateCheckListener;

import app.service.NetworkUtils;
import app.service.ServiceListenerPrefs;
import app.service.ProPrefs;
import app.service.DnsSelectionPrefs;
import app.service.SettingsPrefs;

import app.dialogs.PurchaseErrorTask;
import app.dialogs.DnsConnectionDialogTask;
import app.dialogs.DialogActionRunnable;

import app.ui.list.ButtonAdapter;
import app.ui.list.DnsListAdapter;
import app.ui.list.MainHeadAdapter;
import app.ui.list.DialogAction;
import app.ui.list.HeaderItem;

import app.elvedor.data.AdManager;
import app.elvedor.data.BillingManager;
import app.elvedor.data.DnsServiceController;
import app.elvedor.data.DnsDatabaseHelper;
import app.elvedor.data.DialogManager;

import app.util.DnsComparator;
import app.model.DnsAddress;
import app.model.DnsEditRequest;
import results.ResultCallbackFactory;
import androidx.appcompat.app.AppCompatActivity;
import app.update.ConsentData;
import app.tasks.Task;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.galdenia.elvedor.Core.Service.DNSService;
import com.revenuecat.purchases.Purchases;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity {

    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
    }

    public DialogManager dialogManager = null;
    public AdManager adManager = null;
    /**
     * Starts at 4, the value stopDnsService sets and that onCreate treats as stopped when it calls
     * updateRefreshState. syncServiceState replaces it with 0, 2, 3 or 4 once the views exist.
     */
    public int connectionState = 4;
    /**
     * Rebuilt in onCreate with one request per non-null address, automatic entry included. Every
     * list view and the best-server search read from this one list.
     */
    public final ArrayList<DnsEditRequest> dnsEntries = new ArrayList<>();
    public MainHeadAdapter headAdapter = null;
    public DnsListAdapter currentAdapter = null;
    public DnsListAdapter availableAdapter = null;
    public ServicePrefListener prefListener = null;
    public NetworkChangeCallback networkCallback = null;
    public ActivityResultLauncher<Intent> resultLauncher = null;
    public InAppQueryListener refreshListener = null;
    /**
     * A non-null value changes applyDnsEntry: an automatic entry is not resolved to the best
     * server, and skipWhileChecking can end the call early. onDestroy interrupts it and clears the
     * field.
     */
    public Thread checkAndUpdateThread = null;
    /**
     * Holds the thread started by performServiceAction for non-pro users. A later
     * performServiceAction call or onDestroy interrupts it before anything replaces it.
     */
    public Thread adStartingThread = null;
    public boolean isResumed = false;
    /**
     * Read once in onResume and cleared before requestVpnStart runs, so each set flag yields
     * exactly one start attempt.
     */
    public boolean pendingVpnStart = false;
    public View updateView;
    public View proView;
    public ImageView shareButton;
    public ImageView settingsButton;
    public TextView titleText;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    /**
     * Keeps every non-null entry whose selected flag is false. When nothing is selected,
     * getSelectedItem falls back to the first entry, which also passes this filter, so it appears
     * in both the current and the available lists.
     */
    public final ArrayList<DnsEditRequest> getAvailableItems() {
        ArrayList<DnsEditRequest> dnsEditRequestList = dnsEntries;
        ArrayList<DnsEditRequest> available = new ArrayList<>();
        if (dnsEditRequestList != null) {
            for (DnsEditRequest request : dnsEditRequestList) {
                if (request != null && !request.selected) {
                    available.add(request);
                }
            }
        }
        return available;
    }

    /**
     * Always returns a fresh mutable list of size 0 or 1, so the adapter can own it without
     * touching dnsEntries.
     */
    public final ArrayList<DnsEditRequest> getCurrentItems() {
        DnsEditRequest selected = getSelectedItem();
        if (selected != null) {
            return new ArrayList<>(Collections.singletonList(selected));
        }
        return new ArrayList<>();
    }

    public final DnsEditRequest getSelectedItem() {
        ArrayList<DnsEditRequest> list = dnsEntries;
        if (list != null && list.size() > 0) {
            for (DnsEditRequest req : list) {
                // An entry counts only if it has an address and is selected. A selected entry with
                // a null address is skipped in favour of the fallback.
                if (req != null && req.address != null && req.selected) {
                    return req;
                }
            }
            // fallback: return first item
            return list.get(0);
        }

        return null;
    }

    /**
     * Asks DnsComparator for the active address among the database servers, excluding the
     * automatic one. It then returns the matching dnsEntries element, which keeps its own flags
     * and latency. If nothing matches, it returns the freshly built request with selected true and
     * -1 as its third value. The result is never null, but its address may be null.
     */
    public final DnsEditRequest findActiveItem() {
        ArrayList<DnsAddress> dnsAddressList = DnsDatabaseHelper.getInstance(this).getDnsListWithoutAutomatic();
        DnsEditRequest active = new DnsEditRequest(DnsComparator.findActiveAddress(this, dnsAddressList), true, -1);
        ArrayList<DnsEditRequest> list = dnsEntries;
        if (list != null) {
            for (DnsEditRequest req : list) {
                if (req != null) {
                    if (DnsComparator.isSameAddress(active.address, req.address)) {
                        return req;
                    }
                }
            }
        }

        return active;
    }

    /**
     * Resolves the request to a concrete server, stores its index in DnsSelectionPrefs, and then
     * starts, waits, or fails with a dialog.
     */
    public final void applyDnsEntry(boolean showDialog, boolean skipWhileChecking, DnsEditRequest dnsEditRequest) {
        if (dnsEditRequest != null) {
            DnsAddress address = dnsEditRequest.address;
            if (address != null) {
                // the automatic entry is replaced by the best working server
                if (address.automatic) {
                    // With no check thread running, findBestDns picks the lowest-latency usable
                    // entry and may return null. With a check running, the request becomes null
                    // and the rest of the method follows the unusable path.
                    dnsEditRequest = checkAndUpdateThread == null ? findBestDns() : null;
                }
            } else {
                dnsEditRequest = null;
            }
        } else {
            dnsEditRequest = null;
        }

        if (dnsEditRequest != null && dnsEditRequest.address != null) {
            int selectedIndex = DnsSelectionPrefs.getSelectedServiceDns(this.getApplicationContext());
            int dnsIndex = DnsComparator.indexOf(DnsDatabaseHelper.getInstance(this), dnsEditRequest.address);
            // If the stored index equals this server's index and connectionState is 3, nothing
            // changes. The method only warns when the network is down. For example, a stored 2, an
            // index of 2 and state 3 return early, while the same match in state 0 continues to
            // the usability check.
            if (selectedIndex == dnsIndex) {
                if (connectionState == 3) {
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        this.runOnUiThread(new DnsConnectionDialogTask(this, 1));
                    }
                    return;
                }
            } else {
                DnsSelectionPrefs.setSelectedServiceDns(this, dnsIndex);
            }
        }

        // A usable server moves the state to 0 and lets ServiceStateTask continue on the UI
        // thread. The remaining branches handle an unusable or null request.
        if (DnsComparator.isUsable(DnsDatabaseHelper.getInstance(this), dnsEditRequest)) {
            this.setState(0);
            this.runOnUiThread(new ServiceStateTask(this, showDialog));
            return;
        }

        // While a check thread runs and the caller asked to skip, the method only resets the state
        // and leaves the stored index as written above.
        if (checkAndUpdateThread != null && skipWhileChecking) {
            this.setState(0);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            this.stopDnsService();
            this.runOnUiThread(new DnsConnectionDialogTask(this, 1));
            return;
        }

        // Network is up but the server is unusable, so the stored selection is cleared to -1
        // before stopping and showing the error dialog.
        DnsSelectionPrefs.setSelectedServiceDns(this, -1);
        this.stopDnsService();
        this.runOnUiThread(new PurchaseErrorTask(this, 1));
    }

    public final void startIfNeeded() {
        if (connectionState == 3) {
            startDnsService();
        }
    }

    public final void setUpdateAvailable(boolean visible) {
        runOnUiThread(new ProgressVisibilityTask(this, visible));
    }

    /**
     * recyclerView must already be assigned, because the update is posted to it. With no active
     * address, states 3 and 2 stop the service instead. That path calls back here with 4, which
     * skips the branch and posts the update, so the recursion ends after one level.
     */
    public final void setState(int state) {
        connectionState = state;
        DnsEditRequest activeItem = findActiveItem();
        if (activeItem.address == null) {
            if (connectionState == 3 || connectionState == 2) {
                stopDnsService();
                return;
            }
        }

        recyclerView.post(new ServerUpdateTask(this, activeItem));
    }

    public final void showOptimizeDialog(DnsEditRequest dnsEditRequest, boolean started) {
        this.runOnUiThread(new OptimizeDialogTask(this, dnsEditRequest, started));
    }

    public final void showProDialog() {
        this.runOnUiThread(new DialogActionRunnable(this, 1));
    }

    /**
     * Any pending ad thread is interrupted first, so two queued actions never run together.
     */
    public final void performServiceAction(int action, boolean showDialog) {
        Thread thread = adStartingThread;
        if (thread != null) {
            try {
                thread.interrupt();
                adStartingThread = null;
            } catch (Exception e) {
                Log.e("MainActivity", "stopAdStartingThread");
            }
        }

        // Pro users act at once: 3 starts, 2 pauses via the pause intent, and 4 stops. Any other
        // action value does nothing on this path.
        if (ProPrefs.isProEnabled(getApplicationContext())) {
            if (action == 3) {
                startDnsService();

                showOptimizeDialog(findActiveItem(), true);
            } else if (action == 2) {
                setState(2);
                DnsServiceController.startDnsService(this, "DNSService_action_pause");

            } else if (action == 4) {
                stopDnsService();
                showOptimizeDialog(findActiveItem(), false);
            }
        } else {
            // Non-pro users go through ServiceActionTask on a new thread. The thread is stored so
            // the next call or onDestroy can interrupt it.
            Thread actionThread = new Thread(new ServiceActionTask(this, action, showDialog));
            adStartingThread = actionThread;
            actionThread.start();
        }
    }

    public final void startDnsService() {
        // The state is set before the start intent is sent, so the screen shows 0 even if the
        // service has not reported back yet.
        setState(0);
        DnsServiceController.startDnsService(this, "DNSService_action_start");
    }

    public final void stopDnsService() {
        // The state is updated first, and the stop request is sent only when DNSService reports
        // running, so calling this on a stopped service only refreshes the screen.
        setState(4);
        if (DNSService.isRunning) {
            DnsServiceController.stopDnsService(this);
        }
    }

    public final void unregisterConnection() {
        if (networkCallback != null) {
            ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                // The field is cleared only after a successful unregister. On an exception it
                // keeps the callback and just logs.
                manager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            } catch (Exception e) {
                Log.e("MainActivity", "unregisterConnection");
            }
        }
    }

    public final void unregisterPrefListener() {
        if (prefListener != null) {
            ServiceListenerPrefs.getPrefs(this.getApplicationContext()).unregisterOnSharedPreferenceChangeListener(prefListener);
            prefListener = null;
        }
    }

    public final void syncServiceState() {
        Context applicationContext = this.getApplicationContext();
        // The preference defaults to 3. While the service runs, 0 maps to state 0, 2 maps to 2,
        // and any other value maps to 3. When it is stopped, the state becomes 4 and the
        // preference is reset to 3 if needed.
        int listenerState = ServiceListenerPrefs.getPrefs(applicationContext).getInt("ElveDor_SP_ServiceListener", 3);
        if (DNSService.isRunning) {
            if (listenerState == 0) {
                setState(0);
            } else if (listenerState == 2) {
                setState(2);
            } else {
                setState(3);
            }
        } else {
            setState(4);
            if (listenerState != 3) {
                ServiceListenerPrefs.setServiceListener(this.getApplicationContext(), 3);
            }
        }

        // The list is refreshed after the state change without scrolling to the top.
        refreshList(false);
    }

    public final void updateProView() {
        // Hidden for pro users. Because onResume calls this too, a purchase made elsewhere takes
        // effect on return. Each call replaces the click listener.
        this.proView.setVisibility(ProPrefs.isProEnabled(this.getApplicationContext()) ? View.GONE : View.VISIBLE);
        this.proView.setOnClickListener(new DialogAction() {

            @Override
            public final void execute() {
                MainActivity.this.showProDialog();
            }
        });
    }

    public final void refreshList(boolean scrollToTop) {
        this.runOnUiThread(new RefreshListTask(this, scrollToTop));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The splash screen is installed before the content view is set.
        SplashScreen.installSplashScreen(this);

        this.setContentView(R.layout.activity_main);
        this.proView = this.findViewById(R.id.main_pro);
        this.updateView = this.findViewById(R.id.main_update);
        this.shareButton = this.findViewById(R.id.main_share);
        this.settingsButton = this.findViewById(R.id.main_settings);
        this.titleText = this.findViewById(R.id.main_title);
        this.refreshLayout = this.findViewById(R.id.main_refreshLayout);
        this.recyclerView = this.findViewById(R.id.main_recyclerView);
        this.titleText.setText(this.getString(R.string.app_name));
        this.setUpdateAvailable(false);
        this.shareButton.setOnClickListener(new ShareClickListener(this));
        this.settingsButton.setOnClickListener(new SettingsClickListener(this));
        this.updateProView();
        ArrayList<DnsAddress> addresses = DnsDatabaseHelper.getInstance(this).getDnsListWithAutomatic(this);
        // Every item starts with selected false, so getSelectedItem falls back to the first entry
        // until another is marked selected.
        this.dnsEntries.clear();
        for (DnsAddress address : addresses) {
            if (address == null) continue;

            dnsEntries.add(new DnsEditRequest(address, false, -1));
        }

        DnsEditRequest activeItem = this.findActiveItem();
        // The head adapter gets the active entry and connectionState as they are before
        // syncServiceState runs below, so it starts from state 4.
        this.headAdapter = new MainHeadAdapter(this, activeItem, connectionState);

        ArrayList<DnsEditRequest> items = this.getCurrentItems();
        this.currentAdapter = new DnsListAdapter(this, items);
        items = this.getAvailableItems();

        this.availableAdapter = new DnsListAdapter(this, items);

        // The section order on screen is: status head, "current" title, selected entry,
        // "available" title, remaining entries, then an add button that runs MainActionTask with
        // 0.
        RecyclerView.Adapter[] adapters = new RecyclerView.Adapter[]{this.headAdapter, new HeaderItem(this.getString(R.string.text_recyclerView_current)),
                this.currentAdapter, new HeaderItem(this.getString(R.string.text_recyclerView_available)),
                this.availableAdapter, new ButtonAdapter(this, ContextCompat.getDrawable(this, R.drawable.background_shape_white_background), ContextCompat.getDrawable(this, R.drawable.ic_add), this.getString(R.string.text_main_add), new MainActionTask(this, 0))
        };
        ConcatAdapter concatAdapter = new ConcatAdapter(adapters);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(concatAdapter);
        // Runs only after setAdapter, because setState posts to recyclerView and RecyclerListTask
        // redraws the adapters built above.
        this.syncServiceState();
        // The guard attaches the refresh and scroll listeners only once per activity instance.
        if (refreshListener == null) {
            InAppQueryListener listener = new InAppQueryListener(this);
            refreshListener = listener;
            refreshLayout.setOnRefreshListener(listener);
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                this.refreshLayout.getViewTreeObserver().addOnScrollChangedListener(new ScrollSyncListener(this, (LinearLayoutManager)
                        this.recyclerView.getLayoutManager()));
            }
        }
        boolean stopped = connectionState == 4;
        this.updateRefreshState(stopped);
        // Any earlier callback is removed before registering, so network changes are never
        // delivered twice. The request accepts cellular, Wi-Fi, Bluetooth and Ethernet transports.
        this.unregisterConnection();

        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build();
        this.networkCallback = new NetworkChangeCallback(this);
        ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).registerNetworkCallback(request, this.networkCallback);
        // The same remove-then-register order applies to the preference listener, which reacts to
        // service listener changes.
        this.unregisterPrefListener();
        this.prefListener = new ServicePrefListener(this);
        ServiceListenerPrefs.getPrefs(this.getApplicationContext()).registerOnSharedPreferenceChangeListener(this.prefListener);
        // A previous launcher is unregistered before a new one replaces it for
        // ResultCallbackFactory results.
        if (this.resultLauncher != null) {
            this.resultLauncher.unregister();
        }

        this.resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallbackFactory(this));
        // Any existing dialogs are dismissed before a fresh DialogManager takes over.
        if (dialogManager != null) {
            dialogManager.dismissAllDialogs();
            this.dialogManager = null;
        }

        this.dialogManager = new DialogManager(this);

        // The privacy dialog appears until the ElveDor_SP_SettingsPrivacy setting is true.
        if (!SettingsPrefs.getBoolean(this.getApplicationContext(), "ElveDor_SP_SettingsPrivacy", false)) {
            this.runOnUiThread(new PrivacyDialogTask(this, 0));
        }
        this.checkForUpdate(true);
        FirebaseAnalytics.getInstance(this);

        // Creates the billing singleton before the RevenueCat listener is set. onDestroy tears
        // both down in reverse.
        BillingManager.getInstance(this);
        Purchases.getSharedInstance().setUpdatedPurchaserInfoListener(new PurchaserInfoListener(this));

        // Called for its side effect of creating the ad manager early.
        this.getAdManager();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Thread thread = this.checkAndUpdateThread;
        if (thread != null) {
            try {
                thread.interrupt();
                this.checkAndUpdateThread = null;
            } catch (Exception e) {
                Log.e("MainActivity", "stopCheckAndUpdateThread");
            }
        }

        // The ad thread is stopped here as in performServiceAction, so no ServiceActionTask
        // outlives the activity.
        if ((thread = this.adStartingThread) != null) {
            try {
                thread.interrupt();
                this.adStartingThread = null;
            } catch (Exception e) {
                Log.e("MainActivity", "stopAdStartingThread");
            }
        }

        this.unregisterConnection();

        this.unregisterPrefListener();

        if (this.resultLauncher != null) {
            this.resultLauncher.unregister();
        }

        DialogManager manager = this.dialogManager;
        if (manager != null) {
            manager.dismissAllDialogs();
            this.dialogManager = null;
        }

        // The billing connection is ended and the singleton's fields and static instance are
        // cleared, so its state does not carry over to a later activity.
        BillingManager billingManager = BillingManager.getInstance(this);
        Purchases.getSharedInstance().removeUpdatedPurchaserInfoListener();
        BillingClient billingClient = billingManager.billingClient;
        if (billingClient != null) {
            billingClient.endConnection();
            billingManager.billingClient = null;
        }
        billingManager.ready = false;
        billingManager.connecting = false;
        BillingManager.instance = null;

        // The ad manager's links back to this activity, its listener, its pending action and its
        // queue are all dropped before the field is cleared.
        AdManager ads = this.adManager;
        if (ads != null) {
            ads.activity = null;
            ads.setListener(null);
            ads.pendingAction = null;
            ads.queue.clear();
            this.adManager = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // isResumed is kept in step with the lifecycle, and the IronSource pause and resume calls
        // are forwarded alongside it.
        this.isResumed = false;

        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.isResumed = true;

        IronSource.onResume(this);
        // Service state may have changed while the screen was hidden, so it is reread before any
        // pending start is handled.
        this.syncServiceState();
        if (this.pendingVpnStart) {
            this.pendingVpnStart = false;
            this.requestVpnStart(false);
        }

        this.updateProView();
        this.checkForUpdate(false);
    }

    public final void requestVpnStart(boolean showDialog) {
        boolean prepared;
        try {
            // VpnService.prepare returns null when VPN permission is already granted. A thrown
            // exception is treated as not prepared, so the VPN dialog is shown instead.
            prepared = VpnService.prepare(this) == null;
        } catch (Exception e) {
            prepared = false;
        }

        if (prepared) {
            this.performServiceAction(3, showDialog);
        } else {
            this.runOnUiThread(new VpnDialogTask(this, 0));
        }
    }

    public final void updateRefreshState(boolean showDialog) {
        this.runOnUiThread(new StartRefreshTask(this, showDialog));
    }

    public final void checkForUpdate(final boolean checkPermission) {
        ConsentData updateManager;
        // The shared ConsentData is created under a class lock so concurrent callers get one
        // instance. It prefers the application context and falls back to the activity when that is
        // null.
        synchronized (ConsentData.class) {
            if (ConsentData.shared == null) {
                Context context = this.getApplicationContext();
                if (context == null) {
                    context = this;
                }

                ConsentData.shared = new ConsentData(context);
            }
            updateManager = ConsentData.shared;
        }

        Task task = updateManager.getUpdateInfo();
        UpdateCheckListener listener = new UpdateCheckListener(this, checkPermission, updateManager);

        // The listener runs on the main thread and only on success. A failed lookup produces no
        // callback here.
        task.addOnSuccessListener(ContextCompat.getMainExecutor(this), listener);
    }

    /**
     * Created lazily on first use and rebuilt after onDestroy has cleared the field.
     */
    public final AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager(this);
        }

        return adManager;
    }

    /**
     * Picks the usable entry with the lowest latency; returns null if none is usable.
     */
    public final DnsEditRequest findBestDns() {
        ArrayList<DnsEditRequest> list = dnsEntries;
        DnsEditRequest best = null;
        if (list == null) {
            return null;
        }

        for (DnsEditRequest item : list) {
            // The database instance is fetched for every entry, and entries that fail the
            // usability check never take part in the comparison.
            if (!DnsComparator.isUsable(DnsDatabaseHelper.getInstance(this), item)) continue;

            // Strict less-than keeps the earlier entry on ties: latencies 40, 25, 25 select the first
            // 25.
            if (best == null || item.latency < best.latency) {
                best = item;
            }

        }

        return best;
    }

    /**
     * Returns the current manager, or creates a new one when the field is null, such as after
     * onDestroy.
     */
    public final DialogManager getDialogManager() {
        DialogManager manager = dialogManager;
        if (manager == null) {
            if (manager != null) {
                manager.dismissAllDialogs();
                dialogManager = null;
            }

            this.dialogManager = new DialogManager(this);
        }

        return dialogManager;
    }
}
