package paint.render;

import static android.opengl.GLES20.*;
import static android.opengl.GLES30.GL_DRAW_FRAMEBUFFER;
import static android.opengl.GLES30.GL_MAX;
import static android.opengl.GLES30.GL_READ_FRAMEBUFFER;

import app.brush.GlBufferHolder;
import app.brush.ResourceProvider;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES30;

import b0.BrushShader;
import b0.RenderContext;
import app.shader.ColorFillShader;
import app.shader.GlowShader;
import app.shader.MultiTextureProgram;
import app.shader.TextureShaderProgram;
import app.core.PaintEngine;
import app.gl.program.EffectProgram;
import app.gl.program.MappedEffectProgram;
import k9.CompositeMode;
import app.filter.render.CanvasViewport;
import app.filter.render.ColorUtil;
import app.filter.render.GlErrorChecker;
import z.ClipRegion;
import z.Layer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.LayerManager;

/**
 * A texture-backed paint layer with helpers for drawing brush stamps and line segments into it
 * and for copying regions between layers.
 */
public class BrushRenderer {

    public final Rect bounds = new Rect();
    public Rect dirtyRect = new Rect();
    public Rect bounds2 = new Rect();
    public ClipRegion frameBuffer;
    public RenderContext maskProgram;
    public BrushShader mirrorMatrix;
    public RenderContext blendProgram;
    public BrushShader brushStage;
    public float[] transformMatrix = new float[16];
    public DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
    public int programId;
    public float[] mirrorMatrix2;
    /** Selects the projection used for stamps: 0 canvas, 1 screen, otherwise UI. */
    public int alpha = 0;
    public int altShaderProgram;

    public float[] colors;
    public float[] texCoords;
    public float[] positions;
    public float[] alphaCoords;
    public GlBufferHolder vertexBuffers;
    public ResourceProvider glContext;

    public void drawLineSegment(DrawModel.DrawLine.LineType brushType, BrushRenderer lowerPlane,
                                BrushRenderer overlayPlane, BrushRenderer mergedPlane,
                                BrushRenderer targetPlane, BrushModel.Brush.Builder brushParams,
                                LayerManager.SegmentTarget segmentParams, FloatBuffer sourceTexCoords,
                                float pathLength, float glowIntensity, float tileOffset,
                                boolean invertAlpha, boolean useAltColor, int colorArg,
                                int programType, boolean addMirror, int color, Layer layer,
                                boolean useLayerMask, int level) {
        // While the stylus is active the segment is rendered straight into this layer and the
        // method returns before the copy-back; otherwise it renders into targetPlane and is then
        // copied into this layer.
        boolean stylusActive = PaintEngine.getInstance().isStylusActive();
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                stylusActive ? getTextureId() : targetPlane.getTextureId(), 0);
        MappedEffectProgram lineProgram = null;
        EffectProgram effectProgram;
        // Only programs numbered up to 10 with a level in 1..32, or program 27, use the per-type
        // drawable; every other combination falls back to the shared tile-loader program.
        if (programType <= 10 && level > 0 && level <= 32 || programType == 27) {
            effectProgram = glContext.getDrawable(programType);
            effectProgram.useProgram(programId);
        } else {
            lineProgram = glContext.getTileLoader();
            lineProgram.useProgram(programId);
            effectProgram = null;
        }
        // Blending stays off because the shader itself combines the source, overlay, merged and
        // target textures, so the fragment output replaces the destination.
        glDisable(GL_BLEND);
        glViewport(0, 0, segmentParams.width, segmentParams.height);
        // Inputs are switched to nearest filtering (9728, GL_NEAREST) for the draw so texel
        // lookups are not blended with neighbours; they are restored to linear (9729) afterwards.
        CanvasViewport.setTextureFilter(lowerPlane.getTextureId(), 9728);
        CanvasViewport.setTextureFilter(overlayPlane.getTextureId(), 9728);
        CanvasViewport.setTextureFilter(mergedPlane.getTextureId(), 9728);
        // This layer is only re-filtered when it has the same size as targetPlane; a layer of
        // another size keeps its own filter during the draw.
        boolean sameSize = targetPlane.getWidth() == getWidth() &&
                targetPlane.getHeight() == getHeight();
        if (sameSize) {
            CanvasViewport.setTextureFilter(getTextureId(), 9728);
        }
        // The two SALIXLEAF line types turn off hollow, shape-color mode and the version check,
        // and always run in legacy mode.
        boolean isScissorLine =
                brushType == DrawModel.DrawLine.LineType.SALIXLEAF ||
                        brushType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
        int ver = brushParams.getVer();
        // Brushes before version 22 have no hollow settings: -1 as a color int is opaque white,
        // paired with a full alpha of 1.
        int hollowColor = ver < 22 ? -1 : brushParams.getHollowColor();
        float hollowAlpha;
        if (ver < 22) {
            hollowAlpha = 1f;
        } else {
            hollowAlpha = brushParams.getHollowAlpha();
        }

