package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class OpenAlarmSettingsAction implements Runnable {
    public final SettingsScreen settings;

    public OpenAlarmSettingsAction(SettingsScreen dialog) {
        this.settings = dialog;
    }

    @Override
    public final void run() {
        try {
            // This tries the exact-alarm settings screen for this app's package URI first; if that throws,
            // it retries the same action without a URI.
            settings.activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + settings.activity.getPackageName())));
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            settings.activity.startActivity(intent);
        }
    }
}
