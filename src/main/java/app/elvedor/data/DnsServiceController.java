package app.elvedor.data;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.galdenia.elvedor.Core.Service.DNSService;

/**
 * Sends an action to DNSService through the string extra "DNSService_action", the only thing its
 * onStartCommand reads.
 */
public final class DnsServiceController {

    private static final String TAG = "DnsServiceController";

    public static void startDnsService(Context context, String action) {
        Intent intent = new Intent(context, DNSService.class).putExtra("DNSService_action", action);
        try {
            // A service that is not running yet is started in the foreground from API 26; its
            // onCreate calls startForeground at once.
            if (DNSService.isRunning || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(intent);
            } else {
                context.startForegroundService(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "startDnsService");
        }
    }

    public static void stopDnsService(Context context) {
        startDnsService(context, "DNSService_action_stop");
    }
}
