/*
 * Shows a read-only list of feature rows, each built from a ProFeatureItem's icon resource, title
 * and text. The adapter keeps the caller's list, and both the row count and the bound rows come
 * from it.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenia.elvedor.R;

import java.util.ArrayList;

import app.model.ProFeatureItem;

final public class ProFeatureAdapter extends RecyclerView.Adapter<ProFeatureAdapter.ProFeatureHolder> {
    public final ArrayList<ProFeatureItem> features;

    public ProFeatureAdapter(final ArrayList<ProFeatureItem> features) {
        this.features = features;
    }

    @Override
    public void onBindViewHolder(@NonNull final ProFeatureHolder holder, final int position) {
        // There is no null check here, unlike in DnsListAdapter and ExcludedAppsAdapter: every
        // position must hold a non-null item, or binding throws NullPointerException.
        final ProFeatureItem item = features.get(position);

        // All three views are set on every bind, so a recycled holder shows nothing from its
        // previous row.
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        holder.text.setText(item.text);
    }

    @NonNull
    @Override
    public ProFeatureHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

//        Get layout for this item
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_template_pro_feature, parent, false);

//        Then create and return ViewHolder
        return new ProFeatureHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return this.features.size();
    }

    /**
     * Holds the row's icon, title and text views, found once when the holder is created.
     */
    public final static class ProFeatureHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView title;
        public final TextView text;

        public ProFeatureHolder(@NonNull final View rootView) {
            super(rootView);

//            Link all XML elements
            this.icon = rootView.findViewById(R.id.recyclerView_feature_icon);
            this.title = rootView.findViewById(R.id.recyclerView_feature_title);
            this.text = rootView.findViewById(R.id.recyclerView_feature_text);
        }
    }
}
