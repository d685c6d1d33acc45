package paint.render;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import app.brush.GlBufferHolder;
import app.brush.ResourceProvider;
import app.core.PaintEngine;
import app.filter.render.CanvasViewport;
import app.filter.render.GlErrorChecker;
import app.shader.ColorFillShader;
import app.shader.TexturedShader;
import app.shader.TextureShaderProgram;
import blending.CompositeMode;
import cn.zenvano.painttools.utils.DimensionUtils;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.module.RenderModule;
import outline.LineShader;
import shading.BrushShader;
import shading.RenderContext;
import texture.ClipRegion;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * A drawing layer backed by an offscreen framebuffer texture, with helpers to draw into it
 * and to read its pixels back.
 */
public class BrushRenderer {
    public final Rect bounds = new Rect();
    public float[] mirrorMatrix;
    public GlBufferHolder vertexBuffers;
    public BrushShader brushStage;

    public ResourceProvider glContext;
    public ClipRegion frameBuffer;
    public int programId;
    public RenderContext maskProgram;
    public RenderContext blendProgram;

    public int altShaderProgram;
    public float[] transformMatrix = new float[16];
    public float[] positions;
    public float[] texCoords;
    public float[] colors;
    public DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
    public int shaderProgram = 0;
    public Rect dirtyRect = new Rect();
    public Rect bounds2 = new Rect();


    public Rect drawLayer(ClipRegion source, float alpha, boolean clearMode, CompositeMode blendMode, int selectionMode) {
        return renderQuadToRect(source, alpha, clearMode, blendMode, selectionMode,
                getWidth(), getHeight(), false);
    }

    public final Rect drawStrokeSegments(BrushRenderer renderer, BrushEngine strokeBuffer, DrawModel.DrawLine.BrushType brushType, float radius, float beta, boolean share, int gaussK) {

        int startIndex = strokeBuffer.getStartIndex();
        int pointCount = strokeBuffer.getEndIndex();
        // Segments equals the number of points still unstamped, and all four buffers are sized for
        // six vertices each: three floats for a position and two for every other attribute.
        int segments = pointCount - startIndex;

        // six vertices per segment
        vertexBuffers.ensurePositionCapacity(segments * 6 * 3);
        vertexBuffers.ensureTexCoordCapacity(segments * 6 * 2);
        vertexBuffers.ensurePrevPointCapacity(segments * 6 * 2);
        vertexBuffers.ensurePointCapacity(segments * 6 * 2);
        dirtyRect.setEmpty();

        // At startIndex 0 there is no previous point, so no stamps are emitted and the index moves
        // to 1; the first stamp is drawn on the next call and pairs with point 0.
        if (startIndex >= 1) {
            while (startIndex < pointCount) {
                BrushEngine.StrokePoint point = strokeBuffer.getPoint(startIndex);
                BrushEngine.StrokePoint prevPoint = startIndex > 0 ? strokeBuffer.getPoint(startIndex - 1) : point;

                int viewWidth = getWidth();
                int viewHeight = getHeight();

                // Each of the six vertices of the quad carries the same current and previous
                // point, with y flipped from top-down view space into bottom-up GL space; for a
                // view height of 1000, y 200 becomes 800.
                for (int i = 0; i < 6; i++) {
                    vertexBuffers.pointBuffer.put((float) point.x);
                    vertexBuffers.pointBuffer.put((float) viewHeight - (float) point.y);
                    vertexBuffers.prevPointBuffer.put((float) prevPoint.x);
                    vertexBuffers.prevPointBuffer.put((float) viewHeight - (float) prevPoint.y);
                }

                // The two triangles (bottom-left, top-left, bottom-right) and (bottom-right,
                // top-left, top-right) cover the square of side 2 * radius centred on the point,
                // with z fixed at 0.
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

                // Texture coordinates map the same square into the layer, with v flipped; for x
                // 100, radius 10 and width 1000, u runs from 0.09 to 0.11.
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
                // The right and bottom edges get 0.5 before truncation so that a fractional edge
                // still counts toward the dirty area; the left and top edges are only truncated.
                dirtyRect.union((int) ((float) point.x - radius), (int) ((float) point.y - radius), (int) ((float) point.x + radius + 0.5d), (int) ((float) point.y + radius + 0.5d));

                startIndex++;
                // The buffer index advances after every point, so a later call continues with the
                // first point that was not stamped.
                strokeBuffer.setIndex(startIndex);
            }
        } else {
            strokeBuffer.setIndex(1);
        }

        // Only when some stamp landed inside the layer is anything drawn; the rect is then widened
        // by one pixel on each side and clipped again, so a stamp at x 0 gives left -1, which is
        // clipped back to 0.
        if (!dirtyRect.isEmpty() && dirtyRect.intersect(0, 0, getWidth(), getHeight())) {
            dirtyRect.set(dirtyRect.left - 1, dirtyRect.top - 1, dirtyRect.right + 1, dirtyRect.bottom + 1);
            if (dirtyRect.intersect(0, 0, getWidth(), getHeight())) {
                drawStamps(renderer, segments, brushType.ordinal(), radius, beta, gaussK, dirtyRect);
            }
        }

        return dirtyRect;
    }

