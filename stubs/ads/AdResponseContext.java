// Stand-in for the ads SDK's response context: the request it answers.
package ads;

public final class AdResponseContext {
    public final RequestInfo request;

    public AdResponseContext(RequestInfo request) {
        this.request = request;
    }
}
