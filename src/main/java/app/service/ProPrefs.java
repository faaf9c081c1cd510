package app.service;

import android.content.Context;

/**
 * The pro licence flag. Only BillingManager.setProStatus writes it, after a store answer.
 */
public final class ProPrefs {

    public static boolean isProEnabled(Context context) {
        return context.getSharedPreferences("ElveDor_SP", 0).getBoolean("ElveDor_SP_Pro", false);
    }

    public static void setProEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("ElveDor_SP", 0).edit().putBoolean("ElveDor_SP_Pro", enabled).apply();
    }
}
