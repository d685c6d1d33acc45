/*
 * Adapts a DrawInfo to the HsjDraft interface, mapping DraftType to the integer codes Normal 0,
 * Video 1, MultiSection 2 and Pixel 3. A draft's type and borrow flags are stored twice: in the
 * auto-save builder's SDK info, and as string key-values on the export info, which the borrow
 * getters read. Changes are saved through PaintEngine's paint database. Two constructors create
 * and save a new draft that counts as already loaded, while the DrawInfo constructor wraps a
 * stored draft and leaves loading to ensureLoaded. Once valid is cleared, most getters return 0,
 * "", null or false without touching the DrawInfo.
 */
package app.draft;

import app.core.PaintEngine;

import java.io.File;
import java.util.ArrayList;

import net.evretro.paintlib.model.DrawInfo;
import net.evretro.sdk.HsjDraft;

public class LocalDraft implements HsjDraft {
    /**
     * True only for drafts built by the two creating constructors.
     */
    public boolean created;
    public final DrawInfo drawInfo;
    public boolean editing;
    /**
     * True once drawInfo.load has run, and for newly created drafts; ensureLoaded does nothing
     * while it is true.
     */
    public boolean loaded = false;
    /**
     * Holds the paths passed to the first constructor, copied in after the new draft is saved.
     */
    public ArrayList<String> names = new ArrayList<>();
    public int sortOrder;
    /** The sections a new multi-section draft opens with. */
    public int sectionCount;
    /**
     * Cleared by delete or setValid(false). While false, most getters return defaults, and
     * setName, setImportImageBorrow2 and delete do nothing.
     */
    public boolean valid = true;

    /**
     * Stays Normal unless a constructor or the SDK version 1 migration in ensureLoaded sets it.
     */
    public DraftType draftType = DraftType.Normal;

    /**
     * For example, MultiSection gives 2, and Normal gives 0. fromSdkType is the inverse, and any
     * code outside 1 to 3, such as 7, maps back to Normal.
     */
    public final int toSdkType(DraftType draftType) {
        return draftType == DraftType.Video ? 1 : draftType == DraftType.MultiSection ? 2 : draftType == DraftType.Pixel ? 3 : 0;
    }

    /**
     * Adds up file byte lengths under folder, recursing into subfolders. listFiles returns null
     * for a path that is not a readable directory, which counts as 0.
     */
    public final long getFolderSize(File folder) {
        File[] files = folder.listFiles();
        long len = 0;
        if (files != null) {
            for (File file : files) {
                // 判断是否为文件夹
                if (file.isFile()) {
                    len += file.length();
                } else {
                    // 递规的方式计算
                    len += getFolderSize(file);
                }
            }
        }
        return len;
    }

    public final DraftType fromSdkType(int sdkType) {
        return sdkType == 1 ? DraftType.Video : sdkType == 2 ? DraftType.MultiSection : sdkType == 3 ? DraftType.Pixel : DraftType.Normal;
    }

    public void delete() {
        // Removes the folder's database record by folder name, then deletes the files, then marks
        // the draft invalid, so a second call does nothing.
        if (isValid()) {
            PaintEngine.getInstance().getPaintDatabase().deleteFolder(drawInfo.getExportDraftInfo().getFolderName());
            drawInfo.deleteFolder();
            valid = false;
        }
    }

    public void setEditing(boolean z) {
        editing = z;
    }


    public DrawInfo getDrawInfo() {
        return drawInfo;
    }

    @Override
    public int getCanvasHeight() {
        if (!isValid()) {
            return 0;
        }
        return drawInfo.getExportDraftInfo().getCanvasHeight();
    }

    @Override
    public int getCanvasWidth() {
        if (!isValid()) {
            return 0;
        }
        return drawInfo.getExportDraftInfo().getCanvasWidth();
    }

    @Override
    public File getCoverFile() {
        // Returns null both when the draft is invalid and when the cover file does not exist on
        // disk.
        if (isValid()) {
            File coverFile = new File(drawInfo.getCoverPath(false));
            if (coverFile.exists()) {
                return coverFile;
            }
            return null;
        }
        return null;
    }

    @Override
    public String getFolderFullPath() {
        if (!isValid()) {
            return null;
        }
        return drawInfo.getFolderPath();
    }

    @Override
    public String getId() {
        if (!isValid()) {
            return "";
        }
        return drawInfo.getFolderName();
    }

