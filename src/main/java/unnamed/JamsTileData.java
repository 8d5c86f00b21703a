/*
 * Builds one traffic tile from the server's XML through the startElement, characters and
 * endElement callbacks: a meta block with timings and informers, then a tracks block of polylines.
 * section records the enclosing block and parseState tells characters what the next text holds;
 * both change as elements arrive, so the callbacks must come in document order. Bounds and zoom
 * come from the request, and isUpdateDue and isExpired count time from construction.
 */
package unnamed;

import ru.yandex.yandexmapkit.utils.CoordinateConverter;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;

public final class JamsTileData extends TextWriter {
	/**
	 * Source of each tile's sequential index.
	 */
	private static int instanceCounter;
	public final int index;
	public final int left;
	public final int top;
	public final int width;
	public final int height;
	public byte zoom;
	/**
	 * -1 means no error; an error attribute on tjam_tracks sets it, and JamsOverlay drops such
	 * tiles.
	 */
	public int errorCode = -1;
	public JamsMeta meta;
	public JamInformer[] informers;
	public int informerCount;
	public JamPolyline[] polylines;
	public int polylineCount;

	/**
	 * 0 none; 3 to 7 a meta text field; 9 a track's coordinate text; 1, 2 and 8 mark a block just
	 * opened.
	 */
	private int parseState;
	/**
	 * 0 none, 1 meta, 2 tracks, 8 jam_informers.
	 */
	private int section;
	private int styleId;
	private float avgSpeed;
	private int streetCategory;
	private long loadTime;
	private long serverTime;
	/**
	 * Both stay 0 if their elements are absent, which makes the tile due and expired as soon as
	 * the clock passes loadTime.
	 */
	private int nextUpdateDelayMs;
	private int jamsExpiryMs;

	static {
		instanceCounter = 0;
	}

	public JamsTileData(int zoom, int left, int top, int width, int height) {
		super();
		this.zoom = (byte) zoom;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.index = instanceCounter++;
		this.polylines = new JamPolyline[50];
		this.informers = new JamInformer[20];
		// serverTime starts at load time, so a meta block without a time element still gets a
		// timestamp.
		this.serverTime = this.loadTime = System.currentTimeMillis();
	}

	@Override
	public final void endElement(String name) {
		if (name.equals("meta")) {
			this.section = 0;
			// meta is created only when its block closes, carrying the time read inside it;
			// JamsOverlay rejects tiles without it.
			this.meta = new JamsMeta(this.serverTime);
		} else if (name.equals("jam_informers")) {
			this.section = 0;
		}
	}

	@Override
	public final void startElement(String name, StringMap attrs) {
		this.parseState = 0;
		// Once tracks opens, section stays 2 for the rest of the document, so every later element
		// is read only as a possible track.
		if (this.section == 2) {
			if (name.equals("track")) {
				String raw;
				float speed;
				int category;

				this.parseState = 9;

				try {
					// A bad style_id keeps the previous track's value.
					this.styleId = Integer.parseInt(attrs.get("style_id"));
				} catch (Exception e) {
				}

				raw = attrs.get("avg_speed");

				// A missing or bad avg_speed becomes -1, and a missing or bad street_category
				// becomes 1.
				if (raw == null || raw.equals("")) {
					speed = -1.0F;
				} else {
					try {
						speed = Float.parseFloat(raw);
					} catch (NumberFormatException nfe) {
						speed = -1.0F;
					}
				}

				this.avgSpeed = speed;

				raw = attrs.get("street_category");

				if (raw == null || raw.equals("")) {
					category = 1; // default category
				} else {
					try {
						category = Integer.parseInt(raw);
					} catch (NumberFormatException nfe) {
						category = 1; // default category
					}
				}

				this.streetCategory = category;
			}
			return;
		}

		if (name.equals("tracks")) {
			this.section = 2;
			this.parseState = 2;
		} else if (name.equals("tjam_tracks")) {
			try {
				String errorStr = attrs.get("error");
				if (errorStr!= null && errorStr.trim().length() > 0) {
					this.errorCode = Integer.parseInt(errorStr);
				} else {
					this.errorCode = -1;
				}
			} catch (Exception e) {
			}
		} else if (name.equals("meta")) {
			this.section = 1;
			this.parseState = 1;
		} else if (this.section == 1) {
			if (name.equals("time")) {
				this.parseState = 3;
			} else if (name.equals("next_update")) {
				this.parseState = 4;
			} else if (name.equals("informer_expire_in")) {
				this.parseState = 5;
			} else if (name.equals("jams_expire_in")) {
				this.parseState = 6;
			} else if (name.equals("retry_timeout")) {
				this.parseState = 7;
			} else if (name.equals("jam_informers")) {
				// Informers are recognised only inside meta; the jam_informers end tag returns
				// section to 0.
				this.section = 8;
				this.parseState = 8;
			}
		} else if (this.section == 8 && name.equals("informer")) {
			try {
				double lat = Double.parseDouble(attrs.get("lat"));
				double lon = Double.parseDouble(attrs.get("lon"));
				int value  = Integer.parseInt(attrs.get("value"));
				String colorCode = attrs.get("color");
				JamInformer informer = new JamInformer(lat, lon, value, colorCode);

				// The array doubles when full, e.g. from 20 to 40 on the 21st informer; a bad lat,
				// lon or value skips that informer.
				if (this.informerCount >= this.informers.length) {
					JamInformer[] newInformers = new JamInformer[this.informers.length << 1];
					System.arraycopy(this.informers, 0, newInformers, 0, this.informers.length);
					this.informers = newInformers;
				}
				this.informers[this.informerCount] = informer;
				informerCount++;
			} catch (Exception e) { }
		}
	}

