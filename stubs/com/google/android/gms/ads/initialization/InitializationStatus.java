// Stand-in for Google Mobile Ads' InitializationStatus: the ready report, with no details.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
