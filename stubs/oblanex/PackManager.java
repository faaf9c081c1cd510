// Stand-in for the asset-pack session manager: sessions by id, tasks run under its lock.
package oblanex;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class PackManager {
    public final LockProvider lockProvider;
    public final Map<Integer, PackSession> sessions = new HashMap<>();

    public PackManager(LockProvider lockProvider) {
        this.lockProvider = lockProvider;
    }

    public PackSession getPackState(int packId) {
        PackSession session = sessions.get(packId);
        if (session == null) {
            throw new AssetPackException("Unknown pack session " + packId);
        }
        return session;
    }

    /** Runs the task under the lock; a checked failure becomes AssetPackException. */
    public Object submit(Callable<?> task) {
        lockProvider.lock();
        try {
            return task.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssetPackException("Error in pack task", e);
        } finally {
            lockProvider.unlock();
        }
    }
}
