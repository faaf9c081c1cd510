package app.ui.list;

import app.ui.ServerSelectTask;
import com.galdenia.elvedor.MainActivity;
import app.model.DnsEditRequest;

/**
 * Edit action for a DNS row. It does nothing for a null item, the Automatic entry or a deleted entry.
 */
final public class TryConnectTask extends DialogAction {
    public final DnsListAdapter adapter;
    public final DnsEditRequest item;

    public TryConnectTask(final DnsListAdapter adapter, final DnsEditRequest item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void execute() {
        final MainActivity activity = adapter.activity;

//        Only entries that are neither Automatic nor deleted can be opened
        if(item != null && item.address != null && !item.address.automatic && !item.address.excluded) {
            // A deleted entry may still show the edit button until the list refreshes, but this
            // check makes the click do nothing.
            activity.runOnUiThread(new ServerSelectTask(activity, item));
        }
    }
}
