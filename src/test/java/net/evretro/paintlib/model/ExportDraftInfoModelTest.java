package net.evretro.paintlib.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExportDraftInfoModelTest {
    /** A draft's export info, with the KV strings LocalDraft keeps in it, survives being written and read back. */
    @Test
    public void exportDraftInfoWrittenAndReadBack() throws Exception {
        ExportDraftInfoModel.ExportDraftInfo info = ExportDraftInfoModel.ExportDraftInfo.newBuilder()
                .setFolderName("1700000000000")
                .setCanvasWidth(1080)
                .setCanvasHeight(1920)
                .setModifyTime(42L)
                .putStringKV("draftType", "2")
                .putStringKV("sdkId", "1")
                .build();

        ExportDraftInfoModel.ExportDraftInfo read = ExportDraftInfoModel.ExportDraftInfo.parseFrom(info.toByteArray());

        assertEquals("1700000000000", read.getFolderName());
        assertEquals(1920, read.getCanvasHeight());
        assertEquals(42L, read.getModifyTime());
        assertEquals("2", read.getStringKVOrDefault("draftType", ""));
        assertEquals("", read.getStringKVOrDefault("missing", ""));
        assertEquals(47, ExportDraftInfoModel.ExportDraftInfo.getDescriptor().findFieldByName("stringKV").getNumber());
    }
}
