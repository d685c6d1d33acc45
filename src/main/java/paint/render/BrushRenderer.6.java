package paint.render;

import android.graphics.Rect;
import android.text.TextUtils;

import app.brush.GlBufferHolder;
import brush.ShaderProgram;
import brush.TextureStore;
import app.filter.render.CanvasViewport;
import app.core.PaintEngine;
import glmath.BrushShader;
import glmath.Vec4;
import layer.ClipRegion;
import layer.Layer;
import app.lanvonia.OpenIdHelper;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.PaintView;

public class BrushRenderer {
    public BrushShader mirrorMatrix;
    public BrushShader brushStage;
    public Vec4 mirrorInput;
    public Vec4 mirrorOutput;
    public float[] mirrorScratch;
    public final Rect bounds = new Rect();
    public Rect dirtyRect = new Rect();
    public Rect bounds2 = new Rect();
    public float[] transformMatrix = new float[16];
    public DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
    public int alpha = 0;
    public ClipRegion frameBuffer;
    public int altShaderProgram;
    public GlBufferHolder vertexBuffers;
    public float[] positions;
    public float[] texCoords;
    public float[] alphaCoords;
    public float[] colors;
    public ShaderProgram shaderProgram;

    public final Rect drawBrushStroke(BrushRenderer contextCache, BrushEngine engine,
                                      BrushModel.Brush.Builder brushBuilder,
                                      String brushRootPath, float brushScale,
                                      boolean finalizePass, boolean useSeparateBuffer,
                                      int rotationJitterSeed, int lineNumInBlock,
                                      DrawModel.MirrorInfo.Builder mirrorBuilder, DrawModel.DrawLine.BrushType lineType, boolean showStampPreview, boolean isEraserMode, Layer currentLayer, boolean usePressureSize, boolean mirrorLegacyMode, PaintView.StrokeCallback strokeCallback) {
        if (lineType.ordinal() >= 2 && lineType.ordinal() <= 7) {
            return drawBrushLine(contextCache, engine, lineType, brushBuilder.getWidth() / 2.0f, brushBuilder.getSmearStrength(), usePressureSize, rotationJitterSeed);
        }

        boolean isSmear = !(lineType != lineType.BRU_SMEAR);

        float centerY;
        float centerX;
        int mirrorCount;
        int mirrorType;
        if (mirrorBuilder != null && !isSmear) {
            mirrorType = mirrorBuilder.getMirrorType();
            mirrorCount = mirrorType == 1 || mirrorType == 2 ?
                    2 : (mirrorType == 3 ?
                    4 : (mirrorType == 4 ? mirrorBuilder.getSectionCount() : 1));
            centerX = mirrorBuilder.getCenterX();
            centerY = mirrorBuilder.getCenterY();
            if (mirrorType == 1 || mirrorType == 2 || mirrorType == 3) {
                CanvasViewport outStream = PaintEngine.getInstance().getStrokeBufferA();
                float flippedY = outStream.getCanvasHeight() - centerY;
                if (mirrorMatrix == null) {
                    mirrorMatrix = new BrushShader();
                }
                mirrorMatrix.reset();
                // 镜像变换矩阵由变换世界坐标系和笔刷坐标系两部分构成
                // 1. 变换世界坐标系
                // 首先保证Y轴大小向下增加，X轴大小向右增加
                mirrorMatrix.translate(0.0f, outStream.getCanvasHeight(), 0.0f);
                mirrorMatrix.scale(1.0f, -1.0f, 1.0f);
                // 2. 变换笔刷坐标系
                mirrorMatrix.translate(centerX, flippedY, 0.0f);
                // 已经把Y轴给翻转了，因此Z轴取负值，使其符合右手坐标系
                mirrorMatrix.rotate(mirrorBuilder.getAngle(), 0.0f, 0.0f, -1.0f);
                mirrorMatrix.scale(1.0f, -1.0f, 1.0f);
                mirrorMatrix.rotate(mirrorBuilder.getAngle(), 0.0f, 0.0f, 1.0f);
                mirrorMatrix.translate(-centerX, -flippedY, 0.0f);
                // 3. 恢复原有的世界坐标系的坐标轴
                mirrorMatrix.translate(0.0f, outStream.getCanvasHeight(), 0.0f);
                mirrorMatrix.scale(1.0f, -1.0f, 1.0f);
                if (brushStage == null) {
                    brushStage = new BrushShader();
                }
                brushStage.reset();
                brushStage.translate(0.0f, outStream.getCanvasHeight(), 0.0f);
                brushStage.scale(1.0f, -1.0f, 1.0f);
                brushStage.translate(centerX, flippedY, 0.0f);
                brushStage.rotate(mirrorBuilder.getAngle(), 0.0f, 0.0f, -1.0f);
                brushStage.scale(-1.0f, 1.0f, 1.0f);
                brushStage.rotate(mirrorBuilder.getAngle(), 0.0f, 0.0f, 1.0f);
                brushStage.translate(-centerX, -flippedY, 0.0f);
                brushStage.translate(0.0f, outStream.getCanvasHeight(), 0.0f);
                brushStage.scale(1.0f, -1.0f, 1.0f);
            }
        } else {
            centerY = 0.0f;
            centerX = 0.0f;
            mirrorCount = 1;
            mirrorType = 0;
        }
        int brushRenderVersion = brushBuilder.getVer();
        boolean usePressure = brushBuilder.getPressUsePercent();

        float brushFlow = brushBuilder.getBrushFlow();
        float brushAlpha = brushBuilder.getAlpha();
        float smallAlpha = brushAlpha * brushBuilder.getSmallAlpha();
        float smallFlow = usePressure ? brushBuilder.getSmallBrushFlowPercent() * brushFlow : brushBuilder.getSmallBrushFlow();

        float dynamicBrushFlow = brushBuilder.getDynamicBrushFlow();
        float brushWidth = brushBuilder.getWidth();
        float smallWidth = usePressure ? brushBuilder.getSmallWidthPercent() * brushWidth : brushBuilder.getSmallWidth();

        float dynamicWidth = brushBuilder.getDynamicWidth();
        float rotation = (float) (brushBuilder.getRotation() * 0.017453292519943295d);
        float dynamicRotation = (float) (brushBuilder.getDynamicRot() * 0.017453292519943295d);
        // 下面就是正常画笔了
        final float absoluteMinRoundness = 0.02f;
        float roundness = Math.max(brushBuilder.getRoundness(), absoluteMinRoundness);
        final float minSpacing = 0.2f;
        float spacing = mirrorLegacyMode ? Math.max(minSpacing, brushBuilder.getSpacing()) : brushBuilder.getSpacing();

        float dynamicSpacing = brushBuilder.getDynamicSpa();
        boolean newSpaceCalType = brushBuilder.getNewSpaceCalType();
        double distance = engine.getNextDistance();
        boolean usePixelStamp = brushBuilder.getPixelPen() || (OpenIdHelper.getOpenId("").equals(brushBuilder.getId()) || OpenIdHelper.getOpenId("").equals(brushBuilder.getId()));
        boolean supportPressure = brushBuilder.getSupportPressure();
        brushBuilder.getTransmit();
        boolean useTexOffset = brushBuilder.getUseTexOffset();
        float offsetX = engine.getInitialOffset();
        boolean spread = brushBuilder.getSpread();// 散射
        boolean spreadXY = brushBuilder.getSpreadXY();
        float spreadRadiusRatio = brushBuilder.getSpreadVal();
        int spreadPoints = Math.max(1, brushBuilder.getSpreadPoints());
        float dynamicSpreadPoints = brushBuilder.getDynamicSpreadPoints();
        int numBrushPoint;
        if (spread) {
            numBrushPoint = (int) ((dynamicSpreadPoints + 1.0f) * ((float) spreadPoints));
        } else {
            numBrushPoint = spreadPoints;
        }
        boolean randomColorEnabled = brushBuilder.getOpenColorRand();
        boolean allBrushRect = brushBuilder.getAllBrushRect();
        float taperSize = brushBuilder.getTaperSize();
        float taperOpacity = brushBuilder.getTaperOpacity();

        this.dirtyRect.setEmpty();
        int batchStart = engine.getStartIndex();
        int endIndex = engine.getEndIndex();
        double carry = engine.getCarry();
        String texPath = brushBuilder.getTexPath();
        String maskPath = brushBuilder.getMaskTexPath();
        int storeIndex = this.alpha;
        TextureStore textureStore;
        if (storeIndex == 0) {
            textureStore = TextureStore.primary();
        } else if (storeIndex == 1) {
            textureStore = TextureStore.secondary();
        } else {
            textureStore = TextureStore.tertiary();
        }
        TextureStore.TouchPhase shapeTextureMapInfo;
        if (brushBuilder.getUseShape() && !TextUtils.isEmpty(maskPath)) {
            String shapeFile = TextureStore.resolvePath(brushRootPath, maskPath);
            boolean hasKnownPrefix = maskPath.startsWith(OpenIdHelper.getOpenId("")) || maskPath.startsWith(OpenIdHelper.getOpenId("")) || maskPath.startsWith(OpenIdHelper.getOpenId(""));
            shapeTextureMapInfo = textureStore.load(shapeFile, false, hasKnownPrefix, true);
        } else {
            shapeTextureMapInfo = null;
        }
        int shapeId = shapeTextureMapInfo != null ? shapeTextureMapInfo.textureId : -1;

        TextureStore.TouchPhase texMapInfo;
        if (brushBuilder.getUseTex() && !TextUtils.isEmpty(texPath)) {
            String texFile = TextureStore.resolvePath(brushRootPath, texPath);
            boolean hasKnownPrefix = texPath.startsWith(OpenIdHelper.getOpenId("")) || texPath.startsWith(OpenIdHelper.getOpenId("")) || texPath.startsWith(OpenIdHelper.getOpenId(""));
            texMapInfo = textureStore.load(texFile, false, hasKnownPrefix, false);
        } else {
            texMapInfo = null;
        }
        int texId;
        int texSize;
        if (texMapInfo != null) {
            texId = texMapInfo.textureId;
            texSize = texMapInfo.size;
        } else {
            texId = -1;
            texSize = 512;
        }
        boolean msSPen = PaintEngine.getInstance().hasStylusInput();
        double stampSize = -1.0d;
        float randR = 0.0f;
        float randG = 0.0f;
        float randB = 0.0f;
        do {
            // 涂抹笔刷每批最多处理 50 个点
            int batchEnd;
            if (isSmear && this.alpha != 0 && endIndex - batchStart > 50) {
                batchEnd = batchStart + 50;
            } else {
                batchEnd = endIndex;
            }
            int stampCountCheck = (int) ((batchEnd - batchStart) / engine.getStep() + 1.0);
            int vertexCount = stampCountCheck * 6;
            vertexBuffers.ensurePositionCapacity(vertexCount * 3 * mirrorCount * numBrushPoint);
            int coordCapacity = vertexCount * 2 * mirrorCount * numBrushPoint;
            vertexBuffers.ensureTexCoordCapacity(coordCapacity);
            int scalarCapacity = vertexCount * mirrorCount * numBrushPoint;
            vertexBuffers.ensureSizeCapacity(scalarCapacity);
            vertexBuffers.ensureAlphaCapacity(scalarCapacity);
            vertexBuffers.ensureColorCapacity(stampCountCheck * 18 * mirrorCount * numBrushPoint);
            vertexBuffers.ensureOffsetCapacity(scalarCapacity);
            if (isSmear) {
                vertexBuffers.ensureCurrentCoordCapacity(coordCapacity);
                vertexBuffers.ensurePrevCoordCapacity(coordCapacity);
                vertexBuffers.ensureOlderCoordCapacity(coordCapacity);
                vertexBuffers.ensureMaskCoordCapacity(coordCapacity);
                vertexBuffers.ensureProgressCapacity(scalarCapacity);
            }
            this.bounds2.setEmpty();
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            int index = batchStart;
            BrushEngine.Stamp lastStamp = null;
            double radius0 = 0.0;
            double radius1 = 0.0;
            double radius2 = 0.0;
            double radius3 = 0.0;
            double angle0 = 0.0;
            double angle1 = 0.0;
            double angle2 = 0.0;
            double angle3 = 0.0;
            int stampCount = 0;
            int maxHeight = 0;
            int maxWidth = 0;
            for (; index < batchEnd; index++) {
                BrushEngine.Stamp spot = engine.getStamp(index);
                float pressure = spot.getPressure();
                if (index == 0 && !engine.startPending || carry >= distance) {
                    float x = spot.getX();
                    float y = spot.getY();
                    double flowAngle;
                    if ((brushBuilder.getRotFlowFinger() || spread) && engine.getPointCount() != 1) {
                        float dx;
                        float dy;
                        if (index == 0) {
                            BrushEngine.Stamp next = engine.getStamp(1);
                            dx = next.getX() - x;
                            dy = next.getY() - y;
                        } else {
                            BrushEngine.Stamp prev = engine.getStamp(index - 1);
                            dx = x - prev.getX();
                            dy = y - prev.getY();
                        }
                        flowAngle = Math.atan2(dy, dx);
                    } else {
                        flowAngle = 0.0;
                    }
                    int spreadCount;
                    if (spread) {
                        float basePoints = spreadPoints;
                        spreadCount = Math.max(1, (int) (basePoints + basePoints * dynamicSpreadPoints * (engine.getCarryRand() * 2.0f - 1.0f)));
                    } else {
                        spreadCount = 1;
                    }
                    if (brushRenderVersion >= 3 && (brushRenderVersion < 11 || !usePixelStamp)) {
                        if (smallWidth >= 2.0f && smallWidth < 2.5f) {
                            smallWidth = 2.5f;
                        }
                        if (brushWidth >= 2.0f && brushWidth < 2.5f) {
                            brushWidth = 2.5f;
                        }
                    }
                    double spacingBase = 0.0;
                    for (int spreadIndex = 0; spreadIndex < spreadCount; spreadIndex++) {
                        double size;
                        if (brushRenderVersion > 7 && !supportPressure) {
                            size = brushWidth;
                        } else {
                            double pressedSize = smallWidth + pressure * 1.0 / 100.0 * (brushWidth - smallWidth);
                            double widthJitter = -dynamicWidth;
                            size = pressedSize + (widthJitter + engine.getCarryRand() * 2.0 * dynamicWidth) * pressedSize;
                        }
                        if (size < brushBuilder.getMinWidth()) {
                            size = brushBuilder.getMinWidth();
                        } else if (size > brushBuilder.getMaxWidth() && brushRenderVersion <= 3) {
                            size = brushBuilder.getMaxWidth();
                        }
                        stampSize = size * (1.0f - (1.0f - spot.getTaper()) * taperSize) * brushScale;
                        boolean noAntiAlias = usePixelStamp || brushBuilder.getNoAA();
                        if ((brushRenderVersion < 14 || !noAntiAlias) && stampSize < 2.0) {
                            stampSize = 2.0;
                        }
                        if (brushRenderVersion >= 14 && noAntiAlias) {
                            stampSize = (int) stampSize;
                            if (stampSize < 2.0) {
                                x = (int) x + 0.5f;
                                y = (int) y + 0.5f;
                                flowAngle = 0.0;
                            }
                        }
                        float pressureRatio = pressure / 100.0f;
                        float flow = smallFlow + (brushFlow - smallFlow) * pressureRatio - dynamicBrushFlow + engine.getCarryRand() * 2.0f * dynamicBrushFlow;
                        if (flow > 1.0f) {
                            flow = 1.0f;
                        } else if (flow < 0.0f) {
                            flow = 0.0f;
                        }
                        float stampFlow = flow * (1.0f - (1.0f - spot.getTaper()) * taperOpacity);
                        float stampAlpha = smallAlpha + pressureRatio * (brushAlpha - smallAlpha) - 0.0f + engine.getCarryRand() * 2.0f * 0.0f;
                        if (stampAlpha < 0.0f) {
                            stampAlpha = 0.0f;
                        } else if (stampAlpha > 1.0f) {
                            stampAlpha = 1.0f;
                        }
                        float carryRand2 = engine.getCarryRand();
                        engine.setLastRandom(carryRand2);
                        double stampRotation = rotation + (-dynamicRotation + dynamicRotation * 2.0f * carryRand2) + (brushBuilder.getRotFlowFinger() ? flowAngle : 0.0);
                        double sin = Math.sin(stampRotation);
                        double cos = Math.cos(stampRotation);
                        double halfSize = stampSize / 2.0;
                        if (spread) {
                            double spreadAngle;
                            if (spreadXY) {
                                spreadAngle = flowAngle + engine.getCarryRand() * 2.0f * 3.141592653589793;
                            } else {
                                spreadAngle = flowAngle;
                            }
                            double spreadSin = Math.sin(spreadAngle);
                            double spreadCos = Math.cos(spreadAngle);
                            double spreadOffset = (engine.getCarryRand() * 2.0f - 1.0f) * stampSize * spreadRadiusRatio;
                            y += (float) (spreadCos * spreadOffset);
                            x += (float) (spreadOffset * -spreadSin);
                        }
                        if (randomColorEnabled) {
                            if (allBrushRect) {
                                randR = engine.getCarryRand();
                                randG = engine.getCarryRand();
                                randB = engine.getCarryRand();
                            } else {
                                if (engine.colorR < 0.0f) {
                                    engine.refreshColor();
                                }
                                randR = engine.colorR;
                                randG = engine.colorG;
                                randB = engine.colorB;
                            }
                        }
                        double stampX = x;
                        double bottom;
                        double left;
                        double top;
                        double right;
                        if (usePixelStamp) {
                            int column = (int) (stampX / stampSize);
                            int row = (int) (y / stampSize);
                            bottom = (row + 1) * stampSize;
                            top = row * stampSize;
                            right = (column + 1) * stampSize;
                            left = column * stampSize;
                        } else {
                            left = stampX - halfSize;
                            double stampY = y;
                            top = stampY - halfSize;
                            bottom = stampY + halfSize;
                            right = stampX + halfSize;
                        }
                        float texLeft;
                        float texTop;
                        float texBottom;
                        float texRight;
                        if (lineNumInBlock > 10) {
                            float scaleX;
                            float scaleY;
                            if (!brushBuilder.getSquare()) {
                                if (!brushBuilder.getRoundNessHori()) {
                                    scaleY = roundness;
                                    scaleX = 1.0f;
                                } else {
                                    scaleX = roundness;
                                    scaleY = 1.0f;
                                }
                            } else {
                                scaleX = 1.0f;
                                scaleY = 1.0f;
                            }
                            Rect shapeRect;
                            float regionLeft;
                            float regionTop;
                            float regionRight;
                            float regionBottom;
                            float widthRatio;
                            float heightRatio;
                            if (shapeTextureMapInfo != null && (shapeRect = shapeTextureMapInfo.region) != null) {
                                widthRatio = shapeRect.width() * 1.0f / shapeTextureMapInfo.size;
                                float regionHeight = shapeTextureMapInfo.region.height() * 1.0f;
                                float textureSize = shapeTextureMapInfo.size;
                                Rect region = shapeTextureMapInfo.region;
                                regionLeft = region.left * 1.0f / textureSize;
                                regionTop = region.top * 1.0f / textureSize;
                                regionRight = region.right * 1.0f / textureSize;
                                regionBottom = region.bottom * 1.0f / textureSize;
                                heightRatio = regionHeight / textureSize;
                            } else {
                                regionBottom = 1.0f;
                                regionRight = 1.0f;
                                widthRatio = 1.0f;
                                heightRatio = 1.0f;
                                regionLeft = 0.0f;
                                regionTop = 0.0f;
                            }
                            float centerU = (regionRight + regionLeft) / 2.0f;
                            float centerV = (regionBottom + regionTop) / 2.0f;
                            float halfU = (regionRight - regionLeft) / 2.0f * scaleX;
                            float halfV = (regionBottom - regionTop) / 2.0f * scaleY;
                            texLeft = centerU - halfU;
                            texRight = centerU + halfU;
                            texTop = centerV - halfV;
                            texBottom = centerV + halfV;
                            double shapeWidth = (right - left) * widthRatio;
                            if (spreadIndex == 0) {
                                spacingBase = newSpaceCalType ? shapeWidth : stampSize;
                            }
                            if (noAntiAlias && !spread) {
                                x = (float) ((left + right) / 2.0);
                                y = (float) ((top + bottom) / 2.0);
                            }
                            double halfWidth = Math.max(shapeWidth * scaleX / 2.0, 0.5);
                            double halfHeight = Math.max((bottom - top) * heightRatio * scaleY / 2.0, 0.5);
                            double stampCenterX = x;
                            double stampCenterY = y;
                            top = stampCenterY - halfHeight;
                            bottom = stampCenterY + halfHeight;
                            left = stampCenterX - halfWidth;
                            right = halfWidth + stampCenterX;
                        } else {
                            if (spreadIndex == 0) {
                                spacingBase = stampSize;
                            }
                            texBottom = 1.0f;
                            texRight = 1.0f;
                            texTop = 0.0f;
                            texLeft = 0.0f;
                        }
                        // 计算四个角点绕笔刷中心旋转后的坐标
                        double pivotX = x;
                        double dxLeft = left - pivotX;
                        double dxLeftCos = dxLeft * cos;
                        double pivotY = y;
                        double dyTop = top - pivotY;
                        double dyTopSin = dyTop * sin;
                        double cornerX0 = dxLeftCos - dyTopSin + pivotX;
                        double dyTopCos = dyTop * cos;
                        double dxLeftSin = dxLeft * sin;
                        double dyBottom = bottom - pivotY;
                        double dyBottomSin = dyBottom * sin;
                        double cornerY0 = dyTopCos + dxLeftSin + pivotY;
                        double cornerX1 = dxLeftCos - dyBottomSin + pivotX;
                        double dyBottomCos = dyBottom * cos;
                        double dxRight = right - pivotX;
                        double dxRightCos = cos * dxRight;
                        double cornerY1 = dxLeftSin + dyBottomCos + pivotY;
                        double dxRightSin = dxRight * sin;
                        double cornerX2 = dxRightCos - dyTopSin + pivotX;
                        double cornerY2 = dyTopCos + dxRightSin + pivotY;
                        double cornerX3 = dxRightCos - dyBottomSin + pivotX;
                        double cornerY3 = dyBottomCos + dxRightSin + pivotY;
                        float texOffset;
                        if (brushRenderVersion > 7) {
                            if (useTexOffset) {
                                texOffset = engine.getCarryRand();
                            } else {
                                texOffset = 0.0f;
                            }
                        } else {
                            texOffset = offsetX;
                        }
                        if (mirrorType == 4) {
                            // 动态镜像：将角点转为相对镜像中心的极坐标
                            double mirrorCenterX = centerX;
                            double dx0 = cornerX0 - mirrorCenterX;
                            double mirrorCenterY = centerY;
                            double dy0 = cornerY0 - mirrorCenterY;
                            radius0 = Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            double acos = Math.acos(dx0 / radius0);
                            int sign;
                            if (dy0 > 0.0) {
                                sign = 1;
                            } else {
                                sign = -1;
                            }
                            angle0 = acos * sign;
                            double dx1 = cornerX1 - mirrorCenterX;
                            double dy1 = cornerY1 - mirrorCenterY;
                            radius1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            angle1 = Math.acos(dx1 / radius1) * (dy1 > 0.0 ? 1 : -1);
                            double dx2 = cornerX2 - mirrorCenterX;
                            double dy2 = cornerY2 - mirrorCenterY;
                            radius2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
                            angle2 = Math.acos(dx2 / radius2) * (dy2 > 0.0 ? 1 : -1);
                            double dx3 = cornerX3 - mirrorCenterX;
                            double dy3 = cornerY3 - mirrorCenterY;
                            radius3 = Math.sqrt(dx3 * dx3 + dy3 * dy3);
                            angle3 = Math.acos(dx3 / radius3) * (dy3 > 0.0 ? 1 : -1);
                        }
                        for (int mirrorIndex = 0; mirrorIndex < mirrorCount; mirrorIndex++) {
                            double mirroredY3;
                            double mirroredY0;
                            double mirroredX0;
                            double mirroredY1;
                            double mirroredX2;
                            double mirroredY2;
                            double mirroredX3;
                            double mirroredX1;
                            mirror: {
                                if (mirrorIndex != 0) {
                                    PaintEngine.getInstance().getStrokeBufferA();
                                    if (mirrorInput == null) {
                                        mirrorInput = new Vec4();
                                        this.mirrorOutput = new Vec4();
                                        mirrorScratch = new float[4];
                                    }
                                    if (mirrorType == 1) {
                                        mirrorInput.set((float) cornerX0, (float) cornerY0, 0.0f, 1.0f);
                                        this.mirrorMatrix.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX0 = this.mirrorOutput.x;
                                        mirroredY0 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX1, (float) cornerY1, 0.0f, 1.0f);
                                        this.mirrorMatrix.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX1 = this.mirrorOutput.x;
                                        mirroredY1 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX2, (float) cornerY2, 0.0f, 1.0f);
                                        this.mirrorMatrix.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX2 = this.mirrorOutput.x;
                                        mirroredY2 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX3, (float) cornerY3, 0.0f, 1.0f);
                                        this.mirrorMatrix.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX3 = this.mirrorOutput.x;
                                        mirroredY3 = this.mirrorOutput.y;
                                        break mirror;
                                    }
                                    if (mirrorType == 2) {
                                        mirrorInput.set((float) cornerX0, (float) cornerY0, 0.0f, 1.0f);
                                        brushStage.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX0 = this.mirrorOutput.x;
                                        mirroredY0 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX1, (float) cornerY1, 0.0f, 1.0f);
                                        brushStage.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX1 = this.mirrorOutput.x;
                                        mirroredY1 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX2, (float) cornerY2, 0.0f, 1.0f);
                                        brushStage.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX2 = this.mirrorOutput.x;
                                        mirroredY2 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX3, (float) cornerY3, 0.0f, 1.0f);
                                        brushStage.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX3 = this.mirrorOutput.x;
                                        mirroredY3 = this.mirrorOutput.y;
                                        break mirror;
                                    }
                                    if (mirrorType == 3) {
                                        if (mirrorIndex == 2) {
                                            mirrorInput.set((float) cornerX0, (float) cornerY0, 0.0f, 1.0f);
                                            this.mirrorMatrix.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                            mirroredX0 = this.mirrorOutput.x;
                                            mirroredY0 = this.mirrorOutput.y;
                                            mirrorInput.set((float) cornerX1, (float) cornerY1, 0.0f, 1.0f);
                                            this.mirrorMatrix.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                            mirroredX1 = this.mirrorOutput.x;
                                            mirroredY1 = this.mirrorOutput.y;
                                            mirrorInput.set((float) cornerX2, (float) cornerY2, 0.0f, 1.0f);
                                            this.mirrorMatrix.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                            mirroredX2 = this.mirrorOutput.x;
                                            mirroredY2 = this.mirrorOutput.y;
                                            mirrorInput.set((float) cornerX3, (float) cornerY3, 0.0f, 1.0f);
                                            this.mirrorMatrix.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                            mirroredX3 = this.mirrorOutput.x;
                                            mirroredY3 = this.mirrorOutput.y;
                                            break mirror;
                                        }
                                        if (mirrorIndex == 3) {
                                            // 关于镜像中心点对称
                                            double doubleCenterX = centerX * 2.0f;
                                            double doubleCenterY = centerY * 2.0f;
                                            mirroredY3 = doubleCenterY - cornerY3;
                                            mirroredX2 = doubleCenterX - cornerX2;
                                            mirroredY2 = doubleCenterY - cornerY2;
                                            mirroredX1 = doubleCenterX - cornerX1;
                                            mirroredX3 = doubleCenterX - cornerX3;
                                            mirroredX0 = doubleCenterX - cornerX0;
                                            mirroredY1 = doubleCenterY - cornerY1;
                                            mirroredY0 = doubleCenterY - cornerY0;
                                            break mirror;
                                        }
                                        mirrorInput.set((float) cornerX0, (float) cornerY0, 0.0f, 1.0f);
                                        brushStage.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX0 = this.mirrorOutput.x;
                                        mirroredY0 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX1, (float) cornerY1, 0.0f, 1.0f);
                                        brushStage.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX1 = this.mirrorOutput.x;
                                        mirroredY1 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX2, (float) cornerY2, 0.0f, 1.0f);
                                        brushStage.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX2 = this.mirrorOutput.x;
                                        mirroredY2 = this.mirrorOutput.y;
                                        mirrorInput.set((float) cornerX3, (float) cornerY3, 0.0f, 1.0f);
                                        brushStage.transform(mirrorInput, this.mirrorOutput, mirrorScratch);
                                        mirroredX3 = this.mirrorOutput.x;
                                        mirroredY3 = this.mirrorOutput.y;
                                        break mirror;
                                    }
                                    if (mirrorType == 4) {
                                        double sectionAngle = 6.283185307179586 / mirrorCount * mirrorIndex;
                                        double rotated0 = angle0 + sectionAngle;
                                        double rotated1 = angle1 + sectionAngle;
                                        double rotated2 = angle2 + sectionAngle;
                                        double rotated3 = angle3 + sectionAngle;
                                        double offsetX0 = Math.cos(rotated0) * radius0;
                                        double mirrorCenterX = centerX;
                                        mirroredX0 = offsetX0 + mirrorCenterX;
                                        double offsetY0 = Math.sin(rotated0) * radius0;
                                        double mirrorCenterY = centerY;
                                        mirroredX1 = Math.cos(rotated1) * radius1 + mirrorCenterX;
                                        mirroredY1 = Math.sin(rotated1) * radius1 + mirrorCenterY;
                                        mirroredX2 = Math.cos(rotated2) * radius2 + mirrorCenterX;
                                        mirroredY2 = Math.sin(rotated2) * radius2 + mirrorCenterY;
                                        mirroredX3 = Math.cos(rotated3) * radius3 + mirrorCenterX;
                                        mirroredY3 = Math.sin(rotated3) * radius3 + mirrorCenterY;
                                        mirroredY0 = offsetY0 + mirrorCenterY;
                                        break mirror;
                                    }
                                }
                                mirroredX0 = cornerX0;
                                mirroredX2 = cornerX2;
                                mirroredY1 = cornerY1;
                                mirroredX1 = cornerX1;
                                mirroredY0 = cornerY0;
                                mirroredX3 = cornerX3;
                                mirroredY2 = cornerY2;
                                mirroredY3 = cornerY3;
                            }
                            int minX = (int) minOf(mirroredX0, mirroredX1, mirroredX2, mirroredX3);
                            int maxX = (int) Math.ceil(maxOf(mirroredX0, mirroredX1, mirroredX2, mirroredX3));
                            int minY = (int) minOf(mirroredY0, mirroredY1, mirroredY2, mirroredY3);
                            int maxY = (int) Math.ceil(maxOf(mirroredY0, mirroredY1, mirroredY2, mirroredY3));
                            if (mirrorIndex == 0) {
                                dirtyRect.union(minX, minY, maxX, maxY);
                                maxWidth = dirtyRect.width() > maxWidth ? dirtyRect.width() : maxWidth;
                                if (dirtyRect.height() > maxHeight) {
                                    maxHeight = dirtyRect.height();
                                }
                            }
                            // 两个三角形共 6 个顶点：x, y, flow
                            this.positions[0] = (float) mirroredX0;
                            this.positions[1] = (float) mirroredY0;
                            this.positions[2] = stampFlow;
                            vertexBuffers.offsetBuffer.put(texOffset);
                            float vertexX1 = this.positions[3] = (float) mirroredX1;
                            float vertexY1 = this.positions[4] = (float) mirroredY1;
                            this.positions[5] = stampFlow;
                            vertexBuffers.offsetBuffer.put(texOffset);
                            float vertexX2 = this.positions[6] = (float) mirroredX2;
                            float vertexY2 = this.positions[7] = (float) mirroredY2;
                            this.positions[8] = stampFlow;
                            vertexBuffers.offsetBuffer.put(texOffset);
                            this.positions[9] = vertexX2;
                            this.positions[10] = vertexY2;
                            this.positions[11] = stampFlow;
                            vertexBuffers.offsetBuffer.put(texOffset);
                            this.positions[12] = vertexX1;
                            this.positions[13] = vertexY1;
                            this.positions[14] = stampFlow;
                            vertexBuffers.offsetBuffer.put(texOffset);
                            this.positions[15] = (float) mirroredX3;
                            this.positions[16] = (float) mirroredY3;
                            this.positions[17] = stampFlow;
                            vertexBuffers.offsetBuffer.put(texOffset);
                            texCoords[0] = texLeft;
                            texCoords[1] = texTop;
                            texCoords[2] = texLeft;
                            texCoords[3] = texBottom;
                            texCoords[4] = texRight;
                            texCoords[5] = texTop;
                            texCoords[6] = texRight;
                            texCoords[7] = texTop;
                            texCoords[8] = texLeft;
                            texCoords[9] = texBottom;
                            texCoords[10] = texRight;
                            texCoords[11] = texBottom;
                            if (isSmear) {
                                vertexBuffers.maskCoordBuffer.put(texCoords);
                                // 涂抹时纹理坐标改为画布上的归一化坐标
                                float canvasWidthF = canvasWidth;
                                float canvasHeightF = canvasHeight;
                                texCoords[0] = this.positions[0] / canvasWidthF;
                                texCoords[1] = 1.0f - this.positions[1] / canvasHeightF;
                                texCoords[2] = this.positions[3] / canvasWidthF;
                                texCoords[3] = 1.0f - this.positions[4] / canvasHeightF;
                                texCoords[4] = this.positions[6] / canvasWidthF;
                                texCoords[5] = 1.0f - this.positions[7] / canvasHeightF;
                                texCoords[6] = this.positions[9] / canvasWidthF;
                                texCoords[7] = 1.0f - this.positions[10] / canvasHeightF;
                                texCoords[8] = this.positions[12] / canvasWidthF;
                                texCoords[9] = 1.0f - this.positions[13] / canvasHeightF;
                                texCoords[10] = this.positions[15] / canvasWidthF;
                                texCoords[11] = 1.0f - this.positions[16] / canvasHeightF;
                                vertexBuffers.texCoordBuffer.put(texCoords);
                            } else {
                                vertexBuffers.texCoordBuffer.put(texCoords);
                            }
                            vertexBuffers.positionBuffer.put(this.positions);
                            if (randomColorEnabled) {
                                colors[0] = randR;
                                colors[1] = randG;
                                colors[2] = randB;
                                colors[3] = randR;
                                colors[4] = randG;
                                colors[5] = randB;
                                colors[6] = randR;
                                colors[7] = randG;
                                colors[8] = randB;
                                colors[9] = randR;
                                colors[10] = randG;
                                colors[11] = randB;
                                colors[12] = randR;
                                colors[13] = randG;
                                colors[14] = randB;
                                colors[15] = randR;
                                colors[16] = randG;
                                colors[17] = randB;
                                vertexBuffers.colorBuffer.put(colors);
                            }
                            BrushEngine.Stamp prevStamp;
                            if (engine.getPreviousStamp() == null) {
                                prevStamp = spot;
                            } else {
                                prevStamp = engine.getPreviousStamp();
                            }
                            BrushEngine.Stamp olderStamp;
                            if (engine.getOlderStamp() == null) {
                                olderStamp = spot;
                            } else {
                                olderStamp = engine.getOlderStamp();
                            }
                            for (int vertex = 0; vertex < 6; vertex++) {
                                if (isSmear) {
                                    float canvasWidthF = canvasWidth;
                                    vertexBuffers.currentCoordBuffer.put(spot.x / canvasWidthF);
                                    float canvasHeightF = canvasHeight;
                                    vertexBuffers.currentCoordBuffer.put(1.0f - spot.y / canvasHeightF);
                                    vertexBuffers.prevCoordBuffer.put(prevStamp.x / canvasWidthF);
                                    vertexBuffers.prevCoordBuffer.put(1.0f - prevStamp.y / canvasHeightF);
                                    vertexBuffers.olderCoordBuffer.put(olderStamp.x / canvasWidthF);
                                    vertexBuffers.olderCoordBuffer.put(1.0f - olderStamp.y / canvasHeightF);
                                    if (engine.getEndIndex() - engine.getStartIndex() <= 0) {
                                        vertexBuffers.progressBuffer.put(0.0f);
                                    } else {
                                        vertexBuffers.progressBuffer.put(1.0f - (engine.getStartIndex() - batchStart) * 1.0f / (engine.getEndIndex() - batchStart));
                                    }
                                }
                                vertexBuffers.sizeBuffer.put((float) halfSize);
                                vertexBuffers.alphaBuffer.put(stampAlpha);
                            }
                        }
                        stampCount += mirrorCount;
                    }
                    engine.setStampIndex(index);
                    if (carry >= distance) {
                        carry -= distance;
                    }
                    engine.setCarry(carry);
                    engine.setHasStamp(true);
                    double spacingValue = spacing - dynamicSpacing + engine.getCarryRand() * 2.0f * dynamicSpacing;
                    if (spacingValue < 0.0) {
                        spacingValue = 0.0;
                    } else if (brushBuilder.getVer() <= 1) {
                        if (spacingValue > 1.0) {
                            spacingValue = 1.0;
                        }
                    } else if (lineNumInBlock <= 10 && spacingValue > 2.5) {
                        spacingValue = 2.5;
                    }
                    distance = Math.max(1.0, spacingValue * roundness * spacingBase);
                    engine.setNextDistance(distance);
                    lastStamp = spot;
                }
                carry += engine.getStep();
            }
            if (batchEnd > 0) {
                BrushEngine.Stamp endStamp = engine.getStamp(batchEnd - 1);
                if (strokeCallback != null) {
                    float endAngle = computeFlowAngle(brushBuilder, engine, batchEnd, rotation, dynamicRotation, spread);
                    strokeCallback.onLastStamp(endStamp.x, endStamp.y, shapeTextureMapInfo, endAngle);
                }
            }
            if (strokeCallback != null) {
                strokeCallback.onDirtyRect(dirtyRect);
            }
            if (stampCount > 0) {
                if (lastStamp != null) {
                    engine.setOlderStamp(engine.getPreviousStamp());
                    engine.setPreviousStamp(lastStamp);
                }
                boolean shouldRender;
                if (isSmear) {
                    this.bounds2.union(dirtyRect);
                    if (!this.bounds2.intersect(0, 0, getWidth(), getHeight())) {
                        shouldRender = false;
                    } else {
                        shouldRender = finalizePass;
                    }
                } else {
                    shouldRender = finalizePass;
                }
                if (shouldRender) {
                    renderBatch(contextCache, stampCount, brushBuilder, engine, usePixelStamp, brushRootPath, lineType.ordinal(), showStampPreview, msSPen, shapeId, texId, isEraserMode, currentLayer, useSeparateBuffer, texSize, lineNumInBlock);
                    batchStart = index;
                    continue;
                }
            }
            batchStart = index;
        } while (batchStart < endIndex);
        if (strokeCallback != null && stampSize > 0.0) {
            strokeCallback.onStampSize((float) stampSize);
        }
        return dirtyRect;
    }
}
