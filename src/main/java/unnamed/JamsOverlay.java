/*
 * Draws traffic jams over the map: it fetches a road style sheet, then area tiles of jam tracks
 * and informers around the view, caching one tile per zoom level. updateJams, driven by map events
 * and setEnabled, decides whether to fetch styles or a tile. getRequest builds the URL for id 1
 * (styles) or 2 (area), and handleResult parses the reply and passes tiles to onTileLoaded. Stored
 * tiles, pending requests and the selected informer are shared by these paths and guarded by
 * locking the overlay, and updateSelection reports the informer nearest the map centre to the
 * controller.
 */
package unnamed;

import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import ru.yandex.yandexmapkit.Listener;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapMover;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.MapListener;
import ru.yandex.yandexmapkit.map.MapState;
import ru.yandex.yandexmapkit.net.MultipartClient;
import ru.yandex.yandexmapkit.net.Request;
import ru.yandex.yandexmapkit.net.RequestQueue;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.utils.CoordinateConverter;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;

public final class JamsOverlay extends Overlay implements RequestQueue, Listener, MapListener {
	private final Paint paint;
	/**
	 * MapPosition entries awaiting a tile; onTileLoaded removes one covered by a new tile, and a
	 * failed reply clears them all.
	 */
	private final ArrayList pendingRequests;
	/**
	 * One slot per zoom level, each holding the latest tile fetched at that zoom.
	 */
	private JamsTileData[] tiles;
	private RoadStyleParser styles;
	private JamInformer selectedInformer;
	private final RoadLayerRenderer roadLayer;
	private boolean enabled;
	/**
	 * Set by updateSelection when enabled but nothing can be shown while requests are pending or
	 * styles are missing.
	 */
	private boolean noJamsVisible;
	/**
	 * Set when a reply fails to parse under errorPolicy or the server keeps failing; cleared by
	 * any OK reply with a body.
	 */
	private boolean loadFailed;
	private final MapController controller;
	/**
	 * Lowest zoom at which tiles are requested or looked up.
	 */
	private static int minZoom;

	static {
		minZoom = 4;
	}

	public JamsOverlay(MapController controller) {
		super(controller);
		new LongPair();
		this.controller = controller;
		// 23 slots, so any zoom from 0 to 22 indexes directly.
		this.tiles = new JamsTileData[23];
		this.pendingRequests = new ArrayList();
		this.roadLayer = new RoadLayerRenderer(this);
		this.paint = new Paint();
		this.paint.setAntiAlias(false);

		// Registers the renderer layer, the startup listener and the map event listener; map
		// events then reach onMapEvent.
		controller.getProjection().addLayer(this.roadLayer);
		controller.getStartupReporter().addListener(this);
		controller.addMapEventListener(this);
	}

	private void onTileLoaded(JamsTileData loadedTile) {
		synchronized (this) {
			// Tiles the server marked with an error or without a parsed meta block are dropped, so
			// every stored tile has non-null meta, which the timestamp sweep below relies on.
			if (loadedTile == null || loadedTile.errorCode != -1 || loadedTile.meta == null) {
				return;
			}

			String debugMsg = "onNewJamsDownloaded: " + loadedTile.index + " " + loadedTile.zoom;
			// Replaces any tile already held at the same zoom.
			this.tiles[loadedTile.zoom] = loadedTile;

			synchronized (this) {
				Iterator iter = this.pendingRequests.iterator();
				while (iter.hasNext()) {
					MapPosition req = (MapPosition) iter.next();
					// Bounds are strict, so a request exactly on a tile edge stays pending; only
					// the first match is removed, and the break keeps the iterator from being used
					// after the list changes.
					if (req.zoom == loadedTile.zoom
							&& req.x > loadedTile.left && req.x < loadedTile.left + loadedTile.width
							&& req.y > loadedTile.top && req.y < loadedTile.top + loadedTile.height) {
						this.pendingRequests.remove(req);
						break;
					}
				}
			}
			// Clears every tile whose server time is older than the new one, so tiles from
			// different data snapshots are not shown together; equal times are kept.
			long newTimestamp = loadedTile.meta.timestamp;
			for (int i = 0; i < this.tiles.length; i++) {
				JamsTileData existingTile = this.tiles[i];
				if (existingTile != null && existingTile.meta.timestamp < newTimestamp) {
					this.tiles[i] = null;
				}
			}
			// Passing true keeps the old informer if the new tile does not cover the centre.
			this.updateSelection(true);
			this.controller.requestRedraw();
		}
	}

