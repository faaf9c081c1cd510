// Stand-in for Google Mobile Ads' AdListener: the base type of ad event listeners.
package com.google.android.gms.ads;

public abstract class AdListener {
}
