/*
 * Robolectric tests of MapController's messaging side: notification handling against shadowed
 * system services and a loopback image server, topic subscriptions against a RegistrationsServer
 * found through a system property, await's exception mapping, and the shared instance.
 * MapController is built with whichever arguments each feature needs, and stop releases the
 * executor and servers after every test.
 */
package app.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import appconfig.App;
import appconfig.AppOptions;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import holders.TaggedObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import loader.EngineLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import registrations.RegistrationsServer;

import tasks.TaskCompletionSource;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private final FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
    /**
     * Image downloads run here, one at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private HttpServer imageServer;
    private RegistrationsServer registrations;

    @After
    public void stop() {
        // shutdownNow interrupts a download that is still running, so no worker outlives the test.
        executor.shutdownNow();
        if (imageServer != null) {
            imageServer.stop(0);
        }
        if (registrations != null) {
            registrations.stop();
        }
    }

    /**
     * Arguments alternate key and value, and an odd count throws ArrayIndexOutOfBoundsException.
     * For example, handle("gcm.n.title", "Title") builds a one-entry Bundle and returns
     * handleNotification's answer for it.
     */
    private boolean handle(String... data) {
        Bundle message = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            message.putString(data[i], data[i + 1]);
        }
        // Tag 0 wraps the Bundle as the message data that TaggedObject reads strings from.
        return new MapController(service, new TaggedObject(0, message), executor).handleNotification();
    }

    private void setImportance(int importance) {
        // The running process list shows only this process, with the given importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = importance;
        shadowOf(service.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
    }

    private Notification posted(String tag) {
        // Looks up the posted notification by its tag, with id 0.
        return shadowOf(service.getSystemService(NotificationManager.class)).getNotification(tag, 0);
    }

    /** Serves a 4 by 3 PNG at /image.png on loopback and returns its URL. */
    private String serveImage() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4 by 3 image, encoded once; its width is checked later.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, and the returned URL reads back the real one.
        imageServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        imageServer.createContext("/image.png", exchange -> {
            // The exact length is sent, so the client reads a complete body.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        imageServer.start();
        return "http://127.0.0.1:" + imageServer.getAddress().getPort() + "/image.png";
    }

    @Test
    public void onALockScreenTheNotificationIsPostedWithItsImage() throws IOException {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Restricted input mode makes the keyguard report locked, and in that state a foreground
        // app still posts.
        shadowOf(service.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        assertTrue(handle("gcm.n.title", "Title", "gcm.n.body", "Body", "gcm.n.tag", "news", "gcm.n.image", serveImage()));
        Notification notification = posted("news");
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        // The picture decoded from the served PNG keeps its width of 4 pixels.
        assertEquals(4, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
    }

    @Test
    public void inTheBackgroundABadImageUrlPostsWithoutTheImage() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // A cached process counts as background. The unparsable image URL only drops the image;
        // the message is still handled and posted.
        assertTrue(handle("gcm.n.title", "Title", "gcm.n.tag", "news", "gcm.n.image", "not a url"));
        assertNull(posted("news").getLargeIcon());
    }

    @Test
    public void inTheForegroundOrWithNoUiNothingIsPosted() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Foreground and unlocked, the message is not handled. With gcm.n.noui set to "1",
        // handleNotification answers true, yet nothing is posted in either case.
        assertFalse(handle("gcm.n.title", "Title"));
        assertTrue(handle("gcm.n.title", "Title", "gcm.n.noui", "1"));
        assertEquals(0, shadowOf(service.getSystemService(NotificationManager.class)).size());
    }

    private MapController appWith(String projectId, String apiKey) throws IOException {
        // Started once per test and then reused; it accepts only the registered project, key and
        // registration.
        if (registrations == null) {
            registrations = new RegistrationsServer();
            registrations.register("project", "key", "registration");
            // Clients read the server URL from this property, so it must be set before any
            // subscription.
            System.setProperty("app.registrations.url", registrations.url());
        }
        // Subscriptions need only the App argument here.
        return new MapController(new App(new AppOptions(projectId, apiKey)), null, null);
    }

    @Test
    public void topicSubscriptionsReachTheRegistrationsServer() throws IOException {
        MapController app = appWith("project", "key");
        app.subscribeToTopic("news", "token", "registration", "subscribe");
        app.subscribeToTopic("a b", "token", "registration", "subscribe");
        // Each subscription is recorded as project/registration/topic:action, in call order; the
        // topic containing a space arrives as "a b".
        assertEquals(Arrays.asList("project/registration/news:subscribe", "project/registration/a b:subscribe"),
                registrations.subscriptions);
    }

    @Test
    public void refusedOrIncompleteSubscriptionsFail() throws IOException {
        // A wrong API key is refused with Forbidden and an unknown project with Not Found, and the
        // topic name leads each message.
        assertEquals("Topic news failed: Forbidden", assertThrows(IOException.class,
                () -> appWith("project", "wrong").subscribeToTopic("news", "token", "registration", "subscribe")).getMessage());
        assertEquals("Topic news failed: Not Found", assertThrows(IOException.class,
                () -> appWith("other", "key").subscribeToTopic("news", "token", "registration", "subscribe")).getMessage());
        // Points later clients at port 1, where nothing listens, so the next two failures come
        // from input checks before any request: a null token, then a null project id.
        System.setProperty("app.registrations.url", "http://127.0.0.1:1");
        assertEquals("FIS auth token or FIS ID is empty", assertThrows(IOException.class,
                () -> appWith("project", "key").subscribeToTopic("news", null, "registration", "subscribe")).getMessage());
        assertEquals("Project ID or API Key is missing", assertThrows(IOException.class,
                () -> appWith(null, "key").subscribeToTopic("news", "token", "registration", "subscribe")).getMessage());
        // None of the failed calls recorded a subscription.
        assertTrue(registrations.subscriptions.isEmpty());
    }

    @Test
    public void awaitGivesTheResultOrTheTasksFailure() throws Exception {
        TaskCompletionSource done = new TaskCompletionSource();
        // A completed task's value comes back as it is.
        done.setResult("result");
        assertEquals("result", MapController.await(done.task));
        IOException io = new IOException("io");
        RuntimeException runtime = new IllegalStateException("runtime");
        Exception other = new Exception("other");
        TaskCompletionSource[] failed = {new TaskCompletionSource(), new TaskCompletionSource(), new TaskCompletionSource()};
        failed[0].setException(io);
        failed[1].setException(runtime);
        failed[2].setException(other);
        // IOException and RuntimeException failures are rethrown as the same objects. Any other
        // checked exception ends up as an IOException whose cause's cause is the original.
        assertSame(io, assertThrows(IOException.class, () -> MapController.await(failed[0].task)));
        assertSame(runtime, assertThrows(IllegalStateException.class, () -> MapController.await(failed[1].task)));
        assertSame(other, assertThrows(IOException.class, () -> MapController.await(failed[2].task)).getCause().getCause());
        // With the thread interrupted, waiting on a task that never completes fails right away
        // with an IOException whose message is SERVICE_NOT_AVAILABLE.
        Thread.currentThread().interrupt();
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException.class,
                () -> MapController.await(new TaskCompletionSource().task)).getMessage());
        // Clears the interrupt flag so it cannot leak into later tests on this thread.
        Thread.interrupted();
    }

    @Test
    public void sharedInstanceHoldsItsEngineLoader() throws Exception {
        MapController instance = MapController.getInstance();
        // getInstance returns one shared object on every call.
        assertSame(instance, MapController.getInstance());
        EngineLoader loader = (EngineLoader) instance.mapDelegate;
        assertNotNull(loader.flutterJNI);
        // The loader's executor is the same object as the instance's cache field.
        assertSame(loader.executorService, instance.cache);
        // Its threads are named like PoolThreadFactory's, starting with pool-thread-.
        assertTrue(loader.executorService.submit(() -> Thread.currentThread().getName()).get().startsWith("pool-thread-"));
    }
}
