package app.dialogs;

import android.content.Context;

import app.service.SettingsPrefs;

/**
 * Runs after the IPv4 (kind 0) or IPv6 (kind 1) settings row saved its switch, and warns when
 * IPv4 is now off: alone, or together with IPv6.
 */
public final class DnsV4ChangeListener implements Runnable {
    public final SettingsScreen screen;
    public final int kind;

    public DnsV4ChangeListener(SettingsScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Context context = this.screen.activity.getApplicationContext();
        // Turning IPv6 off while IPv4 stays on needs no warning.
        boolean warn = this.kind == 0 ? !SettingsPrefs.isDnsV4Enabled(context)
                : !SettingsPrefs.isDnsV6Enabled(context) && !SettingsPrefs.isDnsV4Enabled(context);
        if (warn) {
            this.screen.activity.runOnUiThread(new DnsConnectionDialogTask(this.screen, 0));
        }
    }
}
