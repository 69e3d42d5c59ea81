/*
 * Immutable pair of a NotificationBuilder and the tag to post it under; the tag may be null.
 */
package notification;

import compat.NotificationBuilder;

public final class NotificationInfo {
    public final NotificationBuilder builder;
    public final String tag;

    public NotificationInfo(NotificationBuilder builder, String tag) {
        this.builder = builder;
        this.tag = tag;
    }
}