	private boolean hasPendingRequest(MapPosition position) {
		int viewWidth = this.controller.getWidth();
		int viewHeight = this.controller.getHeight();
		// The view size is scaled by 2^(23 - zoom): at zoom 17 a 480-pixel width becomes 480 << 6
		// = 30720. A request counts as pending if it has the same zoom and lies strictly within
		// one view size of the position on each axis.
		int shift = 23 - position.zoom;
		int viewSizeX = viewWidth << shift;
		int viewSizeY = viewHeight << shift;
		int minX = position.x - viewSizeX;
		int minY = position.y - viewSizeY;
		int maxX = position.x + viewSizeX;
		int maxY = position.y + viewSizeY;
		boolean result;
		synchronized (this) {
			Iterator iter = this.pendingRequests.iterator();
			while (iter.hasNext()) {
				MapPosition req = (MapPosition) iter.next();
				if (req.zoom == position.zoom
						&& req.x > minX && req.x < maxX
						&& req.y > minY && req.y < maxY) {
					result = true;
					return result;
				}
			}
		}
		return false;
	}

	private void requestTile(MapPosition position) {
		// Nothing is requested before the styles have loaded or below minZoom.
		if (this.styles == null || position.zoom < minZoom) {
			return;
		}
		this.hasPendingRequest(position);
	}

	public final synchronized JamsTileData findTile(MapState mapState) {
		if (mapState.zoom < minZoom) {
			return null;
		}

		// The tile at the exact zoom is preferred; otherwise the nearest lower zoom down to
		// minZoom and the first higher zoom up to 17 compete.
		int bestZoom = mapState.zoom;
		JamsTileData bestTile = this.tiles[mapState.zoom];
		if (bestTile == null) {
			JamsTileData lowerTile = null;
			for (int z = bestZoom - 1; z >= minZoom; z--) {
				lowerTile = this.tiles[z];
				if (lowerTile != null) {
					break;
				}
			}

			// Example: at zoom 10 with tiles at 8 and 12, both are 2 away and the tile at 8 is
			// returned; with 11 instead of 12, the test 2 > 1 picks 11.
			for (int z = bestZoom + 1; z <= 17; z++) {
				bestTile = this.tiles[z];
				if (bestTile == null) {
					continue;
				}
				// The nearer zoom level wins; on a tie the lower one is used
				if (lowerTile == null || bestZoom - lowerTile.zoom > bestTile.zoom - bestZoom) {
					break;
				}
				bestTile = lowerTile;
				break;
			}
			// No higher tile was found, so the lower one is used, which may also be null.
			if (bestTile == null) {
				bestTile = lowerTile;
			}
		}

		if (bestTile == null)
			return null;

		// Converts the map tile's position and size into the same 2^(23 - zoom)-scaled units: at
		// zoom 20 the scale is 8, so tileX 3 gives (3 << 7) * 8 = 3072. The jam tile is returned
		// only if it overlaps this square.
		float scale = (float) Math.pow(2.0, 23 - mapState.zoom);
		float density = MapState.getDensity();
		int x = (int) ((mapState.tileX << 7) * scale);
		int y = (int) ((mapState.tileY << 7) * scale);
		int size = (int) (scale * MapState.getTileSize() * density);
		if (GeometryUtils.intersects(x, y, size, size,
				bestTile.left, bestTile.top, bestTile.width, bestTile.height)) {
			return bestTile;
		}
		return null;
	}

