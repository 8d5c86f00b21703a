/*
 * Puts the map on a SurfaceView whose drawing goes through a Handler on its own "ymm-main" Looper
 * thread. surfaceCreated starts that thread once and waits for its Handler. requestRedraw and
 * drawFrame post message 0 to it, and surfaceDestroyed posts message 1. drawFrame paints the
 * controller's overlay, then each item renderer in sorted order, onto a locked canvas, and posts
 * message 0 again after 700 ms. paused, destroyed and running are volatile because the UI and
 * render threads both read them.
 */
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import ru.yandex.core.CoreApplication;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.Renderer;

import unnamed.LongPair;
import unnamed.MapHandler;

public final class MapSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, MapHost {

	/**
	 * Set by requestRedraw or when the projection reports tile changes; drawFrame paints only
	 * while it is set.
	 */
	private boolean redrawNeeded;

	private Thread renderThread;
	private volatile Handler renderHandler;
	private SurfaceHolder surfaceHolder;
	private MapView mapView;
	private MapController controller;
	private ArrayList pendingMessages;
	private volatile boolean destroyed;
	private volatile boolean paused;
	private volatile boolean running;

	public MapSurfaceView(Context context, AttributeSet set, MapView mapView) {
		super(context, set);
		new LongPair();
		new PointF();
		this.redrawNeeded = false;
		this.init(context, mapView);
	}

	public MapSurfaceView(Context context, MapView mapView) {
		super(context);
		new LongPair();
		new PointF();
		this.redrawNeeded = false;
		this.init(context, mapView);
	}

	private void init(Context context, MapView mapView) {
		CoreApplication.init(context, new CacheModule());
		this.mapView = mapView;
		getResources().getDisplayMetrics();
		this.controller = new MapController(this, this.mapView);
		this.pendingMessages = new ArrayList();
		(this.surfaceHolder = this.getHolder()).addCallback(this);
		// The view stays paused and destroyed until surfaceCreated, so earlier redraw requests
		// post nothing.
		this.paused = true;
		this.destroyed = true;
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
	}

	/**
	 * If the handler is not ready, waits 250 ms once. The queue is cleared even when the handler
	 * is still missing, so those messages are lost.
	 */
	private synchronized void flushPendingMessages() {
		if (!pendingMessages.isEmpty()) {
			if (renderHandler == null) {
				try {
					Thread.sleep(250L);
				} catch (Exception e) {
					// nothing
				}
			}
			if (renderHandler != null) {
				Iterator iterator = pendingMessages.iterator();
				while (iterator.hasNext()) {
					Integer integer = (Integer) iterator.next();
					renderHandler.sendEmptyMessage(integer.intValue());
				}
			}
			pendingMessages.clear();
		}
	}

	@Override
	public final MapController getController() {
		return this.controller;
	}

	@Override
	public final synchronized void requestRedraw() {
		this.redrawNeeded = true;
		if (!this.paused && this.renderHandler != null && this.running) {
			try {
				// Removing any queued message 0 first merges repeated requests into one pending
				// redraw.
				this.renderHandler.removeMessages(0);
				this.renderHandler.sendEmptyMessage(0);
			} catch (Exception ex) {
			}
		}
	}

	public final void drawFrame() {
		if (controller.getProjection().updateTiles()) {
			this.redrawNeeded = true;
		}
		// A destroyed surface cannot be locked, so the pending redraw is dropped.
		if (this.destroyed) {
			this.redrawNeeded = false;
		}
		if (this.redrawNeeded) {
			this.redrawNeeded = false;

			Canvas canvas = null;

			try {
				canvas = surfaceHolder.lockCanvas(null);
				this.controller.drawOverlay(canvas);

				final Map renderers = this.controller.getOverlayManager().getItemRenderers();
				OverlayItem overlayItems[] = (OverlayItem[]) renderers.keySet().toArray(
						new OverlayItem[0]);

				// Renderers paint in the sort order of their OverlayItem keys, so later items end
				// up on top.
				Arrays.sort(overlayItems);
				for (OverlayItem key : overlayItems) {
					Renderer renderer = (Renderer) renderers.get(key);
					renderer.render(canvas, key);
				}
			} catch (Throwable throwable) {
				// nothing
			} finally {
				// The canvas is unlocked only when the lock returned one, even if a renderer
				// threw.
				if (canvas != null) {
					this.surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}

		}

		// Schedules a redraw check every 700 ms while the handler exists.
		if (this.renderHandler != null) {
			this.renderHandler.removeMessages(0);
			this.renderHandler.sendEmptyMessageDelayed(0, 700L);
		}
	}

	/**
	 * Must run on the render thread, because it quits the Looper of the calling thread.
	 */
	public final void stopRendering() {
		this.running = false;
		this.renderHandler = null;
		Looper.myLooper().quit();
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
	public final void run() {
		// The Looper must exist before MapHandler is created on this thread; loop() blocks until
		// stopRendering quits it.
		Looper.prepare();
		this.renderHandler = new MapHandler(this);
		this.flushPendingMessages();
		Looper.loop();
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder surfaceHolder,
			final int format, final int w, final int h) {
		try {
			this.controller.onSizeChanged(w, h);
		} catch (Exception ex) {
			// nothing
		}
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder surfaceHolder) {
		if (!this.running) {
			this.running = true;
			(this.renderThread = new Thread(this, "ymm-main")).start();
			// Spins until run publishes the handler, since the field is volatile;
			// flushPendingMessages below needs it.
			while (this.renderHandler == null) {
				Thread.yield();
			}
		}
		this.destroyed = false;
		this.flushPendingMessages();
		this.controller.updateMyLocation();
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.controller.onShown();
		this.paused = false;
		this.requestRedraw();
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
		// The flags are set first so that requestRedraw stops posting before message 1 is sent.
		this.destroyed = true;
		this.paused = true;
		this.controller.stopMyLocation();
		this.controller.onHidden();
		if (this.renderHandler != null) {
			try {
				this.renderHandler.sendEmptyMessage(1);
			} catch (Exception ex) {
				// nothing
			}
		}
	}

}
