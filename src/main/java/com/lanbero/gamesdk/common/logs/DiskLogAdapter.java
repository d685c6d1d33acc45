/*
 * Each call opens the file in append mode, writes one timestamped line and closes it, so nothing
 * is buffered between calls.
 */
package com.lanbero.gamesdk.common.logs;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends the SDK's log to logs/sdk.log in the app's files folder. */
public class DiskLogAdapter implements LogAdapter {
    private final File file;

    public DiskLogAdapter(Context context) {
        file = new File(new File(context.getFilesDir(), "logs"), "sdk.log");
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        // Runs on every call, so a deleted logs folder is recreated; the result of mkdirs is
        // ignored.
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // An IOException drops that line without reaching the caller.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + priority + " " + tag + ": " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
