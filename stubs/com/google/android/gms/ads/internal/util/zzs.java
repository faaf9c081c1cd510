// Stand-in for the ads SDK's utilities: the debug headline prefix.
package com.google.android.gms.ads.internal.util;

public final class zzs {
    public static String zzv() {
        return "Debug";
    }
}
