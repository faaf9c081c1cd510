/*
 * Click listener whose only job is to hand its stored main activity to BrowserUtils.launch on
 * every tap.
 */
package app.ui;

import android.view.View;

import com.galdenia.elvedor.MainActivity;

import oblanex.BrowserUtils;

public final class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BrowserUtils.launch(activity);
    }
}
