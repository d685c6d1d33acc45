package paint.render;

import app.brush.GlBufferHolder;
import app.brush.ResourceProvider;
import app.core.PaintEngine;
import app.filter.render.CanvasViewport;
import app.filter.render.GlErrorChecker;
import app.gl.program.EffectProgram;
import app.gl.program.MappedEffectProgram;
import app.shader.ColorProgram;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import cn.zenvano.painttools.utils.DisplayUtils;

import geom.BrushShader;
import geom.RenderContext;

import blend.BlendMode;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.module.RenderModule;
import net.evretro.paintlib.views.LayerManager;
import net.evretro.paintlib.views.PaintView;

import shape.LineShader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import texture.ClipRegion;
import texture.Layer;

/**
 * Renders brush strokes, mirrored strokes, line shapes and layer blends into the texture held by
 * frameBuffer. Every pass binds its framebuffer and attachment itself and detaches and unbinds
 * before returning, so passes can run in any order.
 */
public class BrushRenderer {
    // Reflection matrices about the mirror axis and about its perpendicular
    public BrushShader mirrorMatrix;
    public BrushShader perpendicularMirrorMatrix;
    public final Rect bounds = new Rect();

    public RenderContext sourcePoint;
    public RenderContext mirroredPoint;
    public float[] transformScratch;
    public Rect dirtyRect = new Rect();
    public Rect regionRect = new Rect();
    // 目标纹理id和目标纹理大小
    public ClipRegion frameBuffer;
    public float[] transformMatrix = new float[16];

    public DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
    public int alpha = 0;

    public float[] positions;
    public float[] texCoords;
    public int programId;
    public float[] colors;
    public float[] alphaCoords;
    public ResourceProvider glContext;
    public int altShaderProgram;
    public GlBufferHolder vertexBuffers;

