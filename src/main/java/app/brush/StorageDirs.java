package app.brush;

import app.draft.DraftPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(fragment.getNumber())))) {
            fragment.getAction().writeTo(out);
            fragment.cacheSize.set(fragment.getAction().getSerializedSize());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
