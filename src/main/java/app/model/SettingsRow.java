package app.model;

import android.graphics.drawable.Drawable;

/**
 * One settings row. A switch row saves its state under prefKey; restartService marks settings a
 * running service holds. available is false for pro-only rows shown to free users.
 */
public final class SettingsRow {
    public final boolean available;
    public final String title;
    public final String text;
    public final boolean hasSwitch;
    public final String prefKey;
    public boolean checked;
    public final boolean restartService;
    public final Drawable badge;
    public final String info;
    public final Runnable onClick;
    public final Runnable onChange;

    public SettingsRow(boolean available, String title, String text, boolean hasSwitch, String prefKey, boolean checked,
                       boolean restartService, Drawable badge, String info, Runnable onClick, Runnable onChange) {
        this.available = available;
        this.title = title;
        this.text = text;
        this.hasSwitch = hasSwitch;
        this.prefKey = prefKey;
        this.checked = checked;
        this.restartService = restartService;
        this.badge = badge;
        this.info = info;
        this.onClick = onClick;
        this.onChange = onChange;
    }
}
