/*
 * Holds the collaborators an extraction loop needs, injected through the constructor, plus a
 * running flag that starts false. Its shown behaviour is error recovery. handleError marks a
 * pack's status as 5 while holding the pack manager's lock and then submits an ExtractorTask for
 * that pack, so the state change is in place before the task is queued.
 */
package oblanex;

import internal.PackProvider;
import common.Logger;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PackExtractorLooper {
    public static final Logger LOG = new Logger("ExtractorLooper", 1);

    public final PackProvider packProvider;
    public final PackStore packStore;
    public final ExtractionStore extractionStore;
    public final FileSystem fileSystem;
    public final PackManagerImpl packManagerImpl;
    public final LockProvider lockProvider;
    public final PackManager packManager;
    public final ServiceProvider callbackProvider;
    public final ExecutorProvider executor;
    public final AtomicBoolean running;

    public PackExtractorLooper(PackManager packManager, PackProvider packProvider, PackStore packStore, ExtractionStore extractionStore, FileSystem fileSystem, PackManagerImpl packManagerImpl, LockProvider lockProvider, ServiceProvider callbackProvider, ExecutorProvider executor) {
        this.packManager = packManager;
        this.packProvider = packProvider;
        this.packStore = packStore;
        this.extractionStore = extractionStore;
        this.fileSystem = fileSystem;
        this.packManagerImpl = packManagerImpl;
        this.lockProvider = lockProvider;
        this.callbackProvider = callbackProvider;
        this.executor = executor;
        this.running = new AtomicBoolean(false);
    }

    /**
     * Uses the pack manager's own lockProvider, not this looper's field, and the unlock in finally
     * releases it even if getPackState throws. An AssetPackException from the state lookup or the
     * submission is logged and swallowed, so callers see no failure from error handling; other
     * exceptions still propagate.
     */
    public final void handleError(int packId, Exception e) {
        try {
            PackManager packManager = this.packManager;
            Objects.requireNonNull(packManager);
            try {
                packManager.lockProvider.lock();
                packManager.getPackState(packId).detail.status = 5;
            } finally {
                packManager.lockProvider.unlock();
            }
            packManager.submit(new ExtractorTask(packManager, packId));
        } catch (AssetPackException handlingError) {
            LOG.error("Error during error handling: %s", handlingError.getMessage());
        }
    }
}
