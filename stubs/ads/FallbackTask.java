// Stand-in for the ads SDK's fallback task: runs its payload locally.
package ads;

public final class FallbackTask implements Runnable {
    public final Runnable payload;

    public FallbackTask(Runnable payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        payload.run();
    }
}
