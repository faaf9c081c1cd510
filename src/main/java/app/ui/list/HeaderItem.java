/*
 * Single-row adapter: it always reports one item and binds its fixed title to it. This lets a
 * title sit between other adapters in a concatenated list.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenia.elvedor.R;

/**
 * One row showing a section title (or the copyright footer) in a concatenated list.
 */
public final class HeaderItem extends RecyclerView.Adapter<HeaderItem.Holder> {
    /**
     * Fixed at construction; showing a different title needs a new adapter.
     */
    public final String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(title);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_template_header, parent, false);
        return new Holder(rootView);
    }

    @Override
    public int getItemCount() {
        // Exactly one row, so the position passed to onBindViewHolder is always 0.
        return 1;
    }

    public final static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(@NonNull View rootView) {
            super(rootView);
            // The text view is looked up once per holder, not on every bind.
            text = rootView.findViewById(R.id.recyclerview_header_text);
        }
    }
}
