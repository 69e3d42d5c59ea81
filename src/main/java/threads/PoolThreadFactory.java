package threads;

import java.util.concurrent.ThreadFactory;

/**
 * Names each thread it makes by the next threadId.
 */
public final class PoolThreadFactory implements ThreadFactory {
    public int threadId;

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        return new Thread(runnable, "pool-thread-" + threadId++);
    }
}
