package app.model;

/**
 * One feature row of the pro dialog.
 */
public final class ProFeatureItem {
    public final int iconRes;
    public final String title;
    public final String text;

    public ProFeatureItem(int iconRes, String title, String text) {
        this.iconRes = iconRes;
        this.title = title;
        this.text = text;
    }
}
