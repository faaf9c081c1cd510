/*
 * Opens the URL in app_owner_website in whatever app handles ACTION_VIEW for it.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

public final class WebsiteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public WebsiteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        var mainActivity = activity;

        // Any failure, such as no app being able to handle the intent, is swallowed, so the click
        // silently does nothing.
        try {
            var intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mainActivity.getString(R.string.app_owner_website)));
            mainActivity.startActivity(intent);
        } catch (Exception ex) {
            // ignore
        }
    }
}
