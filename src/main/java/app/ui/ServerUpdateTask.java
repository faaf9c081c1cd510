/*
 * Pushes the given server and the activity's current connectionState into headAdapter and rebinds
 * its first item. When there is no adapter yet, it does nothing.
 */
package app.ui;

import com.galdenia.elvedor.MainActivity;

import app.model.DnsEditRequest;

public final class ServerUpdateTask implements Runnable {
    public final MainActivity activity;
    public final DnsEditRequest server;

    public ServerUpdateTask(MainActivity activity, DnsEditRequest server) {
        this.activity = activity;
        this.server = server;
    }

    @Override
    public final void run() {
        var currentActivity = activity;
        var selectedDns = server;

        var dnsAdapter = currentActivity.headAdapter;
        if (dnsAdapter != null) {
            int state = currentActivity.connectionState;
            // Both fields are set before notifyItemChanged, so the rebind of position 0 reads the
            // new values.
            dnsAdapter.selectedDns = selectedDns;
            dnsAdapter.state = state;
            dnsAdapter.notifyItemChanged(0);
            dnsAdapter.notifyItemChanged(0);
        }
    }
}