        if (lineProgram != null) {
            lineProgram.setMatrix(segmentParams.matrix)
                    .setSourceTexture(lowerPlane.getTextureId())
                    .setOverlayTexture(overlayPlane.getTextureId())
                    .setMergedTexture(mergedPlane.getTextureId())
                    .setTargetTexture(getTextureId())
                    .setSalixLeaf(isScissorLine)
                    .setPathLength(pathLength)
                    .setGlowIntensity(glowIntensity)
                    .setTileOffset(tileOffset)
                    .setDrawMode(LayerManager.DrawState.mode.ordinal())
                    .setVertices(segmentParams.vertices, 3 * 2 * 3)
                    .setTexCoords(sourceTexCoords, 2 * 3 * 2)
                    .setInvertAlpha(invertAlpha)
                    .setUseAltColor(useAltColor)
                    .setColor(ColorUtil.toGlColor(color))
                    .setHollowColor(ColorUtil.toGlColorWithAlpha(hollowColor, hollowAlpha))
                    .setHollow(brushParams.getHollowVal() > 0 && !isScissorLine)
                    .setEraser(brushParams.getEraser())
                    .setLegacyMode(ver < 11 || isScissorLine)
                    .setUseLayerMask(useLayerMask)
                    .setLayerMaskTexture(layer.getMaskTexture())
                    .setBlendType(brushParams.getBlendTypeValue())
                    .setProgramType(programType)
                    .setMergedSize(mergedPlane.getWidth(), mergedPlane.getHeight());
            // Shape-color mode is on when the shape supplies its own color, or when random color
            // is on, but never for the SALIXLEAF line types.
            lineProgram.setShapeColorMode((brushParams.getUseShape() && brushParams.getShapeColor()
                    || brushParams.getOpenColorRand()) && !isScissorLine);
            glDrawArrays(GL_TRIANGLES, 0, 3 * 2);
            GlErrorChecker.checkError();
            lineProgram.release();
        } else {
            effectProgram.setMatrix(segmentParams.matrix)
                    .setSourceTexture(lowerPlane.getTextureId())
                    .setOverlayTexture(overlayPlane.getTextureId())
                    .setMergedTexture(mergedPlane.getTextureId())
                    .setTargetTexture(getTextureId())
                    .setSalixLeaf(isScissorLine)
                    .setPathLength(pathLength)
                    .setGlowIntensity(glowIntensity)
                    .setTileOffset(tileOffset)
                    .setDrawMode(LayerManager.DrawState.mode.ordinal())
                    .setVertices(segmentParams.vertices, 3 * 2 * 3)
                    .setTexCoords(sourceTexCoords, 2 * 3 * 2)
                    .setInvertAlpha(invertAlpha)
                    .setUseAltColor(useAltColor)
                    .setColor(ColorUtil.toGlColor(color))
                    .setHollowColor(ColorUtil.toGlColorWithAlpha(hollowColor, hollowAlpha))
                    .setHollow(brushParams.getHollowVal() > 0 && !isScissorLine)
                    .setEraser(brushParams.getEraser())
                    .setColorRandom(brushParams.getOpenColorRand())
                    .setLegacyMode(ver < 11 || isScissorLine)
                    .setUseLayerMask(useLayerMask)
                    .setLayerMaskTexture(layer.getMaskTexture())
                    .setBlendType(brushParams.getBlendTypeValue());
            effectProgram.setShapeColorMode((brushParams.getUseShape() && brushParams.getShapeColor()
                    || brushParams.getOpenColorRand()) && !isScissorLine);
            glDrawArrays(GL_TRIANGLES, 0, 3 * 2);
            GlErrorChecker.checkError();
            effectProgram.release();
        }
        CanvasViewport.setTextureFilter(lowerPlane.getTextureId(), 9729);
        CanvasViewport.setTextureFilter(overlayPlane.getTextureId(), 9729);
        CanvasViewport.setTextureFilter(mergedPlane.getTextureId(), 9729);
        if (sameSize) {
            CanvasViewport.setTextureFilter(getTextureId(), 9729);
        }
        if (stylusActive) {
            return;
        }
        // When the scene is flagged dirty, glFinish blocks until the GPU has completed the draw,
        // so the next pass reads finished pixels.
        if (PaintEngine.sceneDirty) {
            glFinish();
        }
        // While targetPlane is sampled for the copy it uses nearest filtering, but only when its
        // size matches this layer, as in the draw above.
        if (sameSize) {
            CanvasViewport.setTextureFilter(targetPlane.getTextureId(), 9728);
        }
        // Copy the rendered segment back from the target into this layer.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, getTextureId(),
                0);
        glViewport(0, 0, segmentParams.outputWidth, segmentParams.outputHeight);
        TextureShaderProgram copier = glContext.getLayoutLoader();
        copier.useProgram(programId);
        // A plain copy at full alpha with NORMAL compositing and no flip, inversion, mask or
        // premultiply, so targetPlane's pixels land unchanged in this layer.
        copier.setMatrix(segmentParams.outputMatrix)
                .setTexture(targetPlane.getTextureId())
                .setAlpha(1.0f)
                .setBlendMode(CompositeMode.NORMAL.ordinal())
                .setVertices(segmentParams.outputVertices, 3 * 2 * 3)
                .setTexCoords(sourceTexCoords, 2 * 3 * 2)
                .setFlipVertical(false)
                .setInvertColor(false)
                .setUseLayerMask(false)
                .setPreserveAlpha(false)
                .setPremultiplied(false);
        glDrawArrays(GL_TRIANGLES, 0, 3 * 2);
        GlErrorChecker.checkError();
        copier.release();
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
     * Fills the fully transparent pixels of frameBuffer's color texture with black; the brush
     * argument is not read.
     */
    public void fillBlack(BrushRenderer brush) {
        glViewport(0, 0, getWidth(), getHeight());
        ColorFillShader colorFiller = glContext.getStyleLoader();
        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer.getFramebuffer());
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                frameBuffer.getColorTexture(), 0);
        // Nothing is drawn when the framebuffer is incomplete, but the attachment is still
        // detached and the default framebuffer rebound below.
        if (glCheckFramebufferStatus(GL_FRAMEBUFFER) == GL_FRAMEBUFFER_COMPLETE) {
            glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            glEnable(GL_BLEND);
            // With a source factor of one minus destination alpha and a zero destination factor,
            // opaque pixels get zero (cleared to transparent) and transparent pixels get full
            // black; partial alpha gives a proportional black.
            glBlendFunc(GL_ONE_MINUS_DST_ALPHA, GL_ZERO);
            colorFiller.useProgram(programId);
            colorFiller.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                    .setVertices(PaintEngine.getInstance().getStrokeBufferA().getCanvasVertexBuffer(), 18)
                    .setColor(ColorUtil.toGlColor(Color.BLACK));
            glDrawArrays(GL_TRIANGLES, 0, 6);

            colorFiller.release();
            glDisable(GL_BLEND);
        }
        // Detaching the texture and binding framebuffer 0 leaves no layer texture attached for
        // later passes.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        if (PaintEngine.sceneDirty) {
            glFinish();
        }
    }

    /**
     * Copies a source rectangle of brush into a target rectangle of this layer by drawing a
     * textured quad, used instead of a framebuffer blit on PowerVR; framebuffer is rebound when
     * done.
     */
    public void drawStampRects(BrushRenderer brush, float sourceLeft, float sourceTop,
                               float sourceRight, float sourceBottom, float targetLeft,
                               float targetTop, float targetRight, float targetBottom,
                               int framebuffer, int filter) {
        CanvasViewport canvasData = PaintEngine.getInstance().getStrokeBufferA();
        // The shared stroke buffer geometry fits only when both layers have the same size;
        // otherwise a throwaway viewport sized to this layer is set up.
        if (brush.getWidth() != getWidth() || brush.getHeight() != getHeight()) {
            canvasData = new CanvasViewport();
            canvasData.setupBuffers(getWidth(), getHeight(), getWidth(), getHeight(),
                    0.0f, 0.0f, 0.0f, true);
        }
        // Edges are sorted with min and max, so the rectangle may be given in any corner order.
        float targetLeftInverted = minOf(targetLeft, targetRight);
        float targetRightInverted = maxOf(targetLeft, targetRight);
        float targetTopInverted = minOf(targetTop, targetBottom);
        float targetBottomInverted = maxOf(targetTop, targetBottom);
        // Y is flipped against the layer height because the rectangles are in top-down coordinates
        // while GL's origin is at the bottom; a top of 10 on a 100-high layer becomes 90.
        float targetTopFixed = getHeight() - targetTopInverted;
        float targetBottomFixed = getHeight() - targetBottomInverted;
        // Two triangles covering the quad, three floats per vertex, 18 floats in all.
        float[] targetVertices = {
                targetLeftInverted, targetTopFixed, 0.0f,
                targetLeftInverted, targetBottomFixed, 0.0f,
                targetRightInverted, targetTopFixed, 0.0f,
                targetRightInverted, targetTopFixed, 0.0f,
                targetLeftInverted, targetBottomFixed, 0.0f,
                targetRightInverted, targetBottomFixed, 0.0f
        };
        // OpenGL needs a direct buffer in native byte order; at 4 bytes per float, 18 floats take
        // 72 bytes.
        FloatBuffer targetVertexBuffer = ByteBuffer.allocateDirect(4 * targetVertices.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        targetVertexBuffer.position(0);
        targetVertexBuffer.put(targetVertices);
        float sourceLeftInverted = minOf(sourceLeft, sourceRight);
        float sourceRightInverted = maxOf(sourceLeft, sourceRight);
        float sourceTopInverted = minOf(sourceTop, sourceBottom);
        float sourceBottomInverted = maxOf(sourceTop, sourceBottom);
        // The source rectangle is flipped against brush's height, not this layer's, since it
        // addresses brush's texture.
        float sourceTopFixed = brush.getHeight() - sourceTopInverted;
        float sourceBottomFixed = brush.getHeight() - sourceBottomInverted;
        float[] texCoords = {sourceLeftInverted, sourceTopFixed, sourceLeftInverted, sourceBottomFixed,
                sourceRightInverted, sourceTopFixed, sourceRightInverted, sourceBottomFixed};
        canvasData.setContentSize(brush.getWidth(), brush.getHeight(), true);
        FloatBuffer texCoordBuffer = canvasData.buildQuadTexCoords(texCoords,
                brush.getWidth(), brush.getHeight());
        CanvasViewport.setTextureFilter(brush.getTextureId(), filter);
        drawVertexBuffers(brush.getTexture(), 1.0f, false, CompositeMode.NORMAL, 0,
                targetVertexBuffer, texCoordBuffer, canvasData);
        // The brush texture's own filter is restored after the draw, whatever filter the copy
        // used.
        CanvasViewport.setTextureFilter(brush.getTextureId(), (brush.getTexture()).getFilter());
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
    }

    /**
     * Draws count stamps one by one into frameBuffer, each sampling target, and after each stamp
     * copies the bounds area back into target so the next stamp sees the result.
     */
    public final void drawStamps(BrushRenderer target, int count, int program, float scale, float yOffset,
                                 int blendMode, Rect bounds) {
        PaintEngine.finishIfB();
        CanvasViewport.setTextureFilter(getTextureId(), 9728);
        glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer.getFramebuffer());
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                frameBuffer.getColorTexture(), 0);
        glEnable(GL_BLEND);
        float[] matrix = PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix();
        // One-and-zero blending replaces the destination with the shader output; the effect's
        // mixing happens inside the shader.
        glBlendFunc(GL_ONE, GL_ZERO);
        GlowShader stampCompositor = glContext.getTextLoader();
        for (int i = 0; i < count; i++) {
            int buffer = frameBuffer.getFramebuffer();
            glBindFramebuffer(GL_FRAMEBUFFER, buffer);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                    frameBuffer.getColorTexture(), 0);
            stampCompositor.useProgram(programId);
            stampCompositor.setMatrix(matrix).setMode(program).setSize(getWidth(), getHeight()).setScale(scale)
                    .setOffsets(vertexBuffers.offsetBuffer, 12 * count)
                    .setExtents(vertexBuffers.extentBuffer, 12 * count)
                    .setSourceTexture(target.getTextureId())
                    .setStrength(yOffset).setBlendMode(blendMode);
            // Stamp i starts at vertex i * 6 in the shared buffers.
            glDrawArrays(GL_TRIANGLES, i * 6, 6);
            stampCompositor.release();
            // The copy rectangle's y is the distance from the layer's bottom edge: bottom 80 on a
            // 100-high layer gives 20.
            target.copyLayerRegion(this, bounds.left, (getHeight() - bounds.bottom),
                    bounds.width(), bounds.height(), buffer);
        }
        // Restores the premultiplied-alpha blend function that other passes expect before blending
        // is turned off.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glDisable(GL_BLEND);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        CanvasViewport.setTextureFilter(getTextureId(), 9729);
    }

    /**
     * Same loop as drawStamps, but always with blend mode 1 and threshold as the strength, with
     * nearest filtering on both target and frameBuffer's texture.
     */
    public final void drawStampsTiled(BrushRenderer target, int count, int program, float scale,
                                      float threshold, Rect bounds) {
        PaintEngine.finishIfB();
        CanvasViewport.setTextureFilter(target.getTextureId(), 9728);
        CanvasViewport.setTextureFilter(frameBuffer.getColorTexture(), 9728);
        glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        int buffer = frameBuffer.getFramebuffer();
        glBindFramebuffer(GL_FRAMEBUFFER, buffer);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                frameBuffer.getColorTexture(), 0);
        glEnable(GL_BLEND);
        float[] matrix = PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix();
        glBlendFunc(GL_ONE, GL_ZERO);
        GlowShader stampCompositor = glContext.getTextLoader();
        for (int i = 0; i < count; i++) {
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                    frameBuffer.getColorTexture(), 0);
            stampCompositor.useProgram(programId);
            stampCompositor.setMatrix(matrix).setMode(program).setSize(getWidth(), getHeight()).setScale(scale)
                    .setOffsets(vertexBuffers.offsetBuffer, 12 * count)
                    .setExtents(vertexBuffers.extentBuffer, 12 * count)
                    .setSourceTexture(target.getTextureId())
                    .setStrength(threshold).setBlendMode(1);
            glDrawArrays(GL_TRIANGLES, i * 6, 6);
            stampCompositor.release();
            target.copyLayerRegion(this, bounds.left, (getHeight() - bounds.bottom),
                    bounds.width(), bounds.height(), buffer);
        }
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glDisable(GL_BLEND);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        CanvasViewport.setTextureFilter(target.getTextureId(), 9729);
        CanvasViewport.setTextureFilter(frameBuffer.getColorTexture(), 9729);
    }

    /**
     * Copies one rectangle to the same place in this layer.
     */
    public void blitSameRect(BrushRenderer brush, int left, int bottom, int right, int top, int framebuffer) {
        blitRect(brush, left, bottom, right, top, left, bottom, right, top, framebuffer);
    }

    /**
     * Nearest filtering is the default, so the copied pixels match the source exactly when the
     * sizes are equal.
     */
    public void blitRect(BrushRenderer brush, int srcLeft, int srcBottom, int srcRight, int srcTop,
                         int dstLeft, int dstBottom, int dstRight, int dstTop, int framebuffer) {
        blitRectFiltered(brush, srcLeft, srcBottom, srcRight, srcTop, dstLeft, dstBottom, dstRight, dstTop,
                framebuffer, 9728);
    }

    /**
     * On PowerVR the copy is drawn as a textured quad; elsewhere it uses glBlitFramebuffer on
     * OpenGL ES 3.0.
     */
    public void blitRectFiltered(BrushRenderer brush, int srcLeft, int srcBottom, int srcRight, int srcTop,
                                 int dstLeft, int dstBottom, int dstRight, int dstTop, int framebuffer, int filter) {
        if (PaintEngine.isPowerVr) {
            drawStampRects(brush, srcLeft, srcBottom, srcRight, srcTop, dstLeft, dstBottom,
                    dstRight, dstTop, framebuffer, filter);
        } else {
            // Each layer's texture is first attached to that layer's own framebuffer so the draw
            // and read bindings below refer to complete framebuffers.
            glBindFramebuffer(GL_FRAMEBUFFER, getTexture().getFramebuffer());
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, getTextureId(), 0);
            glBindFramebuffer(GL_FRAMEBUFFER, brush.getTexture().getFramebuffer());
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, brush.getTextureId(),
                    0);
            glBindFramebuffer(GL_DRAW_FRAMEBUFFER, getTexture().getFramebuffer());
            glBindFramebuffer(GL_READ_FRAMEBUFFER, brush.getTexture().getFramebuffer());
            GLES30.glBlitFramebuffer(srcLeft, srcBottom, srcRight, srcTop, dstLeft, dstBottom, dstRight,
                    dstTop, GL_COLOR_BUFFER_BIT, filter);
            // Afterwards both attachments are cleared and the caller's framebuffer is bound again,
            // so neither layer texture stays attached.
            glBindFramebuffer(GL_DRAW_FRAMEBUFFER, 0);
            glBindFramebuffer(GL_READ_FRAMEBUFFER, 0);
            glBindFramebuffer(GL_FRAMEBUFFER, getTexture().getFramebuffer());
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
            glBindFramebuffer(GL_FRAMEBUFFER, brush.getTexture().getFramebuffer());
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
            glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        }
    }

    /**
     * Draws stampCount brush stamps into frameBuffer, or into brush for smudge-style mode 1; with
     * no stamps it returns before touching any GL state.
     */
    public final void drawBrushStroke(BrushRenderer brush, int stampCount, BrushModel.Brush.Builder params,
                                      StrokeInfo stroke, boolean orientWithPointLeft, String prefix,
                                      int drawMode, boolean alphaOnly, boolean affectsRefTexture,
                                      int shapeTexture, int brushTexture, boolean useLayerMask, Layer layer,
                                      boolean useSelection, int shapeCount) {
        if (stampCount <= 0) {
            return;
        }
        float texScale = params.getTexScale();
        float hardness = params.getHardness();
        params.getAlpha();
        // Roundness is held at 0.02 or more, so a zero roundness never collapses the stamp; the
        // shader gets half of it.
        float roundness = Math.max(params.getRoundness(), 0.02f);
        params.getBrushFlow();
        boolean useShape = params.getUseShape();
        boolean useTex = params.getUseTex();
        boolean reverseTex = params.getReverseTex();
        boolean reverseShape = params.getReverseShape();
        int color = params.getColor();
        stroke.prepare();
        int contrast = params.getContrast();
        int depth = params.getDepth();
        int ver = params.getVer();
        boolean shapeColor = params.getShapeColor();
        boolean square = params.getSquare();
        boolean rgbToAlpha = params.getRgbToAlpha().getValue();
        float hollowVal = params.getHollowVal();
        // Transmit is always off while a selection is in use.
        boolean transmit = params.getTransmit() && !useSelection;
        boolean brushFlowSmooth = params.getBrushFlowSmooth();
        boolean openColorRand = params.getOpenColorRand();
        float colorRandH = params.getColorRandH();
        float colorRandS = params.getColorRandS();
        float colorRandV = params.getColorRandV();
        PaintEngine.finishIfB();
        glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer.getFramebuffer());
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                frameBuffer.getColorTexture(), 0);
        glEnable(GL_BLEND);
        // The alpha field selects the projection matrix, not an opacity.
        int matrixMode = this.alpha;
        float[] matrix;
        if (matrixMode == 0) {
            matrix = PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix();
        } else if (matrixMode == 1) {
            matrix = PaintEngine.getInstance().getStrokeBufferA().getScreenMatrix();
        } else {
            matrix = PaintEngine.getInstance().getStrokeBufferA().getUiMatrix();
        }
        // Mode 1 samples the destination while it draws, so the result depends on which texture is
        // attached and which is sampled.
        if (drawMode == 1) {
            // From version 13 on, a ref-texture stroke first copies the bounds2 area of brush into
            // frameBuffer, then draws every stamp into brush in one call while sampling
            // frameBuffer.
            if (affectsRefTexture && ver > 12) {
                glBlendFunc(GL_ONE, GL_ZERO);
                // An empty bounds2 skips the pre-copy.
                if (!this.bounds2.isEmpty()) {
                    TextureShaderProgram copier = glContext.getLayoutLoader();
                    copier.useProgram(programId);
                    copier.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                            .setTexture(brush.getTextureId())
                            .setAlpha(1f)
                            .setBlendMode(CompositeMode.NORMAL.ordinal())
                            .setVertices(PaintEngine.getInstance().getStrokeBufferA().getRectVertices(this.bounds2),
                                    3 * 2 * 3)
                            .setTexCoords(PaintEngine.getInstance().getStrokeBufferA()
                                    .buildRectTexCoords(this.bounds2, getWidth(), getHeight()), 4 * 3)
                            .setFlipVertical(false).setInvertColor(false).setUseLayerMask(false)
                            .setPreserveAlpha(false).setPremultiplied(false);
                    glDrawArrays(GL_TRIANGLES, 0, 6);
                    copier.release();
                }
                // Draw the stamps straight into the brush texture, sampling this layer.
                MultiTextureProgram drawStamp = glContext.getMenuLoader();
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, brush.getTextureId(),
                        0);
                drawStamp.useProgram(programId);
                // Per-stamp sizes: 18 floats for positions, 12 for texture, shape, offset and
                // extent coordinates, and 6 for sizes and alphas.
                drawStamp.setPositions(vertexBuffers.positionBuffer, stampCount * 18)
                        .setTexCoords(vertexBuffers.texCoordBuffer, stampCount * 12)
                        .setShapeCoords(vertexBuffers.shapeCoordBuffer, stampCount * 12)
                        .setSizes(vertexBuffers.sizeBuffer, stampCount * 6)
                        .setAlphas(vertexBuffers.alphaBuffer, stampCount * 6)
                        .setOffsets(vertexBuffers.offsetBuffer, stampCount * 12)
                        .setExtents(vertexBuffers.extentBuffer, stampCount * 12)
                        .setBrushTexture(brushTexture)
                        .setMatrix(matrix)
                        .setRoundness(roundness / 2f)
                        .setRoundnessHori(params.getRoundNessHori())
                        .setShapeCount(shapeCount)
                        .setHardness(hardness)
                        .setTexScale(texScale)
                        .setUseTex(useTex)
                        .setReverseTex(reverseTex)
                        .setUseShape(useShape)
                        .setShapeTexture(shapeTexture)
                        .setReverseShape(reverseShape)
                        .setContrast(contrast)
                        .setDepth(depth)
                        .setVersion(ver)
                        .setOrientWithPoint(orientWithPointLeft)
                        .setShapeColor(shapeColor)
                        .setSquare(square)
                        .setRgbToAlpha(rgbToAlpha)
                        .setColor(ColorUtil.toGlColor(color))
                        .setHollowValue(hollowVal)
                        .setDestinationTexture(frameBuffer.getColorTexture())
                        .setSampleDestination(true)
                        .setAlpha(params.getAlpha())
                        .setSmearStrength(params.getSmearStrength())
                        .setTransmit(transmit)
                        .setColorRandom(false, colorRandH, colorRandS, colorRandV)
                        .setUseLayerMask(useLayerMask)
                        .setNoAntiAlias(params.getNoAA())
                        .setUseSelection(useSelection);
                if (useLayerMask) {
                    drawStamp.setLayerMaskTexture(layer.getMaskTexture());
                }
                glDrawArrays(GL_TRIANGLES, 0, stampCount * 6);
                drawStamp.release();
            } else {
                // Older or non-ref strokes go one stamp at a time: each is drawn into frameBuffer,
                // then copied into brush, so a later stamp samples earlier ones.
                glBlendFunc(GL_ONE, GL_ZERO);
                MultiTextureProgram drawStamp = glContext.getMenuLoader();
                TextureShaderProgram copier = ResourceProvider.getPrimaryInstance().getLayoutLoader();
                for (int i = 0; i < stampCount; i += 3) {
                    glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                            frameBuffer.getColorTexture(), 0);
                    drawStamp.useProgram(programId);
                    float[] glColor = ColorUtil.toGlColor(color);
                    drawStamp.setPositions(vertexBuffers.positionBuffer, stampCount * 18)
                            .setTexCoords(vertexBuffers.texCoordBuffer, stampCount * 12)
                            .setShapeCoords(vertexBuffers.shapeCoordBuffer, stampCount * 12)
                            .setSizes(vertexBuffers.sizeBuffer, stampCount * 6)
                            .setAlphas(vertexBuffers.alphaBuffer, stampCount * 6)
                            .setOffsets(vertexBuffers.offsetBuffer, stampCount * 12)
                            .setExtents(vertexBuffers.extentBuffer, stampCount * 12)
                            .setBrushTexture(brushTexture)
                            .setMatrix(matrix)
                            .setRoundness(roundness / 2f)
                            .setRoundnessHori(params.getRoundNessHori())
                            .setShapeCount(shapeCount)
                            .setHardness(hardness)
                            .setTexScale(texScale)
                            .setUseTex(useTex)
                            .setReverseTex(reverseTex)
                            .setUseShape(useShape)
                            .setShapeTexture(shapeTexture)
                            .setReverseShape(reverseShape)
                            .setContrast(contrast)
                            .setDepth(depth)
                            .setVersion(ver)
                            .setOrientWithPoint(orientWithPointLeft)
                            .setShapeColor(shapeColor)
                            .setSquare(square)
                            .setRgbToAlpha(rgbToAlpha)
                            .setColor(glColor)
                            .setHollowValue(hollowVal)
                            .setDestinationTexture(brush.getTextureId())
                            .setSampleDestination(true)
                            .setAlpha(params.getAlpha())
                            .setSmearStrength(params.getSmearStrength())
                            .setTransmit(transmit)
                            .setColorRandom(false, colorRandH, colorRandS, colorRandV)
                            .setUseLayerMask(false)
                            .setNoAntiAlias(params.getNoAA())
                            .setUseSelection(useSelection);
                    int firstVertex = i * 6;
                    glDrawArrays(GL_TRIANGLES, firstVertex, 6);
                    drawStamp.release();

                    // Copy the freshly drawn stamp area back into the brush texture.
                    CanvasViewport.setTextureFilter(getTextureId(), 9728);
                    glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                            brush.getTextureId(), 0);
                    // The copy uses altShaderProgram and keeps destination alpha (preserve alpha
                    // on), with the layer mask applied only here.
                    copier.useProgram(altShaderProgram);
                    copier.setVertices(vertexBuffers.positionBuffer, stampCount * 18)
                            .setTexCoords(vertexBuffers.texCoordBuffer, stampCount * 12)
                            .setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                            .setTexture(getTextureId())
                            .setAlpha(1f)
                            .setBlendMode(CompositeMode.NORMAL.ordinal())
                            .setFlipVertical(false)
                            .setInvertColor(false)
                            .setUseLayerMask(useLayerMask)
                            .setPreserveAlpha(true)
                            .setPremultiplied(false);
                    if (useLayerMask) {
                        copier.setLayerMaskTexture(layer.getMaskTexture());
                    }
                    glDrawArrays(GL_TRIANGLES, firstVertex, 6);
                    CanvasViewport.setTextureFilter(getTextureId(), 9729);
                    copier.release();
                }
            }
        } else {
            MultiTextureProgram drawStamp = glContext.getMenuLoader();
            drawStamp.useProgram(programId);
            // Alpha-only drawing leaves color untouched (zero and one for RGB) and builds up only
            // alpha with source-over.
            if (alphaOnly) {
                glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
                glBlendFuncSeparate(GL_ZERO, GL_ONE, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            } else {
                // Before version 11, transmit takes the larger of the alpha values instead of
                // adding them.
                if (ver < 11) {
                    if (transmit) {
                        glBlendEquationSeparate(GL_FUNC_ADD, GL_MAX);
                    } else {
                        glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
                    }
                } else if ((!useShape || !shapeColor) && !params.getOpenColorRand()) {
                    // Without shape color or random color, the larger color wins, and smooth flow
                    // does the same for alpha, so overlapping stamps don't darken or pile up.
                    glBlendEquationSeparate(GL_MAX, brushFlowSmooth ? GL_MAX : GL_FUNC_ADD);
                } else {
                    glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
                }

                // A hollow brush adds its color with factor one on both sides rather than
                // compositing over.
                if (hollowVal == 0) {
                    glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    glBlendFuncSeparate(GL_ONE, GL_ONE, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                }
            }
            drawStamp.setBrushTexture(brushTexture)
                    .setPositions(vertexBuffers.positionBuffer, stampCount * 18)
                    .setTexCoords(vertexBuffers.texCoordBuffer, stampCount * 12)
                    .setMatrix(matrix)
                    .setRoundness(roundness / 2f)
                    .setRoundnessHori(params.getRoundNessHori())
                    .setShapeCount(shapeCount)
                    .setHardness(hardness)
                    .setTexScale(texScale)
                    .setUseTex(useTex)
                    .setReverseTex(reverseTex)
                    .setSizes(vertexBuffers.sizeBuffer, stampCount * 6)
                    .setUseShape(useShape)
                    .setShapeTexture(shapeTexture)
                    .setReverseShape(reverseShape)
                    .setContrast(contrast)
                    .setDepth(depth)
                    .setAlphas(vertexBuffers.alphaBuffer, stampCount * 6)
                    .setFlows(vertexBuffers.flowBuffer, stampCount * 6)
                    .setVersion(ver)
                    .setOrientWithPoint(orientWithPointLeft)
                    .setShapeColor(shapeColor)
                    .setSquare(square)
                    .setRgbToAlpha(rgbToAlpha)
                    .setColor(ColorUtil.toGlColor(color))
                    .setHollowValue(hollowVal)
                    .setAlpha(params.getAlpha())
                    .setSampleDestination(false)
                    .setTransmit(transmit)
                    .setColorRandom(openColorRand, colorRandH, colorRandS, colorRandV)
                    .setUseLayerMask(false)
                    .setNoAntiAlias(params.getNoAA())
                    .setUseSelection(useSelection);
            // Random colors take three floats per vertex, six vertices per stamp: 18 floats per
            // stamp.
            if (params.getOpenColorRand()) {
                drawStamp.setRandomColors(vertexBuffers.colorBuffer, stampCount * 18);
            }
            glDrawArrays(GL_TRIANGLES, 0, stampCount * 6);
            GlErrorChecker.checkError();
            drawStamp.release();
            // The blend equation goes back to addition so later passes don't inherit MAX.
            glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
        }
        // Every path ends with the premultiplied-alpha blend function, blending off and the
        // default framebuffer bound, with no texture attached.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        glDisable(GL_BLEND);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }
}
