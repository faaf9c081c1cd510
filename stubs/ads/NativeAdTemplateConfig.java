// Stand-in for the ads SDK's native template config: the allowed template ids, as strings.
package ads;

import java.util.Set;

public final class NativeAdTemplateConfig {
    public final Set<String> allowedTemplateIds;
    public final Set<String> allowedCustomTemplateIds;

    public NativeAdTemplateConfig(Set<String> allowedTemplateIds, Set<String> allowedCustomTemplateIds) {
        this.allowedTemplateIds = allowedTemplateIds;
        this.allowedCustomTemplateIds = allowedCustomTemplateIds;
    }
}
