/*
 * Collects debug text in one shared builder; println adds its text, writes the whole line to the
 * Android log under the tag DebugLog and empties the builder. Both methods lock the class while
 * they touch the builder.
 */
package debug;

import android.util.Log;

/** The debug trace of the bit writers: text in pieces, logged a line at a time. */
public final class DebugLog {
    private static final String TAG = "DebugLog";
    private static final StringBuilder LINE = new StringBuilder();

    private DebugLog() {
    }

    /** A bit must be 0 or 1. */
    public static void checkBit(int bit) {
        if (bit != 0 && bit != 1) {
            throw new IllegalArgumentException("not a bit: " + bit);
        }
    }

    public static synchronized void print(String text) {
        LINE.append(text);
    }

    public static synchronized void println(String text) {
        LINE.append(text);
        Log.d(TAG, LINE.toString());
        LINE.setLength(0);
    }
}
