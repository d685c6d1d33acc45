/*
 * Warps a layer through handle roles on the same eight-point clockwise layout as QuadWarp, where
 * even indices are corners and odd ones edge midpoints. dragPoint turns a drag on a ROTATE corner
 * into a rotation of all four corners about the quad's centre. Any other drag is split into parts
 * along the quad's own two screen axes, and these move the corners that role needs.
 * getTransformMatrix then builds the homography from the corners and re-places the midpoints,
 * exactly as QuadWarp does.
 */
package app.deform;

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

public class RotateWarp extends DeformBase {
    public float[] matrixValues = new float[9];
    public float[] modelMatrix = new float[16];
    public float[] resultMatrix = new float[16];
    public float[] mappedPoints = new float[8];
    public float[] sourcePoints = new float[8];

    public RotateWarp(int groupId, HashMap<DeformBase.PointRole, ClipRegion> clipRegions, float zoom, LayerAction.DeformationParams params, DeformBase.DeformListener listener, boolean status1, boolean status2) {
        super(groupId, clipRegions, zoom, params, listener, status1, status2);
    }

    /**
     * Midpoint of the diagonal from handle 0 to handle 4, e.g. 0 and 200 give 100; getCenterY does
     * the same for y.
     */
    @Override
    public float getCenterX() {
        return (this.points.get(0).x + this.points.get(4).x) / 2.0f;
    }

    @Override
    public float getCenterY() {
        return (this.points.get(0).y + this.points.get(4).y) / 2.0f;
    }

