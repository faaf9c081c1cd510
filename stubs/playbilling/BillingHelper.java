// Stand-in for the billing library's helper: logging and reading the service's bundles.
package playbilling;

import android.os.Bundle;
import android.util.Log;

import java.util.List;

public final class BillingHelper {
    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** A missing code reads 0; the caller tells that apart by the missing detail list. */
    public static int getResponseCode(Bundle bundle, String tag) {
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        return bundle.getString("DEBUG_MESSAGE", "");
    }

    public static Bundle buildSkuDetailsExtraParams(boolean j, boolean s, String version, List batch) {
        Bundle extra = new Bundle();
        extra.putString("playBillingLibraryVersion", version);
        return extra;
    }
}
