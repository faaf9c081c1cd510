/*
 * Runs a VPN service whose tunnel sets the device's DNS servers from a chosen DnsAddress, and
 * drives start, pause, stop and optimization from action strings carried in start intents.
 * onStartCommand dispatches each action. startService stops earlier work through stopThreads and
 * starts a ServiceTask thread. runDns expects to run on the thread stored in serviceThread: it
 * compares that field with the value it read on entry and checks permission, network and the
 * chosen DNS before it builds and establishes the interface. The threads, receiver, alarm, network
 * callback, tunnel descriptor and socket live in fields that stopThreads and stopVpn release, and
 * the static isRunning flag is shared by every instance. stopVpn tears down everything and stops
 * the service.
 */
package com.galdenia.elvedor.Core.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.system.OsConstants;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galdenia.elvedor.Core.Receiver.ServiceReceiver;
import com.galdenia.elvedor.R;

import app.elvedor.data.DnsDatabaseHelper;
import app.elvedor.data.DnsServiceController;

import app.util.DnsComparator;

import app.service.DnsSelectionPrefs;
import app.service.NetworkUtils;
import app.service.NotificationHelper;
import app.service.ProPrefs;
import app.service.ServiceListenerPrefs;
import app.service.SettingsPrefs;

import app.model.DnsAddress;

import task.OptimizeTask;
import task.ServiceTask;
import task.UpdateCheckListener;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared mutable state is touched from the main thread, the service thread and the network
 * callback; only startService and the establish step in runDns take the instance lock.
 */
public class DNSService extends VpnService {

    /**
     * Static, so it is shared by every instance of the service. onCreate sets it to true and
     * stopVpn clears it. runDns reads it after its delay, and again in its final catch to choose
     * between stopThreads and stopVpn.
     */
    public static boolean isRunning = false;
    /**
     * Holds a value only while a callback is registered. registerNetworkCallback sets it, and
     * unregisterNetworkCallback clears it only after the system call succeeds.
     */
    public ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Holds the elapsedRealtime value of the last startService call, not wall-clock time.
     * isRecentlyStarted measures against it, so forced optimizations and keep-alive restarts are
     * skipped just after a start.
     */
    public long lastStartTime = 0;

    /**
     * optimize starts a new thread only while this field is null, so at most one thread is held
     * here at a time.
     */
    public Thread optimizationThread = null;
    /**
     * Started by the screen-off action and interrupted by the screen-on action or by stopThreads.
     */
    public Thread recentAppsThread = null;

    private static final String TAG = "DNSService";

    /**
     * Registered by registerScreenReceiver and unregistered by that method and by stopThreads,
     * which prevents a second registration of the same receiver.
     */
    public ServiceReceiver screenReceiver = null;

    /**
     * The identity of this thread serves as a generation token. Any startService or stopThreads
     * replaces or clears the field, and an earlier run of runDns detects that change and gives up.
     */
    public Thread serviceThread = null;

    public VpnService.Builder vpnBuilder = null;
    /**
     * Non-null only after a successful establish. stopThreads closes it, which takes the tunnel
     * down.
     */
    public ParcelFileDescriptor vpnInterface = null;
    /**
     * Replaced on each successful run and closed only by stopVpn, or by the next run just before
     * it replaces the field.
     */
    public DatagramSocket datagramSocket = null;

    // Run DNS.
    public static void runDns(DNSService service, String sessionName) {
        // The thread is captured before the sleep, so a startService that happens during the wait
        // can be detected by a change in identity.
        Thread startingThread = service.serviceThread;
        try {
            // If stopThreads interrupts this thread during the 500 ms wait, the sleep throws and
            // the run ends here without building anything.
            Thread.sleep(500L);
        } catch (Exception e) {
            Log.e(TAG, "runDNS-starting");
            return;
        }

        // Another start replaced this thread.
        Thread currentThread = service.serviceThread;
        // A mismatch means a newer start now owns the service, or a stop cleared the field, so
        // this run must not touch shared state.
        if (currentThread == null || currentThread != startingThread) {
            return;
        }

        // Destroyed.
        if (!isRunning) {
            // isRunning is false once stopVpn or onDestroy has run. Calling stopVpn again makes
            // sure nothing partly started is left behind.
            Log.e(TAG, "runDNS-destroyed");
            service.stopVpn();
            return;
        }

        // VPN permission.
        boolean hasVpnPermission;
        try {
            // VpnService.prepare returns null only when the user has already granted VPN consent.
            // Otherwise it returns an intent for a consent screen, which this background code
            // cannot show, so the run ends with a warning.
            hasVpnPermission = VpnService.prepare(service) == null;
        } catch (Exception e) {
            hasVpnPermission = false;
        }
        if (!hasVpnPermission) {
            Log.e(TAG, "runServiceByAction-vpnPermission");
            if (SettingsPrefs.isWarningNotificationEnabled(service.getApplicationContext())) {
                NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Every warning uses notification id 98, so a new warning replaces the
                    // previous one rather than stacking.
                    notificationManager.notify(98, NotificationHelper.buildNotifyNotification(service,
                            service.getString(R.string.text_notification_service_title_vpnPermission),
                            service.getString(R.string.text_notification_service_description_vpnPermission),
                            NotificationHelper.createMainActivityIntent(service)));
                }
            }
            service.stopVpn();
            return;
        }

