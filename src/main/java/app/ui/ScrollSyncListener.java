package app.ui;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdenia.elvedor.MainActivity;

/**
 * Pull to refresh only works while the list is at its top, so scrolling up is not taken as a pull.
 */
public final class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener {
    public final MainActivity activity;
    public final LinearLayoutManager layoutManager;

    public ScrollSyncListener(MainActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrollChanged() {
        activity.refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() <= 0);
    }
}
