/*
 * Parses a fixed-layout binary index header. It reads a little-endian 16-bit entry count at offset
 * 4, a 16-byte id at offset 8 (hex-encoded into uuid) and flags at offset 24. It then builds count
 * entries of 8 bytes each, starting at offset 30.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class IndexHeader
{

        public List entries;
        private int count;
        public int flags;
        public int endOffset;
        public String uuid;
        private byte[] uuidBytes;


	public IndexHeader(byte[] data)
	{
		count = ru.yandex.yandexmapkit.utils.GeometryUtils.readShortLE(data, 4);
                uuidBytes = new byte[0x10];
                // System.arraycopy throws if data holds fewer than 24 bytes.
                System.arraycopy(data, 8, uuidBytes, 0, 0x10);
		uuid = HexEncoder.encode(uuidBytes);
		flags = ru.yandex.yandexmapkit.utils.GeometryUtils.readShortLE(data, 24);
		// entries start at offset 30, 8 bytes each
		int offset = 30;
		entries = new ArrayList(count);
		for (int i = 0; i < count; i++)
		{
			IndexEntry entry = new IndexEntry();
                        // Only each entry's first 2 bytes, its id, are read; the other 6 are
                        // skipped.
                        entry.id = ru.yandex.yandexmapkit.utils.GeometryUtils.readShortLE(data, offset);
			offset += 2;
			offset += 2 + 4;
			entries.add(entry);
		}
		// The offset just past the entry table; for example, count 3 gives 30 + 24 = 54.
		endOffset = 30 + (count << 3);
	}


}
