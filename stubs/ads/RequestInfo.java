// Stand-in for the ads SDK's request info: holds the request configuration.
package ads;

public final class RequestInfo {
    /** A NativeAdTemplateConfig for native ads. */
    public final Object config;

    public RequestInfo(Object config) {
        this.config = config;
    }
}
