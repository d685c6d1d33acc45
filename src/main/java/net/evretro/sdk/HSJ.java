/*
 * Abstract SDK entry point, reached through getInstance. It declares the engine setup calls (init,
 * setMemory), creation of drafts from a size, image paths or a section count, creation of paint
 * boards, and listing and deleting drafts.
 */
package net.evretro.sdk;

import android.content.Context;

import java.util.ArrayList;

import net.evretro.sdk.impl.HsjImpl;

public abstract class HSJ {
    private static HSJ hsjEngine = null;

    // single instance
    public static HSJ getInstance() {
        // The first call creates an HsjImpl and stores it in the static field. Every later call
        // returns that same object.
        if (hsjEngine == null) {
            hsjEngine = new HsjImpl();
        }
        return hsjEngine;
    }

    public abstract boolean init(Context context, String cacheDir, int textureMode);

    public abstract void setMemory(float ratio);

    /**
     * Creates a draft from a canvas size only. The overload below builds one from image paths and
     * a scaleMode flag instead.
     */
    public abstract HsjDraft createDraft(HsjDraft.DraftType type, int width, int height);

    /**
     * 创建草稿
     *
     * @param type 草稿类型
     * @param paths 图片路径
     * @return 草稿对象
     */
    public abstract HsjDraft createDraft(HsjDraft.DraftType type, ArrayList<String> paths, boolean scaleMode);

    // 创建多方格草稿
    public abstract HsjDraft createMultiSectionDraft(int width, int height, int areaCount);

    public abstract HsjPaint createHsjPaint(Context context);

    public abstract ArrayList<HsjDraft> getAllDrafts();

    /**
     * The draft is chosen by path, and the boolean reports the outcome of the delete.
     */
    public abstract boolean deleteDraft(String path);
}
