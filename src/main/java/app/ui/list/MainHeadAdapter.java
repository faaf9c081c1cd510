/*
 * Draws the single header row of the main screen from two mutable fields: the int state and the
 * selected DNS entry. onBindViewHolder picks one of five branches on state and sets the progress
 * ring, status icon, title, subtitle, DNS area and both buttons from it. The pause and connect
 * buttons get PauseClickTask and ResumeClickTask, which read state from this adapter at click
 * time, so a button acts on the current value even before the row is redrawn. Changing either
 * field alters the row only once the row is bound again.
 */
package app.ui.list;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import androidx.core.content.ContextCompat;
import app.service.ItemViewUtils;
import app.model.DnsEditRequest;

/**
 * Main header adapter, holds basic state info
 */
final public class MainHeadAdapter extends RecyclerView.Adapter<MainHeadAdapter.MainHeadHolder> {
    /**
     * Values 0 to 3 each have their own branch in onBindViewHolder. Any other value, including the
     * 4 that ResumeClickTask checks for, falls to the default branch.
     */
    public int state;
    /**
     * Read for its address name when state is 2 or 3, so in those states it must be non-null and
     * have a non-null address.
     */
    public DnsEditRequest selectedDns;
    public final MainActivity activity;

    public MainHeadAdapter(final MainActivity activity, final DnsEditRequest selectedDns, final int state) {
        this.activity = activity;
        this.selectedDns = selectedDns;
        this.state = state;
    }

    @Override
    public void onBindViewHolder(@NonNull final MainHeadHolder holder, final int position) {
        // Both listeners are replaced on every bind; they hold this adapter rather than a copy of
        // state.
        holder.pauseButton.setOnClickListener(new PauseClickTask(this));
        holder.connectButton.setOnClickListener(new ResumeClickTask(this));

        // Every branch sets the same views, except the pause label, which is set only where the
        // button is shown. A rebind after a state change therefore leaves nothing over from the
        // previous branch.
        switch(state) {
            case 0 -> {
                // setProgress with an animate flag exists only from API 24; older versions jump to
                // the value without animation.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.progressIndicator.setProgress(50, true);
                } else {
                    holder.progressIndicator.setProgress(50);
                }

                // State 0 shows a half-filled ring with the waiting icon and hides the DNS area
                // and the pause button. The connect button stays active, with the gray background
                // and the disconnect label.
                holder.progressIndicatorIcon.setImageResource(R.drawable.ic_status_waiting);

                holder.dnsArea.setVisibility(View.GONE);

                holder.title.setText(R.string.text_main_waiting);
                holder.text.setText(R.string.text_main_subtitle_waiting);

                holder.pauseButton.setVisibility(View.GONE);

                holder.connectButton.setEnabled(true);
                holder.connectButton.setClickable(true);
                holder.connectButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_gray));
                holder.connectButton.setText(R.string.text_main_disconnect);
            }

            // State 3 fills the ring and shows the DNS area with the selected entry's status and
            // name. The pause button is shown with the pause label.
            case 3 -> {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.progressIndicator.setProgress(100, true);
                } else {
                    holder.progressIndicator.setProgress(100);
                }

                holder.progressIndicatorIcon.setImageResource(R.drawable.ic_status_connected);

                holder.dnsArea.setVisibility(View.VISIBLE);

                // The header has no title or radio view for this shared call, so null is passed
                // for both; the title is set separately from the entry's name.
                ItemViewUtils.updateServerItemView(this.activity, selectedDns, holder.msIcon, null, holder.msText, holder.msProgress, null);

                holder.title.setText(selectedDns.address.name);
                holder.text.setText(R.string.text_main_subtitle_connected);

                holder.pauseButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setText(this.activity.getString(R.string.text_main_pause));

                holder.connectButton.setEnabled(true);
                holder.connectButton.setClickable(true);
                holder.connectButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_gray));
                holder.connectButton.setText(R.string.text_main_disconnect);
            }

            // State 2 matches state 3 except for the half ring, the paused icon and subtitle, and
            // the continue label on the pause button.
            case 2 -> {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.progressIndicator.setProgress(50, true);
                } else {
                    holder.progressIndicator.setProgress(50);
                }

                holder.progressIndicatorIcon.setImageResource(R.drawable.ic_status_paused);

                holder.dnsArea.setVisibility(View.VISIBLE);

                ItemViewUtils.updateServerItemView(this.activity, selectedDns, holder.msIcon, null, holder.msText, holder.msProgress, null);

                holder.title.setText(selectedDns.address.name);
                holder.text.setText(R.string.text_main_subtitle_paused);

                holder.pauseButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setText(this.activity.getString(R.string.text_main_continue));

                holder.connectButton.setEnabled(true);
                holder.connectButton.setClickable(true);
                holder.connectButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_gray));
                holder.connectButton.setText(R.string.text_main_disconnect);
            }

            // State 1 looks like state 0 but uses its own texts, and it disables the connect
            // button and gives it the wait label.
            case 1 -> {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.progressIndicator.setProgress(50, true);
                } else {
                    holder.progressIndicator.setProgress(50);
                }

                holder.progressIndicatorIcon.setImageResource(R.drawable.ic_status_waiting);

                holder.dnsArea.setVisibility(View.GONE);

                holder.title.setText(R.string.text_main_waiting_ad);
                holder.text.setText(R.string.text_main_subtitle_waiting_ad);

                holder.pauseButton.setVisibility(View.GONE);

                // Turning off both enabled and clickable keeps taps from reaching ResumeClickTask
                // while this state is shown.
                holder.connectButton.setEnabled(false);
                holder.connectButton.setClickable(false);
                holder.connectButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_gray));
                holder.connectButton.setText(R.string.text_main_wait);
            }

            // Every other value empties the ring and shows the disconnected icon. The connect
            // button gets the blue background and the connect label.
            default -> {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.progressIndicator.setProgress(0, true);
                } else {
                    holder.progressIndicator.setProgress(0);
                }

                holder.progressIndicatorIcon.setImageResource(R.drawable.ic_status_disconnected);

                holder.dnsArea.setVisibility(View.GONE);

                holder.title.setText(R.string.text_main_disconnected);
                holder.text.setText(R.string.text_main_subtitle_disconnected);

                holder.pauseButton.setVisibility(View.GONE);

                holder.connectButton.setEnabled(true);
                holder.connectButton.setClickable(true);
                holder.connectButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_blue));
                holder.connectButton.setText(R.string.text_main_connect);
            }
        }
    }

    @NonNull
    @Override
    public MainHeadHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

