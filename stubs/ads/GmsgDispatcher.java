// Stand-in for the ads SDK's GMSG dispatcher: holds the ad web view.
package ads;

public final class GmsgDispatcher {
    public final AdWebViewHolder webViewHolder;

    public GmsgDispatcher(AdWebViewHolder webViewHolder) {
        this.webViewHolder = webViewHolder;
    }
}
