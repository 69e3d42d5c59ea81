/*
 * Turns a messaging payload into a NotificationInfo that is ready to build and post.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import compat.NotificationBuilder;

import holders.TaggedObject;

public final class NotificationInfoFactory {
    public static final String DEFAULT_CHANNEL = "default";

    /**
     * The message's notification on the default channel, created when missing, with the app's
     * icon; the tag is the message's.
     */
    public static NotificationInfo create(FirebaseMessagingService context, TaggedObject message) {
        // This runs on every call, and registering an existing channel id does not create a
        // duplicate. Channels and this builder constructor need API 26 or later.
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(DEFAULT_CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        // Missing keys give a null title or text. The app's icon resource becomes the small icon,
        // and tapping the notification dismisses it.
        Notification.Builder builder = new Notification.Builder(context, DEFAULT_CHANNEL)
                .setContentTitle(message.getString("gcm.n.title"))
                .setContentText(message.getString("gcm.n.body"))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        return new NotificationInfo(new NotificationBuilder(builder), message.getString("gcm.n.tag"));
    }
}
