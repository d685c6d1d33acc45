/*
 * Holds the geometry for drawing a canvas into an Android OpenGL ES 2.0 view and for mapping
 * points between view pixels and canvas units. setupBuffers (or setup) must run first. It stores
 * the canvas and view sizes, fills the quad vertex and texture-coordinate buffers, builds a y-down
 * orthographic projection over the canvas, and calls fitToView, which letterboxes the canvas
 * through viewMatrix and resets transformMatrix. Gestures then post-multiply transformMatrix
 * through panBy, scaleBy, rotate and scaleRotateAround, while rotationMatrix collects only
 * rotations so that screen-space pan deltas can be unrotated. The mapping methods and matrix
 * getters reuse shared scratch arrays and buffers, so each result is overwritten by the next call,
 * and one instance cannot be used from several threads at once.
 */
package app.filter.render;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import paint.render.BrushEngine;
import net.evretro.paintlib.model.DrawModel;

public class CanvasViewport {
    public float canvasWidth;
    public float canvasHeight;
    public float viewWidth;
    public float viewHeight;
    public float scaleX;
    public float scaleY;
    public float scale;
    /**
     * Product of the zoom factors passed to scaleRotateAround since the last fitToView. fitToView
     * resets it to 1 and, when restoring, multiplies it by savedScaleFactor.
     */
    public float scaleFactor;
    public float rotation;
    public float initialScale;
    public float savedScaleX;
    public float savedScaleY;
    public float savedScale;
    public float savedScaleFactor;
    public float savedRotation;
    /**
     * Holds entries 12 and 13 of the column-major transformMatrix, which are its x and y
     * translation. saveState captures them and fitToView replays them when its flag is false.
     */
    public float savedTranslateX;
    public float savedTranslateY;
    public float contentWidth;
    public float contentHeight;
    public float fitScaleX;
    public float fitScaleY;
    public float currentScale;
    public float panX;
    public int[] pixelBuffer;
    public boolean fitToContent;
    public float[] cornerCoords;
    /**
     * Letterbox fit built by fitToView, in canvas units. It shrinks one axis by the aspect ratio
     * and centres it, so a canvas stretched over the full view keeps its proportions.
     */
    public float[] viewMatrix = new float[16];
    /**
     * User pan, zoom and rotation, applied to canvas points before viewMatrix. Every gesture
     * method post-multiplies onto it, so each new operation acts in the canvas's current local
     * frame.
     */
    public float[] transformMatrix = new float[16];
    /**
     * Receives only rotations and identity resets, so its inverse turns a screen-space delta into
     * the rotated frame without picking up translation or scale.
     */
    public float[] rotationMatrix = new float[16];
    /**
     * Orthographic projection over the canvas size with y flipped, set in setupBuffers.
     */
    public float[] projectionMatrix = new float[16];
    /**
     * Scratch output shared by getCombinedMatrix, getRenderMatrix and the mapping methods; each of
     * them overwrites what the others returned.
     */
    public float[] combinedMatrix = new float[16];
    /**
     * Placement of the content rectangle inside the canvas, built by updateFit and applied by
     * transformPoints.
     */
    public float[] fitMatrix = new float[16];
    public float[] auxMatrix = new float[16];
    public float[] savedFitMatrix = new float[16];
    public float[] spareMatrix = new float[16];
    public float[] screenMatrix = new float[16];
    public float[] uiMatrix = new float[16];
    public float[] inverseMatrix = new float[16];
    public BrushEngine positionHolder = new BrushEngine();
    /**
     * Shared return array of canvasToScreen and mapScreenToCanvas; the Copy variants clone it so a
     * caller can keep the result.
     */
    public float[] mappedPoint = new float[2];
    public float[] inputVector = new float[4];
    public float[] outputVector = new float[4];
    public float[] viewportMatrix = new float[16];
    public FloatBuffer rectVertexBuffer;
    public FloatBuffer altRectVertexBuffer;
    public float[] rectVertexArray;
    public FloatBuffer rectTexCoordBuffer;
    public float[] rectTexCoordArray;
    public float[] fullTexCoords;
    public float[] flipTexCoords;
    public float[] rotatedTexCoords;
    public float[] savedViewMatrix;
    public float[] savedTransformMatrix;
    public float[] savedRotationMatrix;
    public float panY;
    public FloatBuffer outlineBuffer;
    public FloatBuffer scratchBuffer;
    public FloatBuffer frameBuffer;
    public FloatBuffer canvasVertexBuffer;
    public FloatBuffer viewVertexBuffer;
    public FloatBuffer tileVertexBuffer;
    public FloatBuffer fullTexCoordsBuffer;
    public FloatBuffer cropTexCoordsBuffer;
    public FloatBuffer flipTexCoordsBuffer;
    public FloatBuffer rotatedTexCoordsBuffer;
    public IntBuffer framebufferIds;

