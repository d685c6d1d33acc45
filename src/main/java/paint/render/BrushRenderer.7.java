package paint.render;

import app.brush.GlBufferHolder;
import app.brush.ResourceProvider;
import android.graphics.Rect;
import android.opengl.GLES20;

import app.core.PaintEngine;
import app.filter.render.CanvasViewport;
import app.filter.render.GlErrorChecker;
import app.shader.TextureShaderProgram;
import context.RenderContext;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import blend.BlendMode;
import net.evretro.paintlib.model.DrawModel;
import region.ClipRegion;

public class BrushRenderer {

    public ResourceProvider glContext;
    public int programId;

    /** 渲染目标纹理，提供attach后可作为framebuffer核心color buffer */
    public ClipRegion frameBuffer;

    public RenderContext blendProgram;

    public GlBufferHolder vertexBuffers;

    public float[] colors;

    // 当前缓冲区用到的bounds
    public final Rect bounds = new Rect();

    public Rect bounds2 = new Rect();

    public float[] transformMatrix = new float[16];
    public float[] mirrorMatrix2;

    public DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;


    public int alpha = 0;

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
        // With ONE and ZERO the source replaces the destination pixel, so blending is enabled only
        // to force a plain overwrite.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

        FloatBuffer textureBuffer;

        // An empty bounds means the whole buffer is dirty, and it stays empty because an empty
        // rect mirrors to nothing useful.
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

        // Nearest filtering keeps the pixel copy exact. It is set back to linear right after the
        // draw, so the texture's normal sampling is unchanged.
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
                .setTexture(frameBuffer.getTextureId())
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

        // Detaching here frees the texture before screenBuffer is read as a source in the second
        // pass.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);

        CanvasViewport.setTextureFilter(frameBuffer.getTextureId(), GLES20.GL_LINEAR);

        // Waits for the GPU only when the scene is marked dirty, so the next pass reads finished
        // pixels.
        if (PaintEngine.sceneDirty)
            GLES20.glFinish();

        // Full, unflipped coordinates are used so the second pass copies screenBuffer back without
        // undoing the mirror.
        FloatBuffer tc = PaintEngine.getInstance().getStrokeBufferA().getFullTexCoordsBuffer();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBuffer.getTextureId(), 0);

        CanvasViewport.setTextureFilter(screenBuffer.getTexture().getTextureId(), GLES20.GL_NEAREST);
        shader.setMvpMatrix(mvpMatrix)
                .setTexture(screenBuffer.getTexture().getTextureId())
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

        // Detaches and rebinds the default framebuffer, so no later call writes into this texture
        // by accident.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); // 绑定回默认framebuffer

        GLES20.glDisable(GLES20.GL_BLEND);

        if (PaintEngine.sceneDirty)
            GLES20.glFinish();

        // Clears screenBuffer's dirty bounds, since its contents now hold only scratch data.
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
                     net.evretro.paintlib.views.LayerManager.DrawTarget destTex,
                     int destBmp,
                     boolean sa3,
                     int destRegion,
                     float sa4) {

        // Same as drawBlendedClipped with clipping off. Note that arguments pass through by
        // position, so destBmp fills the destRegion slot and destRegion fills the destBmp slot.
        drawBlendedClipped(opacity, col, mode, textureMatrix, src, sa1, sa2, destTex, destBmp, sa3, destRegion, sa4, false);
    }


    public DrawModel.LayerInfo.BlendMode getBlendMode(){
        return blendMode;
    }

    public void drawBlendedClipped(float opacity, boolean col, BlendMode mode, float[] transformMatrix, FloatBuffer src, boolean sa1, FloatBuffer textureCoord, net.evretro.paintlib.views.LayerManager.DrawTarget destTex, int destRegion, boolean sa2, int destBmp, float sa3, boolean clip){

        // Fills the remaining stroke options with neutral values: null or false, a scale of 1.0f,
        // and 0.
        drawStrokeDefault(opacity, col, mode, transformMatrix, src, sa1, textureCoord, destTex, destRegion, sa2, destBmp, sa3, clip, null, false, false, null, 1.0f, false, 0);
    }

    public void resize(int x, int y, int width, int height) {}
}
