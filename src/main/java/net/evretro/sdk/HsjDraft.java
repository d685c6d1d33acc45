/*
 * Read-mostly view of a stored draft. It exposes the draft's id, name, type, canvas size, line,
 * picture and size counts, cover file and folder path, plus editing, validity and borrow flags.
 * Only the name can be set.
 */
package net.evretro.sdk;

import java.io.File;

/**
 * 草稿
 */
public interface HsjDraft {

    enum DraftType {
        Normal,         // 普通草稿
        Video,          // 视频草稿
        MultiSection,   // 多方格草稿
        Pixel           // 像素画草稿
    }

    String getId();

    String getName();

    void setName(String name);

    int getLineCount();

    int getPicCount();

    int getSize();

    DraftType getType();

    int getCanvasWidth();

    int getCanvasHeight();

    File getCoverFile();

    String getFolderFullPath();

    boolean isEditing();

    boolean isValid();

    boolean isBorrow();
}
