// Stand-in for the asset-pack service's version provider: gives the service's version.
package values;

public final class VersionProvider {
    public static final VersionProvider instance = new VersionProvider();

    public VersionProvider get() {
        return this;
    }

    /** The stand-in service's version. */
    public long versionCode() {
        return 1L;
    }
}
