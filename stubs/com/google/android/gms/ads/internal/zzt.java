// Stand-in for the ads SDK's internal registry: error reporting.
package com.google.android.gms.ads.internal;

import android.util.Log;

/**
 * Shares one instance and a reporter that logs errors to Android's log.
 */
public final class zzt {
    private static final zzt INSTANCE = new zzt();
    private static final ErrorReporter REPORTER = new ErrorReporter();

    public static ErrorReporter zzo() {
        return REPORTER;
    }

    public static zzt zzp() {
        return INSTANCE;
    }

    public static final class ErrorReporter {
        public void reportError(Throwable error, String where) {
            Log.e("Ads", where, error);
        }
    }
}
