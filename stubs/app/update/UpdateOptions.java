// Stand-in for Play in-app update's AppUpdateOptions: the update flow's options (none here).
package app.update;

public final class UpdateOptions {

    public static UpdateOptions create() {
        return new UpdateOptions();
    }
}
