/*
 * Rate-limits error reports passed on to the CocosCrossHandler set by Reset, with separate
 * StepLocks for ordinary and promise errors; Reset must run first because crossHandler starts
 * null.
 */
package com.selbeza.creator.bind;

import com.selbeza.creator.CocosCrossHandler;

// just for handle error
public class SelbezaJni {
    public static CocosCrossHandler crossHandler = null;
    public static StepLock errLocker = new StepLock();
    public static StepLock promiseErrLocker = new StepLock();

    public static void Reset(CocosCrossHandler handler) {
        crossHandler = handler;
        errLocker.reset();
        promiseErrLocker.reset();
    }

    // 异常报错
    public static void trackCocosError(String msg, String code, String stack, boolean isPromiseError) {
        // Only promise errors can unlock here, after five quiet minutes; nothing in this method
        // clears an ordinary-error lock, Reset does.
        if (isPromiseError && promiseErrLocker.getLocking()) {
            promiseErrLocker.tryAutoUnlock();
        }
        if (isPromiseError ? promiseErrLocker.getLocking() : errLocker.getLocking()) {
            return;
        }
        boolean errLock = false;
        if (isPromiseError) {
            promiseErrLocker.step();
        } else {
            errLocker.step();
            // errLock is true only on the report whose step set the lock; promise reports always
            // pass false.
            errLock = errLocker.getLocking();
        }
        // Caps msg and code at 100 chars and stack at 1000; all three must be non-null.
        String record_msg = msg.substring(0, Math.min(100, msg.length()));
        String record_basefile = code.substring(0, Math.min(100, code.length()));
        String record_stack = stack.substring(0, Math.min(1000, stack.length()));
        crossHandler.reportError(record_msg, record_basefile, record_stack, errLock, isPromiseError);
    }
}
