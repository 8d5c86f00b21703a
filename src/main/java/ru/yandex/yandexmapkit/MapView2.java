/*
 * Hosts the map in a plain View redrawn through a Handler built on this view. requestRedraw posts
 * message 0 only while the view is visible. onDraw paints a white background, the controller's
 * overlay and each item renderer in sorted order, then posts message 0 again after 1000 ms.
 * Visibility changes start or stop location updates and toggle the hidden flag.
 */
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Map;

import ru.yandex.core.CoreApplication;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.Renderer;

import unnamed.InvalidateHandler;

public final class MapView2 extends View implements MapHost {

	private MapView mapView;

	private Handler redrawHandler;
	private MapController controller;
	/**
	 * Starts true, so redraw requests do nothing until the window becomes visible.
	 */
	private volatile boolean hidden;

	public MapView2(final Context context, final AttributeSet set, final MapView mapView) {
		super(context, set);
		this.init(context, mapView);
	}

	public MapView2(final Context context, final MapView mapView) {
		super(context);
		this.init(context, mapView);
	}

	private void init(final Context context, final MapView mapView) {
		CoreApplication.init(context, new CacheModule());
		this.mapView = mapView;
		getResources().getDisplayMetrics();
		this.controller = new MapController(this, this.mapView);
		this.hidden = true;
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		this.redrawHandler = new InvalidateHandler(this);
	}

	@Override
	public final MapController getController() {
		return this.controller;
	}

	@Override
	public final synchronized void requestRedraw() {
		if (!this.hidden && this.redrawHandler != null) {
			try {
				// Removing queued message 0 first merges repeated requests into one.
				this.redrawHandler.removeMessages(0);
				this.redrawHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				// nothing
			}
		}
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		// Fills the whole canvas white before drawing the tiles.
		canvas.drawColor(Color.WHITE);
		controller.getProjection().updateTiles();
		try {
			this.controller.drawOverlay(canvas);

			final Map renderers = this.controller.getOverlayManager().getItemRenderers();

			OverlayItem overlayItems[] = (OverlayItem[]) renderers.keySet().toArray(new OverlayItem[0]);

			// Renderers paint in the sort order of their OverlayItem keys, so later items end up
			// on top.
			Arrays.sort(overlayItems);
			for (OverlayItem key : overlayItems) {
				Renderer renderer = (Renderer) renderers.get(key);
				renderer.render(canvas, key);
			}
		} catch (Throwable throwable) {
			// nothing
		}

		// A pending message 0 is replaced by one 1000 ms later, keeping a periodic redraw going.
		if (redrawHandler != null) {
			redrawHandler.removeMessages(0);
			redrawHandler.sendEmptyMessageDelayed(0, 1000L);
		}
	}

	@Override
	protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.controller.onSizeChanged(w, h);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent motionEvent) {
		return this.controller.onTouchEvent(motionEvent);
	}

	@Override
	public final boolean onTrackballEvent(final MotionEvent motionEvent) {
		return this.controller.onGenericMotion(motionEvent);
	}

	@Override
	protected final void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// INVISIBLE changes nothing here.
		if (visibility == View.VISIBLE) {
			this.controller.updateMyLocation();
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.controller.onShown();
			this.hidden = false;
		} else if (View.GONE == visibility) {
			this.hidden = true;
			this.controller.stopMyLocation();
			this.controller.onHidden();
		}
	}
}
