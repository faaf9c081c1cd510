// Stand-in for the ads SDK's native ad assets: callers lock on it.
package ads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class NativeAdAssets {
    public int templateId;
    public String customTemplateId;
    public String omidPartnerName;
    public double starRating;
    public View mediaView;
    public final Map<String, String> strings = new HashMap<>();

    public synchronized int getTemplateId() {
        return templateId;
    }

    public synchronized String getCustomTemplateId() {
        return customTemplateId;
    }

    public synchronized View getMediaView() {
        return mediaView;
    }

    /** A null value removes the asset. */
    public synchronized void setAsset(String name, String value) {
        if (value == null) {
            strings.remove(name);
        } else {
            strings.put(name, value);
        }
    }
}
