package app.service;

import android.content.Context;

/**
 * The chosen server (position in the list with Automatic at 0) and the server the service runs
 * with (position in the list without Automatic, -1 none).
 */
public final class DnsSelectionPrefs {

    public static int getSelectedDns(Context context) {
        return context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE).getInt("ElveDor_SP_SelectedDNS", 0);
    }

    public static void setSelectedDns(Context context, int index) {
        context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE).edit().putInt("ElveDor_SP_SelectedDNS", index).apply();
    }

    public static int getSelectedServiceDns(Context context) {
        return context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE).getInt("ElveDor_SP_SelectedServiceDNS", -1);
    }

    public static void setSelectedServiceDns(Context context, int index) {
        context.getSharedPreferences("ElveDor_SP", Context.MODE_PRIVATE).edit().putInt("ElveDor_SP_SelectedServiceDNS", index).apply();
    }
}