        // Internet connection.
        if (!NetworkUtils.isNetworkAvailable(service)) {
            Log.e(TAG, "runDNS-internetConnection");
            if (SettingsPrefs.getBoolean(service.getApplicationContext(),
                    "ElveDor_SP_SettingsNotifications_internetConnection", true)) {
                NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(98, NotificationHelper.buildNotifyNotification(service,
                            service.getString(R.string.text_notification_service_title_internetConnection),
                            service.getString(R.string.text_notification_service_description_internetConnection),
                            ProPrefs.isProEnabled(service.getApplicationContext()) ? NotificationHelper.createStartOptimizePendingIntent(service) : NotificationHelper.createMainActivityIntent(service)));
                }
            }
            service.stopVpn();
            return;
        }

        // Selected DNS.
        DnsAddress dns = DnsComparator.findDns(service, DnsSelectionPrefs.getSelectedServiceDns(service));
        // The chosen DNS must still be available in the database. Otherwise the run ends before
        // any builder is created, and dns is never dereferenced below.
        if (!DnsComparator.isAvailable(DnsDatabaseHelper.getInstance(service), dns)) {
            Log.e(TAG, "runDNS-dnsClassNotFound");
            if (SettingsPrefs.isWarningNotificationEnabled(service.getApplicationContext())) {
                NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(98, NotificationHelper.buildNotifyNotification(service,
                            service.getString(R.string.text_notification_service_title_dnsError),
                            service.getString(R.string.text_notification_service_description_dnsError),
                            NotificationHelper.createMainActivityIntent(service)));
                }
            }
            service.stopVpn();
            return;
        }

        try {
            // Builder.
            service.vpnBuilder = service.new Builder();
            service.vpnBuilder.setSession(sessionName);
            // Allowing both families lets traffic of a family with no tunnel address go through
            // the normal network rather than being blocked.
            service.vpnBuilder.allowFamily(OsConstants.AF_INET).allowFamily(OsConstants.AF_INET6);

            // Excluded apps.
            for (String packageName : DnsDatabaseHelper.getInstance(service).getExcludedAppsList(service)) {
                PackageManager packageManager = service.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                // An app counts as launchable only if it has a launch intent and that intent
                // resolves to at least one default activity.
                boolean isLaunchable = launchIntent != null
                        && packageManager.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                if (isLaunchable) {
                    try {
                        // addDisallowedApplication routes the app's traffic around the tunnel. It
                        // throws if the package is not installed, and that app is then logged and
                        // skipped.
                        service.vpnBuilder.addDisallowedApplication(packageName);
                    } catch (Exception e) {
                        Log.e(TAG, "runDNS-addDisallowed");
                    }
                } else {
                    // Apps without a launcher entry are removed from the exclusion list.
                    DnsDatabaseHelper.getInstance(service).removeExcludedApp(packageName);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q a VPN network is reported as metered by default. This call keeps
                // the tunnel from making the connection look metered.
                service.vpnBuilder.setMetered(false);
            }

            // A family is set up only when both the user setting and the DNS entry allow it. For
            // example, IPv6 enabled in settings but ipv6Enabled false on the entry leaves both
            // IPv6 servers null.
            boolean isIpv4Enabled = SettingsPrefs.isDnsV4Enabled(service.getApplicationContext());
            boolean isIpv6Enabled = SettingsPrefs.isDnsV6Enabled(service.getApplicationContext());
            boolean hasIpv4 = dns.ipv4Enabled;
            boolean hasIpv6 = dns.ipv6Enabled;

            // IPv4.
            if (isIpv4Enabled && hasIpv4) {
                // Candidate local prefixes, the first one accepted is used.
                String[] prefixes = {"192.168.0", "10.0.0", "192.0.2", "198.51.100", "203.0.113",
                        "192.168.50"};
                for (String prefix : prefixes) {
                    try {
                        service.vpnBuilder.addAddress(prefix + ".1", 24);
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, "runDNS-ipv4");
                    }
                }
                // A server that is empty or rejected is set to null on dns, so the check after
                // both families sees only servers that were actually added.
                if (dns.ipv4Primary != null && !dns.ipv4Primary.equals("")) {
                    try {
                        service.vpnBuilder.addDnsServer(dns.ipv4Primary);
                    } catch (Exception e) {
                        Log.e(TAG, "runDNS-addDNSv4-1");
                        dns.ipv4Primary = null;
                    }
                } else {
                    dns.ipv4Primary = null;
                }
                if (dns.ipv4Secondary != null && !dns.ipv4Secondary.equals("")) {
                    try {
                        service.vpnBuilder.addDnsServer(dns.ipv4Secondary);
                    } catch (Exception e) {
                        Log.e(TAG, "runDNS-addDNSv4-2");
                        dns.ipv4Secondary = null;
                    }
                } else {
                    dns.ipv4Secondary = null;
                }
            } else {
                // With the family off, both servers are cleared. dns is later handed to
                // buildServiceNotification with these fields as they stand.
                dns.ipv4Primary = null;
                dns.ipv4Secondary = null;
            }

            // IPv6.
            if (isIpv6Enabled && hasIpv6) {
                // 2001:db8::
                byte[] address = {32, 1, 13, -72, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                // The 16-byte array becomes an IPv6 address added with prefix length 120. A
                // failure is only logged, and the IPv6 servers are still tried.
                try {
                    InetAddress inetAddress = InetAddress.getByAddress(address);
                    service.vpnBuilder.addAddress(inetAddress, 120);
                } catch (Exception e) {
                    Log.e(TAG, "runDNS-ipv6");
                }
                if (dns.ipv6Primary != null && !dns.ipv6Primary.equals("")) {
                    try {
                        service.vpnBuilder.addDnsServer(dns.ipv6Primary);
                    } catch (Exception e) {
                        Log.e(TAG, "runDNS-addDNSv6-1");
                        dns.ipv6Primary = null;
                    }
                } else {
                    dns.ipv6Primary = null;
                }
                if (dns.ipv6Secondary != null && !dns.ipv6Secondary.equals("")) {
                    try {
                        service.vpnBuilder.addDnsServer(dns.ipv6Secondary);
                    } catch (Exception e) {
                        Log.e(TAG, "runDNS-addDNSv6-2");
                        dns.ipv6Secondary = null;
                    }
                } else {
                    dns.ipv6Secondary = null;
                }
            } else {
                dns.ipv6Primary = null;
                dns.ipv6Secondary = null;
            }

            // No DNS server added.
            if (dns.ipv4Primary == null && dns.ipv4Secondary == null && dns.ipv6Primary == null && dns.ipv6Secondary == null) {
                Log.e(TAG, "runDNS-dnsIpNotFound");
                if (SettingsPrefs.isWarningNotificationEnabled(service.getApplicationContext())) {
                    NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.notify(98, NotificationHelper.buildNotifyNotification(service,
                                service.getString(R.string.text_notification_service_title_dnsError),
                                service.getString(R.string.text_notification_service_description_dnsError),
                                NotificationHelper.createMainActivityIntent(service)));
                    }
                }
                service.stopVpn();
                return;
            }

            // Establish.
            try {
                // This is the same lock startService holds while it calls stopThreads and replaces
                // serviceThread, so the thread check and the establish cannot interleave with a
                // new start.
                synchronized (service) {
                    // A start or stop that came while this run built the tunnel makes it stale.
                    // The check and establish run under startService's lock, so a start after them
                    // finds this descriptor stored and its stopThreads closes it.
                    if (service.serviceThread != startingThread) return;
                    // establish returns null when the app is not prepared for VPN, for example
                    // when consent was revoked after the earlier check.
                    service.vpnInterface = service.vpnBuilder.establish();
                }
                if (service.vpnInterface == null) {
                    Log.e(TAG, "runDNS-establish");
                    if (SettingsPrefs.isWarningNotificationEnabled(service.getApplicationContext())) {
                        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.notify(98, NotificationHelper.buildNotifyNotification(service,
                                    service.getString(R.string.text_notification_service_title_establishError),
                                    service.getString(R.string.text_notification_service_description_establishError),
                                    NotificationHelper.createMainActivityIntent(service)));
                        }
                    }
                    service.stopVpn();
                    return;
                }
                // The socket is created before the field is swapped, so the field never points to
                // a socket that was closed by this run.
                DatagramSocket socket = new DatagramSocket();
                // stopThreads leaves the socket open, so a restart closes the previous run's here.
                if (service.datagramSocket != null) service.datagramSocket.close();
                service.datagramSocket = socket;
                try {
                    // The connect targets a local port. A failure is only logged and does not end
                    // the run.
                    socket.connect(new InetSocketAddress("127.0.0.1", 8087));
                } catch (Exception e) {
                    Log.e(TAG, "runDNS-socketConnection");
                }
                // protect makes this socket's traffic bypass the tunnel that was just established.
                service.protect(service.datagramSocket);
            } catch (Exception e) {
                Log.e(TAG, "runDNS-connectionStart");
                if (SettingsPrefs.isWarningNotificationEnabled(service.getApplicationContext())) {
                    NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.notify(98, NotificationHelper.buildNotifyNotification(service,
                                service.getString(R.string.text_notification_service_title_connectionStartError),
                                service.getString(R.string.text_notification_service_description_connectionStartError),
                                NotificationHelper.createMainActivityIntent(service)));
                    }
                }
                service.stopVpn();
                return;
            }

            // Running.
            service.startForeground(99, NotificationHelper.buildServiceNotification(service, dns));
            service.registerNetworkCallback();
            // The listener is written with 0 first and then 1. The pause and stop paths use the
            // same two-step pattern with 2 and 3.
            ServiceListenerPrefs.setServiceListener(service.getApplicationContext(), 0);
            ServiceListenerPrefs.setServiceListener(service.getApplicationContext(), 1);
            // The alarm is one-shot, so it is armed again each time a run reaches this point.
            service.scheduleOptimization();
            service.registerScreenReceiver();
        } catch (Exception e) {
            // If the service is still meant to run, only the session resources are dropped and the
            // service stays in the foreground. Otherwise it is fully stopped.
            Log.e(TAG, "runDNS");
            if (isRunning) {
                service.stopThreads();
            } else {
                service.stopVpn();
            }
        }
    }

    // On create.
    @Override
    public final void onCreate() {
        // isRunning is set before any start command runs, so runDns treats the service as live
        // unless stopVpn clears the flag later.
        super.onCreate();
        isRunning = true;

        // Create foreground notification.
        NotificationHelper.getOrCreateForegroundChannel(this);
        // The service calls startForeground at once with a progress notification, because a
        // service started for the foreground must promote itself soon after it is created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ElveDor_Notifications_Channel_Foreground");
        builder.setSmallIcon(R.drawable.ic_logo_gray);
        builder.setColor(ContextCompat.getColor(this, R.color.blue_300));
        builder.setContentTitle(getString(R.string.text_notification_service_description_starting));
        builder.setProgress(0, 0, true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setContentIntent(NotificationHelper.createMainActivityIntent(this));
        builder.setSilent(true);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android S and later, deferred behavior lets the system hold this short-lived
            // starting notification back for a moment.
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_DEFERRED);
        }
        boolean isProMode = ProPrefs.isProEnabled(getApplicationContext());
        boolean isNotificationButtonsEnabled = SettingsPrefs.isStoppingNotificationEnabled(getApplicationContext());
        // The disconnect button appears only for pro users who have enabled notification stop
        // buttons.
        if (isProMode && isNotificationButtonsEnabled) {
            builder.addAction(0, getString(R.string.text_main_disconnect)
                    , NotificationHelper.createStopPendingIntent(this));
        }
        builder.setCategory(Notification.CATEGORY_STATUS);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        startForeground(99, builder.build());
    }

    // On destroy.
    @Override
    public final void onDestroy() {
        // This releases every resource before the framework destroys the service. stopVpn calls
        // stopSelf again, and its null checks skip anything that was already freed.
        stopVpn();
        super.onDestroy();
    }

    // On revoke.
    @Override
    public final void onRevoke() {
        Log.e(TAG, "onRevoke");

        // The tunnel is released first and this instance stops itself. A restart, if any, is
        // posted to run later on the main thread and starts a fresh instance of the service.
        stopVpn();

        boolean isKeepEnabled = SettingsPrefs.getBoolean(
                getApplicationContext(), "ElveDor_SP_SettingsKeepAlive", false);
        // A restart happens only with keep-alive on and more than one second since the last
        // startService. For example, a revoke 400 ms after a start is not restarted.
        boolean isRestarting = isKeepEnabled && !isRecentlyStarted(1000);
        if (isRestarting) {
            // The restart is posted on the main looper and runs 500 ms after this instance has
            // begun to stop.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // startService on this stopping instance would end at once in runDns
                    // (isRunning is false), so the restart goes through a new start command.
                    DnsServiceController.startDnsService(getApplicationContext(), "DNSService_action_start");
                }
            }, 500);
        }

        boolean isWarningEnabled = SettingsPrefs.isWarningNotificationEnabled(getApplicationContext());
        if (isWarningEnabled) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // While a restart is pending, the warning has no tap action. Otherwise it opens
                // the optimize flow for pro users or the main activity for others.
                notificationManager.notify(98, NotificationHelper.buildNotifyNotification(this, getString(R.string.text_notification_service_title_revoked),
                        getString(R.string.text_notification_service_description_revoked), (isRestarting ? null : (ProPrefs.isProEnabled(getApplicationContext()) ? NotificationHelper.createStartOptimizePendingIntent(this) : NotificationHelper.createMainActivityIntent(this)))));
            }
        }
    }

    // On start command.
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The action comes from the intent extras. A null intent, as delivered when the system
        // restarts a sticky service, leaves the action null.
        String action = null;
        if (intent != null) {
            if (intent.getExtras() != null) {
                action = intent.getExtras().getString("DNSService_action");
            }
        }
        // With no action, a session starts only if no service thread exists, so a duplicate
        // command does not restart a live session.
        if (action != null) {

            boolean isProMode = ProPrefs.isProEnabled(getApplicationContext());
            boolean isAutoStartEnabled = SettingsPrefs.getBoolean(getApplicationContext(), "ElveDor_SP_SettingsAutoStart", true);
            boolean isAutoStartUpdateEnabled = SettingsPrefs.getBoolean(getApplicationContext(), "ElveDor_SP_SettingsAutoStartUpdate", true);
            // A selected index of 0 stands for automatic DNS selection, which the optimize paths
            // depend on.
            boolean isAutomaticDns = DnsSelectionPrefs.getSelectedDns(getApplicationContext()) == 0;
            boolean isScheduleEnabled = SettingsPrefs.getAutoOptimizationScheduler(getApplicationContext()) > 0;
            boolean isScreenOnEnabled = SettingsPrefs.isScreenOnOptimizationEnabled(getApplicationContext());
            boolean isScreenOffEnabled = SettingsPrefs.isScreenOffOptimizationEnabled(getApplicationContext());

            switch (action) {
                case "DNSService_action_pause": {
                    // Listener.
                    ServiceListenerPrefs.setServiceListener(getApplicationContext(), 0);
                    ServiceListenerPrefs.setServiceListener(getApplicationContext(), 2);

                    // Threads.
                    stopThreads();

                    // Listener.
                    unregisterNetworkCallback();

                    // Notification.
                    {
                        NotificationHelper.getOrCreateForegroundChannel(this);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ElveDor_Notifications_Channel_Foreground");
                        builder.setSmallIcon(R.drawable.ic_logo_gray);
                        builder.setColor(ContextCompat.getColor(this, R.color.blue_300));
                        builder.setContentTitle(this.getString(R.string.text_notification_service_title_paused));
                        builder.setContentText(this.getString(R.string.text_notification_service_description_paused));
                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                        style.bigText(this.getString(R.string.text_notification_service_description_paused));
                        builder.setStyle(style);
                        builder.setPriority(NotificationCompat.PRIORITY_LOW);
                        builder.setContentIntent(isProMode ? NotificationHelper.createStartOptimizePendingIntent(this) : NotificationHelper.createMainActivityIntent(this));
                        builder.setSilent(true);
                        builder.setOngoing(true);
                        builder.setAutoCancel(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // On Android S and later, the paused notification is shown at once
                            // instead of being deferred.
                            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
                        }
                        boolean isProNow = ProPrefs.isProEnabled(getApplicationContext());
                        boolean isNotificationButtonsEnabled = SettingsPrefs.isStoppingNotificationEnabled(getApplicationContext());
                        if (isProNow && isNotificationButtonsEnabled) {
                            builder.addAction(0, this.getString(R.string.text_main_disconnect),
                                    NotificationHelper.createStopPendingIntent(this));
                        }
                        builder.setCategory(Notification.CATEGORY_STATUS);
                        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                        startForeground(99, builder.build());
                    }
                    break;
                }
                case "DNSService_action_optimize": {
                    // Passing false skips the recent-start guard, so a requested optimization runs
                    // even right after a start.
                    optimize(false);
                    break;
                }
                case "DNSService_action_start": {
                    startService();
                    break;
                }
                case "DNSService_action_start_optimize": {
                    // With automatic DNS the optimizer handles the start. With a fixed DNS the
                    // session starts directly.
                    if (isAutomaticDns) {
                        optimize(false);
                    } else {
                        startService();
                    }
                    break;
                }
                case "DNSService_action_start_boot": {
                    if (isProMode && isAutoStartEnabled) {
                        if (isAutomaticDns) {
                            optimize(false);
                        } else {
                            startService();
                        }
                    } else {
                        // When auto-start is not allowed, the service stops itself only if no
                        // session thread exists, so an active session is not ended by this
                        // command.
                        if (serviceThread == null) {
                            stopVpn();
                        }
                    }
                    break;
                }
                case "DNSService_action_start_update": {
                    if (isProMode && isAutoStartUpdateEnabled) {
                        if (isAutomaticDns) {
                            optimize(false);
                        } else {
                            startService();
                        }
                    } else {
                        if (serviceThread == null) {
                            stopVpn();
                        }
                    }
                    break;
                }
                case "DNSService_action_schedule_optimize": {
                    if (isProMode && isScheduleEnabled && isAutomaticDns) {
                        optimize(false);
                    } else {
                        // A scheduled optimization runs only for pro users with a positive
                        // interval and automatic DNS. Otherwise an idle service shuts itself down.
                        if (serviceThread == null) {
                            stopVpn();
                        }
                    }
                    break;
                }
                case "DNSService_action_screen_on_optimize": {

                    // Stop receiver.
                    if (recentAppsThread != null) {
                        try {
                            // Screen-on ends the listener thread that the screen-off action
                            // started.
                            recentAppsThread.interrupt();
                            recentAppsThread = null;
                        } catch (Exception e) {
                            Log.e(TAG, "recentAppsThread-interrupt");
                        }
                    }

                    // Start optimizer.
                    if (isProMode && isScreenOnEnabled && isAutomaticDns) {
                        optimize(false);
                    } else {
                        if (serviceThread == null) {
                            stopVpn();
                        }
                    }

                    break;
                }
                case "DNSService_action_screen_off_optimize": {
                    // Start receiver.
                    if (isProMode && isScreenOffEnabled) {
                        // The null check keeps repeated screen-off events from starting a second
                        // listener thread.
                        if (recentAppsThread == null) {
                            recentAppsThread = new Thread(new UpdateCheckListener(this, 0));
                            recentAppsThread.start();
                        }
                    } else {
                        if (serviceThread == null) {
                            stopVpn();
                        }
                    }
                    break;
                }
                case "DNSService_action_stop":
                // Stop and any unknown action both fully stop the service.
                default: {
                    stopVpn();
                }
            }
        } else {
            if (serviceThread == null) {
                startService();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. It then arrives
        // with a null intent and takes the no-action branch.
        return START_STICKY;
    }

    // Is recently started.
    public final boolean isRecentlyStarted(long diff) {
        // Returns true only within diff ms of the last start. For example, a start at 5000 and a
        // check at 12000 with diff 10000 gives 7000 < 10000, so the result is true.
        return SystemClock.elapsedRealtime() - lastStartTime < diff;
    }

    // Start service.
    public final void startService() {
        // The lock pairs with the check before establish in runDns. stopThreads closes any current
        // tunnel and interrupts the old thread before the field is replaced, so the old run sees a
        // different thread.
        synchronized (this) {

            // Start time.
            lastStartTime = SystemClock.elapsedRealtime();

            // Stop threads.
            stopThreads();

            // Create.
            String threadName = this.getString(R.string.app_name);
            // The thread and the ServiceTask both get the app name, which becomes the VPN session
            // name if the task passes it to runDns.
            serviceThread = new Thread(new ServiceTask(this, threadName), threadName);
            serviceThread.start();
        }
    }

    // Register receiver.
    public final void registerScreenReceiver() {

        // Unregister previous receiver.
        try {
            // The earlier receiver is removed first, so a new registration never leaves two
            // receivers active. unregisterReceiver throws IllegalArgumentException when the
            // receiver is not registered, and that is only logged.
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unregisterServiceReceiver");
        }

        // Status.
        boolean isProMode = ProPrefs.isProEnabled(getApplicationContext());
        boolean isScreenOnEnabled = SettingsPrefs.isScreenOnOptimizationEnabled(getApplicationContext());
        boolean isScreenOffEnabled = SettingsPrefs.isScreenOffOptimizationEnabled(getApplicationContext());

        // Register new receiver.
        if (isProMode && (isScreenOnEnabled || isScreenOffEnabled)) {
            screenReceiver = new ServiceReceiver();
            IntentFilter intentFilter = new IntentFilter();

            if (isScreenOnEnabled) {
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            }
            if (isScreenOffEnabled) {
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            }

            registerReceiver(screenReceiver, intentFilter);
        }
    }

    // Schedule optimization.
    public final void scheduleOptimization() {

        // Cancel previous schedule.
        cancelScheduledOptimization();

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        boolean isAutomaticDns = DnsSelectionPrefs.getSelectedDns(getApplicationContext()) == 0;
        boolean isProMode = ProPrefs.isProEnabled(getApplicationContext());
        int intervalMinutes = SettingsPrefs.getAutoOptimizationScheduler(getApplicationContext());
        if (isProMode && isAutomaticDns && alarmManager != null && intervalMinutes > 0) {
            // Example: an interval of 30 gives now + 30 × 60 × 1000, that is now + 1,800,000 ms.
            // The Calendar round-trip returns the same milliseconds.
            long triggerTime = System.currentTimeMillis() + intervalMinutes * 60 * 1000;
            Date date = new Date(triggerTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long timeInMillis = calendar.getTimeInMillis();
            PendingIntent pendingIntent = NotificationHelper.createSchedulePendingIntent(this);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android M, setExactAndAllowWhileIdle lets the alarm fire while the
                    // device is idle in Doze.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                }
            } catch (Exception e) {
                Log.e(TAG, "scheduleOptimization");

                // Disable the schedule and warn about the missing permission.
                SettingsPrefs.setAutoOptimizationScheduler(getApplicationContext(), 0);
                if (SettingsPrefs.isWarningNotificationEnabled(getApplicationContext())) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.notify(98, NotificationHelper.buildNotifyNotification(this, getString(R.string.dialog_permission_title),
                                getString(R.string.dialog_permission_text_alarm), NotificationHelper.createMainActivityIntent(this)));
                    }
                }
            }
        }
    }

    // Start optimization.
    public final void optimize(boolean force) {

        // Recent start.
        if (force && isRecentlyStarted(10000L)) return;

        // Create new thread.
        if (optimizationThread == null) {

            // Optimization.
            // At most one optimization thread. The field is cleared in stopThreads.
            optimizationThread = new Thread(new OptimizeTask(this, force));
            optimizationThread.start();
        }
    }

    // Stop threads.
    public final void stopThreads() {

        // Schedule Cancel.
        cancelScheduledOptimization();

        // Stop receivers.
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unregisterServiceReceiver");
        }

        // Stop threads.
        if (optimizationThread != null) {
            try {
                optimizationThread.interrupt();
                optimizationThread = null;
            } catch (Exception e) {
                Log.e(TAG, "optimizationThread-interrupt");
            }
        }
        if (recentAppsThread != null) {
            try {
                recentAppsThread.interrupt();
                recentAppsThread = null;
            } catch (Exception e) {
                Log.e(TAG, "recentAppsThread-interrupt");
            }
        }
        if (vpnInterface != null) {
            try {
                // Closing the descriptor takes the tunnel down. The datagram socket and the
                // network callback are left to stopVpn.
                vpnInterface.close();
                vpnInterface = null;
            } catch (Exception e) {
                Log.e(TAG, "fileDescriptor-close");
            }
        }
        if (serviceThread != null) {
            try {
                // The service thread is handled last. The interrupt wakes runDns from its sleep,
                // and nulling the field makes any later identity check in runDns fail.
                serviceThread.interrupt();
                serviceThread = null;
            } catch (Exception e) {
                Log.e(TAG, "serviceThread-interrupt");
            }
        }
    }

    // Cancel schedule.
    public final void cancelScheduledOptimization() {
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent comes from the same helper that scheduleOptimization uses, so cancel
        // is given a matching intent.
        PendingIntent pendingIntent = NotificationHelper.createSchedulePendingIntent(this);
        if (alarmManager != null && pendingIntent != null) {
            try {
                alarmManager.cancel(pendingIntent);
            } catch (Exception e) {
                Log.e(TAG, "cancelScheduledOptimization");
            }
        }
    }

    // Stop VPN.
    public final void stopVpn() {
        // The flag is cleared first, so a runDns that is still in its delay stops instead of
        // building a tunnel.
        isRunning = false;

        // Stop threads.
        stopThreads();

        // Close socket.
        if (datagramSocket != null) {
            try {
                datagramSocket.close();
                datagramSocket = null;
            } catch (Exception e) {
                Log.e(TAG, "closeDatagramSocket");
            }
        }

        // Listener.
        ServiceListenerPrefs.setServiceListener(getApplicationContext(), 0);
        // The listener is written with 0 and then 3, the stop counterpart of the start and pause
        // pairs.
        ServiceListenerPrefs.setServiceListener(getApplicationContext(), 3);

        // Listener.
        unregisterNetworkCallback();

        // Status notifications.
        stopForeground(true);
        stopSelf();
    }

    // Register connection.
    public final void registerNetworkCallback() {
        // Unregister callback.
        unregisterNetworkCallback();
        // Connectivity manager.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Register new callback.
        if (connectivityManager != null && networkCallback == null) {
            // A request with several transport types matches a network that has any one of them.
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    int dnsIdx = DnsSelectionPrefs.getSelectedDns(getApplicationContext());
                    boolean autoDNS = dnsIdx == 0;
                    // Network changes trigger optimization only when automatic DNS is selected.
                    if (!autoDNS) return;
                    Integer connectionType = getConnectionType(DNSService.this, network);
                    if (connectionType == null) return;
                    boolean isMobile = SettingsPrefs.getBoolean(
                            getApplicationContext(), "ElveDor_SP_SettingsAutoOptimization_mobile", true);
                    boolean isWifi = SettingsPrefs.getBoolean(
                            getApplicationContext(), "ElveDor_SP_SettingsAutoOptimization_wifi", true);
                    boolean isBluetooth = SettingsPrefs.getBoolean(
                            getApplicationContext(), "ElveDor_SP_SettingsAutoOptimization_bluetooth", true);
                    boolean isEthernet = SettingsPrefs.getBoolean(
                            getApplicationContext(), "ElveDor_SP_SettingsAutoOptimization_ethernet", true);
                    // Each transport has its own setting. For example, a Wi-Fi network gives type
                    // 1, and with the Wi-Fi setting on this calls optimize(true).
                    if ((isMobile && connectionType == 0) || (isWifi && connectionType == 1) ||
                            (isBluetooth && connectionType == 2) || (isEthernet && connectionType == 3)) {
                        // The call is forced, so it is dropped within 10 s of the last start and
                        // ignored while an optimization thread is held.
                        optimize(true);
                    }
                }
            };
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
    }

    // Unregister connection.
    public final void unregisterNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            } catch (Exception e) {
                Log.e(TAG, "unregisterConnection");
            }
        }
    }

    // Connection type: 0 mobile, 1 wifi, 2 bluetooth, 3 ethernet, null otherwise.
    public static Integer getConnectionType(DNSService dnsService, Network network) {
        ConnectivityManager connectivityManager = (ConnectivityManager) dnsService.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                // From Android M, transports come from NetworkCapabilities, and a null network
                // falls back to the active network.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Network.
                    if (network == null) {
                        network = connectivityManager.getActiveNetwork();
                    }

                    // Capabilities.
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (network == null || networkCapabilities == null) {
                        return null;
                    }

                    // Mobile.
                    boolean isMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

                    // Wifi.
                    boolean isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);

                    // Bluetooth.
                    boolean isBluetooth = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);

                    // Ethernet.
                    boolean isEthernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

                    // Return.
                    if (isMobile) {
                        return 0;
                    }
                    if (isWifi) {
                        return 1;
                    }
                    if (isBluetooth) {
                        return 2;
                    }
                    if (isEthernet) {
                        return 3;
                    }
                } else {

                    // NetworkInfo.
                    NetworkInfo networkInfo;
                    if (network != null) {
                        // Before Android M the legacy NetworkInfo type is used, taken from the
                        // given network or from the active one.
                        networkInfo = connectivityManager.getNetworkInfo(network);
                    } else {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    }
                    if (networkInfo == null) {
                        return null;
                    }

                    // Type.
                    int type = networkInfo.getType();

                    // Acceptable types.
                    boolean isMobile = (type == ConnectivityManager.TYPE_MOBILE);
                    boolean isWifi = (type == ConnectivityManager.TYPE_WIFI);
                    boolean isBluetooth = (type == ConnectivityManager.TYPE_BLUETOOTH);
                    boolean isEthernet = (type == ConnectivityManager.TYPE_ETHERNET);

                    // Return.
                    if (isMobile) {
                        return 0;
                    }
                    if (isWifi) {
                        return 1;
                    }
                    if (isBluetooth) {
                        return 2;
                    }
                    if (isEthernet) {
                        return 3;
                    }
                }
            } catch (Exception e) {
                // Any exception from the connectivity calls is logged, and the method returns null
                // as it does for unknown types.
                Log.e(TAG, "getConnection");
            }
        }
        return null;
    }
}
