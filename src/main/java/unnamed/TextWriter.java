package unnamed;

/**
 * Sink for text, string maps and char buffers.
 */
public abstract class TextWriter {
	
	public TextWriter() {
	}
	
	public abstract void writeText(String string);

	public abstract void writeTextMap(String key, StringMap value);

	public abstract void writeChars(final char[] buffer, final int pos);

}
