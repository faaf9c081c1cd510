// Stand-in for the ads SDK's ad web view: holds its client, which may be null.
package ads;

public final class AdWebViewImpl implements AdWebView {
    public final AdWebViewClient webViewClient;

    public AdWebViewImpl(AdWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }
}
