/*
 * Connect-button action for the header. When the adapter's state is 4 it reapplies the activity's
 * selected entry; for any other state it requests service action 4.
 */
package app.ui.list;

final public class ResumeClickTask extends DialogAction {
    public final MainHeadAdapter adapter;

    public ResumeClickTask(final MainHeadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void execute() {

        if(adapter.state == 4) {
            adapter.activity.applyDnsEntry(true, true, adapter.activity.getSelectedItem());
        } else {
            adapter.activity.performServiceAction(4, true);
        }
    }
}
