/*
 * Holds the dialog, list container, frame container and loaded state that the rate and reload
 * tasks share with the main activity. clearContainer empties the frame and hides it.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galdenia.elvedor.MainActivity;

public final class ContainerHolder {
    public Dialog dialog;
    public LinearLayout listContainer;
    public NativeAdLoader state = null;
    public FrameLayout container;
    public final MainActivity mainActivity;

    public ContainerHolder(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The container must be assigned before this is called. GONE also removes the emptied frame
     * from layout.
     */
    public final void clearContainer() {
        this.container.removeAllViews();
        this.container.setVisibility(View.GONE);
    }
}
