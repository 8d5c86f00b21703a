/*
 * Moves the map by dragging, flinging, timed animated moves and stepped zooms, all driven by one
 * worker thread. It also passes state changes on as MapEvent codes to a separate event thread. The
 * touch-facing methods set flags and target values under the object lock, then either start the
 * worker or wake it with notifyAll. run() goes through a fling phase, a move phase, a zoom phase
 * and a hold phase, each waking every 40–45 ms to advance scrollX, scrollY and zoom, and blocks in
 * wait() when no phase is active. Scroll positions are clamped to 0..Integer.MAX_VALUE, and zoom
 * changes outside 1..17 are ignored.
 */
package ru.yandex.yandexmapkit;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.MapListener;
import ru.yandex.yandexmapkit.map.MapState;
import ru.yandex.yandexmapkit.overlay.location.MapObject;
import ru.yandex.yandexmapkit.overlay.location.Place;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;

import unnamed.EventDispatchRunnable;
import unnamed.LongPair;
import unnamed.MapPosition;
import unnamed.MapRotator;
import unnamed.NightMode;
import unnamed.ParcelHelper;

public final class MapMover implements Runnable {

	/**
	 * Gives access to the projection, rotator and overlay manager, and receives every redraw and
	 * invalidate request.
	 */
	private MapController controller;

	/**
	 * Set by fling; cleared by resetFlags, or by run once a step moves the map by one unit or less
	 * on both axes.
	 */
	private boolean flinging;
	/**
	 * True from startDrag until finishZoom during a pinch, and from zoomTo until run reaches
	 * targetZoom during a stepped zoom.
	 */
	private boolean zooming;
	/**
	 * True while an animated move started by animateTo with steps > 0 is running.
	 */
	private boolean moving;
	private boolean stopped;
	private boolean zoomPending;
	/**
	 * Set by hold; while it is set, run requests a redraw every 45 ms.
	 */
	private boolean pinned;
	/**
	 * Fling velocity is in units per millisecond; each run step multiplies it by 0.79 and scales
	 * it by the time since lastFlingTime.
	 */
	private long lastFlingTime;
	private float velocityX;
	private float velocityY;
	/**
	 * Last finger position of a pinch; pinchZoom turns the change from it into a scroll delta.
	 */
	private float anchorX;
	private float anchorY;
	/**
	 * Fractional zoom; zoomLevel holds its truncated integer once setZoom or finishZoom runs, e.g.
	 * zoom 12.7 gives level 12.
	 */
	private float zoom;
	/**
	 * Zoom at the start of a pinch or stepped zoom; pinchZoom adds log2 of the pinch ratio to it.
	 */
	private float zoomBase;
	/**
	 * Zoom change per millisecond of an animated move.
	 */
	private float zoomStep;
	private int startX;
	private int startY;
	private float startZoom;
	private int endX;
	private int endY;
	private float endZoom;
	/**
	 * Scroll change per millisecond of an animated move; integer division truncates it.
	 */
	private int stepX;
	private int stepY;
	/**
	 * Length of the animated move in milliseconds; it is also the divisor for stepX, stepY and
	 * zoomStep.
	 */
	private int moveSteps;
	private long moveStartTime;
	private float offsetX;
	private float offsetY;
	/**
	 * Point under the zoom focus; each zoom frame moves the scroll position a share of the way
	 * toward it.
	 */
	private LongPair targetPoint;
	private int zoomLevel;
	/**
	 * Integer zoom the stepped zoom in run heads for; setTargetZoom accepts only 1..17.
	 */
	private int targetZoom;
	private long lastZoomTime;
	public int scrollX;
	public int scrollY;

	/**
	 * Worker running run(); it is null when no worker runs, because run clears it on exit.
	 */
	private Thread thread;

	/**
	 * Filled in the constructor so that bitMasks[i] == 1L << i for i from 0 to 23.
	 */
	private long[] bitMasks;

	public MapMover(MapController controller) {
		this.bitMasks = new long[24];
		this.nightMode = NightMode.NIGHT_OFF;
		this.nightActive = false;
		this.dirty = false;
		this.listeners = new ArrayList();
		this.eventThread = null;
		this.eventQueue = new LinkedList();
		this.eventLock = new Object();
		this.lastNightCheck = 0L;
		this.controller = controller;
		this.scrollX = 1298148171;
		this.scrollY = 673221848;
		// Starts at level 12; the fractional zoom is then set to the same value.
		setZoomLevel(12);
		this.zoom = this.zoomLevel;
		this.stopped = false;
		this.flinging = false;
		this.pinned = false;
		this.moving = false;
		// Fills indices 0..23 with single-bit masks, e.g. bitMasks[3] == 8.
		int i = 0;
		while (i <= 23) {
			bitMasks[i] = 1L << i;
			i++;
		}
	}

