// Stand-in for MapKit's tile store: keeps downloaded tile data in memory by tile key (the real store is on-disk and native).
package ru.yandex.yandexmapkit.map;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MapTileManager;

public class MapEnvironment {
	public boolean initialized;
	/** Whether tiles are kept for the active (high-resolution) tile set. */
	private boolean active;

	private Context context;
	private final Map<Long, byte[]> store = new HashMap<Long, byte[]>();
	private final List<MapTileManager> caches = new ArrayList<MapTileManager>();

	public MapEnvironment(Context context, String locale) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.initialized = true;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getRootPath() {
		return context.getCacheDir().getPath();
	}

	public String getSeparator() {
		return File.separator;
	}

	public synchronized void addTileCache(MapTileManager manager) {
		if (!caches.contains(manager)) {
			caches.add(manager);
		}
	}

	public synchronized void removeTileCache(MapTileManager manager) {
		caches.remove(manager);
	}

	/** Saves a tile's data. */
	public synchronized void saveTile(MapState tile, MapTileManager manager) {
		byte[] data = tile.getData();
		if (data != null && data.length > 0) {
			store.put(tile.getKey(), data);
		}
	}

	/** Loads a queued tile's stored data, then lets the manager decide whether to request it. */
	public void loadTile(MapState tile, MapTileManager manager) {
		byte[] data;
		synchronized (this) {
			data = store.get(tile.getKey());
		}
		if (data != null) {
			tile.setData(data);
		}
		manager.requestTile(tile, true);
	}

	public synchronized void flush() {
	}

	public synchronized void close(boolean clear) {
		if (clear) {
			store.clear();
		}
		initialized = false;
	}
}
