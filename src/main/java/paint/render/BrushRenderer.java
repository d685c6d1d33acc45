package paint.render;

import app.brush.GlBufferHolder;
import app.brush.ResourceProvider;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import graphics.BrushShader;
import graphics.RenderContext;
import app.shader.ParticleShader;
import app.shader.ColorFillShader;
import app.shader.ColorBlendProgram;
import app.shader.ShadowBlurProgram;
import app.shader.TextureShaderProgram;
import shader.TextureCopyProgram;
import shader.MultiSampleBlendProgram;
import app.shader.EffectLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import app.filter.render.CanvasViewport;
import glutil.ColorUtils;
import app.filter.render.GlErrorChecker;

import app.core.PaintEngine;
import stroke.StrokeBlendType;
import surface.ClipRegion;
import surface.Layer;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.PaintView;
import net.evretro.paintlib.views.LayerManager;

/**
 * 画笔渲染器——负责把图层纹理按混合方式绘制出来、绘制笔触、管理绘图纹理、
 * 脏矩形更新、像素读写等操作。
 *
 * 核心功能：
 * 1. 纹理绘制（drawStroke）——按混合方式绘制本层纹理
 * 2. 笔触渲染（renderBrushStroke）
 * 3. 区域同步（syncRect）
 * 4. 像素读写（readBytes/readPixels/writePixels/uploadPixelsRect）
 * 5. 脏矩形管理（markDirty/setDirtyRect/getDirtyRect）
 * 6. FrameBuffer 管理（resize/clearToColor）
 */
public class BrushRenderer {
    public BrushShader brushStage;
    public BrushShader maskStage;
    public RenderContext maskProgram;
    public RenderContext blendProgram;
    public float[] glMatrix;
    // 脏矩形区域（所有标记区域的并集）
    public final Rect bounds = new Rect();
    public Rect dirtyRect = new Rect();
    public Rect bounds2 = new Rect();
    // 正交投影矩阵（4x4，16 个 float），y 轴翻转
    public float[] transformMatrix = new float[16];
    /** 该图层的全局混合模式 */
    public DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
    /** 选择着色器程序提供者的模式（0、1 或其他） */
    public int providerMode = 0;
    // 帧缓冲区（纹理+FBO），存储图层的像素数据
    public ClipRegion frameBuffer;
    // 当前着色器程序
    public int programId;
    public int altShaderProgram;
    public GlBufferHolder vertexBuffers;
    public float[] positions;
    public float[] texCoords;
    public float[] colors;
    public float[] alphaCoords;
    public ResourceProvider glContext;

    public BrushRenderer(GlBufferHolder vertexBufferManager, int i, int i2) {
        this(null, vertexBufferManager, i, i2);
    }

    public BrushRenderer(ClipRegion clipRegion, GlBufferHolder vertexBufferManager, int i, int i2) {
        this(clipRegion, vertexBufferManager, i, i2, 0);
    }

    public BrushRenderer(ClipRegion clipRegion, GlBufferHolder vertexBufferManager, int i, int i2, int i3) {
        this.frameBuffer = clipRegion;
        this.programId = i;
        this.altShaderProgram = i2;
        this.vertexBuffers = vertexBufferManager != null ? vertexBufferManager : new GlBufferHolder();
        this.positions = this.vertexBuffers.tempVertices18;
        this.texCoords = this.vertexBuffers.tempVertices12;
        this.colors = this.vertexBuffers.tempVertices6;
        this.alphaCoords = this.vertexBuffers.tempVertices18Copy;
        this.providerMode = i3;
        this.glContext = i3 == 0 ? ResourceProvider.getPrimaryInstance() : (i3 == 1 ? ResourceProvider.getSecondaryInstance() : ResourceProvider.getTertiaryInstance());
    }

    /**
     * An empty argument list returns -Float.MAX_VALUE.
     */
    public static float maxOf(float... fArr) {
        float fMax=-Float.MAX_VALUE;
        for (float f : fArr) {
            if (f > fMax) {
                fMax = f;
            }
        }
        return fMax;
    }

