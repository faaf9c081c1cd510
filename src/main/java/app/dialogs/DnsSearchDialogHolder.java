/*
 * Keeps the widgets, two AppEntry lists and the adapter of a search dialog on MainActivity. Only
 * the activity and the lists are set here, and every widget is assigned from outside. showStatus
 * switches the view to a loading state and passes the text and flag to a StatusRunnable on a
 * main-thread Handler. Each call removes the queued work of the previous handler and replaces it,
 * so only the newest pending request still runs.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galdenia.elvedor.MainActivity;

import java.util.ArrayList;

import app.model.AppEntry;
import app.ui.list.ExcludedAppsAdapter;

/** Holds the DNS-search dialog state and helper methods. */
public final class DnsSearchDialogHolder {
    public final MainActivity activity;
    /**
     * Null until the first showStatus call, then replaced by a new Handler on every call.
     */
    public Handler handler;

    public Dialog dialog;
    public TextView titleView;
    public EditText inputField;
    public ImageView iconView;
    public TextView statusView;
    public RecyclerView listView;
    public ProgressBar progressBar;
    public SwitchMaterial autoSwitch;
    public final ArrayList<AppEntry> resultsList;
    public final ArrayList<AppEntry> pendingList;
    public ExcludedAppsAdapter adapter;
    public TextView messageView;

    public DnsSearchDialogHolder(MainActivity activity) {
        this.handler = null;
        this.resultsList = new ArrayList<>();
        this.pendingList = new ArrayList<>();
        this.activity = activity;
    }

    /** Hides the list, shows the progress bar and posts a fresh update for the given text. */
    public void showStatus(String status, boolean addFlag) {
        // Null text becomes an empty string, so StatusRunnable never receives null.
        if (status == null) {
            status = "";
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new Handler(Looper.getMainLooper());
        handler.post(new StatusRunnable(this, addFlag, status));
    }
}