    public CanvasViewport() {
        this.panY = 0.0f;
        // 72 bytes is 18 floats, which is six xyz vertices forming two triangles for one quad.
        this.rectVertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.altRectVertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.rectVertexArray = new float[18];
        // 48 bytes is 12 floats, which is six uv pairs, one for each quad vertex.
        this.rectTexCoordBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.rectTexCoordArray = new float[12];
        // The pairs follow the vertex order (0,0),(0,h),(w,0),(w,0),(0,h),(w,h) used in
        // setupBuffers, so canvas y=0 samples v=1 and canvas y=h samples v=0.
        this.fullTexCoords = new float[]{0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        // Same as fullTexCoords with u swapped, which mirrors the quad left to right.
        this.flipTexCoords = new float[]{1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
        // Same as fullTexCoords with v swapped, which mirrors the quad top to bottom.
        this.rotatedTexCoords = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
        this.savedViewMatrix = new float[16];
        this.savedTransformMatrix = new float[16];
        this.savedRotationMatrix = new float[16];
    }

    /**
     * Binds texture i on unit 0, sets both its minifying and magnifying filter to i2, then
     * unbinds. Texture unit 0 stays active afterwards. setTextureSampling below does exactly the
     * same.
     */
    public static void setTextureFilter(int i, int i2) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, i2);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, i2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public static void setBlendMode(DrawModel.LayerInfo.BlendMode blendMode) {
        applyBlendMode(blendMode, false);
    }

    /**
     * Sets the GL blend factors for a layer mode. When the flag is true, the source factor GL_ONE
     * becomes GL_DST_ALPHA, so source colour is weighted by the alpha already in the target; a
     * fully transparent target then receives nothing from the source.
     */
    public static void applyBlendMode(DrawModel.LayerInfo.BlendMode blendMode, boolean premultiplied) {
        switch (blendMode) {
            case SCREEN:
                if (premultiplied) {
                    GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_COLOR);
                    return;
                } else {
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
                    return;
                }
            // Multiply uses the same factors whether or not the flag is set.
            case MULTIPLY:
                GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                return;
            // Colour is added with factor GL_ONE on the destination, while alpha uses over-style
            // blending through the separate alpha factors.
            case LINEAR_DODGE:
                if (premultiplied) {
                    GLES20.glBlendFuncSeparate(GLES20.GL_DST_ALPHA, GLES20.GL_ONE, GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    return;
                } else {
                    GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    return;
                }
            default:
                if (premultiplied) {
                    GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    return;
                } else {
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    return;
                }
        }
    }

    /**
     * Returns a new i×i2 array with red and blue swapped, or null for null input. iArr must hold
     * at least i*i2 entries. When z is true, rows are written bottom-up, so input row 0 becomes
     * output row i2-1.
     */
    public static int[] convertPixelsToBgra(int[] iArr, int i, int i2, boolean z) {
        if (iArr == null) {
            return null;
        }
        try {
            int[] iArr2 = new int[i * i2];
            for (int i3 = 0; i3 < i2; i3++) {
                int i4 = i3 * i;
                // Output row start: the mirrored row when flipping, otherwise the same offset as
                // the input row.
                int i5 = z ? ((i2 - i3) - 1) * i : i4;
                for (int i6 = 0; i6 < i; i6++) {
                    int i7 = iArr[i4 + i6];
                    // Swaps the red and blue channels, keeping alpha and green
                    iArr2[i5 + i6] = ((i7 << 16) & 16711680) | (i7 & 0xFF000000) | ((i7 >> 16) & 255) | (0x0000FF00 & i7);
                }
            }
            return iArr2;
        } catch (GLException unused) {
            return null;
        }
    }

    public static void setTextureSampling(int i, int i2) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, i2);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, i2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Applies fitMatrix in place to consecutive (x, y) pairs, treating each as a point with z=0
     * and w=1. A null or odd-length array is left unchanged.
     */
    public void transformPoints(float[] fArr) {
        if (fArr != null && fArr.length % 2 == 0) {
            int length = fArr.length;
            for (int i = 0; i < length; i += 2) {
                this.inputVector[0] = fArr[i];
                this.inputVector[1] = fArr[i + 1];
                this.inputVector[2] = 0.0f;
                this.inputVector[3] = 1.0f;
                Matrix.multiplyMV(this.outputVector, 0, this.fitMatrix, 0, this.inputVector, 0);
                fArr[i] = this.outputVector[0];
                fArr[i + 1] = this.outputVector[1];
            }
        }
    }

    /**
     * Exact inverse of mapScreenToCanvas. It builds inverse(view·transform)·S and then inverts
     * that product again, giving S⁻¹·view·transform, where S scales by canvas/view. Example, with
     * both matrices identity, a 2000-unit canvas and a 1000-pixel view: x=2000 maps to 1000.
     */
    public float[] canvasToScreen(float f, float f2) {
        Matrix.multiplyMM(this.combinedMatrix, 0, this.viewMatrix, 0, this.transformMatrix, 0);
        Matrix.invertM(this.inverseMatrix, 0, this.combinedMatrix, 0);
        Matrix.scaleM(this.inverseMatrix, 0, this.canvasWidth / this.viewWidth, this.canvasHeight / this.viewHeight, 1.0f);
        this.inputVector[0] = f;
        this.inputVector[1] = f2;
        this.inputVector[2] = 0.0f;
        this.inputVector[3] = 1.0f;
        float[] fArr = this.inverseMatrix;
        // The second inversion turns the screen-to-canvas matrix into canvas-to-screen, so both
        // directions share one construction.
        Matrix.invertM(fArr, 0, fArr, 0);
        Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
        this.mappedPoint[0] = this.outputVector[0];
        this.mappedPoint[1] = this.outputVector[1];
        return this.mappedPoint;
    }

