package app.draft;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts outstanding work so a thread can block until every increment has been matched by a
 * decrement.
 */
public class PendingCounter {
    public final AtomicInteger counter = new AtomicInteger(0);

    /**
     * Returns this, so creation and the first increment can be chained.
     */
    public PendingCounter increment() {
        counter.incrementAndGet();
        return this;
    }

    public void decrement() {
        counter.decrementAndGet();
        // Wakes all waiters after every decrement, including ones that leave the count above zero.
        // Each waiter loops and checks the count again.
        synchronized(counter) { counter.notifyAll(); }
    }

    public void awaitZero() {
        // Checks the count in a loop, because a wake-up does not mean the count has reached zero.
        synchronized(counter) {
            while (counter.get() > 0) {
                // 被中断时恢复中断状态，结束等待
                try { counter.wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
            }
        }
    }
}
