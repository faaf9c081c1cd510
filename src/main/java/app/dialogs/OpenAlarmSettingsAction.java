package app.dialogs;

import android.content.Intent;
import android.net.Uri;

public final class OpenAlarmSettingsAction implements Runnable {
    public final SettingsScreen settings;

    public OpenAlarmSettingsAction(SettingsScreen dialog) {
        this.settings = dialog;
    }

    @Override
    public final void run() {
        SettingsScreen settings2 = this.settings;
        try {
            // This tries the exact-alarm settings screen for this app's package URI first; if that throws,
            // it retries the same action without a URI.
            settings2.activity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + settings2.activity.getPackageName())));
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
            settings2.activity.startActivity(intent);
        }
    }
}
