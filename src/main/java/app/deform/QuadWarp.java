/*
 * Warps a layer as a free four-corner perspective quad. initPoints lays out eight handles
 * clockwise from the top-left, with even indices as corners and odd ones as edge midpoints, and
 * snapshots them as basePoints. dragPoint moves a corner directly, or shifts a midpoint's two
 * neighbouring corners along one locked screen axis. getTransformMatrix maps the width×height
 * rectangle onto the current corners, recomputes the midpoints and stores the bounds that
 * getBoundingRect reads, so it must run first. fillVertexBuffer and fillQuadVertices supply
 * matching two-triangle texture and position data.
 */
package app.deform;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import app.core.PaintEngine;

import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

import app.texture.ClipRegion;

public class QuadWarp extends DeformBase {
    public float[] matrixValues = new float[9];
    public float[] modelMatrix = new float[16];
    /**
     * Returned by getTransformMatrix and overwritten in place by its next call.
     */
    public float[] resultMatrix = new float[16];
    public float[] mappedPoints = new float[8];
    public float[] sourcePoints = new float[8];

    /**
     * Both stay null until the first getTransformMatrix call, which builds originalRect from the
     * width and height at that moment; transformedRect then holds its bounds under the current
     * homography.
     */
    public RectF originalRect;
    public RectF transformedRect;

    // Axis an edge drag is locked to: -1 = not chosen yet, 0 = first axis, 1 = second axis
    public int axisLock = -1;

    public QuadWarp(int groupId, HashMap<DeformBase.PointRole, ClipRegion> clipRegions, float zoom, LayerAction.DeformationParams params, DeformBase.DeformListener listener, boolean status1, boolean status2) {
        super(groupId, clipRegions, zoom, params, listener, status1, status2);
    }

    @Override
    public float[] getTransformMatrix() {
        Matrix.setIdentityM(this.modelMatrix, 0);

        // dst is the undeformed rectangle and src holds corners 0, 2, 4, 6 in the same clockwise
        // order; four point pairs give setPolyToPoly a full perspective map from one to the other.
        float[] dst = new float[8];
        dst[0] = 0.0f; dst[1] = 0.0f;
        dst[2] = this.width; dst[3] = 0.0f;
        dst[4] = this.width; dst[5] = this.height;
        dst[6] = 0.0f; dst[7] = this.height;

        float[] src = new float[]{
                this.points.get(0).x, this.points.get(0).y,
                this.points.get(2).x, this.points.get(2).y,
                this.points.get(4).x, this.points.get(4).y,
                this.points.get(6).x, this.points.get(6).y
        };

        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setPolyToPoly(dst, 0, src, 0, 4);

        if (this.originalRect == null) {
            this.originalRect = new RectF(0.0f, 0.0f, (float)this.width, (float)this.height);
            this.transformedRect = new RectF();
        }
        // Axis-aligned bounds of the mapped quad: corners (0,0), (100,0), (120,90), (-10,80) give
        // left -10, top 0, right 120, bottom 90.
        matrix.mapRect(this.transformedRect, this.originalRect);

        // Edge midpoints of the rectangle. Mapped through the homography, they overwrite handles
        // 1, 3, 5, 7 with where those midpoints land in perspective, which need not be the average
        // of the two corners.
        this.sourcePoints[0] = this.width / 2.0f;
        this.sourcePoints[1] = 0.0f;
        this.sourcePoints[2] = this.width;
        this.sourcePoints[3] = this.height / 2.0f;
        this.sourcePoints[4] = this.width / 2.0f;
        this.sourcePoints[5] = this.height;
        this.sourcePoints[6] = 0.0f;
        this.sourcePoints[7] = this.height / 2.0f;

        matrix.mapPoints(this.mappedPoints, this.sourcePoints);

        this.points.get(1).set(this.mappedPoints[0], this.mappedPoints[1]);
        this.points.get(3).set(this.mappedPoints[2], this.mappedPoints[3]);
        this.points.get(5).set(this.mappedPoints[4], this.mappedPoints[5]);
        this.points.get(7).set(this.mappedPoints[6], this.mappedPoints[7]);

        // Moves the row-major 3x3 values into OpenGL's column-major 4x4: translation goes to
        // elements 12 and 13, and the two perspective terms go to 3 and 7 so they feed w; element
        // 15 keeps the identity's 1.
        matrix.getValues(this.matrixValues);

        this.modelMatrix[0] = this.matrixValues[0];
        this.modelMatrix[1] = this.matrixValues[3];
        this.modelMatrix[4] = this.matrixValues[1];
        this.modelMatrix[5] = this.matrixValues[4];
        this.modelMatrix[12] = this.matrixValues[2];
        this.modelMatrix[13] = this.matrixValues[5];
        this.modelMatrix[3] = this.matrixValues[6];
        this.modelMatrix[7] = this.matrixValues[7];

        // Premultiplies by the stroke buffer's projection, so positions in width×height space go
        // through the homography and then that projection.
        Matrix.multiplyMM(this.resultMatrix, 0, PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix(), 0, this.modelMatrix, 0);
        return this.resultMatrix;
    }

