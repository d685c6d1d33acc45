/*
 * Latches a lock after a burst of closely spaced steps and can release it after a long quiet
 * period.
 */
package com.selbeza.creator.bind;

public class StepLock {
    static final int kMaxStep = 5;
    static final int kResetDuration = 1000 * 60 * 5;
    private int cnt = 0;
    private Long lastTs = 0L;
    private boolean locking = false;

    public boolean getLocking() { return locking; }
    public void reset() {
        cnt = 0;
        lastTs = 0L;
        locking = false;
    }
    public void step() {
        Long curTs = System.currentTimeMillis();
        Long diff = curTs - lastTs;
        // Example: after a pause the first step sets cnt to 0; five more steps, each within 1000
        // ms of the last, raise it to 5 and lock.
        if(diff <= 1000) {
            cnt += 1;
        } else {
            cnt = 0;
        }
        lastTs = curTs;
        if(cnt >= kMaxStep) {
            locking = true;
        }
    }
    public void tryAutoUnlock() {
        Long curTs = System.currentTimeMillis();
        Long diff = curTs - lastTs;
        // kResetDuration is 300000 ms, so unlocking needs more than five minutes since the last
        // step or unlock.
        if(diff <= kResetDuration) return;
        cnt = 0;
        lastTs = curTs;
        locking = false;
    }
}
