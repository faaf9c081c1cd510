/*
 * Typed accessors over the private "ElveDor_SP" preferences file, which each call opens again.
 * Writes use apply, so a later read in the same process sees the value at once, while the disk
 * write happens later. IPv4, IPv6, the stopping notification and warnings default to on. Both
 * screen-triggered optimizations default to off, and the scheduler defaults to 0.
 */
package app.service;

import android.content.Context;

/**
 * Settings stored in the "ElveDor_SP" file. Each getter uses its settings row's key and default.
 */
public final class SettingsPrefs {

    /**
     * Shared read used by the row switches, each with its own key and default. A key that was
     * never written returns def.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE).getBoolean(key, def);
    }

    /**
     * Asynchronous commit, and nothing reports a failed write.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean isDnsV4Enabled(Context context) {
        return getBoolean(context, "ElveDor_SP_SettingsDNSv4", true);
    }

    public static boolean isDnsV6Enabled(Context context) {
        return getBoolean(context, "ElveDor_SP_SettingsDNSv6", true);
    }

    public static boolean isScreenOnOptimizationEnabled(Context context) {
        return getBoolean(context, "ElveDor_SP_SettingsAutoOptimization_screenOn", false);
    }

    public static boolean isScreenOffOptimizationEnabled(Context context) {
        return getBoolean(context, "ElveDor_SP_SettingsAutoOptimization_screenOff", false);
    }

    public static boolean isStoppingNotificationEnabled(Context context) {
        return getBoolean(context, "ElveDor_SP_SettingsNotifications_stopping", true);
    }

    public static boolean isWarningNotificationEnabled(Context context) {
        return getBoolean(context, "ElveDor_SP_SettingsNotifications_warnings", true);
    }

    /**
     * Minutes between scheduled optimizations: 0 is off, else 5, 10, 30 or 60.
     */
    public static int getAutoOptimizationScheduler(Context context) {
        // Returns whatever int was stored, unchecked against the listed values.
        return context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE).getInt("ElveDor_SP_SettingsAutoOptimization_scheduler", 0);
    }

    public static void setAutoOptimizationScheduler(Context context, int minutes) {
        context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE).edit().putInt("ElveDor_SP_SettingsAutoOptimization_scheduler", minutes).apply();
    }
}
