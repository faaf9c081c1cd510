/*
 * Backs the DNS server list with an AsyncListDiffer, so the rows always show the differ's current
 * list rather than a list the adapter owns. refresh copies the caller's entries, drops nulls,
 * sorts them with ItemOrderComparator and submits them; the differ then uses ITEM_CALLBACK to work
 * out which rows changed. onBindViewHolder reads the current list by position, wires the edit area
 * to TryConnectTask and wires the whole row to SelectDnsTask; both tasks hold this adapter and the
 * bound entry. The static first and last fields are shared by every instance and rewritten on each
 * refresh.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.model.DnsEditRequest;
import app.service.ItemViewUtils;
import app.util.DnsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main list adapter
 */
final public class DnsListAdapter extends RecyclerView.Adapter<DnsListAdapter.DnsHolder> {
    /**
     * Passed to the shared item-view update, and read by TryConnectTask and SelectDnsTask through
     * this field.
     */
    public final MainActivity activity;

//    Holds the displayed list and computes changes in the background
    public final AsyncListDiffer<DnsEditRequest> differ;

//    Tells the differ how to compare items
    public static final DiffUtil.ItemCallback<DnsEditRequest> ITEM_CALLBACK = new DiffUtil.ItemCallback<DnsEditRequest>() {

//        Predicate that checks if the representing items are identical
        @Override
        public boolean areItemsTheSame(@NonNull DnsEditRequest oldItem, @NonNull DnsEditRequest newItem) {
            // Decides whether two entries are the same row; when it holds, the differ can treat a
            // changed position as a move rather than a removal plus an insertion.
            return DnsComparator.isSameAddress(oldItem, newItem);
        }


//        Predicate that checks if the items have the same content
        @Override
        public boolean areContentsTheSame(@NonNull final DnsEditRequest oldItem, @NonNull final DnsEditRequest newItem) {
            // Checked only for pairs that passed areItemsTheSame; a false result makes the differ
            // rebind that row.
            return DnsComparator.isIdenticalDeep(oldItem, newItem);
        }
    };

    /**
     * These four are static, so all instances share them. refresh clears them and then records the
     * first and last entries before and after its update; each pair stays null when its list is
     * empty.
     */
    public static DnsEditRequest previousFirst = null;
    public static DnsEditRequest previousLast = null;
    public static DnsEditRequest firstItem = null;
    public static DnsEditRequest lastItem = null;

    /**
     * The given list is submitted as it is, without the copying, null filtering and sorting that
     * refresh applies.
     */
    public DnsListAdapter(final MainActivity mainActivity, final ArrayList<DnsEditRequest> dnsList) {
        this.activity = mainActivity;
        this.differ = new AsyncListDiffer<>(this, ITEM_CALLBACK);
        this.differ.submitList(dnsList);
    }

    @Override
    public void onBindViewHolder(@NonNull final DnsHolder holder, final int position) {
        final List<DnsEditRequest> entries = this.differ.getCurrentList();

        // The position comes from RecyclerView and is below getItemCount, which reads this same
        // current list.
        final DnsEditRequest item = entries.get(position);

//        If for some reason the address object is null, then hide all views
        if(item == null || item.address == null) {
            // GONE stops a null entry from showing stale data from the holder's previous row; the
            // early return skips all wiring for it.
            holder.layout.setVisibility(View.GONE);
            return;
        }

        // Needed because holders are recycled: a holder hidden for a null entry must be shown
        // again for a valid one.
        holder.layout.setVisibility(View.VISIBLE);

        ItemViewUtils.setItemBackground(holder.layout, position, getItemCount());

        ItemViewUtils.setDividerVisibility(holder.horizontalSplit, position, getItemCount());

        ItemViewUtils.updateServerItemView(activity, item, holder.statusIcon, holder.title, holder.statusText, holder.progressBar, holder.radio);

        // Set after the shared update call, so the title ends up as the entry's name whatever that
        // call wrote to it.
        holder.title.setText(item.address.name);

//        Restrict these options for the Automatic entry
        if(item.address.automatic) {
            // Both branches set visibility, so a recycled holder does not keep the state of its
            // previous entry.
            holder.editButton.setVisibility(View.GONE);
            holder.verticalSplit.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.verticalSplit.setVisibility(View.VISIBLE);
        }

//        Edit button opens the entry
        holder.editButton.setOnClickListener(new TryConnectTask(this, item));

//        Clicking the whole entry selects it
        holder.layout.setOnClickListener(new SelectDnsTask(this, item));
    }

