// Stand-in for the ads SDK's native ad parser: stored, never read.
package ads;

public final class NativeAdParser {
}
