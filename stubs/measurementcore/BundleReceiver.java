// Stand-in for the measurement result receiver: gets a Bundle.
package measurementcore;

import android.os.Bundle;

public interface BundleReceiver {
    void onResult(Bundle result);
}