    @Override
    public void resetState() {
        super.resetState();
        // Cleared so the next midpoint drag picks its axis from its own first movement.
        this.axisLock = -1;
    }

    @Override
    public Rect getBoundingRect() {
        // Needs transformedRect from getTransformMatrix. The int casts truncate toward zero and
        // right/bottom gain 1 first, so 10.7..20.2 becomes 10..21.
        this.boundingRect.set(
                (int) this.transformedRect.left,
                (int) this.transformedRect.top,
                (int) (this.transformedRect.right + 1.0f),
                (int) (this.transformedRect.bottom + 1.0f)
        );
        return this.boundingRect;
    }

    @Override
    public int fillVertexBuffer(LayerAction.DeformationParams params) {
        float w = params.getBmW();
        float h = params.getBmH();
        float canvasW = params.getCanvasW();
        float canvasH = params.getCanvasH();
        boolean flipY = params.getReverseV();

        // Canvas positions of the untouched basePoints become 0..1 bitmap coordinates, with the
        // bitmap centred on the canvas: for a canvas 1000 wide and a bitmap 800 wide the offset is
        // 100, so x 100 gives 0 and x 900 gives 1.
        float offsetX = (canvasW - w) / 2.0f;
        float offsetY = (canvasH - h) / 2.0f;

        float x0 = (this.basePoints.get(0).x - offsetX) / w;
        float y0 = (this.basePoints.get(0).y - offsetY) / h;
        float x2 = (this.basePoints.get(2).x - offsetX) / w;
        float y2 = (this.basePoints.get(2).y - offsetY) / h;
        float x4 = (this.basePoints.get(4).x - offsetX) / w;
        float y4 = (this.basePoints.get(4).y - offsetY) / h;
        float x6 = (this.basePoints.get(6).x - offsetX) / w;
        float y6 = (this.basePoints.get(6).y - offsetY) / h;

        float[] texCoords;

        // Triangles (0,6,2) and (2,6,4), in the vertex order of fillQuadVertices; without flipY, v
        // becomes 1 - y, so 0.25 gives 0.75.
        if (flipY) {
            texCoords = new float[]{x0, y0, x6, y6, x2, y2, x2, y2, x6, y6, x4, y4};
        } else {
            texCoords = new float[]{x0, 1.0f - y0, x6, 1.0f - y6, x2, 1.0f - y2,
                    x2, 1.0f - y2, x6, 1.0f - y6, x4, 1.0f - y4};
        }

        // 48 bytes fit the twelve floats exactly; each call replaces texCoordBuffer with a new
        // direct buffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(48);
        buffer.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = buffer.asFloatBuffer();

        FloatBuffer uvBuffer = this.texCoordBuffer;
        uvBuffer.position(0);
        uvBuffer.put(texCoords);

        return 72;
    }

