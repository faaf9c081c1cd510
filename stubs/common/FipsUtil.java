// Stand-in for the crypto library's FIPS settings: a flag and a logger.
package common;

import java.util.logging.Logger;

public final class FipsUtil {
    public static final Logger logger = Logger.getLogger(FipsUtil.class.getName());
    public static volatile boolean fipsRequired = false;

    public static boolean isFipsRequired() {
        return fipsRequired;
    }
}
