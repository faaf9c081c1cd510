// Stand-in for the dependency graph's lazy provider: a provider type.
package internal;

public interface PackProvider extends ConsentServiceSource {
}