    @NonNull
    @Override
    public DnsHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

//        Get layout for this item
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_template_dns, parent, false);

//        Then create and return ViewHolder
        return new DnsHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // Read from the differ's current list so that the count matches the list onBindViewHolder
        // indexes into.
        return this.differ.getCurrentList().size();
    }

    //    Replaces the list with a sorted copy of the given entries
    public final void refresh(final boolean shouldScrollToTop, final RecyclerView list, final ArrayList<DnsEditRequest> dnsList) {

        // Cleared first so each refresh starts from null; if the list before or after the update
        // is empty, the matching pair stays null.
        previousFirst = null;
        previousLast = null;
        firstItem = null;
        lastItem = null;

        // A copy of the differ's current list, taken before the new list is submitted, so the old
        // first and last entries can still be read.
        final ArrayList<DnsEditRequest> currentList = new ArrayList<>(differ.getCurrentList());

//        Save old first and last values
        if(currentList.size() > 0) {
            previousFirst = currentList.get(0);
            previousLast = currentList.get(currentList.size() - 1);
        }

//        Copy DNS list and sort it
        final ArrayList<DnsEditRequest> entries = new ArrayList<>();

        // dnsList must not be null, since iterating it would throw NullPointerException; null
        // entries inside it are skipped.
        for(final DnsEditRequest entry : dnsList) {

            if(entry == null) {
                continue;
            }

            // Fresh objects keep the differ's previous list apart from the new one. If the same
            // instances were changed in place, both lists would hold the new values and
            // isIdenticalDeep would report no change.
            entries.add(new DnsEditRequest(entry.address, entry.selected, entry.latency));
        }
        
        // A list of zero or one entries is already in order. ItemOrderComparator puts built-in
        // entries first, then sorts by lower latency, counting a disabled entry as
        // NetworkUtils.UNREACHABLE. For two enabled custom entries at 40 and 25, the 25 entry
        // comes first.
        if(entries.size() > 1) {
            Collections.sort(entries, ItemOrderComparator.INSTANCE);
        }
        
        if(entries.size() > 0) {
            firstItem = entries.get(0);
            lastItem = entries.get(entries.size() - 1);
        }

//        Submit the sorted list, the differ updates the displayed items
        differ.submitList(entries);

//        Also scroll to top after sorting if requested
        if(shouldScrollToTop && list != null) {
            // Posted rather than called directly, so the scroll runs after the current UI work; a
            // null list skips it.
            list.post(new ScrollToTopTask(list));
        }
    }


    /**
     * Holds the views of one DNS row; each is looked up once here and reused on every bind of the
     * recycled holder.
     */
    public final static class DnsHolder extends RecyclerView.ViewHolder {

        public final LinearLayout layout;
        public final ImageView radio;
        public final TextView title;
        public final ImageView statusIcon;
        public final TextView statusText;
        public final ProgressBar progressBar;
        public final FrameLayout editButton;
        public final View verticalSplit;
        public final View horizontalSplit;

        public DnsHolder(final View rootView) {
            super(rootView);

//            Link all XML elements
            layout = rootView.findViewById(R.id.recyclerView_dns_itemView);

            radio = rootView.findViewById(R.id.recyclerView_dns_radio);
            title = rootView.findViewById(R.id.recyclerView_dns_title);

            statusIcon = rootView.findViewById(R.id.recyclerView_dns_statusIcon);
            statusText = rootView.findViewById(R.id.recyclerView_dns_statusMsText);
            progressBar = rootView.findViewById(R.id.recyclerView_dns_progressBar);

            editButton = rootView.findViewById(R.id.recyclerView_dns_edit);

            verticalSplit = rootView.findViewById(R.id.recyclerView_dns_split_vertical);
            horizontalSplit = rootView.findViewById(R.id.recyclerView_dns_split_horizontal);
        }
    }
}
