/*
 * Keeps a grid of map tiles that covers the view, built from the mover's scroll and zoom, draws it
 * onto a canvas, and passes tiles that need rendering to a background worker thread through a
 * ring-buffer queue. updateTiles fills pendingTiles and then swaps it with currentTiles, and draw
 * reads currentTiles under the same object lock. Across a zoom change, startFade copies the grid
 * into previousTiles. draw lays those tiles over the new ones with a fading alpha, and the worker
 * cuts scaled placeholders from them for tiles that are not yet loaded. setSize must run first
 * because it sets initialized; start launches the worker, and stop wakes it so it can exit and
 * clear its arrays.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapMover;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;
import ru.yandex.yandexmapkit.map.MapConfigEntry;
import ru.yandex.yandexmapkit.map.MapState;

public final class TileLayer implements Runnable
{
	public static final byte[] defaultBytes = new byte[] { 15, 15, 15 };

	/**
	 * Shared by every instance and replaced by loadPlaceholders, which recycles the old bitmaps
	 * first; draw paints stubTile in any cell that has no usable bitmap.
	 */
	public static Bitmap stubTile;
	/**
	 * Drawn even for tiles not marked visible, skipped by enqueueTile's layer matching, and
	 * installed as MapTileManager.emptyTile's bitmap.
	 */
	public static Bitmap errorTile;

	/**
	 * Center of the view in absolute map units, copied from mover.scrollY/scrollX; one pixel
	 * divided by scaleFactor*density spans 2^(23 - zoomLevel) units.
	 */
	private int originTileY;
	private int originTileX;
	private int tileCols;
	private int tileRows;
	/**
	 * Size of the grid that draw walks row-major; setSize sizes arrays from gridRows, and
	 * updateTiles overwrites both counts on every rebuild.
	 */
	private int gridCols;
	private int gridRows;
	/**
	 * Screen position of the top-left grid cell; it is zero or negative, so the first cell starts
	 * at or beyond the view edge.
	 */
	private float gridTop;
	private float gridLeft;
	/**
	 * Integer tile zoom, while zoomLevel is fractional; tileSize = base px * density *
	 * 2^(zoomLevel - currentZoom), e.g. 256 * 1 * 2^(10.5 - 10) ≈ 362.
	 */
	private int currentZoom;
	private float tileSize;
	private boolean initialized;
	private MapController controller;
	/**
	 * Set on each update while the mover is zooming, so the first update after zooming ends can
	 * start or cancel the transition.
	 */
	private boolean hadMap;
	/**
	 * While true, the worker builds scaled placeholders from previousTiles for tiles that have not
	 * been requested yet.
	 */
	private boolean fading;
	/**
	 * 0 means no overlay; 1 and 2 mean previousTiles is drawn over the grid; updateTiles picks 2
	 * when the zoom delta exceeds 0.1.
	 */
	private int fadeState;
	private boolean noMap;
	/**
	 * Double buffer of tiles in row-major order; the pending array is always cleared before it is
	 * handed back for the next rebuild.
	 */
	private MapState[] currentTiles;
	private MapState[] pendingTiles;
	/**
	 * Ring buffer: enqueueTile writes at queueHead, and the worker reads at queueTail and clears
	 * that slot only after processing it. head == tail with a null tail slot means empty.
	 */
	private MapState[] tileQueue = new MapState[50];
	JamsTile[] slots = new JamsTile[50];
	private int queueHead;
	private int queueTail;
	private final Object queueLock;
	Object pollLock = new Object();
	MetaDataParser loader;
	/**
	 * Source rectangle spanning one full tile bitmap of tile size * density pixels; resize
	 * rebuilds it.
	 */
	private Rect srcRect;
	private RectF dstRect;
	private Thread thread;
	private double centerX;
	private double centerY;
	private final MapTileManager tileProvider;
	private MapMover mover;
	private float zoomLevel;
	/**
	 * Reused by the worker to enlarge slices of previous-zoom bitmaps.
	 */
	private final Matrix scaleMatrix;
	/**
	 * Passed to every obtainTile call.
	 */
	private int baseZoom;
	/**
	 * Zoom captured by startFade; -1 until the first fade.
	 */
	private float savedZoom = -1;
	/**
	 * Start of the 200 ms alpha fade, or of the zoom-in transition.
	 */
	private long lastChangeTime;
	/**
	 * Grid dimensions at the snapshot, used to walk previousTiles row-major.
	 */
	private int cachedCols;
	private int cachedRows;
	private MapState[] previousTiles;
	/**
	 * Screen position of the snapshot grid's top-left, recomputed on every update from the anchor
	 * and the zoom delta.
	 */
	private float gridOriginX;
	private float gridOriginY;
	/**
	 * tileSize at the snapshot; heldTileSize is that size scaled by 2^delta for the current frame.
	 */
	private float savedTileSize;
	private float heldTileSize;
	/**
	 * Absolute position of the snapshot grid's top-left, in units already multiplied by
	 * scaleFactor*density.
	 */
	private double anchorY;
	private double anchorX;
	/**
	 * Copied from mover.isHeld(); while true, updateTiles runs the timed fade.
	 */
	private boolean animating;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Diagonal of the view, so a square grid of gridRows^2 cells can cover the view at any
	 * rotation.
	 */
	private int viewDiagonal;
	private final List<Layer> layers;
	private final TileComparator layerComparator;

	public TileLayer(MapController controller, MapMover mover, MapTileManager provider)
	{
		layers = new ArrayList<Layer>();
		layerComparator = new TileComparator((byte) 0);
		new Paint();
		new TileLoaderTask(this);

		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		overlayPaint.setAntiAlias(false);

		this.controller = controller;
		hadMap = false;
		fading = false;
		fadeState = 0;
		currentTiles = new MapState[1];
		pendingTiles = new MapState[1];
		previousTiles = null;
		queueHead = 0;
		queueTail = 0;
		queueLock = new Object();
		lastTileCount = 0;
		pendingRequests = 0;
		// Size of one tile bitmap in pixels, e.g. 256 * 2.0 = 512.
		int baseSize = (int)(MapState.getTileSize() * MapState.getDensity());
		srcRect = new Rect(0, 0, baseSize, baseSize);
		dstRect = new RectF();
		tileProvider = provider;
		this.mover = mover;
		loadPlaceholders();
		scaleMatrix = new Matrix();
		synchronized(controller.entries) {
			// Takes the base zoom from the first entry of entries, or uses 1 when the list is empty.
			// The lock is on the list itself.
			baseZoom = controller.entries.size() > 0 ? ((MapConfigEntry) controller.entries.get(0)).id : 1;
		}
		// draw and updateTiles do nothing until setSize sets this.
		initialized = false;
		loader = new MetaDataParser();
	}

	/**
	 * Asks the provider to load the tile when needed, syncs the layers onto it, and queues it for
	 * the worker when there is something to draw. Returns true when the tile had a bitmap before
	 * these calls and has none after them.
	 */
	private boolean enqueueTile(MapState tile, boolean force)
	{
		boolean lostBitmap = false;
		if (GeometryUtils.tileValid(tile.tileX, tile.tileY, tile.zoom))
		{
			// By && binding tighter than ||, loadState 0 always schedules. States 3, 4 and 5
			// schedule only when requestState is 0, the tile is visible and force is false, so
			// forced preloads request only fresh tiles.
			if (tile.loadState == 0 || (tile.loadState == 5 || tile.loadState == 3 || tile.loadState == 4) && tile.requestState == 0 && tile.visible && !force) {
				tileProvider.scheduleTile(tile);
			}
			boolean hadBitmap = (tile.getBitmap() != null);
			if (!tile.jams)
			{
				boolean hasData = false;
				// A tile showing the error bitmap gets no layers.
				if (tile.getBitmap() != errorTile)
				{
					for (int i = 0; i < layers.size(); i++)
					{
						Layer layer = layers.get(i);
						boolean visible = layer.isVisible();
						// Removing a hidden layer or adding a visible one that hit-tests the tile
						// marks the tile for redraw; a visible layer that hits is added again on
						// every call.
						if (!visible && tile.removeLayer(layer))
							tile.needsDrawing = true;
						else if (visible && layer.hitTest(tile))
						{
							tile.addLayer(layer);
							tile.needsDrawing = true;
							hasData = true;
						}
					}
				}
				// Queued for layer data, a pending redraw, a missing bitmap in load state 3 or 5,
				// or as a placeholder candidate while fading.
				if (hasData || tile.needsDrawing || ((tile.getBitmap() == null) && (tile.loadState == 3 || tile.loadState == 5)) || (fading && tile.requestState == 0 && (tile.sourceFlags & 0x4) != 0x4))
				{
					synchronized (queueLock) {
						int head = queueHead;
						MapState queue[] = tileQueue;
						int capacity = queue.length;
						// ring buffer: skip the tile if it is already waiting between tail and head
						boolean queued = false;
						// Scans the ring from queueTail up to queueHead. When the index reaches
						// the array length it is set to -1 so that the loop's i++ wraps it to 0.
						// If the head index is never reached, the scan does not end, so head and
						// tail must both stay below tileQueue.length.
						for (int i = queueTail; i != head; i++) {
							if (i == capacity) {
								i = -1;
							} else if (tile == queue[i]) {
								queued = true;
								break;
							}
						}
						// Appended at the head; the head wraps to 0 at capacity, and notifyAll
						// wakes a worker blocked in queueLock.wait.
						if (!queued) {
							queue[head++] = tile;
							if (head == capacity) {
								queueHead = 0;
							} else {
								queueHead = head;
							}
							queueLock.notifyAll();
						}
					}
				}
			}
			if (hadBitmap && tile.getBitmap() == null)
				lostBitmap = true;
		}
		return lostBitmap;
	}

	/**
	 * Rebuilds the shared stub and error bitmaps at the current tile size, inverted in night mode;
	 * this needs the controller's context.
	 */
	private synchronized void loadPlaceholders()
	{
		Resources resources = controller.getContext().getResources();

		int baseSize = (int)(MapState.getTileSize() * MapState.getDensity());

		if (stubTile != null)
			stubTile.recycle();

		if (errorTile != null)
			errorTile.recycle();

		stubTile = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(resources, R.drawable.yandexmap_stub_tile, MapState.bitmapOptions),
				baseSize, baseSize, true);
		errorTile = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(resources, R.drawable.yandexmap_error_tile, MapState.bitmapOptions),
				baseSize, baseSize, true);

		if (controller.isNightMode())
		{
			stubTile = GeometryUtils.invert(stubTile);
			errorTile = GeometryUtils.invert(errorTile);
		}

		if (MapTileManager.emptyTile != null)
			MapTileManager.emptyTile.setBitmap(errorTile);
	}

	int pendingRequests;
	private int lastTileCount;

	static int filledSlots(TileLayer layer)
	{
		return layer.lastTileCount;
	}

	static void resetPending(TileLayer layer, int value)
	{
		layer.pendingRequests = value;
	}

	/**
	 * Also true when head equals tail but the tail slot is still filled, which is how a completely
	 * full ring looks.
	 */
	private boolean hasPendingTile()
	{
		boolean pending;
		synchronized (queueLock) {
			pending = (queueHead != queueTail || tileQueue[queueTail] != null);
		}
		return pending;
	}

	/**
	 * Returns the tail without removing it; the worker clears the slot after processing, so
	 * enqueueTile's duplicate scan still sees the tile in progress.
	 */
	private MapState peekTile()
	{
		synchronized (queueLock) {
			return tileQueue[queueTail];
		}
	}

	/**
	 * Converts a pixel offset to absolute units without adding the origin and returns a new
	 * LongPair, leaving the argument unwritten. Example: zoomLevel 15 gives 256 units per pixel;
	 * with scaleFactor*density 2, x = 100 gives 50 * 256 = 12800.
	 */
	public final LongPair screenToAbsolute(float x, float y, LongPair pair)
	{
		pair = new LongPair();
		float size = (float)Math.pow(2.0, 23.0F - zoomLevel);
		float offset = MapState.getScaleFactor() * MapState.getDensity();
		float px = (float)Math.round(x) / offset;
		float py = (float)Math.round(y) / offset;
		pair.first = (long)(px * size);
		pair.second = (long)(size * py);
		return pair;
	}

	/**
	 * Inverse of screenToTile: the unit offset from the origin is converted to pixels and measured
	 * from the view center.
	 */
	public final PointF tileToScreen(LongPair tile)
	{
		float scale = MapState.getScaleFactor() * MapState.getDensity() / (float)Math.pow(2.0, 23.0F - zoomLevel);
		return new PointF((viewWidth >> 1) - (float)(originTileX - tile.first) * scale, (viewHeight >> 1) - scale * (float)(originTileY - tile.second));
	}

	/**
	 * Each call creates and starts a new worker thread running run().
	 */
	public final void start()
	{
		stopped = false;
		thread = new Thread(this);
		thread.setName("ymm-img-creator");
		thread.start();
	}

	/**
	 * Example for 1080 x 1920: tileCols = 8 + 1 + 1 = 10. The diagonal of 2203 gives gridRows = 17
	 * + 1 + 1 + 1 = 20, so each tile array holds 400 cells and the queue grows from 50 to 1600.
	 */
	public final synchronized void setSize(int w, int h)
	{
		viewWidth = w;
		viewHeight = h;
		viewDiagonal = (int)Math.round(Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight));
		tileCols = (w >>> 7) + 1;
		if ((w & 0x7f) > 0)
			tileCols += 1;
		tileRows = (h >>> 7) + 1;
		if ((h & 0x7f) > 0)
			tileRows += 1;

		gridRows = (viewDiagonal >>> 7) + 1;
		gridRows += 1;
		if ((viewDiagonal & 0x7f) > 0)
			gridRows += 1;
		gridCols = Math.max(tileCols, tileRows);
		if (currentTiles == null)
			currentTiles = new MapState[(gridRows * gridRows)];
		pendingTiles = new MapState[(gridRows * gridRows)];
		synchronized (queueLock) {
			// Growing the queue discards queued tiles and resets both indices, all under
			// queueLock, so the worker never indexes the old array.
			if (gridRows * gridRows << 2 > tileQueue.length)
			{
				tileQueue = new MapState[gridRows * gridRows << 2];
				queueHead = 0;
				queueTail = 0;
			}
		}
		initialized = true;
		updateTiles();
		controller.requestRedraw();
	}

	boolean stopped;
	private Paint bitmapPaint;
	private Paint overlayPaint;

	public final synchronized void draw(Canvas canvas)
	{
		if (initialized)
		{
			// While the mover is zooming, a solid background replaces the grid and only the
			// snapshot overlay below is drawn on it.
			if (noMap)
				if (controller.isNightMode())
					canvas.drawColor(0xff000000);
				else
					canvas.drawColor(0xffffffff);
			else
			{
				float tX = gridLeft;
				float tY = gridTop;

				int gCols = gridCols;
				int gRows = gridRows;

				MapState[] tiles = currentTiles;

				RectF drect = dstRect;
				int cIdx = 0;
				int col;
				MapState tile;

				for (int row = 0; row < gRows; row++)
				{
					for (col = 0; col < gCols; col++)
					{
						tile = tiles[cIdx];
						drect.top = tY;
						drect.left = tX;
						// Each cell is half a pixel larger than the step between cells, so
						// neighbouring cells overlap and fractional positions leave no gaps.
						drect.bottom = drect.top + tileSize + .5f;
						drect.right = drect.left + tileSize + .5f;

						// A tile not marked visible shows the stub, except when it holds the error
						// bitmap.
						if (tile != null && tile.getBitmap() != null && !tile.getBitmap().isRecycled() &&
								(tile.visible || tile.getBitmap() == errorTile))
							canvas.drawBitmap(tile.getBitmap(), srcRect, drect, bitmapPaint);
						else
							canvas.drawBitmap(stubTile, srcRect, drect, bitmapPaint);

						cIdx++;
						tX += tileSize;
					}

					tX = gridLeft;
					tY += tileSize;
				}
			}
			// tiles of the previous zoom level drawn over the new ones while fading
			if (fadeState != 0)
			{
				float oX = gridOriginX;
				float oY = gridOriginY;
				int pIdx = 0;
				RectF drect = dstRect;

				for (int row = 0; row < cachedRows; row++)
				{
					for (int col = 0; col < cachedCols; col++)
					{
						MapState tile = previousTiles[pIdx];
						if (tile != null && tile.getBitmap() != null)
						{
							drect.top = oY;
							drect.left = oX;
							drect.bottom = drect.top + heldTileSize + .5f;
							drect.right = drect.left + heldTileSize + .5f;
							// Drawing a snapshot tile marks it visible and reports it through
							// touchTile on every frame.
							tile.visible = true;
							tileProvider.touchTile(tile);
							canvas.drawBitmap(tile.getBitmap(), srcRect, drect, overlayPaint);
						}

						pIdx++;
						oX += heldTileSize;
					}

					oX = gridOriginX;
					oY += heldTileSize;
				}
			}
		}
	}

	public final void addLayer(Layer layer)
	{
		layers.add(layer);
		// The list is re-sorted on each add, and enqueueTile walks it in that order.
		Collections.sort(layers, layerComparator);
	}

	/**
	 * Reuses result when it is given. Example: view width 1080, x = 640 gives an offset of 100 px;
	 * divided by scaleFactor*density 2 that is 50, times 256 units at zoom 15 is 12800, plus
	 * originTileX.
	 */
	public final LongPair screenToTile(float x, float y, LongPair result)
	{
		if (result == null)
			result = new LongPair();

		float size = (float)Math.pow(2.0, 23.0F - zoomLevel);
		float offset = MapState.getScaleFactor() * MapState.getDensity();
		float px = (float)(Math.round(x) - (viewWidth >> 1)) / offset;
		float py = (float)(Math.round(y) - (viewHeight >> 1)) / offset;
		result.first = (long)(px * size) + originTileX;
		result.second = (long)(size * py) + originTileY;
		return result;
	}

	public final PointF tileToGeo(LongPair tile)
	{
		PointF pf = tileToScreen(tile);
		return controller.getRotator().toDisplay(pf.x, pf.y);
	}

	public final void resize()
	{
		loadPlaceholders();
		int baseSize = (int)(MapState.getTileSize() * MapState.getDensity());
		srcRect = new Rect(0, 0, baseSize, baseSize);
	}

	/**
	 * Places the cell at column * tileSize relative to the view's top-left in pixels, takes its
	 * center and rotates it to display space. The center must then fall in the view widened by
	 * tile margins.
	 */
	public final boolean isTileVisible(int column, int row)
	{
		if (column < 0 || row < 0)
			return false;

		float density = MapState.getDensity();
		float mapWidth = MapState.getScaleFactor();
		float tileSize = (float)(MapState.getTileSize() * density * Math.pow(2.0, zoomLevel - currentZoom));
		int halfSize = (int)(tileSize / 2.0f);
		float scale = (float)Math.pow(2.0, 23.0F - zoomLevel);
		long visibleOriginX = (long)((long)originTileX * mapWidth * density / scale) - (viewWidth >> 1);
		long visibleOriginY = (long)(density * (mapWidth * (long)originTileY) / scale) - (viewHeight >> 1);
		PointF point = controller.getRotator().toDisplay((int)((long)(column * tileSize) - visibleOriginX) + halfSize,
				(int)((long)(row * tileSize) - visibleOriginY) + halfSize);
		return GeometryUtils.contains(-halfSize, -halfSize, viewWidth + (int)tileSize, (int)tileSize + viewHeight, (int)point.x,
				(int)point.y);
	}

	/**
	 * The argument is not used; the tile position is computed fresh and then unrotated through the
	 * rotator.
	 */
	public final LongPair screenToGeo(float x, float y, LongPair result)
	{
		result = screenToTile(x, y, null);
		PointF p = controller.getRotator().toRotated(result.first, result.second);
		return new LongPair((long)p.x, (long)p.y);
	}

	/**
	 * Rebuilds the grid for the mover's current position and drives the zoom transition state.
	 * Returns true when some visible tile lacks a real bitmap or lost one during queuing.
	 */
	public final synchronized boolean updateTiles()
	{
		if (!initialized)
			return false;

		float delta;

		// All mover fields are read under its lock so scroll and zoom come from a single state.
		synchronized (mover)
		{
			controller.getRotator().snapRotation();

			currentZoom = mover.getZoomLevel();
			originTileX = mover.scrollX;
			originTileY = mover.scrollY;

			noMap = mover.isZooming();

			delta = mover.getZoomDelta();
			animating = mover.isHeld();
			zoomLevel = mover.getZoom();
		}

		float density = MapState.getDensity();
		int tileBasePx = MapState.getTileSize();
		float mapWidth = MapState.getScaleFactor();

		// The snapshot grid is scaled by 2^delta about the view center. Example: delta 1 doubles
		// heldTileSize and doubles each cell's pixel distance from the center.
		if (fadeState != 0 || noMap)
		{
			float scale = (float)Math.pow(2f, delta);
			heldTileSize = savedTileSize * scale;
			float savedScale = (float)Math.pow(2.0, 23.0F - savedZoom);
			float offsetX = (float)(((double)originTileX * (double)mapWidth * (double)density - anchorX) / (double)savedScale);
			float offsetY = (float)(((double)originTileY * (double)mapWidth * (double)density - anchorY) / (double)savedScale);
			gridOriginX = (viewWidth >> 1) - offsetX * scale;
			gridOriginY = (viewHeight >> 1) - scale * offsetY;
		}

		if (noMap)
		{
			overlayPaint.setAlpha(255);
			overlayPaint.setFilterBitmap(true);
			// Chosen on every zooming frame, so the last frame's delta decides the mode used once
			// zooming stops.
			fadeState = delta > 0.1f ? 2 : 1;
			hadMap = true;
		}
		else
		{
			if (hadMap)
			{
				hadMap = false;
				// Zoom-in: worker placeholders are enabled and the transition clock starts.
				if (fadeState == 2) {
					fading = true;
					lastChangeTime = System.currentTimeMillis();
				}
				else
				{
					fading = false;
					// Unless the zoom went down by more than 0.1, the snapshot is dropped now; a
					// zoom-out keeps fadeState 1 so old tiles cover gaps until new ones load.
					if (mover.getZoomDelta() > -0.1f)
					{
						if (previousTiles != null)
						{
							for (int i = previousTiles.length - 1; i >= 0; i--)
							{
								MapState tile = previousTiles[i];
								if (tile != null)
								{
									tile.visible = false;
									previousTiles[i] = null;
								}
							}
						}

						fadeState = 0;
					}
				}
			}
			else if (fadeState != 0)
			{
				if (animating)
				{
					// Linear fade over 200 ms: at 50 ms alpha = 255 - 50*255/200 = 192. After 200
					// ms the mover is released and the snapshot dropped.
					long diff = System.currentTimeMillis() - lastChangeTime;
					if (diff > 200)
					{
						mover.release();
						fadeState = 0;
						fading = false;

						if (previousTiles != null)
							for (int i = previousTiles.length - 1; i >= 0; i--) {
								MapState tile = previousTiles[i];
								if (tile != null) {

									tile.visible = false;
									previousTiles[i] = null;
								}
							}
					}
					else
					{
						int alpha = 0xff - (int)(diff * 0xff / 200);
						overlayPaint.setAlpha(alpha);
					}
				} else
					if (fadeState == 1)
						if (gridOriginX > viewWidth || gridOriginX < -(cachedCols * heldTileSize) || gridOriginY < -(cachedRows * heldTileSize) || gridOriginY > viewHeight)
						{
							// Reached with fadeState 1 while not held, once the snapshot grid lies
							// wholly outside the view.
							if (previousTiles != null)
								for (int i = previousTiles.length - 1; i >= 0; i--)
								{
									MapState tile = previousTiles[i];
									if (tile != null)
									{
										tile.visible = false;
										previousTiles[i] = null;
									}
								}
							fadeState = 0;
							fading = false;
						}
			}

			float unitsPerPixel = (float)Math.pow(2.0, 23.0F - zoomLevel);
			// View center in pixels at the current zoom: absolute units divided by units per
			// pixel, times scaleFactor*density.
			centerX = (double)originTileX * mapWidth * density / unitsPerPixel;
			centerY = (double)mapWidth * originTileY * density / unitsPerPixel;

			float size = tileBasePx * density;
			tileSize = (float)(size * Math.pow(2, zoomLevel - currentZoom));
			double minX = centerX - (viewWidth >> 1);
			double minY = centerY - (viewHeight >> 1);

			if (!stopped && controller.getRotator().getCurrentAngle() != 0f)
			{
				// rotated map: cover the bounding box of the rotated screen
				float maxX = (float)(viewWidth + minX);
				float maxY = (float)(viewHeight + minY);
				ScreenPoint pivot = controller.getRotator().getPivotScreen();
				float pivotX = (float)minX + pivot.getX();
				float pivotY = pivot.getY() + (float)minY;
				PointF p00 = controller.getRotator().rotateAroundPivot((float)minX, (float)minY, pivotX, pivotY);
				PointF p10 = controller.getRotator().rotateAroundPivot(maxX, (float)minY, pivotX, pivotY);
				PointF p01 = controller.getRotator().rotateAroundPivot((float)minX, maxY, pivotX, pivotY);
				PointF p11 = controller.getRotator().rotateAroundPivot(maxX, maxY, pivotX, pivotY);
				minX = Math.round(Math.min(Math.min(p00.x, p10.x), Math.min(p01.x, p11.x)));
				float right = Math.round(Math.max(Math.max(p00.x, p10.x), Math.max(p01.x, p11.x)));
				minY = Math.round(Math.min(Math.min(p00.y, p10.y), Math.min(p01.y, p11.y)));
				float bottom = Math.round(Math.max(Math.max(p00.y, p10.y), Math.max(p01.y, p11.y)));

				gridLeft = (float)((viewWidth >> 1) - (centerX - minX) - (minX % tileSize));
				gridTop = (float)((viewHeight >> 1) - (centerY - minY) - (minY % tileSize));

				float gridRight = (float)((viewWidth >> 1) + (right - centerX) + right % tileSize);
				float gridBottom = (float)((viewHeight >> 1) + (bottom - centerY) + bottom % tileSize);

				gridCols = (int)Math.ceil((gridRight - gridLeft) / size);
				gridRows = (int)Math.ceil((gridBottom - gridTop) / size);

			}
			else
			{
				// Java's % keeps the sign, so a negative minX needs one extra tile. Example with
				// tileSize 256: minX 300 gives -44; minX -100 gives 100 - 256 = -156, the screen
				// position of column -1.
				gridLeft = -(float)(minX % tileSize) - (minX >= 0.0 ? 0 : tileSize);
				gridTop = -(float)(minY % tileSize) - (minY >= 0.0 ? 0 : tileSize);

				// One extra cell covers the partial cells at both edges.
				gridCols = (int)Math.ceil(viewWidth / tileSize) + 1;
				gridRows = (int)Math.ceil(viewHeight / tileSize) + 1;
			}

			boolean tileFound = false;
			// Truncation rounds toward zero, so negatives subtract 1 to get floor division: minX
			// -100 gives column -1.
			int scolumn = (int)(minX / tileSize) - (minX < 0 ? 1 : 0);
			int srows = (int)(minY / tileSize) - (minY < 0 ? 1 : 0);
			int ecolumn = scolumn + gridCols;
			int erows = srows + gridRows;

			if (tileProvider == null)
				return false;

			int idx = 0;

			for (int i = srows; i < erows; i++)
			{
				for (int j = scolumn; j < ecolumn; j++)
				{
					// Cells are filled row-major to match draw's walk; cells past
					// gridCols*gridRows stay null because the array was cleared before the last
					// swap.
					MapState tile = tileProvider.obtainTile(j, i, currentZoom, this.baseZoom);
					tile.visible = isTileVisible(j, i);
					pendingTiles[idx] = tile;
					idx++;
				}
			}

			// Stays true only if every visible tile has bit 1 or bit 4 of sourceFlags; the worker
			// sets bit 4 on scaled placeholders.
			boolean zoomed = true;

			controller.findVisibleEntry();

			int num = pendingTiles.length;

			for (int i = 0; i < num; i++)
			{
				MapState tile = pendingTiles[i];
				if (tile != null && tile.visible)
				{
					zoomed &= (tile.sourceFlags & 1) == 1 || (tile.sourceFlags & 4) == 4;
					if (tile.getBitmap() == null || tile.getBitmap() == stubTile)
						tileFound = true;
					tileFound |= enqueueTile(tile, false);
				}
			}

			tileProvider.flushLoader();

			if (fadeState != 0 && !animating && !noMap)
			{
				// Fully covered: fadeState 1 holds the mover, so later updates run the 200 ms
				// fade; fadeState 2 simply ends.
				if (zoomed)
				{
					lastChangeTime = System.currentTimeMillis();
					fading = false;
					if (fadeState == 1)
						mover.hold();
					else
						fadeState = 0;
				}
				else if (fadeState == 1)
				{
					// drop old tiles that are fully covered by loaded new ones
					int newIndex = 0;
					float nx = gridLeft;
					float ny = gridTop;
					int newCols = (int)(scolumn + gridCols);
					int newRows = (int)(srows + gridRows);


					for (int j = srows; j < newRows; j++)
					{
						for (int k = scolumn; k < newCols; k++)
						{
							// Only new tiles with bit 1 set may hide snapshot tiles, so scaled
							// placeholders never do.
							if ((pendingTiles[newIndex].sourceFlags & 1) == 1)
							{
								// The old cell is inset by 2 px per side so touching edges don't
								// count. Example: old cell at 10 with size 128 becomes 12..136,
								// which lies inside a new cell at 0..256, so it is dropped.
								final int s1 = 4;
								final int s2 = s1 >> 1;

								float ox = gridOriginX;
								float oy = gridOriginY;
								int oldIndex = 0;
								float maxX = nx + tileSize;
								float maxY = ny + tileSize;

								if (previousTiles != null)
									for (int l = 0; l < cachedRows; l++)
									{
										for (int m = 0; m < cachedCols; m++)
										{
											MapState tile = previousTiles[oldIndex];
											if (tile != null && tile.getBitmap() != null)
											{
												int ox1 = (int)(ox + s2);
												int oy1 = (int)(oy + s2);
												int ox2 = (int)(ox1 + heldTileSize - s1);
												int oy2 = (int)(oy1 + heldTileSize - s1);
												if (ox1 > nx && oy1 > ny && ox2 < maxX && oy2 < maxY)
												{
													tile.visible = false;
													previousTiles[oldIndex] = null;
												}
											}

											oldIndex++;
											ox += heldTileSize;
										}

										ox = gridOriginX;
										oy += heldTileSize;
									}
							}

							newIndex++;
							nx += tileSize;
						}

						nx = gridLeft;
						ny += tileSize;
					}

					// The transition ends once no snapshot tile with a bitmap is left.
					boolean noTiles = true;

					if (previousTiles != null)
						for (int i = previousTiles.length - 1; i >= 0; i--)
						{
							MapState tile = previousTiles[i];
							if (tile != null && tile.getBitmap() != null)
							{
								noTiles = false;
								break;
							}
						}

					if (noTiles) {
						fadeState = 0;
						fading = false;
					}
				}
			}

			MapState tile;

			// Tiles leaving the grid are matched by coordinates, zoom and layer rather than
			// identity, and are marked invisible; the shared empty tile is left alone.
			for (int i = currentTiles.length - 1; i >= 0; i--)
			{
				tile = currentTiles[i];
				if (tile != null && tile.getBitmap() != null && tile != MapTileManager.emptyTile)
				{
					boolean visible = true;

					for (int j = num - 1; j >= 0; j--)
					{
						MapState t = pendingTiles[j];
						if (t != null && tile.tileX == t.tileX && tile.tileY == t.tileY && tile.zoom == t.zoom && tile.layerId == t.layerId)
						{
							visible = false;
							break;
						}
					}

					if (visible)
						tile.visible = false;
				}
			}

			// preload the ring of tiles just outside the visible grid
			for (int i = srows - 1; i < erows + 1; i++)
			{
				tile = tileProvider.obtainTile(scolumn - 1, i, currentZoom, this.baseZoom);
				// force is true, so these neighbours are only scheduled when still in load state
				// 0; the lost-bitmap result is ignored.
				enqueueTile(tile, true);
				tile = tileProvider.obtainTile(ecolumn, i, currentZoom, this.baseZoom);
				enqueueTile(tile, true);
			}
			for (int i = scolumn; i < ecolumn; i++)
			{
				tile = tileProvider.obtainTile(i, srows - 1, currentZoom, this.baseZoom);
				enqueueTile(tile, true);
				tile = tileProvider.obtainTile(i, erows, currentZoom, this.baseZoom);
				enqueueTile(tile, true);
			}

			tileProvider.flushLoader();

			// The outgoing array is cleared and becomes the next pending buffer, so every rebuild
			// starts from empty cells.
			if (currentTiles.length != pendingTiles.length)
			{
				currentTiles = new MapState[pendingTiles.length];
			}
			else
				for (int i = currentTiles.length - 1; i >= 0; i--)
					currentTiles[i] = null;

			MapState[] states = currentTiles;
			currentTiles = pendingTiles;
			pendingTiles = states;
			return tileFound;
		}
		return false;
	}

	public final int getBaseZoom()
	{
		return baseZoom;
	}

	public final void requestRedraw()
	{
		if (controller != null)
			controller.requestRedraw();
	}

	/**
	 * Sets the flag and wakes both monitors so a waiting worker returns to its loop check; returns
	 * the thread for the caller to join.
	 */
	public final Thread stop()
	{
		stopped = true;
		synchronized (queueLock)
		{
			queueLock.notifyAll();
		}
		synchronized (pollLock)
		{
			pollLock.notifyAll();
		}
		return thread;
	}

	/**
	 * Does nothing while the mover is zooming. It refreshes the grid, then records the same
	 * MapState objects, their grid size, the zoom, the tile size and the absolute anchor used by
	 * later updates to scale the overlay.
	 */
	public final void startFade()
	{
		if (mover.isZooming())
			return;

		fading = false;
		updateTiles();

		MapState[] tiles = currentTiles;

		if (previousTiles != null) {
			for (int i = 0; i < previousTiles.length; i++) {
				MapState tile = previousTiles[i];
				if (tile != null) {
					tile.visible = false;
				}
			}
		}
		previousTiles = new MapState[tiles.length];
		System.arraycopy(tiles, 0, previousTiles, 0, tiles.length);
		cachedCols = gridCols;
		cachedRows = gridRows;
		savedZoom = zoomLevel;

		float delta = (float)Math.pow(2.0, 23.0F - zoomLevel);
		// (grid left in view pixels) * units per pixel gives the anchor in the same scaled units
		// as originTileX*scaleFactor*density in updateTiles.
		anchorX = (centerX - (viewWidth >> 1) + gridLeft) * delta;
		anchorY = delta * (centerY - (viewHeight >> 1) + gridTop);

		savedTileSize = tileSize;
	}

	public final float getZoom()
	{
		return zoomLevel;
	}

	/**
	 * Empties the provider cache and both buffers; draw shows stubs until the next rebuild.
	 */
	public final synchronized void clearTiles()
	{
		if (tileProvider != null)
			tileProvider.resetCache();

		for (int i = 0; i < currentTiles.length; i++)
			currentTiles[i] = null;

		for (int i = 0; i < pendingTiles.length; i++)
			pendingTiles[i] = null;
	}

	/**
	 * Worker loop: drains the queue in order, renders tiles that need it, builds fade
	 * placeholders, throttles redraw requests, and sleeps on queueLock when the queue is empty.
	 */
	@Override
	public final void run()
	{
		boolean loaded;
		boolean alreadyTriedFlag;
		boolean redrawn = false;
		long lastDispatch = 0, current;

		while (!stopped)
		{
			try
			{
				while (!stopped && hasPendingTile())
				{
					MapState tile = peekTile();

					if (tile != null)
					{
						loaded = false;
						byte flags = tile.sourceFlags;
						byte state = tile.requestState;
						alreadyTriedFlag = (flags & 4) == 4;

						// Renders when bit 4 is set and requestState is 1, when bit 1 is clear and
						// a request is outstanding, or when the tile has undrawn data.
						if (alreadyTriedFlag && state == 1 ||
								(flags & 1) != 1 && tile.requestState != 0 || tile.hasUndrawnData())
						{
							String tmpStr = "tile = " + tile.getBitmap() + " i =" + tile.tileX + " j =" + tile.tileY;
							loaded = MapState.render(tile);
							tile.needsDrawing = false;
						}
						if (fading && tile.requestState == 0 && (tile.sourceFlags & 0x4) != 0x4)
						{
							// cut the matching part of the previous zoom's tile and scale it up as a placeholder
							MapState[] tiles = previousTiles;

							// Example: tile (13, 6) at zoom 11 with savedZoom 10 gives shift 1 and
							// parent (6, 3).
							int shift = tile.zoom - (int)savedZoom;

							if (shift < 8)
							{
								int column = tile.tileX >> shift;
								int row = tile.tileY >> shift;

								if (tiles != null)
									for (int i = tiles.length - 1; i >= 0; i--)
									{
										MapState prev = tiles[i];

										if (prev != null && prev.tileX == column && prev.tileY == row)
										{
											if (tile.c != 0 && prev.getData() != null)
												MapState.render(prev);

											Bitmap src = prev.getBitmap();

											if (src != null && src != stubTile)
											{
												// Continuing the example with 256 px tiles: cut =
												// 128, column0 = (13 & 1) * 128 = 128, row0 = 0; the
												// 128 px quarter is enlarged 2x to a full tile.
												int gridSize = 1 << shift;
												int cut = (int)(MapState.getTileSize() * MapState.getDensity()) >> shift;
												int column0 = (tile.tileX & (gridSize - 1)) * cut;
												int row0 = ((gridSize - 1) & tile.tileY) * cut;
												float scale = (float)Math.pow(2.0, shift);
												scaleMatrix.setScale(scale, scale);
												Bitmap sliced = null;
												try
												{
													// A failed slice is swallowed and leaves the tile
													// unchanged.
													sliced = Bitmap.createBitmap(src, column0, row0, cut, cut, scaleMatrix, true);
												}
												catch (Exception ex) {}

												if (sliced != null)
												{
													tile.setBitmap(sliced);
													// The placeholder takes the parent's flags with bit
													// 4 set and bit 1 cleared, so it counts for the
													// zoomed check, cannot hide snapshot tiles, and is
													// not sliced again.
													tile.sourceFlags = (byte)((prev.sourceFlags | 4) & ~1);
													tile.markChanged();
												}
											}

											break;
										}
									}
							}
						}

						if (!fading) {
							mover.isZooming();
						}

						// Changes accumulate; a redraw is requested at most once per 250 ms while
						// the queue drains.
						redrawn |= tile.takeChanged() | loaded;

						if (redrawn)
						{
							current = System.currentTimeMillis();
							if (current - lastDispatch > 250)
							{
								lastDispatch = System.currentTimeMillis();

								if (!mover.isZooming() && !mover.isHeld())
									requestRedraw();
								else
									controller.requestRedraw();

								redrawn = false;
							}
						}

						// The slot is freed only after processing, which is what hasPendingTile
						// and the duplicate scan depend on.
						synchronized (queueLock)
						{
							tileQueue[queueTail++] = null;
							if (queueTail == tileQueue.length) {
								queueTail = 0;
							}
						}
					}
					else
					{
						synchronized (queueLock)
						{
							tileQueue[queueTail++] = null;
							if (queueTail == tileQueue.length) {
								queueTail = 0;
							}
						}
					}
				}
			}
			catch (Throwable excp)
			{
				// The tile that failed is dropped, so the worker does not take it up again and again.
				synchronized (queueLock)
				{
					tileQueue[queueTail] = null;
					queueTail = (queueTail + 1) % tileQueue.length;
				}
			}

			synchronized (queueLock)
			{
				// The check and the wait share the lock used by enqueueTile's notifyAll, so a tile
				// queued in between is not missed; any pending redraw is flushed before sleeping.
				if (!hasPendingTile() && !stopped)
				{
					if (redrawn)
					{
						if (!mover.isZooming() && !mover.isHeld()) {
							requestRedraw();
						} else {
							controller.requestRedraw();
						}
						redrawn = false;
						lastDispatch = System.currentTimeMillis();
					}
					try {
						queueLock.wait();
					} catch (Exception excp) {}
				}
			}
		}

		// Runs once the worker has stopped; it clears every array on the worker thread without
		// taking the object lock.
		if (previousTiles != null) {
			for (int i = 0; i < previousTiles.length; i++)
				previousTiles[i] = null;
		}

		for (int i = 0; i < currentTiles.length; i++)
			currentTiles[i] = null;

		for (int i = 0; i < pendingTiles.length; i++)
			pendingTiles[i] = null;

		for (int i = 0; i < tileQueue.length; i++)
			tileQueue[i] = null;
	}
}
