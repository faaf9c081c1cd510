/*
 * Listens for network gain and loss from ConnectivityManager, calls super first, then forwards
 * both events to MainActivity.updateRefreshState(false).
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;

import com.galdenia.elvedor.MainActivity;

/**
 * Both gaining and losing a network have the same effect: the list is measured again.
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkChangeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);

        var mainActivity = activity;
        // Events that arrive while the activity is not resumed are dropped. Nothing here stores
        // them for a later resume.
        if (mainActivity.isResumed) {
            mainActivity.updateRefreshState(false);
        }
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);

        var mainActivity = activity;
        if (mainActivity.isResumed) {
            mainActivity.updateRefreshState(false);
        }
    }
}
