/*
 * Lets code on any thread hand an action to the activity's UI thread; runOnUiThread runs it at
 * once when already on that thread.
 */
package app.service;

import com.galdenia.elvedor.MainActivity;

/** Runs an action on the activity's UI thread. */
public final class MainThreadRunnable implements Runnable {
    public final MainActivity activity;
    public final Runnable action;

    public MainThreadRunnable(MainActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        activity.runOnUiThread(action);
    }
}