    /**
     * Runs one shader pass over the full canvas quad that reads from's texture and this renderer's
     * texture. While the stylus is active the result goes into this renderer's texture; otherwise
     * it goes into from's texture, and then `to` is drawn on top.
     */
    public void blendLayer(ClipRegion from, BrushRenderer to, float opacity, float scaleX, boolean invertY, int maskTextureId, int indexValue, boolean useLut, int blendModeValue) {
        int blendFB;
        // Read once so the attachment choice and the final drawLayer step agree, even if the
        // stylus state changes during the pass.
        boolean isStylusActive = PaintEngine.getInstance().isStylusActive();
        blendFB = frameBuffer.getFramebufferId();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blendFB);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                isStylusActive ? getTextureId() : from.getTextureId(), 0);

        MappedEffectProgram mappedEffectProgram = null;
        EffectProgram effectProgram = null;

        // Which program is used depends on indexValue and blendModeValue. If indexValue is at most
        // 10 and blendModeValue is in 1..32, the drawable for indexValue is used. Otherwise only
        // indexValue 27 still uses its drawable, and every other case goes to the tile loader.
        if (indexValue > 10 || blendModeValue <= 0 || blendModeValue > 32) {
            if (indexValue == 27) {
                effectProgram = glContext.getDrawable(indexValue);
                effectProgram.bind(programId);
            } else {
                mappedEffectProgram = glContext.getTileLoader();
                mappedEffectProgram.bind(programId);
            }
        } else {
            effectProgram = glContext.getDrawable(indexValue);
            effectProgram.bind(programId);
        }

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        // Nearest filtering makes the shader read exact texels instead of interpolated ones. The
        // filter is put back to linear after the draw, because these textures are shared with
        // other passes.
        CanvasViewport.setTextureFilter(frameBuffer.getTextureId(), GLES20.GL_NEAREST);
        CanvasViewport.setTextureFilter(from.getTextureId(), GLES20.GL_NEAREST);
        FloatBuffer textureBufferB = PaintEngine.getInstance()
                .getStrokeBufferA()
                .getFullTexCoordsBuffer();
        if (mappedEffectProgram != null) {
            mappedEffectProgram.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                    .bindTexture2(from.getTextureId())
                    .bindTexture3(getTextureId())
                    .setInvertEnabled(false)
                    .setScale(opacity)
                    .setStrength(scaleX)
                    .setIndexValue(LayerManager.DrawMode.BLEND.ordinal())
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
                    .setLutEnabled(false)
                    .setScale(opacity)
                    .setStrength(scaleX)
                    .setIndex(LayerManager.DrawMode.BLEND.ordinal())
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
        // Detaching the texture before unbinding means a later glBindFramebuffer on the same id
        // cannot write into this texture by accident.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                0, 0);
        blendFB = 0;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blendFB);

        if (!isStylusActive) {
            // glFinish forces the blend to complete on the GPU before `to` is sampled, but only
            // while the scene is marked dirty.
            if (PaintEngine.sceneDirty) {
                GLES20.glFinish();
            }
            CanvasViewport.setTextureFilter(to.getTextureId(),
                    GLES20.GL_NEAREST);
            PaintEngine.getInstance()
                    .getStrokeBufferA()
                    .setContentSize(to.getWidth(),
                            to.getHeight(), true);
            drawLayer(to.getTexture(), 1.0F, false, BlendMode.DEFAULT, 0);
            CanvasViewport.setTextureFilter(to.getTextureId(),
                    GLES20.GL_LINEAR);
        }
    }

    /**
     * Writes line segments for the pending stroke points into one vertex buffer per mirror copy,
     * then draws them. Returns the dirty rectangle of the unmirrored copy only.
     */
    public Rect buildMirrorStroke(int brushTexId, BrushModel.Brush.Builder brushCfg, final BrushEngine engine,
                                  BrushModel.Brush.Builder rgb2hsv, BrushRenderer eraserRenderer, boolean highlightMode,
                                  BrushRenderer tempRenderer, int mirrorMode, DrawModel.MirrorInfo.Builder mirrorConfig, PaintView.BatchContext batchContext) {
        // mirrorType sets the number of copies. 0 gives one copy, 1 and 2 give two, 3 gives four,
        // and 4 uses sectionCount for a radial pattern. Any other type leaves a single copy.
        int mirrorCount = 1;
        float mirrorCenterX = 0.0f;
        float mirrorCenterY = 0.0f;
        int type = 0;
        if (mirrorConfig != null) {
            type = mirrorConfig.getMirrorType();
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
            if (type == 1 || type == 2 || type == 3) {
                final CanvasViewport viewport = PaintEngine.getInstance().getStrokeBufferA();
                float _cx = mirrorCenterX;
                // The matrices work in a y-up space, so the center's y is flipped against the
                // canvas height first.
                float _cy = viewport.getCanvasHeight() - mirrorCenterY;
                if (mirrorMatrix == null) {
                    mirrorMatrix = new BrushShader();
                }
                // The chain is: flip to y-up, move to the center, rotate by -angle, reflect,
                // rotate back, move back, and flip to y-down. For example, with angle 0 and center
                // (cx, cy), this matrix maps (x, y) to (x, 2*cy - y), which is a reflection across
                // the horizontal line through the center.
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
                // This chain is the same as mirrorMatrix except the reflection is on x. With angle
                // 0 it maps (x, y) to (2*cx - x, y).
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
        int brushStart = Math.max(engine.getStartIndex(), 0);
        final int brushEnd = engine.getEndIndex();
        // Each point adds one segment: two vertices of three floats, so 6 floats per point for
        // each mirror copy.
        vertexBuffers.ensureBuffersCapacity((brushEnd - brushStart) * 2 * 3, mirrorCount);
        final PointF[] sourcePoints = new PointF[mirrorCount];
        for (int i = 0; i < sourcePoints.length; ++i) {
            sourcePoints[i] = new PointF();
        }
        float radius = 0.0f;
        float angle = 0.0f;
        int vertexCount = 0;

        // The first point is never drawn as a segment. It only seeds each copy's anchor in
        // sourcePoints and seeds the dirty rectangle.
        if (engine.getPointCount() > 0) {
            final BrushEngine.StrokePoint point = engine.getPoint(0);
            float px = point.getX();
            float py = point.getY();
            if (type != 0) {
                float dx = px - mirrorCenterX;
                float dy = py - mirrorCenterY;
                radius = (float) Math.sqrt(dx * dx + dy * dy);
                // acos only gives values in 0..pi, so the sign of dy is used to cover the full
                // circle. For example, dx = 0 and dy = -5 gives radius 5 and angle -pi/2.
                angle = (float) Math.acos(dx / radius) * ((dy > 0.0f) ? 1 : -1);
            }
            for (int k = 0; k < mirrorCount; ++k) {
                float mirrorX = px;
                float mirrorY = py;
                if (k != 0) {
                    // The scratch objects are created once, on first use, and then reused for
                    // every later point.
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
                        // In four-way mode, copy 1 uses the perpendicular reflection, copy 2 uses
                        // the axis reflection, and copy 3 is the point reflection through the
                        // center. The point reflection equals applying both reflections, so no
                        // matrix is needed for it.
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
                        // Copies are spread evenly around the center. For example, with 6
                        // sections, copy k sits 60 degrees times k from the source angle, at the
                        // same radius.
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
            // Index 0 was already used as the seed above, so it is skipped without writing a
            // segment.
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

                    // Each segment is stored as the current point followed by the anchor for this
                    // copy, with z = 0.
                    vertexBuffers.buffers.get(k2).put(mirrorX);
                    vertexBuffers.buffers.get(k2).put(mirrorY);
                    vertexBuffers.buffers.get(k2).put(0.0f);
                    vertexBuffers.buffers.get(k2).put(sourcePoints[k2].x);
                    vertexBuffers.buffers.get(k2).put(sourcePoints[k2].y);
                    vertexBuffers.buffers.get(k2).put(0.0f);

                    // Only copy 0 grows the dirty rectangle. Mirrored copies are not part of the
                    // returned bounds.
                    if (k2 == 0) {
                        _dirtyRect.left = (int) Math.min(mirrorX, _dirtyRect.left);
                        _dirtyRect.top = (int) Math.min(mirrorY, _dirtyRect.top);
                        _dirtyRect.right = (int) Math.ceil(Math.max(mirrorX, _dirtyRect.right));
                        _dirtyRect.bottom = (int) Math.ceil(Math.max(mirrorY, _dirtyRect.bottom));
                    }
                }
                ++vertexCount;
                ++brushStart;
            }
        }

        // renderBrushStroke runs only when at least one segment was written. A stroke with a
        // single point returns the seed rectangle without drawing.
        if (vertexCount > 0) {
            renderBrushStroke(brushTexId, brushCfg, vertexCount,
                    mirrorCount,
                    engine, rgb2hsv, eraserRenderer,
                    highlightMode, _dirtyRect,
                    tempRenderer, mirrorConfig,
                    mirrorMode, batchContext);
        }
        return _dirtyRect;
    }


    public void blendTextures(Layer src, Layer dst, boolean resetMatrix) {
        blendTextureRegion(src, dst, resetMatrix, null);
    }

    /**
     * Draws an ellipse shape whose bounding box is the rectangle from start to end. Returns that
     * box grown by one pixel on each side.
     */
    public Rect drawLineSegment(DrawModel.DrawPoint start, DrawModel.DrawPoint end, float lineWidth, DrawModel.MirrorInfo.Builder mirrorInfo) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        GLES20.glEnable(GLES20.GL_BLEND);
        // This blend function assumes premultiplied alpha in the shader output: the source is
        // added over the destination scaled by one minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        LineShader lineProgram = ResourceProvider.getPrimaryInstance().getSoundLoader();
        lineProgram.bind(programId);
        lineProgram.setShapeType(RenderModule.ShapeType.ELLIPSE.ordinal());
        lineProgram.setLineStyle(LineShader.LineStyle.STROKE);
        lineProgram.setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix());
        lineProgram.setStrokeWidth(DisplayUtils.dpToPx(4.0f));
        lineProgram.setLineWidth(lineWidth);
        float canvasWidth = getWidth();
        float canvasHeight = getHeight();
        // These are two triangles covering the box with corners at start and end, six vertices of
        // xy each.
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
        // Shape parameters are given in 0..1 canvas space with y flipped to point up.
        float startX = start.getX() / canvasWidth;
        float endX = end.getX() / canvasWidth;
        float startY = 1.0f - start.getY() / canvasHeight;
        float endY = 1.0f - end.getY() / canvasHeight;
        BrushEngine.StrokePoint center = new BrushEngine.StrokePoint();
        center.setX((startX + endX) / 2.0f);
        center.setY((startY + endY) / 2.0f);
        float widthDiff = Math.abs(startX - endX);
        float heightDiff = Math.abs(startY - endY);
        // The foci lie on the longer axis. With semi-axes a and b, the focal distance is sqrt(a*a
        // - b*b). Here a and b are half of widthDiff and heightDiff, so that distance equals
        // sqrt(widthDiff^2 - heightDiff^2) / 2. For example, widthDiff 0.5 and heightDiff 0.3
        // place the foci 0.2 from the center.
        if (widthDiff > heightDiff) {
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
        int left = (int) minOf(start.getX(), end.getX());
        int top = (int) minOf(start.getY(), end.getY());
        int right = (int) maxOf(start.getX(), end.getX());
        int bottom = (int) maxOf(start.getY(), end.getY());
        return new Rect(left - 1, top - 1, right + 1, bottom + 1);
    }

    /**
     * Composites topLayer over bottomLayer into this renderer's texture. If region is given, its
     * rectangle is passed to setColor; otherwise the whole canvas is.
     */
    public void blendTextureRegion(Layer bottomLayer, Layer topLayer, boolean highlightMode, RectF region) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, this.frameBuffer.getTextureId(), 0);
        ColorProgram blendProgram = glContext.getListLoader();
        blendProgram.bind(programId);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glEnable(GLES20.GL_BLEND);
        // With ONE and ZERO, the shader output replaces the destination outright, even though
        // blending is enabled.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        CanvasViewport.setTextureFilter(bottomLayer.getTextureId(), GLES20.GL_NEAREST);
        CanvasViewport.setTextureFilter(topLayer.getTextureId(), GLES20.GL_NEAREST);
        blendProgram.setFlag(highlightMode)
                .setMatrix(PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix())
                .bindTexture0(bottomLayer.getTextureId()).bindTexture1(topLayer.getTextureId())
                .setPositionBuffer(PaintEngine.getInstance().getStrokeBufferA().getCanvasVertexBuffer(), 18)
                .setTexCoordBuffer(PaintEngine.getInstance().getStrokeBufferA().getFullTexCoordsBuffer(), 12);
        if (region == null) {
            blendProgram.setColor(0.0F, 0.0F, getWidth(), getHeight());
        } else {
            // The region is in y-down canvas pixels and is flipped here to y-up. For example, with
            // height 1000, top 100 and bottom 300 become 900 and 700.
            blendProgram.setColor(region.left, getHeight() - region.bottom, region.right, getHeight() - region.top);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        blendProgram.unbind();
        CanvasViewport.setTextureFilter(bottomLayer.getTextureId(), GLES20.GL_LINEAR);
        CanvasViewport.setTextureFilter(topLayer.getTextureId(), GLES20.GL_LINEAR);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Waits for the GPU only while the scene is marked dirty, the same rule as in blendLayer.
        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }
    }

    public Rect drawSimpleStroke(BrushRenderer brushTexCfg, BrushEngine data, BrushModel.Brush.Builder rgb2hsv, String rgb2hsvTexName, float rgb2hsvTexOpacity, boolean highlightMode, boolean scene3d, int pointCount, int brushType) {
        return drawStroke(brushTexCfg, data, rgb2hsv, rgb2hsvTexName, rgb2hsvTexOpacity, highlightMode, scene3d, pointCount, brushType,
                null, DrawModel.DrawLine.BrushType.BRU_NORMAL, false, false,
                null, false, false, null);
    }

    /**
     * ByteBuffer.array() only works on a buffer backed by an accessible array. A direct buffer
     * returned by readPixels would make it throw.
     */
    public byte[] readPixelBytes(int x, int y, int width, int height, ByteBuffer buffer) {
        ByteBuffer ret = readPixels(x, y, width, height, buffer);
        if (ret != null) {
            return ret.array();
        }
        return null;
    }

    public Rect drawStroke(BrushRenderer brushTexCfg, BrushEngine data, BrushModel.Brush.Builder rgb2hsv, String rgb2hsvTexName,
                           float rgb2hsvTexOpacity, boolean highlightMode, boolean sceneDirty, int pointCount, int brushType,
                           DrawModel.MirrorInfo.Builder mirrorInfo, DrawModel.DrawLine.BrushType brushTypeEnum,
                           boolean useMirror, boolean bidirectional, Layer readOnly, boolean readOnly2, boolean readOnly3, PaintView.BatchContext batchContext) {
        // Brush types 8 and above go to drawBrushStroke; lower types go to renderBrush.
        return brushType >= 8 ? drawBrushStroke(brushTexCfg, data, rgb2hsv, rgb2hsvTexName,
                rgb2hsvTexOpacity, highlightMode, sceneDirty, pointCount, brushType,
                mirrorInfo, brushTypeEnum, useMirror, bidirectional, readOnly, readOnly2, readOnly3, batchContext)
                : renderBrush(brushTexCfg, data, rgb2hsv, rgb2hsvTexName, rgb2hsvTexOpacity,
                highlightMode, sceneDirty, pointCount, brushType, mirrorInfo, brushTypeEnum,
                useMirror, bidirectional, readOnly, readOnly2, readOnly3, batchContext);
    }

    /**
     * values must hold at least one element, because values[0] is read before the loop. An empty
     * call throws ArrayIndexOutOfBoundsException.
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
     * Builds one quad per pending point, each a square of side 2*halfSize, and advances the
     * engine's start index past each point. If any area remains visible after clipping and grid
     * snapping, it then draws the stamps.
     */
    public final Rect buildLineVertices(BrushRenderer target, BrushEngine data, DrawModel.DrawLine.BrushType brushTypeEnum, float halfSize, float normal, boolean enableMirror) {
        int start = data.getStartIndex();
        final int end = data.getEndIndex();
        final int count = end - start;
        // Six vertices per point: positions take 3 floats each, and the center and texture buffers
        // take 2 floats each.
        vertexBuffers.ensurePositionCapacity((end - start) * 6 * 3);
        vertexBuffers.ensureTexCoordCapacity((end - start) * 6 * 2);
        vertexBuffers.ensurePreviousCenterCapacity((end - start) * 6 * 2);
        vertexBuffers.ensureCenterCapacity((end - start) * 6 * 2);
        dirtyRect.setEmpty();
        // When the start index is below 1, this call only moves it to 1 and draws nothing.
        // dirtyRect stays empty, so the empty rectangle is returned.
        if (start < 1) {
            data.setStartIndex(1);
        } else {
            while (start < end) {
                final BrushEngine.StrokePoint p1 = data.getPoint(start);
                final BrushEngine.StrokePoint p0 = (start > 0) ? data.getPoint(start - 1) : p1;
                float w = (float) this.getWidth();
                float h = (float) this.getHeight();
                // The center and previous center are repeated for all six vertices so that every
                // vertex of the quad carries them. Their y is flipped to y-up.
                for (int i = 0; i < 6; ++i) {
                    vertexBuffers.centerBuffer.put(p1.x);
                    vertexBuffers.centerBuffer.put(h - p1.y);
                    vertexBuffers.previousCenterBuffer.put(p0.x);
                    vertexBuffers.previousCenterBuffer.put(h - p0.y);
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
                // Texture coordinates are the quad corners divided by the canvas size, with v
                // flipped. For example, on a canvas 1000 high, y = 100 gives v = 0.9.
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
                // Adding 0.5 before truncating rounds the right and bottom edges, so the rectangle
                // does not cut into the last partly covered pixel.
                dirtyRect.union((int) (p1.x - halfSize), (int) (p1.y - halfSize),
                        (int) (p1.x + halfSize + 0.5), (int) (p1.y + halfSize + 0.5));
                ++start;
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
                // Edges are snapped outward to multiples of n and then padded by 6n. For example,
                // with n = 5, a left edge of 123 becomes 120 - 30 = 90.
                int n2 = n * 6;
                dirtyRect.set((int) (dirtyRect.left * 1.0f / n) * n - n2,
                        (int) (dirtyRect.top * 1.0f / n) * n - n2,
                        (int) (dirtyRect.right * 1.0f / n + 0.5) * n + n2,
                        (int) (dirtyRect.bottom * 1.0f / n + 0.5) * n + n2);
                // The rectangle is clipped again, because the padding can push it past the canvas
                // edges.
                if (dirtyRect.intersect(0, 0, this.getWidth(), this.getHeight())) {
                    drawStampsTiled(target, count, brushTypeEnum.ordinal(), halfSize, normal, dirtyRect);
                }
            }
        }
        return dirtyRect;
    }

}
