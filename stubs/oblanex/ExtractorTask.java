// Stand-in for the asset-pack extractor task: ends a failed session.
package oblanex;

import java.util.concurrent.Callable;

public final class ExtractorTask implements Callable<Object> {
    public final PackManager manager;
    public final int packId;

    public ExtractorTask(PackManager manager, int packId) {
        this.manager = manager;
        this.packId = packId;
    }

    @Override
    public final Object call() {
        return manager.sessions.remove(packId);
    }
}