    @Override
    public int getLineCount() {
        if (!isValid()) {
            return 0;
        }
        // Loads the draft data on first use, before counting.
        ensureLoaded();
        return drawInfo.getDrawLineCount(null, false);
    }

    @Override
    public String getName() {
        if (!isValid()) {
            return "";
        }
        return drawInfo.getExportDraftInfo().getTitle();
    }

    @Override
    public int getPicCount() {
        if (!isValid()) {
            return 0;
        }
        ensureLoaded();
        // Picture count minus the builder's create-from-image count, floored at 0: for example, 5
        // and 2 give 3, while 1 and 2 give 0 rather than -1.
        return Math.max(0, drawInfo.getAutoSaveDrawDataBuilder().getPicCount() - drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().getCreateFromImageCount());
    }

    @Override
    public int getSize() {
        if (!isValid()) {
            return 0;
        }
        // The long folder size is narrowed to int, so totals above 2,147,483,647 bytes wrap
        // around.
        return (int) getFolderSize(new File(drawInfo.getFolderPath()));
    }

    @Override
    public DraftType getType() {
        return draftType;
    }

    public boolean isCreateBorrow() {
        String tmpString;
        boolean z = false;
        if (!isValid()) {
            return false;
        }
        tmpString = drawInfo.getExportDraftInfoStringKV("createIsBorrow");
        // Only a positive integer counts: "1" gives true, while "0", null or "" give false.
        // Non-numeric text makes Integer.parseInt throw NumberFormatException, and
        // isImportImageBorrow follows the same rule.
        if (tmpString != null && !tmpString.isEmpty() && Integer.parseInt(tmpString) > 0) {
            z = true;
        }
        return z;
    }

