/*
 * Reads window size and insets from the platform WindowManager. These are the calls that use
 * getCurrentWindowMetrics and getMaximumWindowMetrics. The current bounds give the space the
 * window occupies now, and the maximum bounds give the largest it could take. Each getClass call
 * on a returned value throws at once if that value is null.
 */
package app.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowInsets;
import android.view.WindowManager;

import geometry.Bounds;

import insets.WindowInsetsCompat;

import metrics.WindowMetrics;

public final class WindowMetricsHelper {
    public static final WindowMetricsHelper INSTANCE = new WindowMetricsHelper();

    public static Rect getWindowBounds(Activity activity) {
        Rect bounds = activity.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();
        bounds.getClass();
        return bounds;
    }

    public static WindowMetrics computeWindowLayoutInfo(Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        // Insets and bounds come from two separate getCurrentWindowMetrics calls, and both are
        // wrapped into one WindowMetrics result.
        WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(windowManager.getCurrentWindowMetrics().getWindowInsets(), null);
        Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
        bounds.getClass();
        Bounds windowBounds = new Bounds(bounds);
        return new WindowMetrics(windowBounds, insets);
    }

    public static Rect getMaximumWindowBounds(Activity activity) {
        // Maximum bounds are the largest area available to the window, which may exceed its
        // current bounds, for example in multi-window mode.
        Rect bounds = activity.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
        bounds.getClass();
        return bounds;
    }

    public final WindowInsetsCompat getCurrentWindowInsets(Context context) {
        // Fails fast on a null context before the system service lookup.
        context.getClass();
        WindowInsets windowInsets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics()
                .getWindowInsets();
        windowInsets.getClass();
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsets, null);
    }
}
