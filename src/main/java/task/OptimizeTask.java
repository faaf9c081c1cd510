package task;

import android.app.NotificationManager;
import android.content.Context;

import com.galdenia.elvedor.Core.Service.DNSService;
import com.galdenia.elvedor.R;

import app.elvedor.data.DnsDatabaseHelper;
import app.model.DnsAddress;
import app.model.DnsEditRequest;
import app.service.DnsSelectionPrefs;
import app.service.NetworkUtils;
import app.service.NotificationHelper;
import app.service.SettingsPrefs;
import app.util.DnsComparator;

/**
 * Body of DNSService.optimizationThread: with Automatic selected, measures every available server,
 * stores the fastest as the tunnel's server and restarts the tunnel. force (a network change)
 * keeps a working tunnel when nothing would change.
 */
public final class OptimizeTask implements Runnable {
    public final DNSService service;
    public final boolean force;

    public OptimizeTask(DNSService service, boolean force) {
        this.service = service;
        this.force = force;
    }

    @Override
    public final void run() {
        Thread self = Thread.currentThread();
        Context context = service.getApplicationContext();
        try {
            DnsDatabaseHelper db = DnsDatabaseHelper.getInstance(service);
            DnsEditRequest best = null;
            if (DnsSelectionPrefs.getSelectedDns(context) == 0 && NetworkUtils.isNetworkAvailable(service)) {
                for (DnsAddress dns : db.getDnsListWithoutAutomatic()) {
                    // stopThreads or a newer optimization ends this one.
                    if (self.isInterrupted() || service.optimizationThread != self) {
                        return;
                    }
                    if (!DnsComparator.isAvailable(db, dns)) {
                        continue;
                    }
                    DnsEditRequest request = NetworkUtils.resolveAddress(service, dns);
                    // A tie keeps the earlier server.
                    if (DnsComparator.isUsable(db, request) && (best == null || request.latency < best.latency)) {
                        best = request;
                    }
                }
            }
            if (self.isInterrupted() || service.optimizationThread != self || !DNSService.isRunning) {
                return;
            }

            int index = best == null ? -1 : DnsComparator.indexOf(db, best.address);
            if (force && service.serviceThread != null
                    && (best == null || index == DnsSelectionPrefs.getSelectedServiceDns(context))) {
                return;
            }
            if (best != null) {
                DnsSelectionPrefs.setSelectedServiceDns(context, index);
                if (SettingsPrefs.getBoolean(context, "ElveDor_SP_SettingsNotifications_optimized", false)) {
                    NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.notify(98, NotificationHelper.buildNotifyNotification(service,
                                service.getString(R.string.text_optimize_title_connected),
                                service.getString(R.string.text_notification_service_description_optimized, best.address.name, best.latency),
                                NotificationHelper.createMainActivityIntent(service)));
                    }
                }
            }
            // Also when nothing was found or a fixed server is selected: start_optimize, boot and
            // update rely on this start, runDns warns when nothing works and re-arms the schedule.
            service.startService();
        } finally {
            // After a restart startService's stopThreads has already cleared the field.
            if (service.optimizationThread == self) {
                service.optimizationThread = null;
            }
        }
    }
}
