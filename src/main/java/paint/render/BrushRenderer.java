package paint.render;

import app.brush.GlBufferHolder;
import app.brush.ResourceProvider;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.math.BrushShader;
import app.math.RenderContext;
import app.shader.ParticleShader;
import app.shader.ColorFillShader;
import app.shader.ColorBlendProgram;
import app.shader.ShadowBlurProgram;
import app.shader.TextureShaderProgram;
import app.shader.ThreeTextureProgram;
import app.shader.EffectLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import app.filter.render.CanvasViewport;
import app.filter.render.GlErrorChecker;

import app.core.PaintEngine;
import app.texture.ClipRegion;
import canvas.Layer;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.PaintView;
import net.evretro.paintlib.views.LayerManager;
import static android.opengl.GLES20.*;
import static android.opengl.GLES30.GL_DRAW_FRAMEBUFFER;
import static android.opengl.GLES30.GL_MAX;
import static android.opengl.GLES30.GL_READ_FRAMEBUFFER;
import android.graphics.Color;
import android.opengl.GLES30;
import app.shader.GlowShader;
import app.shader.MultiTextureProgram;
import app.gl.program.EffectProgram;
import app.gl.program.MappedEffectProgram;
import app.filter.render.ColorUtil;
import java.nio.ByteOrder;
import android.graphics.Bitmap;
import app.shader.TexturedShaderProgram;
import blend.BlendMode;
import app.shader.ColorProgram;
import android.graphics.PointF;
import android.graphics.RectF;
import app.filter.render.DeviceUtils;
import net.evretro.paintlib.module.RenderModule;
import app.line.LineShader;
import app.shader.TexturedShader;
import android.text.TextUtils;
import app.shader.ShaderProgram;
import brush.TextureStore;
import app.lanvonia.OpenIdHelper;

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

    /**
     * Reflection across the line perpendicular to the mirror axis, rebuilt by the 17-argument
     * drawBrushStroke for mirror types 1 to 3. Type 2 uses it for its single mirrored copy and
     * type 3 for its copy 1, while mirrorMatrix handles reflection across the axis itself. It is
     * created lazily, so it stays null until a mirrored stroke has been drawn.
     */
    public BrushShader brushStage;

    public BrushShader maskStage;

    public RenderContext maskProgram;

    public RenderContext blendProgram;

    public float[] glMatrix;

    // 当前缓冲区用到的bounds
    // 脏矩形区域（所有标记区域的并集）
    public final Rect bounds = new Rect();

    // ==================== Dirty rect ====================
    public Rect dirtyRect = new Rect();

    /**
     * Region in top-left canvas pixels that is still waiting to be copied between this layer and
     * the smear source. The stroke path empties it at the start of each batch and, for smear
     * strokes, unions the batch's dirty rect into it, clipped to the canvas. The GPU stamp
     * overloads read it, and the path-program overload empties it after it copies the region.
     */
    public Rect bounds2 = new Rect();

    // ==================== Transform ====================
    // 正交投影矩阵（4x4，16 个 float），y 轴翻转
    public float[] transformMatrix = new float[16];

    // ==================== State ====================
    /** 该图层的全局混合模式 */
    public DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;

    /** 选择着色器程序提供者的模式（0、1 或其他） */
    public int providerMode = 0;

    /** 渲染目标纹理，提供attach后可作为framebuffer核心color buffer */
    // 目标纹理id和目标纹理大小
    // ==================== Layer / composite ====================
    // 帧缓冲区（纹理+FBO），存储图层的像素数据
    public ClipRegion frameBuffer;

    // ==================== Shader / program ====================
    // 当前着色器程序
    public int programId;

    /**
     * Second program id. It is used only by the copy-back pass of the per-stamp loop in the
     * 15-argument drawBrushStroke; every other draw here uses programId.
     */
    public int altShaderProgram;

    // ==================== Vertex buffers ====================
    public GlBufferHolder vertexBuffers;

    /**
     * Scratch array taken by reference from the buffer holder, so renderers built on the same
     * GlBufferHolder write into the same array. Callers fill its 18 floats as six vertices of
     * three components each, which is the two triangles of one quad, and push it into
     * positionBuffer before they fill the next quad.
     */
    public float[] positions;

    /**
     * Scratch array for the twelve matching texture coordinates, six u,v pairs. It is shared
     * through the holder in the same way as positions and is pushed into texCoordBuffer once per
     * quad.
     */
    public float[] texCoords;

    /**
     * Scratch array for per-vertex random colour. The stroke path writes six RGB triples, 18
     * floats, into it before pushing it into colorBuffer.
     */
    public float[] colors;

    public float[] alphaCoords;

    /**
     * Source of every shader program object used here. The constructor picks one of the three
     * ResourceProvider instances from providerMode.
     */
    public ResourceProvider glContext;

    /**
     * Builds a renderer that has no framebuffer yet. Until resize or resizeWithMode creates one,
     * getWidth and getHeight report 0, and anything that calls getTextureId first throws
     * NullPointerException.
     */
    public BrushRenderer(GlBufferHolder vertexBufferManager, int i, int i2) {
        this(null, vertexBufferManager, i, i2);
    }

    /**
     * Uses provider mode 0, so programs come from ResourceProvider.getPrimaryInstance().
     */
    public BrushRenderer(ClipRegion clipRegion, GlBufferHolder vertexBufferManager, int i, int i2) {
        this(clipRegion, vertexBufferManager, i, i2, 0);
    }

    /**
     * A null vertexBufferManager gets a fresh GlBufferHolder. Otherwise the holder's scratch
     * arrays are shared by reference with every renderer built on it, so two renderers filling
     * positions in turn overwrite each other's data. Mode 0 selects the primary provider, 1 the
     * secondary, and any other value, negatives included, the tertiary.
     */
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
     * Linear scan that starts from -Float.MAX_VALUE. An empty call returns that value instead of
     * failing, and NaN arguments never win because every comparison with NaN is false. Example:
     * maxOf(3f, -1f, 7f) returns 7. Calls with float arguments resolve to this static overload
     * rather than to the instance maxOf(double...).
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
     * Counterpart of maxOf that starts from Float.MAX_VALUE. An empty call returns Float.MAX_VALUE
     * and NaN values are skipped. Example: minOf(3f, -1f, 7f) returns -1.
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

    /**
     * Passes every argument to drawStroke in the same order and adds false as the last flag.
     * drawStroke hands that flag to setFlagU on its single-texture path.
     */
    public void drawStrokeDefault(float f, boolean z, BlendMode blendType, float[] fArr, FloatBuffer floatBuffer, boolean z2, FloatBuffer floatBuffer2, LayerManager.CompositeMode compositeMode, int i,
                                  boolean z3, int i2, float alpha, boolean flipH, Layer layer, boolean createFromAlpha, boolean masterLock, BrushRenderer brushRenderer, float f3,
                                  boolean z4, int subpixelLevel) {
        drawStroke(f, z, blendType, fArr, floatBuffer, z2, floatBuffer2, compositeMode, i,
                z3, i2, alpha, flipH, layer, createFromAlpha, masterLock, brushRenderer, f3,
                z4, subpixelLevel, false);
    }

    /**
     * Converts the top-left-origin Rect to glReadPixels' bottom-left origin by reading from height
     * minus rect.bottom. Example: on a layer 1000 pixels high, rect top 100 and bottom 300 reads
     * 200 rows starting at GL row 700, which are the same pixels. A null rect reads the whole
     * layer through readFullBytes.
     */
    public byte[] readBytesRect(Rect rect) {
        if (rect != null) {
            return readBytes(rect.left, this.frameBuffer.getHeight() - rect.bottom, rect.width(), rect.height());
        }
        return readFullBytes();
    }

    /**
     * Draws this layer's texture as one quad into the framebuffer that is already bound; the
     * method never binds one itself. It picks one of three programs: a single-texture program when
     * brushRenderer is null, a three-texture program when i3 is above 1, and otherwise a gridded
     * effect program that also samples brushRenderer. Each program receives the strength f times
     * f2, and blending is disabled again at the end.
     */
    public void drawStroke(float f, boolean z, BlendMode blendType, float[] fArr, FloatBuffer floatBuffer, boolean z2, FloatBuffer floatBuffer2, LayerManager.CompositeMode compositeMode, int i, boolean z3, int i2, float f2, boolean z4, Layer layer, boolean createFromAlpha, boolean masterLock, BrushRenderer brushRenderer, float f3, boolean z7, int i3, boolean z8) {
        // Blending is switched on first, so every branch below starts from the
        // same state; only the non-blend composite mode turns it off again.
        GLES20.glEnable(GLES20.GL_BLEND);
        // z selects premultiplied over blending. Otherwise the composite mode decides: BLEND
        // applies this layer's blendMode through CanvasViewport, BLEND_CUSTOM does the same with i
        // != 0 as an extra switch, and any other mode draws with blending turned off.
        if (!z) {
            if (compositeMode == LayerManager.CompositeMode.BLEND) {
                CanvasViewport.setBlendMode(this.blendMode);
            } else if (compositeMode == LayerManager.CompositeMode.BLEND_CUSTOM) {
                CanvasViewport.applyBlendMode(this.blendMode, i != 0);
            } else {
                GLES20.glDisable(GLES20.GL_BLEND);
                // With blending off, the layer's own opacity factor is dropped and only f2 scales
                // the result. For example, f 0.4 and f2 0.5 give 0.5 here instead of 0.2.
                f = 1.0f;
            }
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        // Strength sent to whichever program runs: f 0.8 and f2 0.5 give 0.4.
        float zWidth = f * f2;
        if (brushRenderer == null) {
            if (z2) {
                // 9728 and 9729 are the OpenGL values GL_NEAREST and GL_LINEAR. z2 samples the
                // layer unfiltered for this draw and sets linear filtering back afterwards, so the
                // texture is left linear for later users.
                CanvasViewport.setTextureFilter(this.frameBuffer.getTextureId(), 9728);
            }
            TextureShaderProgram textureShaderProgramF = this.glContext.getLayoutLoader();
            textureShaderProgramF.useProgram(this.programId);
            // Six vertices: the position buffer holds 18 floats (x, y, z each) and the texture
            // coordinate buffer 12 (u, v each).
            textureShaderProgramF.setTexCoordBuffer(floatBuffer2, 12);
            textureShaderProgramF.setPositionBuffer(floatBuffer, 18);

            textureShaderProgramF.setMvpMatrix(fArr);

            textureShaderProgramF.setTextureUnit0(this.frameBuffer.getTextureId());

            textureShaderProgramF.setScale(zWidth);
            // The shader receives the BlendMode's ordinal as its index, so reordering the
            // BlendMode constants changes which mode the shader applies.
            textureShaderProgramF.setIndex(blendType.ordinal());
            textureShaderProgramF.setFlagW(z3);
            textureShaderProgramF.setFlagY(false);
            textureShaderProgramF.setFlagV(createFromAlpha);
            textureShaderProgramF.setFlagO(masterLock);
            textureShaderProgramF.setFlagT(false);
            textureShaderProgramF.setFlagX(false);

            textureShaderProgramF.setResolution(this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
            textureShaderProgramF.setFlagU(z8);

            textureShaderProgramF.setFlagL(z4);
            // The tint colour is uploaded only when z3 turns on the flag given to setFlagW.
            if (z3) {
                textureShaderProgramF.setColor(ColorUtil.toRgba(i2));
            }
            // createFromAlpha both sets flag V and binds the layer's mask texture to unit 1, so
            // layer must be non-null whenever createFromAlpha is true.
            if (createFromAlpha) {
                textureShaderProgramF.setTextureUnit1(layer.getMaskTextureId());
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            textureShaderProgramF.unbind();
            if (z2) {
                CanvasViewport.setTextureFilter(this.frameBuffer.getTextureId(), 9729);
            }
        } else if (i3 > 1) {
            // When i3 is above 1, the three-texture program takes unit 0 from this layer, unit 1
            // from the optional mask and unit 2 from brushRenderer's texture, with f3 as an extra
            // float. It still draws the six vertices of floatBuffer.
            ThreeTextureProgram multiSampleProgram = this.glContext.getFileLoader();
            multiSampleProgram.useProgram(this.programId);
            multiSampleProgram.setMatrix(fArr).setPositionBuffer(floatBuffer, 18).setTexCoordBuffer(floatBuffer2, 12).bindTexture0(this.frameBuffer.getTextureId()).setFloatA(zWidth).setFlag(z3).setIntFlag(createFromAlpha).setFloatB(masterLock).setVec2(this.frameBuffer.getWidth(), this.frameBuffer.getHeight()).setFloatC(f3);
            if (z3) {
                multiSampleProgram.setColor(ColorUtil.toRgba(i2));
            }
            if (createFromAlpha) {
                multiSampleProgram.bindTexture1(layer.getMaskTextureId());
            }
            multiSampleProgram.bindTexture2(brushRenderer.getTextureId());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            multiSampleProgram.unbind();
        } else {
            // 按画布面积估算网格单元大小和采样次数
            float zMax = getWidth() / 5.0f * getHeight() / 5.0f / 40000.0f;
            // zMax is the canvas area counted in 5x5 blocks, divided by 40000. Example at
            // 2000x2000: 400 * 400 / 40000 = 4, so the cell becomes round(sqrt(4) * 5) = 10
            // pixels. At 1000x1000 zMax is 1 and the cell stays at 5.
            int iRound = (int) Math.round(zMax > ((float) 1) ? Math.sqrt(zMax) * 5.0d : 5.0d);
            int i5 = 5;
            // Without z7, the cell size and the sample count both stay at 5 whatever the canvas
            // size.
            if (!z7) {
                iRound = 5;
            }
            int i6 = 5;
            if (zMax > ((float) 1)){
                // The sample count shrinks as the canvas grows: zMax 4 gives round(4 / 4 + 1) = 2,
                // and zMax 1.5 gives round(3.67) = 4.
                i6 = Math.round((1.0f / zMax) * 4.0f + 1.0f);
            }
            if (z7) {
                i5 = i6;
            }
            // Corners are read from the position buffer by index. Indices 0 and 1 are the first
            // vertex's x and y, and 15 and 16 are the sixth vertex's, at three floats per vertex,
            // so the quad must have those two vertices at opposite corners.
            float startX = floatBuffer.get(0);
            float startY = floatBuffer.get(1);
            float endX = floatBuffer.get(15);
            float endY = floatBuffer.get(16);
            EffectLoader effectLoaderR = this.glContext.getEffectLoader();
            effectLoaderR.useProgram(this.programId);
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
                effectLoaderR.setColor(ColorUtil.toRgba(i2));
            }
            if (createFromAlpha) {
                effectLoaderR.setTextureUnit1(layer.getMaskTextureId());
            }
            float cellSize = iRound;
            // The grid covers the quad in cell-sized steps, rounded up so a last partial cell is
            // included. A 1000-pixel-wide quad with 10-pixel cells gives 100 columns; a
            // 1001-pixel-wide quad gives 101.
            int columns = (int) Math.ceil(Math.abs((endX - startX) / cellSize));
            int rows = (int) Math.ceil(Math.abs((endY - startY) / cellSize));
            effectLoaderR.setGridSize(columns, rows);
            // Six vertices per cell, so 100 by 80 cells draw 48000 vertices. No position buffer is
            // set on this path; the vertex count follows only from the grid size passed to the
            // program.
            int vertexCount = (int) (Math.ceil(columns) * 6.0 * Math.ceil(rows) + 0.5);
            effectLoaderR.setSourceTexture(brushRenderer.getTextureId());
            // The texture range comes from the first and sixth vertices' u,v values, which are
            // indices 0,1 and 10,11 at two floats per vertex.
            effectLoaderR.setTexCoordRange(floatBuffer2.get(0), floatBuffer2.get(1), floatBuffer2.get(10), floatBuffer2.get(11));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
            GlErrorChecker.check();
            effectLoaderR.unbind();
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        // glFinish runs only when the engine-wide glFinishOnFlushA flag is set, and blocks until
        // the GPU has completed this draw.
        if (PaintEngine.glFinishOnFlushA) {
            GLES20.glFinish();
        }
    }

    /**
     * Returns 0 when there is no framebuffer yet, so code that sizes viewports or loops before
     * resize gets 0 rather than an exception.
     */
    public int getHeight() {
        if (this.frameBuffer != null) {
            return this.frameBuffer.getHeight();
        }
        return 0;
    }

    /**
     * Clears the whole texture (a null rect) to the colour converted to RGBA floats, then notifies
     * the ClipRegion through onCleared; getTexture() returns that same frameBuffer. Requires a
     * framebuffer.
     */
    public void clearToColor(int color) {
        this.frameBuffer.clear(null, ColorUtil.toRgba(color));
        getTexture().onCleared();
    }

    /**
     * Grows bounds to include rect. Null and empty rects are ignored, so markDirty never shrinks
     * or clears the region; only flushDirty and resetClip do that. Example: bounds (0,0,10,10)
     * marked with (5,5,20,8) becomes (0,0,20,10).
     */
    public void markDirty(Rect rect) {
        if (rect == null) {
            return;
        }
        if (!rect.isEmpty()) {
            this.bounds.union(rect);
        }
    }

    /**
     * Mixes texture i into this layer over the whole canvas, using the particle program in mode 1
     * and the shared stroke buffer's canvas quad. The framebuffer attachment and binding are
     * undone at the end, and blending is left disabled with the premultiplied function restored.
     */
    public void blendLayer(int i, float f) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId(), 0);
        TexturedShader textureCopyProgram = this.glContext.getParticleLoader();
        textureCopyProgram.useProgram(this.programId);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        // At f == 1 the source texture replaces the layer outright. Otherwise the constant-alpha
        // blend computes src*f + dst*(1-f). For example, with f = 0.25, the result is 25% of
        // texture i and 75% of the existing layer.
        if (f == 1.0f) {
            GLES20.glDisable(GLES20.GL_BLEND);
        } else {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendColor(0.0f, 0.0f, 0.0f, f);
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        }
        CanvasViewport canvasViewportI = PaintEngine.getInstance().getStrokeBufferA();
        // The vertices, texture coordinates and projection come from the engine's shared stroke
        // buffer, not from this layer, while the viewport above uses this layer's own size.
        textureCopyProgram.setMatrix(canvasViewportI.getProjectionMatrix()).setPositionBuffer(canvasViewportI.getCanvasVertexBuffer(), 18).setTexCoordBuffer(canvasViewportI.getFullTexCoordsBuffer(), 12).setMode(1).bindTexture(i);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        textureCopyProgram.unbind();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The premultiplied over function is put back before blending is disabled, so the next
        // pass that enables blending starts from it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Returns the live bounds object, not dirtyRect and not a copy, so any change the caller makes
     * alters this renderer's dirty region.
     */
    public Rect getDirtyRect() {
        return this.bounds;
    }

    /**
     * Mode 0 only matters when the framebuffer is created here; an existing ClipRegion is resized
     * and keeps its mode.
     */
    public void resize(int i, int i2) {
        resizeWithMode(i, i2, 0);
    }

    /**
     * Unions raw coordinates into bounds. Android's Rect.union ignores empty input, so left >=
     * right or top >= bottom leaves bounds unchanged.
     */
    public void markDirtyRegion(int i, int i2, int i3, int i4) {
        this.bounds.union(i, i2, i3, i4);
    }

    /**
     * Creates the ClipRegion on the first call and resizes it on later ones; mirrorMode only
     * reaches the constructor. transformMatrix is rebuilt in both cases.
     */
    public void resizeWithMode(int width, int height, int mirrorMode) {
        if (this.frameBuffer == null) {
            this.frameBuffer = new ClipRegion(width, height, mirrorMode);
        } else {
            this.frameBuffer.resize(width, height);
        }
        Matrix.setIdentityM(this.transformMatrix, 0);
        // orthoM maps x 0..width and y 0..height to -1..1. The translate and y scale that follow
        // make the matrix apply y' = height - y first, so y grows downward from the top edge.
        // Example with height 800: y 0 reaches clip y +1, the top, and y 800 reaches -1.
        Matrix.orthoM(this.transformMatrix, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
        Matrix.translateM(this.transformMatrix, 0, 0.0f, height, 0.0f);
        Matrix.scaleM(this.transformMatrix, 0, 1.0f, -1.0f, 1.0f);
    }

    /**
     * Replaces bounds with rect's coordinates. A null rect leaves bounds unchanged rather than
     * clearing it.
     */
    public void setDirtyRect(Rect rect) {
        if (rect != null) {
            this.bounds.set(rect);
        }
    }

    /**
     * Draws this layer's texture into the framebuffer that is already bound; nothing is bound
     * here. useShadow picks the shadow-blur program, otherwise the colour-blend program runs, and
     * both use premultiplied over blending. flipped switches to the screen matrix and view
     * vertices instead of the canvas projection and canvas vertices.
     */
    public void drawTextured(int bgColor, int color, int secondColor, float strength, float secondAlpha, boolean useShadow, boolean z2, boolean z3, boolean outline, boolean flipped, int version, boolean preview) {
        if (!useShadow) {
            ColorBlendProgram colorBlendProgram = this.glContext.getColorLoader();
            colorBlendProgram.useProgram(this.programId);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            CanvasViewport canvasViewportI = PaintEngine.getInstance().getStrokeBufferA();
            // color is sent as plain RGBA, while secondColor is combined with secondAlpha before
            // upload. A version below 11 sets flag T.
            ColorBlendProgram colorBlendChain = colorBlendProgram.setMatrix(flipped ? canvasViewportI.getScreenMatrix() : canvasViewportI.getProjectionMatrix()).bindTexture0(getTextureId()).setFlagM(false).setFloatO(1.0f).setFloatN(strength).setVec4Q(ColorUtil.toRgba(color)).setVec4S(ColorUtil.toRgbaWithAlpha(secondColor, secondAlpha));
            CanvasViewport canvasViewportI2 = PaintEngine.getInstance().getStrokeBufferA();
            colorBlendChain.setPositionBuffer(flipped ? canvasViewportI2.getViewVertexBuffer() : canvasViewportI2.getCanvasVertexBuffer(), 18).setTexCoordBuffer(PaintEngine.getInstance().getStrokeBufferA().getFullTexCoordsBuffer(), 12).setFlagB(true).setVec4P3(ColorUtil.toRgba(bgColor)).setFlagR(false).setFlagZ(outline).setFlagW(preview).setFlagT(version < 11).setFlagV(false).setModeC(0);
            // Flag A is on when both z3 and z2 are true, or whenever preview is set.
            colorBlendProgram.setFlagA((z3 && z2) || preview);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.check();
            colorBlendProgram.unbind();
        } else {
            ShadowBlurProgram shadowBlurProgram = this.glContext.getFontLoader();
            shadowBlurProgram.useProgram(this.programId);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            CanvasViewport canvasViewportI = PaintEngine.getInstance().getStrokeBufferA();
            ShadowBlurProgram shadowBlurChain = shadowBlurProgram.setMatrix(flipped ? canvasViewportI.getScreenMatrix() : canvasViewportI.getProjectionMatrix()).bindTexture0(getTextureId()).setFlagR(false).setFloatL(1.0f).setFloatM(strength);
            CanvasViewport canvasViewportI2 = PaintEngine.getInstance().getStrokeBufferA();
            // The shadow path receives strength, the background colour and the version flag, but
            // not color, secondColor, outline or preview.
            shadowBlurChain.setPositionBuffer(flipped ? canvasViewportI2.getViewVertexBuffer() : canvasViewportI2.getCanvasVertexBuffer(), 18).setTexCoordBuffer(PaintEngine.getInstance().getStrokeBufferA().getFullTexCoordsBuffer(), 12).setFlagQ(true).setVec4O(ColorUtil.toRgba(bgColor)).setFlagN(version < 11).setFlagU(false);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.check();
            shadowBlurProgram.unbind();
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        // Same optional glFinish as drawStroke, governed by glFinishOnFlushA.
        if (PaintEngine.glFinishOnFlushA) {
            GLES20.glFinish();
        }
    }

    /**
     * Reads every pixel through readBytes from (0,0). The byte count follows the texture's pixel
     * format: four bytes per pixel for format 0 and eight otherwise.
     */
    public byte[] readFullBytes() {
        return readBytes(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
    }

    /**
     * Fills the area covered by the fan strips that buildMirrorStroke wrote into
     * vertexBuffers.strokeBuffers, one strip per mirror copy (i3 copies of i2 points each). It
     * then strokes the same points with brushRenderer.drawBrushStroke and grows rect by every area
     * that call touches. i equal to 5 takes the particle-program path; any other value fills with
     * the colour-fill program.
     */
    public final void renderBrushStroke(int i, BrushModel.Brush.Builder builder, int i2, int i3, BrushEngine brushEngine, BrushModel.Brush.Builder builder2, BrushRenderer brushRenderer, boolean z, Rect rect, BrushRenderer brushRenderer2, DrawModel.MirrorInfo.Builder builder3, int i4, PaintView.StrokeCallback listener) {
        PaintEngine.ensureContext();
        // The version that decides the closing segment's width is read from builder, while the
        // widths changed further down belong to builder2.
        int ver = builder.getVer();
        if (i == 5) {
            // When framebuffer fetch is supported, a single pass draws straight into this layer.
            // Otherwise each copy takes two passes through brushRenderer's texture.
            if (PaintEngine.getInstance().isFramebufferFetchSupported()) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId(), 0);
                // An incomplete FBO skips drawing silently but
                // still detaches and unbinds below.
                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                    ParticleShader particleShaderJ2 = this.glContext.getMenuItemLoader();
                    particleShaderJ2.useProgram(this.programId);
                    // Each point contributed two vertices, the point itself and the fan apex, but
                    // only 2n - 1 are drawn, which leaves out the final apex copy. Ten points draw
                    // 19 vertices from 57 floats.
                    int i5 = (i2 * 2) - 1;
                    // brushRenderer's texture is sampled with nearest filtering during the loop
                    // and set back to linear after it.
                    CanvasViewport.setTextureFilter(brushRenderer.getTextureId(), 9728);
                    for (int i6 = 0; i6 < i3; i6++) {
                        // setEnabled is false only for the first copy (i6 == 0), so every mirrored
                        // copy after it runs with the flag on. Mode 3 is used only on this path.
                        particleShaderJ2.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix()).setPositionBuffer(this.vertexBuffers.strokeBuffers.get(i6), i5 * 3).bindTexture(brushRenderer.getTextureId()).setOffset(brushRenderer.getWidth(), brushRenderer.getHeight()).setEnabled(i6 != 0).setMode(3);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, i5);
                    }
                    CanvasViewport.setTextureFilter(brushRenderer.getTextureId(), 9729);
                    particleShaderJ2.unbind();
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            } else {
                // 两遍绘制：先累加到 brushRenderer 的纹理，再采样写回本层
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, brushRenderer.getTextureId(), 0);
                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
                    GLES20.glEnable(GLES20.GL_BLEND);
                    ParticleShader particleShaderJ3 = this.glContext.getMenuItemLoader();
                    particleShaderJ3.useProgram(this.programId);
                    int i7 = (i2 * 2) - 1;
                    for (int i8 = 0; i8 < i3; i8++) {
                        // For each copy, the strip is first accumulated additively (ONE, ONE) into
                        // brushRenderer's texture in mode 1. The attachment then switches back to
                        // this layer, and mode 2 redraws the same strip with replacement blending
                        // while sampling that accumulation. The blend function and attachment are
                        // set again at the top of every iteration because the second half leaves
                        // them changed.
                        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, brushRenderer.getTextureId(), 0);
                        particleShaderJ3.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix()).setPositionBuffer(this.vertexBuffers.strokeBuffers.get(i8), i7 * 3).setMode(1);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, i7);
                        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId(), 0);
                        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                        CanvasViewport.setTextureFilter(brushRenderer.getTextureId(), 9728);
                        particleShaderJ3.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix()).setPositionBuffer(this.vertexBuffers.strokeBuffers.get(i8), i7 * 3).bindTexture(brushRenderer.getTextureId()).setOffset(brushRenderer.getWidth(), brushRenderer.getHeight()).setEnabled(i8 != 0).setMode(2);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, i7);
                        CanvasViewport.setTextureFilter(brushRenderer.getTextureId(), 9729);
                    }
                    particleShaderJ3.unbind();
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            }
            // Both branches end here: the texture is detached and framebuffer 0 is bound, even
            // when the completeness check skipped drawing.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            ColorFillShader colorFillShaderI2 = this.glContext.getStyleLoader();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId(), 0);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
                GLES20.glEnable(GLES20.GL_BLEND);
                // ONE_MINUS_DST_ALPHA with a zero destination factor: opaque black
                // (0xFF000000) is written only where the layer is still transparent, and covered
                // pixels are cleared.
                GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ZERO);
                colorFillShaderI2.useProgram(this.programId);
                // Each draw both reads and rewrites destination alpha, so where the layer started
                // transparent, overlapping fan triangles toggle. A pixel covered an odd number of
                // times ends opaque and one covered an even number of times ends clear, and this
                // holds across mirror copies as well.
                for (int i9 = 0; i9 < i3; i9++) {
                    int i10 = (i2 * 2) - 1;
                    colorFillShaderI2.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix()).setPositionBuffer(this.vertexBuffers.strokeBuffers.get(i9), i10 * 3).setColor(ColorUtil.toRgba(-16777216));
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, i10);
                }
                colorFillShaderI2.unbind();
                GLES20.glDisable(GLES20.GL_BLEND);
            }
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        // builder2's visibility becomes the outline stroke's finalizePass, so an invisible brush
        // still generates stamps for these points but does not draw them.
        boolean isVisible = builder2.getIsVisible();
        DrawModel.DrawLine.BrushType brushType = DrawModel.DrawLine.BrushType.BRU_NORMAL;
        // Outline pass: brushRenderer runs the full stamp path over the same points with a null
        // context and brush root, scale 1, mirror settings builder3 and i4 as lineNumInBlock. The
        // dirty rect it returns is merged into rect.
        rect.union(brushRenderer.drawBrushStroke(null, brushEngine, builder2, null, 1.0f, isVisible, false, 0, i4, builder3, brushType, true, false, null, false, false, listener));
        // z closes the outline with a straight segment from the first point to the last, provided
        // there are at least two points.
        if (z && brushEngine.size() >= 2) {
            // 用首尾两点连成的线段再描一次
            BrushEngine brushEngineP = PaintEngine.getInstance().getStrokeBufferA().getPositionHolder();
            // The position holder belongs to the shared stroke buffer, so reset clears whatever an
            // earlier user left in it before the two points are added; i4 is passed on to lineTo
            // too.
            brushEngineP.reset();
            BrushEngine.StrokePoint firstPoint = brushEngine.getPoint(0);
            BrushEngine.StrokePoint lastPoint = brushEngine.getPoint(brushEngine.size() - 1);
            brushEngineP.moveTo(firstPoint.getX(), firstPoint.getY());
            brushEngineP.lineTo(lastPoint.getX(), lastPoint.getY(), i4);

            // Brushes of version 2 or lower close with a fixed 5 px width. The original width and
            // small width are restored afterwards.
            if (ver <= 2) {
                float width = builder2.getWidth();
                float smallWidth = builder2.getSmallWidth();
                builder2.setWidth(5.0f);
                builder2.setSmallWidth(5.0f);
                rect.union(brushRenderer.drawBrushStroke(null, brushEngineP, builder2, null, 1.0f, isVisible, false, 0, i4, builder3, brushType, true, false, null, false, false, listener));
                builder2.setWidth(width);
                builder2.setSmallWidth(smallWidth);
            } else rect.union(brushRenderer.drawBrushStroke(null, brushEngineP, builder2, null, 1.0f, isVisible, false, 0, i4, builder3, brushType, true, false, null, false, false, listener));
        }
    }

    /**
     * Reads the whole layer as RGBA bytes packed into ints, allocating a new buffer on each call.
     * Returns null when the framebuffer is incomplete.
     */
    public IntBuffer readIntPixels() {
        return readPixels(0, 0, getWidth(), getHeight());
    }

    /**
     * Syncs rect (null means the whole layer) through the ClipRegion with the second flag true,
     * then clears bounds only if the synced area was the whole layer. A partial rect leaves bounds
     * as it was, even when it covered all of bounds. Example on a 500x400 layer: null or
     * (0,0,500,400) clears, (0,0,499,400) does not.
     */
    public void flushDirty(Rect rect) {
        syncRect(rect, true);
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

    /**
     * Passes the rect to ClipRegion.sync, and does nothing when no framebuffer exists.
     */
    public void syncRect(Rect rect, boolean z) {
        if (this.frameBuffer != null) {
            this.frameBuffer.sync(rect, z);
        }
    }

    /**
     * True for any positive pixel format. Format 0, which uploads and reads treat as unsigned
     * bytes, gives false. Requires a framebuffer.
     */
    public boolean hasOpacity() {
        return this.frameBuffer.getPixelFormat() > 0;
    }

    /**
     * Uploads a whole-layer image at (0,0). The buffer must hold width*height pixels in the layout
     * uploadPixels expects.
     */
    public void writePixels(ByteBuffer byteBuffer) {
        uploadPixels(byteBuffer, 0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
    }

    /**
     * Replaces a sub-rectangle of this layer's texture with byteBuffer, where x and y are in the
     * texture's bottom-left origin. A null buffer is ignored. The closing glFinish waits for the
     * GPU before the method returns.
     */
    public void uploadPixels(ByteBuffer byteBuffer, int x, int y, int width, int height) {
        if (byteBuffer == null) {
            return;
        }
        int iO = getTexture().getPixelFormat();
        GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId());
        ((Buffer) byteBuffer).position(0);
        // Format 0 uploads as GL_UNSIGNED_BYTE, and any other format as GL_HALF_FLOAT. The buffer must match that layout and size. The position is reset
        // to 0 so a previously read buffer uploads from its start.
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, width, height, GLES20.GL_RGBA, iO == 0 ? GLES20.GL_UNSIGNED_BYTE : GLES30.GL_HALF_FLOAT, byteBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlErrorChecker.check();
        GLES20.glFinish();
    }

    /**
     * Same y flip as readBytesRect: on a layer 600 pixels high, rect top 50 and bottom 150 uploads
     * 100 rows at y 450. A null rect uploads the whole layer through writePixels.
     */
    public void uploadPixelsRect(ByteBuffer byteBuffer, Rect rect) {
        if (rect != null) {
            int iL = this.frameBuffer.getHeight() - rect.bottom;
            int iWidth = rect.width();
            uploadPixels(byteBuffer, rect.left, iL, iWidth, rect.height());
            return;
        }
        writePixels(byteBuffer);
    }

    /**
     * IntBuffer counterpart of uploadPixels, with the same format rule, null check, position reset
     * and closing glFinish. For format 0, each int carries one pixel's four bytes.
     */
    public void uploadIntPixels(IntBuffer intBuffer, int x, int y, int width, int height) {
        if (intBuffer == null) return;
        int fmt = getTexture().getPixelFormat();
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId());
        ((Buffer) intBuffer).position(0);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, width, height, GLES20.GL_RGBA, fmt == 0 ? GLES20.GL_UNSIGNED_BYTE : GLES30.GL_HALF_FLOAT, intBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlErrorChecker.check();
        GLES20.glFinish();
    }

    // Reflection matrices about the mirror axis and about its perpendicular
    /*
     * A texture-backed paint layer with helpers for drawing brush stamps and line segments into it
     * and for copying regions between layers.
     */

    public BrushShader mirrorMatrix;

    public float[] mirrorMatrix2;

    /** Selects the projection and texture store used for stamps: 0 canvas, 1 screen, otherwise UI. */
    public int targetMode = 0;

    /**
     * Draws one line-segment quad that combines lowerPlane, overlayPlane, mergedPlane and this
     * layer through an effect program, attaching to whichever framebuffer is already bound. While
     * a stylus is active it draws straight into this layer and stops after that draw. Otherwise it
     * draws into targetPlane and then copies targetPlane into this layer using segmentParams'
     * output geometry.
     */
    public void drawLineSegment(DrawModel.DrawLine.LineType brushType, BrushRenderer lowerPlane,
                                BrushRenderer overlayPlane, BrushRenderer mergedPlane,
                                BrushRenderer targetPlane, BrushModel.Brush.Builder brushParams,
                                LayerManager.SegmentTarget segmentParams, FloatBuffer sourceTexCoords,
                                float pathLength, float glowIntensity, float tileOffset,
                                boolean invertAlpha, boolean useAltColor, int colorArg,
                                int programType, boolean addMirror, int color, Layer layer,
                                boolean useLayerMask, int level) {
        boolean stylusActive = PaintEngine.getInstance().isStylusActive();
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                stylusActive ? getTextureId() : targetPlane.getTextureId(), 0);
        MappedEffectProgram lineProgram = null;
        EffectProgram effectProgram;
        // && binds tighter than ||, so the per-type program is chosen when programType is at most
        // 10 and level is between 1 and 32, or whenever programType is 27; everything else uses
        // the tile program. Example: type 4 at level 16 gets getDrawable(4), and type 4 at level 0
        // gets the tile program.
        if (programType <= 10 && level > 0 && level <= 32 || programType == 27) {
            effectProgram = glContext.getDrawable(programType);
            effectProgram.useProgram(programId);
        } else {
            lineProgram = glContext.getTileLoader();
            lineProgram.useProgram(programId);
            effectProgram = null;
        }
        // Blending is off: the shader combines its inputs itself and its output overwrites the
        // target.
        glDisable(GL_BLEND);
        glViewport(0, 0, segmentParams.width, segmentParams.height);
        CanvasViewport.setTextureFilter(lowerPlane.getTextureId(), 9728);
        CanvasViewport.setTextureFilter(overlayPlane.getTextureId(), 9728);
        CanvasViewport.setTextureFilter(mergedPlane.getTextureId(), 9728);
        // This layer is switched to nearest filtering only when targetPlane has the same size. The
        // same check later guards targetPlane's filter during the copy back.
        boolean sameSize = targetPlane.getWidth() == getWidth() &&
                targetPlane.getHeight() == getHeight();
        if (sameSize) {
            CanvasViewport.setTextureFilter(getTextureId(), 9728);
        }
        // The two SALIXLEAF line types turn dithering on, suppress the hollow and shape-colour
        // flags below, and set the version flag as if ver were below 11.
        boolean isScissorLine =
                brushType == DrawModel.DrawLine.LineType.SALIXLEAF ||
                        brushType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
        int ver = brushParams.getVer();
        // Brushes below version 22 ignore the stored hollow settings and use colour -1, which has
        // all bits set and is opaque white as an Android colour int, with alpha 1.
        int hollowColor = ver < 22 ? -1 : brushParams.getHollowColor();
        float hollowAlpha;
        if (ver < 22) {
            hollowAlpha = 1f;
        } else {
            hollowAlpha = brushParams.getHollowAlpha();
        }

        if (lineProgram != null) {
            // Both program branches receive the same textures, geometry and colours. The tile
            // program additionally receives programType and mergedPlane's size, and the two
            // branches pass the flags through differently named setters.
            lineProgram.setMatrix(segmentParams.matrix)
                    .bindTexture4(lowerPlane.getTextureId())
                    .bindTexture0(overlayPlane.getTextureId())
                    .bindTexture2(mergedPlane.getTextureId())
                    .bindTexture3(getTextureId())
                    .setDitherEnabled(isScissorLine)
                    .setScale(pathLength)
                    .setFactor(glowIntensity)
                    .setFactor(tileOffset)
                    .setLevel(LayerManager.DrawState.mode.ordinal())
                    .setPositionBuffer(segmentParams.vertices, 3 * 2 * 3)
                    .setTexCoordBuffer(sourceTexCoords, 2 * 3 * 2)
                    .setMaskEnabled(invertAlpha)
                    .setBoolEnabled(useAltColor)
                    .setColor(ColorUtil.toRgba(color))
                    .setTint(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha))
                    .setEnabledFlag(brushParams.getHollowVal() > 0 && !isScissorLine)
                    .setEnabledFlag(brushParams.getEraser())
                    .setEnabledFlag(ver < 11 || isScissorLine)
                    .setEnabledFlag(useLayerMask)
                    .bindTexture0(layer.getMaskTextureId())
                    .bindTexture0(brushParams.getBlendTypeValue())
                    .bindTexture0(programType)
                    .setSize(mergedPlane.getWidth(), mergedPlane.getHeight());
            lineProgram.setBoolFlag((brushParams.getUseShape() && brushParams.getShapeColor()
                    || brushParams.getOpenColorRand()) && !isScissorLine);
            glDrawArrays(GL_TRIANGLES, 0, 3 * 2);
            GlErrorChecker.checkError();
            lineProgram.unbind();
        } else {
            effectProgram.setMatrix(segmentParams.matrix)
                    .bindTexture4(lowerPlane.getTextureId())
                    .bindTexture0(overlayPlane.getTextureId())
                    .bindTexture2(mergedPlane.getTextureId())
                    .bindTexture3(getTextureId())
                    .setDitherEnabled(isScissorLine)
                    .setScale(pathLength)
                    .setFactor(glowIntensity)
                    .setFactor(tileOffset)
                    .setLevel(LayerManager.DrawState.mode.ordinal())
                    .setPositionBuffer(segmentParams.vertices, 3 * 2 * 3)
                    .setTexCoordBuffer(sourceTexCoords, 2 * 3 * 2)
                    .setFlagEnabled(invertAlpha)
                    .setMaskEnabled(useAltColor)
                    .setColor(ColorUtil.toRgba(color))
                    .setTint(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha))
                    .setBoolEnabled(brushParams.getHollowVal() > 0 && !isScissorLine)
                    .setEnabledFlag(brushParams.getEraser())
                    .setEnabledFlag(brushParams.getOpenColorRand())
                    .setEnabledFlag(ver < 11 || isScissorLine)
                    .setEnabledFlag(useLayerMask)
                    .bindTexture0(layer.getMaskTextureId())
                    .bindTexture0(brushParams.getBlendTypeValue());
            effectProgram.setBoolFlag((brushParams.getUseShape() && brushParams.getShapeColor()
                    || brushParams.getOpenColorRand()) && !isScissorLine);
            glDrawArrays(GL_TRIANGLES, 0, 3 * 2);
            GlErrorChecker.checkError();
            effectProgram.unbind();
        }
        CanvasViewport.setTextureFilter(lowerPlane.getTextureId(), 9729);
        CanvasViewport.setTextureFilter(overlayPlane.getTextureId(), 9729);
        CanvasViewport.setTextureFilter(mergedPlane.getTextureId(), 9729);
        if (sameSize) {
            CanvasViewport.setTextureFilter(getTextureId(), 9729);
        }
        // A stylus draw has already landed in this layer, so the copy back below is skipped
        // entirely.
        if (stylusActive) {
            return;
        }
        // glFinish runs here only when the engine's sceneDirty flag is set, and waits for the
        // segment draw to finish before targetPlane is sampled.
        if (PaintEngine.sceneDirty) {
            glFinish();
        }
        if (sameSize) {
            CanvasViewport.setTextureFilter(targetPlane.getTextureId(), 9728);
        }
        // Copy the rendered segment back from the target into this layer.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, getTextureId(),
                0);
        // The copy uses segmentParams' output size, matrix and vertices rather than the segment's
        // own, with the normal blend mode and full alpha.
        glViewport(0, 0, segmentParams.outputWidth, segmentParams.outputHeight);
        TextureShaderProgram copier = glContext.getLayoutLoader();
        copier.useProgram(programId);
        copier.setMvpMatrix(segmentParams.outputMatrix)
                .setTextureUnit0(targetPlane.getTextureId())
                .setAlpha(1.0f)
                .setScale(BlendMode.NORMAL.ordinal())
                .setPositionBuffer(segmentParams.outputVertices, 3 * 2 * 3)
                .setTexCoordBuffer(sourceTexCoords, 2 * 3 * 2)
                .setFlagT(false)
                .setFlagL(false)
                .setFlagW(false)
                .setFlagW(false)
                .setFlagW(false);
        glDrawArrays(GL_TRIANGLES, 0, 3 * 2);
        GlErrorChecker.checkError();
        copier.unbind();
        if (sameSize) {
            CanvasViewport.setTextureFilter(targetPlane.getTextureId(), 9729);
        }
        if (PaintEngine.sceneDirty) {
            glFinish();
        }
    }

    public void setBlendMode(DrawModel.LayerInfo.BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * Fills the whole layer with black using ONE_MINUS_DST_ALPHA and ZERO. Traced per pixel:
     * destination alpha 0 becomes opaque black, alpha 1 becomes fully transparent, and alpha 0.25
     * becomes black at alpha 0.75, so the result is the inverse of the layer's coverage. An
     * incomplete framebuffer skips the draw but is still detached and unbound.
     */
    public void fillBlack(BrushRenderer brush) {
        glViewport(0, 0, getWidth(), getHeight());
        ColorFillShader colorFiller = glContext.getStyleLoader();
        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                frameBuffer.getTextureId(), 0);
        if (glCheckFramebufferStatus(GL_FRAMEBUFFER) == GL_FRAMEBUFFER_COMPLETE) {
            glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            glEnable(GL_BLEND);
            glBlendFunc(GL_ONE_MINUS_DST_ALPHA, GL_ZERO);
            colorFiller.useProgram(programId);
            colorFiller.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                    .setPositionBuffer(PaintEngine.getInstance().getStrokeBufferA().getCanvasVertexBuffer(), 18)
                    .setColor(ColorUtil.toRgba(Color.BLACK));
            glDrawArrays(GL_TRIANGLES, 0, 6);

            colorFiller.unbind();
            glDisable(GL_BLEND);
        }
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        if (PaintEngine.sceneDirty) {
            glFinish();
        }
    }

    /**
     * Copies a rectangle of brush's texture into this layer by drawing a textured quad;
     * copyLayerRegion and blitRectFiltered use it when isPowerVr is set. Corners may arrive in
     * either order, because each pair is sorted with minOf and maxOf. The method ends by binding
     * the framebuffer id the caller passed.
     */
    public void drawStampRects(BrushRenderer brush, float sourceLeft, float sourceTop,
                               float sourceRight, float sourceBottom, float targetLeft,
                               float targetTop, float targetRight, float targetBottom,
                               int framebuffer, int filter) {
        CanvasViewport canvasData = PaintEngine.getInstance().getStrokeBufferA();
        // When brush and this layer differ in size, a temporary CanvasViewport sized to this layer
        // is built, so the draw uses a projection for this layer instead of the shared stroke
        // buffer's canvas.
        if (brush.getWidth() != getWidth() || brush.getHeight() != getHeight()) {
            canvasData = new CanvasViewport();
            canvasData.setupBuffers(getWidth(), getHeight(), getWidth(), getHeight(),
                    0.0f, 0.0f, 0.0f, true);
        }
        float targetLeftInverted = minOf(targetLeft, targetRight);
        float targetRightInverted = maxOf(targetLeft, targetRight);
        float targetTopInverted = minOf(targetTop, targetBottom);
        float targetBottomInverted = maxOf(targetTop, targetBottom);
        // Y values are flipped against this layer's height: on a layer 1000 pixels high, the range
        // 100..300 becomes vertex y 900 and 700. blitRect and copyLayerRegion pass rows counted
        // from the bottom, so these become rows counted from the top.
        float targetTopFixed = getHeight() - targetTopInverted;
        float targetBottomFixed = getHeight() - targetBottomInverted;
        float[] targetVertices = {
                targetLeftInverted, targetTopFixed, 0.0f,
                targetLeftInverted, targetBottomFixed, 0.0f,
                targetRightInverted, targetTopFixed, 0.0f,
                targetRightInverted, targetTopFixed, 0.0f,
                targetLeftInverted, targetBottomFixed, 0.0f,
                targetRightInverted, targetBottomFixed, 0.0f
        };
        // A new direct buffer in native byte order is allocated on every call: 18 floats, 72
        // bytes.
        FloatBuffer targetVertexBuffer = ByteBuffer.allocateDirect(4 * targetVertices.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        targetVertexBuffer.position(0);
        targetVertexBuffer.put(targetVertices);
        float sourceLeftInverted = minOf(sourceLeft, sourceRight);
        float sourceRightInverted = maxOf(sourceLeft, sourceRight);
        float sourceTopInverted = minOf(sourceTop, sourceBottom);
        float sourceBottomInverted = maxOf(sourceTop, sourceBottom);
        // Source y is flipped against brush's height, and buildQuadTexCoords turns the pixel
        // corners into coordinates for brush's size.
        float sourceTopFixed = brush.getHeight() - sourceTopInverted;
        float sourceBottomFixed = brush.getHeight() - sourceBottomInverted;
        float[] texCoords = {sourceLeftInverted, sourceTopFixed, sourceLeftInverted, sourceBottomFixed,
                sourceRightInverted, sourceTopFixed, sourceRightInverted, sourceBottomFixed};
        canvasData.setContentSize(brush.getWidth(), brush.getHeight(), true);
        FloatBuffer texCoordBuffer = canvasData.buildQuadTexCoords(texCoords,
                brush.getWidth(), brush.getHeight());
        // The requested filter applies only to this copy. Afterwards the filter that brush's
        // ClipRegion reports is set again, so the brush texture keeps its own setting.
        CanvasViewport.setTextureFilter(brush.getTextureId(), filter);
        drawVertexBuffers(brush.getTexture(), 1.0f, false, BlendMode.NORMAL, 0,
                targetVertexBuffer, texCoordBuffer, canvasData);
        CanvasViewport.setTextureFilter(brush.getTextureId(), (brush.getTexture()).getFilter());
        // The caller's framebuffer is bound again here, because drawVertexBuffers leaves 0 bound.
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
    }

    /**
     * Draws count stamps one at a time into this layer with replacement blending, reading target's
     * texture, and after each stamp copies the bounds area from this layer into target. Each stamp
     * therefore samples a target that already holds every earlier stamp. bounds is in top-left
     * pixels and its y is flipped for the copy. At the end blending is disabled with the
     * premultiplied function, and framebuffer 0 is bound.
     */
    public final void drawStamps(BrushRenderer target, int count, int program, float scale, float yOffset,
                                 int blendMode, Rect bounds) {
        PaintEngine.finishIfB();
        CanvasViewport.setTextureFilter(getTextureId(), 9728);
        glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                frameBuffer.getTextureId(), 0);
        glEnable(GL_BLEND);
        float[] matrix = PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix();
        glBlendFunc(GL_ONE, GL_ZERO);
        GlowShader stampCompositor = glContext.getTextLoader();
        // The framebuffer and attachment are set again on every iteration. On the path without
        // isPowerVr, copyLayerRegion attaches this layer's texture to target's framebuffer,
        // detaches it, and then only binds buffer.
        for (int i = 0; i < count; i++) {
            int buffer = frameBuffer.getFramebufferId();
            glBindFramebuffer(GL_FRAMEBUFFER, buffer);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                    frameBuffer.getTextureId(), 0);
            stampCompositor.useProgram(programId);
            // Both buffers are bound for all count stamps, 12 floats per stamp (six two-component
            // vertices), and the draw selects stamp i by starting at vertex i * 6.
            stampCompositor.setMatrix(matrix).setMode(program).setOffset(getWidth(), getHeight()).setIntensity(scale)
                    .setTexCoordBuffer(vertexBuffers.offsetBuffer, 12 * count)
                    .setPositionBuffer(vertexBuffers.extentBuffer, 12 * count)
                    .setTextureIndex(target.getTextureId())
                    .setAlpha(yOffset).bindTexture(blendMode);
            glDrawArrays(GL_TRIANGLES, i * 6, 6);
            stampCompositor.unbind();
            // Example: on a layer 1000 pixels high, bounds (10, 100, 60, 300) copies 50x200 pixels
            // starting at GL row 700.
            target.copyLayerRegion(this, bounds.left, (getHeight() - bounds.bottom),
                    bounds.width(), bounds.height(), buffer);
        }
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glDisable(GL_BLEND);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        CanvasViewport.setTextureFilter(getTextureId(), 9729);
    }

    /**
     * Same per-stamp draw-and-copy loop as drawStamps, used by buildLineVertices. It switches both
     * textures to nearest filtering, binds the framebuffer once before the loop, always passes 1
     * to bindTexture, and sends threshold where drawStamps sends yOffset.
     */
    public final void drawStampsTiled(BrushRenderer target, int count, int program, float scale,
                                      float threshold, Rect bounds) {
        PaintEngine.finishIfB();
        CanvasViewport.setTextureFilter(target.getTextureId(), 9728);
        CanvasViewport.setTextureFilter(frameBuffer.getTextureId(), 9728);
        glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        int buffer = frameBuffer.getFramebufferId();
        glBindFramebuffer(GL_FRAMEBUFFER, buffer);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                frameBuffer.getTextureId(), 0);
        glEnable(GL_BLEND);
        float[] matrix = PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix();
        glBlendFunc(GL_ONE, GL_ZERO);
        GlowShader stampCompositor = glContext.getTextLoader();
        for (int i = 0; i < count; i++) {
            // Only the attachment is renewed on each iteration; the binding survives because
            // copyLayerRegion ends by binding buffer, this layer's framebuffer.
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                    frameBuffer.getTextureId(), 0);
            stampCompositor.useProgram(programId);
            stampCompositor.setMatrix(matrix).setMode(program).setOffset(getWidth(), getHeight()).setIntensity(scale)
                    .setTexCoordBuffer(vertexBuffers.offsetBuffer, 12 * count)
                    .setPositionBuffer(vertexBuffers.extentBuffer, 12 * count)
                    .setTextureIndex(target.getTextureId())
                    .setAlpha(threshold).bindTexture(1);
            glDrawArrays(GL_TRIANGLES, i * 6, 6);
            stampCompositor.unbind();
            target.copyLayerRegion(this, bounds.left, (getHeight() - bounds.bottom),
                    bounds.width(), bounds.height(), buffer);
        }
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glDisable(GL_BLEND);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        CanvasViewport.setTextureFilter(target.getTextureId(), 9729);
        CanvasViewport.setTextureFilter(frameBuffer.getTextureId(), 9729);
    }

    /**
     * Copies the same rectangle from brush into this layer. Coordinates are GL pixels from the
     * bottom-left, in the order left, bottom, right, top.
     */
    public void blitSameRect(BrushRenderer brush, int left, int bottom, int right, int top, int framebuffer) {
        blitRect(brush, left, bottom, right, top, left, bottom, right, top, framebuffer);
    }

    /**
     * Copies with nearest filtering (9728), so a copy at the same size keeps its pixels exactly.
     */
    public void blitRect(BrushRenderer brush, int srcLeft, int srcBottom, int srcRight, int srcTop,
                         int dstLeft, int dstBottom, int dstRight, int dstTop, int framebuffer) {
        blitRectFiltered(brush, srcLeft, srcBottom, srcRight, srcTop, dstLeft, dstBottom, dstRight, dstTop,
                framebuffer, 9728);
    }

    /**
     * With isPowerVr set, the copy is drawn as a quad by drawStampRects; otherwise
     * glBlitFramebuffer copies between the two renderers' framebuffers. Swapping the two values of
     * a source or destination pair mirrors the image along that axis, and differing rect sizes
     * scale it with the given filter. Both paths finish by binding framebuffer, the caller's id.
     */
    public void blitRectFiltered(BrushRenderer brush, int srcLeft, int srcBottom, int srcRight, int srcTop,
                                 int dstLeft, int dstBottom, int dstRight, int dstTop, int framebuffer, int filter) {
        if (PaintEngine.isPowerVr) {
            drawStampRects(brush, srcLeft, srcBottom, srcRight, srcTop, dstLeft, dstBottom,
                    dstRight, dstTop, framebuffer, filter);
        } else {
            // Each texture is first attached to its own renderer's framebuffer, because the blit
            // reads and writes whatever those framebuffers have attached. Both attachments are
            // cleared again after the blit.
            glBindFramebuffer(GL_FRAMEBUFFER, getTexture().getFramebufferId());
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, getTextureId(), 0);
            glBindFramebuffer(GL_FRAMEBUFFER, brush.getTexture().getFramebufferId());
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, brush.getTextureId(),
                    0);
            glBindFramebuffer(GL_DRAW_FRAMEBUFFER, getTexture().getFramebufferId());
            glBindFramebuffer(GL_READ_FRAMEBUFFER, brush.getTexture().getFramebufferId());
            GLES30.glBlitFramebuffer(srcLeft, srcBottom, srcRight, srcTop, dstLeft, dstBottom, dstRight,
                    dstTop, GL_COLOR_BUFFER_BIT, filter);
            glBindFramebuffer(GL_DRAW_FRAMEBUFFER, 0);
            glBindFramebuffer(GL_READ_FRAMEBUFFER, 0);
            glBindFramebuffer(GL_FRAMEBUFFER, getTexture().getFramebufferId());
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
            glBindFramebuffer(GL_FRAMEBUFFER, brush.getTexture().getFramebufferId());
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
            glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        }
    }

    /**
     * Draws stampCount prepared stamps from vertexBuffers into this layer with the multi-texture
     * program, configured from params. In drawMode 1 the stamps read existing pixels: either all
     * of them are drawn into brush's texture while sampling this layer, or they are drawn one at a
     * time and copied back. Any other drawMode blends all stamps at once, with blend equations
     * chosen from the brush version and flags. A count of zero or less does nothing.
     */
    public final void drawBrushStroke(BrushRenderer brush, int stampCount, BrushModel.Brush.Builder params,
                                      BrushEngine stroke, boolean orientWithPointLeft, String prefix,
                                      int drawMode, boolean alphaOnly, boolean affectsRefTexture,
                                      int shapeTexture, int brushTexture, boolean useLayerMask, Layer layer,
                                      boolean useSelection, int shapeCount) {
        if (stampCount <= 0) {
            return;
        }
        float texScale = params.getTexScale();
        float hardness = params.getHardness();
        params.getAlpha();
        // Roundness is kept at 0.02 or more, and the program receives half of it; roundness 0
        // therefore arrives as 0.01.
        float roundness = Math.max(params.getRoundness(), 0.02f);
        params.getBrushFlow();
        boolean useShape = params.getUseShape();
        boolean useTex = params.getUseTex();
        boolean reverseTex = params.getReverseTex();
        boolean reverseShape = params.getReverseShape();
        int color = params.getColor();
        stroke.refresh();
        int contrast = params.getContrast();
        int depth = params.getDepth();
        int ver = params.getVer();
        boolean shapeColor = params.getShapeColor();
        boolean square = params.getSquare();
        boolean rgbToAlpha = params.getRgbToAlpha().getValue();
        float hollowVal = params.getHollowVal();
        // Transmit is forced off while a selection is in use.
        boolean transmit = params.getTransmit() && !useSelection;
        boolean brushFlowSmooth = params.getBrushFlowSmooth();
        boolean openColorRand = params.getOpenColorRand();
        float colorRandH = params.getColorRandH();
        float colorRandS = params.getColorRandS();
        float colorRandV = params.getColorRandV();
        PaintEngine.finishIfB();
        glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                frameBuffer.getTextureId(), 0);
        glEnable(GL_BLEND);
        int matrixMode = this.targetMode;
        float[] matrix;
        // targetMode 0 uses the canvas projection, 1 the screen matrix and any other value the UI
        // matrix, all taken from the shared stroke buffer.
        if (matrixMode == 0) {
            matrix = PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix();
        } else if (matrixMode == 1) {
            matrix = PaintEngine.getInstance().getStrokeBufferA().getScreenMatrix();
        } else {
            matrix = PaintEngine.getInstance().getStrokeBufferA().getUiMatrix();
        }
        if (drawMode == 1) {
            // Only versions above 12 with affectsRefTexture take this all-at-once route; older
            // versions go to the per-stamp loop below.
            if (affectsRefTexture && ver > 12) {
                glBlendFunc(GL_ONE, GL_ZERO);
                // The pending bounds2 region is first restored in this layer from brush's texture
                // with a plain copy (ONE, ZERO); this step is skipped when nothing is pending.
                if (!this.bounds2.isEmpty()) {
                    TextureShaderProgram copier = glContext.getLayoutLoader();
                    copier.useProgram(programId);
                    copier.setMvpMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                            .setTextureUnit0(brush.getTextureId())
                            .setAlpha(1f)
                            .setScale(BlendMode.NORMAL.ordinal())
                            .setPositionBuffer(PaintEngine.getInstance().getStrokeBufferA().getRectVertices(this.bounds2),
                                    3 * 2 * 3)
                            .setTexCoordBuffer(PaintEngine.getInstance().getStrokeBufferA()
                                    .buildRectTexCoords(this.bounds2, getWidth(), getHeight()), 4 * 3)
                            .setFlagT(false).setFlagL(false).setFlagW(false)
                            .setFlagW(false).setFlagW(false);
                    glDrawArrays(GL_TRIANGLES, 0, 6);
                    copier.unbind();
                }
                // Draw the stamps straight into the brush texture, sampling this layer.
                MultiTextureProgram drawStamp = glContext.getMenuLoader();
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, brush.getTextureId(),
                        0);
                drawStamp.useProgram(programId);
                drawStamp.setPositionBuffer(vertexBuffers.positionBuffer, stampCount * 18)
                        .setTexCoord4Buffer(vertexBuffers.texCoordBuffer, stampCount * 12)
                        .setAttribRBuffer(vertexBuffers.shapeCoordBuffer, stampCount * 12)
                        .setTexCoord3Buffer(vertexBuffers.sizeBuffer, stampCount * 6)
                        .setAttribXBuffer(vertexBuffers.alphaBuffer, stampCount * 6)
                        .setTexCoord2Buffer(vertexBuffers.offsetBuffer, stampCount * 12)
                        .setAttribYBuffer(vertexBuffers.extentBuffer, stampCount * 12)
                        .setTextureUnit2(brushTexture)
                        .setMvpMatrix(matrix)
                        .setFlagScale(roundness / 2f)
                        .setFlagS(params.getRoundNessHori())
                        .setFlagOverlay(shapeCount)
                        .setRadius(hardness)
                        .setOpacity(texScale)
                        .setFlagE(useTex)
                        .setFlagI(reverseTex)
                        .setFlagP(useShape)
                        .setTextureUnit1(shapeTexture)
                        .setFlagK(reverseShape)
                        .setThresholdValue(contrast)
                        .setThreshold(depth)
                        .setRadiusScale(ver)
                        .setFlagJ(orientWithPointLeft)
                        .setFlagA(shapeColor)
                        .setFlagQ(square)
                        .setFlagD(rgbToAlpha)
                        .setColor(ColorUtil.toRgba(color))
                        .setSharpness(hollowVal)
                        .setTextureUnit0(frameBuffer.getTextureId())
                        .setFlagB(true)
                        .setIntensity(params.getAlpha())
                        .setScale(params.getSmearStrength())
                        .setFlagN(transmit)
                        .setOverlayColor(false, colorRandH, colorRandS, colorRandV)
                        .setFlagR(useLayerMask)
                        .setFlagZ(params.getNoAA())
                        .setFlagM(useSelection);
                // The layer mask is bound only when useLayerMask is set, and flag R carries the
                // same choice.
                if (useLayerMask) {
                    drawStamp.setTextureUnit3(layer.getMaskTextureId());
                }
                glDrawArrays(GL_TRIANGLES, 0, stampCount * 6);
                drawStamp.unbind();
            } else {
                glBlendFunc(GL_ONE, GL_ZERO);
                MultiTextureProgram drawStamp = glContext.getMenuLoader();
                TextureShaderProgram copier = ResourceProvider.getPrimaryInstance().getLayoutLoader();
                // The loop steps by three: stamps 0, 3, 6 and so on are drawn, one quad of six
                // vertices starting at i * 6 each. With stampCount 7, the quads starting at
                // vertices 0, 18 and 36 are used.
                for (int i = 0; i < stampCount; i += 3) {
                    glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                            frameBuffer.getTextureId(), 0);
                    // First half of each round: this layer receives the stamp, with brush's
                    // texture on unit 0 and the layer mask never applied (flag R false).
                    drawStamp.useProgram(programId);
                    float[] glColor = ColorUtil.toRgba(color);
                    drawStamp.setPositionBuffer(vertexBuffers.positionBuffer, stampCount * 18)
                            .setTexCoord4Buffer(vertexBuffers.texCoordBuffer, stampCount * 12)
                            .setAttribRBuffer(vertexBuffers.shapeCoordBuffer, stampCount * 12)
                            .setTexCoord3Buffer(vertexBuffers.sizeBuffer, stampCount * 6)
                            .setAttribXBuffer(vertexBuffers.alphaBuffer, stampCount * 6)
                            .setTexCoord2Buffer(vertexBuffers.offsetBuffer, stampCount * 12)
                            .setAttribYBuffer(vertexBuffers.extentBuffer, stampCount * 12)
                            .setTextureUnit2(brushTexture)
                            .setMvpMatrix(matrix)
                            .setFlagScale(roundness / 2f)
                            .setFlagS(params.getRoundNessHori())
                            .setFlagOverlay(shapeCount)
                            .setRadius(hardness)
                            .setOpacity(texScale)
                            .setFlagE(useTex)
                            .setFlagI(reverseTex)
                            .setFlagP(useShape)
                            .setTextureUnit1(shapeTexture)
                            .setFlagK(reverseShape)
                            .setThresholdValue(contrast)
                            .setThreshold(depth)
                            .setRadiusScale(ver)
                            .setFlagJ(orientWithPointLeft)
                            .setFlagA(shapeColor)
                            .setFlagQ(square)
                            .setFlagD(rgbToAlpha)
                            .setColor(glColor)
                            .setSharpness(hollowVal)
                            .setTextureUnit0(brush.getTextureId())
                            .setFlagB(true)
                            .setIntensity(params.getAlpha())
                            .setScale(params.getSmearStrength())
                            .setFlagN(transmit)
                            .setOverlayColor(false, colorRandH, colorRandS, colorRandV)
                            .setFlagR(false)
                            .setFlagZ(params.getNoAA())
                            .setFlagM(useSelection);
                    int firstVertex = i * 6;
                    glDrawArrays(GL_TRIANGLES, firstVertex, 6);
                    drawStamp.unbind();

                    // Copy the freshly drawn stamp area back into the brush texture.
                    CanvasViewport.setTextureFilter(getTextureId(), 9728);
                    glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                            brush.getTextureId(), 0);
                    // The copy uses altShaderProgram and the stamp's own position and
                    // texture-coordinate buffers, and applies the layer mask when useLayerMask is
                    // set.
                    copier.useProgram(altShaderProgram);
                    copier.setPositionBuffer(vertexBuffers.positionBuffer, stampCount * 18)
                            .setTexCoordBuffer(vertexBuffers.texCoordBuffer, stampCount * 12)
                            .setMvpMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                            .setTextureUnit0(getTextureId())
                            .setAlpha(1f)
                            .setScale(BlendMode.NORMAL.ordinal())
                            .setFlagT(false)
                            .setFlagL(false)
                            .setFlagW(useLayerMask)
                            .setFlagW(true)
                            .setFlagW(false);
                    if (useLayerMask) {
                        copier.setTextureUnit1(layer.getMaskTextureId());
                    }
                    glDrawArrays(GL_TRIANGLES, firstVertex, 6);
                    CanvasViewport.setTextureFilter(getTextureId(), 9729);
                    copier.unbind();
                }
            }
        } else {
            MultiTextureProgram drawStamp = glContext.getMenuLoader();
            drawStamp.useProgram(programId);
            // alphaOnly leaves colour untouched (ZERO, ONE) and accumulates only alpha with over
            // blending: destination alpha 0.5 under a stamp of alpha 0.5 becomes 0.5 + 0.5 * 0.5 =
            // 0.75.
            if (alphaOnly) {
                glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
                glBlendFuncSeparate(GL_ZERO, GL_ONE, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            } else {
                // Before version 11, transmit keeps the larger alpha (MAX) while colour adds. From
                // version 11 on, brushes without shape colour or random colour keep the larger
                // colour, and the larger alpha too when brushFlowSmooth is set. GL_MAX ignores
                // blend factors, so overlapping stamps of alpha 0.4 stay at 0.4 instead of the
                // 0.64 that over blending gives.
                if (ver < 11) {
                    if (transmit) {
                        glBlendEquationSeparate(GL_FUNC_ADD, GL_MAX);
                    } else {
                        glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
                    }
                } else if ((!useShape || !shapeColor) && !params.getOpenColorRand()) {
                    glBlendEquationSeparate(GL_MAX, brushFlowSmooth ? GL_MAX : GL_FUNC_ADD);
                } else {
                    glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
                }

                // hollowVal 0 uses premultiplied over; any other value adds colour (ONE, ONE) and
                // keeps over blending for alpha.
                if (hollowVal == 0) {
                    glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    glBlendFuncSeparate(GL_ONE, GL_ONE, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                }
            }
            drawStamp.setTextureUnit2(brushTexture)
                    .setPositionBuffer(vertexBuffers.positionBuffer, stampCount * 18)
                    .setTexCoord4Buffer(vertexBuffers.texCoordBuffer, stampCount * 12)
                    .setMvpMatrix(matrix)
                    .setFlagScale(roundness / 2f)
                    .setFlagS(params.getRoundNessHori())
                    .setFlagOverlay(shapeCount)
                    .setRadius(hardness)
                    .setOpacity(texScale)
                    .setFlagE(useTex)
                    .setFlagI(reverseTex)
                    .setTexCoord3Buffer(vertexBuffers.sizeBuffer, stampCount * 6)
                    .setFlagP(useShape)
                    .setTextureUnit1(shapeTexture)
                    .setFlagK(reverseShape)
                    .setThresholdValue(contrast)
                    .setThreshold(depth)
                    .setAttribXBuffer(vertexBuffers.alphaBuffer, stampCount * 6)
                    .setTexCoordBuffer(vertexBuffers.flowBuffer, stampCount * 6)
                    .setRadiusScale(ver)
                    .setFlagJ(orientWithPointLeft)
                    .setFlagA(shapeColor)
                    .setFlagQ(square)
                    .setFlagD(rgbToAlpha)
                    .setColor(ColorUtil.toRgba(color))
                    .setSharpness(hollowVal)
                    .setIntensity(params.getAlpha())
                    .setFlagB(false)
                    .setFlagN(transmit)
                    .setOverlayColor(openColorRand, colorRandH, colorRandS, colorRandV)
                    .setFlagR(false)
                    .setFlagZ(params.getNoAA())
                    .setFlagM(useSelection);
            // Per-vertex random colours are bound only when colour randomisation is on. The stroke
            // path fills colorBuffer with 18 floats per stamp.
            if (params.getOpenColorRand()) {
                drawStamp.setAttrib7Buffer(vertexBuffers.colorBuffer, stampCount * 18);
            }
            glDrawArrays(GL_TRIANGLES, 0, stampCount * 6);
            GlErrorChecker.checkError();
            drawStamp.unbind();
            // The blend equation is set back to ADD, because the closing lines below only reset
            // the blend function.
            glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
        }
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glDisable(GL_BLEND);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    // Excerpt from the BrushRenderer class. This part holds the code that draws brush strokes,
    // overlays, quads and rectangles into layers, blends layers and exports a bitmap.
    // Members declared in other parts of the class that this code uses:
    //   getHeight(), getWidth(), minOf(double...), resetClip(), blendLayer(...),
    //   getTexture(), copyLayerRegion(...), readIntPixels()

    public float[] auxCoords;

    /**
     * GPU half of the stroke path for the path-texture program: the 17-argument drawBrushStroke
     * calls it after filling vertexBuffers with quadCount stamps. Its parameters arrive remapped
     * from that caller, for example lineType's ordinal as drawMode and texSize as tipMode.
     * drawMode 1 with smear and version above 12 draws all quads into this layer while sampling
     * source and then copies bounds2 into source. Any other drawMode 1 call goes stamp by stamp,
     * and the remaining modes blend all quads at once.
     */
    public final void drawBrushStroke(BrushRenderer source, int quadCount, BrushModel.Brush.Builder builder,
                                      BrushEngine engine, boolean strokeFlag, String label, int drawMode,
                                      boolean alphaLock, boolean smear, int shapeTexture, int texture,
                                      boolean useMask, Layer maskLayer, boolean pixelMode, int tipMode,
                                      int engineVersion) {
        if (quadCount > 0) {
            float texScale = builder.getTexScale();
            float hardness = builder.getHardness();
            builder.getAlpha();
            float roundness = Math.max(builder.getRoundness(), 0.02F);
            builder.getBrushFlow();
            boolean useShape = builder.getUseShape();
            boolean useTex = builder.getUseTex();
            boolean reverseTex = builder.getReverseTex();
            boolean reverseShape = builder.getReverseShape();
            int color = builder.getColor();
            engine.refresh();
            int contrast = builder.getContrast();
            int depth = builder.getDepth();
            int ver = builder.getVer();
            boolean shapeColor = builder.getShapeColor();
            boolean square = builder.getSquare();
            boolean rgbToAlpha = builder.getRgbToAlpha().getValue();
            float hollowVal = builder.getHollowVal();
            boolean transmit = builder.getTransmit() && !pixelMode;
            boolean brushFlowSmooth = builder.getBrushFlowSmooth();
            boolean openColorRand = builder.getOpenColorRand();
            float colorRandH = builder.getColorRandH();
            float colorRandS = builder.getColorRandS();
            float colorRandV = builder.getColorRandV();
            float smearLen = builder.getSmearLen();
            float smearTaper = builder.getSmearTaper();
            // smearLen is sent one larger than the stored value. The taper is sent as 1 / (taper +
            // 3) unless that sum is 0.25 or less, in which case 0 is sent: taper 1 gives 0.25,
            // taper -2 gives 1, and taper -2.9 gives 0.
            smearLen++;
            float smearTaperInv = smearTaper + 3.0F;
            if (smearTaperInv > 0.25) {
                smearTaperInv = 1.0F / smearTaperInv;
            } else {
                smearTaperInv = 0.0F;
            }

            // Antialiasing stays on only for brushes that are not square, have noAA off, and are
            // drawn outside pixelMode.
            boolean antiAlias = !square && !builder.getNoAA() && !pixelMode;
            int hollowColor = ver < 22 ? -1 : builder.getHollowColor();

            float hollowAlpha;
            if (ver >= 22) {
                hollowAlpha = builder.getHollowAlpha();
            } else {
                hollowAlpha = 1.0F;
            }

            float halfRoundness;
            // Engine versions above 10 with non-square tips send a fixed 0.5; otherwise the
            // program gets roundness / 2.
            if (engineVersion > 10 && !builder.getSquare()) {
                halfRoundness = 0.5F;
            } else {
                halfRoundness = roundness / 2.0F;
            }

            int texBlendType;
            // Engine versions below 11 send -1 as the texture blend type.
            if (engineVersion < 11) {
                texBlendType = -1;
            } else {
                texBlendType = builder.getTexBlendTypeValue();
            }

            PaintEngine.finishIfB();
            GLES20.glViewport(0, 0, this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
            // The id is kept so the copy-back calls can bind this layer's framebuffer again after
            // copyLayerRegion.
            int framebufferId = this.frameBuffer.getFramebufferId();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId(), 0);
            GLES20.glEnable(GLES20.GL_BLEND);
            // The matrix variant is selected by the current mode value
            float[] matrix;
            int matrixMode = this.targetMode;
            if (matrixMode == 0) {
                matrix = PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix();
            } else if (matrixMode == 1) {
                matrix = PaintEngine.getInstance().getStrokeBufferA().getScreenMatrix();
            } else {
                matrix = PaintEngine.getInstance().getStrokeBufferA().getUiMatrix();
            }

            if (drawMode == 1) {
                if (smear && ver > 12) {
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                    GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
                    TexturedShaderProgram program = this.glContext.getPathLoader();
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.getTextureId(), 0);
                    program.useProgram(this.programId);
                    // Smear inputs: start, end and direction buffers of 12 floats per quad and an
                    // alpha buffer of six, alongside the shared stamp buffers. source's texture
                    // goes to unit 3.
                    program.setPositionBuffer(this.vertexBuffers.positionBuffer, quadCount * 18)
                            .setAuxBBuffer(this.vertexBuffers.texCoordBuffer, quadCount * 12)
                            .setAuxCBuffer(this.vertexBuffers.shapeCoordBuffer, quadCount * 12)
                            .setAuxDBuffer(this.vertexBuffers.sizeBuffer, quadCount * 6)
                            .setAuxEBuffer(this.vertexBuffers.flowBuffer, quadCount * 6)
                            .setAuxFBuffer(this.vertexBuffers.smearStartBuffer, quadCount * 12)
                            .setAuxGBuffer(this.vertexBuffers.smearEndBuffer, quadCount * 12)
                            .setAuxHBuffer(this.vertexBuffers.smearDirBuffer, quadCount * 12)
                            .setNormalBuffer(this.vertexBuffers.smearAlphaBuffer, quadCount * 6)
                            .bindTexture1(texture).setMatrix(matrix).setIntensityValue(halfRoundness)
                            .setFlagO2(builder.getRoundNessHori()).setStrengthValue(tipMode).setAlphaValue(hardness)
                            .setScaleValue(texScale).setFlagD(useTex).setFlagC(reverseTex).setFlagG(useShape)
                            .bindTexture2(shapeTexture).setFlagH(reverseShape).setSizeValue(contrast)
                            .setCountValue(depth).setEnableLValue(ver).setBrightnessValue(engineVersion)
                            .setFlagJ(strokeFlag).setFlagF(useShape && shapeColor)
                            .setFlagB(shapeColor).setFlagA(square).setFlagR(rgbToAlpha)
                            .setColorVec4(ColorUtil.toRgba(color))
                            .setTintVec4(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha))
                            .setGammaValue(hollowVal).setFlagQ(builder.getHolAlpInd())
                            .bindTexture3(source.getTextureId()).setFlagE(true).setOpacityValue(smearLen)
                            .setOffsetValue(smearTaperInv).setRadiusValue(builder.getSmearBlur())
                            .setContrastValue(builder.getAlpha()).setIntensityValue(builder.getSmearStrength())
                            .setFlagK(transmit).setFlagN(false)
                            .setOriginVec3(colorRandH, colorRandS, colorRandV).setFlagO(useMask)
                            .setFlagI(antiAlias).setFlagP(pixelMode)
                            .setOffsetVec2(this.getWidth(), this.getHeight()).setLevelIndex(texBlendType);
                    if (useMask) {
                        program.bindTexture0(maskLayer.getMaskTextureId());
                    }

                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, quadCount * 6);
                    program.unbind();
                    // After the draw, the pending bounds2 region is copied from this layer into
                    // source with y flipped against this layer's height, and bounds2 is emptied so
                    // the next call does not copy it again. Example: height 800 and bounds2
                    // (10,20,110,220) copy 100x200 pixels at GL row 580.
                    if (!this.bounds2.isEmpty()) {
                        int left = this.bounds2.left;
                        int height = this.getHeight();
                        Rect pending = this.bounds2;
                        source.copyLayerRegion(this, left, height - pending.bottom, pending.width(),
                                this.bounds2.height(), framebufferId);
                        this.bounds2.setEmpty();
                    }
                } else {
                    int quad = 0;
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                    TexturedShaderProgram program = this.glContext.getPathLoader();

                    // Steps by three like the per-stamp loop of the other overload. Each round
                    // draws one quad into source's texture, attached to this renderer's
                    // framebuffer, while unit 3 samples this layer, and then copies that quad's
                    // box back into this layer.
                    for (; quad < quadCount; quad += 3) {
                        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, source.getTextureId(), 0);
                        program.useProgram(this.programId);
                        float[] rgba = ColorUtil.toRgba(color);
                        program.setPositionBuffer(this.vertexBuffers.positionBuffer, quadCount * 18)
                                .setAuxBBuffer(this.vertexBuffers.texCoordBuffer, quadCount * 12)
                                .setAuxCBuffer(this.vertexBuffers.shapeCoordBuffer, quadCount * 12)
                                .setAuxDBuffer(this.vertexBuffers.sizeBuffer, quadCount * 6)
                                .setAuxEBuffer(this.vertexBuffers.flowBuffer, quadCount * 6)
                                .setAuxFBuffer(this.vertexBuffers.smearStartBuffer, quadCount * 12)
                                .setAuxGBuffer(this.vertexBuffers.smearEndBuffer, quadCount * 12)
                                .setAuxHBuffer(this.vertexBuffers.smearDirBuffer, quadCount * 12)
                                .setNormalBuffer(this.vertexBuffers.smearAlphaBuffer, quadCount * 6)
                                .bindTexture1(texture).setMatrix(matrix).setIntensityValue(halfRoundness)
                                .setFlagO2(builder.getRoundNessHori()).setStrengthValue(tipMode)
                                .setAlphaValue(hardness).setScaleValue(texScale).setFlagD(useTex)
                                .setFlagC(reverseTex).setFlagG(useShape).bindTexture2(shapeTexture)
                                .setFlagH(reverseShape).setSizeValue(contrast).setCountValue(depth)
                                .setEnableLValue(ver).setBrightnessValue(engineVersion).setFlagJ(strokeFlag)
                                .setFlagF(useShape && shapeColor).setFlagB(shapeColor)
                                .setFlagA(square).setFlagR(rgbToAlpha).setColorVec4(rgba)
                                .setTintVec4(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha))
                                .setGammaValue(hollowVal).setFlagQ(builder.getHolAlpInd())
                                .bindTexture3(this.getTextureId()).setFlagE(true).setOpacityValue(smearLen)
                                .setOffsetValue(smearTaperInv).setRadiusValue(builder.getSmearBlur())
                                .setContrastValue(builder.getAlpha()).setIntensityValue(builder.getSmearStrength())
                                .setFlagK(transmit).setFlagN(false)
                                .setOriginVec3(colorRandH, colorRandS, colorRandV).setFlagO(false)
                                .setFlagI(antiAlias).setFlagP(pixelMode)
                                .setOffsetVec2(this.getWidth(), this.getHeight()).setLevelIndex(texBlendType);
                        if (useMask) {
                            program.bindTexture0(maskLayer.getMaskTextureId());
                        }

                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, quad * 6, 6);
                        program.unbind();
                        // Copy back the bounding box of the quad that was just drawn
                        int offset = quad * 18;
                        // Quad vertices are stored as v0, v1, v2, v2, v1, v3 with three floats
                        // each, so offsets 0, 3, 6 and 15 give the four distinct corners.
                        FloatBuffer vertices = this.vertexBuffers.positionBuffer;
                        float x0 = vertices.get(offset);
                        float y0 = vertices.get(offset + 1);
                        float x1 = vertices.get(offset + 3);
                        float y1 = vertices.get(offset + 4);
                        float x2 = vertices.get(offset + 6);
                        float y2 = vertices.get(offset + 7);
                        float x3 = vertices.get(offset + 15);
                        float y3 = vertices.get(offset + 16);
                        // The box is widened to whole pixels and clamped to the layer. Example:
                        // corners with x from 10.2 to 40.7 and y from 5.5 to 30.1 on a layer 100
                        // pixels high give left 10, right 41, top 5 and bottom 31, copied as 31x26
                        // pixels from GL row 69.
                        int left = Math.max((int) Math.floor(minOf(x0, x1, x2, x3)), 0);
                        int top = Math.max((int) Math.floor(minOf(y0, y1, y2, y3)), 0);
                        int right = Math.min((int) Math.ceil(maxOf(x0, x1, x2, x3)), this.getWidth());
                        int bottom = Math.min((int) Math.ceil(maxOf(y0, y1, y2, y3)), this.getHeight());
                        this.copyLayerRegion(source, left, this.getHeight() - bottom, right - left, bottom - top,
                                framebufferId);
                    }
                }
            } else {
                TexturedShaderProgram program = this.glContext.getPathLoader();
                program.useProgram(this.programId);
                // Same alpha-only blending as the other overload: colour is kept and alpha
                // accumulates with over blending.
                if (alphaLock) {
                    GLES20.glBlendEquationSeparate(GLES20.GL_FUNC_ADD, GLES20.GL_FUNC_ADD);
                    GLES20.glBlendFuncSeparate(GLES20.GL_ZERO, GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    if (ver < 11) {
                        if (transmit) {
                            GLES20.glBlendEquationSeparate(GLES20.GL_FUNC_ADD, GLES30.GL_MAX);
                        } else {
                            GLES20.glBlendEquationSeparate(GLES20.GL_FUNC_ADD, GLES20.GL_FUNC_ADD);
                        }
                    } else if (useShape && shapeColor || builder.getOpenColorRand()) {
                        GLES20.glBlendEquationSeparate(GLES20.GL_FUNC_ADD, GLES20.GL_FUNC_ADD);
                    } else {
                        GLES20.glBlendEquationSeparate(GLES30.GL_MAX, brushFlowSmooth ? GLES30.GL_MAX : GLES20.GL_FUNC_ADD);
                    }

                    if (hollowVal == 0.0F) {
                        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    } else {
                        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    }
                }

                // The non-smear path also binds angleBuffer as texture coordinates and turns flag
                // F on for random colour as well as for shape colour.
                program.bindTexture1(texture)
                        .setPositionBuffer(this.vertexBuffers.positionBuffer, quadCount * 18)
                        .setAuxBBuffer(this.vertexBuffers.texCoordBuffer, quadCount * 12)
                        .setMatrix(matrix).setIntensityValue(halfRoundness).setFlagO2(builder.getRoundNessHori())
                        .setStrengthValue(tipMode).setAlphaValue(hardness).setScaleValue(texScale).setFlagD(useTex)
                        .setFlagC(reverseTex)
                        .setAuxDBuffer(this.vertexBuffers.sizeBuffer, quadCount * 6)
                        .setFlagG(useShape).bindTexture2(shapeTexture).setFlagH(reverseShape)
                        .setSizeValue(contrast).setCountValue(depth)
                        .setAuxEBuffer(this.vertexBuffers.flowBuffer, quadCount * 6)
                        .setTexCoordBuffer(this.vertexBuffers.angleBuffer, quadCount * 6)
                        .setEnableLValue(ver).setBrightnessValue(engineVersion).setFlagJ(strokeFlag)
                        .setFlagF(useShape && shapeColor || openColorRand).setFlagB(shapeColor)
                        .setFlagA(square).setFlagR(rgbToAlpha).setColorVec4(ColorUtil.toRgba(color))
                        .setTintVec4(ColorUtil.toRgbaWithAlpha(hollowColor, hollowAlpha)).setGammaValue(hollowVal)
                        .setFlagQ(builder.getHolAlpInd()).setContrastValue(builder.getAlpha()).setFlagE(false)
                        .setFlagK(transmit).setFlagN(openColorRand)
                        .setOriginVec3(colorRandH, colorRandS, colorRandV).setFlagO(false)
                        .setFlagI(antiAlias).setFlagP(pixelMode).setLevelIndex(texBlendType);
                if (builder.getOpenColorRand()) {
                    program.setAuxABuffer(this.vertexBuffers.colorBuffer, quadCount * 18);
                }

                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, quadCount * 6);
                GlErrorChecker.check();
                program.unbind();
                GLES20.glBlendEquationSeparate(GLES20.GL_FUNC_ADD, GLES20.GL_FUNC_ADD);
            }

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Blends source's ClipRegion through blendLayer, passing target and the remaining values on in
     * the same order.
     */
    public void redrawLayer(BrushRenderer source, BrushRenderer target, float opacity, float amount, boolean clipped,
                            int layerIndex, int blendType, boolean preview, int depth) {
        this.blendLayer(source.getTexture(), target, opacity, amount, clipped, layerIndex, blendType, preview, depth);
    }

    /**
     * Requires a framebuffer: before resize or after releaseTarget this throws
     * NullPointerException.
     */
    public int getTextureId() {
        return this.frameBuffer.getTextureId();
    }

    /**
     * Composites source over this layer through a blend-mode program, writing into target (or
     * straight into this layer while a stylus is active) in the framebuffer already bound, then
     * copies target back into this layer. layout supplies two geometry sets: matrixA and
     * positionsA when a texture matches layout.width and layout.height, and matrixB and positionsB
     * with the full size otherwise.
     */
    public void drawOverlay(BrushRenderer source, BrushRenderer target, float opacity, LayerManager.Layout layout,
                            FloatBuffer texCoordBuffer, float amount, boolean clipped, int layerIndex, int blendType,
                            boolean preview, boolean forceFilter, int depth) {
        boolean stylusActive = PaintEngine.getInstance().isStylusActive();
        int attachTexture;
        if (stylusActive) {
            attachTexture = this.getTextureId();
        } else {
            attachTexture = target.getTextureId();
        }

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, attachTexture, 0);
        MappedEffectProgram tileLoader = null;
        EffectProgram drawableOverlay = null;

        // Same program rule as drawLineSegment: blendType up to 10 with depth between 1 and 32, or
        // blendType 27, uses the per-type program, and everything else uses the tile program,
        // which also receives blendType and source's size.
        if (blendType <= 10 && depth > 0 && depth <= 32 || blendType == 27) {
            drawableOverlay = this.glContext.getDrawable(blendType);
            drawableOverlay.useProgram(this.programId);
        } else {
            tileLoader = this.glContext.getTileLoader();
            tileLoader.useProgram(this.programId);
        }

        GLES20.glDisable(GLES20.GL_BLEND);
        boolean targetFits;
        // targetFits decides the viewport and geometry for the blend draw and selfFits those for
        // the copy back, so each pass uses the set that matches its destination.
        if (target.getWidth() == layout.width && target.getHeight() == layout.height) {
            targetFits = true;
        } else {
            targetFits = false;
        }

        boolean selfFits;
        if (this.getWidth() == layout.width && this.getHeight() == layout.height) {
            selfFits = true;
        } else {
            selfFits = false;
        }

        if (targetFits) {
            GLES20.glViewport(0, 0, layout.width, layout.height);
        } else {
            GLES20.glViewport(0, 0, layout.fullWidth, layout.fullHeight);
        }

        CanvasViewport.setTextureFilter(source.getTextureId(), 9728);
        boolean switchFilters;
        // This layer's texture is switched to nearest filtering only when target has the same size
        // or forceFilter is set. The same flag guards target's filter during the copy back.
        if (target.getWidth() == this.getWidth() && target.getHeight() == this.getHeight() || forceFilter) {
            switchFilters = true;
        } else {
            switchFilters = false;
        }

        if (switchFilters) {
            CanvasViewport.setTextureFilter(this.getTextureId(), 9728);
        }

        if (tileLoader != null) {
            tileLoader.setMatrix(targetFits ? layout.matrixA : layout.matrixB)
                    .bindTexture4(source.getTextureId())
                    .bindTexture1(this.getTextureId())
                    .setClampEnabled(false)
                    .setFactor(opacity)
                    .setStrength(amount)
                    .setIndex(LayerManager.PassType.PRIMARY.ordinal())
                    .setPositionBuffer(targetFits ? layout.positionsA : layout.positionsB, 18)
                    .setTexCoordBuffer(texCoordBuffer, 12)
                    .setEnabledFlag(clipped)
                    .setFlagEnabled(false).bindTexture0(0).setIndexValue(blendType)
                    .setSize(source.getWidth(), source.getHeight());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.check();
            tileLoader.unbind();
        } else {
            drawableOverlay.setMatrix(targetFits ? layout.matrixA : layout.matrixB)
                    .bindTexture4(source.getTextureId())
                    .bindTexture1(this.getTextureId())
                    .setClampEnabled(false)
                    .setFactor(opacity)
                    .setStrength(amount)
                    .setIndex(LayerManager.PassType.PRIMARY.ordinal())
                    .setPositionBuffer(targetFits ? layout.positionsA : layout.positionsB, 18)
                    .setTexCoordBuffer(texCoordBuffer, 12)
                    .setBlendEnabled(clipped)
                    .setEnabledFlag(false).bindTexture0(0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.check();
            drawableOverlay.unbind();
        }

        CanvasViewport.setTextureFilter(source.getTextureId(), 9729);
        if (switchFilters) {
            CanvasViewport.setTextureFilter(this.getTextureId(), 9729);
        }

        if (!stylusActive) {
            // finishIfB runs before target is sampled for the copy back; the glFinish at the end
            // depends on sceneDirty.
            PaintEngine.finishIfB();
            if (switchFilters) {
                CanvasViewport.setTextureFilter(target.getTextureId(), 9728);
            }

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.getTextureId(), 0);

            if (selfFits) {
                GLES20.glViewport(0, 0, layout.width, layout.height);
            } else {
                GLES20.glViewport(0, 0, layout.fullWidth, layout.fullHeight);
            }

            TextureShaderProgram program = this.glContext.getLayoutLoader();
            program.useProgram(this.programId);
            program.setMvpMatrix(selfFits ? layout.matrixA : layout.matrixB).setTextureUnit0(target.getTextureId())
                    .setAlpha(1.0F).setScale(BlendMode.NORMAL.ordinal())
                    .setPositionBuffer(selfFits ? layout.positionsA : layout.positionsB, 18)
                    .setTexCoordBuffer(texCoordBuffer, 12).setFlagX(false).setFlagW(false).setFlagW(false)
                    .setFlagW(false).setFlagW(false);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.check();
            program.unbind();

            if (switchFilters) {
                CanvasViewport.setTextureFilter(target.getTextureId(), 9729);
            }

            if (PaintEngine.sceneDirty) {
                GLES20.glFinish();
            }
        }
    }

    /**
     * Starts from values[0], so at least one value is required; an empty call throws
     * ArrayIndexOutOfBoundsException, unlike the float overload. Double arguments resolve to this
     * method: maxOf(1.5, 4.0, 2.0) returns 4.0.
     */
    public final double maxOf(double... values) {
        double max = values[0];

        for (double value : values) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    /**
     * Plain textured copy of source over rect through drawQuad, with the vignette pass off and
     * zero vignette and camera values.
     */
    public void drawRect(ClipRegion source, Rect rect, float opacity, boolean erase, BlendMode mode, boolean sharpen,
                         boolean clip, boolean layerMask, Layer maskLayer) {
        this.drawQuad(source, rect, opacity, erase, mode, sharpen, clip, layerMask, maskLayer, false, 0.0F, 0.0F, 0.0F);
    }

    /**
     * Returns baseAngle plus a random offset in [-jitter, jitter] plus, when getRotFlowFinger is
     * set, the direction from point index-2 to point index-1. With followStroke alone, the
     * direction is computed but not added. Example: base 0.5, jitter 0.2 and carry random 0.75
     * give 0.6; points (0,0) then (3,4) add atan2(4,3), about 0.927.
     */
    public final float computeFlowAngle(BrushModel.Brush.Builder builder, BrushEngine engine, int index,
                                        float baseAngle, float jitter, boolean followStroke) {
        boolean rotFlowFinger = builder.getRotFlowFinger();
        double noRotation = 0.0;
        double strokeAngle;
        // Fewer than two earlier points, or a stroke of one point, leave the direction at 0.
        if (!rotFlowFinger && !followStroke || engine.size() == 1 || index < 2) {
            strokeAngle = 0.0;
        } else {
            BrushEngine.StrokePoint last = engine.getPoint(index - 1);
            BrushEngine.StrokePoint previous = engine.getPoint(index - 2);
            float dx = last.getX() - previous.getX();
            strokeAngle = Math.atan2(last.getY() - previous.getY(), dx);
        }

        // Base angle plus a random jitter in [-jitter, jitter], optionally following the stroke direction
        return (float) (baseAngle + (-jitter + jitter * 2.0F * engine.getCarryRand())
                + (builder.getRotFlowFinger() ? strokeAngle : noRotation));
    }

    /**
     * Draws the parameter frameBuffer, which hides the field of the same name, into this layer
     * over dirtyRect in top-left pixels. this.frameBuffer is used for binding and the parameter
     * only for sampling. The clip test is checked before erase, so clip wins when both are set.
     * The method always ends with framebuffer 0 bound and blending off.
     */
    public void drawQuad(ClipRegion frameBuffer, Rect dirtyRect, float alpha, boolean erase, BlendMode mode,
                         boolean sharpen, boolean clip, boolean layerMask, Layer maskLayer,
                         boolean noBlend, float vignette, float camX, float camY) {
        float vignetteRadius;
        if (noBlend) {
            // Distance from the center to the farthest corner of the rect, scaled
            float flippedY = (float) this.getHeight() - camY;
            float dxTopLeft = camX - (float) dirtyRect.left;
            float dyTopLeft = flippedY - (float) dirtyRect.top;
            double topLeft = Math.sqrt(dxTopLeft * dxTopLeft + dyTopLeft * dyTopLeft);
            float dxBottomLeft = camX - (float) dirtyRect.left;
            float dyBottomLeft = flippedY - (float) dirtyRect.bottom;
            double farthest = Math.max(Math.sqrt(dxBottomLeft * dxBottomLeft + dyBottomLeft * dyBottomLeft), topLeft);
            float dxTopRight = camX - (float) dirtyRect.right;
            float dyTopRight = flippedY - (float) dirtyRect.top;
            farthest = Math.max(Math.sqrt(dxTopRight * dxTopRight + dyTopRight * dyTopRight), farthest);
            float dxBottomRight = camX - (float) dirtyRect.right;
            float dyBottomRight = flippedY - (float) dirtyRect.bottom;
            vignetteRadius = (float) (Math.max(Math.sqrt(dxBottomRight * dxBottomRight
                    + dyBottomRight * dyBottomRight), farthest) * vignette);
        } else {
            vignetteRadius = 0.0F;
        }

        float left = (float) dirtyRect.left;
        float top = (float) dirtyRect.top;
        float right = (float) dirtyRect.right;
        float bottom = (float) dirtyRect.bottom;
        // Two triangles: (left,top), (left,bottom), (right,top), then (right,top), (left,bottom),
        // (right,bottom). buildRectTexCoords maps dirtyRect over this layer's size to the matching
        // texture coordinates.
        float[] vertices = new float[]{
                left, top, 0.0F, left, bottom, 0.0F,
                right, top, 0.0F, right, top, 0.0F,
                left, bottom, 0.0F, right, bottom, 0.0F
        };

        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer).position(0);
        vertexBuffer.put(vertices);

        FloatBuffer texCoordBuffer = PaintEngine.getInstance().getStrokeBufferA()
                .buildRectTexCoords(dirtyRect, this.getWidth(), this.getHeight());

        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                this.frameBuffer.getTextureId(), 0);

        TextureShaderProgram program = this.glContext.getLayoutLoader();
        program.useProgram(this.programId);
        GLES20.glEnable(GLES20.GL_BLEND);

        if (clip) {
            // clip multiplies the layer by one minus the source alpha, cutting it away where the
            // source is opaque; source alpha 0.75 keeps 25% of the layer. erase uses premultiplied
            // over, and the default replaces the pixels outright.
            GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else if (erase) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        }

        program.setMvpMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                .setTextureUnit0(frameBuffer.getTextureId())
                .setAlpha(alpha)
                .setScale(mode.ordinal())
                .setPositionBuffer(vertexBuffer, 18)
                .setTexCoordBuffer(texCoordBuffer, 12)
                .setFlagX(false)
                .setFlagW(sharpen)
                .setSize(this.getWidth(), this.getHeight())
                .setFlagW(layerMask)
                .setFlagW(false)
                .setFlagW(noBlend)
                .setAlpha(vignetteRadius)
                .setSize(camX, camY);

        if (layerMask) {
            program.setTextureUnit1(maskLayer.getMaskTextureId());
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GlErrorChecker.check();
        program.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }
    }

    /**
     * Copies srcRect of source into dstRect of this layer with replacement blending. flipVertical
     * swaps dstRect's top and bottom in place, so the caller's Rect is modified and the quad is
     * drawn upside down.
     */
    public void drawRectFlipped(ClipRegion source, Rect srcRect, Rect dstRect, boolean flipVertical) {
        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        if (flipVertical) {
            int top = dstRect.top;
            dstRect.top = dstRect.bottom;
            dstRect.bottom = top;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId(), 0);
        TextureShaderProgram program = this.glContext.getLayoutLoader();
        program.useProgram(this.programId);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        // The matrix comes from getViewportMatrix for this layer's size rather than from the
        // shared canvas projection.
        program.setMvpMatrix(PaintEngine.getInstance().getStrokeBufferA().getViewportMatrix(this.getWidth(), this.getHeight()))
                .setTextureUnit0(source.getTextureId()).setAlpha(1.0F)
                .setScale(BlendMode.NORMAL.ordinal())
                .setPositionBuffer(PaintEngine.getInstance().getStrokeBufferA().getRectVertices(dstRect), 18)
                .setTexCoordBuffer(PaintEngine.getInstance().getStrokeBufferA()
                        .buildRectTexCoords(srcRect, source.getWidth(), source.getHeight()), 12)
                .setFlagX(false).setFlagW(false).setFlagW(false).setFlagW(false)
                .setFlagW(false).setFlagW(false);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GlErrorChecker.check();
        program.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Renders rect of this layer into target, fitted to target's aspect ratio and drawn upside
     * down, and returns target's full pixels as an ARGB_8888 Bitmap. A null or empty rect, or a
     * null target, returns null. target.resetClip runs first, which syncs target and empties its
     * dirty bounds.
     */
    public Bitmap exportBitmap(BrushRenderer target, Rect rect) {
        if (rect != null && !rect.isEmpty()) {
            if (target == null) {
                return null;
            }
            target.resetClip();
            int rectWidth = rect.width();
            int rectHeight = rect.height();
            int right = target.getWidth();
            int bottom = target.getHeight();
            int left = 0;
            int top;
            // Fit the rect's aspect ratio into the target, centered
            if (rectWidth > rectHeight) {
                // Wider rects fill the full width and are centred vertically; taller or square
                // rects fill the height and are centred horizontally. Example: target 512x512 and
                // rect 200x100 give a drawn height of 512 / 200 * 100 = 256, top 128 and bottom
                // 384.
                top = (int) ((bottom - right * 1.0F / rectWidth * rectHeight) / 2.0F);
                bottom -= top;
            } else {
                left = (int) ((right - bottom * 1.0F / rectHeight * rectWidth) / 2.0F);
                right -= left;
                top = 0;
            }

            Rect destRect = new Rect(left, top, right, bottom);
            // The rect is drawn upside down, and readIntPixels returns rows starting from the
            // bottom of the layer.
            target.drawRectFlipped(this.getTexture(), rect, destRect, true);
            Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
            IntBuffer pixels = target.readIntPixels();
            // copyPixelsFromBuffer runs only when the read returned a buffer; otherwise the new
            // Bitmap is returned blank.
            if (pixels != null) {
                bitmap.copyPixelsFromBuffer(pixels);
            }

            return bitmap;
        } else {
            return null;
        }
    }


    /**
     * buildMirrorStroke's reflection across the line perpendicular to the mirror axis, the
     * counterpart of brushStage in the stamp path. It is created on first use.
     */
    public BrushShader perpendicularMirrorMatrix;

    /**
     * Input point, output point and scratch array for BrushShader.transform in buildMirrorStroke.
     * All three are created together the first time a mirrored copy is needed and are reused for
     * every point after that.
     */
    public RenderContext sourcePoint;

    public RenderContext mirroredPoint;

    public float[] transformScratch;

    public Rect regionRect = new Rect();

    /**
     * Blends from's texture with this layer through a blend-mode program. Without a stylus, the
     * result is written into from's texture attached to this renderer's framebuffer, and to's
     * texture is then drawn over this layer at full opacity with NORMAL. While a stylus is active,
     * the result goes straight into this layer and the second step is skipped.
     */
    public void blendLayer(ClipRegion from, BrushRenderer to, float opacity, float scaleX, boolean invertY, int maskTextureId, int indexValue, boolean useLut, int blendModeValue) {
        int blendFB;
        boolean isStylusActive = PaintEngine.getInstance().isStylusActive();
        blendFB = frameBuffer.getFramebufferId();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blendFB);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                isStylusActive ? getTextureId() : from.getTextureId(), 0);

        MappedEffectProgram mappedEffectProgram = null;
        EffectProgram effectProgram = null;

        // The same rule as drawOverlay, written inverted: indexValue up to 10 with blendModeValue
        // between 1 and 32, or indexValue 27, gets getDrawable(indexValue), and anything else gets
        // the tile program.
        if (indexValue > 10 || blendModeValue <= 0 || blendModeValue > 32) {
            if (indexValue == 27) {
                effectProgram = glContext.getDrawable(indexValue);
                effectProgram.useProgram(programId);
            } else {
                mappedEffectProgram = glContext.getTileLoader();
                mappedEffectProgram.useProgram(programId);
            }
        } else {
            effectProgram = glContext.getDrawable(indexValue);
            effectProgram.useProgram(programId);
        }

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        CanvasViewport.setTextureFilter(frameBuffer.getTextureId(), GLES20.GL_NEAREST);
        CanvasViewport.setTextureFilter(from.getTextureId(), GLES20.GL_NEAREST);
        // Both programs get the shared stroke buffer's canvas quad and full-texture coordinates,
        // so the whole layer is processed.
        FloatBuffer textureBufferB = PaintEngine.getInstance()
                .getStrokeBufferA()
                .getFullTexCoordsBuffer();
        if (mappedEffectProgram != null) {
            mappedEffectProgram.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                    .bindTexture2(from.getTextureId())
                    .bindTexture3(getTextureId())
                    .setToggle(false)
                    .setScale(opacity)
                    .setStrength(scaleX)
                    .setIndexValue(LayerManager.CompositeMode.BLEND.ordinal())
                    .setPositionBuffer(PaintEngine.getInstance()
                            .getStrokeBufferA()
                            .getCanvasVertexBuffer(), 18)
                    .setTexCoordBuffer(textureBufferB, 12)
                    .setEnabledFlag(invertY)
                    .setBoolEnabled(false)
                    .setIndex(0)
                    .setLevel(indexValue)
                    .setSize(from.getWidth(), from.getHeight());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.checkError();
            mappedEffectProgram.unbind();
        } else {
            effectProgram.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                    .bindTexture2(from.getTextureId())
                    .bindTexture3(getTextureId())
                    .setToggle(false)
                    .setScale(opacity)
                    .setStrength(scaleX)
                    .setIndex(LayerManager.CompositeMode.BLEND.ordinal())
                    .setPositionBuffer(PaintEngine.getInstance()
                            .getStrokeBufferA()
                            .getCanvasVertexBuffer(), 18)
                    .setTexCoordBuffer(textureBufferB, 12)
                    .setFlagEnabled(invertY)
                    .setBoolEnabled(false)
                    .setLevel(0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GlErrorChecker.checkError();
            effectProgram.unbind();
        }

        CanvasViewport.setTextureFilter(frameBuffer.getTextureId(), GLES20.GL_LINEAR);
        CanvasViewport.setTextureFilter(from.getTextureId(), GLES20.GL_LINEAR);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                0, 0);
        blendFB = 0;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blendFB);

        if (!isStylusActive) {
            if (PaintEngine.sceneDirty) {
                GLES20.glFinish();
            }
            CanvasViewport.setTextureFilter(to.getTextureId(),
                    GLES20.GL_NEAREST);
            // setContentSize changes the shared stroke buffer to to's size, and nothing in this
            // method sets it back.
            PaintEngine.getInstance()
                    .getStrokeBufferA()
                    .setContentSize(to.getWidth(),
                            to.getHeight(), true);
            // drawLayer uses replacement blending and, since clearMode is false, calls resetClip
            // first, which syncs this layer and empties its bounds.
            drawLayer(to.getTexture(), 1.0F, false, BlendMode.NORMAL, 0);
            CanvasViewport.setTextureFilter(to.getTextureId(),
                    GLES20.GL_LINEAR);
        }
    }

    /**
     * Writes the points from the engine's start index to its end into one strip buffer per mirror
     * copy, pairing each point with the stroke's first point so the strip forms triangles fanning
     * out from that point. It then hands the strips to renderBrushStroke to fill and outline. Only
     * the unmirrored copy's dirty rect is returned. A null mirrorConfig means one copy.
     */
    public Rect buildMirrorStroke(int brushTexId, BrushModel.Brush.Builder brushCfg, final BrushEngine engine,
                                  BrushModel.Brush.Builder rgb2hsv, BrushRenderer eraserRenderer, boolean highlightMode,
                                  BrushRenderer tempRenderer, int mirrorMode, DrawModel.MirrorInfo.Builder mirrorConfig, PaintView.StrokeCallback batchContext) {
        int mirrorCount = 1;
        float mirrorCenterX = 0.0f;
        float mirrorCenterY = 0.0f;
        int type = 0;
        if (mirrorConfig != null) {
            type = mirrorConfig.getMirrorType();
            // Copy counts: types 1 and 2 give 2, type 3 gives 4, type 4 the configured section
            // count, and anything else 1.
            switch (type) {
                case 1:
                case 2: {
                    mirrorCount = 2;
                    break;
                }
                case 3: {
                    mirrorCount = 4;
                    break;
                }
                case 4: {
                    mirrorCount = mirrorConfig.getSectionCount();
                    break;
                }
            }
            mirrorCenterX = mirrorConfig.getCenterX();
            mirrorCenterY = mirrorConfig.getCenterY();
            // Each matrix puts a single-axis reflection (y for mirrorMatrix, x for the
            // perpendicular one) between rotations by the mirror angle, translations to and from
            // the centre, and y flips against the canvas height, so the reflection line passes
            // through the centre.
            if (type == 1 || type == 2 || type == 3) {
                final CanvasViewport viewport = PaintEngine.getInstance().getStrokeBufferA();
                float _cx = mirrorCenterX;
                float _cy = viewport.getCanvasHeight() - mirrorCenterY;
                if (mirrorMatrix == null) {
                    mirrorMatrix = new BrushShader();
                }
                mirrorMatrix.setIdentity();
                mirrorMatrix.translate(0.0f, viewport.getCanvasHeight(), 0.0f);
                mirrorMatrix.scale(1.0f, -1.0f, 1.0f);
                mirrorMatrix.translate(_cx, _cy, 0.0f);
                mirrorMatrix.rotate(mirrorConfig.getAngle(), 0.0f, 0.0f, -1.0f);
                mirrorMatrix.scale(1.0f, -1.0f, 1.0f);
                mirrorMatrix.rotate(mirrorConfig.getAngle(), 0.0f, 0.0f, 1.0f);
                mirrorMatrix.translate(-_cx, -_cy, 0.0f);
                mirrorMatrix.translate(0.0f, viewport.getCanvasHeight(), 0.0f);
                mirrorMatrix.scale(1.0f, -1.0f, 1.0f);

                if (perpendicularMirrorMatrix == null) {
                    perpendicularMirrorMatrix = new BrushShader();
                }
                perpendicularMirrorMatrix.setIdentity();
                perpendicularMirrorMatrix.translate(0.0f, viewport.getCanvasHeight(), 0.0f);
                perpendicularMirrorMatrix.scale(1.0f, -1.0f, 1.0f);
                perpendicularMirrorMatrix.translate(_cx, _cy, 0.0f);
                perpendicularMirrorMatrix.rotate(mirrorConfig.getAngle(), 0.0f, 0.0f, -1.0f);
                perpendicularMirrorMatrix.scale(-1.0f, 1.0f, 1.0f);
                perpendicularMirrorMatrix.rotate(mirrorConfig.getAngle(), 0.0f, 0.0f, 1.0f);
                perpendicularMirrorMatrix.translate(-_cx, -_cy, 0.0f);
                perpendicularMirrorMatrix.translate(0.0f, viewport.getCanvasHeight(), 0.0f);
                perpendicularMirrorMatrix.scale(1.0f, -1.0f, 1.0f);
            }
        }
        final Rect _dirtyRect = new Rect();
        // A negative start index is treated as 0. Capacity: each point writes two xyz vertices,
        // six floats, into every copy's buffer.
        int brushStart = Math.max(engine.getStartIndex(), 0);
        final int brushEnd = engine.getEndIndex();
        vertexBuffers.ensureStrokeBuffersCapacity((brushEnd - brushStart) * 2 * 3, mirrorCount);
        final PointF[] sourcePoints = new PointF[mirrorCount];
        for (int i = 0; i < sourcePoints.length; ++i) {
            sourcePoints[i] = new PointF();
        }
        float radius = 0.0f;
        float angle = 0.0f;
        int vertexCount = 0;

        // The first point seeds sourcePoints, the fan apex of each copy, and the dirty rect. Left
        // is truncated and right rounded up, so (10.4, 20.6) gives (10, 20, 11, 21).
        if (engine.size() > 0) {
            final BrushEngine.StrokePoint point = engine.getPoint(0);
            float px = point.getX();
            float py = point.getY();
            if (type != 0) {
                float dx = px - mirrorCenterX;
                float dy = py - mirrorCenterY;
                radius = (float) Math.sqrt(dx * dx + dy * dy);
                // Polar angle of the point around the centre: acos of dx / radius, carrying the
                // sign of dy. Example: offset (0, -5) gives radius 5 and angle -pi/2.
                angle = (float) Math.acos(dx / radius) * ((dy > 0.0f) ? 1 : -1);
            }
            for (int k = 0; k < mirrorCount; ++k) {
                float mirrorX = px;
                float mirrorY = py;
                if (k != 0) {
                    if (sourcePoint == null) {
                        sourcePoint = new RenderContext();
                        mirroredPoint = new RenderContext();
                        transformScratch = new float[4];
                    }
                    if (type == 1) {
                        sourcePoint.set(px, py, 0.0f, 1.0f);
                        mirrorMatrix.transform(sourcePoint, mirroredPoint, transformScratch);
                        mirrorX = mirroredPoint.x;
                        mirrorY = mirroredPoint.y;
                    } else if (type == 2) {
                        sourcePoint.set(px, py, 0.0f, 1.0f);
                        perpendicularMirrorMatrix.transform(sourcePoint, mirroredPoint, transformScratch);
                        mirrorX = mirroredPoint.x;
                        mirrorY = mirroredPoint.y;
                    } else if (type == 3) {
                        // Type 3 order: copy 1 uses the perpendicular reflection, copy 2 the axis
                        // reflection, and copy 3 the point reflection through the centre (2c - p).
                        if (k == 2) {
                            sourcePoint.set(px, py, 0.0f, 1.0f);
                            mirrorMatrix.transform(sourcePoint, mirroredPoint, transformScratch);
                            mirrorX = mirroredPoint.x;
                            mirrorY = mirroredPoint.y;
                        } else if (k == 3) {
                            mirrorX = 2.0f * mirrorCenterX - px;
                            mirrorY = 2.0f * mirrorCenterY - py;
                        } else {
                            sourcePoint.set(px, py, 0.0f, 1.0f);
                            perpendicularMirrorMatrix.transform(sourcePoint, mirroredPoint, transformScratch);
                            mirrorX = mirroredPoint.x;
                            mirrorY = mirroredPoint.y;
                        }
                    } else if (type == 4) {
                        // Type 4 rotates the point around the centre by 2*pi / count per copy:
                        // with 6 sections, copy 2 is the point turned by 120 degrees at the same
                        // radius.
                        double angleOffset = angle + 6.283185307179586 / mirrorCount * k;
                        mirrorX = (float) (mirrorCenterX + radius * Math.cos(angleOffset));
                        mirrorY = (float) (mirrorCenterY + radius * Math.sin(angleOffset));
                    }
                }
                sourcePoints[k].set(mirrorX, mirrorY);
                if (k == 0) {
                    _dirtyRect.left = (int) mirrorX;
                    _dirtyRect.top = (int) mirrorY;
                    _dirtyRect.right = (int) Math.ceil(mirrorX);
                    _dirtyRect.bottom = (int) Math.ceil(mirrorY);
                }
            }
        }

        while (brushStart < brushEnd) {
            // Point 0 is skipped because it is already the apex stored in sourcePoints; this only
            // happens when the engine's start index is 0.
            if (brushStart == 0) {
                ++brushStart;
            } else {
                final BrushEngine.StrokePoint point = engine.getPoint(brushStart);
                float px = point.getX();
                float py = point.getY();
                if (type != 0) {
                    float dx = px - mirrorCenterX;
                    float dy = py - mirrorCenterY;
                    radius = (float) Math.sqrt(dx * dx + dy * dy);
                    angle = (float) Math.acos(dx / radius) * ((dy > 0.0f) ? 1 : -1);
                }
                for (int k2 = 0; k2 < mirrorCount; ++k2) {
                    float mirrorX = px;
                    float mirrorY = py;
                    if (k2 != 0) {
                        if (sourcePoint == null) {
                            sourcePoint = new RenderContext();
                            mirroredPoint = new RenderContext();
                            transformScratch = new float[4];
                        }
                        if (type == 1) {
                            sourcePoint.set(px, py, 0.0f, 1.0f);
                            mirrorMatrix.transform(sourcePoint, mirroredPoint, transformScratch);
                            mirrorX = mirroredPoint.x;
                            mirrorY = mirroredPoint.y;
                        } else if (type == 2) {
                            sourcePoint.set(px, py, 0.0f, 1.0f);
                            perpendicularMirrorMatrix.transform(sourcePoint, mirroredPoint, transformScratch);
                            mirrorX = mirroredPoint.x;
                            mirrorY = mirroredPoint.y;
                        } else if (type == 3) {
                            if (k2 == 2) {
                                sourcePoint.set(px, py, 0.0f, 1.0f);
                                mirrorMatrix.transform(sourcePoint, mirroredPoint, transformScratch);
                                mirrorX = mirroredPoint.x;
                                mirrorY = mirroredPoint.y;
                            } else if (k2 == 3) {
                                mirrorX = 2.0f * mirrorCenterX - px;
                                mirrorY = 2.0f * mirrorCenterY - py;
                            } else {
                                sourcePoint.set(px, py, 0.0f, 1.0f);
                                perpendicularMirrorMatrix.transform(sourcePoint, mirroredPoint, transformScratch);
                                mirrorX = mirroredPoint.x;
                                mirrorY = mirroredPoint.y;
                            }
                        } else if (type == 4) {
                            double angleOffset2 = angle + 6.283185307179586 / mirrorCount * k2;
                            mirrorX = (float) (mirrorCenterX + radius * Math.cos(angleOffset2));
                            mirrorY = (float) (mirrorCenterY + radius * Math.sin(angleOffset2));
                        }
                    }

                    // Each copy's strip gets the current point and then its fixed apex, so
                    // consecutive pairs make the triangles (p_i, apex, p_i+1), a fan from the
                    // first point.
                    vertexBuffers.strokeBuffers.get(k2).put(mirrorX);
                    vertexBuffers.strokeBuffers.get(k2).put(mirrorY);
                    vertexBuffers.strokeBuffers.get(k2).put(0.0f);
                    vertexBuffers.strokeBuffers.get(k2).put(sourcePoints[k2].x);
                    vertexBuffers.strokeBuffers.get(k2).put(sourcePoints[k2].y);
                    vertexBuffers.strokeBuffers.get(k2).put(0.0f);

                    if (k2 == 0) {
                        // Only the unmirrored copy grows the dirty rect, which starts from the
                        // first point because that point is part of the fan.
                        _dirtyRect.left = (int) Math.min(mirrorX, _dirtyRect.left);
                        _dirtyRect.top = (int) Math.min(mirrorY, _dirtyRect.top);
                        _dirtyRect.right = (int) Math.ceil(Math.max(mirrorX, _dirtyRect.right));
                        _dirtyRect.bottom = (int) Math.ceil(Math.max(mirrorY, _dirtyRect.bottom));
                    }
                }
                // Counts points, not vertices; renderBrushStroke turns n points into 2n - 1 strip
                // vertices.
                ++vertexCount;
                ++brushStart;
            }
        }

        if (vertexCount > 0) {
            // Nothing is drawn when no new point was processed, but the rect seeded from the first
            // point is still returned.
            renderBrushStroke(brushTexId, brushCfg, vertexCount,
                    mirrorCount,
                    engine, rgb2hsv, eraserRenderer,
                    highlightMode, _dirtyRect,
                    tempRenderer, mirrorConfig,
                    mirrorMode, batchContext);
        }
        return _dirtyRect;
    }

    /**
     * Blends src and dst over the whole canvas with a null region; resetMatrix becomes the
     * highlight flag.
     */
    public void blendTextures(Layer src, Layer dst, boolean resetMatrix) {
        blendTextureRegion(src, dst, resetMatrix, null);
    }

    /**
     * ELLIPSE outline in the box spanned by start and end, with lineWidth passed to the shader.
     */
    public Rect drawEllipse(DrawModel.DrawPoint start, DrawModel.DrawPoint end, float lineWidth, DrawModel.MirrorInfo.Builder mirrorInfo) {
        return drawShape(RenderModule.ShapeType.ELLIPSE, start, end, lineWidth);
    }

    /** Draws the rectangle from start to end as drawEllipse draws its ellipse, and returns the same box. */
    public Rect drawRect(DrawModel.DrawPoint start, DrawModel.DrawPoint end, float lineWidth, DrawModel.MirrorInfo.Builder mirrorInfo) {
        return drawShape(RenderModule.ShapeType.RECTANGLE, start, end, lineWidth);
    }

    /**
     * Draws the outline of an ellipse or rectangle that fits the box from start to end into this
     * layer with premultiplied over blending. The line program comes from the primary
     * ResourceProvider whatever this renderer's providerMode is. The returned rect is the box
     * widened by one pixel on each side. dirtyRect is overwritten with the raw start and end
     * corners to build texture coordinates.
     */
    public Rect drawShape(RenderModule.ShapeType shape, DrawModel.DrawPoint start, DrawModel.DrawPoint end, float lineWidth) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        LineShader lineProgram = ResourceProvider.getPrimaryInstance().getSoundLoader();
        lineProgram.useProgram(programId);
        lineProgram.setShapeType(shape.ordinal());
        lineProgram.setLineStyle(LineShader.LineStyle.STROKE);
        lineProgram.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix());
        // The stroke width is 4 dp converted to pixels for the device; lineWidth is passed
        // separately.
        lineProgram.setStrokeWidth(DeviceUtils.dpToPx(4.0f));
        lineProgram.setLineWidth(lineWidth);
        float canvasWidth = getWidth();
        float canvasHeight = getHeight();
        // Two triangles of 2D vertices (12 floats) covering the box. Either corner may serve as
        // start or end.
        float[] buffer = {
                start.getX(), start.getY(),
                start.getX(), end.getY(),
                end.getX(), start.getY(),
                end.getX(), start.getY(),
                start.getX(), end.getY(),
                end.getX(), end.getY()
        };
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(buffer.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) vertexBuffer).position(0);
        vertexBuffer.put(buffer);
        lineProgram.setPositionBuffer(vertexBuffer, 12);
        dirtyRect.set((int) start.getX(), (int) start.getY(), (int) end.getX(), (int) end.getY());
        FloatBuffer textureBuffer = PaintEngine.getInstance()
                .getStrokeBufferA()
                .buildRectTexCoords(dirtyRect, canvasWidth, canvasHeight);
        lineProgram.setTexCoordBuffer(textureBuffer, 12);
        // Normalised coordinates with y flipped so 0 is the bottom: on a 1000x1000 canvas,
        // (100,100) gives (0.1, 0.9).
        float startX = start.getX() / canvasWidth;
        float endX = end.getX() / canvasWidth;
        float startY = 1.0f - start.getY() / canvasHeight;
        float endY = 1.0f - end.getY() / canvasHeight;
        BrushEngine.StrokePoint center = new BrushEngine.StrokePoint();
        center.setX((startX + endX) / 2.0f);
        center.setY((startY + endY) / 2.0f);
        float widthDiff = Math.abs(startX - endX);
        float heightDiff = Math.abs(startY - endY);
        if (shape == RenderModule.ShapeType.RECTANGLE) {
            // A rectangle needs no foci: the box itself is the shape.
        } else if (widthDiff > heightDiff) {
            // The foci of an ellipse with full axes widthDiff and heightDiff lie sqrt(w^2 - h^2) /
            // 2 from the centre on the longer axis. Example: box (100,100)-(500,300) on 1000x1000
            // gives w 0.4, h 0.2 and centre (0.3, 0.8), so the foci are (0.127, 0.8) and (0.473,
            // 0.8), with 0.4 as the summed distance.
            float radius = (float) Math.sqrt(widthDiff * widthDiff - heightDiff * heightDiff) / 2.0f;
            lineProgram.setEllipse(center.getX() - radius, center.getY(), center.getX() + radius, center.getY(), widthDiff);
        } else {
            float radius = (float) Math.sqrt(heightDiff * heightDiff - widthDiff * widthDiff) / 2.0f;
            lineProgram.setEllipse(center.getX(), center.getY() - radius, center.getX(), center.getY() + radius, heightDiff);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        lineProgram.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The box is taken from the corners whichever way the drag went and padded by one pixel:
        // (500,300) to (100,100) gives (99, 99, 501, 301).
        int left = (int) minOf(start.getX(), end.getX());
        int top = (int) minOf(start.getY(), end.getY());
        int right = (int) maxOf(start.getX(), end.getX());
        int bottom = (int) maxOf(start.getY(), end.getY());
        return new Rect(left - 1, top - 1, right + 1, bottom + 1);
    }

    /**
     * Combines bottomLayer and topLayer into this layer with the two-texture colour program,
     * replacing the layer's contents across the full canvas quad; region limits where the program
     * applies. highlightMode becomes the program's flag.
     */
    public void blendTextureRegion(Layer bottomLayer, Layer topLayer, boolean highlightMode, RectF region) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId(), 0);
        ColorProgram blendProgram = glContext.getListLoader();
        blendProgram.useProgram(programId);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        CanvasViewport.setTextureFilter(bottomLayer.getTextureId(), GLES20.GL_NEAREST);
        CanvasViewport.setTextureFilter(topLayer.getTextureId(), GLES20.GL_NEAREST);
        blendProgram.setFlag(highlightMode)
                .setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                .bindTexture0(bottomLayer.getTextureId()).bindTexture1(topLayer.getTextureId())
                .setPositionBuffer(PaintEngine.getInstance().getStrokeBufferA().getCanvasVertexBuffer(), 18)
                .setTexCoordBuffer(PaintEngine.getInstance().getStrokeBufferA().getFullTexCoordsBuffer(), 12);
        if (region == null) {
            // The region is sent in GL orientation, with y values flipped against this layer's
            // height. Example: height 1000 and region (10, 20, 110, 220) are sent as (10, 780,
            // 110, 980). A null region sends the full layer.
            blendProgram.setColor(0.0F, 0.0F, getWidth(), getHeight());
        } else {
            blendProgram.setColor(region.left, getHeight() - region.bottom, region.right, getHeight() - region.top);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        blendProgram.unbind();
        CanvasViewport.setTextureFilter(bottomLayer.getTextureId(), GLES20.GL_LINEAR);
        CanvasViewport.setTextureFilter(topLayer.getTextureId(), GLES20.GL_LINEAR);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }
    }

    /**
     * Shortcut for drawStroke with no mirroring, the BRU_NORMAL line type and every trailing flag
     * false.
     */
    public Rect drawSimpleStroke(BrushRenderer brushTexCfg, BrushEngine data, BrushModel.Brush.Builder rgb2hsv, String rgb2hsvTexName, float rgb2hsvTexOpacity, boolean highlightMode, boolean scene3d, int pointCount, int brushType) {
        return drawStroke(brushTexCfg, data, rgb2hsv, rgb2hsvTexName, rgb2hsvTexOpacity, highlightMode, scene3d, pointCount, brushType,
                null, DrawModel.DrawLine.BrushType.BRU_NORMAL, false, false,
                null, false, false, null);
    }

    /**
     * Returns the buffer's whole backing array, so a buffer larger than the region returns extra
     * bytes. Without a buffer, readPixels allocates a heap buffer. null comes back when the
     * framebuffer is incomplete and no buffer was passed.
     */
    public byte[] readPixelBytes(int x, int y, int width, int height, ByteBuffer buffer) {
        ByteBuffer ret = readPixels(x, y, width, height, buffer);
        if (ret != null) {
            return ret.array();
        }
        return null;
    }

    /**
     * Picks the stamp path by brushType: 8 and above call drawBrushStroke directly, and below 8 go
     * through renderBrush, which forces the minimum spacing. Arguments map by position, so
     * highlightMode becomes finalizePass, sceneDirty becomes useSeparateBuffer, pointCount becomes
     * the jitter seed and brushType becomes lineNumInBlock.
     */
    public Rect drawStroke(BrushRenderer brushTexCfg, BrushEngine data, BrushModel.Brush.Builder rgb2hsv, String rgb2hsvTexName,
                           float rgb2hsvTexOpacity, boolean highlightMode, boolean sceneDirty, int pointCount, int brushType,
                           DrawModel.MirrorInfo.Builder mirrorInfo, DrawModel.DrawLine.BrushType brushTypeEnum,
                           boolean useMirror, boolean bidirectional, Layer readOnly, boolean readOnly2, boolean readOnly3, PaintView.StrokeCallback batchContext) {
        return brushType >= 8 ? drawBrushStroke(brushTexCfg, data, rgb2hsv, rgb2hsvTexName,
                rgb2hsvTexOpacity, highlightMode, sceneDirty, pointCount, brushType,
                mirrorInfo, brushTypeEnum, useMirror, bidirectional, readOnly, readOnly2, readOnly3, batchContext)
                : renderBrush(brushTexCfg, data, rgb2hsv, rgb2hsvTexName, rgb2hsvTexOpacity,
                highlightMode, sceneDirty, pointCount, brushType, mirrorInfo, brushTypeEnum,
                useMirror, bidirectional, readOnly, readOnly2, readOnly3, batchContext);
    }

    /**
     * Double minimum that starts from values[0], so it needs at least one value, like
     * maxOf(double...).
     */
    public final double minOfDoubles(double... values) {
        double min = values[0];
        for (final double v : values) {
            if (v < min) {
                min = v;
            }
        }
        return min;
    }

    /**
     * Builds one axis-aligned square of half-size halfSize for each new point, repeating the point
     * and its predecessor into the current and previous coordinate buffers. It then snaps the
     * touched area to a grid and draws it with drawStampsTiled onto this layer using target. A
     * call whose start index is below 1 only moves that index to 1 and draws nothing. The drawn
     * area is returned in dirtyRect, which is empty when nothing was touched.
     */
    public final Rect buildLineVertices(BrushRenderer target, BrushEngine data, DrawModel.DrawLine.BrushType brushTypeEnum, float halfSize, float normal, boolean enableMirror) {
        int start = data.getStartIndex();
        final int end = data.getEndIndex();
        // count is taken before the loop advances the start index, so it is the number of points
        // this call processes.
        final int count = end - start;
        vertexBuffers.ensurePositionCapacity((end - start) * 6 * 3);
        vertexBuffers.ensureTexCoordCapacity((end - start) * 6 * 2);
        vertexBuffers.ensurePrevCoordCapacity((end - start) * 6 * 2);
        vertexBuffers.ensureCurrentCoordCapacity((end - start) * 6 * 2);
        dirtyRect.setEmpty();
        if (start < 1) {
            data.setStartIndex(1);
        } else {
            while (start < end) {
                final BrushEngine.StrokePoint p1 = data.getPoint(start);
                final BrushEngine.StrokePoint p0 = (start > 0) ? data.getPoint(start - 1) : p1;
                float w = (float) this.getWidth();
                float h = (float) this.getHeight();
                // Each of the six vertices carries the same point pair, with y flipped against the
                // layer height (h - y), so every vertex of the quad holds both the current and the
                // previous point.
                for (int i = 0; i < 6; ++i) {
                    vertexBuffers.currentCoordBuffer.put(p1.x);
                    vertexBuffers.currentCoordBuffer.put(h - p1.y);
                    vertexBuffers.prevCoordBuffer.put(p0.x);
                    vertexBuffers.prevCoordBuffer.put(h - p0.y);
                }
                positions[0] = p1.x - halfSize;
                positions[1] = p1.y - halfSize;
                positions[2] = 0.0f;
                positions[3] = p1.x - halfSize;
                positions[4] = p1.y + halfSize;
                positions[5] = 0.0f;
                positions[6] = p1.x + halfSize;
                positions[7] = p1.y - halfSize;
                positions[8] = 0.0f;
                positions[9] = p1.x + halfSize;
                positions[10] = p1.y - halfSize;
                positions[11] = 0.0f;
                positions[12] = p1.x - halfSize;
                positions[13] = p1.y + halfSize;
                positions[14] = 0.0f;
                positions[15] = p1.x + halfSize;
                positions[16] = p1.y + halfSize;
                positions[17] = 0.0f;
                // Texture coordinates are the quad's corners normalised to the layer, with y
                // flipped: on 1000x1000, a square of half-size 5 at (100,100) spans u
                // 0.095..0.105.
                texCoords[0] = (p1.x - halfSize) / w;
                texCoords[1] = 1.0f - (p1.y - halfSize) / h;
                texCoords[2] = (p1.x - halfSize) / w;
                texCoords[3] = 1.0f - (p1.y + halfSize) / h;
                texCoords[4] = (p1.x + halfSize) / w;
                texCoords[5] = 1.0f - (p1.y - halfSize) / h;
                texCoords[6] = (p1.x + halfSize) / w;
                texCoords[7] = 1.0f - (p1.y - halfSize) / h;
                texCoords[8] = (p1.x - halfSize) / w;
                texCoords[9] = 1.0f - (p1.y + halfSize) / h;
                texCoords[10] = (p1.x + halfSize) / w;
                texCoords[11] = 1.0f - (p1.y + halfSize) / h;
                vertexBuffers.positionBuffer.put(positions);
                vertexBuffers.texCoordBuffer.put(texCoords);
                // The box is widened by rounding its far edges: point (10.2, 20.7) with halfSize 3
                // adds (7, 17, 13, 24).
                dirtyRect.union((int) (p1.x - halfSize), (int) (p1.y - halfSize),
                        (int) (p1.x + halfSize + 0.5), (int) (p1.y + halfSize + 0.5));
                ++start;
                // The engine's start index advances point by point, so the next call continues
                // after the last processed point.
                data.setStartIndex(start);
            }
        }
        if (!dirtyRect.isEmpty()) {
            if (dirtyRect.intersect(0, 0, this.getWidth(), this.getHeight())) {
                // Snap the dirty area to a grid whose cell grows with the canvas size
                float ratio = this.getWidth() / 5.0f * this.getHeight() / 5.0f / 40000.0f;
                int n = 5;
                if (enableMirror && ratio > 1.0f) {
                    n = (int) Math.round(5 * Math.sqrt(ratio));
                }
                // The rect is snapped outward to multiples of n and padded by six cells. Example
                // at 2000x2000 with enableMirror: ratio 4 gives n 10, so (123, 45, 178, 99)
                // becomes (60, -20, 240, 160), and the clip then makes it (60, 0, 240, 160).
                int n2 = n * 6;
                dirtyRect.set((int) (dirtyRect.left * 1.0f / n) * n - n2,
                        (int) (dirtyRect.top * 1.0f / n) * n - n2,
                        (int) (dirtyRect.right * 1.0f / n + 0.5) * n + n2,
                        (int) (dirtyRect.bottom * 1.0f / n + 0.5) * n + n2);
                if (dirtyRect.intersect(0, 0, this.getWidth(), this.getHeight())) {
                    drawStampsTiled(target, count, brushTypeEnum.ordinal(), halfSize, normal, dirtyRect);
                }
            }
        }
        return dirtyRect;
    }

    /*
     * A drawing layer backed by an offscreen framebuffer texture, with helpers to draw into it
     * and to read its pixels back.
     */

    public float[] mirrorValues;

    public int shaderProgramId = 0;

    /**
     * Draws source over the whole layer with replacement or over blending as clearMode says;
     * renderQuadToRect calls resetClip first when clearMode is false.
     */
    public Rect drawLayer(ClipRegion source, float alpha, boolean clearMode, BlendMode blendMode, int selectionMode) {
        return renderQuadToRect(source, alpha, clearMode, blendMode, selectionMode,
                getWidth(), getHeight(), false);
    }

    /**
     * Builds the same quads and coordinates as buildLineVertices, but the touched area only grows
     * by one pixel before drawStamps draws the segments with renderer. gaussK is passed on as
     * drawStamps' blendMode argument.
     */
    public final Rect drawStrokeSegments(BrushRenderer renderer, BrushEngine strokeBuffer, DrawModel.DrawLine.BrushType brushType, float radius, float beta, boolean share, int gaussK) {

        int startIndex = strokeBuffer.getStartIndex();
        int pointCount = strokeBuffer.getEndIndex();
        // segments counts the points to process. With a start index of 0 nothing is written, and
        // drawStamps is not reached because dirtyRect stays empty.
        int segments = pointCount - startIndex;

        // six vertices per segment
        vertexBuffers.ensurePositionCapacity(segments * 6 * 3);
        vertexBuffers.ensureTexCoordCapacity(segments * 6 * 2);
        vertexBuffers.ensurePrevCoordCapacity(segments * 6 * 2);
        vertexBuffers.ensureCurrentCoordCapacity(segments * 6 * 2);
        dirtyRect.setEmpty();

        if (startIndex >= 1) {
            while (startIndex < pointCount) {
                BrushEngine.StrokePoint point = strokeBuffer.getPoint(startIndex);
                BrushEngine.StrokePoint prevPoint = startIndex > 0 ? strokeBuffer.getPoint(startIndex - 1) : point;

                int viewWidth = getWidth();
                int viewHeight = getHeight();

                for (int i = 0; i < 6; i++) {
                    vertexBuffers.currentCoordBuffer.put((float) point.x);
                    vertexBuffers.currentCoordBuffer.put((float) viewHeight - (float) point.y);
                    vertexBuffers.prevCoordBuffer.put((float) prevPoint.x);
                    vertexBuffers.prevCoordBuffer.put((float) viewHeight - (float) prevPoint.y);
                }

                positions[0] = (float) point.x - radius;
                positions[1] = (float) point.y - radius;
                positions[2] = 0.0f;
                positions[3] = (float) point.x - radius;
                positions[4] = (float) point.y + radius;
                positions[5] = 0.0f;
                positions[6] = (float) point.x + radius;
                positions[7] = (float) point.y - radius;
                positions[8] = 0.0f;
                positions[9] = (float) point.x + radius;
                positions[10] = (float) point.y - radius;
                positions[11] = 0.0f;
                positions[12] = (float) point.x - radius;
                positions[13] = (float) point.y + radius;
                positions[14] = 0.0f;
                positions[15] = (float) point.x + radius;
                positions[16] = (float) point.y + radius;
                positions[17] = 0.0f;

                texCoords[0] = ((float) point.x - radius) / viewWidth;
                texCoords[1] = 1.0f - (((float) point.y - radius) / viewHeight);
                texCoords[2] = ((float) point.x - radius) / viewWidth;
                texCoords[3] = 1.0f - (((float) point.y + radius) / viewHeight);
                texCoords[4] = ((float) point.x + radius) / viewWidth;
                texCoords[5] = 1.0f - (((float) point.y - radius) / viewHeight);
                texCoords[6] = ((float) point.x + radius) / viewWidth;
                texCoords[7] = 1.0f - (((float) point.y - radius) / viewHeight);
                texCoords[8] = ((float) point.x - radius) / viewWidth;
                texCoords[9] = 1.0f - (((float) point.y + radius) / viewHeight);
                texCoords[10] = ((float) point.x + radius) / viewWidth;
                texCoords[11] = 1.0f - (((float) point.y + radius) / viewHeight);

                vertexBuffers.positionBuffer.put(positions);
                vertexBuffers.texCoordBuffer.put(texCoords);
                dirtyRect.union((int) ((float) point.x - radius), (int) ((float) point.y - radius), (int) ((float) point.x + radius + 0.5d), (int) ((float) point.y + radius + 0.5d));

                startIndex++;
                strokeBuffer.setStartIndex(startIndex);
            }
        } else {
            strokeBuffer.setStartIndex(1);
        }

        if (!dirtyRect.isEmpty() && dirtyRect.intersect(0, 0, getWidth(), getHeight())) {
            // One pixel of padding, then clipped to the layer again: (0, 5, 40, 30) on a 100x100
            // layer becomes (-1, 4, 41, 31), which the clip turns into (0, 4, 41, 31).
            dirtyRect.set(dirtyRect.left - 1, dirtyRect.top - 1, dirtyRect.right + 1, dirtyRect.bottom + 1);
            if (dirtyRect.intersect(0, 0, getWidth(), getHeight())) {
                drawStamps(renderer, segments, brushType.ordinal(), radius, beta, gaussK, dirtyRect);
            }
        }

        return dirtyRect;
    }

    /**
     * Draws all of source as one quad, moved through the shared stroke buffer's transformPoints,
     * into this layer with that buffer's projection, and returns the transformed bounding box
     * padded by one pixel. clearMode true blends over the existing pixels; false calls resetClip
     * first and then replaces them. outWidth and outHeight set the viewport, and flipY is the last
     * value given to setFlagW.
     */
    public Rect renderQuadToRect(ClipRegion source, float alpha, boolean clearMode,
                                 BlendMode blendMode, int selectionMode, int outWidth, int outHeight, boolean flipY) {
        if (!clearMode) {
            resetClip();
        }

        float w = source.getWidth();
        float h = source.getHeight();

        float[] vertices = {
                0.0f, 0.0f,
                0.0f, h,
                w, 0.0f,
                w, 0.0f,
                0.0f, h,
                w, h
        };

        CanvasViewport strokeBuffer = PaintEngine.getInstance().getStrokeBufferA();
        // transformPoints rewrites the pairs in place, so vertices then holds the transformed
        // positions used both for drawing and for the returned box.
        strokeBuffer.transformPoints(vertices);

        float[] positions = {
                vertices[0], vertices[1], 0.0f,
                vertices[2], vertices[3], 0.0f,
                vertices[4], vertices[5], 0.0f,
                vertices[6], vertices[7], 0.0f,
                vertices[8], vertices[9], 0.0f,
                vertices[10], vertices[11], 0.0f
        };

        FloatBuffer positionBuffer = ByteBuffer
                .allocateDirect(positions.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        positionBuffer.position(0);
        positionBuffer.put(positions);

        CanvasViewport coordProvider = PaintEngine.getInstance().getStrokeBufferA();
        // selectionMode 0 samples the whole texture upright; any other value uses the rotated
        // coordinates.
        FloatBuffer texCoordBuffer = (selectionMode == 0)
                ? coordProvider.getFullTexCoordsBuffer()
                : coordProvider.getRotatedTexCoordsBuffer();

        GLES20.glViewport(0, 0, outWidth, outHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        TextureShaderProgram textureShader = glContext.getLayoutLoader();
        textureShader.useProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        if (clearMode) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        }

        textureShader.setMvpMatrix(coordProvider.getProjectionMatrix())
                .setTextureUnit0(source.getTextureId())
                .setScale(alpha)
                .setIndex(blendMode.ordinal())
                .setPositionBuffer(positionBuffer, 18)
                .setTexCoordBuffer(texCoordBuffer, 12)
                .setFlagW(false)
                .setFlagY(false)
                .setFlagV(false)
                .setFlagO(false)
                .setFlagU(false)
                .setFlagW(flipY);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GlErrorChecker.checkError();

        textureShader.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }

        // The corners are vertices 0, 1, 2 and 5 (pairs at indices 0, 2, 4 and 10). Example: an
        // untransformed 300x200 source gives (-1, -1, 301, 201).
        int minX = (int) minOf(vertices[0], vertices[2], vertices[4], vertices[10]);
        int minY = (int) minOf(vertices[1], vertices[3], vertices[5], vertices[11]);
        int maxX = (int) maxOf(vertices[0], vertices[2], vertices[4], vertices[10]);
        int maxY = (int) maxOf(vertices[1], vertices[3], vertices[5], vertices[11]);
        return new Rect(minX - 1, minY - 1, maxX + 1, maxY + 1);
    }

    /**
     * Fills the quad given by four corner points with white at the given alpha.
     */
    public Rect fillQuad(PointF[] points, float alpha, DrawModel.MirrorInfo.Builder mirrorInfo) {
        // Fills with white at the given alpha using premultiplied over blending. points[3] is
        // passed to buildRectVertices before points[2]. An incomplete framebuffer skips the draw,
        // but the texture is still detached and framebuffer 0 bound.
        ColorFillShader fillShader = glContext.getStyleLoader();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            CanvasViewport viewport = PaintEngine.getInstance().getStrokeBufferA();
            fillShader.useProgram(programId);
            fillShader.setMatrix(viewport.getProjectionMatrix())
                    .setPositionBuffer(viewport.buildRectVertices(
                            points[0].x, points[0].y,
                            points[1].x, points[1].y,
                            points[3].x, points[3].y,
                            points[2].x, points[2].y), 18)
                    .setColor(new float[]{1.0f, 1.0f, 1.0f, alpha});

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            fillShader.unbind();
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // The box covers all four points and is padded by one pixel: (10.5, 20), (50, 20.9), (50,
        // 60) and (10, 60) give (9, 19, 51, 61).
        int minX = (int) minOf(points[0].x, points[1].x, points[2].x, points[3].x);
        int minY = (int) minOf(points[0].y, points[1].y, points[2].y, points[3].y);
        int maxX = (int) maxOf(points[0].x, points[1].x, points[2].x, points[3].x);
        int maxY = (int) maxOf(points[0].y, points[1].y, points[2].y, points[3].y);
        return new Rect(minX - 1, minY - 1, maxX + 1, maxY + 1);
    }

    /**
     * The polygon must be the six-vertex quad that drawRegion expects; it is drawn over this
     * layer's size with upright texture coordinates.
     */
    public Rect drawPolygon(ClipRegion source, float[] vertices, float alpha, boolean clearMode, BlendMode blendMode) {
        return drawRegionDefault(source, vertices, alpha, clearMode, blendMode, 0);
    }

    /**
     * Reads pixels of this layer's framebuffer into a buffer, allocating one when none is given.
     */
    public ByteBuffer readPixels(int x, int y, int width, int height, ByteBuffer buffer) {
        // The position is reset so glReadPixels writes from the start of a reused buffer.
        if (buffer != null) buffer.position(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            int pixelType = getTexture().getPixelFormat();

            if (buffer == null) {
                // Byte size is four bytes per pixel for format 0 and eight (four half floats)
                // otherwise, so a 100x100 read needs 40000 or 80000 bytes. A buffer passed in must
                // already be that large.
                int pixelCount = (pixelType == 0) ? width * height : width * height * 2;
                buffer = ByteBuffer.allocate(pixelCount * 4);
                buffer.position(0);
            }

            GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA,
                    (pixelType == 0) ? GLES20.GL_UNSIGNED_BYTE : GLES30.GL_HALF_FLOAT, buffer);
        }

        // Runs whether or not the read happened. An incomplete framebuffer returns the caller's
        // buffer untouched, or null when none was given.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return buffer;
    }

    /**
     * drawRegion with the viewport set to this layer's full size.
     */
    public Rect drawRegionDefault(ClipRegion source, float[] vertices, float alpha, boolean clearMode, BlendMode blendMode, int selectionMode) {
        return drawRegion(source, vertices, alpha, clearMode, blendMode, selectionMode, getWidth(), getHeight());
    }

    /**
     * Release the offscreen framebuffer target.
     */
    public void releaseTarget() {
        // A second call finds frameBuffer null and does nothing. After release, getWidth and
        // getHeight return 0.
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    /**
     * Like renderQuadToRect, but with vertices supplied by the caller and no transform. It draws
     * source through those vertices into this layer and returns a box built from vertex 0 and
     * vertex 5.
     */
    public Rect drawRegion(ClipRegion source, float[] vertices, float alpha,
                           boolean clearMode, BlendMode blendMode,
                           int selectionMode, int outWidth, int outHeight) {
        if (!clearMode) {
            resetClip();
        }

        // 72 bytes hold exactly 18 floats, six xyz vertices; a longer array makes put throw
        // BufferOverflowException.
        FloatBuffer positionBuffer = ByteBuffer.allocateDirect(72)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        positionBuffer.position(0);
        positionBuffer.put(vertices);

        GLES20.glViewport(0, 0, outWidth, outHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        TextureShaderProgram textureShader = glContext.getLayoutLoader();
        textureShader.useProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        if (clearMode) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        }

        CanvasViewport strokeBuffer = PaintEngine.getInstance().getStrokeBufferA();
        FloatBuffer texCoordBuffer = (selectionMode == 0)
                ? strokeBuffer.getFullTexCoordsBuffer()
                : strokeBuffer.getRotatedTexCoordsBuffer();

        textureShader.setMvpMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                .setTextureUnit0(source.getTextureId())
                .setScale(alpha)
                .setIndex(blendMode.ordinal())
                .setPositionBuffer(positionBuffer, 18)
                .setTexCoordBuffer(texCoordBuffer, 12)
                .setFlagW(false)
                .setFlagY(false)
                .setFlagV(false)
                .setFlagO(false)
                .setFlagU(false);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GlErrorChecker.checkError();

        textureShader.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }

        // The box takes vertex 0 as the top-left corner and vertex 5 as the bottom-right, as in
        // drawQuad's layout, and adds 1 to the far edges: vertices from (10.7, 5) to (50.2, 30)
        // give (10, 5, 51, 31).
        int minX = (int) vertices[0];
        int minY = (int) vertices[1];
        int maxX = (int) (vertices[15] + 1.0f);
        int maxY = (int) (vertices[16] + 1.0f);
        return new Rect(minX, minY, maxX, maxY);
    }

    /**
     * Draws this layer into the given layer's framebuffer, copies the result back onto this
     * layer and then resets the given layer.
     */
    public void compositeLayer(float alpha, BrushRenderer sourceLayer, int blendModeIndex) {
        // Pass 1 draws this layer into sourceLayer's texture with the particle program in mode 2
        // and blending off, so the shader alone applies alpha and blendModeIndex. Pass 2 is
        // drawLayer, which resets this layer's clip and replaces its pixels with sourceLayer's.
        // Both passes use a viewport of this layer's size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sourceLayer.getTexture().getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, sourceLayer.getTextureId(), 0);

        TexturedShader brushShader = glContext.getParticleLoader();
        brushShader.useProgram(programId);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glDisable(GLES20.GL_BLEND);

        CanvasViewport viewport = PaintEngine.getInstance().getStrokeBufferA();
        brushShader.setMatrix(viewport.getProjectionMatrix())
                .setPositionBuffer(viewport.getCanvasVertexBuffer(), 18)
                .setTexCoordBuffer(viewport.getFullTexCoordsBuffer(), 12)
                .bindTexture(getTextureId())
                .setMode(2)
                .setAlpha(alpha)
                .setLayer(blendModeIndex);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        brushShader.unbind();

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        drawLayer(sourceLayer.getTexture(), 1.0f, false, BlendMode.NORMAL, 0);
        sourceLayer.resetClip();
    }

    /**
     * Draw an ellipse outline onto the current layer.
     */
    public Rect drawEllipseStroke(PointF[] screenPoints, float alpha, DrawModel.MirrorInfo.Builder mirrorInfo) {
        // Like drawShape's ellipse, but the box is the bounding box of four points and alpha is
        // set on the program. The quad is drawn from the triangles (p0, p1, p3) and (p3, p1, p2).
        // dirtyRect is overwritten with the integer box.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        LineShader lineShader = ResourceProvider.getPrimaryInstance().getSoundLoader();
        lineShader.useProgram(programId);
        lineShader.setShapeType(RenderModule.ShapeType.ELLIPSE.ordinal());
        lineShader.setLineStyle(LineShader.LineStyle.STROKE);
        lineShader.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix());
        lineShader.setStrokeWidth(DeviceUtils.dpToPx(4.0f));
        lineShader.setAlpha(alpha);

        int width = getWidth();
        int height = getHeight();

        float[] vertices = new float[12];
        vertices[0] = screenPoints[0].x;
        vertices[1] = screenPoints[0].y;
        vertices[2] = screenPoints[1].x;
        vertices[3] = screenPoints[1].y;
        vertices[4] = screenPoints[3].x;
        vertices[5] = screenPoints[3].y;
        vertices[6] = screenPoints[3].x;
        vertices[7] = screenPoints[3].y;
        vertices[8] = screenPoints[1].x;
        vertices[9] = screenPoints[1].y;
        vertices[10] = screenPoints[2].x;
        vertices[11] = screenPoints[2].y;

        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.position(0);
        vertexBuffer.put(vertices);

        lineShader.setPositionBuffer(vertexBuffer, 12);

        int minX = (int) minOf(screenPoints[0].x, screenPoints[1].x, screenPoints[2].x, screenPoints[3].x);
        int minY = (int) minOf(screenPoints[0].y, screenPoints[1].y, screenPoints[2].y, screenPoints[3].y);
        int maxX = (int) maxOf(screenPoints[0].x, screenPoints[1].x, screenPoints[2].x, screenPoints[3].x);
        int maxY = (int) maxOf(screenPoints[0].y, screenPoints[1].y, screenPoints[2].y, screenPoints[3].y);

        dirtyRect.set(minX, minY, maxX, maxY);

        CanvasViewport viewport = PaintEngine.getInstance().getStrokeBufferA();
        lineShader.setTexCoordBuffer(viewport.buildRectTexCoords(dirtyRect, (float) width, (float) height), 12);

        // Normalised box with y flipped: on a 1000x800 layer, box (100, 80, 300, 240) gives x
        // 0.1..0.3 and y 0.9..0.7.
        float nx0 = (float) minX / width;
        float nx1 = (float) maxX / width;
        float ny0 = 1.0f - ((float) minY / height);
        float ny1 = 1.0f - ((float) maxY / height);

        BrushEngine.StrokePoint center = new BrushEngine.StrokePoint();
        center.setX((nx0 + nx1) / 2.0f);
        center.setY((ny0 + ny1) / 2.0f);

        float dx = Math.abs(nx0 - nx1);
        float dy = Math.abs(ny0 - ny1);

        // the two foci lie on the longer axis, sqrt(a^2 - b^2) / 2 away from the center
        if (dx > dy) {
            // Example: dx 0.2 and dy 0.16 give sqrt(0.04 - 0.0256) / 2 = 0.06, so the foci sit
            // 0.06 either side of the centre's x, and 0.2 is the summed distance.
            float axis = (float) Math.sqrt((dx * dx) - (dy * dy)) / 2.0f;
            lineShader.setEllipse(
                    center.getX() - axis, center.getY(),
                    center.getX() + axis, center.getY(),
                    dx);
        } else {
            float axis = (float) Math.sqrt((dy * dy) - (dx * dx)) / 2.0f;
            lineShader.setEllipse(
                    center.getX(), center.getY() - axis,
                    center.getX(), center.getY() + axis,
                    dy);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        lineShader.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        return new Rect(minX - 1, minY - 1, maxX + 1, maxY + 1);
    }

    /**
     * Copy a rectangular region from another layer into this one.
     */
    public void copyLayerRegion(BrushRenderer sourceLayer, int x, int y, int w, int h, int fbo) {
        // x and y are bottom-left GL pixels used for both source and destination, so the region
        // lands in the same place. With isPowerVr it is drawn through drawStampRects; otherwise
        // sourceLayer's texture is attached to this renderer's framebuffer and glCopyTexSubImage2D
        // copies the region into this texture. Either way fbo is bound at the end.
        if (PaintEngine.isPowerVr) {
            float right = (float) (x + w);
            float bottom = (float) (y + h);
            float x0 = (float) x;
            float y0 = (float) y;
            drawStampRects(sourceLayer, x0, y0, right, bottom, x0, y0, right, bottom, fbo, 9728);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getTexture().getFramebufferId());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, sourceLayer.getTextureId(), 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId());
            // Reads from the attached sourceLayer texture and writes into the bound texture, this
            // layer's. Both textures must be at least x + w wide and y + h high.
            GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, x, y, w, h);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
    }

    /**
     * Draw a quad defined by pre-built buffers.
     */
    public RectF drawWithBuffers(ClipRegion source, float alpha, boolean clearMode,
                                 BlendMode blendMode, int selectionMode,
                                 FloatBuffer positionBuffer, FloatBuffer texCoordBuffer) {
        // drawVertexBuffers using the shared stroke buffer's projection.
        return drawVertexBuffers(source, alpha, clearMode, blendMode, selectionMode, positionBuffer, texCoordBuffer, null);
    }

    /**
     * Checks for a real overlap with bounds: Rect.intersects needs a shared area, so (0,0,10,10)
     * and (10,0,20,10), which only touch, give false. Null or empty input gives false.
     */
    public boolean intersectsClip(Rect dirty) {
        return (dirty == null || dirty.isEmpty()) ? false : Rect.intersects(bounds, dirty);
    }

    public RectF drawVertexBuffers(ClipRegion source, float alpha, boolean clearMode,
                                   BlendMode blendMode, int selectionMode,
                                   FloatBuffer positionBuffer, FloatBuffer texCoordBuffer,
                                   CanvasViewport mvpProvider) {
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        TextureShaderProgram textureShader = glContext.getLayoutLoader();
        textureShader.useProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        if (clearMode) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        }

        CanvasViewport viewport = mvpProvider != null
                ? mvpProvider
                : PaintEngine.getInstance().getStrokeBufferA();

        textureShader.setMvpMatrix(viewport.getProjectionMatrix())
                .setTextureUnit0(source.getTextureId())
                .setScale(alpha)
                .setIndex(blendMode.ordinal())
                .setPositionBuffer(positionBuffer, 18)
                .setTexCoordBuffer(texCoordBuffer, 12)
                .setFlagW(false)
                .setFlagY(false)
                .setFlagV(false)
                .setFlagO(false)
                .setFlagU(false);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GlErrorChecker.checkError();

        textureShader.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }

        return null;
    }

    /**
     * Reads the bytes of the given region of this layer.
     */
    public byte[] readBytes(int x, int y, int w, int h) {
        return readPixelBytes(x, y, w, h, null);
    }

    public IntBuffer readIntPixels(int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);
        IntBuffer pixels = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return pixels;
    }

    public Rect trimTransparentBounds(Rect targetRect) {
        int width = targetRect.width();
        int height = targetRect.height();
        byte[] data = readBytesRect(targetRect);

        int contentLeft = width;
        int contentTop = 0;
        int contentRight;
        int contentBottom;
        boolean foundOpaque = false;

        if (data != null) {
            int minX = width;
            int minY = 0;
            contentRight = 0;
            contentBottom = height;

            for (int y = 0; y < height; y++) {
                int rowOffset = y * width;
                for (int x = 0; x < width; x++) {
                    int alpha = data[(x + rowOffset) * 4 + 3];
                    if (alpha != 0) {
                        if (!foundOpaque) {
                            minX = x;
                            minY = y;
                            contentRight = x + 1;
                            contentBottom = y + 1;
                            foundOpaque = true;
                        } else {
                            if (x + 1 > contentRight) {
                                contentRight = x + 1;
                            }
                            if (y + 1 > contentBottom) {
                                contentBottom = y + 1;
                            }
                            if (x < minX) {
                                minX = x;
                            }
                        }
                    }
                }
            }

            contentLeft = minX;
            contentTop = minY;
        } else {
            contentRight = 0;
            contentBottom = height;
        }

        // pixel rows are read bottom-up, so flip the vertical bounds
        int top = height - contentBottom;
        int bottom = height - contentTop;

        Rect result = new Rect();
        if (contentLeft > contentRight || top > bottom) {
            result.setEmpty();
        } else {
            result.set(
                    contentLeft + targetRect.left,
                    top + targetRect.top,
                    targetRect.left + contentRight,
                    targetRect.top + bottom
            );
        }
        return result;
    }

    public IntBuffer readIntPixelsInto(int x, int y, int width, int height, IntBuffer pixels) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        IntBuffer result = pixels;
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            if (pixels == null) {
                result = IntBuffer.allocate(width * height);
            }
            result.position(0);
            GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, result);
        }

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return result;
    }

    public RenderContext mirrorInput;

    public RenderContext mirrorOutput;

    public float[] mirrorScratch;

    public ShaderProgram shaderProgram;

    /**
     * The stroke path of brush types below 8: their stamps are laid like drawBrushStroke's, with
     * the legacy spacing, which never lets a stamp come closer than 0.2 of its size to the last.
     */
    public final Rect renderBrush(BrushRenderer contextCache, BrushEngine engine, BrushModel.Brush.Builder brushBuilder,
                                  String brushRootPath, float brushScale, boolean finalizePass, boolean useSeparateBuffer,
                                  int rotationJitterSeed, int lineNumInBlock, DrawModel.MirrorInfo.Builder mirrorBuilder,
                                  DrawModel.DrawLine.BrushType lineType, boolean showStampPreview, boolean isEraserMode,
                                  Layer currentLayer, boolean usePressureSize, boolean mirrorLegacyMode, PaintView.StrokeCallback strokeCallback) {
        return drawBrushStroke(contextCache, engine, brushBuilder, brushRootPath, brushScale, finalizePass, useSeparateBuffer,
                rotationJitterSeed, lineNumInBlock, mirrorBuilder, lineType, showStampPreview, isEraserMode, currentLayer,
                usePressureSize, true, strokeCallback);
    }

    public final Rect drawBrushStroke(BrushRenderer contextCache, BrushEngine engine,
                                      BrushModel.Brush.Builder brushBuilder,
                                      String brushRootPath, float brushScale,
                                      boolean finalizePass, boolean useSeparateBuffer,
                                      int rotationJitterSeed, int lineNumInBlock,
                                      DrawModel.MirrorInfo.Builder mirrorBuilder, DrawModel.DrawLine.BrushType lineType, boolean showStampPreview, boolean isEraserMode, Layer currentLayer, boolean usePressureSize, boolean mirrorLegacyMode, PaintView.StrokeCallback strokeCallback) {
        if (lineType.ordinal() >= 2 && lineType.ordinal() <= 7) {
            return drawStrokeSegments(contextCache, engine, lineType, brushBuilder.getWidth() / 2.0f, brushBuilder.getSmearStrength(), usePressureSize, rotationJitterSeed);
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
                mirrorMatrix.setIdentity();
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
                brushStage.setIdentity();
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
        int storeIndex = this.targetMode;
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
            if (isSmear && this.targetMode != 0 && endIndex - batchStart > 50) {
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
            BrushEngine.StrokePoint lastStamp = null;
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
                BrushEngine.StrokePoint spot = engine.getPoint(index);
                float pressure = spot.getPressure();
                if (index == 0 && !engine.startPending || carry >= distance) {
                    float x = spot.getX();
                    float y = spot.getY();
                    double flowAngle;
                    if ((brushBuilder.getRotFlowFinger() || spread) && engine.size() != 1) {
                        float dx;
                        float dy;
                        if (index == 0) {
                            BrushEngine.StrokePoint next = engine.getPoint(1);
                            dx = next.getX() - x;
                            dy = next.getY() - y;
                        } else {
                            BrushEngine.StrokePoint prev = engine.getPoint(index - 1);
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
                                        mirrorInput = new RenderContext();
                                        this.mirrorOutput = new RenderContext();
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
                            int minX = (int) minOfDoubles(mirroredX0, mirroredX1, mirroredX2, mirroredX3);
                            int maxX = (int) Math.ceil(maxOf(mirroredX0, mirroredX1, mirroredX2, mirroredX3));
                            int minY = (int) minOfDoubles(mirroredY0, mirroredY1, mirroredY2, mirroredY3);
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
                            BrushEngine.StrokePoint prevStamp;
                            if (engine.getPreviousStamp() == null) {
                                prevStamp = spot;
                            } else {
                                prevStamp = engine.getPreviousStamp();
                            }
                            BrushEngine.StrokePoint olderStamp;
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
                BrushEngine.StrokePoint endStamp = engine.getPoint(batchEnd - 1);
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
                    drawBrushStroke(contextCache, stampCount, brushBuilder, engine, usePixelStamp, brushRootPath, lineType.ordinal(), showStampPreview, msSPen, shapeId, texId, isEraserMode, currentLayer, useSeparateBuffer, texSize, lineNumInBlock);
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

    public void resetClip(){
        flushDirty(null);
    }

    public IntBuffer readPixels(int x, int y, int w, int h) {
        return readIntPixelsInto(x, y, w, h, null);
    }

    /** 按flip方向镜像本缓冲（0为水平，否则为垂直）：先画到screenBuffer，再原样拷回本缓冲 */
    public void composite(float alpha, BrushRenderer screenBuffer, int flip) {
        PaintEngine.finishIfB();

        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, screenBuffer.getTexture().getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, screenBuffer.getTexture().getTextureId(), 0);

        // 直接覆盖，不做混合
        TextureShaderProgram shader = glContext.getLayoutLoader();
        shader.useProgram(programId);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

        FloatBuffer textureBuffer;

        boolean clip = !bounds.isEmpty();
        CanvasViewport fbo = PaintEngine.getInstance().getStrokeBufferA();
        // 脏区域随图像一起镜像
        if (flip == 0) {
            textureBuffer = fbo.getFlipTexCoordsBuffer();
            if (clip) {
                bounds.set(getWidth() - bounds.right, bounds.top,
                        getWidth() - bounds.left, bounds.bottom);
            }
        } else {
            textureBuffer = fbo.getRotatedTexCoordsBuffer();
            if (clip) {
                bounds.set(bounds.left, getHeight() - bounds.bottom,
                        bounds.right, getHeight() - bounds.top);
            }
        }

        CanvasViewport.setTextureFilter(frameBuffer.getTextureId(), GLES20.GL_NEAREST);

        fbo = PaintEngine.getInstance().getStrokeBufferA();
        int width = getWidth();
        int height = getHeight();
        float[] mvpMatrix;
        if (width == fbo.getCanvasWidth() && height == fbo.getCanvasWidth()) {
            mvpMatrix = fbo.getProjectionMatrix();
        }
        else
            mvpMatrix = fbo.getViewportMatrix(width, height);

        // 强制以Normal模式绘制
        shader.setMvpMatrix(mvpMatrix)
                .setTextureUnit0(frameBuffer.getTextureId())
                .setScale(1.0f)
                .setIndex(BlendMode.NORMAL.ordinal())
                .setPositionBuffer(frameBuffer.getPositionBuffer(), 18)
                .setTexCoordBuffer(textureBuffer, 12)
                .setFlagL(false)
                .setFlagT(false)
                .setFlagV(false)
                .setFlagX(false)
                .setFlagY(false)
        ;

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);

        CanvasViewport.setTextureFilter(frameBuffer.getTextureId(), GLES20.GL_LINEAR);

        if (PaintEngine.sceneDirty)
            GLES20.glFinish();

        FloatBuffer tc = PaintEngine.getInstance().getStrokeBufferA().getFullTexCoordsBuffer();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        CanvasViewport.setTextureFilter(screenBuffer.getTexture().getTextureId(), GLES20.GL_NEAREST);
        shader.setMvpMatrix(mvpMatrix)
                .setTextureUnit0(screenBuffer.getTexture().getTextureId())
                .setIndex(BlendMode.NORMAL.ordinal())
                .setScale(1.0f)
                .setPositionBuffer(screenBuffer.getTexture().getPositionBuffer(), 18)
                .setTexCoordBuffer(tc, 12)
                .setFlagL(false)
                .setFlagT(false)
                .setFlagV(false)
                .setFlagX(false)
                .setFlagY(false)
        ;

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        shader.unbind();

        CanvasViewport.setTextureFilter(screenBuffer.getTexture().getTextureId(), GLES20.GL_LINEAR);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); // 绑定回默认framebuffer

        GLES20.glDisable(GLES20.GL_BLEND);

        if (PaintEngine.sceneDirty)
            GLES20.glFinish();

        // Clears screenBuffer and its dirty bounds, since its contents now hold only scratch data.
        screenBuffer.resetClip();
        GlErrorChecker.check();
    }

    public ClipRegion getTexture() {
        return frameBuffer;
    }

    public void drawBlended(float opacity,
                     boolean col,
                     BlendMode mode,
                     float[] textureMatrix,
                     FloatBuffer src,
                     boolean sa1,
                     FloatBuffer sa2,
                     net.evretro.paintlib.views.LayerManager.CompositeMode destTex,
                     int destBmp,
                     boolean sa3,
                     int destRegion,
                     float sa4) {

        drawBlendedClipped(opacity, col, mode, textureMatrix, src, sa1, sa2, destTex, destBmp, sa3, destRegion, sa4, false);
    }

    public DrawModel.LayerInfo.BlendMode getBlendMode(){
        return blendMode;
    }

    public void drawBlendedClipped(float opacity, boolean col, BlendMode mode, float[] transformMatrix, FloatBuffer src, boolean sa1, FloatBuffer textureCoord, net.evretro.paintlib.views.LayerManager.CompositeMode destTex, int destRegion, boolean sa2, int destBmp, float sa3, boolean clip){

        drawStrokeDefault(opacity, col, mode, transformMatrix, src, sa1, textureCoord, destTex, destRegion, sa2, destBmp, sa3, clip, null, false, false, null, 1.0f, false, 0);
    }

    public void resize(int x, int y, int width, int height) {}
}
