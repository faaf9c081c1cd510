package app.elvedor.data;

import com.google.android.gms.ads.AdListener;

/**
 * Ignores native ad events. A failed load leaves AdManager.nativeAd null, so a later refresh
 * tries again.
 */
public final class EmptyAdListener extends AdListener {
}
