package unnamed;

/**
 * LRU cache of map tiles keyed by long: y links toward newer tiles, z toward older ones.
 */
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
		// Example: pinLimit 30 frees 5 tiles per trim; under 6 still frees 1.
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
		if (maxSize == 0)
		{
			ParcelHelper map = table;
			ru.yandex.yandexmapkit.map.MapState[][] buckets = map.mapStates;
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
		ru.yandex.yandexmapkit.map.MapState r = removeOldest();
		if (r.getBitmap() != null)
			r.freeBitmap();
		ParcelHelper map = table;
		long key = r.getKey();
		ru.yandex.yandexmapkit.map.MapState[][] buckets = map.mapStates;
		// The key is folded to 32 bits the same way get does, so both look in the same bucket.
		int i = (int) key ^ (int) (key >>> 32);
		int pos = i & map.mask;
		ru.yandex.yandexmapkit.map.MapState[] m = buckets[pos];
		if (m != null)
			for (int j = m.length - 1; j >= 0; j--)
			{
				ru.yandex.yandexmapkit.map.MapState c = m[j];
				if (c != null && c.getKey() == key)
				{
					m[j] = null;
					break;
				}
			}
	}

	private synchronized ru.yandex.yandexmapkit.map.MapState removeOldest()
	{
		ru.yandex.yandexmapkit.map.MapState r = oldest;
		if (r != null)
		{
			size -= 1;
			r.older = null;
			ru.yandex.yandexmapkit.map.MapState n = r.newer;
			r.newer = null;
			if (n == null)
				oldest = newest;
			else
				oldest = n;
		}
		return r;
	}

	private synchronized void linkNewest(ru.yandex.yandexmapkit.map.MapState t)
	{
		size += 1;
		if (newest == null)
		{
			newest = t;
			oldest = t;
			t.newer = null;
			t.older = null;
		}
		else
		{
			newest.newer = t;
			t.newer = null;
			t.older = newest;
			newest = t;
		}
	}

	private synchronized void moveToNewest(ru.yandex.yandexmapkit.map.MapState t)
	{
		if (t != newest)
			if (t == oldest)
			{
				oldest = t.newer;
				// Assumes at least two entries, since t is oldest but not newest.
				oldest.older = null;
				t.newer = null;
				t.older = newest;
				newest.newer = t;
				newest = t;
			}
			else
			{
				(t.newer).older = t.older;
				(t.older).newer = t.newer;
				t.newer = (t.older = null);
				if (newest == null)
				{
					newest = t;
					oldest = t;
					t.newer = null;
					t.older = null;
				}
				else
				{
					newest.newer = t;
					t.newer = null;
					t.older = newest;
					newest = t;
				}
			}
	}

	public synchronized ru.yandex.yandexmapkit.map.MapState get(long x)
	{
		ParcelHelper map = table;
		ru.yandex.yandexmapkit.map.MapState[][] buckets = map.mapStates;
		int i = (int) x ^ (int) (x >>> 32);
		int index = i & map.mask;
		ru.yandex.yandexmapkit.map.MapState[] m = buckets[index];
		ru.yandex.yandexmapkit.map.MapState bucket = null;
		if (m != null)
			for (int j = m.length - 1; j >= 0; j--)
			{
				ru.yandex.yandexmapkit.map.MapState b = m[j];
				if (b != null && b.getKey() == x)
				{
					bucket = b;
					break;
				}
			}
		// A tile found in the buckets but not in the list is linked again as newest.
		if (bucket != null && capacity > 0)
			if (map.containsKey(x))
				moveToNewest(bucket);
			else
			{
				linkNewest(bucket);
				map.put(x, bucket);
				if (size > capacity)
					evictOldest();
			}
		return bucket;
	}

	public synchronized void trimUnused()
	{
		int n = evictBatch;
		// Walks from the oldest, freeing up to evictBatch loaded tiles whose w flag is not set.
		for (ru.yandex.yandexmapkit.map.MapState i = oldest; n > 0 && i != null; i = i.newer)
			if (i.getBitmap() != null && !i.visible)
			{
				i.freeBitmap();
				n -= 1;
			}
	}

	public synchronized void put(long key, ru.yandex.yandexmapkit.map.MapState state)
	{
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
		int dummy = capacity;
		// Emptying then restoring the limit clears every tile while keeping capacity.
		trimTo(0);
		trimTo(dummy);
	}

	public synchronized void pin(ru.yandex.yandexmapkit.map.MapState state)
	{
		// The count rises before the compare, so trimming starts once pins pass pinLimit plus one.
		if (table.containsKey(state.getKey()) && pinnedCount++ > pinLimit)
			trimUnused();
	}

	public synchronized void unpin(ru.yandex.yandexmapkit.map.MapState state)
	{
		if (table.containsKey(state.getKey()))
			pinnedCount--;
	}
}
