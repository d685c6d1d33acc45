package app.logging;

public interface LoggerHolder {
    org.slf4j.ILoggerFactory getLogger();
    String getLoggerName();
}
