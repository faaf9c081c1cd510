/*
 * Fills a native ad layout from a loaded NativeAd and puts it in the container of the loader's
 * ContainerHolder, or empties that container when there is nothing to show. run inflates the
 * medium native template and handles one asset at a time. It registers the asset's view with the
 * NativeAdView, then fills and shows it when the ad supplies the asset and the view has the
 * expected widget type, and hides it otherwise. The ad is attached to the view, and the view added
 * to the container, only after every asset view is registered.
 */
package app.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.galdenia.elvedor.R;

public final class NativeAdBinder implements Runnable {
    /**
     * Supplies the ContainerHolder whose activity inflates the layout and whose container receives
     * the ad view.
     */
    public final NativeAdLoader loader;
    public final NativeAd nativeAd;

    public NativeAdBinder(NativeAdLoader loader, NativeAd nativeAd) {
        this.loader = loader;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void run() {
        NativeAdLoader loader = this.loader;
        NativeAd nativeAd = this.nativeAd;
        ContainerHolder holder = loader.holder;
        // Inflated with no parent. The view joins the container only at the end, after all assets
        // are bound.
        NativeAdView nativeAdView = (NativeAdView) holder.mainActivity.getLayoutInflater().inflate(R.layout.template_ad_native_medium, null);
        // A missing layout or a null ad falls through to clearContainer below instead of showing
        // an empty template.
        if (nativeAdView != null && nativeAd != null) {
            holder.container.setVisibility(View.VISIBLE);
            // Removes any ad shown before, so the single addView below leaves only this ad in the
            // container.
            holder.container.removeAllViews();

            // The same pattern repeats for each asset below. An absent asset, or a view of the
            // wrong type, is set to GONE so no empty placeholder shows.
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.adNativeOptimized_ad_title));
            View headlineView = nativeAdView.getHeadlineView();
            String headline = nativeAd.getHeadline();
            if (headlineView instanceof TextView && headline != null) {
                headlineView.setVisibility(View.VISIBLE);
                ((TextView) headlineView).setText(headline);
            } else if (headlineView != null) {
                headlineView.setVisibility(View.GONE);
            }

            nativeAdView.setMediaView(nativeAdView.findViewById(R.id.adNativeOptimized_ad_media));
            MediaView mediaView = nativeAdView.getMediaView();
            MediaContent mediaContent = nativeAd.getMediaContent();
            if (mediaView != null && mediaContent != null) {
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setMediaContent(mediaContent);
            } else if (mediaView != null) {
                mediaView.setVisibility(View.GONE);
            }

            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.adNativeOptimized_ad_text));
            View bodyView = nativeAdView.getBodyView();
            String body = nativeAd.getBody();
            if (bodyView instanceof TextView && body != null) {
                bodyView.setVisibility(View.VISIBLE);
                ((TextView) bodyView).setText(body);
            } else if (bodyView != null) {
                bodyView.setVisibility(View.GONE);
            }

            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.adNativeOptimized_ad_callToAction));
            View callToActionView = nativeAdView.getCallToActionView();
            String callToAction = nativeAd.getCallToAction();
            if (callToActionView instanceof Button && callToAction != null) {
                callToActionView.setVisibility(View.VISIBLE);
                ((Button) callToActionView).setText(callToAction);
            } else if (callToActionView != null) {
                callToActionView.setVisibility(View.GONE);
            }

            nativeAdView.setIconView(nativeAdView.findViewById(R.id.adNativeOptimized_ad_icon_image));
            View iconView = nativeAdView.getIconView();
            NativeAd.Image icon = nativeAd.getIcon();
            // The icon needs both an Image and a drawable, so an icon whose drawable is null is
            // hidden like a missing one.
            if (iconView instanceof ImageView && icon != null && icon.getDrawable() != null) {
                iconView.setVisibility(View.VISIBLE);
                ((ImageView) iconView).setImageDrawable(icon.getDrawable());
            } else if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }

            nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.adNativeOptimized_ad_stars));
            View starRatingView = nativeAdView.getStarRatingView();
            Double starRating = nativeAd.getStarRating();
            // The rating arrives as a Double and is narrowed to float for RatingBar. For example,
            // 4.5 becomes 4.5f, and an ad with no rating hides the stars.
            if (starRatingView instanceof RatingBar && starRating != null) {
                starRatingView.setVisibility(View.VISIBLE);
                ((RatingBar) starRatingView).setRating(starRating.floatValue());
            } else if (starRatingView != null) {
                starRatingView.setVisibility(View.GONE);
            }

            nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.adNativeOptimized_ad_advertiser));
            View advertiserView = nativeAdView.getAdvertiserView();
            String advertiser = nativeAd.getAdvertiser();
            if (advertiserView instanceof TextView && advertiser != null) {
                advertiserView.setVisibility(View.VISIBLE);
                ((TextView) advertiserView).setText(advertiser);
            } else if (advertiserView != null) {
                advertiserView.setVisibility(View.GONE);
            }

            // Called after every asset view is registered, so the ad is tied to all the views set
            // above.
            nativeAdView.setNativeAd(nativeAd);
            holder.container.addView(nativeAdView);
            // Returning here means the clearContainer fallback runs only when the inflated view or
            // the ad was null.
            return;
        }
        holder.clearContainer();
    }
}