	@Override
	public final Request getRequest(int id) {
		Request result = null;
		MapPosition position;

		// Id 1 fetches the road style sheet, id 2 the jam data around the current position; any
		// other id gives null.
		switch (id) {
			case 1: {
				int dataset = 7;

				StringBuilder sb = new StringBuilder();
				sb.append(MultipartClient.hostFor(dataset));
				sb.append("/tjamstyles.gz");
				result = new Request(1, sb.toString(), this);
				break;
			}

			case 2: {
				position = this.controller.getMapMover().getPosition();
				// Tag layout: zoom, left, top, width, height; read back in handleResult to build
				// the JamsTileData.
				int[] tag = new int[6];
				tag[0] = position.zoom;

				int width = this.controller.getWidth();
				int height = this.controller.getHeight();
				// With W = width << (23 - zoom), the area starts one view width left of the view's
				// left edge and ends one width past its right edge, three widths centred on the
				// position, and heights likewise. Example: zoom 17, width 480, x 1000000 gives W
				// 30720, left 953920 and tag width 92160.
				int shift = 23 - position.zoom;
				int halfRenderAreaX = width << shift;
				int halfRenderAreaY = height << shift;
				int tl_x = position.x - (halfRenderAreaX >> 1);
				int tl_y = position.y - (halfRenderAreaY >> 1);
				LongPair pair = new LongPair();
				pair.first = tl_x - halfRenderAreaX;
				pair.second = tl_y - halfRenderAreaY;
				tag[1] = (int) pair.first;
				tag[2] = (int) pair.second;

				GeoPoint tlPoint = CoordinateConverter.toGeoPoint(pair);
				pair.first = (halfRenderAreaX << 1) + tl_x;
				pair.second = (halfRenderAreaY << 1) + tl_y;
				int x = (int) pair.first;
				int y = (int) pair.second;
				tag[3] = x - tag[1];
				tag[4] = y - tag[2];

				GeoPoint brPoint = CoordinateConverter.toGeoPoint(pair);
				int datasetId = 7;
				String tlLat = GeometryUtils.formatCoordinate(tlPoint.getLat());
				String tlLon = GeometryUtils.formatCoordinate(tlPoint.getLon());
				String brLat = GeometryUtils.formatCoordinate(brPoint.getLat());
				String brLon = GeometryUtils.formatCoordinate(brPoint.getLon());
				// The packet id is a checksum over the four formatted corners plus the zoom, keyed
				// with the map key bytes, and is sent with them.
				String packetid = new StringBuilder(50).append(tlLat).append(tlLon).append(brLat).append(brLon)
						.append(position.zoom).toString();
				long packetId = MultipartClient.xorChecksum(packetid.getBytes(), MultipartClient.getMapKeyBytes());

				StringBuilder sb = new StringBuilder();
				sb.append(MultipartClient.hostFor(datasetId));
				sb.append("/jamsvec?zoom=");
				sb.append(position.zoom);
				sb.append("&tl_lat=");
				sb.append(tlLat);
				sb.append("&tl_lon=");
				sb.append(tlLon);
				sb.append("&br_lat=");
				sb.append(brLat);
				sb.append("&br_lon=");
				sb.append(brLon);
				sb.append("&packetid=");
				sb.append(packetId);
				sb.append("&gzip&betajams");

				result = new Request(2, sb.toString(), this);
				// handleResult builds the tile's bounds from this tag, not from the position at
				// reply time.
				result.setTag(tag);
				break;
			}
		}
		return result;
	}

	@Override
	public final void onMapEvent(MapEvent event) {
		// Event types 3, 6 and 9 refresh the jams; others are ignored.
		switch (event.getType()) {
			case 3:
			case 6:
			case 9: {
				this.updateJams(false);
				break;
			}
		}
	}

