// Stand-in for the ads SDK's remote task runner: runs a task locally when the remote side refuses it.
package ads;

import android.os.RemoteException;

import dynamic.Wrapper;

public final class RemoteTaskRunner {
    public final Service service;

    public RemoteTaskRunner(Service service) {
        this.service = service;
    }

    public static void runFallback(Runnable task) {
        task.run();
    }

    public interface Service {
        /** True when the remote side took the task. */
        boolean zzb(Wrapper<Runnable> task) throws RemoteException;
    }
}
