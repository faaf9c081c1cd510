/*
 * Lists installed apps, each with a switch that writes into its AppEntry's excluded flag.
 * onBindViewHolder resolves the label and icon through the activity's PackageManager. It then
 * either locks the switch, or attaches a ToggleSwitchClickListener to the row and an
 * AppCheckedListener to the switch. A row tap flips the switch, which fires AppCheckedListener, so
 * both paths update the same entry. The adapter keeps the caller's list rather than a copy.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.model.AppEntry;
import app.service.ItemViewUtils;

import java.util.ArrayList;

/**
 * List of apps that can be excluded
 */
final public class ExcludedAppsAdapter extends RecyclerView.Adapter<ExcludedAppsAdapter.ExcludedAppHolder> {
    public final MainActivity activity;
    public final ArrayList<AppEntry> apps;

    public ExcludedAppsAdapter(final MainActivity activity, final ArrayList<AppEntry> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(@NonNull final ExcludedAppHolder holder, final int position) {
        final AppEntry item = apps.get(position);

//        If for some reason the app info is null, then hide all views
        if(item == null || item.appInfo == null) {
            holder.layout.setVisibility(View.GONE);
            return;
        }

        holder.layout.setVisibility(View.VISIBLE);

//        Update divider
        ItemViewUtils.setDividerVisibility(holder.splitView, position, getItemCount());

        // Listeners are cleared before setChecked below. Otherwise the recycled holder's previous
        // AppCheckedListener would fire and write this row's state into the previous row's
        // AppEntry.
        holder.layout.setOnClickListener(null);
        holder.toggle.setOnCheckedChangeListener(null);
        // Re-enabled here because the holder may last have shown a locked entry, which turns both
        // off.
        holder.toggle.setEnabled(true);
        holder.toggle.setClickable(true);

        // The label and icon are loaded through PackageManager on every bind rather than cached.
        final String label = item.appInfo.loadLabel(activity.getPackageManager()).toString();
        final Drawable icon = item.appInfo.loadIcon(activity.getPackageManager());

        holder.title.setText(label);

        if(icon != null) {
            holder.icon.setImageDrawable(icon);
        } else {
            // A transparent image replaces any icon left over from the holder's previous app.
            holder.icon.setImageResource(android.R.color.transparent);
        }

//              Set the state for the toggle switch
        holder.toggle.setChecked(item.excluded);


//              Disable interaction with toggle switch for locked entries
        if(item.locked) {
            // A locked entry's switch still shows its excluded value but takes no input, and the
            // row keeps the null click listener set above.
            holder.toggle.setEnabled(false);
            holder.toggle.setClickable(false);
        } else {
            // Attached only after setChecked has run. From here on, a row tap and a direct switch
            // flip both go through AppCheckedListener.
            holder.layout.setOnClickListener(new ToggleSwitchClickListener(holder));
            holder.toggle.setOnCheckedChangeListener(new AppCheckedListener(item));
        }
    }

    @NonNull
    @Override
    public ExcludedAppHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

//        Get layout for this item
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_template_exclude, parent, false);

//        Then create and return ViewHolder
        return new ExcludedAppHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the list's size at the time of binding is what
        // RecyclerView sees.
        return this.apps.size();
    }

    public final static class ExcludedAppHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layout;
        public final ImageView icon;
        public final TextView title;
        public final SwitchMaterial toggle;
        public final View splitView;

        public ExcludedAppHolder(final View rootView) {
            super(rootView);

//            Link all XML elements
            layout = rootView.findViewById(R.id.recyclerView_excludedApp_itemView);
            icon = rootView.findViewById(R.id.recyclerView_excludedApp_image);
            title = rootView.findViewById(R.id.recyclerView_excludedApp_title);
            toggle = rootView.findViewById(R.id.recyclerView_excludedApp_switch);
            splitView = rootView.findViewById(R.id.recyclerView_excludedApp_split);
        }
    }
}
