package app.brush;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import canvas.CanvasMode;
import cn.zenvano.painttools.utils.ToastUtils;

import com.google.protobuf.Any;
import com.google.protobuf.BoolValue;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.vondear.rxtools.j_2;

import app.core.PaintEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import canvas.Layer;
import paint.render.BrushEngine;
import paint.render.BrushRenderer;
import app.draft.KeySection;
import session.LayerHolder;
import session.LayerTarget;
import text.StringCodec;
import app.filter.render.BrushTextureChecks;
import video.VideoExporter;

import net.evretro.paintlib.model.ActionFragment;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.CanvasSizeChangeRet;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.paintlib.views.LayerManager;
import net.evretro.paintlib.views.PaintView;
import net.evretro.sdk.impl.HsjPaintImpl;

public class ActionReplayer {
    public static final String TAG = StringCodec.decode("");

    // 视图尺寸
    public float viewWidth;
    public float viewHeight;
    public boolean draftEnabled;
    public boolean exclusiveMode;
    public int allActionCount;
    public int redoUndoCount;
    public Layer opacityLayer;
    public List<Any> redoUndoActions;
    public float currentOpacity; // 透明度
    public float targetOpacity;
    public String pendingSource;
    public int pendingFrameId;
    public boolean sourceEnabled;
    public int sessionKey;
    public float startScaleX;
    public int userId;
    public float startScaleY;
    public int frameId;
    public float startTransX;
    public float startTransY;
    // 视频导出相关
    public VideoExporter videoExporter;
    public float startSkewX;
    public float startSkewY;
    public long exportStepMs;
    public float targetScaleX;
    public boolean exportHideBackground;
    public float targetScaleY;
    public ProgressCallback exportProgressCallback;
    public float targetTransX;
    public float targetTransY;
    public float targetSkewX;
    public float targetSkewY;
    public int completedActionCount;
    public PaintView paintView;
    public int totalActionCount;
    public SparseArray<LayerTarget> userCursors;
    public int lastProgressPercent;
    public DrawInfo drawInfo;
    public BrushModel.Brush.Builder originalBrushBuilder;
    public SparseArray<LayerHolder> layerStates;
    public DrawModel.DrawLine.LineType originalLineType;
    public BrushRenderer brushSurface;
    public LayerManager layerManager;
    public BrushModel.Brush.Builder currentBrushBuilder;
    public BrushModel.Brush currentBrush;
    public DrawModel.DrawLine currentLine;
    public LayerAction.LayerSelectionMove layerSelectionMove;
    public LayerAction.LayerSelectionMoveV2 layerSelectionMoveV2;
    public LayerAction.LayerSelectionDeformation layerSelectionDeformation;
    public ProgressCallback progressCallback;
    public Any liquefyMsg;
    public UserCountListener userCountListener;
    public LayerAction.LiquefyAction liquefyAction;
    public int liquefyKey;
    public long frameDelayMs;
    public int liquefyUserId;
    public Layer liquefyLayer;
    public int renderInterval;
    public boolean needsRedraw;
    public int strokePointIndex;
    public Any filterMsg; // 滤镜消息
    public int drawnStepCount;
    public LayerAction.FilterAction filterAction; // 滤镜操作
    public Runnable currentRunnable;
    public int filterKey;
    public float baseScale;
    public int filterUserId;
    public float fitWidth;
    public Layer filterLayer; // 滤镜图层
    public float fitHeight;
    public Any layerSelectionMsg;
    public float fitWidthBase;
    public float fitHeightBase;
    public BrushEngine brushEngine = new BrushEngine();
    public CanvasMode canvasMode = CanvasMode.OFF;
    public boolean isReplaying = false;
    public SparseIntArray userActionCounts = new SparseIntArray();
    public int renderRate = 1;
    public boolean usingRedo = false;
    public SparseArray<HashSet<String>> userBrushIds = new SparseArray<>();  // userId -> brushIds
    public List<Runnable> pendingRunnables = new ArrayList<>();
    public long exportElapsedMs = 0L;
    public int exportRenderRate = 1;
    public boolean autoSaveMode = false;
    public int actionIndex = 0;
    public int subActionIndex = 0;
    // 1 播放中, 2 已暂停, 3 已结束
    public int playState = 0;
    public Any lastPolledAction = null;
    public Handler handler = null;
    public Any deferredAction = null;