    /**
     * Builds an ortho projection for an i×i2 pixel area with y pointing down and returns the
     * shared viewportMatrix.
     */
    public float[] getViewportMatrix(int i, int i2) {
        Matrix.setIdentityM(this.viewportMatrix, 0);
        Matrix.orthoM(this.viewportMatrix, 0, 0.0f, i, 0.0f, i2, -1.0f, 1.0f);
        // Translating by i2 and scaling y by -1 maps pixel y to i2-y before the ortho, so y=0
        // lands at clip +1 (top) and y=i2 lands at -1 (bottom).
        Matrix.translateM(this.viewportMatrix, 0, 0.0f, i2, 0.0f);
        Matrix.scaleM(this.viewportMatrix, 0, 1.0f, -1.0f, 1.0f);
        return this.viewportMatrix;
    }

    public float getRotation() {
        return this.rotation;
    }

    /**
     * scale is multiplied by f, the same factor applied to scaleX, so repeated calls keep scale
     * tracking scaleX.
     */
    public void scaleBy(float f, float f2) {
        this.scaleX *= f;
        this.scaleY *= f2;
        this.scale *= f;
        // Post-multiplied, so the zoom pivots on the canvas origin (0,0), not on the canvas
        // centre.
        Matrix.scaleM(this.transformMatrix, 0, f, f2, 1.0f);
    }

