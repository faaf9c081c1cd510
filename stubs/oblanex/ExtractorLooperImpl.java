// Stand-in for the asset-pack extractor looper: wiring only.
package oblanex;

public final class ExtractorLooperImpl {
}
