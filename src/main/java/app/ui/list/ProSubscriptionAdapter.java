/*
 * Binds each DnsListItem of the caller's list to a plan card: tint, title, body, optional save and
 * alert lines, and a button whose background, label and click come from the item. The constructor
 * keeps the given list itself, not a copy, so changes made to it appear once this adapter is
 * notified.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.model.DnsListItem;

import java.util.ArrayList;

/**
 * Plan rows of the pro dialog. The list is filled later by the purchaser-info listener, which
 * notifies this adapter; a missing plan is a null item and shows nothing.
 */
final public class ProSubscriptionAdapter extends RecyclerView.Adapter<ProSubscriptionAdapter.Holder> {
    public final MainActivity activity;
    public final ArrayList<DnsListItem> items;

    public ProSubscriptionAdapter(final MainActivity mainActivity, final ArrayList<DnsListItem> items) {
        this.activity = mainActivity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final DnsListItem item = items.get(position);

        // The return skips all other binding, so a recycled holder keeps its old texts and
        // listener, only hidden.
        if(item == null) {
            holder.layout.setVisibility(View.GONE);
            return;
        }

        // This reset is needed because a holder last bound to a null item was left GONE and would
        // stay hidden.
        holder.layout.setVisibility(View.VISIBLE);
        // colorRes and buttonRes are resource ids, resolved against the activity at each bind.
        holder.layout.setBackgroundTintList(ContextCompat.getColorStateList(activity, item.colorRes));

        holder.title.setText(item.title);
        holder.text.setText(item.text);
        setOptionalText(holder.save, item.saveText);
        setOptionalText(holder.alert, item.alertText);

        holder.view.setBackground(ContextCompat.getDrawable(activity, item.buttonRes));
        holder.view.setText(item.buttonText);
        // A new PostRunnableTask is made on every bind, replacing the listener a recycled button
        // had for its earlier item.
        holder.view.setOnClickListener(new PostRunnableTask(holder, item));
    }

    // Save and alert texts are optional; without one its view takes no space.
    private static void setOptionalText(final TextView view, final String text) {
        // Both branches set visibility, so a view hidden for one item shows again when reused for
        // an item that has the text.
        if(text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

//        Get layout for this item
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_template_pro_subscription, parent, false);

//        Then create and return ViewHolder
        return new Holder(rootView);
    }

    @Override
    public int getItemCount() {
        // Null items are counted too, so each still takes a position and a holder even though it
        // shows as gone.
        return this.items.size();
    }

    /**
     * Looks up the card's views once when the row is inflated, so binding only sets their
     * contents.
     */
    public final static class Holder extends RecyclerView.ViewHolder {
        public final Button view;
        public final LinearLayout layout;
        public final TextView title;
        public final TextView text;
        public final TextView save;
        public final TextView alert;

        public Holder(@NonNull final View rootView) {
            super(rootView);

//            Link all XML elements
            this.layout = rootView.findViewById(R.id.recyclerView_subscription_itemView);
            this.title = rootView.findViewById(R.id.recyclerView_subscription_title);
            this.text = rootView.findViewById(R.id.recyclerView_subscription_text);
            this.save = rootView.findViewById(R.id.recyclerView_subscription_save);
            this.alert = rootView.findViewById(R.id.recyclerView_subscription_alert);
            this.view = rootView.findViewById(R.id.recyclerView_subscription_button);
        }
    }
}
