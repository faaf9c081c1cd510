// Stand-in for Google Mobile Ads' NativeAd: a plain holder of an ad's assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public final class NativeAd {
    public final String headline;
    public final String body;
    public final String callToAction;
    public final Image icon;
    public final Double starRating;
    public final String advertiser;
    public final MediaContent mediaContent;

    // Test seam: the stand-in service never builds one; a test hands one to the ad manager.
    public NativeAd(String headline, String body, String callToAction, Image icon,
            Double starRating, String advertiser, MediaContent mediaContent) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.starRating = starRating;
        this.advertiser = advertiser;
        this.mediaContent = mediaContent;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Keeps only the drawable; the library's NativeAd.Image is abstract and also reports the
     * image's URI and scale.
     */
    public static final class Image {
        public final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
