/*
 * Wraps a platform Rect; the reference is stored, not copied.
 */
package geometry;

import android.graphics.Rect;

public final class Bounds {
    public final Rect rect;

    public Bounds(Rect rect) {
        this.rect = rect;
    }
}