    public Rect renderQuadToRect(ClipRegion source, float alpha, boolean clearMode,
                                 CompositeMode blendMode, int selectionMode, int outWidth, int outHeight, boolean flipY) {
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

        CanvasViewport strokeBuffer = PaintEngine.getInstance().getCanvasViewport();
        // The source corners are mapped into canvas space, and the bounds returned at the end come
        // from these mapped corners, padded by one pixel on each side.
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

        CanvasViewport coordProvider = PaintEngine.getInstance().getCanvasViewport();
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
            // With clearMode set the source is drawn over the existing pixels (ONE,
            // ONE_MINUS_SRC_ALPHA); without it the destination is replaced (ONE, ZERO), after
            // resetClip has cleared the layer.
            GLES20.glBlendFunc(1, 0x0303);
        } else {
            GLES20.glBlendFunc(1, 0);
        }

        textureShader.setMvpMatrix(coordProvider.getProjectionMatrix())
                .setTexture(source.getTextureId())
                .setScale(alpha)
                .setIndex(blendMode.ordinal())
                .setPositionBuffer(positionBuffer, 18)
                .setTexCoordBuffer(texCoordBuffer, 12)
                .setMaskEnabled(false)
                .setLockAlpha(false)
                .setClipEnabled(false)
                .setInvert(false)
                .setDither(false)
                .setFlipY(flipY);

        GLES20.glDrawArrays(4, 0, 6);
        GlErrorChecker.checkError();