    @Override
    public void fillQuadVertices() {
        // Six vertices of x, y, z with z always 0: (0,0), (0,h), (w,0), then (w,0), (0,h), (w,h),
        // so vertexBuffer needs room for 18 floats from position 0.
        FloatBuffer buffer = this.vertexBuffer;
        buffer.position(0);
        buffer.put(0.0f); buffer.put(0.0f);
        buffer.put(0.0f); buffer.put(0.0f);
        buffer.put(this.height); buffer.put(0.0f);
        buffer.put(this.width); buffer.put(0.0f);
        buffer.put(0.0f); buffer.put(this.width);
        buffer.put(0.0f); buffer.put(0.0f);
        buffer.put(0.0f); buffer.put(this.height);
        buffer.put(0.0f); buffer.put(this.width);
        buffer.put(this.height); buffer.put(0.0f);
    }

    @Override
    public void initPoints(LayerAction.DeformationParams params) {
        float l = params.getLeft();
        float t = params.getTop();
        float r = params.getRight();
        float b = params.getBottom();
        float cx = (l + r) / 2.0f;
        float cy = (t + b) / 2.0f;

        // Order is 0 TL, 1 top middle, 2 TR, 3 right middle, 4 BR, 5 bottom middle, 6 BL, 7 left
        // middle; the rest of the class indexes handles by this layout.
        this.points = new ArrayList<>();
        this.points.add(new PointDef(l, t));
        this.points.add(new PointDef(cx, t));
        this.points.add(new PointDef(r, t));
        this.points.add(new PointDef(r, cy));
        this.points.add(new PointDef(r, b));
        this.points.add(new PointDef(cx, b));
        this.points.add(new PointDef(l, b));
        this.points.add(new PointDef(l, cy));

        // Separate copies, so drags leave them at the initial layout that fillVertexBuffer
        // samples.
        this.basePoints = new ArrayList<>();
        for (int i = 0; i < this.points.size(); i++) {
            this.basePoints.add(new PointDef(this.points.get(i).x, this.points.get(i).y));
        }

        // Shares the PointDef objects of points, so it follows every drag; point 0 repeats to
        // close the outline.
        this.cornerPoints = new ArrayList<>();
        this.cornerPoints.add(this.points.get(0));
        this.cornerPoints.add(this.points.get(2));
        this.cornerPoints.add(this.points.get(4));
        this.cornerPoints.add(this.points.get(6));
        this.cornerPoints.add(this.points.get(0));

        this.pointRoles = new ArrayList<>();
        this.pointRoles.add(DeformBase.PointRole.PERSPECTIVE);
        this.pointRoles.add(DeformBase.PointRole.PERSPECTIVE);
        this.pointRoles.add(DeformBase.PointRole.PERSPECTIVE);
        this.pointRoles.add(DeformBase.PointRole.PERSPECTIVE);
        this.pointRoles.add(DeformBase.PointRole.PERSPECTIVE);
        this.pointRoles.add(DeformBase.PointRole.PERSPECTIVE);
        this.pointRoles.add(DeformBase.PointRole.PERSPECTIVE);
        this.pointRoles.add(DeformBase.PointRole.PERSPECTIVE);
    }

