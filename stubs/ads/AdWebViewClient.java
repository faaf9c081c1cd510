// Stand-in for the ads SDK's web view client: receives gmsg URIs.
package ads;

import android.net.Uri;

public interface AdWebViewClient {
    void handleGmsg(Uri uri);
}