	@Override
	public final void characters(char[] chars, int length) {
		String value = null;
		// Track text is parsed straight from the char array, so no String is built for it.
		if (this.parseState != 9) {
			value = new String(chars, 0, length);
		}

		switch (this.parseState) {
			case 3: {
				this.serverTime = Long.parseLong(value);
				break;
			}

			case 4: {
				int delay;
				try {
					// Seconds become milliseconds: 90 gives 90000; bad text falls back to 120000.
					delay = Integer.parseInt(value) * 1000;
				} catch (Exception e) {
					delay = 120000;
				}
				this.nextUpdateDelayMs = delay;
				break;
			}

			case 5: {
				// Number of seconds until informers expire, not used
				try {
					int expire = Integer.parseInt(value);
				} catch (Exception e) { }
				break;
			}

			case 6: {
				int timeout;
				try {
					// Same conversion; bad text falls back to 600000.
					timeout = Integer.parseInt(value) * 1000;
				} catch (Exception e) {
					timeout = 600000;
				}
				this.jamsExpiryMs = timeout;
				break;
			}

			case 7: {
				// Retry timeout in seconds, not used
				try {
					int expire = Integer.parseInt(value);
				} catch (Exception e) { }
				break;
			}

			case 9: {
				try {
					Thread.yield();
					// Text is lat lon lat lon and so on, with each number ended by a space, so
					// text after the last space is not read; the starting capacity is length / 7,
					// raised to at least 2.
					JamPolyline line = new JamPolyline(styleId, avgSpeed, streetCategory, length / 7);

					int tokenStart = 0;
					int haveLat = 0;
					GeoPoint location = new GeoPoint();

					for (int j = 0; j < length; j++) {
						if (chars[j] != ' ') {
							continue;
						}
						double d = GeometryUtils.parseDouble(chars, tokenStart, j);
						if (haveLat != 0) {
							location.setLon(d);
							haveLat = 0;
							// Grows when fewer than two free slots remain, so the x, y pair below
							// always fits.
							if (line.coordCount >= line.coords.length - 1) {
								int[] grown = new int[line.coords.length << 1];
								System.arraycopy(line.coords, 0, grown, 0, line.coords.length);
								line.coords = grown;
							}

							// Each pair is converted to integer map coordinates and widens the
							// line's bounding box.
							LongPair point = CoordinateConverter.toLongPair(location, line.tmpPoint);
							int x = (int) point.first;
							int y = (int) point.second;
							if (x < line.minX) line.minX = x;
							if (y < line.minY) line.minY = y;

							if (x > line.maxX) line.maxX = x;
							if (y > line.maxY) line.maxY = y;

							line.coords[line.coordCount++] = x;
							line.coords[line.coordCount++] = y;
						} else {
							haveLat = 1;
							location.setLat(d);
						}
						tokenStart = j + 1;
					}

					if (this.polylineCount >= this.polylines.length) {
						JamPolyline[] grown = new JamPolyline[this.polylines.length << 1];
						System.arraycopy(this.polylines, 0, grown, 0, this.polylines.length);
						this.polylines = grown;
					}

					line.tmpPoint = null; // No longer used

					this.polylines[this.polylineCount] = line;
					this.polylineCount++;
				} catch (Throwable e) { }
				break;
			}
			default:
				break;
		}
		// Reset so that further text before the next element is ignored.
		this.parseState = 0;
	}

	final boolean isUpdateDue() {
		// Due once nextUpdateDelayMs has passed since construction; e.g. next_update 120 means
		// 120000 ms after load.
		return System.currentTimeMillis() > this.loadTime + this.nextUpdateDelayMs;
	}

	final boolean isExpired() {
		return System.currentTimeMillis() > this.loadTime + this.jamsExpiryMs;
	}
}
