package app.dialogs;

public final class AdLoadTask2 implements Runnable {
    public final NativeAdLoader loader;

    public AdLoadTask2(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.holder.clearContainer();
    }
}