        textureShader.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // When the scene is marked dirty the GPU work is finished before returning, so a later
        // read sees the drawn pixels.
        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }

        // Indices 0, 2, 4 and 10 hold the four distinct corners (0,0), (0,h), (w,0) and (w,h); the
        // repeated vertices 6 and 8 are skipped.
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
        ColorFillShader fillShader = glContext.getColorFillLoader();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(1, 0x0303);

            CanvasViewport viewport = PaintEngine.getInstance().getCanvasViewport();
            fillShader.useProgram(programId);
            fillShader.setMatrix(viewport.getProjectionMatrix())
                    .setPositionBuffer(viewport.buildQuadVertices(
                            points[0].x, points[0].y,
                            points[1].x, points[1].y,
                            points[3].x, points[3].y,
                            points[2].x, points[2].y), 18)
                    .setColor(new float[]{1.0f, 1.0f, 1.0f, alpha});

            GLES20.glDrawArrays(4, 0, 6);
            fillShader.unbind();
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        int minX = (int) minOf(points[0].x, points[1].x, points[2].x, points[3].x);
        int minY = (int) minOf(points[0].y, points[1].y, points[2].y, points[3].y);
        int maxX = (int) maxOf(points[0].x, points[1].x, points[2].x, points[3].x);
        int maxY = (int) maxOf(points[0].y, points[1].y, points[2].y, points[3].y);
        return new Rect(minX - 1, minY - 1, maxX + 1, maxY + 1);
    }

    public Rect drawPolygon(ClipRegion source, float[] vertices, float alpha, boolean clearMode, CompositeMode blendMode) {
        return drawRegionDefault(source, vertices, alpha, clearMode, blendMode, 0);
    }

    /**
     * Reads pixels of this layer's framebuffer into a buffer, allocating one when none is given.
     */
    public ByteBuffer readPixels(int x, int y, int width, int height, ByteBuffer buffer) {
        if (buffer != null) buffer.position(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            int pixelType = getTexture().getPixelType();

            if (buffer == null) {
                // A pixelType other than 0 reads at twice the byte size per pixel, so an allocated
                // buffer is twice as large. A buffer passed in is not checked against width *
                // height.
                int pixelCount = (pixelType == 0) ? width * height : width * height * 2;
                buffer = ByteBuffer.allocate(pixelCount * 4);
                buffer.position(0);
            }

            // When the framebuffer is incomplete nothing is read, and a null buffer stays null and
            // is returned as null.
            GLES20.glReadPixels(x, y, width, height, 6408,
                    (pixelType == 0) ? 5121 : 5131, buffer);
        }

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return buffer;
    }

    public Rect drawRegionDefault(ClipRegion source, float[] vertices, float alpha, boolean clearMode, CompositeMode blendMode, int selectionMode) {
        return drawRegion(source, vertices, alpha, clearMode, blendMode, selectionMode, getWidth(), getHeight());
    }

    /**
     * Release the offscreen framebuffer target.
     */
    public void releaseTarget() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    public Rect drawRegion(ClipRegion source, float[] vertices, float alpha,
                           boolean clearMode, CompositeMode blendMode,
                           int selectionMode, int outWidth, int outHeight) {
        if (!clearMode) {
            resetClip();
        }

        // The buffer holds 72 bytes, which is 18 floats, so vertices must hold six 3-component
        // vertices and no more.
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
            GLES20.glBlendFunc(1, 0x0303);
        } else {
            GLES20.glBlendFunc(1, 0);
        }

        CanvasViewport strokeBuffer = PaintEngine.getInstance().getCanvasViewport();
        FloatBuffer texCoordBuffer = (selectionMode == 0)
                ? strokeBuffer.getFullTexCoordsBuffer()
                : strokeBuffer.getRotatedTexCoordsBuffer();

        textureShader.setMvpMatrix(PaintEngine.getInstance().getCanvasViewport().getProjectionMatrix())
                .setTexture(source.getTextureId())
                .setScale(alpha)
                .setIndex(blendMode.ordinal())
                .setPositionBuffer(positionBuffer, 18)
                .setTexCoordBuffer(texCoordBuffer, 12)
                .setMaskEnabled(false)
                .setLockAlpha(false)
                .setClipEnabled(false)
                .setInvert(false)
                .setDither(false);

        GLES20.glDrawArrays(4, 0, 6);
        GlErrorChecker.checkError();

        textureShader.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }

        // The bounds come from vertex 0 and vertex 5 (indices 15 and 16), so vertex 0 has to be
        // the minimum corner and vertex 5 the maximum corner; the maximum edge is extended by one
        // pixel.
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
        // This layer is drawn in mode 2 onto the source layer's framebuffer with blending off. The
        // result is then copied back here as a normal draw, and the source layer is cleared last,
        // so the order of these steps matters.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sourceLayer.getTexture().getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, sourceLayer.getTextureId(), 0);

        TexturedShader brushShader = glContext.getParticleLoader();
        brushShader.useProgram(programId);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glDisable(GLES20.GL_BLEND);

        CanvasViewport viewport = PaintEngine.getInstance().getCanvasViewport();
        brushShader.setMatrix(viewport.getProjectionMatrix())
                .setPositionBuffer(viewport.getCanvasVertexBuffer(), 18)
                .setTexCoordBuffer(viewport.getFullTexCoordsBuffer(), 12)
                .bindTexture(getTextureId())
                .setMode(2)
                .setAlpha(alpha)
                .setLayer(blendModeIndex);

        GLES20.glDrawArrays(4, 0, 6);
        brushShader.unbind();

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        drawLayer(sourceLayer.getTexture(), 1.0f, false, CompositeMode.NORMAL, 0);
        sourceLayer.resetClip();
    }

    /**
     * Draw an ellipse outline onto the current layer.
     */
    public Rect drawEllipseStroke(PointF[] screenPoints, float alpha, DrawModel.MirrorInfo.Builder mirrorInfo) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(1, 0x0303);

        LineShader lineShader = ResourceProvider.getPrimaryInstance().getSoundLoader();
        lineShader.useProgram(programId);
        lineShader.setMode(RenderModule.Mode.ELLIPSE.ordinal());
        lineShader.setLineType(LineShader.Type.ELLIPSE);
        lineShader.setMatrix(PaintEngine.getInstance().getCanvasViewport().getProjectionMatrix());
        lineShader.setWidth(DimensionUtils.dpToPx(4.0f));
        lineShader.setAlpha(alpha);

        int width = getWidth();
        int height = getHeight();

        // The two triangles cover the bounding quad of the ellipse with 2D positions, which is why
        // 12 floats are used instead of 18.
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

        CanvasViewport viewport = PaintEngine.getInstance().getCanvasViewport();
        lineShader.setTexCoordBuffer(viewport.buildRectTexCoords(dirtyRect, (float) width, (float) height), 12);

        // The ellipse is set up in normalized texture space with v flipped, so the shader sees the
        // same coordinates as the texture-coordinate buffer.
        float nx0 = (float) minX / width;
        float nx1 = (float) maxX / width;
        float ny0 = 1.0f - ((float) minY / height);
        float ny1 = 1.0f - ((float) maxY / height);

        BrushEngine.StrokePoint center = new BrushEngine.StrokePoint();
        center.setCenterX((nx0 + nx1) / 2.0f);
        center.setCenterY((ny0 + ny1) / 2.0f);

        float dx = Math.abs(nx0 - nx1);
        float dy = Math.abs(ny0 - ny1);

        // the two foci lie on the longer axis, sqrt(a^2 - b^2) / 2 away from the center
        if (dx > dy) {
            float axis = (float) Math.sqrt((dx * dx) - (dy * dy)) / 2.0f;
            lineShader.setEllipse(
                    center.getCenterX() - axis, center.getCenterY(),
                    center.getCenterX() + axis, center.getCenterY(),
                    dx);
        } else {
            float axis = (float) Math.sqrt((dy * dy) - (dx * dx)) / 2.0f;
            lineShader.setEllipse(
                    center.getCenterX(), center.getCenterY() - axis,
                    center.getCenterX(), center.getCenterY() + axis,
                    dy);
        }

        GLES20.glDrawArrays(4, 0, 6);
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
        // On PowerVR the region is drawn as a quad with GL_NEAREST filtering (9728). Other GPUs
        // attach the source texture to this layer's framebuffer and copy from it into this layer's
        // texture.
        if (PaintEngine.isPowerVr) {
            float right = (float) (x + w);
            float bottom = (float) (y + h);
            float x0 = (float) x;
            float y0 = (float) y;
            drawTexturedQuad(sourceLayer, x0, y0, right, bottom, x0, y0, right, bottom, fbo, 9728);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getTexture().getFramebufferId());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, sourceLayer.getTextureId(), 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId());
            GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, x, y, w, h);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        }
        // Whichever path runs, the framebuffer given by the caller is bound again at the end.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
    }

    /**
     * Draw a quad defined by pre-built buffers.
     */
    public RectF drawWithBuffers(ClipRegion source, float alpha, boolean clearMode,
                                 CompositeMode blendMode, int selectionMode,
                                 FloatBuffer positionBuffer, FloatBuffer texCoordBuffer) {
        return drawVertexBuffers(source, alpha, clearMode, blendMode, selectionMode, positionBuffer, texCoordBuffer, null);
    }

    public boolean intersectsClip(Rect dirty) {
        // A null or empty dirty rect never intersects; otherwise it is tested against bounds.
        return (dirty == null || dirty.isEmpty()) ? false : Rect.intersects(bounds, dirty);
    }

    public RectF drawVertexBuffers(ClipRegion source, float alpha, boolean clearMode,
                                   CompositeMode blendMode, int selectionMode,
                                   FloatBuffer positionBuffer, FloatBuffer texCoordBuffer,
                                   CanvasViewport mvpProvider) {
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        TextureShaderProgram textureShader = glContext.getLayoutLoader();
        textureShader.useProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        if (clearMode) {
            GLES20.glBlendFunc(1, 0x0303);
        } else {
            GLES20.glBlendFunc(1, 0);
        }

        CanvasViewport viewport = mvpProvider != null
                ? mvpProvider
                : PaintEngine.getInstance().getCanvasViewport();

        textureShader.setMvpMatrix(viewport.getProjectionMatrix())
                .setTexture(source.getTextureId())
                .setScale(alpha)
                .setIndex(blendMode.ordinal())
                .setPositionBuffer(positionBuffer, 18)
                .setTexCoordBuffer(texCoordBuffer, 12)
                .setMaskEnabled(false)
                .setLockAlpha(false)
                .setClipEnabled(false)
                .setInvert(false)
                .setDither(false);

        GLES20.glDrawArrays(4, 0, 6);
        GlErrorChecker.checkError();

        textureShader.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if (PaintEngine.sceneDirty) {
            GLES20.glFinish();
        }

        // Always returns null. Callers get no dirty bounds from this path.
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
        GLES20.glReadPixels(x, y, width, height, 6408, 5121, pixels);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return pixels;
    }

    /**
     * Finds the smallest rect holding pixels with nonzero alpha inside targetRect and returns it
     * in layer coordinates. If no such pixel exists, left is greater than right and the result is
     * empty.
     */
    public Rect trimTransparentBounds(Rect targetRect) {
        int width = targetRect.width();
        int height = targetRect.height();
        byte[] data = readRegionBytes(targetRect);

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
                    // Alpha is the fourth byte of each RGBA pixel. Only a value of zero counts as
                    // transparent; the signed byte needs no masking because only zero is tested.
                    int alpha = data[(x + rowOffset) * 4 + 3];
                    if (alpha != 0) {
                        if (!foundOpaque) {
                            minX = x;
                            // Rows are scanned in order, so the first opaque pixel fixes minY, and
                            // only the maximum edges and minX can grow after that.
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

        // When the framebuffer is incomplete the caller's buffer, or null, comes back untouched.
        IntBuffer result = pixels;
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
            if (pixels == null) {
                result = IntBuffer.allocate(width * height);
            }
            result.position(0);
            GLES20.glReadPixels(x, y, width, height, 6408, 5121, result);
        }

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return result;
    }
}
