/*
 * Opens the editor dialog for the given server and shows it. A null result from showEditorDialog
 * means nothing is shown.
 */
package app.ui;

import com.galdenia.elvedor.MainActivity;

import app.model.DnsEditRequest;

public final class ServerSelectTask implements Runnable {
    public final MainActivity activity;
    public final DnsEditRequest server;

    public ServerSelectTask(MainActivity activity, DnsEditRequest server) {
        this.activity = activity;
        this.server = server;
    }

    @Override
    public final void run() {
        var dialog = activity.getDialogManager().showEditorDialog(server);
        if (dialog != null) {
            dialog.show();
        }
    }
}