    /**
     * An empty argument list returns Float.MAX_VALUE.
     */
    public static float minOf(float... fArr) {
        float fMin=Float.MAX_VALUE;
        for (float f : fArr) {
            if (f < fMin) {
                fMin = f;
            }
        }
        return fMin;
    }

    public void drawStrokeDefault(float f, boolean z, StrokeBlendType blendType, float[] fArr, FloatBuffer floatBuffer, boolean z2, FloatBuffer floatBuffer2, LayerManager.CompositeMode compositeMode, int i,
                                  boolean z3, int i2, float alpha, boolean flipH, Layer layer, boolean createFromAlpha, boolean masterLock, BrushRenderer brushRenderer, float f3,
                                  boolean z4, int subpixelLevel) {
        drawStroke(f, z, blendType, fArr, floatBuffer, z2, floatBuffer2, compositeMode, i,
                z3, i2, alpha, flipH, layer, createFromAlpha, masterLock, brushRenderer, f3,
                z4, subpixelLevel, false);
    }

    public byte[] readBytesRect(Rect rect) {
        if (rect != null) {
            // Rect uses top-down rows and GL reads bottom-up, so y is flipped. For a height of
            // 1000, a rect with bottom 300 is read from y = 700.
            return readBytes(rect.left, this.frameBuffer.getHeight() - rect.bottom, rect.width(), rect.height());
        }
        return readFullBytes();
    }

