// Stand-in for Play Tasks' Task: an already finished task that hands its result on.
package app.tasks;

import java.util.concurrent.Executor;

public final class Task {
    public final Object result;

    public Task(Object result) {
        this.result = result;
    }

    // The result is ready, so the listener is queued on the given executor at once.
    public void addOnSuccessListener(Executor executor, SuccessListener listener) {
        executor.execute(() -> listener.onSuccess(result));
    }
}
