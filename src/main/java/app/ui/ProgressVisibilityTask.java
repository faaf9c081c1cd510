/*
 * A posted Runnable that shows MainActivity.updateView or removes it from the layout.
 */
package app.ui;

import android.view.View;

import com.galdenia.elvedor.MainActivity;

public final class ProgressVisibilityTask implements Runnable {
    public final MainActivity activity;
    public final boolean visible;

    public ProgressVisibilityTask(MainActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        var cur = activity;
        var content = visible;
        // GONE is used rather than INVISIBLE, so the hidden view gives up its layout space.
        cur.updateView.setVisibility(content ? View.VISIBLE : View.GONE);
    }
}
