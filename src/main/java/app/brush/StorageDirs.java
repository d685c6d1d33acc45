/*
 * Writes a fragment's undo action to a file named by the fragment's number under a folder, and
 * records the written size on the fragment. The actions folder is the paint cache path from
 * DraftPaths.
 */
package app.brush;

import app.draft.DraftPaths;
import app.util.BitmapFileUtils;

import java.io.File;

import net.evretro.paintlib.model.ActionFragment;

/**
 * Where undo steps that have left memory are written: one file per fragment, named by its number.
 */
public class StorageDirs {

    public static String getActionsDir() {
        return DraftPaths.getPaintCachePath();
    }

    /** Writes the fragment's action; a fragment without one writes nothing. */
    public static boolean saveFragment(String folder, ActionFragment fragment) {
        if (fragment.getAction() == null) {
            return false;
        }
        // For fragment number 7 the path is the folder, then the platform separator, then "7".
        boolean saved = BitmapFileUtils.writeProtoFile(folder + File.separator + fragment.getNumber(), fragment.getAction());
        if (saved) {
            // This is set only after a successful write, to the action's protobuf serialized size
            // in bytes; a failed write leaves cacheSize as it was.
            fragment.cacheSize.set(fragment.getAction().getSerializedSize());
        }
        return saved;
    }
}