    public Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != 1) {
                return;
            }
            if (paintView.isReady()) {
                // 延后重放的动作已经缩放过
                boolean alreadyScaled = true;
                Any action;
                if (deferredAction == null) {
                    do {
                        action = nextAction();
                        completedActionCount++;
                    } while (action != null && shouldSkipAction(action));
                    alreadyScaled = false;
                } else {
                    action = deferredAction;
                    deferredAction = null;
                }
                if (action == null) {
                    finishPlayback();
                } else {
                    if (!isReplaying) {
                        updateProgress();
                    }
                    applyAction(action, alreadyScaled);
                }
            } else {
                Runnable self = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(self);
                    }
                }, 300L);
            }
        }
    };

    public Runnable dispatchOnGlRunnable = new Runnable() {
        @Override
        public void run() {
            if (paintView.isOnGlThread()) {
                dispatchRunnable.run();
            } else {
                paintView.queueEvent(dispatchRunnable);
            }
        }
    };

    public Runnable filterLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != 1) {
                return;
            }
            if (paintView.isReady()) {
                Any action;
                do {
                    action = nextFilterAction();
                } while (action != null && shouldSkipAction(action));
                if (action == null) {
                    boolean redo = isReplaying && !exclusiveMode || usingRedo;
                    layerStates.get(sessionKey).filtering = false;
                    if (!filterAction.getPenMode()) {
                        // 非笔刷模式对整个图层应用滤镜
                        paintView.applyFilter(sessionKey, userId, filterMsg, filterLayer, filterAction.getType(),
                                filterAction.getParams(), 0, false, null);
                    }
                    paintView.finishFilter(filterMsg, filterAction.getPenMode(), filterKey, true, redo);
                    filterMsg = null;
                    filterAction = null;
                    filterLayer = null;
                    completedActionCount++;
                    updateProgress();
                    scheduleNextDispatch();
                    return;
                }
                applyAction(action, false);
                return;
            }
            Runnable self = this;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    paintView.queueEvent(self);
                }
            }, 300L);
        }
    };

    public Runnable filterDispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (paintView.isOnGlThread()) {
                filterLoopRunnable.run();
            } else {
                paintView.queueEvent(filterLoopRunnable);
            }
        }
    };

    public Runnable liquefyLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != 1) {
                return;
            }
            if (paintView.isReady()) {
                Any action;
                do {
                    action = nextLiquefyAction();
                } while (action != null && shouldSkipAction(action));
                if (action == null) {
                    boolean redo = isReplaying && !exclusiveMode || usingRedo;
                    paintView.finishLiquefy(liquefyMsg, liquefyLayer, liquefyKey, liquefyUserId, true, redo);
                    liquefyAction = null;
                    liquefyLayer = null;
                    liquefyMsg = null;
                    needsRedraw = false;
                    completedActionCount++;
                    updateProgress();
                    scheduleNextDispatch();
                    return;
                }
                applyAction(action, false);
                return;
            }
            Runnable self = this;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    paintView.queueEvent(self);
                }
            }, 300L);
        }
    };

    public Runnable liquefyDispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (paintView.isOnGlThread()) {
                liquefyLoopRunnable.run();
            } else {
                paintView.queueEvent(liquefyLoopRunnable);
            }
        }
    };

    public Runnable selectionLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != 1) {
                return;
            }
            if (paintView.isReady()) {
                Any action;
                do {
                    action = nextSelectionAction();
                } while (action != null && shouldSkipAction(action));
                if (action == null) {
                    // 子动作放完后应用选区的移动参数
                    if (layerSelectionMove != null) {
                        action = layerSelectionMove.getMoveParams();
                    } else if (layerSelectionMoveV2 != null) {
                        action = layerSelectionMoveV2.getMoveParams();
                    } else if (layerSelectionDeformation != null) {
                        action = Any.pack(layerSelectionDeformation.getMoveParams());
                    }
                    completedActionCount++;
                    updateProgress();
                }
                applyAction(action, false);
                return;
            }
            Runnable self = this;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    paintView.queueEvent(self);
                }
            }, 300L);
        }
    };

    public Runnable selectionDispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (paintView.isOnGlThread()) {
                selectionLoopRunnable.run();
            } else {
                paintView.queueEvent(selectionLoopRunnable);
            }
        }
    };

    public Runnable strokeLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != 1) {
                return;
            }
            if (paintView.isReady()) {
                drawStroke();
            } else {
                Runnable self = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(self);
                    }
                }, 300L);
            }
        }
    };

    public Runnable strokeDispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (paintView.isOnGlThread()) {
                strokeLoopRunnable.run();
            } else {
                paintView.queueEvent(strokeLoopRunnable);
            }
        }
    };

    public Runnable opacityLoopRunnable = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (playState != 1) {
                        return;
                    }
                    if (paintView.isReady()) {
                        // 当前值达到目标值，结束渐变
                        boolean canFinish = true;
                        if (currentOpacity < targetOpacity) {
                            currentOpacity += 0.1F;
                            if (!(currentOpacity >= targetOpacity)) {
                                canFinish = false;
                            } else {
                                currentOpacity = targetOpacity;
                            }
                        } else {
                            currentOpacity -= 0.1F;
                            if (!(currentOpacity <= targetOpacity)) {
                                canFinish = false;
                            } else {
                                currentOpacity = targetOpacity;
                            }
                        }
                        paintView.setLayerOpacity(sessionKey, userId, opacityLayer, targetOpacity, false,
                                pendingFrameId, false, canFinish);
                        if (!canFinish) {
                            handler.post(opacityLoopRunnable);
                            currentRunnable = opacityLoopRunnable;
                        } else {
                            handler.post(dispatchOnGlRunnable);
                            currentRunnable = dispatchOnGlRunnable;
                        }
                    } else {
                        Runnable self = this;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                paintView.queueEvent(self);
                            }
                        }, 300L);
                    }
                }
            });
        }
    };

    public float sourceScale = 1.0F;
    public final RectF canvasBounds = new RectF(-50000.0F, -50000.0F, 50000.0F, 50000.0F);
    public final String scaleProperty = StringCodec.decode("");
    public final String translateXProperty = StringCodec.decode("");
    public final String translateYProperty = StringCodec.decode("");
    public final String skewXProperty = StringCodec.decode("");
    public final String skewYProperty = StringCodec.decode("");
    public Rect renderedRect = new Rect();
    public final Rect fullDirtyRect = new Rect();
    public final Rect pendingDirtyRect = new Rect();
    public final DirtyRectTracker rectTracker = new DirtyRectTracker();

    public ActionReplayer setCanvasWidth(float width) {
        this.fitWidth = width;
        this.fitWidthBase = width;
        return this;
    }

    public void addOtherReplayAction(Any action) {
        drawInfo.getAutoSaveDrawDataBuilder().addOtherReplayActions(action);
    }

    public ActionReplayer setCanvasHeight(float height) {
        this.fitHeight = height;
        this.fitHeightBase = height;
        return this;
    }

    public ActionReplayer setViewWidth(float width) {
        viewWidth = width;
        return this;
    }

    public ActionReplayer setViewHeight(float height) {
        viewHeight = height;
        return this;
    }

    public void applyAction(Any sourceAction, boolean other) {
        try {
            GeneratedMessageV3 scaled;
            Any action;
            // 如果需要缩放
            if (baseScale != sourceScale && !other && (scaled = scaleMessage(sourceAction)) != null) {
                action = Any.pack(scaled);
            } else {
                action = sourceAction;
            }

            Any inner;
            boolean paintMsg;
            // 处理 PaintMsg 类型
            if (action.is(LayerAction.PaintMsg.class)) {
                LayerAction.PaintMsg msg = Any.newBuilder(action).build().unpack(LayerAction.PaintMsg.class);
                inner = msg.getMsg();
                userId = msg.getUserId();
                if (!paintView.isMultiUser() && !paintView.isSdkMode() && !paintView.isAnimationMode()) {
                    sessionKey = 0;
                } else {
                    sessionKey = msg.getKey();
                }
                frameId = msg.getFrameId();
                if (paintView.needsFrameSwitch(frameId)) {
                    paintView.switchToFrame(frameId);
                }
                paintMsg = true;
            } else {
                inner = Any.newBuilder(action).build();
                if (layerSelectionDeformation == null) {
                    sessionKey = paintView.currentKey;
                    userId = PaintEngine.getInstance().getBrushStore().getUserId();
                }
                frameId = 0;
                paintMsg = false;
            }
            boolean usingLocalData = isReplaying && !exclusiveMode || usingRedo;

            // 更新用户绘制动作计数
            if (userCountListener != null) {
                int count = userActionCounts.get(userId);
                userActionCounts.put(userId, count + 1);
                userCountListener.onUserCountsChanged(userActionCounts);
            }

            if (layerStates.get(sessionKey) == null) {
                DrawModel.UserInfo userInfo = drawInfo.getAutoSaveDrawDataBuilder().getUsersOrDefault(userId, null);
                String name = userInfo == null || userInfo.getNick() == null ? "" : userInfo.getNick();
                paintView.addUser(sessionKey, name, userId);
            }
            LayerHolder state = layerStates.get(sessionKey);

            // 处理 DrawLine 类型
            if (inner.is(DrawModel.DrawLine.class)) {
                pendingDirtyRect.setEmpty();
                brushEngine.reset();
                currentLine = inner.unpack(DrawModel.DrawLine.class);

                paintView.setLineType(currentLine.getLineType(), sessionKey);

                BrushModel.Brush brush = drawInfo.getBrushByCertificate(drawInfo.getAutoSaveBrushDataBuilder(), currentLine.getPenId());
                if (brush == null) {
                    brush = drawInfo.getBrushByCertificate(drawInfo.getBrushDataBuilder(), currentLine.getPenId());
                }

                currentBrushBuilder = brush != null ? brush.toBuilder() : null;
                if (currentBrushBuilder != null) {
                    if (baseScale != sourceScale) {
                        currentBrushBuilder.setSmallWidth(currentBrushBuilder.getSmallWidth() * getScaleFactor());
                        currentBrushBuilder.setWidth(currentBrushBuilder.getWidth() * getScaleFactor());
                    }
                    // 记录各用户用到的纹理画笔
                    if (paintMsg && sourceEnabled && BrushTextureChecks.usesTexture(currentBrushBuilder)) {
                        HashSet<String> stringHashSet = userBrushIds.get(userId);
                        if (stringHashSet == null) {
                            stringHashSet = new HashSet<>();
                            userBrushIds.put(userId, stringHashSet);
                        }
                        stringHashSet.add(currentBrushBuilder.getId());
                    }
                    boolean isTaret = paintView.isSelectionReady(sessionKey);
                    Layer layer = resolveLayer(sessionKey, currentLine.getLayerId(), true);
                    boolean isSelectionLayer = false;
                    if (hasSelection(currentLine.getLayerId())) {
                        isSelectionLayer = true;
                    } else if (!isTemporaryLayer(currentLine.getLayerId()) && !isBgLayer(currentLine.getLayerId())) {
                        layerManager.setCurrentLayer(sessionKey, layer);
                    }

                    if (isSelectionLayer && !isTaret) {
                        // 选区尚未就绪，稍后重放
                        deferredAction = action;
                    } else {
                        PaintEngine.getInstance().getBrushBuilders().put(sessionKey, currentBrushBuilder);
                        if (!currentBrushBuilder.hasRgbToAlpha()) {
                            currentBrushBuilder.setRgbToAlpha(BoolValue.newBuilder().setValue(true));
                        }
                        brushEngine.setRandomSeed(currentLine.getRandomSeed(), currentBrushBuilder.getUseTexOffset());
                        state.drawing = true;
                        if (isInsideCanvas(currentLine)) {
                            drawStroke();
                            return;
                        }
                    }
                }

            } else if (inner.is(LayerAction.LiquefyAction.class)) {
                liquefyMsg = action;
                liquefyAction = inner.unpack(LayerAction.LiquefyAction.class);
                liquefyKey = sessionKey;
                liquefyUserId = userId;
                liquefyLayer = findLayer(liquefyKey, liquefyAction.getLayerId());
                subActionIndex = 0;
                paintView.startLiquefy(liquefyLayer, sessionKey, liquefyAction.getVer(), true);
            } else if (inner.is(LayerAction.LiquefyReset.class)) {
                inner.unpack(LayerAction.LiquefyReset.class);
                paintView.resetLiquefy(liquefyKey, liquefyUserId, true, usingLocalData);
            } else if (inner.is(LayerAction.LiquefyRecreate.class)) {
                LayerAction.LiquefyRecreate x = inner.unpack(LayerAction.LiquefyRecreate.class);
                paintView.recreateLiquefy(true, x.getPercent(), liquefyKey, liquefyUserId, true, usingLocalData);
            } else if (inner.is(LayerAction.AddLayerAction.class)) {
                LayerAction.AddLayerAction act = inner.unpack(LayerAction.AddLayerAction.class);
                paintView.addLayer(sessionKey, userId, frameId, act.getLayerId(), act.getSrcLayerId(), usingLocalData, false);
            } else if (inner.is(LayerAction.CopyLayerAction.class)) {
                LayerAction.CopyLayerAction cAct = inner.unpack(LayerAction.CopyLayerAction.class);
                findLayer(sessionKey, cAct.getSrcLayerId());
                Layer l = layerManager.findLayer(sessionKey, cAct.getSrcLayerId());
                paintView.copyLayer(sessionKey, userId, frameId, cAct.getLayerId(), l, usingLocalData, cAct.getVer(), false);
            } else if (inner.is(LayerAction.DeleteLayerAction.class)) {
                LayerAction.DeleteLayerAction act = inner.unpack(LayerAction.DeleteLayerAction.class);
                Layer l = layerManager.findLayer(sessionKey, act.getLayerId());
                if (l != null) {
                    paintView.deleteLayer(sessionKey, userId, frameId, act.getClipMasklayerInfosList(), false, false, l, usingLocalData, false);
                }
            } else if (inner.is(LayerAction.ClearLayerAction.class)) {
                LayerAction.ClearLayerAction cAct = inner.unpack(LayerAction.ClearLayerAction.class);
                Layer l = findLayer(sessionKey, cAct.getLayerId());
                paintView.clearLayer(sessionKey, userId, frameId, l, usingLocalData, false);
            } else if (inner.is(LayerAction.PlacePhotoAction.class) || inner.is(LayerAction.PlacePhotoActionV2.class)) {
                if (inner.is(LayerAction.PlacePhotoAction.class)) {
                    LayerAction.PlacePhotoAction act = inner.unpack(LayerAction.PlacePhotoAction.class);
                    int ver = act.getVersion();
                    Layer l = findLayer(sessionKey, act.getLayerId());

                    float left = act.getLeft();
                    float top = act.getTop();
                    float right = act.getWidth() + left;
                    float bottom = act.getHeight() + top;

                    float[] dst = {
                            left, top, 0.0f,
                            left, bottom, 0.0f,
                            right, top, 0.0f,
                            right, top, 0.0f,
                            left, bottom, 0.0f,
                            right, bottom, 0.0f
                    };

                    if (act.getType() == 0 || act.getType() == 1) {
                        String folder = String.valueOf(drawInfo.getPhotoFolderPath());
                        String file = folder + File.separator + act.getImagePath();
                        if (isInsideFolder(folder, file) && new File(file).exists()) {
                            paintView.placePhoto(sessionKey, userId, frameId, null, l, file, dst, ver, false);
                        } else {
                            String marker = StringCodec.decode("");
                            file = file.replace(marker, "");
                            if (isInsideFolder(folder.replace(marker, ""), file) && new File(file).exists()) {
                                paintView.placePhoto(sessionKey, userId, frameId, null, l, file, dst, ver, false);
                            }
                        }
                    } else if (act.getType() == 2) {
                        paintView.transformLayer(sessionKey, userId, frameId, null, l, dst, false);
                    }
                    layerManager.setCurrentLayer(sessionKey, l);
                } else {
                    LayerAction.PlacePhotoActionV2 act1 = inner.unpack(LayerAction.PlacePhotoActionV2.class);
                    Layer l = findLayer(sessionKey, act1.getLayerId());

                    float[] m = new float[] {
                            act1.getScalex(), act1.getSkewx(), act1.getTransx(),
                            act1.getSkewy(), act1.getScaley(), act1.getTransy(),
                            act1.getPersp0(), act1.getPersp1(), act1.getPersp2()
                    };

                    Matrix matrix = new Matrix();
                    matrix.setValues(m);

                    float width = fitWidth;
                    float height = fitHeight;

                    float[] rectVertices = {
                            0, 0, 0, height, width, 0,
                            width, 0, 0, height, width, height
                    };

                    matrix.mapPoints(rectVertices);
                    for (int i = 0; i < rectVertices.length; i++) {
                        rectVertices[i] = rectVertices[i] * baseScale;
                    }

                    float[] points = new float[] {
                            rectVertices[0], rectVertices[1], 0.0f,
                            rectVertices[2], rectVertices[3], 0.0f,
                            rectVertices[4], rectVertices[5], 0.0f,
                            rectVertices[6], rectVertices[7], 0.0f,
                            rectVertices[8], rectVertices[9], 0.0f,
                            rectVertices[10], rectVertices[11], 0.0f
                    };

                    if (act1.getType() == 0 || act1.getType() == 1) {
                        String folder = String.valueOf(drawInfo.getPhotoFolderPath());
                        String file = folder + File.separator + act1.getImagePath();
                        if (isInsideFolder(folder, file) && new File(file).exists()) {
                            paintView.placePhoto(sessionKey, userId, frameId, null, l, file, points, 1, false);
                        } else {
                            String marker = StringCodec.decode("");
                            file = file.replace(marker, "");
                            if (isInsideFolder(folder.replace(marker, ""), file) && new File(file).exists()) {
                                paintView.placePhoto(sessionKey, userId, frameId, null, l, file, points, 1, false);
                            }
                        }
                    } else if (act1.getType() == 2) {
                        paintView.transformLayer(sessionKey, userId, frameId, null, l, points, false);
                    } else if (act1.getType() == 3) {
                        if (layerSelectionMove != null) {
                            paintView.moveSelectionLegacy(l, points, layerSelectionMove.getMoveType());
                            layerSelectionMove = null;
                        }
                    }
                    layerManager.setCurrentLayer(sessionKey, l);
                }
            } else if (inner.is(LayerAction.DeformationAction.class)) {
                Layer l1;
                LayerAction.DeformationAction act = inner.unpack(LayerAction.DeformationAction.class);
                Layer l = findLayer(sessionKey, act.getLayerId());
                int ver = Math.max(1, act.getVersion());
                boolean isEnableSampler = act.getNearestSampler();
                if (act.getType() == 0 || act.getType() == 1) {
                    String folder = String.valueOf(drawInfo.getPhotoFolderPath());
                    String file = folder + File.separator + act.getImagePath();
                    if (!isInsideFolder(folder, file) || !new File(file).exists()) {
                        String marker = StringCodec.decode("");
                        file = file.replace(marker, "");
                        if (!isInsideFolder(folder.replace(marker, ""), file) || !new File(file).exists()) {
                            file = null;
                        }
                    }
                    paintView.getDraftImpl().setBorrowMode(act.getIsBorrowRaw() || act.getIsBorrow());
                    paintView.placeDeformedPhoto(action, sessionKey, userId, frameId, act, l, file, ver, isEnableSampler, usingLocalData, false);
                } else if (act.getType() == 2) {
                    paintView.deformLayer(sessionKey, userId, frameId, action, act, l, isEnableSampler, usingLocalData, false);
                } else if (act.getType() == 3) {
                    if (layerSelectionDeformation != null) {
                        int type = layerSelectionDeformation.getType();
                        paintView.deformSelection(sessionKey, userId, frameId, layerSelectionMsg, act, l, layerSelectionDeformation.getCopy(), isEnableSampler, usingLocalData, false, type);
                        if (layerSelectionDeformation.getAllActionsCount() > 0) {
                            paintView.endSelection(sessionKey, userId, true, true, false, true, false);
                        }
                        layerSelectionDeformation = null;
                        layerSelectionMsg = null;
                    }
                }
                if (act.getNewLayer()) {
                    l1 = findLayer(sessionKey, act.getNewLayerId());
                } else {
                    l1 = l;
                }
                layerManager.setCurrentLayer(sessionKey, l1);
            } else if (inner.is(LayerAction.PlacePhotoActionV3.class)) {
                boolean needLoad = false;
                LayerAction.PlacePhotoActionV3 act = inner.unpack(LayerAction.PlacePhotoActionV3.class);
                Layer l = findLayer(sessionKey, act.getLayerId());
                int ver = Math.max(1, act.getVersion());
                Matrix m = new Matrix();
                float[] src = new float[]{
                        0, 0,
                        fitWidth, 0,
                        fitWidth, fitHeight,
                        0, fitHeight};
                float[] dst = new float[]{
                        0, 0,
                        fitWidth * baseScale, 0,
                        fitWidth * baseScale, fitHeight * baseScale,
                        0, fitHeight * baseScale};
                m.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
                float[] rectVertices = {
                        act.getX1(), act.getY1(),
                        act.getX2(), act.getY2(),
                        act.getX3(), act.getY3(),
                        act.getX4(), act.getY4()};
                m.mapPoints(rectVertices);
                // 两个三角形: 0-1-2 与 2-1-3
                float[] points = new float[] {
                        rectVertices[0], rectVertices[1], 0.0f,
                        rectVertices[2], rectVertices[3], 0.0f,
                        rectVertices[4], rectVertices[5], 0.0f,
                        rectVertices[4], rectVertices[5], 0.0f,
                        rectVertices[2], rectVertices[3], 0.0f,
                        rectVertices[6], rectVertices[7], 0.0f
                };

                if (act.getType() == 0 || act.getType() == 1) {
                    String folder = String.valueOf(drawInfo.getPhotoFolderPath());
                    String file = folder + File.separator + act.getImagePath();
                    File imgFile = new File(file);
                    if (isInsideFolder(folder, file) && imgFile.exists()) {
                        needLoad = true;
                    } else {
                        String marker = StringCodec.decode("");
                        file = file.replace(marker, "");
                        imgFile = new File(file);
                        if (isInsideFolder(folder.replace(marker, ""), file) && imgFile.exists()) {
                            needLoad = true;
                        } else {
                            imgFile = null;
                            file = null;
                        }
                    }
                    if (needLoad) {
                        needLoad = !isFileChanged(imgFile, act.getMd5());
                    }
                    if (needLoad) {
                        paintView.placePhoto(sessionKey, userId, frameId, act, l, file, points, ver, false);
                    }
                } else if (act.getType() == 2) {
                    paintView.transformLayer(sessionKey, userId, frameId, act, l, points, false);
                    layerSelectionMoveV2 = null;
                } else if (act.getType() == 3) {
                    if (layerSelectionMoveV2 != null) {
                        paintView.moveSelection(sessionKey, userId, frameId, act, l, points, layerSelectionMoveV2.getMoveType(), false);
                        layerSelectionMoveV2 = null;
                    }
                }
                layerManager.setCurrentLayer(sessionKey, l);
            } else if (inner.is(LayerAction.ReorderLayerAction.class)) {
                LayerAction.ReorderLayerAction act = inner.unpack(LayerAction.ReorderLayerAction.class);
                paintView.reorderLayer(sessionKey, userId, frameId, action, act, false, act.getSrcLayerIndex(), act.getDstLayerIndex(), true, usingLocalData, false);
            } else if (inner.is(LayerAction.ChangeLayerOpacityAction.class)) {
                LayerAction.ChangeLayerOpacityAction act = inner.unpack(LayerAction.ChangeLayerOpacityAction.class);
                Layer l = findLayer(sessionKey, act.getLayerId());
                if (!autoSaveMode && !isReplaying) {
                    // 普通回放时逐步改变透明度
                    opacityLayer = l;
                    currentOpacity = l.getOpacity();
                    targetOpacity = act.getOpacity();
                    handler.post(opacityLoopRunnable);
                    currentRunnable = opacityLoopRunnable;
                    pendingFrameId = frameId;
                    return;
                }
                paintView.setLayerOpacity(sessionKey, userId, l, act.getOpacity(), usingLocalData, frameId, false, true);
            } else if (inner.is(LayerAction.ChangeLayerBlendModelAction.class)) {
                LayerAction.ChangeLayerBlendModelAction act = inner.unpack(LayerAction.ChangeLayerBlendModelAction.class);
                Layer l = findLayer(sessionKey, act.getLayerId());
                DrawModel.LayerInfo.BlendMode mode = DrawModel.LayerInfo.BlendMode.forNumber(act.getDstBlendMode());
                paintView.setLayerBlendMode(sessionKey, userId, frameId, l, mode, usingLocalData, false);
            } else if (inner.is(LayerAction.HideShowAction.class)) {
                LayerAction.HideShowAction hAct = inner.unpack(LayerAction.HideShowAction.class);
                Layer l = layerManager.findLayer(sessionKey, hAct.getLayerId());
                if (l != null) {
                    paintView.setLayerHidden(sessionKey, userId, l, hAct.getIsHide(), usingLocalData, frameId, false);
                }
            } else if (inner.is(LayerAction.ScaleAction.class)) {
                if (!autoSaveMode && !isReplaying) {
                    float[] matrixValues = paintView.getMatrixValues();
                    startScaleX = matrixValues[Matrix.MSCALE_X];
                    startScaleY = matrixValues[Matrix.MSCALE_Y];
                    startTransX = matrixValues[Matrix.MTRANS_X];
                    startTransY = matrixValues[Matrix.MTRANS_Y];
                    startSkewX = matrixValues[Matrix.MSKEW_X];
                    startSkewY = matrixValues[Matrix.MSKEW_Y];

                    LayerAction.ScaleAction act = inner.unpack(LayerAction.ScaleAction.class);
                    targetScaleX = act.getScalex();
                    targetScaleY = act.getScaley();
                    float scale;
                    if (viewHeight / viewWidth < fitHeight / fitWidth) {
                        scale = viewHeight / fitHeight;
                    } else {
                        scale = viewWidth / fitWidth;
                    }
                    targetTransX = act.getTransx() * scale;
                    targetTransY = act.getTransy() * scale;
                    targetSkewX = act.getSkewX();
                    targetSkewY = act.getSkewY();

                    float startDistance = (float) Math.sqrt(startScaleX * startScaleX + startSkewY * startSkewY);
                    float endDistance = (float) Math.sqrt(targetScaleX * targetScaleX + targetSkewY * targetSkewY);
                    double ratio = endDistance >= startDistance ? endDistance / startDistance : startDistance / endDistance;
                    float time = Math.max(Math.min((float) ((Math.sqrt(ratio) - 1.0) * 300.0), 1200.0F), 300.0F);
                    float dx = targetTransX - startTransX;
                    float dy = targetTransY - startTransY;
                    long animationDuration = (long) Math.max(Math.max(Math.min((float) ((Math.abs(dx) > Math.abs(dy)
                            ? Math.abs(dx) : Math.abs(dy)) / 15.0F / Math.sqrt(ratio)), 1200.0F), 300.0F), time);
                    handler.post(() -> animateTransform(animationDuration));
                    return;
                }
            } else if (inner.is(LayerAction.FlipAction.class)) {
                LayerAction.FlipAction act = inner.unpack(LayerAction.FlipAction.class);
                int type = act.getType();
                paintView.flipLayer(sessionKey, userId, frameId, usingLocalData, act.getLayerId(), false, type);
            } else if (inner.is(LayerAction.MergeLayerDownAction.class)) {
                LayerAction.MergeLayerDownAction act = inner.unpack(LayerAction.MergeLayerDownAction.class);
                Layer src = layerManager.findLayer(sessionKey, act.getSrcLayerId());
                Layer dst = layerManager.findLayer(sessionKey, act.getDstLayerId());
                int ver = act.getVersion();
                paintView.mergeLayerDown(sessionKey, userId, frameId, act, false, src, dst, ver, false, usingLocalData, false);
            } else if (inner.is(LayerAction.LockLayerAlphaAction.class)) {
                LayerAction.LockLayerAlphaAction act = inner.unpack(LayerAction.LockLayerAlphaAction.class);
                Layer l = layerManager.findLayer(sessionKey, act.getLayerId());
                if (l != null) {
                    paintView.setLayerAlphaLocked(sessionKey, userId, frameId, l, act.getIsLock(), usingLocalData, false);
                }
            } else if (inner.is(LayerAction.ChangeBgColorAction.class)) {
                LayerAction.ChangeBgColorAction act = inner.unpack(LayerAction.ChangeBgColorAction.class);
                paintView.setBgColor(sessionKey, userId, frameId, act.getNewColor(), usingLocalData, false);
            } else if (inner.is(LayerAction.ChangeBgVisibleAction.class)) {
                LayerAction.ChangeBgVisibleAction act = inner.unpack(LayerAction.ChangeBgVisibleAction.class);
                paintView.setBgHidden(sessionKey, userId, frameId, !act.getIsVisible(), usingLocalData, false);
            } else if (inner.is(LayerAction.LayerSelectionMove.class)) {
                layerSelectionMove = inner.unpack(LayerAction.LayerSelectionMove.class);
                paintView.setSelecting(sessionKey, true);
                subActionIndex = 0;
            } else if (inner.is(LayerAction.LayerSelectionMoveV2.class)) {
                layerSelectionMoveV2 = inner.unpack(LayerAction.LayerSelectionMoveV2.class);
                paintView.setSelecting(sessionKey, true);
                subActionIndex = 0;
            } else if (inner.is(LayerAction.LayerSelectionDeformation.class)) {
                layerSelectionMsg = action;
                layerSelectionDeformation = inner.unpack(LayerAction.LayerSelectionDeformation.class);
                paintView.setSelecting(sessionKey, true);
                subActionIndex = 0;
            } else if (inner.is(LayerAction.LayerSelectionClear.class)) {
                LayerAction.LayerSelectionClear act = inner.unpack(LayerAction.LayerSelectionClear.class);
                Layer l = layerManager.findLayer(sessionKey, act.getLayerId());
                if (l != null) {
                    paintView.clearSelection(sessionKey, userId, frameId, l, usingLocalData);
                }
            } else if (inner.is(LayerAction.PaintPotAction.class)) {
                LayerAction.PaintPotAction act = inner.unpack(LayerAction.PaintPotAction.class);
                Layer l = resolveLayer(sessionKey, act.getLayerId(), true);
                int minX = act.getMinX(), minY = act.getMinY(),
                        maxX = act.getMaxX(), maxY = act.getMaxY();
                paintView.fillBucket(action, sessionKey, userId, frameId, l, layerStates.get(sessionKey).drawSurface, (int) act.getX(), (int) act.getY(), minX, minY, maxX, maxY, act.getNewColor(), act.getSampleForAll(), usingLocalData, act.getVer(), false, false, act.getIsEraser(), act.getExpandPixelCount(), act.getTolerance(), act.getAntiAlias(), true, false, false, false);
            } else if (inner.is(LayerAction.WindowSizeChangeAction.class)) {
                // 窗口尺寸变化无需回放
            } else if (inner.is(LayerAction.ChangeCanvasSize.class)) {
                LayerAction.ChangeCanvasSize act = inner.unpack(LayerAction.ChangeCanvasSize.class);
                CanvasSizeChangeRet ret = new CanvasSizeChangeRet();
                ret.setValue(act, baseScale);
                paintView.changeCanvasSize(sessionKey, userId, ret, usingLocalData, null, false);
                fitWidth = ret.width;
                fitHeight = ret.height;
            } else if (inner.is(LayerAction.FilterAction.class)) {
                filterMsg = action;
                filterAction = inner.unpack(LayerAction.FilterAction.class);
                filterKey = sessionKey;
                filterUserId = userId;
                filterLayer = findLayer(filterKey, filterAction.getLayerId());
                layerManager.setCurrentLayer(sessionKey, filterLayer);
                paintView.beginFilter();
                state.filtering = true;
                paintView.startFilter(filterLayer, filterAction.getType(), filterAction.getParams(), filterAction.getPenMode());
                subActionIndex = 0;
            } else if (inner.is(LayerAction.ClipMaskAction.class)) {
                LayerAction.ClipMaskAction act = inner.unpack(LayerAction.ClipMaskAction.class);
                paintView.clipMask(sessionKey, userId, frameId, action, act, false, null, false, usingLocalData, false);
            } else if (inner.is(LayerAction.RedoUndoMsg.class)) {
                LayerAction.RedoUndoMsg act = inner.unpack(LayerAction.RedoUndoMsg.class);
                if (act.getUndo()) {
                    if (!paintView.undo(sessionKey, false, true, false)) {
                        deferredAction = action;
                    }
                } else {
                    if (!paintView.redo(sessionKey, false, true, false)) {
                        deferredAction = action;
                    }
                }
            } else if (inner.is(LayerAction.ModifyLayerNameAct.class)) {
                LayerAction.ModifyLayerNameAct act = inner.unpack(LayerAction.ModifyLayerNameAct.class);
                paintView.renameLayer(sessionKey, userId, act.getLayerId(), act.getName(), usingLocalData);
            } else if (inner.is(LayerAction.AddFrameAction.class)) {
                LayerAction.AddFrameAction act = inner.unpack(LayerAction.AddFrameAction.class);
                paintView.addFrame(sessionKey, act.getSrcFrameId(), act.getFrameId(), (Map) null, act.getBgVisible(), usingLocalData);
            } else if (inner.is(LayerAction.DeleteFrameAction.class)) {
                LayerAction.DeleteFrameAction act = inner.unpack(LayerAction.DeleteFrameAction.class);
                paintView.deleteFrame(sessionKey, act.getFrameId(), act.getBgVisible(), usingLocalData);
            } else if (inner.is(LayerAction.SwitchTouguangtaiAction.class)) {
                LayerAction.SwitchTouguangtaiAction act = inner.unpack(LayerAction.SwitchTouguangtaiAction.class);
                paintView.setLightTable(sessionKey, act.getOn(), usingLocalData);
            } else if (inner.is(LayerAction.ReorderFrameAction.class)) {
                LayerAction.ReorderFrameAction act = inner.unpack(LayerAction.ReorderFrameAction.class);
                paintView.reorderFrame(sessionKey, act.getSrcIndex(), act.getDstIndex(), false, usingLocalData);
            } else if (inner.is(LayerAction.LayerVisibleInAllFramesAction.class)) {
                LayerAction.LayerVisibleInAllFramesAction act = inner.unpack(LayerAction.LayerVisibleInAllFramesAction.class);
                paintView.setLayerVisibleInAllFrames(sessionKey, act.getLayerId(), act.getFrameIdsList(), act.getVisible(), usingLocalData);
            } else if (inner.is(LayerAction.LayerToFrameAction.class)) {
                LayerAction.LayerToFrameAction act = inner.unpack(LayerAction.LayerToFrameAction.class);
                paintView.layerToFrame(sessionKey, act.getSrcFrameId(), (List) null, usingLocalData);
            } else if (inner.is(LayerAction.ClearSelectionArea.class)) {
                LayerAction.ClearSelectionArea msg = inner.unpack(LayerAction.ClearSelectionArea.class);
                paintView.clearSelectionArea(sessionKey, userId, msg.getDoubleUndo(), usingLocalData, false);
            } else if (inner.is(LayerAction.ReverseSelectionArea.class)) {
                LayerAction.ReverseSelectionArea msg = inner.unpack(LayerAction.ReverseSelectionArea.class);
                paintView.reverseSelectionArea(new Rect(msg.getNewLeft(), msg.getNewTop(), msg.getNewRight(), msg.getNewBottom()), sessionKey, userId, usingLocalData, false);
            } else if (inner.is(LayerAction.GradientFill.class)) {
                LayerAction.GradientFill msg = inner.unpack(LayerAction.GradientFill.class);
                paintView.gradientFill(sessionKey, userId, msg, usingLocalData);
            } else if (inner.is(LayerAction.SDKAddKeyAction.class)) {
                LayerAction.SDKAddKeyAction msg = inner.unpack(LayerAction.SDKAddKeyAction.class);
                KeySection section = ((HsjPaintImpl) paintView).getKeySection(msg.getKey());
                paintView.addLayer(section.keyId, 0, 0, msg.getLayerId(), "", false, false);
            } else if (inner.is(LayerAction.SDKCopyKeyAction.class)) {
                LayerAction.SDKCopyKeyAction msg = inner.unpack(LayerAction.SDKCopyKeyAction.class);
                List<String> layerIds = new ArrayList<>(msg.getLayerIdsList());
                ((HsjPaintImpl) paintView).copyKey(msg.getSrcKey(), msg.getKey(), layerIds);
            } else if (inner.is(LayerAction.SDKSetKeyNameAction.class)) {
                LayerAction.SDKSetKeyNameAction msg = inner.unpack(LayerAction.SDKSetKeyNameAction.class);
                ((HsjPaintImpl) paintView).setSdkKeyName(msg.getKey(), msg.getName());
            } else if (inner.is(LayerAction.SDKChangeKeysOrderAction.class)) {
                LayerAction.SDKChangeKeysOrderAction msg = inner.unpack(LayerAction.SDKChangeKeysOrderAction.class);
                ((HsjPaintImpl) paintView).changeKeysOrder(msg.getNewKeysList(), msg.getNewActiveKey());
            } else if (inner.is(LayerAction.SDKDeleteKeyAction.class)) {
                LayerAction.SDKDeleteKeyAction msg = inner.unpack(LayerAction.SDKDeleteKeyAction.class);
                ((HsjPaintImpl) paintView).deleteKey(msg.getKey());
            } else if (inner.is(LayerAction.SDKChangeOnionAction.class)) {
                LayerAction.SDKChangeOnionAction msg = inner.unpack(LayerAction.SDKChangeOnionAction.class);
                ((HsjPaintImpl) paintView).getDrawInfo().getAutoSaveDrawDataBuilder().getSdkInfoBuilder()
                        .setOpenOnion(msg.getOpen())
                        .setMaxOnionAlpha(msg.getMaxAlpha())
                        .setMinOnionAlpha(msg.getMinAlpha())
                        .setOnionCount(msg.getCount());
            }
            scheduleNextDispatch();

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public final boolean isFileChanged(File file, String originMd5) {
        String newMd5 = j_2.e0(file);
        return !TextUtils.isEmpty(newMd5) && !TextUtils.isEmpty(originMd5) && !newMd5.equals(originMd5);
    }

    private static boolean isInsideFolder(String folder, String file) {
        try {
            String base = new File(folder + File.separator).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(file).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void startAsync(boolean autoSave, boolean startPlaying) {
        applyDraftSize();
        paintView.refreshCanvas();
        paintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                startReplay(autoSave, startPlaying);
            }
        });
    }

    public boolean isExportEnabled() {
        return false;
    }

    /**
     * 设置PaintView引用
     * @param paintView PaintView实例
     */
    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * 设置播放进度回调
     * @param callback 进度回调实例
     */
    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    public void setUserCountListener(UserCountListener listener) {
        this.userCountListener = listener;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (videoExporter != null) {
            cancelExport();
        } else if (playState == 1) {
            playState = 2;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void resolveDirtyState() {
        if (playState == 2) {
            if (currentRunnable != null) {
                playState = 1;
                currentRunnable.run();
            }
        } else if (playState == 3) {
            if (isReplaying) {
                resumePlayback();
            } else {
                resetState();
                playState = 1;
                startAsync(autoSaveMode, true);
            }
        }
    }

    public final void resetState() {
        layerManager.reset();
        brushEngine.reset();
        currentLine = null;
        strokePointIndex = 0;
        drawnStepCount = 0;
        currentRunnable = null;
        actionIndex = 0;
        completedActionCount = 0;
        lastProgressPercent = 0;
        for (int i = 0; i < userCursors.size(); i++) {
            userCursors.valueAt(i).hasPosition = false;
        }
        userActionCounts.clear();
        paintView.activateKey(sessionKey);
        paintView.clearSelectionArea(sessionKey, userId, false, false, false);
        paintView.clearPreview();
        filterMsg = null;
        filterAction = null;
        filterLayer = null;
        liquefyAction = null;
        liquefyLayer = null;
        liquefyMsg = null;
        needsRedraw = false;
        layerSelectionDeformation = null;
        layerSelectionMsg = null;
        deferredAction = null;
        lastPolledAction = null;
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        if (exclusiveMode) {
            setRenderRate(16);

            // 只在未替换笔刷时保存参数
            if (!paintView.keepsBrush()) {
                originalBrushBuilder = (BrushModel.Brush.Builder) PaintEngine.getInstance().getBrushBuilders().get(paintView.currentKey);
                originalLineType = paintView.getLineType(paintView.currentKey);
            }
        } else {
            resetRenderQuality();
        }
        if (playState != 1) {
            playState = 1;
            if (currentRunnable == null) {
                currentRunnable = dispatchOnGlRunnable;
            }
            currentRunnable.run();
        }
    }

    public void onFinish() {}

    /**
     * 完成操作
     */
    public final void finishPlayback() {
        if (!isReplaying || exclusiveMode) {
            // 如果没有替换笔刷，则恢复原始笔刷参数
            if (!paintView.keepsBrush()) {
                PaintEngine.getInstance().getBrushBuilders().put(paintView.currentKey, originalBrushBuilder);
                paintView.setLineType(originalLineType, paintView.currentKey);
            }
            paintView.activateKey(paintView.currentKey);
        }
        playState = 3;
        if (progressCallback != null) {
            progressCallback.onComplete();
        }
        if (exportProgressCallback != null) {
            exportProgressCallback.onComplete();
        }
        for (Runnable runnable : pendingRunnables) {
            if (runnable != null) {
                runnable.run();
            }
        }
        pendingRunnables.clear();
        if (videoExporter != null) {
            paintView.refreshCanvas();
            paintView.refreshCanvas();
            paintView.queueEvent(() -> finishExport());
        }
    }

    private void finishExport() {
        if (videoExporter != null) {
            videoExporter.finish(false);
            videoExporter = null;
        }
        exportProgressCallback = null;
        paintView.setExportPaintingVideo(false);
        setRenderRate(exportRenderRate);
    }

    /**
     * 设置独占模式
     * @param exclusive 是否独占
     */
    public void setExclusiveMode(boolean exclusive) {
        this.exclusiveMode = exclusive;
    }

    /**
     * 启动播放
     * @param autoSave 是否回放自动保存的数据
     * @param startPlaying 是否立即开始播放
     */
    public void startReplay(boolean autoSave, boolean startPlaying) {
        // 只在未替换笔刷时保存参数
        if (!paintView.keepsBrush()) {
            originalBrushBuilder = (BrushModel.Brush.Builder) PaintEngine.getInstance().getBrushBuilders().get(paintView.currentKey);
            originalLineType = paintView.getLineType(paintView.currentKey);
        }
        brushEngine.reset();
        strokePointIndex = 0;
        drawnStepCount = 0;
        autoSaveMode = autoSave;
        setRenderRate(autoSave ? 32 : renderRate);
        handler = new Handler(Looper.getMainLooper());

        if (startPlaying) {
            playState = 1;
            handler.postDelayed(dispatchOnGlRunnable, 300L);
            currentRunnable = dispatchOnGlRunnable;
        }
        completedActionCount = 0;
        DrawModel.DrawData.Builder drawData;
        if (autoSaveMode) {
            drawData = drawInfo.getAutoSaveDrawDataBuilder();
        } else {
            drawData = drawInfo.getDrawDataBuilder();
        }
        allActionCount = drawData.getAllActionsCount();
        redoUndoCount = drawData.getRedoUndoActionsCount();
        totalActionCount = allActionCount + redoUndoCount;
        redoUndoActions = drawData.getRedoUndoActionsList();
        lastProgressPercent = 0;
    }

    /**
     * 应用滤镜效果
     * @param lineType 笔刷类型
     * @param isSalixLeaf 是否是柳叶笔刷
     * @param rect 影响区域
     */
    public final void applyFilterPreview(DrawModel.DrawLine.BrushType lineType, boolean isSalixLeaf, Rect rect) {
        if (filterAction != null) {
            int mode;
            if (filterAction.getPenMode()) {
                BrushModel.Brush.Builder builder = (BrushModel.Brush.Builder) PaintEngine.getInstance().getBrushBuilders().get(sessionKey);
                if (lineType == DrawModel.DrawLine.BrushType.BRU_SMEAR) {
                    mode = 3; // 涂抹笔刷
                } else {
                    mode = builder.getEraser() ? 2 : 1; // 橡皮擦或普通笔刷
                }
            } else {
                mode = 0;
            }
            // 应用滤镜预览
            paintView.applyFilter(sessionKey, userId,
                    filterMsg, filterLayer, this.filterAction.getType(), this.filterAction.getParams(), mode, isSalixLeaf, rect);
        }
    }

    /**
     * 设置图层管理器
     * @param layerManager 图层管理器
     */
    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    public boolean isFinished() {
        return playState == 3;
    }

    public void setBrushSurface(BrushRenderer surface) {
        this.brushSurface = surface;
    }

    /**
     * 设置操作索引
     * @param index 操作索引
     */
    public void setActionIndex(int index) {
        this.actionIndex = index;
    }

    public final void applyDraftSize() {
        if (draftEnabled) {
            DrawModel.DrawData.Builder build = drawInfo.getAutoSaveDrawDataBuilder();
            build.setBgColor(-1).setBgIsHide(false);
            fitWidth = fitWidthBase;
            fitHeight = fitHeightBase;
            DrawModel.DrawData.CanvasRateType rate = build.getInitRateType();
            if (rate == DrawModel.DrawData.CanvasRateType.Unknown) {
                rate = build.getCanvasRateType();
            }
            paintView.setDraftSize(((int) (fitWidth * baseScale)), ((int) (fitHeight * baseScale)), rate, false);
        }
    }

    public void restartWithRedraw(boolean autoSave, boolean startPlaying) {
        applyDraftSize();
        paintView.refreshCanvas();
        startReplay(autoSave, startPlaying);
    }

    public ActionReplayer setCanvasScale(float baseScale) {
        this.baseScale = baseScale;
        return this;
    }

    public void setCanvasMode(CanvasMode mode) {
        canvasMode = mode;
        if (mode == CanvasMode.OFF) {
            paintView.setCanvasState(1f, 1f, 0f, 0f, 0f, 0f);
        }
    }

    public CanvasMode getCanvasMode() {
        return canvasMode;
    }

    public void setCurrentBrush(BrushModel.Brush brush) {
        this.currentBrush = brush;
    }

    public boolean hasCurrentLine() {
        return currentLine != null;
    }

    public void setDrawInfo(DrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    public boolean isReplayMode() {
        return isReplaying;
    }

    public static class DirtyRectTracker implements PaintView.StrokeRectListener {
        public BrushRenderer brushRenderer;
        public BrushRenderer canvasRenderer;
        public PaintView paintView;
        public DrawModel.MirrorInfo.Builder mirrorBuilder;
        public DrawModel.DrawLine.BrushType lineType;
        public final Rect accumulatedRect = new Rect();
        public final ArrayList<Rect> extraRects = new ArrayList<>();

        public DirtyRectTracker() {
            for (int i = 0; i < 7; i++) {
                extraRects.add(new Rect());
            }
        }

        public void setup(BrushRenderer left, BrushRenderer right, PaintView view, DrawModel.MirrorInfo.Builder mirrorInfo, DrawModel.DrawLine.BrushType type) {
            brushRenderer = left;
            canvasRenderer = right;
            paintView = view;
            mirrorBuilder = mirrorInfo;
            lineType = type;
        }

        @Override
        public void sourceSurface(Rect rect) {
            if (!rect.isEmpty()) {
                PaintEngine.finishIfB();
                accumulatedRect.union(rect);
                fixRectEdge(accumulatedRect, canvasRenderer.getWidth(), canvasRenderer.getHeight());
                ArrayList<Rect> mirrorRects = paintView.getMirrorRects(mirrorBuilder, rect, lineType);
                if (mirrorRects != null) {
                    if (mirrorRects.size() == 1) {
                        accumulatedRect.union(mirrorRects.get(0));
                        canvasRenderer.drawRegion(brushRenderer, accumulatedRect.left, brushRenderer.getHeight() - accumulatedRect.bottom, accumulatedRect.width(), accumulatedRect.height(), 0);
                    } else {
                        canvasRenderer.drawRegion(brushRenderer, accumulatedRect.left, brushRenderer.getHeight() - accumulatedRect.bottom, accumulatedRect.width(), accumulatedRect.height(), 0);
                        for (int i = 0; i < mirrorRects.size(); i++) {
                            Rect extraRect = extraRects.get(i);
                            extraRect.union(mirrorRects.get(i));
                            if (!extraRect.isEmpty()) {
                                canvasRenderer.drawRegion(brushRenderer, extraRect.left, brushRenderer.getHeight() - extraRect.bottom, extraRect.width(), extraRect.height(), 0);
                            }
                        }
                    }
                } else {
                    canvasRenderer.drawRegion(brushRenderer, accumulatedRect.left, brushRenderer.getHeight() - accumulatedRect.bottom, accumulatedRect.width(), accumulatedRect.height(), 0);
                }
            }
        }

        @Override
        public void onCanvasScale(float scale) {
        }

        @Override
        public void onTouchEvent(float x, float y, TouchTracker.TouchPhase phase, float pressure) {
        }

        public Rect fixRectEdge(Rect rect, int maxWidth, int maxHeight) {
            if (rect.left < 0) {
                rect.left = 0;
            }
            if (rect.right > maxWidth) {
                rect.right = maxWidth;
            }
            if (rect.top < 0) {
                rect.top = 0;
            }
            if (rect.bottom > maxHeight) {
                rect.bottom = maxHeight;
            }
            if (rect.bottom < rect.top) {
                rect.bottom = rect.top;
            }
            if (rect.right < rect.left) {
                rect.right = rect.left;
            }
            return rect;
        }

        public void reset() {
            accumulatedRect.setEmpty();
            brushRenderer = null;
            canvasRenderer = null;
            paintView = null;
            mirrorBuilder = null;
            for (Rect rect : extraRects) {
                rect.setEmpty();
            }
        }

        public Rect getAccumulatedRect() {
            return accumulatedRect;
        }

        public ArrayList<Rect> getExtraRects() {
            return extraRects;
        }
    }

    public void exportFrame(Layer layer) {
        if (videoExporter != null) {
            GLES20.glFinish();
            exportElapsedMs = exportElapsedMs + exportStepMs;
            videoExporter.encodeFrame(layer.getSurface().getTextureId(), exportElapsedMs, layer.getWidth(), layer.getHeight(), drawInfo.getAutoSaveDrawDataBuilder().getBgColor(), exportHideBackground);
        }
    }

    public final void animateCanvasState(float startScale, float targetScale, float startTransX, float targetTransX, float startTransY, float targetTransY, float startSkewX, float targetSkewX, float startSkewY, float targetSkewY, long animationDuration) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(scaleProperty, startScale, targetScale),
                PropertyValuesHolder.ofFloat(translateXProperty, startTransX, targetTransX),
                PropertyValuesHolder.ofFloat(translateYProperty, startTransY, targetTransY),
                PropertyValuesHolder.ofFloat(skewXProperty, startSkewX, targetSkewX),
                PropertyValuesHolder.ofFloat(skewYProperty, startSkewY, targetSkewY)
        );
        animator.setDuration(animationDuration);
        animator.addUpdateListener(animation -> applyAnimatedState(animator, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleNextDispatch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                scheduleNextDispatch();
            }
        });
        animator.start();
    }

    private void applyAnimatedState(ValueAnimator inFinish, ValueAnimator now) {
        if (canvasMode == CanvasMode.OFF) {
            inFinish.cancel();
            paintView.setCanvasState(1f, 1f, 0f, 0f, 0f, 0f);
            return;
        }
        float s = (Float) now.getAnimatedValue(scaleProperty), tx = (Float) now.getAnimatedValue(translateXProperty), ty = (Float) now.getAnimatedValue(translateYProperty);
        float sx = (Float) now.getAnimatedValue(skewXProperty), sy = (Float) now.getAnimatedValue(skewYProperty);
        paintView.setCanvasState(s, s, tx, ty, sx, sy);
    }

    private void animateTransform(long animationDuration) {
        animateCanvasState(startScaleX, targetScaleX, startTransX, targetTransX, startTransY, targetTransY, startSkewX, targetSkewX, startSkewY, targetSkewY, animationDuration);
    }

    public void initialize() {
        this.progressCallback = null;
        this.exportProgressCallback = null;
        brushEngine.reset();
        strokePointIndex = 0;
        drawnStepCount = 0;
        autoSaveMode = false;
        isReplaying = true;
        resetRenderQuality();
        handler = new Handler(Looper.getMainLooper());
    }

    public void setPendingSource(String source, boolean customSource, boolean useBgm) {
        pendingSource = source;
        sourceEnabled = (useBgm || !customSource) && !TextUtils.isEmpty(source);
    }

    public void setLayerStates(SparseArray<LayerHolder> userStates) {
        layerStates = userStates;
    }

    public void setUserCursors(SparseArray<LayerTarget> cursors) {
        userCursors = cursors;
    }

    /**
     * 进度回调接口
     */
    public interface ProgressCallback {
        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 进度更新
         * @param progress 当前进度百分比
         */
        void onProgress(int progress);
    }

    public interface UserCountListener {
        void onUserCountsChanged(SparseIntArray counts);
    }

    public final void updateProgress() {
        int progress = (int) (completedActionCount * 1.0F / totalActionCount * 100.0F);
        if (progress > lastProgressPercent) {
            lastProgressPercent = progress;
            ProgressCallback callback;
            if (videoExporter == null) {
                callback = progressCallback;
                if (callback == null) {
                    return;
                }
            } else {
                callback = exportProgressCallback;
                if (callback == null) {
                    return;
                }
            }
            callback.onProgress(progress);
        }
    }

    public final boolean shouldSkipAction(Any action) {
        if (isReplaying) {
            if (action.is(LayerAction.PaintMsg.class)) {
                try {
                    LayerAction.PaintMsg msg = Any.newBuilder(action).build().unpack(LayerAction.PaintMsg.class);
                    // 跳过自己发出的动作
                    if (!exclusiveMode && msg.getUserId() == PaintEngine.getInstance().getBrushStore().getUserId()) {
                        return true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        } else if (autoSaveMode) {
            if (action.is(LayerAction.ScaleAction.class)) {
                return true;
            }
        } else if ((canvasMode != CanvasMode.FOLLOW || videoExporter != null) && action.is(LayerAction.ScaleAction.class)) {
            return true;
        }
        return false;
    }

    public final boolean hasSelection(String layerId) {
        return StringCodec.decode("").equals(layerId) || layerSelectionDeformation != null || layerSelectionMove != null || layerSelectionMoveV2 != null;
    }

    public final Layer resolveLayer(int sessionKey, String layerId, boolean isSave) {
        if (isTemporaryLayer(layerId)) {
            return paintView.getTempLayer(sessionKey);
        }
        if (hasSelection(layerId) && isSave) {     // 有抠选操作时用抠选图层
            paintView.setSelecting(sessionKey, true);
            return paintView.getSelectionLayer(sessionKey);
        }
        if (isBgLayer(layerId)) {
            return paintView.getBackgroundLayer(sessionKey);
        }
        paintView.activateKey(sessionKey);
        Layer layer = layerManager.findLayer(sessionKey, layerId);
        if (layer == null) {
            layer = layerManager.createLayer(sessionKey, paintView.layerConfig, layerId);
            if (layerManager.getLayerCount() == 1) {
                paintView.refreshCanvas();
            }
        }
        return layer;
    }

    public final Layer findLayer(int sessionKey, String layerId) {
        return resolveLayer(sessionKey, layerId, false);
    }

    public final Any nextAction() {
        Any action = null;
        if (!isReplaying || exclusiveMode) {
            List<Any> list = (!autoSaveMode && !isReplaying ? drawInfo.getDrawDataBuilder() : drawInfo.getAutoSaveDrawDataBuilder()).getAllActionsList();
            if (actionIndex < allActionCount) {
                action = list.get(actionIndex);
                usingRedo = false;
            } else if (actionIndex < allActionCount + redoUndoCount) {
                action = redoUndoActions.get(actionIndex - allActionCount);
                usingRedo = true;
            }
        } else {
            List<Any> otherReplayActionsList = drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList();
            if (otherReplayActionsList.size() > 0) {
                action = otherReplayActionsList.get(0);
                // 上次取出的动作仍在队首时先移除
                if (lastPolledAction != null) {
                    if (lastPolledAction == action) {
                        drawInfo.getAutoSaveDrawDataBuilder().removeOtherReplayActions(0);
                        List<Any> array = drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList();
                        if (array.size() > 0) {
                            action = array.get(0);
                        } else {
                            action = null;
                            ++actionIndex;
                        }
                    }
                }
                if (action != null) {
                    drawInfo.removeOtherReplayAction = true;
                }
            }
            usingRedo = false;
        }

        if (action != null) {
            actionIndex++;
        }
        lastPolledAction = action;
        return action;
    }

    public void cancelExport() {
        paintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (playState == 1) {
                    playState = 2;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
                if (videoExporter != null) {
                    paintView.setExportPaintingVideo(false);
                    videoExporter.finish(true);
                    videoExporter = null;
                    exportProgressCallback = null;
                    setRenderRate(exportRenderRate);
                    ToastUtils.show(StringCodec.decode(""));
                }
            }
        });
    }

    public final void drawStroke() {
        if (currentLine == null) {
            return;
        }

        LayerHolder state = layerStates.get(sessionKey);
        DrawModel.DrawLine.BrushType brushKind = currentLine.getBrushType();
        state.brushType = brushKind;
        boolean isSmearMode = brushKind == DrawModel.DrawLine.BrushType.BRU_SMEAR;
        boolean isGeneral = brushKind.ordinal() >= 2 && brushKind.ordinal() <= 7;
        BrushRenderer layerSurface = isGeneral ? state.mixLayer.getSurface() : state.drawSurface;
        BrushRenderer tmpSurface = isGeneral ? state.mixTempLayer.getSurface() : state.tempSurface;
        BrushRenderer bcBrushSurface = state.brushSurface;
        int magLength = state.mixParam;

        int version = currentLine.getVer();
        Layer currentLayer = resolveLayer(sessionKey, currentLine.getLayerId(), true);
        boolean holdableArea = hasSelection(currentLine.getLayerId());
        boolean forceRenderSdk = paintView.isForceRender();
        boolean needsStrokeReset = strokePointIndex == 0;

        int usedRenderRate = renderRate;
        float brushSize = currentBrushBuilder.getWidth();
        renderedRect.setEmpty();

        DrawModel.DrawLine.LineType lineType = currentLine.getLineType();
        float alpha = 1.0f;
        DrawModel.MirrorInfo.Builder mirror = null;
        if (currentLine.getMirror() != null && currentLine.getMirror().getMirrorType() != 0) {
            mirror = currentLine.getMirror().toBuilder();
            mirror.setCenterX(baseScale * mirror.getCenterX()).setCenterY(baseScale * mirror.getCenterY());
        }
        if (needsStrokeReset) {
            if (isSmearMode) {
                tmpSurface.copyRegion(currentLayer.getSurface(), 0, 0, currentLayer.getWidth(), currentLayer.getHeight(), 0);
                layerSurface.copyLayerRegion(tmpSurface, 0, 0, tmpSurface.getWidth(), tmpSurface.getHeight(), 0);
            } else if (isGeneral && !needsRedraw) {
                needsRedraw = true;
                layerSurface.copyLayerRegion(currentLayer.getSurface(), 0, 0, currentLayer.getWidth(), currentLayer.getHeight(), 0);
                tmpSurface.copyLayerRegion(currentLayer.getSurface(), 0, 0, currentLayer.getWidth(), currentLayer.getHeight(), 0);
            }
        }
        fullDirtyRect.setEmpty();

        // 笔画结束位置，用于用户标签
        float px = 0.0F;
        float py = 0.0F;
        boolean rendered;
        if (currentLine.hasMagicStick()) {
            try {
                layerSurface.clear();
                DrawModel.MagicStickInfo info = currentLine.getMagicStick().unpack(DrawModel.MagicStickInfo.class);
                int minX = (int) (info.getMinX() * baseScale);
                int minY = (int) (info.getMinY() * baseScale);
                int maxX = (int) (info.getMaxX() * baseScale);
                int maxY = (int) (info.getMaxY() * baseScale);
                px = info.getPotX() * baseScale;
                py = info.getPotY() * baseScale;
                int expand = (int) (info.getExpand() * baseScale);
                Layer target = layerManager.findLayer(sessionKey, info.getLayerId());
                if (target != null) {
                    Rect rect = paintView.fillBucket(null, sessionKey, userId, frameId, target, layerStates.get(sessionKey).drawSurface,
                            (int) px, (int) py, minX, minY, maxX, maxY, -1, info.getSampleForAll(), false, info.getVer(),
                            false, false, info.getIsEraser(), expand, info.getTolerance(), false, true, false, true, false);
                    if (rect != null) {
                        fullDirtyRect.union(rect);
                    }
                }
                strokePointIndex = currentLine.getPointsCount();
                rendered = true;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                rendered = false;
            }
        } else {
            int drawCount = renderInterval;
            if (isSmearMode || isGeneral) {
                drawCount = 1;
            }
            if (lineType == DrawModel.DrawLine.LineType.NORMAL || lineType == DrawModel.DrawLine.LineType.SALIXLEAF || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
                // 普通笔刷
                if (strokePointIndex == 0) {
                    DrawModel.DrawPoint startPoint = currentLine.getPoints(0);
                    int start = brushEngine.getStepCount();
                    brushEngine.beginStroke(startPoint.getX(), startPoint.getY(), startPoint.getPressure());
                    if (currentLine.getPointsCount() == 1) {
                        float pressure = currentLine.getVer() < 1 ? 100.0F : startPoint.getPressure();
                        px = startPoint.getX();
                        py = startPoint.getY();
                        if (isGeneral) {
                            brushEngine.addMixPoint(magLength, px, py, brushSize, brushKind);
                        } else {
                            brushEngine.addPoint(px, py, version, pressure);
                        }
                    }
                    strokePointIndex++;
                    drawnStepCount += brushEngine.getStepCount() - start;
                }

                boolean perspTmp = currentLine.hasPerspLineInfo();
                while (strokePointIndex < currentLine.getPointsCount() && drawnStepCount < drawCount) {
                    int start = brushEngine.getStepCount();
                    DrawModel.DrawPoint point = currentLine.getPoints(strokePointIndex);
                    DrawModel.DrawPoint prevPoint = currentLine.getPoints(strokePointIndex - 1);
                    if (perspTmp) {
                        px = point.getX();
                        py = point.getY();
                        brushEngine.addPoint(px, py, version, point.getPressure());
                    } else if (strokePointIndex == 1) {
                        px = (point.getX() + prevPoint.getX()) / 2.0F;
                        py = (point.getY() + prevPoint.getY()) / 2.0F;
                        if (version <= 2) {
                            if (isGeneral) {
                                brushEngine.addMixPoint(magLength, point.getX(), point.getY(), brushSize, brushKind);
                            } else {
                                brushEngine.addPoint(px, py, version, point.getPressure());
                            }
                        }
                    } else if (strokePointIndex == currentLine.getPointsCount() - 1) {
                        px = point.getX();
                        py = point.getY();
                        if (version <= 3) {
                            if (!isGeneral) {
                                brushEngine.addPoint(px, py, version, point.getPressure());
                            } else {
                                brushEngine.addMixPoint(magLength, px, py, brushSize, brushKind);
                            }
                        } else if (!isGeneral) {
                            brushEngine.addCurvePoint(prevPoint.getX(), prevPoint.getY(), px, py, point.getPressure(), version);
                        } else {
                            brushEngine.addMixPoint(magLength, px, py, brushSize, brushKind);
                        }
                    } else {
                        px = (prevPoint.getX() + point.getX()) / 2.0F;
                        py = (prevPoint.getY() + point.getY()) / 2.0F;
                        if (version >= 6) {
                            float prs = (point.getPressure() + prevPoint.getPressure()) / 2.0F;
                            if (!isGeneral) {
                                brushEngine.addCurvePoint(prevPoint.getX(), prevPoint.getY(), px, py, prs, version);
                            } else {
                                brushEngine.addMixPoint(magLength, point.getX(), point.getY(), brushSize, brushKind);
                            }
                        } else if (!isGeneral) {
                            brushEngine.addCurvePoint(prevPoint.getX(), prevPoint.getY(), px, py, point.getPressure(), version);
                        } else {
                            brushEngine.addMixPoint(magLength, point.getX(), point.getY(), brushSize, brushKind);
                        }
                    }
                    strokePointIndex++;
                    drawnStepCount += brushEngine.getStepCount() - start;
                }

                boolean isFull = strokePointIndex >= currentLine.getPointsCount();

                if (paintView.getTouchDrawCount() >= 2 && videoExporter == null && !isFull) {
                    // 多指操作时暂不渲染未完成的笔画
                    rendered = false;
                } else {
                    if (lineType != DrawModel.DrawLine.LineType.NORMAL) {
                        renderedRect.union(layerSurface.buildMirrorStroke(lineType.getNumber(), currentBrushBuilder, brushEngine, currentBrush.toBuilder(), tmpSurface, isFull, bcBrushSurface,
                                version, mirror, null));
                    } else if (currentBrushBuilder.getOpenTaper() && !isSmearMode && !isGeneral) {
                        Rect rect = rectTracker.getAccumulatedRect();
                        if (!rect.isEmpty()) {
                            renderedRect.union(rect);
                            layerSurface.copyLayerRegion(tmpSurface, rect.left, tmpSurface.getHeight() - rect.bottom, rect.width(), rect.height(), 0);
                            rect.setEmpty();
                        }

                        for (Rect breakPointRect : rectTracker.getExtraRects()) {
                            if (!breakPointRect.isEmpty()) {
                                layerSurface.copyLayerRegion(tmpSurface, breakPointRect.left, tmpSurface.getHeight() - breakPointRect.bottom, breakPointRect.width(), breakPointRect.height(), 0);
                                breakPointRect.setEmpty();
                            }
                        }
                        // 处理首尾的"两头尖"
                        brushEngine.applyTaper(currentBrushBuilder.getTaperHeadLength(), currentBrushBuilder.getTaperTailLength(), isFull, currentBrushBuilder.getTaperEffect(), false);
                        if (brushEngine.hasTaperPoints()) {
                            renderedRect.union(layerSurface.drawBrushStroke(tmpSurface, brushEngine, currentBrushBuilder, drawInfo.getTexturesFolderPath(), alpha, true, forceRenderSdk,
                                    magLength, version, mirror, brushKind, false, !state.specialData.isEmpty(), state.extraParam, true, false, null));
                        }
                        brushEngine.clearTaperPoints();
                        rectTracker.setup(layerSurface, tmpSurface, paintView, mirror, brushKind);
                        renderedRect.union(layerSurface.drawBrushStroke(tmpSurface, brushEngine, currentBrushBuilder, drawInfo.getTexturesFolderPath(), alpha, true, forceRenderSdk,
                                magLength, version, mirror, brushKind, false, !state.specialData.isEmpty(), state.extraParam, true, false, isFull ? null : rectTracker));
                    } else {
                        renderedRect.union(layerSurface.drawBrushStroke(tmpSurface, brushEngine, currentBrushBuilder, drawInfo.getTexturesFolderPath(), alpha, true, forceRenderSdk, magLength,
                                version, mirror, brushKind, false, !state.specialData.isEmpty(), state.extraParam, true, false, null));
                    }

                    fullDirtyRect.union(renderedRect);
                    paintView.onStrokeRendered(sessionKey, mirror, renderedRect, pendingDirtyRect, brushKind);
                    rendered = true;
                }
            } else {
                if (strokePointIndex == 0) {
                    brushEngine.reset();
                    layerSurface.clear();
                }
                // 为true时本次即画完整个图形
                boolean isFull = true;
                int totalPoints = currentLine.getPointsCount();

                if (currentLine.hasShapeInfo()) {
                    try {
                        DrawModel.ShapeInfo shapeInfo = currentLine.getShapeInfo().unpack(DrawModel.ShapeInfo.class);

                        if (lineType == DrawModel.DrawLine.LineType.FILL_RECT) { // 填充矩形
                            if (currentLine.getPointsCount() >= 8) {
                                DrawModel.DrawPoint a = currentLine.getPoints(1),
                                        b = currentLine.getPoints(3),
                                        c2 = currentLine.getPoints(5);
                                DrawModel.DrawPoint d = currentLine.getPoints(7);
                                PointF[] points = new PointF[]{
                                        new PointF(a.getX(), a.getY()),
                                        new PointF(b.getX(), b.getY()),
                                        new PointF(c2.getX(), c2.getY()),
                                        new PointF(d.getX(), d.getY())
                                };
                                renderedRect.union(layerSurface.fillQuad(points, currentBrushBuilder.getAlpha(), mirror));
                            }
                        } else if (lineType == DrawModel.DrawLine.LineType.FILL_ELLIPSE) { // 填充椭圆
                            if (currentLine.getPointsCount() >= 4) {
                                DrawModel.DrawPoint a = currentLine.getPoints(0),
                                        b = currentLine.getPoints(1),
                                        c2 = currentLine.getPoints(2),
                                        d = currentLine.getPoints(3);

                                float centerX = (a.getX() + c2.getX()) / 2.0F;
                                float centerY = (a.getY() + c2.getY()) / 2.0F;

                                PointF[] points = new PointF[]{
                                        new PointF(a.getX() + b.getX() - centerX, a.getY() + b.getY() - centerY),
                                        new PointF(b.getX() + c2.getX() - centerX, b.getY() + c2.getY() - centerY),
                                        new PointF(c2.getX() + d.getX() - centerX, c2.getY() + d.getY() - centerY),
                                        new PointF(d.getX() + a.getX() - centerX, d.getY() + a.getY() - centerY)
                                };
                                renderedRect.union(layerSurface.drawEllipseStroke(points, currentBrushBuilder.getAlpha(), mirror));
                            }
                        } else {
                            if (lineType == DrawModel.DrawLine.LineType.ELLIPSE) {
                                if (currentLine.getPointsCount() == 4) {
                                    brushEngine.addEllipse(version
                                            , currentLine.getPoints(0).getX(), currentLine.getPoints(0).getY()
                                            , currentLine.getPoints(1).getX(), currentLine.getPoints(1).getY()
                                            , currentLine.getPoints(2).getX(), currentLine.getPoints(2).getY()
                                            , currentLine.getPoints(3).getX(), currentLine.getPoints(3).getY()
                                    );
                                } else if (currentLine.getPointsCount() == 6) {
                                    PointF a = new PointF(currentLine.getPoints(0).getX(), currentLine.getPoints(0).getY());
                                    PointF b = new PointF(currentLine.getPoints(1).getX(), currentLine.getPoints(1).getY());
                                    PointF c = new PointF(currentLine.getPoints(2).getX(), currentLine.getPoints(2).getY());
                                    PointF d = new PointF(currentLine.getPoints(3).getX(), currentLine.getPoints(3).getY());
                                    PointF e2 = new PointF(currentLine.getPoints(4).getX(), currentLine.getPoints(4).getY());
                                    PointF f = new PointF(currentLine.getPoints(5).getX(), currentLine.getPoints(5).getY());

                                    brushEngine.addRotatedEllipse(version, a, b, c, d, e2, f);
                                }
                            } else if (lineType == DrawModel.DrawLine.LineType.CURVES) {
                                if (currentLine.getPointsCount() == 2) {
                                    brushEngine.moveTo(currentLine.getPoints(0).getX(), currentLine.getPoints(0).getY());
                                    brushEngine.lineTo(currentLine.getPoints(1).getX(), currentLine.getPoints(1).getY(), version);
                                } else if (currentLine.getPointsCount() > 2) {
                                    ArrayList<PointF> list = new ArrayList<>();
                                    for (int indexPCT = 0; indexPCT < currentLine.getPointsCount(); ++indexPCT) {
                                        DrawModel.DrawPoint point = currentLine.getPoints(indexPCT);
                                        list.add(new PointF(point.getX(), point.getY()));
                                    }
                                    brushEngine.addCurves(list, 1.0F, shapeInfo.getClosed(), null);
                                }
                            } else if (currentLine.getPointsCount() > 0) {
                                // 折线逐段绘制
                                DrawModel.DrawPoint startPoint = currentLine.getPoints(0);
                                if (strokePointIndex == 0) {
                                    brushEngine.moveTo(startPoint.getX(), startPoint.getY());
                                    strokePointIndex++;
                                }
                                if (strokePointIndex < currentLine.getPointsCount()) {
                                    DrawModel.DrawPoint point = currentLine.getPoints(strokePointIndex);
                                    brushEngine.lineTo(point.getX(), point.getY(), version);
                                    strokePointIndex++;
                                }
                                if (strokePointIndex >= currentLine.getPointsCount() && (lineType == DrawModel.DrawLine.LineType.RECTANGLE
                                        || lineType == DrawModel.DrawLine.LineType.POLYGON)) {
                                    brushEngine.lineTo(startPoint.getX(), startPoint.getY(), version);
                                }
                                isFull = false;
                            }
                            renderedRect.union(layerSurface.drawBrushStroke(tmpSurface, brushEngine, currentBrushBuilder, drawInfo.getTexturesFolderPath(), alpha, true, forceRenderSdk, magLength,
                                    version, mirror, brushKind, false, !state.specialData.isEmpty(), state.extraParam, true, false, null));
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                } else {
                    DrawModel.DrawPoint startPoint = currentLine.getPoints(0);
                    DrawModel.DrawPoint endPoint = currentLine.getPoints(totalPoints - 1);
                    if (!holdableArea) {
                        brushEngine.moveTo(startPoint.getX(), startPoint.getY());
                        brushEngine.addSegment(currentBrushBuilder.getVer(), lineType, BrushEngine.SegmentMode.DEFAULT, endPoint.getX(), endPoint.getY(), version);
                        px = endPoint.getX();
                        py = endPoint.getY();
                        renderedRect.union(layerSurface.drawBrushStroke(tmpSurface, brushEngine, currentBrushBuilder, drawInfo.getTexturesFolderPath(), alpha, true, forceRenderSdk, magLength,
                                version, mirror, brushKind, false, !state.specialData.isEmpty(), state.extraParam, true, false, null));
                    } else if (lineType == DrawModel.DrawLine.LineType.RECTANGLE) {
                        renderedRect.union(layerSurface.drawRect(startPoint, endPoint, alpha, mirror));
                    } else if (lineType == DrawModel.DrawLine.LineType.ELLIPSE) {
                        renderedRect.union(layerSurface.drawEllipse(startPoint, endPoint, alpha, mirror));
                    }
                }

                fullDirtyRect.union(renderedRect);
                paintView.onStrokeRendered(sessionKey, mirror, renderedRect, pendingDirtyRect, brushKind);
                if (isFull) {
                    strokePointIndex = totalPoints;
                }
                rendered = true;
            }
        }

        paintView.addDirtyRect(fullDirtyRect);
        pendingDirtyRect.union(fullDirtyRect);
        boolean isSalixLeaf = lineType == DrawModel.DrawLine.LineType.SALIXLEAF || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
        if (strokePointIndex >= currentLine.getPointsCount()) {
            LayerTarget cursor = userCursors.get(userId);
            if (cursor != null) {
                cursor.x = px;
                cursor.y = py;
                cursor.hasPosition = true;
                if (!exclusiveMode && isReplaying) {
                    paintView.setUserLabelPos(userId, px, py);
                }
            }
            if ((isReplaying && !exclusiveMode || usingRedo) && layerSelectionDeformation == null && liquefyAction == null && filterAction == null) {
                ActionFragment element = paintView.getActionManager().createLineFragment(sessionKey, userId, frameId, paintView.getDrawInfo(), currentLine, pendingDirtyRect, false, true);
                element.setPreBoundRect(currentLayer.getBoundRect());
                paintView.addHistory(sessionKey, element, element.getPreDataName(), currentLayer, pendingDirtyRect, false);
                paintView.commitHistory();
            }
            if (rendered) {
                applyFilterPreview(brushKind, isSalixLeaf, pendingDirtyRect);
            }
            paintView.finishStroke(sessionKey, layerSurface, tmpSurface, brushSurface, currentBrushBuilder, pendingDirtyRect, currentLine.getLineType(), isSmearMode, isGeneral, holdableArea, currentLayer, filterAction != null);
            if (isGeneral) {
                state.mixDirtyRect.union(pendingDirtyRect);
            }
            if (filterAction != null) {
                state.filterDirtyRect.union(pendingDirtyRect);
            }
            pendingDirtyRect.setEmpty();
            rectTracker.reset();
            if (!isGeneral) {
                layerSurface.clear();
                tmpSurface.clear();
            }
            strokePointIndex = 0;
            if (rendered) {
                paintView.setRenderRect(fullDirtyRect, sessionKey);
                if ((paintView.getTouchDrawCount() < 2 || videoExporter != null) && paintView.canRender()) {
                    paintView.render();
                }
                drawnStepCount = 0;
            }
            scheduleNextDispatch();
            currentLine = null;
            layerStates.get(sessionKey).drawing = false;
        } else {
            if (rendered) {
                if (paintView.getTouchDrawCount() < 2) {
                    applyFilterPreview(brushKind, isSalixLeaf, fullDirtyRect);
                }
                paintView.setRenderRect(fullDirtyRect, sessionKey);
                if ((paintView.getTouchDrawCount() < 2 || videoExporter != null) && paintView.canRender()) {
                    paintView.render();
                }
                drawnStepCount = 0;
            }
            if (paintView.getmCurRenderCount() == 0) {
                long delay = videoExporter == null ? frameDelayMs : 1L;
                handler.postDelayed(strokeDispatchRunnable, delay);
            } else {
                paintView.queueEvent(strokeDispatchRunnable);
            }
            currentRunnable = strokeDispatchRunnable;
        }
        if (usedRenderRate != renderRate) {
            setRenderRate(usedRenderRate);
        }
    }

    public final void scheduleNextDispatch() {
        long delay = videoExporter == null ? frameDelayMs : 1L;
        int renderCount = paintView.getmCurRenderCount();
        Runnable runnable;
        // 选区、液化、滤镜的子动作优先回放
        if (layerSelectionMove != null || layerSelectionMoveV2 != null || layerSelectionDeformation != null) {
            runnable = selectionDispatchRunnable;
        } else if (liquefyAction != null) {
            runnable = liquefyDispatchRunnable;
        } else if (filterAction != null) {
            runnable = filterDispatchRunnable;
        } else {
            runnable = dispatchOnGlRunnable;
        }
        if (renderCount == 0) {
            handler.postDelayed(runnable, delay);
        } else {
            paintView.queueEvent(runnable);
        }
        currentRunnable = runnable;
    }

    public final boolean isInsideCanvas(DrawModel.DrawLine line) {
        if (line == null) {
            return false;
        }
        for (DrawModel.DrawPoint point : line.getPointsList()) {
            if (!canvasBounds.contains(point.getX(), point.getY())) {
                return false;
            }
        }
        return true;
    }

    public final boolean isBgLayer(String layerId) {
        return StringCodec.decode("").equals(layerId);
    }

    public final Any nextFilterAction() {
        if (filterAction != null && subActionIndex < filterAction.getAllActionsCount()) {
            return filterAction.getAllActions(subActionIndex++);
        }
        return null;
    }

    public final boolean isTemporaryLayer(String layerId) {
        return StringCodec.decode("").equals(layerId);
    }

    public final float getScaleFactor() {
        return baseScale / sourceScale;
    }

    public final GeneratedMessageV3 scaleMessage(Any waitAction) {
        try {
            GeneratedMessageV3 rightMsg = null;
            LayerAction.PaintMsg.Builder originMsg = null;
            Any action;
            if (waitAction.is(LayerAction.PaintMsg.class)) {
                originMsg = Any.newBuilder(waitAction).build().unpack(LayerAction.PaintMsg.class).toBuilder();
                action = originMsg.getMsg();
            } else {
                action = Any.newBuilder(waitAction).build();
            }
            if (action.is(DrawModel.DrawLine.class)) {
                float scaleNB = getScaleFactor();
                DrawModel.DrawLine.Builder line = action.unpack(DrawModel.DrawLine.class).toBuilder();
                for (DrawModel.DrawPoint.Builder point : line.getPointsBuilderList()) {
                    point.setX(point.getX() * scaleNB).setY(point.getY() * scaleNB);
                }
                rightMsg = line.build();
            } else if (action.is(LayerAction.PlacePhotoAction.class)) {
                float scaleNB = getScaleFactor();
                LayerAction.PlacePhotoAction.Builder p = action.unpack(LayerAction.PlacePhotoAction.class).toBuilder();
                p.setLeft(p.getLeft() * scaleNB).setTop(p.getTop() * scaleNB).setWidth(p.getWidth() * scaleNB).setHeight(p.getHeight() * scaleNB);
                rightMsg = p.build();
            } else if (action.is(LayerAction.LayerSelectionMove.class) || action.is(LayerAction.LayerSelectionMoveV2.class) || action.is(LayerAction.LayerSelectionDeformation.class)) {
                // 选区动作不缩放
            } else if (action.is(LayerAction.PaintPotAction.class)) {
                float scaleNB = getScaleFactor();
                LayerAction.PaintPotAction.Builder p = action.unpack(LayerAction.PaintPotAction.class).toBuilder();
                p.setX(p.getX() * scaleNB).setY(p.getY() * scaleNB).setMinX((int) (p.getMinX() * scaleNB)).setMinY((int) (p.getMinY() * scaleNB))
                        .setMaxX((int) (p.getMaxX() * scaleNB)).setMaxY((int) (p.getMaxY() * scaleNB)).setExpandPixelCount(Math.round(p.getExpandPixelCount() * scaleNB));
                rightMsg = p.build();
            } else if (action.is(LayerAction.DeformationAction.class)) {
                float scaleNB = getScaleFactor();
                LayerAction.DeformationAction.Builder p = action.unpack(LayerAction.DeformationAction.class).toBuilder();
                LayerAction.DeformationParams.Builder p2 = p.getDeforParams().toBuilder();
                p2.setBmH(p2.getBmH() * scaleNB).setBmW(p2.getBmW() * scaleNB).setCanvasH(p2.getCanvasH() * scaleNB).setCanvasW(p2.getCanvasW() * scaleNB)
                        .setLeft(p2.getLeft() * scaleNB).setRight(p2.getRight() * scaleNB).setTop(p2.getTop() * scaleNB).setBottom(p2.getBottom() * scaleNB);
                p.setDeforParams(p2);
                for (LayerAction.MsgPoint.Builder point : p.getPointsBuilderList()) {
                    point.setX(point.getX() * scaleNB).setY(point.getY() * scaleNB);
                }
                rightMsg = p.build();
            }

            if (originMsg != null && rightMsg != null) {
                return originMsg.setMsg(Any.pack(rightMsg)).build();
            }
            return rightMsg;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public final Any nextLiquefyAction() {
        Any action = null;
        if (liquefyAction != null && subActionIndex < liquefyAction.getAllActionsCount()) {
            action = liquefyAction.getAllActions(subActionIndex++);
        }
        return action;
    }

    public final Any nextSelectionAction() {
        Any action = null;
        if (layerSelectionMove != null) {
            if (subActionIndex < layerSelectionMove.getAllActionsCount()) {
                action = layerSelectionMove.getAllActions(subActionIndex++);
            }
        } else if (layerSelectionMoveV2 != null) {
            if (subActionIndex < layerSelectionMoveV2.getAllActionsCount()) {
                action = layerSelectionMoveV2.getAllActions(subActionIndex++);
            }
        } else {
            if (layerSelectionDeformation != null && subActionIndex < layerSelectionDeformation.getAllActionsCount()) {
                action = layerSelectionDeformation.getAllActions(subActionIndex++);
            }
        }
        return action;
    }

    public void setRenderQuality(boolean isHigh) {
        if (isHigh) {
            renderRate = 8;
            renderInterval = 4;
            frameDelayMs = 10L;
            paintView.setmRenderRate(8);
        } else {
            renderRate = 1;
            renderInterval = 8;
            frameDelayMs = 20L;
            paintView.setmRenderRate(1);
        }
    }

    public final int calcRenderInterval(int rate) {
        return (rate * 4 - 3) * 2;
    }

    public void setRenderRate(int rate) {
        renderRate = rate;
        renderInterval = calcRenderInterval(rate);
        float rateF = rate;
        frameDelayMs = (long) Math.max(Math.floor(1.0F / rateF * 16.0F), 1.0);
        paintView.setmRenderRate(Math.max(Math.round(rateF / 3.0F), 1));
    }

    public final void resetRenderQuality() {
        setRenderQuality(false);
    }

    public ActionReplayer setDraftEnabled(boolean draftEnabled) {
        this.draftEnabled = draftEnabled;
        return this;
    }
}
