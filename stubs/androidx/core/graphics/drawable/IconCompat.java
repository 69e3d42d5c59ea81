package androidx.core.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * Stand-in for the support library's icon holder, as far as the notification code uses it: an
 * icon made from a bitmap.
 */
public final class IconCompat {
    public final Bitmap bitmap;

    IconCompat(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static IconCompat createWithBitmap(Bitmap bitmap) {
        return new IconCompat(bitmap);
    }

    public Icon toIcon() {
        return Icon.createWithBitmap(bitmap);
    }
}
