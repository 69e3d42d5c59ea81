/*
 * Wraps a platform Notification.Builder. The big picture style is only stored until build applies
 * it, so it can be set before or after the large icon.
 */
package compat;

import android.app.Notification;
import android.graphics.Bitmap;

public final class NotificationBuilder {
    public final Notification.Builder builder;
    public BigPictureStyle style;

    public NotificationBuilder(Notification.Builder builder) {
        this.builder = builder;
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    public NotificationBuilder setStyle(BigPictureStyle style) {
        this.style = style;
        return this;
    }

    public Notification build() {
        if (style != null) {
            style.apply(builder);
        }
        return builder.build();
    }
}
