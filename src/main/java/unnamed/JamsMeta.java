/*
 * Carries a jam tile's server time, used to drop older tiles.
 */
package unnamed;

public final class JamsMeta {
	public final long timestamp;

	public JamsMeta(long timestamp) {
		this.timestamp = timestamp;
	}
}
