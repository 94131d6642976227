/*
 * Stand-in for com.sromku.polygon.Point of sromku's polygon-contains-point library (not served by
 * any Maven registry): a 2-D point.
 */
package com.sromku.polygon;

public class Point {
	public final float x;
	public final float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return String.format("(%.2f,%.2f)", x, y);
	}
}
