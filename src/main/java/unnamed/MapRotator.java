/*
 * Animates map rotation toward a target angle on a worker thread and maps points between rotated
 * and unrotated coordinates around a pivot. setTargetAngle, setEnabled and setLocked call
 * startRotation. That method picks a speed so the shortest turn takes about 600 ms, then starts or
 * wakes the worker. run advances currentAngle about every 40 ms, asks the map to redraw and then
 * waits. The coordinate helpers use rotation, which changes only in snapRotation. stop ends the
 * worker and returns its thread.
 */
package unnamed;

import android.graphics.PointF;

import ru.yandex.yandexmapkit.MapController;

public final class MapRotator
	implements Runnable
{
	private MapController map;
	private boolean enabled;
	private boolean locked;
	private LongPair pivot = new LongPair(0, 0);
	/** in degrees */
	private volatile float currentAngle;
	private volatile boolean running;
	private int targetAngle;
	/** degrees per ms */
	private float angularSpeed;
	private long lastTime;
	private int elapsed;
	private Thread thread;

	private int rotation;

	private static float[] scratch = new float[2];

	public MapRotator(MapController map)
	{
		this.map = map;
		start();
	}

	// rotates (x, y) by angle degrees around (px, py)
	private static PointF rotatePoint(float x, float y, float px, float py, float angle)
	{
		PointF p;
		// The angle is truncated to whole degrees, so anything under 1 degree returns an unmoved
		// copy. Rotating (1,0) by 90 around (0,0) gives about (0,1).
		int ia = (int) angle;
		if (ia != 0)
		{
			double angleRadians = Math.toRadians(angle);
			double cos = Math.cos(angleRadians);
			double sin = Math.sin(angleRadians);
			float rx = (float) (x * cos - y * sin -
					px * (cos - 1.0D) + py * sin);
			float ry = (float) (x * sin + y * cos -
					py * (cos - 1.0D) - sin * px);
			p = new PointF(rx, ry);
		}
		else
			p = new PointF(x, y);
		return p;
	}

	private synchronized PointF rotateToScreen(float x, float y)
	{
		ru.yandex.yandexmapkit.utils.ScreenPoint screenPivot = getPivotScreen();
		// Uses the pivot's screen position and the negated rotation.
		return rotatePoint(x, y, screenPivot.getX(), screenPivot.getY(), -rotation);
	}

	private synchronized void startRotation()
	{
		lastTime = System.currentTimeMillis();
		elapsed = 0;
		// Keeps the turn within 180 degrees. From 350 to 10, delta -340 becomes +20, giving a
		// speed of 20/600, about 0.033 degrees per ms.
		int delta = (int) (targetAngle - currentAngle);
		if (Math.abs(delta) > 180)
			if (delta > 0)
				delta -= 360;
			else
				delta += 360;
		angularSpeed = (float) (delta) / 600;
		if (Math.abs(angularSpeed) > 180)
			angularSpeed = angularSpeed > 0 ? angularSpeed - 360f : angularSpeed + 360f;
		if (thread == null)
		{
			thread = new Thread(this, "ymm-map-rotator");
			for (Thread thread = this.thread; thread != null && thread.isAlive(); )
				Thread.yield();
			thread.start();
		}
		else
			notifyAll();
	}

	public synchronized PointF toDisplay(float x, float y)
	{
		PointF p1 = rotateToScreen(x, y);
		map.getMapMover();
		if (isRotating())
		{
			return p1;
		}
		else
			return p1;
	}

	public synchronized PointF rotateAroundPivot(float x, float y, float px, float py)
	{
		return rotatePoint(x, y, px, py, rotation);
	}

	public void setTargetAngle(float angle)
	{
		targetAngle = Math.round(angle);
		// While locked or disabled the target is only stored; unlocking picks it up.
		if (!locked && enabled)
			startRotation();
	}

	public synchronized void setPivot(LongPair pt)
	{
		pivot = pt;
	}

	public void setEnabled(boolean value)
	{
		if (enabled != value)
		{
			enabled = value;
			// Disabling animates back to 0 degrees.
			if (!enabled)
				targetAngle = 0;
			startRotation();
		}
	}

	public boolean isRotating()
	{
		// Equivalent to enabled || currentAngle != 0.
		return !enabled && currentAngle != 0 || enabled;
	}

	public float getCurrentAngle()
	{
		// Truncates toward zero, so -0.7 reads as 0.
		return (float) ((int) currentAngle);
	}

	public synchronized PointF toRotated(float x, float y)
	{
		return rotatePoint(x, y, (float) pivot.first, (float) pivot.second, rotation);
	}

	public synchronized void setLocked(boolean value)
	{
		if (locked != value)
		{
			locked = value;
			// Resumes a turn that was held back while locked.
			if (!locked && enabled && currentAngle != targetAngle)
				startRotation();
		}
	}

	public int getRotation()
	{
		return rotation;
	}

	public synchronized PointF toUnrotated(float x, float y)
	{
		return rotatePoint(x, y, (float) pivot.first, (float) pivot.second, -rotation);
	}

	public synchronized void snapRotation()
	{
		rotation = Math.round(currentAngle);
	}

	public ru.yandex.yandexmapkit.utils.ScreenPoint getPivotScreen()
	{
        // The pivot is kept in tile coordinates and converted to screen coordinates through the
        // map projection.
        PointF pt = map.getProjection().tileToScreen(pivot);
		return new ru.yandex.yandexmapkit.utils.ScreenPoint(pt.x, pt.y);
	}

	public boolean isLocked()
	{
		return locked;
	}

	public synchronized void start()
	{
		running = true;
	}

	public synchronized Thread stop()
	{
		running = false;
		notifyAll();
		return thread;
	}

	// worker
	public synchronized void run()
	{
		do
		{
			// Stops when the worker is stopped, the speed is zero, or the whole-degree angle
			// reaches the target.
			while (running && angularSpeed != 0 && (int) currentAngle != targetAngle)
			{
                map.getMapMover();
				long t = System.currentTimeMillis();
				long dt = t - lastTime;
				lastTime = System.currentTimeMillis();
				elapsed += dt;
				// After 600 ms the angle is set exactly to the target, absorbing timing drift.
				if (elapsed > 600)
				{
					currentAngle = targetAngle;
					map.requestRedraw();
					break;
				}
				// For example, 40 ms at 0.033 degrees per ms adds about 1.3 degrees.
				currentAngle += (float) dt * angularSpeed;
				map.requestRedraw();
				try
				{
					wait(40);
				}
				catch (Exception e)
				{
				}
			}
			if (running)
			{
				try
				{
					// Waits until startRotation or stop calls notifyAll; waiting releases this
					// object's lock.
					wait();
				}
				catch (Exception e)
				{
				}
			}
		}
		while (running);
		// Clearing the thread lets a later startRotation create a new worker.
		thread = null;
	}
}
