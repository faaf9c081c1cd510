package app.model;

import android.content.pm.ApplicationInfo;

/**
 * One app in the "exclude apps" dialog; locked entries (the app itself) cannot be toggled.
 */
public final class AppEntry {
    public final ApplicationInfo appInfo;
    public boolean excluded;
    public final boolean locked;

    public AppEntry(ApplicationInfo appInfo, boolean excluded, boolean locked) {
        this.appInfo = appInfo;
        this.excluded = excluded;
        this.locked = locked;
    }
}
