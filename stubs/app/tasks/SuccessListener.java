// Stand-in for Play Tasks' OnSuccessListener: told a task's result.
package app.tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
