/*
 * Keeps one executor whose single daemon thread runs every submitted task in turn, so tasks never
 * overlap and the thread does not keep the process alive; owner is never passed on.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for file work; tasks run in the order they were submitted.
 */
public enum TaskExecutor {
    INSTANCE;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    /** The owner names who submitted the task; it only labels the work. */
    public void submit(Object owner, Runnable task) {
        executor.submit(task);
    }
}
