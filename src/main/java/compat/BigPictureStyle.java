/*
 * Copies whichever fields are set onto a platform BigPictureStyle and installs it on a builder.
 */
package compat;

import android.app.Notification;

import androidx.core.graphics.drawable.IconCompat;

/**
 * A big picture notification; bigLargeIcon replaces the large icon when expanded, once set.
 */
public final class BigPictureStyle {
    public IconCompat picture;
    public IconCompat bigLargeIcon;
    public boolean bigLargeIconSet;

    void apply(Notification.Builder builder) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle();
        if (picture != null) {
            style.bigPicture(picture.toIcon());
        }
        // Left unset, the large icon gets no call at all. Set with a null icon, null is passed to
        // the platform explicitly.
        if (bigLargeIconSet) {
            style.bigLargeIcon(bigLargeIcon == null ? null : bigLargeIcon.toIcon());
        }
        builder.setStyle(style);
    }
}
