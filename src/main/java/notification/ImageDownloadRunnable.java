/*
 * Runs an ImageDownload on an executor thread and completes the TaskCompletionSource with either
 * the Bitmap or the exception.
 */
package notification;

import tasks.TaskCompletionSource;

/**
 * Work submitted to an executor; kind 14 runs an image download into its completion source.
 */
public final class ImageDownloadRunnable implements Runnable {
    public final int kind;
    public final Object download;
    public final Object completionSource;

    public ImageDownloadRunnable(int kind, Object download, Object completionSource) {
        this.kind = kind;
        this.download = download;
        this.completionSource = completionSource;
    }

    @Override
    public void run() {
        TaskCompletionSource source = (TaskCompletionSource) completionSource;
        try {
            // Any Exception, including an IOException from a bad URL or undecodable data, fails
            // the task instead of escaping the executor thread.
            source.setResult(((ImageDownload) download).blockingDownload());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
