package net.evretro.paintlib.model;

import app.brush.FileLogger;

import android.os.Build;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.core.PaintEngine;
import app.filter.render.PrefsUtils;
import app.lanvonia.OpenIdHelper;
import app.util.BitmapFileUtils;

import cn.zenvano.painttools.utils.JsonUtils;
import cn.zenvano.painttools.utils.Md5Util;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.vondear.rxtools.FileTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.evretro.paintlib.views.LayerManager;

import reader.StreamReader;

import storage.FileOps;

import canvas.Layer;

public class DrawInfo {

    private ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo;


    private DrawModel.DrawData.Builder drawDataBuilder;//用于保存
    private BrushModel.BrushData.Builder brushDataBuilder;
    private DrawModel.DrawData.Builder autoSaveDrawDataBuilder;//专门用于自动保存
    private BrushModel.BrushData.Builder autoSaveBrushDataBuilder;


    private DrawModel.PersonalInfo.Builder personalInfoBuilder;


    private boolean isDownload;//是否是下载的工程


    private static final String COVER_NAME_OLD = OpenIdHelper.getOpenId("");//备用的封面名
    private static final String COVER_NAME = OpenIdHelper.getOpenId("");
    public static final String PAINT_DATA_NAME = OpenIdHelper.getOpenId("");
    public static final String BRUSH_DATA_NAME = OpenIdHelper.getOpenId("");
    public static final String AUDIO_DATA_NAME = OpenIdHelper.getOpenId("");
    public static final String PERSONAL_DATA_NAME = OpenIdHelper.getOpenId("");

    public static final String PERSONAL_DATA_TMP_NAME = OpenIdHelper.getOpenId("");

    private static final String PAINT_DATA_TMP_NAME = OpenIdHelper.getOpenId("");//临时文件
    private static final String BRUSH_DATA_TMP_NAME = OpenIdHelper.getOpenId("");
    public static final String AUDIO_DATA_TMP_NAME = OpenIdHelper.getOpenId("");
    private static final String AUTO_SAVE_PAINT_DATA_NAME = OpenIdHelper.getOpenId("");//专门用于自动保存
    private static final String AUTO_SAVE_BRUSH_DATA_NAME = OpenIdHelper.getOpenId("");

    private static final String AUTO_SAVE_PAINT_DATA_TMP_NAME = OpenIdHelper.getOpenId("");//自动保存时，临时文件
    private static final String AUTO_SAVE_BRUSH_DATA_TMP_NAME = OpenIdHelper.getOpenId("");




    public static final String PHOTO_FOLDER_NAME = OpenIdHelper.getOpenId("");//文件夹
    public static final String AUDIO_FOLDER_NAME = OpenIdHelper.getOpenId("");//文件夹

    public static final String LOG_FOLDER_NAME = OpenIdHelper.getOpenId("");

    public static final String DRAFT_INFO_DATA_NAME = OpenIdHelper.getOpenId("");
    public static final String DRAFT_INFO_DATA_TMP_NAME = OpenIdHelper.getOpenId("");//同上，临时文件

    public static final String DRAFT_HELPER = OpenIdHelper.getOpenId("");

    private static final String SELF_DEFINE_TEX = OpenIdHelper.getOpenId("");





    private String mFolderPath;
    private String mFolderNoMakeExistPath;
    private String textureFolderPath = null;
    public boolean removeOtherReplayAction = false;


    public static DrawInfo createDrawInfo() {
        return createDrawInfo(0, 0);
    }

    public static DrawInfo createDrawInfo(int room_id, int mpVer) {

        return createDrawInfo(room_id, mpVer, null);
    }

    /**
     * @param desiredFolderName 期望创建的文件夹名字；当且仅当room_id<=0时生效
     */

    public static DrawInfo createDrawInfo(int room_id, int mpVer, String desiredFolderName) {
        final DrawInfo drawInfo = new DrawInfo();
        final ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = drawInfo.getExportDraftInfo();
        exportDraftInfo.setFolderName(newFolderName(room_id, desiredFolderName));


        final long l = System.currentTimeMillis();
        exportDraftInfo.setCreateTime("" + l);
        exportDraftInfo.setModifyTime(l);
        exportDraftInfo.setUserId(PaintEngine.getInstance().getBrushStore().getMode());
        exportDraftInfo.setCompressLayerData(true);
        exportDraftInfo.setCompressLayerType(2);
        exportDraftInfo.setIsExternal(true);

        exportDraftInfo.setTitle("");
        exportDraftInfo.setActiveId(-1);
        exportDraftInfo.setActiveName("");


        exportDraftInfo.setRateType(DrawModel.DrawData.CanvasRateType.SELF_DEFINE.ordinal());//初始化
        exportDraftInfo.setPaintVer(36);
        exportDraftInfo.setHasSetPicCount(true);

        exportDraftInfo.setSyncPos(0);

        exportDraftInfo.setRoomId(Math.max(room_id, 0));
        exportDraftInfo.setMpVer(room_id <= 0 ? 0 : mpVer);//如果房间信息不合理，则mpVer置为0，即不联机

        String storageId = PaintEngine.getInstance().getBrushStore().getStorageInfo().id;
        exportDraftInfo.setStorageId(storageId);

        BitmapFileUtils.deleteDir(drawInfo.getFolderPathNotMakeExist());
        //字段设置完毕以后再创建文件夹
        drawInfo.createFolder(storageId);
        FileLogger.getInstance().initLogFile(drawInfo.getLogsFolderPath());
        FileLogger.getInstance().log(OpenIdHelper.getOpenId("") + drawInfo.getFolderName());
        return drawInfo;
    }


