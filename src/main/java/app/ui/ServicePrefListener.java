/*
 * Whenever the ElveDor_SP_ServiceListener key changes, maps the stored service state to an
 * activity state and then refreshes the list.
 */
package app.ui;

import android.content.SharedPreferences;

import app.service.ServiceListenerPrefs;
import com.galdenia.elvedor.MainActivity;

public final class ServicePrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainActivity activity;

    public ServicePrefListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        var self = activity;

        if (prefs == null || key == null)
            return;

        if (!key.equals("ElveDor_SP_ServiceListener"))
            return;

        var preferences = ServiceListenerPrefs.getPrefs(self.getApplicationContext());

        // The value is read again through ServiceListenerPrefs, not from prefs. Stored 1 maps to
        // 3, 2 to 2, and 3 or a missing key to 4. Any other value leaves the state as it is, but
        // the list is still refreshed.
        int serviceState = preferences.getInt("ElveDor_SP_ServiceListener", 3);
        if (serviceState == 1) {
            self.setState(3);
        } else if (serviceState == 2) {
            self.setState(2);
        } else if (serviceState == 3) {
            self.setState(4);
        }

        self.refreshList(false);
    }
}
