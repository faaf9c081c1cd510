/*
 * When the dialog is dismissed, this stops the holder's handler from running anything still queued
 * and drops the reference to it.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Handler;

public final class HandlerCancelListener implements DialogInterface.OnDismissListener {
    public final DnsSearchDialogHolder state;

    public HandlerCancelListener(DnsSearchDialogHolder state) {
        this.state = state;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DnsSearchDialogHolder holder = this.state;
        Handler handler = holder.handler;
        if (handler != null) {
            // A null token removes every pending callback and message on this handler. The field
            // is then nulled, so a second dismissal does nothing.
            handler.removeCallbacksAndMessages(null);
            holder.handler = null;
        }
    }
}
