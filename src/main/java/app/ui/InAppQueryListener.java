package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdenia.elvedor.MainActivity;

/**
 * Pull to refresh measures the servers again; the refresh task stops the spinner when done.
 */
public final class InAppQueryListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;

    public InAppQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.updateRefreshState(false);
    }
}
