// Stand-in for the dependency graph's provider: gives one object of the graph.
package internal;

public interface ConsentServiceSource {
    Object create();
}
