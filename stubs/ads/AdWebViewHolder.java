// Stand-in for the ads SDK's web view holder: holds the ad web view.
package ads;

public final class AdWebViewHolder {
    public final AdWebView webView;

    public AdWebViewHolder(AdWebView webView) {
        this.webView = webView;
    }
}
