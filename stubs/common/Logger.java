// Stand-in for the asset-pack library's logger: errors go to the Android log under its tag.
package common;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    public final String tag;
    public final int level;

    public Logger(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }
}
