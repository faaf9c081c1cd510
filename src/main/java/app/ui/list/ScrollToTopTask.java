/*
 * Runnable that jumps a RecyclerView to its first position; DnsListAdapter.refresh posts it after
 * submitting a new list.
 */
package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToTopTask implements Runnable {

    public final RecyclerView list;

    public ScrollToTopTask(final RecyclerView recyclerView) {

        this.list = recyclerView;
    }

    @Override
    public final void run() {
        list.scrollToPosition(0);
    }
}
