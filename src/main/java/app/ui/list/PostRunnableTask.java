/*
 * Posts the runnable carried by a DnsListItem onto the given holder's view, so it runs later on
 * the UI thread rather than inside the current call.
 */
package app.ui.list;

import app.model.DnsListItem;

final public class PostRunnableTask extends DialogAction {
    public final ProSubscriptionAdapter.Holder holder;
    public final DnsListItem task;

    public PostRunnableTask(final ProSubscriptionAdapter.Holder holder, final DnsListItem task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public final void execute() {
        holder.view.post(task.runnable);
    }
}
