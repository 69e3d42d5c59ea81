/*
 * Completes its task's future; only the first setResult or setException takes effect.
 */
package tasks;

public final class TaskCompletionSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.future.complete(result);
    }

    public void setException(Exception e) {
        task.future.completeExceptionally(e);
    }
}
