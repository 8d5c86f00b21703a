/*
 * A map tile state that can also carry jams info: loadJams parses the tile's own data once it is
 * ready, then drains the given parser.
 */
package unnamed;

import android.content.Context;

import ru.yandex.yandexmapkit.map.MapState;

public final class JamsTile extends MapState {
	private JamsInfo jamsInfo;

	public JamsTile(Context context, long key, int x, int y, int zoom, int layer, String request, boolean jams) {
		super(context, key, x, y, zoom, layer, request, true, false);
		this.jamsInfo = null;
	}

	public final void loadJams(MetaDataParser parser) {
		if (this.ready) {
			if (this.jamsInfo != null) {
				parser.drain();
			} else {
				byte[] jamsBytes;

				try {
					jamsBytes = this.getData();
					// Missing or empty data, or a parse error, leaves jamsInfo null, so a later
					// call tries again.
					if (jamsBytes != null && jamsBytes.length > 0) {
						this.jamsInfo = MetaDataParser.parse(jamsBytes);
						parser.drain();
					}
				} catch (Exception ex) { }
			}
		}
	}
}
