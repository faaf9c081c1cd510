package app.ui;

import com.galdenia.elvedor.MainActivity;

import app.dialogs.RestorePurchaseTask;

import app.model.DnsEditRequest;

public final class StartRefreshTask implements Runnable {
    public final MainActivity activity;
    public final boolean forceRefresh;

    public StartRefreshTask(MainActivity activity, boolean forceRefresh) {
        this.activity = activity;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        var mainActivity = activity;
        var refresh = forceRefresh;

        // Only one update thread may run at a time. A new refresh can start only after
        // checkAndUpdateThread is cleared.
        if (mainActivity.checkAndUpdateThread != null)
            return;

        if (mainActivity.refreshLayout != null) {
            mainActivity.refreshLayout.setRefreshing(true);
        }

        // Clear the status indicators
        for (DnsEditRequest entry : mainActivity.dnsEntries) {
            // -1 marks an entry's latency as not yet known until the worker fills it in.
            entry.latency = -1;
        }

        mainActivity.syncServiceState();

        // Create and start a new worker thread
        var updateTask = new Thread(new RestorePurchaseTask(mainActivity, refresh, 1));
        // The thread is stored before start, so the guard above holds as soon as the worker runs.
        mainActivity.checkAndUpdateThread = updateTask;
        updateTask.start();
    }
}