    /**
     * Sets screenMatrix to the same y-down pixel projection as getViewportMatrix and rebuilds
     * frameBuffer as a quad covering i×i2.
     */
    public void updateScreenMatrix(int i, int i2) {
        Matrix.setIdentityM(this.screenMatrix, 0);
        Matrix.orthoM(this.screenMatrix, 0, 0.0f, i, 0.0f, i2, -1.0f, 1.0f);
        Matrix.translateM(this.screenMatrix, 0, 0.0f, i2, 0.0f);
        Matrix.scaleM(this.screenMatrix, 0, 1.0f, -1.0f, 1.0f);
        this.frameBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.frameBuffer).position(0);
        // The vertex order matches the canvas quad. put leaves the buffer position after the 18th
        // float.
        this.frameBuffer.put(new float[]{0.0f, 0.0f, 0.0f, 0.0f, i2, 0.0f, i, 0.0f, 0.0f, i, 0.0f, 0.0f, 0.0f, i2, 0.0f, i, i2, 0.0f});
    }

    public float getCanvasWidth() {
        return this.canvasWidth;
    }

    /**
     * Clones the shared mappedPoint so a later mapping call cannot change the returned values.
     */
    public float[] mapScreenToCanvasCopy(float f, float f2) {
        return mapScreenToCanvas(f, f2).clone();
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Pans by a screen-space delta. The delta is first rotated by the inverse of rotationMatrix,
     * then divided by scaleX/scaleY into canvas-local units. Example: at a 90° rotation with scale
     * 2, a delta of (10,0) becomes (0,-10), and then (0,-5), as the translation.
     */
    public void panBy(float f, float f2) {
        this.inputVector[0] = f;
        this.inputVector[1] = f2;
        this.inputVector[2] = 0.0f;
        this.inputVector[3] = 1.0f;
        Matrix.invertM(this.inverseMatrix, 0, this.rotationMatrix, 0);
        Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
        Matrix.translateM(this.transformMatrix, 0, this.outputVector[0] / this.scaleX, this.outputVector[1] / this.scaleY, 0.0f);
    }

    /**
     * Same construction as updateScreenMatrix, writing uiMatrix and outlineBuffer instead.
     */
    public void updateUiMatrix(int i, int i2) {
        Matrix.setIdentityM(this.uiMatrix, 0);
        Matrix.orthoM(this.uiMatrix, 0, 0.0f, i, 0.0f, i2, -1.0f, 1.0f);
        Matrix.translateM(this.uiMatrix, 0, 0.0f, i2, 0.0f);
        Matrix.scaleM(this.uiMatrix, 0, 1.0f, -1.0f, 1.0f);
        this.outlineBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.outlineBuffer).position(0);
        this.outlineBuffer.put(new float[]{0.0f, 0.0f, 0.0f, 0.0f, i2, 0.0f, i, 0.0f, 0.0f, i, 0.0f, 0.0f, 0.0f, i2, 0.0f, i, i2, 0.0f});
    }

    public FloatBuffer getFullTexCoordsBuffer() {
        return this.fullTexCoordsBuffer;
    }

    public FloatBuffer getCropTexCoordsBuffer() {
        return this.cropTexCoordsBuffer;
    }

    public FloatBuffer getTileVertexBuffer() {
        return this.tileVertexBuffer;
    }

    public float getCurrentScale() {
        return this.currentScale;
    }

    public BrushEngine getPositionHolder() {
        return this.positionHolder;
    }

    public FloatBuffer getScratchBuffer() {
        return this.scratchBuffer;
    }

    public float[] getCornerCoords() {
        return this.cornerCoords;
    }

    /**
     * Returns projection·view·transform, so a canvas point is moved by transformMatrix first, then
     * by viewMatrix, then projected.
     */
    public float[] getCombinedMatrix() {
        Matrix.multiplyMM(this.combinedMatrix, 0, this.viewMatrix, 0, this.transformMatrix, 0);
        Matrix.multiplyMM(this.combinedMatrix, 0, this.projectionMatrix, 0, this.combinedMatrix, 0);
        return this.combinedMatrix;
    }

    public float[] getProjectionMatrix() {
        return this.projectionMatrix;
    }

    /**
     * Generates one framebuffer name on first use, which needs a current GL context on the calling
     * thread. The IntBuffer is heap-backed, so array() returns the generated id. After release the
     * next call generates a new name.
     */
    public int getFramebufferId() {
        if (this.framebufferIds == null) {
            this.framebufferIds = IntBuffer.allocate(1);
            ((Buffer) this.framebufferIds).position(0);
            GLES20.glGenFramebuffers(1, this.framebufferIds);
        }
        return this.framebufferIds.array()[0];
    }

    public float getInitialScale() {
        return this.initialScale;
    }

    public FloatBuffer getFlipTexCoordsBuffer() {
        return this.flipTexCoordsBuffer;
    }

    public float[] getScreenMatrix() {
        return this.screenMatrix;
    }

    public float getViewHeight() {
        return this.viewHeight;
    }

    public FloatBuffer getRotatedTexCoordsBuffer() {
        return this.rotatedTexCoordsBuffer;
    }

    public FloatBuffer getCanvasVertexBuffer() {
        return this.canvasVertexBuffer;
    }

    public float getViewWidth() {
        return this.viewWidth;
    }

    /**
     * Writes six vertices, p1,p2,p3,p3,p2,p4, as two triangles sharing the p2–p3 edge. It reuses
     * rectVertexBuffer and rectVertexArray, so slot 0 of getRectBuffer overwrites its result.
     */
    public FloatBuffer buildRectVertices(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8) {
        ((Buffer) this.rectVertexBuffer).position(0);
        this.rectVertexArray[0] = f;
        this.rectVertexArray[1] = f2;
        this.rectVertexArray[2] = 0.0f;
        this.rectVertexArray[3] = f3;
        this.rectVertexArray[4] = f4;
        this.rectVertexArray[5] = 0.0f;
        this.rectVertexArray[6] = f5;
        this.rectVertexArray[7] = f6;
        this.rectVertexArray[8] = 0.0f;
        this.rectVertexArray[9] = f5;
        this.rectVertexArray[10] = f6;
        this.rectVertexArray[11] = 0.0f;
        this.rectVertexArray[12] = f3;
        this.rectVertexArray[13] = f4;
        this.rectVertexArray[14] = 0.0f;
        this.rectVertexArray[15] = f7;
        this.rectVertexArray[16] = f8;
        this.rectVertexArray[17] = 0.0f;
        this.rectVertexBuffer.put(this.rectVertexArray);
        return this.rectVertexBuffer;
    }

    public FloatBuffer getViewVertexBuffer() {
        return this.viewVertexBuffer;
    }

    /**
     * Slot-0 shortcut for getRectBuffer.
     */
    public FloatBuffer getRectVertices(Rect rect) {
        return getRectBuffer(rect, 0);
    }

    public FloatBuffer getFrameBuffer() {
        return this.frameBuffer;
    }

    /**
     * Normalises the rect's pixel edges by width f and height f2, with v = 1 - y/f2 so that rows
     * counted from the top map to bottom-up v. Example: left 50 and top 25 in a 200×100 image give
     * u=0.25 and v=0.75. The vertex order matches getRectBuffer.
     */
    public FloatBuffer buildRectTexCoords(Rect rect, float f, float f2) {
        float f3 = 1.0f;
        ((Buffer) this.rectTexCoordBuffer).position(0);
        this.rectTexCoordArray[0] = ((float) rect.left) / f;
        this.rectTexCoordArray[1] = f3 - (((float) rect.top) / f2);
        this.rectTexCoordArray[2] = ((float) rect.left) / f;
        this.rectTexCoordArray[3] = f3 - (((float) rect.bottom) / f2);
        this.rectTexCoordArray[4] = ((float) rect.right) / f;
        this.rectTexCoordArray[5] = f3 - (((float) rect.top) / f2);
        this.rectTexCoordArray[6] = ((float) rect.right) / f;
        this.rectTexCoordArray[7] = f3 - (((float) rect.top) / f2);
        this.rectTexCoordArray[8] = ((float) rect.left) / f;
        this.rectTexCoordArray[9] = f3 - (((float) rect.bottom) / f2);
        this.rectTexCoordArray[10] = ((float) rect.right) / f;
        this.rectTexCoordArray[11] = f3 - (((float) rect.bottom) / f2);
        this.rectTexCoordBuffer.put(this.rectTexCoordArray);
        return this.rectTexCoordBuffer;
    }

    public float[] getUiMatrix() {
        return this.uiMatrix;
    }

    /**
     * Selects slot 0 (rectVertexBuffer) or slot 1 (altRectVertexBuffer); any other value returns
     * null. Both slots stage through rectVertexArray, but the slot-1 buffer keeps its data when
     * slot 0 is rewritten.
     */
    public FloatBuffer getRectBuffer(Rect rect, int i) {
        FloatBuffer floatBuffer;
        if (i == 0) {
            floatBuffer = this.rectVertexBuffer;
        } else if (i == 1) {
            floatBuffer = this.altRectVertexBuffer;
        } else {
            floatBuffer = null;
        }
        if (floatBuffer == null) {
            return null;
        }
        ((Buffer) floatBuffer).position(0);
        // Corner order: (left,top), (left,bottom), (right,top) twice, then (left,bottom) and
        // (right,bottom), matching the canvas quad layout.
        this.rectVertexArray[0] = (float) rect.left;
        this.rectVertexArray[1] = (float) rect.top;
        this.rectVertexArray[2] = 0.0f;
        this.rectVertexArray[3] = (float) rect.left;
        this.rectVertexArray[4] = (float) rect.bottom;
        this.rectVertexArray[5] = 0.0f;
        this.rectVertexArray[6] = (float) rect.right;
        this.rectVertexArray[7] = (float) rect.top;
        this.rectVertexArray[8] = 0.0f;
        this.rectVertexArray[9] = (float) rect.right;
        this.rectVertexArray[10] = (float) rect.top;
        this.rectVertexArray[11] = 0.0f;
        this.rectVertexArray[12] = (float) rect.left;
        this.rectVertexArray[13] = (float) rect.bottom;
        this.rectVertexArray[14] = 0.0f;
        this.rectVertexArray[15] = (float) rect.right;
        this.rectVertexArray[16] = (float) rect.bottom;
        this.rectVertexArray[17] = 0.0f;
        floatBuffer.put(this.rectVertexArray);
        return floatBuffer;
    }

    public FloatBuffer getOutlineBuffer() {
        return this.outlineBuffer;
    }

    /**
     * The rect is already in 0..1 units, so only v is flipped. It shares rectTexCoordBuffer with
     * the other tex-coord builders.
     */
    public FloatBuffer buildRectFTexCoords(RectF rectF) {
        ((Buffer) this.rectTexCoordBuffer).position(0);
        this.rectTexCoordArray[0] = rectF.left;
        this.rectTexCoordArray[1] = 1.0f - rectF.top;
        this.rectTexCoordArray[2] = rectF.left;
        this.rectTexCoordArray[3] = 1.0f - rectF.bottom;
        this.rectTexCoordArray[4] = rectF.right;
        this.rectTexCoordArray[5] = 1.0f - rectF.top;
        this.rectTexCoordArray[6] = rectF.right;
        this.rectTexCoordArray[7] = 1.0f - rectF.top;
        this.rectTexCoordArray[8] = rectF.left;
        this.rectTexCoordArray[9] = 1.0f - rectF.bottom;
        this.rectTexCoordArray[10] = rectF.right;
        this.rectTexCoordArray[11] = 1.0f - rectF.bottom;
        this.rectTexCoordBuffer.put(this.rectTexCoordArray);
        return this.rectTexCoordBuffer;
    }

    /**
     * fitScaleX and fitScaleY both end up equal to min(view/canvas) along the two axes. Example: a
     * 1000×500 view and a 1000×1000 canvas give 0.5 for both. The canvas and view sizes must
     * already be set, and when fitToContent is set the content size must be non-zero.
     */
    public void updateFit() {
        float f;
        float f2;
        float f3 = this.viewWidth / this.viewHeight;
        float f4 = this.canvasWidth / this.canvasHeight;
        // A view wider than the canvas is height-limited, so x is shrunk by the aspect ratio.
        // Otherwise y is shrunk.
        if (f3 > f4) {
            f2 = (this.viewHeight / this.viewWidth) / (this.canvasHeight / this.canvasWidth);
            f = 1.0f;
        } else {
            f = f3 / f4;
            f2 = 1.0f;
        }
        this.fitScaleX = (this.viewWidth / this.canvasWidth) * f2;
        this.fitScaleY = (this.viewHeight / this.canvasHeight) * f;
        Matrix.setIdentityM(this.fitMatrix, 0);
        // k is the uniform scale that fits the content inside the canvas along its limiting axis,
        // or 1 when not fitting. Example: a 1000×1000 canvas with 500×250 content gives k =
        // 1000/500 = 2.
        float canvasWidth = this.fitToContent
                ? (this.canvasWidth / this.canvasHeight > this.contentWidth / this.contentHeight ? this.canvasHeight / this.contentHeight : this.canvasWidth / this.contentWidth)
                : 1.0f;
        Matrix.scaleM(this.fitMatrix, 0, canvasWidth, canvasWidth, 1.0f);
        // This translation comes after the scale in the matrix product, so the centring offset is
        // divided by k. In the example, y = (1000-500)/2 = 250 is stored as 125.
        Matrix.translateM(this.fitMatrix, 0, ((this.canvasWidth - (this.contentWidth * canvasWidth)) / 2.0f) / canvasWidth, ((this.canvasHeight - (this.contentHeight * canvasWidth)) / 2.0f) / canvasWidth, 0.0f);
        System.arraycopy(this.fitMatrix, 0, this.savedFitMatrix, 0, this.fitMatrix.length);
        this.fitScaleX *= canvasWidth;
        this.fitScaleY *= canvasWidth;
        // Snapshots the current zoom and clears pan and auxMatrix, so a content change starts from
        // a neutral offset.
        this.currentScale = this.scaleX;
        this.panY = 0.0f;
        this.panX = 0.0f;
        Matrix.setIdentityM(this.auxMatrix, 0);
    }

    /**
     * fArr holds four pixel corners (x0,y0)…(x3,y3), at least eight floats. They are emitted as
     * c0,c1,c2,c2,c1,c3, the same pattern as buildRectVertices, and normalised by f and f2 with v
     * flipped.
     */
    public FloatBuffer buildQuadTexCoords(float[] fArr, float f, float f2) {
        ((Buffer) this.rectTexCoordBuffer).position(0);
        this.rectTexCoordArray[0] = fArr[0] / f;
        this.rectTexCoordArray[1] = 1.0f - (fArr[1] / f2);
        this.rectTexCoordArray[2] = fArr[2] / f;
        this.rectTexCoordArray[3] = 1.0f - (fArr[3] / f2);
        this.rectTexCoordArray[4] = fArr[4] / f;
        this.rectTexCoordArray[5] = 1.0f - (fArr[5] / f2);
        this.rectTexCoordArray[6] = fArr[4] / f;
        this.rectTexCoordArray[7] = 1.0f - (fArr[5] / f2);
        this.rectTexCoordArray[8] = fArr[2] / f;
        this.rectTexCoordArray[9] = 1.0f - (fArr[3] / f2);
        this.rectTexCoordArray[10] = fArr[6] / f;
        this.rectTexCoordArray[11] = 1.0f - (fArr[7] / f2);
        this.rectTexCoordBuffer.put(this.rectTexCoordArray);
        return this.rectTexCoordBuffer;
    }

    /**
     * True when exactly one fit scale is negative; a zero on either axis gives false.
     */
    public boolean isFlipped() {
        if ((this.fitScaleX < 0.0f && this.fitScaleY > 0.0f) || (this.fitScaleY < 0.0f && this.fitScaleX > 0.0f)) {
            return true;
        }
        return false;
    }

    /**
     * Drops the framebuffer id holder and the pixel data, and zeroes the view size. setupBuffers
     * must run again before mapping, since the mapping methods divide by viewWidth and viewHeight.
     */
    public void release() {
        this.framebufferIds = null;
        this.viewWidth = 0.0f;
        this.viewHeight = 0.0f;
        this.pixelBuffer = null;
    }

    /**
     * Refits with no margin and without snapshotting or restoring the previous zoom and pan.
     */
    public void resetView() {
        fitToView(0.0f, true);
    }

    /**
     * Adds f degrees of rotation about the canvas origin. Applying it to rotationMatrix too keeps
     * later pan deltas aligned with the screen.
     */
    public void rotate(float f) {
        this.rotation += f;
        Matrix.rotateM(this.transformMatrix, 0, f, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(this.rotationMatrix, 0, f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Only savedScaleFactor and the saved translation are read back, by fitToView. The rotation is
     * saved but fitToView leaves it at zero.
     */
    public void saveState() {
        this.savedScaleX = this.scaleX;
        this.savedScaleY = this.scaleY;
        this.savedScale = this.scale;
        this.savedScaleFactor = this.scaleFactor;
        this.savedRotation = this.rotation;
        this.savedTranslateX = this.transformMatrix[12];
        this.savedTranslateY = this.transformMatrix[13];
        System.arraycopy(this.viewMatrix, 0, this.savedViewMatrix, 0, 16);
        System.arraycopy(this.transformMatrix, 0, this.savedTransformMatrix, 0, 16);
        System.arraycopy(this.rotationMatrix, 0, this.savedRotationMatrix, 0, 16);
    }

    /**
     * Post-multiplying translate(p)·rotate·scale·translate(-p) zooms by f3 and rotates by f6
     * degrees about canvas point (f,f2). With f3=2 and pivot (500,500), (500,500) stays put and
     * (600,500) moves to (700,500) before the older transform. It then pans by the screen delta
     * (f4,f5) as panBy does.
     */
    public void scaleRotateAround(float f, float f2, float f3, float f4, float f5, float f6) {
        Matrix.translateM(this.transformMatrix, 0, f, f2, 0.0f);
        this.scaleX *= f3;
        this.scaleY *= f3;
        this.scale *= f3;
        this.scaleFactor *= f3;
        this.rotation += f6;
        Matrix.rotateM(this.transformMatrix, 0, f6, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(this.rotationMatrix, 0, f6, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(this.transformMatrix, 0, f3, f3, 1.0f);
        Matrix.translateM(this.transformMatrix, 0, -f, -f2, 0.0f);
        // The scale fields are already multiplied by f3 at this point, so the pan is converted
        // using the new zoom.
        this.inputVector[0] = f4;
        this.inputVector[1] = f5;
        this.inputVector[2] = 0.0f;
        this.inputVector[3] = 1.0f;
        Matrix.invertM(this.inverseMatrix, 0, this.rotationMatrix, 0);
        Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
        Matrix.translateM(this.transformMatrix, 0, this.outputVector[0] / this.scaleX, this.outputVector[1] / this.scaleY, 0.0f);
    }

    /**
     * Recomputes the fit immediately, so the canvas and view sizes from setupBuffers must already
     * be set.
     */
    public void setContentSize(float f, float f2, boolean z) {
        this.contentWidth = f;
        this.contentHeight = f2;
        this.fitToContent = z;
        updateFit();
    }

    /**
     * Letterboxes the canvas in the view and resets transformMatrix and rotationMatrix. With z
     * false it first snapshots the state, then reapplies the saved zoom factor and translation,
     * but not the saved rotation. A positive f sets a margin in pixels.
     */
    public void fitToView(float f, boolean z) {
        if (!z) {
            saveState();
        }
        this.scale = this.viewWidth / this.canvasWidth;
        float f2 = this.scale;
        this.scaleX = f2;
        this.scaleY = this.viewHeight / this.canvasHeight;
        float f3 = 1.0f;
        this.rotation = 0.0f;
        this.scaleFactor = 1.0f;
        Matrix.setIdentityM(this.viewMatrix, 0);
        float f4 = this.viewWidth / this.viewHeight;
        float f5 = this.canvasWidth / this.canvasHeight;
        boolean z2 = false;
        float f6 = 1.0f;
        // The same aspect test as updateFit. Example: a 1000×500 view with a 1000×1000 canvas
        // gives f3=0.5, so scaleX and scaleY both become 0.5 and z2 marks the height as the
        // limiting axis.
        if (f4 > f5) {
            f3 = (this.viewHeight / this.viewWidth) / (this.canvasHeight / this.canvasWidth);
            f6 = 1.0f;
            z2 = true;
        } else {
            f6 = f4 / f5;
        }
        this.scaleX *= f3;
        this.scaleY *= f6;
        Matrix.scaleM(this.viewMatrix, 0, f3, f6, 1.0f);
        // Centring offset in pre-scale units. In the example, x shifts by 500, which is 250 after
        // scaling, placing the canvas at pixels 250..750.
        Matrix.translateM(this.viewMatrix, 0, (this.canvasWidth * (1.0f - f3)) / 2.0f / f3, (this.canvasHeight * (1.0f - f6)) / 2.0f / f6, 0.0f);
        Matrix.setIdentityM(this.transformMatrix, 0);
        Matrix.setIdentityM(this.rotationMatrix, 0);
        this.scale = this.scaleX;
        this.initialScale = this.scaleX;
        this.rotation = 0.0f;
        // The restored translation is applied before the restored scale, matching their order
        // within the saved matrix.
        if (!z) {
            this.scaleX *= this.savedScaleFactor;
            this.scaleY *= this.savedScaleFactor;
            this.scale = this.scaleX;
            this.scaleFactor *= this.savedScaleFactor;
            Matrix.translateM(this.transformMatrix, 0, this.savedTranslateX, this.savedTranslateY, 0.0f);
            Matrix.scaleM(this.transformMatrix, 0, this.savedScaleFactor, this.savedScaleFactor, 1.0f);
        }
        // The zoom is chosen so the limiting dimension fills the view minus 2f, independent of any
        // restored zoom. Example: view height 500, canvas height 1000, scale 0.5 and f=50 give f7
        // = 400/500 = 0.8, for 400 pixels on screen.
        if (f > 0.0f) {
            float f7 = z2 ? (this.viewHeight - (f * 2.0f)) / (this.canvasHeight * this.scale) : (this.viewWidth - (f * 2.0f)) / (this.canvasWidth * this.scale);
            scaleRotateAround(this.canvasWidth / 2.0f, this.canvasHeight / 2.0f, f7, 0.0f, 0.0f, 0.0f);
        }
    }

    /**
     * Full setup without snapshotting or restoring the previous view state.
     */
    public void setup(int i, int i2, int i3, int i4, float f, float f2, float f3) {
        setupBuffers(i, i2, i3, i4, f, f2, f3, true);
    }

    /**
     * Stores the sizes and allocates fresh buffers on every call. f and f2 are crop insets, each a
     * fraction of the canvas taken from every side; f3 is the fitToView margin and z is its
     * restore flag.
     */
    public void setupBuffers(int i, int i2, int i3, int i4, float f, float f2, float f3, boolean z) {
        this.canvasWidth = (float) i;
        this.canvasHeight = (float) i2;
        this.viewWidth = (float) i3;
        this.viewHeight = (float) i4;
        this.canvasVertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.canvasVertexBuffer).position(0);
        this.viewVertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.viewVertexBuffer).position(0);
        this.tileVertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.tileVertexBuffer).position(0);
        this.fullTexCoordsBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.fullTexCoordsBuffer).position(0);
        this.cropTexCoordsBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.cropTexCoordsBuffer).position(0);
        this.flipTexCoordsBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.flipTexCoordsBuffer).position(0);
        this.rotatedTexCoordsBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.rotatedTexCoordsBuffer).position(0);
        this.scratchBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.cornerCoords = new float[8];
        ((Buffer) this.viewVertexBuffer).position(0);
        ((Buffer) this.canvasVertexBuffer).position(0);
        ((Buffer) this.fullTexCoordsBuffer).position(0);
        float[] fArr = {0.0f, 0.0f, 0.0f, 0.0f, this.canvasHeight, 0.0f, this.canvasWidth, 0.0f, 0.0f, this.canvasWidth, 0.0f, 0.0f, 0.0f, this.canvasHeight, 0.0f, this.canvasWidth, this.canvasHeight, 0.0f};
        float[] fArr2 = {0.0f, 0.0f, 0.0f, 0.0f, this.viewHeight, 0.0f, this.viewWidth, 0.0f, 0.0f, this.viewWidth, 0.0f, 0.0f, 0.0f, this.viewHeight, 0.0f, this.viewWidth, this.viewHeight, 0.0f};
        this.canvasVertexBuffer.put(fArr);
        this.viewVertexBuffer.put(fArr2);
        this.fullTexCoordsBuffer.put(this.fullTexCoords);
        // The crop texture coordinates run from f to 1-f in u and from f2 to 1-f2 in v, in the
        // fullTexCoords vertex order. Insets above 0.5 would invert the quad.
        this.cropTexCoordsBuffer.put(new float[]{f, 1.0f - f2, f, f2, 1.0f - f, 1.0f - f2, 1.0f - f, 1.0f - f2, f, f2, 1.0f - f, f2});
        float[] fArr3 = new float[18];
        // The tile quad uses the same insets in canvas units. Example: f=0.1 with a width of 1000
        // spans x 100..900, which lines up with u 0.1..0.9 of the crop coordinates.
        fArr3[0] = this.canvasWidth * f;
        fArr3[1] = this.canvasHeight * f2;
        fArr3[2] = 0.0f;
        fArr3[3] = this.canvasWidth * f;
        fArr3[4] = this.canvasHeight * (1.0f - f2);
        fArr3[5] = 0.0f;
        fArr3[6] = this.canvasWidth * (1.0f - f);
        fArr3[7] = this.canvasHeight * f2;
        fArr3[8] = 0.0f;
        fArr3[9] = this.canvasWidth * (1.0f - f);
        fArr3[10] = this.canvasHeight * f2;
        fArr3[11] = 0.0f;
        fArr3[12] = this.canvasWidth * f;
        fArr3[13] = this.canvasHeight * (1.0f - f2);
        fArr3[14] = 0.0f;
        fArr3[15] = this.canvasWidth * (1.0f - f);
        fArr3[16] = this.canvasHeight * (1.0f - f2);
        fArr3[17] = 0.0f;
        this.tileVertexBuffer.put(fArr3);
        ((Buffer) this.flipTexCoordsBuffer).position(0);
        this.flipTexCoordsBuffer.put(this.flipTexCoords);
        ((Buffer) this.rotatedTexCoordsBuffer).position(0);
        this.rotatedTexCoordsBuffer.put(this.rotatedTexCoords);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        // Same y-down construction as getViewportMatrix, but over canvas units, so canvas y=0 is
        // at the top.
        Matrix.orthoM(this.projectionMatrix, 0, 0.0f, this.canvasWidth, 0.0f, this.canvasHeight, -1.0f, 1.0f);
        Matrix.translateM(this.projectionMatrix, 0, 0.0f, this.canvasHeight, 0.0f);
        Matrix.scaleM(this.projectionMatrix, 0, 1.0f, -1.0f, 1.0f);
        fitToView(f3, z);
    }

    /**
     * Packs the 2D affine part of the column-major transform into the row-major 2×3 form [m0 m4
     * m12; m1 m5 m13] in fArr[0..5]. fArr needs at least six entries.
     */
    public void getTransformValues(float[] fArr) {
        fArr[0] = this.transformMatrix[0];
        fArr[4] = this.transformMatrix[5];
        fArr[2] = this.transformMatrix[12];
        fArr[5] = this.transformMatrix[13];
        fArr[1] = this.transformMatrix[4];
        fArr[3] = this.transformMatrix[1];
    }

    /**
     * Clones the shared mappedPoint so a later mapping call cannot change the returned values.
     */
    public float[] canvasToScreenCopy(float f, float f2) {
        return canvasToScreen(f, f2).clone();
    }

    /**
     * Rotates about the canvas centre by pivoting transformMatrix. rotationMatrix takes only the
     * pure rotation, since its inverse is used only to unrotate deltas.
     */
    public void rotateAroundCenter(float f) {
        this.rotation += f;
        float canvasWidth2 = getCanvasWidth() / 2.0f;
        float canvasHeight2 = getCanvasHeight() / 2.0f;
        Matrix.translateM(this.transformMatrix, 0, canvasWidth2, canvasHeight2, 0.0f);
        Matrix.rotateM(this.transformMatrix, 0, f, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(this.transformMatrix, 0, -canvasWidth2, -canvasHeight2, 0.0f);
        Matrix.rotateM(this.rotationMatrix, 0, f, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Batch, in-place form of mapScreenToCanvas that computes the inverse once for all points. The
     * array must have even length.
     */
    public void mapScreenPointsToCanvas(float[] fArr) {
        Matrix.multiplyMM(this.combinedMatrix, 0, this.viewMatrix, 0, this.transformMatrix, 0);
        Matrix.invertM(this.inverseMatrix, 0, this.combinedMatrix, 0);
        Matrix.scaleM(this.inverseMatrix, 0, this.canvasWidth / this.viewWidth, this.canvasHeight / this.viewHeight, 1.0f);
        for (int i = 0; i < fArr.length; i += 2) {
            this.inputVector[0] = fArr[i];
            this.inputVector[1] = fArr[i + 1];
            this.inputVector[2] = 0.0f;
            this.inputVector[3] = 1.0f;
            Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
            fArr[i] = this.outputVector[0];
            fArr[i + 1] = this.outputVector[1];
        }
    }

    /**
     * Projection followed by a canvas/view scale, so vertices given in view pixels fill the
     * canvas-sized ortho. Example: with a 1000-pixel view and a 2000-unit canvas, x=1000 becomes
     * 2000, which is the right edge.
     */
    public float[] getRenderMatrix() {
        System.arraycopy(this.projectionMatrix, 0, this.combinedMatrix, 0, this.fitMatrix.length);
        Matrix.scaleM(this.combinedMatrix, 0, this.canvasWidth / this.viewWidth, this.canvasHeight / this.viewHeight, 1.0f);
        return this.combinedMatrix;
    }

    /**
     * Returns inverse(view·transform) applied to the screen point after scaling it into canvas
     * units. Example: a 1000×500 view with a 1000×1000 canvas and identity transform: (500,250)
     * scales to (500,500), and undoing the letterbox (x → 0.5x+250) gives the centre (500,500).
     */
    public float[] mapScreenToCanvas(float f, float f2) {
        Matrix.multiplyMM(this.combinedMatrix, 0, this.viewMatrix, 0, this.transformMatrix, 0);
        Matrix.invertM(this.inverseMatrix, 0, this.combinedMatrix, 0);
        Matrix.scaleM(this.inverseMatrix, 0, this.canvasWidth / this.viewWidth, this.canvasHeight / this.viewHeight, 1.0f);
        this.inputVector[0] = f;
        this.inputVector[1] = f2;
        this.inputVector[2] = 0.0f;
        this.inputVector[3] = 1.0f;
        Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
        this.mappedPoint[0] = this.outputVector[0];
        this.mappedPoint[1] = this.outputVector[1];
        return this.mappedPoint;
    }

    public float getCanvasHeight() {
        return this.canvasHeight;
    }
}
