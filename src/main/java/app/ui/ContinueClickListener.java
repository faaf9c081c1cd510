package app.ui;

import android.view.View;

import com.galdenia.elvedor.MainActivity;

import app.dialogs.DialogHelper;

public final class ContinueClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Runnable next;
    public final DialogHelper dialog;

    public ContinueClickListener(MainActivity activity, Runnable next, DialogHelper dialog) {
        this.activity = activity;
        this.next = next;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The next step (such as opening the exact-alarm settings) runs before the dialog closes.
        next.run();
        dialog.dialog.dismiss();
    }
}