    @Override
    public void dragPoint(float prevX, float prevY, float dx, float dy) {
        int index = this.selectedIndex;
        // A corner moves freely. It goes to screen space, the drag is added, and it is mapped
        // back.
        if (index % 2 == 0) {
            float[] screenCoords = PaintEngine.getInstance().getStrokeBufferA()
                    .canvasToScreen(this.selectedPoint.x, this.selectedPoint.y);

            float newX = screenCoords[0] + dx;
            float newY = screenCoords[1] + dy;

            float[] clampedCoords = PaintEngine.getInstance().getStrokeBufferA().mapScreenToCanvas(newX, newY);
            this.selectedPoint.set(clampedCoords[0], clampedCoords[1]);
        } else {
            // A midpoint is never moved itself: its two neighbouring corners shift by the same
            // vector, and getTransformMatrix puts it back on the new edge.
            boolean isHorizontalDrag = (index == 1 || index == 5);

            PointDef prevPoint = this.points.get((index - 1 + this.points.size()) % this.points.size());
            PointDef nextPoint = this.points.get((this.selectedIndex + 1 + this.points.size()) % this.points.size());

            int staticHIdx, staticHOppIdx;
            int staticVIdx, staticVOppIdx;

            // For top/bottom midpoints, axis 0 runs from handle 5 to 1 across the quad and axis 1
            // from 6 to 4 along the bottom edge. For right/left ones, axis 0 runs from 7 to 3 and
            // axis 1 from 4 to 2 along the right edge. All axes are in screen space to match dx,
            // dy.
            if (isHorizontalDrag) {
                staticVIdx = 1;
                staticVOppIdx = 5;
                staticHIdx = 4;
                staticHOppIdx = 6;
            } else {
                staticVIdx = 3;
                staticVOppIdx = 7;
                staticHIdx = 2;
                staticHOppIdx = 4;
            }

            float[] vStaticPt = PaintEngine.getInstance().getStrokeBufferA()
                    .canvasToScreen(this.points.get(staticVIdx).x, this.points.get(staticVIdx).y);
            float vStaticX = vStaticPt[0];
            float vStaticY = vStaticPt[1];

            float[] vOppPt = PaintEngine.getInstance().getStrokeBufferA()
                    .canvasToScreen(this.points.get(staticVOppIdx).x, this.points.get(staticVOppIdx).y);
            float vOppX = vOppPt[0];
            float vOppY = vOppPt[1];

            float vAxisX = vStaticX - vOppX;
            float vAxisY = vStaticY - vOppY;

            float[] hStaticPt = PaintEngine.getInstance().getStrokeBufferA()
                    .canvasToScreen(this.points.get(staticHIdx).x, this.points.get(staticHIdx).y);
            float hStaticX = hStaticPt[0];
            float hStaticY = hStaticPt[1];

            float[] hOppPt = PaintEngine.getInstance().getStrokeBufferA()
                    .canvasToScreen(this.points.get(staticHOppIdx).x, this.points.get(staticHOppIdx).y);
            float hOppX = hOppPt[0];
            float hOppY = hOppPt[1];

            float hAxisX = hStaticX - hOppX;
            float hAxisY = hStaticY - hOppY;

            float vDragDotProd = (dx * vAxisX) + (dy * vAxisY);
            float vAxisMagSq = (vAxisX * vAxisX) + (vAxisY * vAxisY);
            double vProjectionMag = vDragDotProd / Math.sqrt(vAxisMagSq);

            float hDragDotProd = (dx * hAxisX) + (dy * hAxisY);
            float hAxisMagSq = (hAxisX * hAxisX) + (hAxisY * hAxisY);
            double hProjectionMag = hDragDotProd / Math.sqrt(hAxisMagSq);

            // Chosen only on the first move after resetState, by the larger scalar projection,
            // with ties going to axis 0. With axis 0 (0,200), axis 1 (100,0) and drag (10,30), the
            // projections are 30 and 10, so axis 0 stays locked.
            if (this.axisLock == -1) {
                if (Math.abs(vProjectionMag) >= Math.abs(hProjectionMag)) {
                    this.axisLock = 0;
                } else {
                    this.axisLock = 1;
                }
            }

            float finalDx, finalDy;
            // Keeps only the locked-axis part of the drag, (d·a/|a|²)·a: with axis (0,200) and
            // drag (10,30), 6000/40000 = 0.15 gives (0,30).
            if (this.axisLock == 0) {
                float scalar = vDragDotProd / vAxisMagSq;
                finalDx = vAxisX * scalar;
                finalDy = scalar * vAxisY;
            } else {
                float scalar = hDragDotProd / hAxisMagSq;
                finalDx = scalar * hAxisX;
                finalDy = scalar * hAxisY;
            }

            movePoint(prevPoint, finalDx, finalDy);
            movePoint(nextPoint, finalDx, finalDy);
        }
    }

    /**
     * Pairs corners by the initPoints layout: a horizontal flag pairs TL with TR and BR with BL;
     * otherwise TL pairs with BL and TR with BR.
     */
    @Override
    public void linkOpposite(boolean draggedHorizontal) {
        if (draggedHorizontal) {
            swapPoints(this.points.get(0), this.points.get(2));
            swapPoints(this.points.get(4), this.points.get(6));
        } else {
            swapPoints(this.points.get(0), this.points.get(6));
            swapPoints(this.points.get(2), this.points.get(4));
        }
    }
}