//        Get layout for this item
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_template_main_head, parent, false);

//        Then create and return ViewHolder
        return new MainHeadHolder(rootView);
    }

    /**
     * A single header row, always at position 0.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Views of the header row, looked up once per holder and reused by onBindViewHolder on every
     * rebind.
     */
    public final static class MainHeadHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final LinearLayout dnsArea;
        public final ProgressBar msProgress;
        public final ImageView msIcon;
        public final TextView msText;
        public final TextView text;
        public final CircularProgressIndicator progressIndicator;
        public final ImageView progressIndicatorIcon;
        public final Button pauseButton;
        public final Button connectButton;

        public MainHeadHolder(final View rootView) {
            super(rootView);

//            Link all XML elements
            final LinearLayout layout = rootView.findViewById(R.id.recyclerview_main_head_layout);
            this.title = rootView.findViewById(R.id.recyclerview_main_head_title);
            this.dnsArea = rootView.findViewById(R.id.recyclerview_main_head_dnsArea);
            this.msProgress = rootView.findViewById(R.id.recyclerview_main_head_msProgress);
            this.msIcon = rootView.findViewById(R.id.recyclerview_main_head_msIcon);
            this.msText = rootView.findViewById(R.id.recyclerview_main_head_msText);
            this.text = rootView.findViewById(R.id.recyclerview_main_head_text);
            this.progressIndicator = rootView.findViewById(R.id.recyclerview_main_head_progressIndicator);
            this.progressIndicatorIcon = rootView.findViewById(R.id.recyclerview_main_head_progressIndicatorIcon);
            this.pauseButton = rootView.findViewById(R.id.recyclerview_main_head_pauseButton);
            this.connectButton = rootView.findViewById(R.id.recyclerview_main_head_connectButton);
        }
    }
}
