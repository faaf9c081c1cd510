// Stand-in for the asset-pack downloader: wiring only.
package download;

public final class PackDownloader {
}