	/**
	 * Values outside 1..17 are dropped without a redraw, so no zoom frame can leave that range.
	 */
	private void setZoom(float f) {
		if (f >= 1 && f <= 17) {
			this.setZoomLevel((int) f);
			this.zoom = f;
			this.controller.requestRedraw();
		}
	}

	private synchronized void scrollToScreen(float x, float y, boolean b) {
		this.scrollToPoint(x, y, true);
	}

	/**
	 * An out-of-range n leaves zoomLevel unchanged, but postInvalidate still runs.
	 */
	private void setZoomLevel(int n) {
		if (n > 0 && n <= 17) {
			this.zoomLevel = n;
		}
		this.controller.postInvalidate();
	}

	/**
	 * Clamps the long target to the int range first, so a negative target becomes 0. If position
	 * and zoom already match and no zoom is running, only a redraw follows.
	 */
	private synchronized void animateTo(long longX, long longY, float zoom,
										int steps) {
		int posX = longX > Integer.MAX_VALUE ? Integer.MAX_VALUE
				: longX < 0 ? 0 : (int) longX;
		int posY = longY > Integer.MAX_VALUE ? Integer.MAX_VALUE
				: longY < 0 ? 0 : (int) longY;
		if (posX != this.scrollX || posY != this.scrollY || this.zooming
				|| zoom != this.zoom) {
			// With steps <= 0, or while a zoom or move is active, the target is applied at once.
			// run's move loop uses this path with steps 0 to apply each frame.
			if (steps <= 0 || this.zooming || this.moving) {
				this.scrollX = posX;
				this.scrollY = posY;
				this.setZoom(zoom);
				if (!this.zooming) {
					int currentX = this.scrollX;
					int currentY = this.scrollY;
				}
			} else {
				this.endX = posX;
				this.endY = posY;
				this.endZoom = zoom;
				this.moveSteps = steps;
				this.moveStartTime = System.currentTimeMillis();
				this.startX = this.scrollX;
				this.startY = this.scrollY;
				this.startZoom = this.zoom;
				// Example: a move from scrollX 1000 to 8000 over 700 gives stepX 10 per ms. Any
				// remainder from the division is lost, which is why run snaps to endX on the last
				// frame.
				this.stepX = (this.endX - this.startX) / this.moveSteps;
				this.stepY = (this.endY - this.startY) / this.moveSteps;
				this.zoomStep = (this.endZoom - this.startZoom) / this.moveSteps;
				this.moving = true;
				this.postEvent(new MapEvent(1));
				// A new worker starts only if none exists. Otherwise the existing worker, parked
				// in wait(), is woken by notifyAll, which needs this method's lock.
				if (this.thread == null) {
					this.thread = new Thread(this);
					this.thread.setName("ymm-map-mover");
					for (Thread thread = this.thread; thread != null
							&& thread.isAlive(); Thread.yield())
						;
					this.thread.start();
				} else {
					this.notifyAll();
				}
			}
		}
		controller.requestRedraw();
	}

	/**
	 * Sums in long arithmetic so the addition cannot overflow int before clamping, e.g. scrollX =
	 * Integer.MAX_VALUE - 5 plus delta 10 clamps to Integer.MAX_VALUE.
	 */
	private synchronized void scrollBy(long deltaX, long deltaY, boolean redraw) {
		long newX = this.scrollX + deltaX;
		if (newX > Integer.MAX_VALUE) {
			this.scrollX = Integer.MAX_VALUE;
		} else if (newX < 0L) {
			this.scrollX = 0;
		} else {
			this.scrollX = (int) newX;
		}
		long newY = this.scrollY + deltaY;
		if (newY > Integer.MAX_VALUE) {
			this.scrollY = Integer.MAX_VALUE;
		} else if (newY < 0L) {
			this.scrollY = 0;
		} else {
			this.scrollY = (int) newY;
		}
		if (redraw) {
			controller.requestRedraw();
		}
	}

	public static boolean isStopped(MapMover mover) {
		return mover.stopped;
	}

	public static Object getEventLock(MapMover mover) {
		return mover.eventLock;
	}

