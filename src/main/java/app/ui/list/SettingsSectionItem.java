/*
 * Binds a list of SettingsRow objects into one card. Each bind resets every view and listener,
 * because holders are recycled between rows. A tap on a switch row flips the switch, which fires
 * RowCheckedListener: it saves the key, updates row.checked, may call activity.startIfNeeded, and
 * then runs row.onChange. The rows themselves are changed, so a later rebind shows the saved
 * state.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.model.SettingsRow;
import app.service.ItemViewUtils;
import app.service.SettingsPrefs;

import java.util.ArrayList;

/**
 * One section of the settings list: a card of rows, each with an optional switch that saves its
 * own key.
 */
public final class SettingsSectionItem extends RecyclerView.Adapter<SettingsSectionItem.Holder> {
    /**
     * Used for drawables, UI-thread posts, the preferences context and startIfNeeded.
     */
    public final MainActivity activity;
    /**
     * Held by reference and changed in place through checked.
     */
    public final ArrayList<SettingsRow> rows;

    public SettingsSectionItem(MainActivity activity, ArrayList<SettingsRow> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SettingsRow row = rows.get(position);
        // Background and divider are chosen from the row's place in the section, given as its
        // position and the row count.
        ItemViewUtils.setItemBackground(holder.layout, position, getItemCount());
        ItemViewUtils.setDividerVisibility(holder.splitView, position, getItemCount());

        holder.title.setText(row.title);
        holder.text.setText(row.text);
        // A null text or info collapses its view, so the row takes no space for it.
        holder.text.setVisibility(row.text == null ? View.GONE : View.VISIBLE);
        holder.info.setText(row.info);
        holder.info.setVisibility(row.info == null ? View.GONE : View.VISIBLE);
        holder.badge.setImageDrawable(row.badge);
        holder.badge.setVisibility(row.badge == null ? View.GONE : View.VISIBLE);

        // Cleared before setChecked, or a recycled holder's listener would save this row's state
        // under the previous row's key.
        holder.layout.setOnClickListener(null);
        // With the listener cleared, the setChecked below only shows state and saves nothing.
        holder.toggle.setOnCheckedChangeListener(null);
        // A hidden switch still gets setChecked, keeping its state matched to the row.
        holder.toggle.setVisibility(row.hasSwitch ? View.VISIBLE : View.GONE);
        holder.toggle.setChecked(row.checked);

        // Pro-only rows shown to free users are dimmed and take no input.
        holder.layout.setAlpha(row.available ? 1f : 0.5f);
        holder.toggle.setEnabled(row.available);
        if (!row.available) {
            // Unavailable rows keep both listeners null, so taps on the row and the switch do
            // nothing.
            return;
        }
        // The listener gets the holder so it can flip this holder's switch; it is replaced on each
        // bind.
        holder.layout.setOnClickListener(new RowClickListener(this, holder, row));
        if (row.hasSwitch) {
            // Only switch rows save anything; a row without a switch gets only the tap listener.
            holder.toggle.setOnCheckedChangeListener(new RowCheckedListener(this, row));
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_template_settings, parent, false);
        return new Holder(rootView);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** A tap on a switch row flips its switch; any other row runs its action on the UI thread. */
    public static final class RowClickListener implements View.OnClickListener {
        public final SettingsSectionItem adapter;
        public final Holder holder;
        public final SettingsRow row;

        /**
         * Built fresh on every bind with the current holder and row.
         */
        public RowClickListener(SettingsSectionItem adapter, Holder holder, SettingsRow row) {
            this.adapter = adapter;
            this.holder = holder;
            this.row = row;
        }

        @Override
        public void onClick(View view) {
            if (row.hasSwitch) {
                // The flip goes through the toggle, so the checked listener saves it. A row tap
                // and a switch tap take the same path.
                holder.toggle.setChecked(!holder.toggle.isChecked());
            } else if (row.onClick != null) {
                // Rows with neither a switch nor an action ignore taps.
                adapter.activity.runOnUiThread(row.onClick);
            }
        }
    }

    /** Saves the switch under the row's key; settings the service holds restart it. */
    public static final class RowCheckedListener implements CompoundButton.OnCheckedChangeListener {
        public final SettingsSectionItem adapter;
        public final SettingsRow row;

        /**
         * Built fresh on every bind for rows that have a switch.
         */
        public RowCheckedListener(SettingsSectionItem adapter, SettingsRow row) {
            this.adapter = adapter;
            this.row = row;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Saved before anything else runs, so startIfNeeded and onChange read the new value.
            SettingsPrefs.putBoolean(adapter.activity.getApplicationContext(), row.prefKey, checked);
            // Keeps the row model in step, so a rebind after scrolling shows the new state.
            row.checked = checked;
            if (row.restartService) {
                adapter.activity.startIfNeeded();
            }
            // The row's own follow-up runs last, after the save and any restart.
            if (row.onChange != null) {
                row.onChange.run();
            }
        }
    }

    /**
     * Views are looked up once when the holder is created and reused on each rebind.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final LinearLayout layout;
        public final TextView title;
        public final TextView text;
        public final TextView info;
        public final ImageView badge;
        public final SwitchMaterial toggle;
        public final View splitView;

        public Holder(@NonNull View rootView) {
            super(rootView);
            layout = rootView.findViewById(R.id.recyclerview_settings_itemView);
            title = rootView.findViewById(R.id.recyclerview_settings_title);
            text = rootView.findViewById(R.id.recyclerview_settings_text);
            info = rootView.findViewById(R.id.recyclerview_settings_info);
            badge = rootView.findViewById(R.id.recyclerview_settings_badge);
            toggle = rootView.findViewById(R.id.recyclerview_settings_switch);
            splitView = rootView.findViewById(R.id.recyclerview_settings_split);
        }
    }
}
