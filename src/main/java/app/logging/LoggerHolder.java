package app.logging;

public interface LoggerHolder {
    org.slf4j.b_2 getLogger();
    String getLoggerName();
}
