// Stand-in for the measurement engine: consent kept per package, change callback observable.
package measurement;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import measurementcore.BundleReceiver;

public final class MeasurementEngine {
    public boolean started;
    /** The service's value handed back to callers. */
    public String value;
    public final Map<String, ConsentState> consents = new HashMap<>();
    /** Packages whose consent changed, in order. */
    public final List<String> consentChangedPackages = new ArrayList<>();
    public final Scheduler scheduler = new Scheduler();
    public final EngineLog log = new EngineLog();
    public final Utils utils = new Utils();

    public void ensureStarted() {
        started = true;
    }

    public void checkInitialized() {
        if (!started) {
            throw new IllegalStateException("Measurement engine not initialized");
        }
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    /** Never null: an unknown package has an empty consent. */
    public synchronized ConsentState getConsent(String packageName) {
        ConsentState consent = consents.get(packageName);
        return consent != null ? consent : ConsentState.fromSettings(null);
    }

    public synchronized void setConsent(String packageName, ConsentState consent) {
        consents.put(packageName, consent);
    }

    public EngineLog getLog() {
        return log;
    }

    public synchronized void onConsentChanged(AppInfo appInfo) {
        consentChangedPackages.add(appInfo.packageName);
    }

    public Utils getUtils() {
        return utils;
    }

    public String getValue() {
        return value;
    }

    public static final class Scheduler {
        public void checkOnWorkerThread() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Call expected from worker thread");
            }
        }
    }

    public static final class EngineLog {
        public final Channel debug = new Channel();
    }

    public static final class Channel {
        public void log(String msg, Object first, Object second) {
            Log.d("Measurement", msg + ": " + first + ", " + second);
        }
    }

    public static final class Utils {
        public void returnValue(BundleReceiver receiver, String value) {
            Bundle bundle = new Bundle();
            bundle.putString("value", value);
            receiver.onResult(bundle);
        }
    }
}
