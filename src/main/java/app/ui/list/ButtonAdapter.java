/*
 * Shows one fixed button row in a RecyclerView, built from the drawables, label and runnable given
 * to the constructor. onCreateViewHolder inflates the button layout, and ButtonHolder looks up its
 * three views. onBindViewHolder copies the stored values into those views and attaches a
 * RunOnUiTask, which hands onClick to the activity's runOnUiThread when the row is clicked. All
 * fields are final, so every bind produces the same row.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

/**
 * Adapter for a single button item in RecyclerView
 */
final public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ButtonHolder> {
    public final MainActivity activity;
    public final Drawable background;
    public final Drawable icon;
    public final String label;
    public final Runnable onClick;

    /**
     * The activity is kept only so RunOnUiTask can reach runOnUiThread; the other values are
     * copied into the row on every bind.
     */
    public ButtonAdapter(MainActivity mainActivity, Drawable backgroundDrawable, Drawable iconDrawable, String labelText, Runnable clickListener) {
        this.activity = mainActivity;
        this.background = backgroundDrawable;
        this.icon = iconDrawable;
        this.label = labelText;
        this.onClick = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ButtonHolder holder, int position) {
        holder.layout.setBackground(background);
        holder.icon.setImageDrawable(icon);
        holder.label.setText(label);
        // A new listener is attached on each bind; it holds this adapter and reads onClick from it
        // at click time.
        holder.itemView.setOnClickListener(new RunOnUiTask(this));
    }

    @NonNull
    @Override
    public ButtonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

//        Get layout for this item
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_template_button, parent, false);

//        Then create and return ViewHolder
        return new ButtonHolder(rootView);
    }

    /**
     * Fixed at one, so onBindViewHolder only ever sees position 0 and has no need to read it.
     */
    @Override
    public int getItemCount() {
//        Always one item
        return 1;
    }

    /**
     * The fields assume the layout's views have these types; a mismatch throws ClassCastException
     * here.
     */
    public final static class ButtonHolder extends RecyclerView.ViewHolder {

        public final LinearLayout layout;
        public final ImageView icon;
        public final TextView label;

        public ButtonHolder(@NonNull View rootView) {
            super(rootView);

//            Link all XML elements
            layout = rootView.findViewById(R.id.recyclerview_list_button_layout);
            icon = rootView.findViewById(R.id.recyclerview_list_button_image);
            label = rootView.findViewById(R.id.recyclerview_list_button_text);
        }
    }
}
