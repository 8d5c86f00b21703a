/*
 * Creates, caches and advances map tiles (MapState) keyed by x, y, zoom and layer for one
 * MapController, and passes them to a MapEnvironment store for loading and saving. The constructor
 * registers the object as the static instance and builds a TileCache sized from the screen and the
 * density flag. It also creates, once across all managers, a shared placeholder tile. obtainTile
 * returns a cached or new tile, scheduleTile starts a store load, and requestTile moves a tile's
 * loadState according to its data, version and layer config, then saves it or asks the layer
 * manager for it.
 */
package unnamed;

import android.util.DisplayMetrics;

import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.utils.GeometryUtils;
import ru.yandex.yandexmapkit.map.MapEnvironment;
import ru.yandex.yandexmapkit.map.MapConfigEntry;
import ru.yandex.yandexmapkit.map.MapState;

public final class MapTileManager {

    private final MapController controller;
    private final MapEnvironment tileStore;
    /**
     * Replaced only by refreshCache; with tile cache sharing it is the same object as
     * sharedTileCache.
     */
    private TileCache tileCache;
    private static TileCache sharedTileCache;
    private static boolean initialized = false;

    /**
     * Last constructed manager, set from the constructor before its cache exists.
     */
    private static MapTileManager instance;
    /**
     * Density value the current tileCache was built for; refreshCache compares against it.
     */
    private boolean highDensity = false;
    /**
     * Placeholder returned for invalid coordinates, built by the first constructor under the class
     * lock so concurrent constructors make only one.
     */
    public static MapState emptyTile;

    private static boolean loaded = false;

    public MapTileManager(MapEnvironment store, MapController controller) {
        // Set to the opposite of MapState.isHighDensity() so the first refreshCache call always sees a change and
        // builds a cache.
        this.highDensity = !MapState.isHighDensity();
        this.controller = controller;
        this.tileStore = store;
        // controller must already be assigned here because refreshCache reads its context.
        MapTileManager.setInstance(this);
        this.refreshCache();
        synchronized (MapTileManager.class) {
            if (MapTileManager.emptyTile == null) {
                emptyTile = new MapState(controller.getContext(), -1L, -1, -1, -1, -1, "", false, true);
                // loadState 4 is the same value requestTile assigns when a tile has no data and no
                // store fetch is made.
                emptyTile.loadState = 4;
                emptyTile.setData(TileLayer.defaultBytes);
                emptyTile.setBitmap(TileLayer.errorTile);
                MapTileManager.emptyTile.requestState = 1;
                MapTileManager.emptyTile.sourceFlags = 1;
            }
        }
    }

    public static void setInstance(final MapTileManager tilemanager) {
        instance = tilemanager;
    }

    public static MapTileManager getInstance() {
        return MapTileManager.instance;
    }

    private void refreshCache() {
        if (highDensity != MapState.isHighDensity()) {
            highDensity = MapState.isHighDensity();
            int tilesOnScreen = 0;
            // If metrics is null, tilesOnScreen stays 0, so the floor values below decide.
            final DisplayMetrics metrics = this.controller.getContext().getResources().getDisplayMetrics();
            if (metrics != null) {
                final int tileSize = MapState.getTileSize();
                // Tiles covering the screen, with a margin of three tiles on each axis
                tilesOnScreen = (int) (Math.ceil(metrics.widthPixels / (double) tileSize) + 3.0) * ((int) Math.ceil(metrics.heightPixels / (double) tileSize) + 3);
            }
            // Capacity is at least enough tiles to cover the screen plus margin; when MapState.isHighDensity() holds,
            // the floor drops from 150 to 37 and the second limit from 400 to 100.
            int pinLimit = 150;
            if (MapState.isHighDensity()) {
                pinLimit = 37;
            }
            // Example, if getTileSize returned 256 on a 1080x1920 screen: (5 + 3) * (8 + 3) = 88
            // tiles, so 150 stays, but the high density floor 37 is raised to 88.
            if (pinLimit < tilesOnScreen) {
                pinLimit = tilesOnScreen;
            }
            int capacity = 400;
            if (MapState.isHighDensity()) {
                capacity = 100;
            }
            // When MapView.isTileCacheShared() holds, every manager reuses one static cache, sized by whichever
            // manager created it first.
            if (MapView.isTileCacheShared()) {
                if (MapTileManager.sharedTileCache == null) {
                    MapTileManager.sharedTileCache = new TileCache(pinLimit, capacity);
                }
                tileCache = MapTileManager.sharedTileCache;
            }
            else {
                tileCache = new TileCache(pinLimit, capacity);
            }
        }
    }

    public final TileCache getTileCache() {
        return this.tileCache;
    }

