/*
 * One method; how the request is sent is up to each implementation.
 */
package app.upload;

/** Sends a collected error log; true when it was taken. LogFileCleaner is handed one. */
public interface LogUploader {
    boolean logCollect(String request);
}
