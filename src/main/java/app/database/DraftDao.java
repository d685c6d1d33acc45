package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenvano.painttools.utils.IdUtils;
import cn.zenvano.painttools.utils.JsonUtils;

import com.google.protobuf.BoolValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.PaintEngine;
import app.lanvonia.OpenIdHelper;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushPackage;
import net.evretro.paintlib.model.DraftFolderModel;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.ExportDraftInfoModel;

public class DraftDao {
    private SQLiteDatabase database;
    private ArrayList<DraftFolderModel> folderCache;
    private ArrayList<String> folderIdCache;

    public DraftDao(SQLiteDatabase database) {
        this.database = database;
    }

    private DraftFolderModel draftFolderFromCursor(Cursor cursor) {
        DraftFolderModel draftFolderModel = new DraftFolderModel();
        draftFolderModel.setModifyTime(cursor.getLong(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        draftFolderModel.setCreateTime(cursor.getLong(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        draftFolderModel.setName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        draftFolderModel.setParentId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        draftFolderModel.setId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        draftFolderModel.setUserId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        draftFolderModel.setRecycleTime(cursor.getLong(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        draftFolderModel.setRecycleId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        draftFolderModel.setShow(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        return draftFolderModel;
    }

    private ContentValues draftFolderToValues(DraftFolderModel draftFolderModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(OpenIdHelper.getOpenId(""), draftFolderModel.getId());
        contentValues.put(OpenIdHelper.getOpenId(""), draftFolderModel.getParentId());
        contentValues.put(OpenIdHelper.getOpenId(""), draftFolderModel.getName());
        contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(draftFolderModel.getCreateTime()));
        contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(draftFolderModel.getModifyTime()));
        contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(draftFolderModel.getUserId()));
        return contentValues;
    }

    private DrawInfo drawInfoFromCursor(Cursor cursor) {
        DrawInfo drawInfo = new DrawInfo();
        ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = drawInfo.getExportDraftInfo();
        exportDraftInfo.setFolderName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setCoverWidth(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setCoverHeight(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setRateType(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setIsAutoSave(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        exportDraftInfo.setUserId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setCompressLayerData(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        exportDraftInfo.setCompressLayerType(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setTitle(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setActiveId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setActiveName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setCanvasWidth(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setCanvasHeight(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setPaintTime(cursor.getLong(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setIsExternal(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        exportDraftInfo.setPaintVer(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setFullScreen(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        exportDraftInfo.setScreenWidth(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setScreenHeight(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setMaxLayerCount(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setLayerCount(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setMaxMem(cursor.getLong(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setFinalMem(cursor.getLong(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setInitCanvasWidth(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setInitCanvasHeight(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setInitRateType(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setMaxCanvasSize(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setHasSetPicCount(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        exportDraftInfo.setPicCount(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setSyncPos(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setLastSaveSynPos(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setRoomId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setMpVer(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setStorageId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        long modifyTime = cursor.getLong(cursor.getColumnIndex(OpenIdHelper.getOpenId("")));
        if (modifyTime == 0L) {
            // fall back to the creation time stored as text
            try {
                modifyTime = Long.valueOf(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
            } catch (NumberFormatException ignored) {
            }
        }
        exportDraftInfo.setModifyTime(modifyTime);
        exportDraftInfo.setParentFolderId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setRecycleTime(cursor.getLong(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setLessonName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setLessonId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setIsOpenCopyrightProtection(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        exportDraftInfo.setOwnerId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setMarketSellerId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        exportDraftInfo.setMarketSellerNick(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        String stringKv = cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId("")));
        if (stringKv != null && !stringKv.isEmpty()) {
            Map<String, Object> map = JsonUtils.parseObject(Map.class, stringKv);
            if (map != null) {
                for (String key : map.keySet()) {
                    exportDraftInfo.putStringKV(key, (String) map.get(key));
                }
            }
        }
        return drawInfo;
    }

    private void ensureCaches() {
        if (this.folderCache == null) {
            this.folderCache = new ArrayList<>();
        }
        if (this.folderIdCache == null) {
            this.folderIdCache = new ArrayList<>();
        }
    }

    private void touchFolderTime(String folderId, ArrayList<String> touchedIds) {
        if (!touchedIds.contains(folderId)) {
            touchedIds.add(folderId);
            ContentValues contentValues = new ContentValues();
            contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(System.currentTimeMillis()));
            database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{folderId});
        }
    }

    private void updateRecycleState(DraftFolderModel draftFolderModel, String recycleId, boolean topLevel, long recycleTime) {
        if (draftFolderModel != null) {
            String id = draftFolderModel.getId();
            int userId = draftFolderModel.getUserId();
            ContentValues contentValues = new ContentValues();
            contentValues.put(OpenIdHelper.getOpenId(""), recycleId);
            contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(recycleTime));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(0));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(topLevel ? 1 : 0));
            database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{id});
            List<DraftFolderModel> childFolders = queryChildFolders(userId, true, id);
            if (childFolders != null) {
                for (DraftFolderModel childFolder : childFolders) {
                    updateRecycleState(childFolder, recycleId, false, recycleTime);
                }
            }
            List<DrawInfo> drawInfos = queryDrawInfoList(userId, true, false, id);
            if (drawInfos != null) {
                for (DrawInfo drawInfo : drawInfos) {
                    if (drawInfo != null) {
                        ContentValues contentValues2 = new ContentValues();
                        contentValues2.put(OpenIdHelper.getOpenId(""), recycleId);
                        contentValues2.put(OpenIdHelper.getOpenId(""), Long.valueOf(recycleTime));
                        contentValues2.put(OpenIdHelper.getOpenId(""), Integer.valueOf(0));
                        String table = OpenIdHelper.getOpenId("");
                        String folderName = drawInfo.getExportDraftInfo().getFolderName();
                        database.update(table, contentValues2, OpenIdHelper.getOpenId(""), new String[]{folderName});
                    }
                }
            }
        }
    }

    private void clearRecycleState(DraftFolderModel draftFolderModel) {
        String recycleId = draftFolderModel.getRecycleId();
        String parentId = draftFolderModel.getParentId();
        ContentValues contentValues = new ContentValues();
        contentValues.put(OpenIdHelper.getOpenId(""), "");
        contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 0);
        contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 0);
        contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 1);
        database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{recycleId});
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put(OpenIdHelper.getOpenId(""), "");
        contentValues2.put(OpenIdHelper.getOpenId(""), (Integer) 0);
        contentValues2.put(OpenIdHelper.getOpenId(""), (Integer) 0);
        database.update(OpenIdHelper.getOpenId(""), contentValues2, OpenIdHelper.getOpenId(""), new String[]{recycleId});
        showAncestorFolders(parentId);
    }

    private void showAncestorFolders(String folderId) {
        Cursor rawQuery = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{folderId});
        while (rawQuery != null && rawQuery.getCount() > 0) {
            rawQuery.moveToNext();
            int show = rawQuery.getInt(rawQuery.getColumnIndex(OpenIdHelper.getOpenId("")));
            String recycleId = rawQuery.getString(rawQuery.getColumnIndex(OpenIdHelper.getOpenId("")));
            if (!TextUtils.isEmpty(recycleId)) {
                if (show == 1) {
                    break;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(1));
                database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{folderId});
                String parentId = rawQuery.getString(rawQuery.getColumnIndex(OpenIdHelper.getOpenId("")));
                closeCursor(rawQuery);
                rawQuery = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{parentId});
                folderId = parentId;
            } else {
                break;
            }
        }
        closeCursor(rawQuery);
    }

    private boolean floatDiffers(float first, float second) {
        return Math.abs(first - second) > 1e-05;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private BrushModel.Brush.Builder brushFromCursor(Cursor cursor) {
        BrushModel.Brush.Builder newBuilder = BrushModel.Brush.newBuilder();
        newBuilder.setId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setPkgId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setIconPath(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setIsVisible(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setTexPath(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setMaskTexPath(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setWidth(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSmallWidth(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setDynamicWidth(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setMinWidth(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setMaxWidth(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setAlpha(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSmallAlpha(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setDynamicAlpha(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setColor(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSpacing(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setDynamicSpa(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setRotFlowFinger(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setRotation(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setDynamicRot(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setRoundness(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setHardness(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setTexScale(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setBrushFlow(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSmallBrushFlow(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setDynamicBrushFlow(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setBrushFlowSmooth(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setUseTex(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setReverseTex(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setUseTexOffset(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setUseShape(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setReverseShape(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setContrast(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setEraser(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setDepth(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSupportPressure(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setVer(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setShapeColor(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setPixelPen(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setBuildIn(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setSquare(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setRgbToAlpha(BoolValue.newBuilder().setValue(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1));
        newBuilder.setSpeedPress(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setHollowVal(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setHollowColor(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setHollowAlpha(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setHolAlpInd(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setTransmit(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setPressReverse(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setPressUsePercent(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setSmallBrushFlowPercent(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSmallWidthPercent(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSmearStrength(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSpread(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setSpreadVal(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSpreadXY(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setSpreadPoints(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setDynamicSpreadPoints(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setOpenColorRand(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setColorRandH(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setColorRandS(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setColorRandV(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setAllBrushRect(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setUserId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setCreator(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSortIndex(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setRoundNessHori(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        // clamp stored enum ordinals into the valid range
        int blendType = cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId("")));
        if (blendType < 0) {
            blendType = 0;
        } else if (blendType >= BrushModel.BruBlendMode.values().length) {
            blendType = BrushModel.BruBlendMode.values().length - 1;
        }
        newBuilder.setBlendType(BrushModel.BruBlendMode.forNumber(blendType));
        int texBlendType = cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId("")));
        if (texBlendType < 0) {
            texBlendType = 0;
        } else if (texBlendType >= BrushModel.BruTexBlendMode.values().length) {
            texBlendType = BrushModel.BruTexBlendMode.values().length - 1;
        }
        newBuilder.setTexBlendType(BrushModel.BruTexBlendMode.forNumber(texBlendType));
        newBuilder.setNoAA(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setSmearLen(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSmearTaper(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSmearBlur(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setOpenTaper(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setTaperEffect(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setTaperHeadLength(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setTaperTailLength(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setTaperSize(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setTaperOpacity(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setSmoothStrength(cursor.getFloat(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setHoverCursorStyle(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setPaintCursorStyle(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setNewSpaceCalType(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setOpenCopyrightProtection(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
        newBuilder.setOwnerId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setMarketSellerId(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        newBuilder.setMarketSellerNick(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
        return newBuilder;
    }

    private ContentValues brushBasicValues(BrushModel.Brush.Builder target, BrushModel.Brush.Builder source) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(OpenIdHelper.getOpenId(""), source.getIconPath());
        contentValues.put(OpenIdHelper.getOpenId(""), source.getTexPath());
        String maskTexPath = target.getMaskTexPath();
        if (TextUtils.isEmpty(maskTexPath) || maskTexPath.startsWith(OpenIdHelper.getOpenId(""))) {
            contentValues.put(OpenIdHelper.getOpenId(""), source.getMaskTexPath());
        }
        contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(source.getPixelPen() ? 1 : 0));
        contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(source.getBuildIn() ? 1 : 0));
        contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(source.getVer()));
        return contentValues;
    }

    /**
     * Collects the columns of {@code builder} that differ from {@code base}, or all of them when {@code base} is null.
     */
    private ContentValues brushDiffValues(BrushModel.Brush.Builder builder, BrushModel.Brush.Builder base) {
        ContentValues contentValues = new ContentValues();
        if (base == null || !builder.getId().equals(base.getId())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getId());
        }
        if (base == null || !builder.getPkgId().equals(base.getPkgId())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getPkgId());
        }
        if (base == null || !builder.getName().equals(base.getName())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getName());
        }
        if (base == null || !builder.getIconPath().equals(base.getIconPath())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getIconPath());
        }
        if (base == null || builder.getIsVisible() != base.getIsVisible()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getIsVisible() ? 1 : 0));
        }
        if (base == null || !builder.getTexPath().equals(base.getTexPath())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getTexPath());
        }
        if (base == null || !builder.getMaskTexPath().equals(base.getMaskTexPath())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getMaskTexPath());
        }
        if (base == null || floatDiffers(builder.getWidth(), base.getWidth())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getWidth()));
        }
        if (base == null || floatDiffers(builder.getSmallWidth(), base.getSmallWidth())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmallWidth()));
        }
        if (base == null || floatDiffers(builder.getDynamicWidth(), base.getDynamicWidth())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getDynamicWidth()));
        }
        if (base == null || floatDiffers(builder.getMinWidth(), base.getMinWidth())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getMinWidth()));
        }
        if (base == null || floatDiffers(builder.getMaxWidth(), base.getMaxWidth())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getMaxWidth()));
        }
        if (base == null || floatDiffers(builder.getAlpha(), base.getAlpha())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getAlpha()));
        }
        if (base == null || floatDiffers(builder.getSmallAlpha(), base.getSmallAlpha())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmallAlpha()));
        }
        if (base == null || floatDiffers(builder.getDynamicAlpha(), base.getDynamicAlpha())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getDynamicAlpha()));
        }
        if (base == null || builder.getColor() != base.getColor()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getColor()));
        }
        if (base == null || floatDiffers(builder.getSpacing(), base.getSpacing())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSpacing()));
        }
        if (base == null || floatDiffers(builder.getDynamicSpa(), base.getDynamicSpa())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getDynamicSpa()));
        }
        if (base == null || builder.getRotFlowFinger() != base.getRotFlowFinger()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getRotFlowFinger() ? 1 : 0));
        }
        if (base == null || floatDiffers(builder.getRotation(), base.getRotation())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getRotation()));
        }
        if (base == null || floatDiffers(builder.getDynamicRot(), base.getDynamicRot())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getDynamicRot()));
        }
        if (base == null || floatDiffers(builder.getRoundness(), base.getRoundness())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getRoundness()));
        }
        if (base == null || floatDiffers(builder.getHardness(), base.getHardness())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getHardness()));
        }
        if (base == null || floatDiffers(builder.getTexScale(), base.getTexScale())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getTexScale()));
        }
        if (base == null || floatDiffers(builder.getBrushFlow(), base.getBrushFlow())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getBrushFlow()));
        }
        if (base == null || floatDiffers(builder.getSmallBrushFlow(), base.getSmallBrushFlow())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmallBrushFlow()));
        }
        if (base == null || floatDiffers(builder.getDynamicBrushFlow(), base.getDynamicBrushFlow())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getDynamicBrushFlow()));
        }
        if (base == null || builder.getBrushFlowSmooth() != base.getBrushFlowSmooth()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getBrushFlowSmooth()));
        }
        if (base == null || builder.getUseTex() != base.getUseTex()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getUseTex() ? 1 : 0));
        }
        if (base == null || builder.getReverseTex() != base.getReverseTex()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getReverseTex() ? 1 : 0));
        }
        if (base == null || builder.getUseTexOffset() != base.getUseTexOffset()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getUseTexOffset() ? 1 : 0));
        }
        if (base == null || builder.getUseShape() != base.getUseShape()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getUseShape() ? 1 : 0));
        }
        if (base == null || builder.getReverseShape() != base.getReverseShape()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getReverseShape() ? 1 : 0));
        }
        if (base == null || builder.getContrast() != base.getContrast()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getContrast()));
        }
        if (base == null || builder.getEraser() != base.getEraser()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getEraser() ? 1 : 0));
        }
        if (base == null || builder.getDepth() != base.getDepth()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getDepth()));
        }
        if (base == null || builder.getSupportPressure() != base.getSupportPressure()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getSupportPressure() ? 1 : 0));
        }
        if (base == null || builder.getVer() != base.getVer()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getVer()));
        }
        if (base == null || builder.getShapeColor() != base.getShapeColor()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getShapeColor() ? 1 : 0));
        }
        if (base == null || builder.getPixelPen() != base.getPixelPen()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getPixelPen() ? 1 : 0));
        }
        if (base == null || builder.getBuildIn() != base.getBuildIn()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getBuildIn() ? 1 : 0));
        }
        if (base == null || builder.getSquare() != base.getSquare()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getSquare() ? 1 : 0));
        }
        if (base == null || builder.getRgbToAlpha().getValue() != base.getRgbToAlpha().getValue()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getRgbToAlpha().getValue() ? 1 : 0));
        }
        if (base == null || builder.getSpeedPress() != base.getSpeedPress()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getSpeedPress() ? 1 : 0));
        }
        if (base == null || floatDiffers(builder.getHollowVal(), base.getHollowVal())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getHollowVal()));
        }
        if (base == null || floatDiffers(builder.getHollowColor(), base.getHollowColor())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getHollowColor()));
        }
        if (base == null || floatDiffers(builder.getHollowAlpha(), base.getHollowAlpha())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getHollowAlpha()));
        }
        if (base == null || builder.getHolAlpInd() != base.getHolAlpInd()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getHolAlpInd() ? 1 : 0));
        }
        if (base == null || builder.getTransmit() != base.getTransmit()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getTransmit() ? 1 : 0));
        }
        if (base == null || builder.getPressReverse() != base.getPressReverse()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getPressReverse() ? 1 : 0));
        }
        if (base == null || builder.getPressUsePercent() != base.getPressUsePercent()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getPressUsePercent() ? 1 : 0));
        }
        if (base == null || floatDiffers(builder.getSmallBrushFlowPercent(), base.getSmallBrushFlowPercent())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmallBrushFlowPercent()));
        }
        if (base == null || floatDiffers(builder.getSmallWidthPercent(), base.getSmallWidthPercent())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmallWidthPercent()));
        }
        if (base == null || floatDiffers(builder.getSmearStrength(), base.getSmearStrength())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmearStrength()));
        }
        if (base == null || builder.getSpread() != base.getSpread()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getSpread()));
        }
        if (base == null || floatDiffers(builder.getSpreadVal(), base.getSpreadVal())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSpreadVal()));
        }
        if (base == null || builder.getSpreadXY() != base.getSpreadXY()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getSpreadXY()));
        }
        if (base == null || builder.getSpreadPoints() != base.getSpreadPoints()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getSpreadPoints()));
        }
        if (base == null || floatDiffers(builder.getDynamicSpreadPoints(), base.getDynamicSpreadPoints())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getDynamicSpreadPoints()));
        }
        if (base == null || builder.getOpenColorRand() != base.getOpenColorRand()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getOpenColorRand()));
        }
        if (base == null || floatDiffers(builder.getColorRandH(), base.getColorRandH())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getColorRandH()));
        }
        if (base == null || floatDiffers(builder.getColorRandS(), base.getColorRandS())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getColorRandS()));
        }
        if (base == null || floatDiffers(builder.getColorRandV(), base.getColorRandV())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getColorRandV()));
        }
        if (base == null || builder.getAllBrushRect() != base.getAllBrushRect()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getAllBrushRect()));
        }
        if (base == null || !builder.getUserId().equals(base.getUserId())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getUserId());
        }
        if (base == null || !builder.getCreator().equals(base.getCreator())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getCreator());
        }
        if (base == null || builder.getSortIndex() != base.getSortIndex()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getSortIndex()));
        }
        if (base == null || builder.getRoundNessHori() != base.getRoundNessHori()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getRoundNessHori()));
        }
        if (base == null || builder.getBlendTypeValue() != base.getBlendTypeValue()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getBlendTypeValue()));
        }
        if (base == null || builder.getTexBlendTypeValue() != base.getTexBlendTypeValue()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getTexBlendTypeValue()));
        }
        if (base == null || builder.getNoAA() != base.getNoAA()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getNoAA()));
        }
        if (base == null || floatDiffers(builder.getSmearLen(), base.getSmearLen())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmearLen()));
        }
        if (base == null || floatDiffers(builder.getSmearTaper(), base.getSmearTaper())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmearTaper()));
        }
        if (base == null || floatDiffers(builder.getSmearBlur(), base.getSmearBlur())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmearBlur()));
        }
        if (base == null || builder.getOpenTaper() != base.getOpenTaper()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getOpenTaper()));
        }
        if (base == null || builder.getTaperEffect() != base.getTaperEffect()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getTaperEffect()));
        }
        if (base == null || floatDiffers(builder.getTaperHeadLength(), base.getTaperHeadLength())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getTaperHeadLength()));
        }
        if (base == null || floatDiffers(builder.getTaperTailLength(), base.getTaperTailLength())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getTaperTailLength()));
        }
        if (base == null || floatDiffers(builder.getTaperSize(), base.getTaperSize())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getTaperSize()));
        }
        if (base == null || floatDiffers(builder.getTaperOpacity(), base.getTaperOpacity())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getTaperOpacity()));
        }
        if (base == null || floatDiffers(builder.getSmoothStrength(), base.getSmoothStrength())) {
            contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmoothStrength()));
        }
        if (base == null || builder.getHoverCursorStyle() != base.getHoverCursorStyle()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getHoverCursorStyle()));
        }
        if (base == null || builder.getPaintCursorStyle() != base.getPaintCursorStyle()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getPaintCursorStyle()));
        }
        if (base == null || builder.getNewSpaceCalType() != base.getNewSpaceCalType()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getNewSpaceCalType()));
        }
        if (base == null || builder.getOpenCopyrightProtection() != base.getOpenCopyrightProtection()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getOpenCopyrightProtection() ? 1 : 0));
        }
        if (base == null || builder.getOwnerId() != base.getOwnerId()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getOwnerId()));
        }
        if (base == null || builder.getMarketSellerId() != base.getMarketSellerId()) {
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getMarketSellerId()));
        }
        if (base == null || !builder.getMarketSellerNick().equals(base.getMarketSellerNick())) {
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getMarketSellerNick());
        }
        return contentValues;
    }

    public int queryBrushCount(String packageId, boolean builtIn) {
        Cursor cursor = null;
        int count = 0;
        try {
            String[] args = {packageId};
            String sql;
            if (builtIn) {
                sql = OpenIdHelper.getOpenId("");
            } else {
                sql = OpenIdHelper.getOpenId("");
            }
            cursor = database.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    public ArrayList<BrushModel.Brush.Builder> queryBrushes(String packageId, boolean builtIn) {
        ArrayList<BrushModel.Brush.Builder> brushes = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] args = {packageId};
            String sql;
            if (builtIn) {
                sql = OpenIdHelper.getOpenId("");
            } else {
                sql = OpenIdHelper.getOpenId("");
            }
            cursor = database.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    brushes.add(brushFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return brushes;
    }

    public DrawInfo queryDrawInfo(String folderName, boolean allUsers, int userId) {
        Cursor cursor = null;
        try {
            String sql = OpenIdHelper.getOpenId("");
            String[] args;
            if (allUsers) {
                args = new String[]{folderName};
            } else {
                sql = sql + OpenIdHelper.getOpenId("");
                args = new String[]{folderName, "" + userId};
            }
            cursor = database.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                return drawInfoFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public int countDraftsByKey(int userId, boolean allUsers, String key) {
        if (userId == -1) {
            allUsers = true;
        }
        Cursor cursor = null;
        try {
            String sql = OpenIdHelper.getOpenId("")
                    + OpenIdHelper.getOpenId("");
            if (allUsers) {
                cursor = database.rawQuery(sql, new String[]{key});
            } else {
                String userSql = sql + OpenIdHelper.getOpenId("");
                cursor = database.rawQuery(userSql, new String[]{key, "" + userId});
            }
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    public ArrayList<String> getFolderIds() {
        ensureCaches();
        return this.folderIdCache;
    }

    public ArrayList<DraftFolderModel> getFolders() {
        ensureCaches();
        return this.folderCache;
    }

    public int countTotalDrafts(int userId, boolean allUsers, boolean includeAll, String parentId) {
        if (userId == -1) {
            allUsers = true;
        }
        Cursor firstCursor = null;
        Cursor secondCursor = null;
        try {
            if (allUsers) {
                String sql = OpenIdHelper.getOpenId("");
                if (!includeAll) {
                    sql = sql + OpenIdHelper.getOpenId("");
                }
                firstCursor = database.rawQuery(sql, new String[]{parentId});
                secondCursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{parentId});
            } else {
                String sql = OpenIdHelper.getOpenId("");
                if (!includeAll) {
                    sql = sql + OpenIdHelper.getOpenId("");
                }
                firstCursor = database.rawQuery(sql, new String[]{parentId, "" + userId});
                secondCursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{parentId, "" + userId});
            }
            firstCursor.moveToFirst();
            secondCursor.moveToFirst();
            return firstCursor.getInt(0) + secondCursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeCursor(firstCursor);
            closeCursor(secondCursor);
        }
    }

    public List<DrawInfo> getDrawInfos(int userId, long timestamp) {
        return queryDrawInfos(userId, false, timestamp);
    }

    public List<DrawInfo> queryDrawInfos(int userId, boolean allUsers, long timestamp) {
        List<DrawInfo> drawInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql;
            String[] args;
            if (allUsers) {
                sql = OpenIdHelper.getOpenId("");
                if (timestamp > 0L) {
                    sql = sql + OpenIdHelper.getOpenId("");
                    args = new String[]{"" + timestamp};
                } else {
                    args = null;
                }
            } else {
                sql = OpenIdHelper.getOpenId("");
                if (timestamp > 0L) {
                    sql = sql + OpenIdHelper.getOpenId("");
                    args = new String[]{"" + userId, "" + timestamp};
                } else {
                    args = new String[]{"" + userId};
                }
            }
            cursor = database.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    drawInfos.add(drawInfoFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return drawInfos;
    }

    public List<DraftFolderModel> getDraftFolders(int userId, long timestamp) {
        return queryDraftFolders(userId, false, timestamp);
    }

    public List<DraftFolderModel> queryDraftFolders(int userId, boolean allUsers, long timestamp) {
        List<DraftFolderModel> folders = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql;
            String[] args;
            if (allUsers) {
                sql = OpenIdHelper.getOpenId("");
                if (timestamp > 0L) {
                    sql = sql + OpenIdHelper.getOpenId("");
                    args = new String[]{"" + timestamp};
                } else {
                    args = null;
                }
            } else {
                sql = OpenIdHelper.getOpenId("");
                if (timestamp > 0L) {
                    sql = sql + OpenIdHelper.getOpenId("");
                    args = new String[]{"" + userId, "" + timestamp};
                } else {
                    args = new String[]{"" + userId};
                }
            }
            cursor = database.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    folders.add(draftFolderFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return folders;
    }

    public List<DraftFolderModel> queryFoldersById(String id) {
        ArrayList<DraftFolderModel> list = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(draftFolderFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public List<DrawInfo> queryDrawInfosById(String id) {
        ArrayList<DrawInfo> list = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(drawInfoFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public boolean isAutoSaveDraft(String folderName) {
        Cursor cursor = null;
        boolean autoSave = false;
        try {
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{folderName});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1) {
                    autoSave = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return autoSave;
    }

    public boolean restoreDrawInfos(List<DrawInfo> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        try {
            long currentTimeMillis = System.currentTimeMillis();
            database.beginTransaction();
            ArrayList<String> touchedIds = new ArrayList<>();
            for (DrawInfo drawInfo : list) {
                if (drawInfo != null) {
                    String recycleId = IdUtils.generateId();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(OpenIdHelper.getOpenId(""), recycleId);
                    contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(currentTimeMillis));
                    contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 1);
                    String table = OpenIdHelper.getOpenId("");
                    String folderName = drawInfo.getExportDraftInfo().getFolderName();
                    database.update(table, contentValues, OpenIdHelper.getOpenId(""), new String[]{folderName});
                    touchFolderTime(drawInfo.getExportDraftInfo().getParentFolderId(), touchedIds);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean restoreFolders(List<DraftFolderModel> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        try {
            long currentTimeMillis = System.currentTimeMillis();
            database.beginTransaction();
            ArrayList<String> touchedIds = new ArrayList<>();
            for (DraftFolderModel draftFolderModel : list) {
                updateRecycleState(draftFolderModel, IdUtils.generateId(), true, currentTimeMillis);
                touchFolderTime(draftFolderModel.getParentId(), touchedIds);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean importFoldersFromFile() {
        File file = new File(PaintEngine.getInstance().getBrushStore().getDraftInfoFilePath());
        ArrayList<DraftFolderModel> folders = null;
        if (!file.exists()) {
            saveFoldersToFile(null);
            return false;
        }
        String json = com.vondear.rxtools.FileTool.readString(file, OpenIdHelper.getOpenId(""));
        if (!TextUtils.isEmpty(json)) {
            folders = JsonUtils.parseList(json, DraftFolderModel.class);
        }
        if (folders != null && folders.size() > 0) {
            for (int i = 0; i < folders.size(); i++) {
                DraftFolderModel draftFolderModel = folders.get(i);
                draftFolderModel.setRecycleId("");
                draftFolderModel.setRecycleTime(0L);
                if (!TextUtils.isEmpty(PaintEngine.getInstance().getBrushStore().getStorageInfo().id)) {
                    draftFolderModel.setStorageId(PaintEngine.getInstance().getBrushStore().getStorageInfo().id);
                }
                saveFolder(draftFolderModel);
            }
            reloadFolders();
        }
        return true;
    }

    public void updatePackageName(BrushPackage brushPackage, String name) {
        if (brushPackage != null && !TextUtils.isEmpty(name)) {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(OpenIdHelper.getOpenId(""), name);
                database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{brushPackage.getId()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean clearRecycleStates(List<DraftFolderModel> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        try {
            database.beginTransaction();
            for (DraftFolderModel folder : list) {
                if (folder != null) {
                    clearRecycleState(folder);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean saveBrush(BrushModel.Brush.Builder builder, ArrayList<BrushModel.Brush.Builder> addedBrushes, int mode) {
        if (builder == null || TextUtils.isEmpty(builder.getId()) || builder.getId().length() < 20) {
            return false;
        }
        Cursor cursor = null;
        try {
            String[] args = {builder.getId()};
            if (mode != 1) {
                if (mode == 2) {
                    ContentValues diffValues = brushDiffValues(builder, null);
                    if (diffValues.size() > 0) {
                        cursor = database.rawQuery(OpenIdHelper.getOpenId(""), args);
                        if (cursor != null && cursor.getCount() > 0) {
                            database.update(OpenIdHelper.getOpenId(""), diffValues, OpenIdHelper.getOpenId(""), args);
                        }
                    }
                }
                return true;
            }
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), args);
            ContentValues diffValues;
            boolean inserted;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                diffValues = brushDiffValues(builder, brushFromCursor(cursor));
                if (diffValues.size() > 0) {
                    database.update(OpenIdHelper.getOpenId(""), diffValues, OpenIdHelper.getOpenId(""), args);
                }
                inserted = false;
            } else {
                diffValues = brushDiffValues(builder, null);
                if (diffValues.size() > 0) {
                    database.insert(OpenIdHelper.getOpenId(""), null, diffValues);
                }
                inserted = true;
            }
            closeCursor(cursor);
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (diffValues.size() > 0) {
                    database.update(OpenIdHelper.getOpenId(""), diffValues, OpenIdHelper.getOpenId(""), args);
                }
            } else {
                if (!inserted) {
                    diffValues = brushDiffValues(builder, null);
                }
                if (diffValues.size() > 0) {
                    database.insert(OpenIdHelper.getOpenId(""), null, diffValues);
                }
                if (addedBrushes != null) {
                    addedBrushes.add(builder);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean clearDrawInfoRecycle(List<DrawInfo> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        try {
            database.beginTransaction();
            for (DrawInfo drawInfo : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(OpenIdHelper.getOpenId(""), "");
                contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 0);
                contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 0);
                ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = drawInfo.getExportDraftInfo();
                database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{exportDraftInfo.getFolderName()});
                showAncestorFolders(exportDraftInfo.getParentFolderId());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean updateBrushSortIndexes(ArrayList<BrushModel.Brush.Builder> brushes) {
        try {
            database.beginTransaction();
            for (int i = 0; i < brushes.size(); i++) {
                BrushModel.Brush.Builder builder = brushes.get(i);
                String[] args = {builder.getId()};
                Cursor rawQuery = database.rawQuery(OpenIdHelper.getOpenId(""), args);
                if (rawQuery != null && rawQuery.getCount() > 0) {
                    while (rawQuery.moveToNext()) {
                        int sortIndex = rawQuery.getInt(rawQuery.getColumnIndex(OpenIdHelper.getOpenId("")));
                        String pkgId = rawQuery.getString(rawQuery.getColumnIndex(OpenIdHelper.getOpenId("")));
                        if (builder.getSortIndex() != sortIndex || !pkgId.equals(builder.getPkgId())) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getSortIndex()));
                            contentValues.put(OpenIdHelper.getOpenId(""), builder.getPkgId());
                            database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), args);
                        }
                    }
                    closeCursor(rawQuery);
                }
                Cursor rawQuery2 = database.rawQuery(OpenIdHelper.getOpenId(""), args);
                if (rawQuery2 != null && rawQuery2.getCount() > 0) {
                    while (rawQuery2.moveToNext()) {
                        int sortIndex = rawQuery2.getInt(rawQuery2.getColumnIndex(OpenIdHelper.getOpenId("")));
                        String pkgId = rawQuery2.getString(rawQuery2.getColumnIndex(OpenIdHelper.getOpenId("")));
                        if (builder.getSortIndex() != sortIndex || !pkgId.equals(builder.getPkgId())) {
                            ContentValues contentValues2 = new ContentValues();
                            contentValues2.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getSortIndex()));
                            contentValues2.put(OpenIdHelper.getOpenId(""), builder.getPkgId());
                            database.update(OpenIdHelper.getOpenId(""), contentValues2, OpenIdHelper.getOpenId(""), args);
                        }
                    }
                    closeCursor(rawQuery2);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean savePackage(BrushPackage brushPackage) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{brushPackage.getId()});
            ContentValues contentValues = new ContentValues();
            contentValues.put(OpenIdHelper.getOpenId(""), brushPackage.getId());
            contentValues.put(OpenIdHelper.getOpenId(""), brushPackage.getFolderName());
            contentValues.put(OpenIdHelper.getOpenId(""), brushPackage.getName());
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(brushPackage.getVersion()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(brushPackage.isBuildin() ? 1 : 0));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(brushPackage.isExpandBrush() ? 1 : 0));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(brushPackage.isExpandEraser() ? 1 : 0));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(brushPackage.isExpandSmear() ? 1 : 0));
            if (cursor != null && cursor.getCount() > 0) {
                database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{brushPackage.getId()});
            } else {
                database.insert(OpenIdHelper.getOpenId(""), null, contentValues);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public synchronized void saveFoldersToFile(List<DraftFolderModel> list) {
        String jsonString = JsonUtils.toJsonString(list == null ? new ArrayList<>() : list);
        try {
            com.vondear.rxtools.FileTool.writeString(PaintEngine.getInstance().getBrushStore().getDraftInfoFilePath(), jsonString, Boolean.FALSE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean saveBrushes(ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<BrushModel.Brush.Builder> addedBrushes, int mode) {
        boolean allSaved = true;
        if (brushes == null || brushes.isEmpty()) {
            return false;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < brushes.size(); i++) {
                if (!saveBrush(brushes.get(i), addedBrushes, mode)) {
                    allSaved = false;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ignored) {
            return false;
        } finally {
            database.endTransaction();
        }
        return allSaved;
    }

    public boolean saveDrawInfo(DrawInfo drawInfo) {
        return saveExportDraftInfo(drawInfo.getExportDraftInfo());
    }

    public boolean saveFolder(DraftFolderModel draftFolderModel) {
        Cursor cursor = null;
        try {
            touchFolderTime(draftFolderModel.getParentId(), new ArrayList<>());
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{draftFolderModel.getId()});
            ContentValues draftFolderToValues = draftFolderToValues(draftFolderModel);
            if (cursor.getCount() > 0) {
                return database.update(OpenIdHelper.getOpenId(""), draftFolderToValues, OpenIdHelper.getOpenId(""), new String[]{draftFolderModel.getId()}) > 0;
            }
            return database.insert(OpenIdHelper.getOpenId(""), null, draftFolderToValues) > 0L;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean saveExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder builder) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{builder.getFolderName()});
            ContentValues contentValues = new ContentValues();
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getCreateTime());
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getFolderName());
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getCoverWidth()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getCoverHeight()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getRateType()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getIsAutoSave() ? 1 : 0));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getUserId()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getCompressLayerData() ? 1 : 0));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getCompressLayerType()));
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getTitle());
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getActiveId()));
            String activeNameKey = OpenIdHelper.getOpenId("");
            String activeName = builder.getActiveName();
            contentValues.put(activeNameKey, activeName == null ? "" : builder.getActiveName());
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getCanvasWidth()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getCanvasHeight()));
            contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(builder.getPaintTime()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getIsExternal() ? 1 : 0));
            contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(builder.getModifyTime()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getPaintVer()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getFullScreen() ? 1 : 0));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getScreenWidth()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getScreenHeight()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getMaxLayerCount()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getLayerCount()));
            contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(builder.getMaxMem()));
            contentValues.put(OpenIdHelper.getOpenId(""), Long.valueOf(builder.getFinalMem()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getInitCanvasWidth()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getInitCanvasHeight()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getInitRateType()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getMaxCanvasSize()));
            contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getHasSetPicCount()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getPicCount()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getSyncPos()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getLastSaveSynPos()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getRoomId()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getMpVer()));
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getStorageId());
            if (!TextUtils.isEmpty(builder.getParentFolderId())) {
                contentValues.put(OpenIdHelper.getOpenId(""), builder.getParentFolderId());
            } else {
                contentValues.put(OpenIdHelper.getOpenId(""), "");
            }
            contentValues.put(OpenIdHelper.getOpenId(""), TextUtils.isEmpty(builder.getLessonName()) ? "" : builder.getLessonName());
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getLessonId()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getIsOpenCopyrightProtection() ? 1 : 0));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getOwnerId()));
            contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getMarketSellerId()));
            contentValues.put(OpenIdHelper.getOpenId(""), builder.getMarketSellerNick() == null ? "" : builder.getMarketSellerNick());
            if (builder.getStringKVCount() > 0) {
                contentValues.put(OpenIdHelper.getOpenId(""), JsonUtils.toJsonString(builder.getStringKVMap()));
            } else {
                contentValues.put(OpenIdHelper.getOpenId(""), "");
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{builder.getFolderName()}) > 0;
            }
            return database.insert(OpenIdHelper.getOpenId(""), null, contentValues) != -1L;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean updateBrushPackageId(BrushModel.Brush.Builder builder) {
        Cursor cursor = null;
        try {
            try {
                String[] args = {builder.getId()};
                cursor = database.rawQuery(OpenIdHelper.getOpenId(""), args);
                if (cursor != null && cursor.getCount() > 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(OpenIdHelper.getOpenId(""), builder.getPkgId());
                    if (database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), args) >= 1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean moveDrafts(List<DraftFolderModel> folders, List<DrawInfo> drawInfos, String parentId) {
        if ((folders == null || folders.isEmpty()) && (drawInfos == null || drawInfos.isEmpty())) {
            return false;
        }
        try {
            database.beginTransaction();
            ArrayList<String> touchedIds = new ArrayList<>();
            touchFolderTime(parentId, touchedIds);
            if (drawInfos != null) {
                for (DrawInfo drawInfo : drawInfos) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(OpenIdHelper.getOpenId(""), parentId);
                    String table = OpenIdHelper.getOpenId("");
                    String folderName = drawInfo.getExportDraftInfo().getFolderName();
                    database.update(table, contentValues, OpenIdHelper.getOpenId(""), new String[]{folderName});
                    touchFolderTime(drawInfo.getExportDraftInfo().getParentFolderId(), touchedIds);
                }
            }
            if (folders != null) {
                for (DraftFolderModel folder : folders) {
                    ContentValues contentValues2 = new ContentValues();
                    contentValues2.put(OpenIdHelper.getOpenId(""), parentId);
                    database.update(OpenIdHelper.getOpenId(""), contentValues2, OpenIdHelper.getOpenId(""), new String[]{folder.getId()});
                    touchFolderTime(folder.getParentId(), touchedIds);
                }
            }
            if (drawInfos != null || folders != null) {
                reloadFolders();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean updateBrushIfPresent(BrushModel.Brush.Builder builder) {
        boolean updated = false;
        Cursor cursor = null;
        try {
            String[] args = {builder.getId()};
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), args);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues brushDiffValues = brushDiffValues(builder, null);
                if (brushDiffValues.size() > 0
                        && database.update(OpenIdHelper.getOpenId(""), brushDiffValues, OpenIdHelper.getOpenId(""), args) >= 1) {
                    updated = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return updated;
    }

    public void createFolderTable() {
        try {
            this.database.execSQL(OpenIdHelper.getOpenId(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean updateBrushFields(ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<ArrayList<String>> changedFields) {
        if (brushes == null || changedFields == null || brushes.size() != changedFields.size()) {
            return false;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < brushes.size(); i++) {
                BrushModel.Brush.Builder builder = brushes.get(i);
                ArrayList<String> fields = changedFields.get(i);
                ContentValues contentValues = new ContentValues();
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getMinWidth()));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getMaxWidth()));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getSmallWidth()));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getVer()));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getContrast()));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getDepth()));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getUseTexOffset() ? 1 : 0));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Integer.valueOf(builder.getHollowColor()));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Float.valueOf(builder.getHollowAlpha()));
                }
                if (fields.contains(OpenIdHelper.getOpenId(""))) {
                    contentValues.put(OpenIdHelper.getOpenId(""), Boolean.valueOf(builder.getHolAlpInd()));
                }
                if (contentValues.size() > 0) {
                    String[] args = {builder.getId()};
                    database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), args);
                    database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), args);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ignored) {
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public void createBrushTable() {
        try {
            this.database.execSQL(OpenIdHelper.getOpenId(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean updateBrush(BrushModel.Brush.Builder brush, BrushModel.Brush.Builder otherBrush) {
        if (brush == null || otherBrush == null) {
            return false;
        }
        boolean success = false;
        Cursor firstCursor = null;
        Cursor secondCursor = null;
        try {
            database.beginTransaction();
            String[] args = {brush.getId()};
            ContentValues brushValues = brushDiffValues(brush, null);
            int secondUpdated = -1;
            int firstUpdated = -1;
            if (brushValues.size() > 0) {
                firstCursor = database.rawQuery(OpenIdHelper.getOpenId(""), args);
                if (firstCursor != null && firstCursor.getCount() > 0) {
                    firstUpdated = database.update(OpenIdHelper.getOpenId(""), brushValues, OpenIdHelper.getOpenId(""), args);
                }
            }
            ContentValues otherValues = brushDiffValues(otherBrush, null);
            if (otherValues.size() > 0) {
                secondCursor = database.rawQuery(OpenIdHelper.getOpenId(""), args);
                if (secondCursor != null && secondCursor.getCount() > 0) {
                    secondUpdated = database.update(OpenIdHelper.getOpenId(""), otherValues, OpenIdHelper.getOpenId(""), args);
                }
            }
            // only commit when both tables were updated
            if (firstUpdated > 0 && secondUpdated > 0) {
                database.setTransactionSuccessful();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(firstCursor);
            closeCursor(secondCursor);
            database.endTransaction();
        }
        return success;
    }

    public void closeDatabase() {
        SQLiteDatabase db = this.database;
        if (db != null) {
            db.close();
        }
    }

    public boolean deleteBrush(String id) {
        try {
            String[] args = {id};
            if (database.delete(OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), args) > 0 && database.delete(OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), args) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deletePackage(BrushPackage brushPackage) {
        if (brushPackage == null || brushPackage.getBrushesUser() == null) {
            return false;
        }
        try {
            database.beginTransaction();
            String[] args = new String[1];
            Iterator<BrushModel.Brush.Builder> it = brushPackage.getBrushesUser().iterator();
            while (it.hasNext()) {
                args[0] = it.next().getId();
                database.delete(OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), args);
                database.delete(OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), args);
            }
            args[0] = brushPackage.getId();
            database.delete(OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), args);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    public boolean deleteFolder(String folderName) {
        int deleted;
        try {
            deleted = database.delete(OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), new String[]{folderName});
        } catch (Exception e) {
            e.printStackTrace();
            deleted = 0;
        }
        return deleted >= 1;
    }

    public void deleteFolders(List<DraftFolderModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            for (DraftFolderModel draftFolderModel : list) {
                String id = draftFolderModel.getId();
                if (draftFolderModel.isShow()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(OpenIdHelper.getOpenId(""), "");
                    contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 0);
                    contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 0);
                    contentValues.put(OpenIdHelper.getOpenId(""), (Integer) 0);
                    database.update(OpenIdHelper.getOpenId(""), contentValues, OpenIdHelper.getOpenId(""), new String[]{id});
                } else {
                    database.delete(OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), new String[]{id});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public boolean deleteDrawInfos(List<DrawInfo> list) {
        if (list != null && !list.isEmpty()) {
            try {
                database.beginTransaction();
                for (DrawInfo drawInfo : list) {
                    String table = OpenIdHelper.getOpenId("");
                    String folderName = drawInfo.getExportDraftInfo().getFolderName();
                    database.delete(table, OpenIdHelper.getOpenId(""), new String[]{folderName});
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                database.endTransaction();
            }
            return true;
        } else {
            return false;
        }
    }

    public List<DrawInfo> queryDrawInfoList(int userId, boolean allUsers, boolean recycled, String parentId) {
        if (userId == -1) {
            allUsers = true;
        }
        ArrayList<DrawInfo> list = null;
        Cursor cursor = null;
        try {
            String openId = OpenIdHelper.getOpenId("");
            if (recycled) {
                openId = openId + OpenIdHelper.getOpenId("");
            } else {
                openId = openId + OpenIdHelper.getOpenId("");
            }
            String sql = openId + OpenIdHelper.getOpenId("");
            if (parentId != null) {
                sql = sql + OpenIdHelper.getOpenId("");
            }
            if (allUsers) {
                cursor = database.rawQuery(sql, parentId == null ? null : new String[]{parentId});
            } else {
                String userSql = sql + OpenIdHelper.getOpenId("");
                cursor = database.rawQuery(userSql, parentId == null ? new String[]{"" + userId} : new String[]{parentId, "" + userId});
            }
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(drawInfoFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    @Deprecated
    public int countDrawsForUser(int userId, boolean includeAll) {
        Cursor cursor = null;
        int count = 0;
        try {
            String openId = OpenIdHelper.getOpenId("");
            String sql = !includeAll ? openId + OpenIdHelper.getOpenId("") : openId;
            cursor = database.rawQuery(sql, new String[]{"" + userId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    public List<DraftFolderModel> reloadFolders() {
        ensureCaches();
        this.folderCache.clear();
        this.folderIdCache.clear();
        ArrayList<DraftFolderModel> folders = new ArrayList<>();
        Cursor rawQuery = null;
        try {
            String openId = OpenIdHelper.getOpenId("");
            rawQuery = database.rawQuery(openId, null);
            if (rawQuery != null && rawQuery.getCount() > 0) {
                while (rawQuery.moveToNext()) {
                    DraftFolderModel draftFolderFromCursor = draftFolderFromCursor(rawQuery);
                    folders.add(draftFolderFromCursor);
                    this.folderCache.add(draftFolderFromCursor);
                    this.folderIdCache.add(draftFolderFromCursor.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(rawQuery);
        }
        saveFoldersToFile(this.folderCache);
        return folders;
    }

    public List<DraftFolderModel> queryChildFolders(int userId, boolean allUsers, String parentId) {
        if (userId == -1) {
            allUsers = true;
        }
        ArrayList<DraftFolderModel> list = null;
        Cursor cursor = null;
        try {
            String sql = OpenIdHelper.getOpenId("")
                    + OpenIdHelper.getOpenId("");
            if (allUsers) {
                cursor = database.rawQuery(sql, new String[]{parentId});
            } else {
                cursor = database.rawQuery(sql + OpenIdHelper.getOpenId(""), new String[]{parentId, "" + userId});
            }
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(draftFolderFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public List<DrawInfo> queryDrawInfoPage(int userId, boolean allUsers, boolean recycled, String parentId, int pageSize) {
        if (userId == -1) {
            allUsers = true;
        }
        ArrayList<DrawInfo> list = null;
        Cursor cursor = null;
        try {
            String openId = OpenIdHelper.getOpenId("");
            if (recycled) {
                openId = openId + OpenIdHelper.getOpenId("");
            } else {
                openId = openId + OpenIdHelper.getOpenId("");
            }
            String sql = openId + OpenIdHelper.getOpenId("");
            if (parentId != null) {
                sql = sql + OpenIdHelper.getOpenId("");
            }
            String sizeArg = "" + pageSize;
            String userArg = "" + userId;
            if (allUsers) {
                cursor = database.rawQuery(sql + OpenIdHelper.getOpenId(""), parentId == null ? new String[]{sizeArg} : new String[]{parentId, sizeArg});
            } else {
                cursor = database.rawQuery((sql + OpenIdHelper.getOpenId("")) + OpenIdHelper.getOpenId(""), parentId == null ? new String[]{userArg, sizeArg} : new String[]{parentId, userArg, sizeArg});
            }
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(drawInfoFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public ArrayList<BrushPackage> queryPackages(String id) {
        ArrayList<BrushPackage> arrayList = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BrushPackage brushPackage = new BrushPackage();
                    brushPackage.setId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
                    brushPackage.setFolderName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
                    brushPackage.setName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
                    brushPackage.setVersion(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
                    brushPackage.setBuildin(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
                    brushPackage.setExpandBrush(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
                    brushPackage.setExpandEraser(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
                    brushPackage.setExpandSmear(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
                    arrayList.add(brushPackage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return arrayList;
    }

    public ArrayList<BrushPackage> getAllPackages() {
        ArrayList<BrushPackage> arrayList = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(OpenIdHelper.getOpenId(""), null);
            if (cursor != null && cursor.getCount() > 0) {
                arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BrushPackage brushPackage = new BrushPackage();
                    brushPackage.setId(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
                    brushPackage.setFolderName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
                    brushPackage.setName(cursor.getString(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
                    brushPackage.setVersion(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))));
                    brushPackage.setBuildin(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
                    brushPackage.setExpandBrush(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
                    brushPackage.setExpandSmear(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
                    brushPackage.setExpandEraser(cursor.getInt(cursor.getColumnIndex(OpenIdHelper.getOpenId(""))) == 1);
                    arrayList.add(brushPackage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return arrayList;
    }

}
