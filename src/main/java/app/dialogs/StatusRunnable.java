package app.dialogs;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.elvedor.data.DnsDatabaseHelper;
import app.model.AppEntry;

/**
 * Fills the exclude-apps list for a search text. resultsList keeps every launchable app, which
 * ExcludedAppsTask saves from; pendingList holds the rows shown, so a toggle hidden by a later
 * search is still saved.
 */
public final class StatusRunnable implements Runnable {
    public final DnsSearchDialogHolder holder;
    public final boolean showSystem;
    public final String query;

    public StatusRunnable(DnsSearchDialogHolder holder, boolean showSystem, String query) {
        this.holder = holder;
        this.showSystem = showSystem;
        this.query = query;
    }

    @Override
    public final void run() {
        DnsSearchDialogHolder h = this.holder;
        PackageManager pm = h.activity.getPackageManager();
        // The apps are read once per dialog, so toggles survive searches and the system switch.
        if (h.resultsList.isEmpty()) {
            List<String> excluded = DnsDatabaseHelper.getInstance(h.activity).getExcludedAppsList(h.activity);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                ApplicationInfo app = info.activityInfo.applicationInfo;
                boolean known = false;
                for (AppEntry entry : h.resultsList) {
                    known |= entry.appInfo.packageName.equals(app.packageName);
                }
                if (!known) {
                    // The app itself is always kept out of the tunnel, so its row cannot change.
                    h.resultsList.add(new AppEntry(app, excluded.contains(app.packageName),
                            app.packageName.equals(h.activity.getPackageName())));
                }
            }
        }
        String text = this.query.toLowerCase(Locale.ROOT);
        h.pendingList.clear();
        for (AppEntry entry : h.resultsList) {
            // System apps show only with the switch on, unless already excluded.
            boolean system = (entry.appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system && !this.showSystem && !entry.excluded) {
                continue;
            }
            if (text.isEmpty() || entry.appInfo.loadLabel(pm).toString().toLowerCase(Locale.ROOT).contains(text)
                    || entry.appInfo.packageName.toLowerCase(Locale.ROOT).contains(text)) {
                h.pendingList.add(entry);
            }
        }
        Collections.sort(h.pendingList, new AppComparator(h));
        if (h.adapter != null) {
            h.adapter.notifyDataSetChanged();
        }
        if (h.progressBar != null) {
            h.progressBar.setVisibility(View.GONE);
        }
        if (h.listView != null) {
            h.listView.setVisibility(View.VISIBLE);
        }
    }
}
