package task;

import android.content.Context;
import android.os.PowerManager;

import com.galdenia.elvedor.Core.Service.DNSService;

import app.dialogs.SettingsScreen;
import app.service.DnsSelectionPrefs;
import app.service.ProPrefs;
import app.service.SettingsPrefs;

/**
 * kind 0, target DNSService: the screen-off optimization, deferred so that a screen-on within
 * the delay cancels it (DNSService.recentAppsThread).
 * kind 1, target SettingsScreen: the "check updates" row.
 */
public final class UpdateCheckListener implements Runnable {
    // Tests may shorten it.
    public static long screenOffDelayMs = 30_000L;

    public final Object target;
    public final int kind;

    public UpdateCheckListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                optimizeAfterScreenOff((DNSService) target);
                break;
            case 1:
                ((SettingsScreen) target).activity.checkForUpdate(true);
                break;
            default:
                break;
        }
    }

    private static void optimizeAfterScreenOff(DNSService service) {
        Thread self = Thread.currentThread();
        try {
            try {
                Thread.sleep(screenOffDelayMs);
            } catch (InterruptedException e) {
                // Screen on, or stopThreads.
                return;
            }
            if (service.recentAppsThread != self) {
                return;
            }
            // SCREEN_ON reaches the service only when screen-on optimization is on, so the state
            // and settings are checked again here.
            Context context = service.getApplicationContext();
            PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOff = powerManager != null && !powerManager.isInteractive();
            if (isScreenOff && DNSService.isRunning && service.serviceThread != null
                    && ProPrefs.isProEnabled(context)
                    && SettingsPrefs.isScreenOffOptimizationEnabled(context)
                    && DnsSelectionPrefs.getSelectedDns(context) == 0) {
                service.optimize(false);
            }
        } finally {
            if (service.recentAppsThread == self) {
                service.recentAppsThread = null;
            }
        }
    }
}
