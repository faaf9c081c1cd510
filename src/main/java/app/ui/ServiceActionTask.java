package app.ui;

import com.galdenia.elvedor.MainActivity;

import app.dialogs.DialogActionRunnable;
import app.elvedor.data.DnsServiceController;

/**
 * Meant to run on adStartingThread, because it sleeps while waiting for ads. pending is always false,
 * so actions happen only when connectionState is 1.
 */
public final class ServiceActionTask implements Runnable {
    public final MainActivity activity;
    public final boolean pending;
    public final int action;
    public final boolean vpnAllowed;

    public ServiceActionTask(MainActivity activity, int action, boolean vpnAllowed) {
        this.activity = activity;
        this.pending = false;
        this.action = action;
        this.vpnAllowed = vpnAllowed;
    }

    @Override
    public final void run() {
        var cur = activity;

        boolean isAdStarted = pending;
        int newState = action;
        boolean showInterstitial = vpnAllowed;

        Thread thisThread = cur.adStartingThread;
        // Without a registered start thread, nothing is done.
        if (thisThread == null)
            return;

        // State 1 is set before the wait, so the UI reflects it while ads load.
        cur.setState(1);

        // Load ads
        boolean hasAds = cur.getAdManager().interstitialAd != null;
        // Both the interstitial and the native ad must be loaded to skip the wait.
        hasAds = hasAds && cur.getAdManager().nativeAd != null;

        if (!hasAds) {
            cur.getAdManager().loadInterstitialAd();
            cur.getAdManager().refreshAds();

            // Wait for the ad load to complete
            for (int i = 0; i < 15; i++) {
                // Polls up to 15 times every 500 ms, about 7.5 s in all. The wait ends early when
                // both ads are loaded, when another thread takes over, or on any exception,
                // including interruption.
                try {
                    Thread.sleep(500);

                    // Stop thread if a new one is started
                    if (cur.adStartingThread != thisThread)
                        break;

                    // Wait until the ad load
                    if (cur.getAdManager().interstitialAd == null)
                        continue;

                    // Wait until the native ad load
                    if (cur.getAdManager().nativeAd == null)
                        continue;

                    break;
                } catch (Exception ex) {
                    break;
                }
            }

            // A run that has been replaced returns without clearing adStartingThread, leaving that to
            // the newer run.
            if (cur.adStartingThread != thisThread)
                return;
        }

        if (cur.connectionState == 1 || isAdStarted) {
            if (newState == 3) {
                if (cur.isResumed) {
                    // Show an ad on start
                    if (showInterstitial) {
                        var adManager = cur.getAdManager();
                        // The interstitial is posted to the UI thread, and only while the activity
                        // is resumed.
                        adManager.activity.runOnUiThread(new DialogActionRunnable(adManager, 2));
                    }
                }
                cur.startDnsService();
                cur.showOptimizeDialog(cur.findActiveItem(), true);
            } else if (newState == 2) {
                // Pause the DNS service
                cur.setState(2);
                // The state is set to 2 before the pause action is sent to the service.
                DnsServiceController.startDnsService(cur, "DNSService_action_pause");
            } else if (newState == 4) {
                // Stop the DNS service
                if (cur.isResumed) {
                    // Show an ad on stop
                    if (showInterstitial) {
                        var adManager = cur.getAdManager();
                        adManager.activity.runOnUiThread(new DialogActionRunnable(adManager, 2));
                    }
                }
                cur.stopDnsService();
                cur.showOptimizeDialog(cur.findActiveItem(), false);
            }
        }

        // Cleared only on this path. The early returns above leave adStartingThread as it was.
        cur.adStartingThread = null;
    }
}
