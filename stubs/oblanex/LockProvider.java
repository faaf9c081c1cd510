// Stand-in for the asset-pack manager lock: a reentrant lock.
package oblanex;

import java.util.concurrent.locks.ReentrantLock;

public final class LockProvider extends ReentrantLock {
}
