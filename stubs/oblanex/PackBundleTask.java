// Stand-in for the asset-pack ready check: marks the bundle's session completed.
package oblanex;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class PackBundleTask implements Callable<Boolean> {
    public final PackManager manager;
    public final Bundle bundle;

    public PackBundleTask(PackManager manager, Bundle bundle) {
        this.manager = manager;
        this.bundle = bundle;
    }

    /** False for an unknown session, so nothing is posted. */
    @Override
    public final Boolean call() {
        PackSession session = manager.sessions.get(bundle.getInt("session_id"));
        if (session == null) {
            return false;
        }
        session.detail.status = 4;
        return true;
    }
}
