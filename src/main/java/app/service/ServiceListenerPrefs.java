package app.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The service reports its state through "ElveDor_SP_ServiceListener": 1 running, 2 paused,
 * 3 stopped, 0 transient. It writes 0 before the value so every report fires the listener.
 */
public final class ServiceListenerPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE);
    }

    public static void setServiceListener(Context context, int state) {
        getPrefs(context).edit().putInt("ElveDor_SP_ServiceListener", state).apply();
    }
}
