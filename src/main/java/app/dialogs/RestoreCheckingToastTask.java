/*
 * UI-thread task that shows a short toast saying the restore check is running, reaching the
 * activity through owner.owner; RestorePurchasesAction queues it before starting the restore.
 */
package app.dialogs;

import android.content.Context;
import android.widget.Toast;

import com.galdenia.elvedor.R;

/** Shows the "checking restore" toast on the UI thread. */
public final class RestoreCheckingToastTask implements Runnable {
    public final RestorePurchasesAction owner;

    public RestoreCheckingToastTask(RestorePurchasesAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Context context = owner.owner.activity;
        Toast.makeText(context, context.getString(R.string.text_alert_restore_checking), Toast.LENGTH_SHORT).show();
    }
}
