/*
 * Computes the handles' centres, weighted by how close each handle is to the point. It then fits
 * the linear map between the centred handle sets by weighted least squares, applies it to the
 * point's offset from the start centre and adds the target centre.
 */
package warp;

import java.util.ArrayList;

import math.Matrix2;
import net.evretro.paintlib.deformation.geometry.PointDef;

/**
 * The affine moving-least-squares warp: each point takes the affine map that best carries the
 * handles, weighted by 1 / distance^(2 * tension), from their start onto where they are. A point
 * on a handle goes with it.
 */
public class DefaultPointWarper implements PointWarper {
    @Override
    public PointDef warp(PointDef point, ArrayList<PointDef> from, ArrayList<PointDef> to, float tension) {
        int n = from.size();
        float[] weights = new float[n];
        for (int i = 0; i < n; i++) {
            PointDef d = from.get(i).subtract(point);
            float squared = d.dot(d);
            // An exact hit returns a copy of that handle's target, which also keeps the weight
            // below from dividing by zero.
            if (squared == 0.0f) {
                return new PointDef(to.get(i));
            }
            // Worked: with tension 1, a handle 2 away gives squared 4 and weight 0.25.
            weights[i] = (float) (1.0d / Math.pow(squared, tension));
        }
        PointDef fromCenter = PointDef.weightedAverage(from, weights);
        PointDef toCenter = PointDef.weightedAverage(to, weights);
        // a = sum of w p^T p and b = sum of w q^T p over the handles taken from their centres.
        float a00 = 0, a01 = 0, a11 = 0, b00 = 0, b01 = 0, b10 = 0, b11 = 0;
        for (int i = 0; i < n; i++) {
            PointDef p = from.get(i).subtract(fromCenter);
            PointDef q = to.get(i).subtract(toCenter);
            // a is symmetric, so a10 is not kept.
            Matrix2 pp = p.outerProduct(weights[i]);
            a00 += pp.m00;
            a01 += pp.m01;
            a11 += pp.m11;
            b00 += weights[i] * q.x * p.x;
            b01 += weights[i] * q.x * p.y;
            b10 += weights[i] * q.y * p.x;
            b11 += weights[i] * q.y * p.y;
        }
        PointDef offset = point.subtract(fromCenter);
        float det = a00 * a11 - a01 * a01;
        // With one handle the centred vector is zero, and two handles always lie on a line, so
        // both cases land here. Worked: a single handle moving from (0,0) to (3,1) moves every
        // point by (3,1).
        if (det == 0.0f) {
            // Handles on one line fix no affine map: the point moves with their centre.
            return offset.add(toCenter);
        }
        // b times the inverse of a, which is symmetric.
        Matrix2 map = new Matrix2((b00 * a11 - b01 * a01) / det, (b01 * a00 - b00 * a01) / det,
                (b10 * a11 - b11 * a01) / det, (b11 * a00 - b10 * a01) / det);
        // Adding the target centre back puts the mapped offset where the handles now stand.
        return offset.transform(map).add(toCenter);
    }
}
