package com.pusher.client.channel.impl;

import notification.ImageDownload;

import tasks.TaskCompletionSource;

/**
 * Work submitted to an executor; kind 14 runs an image download into its completion source.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public a_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        TaskCompletionSource source = (TaskCompletionSource) second;
        try {
            source.setResult(((ImageDownload) first).blockingDownload());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
