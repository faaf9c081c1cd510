// Stand-in for the ad SDK's PinkiePie hook: a call that requests nothing.
package com;

public final class PinkiePie {
    // Sits where a native ad request would be sent; the stand-in sends none.
    public static void DianePie() {
    }
}
