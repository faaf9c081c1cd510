// Stand-in for the asset-pack service info: gives the version code.
package config;

public interface ServiceInfo {
    Object getVersionCode();
}
