// Stand-in for the ads SDK's native ad binder: assets, impression listener and configuration.
package ads;

public final class NativeAdBinder {
    public final NativeAdAssets assets;
    public final ImpressionListener impressionListener;
    public final AdConfiguration config;

    public NativeAdBinder(NativeAdAssets assets, ImpressionListener impressionListener, AdConfiguration config) {
        this.assets = assets;
        this.impressionListener = impressionListener;
        this.config = config;
    }

    public interface ImpressionListener {
        void zzI(String adId, String assetId, boolean hasViewGroup);
    }
}