    private boolean createFolder(String storageId) {
        try {
            PaintEngine.getInstance().getBrushStore().getDraftFolder(exportDraftInfo.getFolderName(), isDownload, exportDraftInfo.getIsExternal(), storageId, exportDraftInfo.getUserId());
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public static String newFolderName()

    {
        return newFolderName(0);
    }

    public static String newFolderName(int roomId)

    {
        return newFolderName(roomId, null);
    }

    public static String newFolderName(int roomId, String desiredName)

    {
        if (roomId <= 0) {
            if (TextUtils.isEmpty(desiredName)) return generateDraftName();
            if (null != PaintEngine.getInstance().getPaintDatabase().queryDrawInfo(desiredName, true, -1))
                //如果有同名的
                return generateDraftName();

            return desiredName;

        } else
            return PaintEngine.getInstance().getBrushStore().getMode() + OpenIdHelper.getOpenId("") + roomId;
    }


    private static String generateDraftName()

    {
        return OpenIdHelper.getOpenId("") + UUID.randomUUID().toString().replaceAll(OpenIdHelper.getOpenId(""), "");
    }

    public DrawInfo() {
        this(Boolean.FALSE);
    }

    public DrawInfo(Boolean isDownload) {

        this.isDownload = isDownload;
        exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder();
        exportDraftInfo.setPaintTime(0);
        drawDataBuilder = DrawModel.DrawData.newBuilder();
        brushDataBuilder = BrushModel.BrushData.newBuilder();

        autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
        autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();

        String device = Build.MANUFACTURER + OpenIdHelper.getOpenId("") + Build.MODEL;




        //初始化背景色为白色，不为透明
        drawDataBuilder.setBgColor(-1);
        drawDataBuilder.setDevice(device);

        drawDataBuilder.setHasSetPicCount(true);
        drawDataBuilder.setCreateVer(36);

        //初始化背景色为白色，不为透明
        autoSaveDrawDataBuilder.setBgColor(-1);
        autoSaveDrawDataBuilder.setDevice(device);

        autoSaveDrawDataBuilder.setHasSetPicCount(true);
        autoSaveDrawDataBuilder.setCreateVer(36);

    }

    public SaveStorageData saveData(int activeId,
                                    ArrayList<ActionFragment> redoActions,
                                    ArrayList<ActionFragment> actions,
                                    ArrayDeque<ActionFragment> transferActions,
                                    DrawModel.GifAllFrameData.Builder gifFrameData,
                                    DrawModel.D3Info cameraInfo,
                                    LayerManager layerManager,
                                    boolean isAutoSave) {
        DrawModel.DrawData.Builder drawDataToSave = null;


        if (!isAutoSave) {
            //非自动保存时，需要把自动保存的DrawData中信息全都丢到drawDataBuilder中
            drawDataToSave = drawDataBuilder;
            drawDataToSave.addAllAllActions(autoSaveDrawDataBuilder.getAllActionsList());


            drawDataToSave.setBgColor(autoSaveDrawDataBuilder.getBgColor());
            drawDataToSave.setBgIsHide(autoSaveDrawDataBuilder.getBgIsHide());
            drawDataToSave.setDevice(autoSaveDrawDataBuilder.getDevice());
            drawDataToSave.setLayerCount(autoSaveDrawDataBuilder.getLayerCount());


            drawDataToSave.setCanvasWidth(autoSaveDrawDataBuilder.getCanvasWidth());
            drawDataToSave.setCanvasHeight(autoSaveDrawDataBuilder.getCanvasHeight());
            drawDataToSave.setCanvasRateType(autoSaveDrawDataBuilder.getCanvasRateType());

            drawDataToSave.setActiveLayer(autoSaveDrawDataBuilder.getActiveLayer());
            drawDataToSave.setMaxLayerCount(autoSaveDrawDataBuilder.getMaxLayerCount());

            drawDataToSave.setMaxMem(autoSaveDrawDataBuilder.getMaxMem());
            drawDataToSave.setFinalMem(autoSaveDrawDataBuilder.getFinalMem());
            drawDataToSave.setInitCanvasWidth(autoSaveDrawDataBuilder.getInitCanvasWidth());
            drawDataToSave.setInitCanvasHeight(autoSaveDrawDataBuilder.getInitCanvasHeight());
            drawDataToSave.setInitRateType(autoSaveDrawDataBuilder.getInitRateType());

            drawDataToSave.setMaxCanvasSize(autoSaveDrawDataBuilder.getMaxCanvasSize());
            drawDataToSave.setHasSetPicCount(autoSaveDrawDataBuilder.getHasSetPicCount());
            drawDataToSave.setPicCount(autoSaveDrawDataBuilder.getPicCount());
            drawDataToSave.putAllUsers(autoSaveDrawDataBuilder.getUsersMap());


            drawDataToSave.setTransferBeginNumber(autoSaveDrawDataBuilder.getTransferBeginNumber());
            drawDataToSave.setTransferNumber(autoSaveDrawDataBuilder.getTransferNumber());
            drawDataToSave.setTransferMarkNumber(autoSaveDrawDataBuilder.getTransferMarkNumber());

            drawDataToSave.putAllReceiveNumbers(autoSaveDrawDataBuilder.getReceiveNumbersMap());
            drawDataToSave.setCreateVer(autoSaveDrawDataBuilder.getCreateVer());

            drawDataToSave.clearOtherReplayActions();
            drawDataToSave.addAllOtherReplayActions(autoSaveDrawDataBuilder.getOtherReplayActionsList());

            drawDataToSave.setPpi(autoSaveDrawDataBuilder.getPpi());
            drawDataToSave.setTouguangtaiOn(autoSaveDrawDataBuilder.getTouguangtaiOn());
            drawDataToSave.setGifAllFrameData(gifFrameData.build());
            if (cameraInfo != null) drawDataToSave.setD3Info(cameraInfo);
            drawDataToSave.setLossProcess(autoSaveDrawDataBuilder.getLossProcess());
            drawDataToSave.setGifMakeOpen(autoSaveDrawDataBuilder.getGifMakeOpen());
            drawDataToSave.setPixelCanvas(autoSaveDrawDataBuilder.getPixelCanvas());

            if (autoSaveDrawDataBuilder.hasSdkInfo()) {
                drawDataToSave.setSdkInfo(autoSaveDrawDataBuilder.getSdkInfoBuilder().build());
            }


            autoSaveDrawDataBuilder.clearAllActions();

        } else {
            //自动保存时，直接使用自动保存的DrawData
            drawDataToSave = autoSaveDrawDataBuilder;

            int newFrameRate = gifFrameData.getFrameRate();
            int oldFrameRate = drawDataToSave.getGifAllFrameData().getFrameRate();
            if (newFrameRate > 0 && newFrameRate != oldFrameRate) {
                drawDataToSave.setGifAllFrameData(drawDataToSave.getGifAllFrameDataBuilder().setFrameRate(newFrameRate).build());
            }

            if (cameraInfo != null) drawDataToSave.setD3Info(cameraInfo);
            if (autoSaveDrawDataBuilder.hasSdkInfo()) {
                drawDataToSave.setSdkInfo(autoSaveDrawDataBuilder.getSdkInfoBuilder().build());

            }

        }


        drawDataToSave.clearLayers();
        drawDataToSave.clearMpLayers();


        SparseArray<ArrayList<Layer>> mpLayerList = layerManager.getMpLayers();
        //保存当前的图层Id
        if (layerManager.getLayer(activeId) != null) {

            drawDataToSave.setActiveLayer(layerManager.getLayer(activeId).getLayerId());
        } else if (mpLayerList.get(activeId) != null && mpLayerList.get(activeId).size() > 0) {
            drawDataToSave.setActiveLayer(mpLayerList.get(activeId).get(0).getLayerId());

        }


        for (int i = 0; i < mpLayerList.size(); i++) {
            final int user_id = mpLayerList.keyAt(i);
            final ArrayList<Layer> layers = mpLayerList.valueAt(i);
            DrawModel.MpLayers.Builder layerBuilder = DrawModel.MpLayers.newBuilder();
            for (Layer layer : layers) {
                layerBuilder.addLayers(layer.getLayerInfo());
            }
            drawDataToSave.putMpLayers(user_id, layerBuilder.build());

        }

        drawDataToSave.clearRedoUndoActions();

        if (redoActions != null && isAutoSave)
            for (ActionFragment action : redoActions) {
                drawDataToSave.addRedoUndoActions(action.getAction());
            }

        if (actions != null && !isAutoSave)
            for (ActionFragment action : actions) {
                drawDataToSave.addAllActions(action.getAction());
            }

        drawDataToSave.clearTransferActions();
        if (transferActions != null && transferActions.size() > 0) {
            for (ActionFragment action : transferActions) {
                drawDataToSave.addTransferActions(action.getAction());
            }

            drawDataToSave.setTransferBeginNumber(transferActions.getFirst().transferNumber);
            drawDataToSave.setTransferMarkNumber(transferActions.getLast().transferNumber);
        }


        DrawModel.DrawData drawData = drawDataToSave.build();

        //普通保存时，把自动保存的brushInfo都写到brushDataBuilder中
        BrushModel.BrushData.Builder brushDataToSave = null;

        if (!isAutoSave) {
            Map<String, BrushModel.BrushInfo> brushInfos = brushDataBuilder.getBrushInfosMap();
            Map<String, BrushModel.BrushInfo> autoBrushInfos = autoSaveBrushDataBuilder.getBrushInfosMap();
            for (String key : autoBrushInfos.keySet()) {
                if (brushInfos.containsKey(key)) {
                    BrushModel.BrushInfo.Builder builder = brushInfos.get(key).toBuilder();
                    brushDataBuilder.putBrushInfos(key, builder.build());
                } else {
                    brushDataBuilder.putBrushInfos(key, autoBrushInfos.get(key));
                }
            }

            brushDataToSave = brushDataBuilder;

            autoSaveBrushDataBuilder.clearBrushInfos();

        } else {
            brushDataToSave = autoSaveBrushDataBuilder;
        }

        BrushModel.BrushData brushData = brushDataToSave.build();



        boolean isSaveExternal = exportDraftInfo.getIsExternal();

        if (isSaveExternal) {
            exportDraftInfo.setIsAutoSave(isAutoSave);
            exportDraftInfo.setModifyTime(System.currentTimeMillis());
            exportDraftInfo.setPaintVer(36);
        }


        SaveStorageData saveStorageData = new SaveStorageData();
        saveStorageData.brushData = brushData;
        saveStorageData.drawData = drawData;
        saveStorageData.isAutoSave = isAutoSave;
        saveStorageData.ifSaveExternal = isSaveExternal;

        return saveStorageData;
    }


    public void setDataFromExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo exportDraftInfo) {
        if (exportDraftInfo == null) {
            return;
        }

        this.exportDraftInfo.setTitle(exportDraftInfo.getTitle());
        this.exportDraftInfo.setActiveName(exportDraftInfo.getActiveName());
        this.exportDraftInfo.setActiveId(exportDraftInfo.getActiveId());

        this.exportDraftInfo.setIsAutoSave(exportDraftInfo.getIsAutoSave());

        this.exportDraftInfo.setCompressLayerData(exportDraftInfo.getCompressLayerData());
        this.exportDraftInfo.setCompressLayerType(exportDraftInfo.getCompressLayerType());

        this.exportDraftInfo.setCoverWidth(exportDraftInfo.getCoverWidth());
        this.exportDraftInfo.setCoverHeight(exportDraftInfo.getCoverHeight());

        this.exportDraftInfo.setRateType(exportDraftInfo.getRateType());
        this.exportDraftInfo.setCanvasWidth(exportDraftInfo.getCanvasWidth());
        this.exportDraftInfo.setCanvasHeight(exportDraftInfo.getCanvasHeight());

        this.exportDraftInfo.setPaintVer(exportDraftInfo.getPaintVer());

        this.exportDraftInfo.setFullScreen(exportDraftInfo.getFullScreen());

        this.exportDraftInfo.setScreenWidth(exportDraftInfo.getScreenWidth());
        this.exportDraftInfo.setScreenHeight(exportDraftInfo.getScreenHeight());

        this.exportDraftInfo.setMaxLayerCount(exportDraftInfo.getMaxLayerCount());
        this.exportDraftInfo.setLayerCount(exportDraftInfo.getLayerCount());

        this.exportDraftInfo.setMaxMem(exportDraftInfo.getMaxMem());
        this.exportDraftInfo.setFinalMem(exportDraftInfo.getFinalMem());
        this.exportDraftInfo.setInitCanvasWidth(exportDraftInfo.getInitCanvasWidth());
        this.exportDraftInfo.setInitCanvasHeight(exportDraftInfo.getInitCanvasHeight());
        this.exportDraftInfo.setInitRateType(exportDraftInfo.getInitRateType());

        this.exportDraftInfo.setMaxCanvasSize(exportDraftInfo.getMaxCanvasSize());
        this.exportDraftInfo.setHasSetPicCount(exportDraftInfo.getHasSetPicCount());
        this.exportDraftInfo.setPicCount(exportDraftInfo.getPicCount());

        this.exportDraftInfo.setRoomId(exportDraftInfo.getRoomId());
        this.exportDraftInfo.setSyncPos(exportDraftInfo.getSyncPos());
        this.exportDraftInfo.setLastSaveSynPos(exportDraftInfo.getLastSaveSynPos());
        this.exportDraftInfo.setMpVer(exportDraftInfo.getMpVer());

        this.exportDraftInfo.setPaintTime(exportDraftInfo.getPaintTime());

        this.exportDraftInfo.setIsOpenCopyrightProtection(exportDraftInfo.getIsOpenCopyrightProtection());
        this.exportDraftInfo.setOwnerId(exportDraftInfo.getOwnerId());
        // 设置卖家id
        this.exportDraftInfo.setMarketSellerId(exportDraftInfo.getMarketSellerId());
        // 设置卖家昵称
        this.exportDraftInfo.setMarketSellerNick(exportDraftInfo.getMarketSellerNick());

    }


    public BrushModel.Brush getBrushByCertificate(BrushModel.BrushData.Builder builder, String certificate) {
        BrushModel.BrushInfo brushInfo = builder.getBrushInfosOrDefault(certificate, null);
        if (brushInfo == null) return null;
        else return brushInfo.getBrush();
    }

    public static boolean isLineAction(Any action, SparseIntArray linesOfMp) {
        boolean isLineAction = false;
        if (action.is(LayerAction.PaintMsg.class)) {
            LayerAction.PaintMsg paintMsg;
            try {
                paintMsg = Any.newBuilder(action).build().unpack(LayerAction.PaintMsg.class);


                if (paintMsg.getMsg().is(DrawModel.DrawLine.class)) {
                    isLineAction = true;
                    if (linesOfMp != null) {
                        int line = linesOfMp.get(paintMsg.getUserId(), 0);
                        line++;
                        linesOfMp.put(paintMsg.getUserId(), line);
                    }
                }

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else if (action.is(DrawModel.DrawLine.class)) {
            isLineAction = true;

        }

        return isLineAction;
    }

    public int getDrawLineCount(SparseIntArray linesOfMp, boolean inAutoSave) {


        int lineCount = 0;

        List<Any> actions = drawDataBuilder.getAllActionsList();

        for (Any action : actions) {
            if (isLineAction(action, linesOfMp)) {
                lineCount++;
            }
        }
        if (inAutoSave) {

            List<Any> autoActions = autoSaveDrawDataBuilder.getAllActionsList();
            for (Any action : autoActions) {
                if (isLineAction(action, linesOfMp)) {
                    lineCount++;
                }
            }
            List<Any> redoActions = autoSaveDrawDataBuilder.getRedoUndoActionsList();
            for (Any action : redoActions) {
                if (isLineAction(action, linesOfMp)) {
                    lineCount++;
                }
            }
        }

        return lineCount;
    }


    private boolean renameTo(Context context, String fromPath, String toPath) {
        File toFildFile = new File(toPath);
        File fromFile = new File(fromPath);
        if (fromFile.exists()) {
            return FileOps.rename(context, fromFile, toFildFile);
        }
        return false;
    }

    public void release() {
        drawDataBuilder = DrawModel.DrawData.newBuilder();
        brushDataBuilder = BrushModel.BrushData.newBuilder();

        autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
        autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();

        String device = drawDataBuilder.getDevice();

        //初始化背景色为白色，不为透明
        drawDataBuilder.setBgColor(-1);
        drawDataBuilder.setDevice(device);

        drawDataBuilder.setHasSetPicCount(true);
        drawDataBuilder.setCreateVer(36);


        //初始化背景色为白色，不为透明
        autoSaveDrawDataBuilder.setBgColor(-1);
        autoSaveDrawDataBuilder.setDevice(device);

        autoSaveDrawDataBuilder.setHasSetPicCount(true);
        autoSaveDrawDataBuilder.setCreateVer(36);
        personalInfoBuilder = null;

        System.gc();
        System.runFinalization();
    }


    public int reload() {
        drawDataBuilder = DrawModel.DrawData.newBuilder();
        brushDataBuilder = BrushModel.BrushData.newBuilder();

        autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
        autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();
        //初始化背景色为白色，不为透明
        String device = Build.MANUFACTURER + OpenIdHelper.getOpenId("") + Build.MODEL;

        drawDataBuilder.setBgColor(-1);
        drawDataBuilder.setDevice(device);

        drawDataBuilder.setHasSetPicCount(true);
        drawDataBuilder.setCreateVer(36);


        autoSaveDrawDataBuilder.setBgColor(-1);
        autoSaveDrawDataBuilder.setDevice(device);

        autoSaveDrawDataBuilder.setHasSetPicCount(true);
        autoSaveDrawDataBuilder.setCreateVer(36);

        return load(false);
    }

    public static class SaveStorageData {
        public DrawModel.DrawData drawData;
        public BrushModel.BrushData brushData;
        public boolean isAutoSave;
        public boolean ifSaveExternal;
    }


    public ExportDraftInfoModel.ExportDraftInfo.Builder getExportDraftInfo() {
        return exportDraftInfo;
    }

    public void setExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo) {
        this.exportDraftInfo = exportDraftInfo;
    }

    public BrushModel.BrushData.Builder getBrushDataBuilder() {
        return brushDataBuilder;
    }

    public void setBrushDataBuilder(BrushModel.BrushData.Builder brushDataBuilder) {
        this.brushDataBuilder = brushDataBuilder;
    }

    public DrawModel.DrawData.Builder getDrawDataBuilder() {
        return drawDataBuilder;
    }

    public void setDrawDataBuilder(DrawModel.DrawData.Builder drawDataBuilder) {
        this.drawDataBuilder = drawDataBuilder;
    }

    public void setAutoSaveBrushDataBuilder(BrushModel.BrushData.Builder autoSaveBrushDataBuilder) {
        this.autoSaveBrushDataBuilder = autoSaveBrushDataBuilder;
    }

    public void setAutoSaveDrawDataBuilder(DrawModel.DrawData.Builder autoSaveDrawDataBuilder) {
        this.autoSaveDrawDataBuilder = autoSaveDrawDataBuilder;
    }

    public void setPersonalInfoBuilder(DrawModel.PersonalInfo.Builder personalInfoBuilder) {
        this.personalInfoBuilder = personalInfoBuilder;
    }

    public BrushModel.BrushData.Builder getAutoSaveBrushDataBuilder() {
        return autoSaveBrushDataBuilder;
    }

    public DrawModel.DrawData.Builder getAutoSaveDrawDataBuilder() {
        return autoSaveDrawDataBuilder;
    }

    public DrawModel.PersonalInfo.Builder getPersonalInfoBuilder() {
        return personalInfoBuilder;
    }

    public int save(final SaveStorageData data) {
        int result = 0;
        Context context = PaintEngine.appContext;
        boolean isAutoSave = data.isAutoSave;


        DraftHelpInfo helpInfo = JsonUtils.readJsonFileFromAppContext(getHelpFilePath(), DraftHelpInfo.class);
        if (helpInfo == null) {
            helpInfo = new DraftHelpInfo();
        }
        helpInfo.setVer(1);
        //写入前先标记临时数据无效
        if (isAutoSave) {
            helpInfo.setTmpAutoValid(false);
        } else {
            helpInfo.setTmpValid(false);
        }


        if (!JsonUtils.writeJsonFile(context, getHelpFilePath(), helpInfo)) {
            return 1;
        }


        if (!isAutoSave) {
            if (!BitmapFileUtils.writeProto(context, getPaintDataTmpPath(), data.drawData)) return 2;
            if (!BitmapFileUtils.writeProto(context, getBrushDataTmpPath(), data.brushData)) {
                return 4;
            }
        } else {
            if (!BitmapFileUtils.writeProto(context, getAutoSavePaintDataTmpPath(), data.drawData)) return 3;
            if (!BitmapFileUtils.writeProto(context, getAutoSaveBrushDataTmpPath(), data.brushData)) {
                return 5;
            }

        }


        if (data.ifSaveExternal) {
            if (!BitmapFileUtils.writeProto(context, getDraftInfoTmpPath(), exportDraftInfo.build())) {
                return 6;
            }

        }

        if (isAutoSave) {
            helpInfo.setTmpAutoValid(true);
        } else {
            helpInfo.setTmpValid(true);
        }

        if (!JsonUtils.writeJsonFile(context, getHelpFilePath(), helpInfo)) {
            return 7;
        }


        if (!isAutoSave) {
            if (!renameTo(context, getPaintDataTmpPath(), getPaintDataPath())) {
                return 8;
            }
            if (!renameTo(context, getBrushDataTmpPath(), getBrushDataPath())) {
                return 9;
            }
        } else {
            if (!renameTo(context, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath())) {
                return 10;
            }
            if (!renameTo(context, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath())) {
                return 11;
            }

        }


        if (data.ifSaveExternal) {
            if (!renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath())) {
                return 12;
            }
        }


        if (!PaintEngine.getInstance().getPaintDatabase().saveDrawInfo(this)) {
            return 13;
        }

        if (isAutoSave) {
            helpInfo.setTmpAutoValid(false);
        } else {
            helpInfo.setTmpValid(false);
        }

        if (!JsonUtils.writeJsonFile(context, getHelpFilePath(), helpInfo)) {
            return 14;
        }

        return result;
    }


    //把草稿信息进行持久化存储
    public boolean saveExportDraftInfo(Context context) {
        if (!BitmapFileUtils.writeProto(context, getDraftInfoTmpPath(), exportDraftInfo.build())) {
            return false;
        }

        if (!renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath())) {
            return false;
        }
        return true;
    }

