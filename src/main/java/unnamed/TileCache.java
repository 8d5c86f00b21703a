/*
 * Caches map states by long key as an LRU list. Slots in the ParcelHelper bucket table are linked
 * from oldest to newest through each state's older and newer fields. put, get and touch move
 * entries to the newest end, and going over capacity evicts the oldest, freeing its bitmap and
 * clearing its slot. Past pinLimit, each further pin frees bitmaps of up to evictBatch invisible
 * tiles without removing them.
 */
package unnamed;

public final class TileCache
{
	private final ParcelHelper table;
	private ru.yandex.yandexmapkit.map.MapState oldest;
	private ru.yandex.yandexmapkit.map.MapState newest;
	private int size;
	private int capacity;
	private final int pinLimit;
	private final int evictBatch;
	private volatile int pinnedCount;

	public TileCache(int pinLimit, int capacity)
	{
		table = new ParcelHelper(capacity);
		this.capacity = capacity;
		this.pinLimit = pinLimit;
		// For example, pinLimit 30 gives 5 and pinLimit 4 gives 1.
		evictBatch = Math.max(pinLimit / 6, 1);
		pinnedCount = 0;
		size = 0;
	}

	private synchronized void trimTo(int maxSize)
	{
		if (maxSize < 0)
			maxSize = 0;
		for (; size > maxSize; )
			evictOldest();
		// With 0, every bucket slot and both list ends are also cleared.
		if (maxSize == 0)
		{
			ru.yandex.yandexmapkit.map.MapState[][] buckets = table.buckets;
			for (int i = buckets.length - 1; i >= 0; i--) {
				ru.yandex.yandexmapkit.map.MapState[] bucket = buckets[i];
				if (bucket != null) {
					for (int j = bucket.length - 1; j >= 0; j--)
						bucket[j] = null;
				}
			}
			oldest = (newest = null);
		}
	}

	private synchronized void evictOldest()
	{
		// Needs a non-empty list, since removeOldest returns null when it is empty.
		ru.yandex.yandexmapkit.map.MapState tile = removeOldest();
		if (tile.getBitmap() != null)
			tile.freeBitmap();
		long key = tile.getKey();
		ru.yandex.yandexmapkit.map.MapState[][] buckets = table.buckets;
		// Folds the high and low 32 bits, then masks to a bucket; key 0x100000002 hashes to 1^2 =
		// 3. This must match the hashing in get.
		int hash = (int) key ^ (int) (key >>> 32);
		int pos = hash & table.mask;
		ru.yandex.yandexmapkit.map.MapState[] bucket = buckets[pos];
		if (bucket != null)
			for (int j = bucket.length - 1; j >= 0; j--)
			{
				ru.yandex.yandexmapkit.map.MapState entry = bucket[j];
				if (entry != null && entry.getKey() == key)
				{
					bucket[j] = null;
					break;
				}
			}
	}

	private synchronized ru.yandex.yandexmapkit.map.MapState removeOldest()
	{
		ru.yandex.yandexmapkit.map.MapState tile = oldest;
		if (tile != null)
		{
			size -= 1;
			tile.older = null;
			ru.yandex.yandexmapkit.map.MapState next = tile.newer;
			tile.newer = null;
			if (next == null)
				oldest = newest;
			else
				oldest = next;
		}
		return tile;
	}

	private synchronized void linkNewest(ru.yandex.yandexmapkit.map.MapState tile)
	{
		size += 1;
		if (newest == null)
		{
			newest = tile;
			oldest = tile;
			tile.newer = null;
			tile.older = null;
		}
		else
		{
			newest.newer = tile;
			tile.newer = null;
			tile.older = newest;
			newest = tile;
		}
	}

	private synchronized void moveToNewest(ru.yandex.yandexmapkit.map.MapState tile)
	{
		// When the tile is already newest nothing changes; when it is the head, the next entry
		// becomes oldest; otherwise it is unlinked from the middle and appended.
		if (tile != newest)
			if (tile == oldest)
			{
				oldest = tile.newer;
				// Assumes at least two entries, since tile is oldest but not newest.
				oldest.older = null;
				tile.newer = null;
				tile.older = newest;
				newest.newer = tile;
				newest = tile;
			}
			else
			{
				(tile.newer).older = tile.older;
				(tile.older).newer = tile.newer;
				tile.newer = (tile.older = null);
				if (newest == null)
				{
					newest = tile;
					oldest = tile;
					tile.newer = null;
					tile.older = null;
				}
				else
				{
					newest.newer = tile;
					tile.newer = null;
					tile.older = newest;
					newest = tile;
				}
			}
	}

	public synchronized ru.yandex.yandexmapkit.map.MapState get(long key)
	{
		ru.yandex.yandexmapkit.map.MapState[][] buckets = table.buckets;
		int hash = (int) key ^ (int) (key >>> 32);
		int index = hash & table.mask;
		ru.yandex.yandexmapkit.map.MapState[] bucket = buckets[index];
		ru.yandex.yandexmapkit.map.MapState found = null;
		if (bucket != null)
			for (int j = bucket.length - 1; j >= 0; j--)
			{
				ru.yandex.yandexmapkit.map.MapState entry = bucket[j];
				if (entry != null && entry.getKey() == key)
				{
					found = entry;
					break;
				}
			}
		// With capacity 0 lookups never reorder. A state found in a bucket but unknown to the
		// table is relinked and added again.
		if (found != null && capacity > 0)
			if (table.containsKey(key))
				moveToNewest(found);
			else
			{
				linkNewest(found);
				table.put(key, found);
				if (size > capacity)
					evictOldest();
			}
		return found;
	}

	public synchronized void trimUnused()
	{
		int n = evictBatch;
		// Walks from oldest. Only freed bitmaps count toward the batch, and the tiles stay in the
		// list and table.
		for (ru.yandex.yandexmapkit.map.MapState tile = oldest; n > 0 && tile != null; tile = tile.newer)
			if (tile.getBitmap() != null && !tile.visible)
			{
				tile.freeBitmap();
				n -= 1;
			}
	}

	public synchronized void put(long key, ru.yandex.yandexmapkit.map.MapState state)
	{
		// An existing key keeps its old state and position.
		if (capacity > 0 && !table.containsKey(key))
		{
			linkNewest(state);
			table.put(key, state);
			if (size > capacity)
				evictOldest();
		}
	}

	public synchronized void touch(ru.yandex.yandexmapkit.map.MapState state)
	{
		if (capacity > 0 && table.containsKey(state.getKey()))
			moveToNewest(state);
	}

	final void reset()
	{
		// Empties the cache completely, freeing every bitmap.
		trimTo(0);
		trimTo(capacity);
	}

	public synchronized void pin(ru.yandex.yandexmapkit.map.MapState state)
	{
		// Compares the count before incrementing, so with pinLimit 10 the 12th pin is the first to
		// trim. Only cached states are counted.
		if (table.containsKey(state.getKey()) && pinnedCount++ > pinLimit)
			trimUnused();
	}

	public synchronized void unpin(ru.yandex.yandexmapkit.map.MapState state)
	{
		if (table.containsKey(state.getKey()))
			pinnedCount--;
	}
}
