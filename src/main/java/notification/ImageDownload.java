/*
 * Fetches an image URL and decodes it into a Bitmap on the calling thread, blocking until done;
 * close cancels the running download.
 */
package notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Future;

import tasks.Task;

/**
 * Downloads a notification's image; future is the running download, task its result.
 */
public final class ImageDownload {
    public final URL url;
    public Future future;
    public Task task;

    public ImageDownload(URL url) {
        this.url = url;
    }

    public Bitmap blockingDownload() throws IOException {
        try (InputStream in = url.openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image, and that case becomes an
            // IOException naming the URL.
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + url);
            }
            return bitmap;
        }
    }

    public void close() {
        // Interrupts the download thread; future must be assigned before this is called.
        future.cancel(true);
    }
}