    @Override
    public boolean isBorrow() {
        return isCreateBorrow() || isImportImageBorrow();
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    public boolean isImportImageBorrow() {
        String tmpString;
        boolean z = false;
        if (!isValid()) {
            return false;
        }
        tmpString = drawInfo.getExportDraftInfoStringKV("importImageBorrow");
        if (tmpString != null && !tmpString.isEmpty() && Integer.parseInt(tmpString) > 0) {
            z = true;
        }
        return z;
    }

    public void ensureLoaded() {
        // Loads at most once while loaded is false. The loaded builder's canvas size then replaces
        // whatever size the export info held.
        if (!loaded) {
            drawInfo.load(false);
            drawInfo.getExportDraftInfo().setCanvasWidth(drawInfo.getAutoSaveDrawDataBuilder().getCanvasWidth());
            drawInfo.getExportDraftInfo().setCanvasHeight(drawInfo.getAutoSaveDrawDataBuilder().getCanvasHeight());
            // Drafts written by SDK version 1 keep their flags only in the builder; copy them into the KV info
            if (drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().getSdkVer() == 1) {
                // For example, a version 1 draft with type 2 and only the create flag set becomes
                // MultiSection and gets key-values draftType "2", createIsBorrow "1" and
                // importImageBorrow "0". The whole DrawInfo is then saved, so the DrawInfo
                // constructor can read the type from the key-values.
                int type = drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().getType();
                draftType = fromSdkType(type);
                int createIsBorrow = drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().getCreateIsBorrow() ? 1 : 0;
                int importImageBorrow = drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().getImportImageBorrow() ? 1 : 0;
                drawInfo.setExportDraftInfoStringKV("draftType", Integer.toString(type));
                drawInfo.setExportDraftInfoStringKV("createIsBorrow", Integer.toString(createIsBorrow));
                drawInfo.setExportDraftInfoStringKV("importImageBorrow", Integer.toString(importImageBorrow));
                PaintEngine.getInstance().getPaintDatabase().saveDrawInfo(drawInfo);
            }
            loaded = true;
        }
    }

    public void load() {
        // Unlike ensureLoaded, this reloads even when already loaded and skips the canvas-size
        // copy and the migration.
        drawInfo.load(false);
        loaded = true;
    }

    @Override
    public void setName(String str) {
        // Saves only the export info, not the whole DrawInfo.
        if (isValid()) {
            drawInfo.getExportDraftInfo().setTitle(str);
            PaintEngine.getInstance().getPaintDatabase().saveExportDraftInfo(drawInfo.getExportDraftInfo());
        }
    }

    public void setImportImageBorrow2(boolean isBorrow) {
        // Updates only the key-value flag and leaves the builder's SDK info flag as it was set at
        // creation; then saves the whole DrawInfo.
        if (isValid()) {
            String str = "importImageBorrow";
            String str2 = "0";
            if (isBorrow) {
                drawInfo.setExportDraftInfoStringKV(str, "1");
            } else {
                drawInfo.setExportDraftInfoStringKV(str, str2);
            }
            PaintEngine.getInstance().getPaintDatabase().saveDrawInfo(drawInfo);
        }
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Creates and saves a new draft of the given type. It writes SDK id 1 and version 2 into both
     * the builder and the key-values, so ensureLoaded's version 1 migration does not apply to it.
     * The canvas size comes from the new builder's defaults, and isBorrow is stored as
     * createIsBorrow "1" or "0".
     */
    public LocalDraft(DraftType draftType2, ArrayList<String> paths, boolean isBorrow) {
        draftType = draftType2;
        int sdkType = toSdkType(draftType2);
        drawInfo = DrawInfo.createDrawInfo();

        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setType(sdkType);
        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setSdkId(1);
        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setSdkVer(2);
        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setCreateIsBorrow(isBorrow);
        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setImportImageBorrow(false);
        drawInfo.getExportDraftInfo().setCanvasWidth(drawInfo.getAutoSaveDrawDataBuilder().getCanvasWidth());
        drawInfo.getExportDraftInfo().setCanvasHeight(drawInfo.getAutoSaveDrawDataBuilder().getCanvasHeight());
        drawInfo.setExportDraftInfoStringKV("sdkId", Integer.toString(1));
        drawInfo.setExportDraftInfoStringKV("sdkVer", Integer.toString(2));
        drawInfo.setExportDraftInfoStringKV("draftType", Integer.toString(toSdkType(draftType2)));
        drawInfo.setExportDraftInfoStringKV("createIsBorrow", Integer.toString(isBorrow ? 1 : 0));
        drawInfo.setExportDraftInfoStringKV("importImageBorrow", Integer.toString(0));
        PaintEngine.getInstance().getPaintDatabase().saveDrawInfo(drawInfo);
        loaded = true;
        created = true;

        names.addAll(paths);
    }

    /**
     * Works like the path constructor, but writes an explicit canvas size to both the builder and
     * the export info, and sets both borrow flags to false.
     */
    public LocalDraft(DraftType draftType2, int width, int height) {
        draftType = draftType2;
        int sdkType = toSdkType(draftType2);
        drawInfo = DrawInfo.createDrawInfo();

        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setType(sdkType);
        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setSdkId(1);
        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setSdkVer(2);
        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setCreateIsBorrow(false);
        drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setImportImageBorrow(false);
        drawInfo.getAutoSaveDrawDataBuilder().setCanvasWidth(width).setCanvasHeight(height);
        drawInfo.getExportDraftInfo().setCanvasWidth(width);
        drawInfo.getExportDraftInfo().setCanvasHeight(height);
        drawInfo.setExportDraftInfoStringKV("sdkId", Integer.toString(1));
        drawInfo.setExportDraftInfoStringKV("sdkVer", Integer.toString(2));
        drawInfo.setExportDraftInfoStringKV("draftType", Integer.toString(toSdkType(draftType2)));
        drawInfo.setExportDraftInfoStringKV("createIsBorrow", Integer.toString(0));
        drawInfo.setExportDraftInfoStringKV("importImageBorrow", Integer.toString(0));
        PaintEngine.getInstance().getPaintDatabase().saveDrawInfo(drawInfo);
        loaded = true;
        created = true;
    }

    /**
     * When the key-value draftType exists, this wraps the stored draft without loading it; for
     * example, "3" gives Pixel. A non-numeric value makes Integer.parseInt throw.
     */
    public LocalDraft(DrawInfo drawInfo2) {
        drawInfo = drawInfo2;
        created = false;
        loaded = false;
        String sdkType = drawInfo2.getExportDraftInfoStringKV("draftType");
        if (sdkType == null || sdkType.isEmpty()) {
            // No stored type yet: load once to migrate the info, then free the loaded data
            ensureLoaded();
            // release frees the data ensureLoaded loaded, and clearing loaded lets the next
            // ensureLoaded load again. If the builder's SDK version is not 1, draftType stays
            // Normal and no key-value is written.
            if (loaded) {
                drawInfo2.release();
                loaded = false;
            }
            return;
        }
        draftType = fromSdkType(Integer.parseInt(sdkType));
    }
}