    public void drawStroke(float f, boolean z, StrokeBlendType blendType, float[] fArr, FloatBuffer floatBuffer, boolean z2, FloatBuffer floatBuffer2, LayerManager.CompositeMode compositeMode, int i, boolean z3, int i2, float f2, boolean z4, Layer layer, boolean createFromAlpha, boolean masterLock, BrushRenderer brushRenderer, float f3, boolean z7, int i3, boolean z8) {
        // 3042 is GL_BLEND. Blending is switched on first, so every branch below starts from the
        // same state; only the non-blend composite mode turns it off again.
        GLES20.glEnable(3042);
        if (!z) {
            if (compositeMode == LayerManager.CompositeMode.BLEND) {
                CanvasViewport.setBlendMode(this.blendMode);
            } else if (compositeMode == LayerManager.CompositeMode.BLEND_CUSTOM) {
                CanvasViewport.applyBlendMode(this.blendMode, i != 0);
            } else {
                GLES20.glDisable(3042);
                // With blending off, the layer opacity is forced to 1 so the texture overwrites
                // the target at full strength.
                f = 1.0f;
            }
        } else {
            // With z set, the caller's composite mode is ignored and a fixed premultiplied
            // source-over (ONE, ONE_MINUS_SRC_ALPHA) is used.
            GLES20.glBlendFunc(1, 771);
        }
        // The effective scale is the opacity factor times f2. Both default to 1 unless a caller
        // passes something else.
        float zWidth = f * f2;
        // Three paths follow. With no second renderer, a plain textured quad is drawn. When i3 is
        // above 1, a multi-sample blend is done against brushRenderer's texture. Otherwise a grid
        // of cells is drawn with EffectLoader.
        if (brushRenderer == null) {
            // 9728 is GL_NEAREST. With z2, the layer texture is sampled without filtering for this
            // draw, and it is put back to GL_LINEAR (9729) afterwards. Any early exit in between
            // would leave the filter at NEAREST.
            if (z2) {
                CanvasViewport.setTextureFilter(this.frameBuffer.getTextureId(), 9728);
            }
            TextureShaderProgram textureShaderProgramF = this.glContext.getTextureProgram();
            textureShaderProgramF.bind(this.programId);
            // 12 and 18 are the float counts of a two-triangle quad: 6 vertices × 2 texture
            // coordinates and 6 vertices × 3 position components.
            textureShaderProgramF.setTexCoordBuffer(floatBuffer2, 12);
            textureShaderProgramF.setPositionBuffer(floatBuffer, 18);

            textureShaderProgramF.setMvpMatrix(fArr);

            textureShaderProgramF.setTexture(this.frameBuffer.getTextureId());

            textureShaderProgramF.setScale(zWidth);
            textureShaderProgramF.setIndex(blendType.ordinal());
            textureShaderProgramF.setTintEnabled(z3);
            textureShaderProgramF.setPremultiplied(false);
            textureShaderProgramF.setMaskEnabled(createFromAlpha);
            textureShaderProgramF.setMaskInverted(masterLock);
            textureShaderProgramF.setDitherEnabled(false);
            textureShaderProgramF.setGrayscale(false);

            textureShaderProgramF.setResolution(this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
            textureShaderProgramF.setLockAlpha(z8);

            textureShaderProgramF.setFlipped(z4);
            if (z3) {
                textureShaderProgramF.setColor(ColorUtils.toRgba(i2));
            }
            if (createFromAlpha) {
                textureShaderProgramF.setTextureUnit1(layer.getMaskTextureId());
            }
            // 4 is GL_TRIANGLES. Six vertices make the two triangles of the quad.
            GLES20.glDrawArrays(4, 0, 6);
            textureShaderProgramF.unbind();
            if (z2) {
                CanvasViewport.setTextureFilter(this.frameBuffer.getTextureId(), 9729);
            }
        } else if (i3 > 1) {
            MultiSampleBlendProgram multiSampleProgram = this.glContext.getMultiSampleBlendProgram();
            multiSampleProgram.bind(this.programId);
            multiSampleProgram.setMvpMatrix(fArr).setPositionBuffer(floatBuffer, 18).setTexCoordBuffer(floatBuffer2, 12).setTexture(this.frameBuffer.getTextureId()).setScale(zWidth).setTintEnabled(z3).setMaskEnabled(createFromAlpha).setMaskInverted(masterLock).setResolution(this.frameBuffer.getWidth(), this.frameBuffer.getHeight()).setSampleSpread(f3);
            if (z3) {
                multiSampleProgram.setColor(ColorUtils.toRgba(i2));
            }
            if (createFromAlpha) {
                multiSampleProgram.setTextureUnit1(layer.getMaskTextureId());
            }
            multiSampleProgram.setSourceTexture(brushRenderer.getTextureId());
            GLES20.glDrawArrays(4, 0, 6);
            multiSampleProgram.unbind();
        } else {
            // 按画布面积估算网格单元大小和采样次数
            float zMax = getWidth() / 5.0f * getHeight() / 5.0f / 40000.0f;
            int iRound = (int) Math.round(zMax > ((float) 1) ? Math.sqrt(zMax) * 5.0d : 5.0d);
            int i5 = 5;
            // Without z7, the cell size is always 5 px and the sample count is always 5, whatever
            // the canvas area.
            if (!z7) {
                iRound = 5;
            }
            int i6 = 5;
            if (zMax > ((float) 1)){
                i6 = Math.round((1.0f / zMax) * 4.0f + 1.0f);
            }
            if (z7) {
                i5 = i6;
            }
            // Indices 0/1 and 15/16 are the x,y of the first and sixth vertex in the 18-float
            // position buffer (3 floats per vertex). Their difference spans the quad, and the grid
            // size is derived from that span.
            float startX = floatBuffer.get(0);
            float startY = floatBuffer.get(1);
            float endX = floatBuffer.get(15);
            float endY = floatBuffer.get(16);
            EffectLoader effectLoaderR = this.glContext.getEffectLoader();
            effectLoaderR.bind(this.programId);
            effectLoaderR.setMvpMatrix(fArr);
            effectLoaderR.setTexture(this.frameBuffer.getTextureId());
            effectLoaderR.setScale(zWidth);
            effectLoaderR.setTintEnabled(z3);
            effectLoaderR.setMaskEnabled(createFromAlpha);
            effectLoaderR.setMaskInverted(masterLock);
            effectLoaderR.setResolution(this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
            effectLoaderR.setSampleSpread(f3);
            effectLoaderR.setSampleCount(i5);
            if (z3) {
                effectLoaderR.setColor(ColorUtils.toRgba(i2));
            }
            if (createFromAlpha) {
                effectLoaderR.setTextureUnit1(layer.getMaskTextureId());
            }
            float cellSize = iRound;
            // The counts round up, so a partial cell at the edge still gets drawn. A zero-width or
            // zero-height span gives 0 columns or rows, and then nothing is drawn.
            int columns = (int) Math.ceil(Math.abs((endX - startX) / cellSize));
            int rows = (int) Math.ceil(Math.abs((endY - startY) / cellSize));
            effectLoaderR.setGridSize(columns, rows);
            // Each cell is two triangles, or 6 vertices. The draw issues no vertex buffer here, so
            // the shader has to derive each cell from the vertex index and the grid size.
            int vertexCount = (int) (Math.ceil(columns) * 6.0 * Math.ceil(rows) + 0.5);
            effectLoaderR.setSourceTexture(brushRenderer.getTextureId());
            // Indices 0/1 and 10/11 are the texture coordinates of the first and sixth vertex (2
            // floats per vertex). They give the texture range the grid spans.
            effectLoaderR.setTexCoordRange(floatBuffer2.get(0), floatBuffer2.get(1), floatBuffer2.get(10), floatBuffer2.get(11));
            GLES20.glDrawArrays(4, 0, vertexCount);
            GlErrorChecker.check();
            effectLoaderR.unbind();
        }
        // Blending is left off after every draw. Callers that need it have to re-enable it.
        GLES20.glDisable(3042);
        // When the engine flag is set, the draw is forced to complete before returning.
        if (PaintEngine.finishAfterDraw) {
            GLES20.glFinish();
        }
    }

    public int getHeight() {
        if (this.frameBuffer != null) {
            return this.frameBuffer.getHeight();
        }
        return 0;
    }

    public void clearToColor(int color) {
        // 36160/36064/3553 are GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0 and GL_TEXTURE_2D. The layer
        // texture is attached only for the length of the clear and detached afterwards, so the FBO
        // is never left pointing at it.
        GLES20.glBindFramebuffer(36160, this.frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.frameBuffer.getTextureId(), 0);
        float[] colorArr = ColorUtils.toRgba(color);
        GLES20.glClearColor(colorArr[0], colorArr[1], colorArr[2], colorArr[3]);
        // 16384 is GL_COLOR_BUFFER_BIT, so only color is cleared.
        GLES20.glClear(16384);
        getTexture().onCleared();
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * A null or empty rect leaves the dirty bounds unchanged. Otherwise the bounds grow to the
     * union.
     */
    public void markDirty(Rect rect) {
        if (rect == null) {
            return;
        }
        if (!rect.isEmpty()) {
            this.bounds.union(rect);
        }
    }

    public void blendLayer(int i, float f) {
        GLES20.glBindFramebuffer(36160, this.frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.frameBuffer.getTextureId(), 0);
        TextureCopyProgram textureCopyProgram = this.glContext.getTextureCopyProgram();
        textureCopyProgram.bind(this.programId);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        // At f == 1 the source texture replaces the layer outright. Otherwise the constant-alpha
        // blend computes src*(1-f) + dst*f. For example, with f = 0.25, the result is 75% of
        // texture i and 25% of the existing layer.
        if (f == 1.0f) {
            GLES20.glDisable(3042);
        } else {
            GLES20.glEnable(3042);
            GLES20.glBlendColor(0.0f, 0.0f, 0.0f, f);
            GLES20.glBlendFunc(32772, 32771);
        }
        CanvasViewport canvasViewportI = PaintEngine.getInstance().getViewport();
        // Mode 1 on the copy program is set as-is. Texture i is drawn over the full viewport quad.
        textureCopyProgram.setMvpMatrix(canvasViewportI.getMvpMatrix()).setPositionBuffer(canvasViewportI.getQuadPositions(), 18).setTexCoordBuffer(canvasViewportI.getQuadTexCoords(), 12).setMode(1).setTexture(i);
        GLES20.glDrawArrays(4, 0, 6);
        textureCopyProgram.unbind();
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
        GLES20.glBindFramebuffer(36160, 0);
        // The default premultiplied blend function is restored so later draws aren't left with the
        // constant-alpha factors.
        GLES20.glBlendFunc(1, 771);
        GLES20.glDisable(3042);
    }

    public Rect getDirtyRect() {
        return this.bounds;
    }

    public void resize(int i, int i2) {
        resizeWithMode(i, i2, 0);
    }

    public void markDirtyRegion(int i, int i2, int i3, int i4) {
        // Unlike markDirty, this unions even an empty rectangle, with whatever effect Rect.union
        // has on empty input.
        this.bounds.union(i, i2, i3, i4);
    }

    /**
     * The first call creates the frame buffer with mirrorMode. Later calls only resize it and
     * ignore mirrorMode.
     */
    public void resizeWithMode(int width, int height, int mirrorMode) {
        if (this.frameBuffer == null) {
            this.frameBuffer = new ClipRegion(width, height, mirrorMode);
        } else {
            this.frameBuffer.resize(width, height);
        }
        // The orthographic projection maps pixel coordinates to clip space. The translate by
        // height and the y-scale of -1 flip the y axis, so y = 0 is the top row. For height 1000,
        // y = 0 maps to the top and y = 1000 to the bottom.
        Matrix.setIdentityM(this.transformMatrix, 0);
        Matrix.orthoM(this.transformMatrix, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
        Matrix.translateM(this.transformMatrix, 0, 0.0f, height, 0.0f);
        Matrix.scaleM(this.transformMatrix, 0, 1.0f, -1.0f, 1.0f);
    }

    public void setDirtyRect(Rect rect) {
        if (rect != null) {
            // A null rect leaves the bounds unchanged. It does not clear them.
            this.bounds.set(rect);
        }
    }

    public void drawTextured(int bgColor, int color, int secondColor, float strength, float secondAlpha, boolean useShadow, boolean z2, boolean z3, boolean outline, boolean flipped, int version, boolean preview) {
        if (!useShadow) {
            ColorBlendProgram colorBlendProgram = this.glContext.getColorBlendProgram();
            colorBlendProgram.bind(this.programId);
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(1, 771);
            CanvasViewport canvasViewportI = PaintEngine.getInstance().getViewport();
            ColorBlendProgram colorBlendChain = colorBlendProgram.setMvpMatrix(flipped ? canvasViewportI.getFlippedCanvasMatrix() : canvasViewportI.getCanvasMatrix()).setTexture(getTextureId()).setInverted(false).setScale(1.0f).setStrength(strength).setColor(ColorUtils.toRgba(color)).setSecondaryColor(ColorUtils.toRgbaWithAlpha(secondColor, secondAlpha));
            CanvasViewport canvasViewportI2 = PaintEngine.getInstance().getViewport();
            // Versions below 11 turn on the shader's legacy mode.
            colorBlendChain.setPositionBuffer(flipped ? canvasViewportI2.getFlippedCanvasPositions() : canvasViewportI2.getCanvasPositions(), 18).setTexCoordBuffer(PaintEngine.getInstance().getViewport().getQuadTexCoords(), 12).setColorEnabled(true).setBackgroundColor(ColorUtils.toRgba(bgColor)).setMaskEnabled(false).setOutlineEnabled(outline).setPreview(preview).setLegacyMode(version < 11).setGradientEnabled(false).setBlendType(0);
            // Highlight is on in preview, or when both z2 and z3 are set.
            colorBlendProgram.setHighlight((z3 && z2) || preview);
            GLES20.glDrawArrays(4, 0, 6);
            GlErrorChecker.check();
            colorBlendProgram.unbind();
        } else {
            ShadowBlurProgram shadowBlurProgram = this.glContext.getShadowBlurProgram();
            shadowBlurProgram.bind(this.programId);
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(1, 771);
            CanvasViewport canvasViewportI = PaintEngine.getInstance().getViewport();
            ShadowBlurProgram shadowBlurChain = shadowBlurProgram.setMvpMatrix(flipped ? canvasViewportI.getFlippedCanvasMatrix() : canvasViewportI.getCanvasMatrix()).setTexture(getTextureId()).setInverted(false).setScale(1.0f).setStrength(strength);
            CanvasViewport canvasViewportI2 = PaintEngine.getInstance().getViewport();
            shadowBlurChain.setPositionBuffer(flipped ? canvasViewportI2.getFlippedCanvasPositions() : canvasViewportI2.getCanvasPositions(), 18).setTexCoordBuffer(PaintEngine.getInstance().getViewport().getQuadTexCoords(), 12).setColorEnabled(true).setColor(ColorUtils.toRgba(bgColor)).setLegacyMode(version < 11).setGradientEnabled(false);
            GLES20.glDrawArrays(4, 0, 6);
            GlErrorChecker.check();
            shadowBlurProgram.unbind();
        }
        GLES20.glDisable(3042);
        if (PaintEngine.finishAfterDraw) {
            GLES20.glFinish();
        }
    }

    /**
     * This reads the whole frame buffer from the origin. It fails if frameBuffer is null.
     */
    public byte[] readFullBytes() {
        return readBytes(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
    }

    public final void renderBrushStroke(int i, BrushModel.Brush.Builder builder, int i2, int i3, BrushEngine brushEngine, BrushModel.Brush.Builder builder2, BrushRenderer brushRenderer, boolean z, Rect rect, BrushRenderer brushRenderer2, DrawModel.MirrorInfo.Builder builder3, int i4, PaintView.StrokeCallback listener) {
        PaintEngine.ensureContext();
        int ver = builder.getVer();
        // Mode 5 draws particles. With framebuffer fetch, a single pass into the layer is enough.
        // Without it, each stroke buffer is drawn in two passes through brushRenderer's texture.
        if (i == 5) {
            if (PaintEngine.getInstance().isFramebufferFetchSupported()) {
                GLES20.glBindFramebuffer(36160, this.frameBuffer.getFramebufferId());
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.frameBuffer.getTextureId(), 0);
                // 36053 is GL_FRAMEBUFFER_COMPLETE. An incomplete FBO skips drawing silently but
                // still detaches and unbinds below.
                if (GLES20.glCheckFramebufferStatus(36160) == 36053) {
                    GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
                    GLES20.glEnable(3042);
                    // ONE, ZERO: the shader output replaces the destination. Any compositing has
                    // to happen inside the shader.
                    GLES20.glBlendFunc(1, 0);
                    ParticleShader particleShaderJ2 = this.glContext.getParticleShader();
                    particleShaderJ2.bind(this.programId);
                    // Each stroke buffer holds i2 points drawn as a triangle strip (mode 5) of
                    // 2*i2-1 vertices, 3 floats each. For example, 10 points give 19 vertices, or
                    // 57 floats.
                    int i5 = (i2 * 2) - 1;
                    CanvasViewport.setTextureFilter(brushRenderer.getTextureId(), 9728);
                    for (int i6 = 0; i6 < i3; i6++) {
                        // setAccumulate is false only for the first buffer, so the first stroke
                        // starts fresh and later strokes add to it.
                        particleShaderJ2.setMvpMatrix(PaintEngine.getInstance().getViewport().getMvpMatrix()).setVertexBuffer(this.vertexBuffers.strokeBuffers.get(i6), i5 * 3).setTexture(brushRenderer.getTextureId()).setTextureSize(brushRenderer.getWidth(), brushRenderer.getHeight()).setAccumulate(i6 != 0).setPass(3);
                        GLES20.glDrawArrays(5, 0, i5);
                    }
                    CanvasViewport.setTextureFilter(brushRenderer.getTextureId(), 9729);
                    particleShaderJ2.unbind();
                    GLES20.glDisable(3042);
                }
            } else {
                // 两遍绘制：先累加到 brushRenderer 的纹理，再采样写回本层
                GLES20.glBindFramebuffer(36160, this.frameBuffer.getFramebufferId());
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, brushRenderer.getTextureId(), 0);
                if (GLES20.glCheckFramebufferStatus(36160) == 36053) {
                    GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
                    GLES20.glEnable(3042);
                    ParticleShader particleShaderJ3 = this.glContext.getParticleShader();
                    particleShaderJ3.bind(this.programId);
                    int i7 = (i2 * 2) - 1;
                    for (int i8 = 0; i8 < i3; i8++) {
                        // Pass 1 additively accumulates coverage into brushRenderer's texture,
                        // which is attached to this layer's FBO. Pass 2 reattaches the layer
                        // texture and samples that accumulation. The attach order in each
                        // iteration is required, or the pass would read and write the same
                        // texture.
                        GLES20.glBlendFunc(1, 1);
                        GLES20.glFramebufferTexture2D(36160, 36064, 3553, brushRenderer.getTextureId(), 0);
                        particleShaderJ3.setMvpMatrix(PaintEngine.getInstance().getViewport().getMvpMatrix()).setVertexBuffer(this.vertexBuffers.strokeBuffers.get(i8), i7 * 3).setPass(1);
                        GLES20.glDrawArrays(5, 0, i7);
                        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.frameBuffer.getTextureId(), 0);
                        GLES20.glBlendFunc(1, 0);
                        CanvasViewport.setTextureFilter(brushRenderer.getTextureId(), 9728);
                        particleShaderJ3.setMvpMatrix(PaintEngine.getInstance().getViewport().getMvpMatrix()).setVertexBuffer(this.vertexBuffers.strokeBuffers.get(i8), i7 * 3).setTexture(brushRenderer.getTextureId()).setTextureSize(brushRenderer.getWidth(), brushRenderer.getHeight()).setAccumulate(i8 != 0).setPass(2);
                        GLES20.glDrawArrays(5, 0, i7);
                        CanvasViewport.setTextureFilter(brushRenderer.getTextureId(), 9729);
                    }
                    particleShaderJ3.unbind();
                    GLES20.glDisable(3042);
                }
            }
            // The attachment is always detached and the FBO unbound, even when the completeness
            // check failed.
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
            GLES20.glBindFramebuffer(36160, 0);
        } else {
            ColorFillShader colorFillShaderI2 = this.glContext.getColorFillShader();
            GLES20.glBindFramebuffer(36160, this.frameBuffer.getFramebufferId());
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.frameBuffer.getTextureId(), 0);
            if (GLES20.glCheckFramebufferStatus(36160) == 36053) {
                GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
                GLES20.glEnable(3042);
                // 773 is ONE_MINUS_DST_ALPHA with a zero destination factor. Opaque black
                // (0xFF000000) is written only where the layer is still transparent, and covered
                // pixels are cleared.
                GLES20.glBlendFunc(773, 0);
                colorFillShaderI2.bind(this.programId);
                for (int i9 = 0; i9 < i3; i9++) {
                    // This uses the same 2*i2-1 triangle-strip vertex count as the particle path.
                    int i10 = (i2 * 2) - 1;
                    colorFillShaderI2.setMvpMatrix(PaintEngine.getInstance().getViewport().getMvpMatrix()).setVertexBuffer(this.vertexBuffers.strokeBuffers.get(i9), i10 * 3).setColor(ColorUtils.toRgba(-16777216));
                    GLES20.glDrawArrays(5, 0, i10);
                }
                colorFillShaderI2.unbind();
                GLES20.glDisable(3042);
            }
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
            GLES20.glBindFramebuffer(36160, 0);
        }
        boolean isVisible = builder2.getIsVisible();
        DrawModel.DrawLine.BrushType brushType = DrawModel.DrawLine.BrushType.BRU_NORMAL;
        rect.union(brushRenderer.drawBrushPath(null, brushEngine, builder2, null, 1.0f, isVisible, false, 0, i4, builder3, brushType, true, false, null, false, false, listener));
        // Closing needs at least two points. The first and last points are joined with a straight
        // segment.
        if (z && brushEngine.size() >= 2) {
            // 用首尾两点连成的线段再描一次
            BrushEngine brushEngineP = PaintEngine.getInstance().getViewport().obtainTempPath();
            brushEngineP.reset();
            BrushEngine.TouchPoint firstPoint = brushEngine.getPoint(0);
            BrushEngine.TouchPoint lastPoint = brushEngine.getPoint(brushEngine.size() - 1);
            brushEngineP.moveTo(firstPoint.getX(), firstPoint.getY());
            brushEngineP.lineTo(lastPoint.getX(), lastPoint.getY(), i4);

            // Brushes of version 2 or lower close with a fixed 5 px width. The original width is
            // restored afterwards, and both width fields take it, which overwrites any separate
            // small width.
            if (ver <= 2) {
                float width = builder2.getWidth();
                builder2.setWidth(5.0f);
                builder2.setSmallWidth(5.0f);
                rect.union(brushRenderer.drawBrushPath(null, brushEngineP, builder2, null, 1.0f, isVisible, false, 0, i4, builder3, brushType, true, false, null, false, false, listener));
                builder2.setWidth(width);
                builder2.setSmallWidth(width);
            } else rect.union(brushRenderer.drawBrushPath(null, brushEngineP, builder2, null, 1.0f, isVisible, false, 0, i4, builder3, brushType, true, false, null, false, false, listener));
        }
    }

    public IntBuffer readIntPixels() {
        return readPixels(0, 0, getWidth(), getHeight());
    }

    public void flushDirty(Rect rect) {
        syncRect(rect, true);
        // The dirty bounds are cleared only when a null or full-canvas rect is flushed. A partial
        // flush keeps the whole union.
        if (rect == null || (rect.left == 0 && rect.top == 0 && rect.right == getWidth() && rect.bottom == getHeight())) {
            this.bounds.setEmpty();
        }
    }

    public int getWidth() {
        if (this.frameBuffer != null) {
            return this.frameBuffer.getWidth();
        }
        return 0;
    }

    public void syncRect(Rect rect, boolean z) {
        if (this.frameBuffer != null) {
            this.frameBuffer.sync(rect, z);
        }
    }

    public boolean hasOpacity() {
        // A format above 0 reports opacity. Format 0 is also the one uploaded as unsigned bytes.
        return this.frameBuffer.getPixelFormat() > 0;
    }

    public void writePixels(ByteBuffer byteBuffer) {
        uploadPixels(byteBuffer, 0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
    }

    public void uploadPixels(ByteBuffer byteBuffer, int x, int y, int width, int height) {
        if (byteBuffer == null) {
            return;
        }
        int iO = getTexture().getPixelFormat();
        GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
        GLES20.glBindTexture(3553, this.frameBuffer.getTextureId());
        ((Buffer) byteBuffer).position(0);
        // 6408 is GL_RGBA. Format 0 uploads as GL_UNSIGNED_BYTE (5121), and any other format as
        // GL_HALF_FLOAT (5131). The buffer must match that layout and size. The position is reset
        // to 0 so a previously read buffer uploads from its start.
        GLES20.glTexSubImage2D(3553, 0, x, y, width, height, 6408, iO == 0 ? 5121 : 5131, byteBuffer);
        GLES20.glBindTexture(3553, 0);
        GlErrorChecker.check();
        // glFinish blocks until the upload completes.
        GLES20.glFinish();
    }

    public void uploadPixelsRect(ByteBuffer byteBuffer, Rect rect) {
        if (rect != null) {
            // The y offset is flipped to GL's bottom-up rows, the same way as in readBytesRect.
            int iL = this.frameBuffer.getHeight() - rect.bottom;
            int iWidth = rect.width();
            uploadPixels(byteBuffer, rect.left, iL, iWidth, rect.height());
            return;
        }
        writePixels(byteBuffer);
    }

    public void uploadIntPixels(IntBuffer intBuffer, int x, int y, int width, int height) {
        if (intBuffer == null) return;
        int fmt = getTexture().getPixelFormat();
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glBindTexture(0x0DE1, frameBuffer.getTextureId());
        ((Buffer) intBuffer).position(0);
        // These are the same constants in hex: GL_TEXTURE_2D, GL_RGBA, unsigned byte or half
        // float. Here the data comes from an int buffer.
        GLES20.glTexSubImage2D(0x0DE1, 0, x, y, width, height, 0x1908, fmt == 0 ? 0x1401 : 0x140B, intBuffer);
        GLES20.glBindTexture(0x0DE1, 0);
        GlErrorChecker.check();
        GLES20.glFinish();
    }

}