	/**
	 * Converts the screen offset (x, y) through the projection into absolute map units, then adds
	 * it with scrollBy.
	 */
	private synchronized void scrollToPoint(float x, float y, boolean redraw) {
		final LongPair offset = this.controller.getProjection().screenToAbsolute(x, y, null);
		this.scrollBy(offset.first, offset.second, redraw);
	}

	private void setTargetZoom(int n) {
		if (n > 0 && n <= 17) {
			this.targetZoom = n;
		}
	}

	public static LinkedList getEventQueue(MapMover mover) {
		return mover.eventQueue;
	}

	public static List getListeners(MapMover mover) {
		return mover.listeners;
	}

	/**
	 * resetFlags cancels a fling or move first. The focus point and zoomBase are captured only
	 * when no zoom is already running, so repeated taps keep the first target.
	 */
	private synchronized void zoomTo(float x, float y) {
		this.resetFlags();
		if (!this.zooming) {
			this.zoomBase = this.zoom;
			this.targetPoint = this.controller.getProjection().screenToGeo(x, y, null);
			// scale is 2^(23 - zoomBase), e.g. 2048 at zoom 12.
			final double scale = Math.pow(2.0,
					23.0f - this.zoomBase);
			this.offsetX = (float) ((this.scrollX - this.targetPoint.first) / scale);
			this.offsetY = (float) ((this.scrollY - this.targetPoint.second) / scale);
		}
		this.lastZoomTime = System.currentTimeMillis();
		this.zooming = true;
		this.postEvent(new MapEvent(4));
		if (this.thread == null) {
			this.thread = new Thread(this);
			this.thread.setName("ymm-map-mover");
			for (Thread thread = this.thread; thread != null
					&& thread.isAlive(); Thread.yield())
				;
			this.thread.start();
		} else {
			this.notifyAll();
		}
	}

	/**
	 * Pending MapEvents for the dispatcher thread, guarded by eventLock; listeners are guarded by
	 * locking the list itself.
	 */
	private final LinkedList eventQueue;
	private Thread eventThread;
	private Object eventLock;
	private List listeners;

	public final void start() {
		// Clears the stop flag; stopping the worker goes through requestStop().
		this.stopped = false;
	}

	/**
	 * Starts a pinch. zooming is set without waking the worker, and finishZoom clears it.
	 */
	final void startDrag(float x, float y) {
		this.postEvent(new MapEvent(7));
		this.resetFlags();
		this.zoomBase = this.zoom;
		this.controller.getProjection().startFade();
		this.anchorX = x;
		this.anchorY = y;
		this.zooming = true;
	}

	public final void pinchZoom(float x, float y, float ratio) {
		if (this.zooming) {
			// Converts the pinch ratio to levels with log base 2: ratio 2 gives +1, and 0.5 gives
			// -1.
			final float log = (float) Math.log(ratio)
					/ 0.69314f;
			final float zoom = this.zoomBase + log;
			// A result outside 1..17 is ignored, leaving zoom and anchor unchanged.
			if (zoom > 17 || zoom < 1) {
			} else {
				this.zoom = zoom;
				// Old anchor minus new finger position is the finger's movement, applied as a
				// scroll so the map follows the finger.
				final float deltaX = this.anchorX - x;
				final float deltaY = this.anchorY - y;
				this.anchorX = x;
				this.anchorY = y;
				this.scrollToScreen(deltaX, deltaY, true);
				this.postEvent(new MapEvent(8));
			}
		}
	}

	public final void scrollToProjected(long pX, long pY, boolean animate, boolean keepZoom,
										boolean redraw) {
		float currentZoom = this.zoom;
		MapRotator rotator = this.controller.getRotator();
		// While rotation is active, the target is mapped into rotated coordinates before the 700
		// ms animated move at the current zoom.
		if (rotator.isRotating()) {
			final PointF rotated = rotator.toRotated(pX, pY);
			pX = (long) rotated.x;
			pY = (long) rotated.y;
		}
		this.animateTo(pX, pY, currentZoom, 700);
	}

	final void postEvent(final MapEvent mapEvent) {
		synchronized (this.eventLock) {
			// notify is called before the add, but the dispatcher cannot read the queue until this
			// block releases eventLock, so it still sees the event.
			this.eventLock.notify();
			this.eventQueue.add(mapEvent);
			// A new dispatcher thread is started when none exists or the previous one has died.
			if (this.eventThread == null || this.eventThread != null && !this.eventThread.isAlive()) {
				this.eventThread = null;
				(this.eventThread = new Thread(new EventDispatchRunnable(this))).start();
			}
		}
	}

