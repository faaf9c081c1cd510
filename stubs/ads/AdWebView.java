// Stand-in for the ads SDK's ad web view: a cast target only.
package ads;

public interface AdWebView {
}
