/*
 * Stand-in for com.sromku.polygon.Polygon of sromku's polygon-contains-point library (not served by
 * any Maven registry): a closed polygon built vertex by vertex with Polygon.Builder(), and a
 * point-in-polygon test by ray casting (even-odd rule).
 */
package com.sromku.polygon;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
	private final float[] xs;
	private final float[] ys;
	private final float minX;
	private final float maxX;
	private final float minY;
	private final float maxY;

	private Polygon(List<Point> vertices) {
		int n = vertices.size();
		xs = new float[n];
		ys = new float[n];
		float x0 = Float.MAX_VALUE;
		float x1 = -Float.MAX_VALUE;
		float y0 = Float.MAX_VALUE;
		float y1 = -Float.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			Point p = vertices.get(i);
			xs[i] = p.x;
			ys[i] = p.y;
			x0 = Math.min(x0, p.x);
			x1 = Math.max(x1, p.x);
			y0 = Math.min(y0, p.y);
			y1 = Math.max(y1, p.y);
		}
		minX = x0;
		maxX = x1;
		minY = y0;
		maxY = y1;
	}

	public static Builder Builder() {
		return new Builder();
	}

	/**
	 * Whether point lies inside the polygon: a horizontal ray from the point crosses the polygon's
	 * sides an odd number of times.
	 */
	public boolean contains(Point point) {
		if (point == null || point.x < minX || point.x > maxX || point.y < minY || point.y > maxY) {
			return false;
		}
		boolean inside = false;
		int n = xs.length;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			// Side (j -> i) straddles the ray's height, and the crossing lies right of the point.
			if ((ys[i] > point.y) != (ys[j] > point.y)) {
				float crossX = (xs[j] - xs[i]) * (point.y - ys[i]) / (ys[j] - ys[i]) + xs[i];
				if (point.x < crossX) {
					inside = !inside;
				}
			}
		}
		return inside;
	}

	public static class Builder {
		private final List<Point> vertices = new ArrayList<Point>();

		public Builder addVertex(Point point) {
			vertices.add(point);
			return this;
		}

		/** The polygon of the vertices added, closed from the last back to the first. */
		public Polygon build() {
			if (vertices.size() < 3) {
				throw new RuntimeException("Polygon must have at least 3 points");
			}
			return new Polygon(vertices);
		}
	}
}
