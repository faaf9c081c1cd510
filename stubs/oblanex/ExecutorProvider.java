// Stand-in for the asset-pack executor: wiring only.
package oblanex;

public final class ExecutorProvider {
}
