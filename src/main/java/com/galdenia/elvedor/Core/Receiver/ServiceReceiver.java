/*
 * Turns four system broadcasts into DNSService starts: each handled action is mapped to one action
 * string, which DnsServiceController.startDnsService passes to the service.
 */
package com.galdenia.elvedor.Core.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.elvedor.data.DnsServiceController;

/**
 * Forwards screen events (registered by DNSService) and boot / app update (manifest) to the
 * service as its actions. The settings are checked by the service's onStartCommand.
 */
public final class ServiceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing intent and an intent without an action both end at the early return, as does
        // any action the switch does not list.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                // Screen changes ask for the *_optimize actions; boot and package replacement ask
                // for start_boot and start_update.
                DnsServiceController.startDnsService(context, "DNSService_action_screen_on_optimize");
                break;
            case Intent.ACTION_SCREEN_OFF:
                DnsServiceController.startDnsService(context, "DNSService_action_screen_off_optimize");
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                DnsServiceController.startDnsService(context, "DNSService_action_start_boot");
                break;
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                DnsServiceController.startDnsService(context, "DNSService_action_start_update");
                break;
            default:
                break;
        }
    }
}