    public boolean savePersonalDraftInfo(Context context) {
        if (!BitmapFileUtils.writeProto(context, getPersonalDataTmpPath(), personalInfoBuilder.build())) {
            return false;
        }

        if (!renameTo(context, getPersonalDataTmpPath(), getPersonalDataPath())) {
            return false;
        }
        return true;
    }

    //返回0代表绘画数据与自动保存数据都未加载到，-1代表数据过大且不允许加载
    public int load(boolean isImportLaterVersion) {
        int result;
        final File paintDataFile, brushDataFile, personalDataFile;
        paintDataFile = new File(getPaintDataPath());
        brushDataFile = new File(getBrushDataPath());
        personalDataFile = new File(getPersonalDataPath());


        boolean isLoadPaintDataSuccess = false;//是否成功加载绘画数据
        if (paintDataFile.exists()) {
            if (brushDataFile.exists()) {
                FileInputStream paintIn = null;
                FileInputStream brushIn = null;
                try {
                    paintIn = new FileInputStream(paintDataFile);
                    StreamReader.SizeInfo size = StreamReader.readSizeInfo(paintIn);
                    try {
                        paintIn.close();
                    } catch (IOException ignored) {
                    }

                    paintIn = new FileInputStream(paintDataFile);
                    DrawModel.DrawData drawData;

                    if (isImportLaterVersion) {

                        if (size.isLarge()) {
                            CodedInputStream is = CodedInputStream.newInstance(paintIn);
                            is.setSizeLimit(size.getSize());
                            drawData = DrawModel.DrawData.parseFrom(is);
                        } else {
                            drawData = DrawModel.DrawData.parseFrom(paintIn);
                        }

                    } else {
                        if (size.isLarge()) {
                            return -1;
                        }
                        drawData = DrawModel.DrawData.parseFrom(paintIn);
                    }


                    drawDataBuilder = DrawModel.DrawData.newBuilder(drawData);

                    System.gc();
                    System.runFinalization();

                    brushIn = new FileInputStream(brushDataFile);
                    brushDataBuilder = BrushModel.BrushData.parseFrom(brushIn).toBuilder();

                    System.gc();
                    System.runFinalization();


                    isLoadPaintDataSuccess = true;


                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    if (paintIn != null) {
                        try {
                            paintIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (brushIn != null) {
                        try {
                            brushIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                }

            }
        }
        if (personalDataFile.exists()) {
            FileInputStream personalIn = null;
            try {
                personalIn = new FileInputStream(personalDataFile);
                DrawModel.PersonalInfo personalInfo = DrawModel.PersonalInfo.parseFrom(personalIn);
                personalInfoBuilder = DrawModel.PersonalInfo.newBuilder(personalInfo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (personalIn != null) {
                    try {
                        personalIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        boolean isLoadAutoSaveDataSuccess = false;//是否成功加载自动保存文件
        if (exportDraftInfo.getIsAutoSave()) {
            final File autoSavePaintData = new File(getAutoSavePaintDataPath());
            final File autoSaveBrushData = new File(getAutoSaveBrushDataPath());
            FileInputStream paintIn = null;
            FileInputStream brushIn = null;
            try {
                paintIn = new FileInputStream(autoSavePaintData);
                autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder(DrawModel.DrawData.parseFrom(paintIn));

                System.gc();
                System.runFinalization();

                brushIn = new FileInputStream(autoSaveBrushData);
                autoSaveBrushDataBuilder = BrushModel.BrushData.parseFrom(brushIn).toBuilder();

                System.gc();
                System.runFinalization();

                isLoadAutoSaveDataSuccess = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (paintIn != null) {
                    try {
                        paintIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (brushIn != null) {
                    try {
                        brushIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        if (!isLoadPaintDataSuccess) {
            drawDataBuilder = DrawModel.DrawData.newBuilder();
            brushDataBuilder = BrushModel.BrushData.newBuilder();
        } else if (!isLoadAutoSaveDataSuccess) {
            autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
            autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();
        }
        if (isLoadPaintDataSuccess && !isLoadAutoSaveDataSuccess) {
            autoSaveDrawDataBuilder.setBgColor(drawDataBuilder.getBgColor());
            autoSaveDrawDataBuilder.setBgIsHide(drawDataBuilder.getBgIsHide());
            autoSaveDrawDataBuilder.setDevice(drawDataBuilder.getDevice());
            autoSaveDrawDataBuilder.setLayerCount(drawDataBuilder.getLayerCount());
            autoSaveDrawDataBuilder.setActiveLayer(drawDataBuilder.getActiveLayer());
            autoSaveDrawDataBuilder.setMaxLayerCount(drawDataBuilder.getMaxLayerCount());
            autoSaveDrawDataBuilder.setMaxMem(drawDataBuilder.getMaxMem());
            autoSaveDrawDataBuilder.setFinalMem(drawDataBuilder.getFinalMem());
            autoSaveDrawDataBuilder.setCanvasWidth(drawDataBuilder.getCanvasWidth());
            autoSaveDrawDataBuilder.setCanvasHeight(drawDataBuilder.getCanvasHeight());
            autoSaveDrawDataBuilder.setCanvasRateType(drawDataBuilder.getCanvasRateType());
            autoSaveDrawDataBuilder.setInitCanvasWidth(drawDataBuilder.getInitCanvasWidth());
            autoSaveDrawDataBuilder.setInitCanvasHeight(drawDataBuilder.getInitCanvasHeight());
            autoSaveDrawDataBuilder.setInitRateType(drawDataBuilder.getInitRateType());
            autoSaveDrawDataBuilder.setMaxCanvasSize(drawDataBuilder.getMaxCanvasSize());

            autoSaveDrawDataBuilder.setHasSetPicCount(drawDataBuilder.getHasSetPicCount());
            autoSaveDrawDataBuilder.setPicCount(drawDataBuilder.getPicCount());
            autoSaveDrawDataBuilder.putAllUsers(drawDataBuilder.getUsersMap());
            autoSaveDrawDataBuilder.putAllMpLayers(drawDataBuilder.getMpLayersMap());

            autoSaveDrawDataBuilder.clearTransferActions();
            autoSaveDrawDataBuilder.addAllTransferActions(drawDataBuilder.getTransferActionsList());
            autoSaveDrawDataBuilder.setTransferNumber(drawDataBuilder.getTransferNumber());
            autoSaveDrawDataBuilder.setTransferBeginNumber(drawDataBuilder.getTransferBeginNumber());
            autoSaveDrawDataBuilder.setTransferMarkNumber(drawDataBuilder.getTransferMarkNumber());

            autoSaveDrawDataBuilder.clearRedoUndoActions();
            autoSaveDrawDataBuilder.addAllRedoUndoActions(drawDataBuilder.getRedoUndoActionsList());

            autoSaveDrawDataBuilder.putAllReceiveNumbers(drawDataBuilder.getReceiveNumbersMap());
            autoSaveDrawDataBuilder.setCreateVer(drawDataBuilder.getCreateVer());
            autoSaveDrawDataBuilder.setPpi(drawDataBuilder.getPpi());
            autoSaveDrawDataBuilder.clearOtherReplayActions();
            autoSaveDrawDataBuilder.addAllOtherReplayActions(drawDataBuilder.getOtherReplayActionsList());

            autoSaveDrawDataBuilder.setTouguangtaiOn(drawDataBuilder.getTouguangtaiOn());
            autoSaveDrawDataBuilder.setLossProcess(drawDataBuilder.getLossProcess());
            autoSaveDrawDataBuilder.setGifMakeOpen(drawDataBuilder.getGifMakeOpen());
            autoSaveDrawDataBuilder.setPixelCanvas(drawDataBuilder.getPixelCanvas());
            autoSaveDrawDataBuilder.setD3Info(DrawModel.D3Info.newBuilder(drawDataBuilder.getD3Info()).build());
            autoSaveDrawDataBuilder.setSdkInfo(drawDataBuilder.getSdkInfoBuilder());
        }
        if (isLoadPaintDataSuccess || isLoadAutoSaveDataSuccess) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    public void deleteFolder() {
        if (!TextUtils.isEmpty(getFolderName())) {
            BitmapFileUtils.deleteDir(getFolderPath());
        }
    }


    public boolean isEmpty() {
        boolean result = drawDataBuilder.getAllActionsCount() == 0 && autoSaveDrawDataBuilder.getAllActionsCount() == 0;
        return result;
    }


    public String getDraftFilesInfoStr() {
        final String fromFolderPath = getFolderPathNotMakeExist();
        if (TextUtils.isEmpty(fromFolderPath)) {
            return "";
        }
        String fileNames = "";
        File f = new File(fromFolderPath);
        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                final StringBuilder sb = new StringBuilder();
                for (File file : files) {
                    if (file.isFile()) {
                        sb.append(file.getName());
                        sb.append(OpenIdHelper.getOpenId(""));
                    }
                }
                fileNames = sb.toString();
                if (fileNames.length() > 0) {
                    BadDraftInfo ddi = new BadDraftInfo();
                    ddi.setFiles(fileNames);
                    fileNames = JsonUtils.toJsonString(ddi);
                }
            }
        }
        return fileNames;
    }

    public void checkIfSaveFailedAndRecovery(Context context) {
        DraftHelpInfo helpInfo = JsonUtils.readJsonFileFromAppContext(getHelpFilePath(), DraftHelpInfo.class);
        final File paintDataTmpFile = new File(getPaintDataTmpPathNotMakeExist());
        final File brushDataTmpFile = new File(getBrushDataTmpPathNotMakeExist());
        final File autoSavePaintDataTmpFile = new File(getAutoSavePaintDataTmpPathNotMakeExist());
        final File autoSaveBrushDataTmpFile = new File(getAutoSaveBrushDataTmpPathNotMakeExist());
        final File exportDraftInfoTmpFile = new File(getDraftInfoTmpPathNotMakeExist());
        String md5Str = Md5Util.md5(getFolderPathNotMakeExist()) + OpenIdHelper.getOpenId("");

        boolean needSaveMd5 = false;

        //获取恢复前的全部文件列表
        md5Str = md5Str + getDraftFilesInfoStr();

        if (helpInfo == null
                || (!helpInfo.isTmpValid() && !helpInfo.isTmpAutoValid())) {

            FileOps.delete(context, paintDataTmpFile);
            FileOps.delete(context, brushDataTmpFile);

            FileOps.delete(context, autoSavePaintDataTmpFile);
            FileOps.delete(context, autoSaveBrushDataTmpFile);

            FileOps.delete(context, exportDraftInfoTmpFile);

        } else {

            boolean isTmpValid = false;
            int ver = helpInfo.getVer();

            if (helpInfo.isTmpValid()) {
                if ((paintDataTmpFile.exists() && paintDataTmpFile.length() > 0) && renameTo(context, getPaintDataTmpPath(), getPaintDataPath())) {
                    isTmpValid = true;
                }
                if ((brushDataTmpFile.exists() && brushDataTmpFile.length() > 0) && renameTo(context, getBrushDataTmpPath(), getBrushDataPath())) {
                    isTmpValid = true;
                }

            } else {

                FileOps.delete(context, paintDataTmpFile);
                FileOps.delete(context, brushDataTmpFile);
            }

            if ((ver == 0 && helpInfo.isTmpValid()) || helpInfo.isTmpAutoValid()) {
                if ((autoSavePaintDataTmpFile.exists() && autoSavePaintDataTmpFile.length() > 0) && renameTo(context, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath())) {
                    isTmpValid = true;
                }

                if ((autoSaveBrushDataTmpFile.exists() && autoSaveBrushDataTmpFile.length() > 0) && renameTo(context, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath())) {
                    isTmpValid = true;
                }

            } else {

                FileOps.delete(context, autoSavePaintDataTmpFile);
                FileOps.delete(context, autoSaveBrushDataTmpFile);
            }

            if ((helpInfo.isTmpValid() || helpInfo.isTmpAutoValid())) {

                if ((exportDraftInfoTmpFile.exists() && exportDraftInfoTmpFile.length() > 0) && renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath())) {
                    isTmpValid = true;
                }
            }
            if (isTmpValid) {
                InputStream is = null;
                try {
                    is = FileOps.openInputStream(context, new File(getDraftInfoPath()));
                    ExportDraftInfoModel.ExportDraftInfo exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.parseFrom(is);
                    this.exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder(exportDraftInfo);
                    PaintEngine.getInstance().getPaintDatabase().saveDrawInfo(this);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            helpInfo.setTmpValid(false);
            helpInfo.setTmpAutoValid(false);
            JsonUtils.writeJsonFile(context, getHelpFilePath(), helpInfo);
            needSaveMd5 = true;


        }


        md5Str += OpenIdHelper.getOpenId("");
        if (needSaveMd5) {
            //恢复后 再次去 获取 文件夹里的文件列表，再次存储

            md5Str += getDraftFilesInfoStr();

        }

        PrefsUtils.writeString(OpenIdHelper.getOpenId(""), md5Str);
    }

    public String getUploadDraftFilesInfoStr() {
        String md5Str = PrefsUtils.readString(OpenIdHelper.getOpenId(""), "") + OpenIdHelper.getOpenId("");
        md5Str = md5Str + getDraftFilesInfoStr();

        if (exportDraftInfo != null) {
            md5Str += OpenIdHelper.getOpenId("");
            md5Str += exportDraftInfo.getPaintVer();
            md5Str += OpenIdHelper.getOpenId("");
            md5Str += exportDraftInfo.getCreateTime();
        }
        return md5Str;

    }


    public boolean saveAs(String folderName, String title) {

        final String sourceFolderPath = getFolderPath();
        final ExportDraftInfoModel.ExportDraftInfo.Builder toExportDraftInfoBuilder = ExportDraftInfoModel.ExportDraftInfo.newBuilder(exportDraftInfo.build());
        toExportDraftInfoBuilder.setFolderName(folderName);
        toExportDraftInfoBuilder.setTitle(title);
        toExportDraftInfoBuilder.setParentFolderId(exportDraftInfo.getParentFolderId());
        String storageId = PaintEngine.getInstance().getBrushStore().getStorageInfo().id;
        toExportDraftInfoBuilder.setStorageId(storageId);
        toExportDraftInfoBuilder.setUserId(PaintEngine.getInstance().getBrushStore().getMode());
        String path = PaintEngine.getInstance().getBrushStore().getDraftFolder(toExportDraftInfoBuilder.getFolderName(), false, toExportDraftInfoBuilder.getIsExternal(), storageId, toExportDraftInfoBuilder.getUserId());


        boolean result = true;
        try {
            result = PaintEngine.getInstance().getPaintDatabase().saveExportDraftInfo(toExportDraftInfoBuilder)
                    && FileTool.copyDir(sourceFolderPath, path)
                    && BitmapFileUtils.writeProtoFile(path + File.separator + DRAFT_INFO_DATA_NAME, toExportDraftInfoBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        if (!result) {
            PaintEngine.getInstance().getPaintDatabase().deleteFolder(folderName);
            BitmapFileUtils.deleteDir(path);
        }


        return result;

    }


    public void setCanvasInfo(int canvasWidth, int canvasHeight, int coverWidth, int coverHeight, int rateType, boolean inFullScreen, boolean is_pixel_editor) {
        DrawModel.DrawData.CanvasRateType type = DrawModel.DrawData.CanvasRateType.forNumber(rateType);
        autoSaveDrawDataBuilder.setCanvasRateType(type).setCanvasWidth(canvasWidth).setCanvasHeight(canvasHeight);

        //只有inFullScreen时才同时更新初始尺寸与封面尺寸信息
        if (inFullScreen) {
            exportDraftInfo.setInitCanvasWidth(canvasWidth).setInitCanvasHeight(canvasHeight)
                    .setInitRateType(rateType).setCoverWidth(coverWidth).setCoverHeight(coverHeight)
                    .setCanvasWidth(canvasWidth).setCanvasHeight(canvasHeight).setRateType(rateType);
            autoSaveDrawDataBuilder.setInitCanvasWidth(canvasWidth).setInitCanvasHeight(canvasHeight)
                    .setInitRateType(type).setPixelCanvas(is_pixel_editor);
        }
    }

    public void addBrushInfo(String certificate, BrushModel.Brush brush) {
        BrushModel.BrushInfo brushInfo = BrushModel.BrushInfo.newBuilder()
                .setBrush(brush)
                .setBrushCount(1).build();

        autoSaveBrushDataBuilder.putBrushInfos(certificate, brushInfo);


    }

    public void setExportDraftInfoStringKV(String key, String value) {
        if (value == null || value.isEmpty()) {
            exportDraftInfo.removeStringKV(key);
        } else {
            exportDraftInfo.putStringKV(key, value);
        }
    }


    public String getExportDraftInfoStringKV(String key) {
        return exportDraftInfo.getStringKVOrDefault(key, "");
    }


    public String getFolderName() {

        return exportDraftInfo.getFolderName();
    }


    public String getFolderPath() {
        if (TextUtils.isEmpty(mFolderPath)) {
            mFolderPath = PaintEngine.getInstance().getBrushStore().getDraftFolder(exportDraftInfo.getFolderName(),
                    isDownload, exportDraftInfo.getIsExternal(), exportDraftInfo.getStorageId(), exportDraftInfo.getUserId());
        }

        return mFolderPath;
    }


    public String getFolderPathNotMakeExist() {
        if (TextUtils.isEmpty(mFolderNoMakeExistPath)) {
            mFolderNoMakeExistPath = PaintEngine.getInstance().getBrushStore().getDraftSubPath(exportDraftInfo.getFolderName(),
                    exportDraftInfo.getIsExternal(), exportDraftInfo.getStorageId(), exportDraftInfo.getUserId());

        }
        return mFolderNoMakeExistPath;
    }


    public String getCoverPath(boolean isGenerate) {
        String path = getFolderPath() + File.separator + COVER_NAME;
        if (isGenerate) {
            return path;
        }

        File cover = new File(path);

        if (cover.exists()) {
            return path;
        } else {
            return getFolderPath() + File.separator + COVER_NAME_OLD;
        }
    }

    public String getPaintDataPath() {
        return getFolderPath() + File.separator + PAINT_DATA_NAME;
    }

    public String getBrushDataPath() {
        return getFolderPath() + File.separator + BRUSH_DATA_NAME;
    }



    public String getPersonalDataPath() {
        return getFolderPath() + File.separator + PERSONAL_DATA_NAME;
    }


    public String getPersonalDataTmpPath() {
        return getFolderPath() + File.separator + PERSONAL_DATA_TMP_NAME;
    }


    public String getDraftInfoPath() {
        return getFolderPath() + File.separator + DRAFT_INFO_DATA_NAME;
    }


    public String getAutoSavePaintDataPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_PAINT_DATA_NAME;
    }

    public String getAutoSaveBrushDataPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_BRUSH_DATA_NAME;
    }


    public String getPaintDataTmpPathNotMakeExist() { //临时
        return getFolderPathNotMakeExist() + File.separator + PAINT_DATA_TMP_NAME;
    }

    public String getBrushDataTmpPathNotMakeExist() { //临时
        return getFolderPathNotMakeExist() + File.separator + BRUSH_DATA_TMP_NAME;
    }

    public String getAutoSavePaintDataTmpPathNotMakeExist() { //临时
        return getFolderPathNotMakeExist() + File.separator + AUTO_SAVE_PAINT_DATA_TMP_NAME;
    }

    public String getAutoSaveBrushDataTmpPathNotMakeExist() { //临时
        return getFolderPathNotMakeExist() + File.separator + AUTO_SAVE_BRUSH_DATA_TMP_NAME;
    }


    public String getDraftInfoTmpPathNotMakeExist() { //临时
        return getFolderPathNotMakeExist() + File.separator + DRAFT_INFO_DATA_TMP_NAME;
    }

    public String getPaintDataTmpPath() { //临时
        return getFolderPath() + File.separator + PAINT_DATA_TMP_NAME;
    }

    public String getBrushDataTmpPath() { //临时
        return getFolderPath() + File.separator + BRUSH_DATA_TMP_NAME;
    }


    public String getAutoSavePaintDataTmpPath() { //临时
        return getFolderPath() + File.separator + AUTO_SAVE_PAINT_DATA_TMP_NAME;
    }

    public String getAutoSaveBrushDataTmpPath() { //临时
        return getFolderPath() + File.separator + AUTO_SAVE_BRUSH_DATA_TMP_NAME;
    }


    public String getDraftInfoTmpPath() { //临时
        return getFolderPath() + File.separator + DRAFT_INFO_DATA_TMP_NAME;
    }


    public String getAudioDataPath() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_DATA_NAME;
    }

    public String getAudioDataTmpPath() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_DATA_TMP_NAME;
    }

    public String getAudioFolderPath() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_FOLDER_NAME;
    }

    public String getCoverPathNotMakeExists() {
        return getFolderPathNotMakeExist() + File.separator + COVER_NAME;
    }


    public String getPhotoFolderPathNotMakeEixist() {
        return getFolderPathNotMakeExist() + File.separator + PHOTO_FOLDER_NAME;
    }

    public String getCacheFolderPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + OpenIdHelper.getOpenId("");
    }


    public String getPhotoFolderPath() {
        String path = getFolderPath() + File.separator + PHOTO_FOLDER_NAME;
        BitmapFileUtils.mkdirs(path);
        return path;

    }

    public String getLayerFolderPath() {
        String path = getFolderPath() + File.separator + OpenIdHelper.getOpenId("");
        BitmapFileUtils.mkdirs(path);
        return path;
    }

    public String getLogsFolderPath() {
        String path = getFolderPath() + File.separator + LOG_FOLDER_NAME;
        return path;
    }

    public String getHelpFilePath() {
        String path = getFolderPath() + File.separator + DRAFT_HELPER;
        return path;
    }

    public String getTexturesFolderPath() {
        if (textureFolderPath == null) {
            textureFolderPath = getFolderPath() + File.separator + SELF_DEFINE_TEX;
            if(isDownload){
                //下载的工程没有自定义纹理文件夹时，使用工程文件夹
                if(!new File(textureFolderPath).exists()){
                    textureFolderPath = getFolderPath();
                }
            }else{
                BitmapFileUtils.mkdirs(textureFolderPath);
            }
        }
        return textureFolderPath;
    }


}
