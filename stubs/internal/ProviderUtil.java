// Stand-in for the dependency graph's provider helper: creates once, on first use.
package internal;

public final class ProviderUtil {
    public static PackProvider wrap(ConsentServiceSource source) {
        return new Once(source);
    }

    /** Defers create() to the first call, then returns the same object. */
    public static final class Once implements PackProvider {
        public final ConsentServiceSource source;
        public Object instance;
        public boolean created;

        public Once(ConsentServiceSource source) {
            this.source = source;
        }

        @Override
        public synchronized Object create() {
            if (!created) {
                instance = source.create();
                created = true;
            }
            return instance;
        }
    }
}
