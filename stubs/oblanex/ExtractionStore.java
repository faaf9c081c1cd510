// Stand-in for the asset-pack extraction store: wiring only.
package oblanex;

public final class ExtractionStore {
}
