// Stand-in for Play in-app update's AppUpdateManager: reports "no update" unless a test says so.
package app.update;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;

import app.tasks.Task;

public final class ConsentData {
    // The manager MainActivity shares; tests set it to null to start fresh.
    public static ConsentData shared;

    public final Context context;
    // Test seams: what the next check reports, and how often the update flow was started.
    public int availability = 1;
    public PendingIntent updateIntent;
    public int flowStarts = 0;

    public ConsentData(Context context) {
        this.context = context;
    }

    public Task getUpdateInfo() {
        return new Task(new UpdateInfo(availability, updateIntent));
    }

    // No store to hand the flow to; the start is only counted.
    public void startUpdateFlow(UpdateInfo info, Activity activity)
            throws IntentSender.SendIntentException {
        flowStarts++;
    }
}
