// Stand-in for the asset-pack session: holds its status.
package oblanex;

public final class PackSession {
    public final Detail detail = new Detail();

    public static final class Detail {
        /** 4 completed, 5 failed. */
        public int status;
    }
}
