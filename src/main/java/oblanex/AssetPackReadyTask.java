/*
 * Runnable that asks the pack manager to apply a bundle of extras. Only when that submission
 * returns true does it post a status update for the given pack state with value 4 and notify a
 * freshly created listener.
 */
package oblanex;

import android.os.Bundle;

import com.google.android.play.core.assetpacks.AssetPackState;

import common.TaskRunnable;

import java.util.Objects;

public final class AssetPackReadyTask implements Runnable {
    public final PackService service;
    public final Bundle extras;
    public final AssetPackState packState;

    public AssetPackReadyTask(PackService service, Bundle extras, AssetPackState packState) {
        this.service = service;
        this.extras = extras;
        this.packState = packState;
    }

    @Override
    public final void run() {
        PackService service = this.service;
        PackManager packManager = service.packManager;
        Objects.requireNonNull(packManager);
        // The result is unboxed from Boolean, so a null result throws. Handler.post only queues
        // the runnable, so onComplete can run before the posted update does.
        if ((Boolean) packManager.submit(new PackBundleTask(packManager, extras))) {
            service.handler.post(new TaskRunnable(service, packState, 4));
            ((PackListener) service.listenerProvider.create()).onComplete();
        }
    }
}
