/*
 * Joins a folder and a name through File, which puts one separator between them: ("a", "b") gives
 * "a/b" where the separator is '/'.
 */
package app.util;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    /** A file's path in a folder. */
    public static String buildPath(String dir, String name) {
        return new File(dir, name).getPath();
    }
}