	final void addListener(final MapListener mapListener) {
		synchronized (this.listeners) {
			this.listeners.add(mapListener);
		}
	}

	final void applyNightMode(boolean newMode) {
		// Acts only while MapState is inactive: it activates it with 256-pixel tiles, syncs the
		// data cache and rebuilds the projection's tiles.
		if (true != MapState.isActive()) {
			MapState.setActive(true);
			MapState.setTileSize(256);
			MapController.getDataCache().setActive(MapState.isActive());
			this.controller.getProjection().clearTiles();
			this.controller.getProjection().resize();
		}
	}

	/**
	 * Ends a pinch: the level becomes the truncated zoom, e.g. 13.8 gives level 13, while zoom
	 * itself stays 13.8.
	 */
	final void finishZoom() {
		this.setZoomLevel((int) this.zoom);
		this.zooming = false;
		controller.requestRedraw();
		this.postEvent(new MapEvent(9));
	}

	final synchronized void dragBy(float deltaX, float deltaY) {
		this.scrollToScreen(deltaX, deltaY, true);
	}

	public final synchronized MapPosition getPosition() {
		return new MapPosition(this.scrollX, this.scrollY, this.zoomLevel);
	}

	/**
	 * At level 17 nothing happens; otherwise the stepped zoom heads for one level higher.
	 */
	final synchronized void zoomIn(float x, float y) {
		if (this.zoomLevel < 17) {
			this.setTargetZoom(this.zoomLevel + 1);
			this.zoomTo(x, y);
			controller.requestRedraw();
		}
	}

	/**
	 * A redraw is requested only when an animated move is cut short.
	 */
	final void resetFlags() {
		this.flinging = false;
		this.pinned = false;
		if (this.moving) {
			this.moving = false;
			controller.requestRedraw();
		}
	}

	final synchronized void zoomOut(float x, float y) {
		if (this.zoomLevel > 1) {
			// A fractional zoom first drops to its own level, e.g. 12.4 goes to 12; a whole 12.0
			// goes to 11.
			if (this.zoom > this.zoomLevel) {
				this.setTargetZoom(this.zoomLevel);
			} else {
				this.setTargetZoom(this.zoomLevel - 1);
			}
			this.zoomTo(x, y);
			controller.requestRedraw();
		}
	}

	/**
	 * Wakes both the event dispatcher and the worker so each sees stopped, and returns the worker,
	 * or null if none runs.
	 */
	final synchronized Thread requestStop() {
		this.stopped = true;
		synchronized (this.eventLock) {
			this.eventLock.notify();
		}
		this.notifyAll();
		return this.thread;
	}

	final synchronized void fling(float speedX, float speedY) {
		// Ignored during an animated move. When the length reported for the speeds divided by 3
		// exceeds 1, both speeds are divided by it; for instance, if it reports 2, (6, 0) becomes
		// (3, 0).
		if (!this.moving) {
			float length = GeometryUtils.length(Math.abs(speedX / 3.0f),
					Math.abs(speedY / 3.0f));
			if (length > 1) {
				speedX /= length;
				speedY /= length;
			}
			this.velocityX = speedX;
			this.velocityY = speedY;
			this.lastFlingTime = System.currentTimeMillis();
			this.flinging = true;
			if (this.thread == null) {
				this.thread = new Thread(this);
				this.thread.setName("ymm-map-mover");
				for (Thread thread = this.thread; thread != null
						&& thread.isAlive(); Thread.yield())
					;
				this.thread.start();
			} else {
				this.notifyAll();
			}
		}
	}

	public final boolean isZooming() {
		return this.zooming;
	}

	public final float getZoomDelta() {
		return this.zoom - this.zoomBase;
	}

	/**
	 * While not zooming, wakes the worker so its hold loop keeps redrawing every 45 ms until
	 * release.
	 */
	public final synchronized void hold() {
		if (!this.zooming) {
			this.notifyAll();
			this.pinned = true;
		}
	}

	public final synchronized void release() {
		if (!this.zooming) {
			this.pinned = false;
		}
	}

	public final boolean isHeld() {
		return this.pinned;
	}

	public final float getZoom() {
		return this.zoom;
	}

	public final int getZoomLevel() {
		return this.zoomLevel;
	}

	public final int getScrollX() {
		return this.scrollX;
	}

	public final int getScrollY() {
		return this.scrollY;
	}

	private NightMode nightMode;
	private boolean nightActive;
	private boolean dirty;
	private long lastNightCheck;

