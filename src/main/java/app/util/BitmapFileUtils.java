/*
 * Static helpers around java.io.File: two make folders, three write a protobuf message through one
 * shared method, and one deletes a folder tree. Failures come back as false instead of an
 * IOException.
 */
package app.util;

import android.content.Context;

import com.google.protobuf.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes the engine's files: protobuf messages and their folders. */
public final class BitmapFileUtils {
    private BitmapFileUtils() {
    }

    /** Makes the folder of a path (the path itself when it ends in a separator). */
    public static boolean prepareDir(String path) {
        // "a/b/" gives the folder a/b, "a/b/c.pb" gives a/b, and a bare "c.pb" has no parent, so
        // the method returns true without making anything.
        File dir = path.endsWith(File.separator) ? new File(path) : new File(path).getParentFile();
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Writes a message to a file, making its folder; false when it could not. */
    public static boolean saveToFile(String path, Message message) {
        return writeProtoFile(path, message);
    }

    public static boolean writeProto(Context context, String path, Message message) {
        // The context is not passed on; this writes exactly as saveToFile does.
        return writeProtoFile(path, message);
    }

    public static boolean writeProtoFile(String path, Message message) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The result of mkdirs is not checked; a folder that is still missing surfaces as the
            // FileNotFoundException caught below.
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The stream is closed by try-with-resources, even when writeTo throws.
            message.writeTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a folder with all it holds. */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Depth first, so each subfolder is emptied before it deletes itself.
                    deleteDir(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        // True once the path is gone. A child that could not be deleted makes dir.delete fail,
        // giving false. For a plain file, listFiles is null and the file itself is deleted.
        return !dir.exists() || dir.delete();
    }
}
