package unnamed;

/**
 * Receives the elements, attributes and character data that ParcelHelper.parseXml reads.
 */
public abstract class TextWriter {
	
	public TextWriter() {
	}
	
	public abstract void endElement(String name);

	public abstract void startElement(String name, StringMap attributes);

	public abstract void characters(final char[] buffer, final int length);

}
