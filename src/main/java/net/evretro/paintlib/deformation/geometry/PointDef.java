/*
 * Provides 2D vector math on top of PointF. add, subtract, scale and transform each return a new
 * PointDef and leave the receiver unchanged, dot gives a scalar, and outerProduct gives a Matrix2.
 */
package net.evretro.paintlib.deformation.geometry;

import android.graphics.PointF;

import java.util.ArrayList;

import math.Matrix2;
import app.lanvonia.OpenIdHelper;

public class PointDef extends PointF {
	public static PointDef ZERO = new PointDef(0, 0);

	public PointDef() {
	}

	public PointDef(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public PointDef(PointDef P) {
		this.x = P.x;
		this.y = P.y;
	}

	/**
	 * Divides the weight-scaled sums by the total weight, so w needs at least pts.size() entries.
	 * Example: (0,0) with weight 1 and (4,2) with weight 3 give (12/4, 6/4) = (3, 1.5). An empty
	 * list or weights summing to 0 give NaN or infinity.
	 */
	public static PointDef weightedAverage(ArrayList<PointDef> pts, float[] w) {
		float x = 0, y = 0, W = 0;
		for (int i = 0; i < pts.size(); ++i) {
			x += pts.get(i).x * w[i];
			y += pts.get(i).y * w[i];
			W += w[i];
		}
		return new PointDef(x / W, y / W);
	}


	public PointDef add(PointDef R) {

		return new PointDef(x + R.x, y + R.y);
	}

	/**
	 * Treats this point as a column vector: x' = m00*x + m01*y and y' = m10*x + m11*y.
	 */
	public PointDef transform(Matrix2 m) {
        return new PointDef(x * m.m00 + y * m.m01, x * m.m10 + y * m.m11);
	}

	/**
	 * Builds the symmetric matrix scale * p * pᵀ; for (2,3) with scale 1 the entries are 4, 6, 6,
	 * 9.
	 */
	public Matrix2 outerProduct(float scale) {
        return new Matrix2(x * x * scale, x * y * scale, x * y * scale, y * y * scale);
	}


	public float dot(PointDef R) {
		return x * R.x + y * R.y;
	}

	public PointDef scale(float s) {
        return new PointDef(x * s, y * s);
	}

	public PointDef subtract(PointDef R) {
        return new PointDef(x - R.x, y - R.y);
	}


	@Override
	public String toString() {
        // Builds the text from strings returned by OpenIdHelper.getOpenId and formats x and y with
        // the same format string.
        String result = OpenIdHelper.getOpenId("QA==");
        result += String.format(OpenIdHelper.getOpenId("TV1YFg=="), x);
        result += OpenIdHelper.getOpenId("RA==");
        result += String.format(OpenIdHelper.getOpenId("TV1YFg=="), y);
        result += OpenIdHelper.getOpenId("QQ==");
        return result;

	}
}
