/*
 * Holds an app's options and a deleted flag; once the flag is set, checkNotDeleted throws
 * IllegalStateException.
 */
package appconfig;

public final class App {
    public final AppOptions options;
    public boolean deleted;

    public App(AppOptions options) {
        this.options = options;
    }

    public void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("App was deleted");
        }
    }
}
