// Stand-in for MapKit's map tile: one tile's position, state flags, raw data and bitmap, and the static tile metrics.
package ru.yandex.yandexmapkit.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import unnamed.Layer;
import unnamed.LayerItem;

public class MapState {
	public static final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

	private static boolean active;
	private static int tileSize = 256;
	private static float scaleFactor = 1.0f;
	private static boolean highDensity;

	/** Tile column, row, zoom and layer id. */
	public int tileX;
	public int tileY;
	public int zoom;
	public int layerId;
	/** True for a jams (traffic) tile. */
	public boolean jams;
	/** True when the tile is never downloaded (the layer's user-defined flag). */
	public boolean userDefined;
	/** Source flags: 1 loaded data, 4 placeholder cut from another zoom. */
	public byte sourceFlags;
	/** Request state; 0 none yet. */
	public byte requestState;
	/** Load state 0..5 (0 new, 1 queued, 2 requested, 3 done, 4 failed, 5 waiting for a newer version). */
	public int loadState;
	public boolean t;
	public boolean u_2;
	/** Needs drawing by the worker. */
	public boolean needsDrawing;
	/** Visible on screen. */
	public boolean visible;
	/** Links of the tile cache's LRU list: next newer and next older. */
	public MapState newer;
	public MapState older;
	/** Non-zero when the tile's data must be drawn before a placeholder is cut from it. */
	public int c;
	/** Forces a map event for this tile even at another zoom. */
	public boolean force;
	/** Data has been set. */
	public boolean ready;

	private final long key;
	private final int densityPercent;
	private int version;
	private byte[] data;
	private Bitmap bitmap;
	private boolean changed;
	private final List<LayerItem> items = new ArrayList<LayerItem>();

	public MapState(Context context, long key, int x, int y, int zoom, int layer, String request, boolean jams, boolean night) {
		this.key = key;
		this.tileX = x;
		this.tileY = y;
		this.zoom = zoom;
		this.layerId = layer;
		this.jams = jams;
		this.densityPercent = isHighDensity() ? 100 : 0;
	}

	public static long key(int x, int y, int zoom, int layer) {
		return ((long) layer << 56) ^ ((long) zoom << 48) ^ ((long) (x & 0xffffff) << 24) ^ (y & 0xffffff);
	}

	/** Draws the tile: decodes its data into a bitmap and lets each attached layer draw on it. True when a bitmap results. */
	public static boolean render(MapState tile) {
		Bitmap base = null;
		byte[] bytes = tile.data;
		if (bytes != null && bytes.length > 0 && !tile.jams) {
			base = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);
		}
		List<LayerItem> layers;
		synchronized (tile.items) {
			layers = new ArrayList<LayerItem>(tile.items);
		}
		if (!layers.isEmpty()) {
			int size = (int) (getTileSize() * getDensity());
			Bitmap canvasBitmap = base != null ? base.copy(Bitmap.Config.ARGB_8888, true)
					: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(canvasBitmap);
			for (LayerItem item : layers) {
				item.getOwner().drawObject(tile, canvas);
			}
			base = canvasBitmap;
		}
		if (base == null) {
			return false;
		}
		tile.setBitmap(base);
		tile.sourceFlags |= 1;
		return true;
	}

	public static int getTileSize() {
		return tileSize;
	}

	public static void setTileSize(int size) {
		tileSize = size;
	}

	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static float getScaleFactor() {
		return scaleFactor;
	}

	/** True on a high-density screen, where tiles of the high-resolution set are used. */
	public static boolean isHighDensity() {
		return highDensity;
	}

	public static void setHighDensity(boolean value) {
		highDensity = value;
	}

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean value) {
		active = value;
	}

	public final long getKey() {
		return key;
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] bytes) {
		data = bytes;
		ready = true;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap value) {
		bitmap = value;
		changed = true;
	}

	/** Frees the bitmap. */
	public final void freeBitmap() {
		bitmap = null;
	}

	/** Drops the pending request mark. */
	public final void clearRequest() {
		requestState = 0;
	}

	/** True when data waits to be drawn into a bitmap. */
	public final boolean hasUndrawnData() {
		return data != null && data.length > 0 && bitmap == null;
	}

	/** Returns and clears the changed mark. */
	public final boolean takeChanged() {
		boolean was = changed;
		changed = false;
		return was;
	}

	public final void markChanged() {
		changed = true;
	}

	public final int getVersion() {
		return version;
	}

	public final void setVersion(int value) {
		version = value;
	}

	public final int getDensityPercent() {
		return densityPercent;
	}

	public final void addLayer(Layer layer) {
		synchronized (items) {
			if (getItem(layer) == null) {
				items.add(layer.getItem());
			}
		}
	}

	public final LayerItem getItem(Layer layer) {
		synchronized (items) {
			for (LayerItem item : items) {
				if (item.getOwner() == layer) {
					return item;
				}
			}
		}
		return null;
	}

	public final boolean removeLayer(Layer layer) {
		synchronized (items) {
			return items.remove(getItem(layer));
		}
	}
}
