// Stand-in for the measurement app info: package and consent settings (true = granted).
package measurement;

import java.util.Map;

public final class AppInfo {
    public final String packageName;
    public final Map<ConsentType, Boolean> consentSettings;

    public AppInfo(String packageName, Map<ConsentType, Boolean> consentSettings) {
        this.packageName = packageName;
        this.consentSettings = consentSettings;
    }
}
