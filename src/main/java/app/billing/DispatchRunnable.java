/*
 * Runs one of several unrelated deferred actions, picked by the integer kind given at
 * construction, against a target and an argument stored as plain Objects. run() casts both fields
 * to the types that kind expects, so a caller must pair each kind with matching objects or the
 * cast throws ClassCastException. Kinds 0 to 7 have their own branches, and every other kind falls
 * to the default branch. Each branch does its work once and returns.
 */
package app.billing;

import android.net.Uri;
import android.os.RemoteException;
import android.view.ViewGroup;

import ads.AdLog;
import ads.AdRequestHandler;
import ads.AdWebView;
import ads.AdWebViewClient;
import ads.AdWebViewHolder;
import ads.AdWebViewImpl;
import ads.EmitterListener;
import ads.FallbackTask;
import ads.GmsgDispatcher;
import ads.HtmlLoader;
import ads.NativeAdAssets;
import ads.NativeAdBinder;
import ads.RemoteTaskRunner;
import ads.RequestInfo;
import ads.TaskRunnable;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import common.Checks;

import dynamic.Wrapper;

import measurement.AppInfo;
import measurement.ConsentState;
import measurement.ConsentType;
import measurement.MeasurementBinder;
import measurement.MeasurementEngine;

import measurementcore.BundleReceiver;
import measurementcore.MeasurementServiceStub;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Stores the values as given; target and argument must match the types that the chosen kind
     * casts them to in run().
     */
    public DispatchRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The service goes into argument and target into target, the reverse of the parameter order,
     * so run() reads the service from argument for this overload.
     */
    public DispatchRunnable(MeasurementServiceStub service, Object target, int kind) {
        this.kind = kind;
        this.argument = service;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BillingClientImpl client = (BillingClientImpl) this.target;
                BillingResult result = (BillingResult) this.argument;
                ((PurchasesUpdatedReceiver) client.d.c).listener.onPurchasesUpdated(result, null);
                return;
            }
            case 1: {
                HtmlLoader loader = (HtmlLoader) this.target;
                String html = (String) this.argument;
                // Loads the string as HTML content into the loader's web view, declared as UTF-8.
                loader.webView.loadData(html, "text/html", "UTF-8");
                return;
            }
            case 2: {
                GmsgDispatcher dispatcher = (GmsgDispatcher) this.target;
                String url = (String) this.argument;
                AdWebViewHolder holder = dispatcher.webViewHolder;
                final Uri uri = Uri.parse(url);
                AdWebView webView = holder.webView;
                // The holder's web view is cast to AdWebViewImpl, so any other AdWebView
                // implementation makes this branch throw.
                AdWebViewClient webViewClient = ((AdWebViewImpl) webView).webViewClient;

                // Without a web view client the message is dropped and only logged.
                if (webViewClient == null) {
                    AdLog.zzg("Unable to pass GMSG, no AdWebViewClient for AdWebView!");
                } else {
                    webViewClient.handleGmsg(uri);
                }
                return;
            }
            case 3: {
                RemoteTaskRunner taskRunner = (RemoteTaskRunner) target;
                Runnable runnable = (Runnable) argument;
                try {
                    // Fall back to running locally when the remote side does not accept the task.
                    if (!taskRunner.service.zzb(new Wrapper<>(runnable))) {
                        RemoteTaskRunner.runFallback(((FallbackTask) runnable).payload);
                    }
                } catch (RemoteException e) {
                    // A RemoteException takes the same fallback as a refused task, so the payload
                    // still runs when the remote call fails; the runnable must be a FallbackTask
                    // on both paths.
                    RemoteTaskRunner.runFallback(((FallbackTask) runnable).payload);
                }
                return;
            }
            case 4: {
                EmitterListener listener = (EmitterListener) target;
                // Any Throwable from the listener is caught, reported and logged, so a failing
                // listener does not escape run() to the executing thread.
                try {
                    listener.zza(argument);
                } catch (Throwable th) {
                    zzt.zzo().reportError(th, "EventEmitter.notify");
                    zze.zzb("Event emitter exception.", th);
                }
                return;
            }
            case 5: {
                NativeAdBinder binder = (NativeAdBinder) target;
                // Only whether the argument is null matters here; the ViewGroup itself is not used
                // further.
                boolean hasViewGroup = (ViewGroup) argument != null;
                NativeAdAssets assets = binder.assets;
                // Nothing is reported without a media view. Template id 1 or 2 reports that id; id
                // 6 makes two zzI calls, with "2" and then "1"; any other id reports nothing.
                if (assets.getMediaView() != null) {
                    if (assets.getTemplateId() != 2 && assets.getTemplateId() != 1) {
                        if (assets.getTemplateId() == 6) {
                            binder.impressionListener.zzI(binder.config.identifier, String.valueOf(2), hasViewGroup);
                            binder.impressionListener.zzI(binder.config.identifier, String.valueOf(1), hasViewGroup);
                        }
                    } else {
                        binder.impressionListener.zzI(binder.config.identifier, String.valueOf(assets.getTemplateId()), hasViewGroup);
                    }
                }
                return;
            }
            case 6: {
                AdRequestHandler handler = (AdRequestHandler) target;
                RequestInfo info = (RequestInfo) argument;
                // Hands the request to the handler's executor as a kind 2 TaskRunnable, so the
                // work runs there instead of on the thread running this runnable.
                handler.executor.execute(new TaskRunnable(handler, info, 2));
                return;
            }
            case 7: {
                ((MeasurementBinder) this.argument).engine.ensureStarted();
                MeasurementEngine engine = ((MeasurementBinder) this.argument).engine;
                AppInfo appInfo = (AppInfo) this.target;
                // Must run on the engine's worker thread, after initialization, with a non-empty
                // package name; these checks come before any consent is read or stored.
                engine.getScheduler().checkOnWorkerThread();
                engine.checkInitialized();
                Checks.checkNotEmpty(appInfo.packageName);
                ConsentState consent = ConsentState.fromSettings(appInfo.consentSettings);
                ConsentState previous = engine.getConsent(appInfo.packageName);
                engine.getLog().debug.log("Setting consent, package, consent", appInfo.packageName, consent);
                engine.setConsent(appInfo.packageName, consent);
                // The new consent is stored first; the change callback runs only when it differs
                // from the previous state over the consent types present in the new state, so
                // types absent from the new settings cannot trigger it.
                if (consent.differsFrom(previous, consent.consents.keySet().toArray(new ConsentType[0]))) {
                    engine.onConsentChanged(appInfo);
                }
                return;
            }
            // Any kind other than 0 to 7 lands here: argument must be an
            // AppMeasurementDynamiteService and target a BundleReceiver, which is handed the value
            // read from the service's a field.
            default:
                ((AppMeasurementDynamiteService) this.argument).a.getUtils()
                        .returnValue((BundleReceiver) this.target, ((AppMeasurementDynamiteService) this.argument).a.getValue());
                return;
        }
    }
}