    /**
     * Same homography and GL matrix layout as QuadWarp, minus the bounds step: maps the
     * width×height rectangle onto corners 0, 2, 4, 6, rewrites midpoints 1, 3, 5, 7 from it, and
     * returns the shared resultMatrix, overwritten on each call.
     */
    @Override
    public float[] getTransformMatrix() {
        Matrix.setIdentityM(this.modelMatrix, 0);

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

        matrix.getValues(this.matrixValues);

        this.modelMatrix[0] = this.matrixValues[0];
        this.modelMatrix[1] = this.matrixValues[3];
        this.modelMatrix[4] = this.matrixValues[1];
        this.modelMatrix[5] = this.matrixValues[4];
        this.modelMatrix[12] = this.matrixValues[2];
        this.modelMatrix[13] = this.matrixValues[5];
        this.modelMatrix[3] = this.matrixValues[6];
        this.modelMatrix[7] = this.matrixValues[7];

        Matrix.multiplyMM(this.resultMatrix, 0, PaintEngine.getInstance().getStrokeBufferA().getProjectionMatrix(), 0, this.modelMatrix, 0);
        return this.resultMatrix;
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    /**
     * As in QuadWarp: basePoints become 0..1 coordinates of the canvas-centred bitmap, laid out as
     * triangles (0,6,2) and (2,6,4), with v flipped to 1 - y unless getReverseV is set.
     */
    @Override
    public int fillVertexBuffer(LayerAction.DeformationParams params) {
        float w = params.getBmW();
        float h = params.getBmH();
        float canvasW = params.getCanvasW();
        float canvasH = params.getCanvasH();
        boolean flipY = params.getReverseV();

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

        if (flipY) {
            texCoords = new float[]{x0, y0, x6, y6, x2, y2, x2, y2, x6, y6, x4, y4};
        } else {
            texCoords = new float[]{x0, 1.0f - y0, x6, 1.0f - y6, x2, 1.0f - y2,
                    x2, 1.0f - y2, x6, 1.0f - y6, x4, 1.0f - y4};
        }

        ByteBuffer buffer = ByteBuffer.allocateDirect(48);
        buffer.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = buffer.asFloatBuffer();

        FloatBuffer uvBuffer = this.texCoordBuffer;
        uvBuffer.position(0);
        uvBuffer.put(texCoords);

        return 72;
    }

    /**
     * Writes 18 floats from position 0 of vertexBuffer: six x, y, z vertices in the same order as
     * the texture coordinates.
     */
    @Override
    public void fillQuadVertices() {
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

        this.points = new ArrayList<>();
        this.points.add(new PointDef(l, t));
        this.points.add(new PointDef(cx, t));
        this.points.add(new PointDef(r, t));
        this.points.add(new PointDef(r, cy));
        this.points.add(new PointDef(r, b));
        this.points.add(new PointDef(cx, b));
        this.points.add(new PointDef(l, b));
        this.points.add(new PointDef(l, cy));

        // Independent copies, so they keep the initial layout that fillVertexBuffer samples.
        this.basePoints = new ArrayList<>();
        for (int i = 0; i < this.points.size(); i++) {
            this.basePoints.add(new PointDef(this.points.get(i).x, this.points.get(i).y));
        }

        this.cornerPoints = new ArrayList<>();
        this.cornerPoints.add(this.points.get(0));
        this.cornerPoints.add(this.points.get(2));
        this.cornerPoints.add(this.points.get(4));
        this.cornerPoints.add(this.points.get(6));
        this.cornerPoints.add(this.points.get(0));

        // Opposite handles share a role: corners 0/4 SCALE, corners 2/6 ROTATE, top/bottom
        // midpoints STRETCH_VERTICAL, right/left midpoints STRETCH_HORIZONTAL.
        this.pointRoles = new ArrayList<>();
        this.pointRoles.add(DeformBase.PointRole.SCALE);
        this.pointRoles.add(DeformBase.PointRole.STRETCH_VERTICAL);
        this.pointRoles.add(DeformBase.PointRole.ROTATE);
        this.pointRoles.add(DeformBase.PointRole.STRETCH_HORIZONTAL);
        this.pointRoles.add(DeformBase.PointRole.SCALE);
        this.pointRoles.add(DeformBase.PointRole.STRETCH_VERTICAL);
        this.pointRoles.add(DeformBase.PointRole.ROTATE);
        this.pointRoles.add(DeformBase.PointRole.STRETCH_HORIZONTAL);
    }

    @Override
    public void dragPoint(float prevX, float prevY, float dx, float dy) {
        // Neighbours wrap around the eight handles: for index 0, prev is 7, next 1, prevPrev 6 and
        // nextNext 2; for index 4 they are 3, 5, 2 and 6.
        int count = this.points.size();
        PointDef prevPoint = this.points.get((this.selectedIndex - 1 + count) % count);
        PointDef nextPoint = this.points.get((this.selectedIndex + 1 + count) % count);
        PointDef prevPrevPoint = this.points.get((this.selectedIndex - 2 + count) % count);
        PointDef nextNextPoint = this.points.get((this.selectedIndex + 2 + count) % count);

        int index = this.selectedIndex;
        // Rotate corners: the centre of the 0–4 diagonal is passed through toScreen, and the angle
        // is taken between the vectors from that result to (pivotX, pivotY) and to (prevX, prevY).
        if (index == 2 || index == 6) {
            float cx = (this.points.get(0).x + this.points.get(4).x) / 2.0f;
            float cy = (this.points.get(0).y + this.points.get(4).y) / 2.0f;

            float[] centerPt = toScreen(cx, cy);
            float sx = centerPt[0];
            float sy = centerPt[1];

            float prevVecX = this.pivotX - sx;
            float prevVecY = this.pivotY - sy;
            float currVecX = prevX - sx;
            float currVecY = prevY - sy;

            float crossProduct = prevVecX * currVecY - currVecX * prevVecY;

            double dot = (double) (prevVecX * currVecX + prevVecY * currVecY);
            double mag = Math.sqrt((double) (prevVecX * prevVecX + prevVecY * prevVecY)) * Math.sqrt((double) (currVecX * currVecX + currVecY * currVecY));

            // A zero length means one of the two positions sits on the centre, where no angle
            // exists, so this drag leaves the points unchanged.
            if (mag != 0.0d) {
                // Rounding can push dot/mag just outside [-1, 1], where acos returns NaN, so it is
                // clamped first.
                double angleCos = dot / mag;
                if (angleCos < -1.0d) {
                    angleCos = -1.0d;
                } else if (angleCos > 1.0d) {
                    angleCos = 1.0d;
                }

                double angle = Math.acos(angleCos);
                // acos gives only 0..π, so the cross product supplies the direction, and zero or
                // negative gives a negative angle. E.g. vectors (100,0) then (0,100): cos 0, angle
                // π/2, cross 10000 > 0, so +π/2.
                if (!(crossProduct > 0.0f)) {
                    angle = -angle;
                }

                double sin = Math.sin(angle);
                double cos = Math.cos(angle);

                // Only corners are rotated, about the canvas-space centre; getTransformMatrix
                // rebuilds the midpoints from them.
                for (int i = 0; i < this.points.size(); i++) {
                    if (i % 2 == 0) {
                        rotatePoint(this.points.get(i), cx, cy, (float) sin, (float) cos);
                    }
                }
            }
        } else {
            // Other handles use two screen-space axes of the quad: vertical from midpoint 5 to 1
            // and horizontal from 7 to 3.
            float[] pos1 = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(this.points.get(1).x, this.points.get(1).y);
            float x1 = pos1[0];
            float y1 = pos1[1];

            float[] pos5 = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(this.points.get(5).x, this.points.get(5).y);
            float x5 = pos5[0];
            float y5 = pos5[1];

            float vAxisX = x1 - x5;
            float vAxisY = y1 - y5;

            float[] pos3 = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(this.points.get(3).x, this.points.get(3).y);
            float x3 = pos3[0];
            float y3 = pos3[1];

            float[] pos7 = PaintEngine.getInstance().getStrokeBufferA().canvasToScreen(this.points.get(7).x, this.points.get(7).y);
            float x7 = pos7[0];
            float y7 = pos7[1];

            float hAxisX = x3 - x7;
            float hAxisY = y3 - y7;

            // Project the drag onto the vertical axis (points 1-5)
            float vLenSq = vAxisX * vAxisX + vAxisY * vAxisY;
            float vMoveX;
            float vMoveY;
            // A zero-length axis, where the two midpoints coincide on screen, yields no movement
            // rather than a division by zero. E.g. axis (0,200) and drag (10,30): fraction
            // 6000/40000 = 0.15, so vMove is (0,30); with horizontal axis (300,0) the same drag
            // gives hMove (10,0).
            if (vLenSq > 0.0f) {
                float fraction = (dx * vAxisX + dy * vAxisY) / vLenSq;
                vMoveX = vAxisX * fraction;
                vMoveY = fraction * vAxisY;
            } else {
                vMoveX = 0.0f;
                vMoveY = 0.0f;
            }

            // Project the drag onto the horizontal axis (points 3-7)
            float hLenSq = hAxisX * hAxisX + hAxisY * hAxisY;
            float hMoveX = 0.0f;
            float hMoveY;
            if (hLenSq > 0.0f) {
                float fraction = (dx * hAxisX + dy * hAxisY) / hLenSq;
                hMoveX = fraction * hAxisX;
                hMoveY = fraction * hAxisY;
            } else {
                hMoveY = 0.0f;
            }

            // A scale corner takes both parts. The corner two steps ahead takes only the vertical
            // part and the one two steps behind only the horizontal part, so the opposite corner
            // stays where it is. For handle 0 with parts (0,30) and (10,0): TL moves (10,30), TR
            // moves (0,30) and BL moves (10,0).
            if (this.selectedIndex == 0 || this.selectedIndex == 4) {
                movePoint(this.selectedPoint, vMoveX, vMoveY);
                movePoint(this.selectedPoint, hMoveX, hMoveY);
                movePoint(nextNextPoint, vMoveX, vMoveY);
                movePoint(prevPrevPoint, hMoveX, hMoveY);
            } else if (this.selectedIndex == 1 || this.selectedIndex == 5) {
                movePoint(prevPoint, vMoveX, vMoveY);
                movePoint(nextPoint, vMoveX, vMoveY);
            } else {
                movePoint(prevPoint, hMoveX, hMoveY);
                movePoint(nextPoint, hMoveX, hMoveY);
            }
        }
    }

    /**
     * Same corner pairing as QuadWarp: horizontal pairs TL–TR and BR–BL, otherwise TL–BL and
     * TR–BR.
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
