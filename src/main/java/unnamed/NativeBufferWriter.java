package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This writer appends data into native memory allocated via direct ByteBuffer. 
 */
public final class NativeBufferWriter {

	public NativeBufferWriter() {
		// Starts at capacity 1; ensureCapacity doubles it as needed, so the buffer never starts at
		// zero capacity.
		buffer = ByteBuffer.allocateDirect(1).order(ByteOrder.nativeOrder());
	}

	private final void ensureCapacity(final int dataLength) {

		//Check if current buffer capacity is enough and update position doesn't exceed it
		int currentLength = buffer.position() + dataLength;
		int capacity = buffer.capacity();
		if (capacity < currentLength) {
			while (capacity < currentLength) {
				// Doubles until the data fits; for example, capacity 4 with position 3 and a
				// 4-byte write needs 7, so it grows to 8.
				capacity <<= 1;
			}

			//Copy the written data into a larger buffer and restore the position
			final int position = buffer.position();
			final ByteBuffer newBuffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
			// Rewinding sets the limit to the capacity, so everything up to the old capacity is
			// copied; position is then restored so appends continue where they left off.
			buffer.rewind();
			newBuffer.put(buffer);
			newBuffer.position(position);
			buffer = newBuffer;
		}
	}

	public final void writeInt(final int v) {
		ensureCapacity(4);
		buffer.putInt(v);
	}
	
	public final void writeString(final String string) {
		if (string == null) {
			// A null string and an empty string are both written as a length of 0 with no bytes
			// after it.
			writeInt(0);
		} else {
			try {
				final byte[] encoded = string.getBytes("UTF-8");
				// Format is a native-order int holding the byte count, followed by the UTF-8
				// bytes.
				writeInt(encoded.length);
				final int len = encoded == null ? 0 : encoded.length;
				if ((len > 0) && (encoded == null)) {
					throw new IllegalStateException("v == null");
				}
				if (len > 0) {
					ensureCapacity(len);
					buffer.put(encoded, 0, len);
				}
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, a 0 length is written after any int already written.
				writeInt(0);
			}
		}		
	}

	public ByteBuffer buffer;

}
