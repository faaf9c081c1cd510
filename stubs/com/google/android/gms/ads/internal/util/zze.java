// Stand-in for the ads SDK's error logger: errors go to the Android log.
package com.google.android.gms.ads.internal.util;

import android.util.Log;

public final class zze {
    public static void zzb(String msg, Throwable error) {
        Log.e("Ads", msg, error);
    }
}
