package app.ui.list;

import android.view.View;

/**
 * Base of the small click actions: a click runs execute(), so a subclass holds only what it does.
 */
public abstract class DialogAction implements View.OnClickListener {

    @Override
    public final void onClick(final View v) {
        execute();
    }

    public abstract void execute();
}