	final boolean isNightMode() {
		// Recomputed only in NIGHT_AUTO and at most once per 60 s; otherwise the cached
		// nightActive is returned. The night state is kept unchanged when there is no location or
		// no active place.
		if (this.nightMode == NightMode.NIGHT_AUTO) {
			if (System.currentTimeMillis() - this.lastNightCheck > 60000L) {
				this.lastNightCheck = System.currentTimeMillis();
				MapObject object = this.controller.getOverlayManager().getMyLocation();
				boolean night;
				if (object != null) {
					final Place place = object.getActiveItem();
					if (place != null) {
						final GregorianCalendar instance = (GregorianCalendar) GregorianCalendar.getInstance();
						instance.setTimeZone(GeometryUtils.adjustTimeZone(instance.getTimeZone(), Locale.getDefault()));
						final GeoPoint point = place.getLocation();
						final double latitude = point.getLat();
						final double longitude = point.getLon();
						final int day = instance.get(Calendar.DAY_OF_MONTH);
						int month = instance.get(Calendar.MONTH) + 1;
						int year = instance.get(Calendar.YEAR);
						final int offsetMinutes = instance.getTimeZone().getOffset(instance.getTimeInMillis()) / 60000;
						// Julian day of the current date
						if (month <= 2) {
							year--;
							month += 12;
						}
						final int century = year / 100;
						// Gregorian correction: century / 4 + 2 - century.
						final int correction = century / 4 + (2 - century);
						year += 4716;
						month++;
						final double julianDay = (int) (365.25 * year) + (int) (30.6001 * month) + day + correction - 1524.5;
						final double sunrise = ParcelHelper.computeSolarEventMinutes(true, julianDay, latitude, longitude, 90.833);
						// An infinite result marks a whole day of night (positive) or of daylight
						// (negative), so no sunset is computed.
						if (sunrise == Double.POSITIVE_INFINITY) {
							night = true;
						} else if (sunrise == Double.NEGATIVE_INFINITY) {
							night = false;
						} else {
							// times are in minutes of the local day
							final double sunriseMinute = Math.round(ParcelHelper.normalizeMinutes(offsetMinutes + sunrise, 0.0, 1440.0));
							final double sunsetMinute = Math.round(ParcelHelper.normalizeMinutes(
									ParcelHelper.computeSolarEventMinutes(false, julianDay, latitude, longitude, 90.833) + offsetMinutes, 0.0, 1440.0));
							final double currentMinute = instance.get(Calendar.HOUR_OF_DAY) * 60 + instance.get(Calendar.MINUTE)
									+ instance.get(Calendar.SECOND) / 60.0;
							// Daytime runs from sunrise to sunset inclusive; every other minute
							// counts as night.
							if (!(currentMinute < sunriseMinute) && !(currentMinute > sunsetMinute)) {
								night = false;
							} else {
								night = true;
							}
						}
					} else {
						night = nightActive;
					}
				} else {
					night = nightActive;
				}
				// Tiles are rebuilt only when the day or night state flips.
				if (nightActive != night) {
					nightActive = night;
					this.controller.getProjection().clearTiles();
					this.controller.getProjection().resize();
				}
			}
		}
		return nightActive;
	}

