/*
 * Renders a live preview of the selected brush on a GL texture view by drawing a fixed wavy sample
 * stroke. The constructor seeds the stroke engine and derives the background colors.
 * onSurfaceChanged resizes the four layers, builds the sample path and marks the view initialized.
 * requestRender then runs drawBrushStroke into the paint layer and swaps buffers, and onDrawFrame
 * composites the paint layer over an overlay quad. paintLayer, bufferLayer, tempLayer and
 * overlayLayer must be assigned before the first surface change, because they are used there with
 * no null check, and useSecondary picks which shared resource and brush manager instances are used
 * throughout.
 */
package net.evretro.paintlib.views;

import app.brush.BrushManager;
import app.brush.ResourceProvider;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.shader.OverlayShader;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import app.filter.render.DeviceUtils;
import app.filter.render.ColorUtil;

import app.core.PaintEngine;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

import paint.render.BrushEngine;
import paint.render.BrushRenderer;

public class BasePaintView extends net.evretro.gltextureview.GLTextureView implements BaseGLTextureView.Renderer, View.OnTouchListener {
    /**
     * Packed ARGB color int; the constructor splits it into bgRed, bgGreen and bgBlue floats in
     * 0..1 and compares it with the engine's primary color to set lightBackground.
     */
    public static int backgroundColor = -855051;

    public final Context context;
    public BrushRenderer bufferLayer, overlayLayer, paintLayer, tempLayer;
    public int vertexArray;
    public BrushModel.Brush.Builder currentBrush;
    public float bgRed, bgGreen, bgBlue;
    public int lastWidth, lastHeight;
    public int brushIndex;
    public boolean useSecondary;
    public boolean compactMode;
    public boolean initialized = false;
    public boolean shapeEnabled;
    public String brushTexturePath = null;
    public int paintMode = 1;
    public boolean lightBackground;
    public BrushEngine strokeBuilder;

    /**
     * Number of samples in the preview stroke; the first taperStartIndex samples ramp pressure up,
     * and samples past strokeSampleCount - taperStartIndex ramp it down.
     */
    public final float strokeSampleCount = 60.0f;
    public final int taperStartIndex = 20;

    /**
     * RGBA components from ColorUtil.toRgba, used by the pen path of drawBrushStroke to clear two
     * quarters of the paint layer.
     */
    public final float[] clearColorA = new float[4];
    public final float[] clearColorB = new float[4];

    public BasePaintView(Context context) {
        this(context, null);
    }

    public BasePaintView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setOpaque(false);
        strokeBuilder = new BrushEngine();

