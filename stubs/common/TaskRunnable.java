// Stand-in for the asset-pack library's state task: publishes the pack state on the handler thread.
package common;

import com.google.android.play.core.assetpacks.AssetPackState;

import oblanex.PackService;

public final class TaskRunnable implements Runnable {
    public final PackService service;
    public final AssetPackState state;
    /** Only kind 4 (publish the state) is used. */
    public final int kind;

    public TaskRunnable(PackService service, AssetPackState state, int kind) {
        this.service = service;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void run() {
        service.lastState = state;
    }
}
