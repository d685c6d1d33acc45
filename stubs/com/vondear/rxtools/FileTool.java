// Stand-in for RxTools' file helpers (an Android utility library with no served jar): read and write a file as
// text, copy a folder.
package com.vondear.rxtools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileTool {
    private FileTool() {
    }

    /** The file's text in the given charset (the platform's for an empty name); null when it cannot be read. */
    public static String readString(File file, String charset) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            return charset == null || charset.isEmpty() ? new String(bytes) : new String(bytes, Charset.forName(charset));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes text to a file, making its folder, in place of or after what it held. */
    public static boolean writeString(String path, String content, Boolean append) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, Boolean.TRUE.equals(append))) {
            out.write(content.getBytes());
        }
        return true;
    }

    /** Copies the folder's files and subfolders into the destination folder. */
    public static boolean copyDir(String srcPath, String dstPath) {
        try {
            copyTree(new File(srcPath), new File(dstPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copyTree(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.isDirectory() && !dst.mkdirs()) {
                throw new IOException("cannot create " + dst);
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyTree(child, new File(dst, child.getName()));
                }
            }
        } else if (src.exists()) {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            throw new IOException("missing " + src);
        }
    }
}
