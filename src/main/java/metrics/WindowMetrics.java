/*
 * Immutable pair of window bounds and window insets; both references are stored as given.
 */
package metrics;

import geometry.Bounds;

import insets.WindowInsetsCompat;

public final class WindowMetrics {
    public final Bounds bounds;
    public final WindowInsetsCompat insets;

    public WindowMetrics(Bounds bounds, WindowInsetsCompat insets) {
        this.bounds = bounds;
        this.insets = insets;
    }
}
