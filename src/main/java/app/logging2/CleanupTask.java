/*
 * Runnable that runs one LogFileCleaner pass on its thread and hands any exception to CrashLogger
 * instead of letting it escape.
 */
package app.logging2;

public final class CleanupTask implements Runnable {
    public CleanupTask(LogFileCleaner owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            LogFileCleaner.clean(this.owner);
        } catch (Exception ex) {
            CrashLogger.logThrowable(ex);
        }
    }

    public final LogFileCleaner owner;
}
