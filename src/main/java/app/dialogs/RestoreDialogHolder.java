/*
 * Holds the widgets and a DnsListItem list for the restore dialog on MainActivity. Only the
 * activity and the list are set here, and the widgets are assigned from outside.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenia.elvedor.MainActivity;

import java.util.ArrayList;

import app.model.DnsListItem;

/** Holds the purchase restore screen widgets and list state. */
public final class RestoreDialogHolder {
    public final MainActivity activity;
    public Dialog dialog;
    public RecyclerView listView;
    public TextView titleView;
    public ImageView closeButton;
    public final ArrayList<DnsListItem> items = new ArrayList<>();
    public ImageView restoreButton;
    public RecyclerView resultsView;
    public TextView messageView;
    public ProgressBar progressBar;

    public RestoreDialogHolder(MainActivity activity) {
        this.activity = activity;
    }

    /** Shows the progress bar and hides the list. */
    public void showLoading() {
        // progressBar and listView must both be assigned first, since neither is null-checked
        // here, unlike in DnsSearchDialogHolder.showStatus.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
}
