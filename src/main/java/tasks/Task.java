package tasks;

import java.util.concurrent.CompletableFuture;

/**
 * The result of work that may still be running.
 */
public final class Task {
    public final CompletableFuture<Object> future = new CompletableFuture<>();
}
