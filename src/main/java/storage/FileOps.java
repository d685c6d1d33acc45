/*
 * Thin wrappers over java.io.File that count a state already reached as success and report the
 * rest through the boolean.
 */
package storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File operations on the app's storage; each reports whether it did what it was asked. */
public final class FileOps {
    private FileOps() {
    }

    public static boolean makeDirs(Context context, File dir) {
        // If a plain file sits at the path, both checks fail and the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFile(Context context, File file) throws IOException {
        // Anything already at the path counts as success, even a directory.
        return file.exists() || file.createNewFile();
    }

    public static boolean delete(Context context, File file) {
        // A missing file counts as deleted, but a non-empty directory is not removed.
        return !file.exists() || file.delete();
    }

    public static boolean rename(Context context, File from, File to) {
        return from.renameTo(to);
    }

    public static InputStream openInputStream(Context context, File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public static OutputStream openOutputStream(Context context, File file) throws FileNotFoundException {
        // Truncates an existing file, and the caller must close the stream.
        return new FileOutputStream(file);
    }
}
