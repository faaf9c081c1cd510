// Stand-in for Google Mobile Ads' MobileAds: initialization that reports ready at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static final InitializationStatus READY = new InitializationStatus() {
    };

    // Nothing to start, so the SDK is ready as soon as it is asked, on the caller's thread.
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(READY);
    }
}
