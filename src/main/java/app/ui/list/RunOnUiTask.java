/*
 * Click action for ButtonAdapter that runs the adapter's onClick runnable through its activity's
 * runOnUiThread.
 */
package app.ui.list;

final public class RunOnUiTask extends DialogAction {
    public final ButtonAdapter adapter;

    public RunOnUiTask(final ButtonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void execute() {
        adapter.activity.runOnUiThread(adapter.onClick);
    }
}
