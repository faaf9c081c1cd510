// Stand-in for the asset-pack service registry: read and unused.
package config;

public final class ServiceRegistry {
    public static final ServiceConfig config = new ServiceConfig();
}