    /**
     * Coordinates rejected by GeometryUtils.tileValid get the shared placeholder; otherwise a cache miss builds a new
     * tile and caches it, but only when the controller returns an entry for the layer, so null is
     * possible.
     */
    final MapState obtainTile(final int x, final int y, final int zoom, final int layer) {
        MapState mapState = null;
        if (GeometryUtils.tileValid(x, y, zoom)) {
            // One long key encodes all four values, so the same x, y and zoom on another layer is
            // a separate entry.
            final long key = MapState.key(x, y, zoom, layer);
            // A hit is returned as is, without consulting the layer config.
            mapState = this.tileCache.get(key);
            if (mapState == null) {
                final MapConfigEntry entry = this.controller.findEntry(layer);
                if (entry != null) {
                    // Service entries yield JamsTile; other tiles get night mode only when both
                    // the entry and the controller have it on.
                    if (entry.service) {
                        mapState = new JamsTile(this.controller.getContext(), key, x, y, zoom, layer, entry.request, true);
                    }
                    else {
                        mapState = new MapState(this.controller.getContext(), key, x, y, zoom, layer, entry.request, false, entry.nightMode && this.controller.isNightMode());
                    }
                    mapState.userDefined = entry.userDefined;
                    // Only freshly built tiles are inserted, so a hit never replaces the cached
                    // object.
                    this.tileCache.put(key, mapState);
                }
            }
        }
        else {
            mapState = MapTileManager.emptyTile;
        }
        return mapState;
    }

    final void touchTile(final MapState mapstate) {
        tileCache.touch(mapstate);
    }

    /**
     * With data present, an up to date tile that needs no refresh ends with loadState 3; otherwise
     * flag t marks it loaded at the entry's version, or, with fromStore, the layer manager is
     * asked and loadState becomes 5. Empty data leads to a layer manager fetch (loadState 2),
     * loadState 3, or loadState 4.
     */
    public final void requestTile(final MapState mapState, final boolean fromStore) {
        if (mapState.getData() != null && mapState.getData().length > 0) {
            if (mapState.jams) {
                mapState.requestState = 16;
            }
            else {
                mapState.requestState = 1;
            }
            boolean requested;
            final MapConfigEntry entry = this.controller.findEntry(mapState.layerId);
            // Leaving the labeled block with break skips the t and fetch branch below.
            resolve: {
                if (entry == null || mapState.getVersion() >= entry.version) {
                    // The check below compares getDensityPercent with densityFactor * 100 - 100: 2
                    // gives 100, 1 gives 0.
                    int densityFactor = 2;
                    if (!MapState.isHighDensity()) {
                        densityFactor = 1;
                    }
                    boolean needsRefresh;
                    // Jams tiles, data under 8 bytes, or i() equal to 0 (or 100 when MapState.isHighDensity() holds)
                    // need no refresh.
                    if (mapState instanceof JamsTile || mapState.getData().length < 8 || densityFactor * 100 - 100 == mapState.getDensityPercent()) {
                        needsRefresh = false;
                    }
                    else {
                        needsRefresh = true;
                    }
                    if (!needsRefresh) {
                        if (mapState.loadState == 5) {
                            mapState.clearRequest();
                        }
                        mapState.loadState = 3;
                        requested = false;
                        break resolve;
                    }
                }
                // Reached when the tile's version is older than the entry's or a refresh is
                // needed; in the second case entry may be null, hence the null check below.
                if (mapState.t) {
                    mapState.loadState = 3;
                    mapState.setVersion(entry == null ? mapState.getVersion() : entry.version);
                    requested = false;
                } else {
                    if (fromStore) {
                        controller.getLayerManager().requestTile(mapState);
                        mapState.loadState = 5;
                    }
                    // requested is true even without fromStore, where no fetch goes out; it still
                    // stops the save below.
                    requested = true;
                }
            }
            mapState.needsDrawing = true;
            // With fromStore set, the store saves the tile only if u_2 is set and no request is pending; the return
            // skips the getProjection().requestRedraw() call.
            if (fromStore) {
                if (mapState.u_2 && mapState.loadState != 5 && !requested) {
                    tileStore.saveTile(mapState, this);
                }
                return;
            }
            // Exceptions from the redraw or the save are swallowed; needsDrawing has already been
            // set.
            try {
                controller.getProjection().requestRedraw();
                if (mapState.loadState != 5 && !requested) {
                    tileStore.saveTile(mapState, this);
                }
            }
            catch (Exception ex2) {
            }
        } else {
            if (fromStore) {
                try {
                    // Short-circuit order means onMapEvent is only called for visible tiles that
                    // are not user defined.
                    if (!mapState.userDefined && mapState.visible && this.controller.onMapEvent(mapState)) {
                        mapState.loadState = 2;
                        this.controller.getLayerManager().requestTile(mapState);
                    }
                    else {
                        mapState.loadState = 3;
                    }
                }
                catch (Exception ex) {
                    // Any exception from onMapEvent or the fetch leaves the tile at loadState 4.
                    mapState.loadState = 4;
                }
            }
            else {
                mapState.loadState = 4;
            }
        }
    }

    final void flushLoader() {
        this.tileStore.flush();
    }


    final void scheduleTile(final MapState mapState) {
        // Setting loadState 1 before loadTile means a second call is skipped while requestState is
        // nonzero.
        if (mapState.loadState == 0 || mapState.requestState == 0) {
            mapState.loadState = 1;
            this.tileStore.loadTile(mapState, this);
        }
    }

    final void resetCache() {
        // With sharing on, this resets the one cache every manager holds.
        this.tileCache.reset();
        // The reset is followed by a rebuild only if MapState.isHighDensity() changed since the last build.
        this.refreshCache();
    }


    public final MapController getController() {
        return this.controller;
    }


}
