// Stand-in for the asset-pack service configuration: read and unused.
package config;

public final class ServiceConfig {
}
