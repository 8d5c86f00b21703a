/*
 * Reader that turns each byte of the wrapped stream into exactly one char, so the number of chars
 * written into cbuf equals the number of bytes read. close closes the wrapped stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads CP1251-encoded text into chars.
 */
public final class Cp1251Reader extends Reader {

	private final InputStream inputStream;
	private byte[] buffer;

    public Cp1251Reader(final InputStream aInputStream) {
		inputStream = aInputStream;
		buffer = new byte[8192];
	}
	
	@Override
	public final void close() throws IOException {
		inputStream.close();
	}

	/*
	* Reads bytes from the stream into buffer (Windows-1251 encoded), then decodes them into chars.
	*/
    @Override
 	public final int read(final char[] cbuf, int off, final int len) throws IOException {
        // Grows the byte buffer when a caller asks for more chars than it holds, so one call can
        // fill the whole request.
        if(len > buffer.length) {
            buffer = new byte[len + 1];
        }

		final int read = ru.yandex.yandexmapkit.utils.GeometryUtils.read(inputStream, buffer, 0, Math.min(len, buffer.length));
		if (read > 0) {
            for (int i = 0; i < read; i++) {
				//Decode bytes from Windows-1251 encoding
				//Read bytes as unsigned values
				int code = (buffer[i] & 0xFF);
				// Bytes up to 0x80 pass through unchanged. Bytes of 0xC0 and above are shifted by
				// 0x350, so 0xC0 becomes 0x410. The listed bytes from 0x81 to 0xBF are remapped
				// through the switch, and the rest keep their value.
				if (code > 0x80) {
					if (code >= 0xC0) {
						code += 0x0350;
					} else {
						switch (code) {
							case 0xA8:
								code = 0x0401;
								break;
							case 0xAA:
								code = 0x0404;
								break;
							case 0xAF:
								code = 0x00CF;
								break;
							case 0xB2:
								code = 0x0406;
								break;
							case 0xB3:
								code = 0x0456;
								break;
							case 0xB4:
								code = 0x0491;
								break;
							case 0xB8:
								code = 0x0451;
								break;
							case 0xB9:
								code = 0x2116;
								break;
							case 0xBA:
								code = 0x0454;
								break;
							case 0xBF:
								code = 0x00EF;
								break;
							default:
								break;
						}
					}
				}

				cbuf[off] = (char) code;
				off++;
			}
        }
		return read;
	}
	
}
