/*
 * Stand-in for com.baidu.mapapi.map.MapView of the Baidu Map SDK v2.3.0, usable as an XML widget.
 * The SDK draws Baidu's map tiles through its native engine; this stand-in is a plain View with no
 * tiles: it draws the overlays' markers in a Web-Mercator projection around the controller's centre
 * and zoom and, when shown, a scale bar. A tap reaches the marker under it (ItemizedOverlay.onTap)
 * when clicks are enabled, and
 * onMapLoadFinish is reported once the view has a size and a listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final String STATE_LAT = "com.baidu.mapapi.map.MapView.latE6";
	private static final String STATE_LON = "com.baidu.mapapi.map.MapView.lonE6";
	private static final String STATE_ZOOM = "com.baidu.mapapi.map.MapView.zoom";
	private static final int TILE = 256;
	private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;
	private static final double MAX_LAT = 85.05112878;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private MKMapViewListener listener;
	private boolean showScale;
	private boolean paused;
	private boolean destroyed;
	private boolean loadReported;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scalePaint.setColor(Color.DKGRAY);
		scalePaint.setStrokeWidth(3f);
		scalePaint.setTextSize(22f);
		setBackgroundColor(0xFFF2EFE9);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	/** Registers the map view listener; the manager must be the application's map manager. */
	public void regMapViewListener(BMapManager manager, MKMapViewListener mapViewListener) {
		if (manager == null || destroyed) {
			return;
		}
		listener = mapViewListener;
		maybeReportLoaded();
	}

	public void showScaleControl(boolean show) {
		showScale = show;
		invalidate();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Redraws the map after overlays or the controller changed. */
	public void refresh() {
		if (!destroyed) {
			invalidate();
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		maybeReportLoaded();
		invalidate();
	}

	/** Releases the map: overlays and listener are dropped and the view stops reporting events. */
	public void destroy() {
		destroyed = true;
		overlays.clear();
		listener = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			return;
		}
		GeoPoint c = controller.getCenter();
		outState.putInt(STATE_LAT, c.getLatitudeE6());
		outState.putInt(STATE_LON, c.getLongitudeE6());
		outState.putFloat(STATE_ZOOM, controller.getZoom());
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state == null || !state.containsKey(STATE_LAT)) {
			return;
		}
		controller.setCenter(new GeoPoint(state.getInt(STATE_LAT), state.getInt(STATE_LON)));
		controller.setZoom(state.getFloat(STATE_ZOOM, controller.getZoom()));
	}

	// ---- projection (Web Mercator, 256-pixel tiles) ----

	private double worldSize() {
		return TILE * Math.pow(2, controller.getZoom());
	}

	private double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * worldSize();
	}

	private double worldY(GeoPoint p) {
		double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, p.getLatitudeE6() / 1E6));
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * worldSize();
	}

	/** View pixel of a coordinate for the current centre and zoom. */
	Point toPixels(GeoPoint p) {
		GeoPoint c = controller.getCenter();
		return new Point((int) Math.round(worldX(p) - worldX(c) + getWidth() / 2.0),
				(int) Math.round(worldY(p) - worldY(c) + getHeight() / 2.0));
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (destroyed) {
			return;
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay != null) {
				overlay.draw(canvas, this);
			}
		}
		if (showScale) {
			drawScale(canvas);
		}
	}

	/** Ground metres per pixel at the centre's latitude. */
	double metersPerPixel() {
		double lat = Math.toRadians(controller.getCenter().getLatitudeE6() / 1E6);
		return EARTH_CIRCUMFERENCE_M * Math.cos(lat) / worldSize();
	}

	private void drawScale(Canvas canvas) {
		double mpp = metersPerPixel();
		if (mpp <= 0 || getWidth() == 0) {
			return;
		}
		// The bar shows the largest 1/2/5 x 10^n metres that fits in a quarter of the width.
		double maxMeters = mpp * getWidth() / 4.0;
		double base = Math.pow(10, Math.floor(Math.log10(maxMeters)));
		double meters = base;
		if (base * 5 <= maxMeters) {
			meters = base * 5;
		} else if (base * 2 <= maxMeters) {
			meters = base * 2;
		}
		float barPx = (float) (meters / mpp);
		float x = 20f;
		float y = getHeight() - 20f;
		canvas.drawLine(x, y, x + barPx, y, scalePaint);
		canvas.drawLine(x, y - 8, x, y, scalePaint);
		canvas.drawLine(x + barPx, y - 8, x + barPx, y, scalePaint);
		String label = meters >= 1000 ? ((long) (meters / 1000)) + "公里" : ((long) meters) + "米";
		canvas.drawText(label, x, y - 12, scalePaint);
	}

	// ---- events ----

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maybeReportLoaded();
	}

	private void maybeReportLoaded() {
		if (loadReported || listener == null || paused || destroyed || getWidth() == 0
				|| getHeight() == 0) {
			return;
		}
		loadReported = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !destroyed) {
					listener.onMapLoadFinish();
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (destroyed) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			if (controller.isClickEnabled()) {
				tapAt(event.getX(), event.getY());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** Gives a tap to the top-most overlay that has an item under it. */
	private boolean tapAt(float x, float y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay == null) {
				continue;
			}
			int index = overlay.hitTest(this, x, y);
			if (index >= 0) {
				return overlay.dispatchTap(index);
			}
		}
		return false;
	}
}
