// Stand-in for the ads SDK's logger: warnings go to the Android log.
package ads;

import android.util.Log;

public final class AdLog {
    public static void zzg(String msg) {
        Log.w("Ads", msg);
    }
}
