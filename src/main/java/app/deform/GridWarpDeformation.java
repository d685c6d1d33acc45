/*
 * Warps a layer through a regular mesh of square cells, driven by 16 handles on a 4-by-4 lattice
 * at the thirds of the layer bounds. fillVertexBuffer builds the unwarped mesh, its texture
 * coordinates and four guide lines, and initPoints creates the handles and the point warper.
 * fillQuadVertices and fillBuffers then pass the mesh and guide points through the warper and
 * write triangle vertices and outline vertices, which draw renders as five line strips.
 * fillVertexBuffer must run before allocateBuffers and the fill methods, and initPoints before any
 * warping, because they create the lists and the warper those methods read.
 */
package app.deform;

import android.graphics.Rect;
import android.opengl.GLES20;

import app.core.PaintEngine;

import app.texture.ClipRegion;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

import warp.DefaultPointWarper;
import warp.PointWarper;

public class GridWarpDeformation extends DeformBase {
    public PointWarper pointGenerator;
    /**
     * Unwarped mesh vertices in row-major order with columns + 1 per row, so the vertex at (row,
     * col) sits at index (columns + 1) * row + col; displayPoints keeps the same layout after
     * warping.
     */
    public ArrayList<PointDef> gridPoints;
    public ArrayList<PointDef> displayPoints;
    /**
     * Points on the four guide lines at one and two thirds of the width and height: two runs of
     * rows + 1 points, then two runs of columns + 1.
     */
    public ArrayList<PointDef> borderPoints;
    public ArrayList<PointDef> displayBorderPoints;
    public int rows;
    public int columns;
    public float cellSize;

    public GridWarpDeformation(int canvasWidth, HashMap<DeformBase.PointRole, ClipRegion> destAndSourceFourControlPoints, float canvasHeight, LayerAction.DeformationParams transformState, DeformBase.DeformListener listener, boolean useOriginalCurlFlipHint, boolean resetHandles) {
        super(canvasWidth, destAndSourceFourControlPoints, canvasHeight, transformState, listener, useOriginalCurlFlipHint, resetHandles);
    }

    @Override
    public float[] getTransformMatrix() {
        // Uses the projection of the paint engine's stroke buffer A rather than a matrix of its
        // own.
        return PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix();
    }

    @Override
    public Rect getBounds() {
        // Measures the unwarped mesh; getDisplayBounds measures the warped points instead.
        return computeBounds(this.gridPoints, null);
    }

