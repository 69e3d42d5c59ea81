package tasksync;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import tasks.Task;

public final class TaskWaiter {
    /**
     * Blocks for the task's result; its failure comes as the cause of an ExecutionException.
     */
    public static Object await(Task task, long seconds) throws ExecutionException, TimeoutException, InterruptedException {
        return task.future.get(seconds, TimeUnit.SECONDS);
    }
}
