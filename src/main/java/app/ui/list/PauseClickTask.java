/*
 * Pause-button action for the header. It reads the adapter's state at click time: 3 requests
 * service action 2, 2 reapplies the activity's selected entry, and any other value does nothing.
 */
package app.ui.list;

final public class PauseClickTask extends DialogAction {
    public final MainHeadAdapter adapter;

    public PauseClickTask(final MainHeadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void execute() {
        final int state = adapter.state;

        if(state == 3) {
            adapter.activity.performServiceAction(2, true);
        } else if(state == 2) {
            adapter.activity.applyDnsEntry(true, true, adapter.activity.getSelectedItem());
        }
    }
}