    @Override
    public void allocateBuffers() {
        int width = this.columns;
        int height = this.rows;
        // The count equals the number of putVertex calls fillBuffers makes: 2 * (columns + rows +
        // 2) perimeter points, then every border point. borderPoints must already have been built
        // by fillVertexBuffer. Each position takes 3 floats of 4 bytes, and each attribute takes
        // one float.
        int vertexCount = (((width + height) + 2) * 2) + this.borderPoints.size();
        this.outlineVertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.outlineAttribBuffer = ByteBuffer.allocateDirect(vertexCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.outlineVertexBuffer).position(0);
        ((Buffer) this.outlineAttribBuffer).position(0);
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    public ArrayList<PointDef> updateGridPoints(ArrayList<PointDef> controls, ArrayList<PointDef> originalControlsRef, ArrayList<PointDef> defAndVectorTRefHandles, ArrayList<PointDef> originalDefAndVectorTRefHandles) {
        boolean isFirstDraw = false;
        if (controls == null) {
            controls = new ArrayList<>();
            isFirstDraw = true;
        }
        // Each point is warped from its unwarped position using the current and original handles.
        // A null list is filled fresh. Otherwise the existing entries, which must be at least as
        // many as the originals, are updated in place, so the same PointDef objects are reused.
        float tensionMix = 1.0f;
        int n = originalControlsRef.size();
        for (int i = 0; i < n; i++) {
            PointDef point = this.pointGenerator.warp(originalControlsRef.get(i), defAndVectorTRefHandles, originalDefAndVectorTRefHandles, tensionMix);
            if (isFirstDraw) {
                controls.add(point);
            } else {
                controls.get(i).set(point);
            }
        }
        return controls;
    }

    @Override
    public Rect getDisplayBounds() {
        return computeBounds(this.displayPoints, this.boundingRect);
    }

    @Override
    public int fillVertexBuffer(LayerAction.DeformationParams transformState) {
        float paintViewWidth = transformState.getBmW();
        float paintViewHeight = transformState.getBmH();
        float rightAbsolute = transformState.getRight();
        float leftAbsolute = transformState.getLeft();
        float bottomAbsolute = transformState.getBottom();
        float topAbsolute = transformState.getTop();
        float paintViewWidth2 = transformState.getCanvasW();
        float paintViewHeight2 = transformState.getCanvasH();
        boolean yInvertScene = transformState.getReverseV();
        // Cells are square: at least 10 units, otherwise a fortieth of the larger layer side, so a
        // 2000 by 1000 layer gives cells of 50.
        float cellSize = Math.max(10.0f, Math.max(paintViewWidth, paintViewHeight) / 40.0f);
        this.cellSize = cellSize;
        // Counts round up and are at least 1. The last row and column are clamped to the right and
        // bottom edges, so edge cells may be narrower; a 230-wide area with cells of 50 gives 5
        // columns, the last one 30 wide.
        this.columns = (int) Math.max(1.0d, Math.ceil((rightAbsolute - leftAbsolute) / cellSize));
        this.rows = (int) Math.max(1.0d, Math.ceil((bottomAbsolute - topAbsolute) / this.cellSize));
        this.gridPoints = new ArrayList<>();
        this.displayPoints = new ArrayList<>();
        for (int row = 0; row <= this.rows; row++) {
            for (int col = 0; col <= this.columns; col++) {
                PointDef controlPoint = new PointDef(Math.min((col * this.cellSize) + leftAbsolute, rightAbsolute), Math.min((row * this.cellSize) + topAbsolute, bottomAbsolute));
                this.gridPoints.add(controlPoint);
                this.displayPoints.add(new PointDef(controlPoint));
            }
        }
        // Each cell has two triangles of three vertices. Each vertex gets two texture floats here,
        // and the returned size allows three position floats per vertex.
        int vertexCount = this.columns * 2 * this.rows * 3;
        FloatBuffer texCoords = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer = texCoords;
        ((Buffer) texCoords).position(0);
        // The layer is centred in the canvas, so its texture starts half the size difference in
        // from the canvas edge; dividing by the layer size brings coordinates into the 0..1 range.
        float textureLeftInCanvas = (paintViewWidth2 - paintViewWidth) / 2.0f;
        float textureTopInCanvas = (paintViewHeight2 - paintViewHeight) / 2.0f;
        for (int row2 = 0; row2 < this.rows; row2++) {
            for (int col2 = 0; col2 < this.columns; col2++) {
                PointDef v_1 = this.gridPoints.get(((this.columns + 1) * row2) + col2);
                PointDef v_2 = this.gridPoints.get(((this.columns + 1) * row2) + col2 + 1);
                PointDef v_3 = this.gridPoints.get(((row2 + 1) * (this.columns + 1)) + col2);
                PointDef v_4 = this.gridPoints.get(((row2 + 1) * (this.columns + 1)) + col2 + 1);
                // Triangles run v1, v3, v2 and then v2, v3, v4, the same order fillQuadVertices
                // uses for positions, so entry i here pairs with vertex i there. Without the
                // inversion flag, v is flipped to 1 minus the value.
                if (yInvertScene) {
                    this.texCoordBuffer.put((v_1.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put((v_1.y - textureTopInCanvas) / paintViewHeight);
                    this.texCoordBuffer.put((v_3.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put((v_3.y - textureTopInCanvas) / paintViewHeight);
                    this.texCoordBuffer.put((v_2.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put((v_2.y - textureTopInCanvas) / paintViewHeight);
                    this.texCoordBuffer.put((v_2.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put((v_2.y - textureTopInCanvas) / paintViewHeight);
                    this.texCoordBuffer.put((v_3.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put((v_3.y - textureTopInCanvas) / paintViewHeight);
                    this.texCoordBuffer.put((v_4.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put((v_4.y - textureTopInCanvas) / paintViewHeight);
                } else {
                    this.texCoordBuffer.put((v_1.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put(1.0f - ((v_1.y - textureTopInCanvas) / paintViewHeight));
                    this.texCoordBuffer.put((v_3.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put(1.0f - ((v_3.y - textureTopInCanvas) / paintViewHeight));
                    this.texCoordBuffer.put((v_2.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put(1.0f - ((v_2.y - textureTopInCanvas) / paintViewHeight));
                    this.texCoordBuffer.put((v_2.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put(1.0f - ((v_2.y - textureTopInCanvas) / paintViewHeight));
                    this.texCoordBuffer.put((v_3.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put(1.0f - ((v_3.y - textureTopInCanvas) / paintViewHeight));
                    this.texCoordBuffer.put((v_4.x - textureLeftInCanvas) / paintViewWidth);
                    this.texCoordBuffer.put(1.0f - ((v_4.y - textureTopInCanvas) / paintViewHeight));
                }
            }
        }
        this.borderPoints = new ArrayList<>();
        this.displayBorderPoints = new ArrayList<>();
        // The guide lines sit at the same one and two thirds positions as the interior handles
        // from initPoints, and each follows the mesh spacing along its length.
        float centerLineLeft = leftAbsolute + ((rightAbsolute - leftAbsolute) / 3.0f);
        float centerLineRight = leftAbsolute + (((rightAbsolute - leftAbsolute) / 3.0f) * 2.0f);
        for (int j = 0; j <= this.rows; j++) {
            PointDef controlPoint2 = new PointDef(centerLineLeft, Math.min((j * this.cellSize) + topAbsolute, bottomAbsolute));
            this.borderPoints.add(controlPoint2);
            this.displayBorderPoints.add(new PointDef(controlPoint2));
        }
        for (int j2 = 0; j2 <= this.rows; j2++) {
            PointDef controlPoint3 = new PointDef(centerLineRight, Math.min((j2 * this.cellSize) + topAbsolute, bottomAbsolute));
            this.borderPoints.add(controlPoint3);
            this.displayBorderPoints.add(new PointDef(controlPoint3));
        }
        float centerLineTop = topAbsolute + ((bottomAbsolute - topAbsolute) / 3.0f);
        float centerLineBottom = topAbsolute + (((bottomAbsolute - topAbsolute) / 3.0f) * 2.0f);
        for (int k = 0; k <= this.columns; k++) {
            PointDef controlPoint4 = new PointDef(Math.min((k * this.cellSize) + leftAbsolute, rightAbsolute), centerLineTop);
            this.borderPoints.add(controlPoint4);
            this.displayBorderPoints.add(new PointDef(controlPoint4));
        }
        for (int k2 = 0; k2 <= this.columns; k2++) {
            PointDef controlPoint5 = new PointDef(Math.min((k2 * this.cellSize) + leftAbsolute, rightAbsolute), centerLineBottom);
            this.borderPoints.add(controlPoint5);
            this.displayBorderPoints.add(new PointDef(controlPoint5));
        }
        // Byte size for every vertex at three 4-byte floats.
        return vertexCount * 3 * 4;
    }

    @Override
    public void fillQuadVertices() {
        // Warps every mesh point from gridPoints into displayPoints, with basePoints as the
        // original handles and points as the current ones, then rewrites the position buffer from
        // its start.
        updateGridPoints(this.displayPoints, this.gridPoints, this.basePoints, this.points);
        ((Buffer) this.vertexBuffer).position(0);
        for (int row = 0; row < this.rows; row++) {
            for (int col = 0; col < this.columns; col++) {
                PointDef v_1 = this.displayPoints.get(((this.columns + 1) * row) + col);
                PointDef v_2 = this.displayPoints.get(((this.columns + 1) * row) + col + 1);
                PointDef v_3 = this.displayPoints.get(((row + 1) * (this.columns + 1)) + col);
                PointDef v_4 = this.displayPoints.get(((row + 1) * (this.columns + 1)) + col + 1);
                this.vertexBuffer.put(v_1.x);
                this.vertexBuffer.put(v_1.y);
                this.vertexBuffer.put(0.0f);
                this.vertexBuffer.put(v_3.x);
                this.vertexBuffer.put(v_3.y);
                this.vertexBuffer.put(0.0f);
                this.vertexBuffer.put(v_2.x);
                this.vertexBuffer.put(v_2.y);
                this.vertexBuffer.put(0.0f);
                this.vertexBuffer.put(v_2.x);
                this.vertexBuffer.put(v_2.y);
                this.vertexBuffer.put(0.0f);
                this.vertexBuffer.put(v_3.x);
                this.vertexBuffer.put(v_3.y);
                this.vertexBuffer.put(0.0f);
                this.vertexBuffer.put(v_4.x);
                this.vertexBuffer.put(v_4.y);
                this.vertexBuffer.put(0.0f);
            }
        }
    }

    @Override
    public void fillBuffers() {
        ((Buffer) this.outlineVertexBuffer).position(0);
        ((Buffer) this.outlineAttribBuffer).position(0);
        // Traces the perimeter clockwise: top row left to right, right column down, bottom row
        // right to left, then left column up. Each run starts on the corner where the last one
        // ended, so corners appear twice and the strip closes.
        for (int col = 0; col <= this.columns; col++) {
            PointDef v_1 = this.displayPoints.get(col);
            putVertex(v_1);
        }
        for (int row = 0; row <= this.rows; row++) {
            PointDef v_2 = this.displayPoints.get(((this.columns + 1) * row) + this.columns);
            putVertex(v_2);
        }
        for (int k = this.columns; k >= 0; k--) {
            PointDef v_3 = this.displayPoints.get(((this.columns + 1) * this.rows) + k);
            putVertex(v_3);
        }
        for (int m = this.rows; m >= 0; m--) {
            PointDef v_4 = this.displayPoints.get((this.columns + 1) * m);
            putVertex(v_4);
        }
        // Here displayBorderPoints keep the unwarped guide positions, and borderPoints are
        // overwritten with their warped copies before being emitted in stored order.
        updateGridPoints(this.borderPoints, this.displayBorderPoints, this.basePoints, this.points);
        int row2 = 0;
        while (true) {
            int index = row2;
            if (index < this.borderPoints.size()) {
                PointDef borderPoint = this.borderPoints.get(index);
                putVertex(borderPoint);
                row2 = index + 1;
            } else {
                return;
            }
        }
    }

    @Override
    public void initPoints(LayerAction.DeformationParams transformState) {
        float leftAbsolute = transformState.getLeft();
        float topAbsolute = transformState.getTop();
        float rightAbsolute = transformState.getRight();
        float bottomAbsolute = transformState.getBottom();
        this.points = new ArrayList<>();
        this.points.add(new PointDef(leftAbsolute, topAbsolute));
        // Indices 0 to 11 walk the edge clockwise from the top-left corner at the thirds, and
        // indices 12 to 15 are the interior lattice points, column by column.
        float centerXLine1 = leftAbsolute + ((rightAbsolute - leftAbsolute) / 3.0f);
        float centerXLine2 = leftAbsolute + (((rightAbsolute - leftAbsolute) / 3.0f) * 2.0f);
        float centerYLine1 = topAbsolute + ((bottomAbsolute - topAbsolute) / 3.0f);
        float centerYLine2 = topAbsolute + (((bottomAbsolute - topAbsolute) / 3.0f) * 2.0f);
        this.points.add(new PointDef(centerXLine1, topAbsolute));
        this.points.add(new PointDef(centerXLine2, topAbsolute));
        this.points.add(new PointDef(rightAbsolute, topAbsolute));
        this.points.add(new PointDef(rightAbsolute, centerYLine1));
        this.points.add(new PointDef(rightAbsolute, centerYLine2));
        this.points.add(new PointDef(rightAbsolute, bottomAbsolute));
        this.points.add(new PointDef(centerXLine2, bottomAbsolute));
        this.points.add(new PointDef(centerXLine1, bottomAbsolute));
        this.points.add(new PointDef(leftAbsolute, bottomAbsolute));
        this.points.add(new PointDef(leftAbsolute, centerYLine2));
        this.points.add(new PointDef(leftAbsolute, centerYLine1));
        this.points.add(new PointDef(centerXLine1, centerYLine1));
        this.points.add(new PointDef(centerXLine1, centerYLine2));
        this.points.add(new PointDef(centerXLine2, centerYLine1));
        this.points.add(new PointDef(centerXLine2, centerYLine2));
        // basePoints are separate copies of the starting positions and are passed to the warper as
        // the original handles.
        this.basePoints = new ArrayList<>();
        for (int i = 0; i < this.points.size(); i++) {
            this.basePoints.add(new PointDef(this.points.get(i).x, this.points.get(i).y));
        }
        // cornerPoints reuses the first 12 handle objects and repeats handle 0 at the end, giving
        // a closed loop of 13 entries around the edge.
        this.cornerPoints = new ArrayList<>();
        for (int i2 = 0; i2 < 12; i2++) {
            this.cornerPoints.add(this.points.get(i2));
        }
        this.cornerPoints.add(this.points.get(0));
        this.pointRoles = new ArrayList<>();
        for (int k = 0; k < this.points.size(); k++) {
            this.pointRoles.add(DeformBase.PointRole.DEFAULT);
        }
        this.pointGenerator = new DefaultPointWarper();
    }

    @Override
    public void dragPoint(float projX, float projY, float centerX, float centerY) {
        movePoint(this.selectedPoint, centerX, centerY);
    }

    @Override
    public void linkOpposite(boolean isFirstDraw) {
        // With the flag set, pairs each handle with its mirror across the vertical centre line (0
        // with 3, 11 with 4, 12 with 14); otherwise, with its mirror across the horizontal centre
        // line (0 with 9, 1 with 8, 12 with 13).
        PointDef rightBottom = this.points.get(0);
        ArrayList<PointDef> points = this.points;
        if (isFirstDraw) {
            swapPoints(rightBottom, points.get(3));
            swapPoints(this.points.get(1), this.points.get(2));
            swapPoints(this.points.get(11), this.points.get(4));
            swapPoints(this.points.get(12), this.points.get(14));
            swapPoints(this.points.get(10), this.points.get(5));
            swapPoints(this.points.get(13), this.points.get(15));
            swapPoints(this.points.get(9), this.points.get(6));
            swapPoints(this.points.get(8), this.points.get(7));
            return;
        }
        swapPoints(rightBottom, points.get(9));
        swapPoints(this.points.get(11), this.points.get(10));
        swapPoints(this.points.get(1), this.points.get(8));
        swapPoints(this.points.get(12), this.points.get(13));
        swapPoints(this.points.get(2), this.points.get(7));
        swapPoints(this.points.get(14), this.points.get(15));
        swapPoints(this.points.get(3), this.points.get(6));
        swapPoints(this.points.get(4), this.points.get(5));
    }

    @Override
    public void draw() {
        int start = 0;
        // Strip sizes follow the order fillBuffers wrote: the closed perimeter, two vertical guide
        // lines of rows + 1 points, then two horizontal ones of columns + 1. For 3 rows and 4
        // columns the strips start at 0, 18, 22, 26 and 31, giving 36 vertices in all, which
        // matches allocateBuffers.
        int first = ((this.rows + this.columns) + 2) * 2;
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, start, first);
        int start2 = start + first;
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, start2, this.rows + 1);
        int start3 = start2 + (this.rows + 1);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, start3, this.rows + 1);
        int start4 = start3 + (this.rows + 1);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, start4, this.columns + 1);
        int start5 = start4 + (this.columns + 1);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, start5, this.columns + 1);
    }
}
