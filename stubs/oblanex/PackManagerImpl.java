// Stand-in for the asset-pack manager implementation: wiring only.
package oblanex;

import download.PackDownloader;

import internal.PackProvider;

/**
 * Holds the seven collaborators passed to its constructor in final fields; it has no methods and
 * does nothing else.
 */
public final class PackManagerImpl {
    public final PackContext context;
    public final PackProvider firstProvider;
    public final PackManager packManager;
    public final PackProvider secondProvider;
    public final ExtractorLooperImpl extractorLooper;
    public final PackDownloader downloader;
    public final CallbackProvider callbackProvider;

    public PackManagerImpl(PackContext context, PackProvider firstProvider, PackManager packManager, PackProvider secondProvider,
                           ExtractorLooperImpl extractorLooper, PackDownloader downloader, CallbackProvider callbackProvider) {
        this.context = context;
        this.firstProvider = firstProvider;
        this.packManager = packManager;
        this.secondProvider = secondProvider;
        this.extractorLooper = extractorLooper;
        this.downloader = downloader;
        this.callbackProvider = callbackProvider;
    }
}
