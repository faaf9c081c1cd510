// Stand-in for the ads SDK's request task: hands the request to its handler.
package ads;

public final class TaskRunnable implements Runnable {
    public final AdRequestHandler handler;
    public final RequestInfo info;
    /** Only kind 2 (handle a request) is used. */
    public final int kind;

    public TaskRunnable(AdRequestHandler handler, RequestInfo info, int kind) {
        this.handler = handler;
        this.info = info;
        this.kind = kind;
    }

    @Override
    public final void run() {
        handler.handle(info);
    }
}
