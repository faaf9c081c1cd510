/*
 * When a dialog it is set on is dismissed, it removes the container's state from the AdManager's
 * native-ad listeners and then asks the AdManager to refresh ads. Because of that order, the
 * refresh runs without that listener.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DismissCleanupListener implements DialogInterface.OnDismissListener {
    public final ContainerHolder owner;

    public DismissCleanupListener(ContainerHolder containerHolder) {
        this.owner = containerHolder;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ContainerHolder containerHolder = this.owner;
        containerHolder.mainActivity.getAdManager().nativeAdListeners.remove(containerHolder.state);
        containerHolder.mainActivity.getAdManager().refreshAds();
    }
}
