// Stand-in for the ads SDK's request handler: records each request and serves no ad.
package ads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class AdRequestHandler {
    public final Executor executor;
    public final List<RequestInfo> handled = new ArrayList<>();

    public AdRequestHandler(Executor executor) {
        this.executor = executor;
    }

    public synchronized void handle(RequestInfo info) {
        handled.add(info);
    }
}