	@Override
	public final synchronized void run() {
		try {
			while (!stopped) {
				while (flinging && !stopped) {
					try {
						this.wait(40L);
					} catch (Exception e) {
						// nothing
					}
					if (!this.flinging) {
						this.postEvent(new MapEvent(3));
					} else {
						this.postEvent(new MapEvent(2));
						// Example: velocity 3, 40 ms after the last step, becomes 2.37 and moves
						// the map 94.8 units. Each step shrinks the velocity until both
						// displacements are within ±1.
						final long currentTimeMillis = System.currentTimeMillis();
						final long timeDelta = currentTimeMillis - this.lastFlingTime;
						this.lastFlingTime = currentTimeMillis;
						final float n = velocityX * 0.79f;
						this.velocityX = n;
						final float n2 = velocityY * 0.79f;
						this.velocityY = n2;
						final float dx = timeDelta * n;
						final float dy = timeDelta * n2;
						if (dx > 1 || dx < -1 || dy > 1 || dy < -1)
							this.dragBy(dx, dy);
						else if (timeDelta > 0) {
							flinging = false;
							this.postEvent(new MapEvent(3));
						}
					}
				}
				while (this.moving && !stopped) {
					try {
						this.wait(40L);
					} catch (Exception e) {
						// nothing
					}
					if (!this.moving) {
						this.postEvent(new MapEvent(3));
					} else {
						this.postEvent(new MapEvent(2));
						// Elapsed milliseconds act as the step count: position = start + elapsed ×
						// step, until elapsed reaches moveSteps.
						final long timeDelta = System.currentTimeMillis() - this.moveStartTime;
						final long newX = timeDelta * this.stepX + this.startX;
						final long newY = timeDelta * this.stepY + this.startY;
						final float newZoom = timeDelta * this.zoomStep + this.startZoom;
						if (this.moving && timeDelta < this.moveSteps) {
							this.animateTo(newX, newY, newZoom, 0);
						} else {
							if (this.moving) {
								// The last frame snaps to the exact end, covering the remainder
								// lost in the stepX and stepY division.
								this.animateTo(this.endX, this.endY, this.endZoom, 0);
							}
							this.moving = false;
							this.postEvent(new MapEvent(3));
						}
					}
				}
				while (this.zooming && !stopped) {
					try {
						this.wait(45L);
					} catch (Exception e) {
						// nothing
					}
					if (!this.zooming) {
						controller.requestRedraw();
					} else {
						this.postEvent(new MapEvent(5));
						final long currentTimeMillis = System.currentTimeMillis();
						final long timeDelta = currentTimeMillis - this.lastZoomTime;
						this.lastZoomTime = currentTimeMillis;
						// Zoom moves one level per 300 ms, e.g. 0.15 after 45 ms. Overshooting the
						// target snaps to targetZoom, ends the zoom and posts event 6.
						final float newScaleDelta = timeDelta / 300.0F;
						boolean b = false;
						if (this.zoom > this.targetZoom) {
							if (this.zoom - newScaleDelta >= this.targetZoom) {
								this.zoom -= newScaleDelta;
							} else {
								this.setZoom(this.targetZoom);
								this.zooming = false;
								b = true;
								controller.requestRedraw();
								this.postEvent(new MapEvent(6));
							}
						} else if (this.zoom + newScaleDelta <= this.targetZoom) {
							this.zoom += newScaleDelta;
						} else {
							this.setZoom(this.targetZoom);
							this.zooming = false;
							b = true;
							controller.requestRedraw();
							this.postEvent(new MapEvent(6));
						}
						final float abs = Math.abs(this.zoom - this.targetZoom);
						// The scroll covers 1/framesLeft of the remaining distance, so it reaches
						// targetPoint with the zoom. Example: 0.6 levels left at 0.15 per frame
						// gives 5 frames, so a fifth of the distance; on the final frame
						// framesLeft is 1 and the scroll lands on the point.
						final int framesLeft = 1 + (int) (abs / newScaleDelta);

						Math.pow(2.0, 23.0f - this.zoom);
						final LongPair targetPoint = this.targetPoint;
						final long toTargetX = targetPoint.first - this.scrollX;
						final long toTargetY = targetPoint.second - this.scrollY;
						final long newX = this.scrollX + (toTargetX / framesLeft);
						final long newY = this.scrollY + (toTargetY / framesLeft);
						if (newX > Integer.MAX_VALUE) {
							this.scrollX = Integer.MAX_VALUE;
						} else if (newX < 0) {
							this.scrollX = 0;
						} else {
							this.scrollX = (int) newX;
						}
						if (newY > Integer.MAX_VALUE) {
							this.scrollY = Integer.MAX_VALUE;
						} else if (newY < 0) {
							this.scrollY = 0;
						} else {
							this.scrollY = (int) newY;
						}
						if (b) {
							zoomPending = false;
						}
						controller.requestRedraw();
					}
				}
				while (this.pinned && !stopped) {
					try {
						this.wait(45L);
					} catch (Exception e) {
						// nothing
					}
					if (!this.pinned) {
					} else {
						controller.requestRedraw();
					}
				}
				// When no fling, zoom or hold is active, it redraws once and blocks until
				// notifyAll wakes it.
				if (!stopped && !this.zooming && !this.pinned
						&& !this.flinging) {
					try {
						controller.requestRedraw();
						this.wait();
					} catch (Exception e) {
						// nothing
					}
				}
			}
		} catch (Throwable t) {
			// A failed frame step ends the animation, so the next fling, move or zoom is not
			// ignored.
			this.flinging = false;
			this.moving = false;
			this.zooming = false;
		}
		// Clearing the field makes the next fling, move or zoom start a new worker.
		this.thread = null;
	}

}
