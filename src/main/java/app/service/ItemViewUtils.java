package app.service;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdenia.elvedor.R;

import app.model.DnsEditRequest;

/**
 * Shared row drawing for the lists: card corners by position, dividers, and a server's latency.
 */
public final class ItemViewUtils {

    /**
     * Rows of one list form one card: a single row is rounded all round, otherwise only the first
     * row's top and the last row's bottom are.
     */
    public static void setItemBackground(View view, int pos, int count) {
        if (count == 1) {
            view.setBackgroundResource(R.drawable.background_shape_white_background);
        } else if (pos == 0) {
            view.setBackgroundResource(R.drawable.background_shape_white_top);
        } else if (pos == count - 1) {
            view.setBackgroundResource(R.drawable.background_shape_white_bottom);
        } else {
            view.setBackgroundResource(R.drawable.background_shape_white_middle);
        }
    }

    /**
     * The last row closes the card, so it has no divider below it.
     */
    public static void setDividerVisibility(View divider, int pos, int count) {
        divider.setVisibility(pos == count - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * title and radio may be null where the caller draws no such view. A latency of -1 is still
     * being measured and shows the spinner; NetworkUtils.UNREACHABLE or more is unreachable.
     */
    public static void updateServerItemView(Context context, DnsEditRequest entry, ImageView statusIcon, TextView title,
                                            TextView statusText, ProgressBar progress, ImageView radio) {
        if (title != null) {
            title.setText(entry.address.name);
        }
        if (radio != null) {
            radio.setImageResource(entry.selected ? android.R.drawable.radiobutton_on_background
                    : android.R.drawable.radiobutton_off_background);
        }

        // Disabled servers are never measured and sort as UNREACHABLE, so they show as unreachable, not pending.
        int latency = entry.address.enabled ? entry.latency : NetworkUtils.UNREACHABLE;
        if (latency == -1) {
            progress.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            return;
        }

        progress.setVisibility(View.GONE);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        if (latency >= NetworkUtils.UNREACHABLE) {
            statusText.setText(context.getString(R.string.text_recyclerView_ms_none));
            statusIcon.setImageResource(R.drawable.ic_status_disconnected);
        } else {
            statusText.setText(context.getString(R.string.text_recyclerView_ms, latency));
            statusIcon.setImageResource(latency < 150 ? R.drawable.ic_status_connected : R.drawable.ic_status_paused);
        }
    }
}