        strokeBuilder.setSeed((int)(Math.random() * Integer.MAX_VALUE), false);
        lightBackground = DeviceUtils.isSimilarColor(PaintEngine.getInstance().getPrimaryColor(), backgroundColor);
        bgRed = Color.red(backgroundColor) / 255.0f;
        bgGreen = Color.green(backgroundColor) / 255.0f;
        bgBlue = Color.blue(backgroundColor) / 255.0f;
        System.arraycopy(ColorUtil.toRgba(-8355712), 0, clearColorA, 0, 4);
        System.arraycopy(ColorUtil.toRgba(-3355444), 0, clearColorB, 0, 4);
        setRenderer(this);
    }

    /**
     * Counts render requests since the last onDrawFrame, which resets it to 0.
     */
    public int frameCounter = 0;

    private void renderIfReady(boolean complete) {
        if (initialized && isContextCurrent()) {
            // A non-complete request draws only if it is the first since the reset; for example,
            // two quick requests give counts 1 and 2, so only the first one draws, while a
            // complete request draws whatever the count.
            if (++frameCounter < 2 || complete) {
                drawBrushStroke();
                swapBuffers();
            }
        }
    }

    public final boolean isContextCurrent() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        if (!egl.eglGetCurrentContext().equals(EGL10.EGL_NO_CONTEXT)) {
            return true;
        }
        return false;
    }

    /**
     * Resets the same resource provider instance that onDrawFrame takes its shader from, chosen by
     * useSecondary.
     */
    @Override
    public void onSurfaceDestroyed() {
        (useSecondary ? ResourceProvider.getTertiaryInstance() : ResourceProvider.getSecondaryInstance()).reset();
    }

    public void buildPreviewStroke(BrushEngine brushEngine) {
        brushEngine.clearPath();
        // The inset on each side is 10% of the width, or 5% in compact mode, and compact mode also
        // halves the wave amplitude from 30 to 15.
        float margin = getWidth() * (compactMode ? 0.05f : 0.1f);
        float amplitude = compactMode ? 15.0f : 30.0f;
        float centerY = getHeight() / 2.0f;
        float availableWidth = getWidth() - margin * 2.0f;
        float prevX = 0.0f, prevY = 0.0f;
        float x, y, pressure;
        for (int i = 0; i < strokeSampleCount; ++i) {
            // Pressure rises by 4 per sample, from 20 at i = 0 to 96 at i = 19. It holds at 100
            // for i = 20 through 40, then falls from 96 at i = 41 to 24 at i = 59.
            if (i < taperStartIndex) {
                pressure = 20.0f + i * 4.0f;
            } else if (i > strokeSampleCount - taperStartIndex) {
                pressure = 20.0f + (strokeSampleCount - i) * 4.0f;
            } else {
                pressure = 100.0f;
            }

            // x runs evenly from margin at the first sample to width minus margin at the last; the
            // sine phase runs from -0.08 to 1.08 cycles, so the wave spans slightly more than one
            // full period.
            x = margin + i * 1.0f / (strokeSampleCount - 1) * availableWidth;
            y = (float)(centerY + Math.sin(((1.16f * i / (strokeSampleCount - 1)) - 0.08f) * 2.0f * Math.PI) * amplitude);

            // Each segment ends at the midpoint between the previous and current samples, with the
            // previous sample as the quadratic control point, which smooths the curve. The first
            // segment is a straight line to the first midpoint, and a closing line reaches the
            // last sample, since no midpoint lands on it.
            if (i == 0) {
                brushEngine.moveTo(x, y, pressure);
            } else {
                if (i == 1) {
                    brushEngine.lineTo((prevX + x) / 2.0f, (prevY + y) / 2.0f, 11, pressure);
                } else {
                    brushEngine.quadTo(prevX, prevY, (prevX + x) / 2.0f, (prevY + y) / 2.0f, pressure, 11);
                }

                if (i == strokeSampleCount - 1) {
                    brushEngine.lineTo(x, y, 11, pressure);
                }
            }

            prevX = x;
            prevY = y;
        }
    }

    public void requestRender(boolean complete) {
        Runnable runnable = () -> renderIfReady(complete);
        // On the main thread the render is queued to the GL thread with queueEvent; on any other
        // thread it runs at once on the calling thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            queueEvent(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // A new vertex array is generated on every surface change, even when the size is
        // unchanged.
        int[] vertexArrays = new int[1];
        GLES30.glGenVertexArrays(1, vertexArrays, 0);
        vertexArray = vertexArrays[0];
        // The layers are resized and the preview path is rebuilt only on the first call or when
        // the size differs from lastWidth and lastHeight.
        if (!initialized || lastWidth != width || lastHeight != height) {
            if (useSecondary) {
                PaintEngine.getInstance().getStrokeBufferA().resizeSecondary(width, height);
            } else {
                PaintEngine.getInstance().getStrokeBufferA().resizePrimary(width, height);
            }

            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(bgRed, bgGreen, bgBlue, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            paintLayer.resize(width, height);
            paintLayer.setBounds(0, 0, width, height);
            bufferLayer.resize(width, height);
            bufferLayer.setBounds(0, 0, width, height);
            tempLayer.resize(width, height);
            tempLayer.setBounds(0, 0, width, height);
            overlayLayer.resize(width, height);
            overlayLayer.setBounds(0, 0, width, height);
            lastWidth = width;
            lastHeight = height;
            buildPreviewStroke(strokeBuilder);
        }

        initialized = true;
        // initialized has to be true before this request, since renderIfReady draws nothing while
        // it is false.
        requestRender(true);
    }

    @Override
    public void onDrawFrame() {
        frameCounter = 0;
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        PaintEngine paintEngine = PaintEngine.getInstance();
        // currentBrush is set only by drawBrushStroke, so until a stroke has been drawn, only the
        // clear color below is chosen.
        if (initialized && currentBrush != null) {
            BrushModel.Brush.Builder builder = (BrushModel.Brush.Builder)paintEngine.getBrushBuilders().get(brushIndex);
            boolean eraser = builder.getEraser();
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // Eraser brushes pass opaque black as the color override to drawTextured; other
            // brushes pass 0.
            int colorOverride = eraser ? 0xFF000000 : 0;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            OverlayShader shader = (useSecondary ?
                    ResourceProvider.getTertiaryInstance() :
                    ResourceProvider.getSecondaryInstance()).getDialogLoader();
            shader.useProgram(vertexArray);
            shader.setMatrix(paintEngine.getStrokeBufferA().getTransformMatrix())
                .setEnabled(false)
                .setPositionBuffer(paintEngine.getStrokeBufferA().getPositionBuffer(), 18)
                .setAlpha(getHeight() / 5.0f)
                .setTexture(1);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            shader.unbind();
            // With paint mode 3 and stylus input, both alphas are forced to 1.0 and the
            // shape-color and use-shape flags are forced on.
            boolean stylusDetected = paintMode == 3 && paintEngine.hasStylusInput();

            paintLayer.drawTextured(colorOverride, builder.getColor(), builder.getHollowColor(),
                    stylusDetected ? 1.0f : builder.getAlpha(),
                    stylusDetected ? 1.0f : builder.getHollowAlpha(),
                    eraser, stylusDetected || builder.getShapeColor(), stylusDetected || builder.getUseShape(),
                    builder.getHollowVal() > 0.0f, useSecondary, builder.getVer(), builder.getOpenColorRand());
        } else {
            boolean eraser = ((BrushModel.Brush.Builder)paintEngine.getBrushBuilders().get(brushIndex)).getEraser();
            if (lightBackground || eraser) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            } else {
                GLES20.glClearColor(bgRed, bgGreen, bgBlue, 1.0f);
            }
        }
    }

    @Override
    public int getRenderMode() {
        return 0;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases this view first, then the brush manager instance that matches useSecondary.
        release();
        (useSecondary ? BrushManager.getSecondary() : BrushManager.getPrimary()).release();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    public void setPaintMode(int mode) {
        this.paintMode = mode;
    }

    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
    }

    public final void drawBrushStroke() {
        int viewWidth = getWidth(), viewHeight = getHeight();
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        PaintEngine paintEngine = PaintEngine.getInstance();
        currentBrush = (BrushModel.Brush.Builder) paintEngine.getBrushBuilders().get(brushIndex);
        paintLayer.reset();
        strokeBuilder.setActive(true);
        BrushModel.Brush.Builder builder = (BrushModel.Brush.Builder) paintEngine.getBrushBuilders().get(brushIndex);
        // The width is capped at the brush's max width and then scaled to at most 35% of the view
        // height; for example, with height 200 and width 140 the limit is 70, so scale is 0.5,
        // while a width of 50 keeps scale at 1.
        float strokeWidth = Math.min(builder.getWidth(), builder.getMaxWidth());
        float scale = strokeWidth > getHeight() * 0.35f ? (getHeight() * 0.35f) / strokeWidth : 1.0f;
        boolean isPenInput = paintMode == 3 && paintEngine.hasStylusInput();
        // Taper is turned off on the pen path; head and tail lengths are each divided by 8 and
        // multiplied by a third, so a head length of 8 gives 0.333.
        boolean tapered = builder.getOpenTaper() &&!isPenInput;
        // Setup stroke tapering parameters
        strokeBuilder.setTaper(tapered, 0.33333334f * builder.getTaperHeadLength() / 8.0f, 0.33333334f * builder.getTaperTailLength() / 8.0f, 0.33333334f, 0.33333334f);
        // Set default brush texture if not specified
        if (brushTexturePath == null) {
            // Looked up once from the brush store and reused for later strokes, since the field is
            // filled only while it is null.
            brushTexturePath = paintEngine.getBrushStore().getDefaultBrushName();
        }

        if (isPenInput) {
            // The pen path clears the lower-left quarter of the paint layer to clearColorA and the
            // lower-right quarter to clearColorB, because the scissor origin is the bottom-left
            // corner. It then detaches the texture, unbinds the framebuffer, copies the paint
            // layer into bufferLayer and draws the stroke as a smear.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, paintLayer.getTexture().getFrameBufferId());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, paintLayer.getTextureId(), 0);
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(0, 0, paintLayer.getWidth() / 2, paintLayer.getHeight() / 2);
            GLES20.glClearColor(this.clearColorA[0], this.clearColorA[1], this.clearColorA[2], this.clearColorA[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glScissor(paintLayer.getWidth() / 2, 0, paintLayer.getWidth() / 2, paintLayer.getHeight() / 2);
            GLES20.glClearColor(this.clearColorB[0], this.clearColorB[1], this.clearColorB[2], this.clearColorB[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            bufferLayer.blitSameRect(paintLayer, 0, 0, paintLayer.getWidth(), paintLayer.getHeight(), 0);
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            bufferLayer.drawStroke(paintLayer, strokeBuilder, builder, brushTexturePath, scale,
                    true, shapeEnabled, 0, 11, null,
                    DrawModel.DrawLine.BrushType.BRU_SMEAR, false, false,
                    null, false, false, null);
        } else {
            // Without pen input the stroke is drawn straight into the paint layer.
            paintLayer.drawSimpleStroke(null, strokeBuilder, builder, brushTexturePath, scale,true, shapeEnabled, 0, 11);
        }
    }
}
