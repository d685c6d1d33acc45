package app.logging;

import org.slf4j.Marker;

public interface LeveledLogger extends org.slf4j.Logger {
    int TRACE_LEVEL = 0;
    int DEBUG_LEVEL = 10;
    int INFO_LEVEL = 20;
    int WARN_LEVEL = 30;
    int ERROR_LEVEL = 40;

    /**
     * Logs a message at the given level.
     *
     * @param fqcn                 The fully qualified class name of the logger instance that generated
     *                             this logging request.
     * @param level                One of {@link #TRACE_LEVEL} , {@link #DEBUG_LEVEL}, {@link #INFO_LEVEL}, {@link
     *                             #WARN_LEVEL}, or {@link #ERROR_LEVEL}.
     * @param message              The message for the log event.
     * @param arguments            Arguments to the message.
     * @param throwable            The throwable, if any, associated with the log event.
     */
    public void log(Marker filterParamsProvider, String fqcn, int level,
            String message, Object[] arguments, Throwable throwable);
}
