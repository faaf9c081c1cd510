/*
 * Callback contract for pack events: status, download progress, errors, pack list updates and
 * completion, plus two methods returning ConsentTask results.
 */
package oblanex;

import tasks.ConsentTask;

import java.util.List;
import java.util.Map;

public interface PackListener {
    void onStatusChanged(int status);

    void onDownloadProgress(int packId, String packName, String locale, int progress);

    void onPackError(int packId, String message);

    ConsentTask fetchPackLocations(Map locations);

    ConsentTask buildPackState(int packId, String packName, String locale, int progress);

    void onPacksUpdated(List packs);

    void onComplete();
}
