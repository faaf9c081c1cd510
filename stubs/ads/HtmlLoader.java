// Stand-in for the ads SDK's HTML loader: holds the web view the ad HTML goes into.
package ads;

import android.webkit.WebView;

public final class HtmlLoader {
    public final WebView webView;

    public HtmlLoader(WebView webView) {
        this.webView = webView;
    }
}
