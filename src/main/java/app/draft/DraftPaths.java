/*
 * Builds the folder and file paths the app stores drawings and settings under. They are rooted at
 * the root and cache directories from HsjImpl.getImpl(), plus an album folder in DCIM. Most
 * getters append fixed names and pass the result to ensureDir, so callers get an existing
 * directory. The file paths (share.jpg, draftFolderInfo, brush_diff, new media files), the paint
 * cache path and draft sub-paths are built without creating their last element.
 */
package app.draft;

import android.os.Environment;

import java.io.File;

import net.evretro.sdk.impl.HsjImpl;

public class DraftPaths {
    /**
     * Set by the first getBrushIconsPath call, so the directory is ensured only once per process;
     * if the folder is deleted later, it is not recreated.
     */
    public static String brushIconsPath;


    public static String getAlbumPath() {
        return getAlbumFolder();
    }

    public static String getAlbumFolder() {
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "album-folder";
        ensureDir(folder);
        // On Android a .nomedia file tells the media scanner to skip a folder, so deleting it
        // keeps the saved album files visible to the gallery.
        File nomedia = new File(folder + "/.nomedia");
        nomedia.delete();
        return folder;
    }

    public static String getDraftPath(int sortOrder) {
        // Each draft gets a numbered folder; for example, sortOrder 3 gives <root>/Draft/3.
        String folder = getDataDir() + File.separator + "Draft" + File.separator + sortOrder;
        ensureDir(folder);
        return folder;
    }

    public static String getDraftSubPath(String subPath, int sortOrder) {
        // Only Draft/<sortOrder> is created here. For example, subPath "frames" with sortOrder 3
        // yields <root>/Draft/3/frames, which only getDraftFolder creates. A null subPath returns
        // the numbered folder itself.
        String path = DraftPaths.getDraftPath(sortOrder);
        if (subPath != null) {
            path += (File.separator + subPath);
        }
        return path;
    }

    public static String getCacheDir() {
        return HsjImpl.getImpl().getCacheDir().getPath();
    }

    public static String getDataDir() {
        // getDataDir and getRootDir return the same directory path.
        return HsjImpl.getImpl().getRootDir().getPath();
    }

    public static String getRootDir() {
        return HsjImpl.getImpl().getRootDir().getPath();
    }

    public static String getBrushDiffPath() {
        return getSettingPath() + File.separator + "brush_diff";
    }

    public static String getBrushIconsPath() {
        if (brushIconsPath == null) {
            brushIconsPath = getRootDir() + File.separator + "brushIcons";
            ensureDir(brushIconsPath);
        }
        return brushIconsPath;
    }

    public static String getDraftRootPath() {
        String folder = getDataDir() + File.separator + "Draft";
        ensureDir(folder);
        return folder;
    }

    public static String getDraftFolder(String subPath, int sortOrder) {
        String path = DraftPaths.getDraftSubPath(subPath, sortOrder);
        ensureDir(path);
        return path;
    }

    public static String getDraftInfoFilePath() {
        return getDraftRootPath() + File.separator + "draftFolderInfo";
    }

    public static String getPaintCachePath() {
        return getRootDir() + File.separator + "Cache" + File.separator + "PaintCache";
    }

    public static String getReplayCachePath() {
        String folder = getRootDir() + File.separator + "replayCache";
        // Applies the same file-to-directory handling as ensureDir, written inline.
        File file = new File(folder);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return folder;
    }

    public static String getSettingPath() {
        String folder = getRootDir() + File.separator + "setting";
        ensureDir(folder);
        return folder;
    }

    public static String getTexturesPath() {
        String folder = getRootDir() + File.separator + "textures";
        ensureDir(folder);
        return folder;
    }

    // Replaces a plain file of the same name with a directory
    public static void ensureDir(String folder) {
        File file = new File(folder);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            // mkdirs also creates missing parent folders, such as Draft the first time Draft/3 is
            // requested.
            file.mkdirs();
        }
    }

    public static String getSharePicPath() {
        return getCacheDir() + File.separator + "share.jpg";
    }

    /**
     * Maps type 0 to png, 1 to jpg, 2 to psd and 3 to mp4; any other value, including negatives,
     * gives gif. The file name is the current time in milliseconds, for example
     * <album>/<millis>.jpg for type 1. Two calls in the same millisecond with the same type give
     * the same path, and no file is created here.
     */
    public static String newMediaFilePath(int type) {
        String suffix;
        switch (type) {
            case 0:
                suffix = ".png";
                break;
            case 1:
                suffix = ".jpg";
                break;
            case 2:
                suffix = ".psd";
                break;
            case 3:
                suffix = ".mp4";
                break;
            default:
                suffix = ".gif";
                break;
        }

        return getAlbumPath() + File.separator + System.currentTimeMillis() + suffix;
    }
}
