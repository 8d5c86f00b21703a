/*
 * put appends without looking for an existing key, and get scans from the start, so a repeated key
 * returns the value of its first put.
 */
package unnamed;

/**
 * Simple string-to-string map backed by parallel arrays that grow when full.
 */
public final class StringMap {

	private String[] names;
	private String[] values;
	private int size;

	public StringMap() {
		names = new String[20];
		values = new String[20];
		size = 0;
	}

    public final String get(final String key) {
		String result = null;
		for (int i = 0; i < size; i++) {
			if (names[i].equals(key)) {
				result = values[i];
				break;
			}
		}
		return result;
	}

	/**
	 * Only resets the count; old entries stay in the arrays until they are overwritten.
	 */
	public final void clear() {
		size = 0;
	}

	final void put(final String key, final String value) {
		names[size] = key;
		values[size] = value;
        size++;
		// Grows after the slot just filled: the 20th put makes size 20 and moves both arrays to 40
		// slots.
		if (size >= names.length) {
			final String[] namesBuffer = new String[size << 1];
            final String[] valuesBuffer = new String[size << 1];
			System.arraycopy(names, 0, namesBuffer, 0, size);
			names = namesBuffer;
			System.arraycopy(values, 0, valuesBuffer, 0, size);
			values = valuesBuffer;
		}
    }

}
