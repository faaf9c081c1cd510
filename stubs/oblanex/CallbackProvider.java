// Stand-in for the asset-pack manager's callback provider: wiring only.
package oblanex;

public final class CallbackProvider {
}
