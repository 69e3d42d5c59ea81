/*
 * Checks under Robolectric, on a 320 by 480 dp screen, that each WindowMetricsHelper method
 * returns the bounds or insets that the activity's WindowManager reports for the current or
 * maximum window.
 */
package app.window;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import metrics.WindowMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class WindowMetricsHelperTest {
    @Test
    public void metricsComeFromTheWindowManager() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WindowManager windowManager = activity.getSystemService(WindowManager.class);
        assertEquals(windowManager.getCurrentWindowMetrics().getBounds(), WindowMetricsHelper.getWindowBounds(activity));
        assertEquals(windowManager.getMaximumWindowMetrics().getBounds(), WindowMetricsHelper.getMaximumWindowBounds(activity));
        // computeWindowLayoutInfo carries the current bounds and insets, reached through
        // layout.bounds.rect and layout.insets.insets.
        WindowMetrics layout = WindowMetricsHelper.computeWindowLayoutInfo(activity);
        assertEquals(windowManager.getCurrentWindowMetrics().getBounds(), layout.bounds.rect);
        assertEquals(windowManager.getCurrentWindowMetrics().getWindowInsets(), layout.insets.insets);
        // getCurrentWindowInsets is called on INSTANCE while the other helpers are static, and
        // gives the same insets.
        assertEquals(windowManager.getCurrentWindowMetrics().getWindowInsets(),
                WindowMetricsHelper.INSTANCE.getCurrentWindowInsets(activity).insets);
    }
}
