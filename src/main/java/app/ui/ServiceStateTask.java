/*
 * Holds an activity and a flag that are fixed at construction. run passes the flag to
 * requestVpnStart unchanged and keeps no other state.
 */
package app.ui;

import com.galdenia.elvedor.MainActivity;

/**
 * Runnable wrapper that defers requestVpnStart with the given flag.
 */
public final class ServiceStateTask implements Runnable {
    public final MainActivity activity;
    public final boolean enabled;

    public ServiceStateTask(MainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        activity.requestVpnStart(enabled);
    }
}