	@Override
	public final synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
		this.updateJams(false);
		this.controller.requestRedraw();
	}

	@Override
	public final boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public final boolean handleResult(Request request, boolean errorPolicy) {
		boolean result = false;
		// Only an HTTP 200 reply with a body is parsed; anything else takes the failure branch
		// below.
		if (request.getStatus() == HttpURLConnection.HTTP_OK && request.getBody() != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(request.getBody());
			// Any OK reply clears an earlier failure.
			loadFailed = false;

			switch (request.getId()) {
				case 1: {
					InputStream stream = null;
					try {
						if (request.getBody() != null) {
							// The style sheet may come gzipped or plain, and the body's own header
							// decides which.
							if (GeometryUtils.isGzipped(request.getBody())) {
								stream = new GZIPInputStream(bis);
							} else {
								stream = bis;
							}
							// A fresh parser replaces the old styles; if parsing throws, styles
							// becomes null, so updateJams asks for them again.
							styles = new RoadStyleParser();
							ParcelHelper.parseXml(styles, new Cp1251Reader(stream));
							if (this.enabled) {
								// Tiles need styles first, so the first tile is requested as soon
								// as the styles arrive.
								this.requestTile(this.controller.getMapMover().getPosition());
							}
							result = true;
						}
					} catch (Throwable e) {
						styles = null;
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException ioe) { }
						}
					}
					// A parse failure marks the load as failed only when errorPolicy is set.
					if (!result && errorPolicy) {
						this.loadFailed = true;
					}
					break;
				}

				case 2: {
					InputStream stream = null;
					try {
						if (request.getBody() != null) {
							stream = bis;
							if (GeometryUtils.isGzipped(request.getBody())) {
								stream = new GZIPInputStream(bis);
							}
							// The tag from getRequest gives zoom, left, top, width and height for
							// the new tile.
							int[] tag = (int[]) request.getTag();
							JamsTileData loadedTile = new JamsTileData(tag[0], tag[1], tag[2], tag[3], tag[4]);
							// Track data goes through the platform default charset, unlike the
							// style sheet, which goes through Cp1251Reader.
							ParcelHelper.parseXml(loadedTile, new InputStreamReader(stream));
							// onTileLoaded still rejects a tile the server marked with an error or
							// that has no meta.
							this.onTileLoaded(loadedTile);
							result = true;
						}
					} catch (Throwable e) {
						result = false;
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException ioe) { }
						}
					}
					if (!result && errorPolicy) {
						this.loadFailed = true;
					}
					break;
				}
			}
		} else {
			// After a failed request the load counts as failed only while enabled, and only if it
			// had already failed or the retry count is 4 or more.
			this.loadFailed = this.enabled && (this.loadFailed || request.getRetryCount() >= 4);
			synchronized (this) {
				// All pending positions are dropped so that later updates can request again.
				this.pendingRequests.clear();
			}
			this.updateSelection(true);
		}
		return result;
	}

	protected final RoadStyleParser getStyles() {
		return styles;
	}

	public final void updateJams(boolean ignoredFlag) {
		// Flag is ignored

		String logEntry = "update: ";

		logEntry += false;
		// Nothing can be drawn without styles, so the style sheet is fetched first; the tile
		// request follows when it arrives.
		if (this.styles == null && this.enabled) {
			this.controller.getSession().dispatchRequest(this, 1);
		} else {
			MapMover mapMover = this.controller.getMapMover();
			int scrollX;
			int scrollY;
			int zoom;
			// Scroll and zoom are read under the mover's lock so all three values belong to the
			// same map state.
			synchronized (mapMover) {
				scrollX = mapMover.getScrollX();
				scrollY = mapMover.getScrollY();
				zoom = mapMover.getZoomLevel();
				this.controller.getRotator();
			}

			JamsTileData centralTile = this.tiles[zoom];

			// An expired tile at the current zoom starts a sweep of all expired tiles.
			boolean centralTileExpired = centralTile != null && centralTile.isExpired();
			if (centralTileExpired) {
				// The central tile has expired: drop all expired tiles, under the lock
				// onTileLoaded stores fresh ones with

				synchronized (this) {
					for (int i = 0; i < this.tiles.length; i++) {
						if (this.tiles[i] != null && this.tiles[i].isExpired()) {
							this.tiles[i] = null;
						}
					}
				}
			}

			// After an expiry sweep the informer is cleared if no tile covers the centre;
			// otherwise it is kept.
			updateSelection(!centralTileExpired);

			if (centralTileExpired) {
				this.controller.requestRedraw();
			}

			if (this.enabled) {
				// A fresh central tile is reused unless the view has moved off it; a missing tile,
				// or one whose update is due, always leads to a request.
				if (centralTile != null && !centralTile.isUpdateDue()) {
					boolean scheduleTileUpdate = false;
					if (zoom >= minZoom) {
						int viewWidth = this.controller.getWidth();
						int viewHeight = this.controller.getHeight();
						int viewSizeShift = 23 - zoom;
						int viewSizeX = viewWidth << viewSizeShift;
						int viewSizeY = viewHeight << viewSizeShift;
						// The view rectangle is centred on the scroll position and sized by 2^(23
						// - zoom); a new tile is wanted only when it no longer overlaps the
						// central tile at all.
						scheduleTileUpdate = !GeometryUtils.intersects(
								(long) (scrollX - (viewSizeX >> 1)), (long) (scrollY - (viewSizeY >> 1)),
								(long) viewSizeX, (long) viewSizeY,
								(long) centralTile.left, (long) centralTile.top,
								(long) centralTile.width, (long) centralTile.height);
					}
					if (!scheduleTileUpdate) {
						return;
					}
				}
				this.requestTile(new MapPosition(scrollX, scrollY, zoom));
			}
		}
	}

	/**
	 * Selects the informer nearest the map centre from the best tile covering the centre. When no
	 * tile covers it and keepInformer is true, the previous informer is kept.
	 */
	public final void updateSelection(boolean keepInformer) {
		JamsTileData jamsTileInRange = null;
		if (this.enabled) {
			try {
				int scrollX = this.controller.getMapMover().getScrollX();
				int scrollY = this.controller.getMapMover().getScrollY();
				int zoom = this.controller.getMapMover().getZoomLevel();

				// Below minZoom no tile is looked up, so the selection depends only on
				// keepInformer.
				if (zoom >= minZoom) {
					jamsTileInRange = this.tiles[zoom];
					if (jamsTileInRange == null) {
						for (int z = zoom - 1; z >= minZoom; z--) {
							jamsTileInRange = this.tiles[z];
							if (jamsTileInRange != null) {
								break;
							}
						}
						// Same choice as findTile: the nearer zoom wins and a tie keeps the lower
						// tile.
						for (int z = zoom + 1; z <= 17; z++) {
							JamsTileData tile = this.tiles[z];
							if (tile == null) {
								continue;
							}
							if (jamsTileInRange != null && zoom - jamsTileInRange.zoom <= tile.zoom - zoom) {
								break;
							}
							jamsTileInRange = tile;
							break;
						}
					}

					if (jamsTileInRange != null) {
						// The map centre must lie inside the tile, edges included, or the tile is
						// not used.
						if (scrollX < jamsTileInRange.left || scrollX > jamsTileInRange.left + jamsTileInRange.width
								|| scrollY < jamsTileInRange.top || scrollY > jamsTileInRange.top + jamsTileInRange.height) {
							jamsTileInRange = null;
						}
					}
				}
			} catch (Throwable e) {
				// A failed lookup leaves no tile selected
			}

			if (jamsTileInRange != null) {
				if (jamsTileInRange.informerCount > 0) {
					// Starts from the first informer, then replaces it with the nearest one to the
					// centre.
					this.selectedInformer = jamsTileInRange.informers[0];

					MapPosition position = this.controller.getMapMover().getPosition();
					int integralPosX = position.x;
					int integralPosY = position.y;
					LongPair absoluteMapPos = new LongPair(integralPosX, integralPosY);
					GeoPoint absoluteGeoPos = CoordinateConverter.toGeoPoint(absoluteMapPos);

					int selectedInformerIndex = -1;

					double distance;
					double minDistance = Double.MAX_VALUE;
					for (int i = 0; i < jamsTileInRange.informerCount; i++) {
						JamInformer informer = jamsTileInRange.informers[i];
						if (informer != null) {
							// Look for the closest informer
							distance = CoordinateConverter.distance(absoluteGeoPos.getLat(), absoluteGeoPos.getLon(),
									informer.latitude, informer.longitude);
							if (distance < minDistance) {
								selectedInformerIndex = i;
								minDistance = distance;
							}
						}
					}

					// selectedInformerIndex stays -1 only if every slot up to informerCount is
					// null.
					if (selectedInformerIndex >= 0) {
						this.selectedInformer = jamsTileInRange.informers[selectedInformerIndex];
					} else {
						this.selectedInformer = null;
					}
				} else {
					this.selectedInformer = null;
				}
			} else {
				if (!keepInformer) {
					this.selectedInformer = null;
				}
			}
		}

		// True only while enabled with nothing to show, and only if a request is pending or the
		// styles are missing.
		this.noJamsVisible = jamsTileInRange == null
				&& this.selectedInformer == null
				&& (!this.pendingRequests.isEmpty() || this.styles == null)
				&& this.enabled;
		// The controller is told the informer on every call, null included.
		this.controller.onJamInformer(this.selectedInformer);
		this.controller.requestRedraw();
	}
}
