/*
 * Empties the loader holder's ad container; NativeAdLoader posts it to the UI thread when the ad
 * is null.
 */
package app.dialogs;

public final class ClearAdContainerTask implements Runnable {
    public final NativeAdLoader loader;

    public ClearAdContainerTask(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.holder.clearContainer();
    }
}
