package results;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.galdenia.elvedor.MainActivity;

/**
 * Answer of the system VPN consent screen. Granted: the start is deferred to onResume, which runs
 * after this result. Refused: stopped, as the VPN alert's Cancel does.
 */
public final class ResultCallbackFactory implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public ResultCallbackFactory(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            activity.pendingVpnStart = true;
        } else {
            activity.stopDnsService();
        }
    }
}
