/*
 * Pairs platform WindowInsets with the View they belong to. The static factory does the same as
 * the constructor, storing both references without copying.
 */
package insets;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final WindowInsets insets;
    public final View view;

    public WindowInsetsCompat(WindowInsets insets, View view) {
        this.insets = insets;
        this.view = view;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        return new WindowInsetsCompat(insets, view);
    }
}
