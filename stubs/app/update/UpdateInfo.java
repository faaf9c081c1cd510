// Stand-in for Play in-app update's AppUpdateInfo: whether an update is there, and its flow.
package app.update;

import android.app.PendingIntent;

public final class UpdateInfo {
    // 1 none, 2 available, 3 in progress.
    public final int availability;
    public final PendingIntent updateIntent;

    public UpdateInfo(int availability, PendingIntent updateIntent) {
        this.availability = availability;
        this.updateIntent = updateIntent;
    }

    public PendingIntent getUpdateIntent(UpdateOptions options) {
        return updateIntent;
    }
}
