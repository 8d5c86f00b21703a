package unnamed;

import android.util.DisplayMetrics;

import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.utils.GeometryUtils;
import ru.yandex.yandexmapkit.map.MapEnvironment;
import ru.yandex.yandexmapkit.map.MapConfigEntry;
import ru.yandex.yandexmapkit.map.MapState;

/**
 * Holds the tile cache and decides, per tile, whether to draw it from bytes already held, queue it
 * for reading or mark it failed.
 */
public final class MapTileManager {

    private final MapController mapEnvironment;
    private final MapEnvironment tileLoader;
    private TileCache tileCache;
    private static TileCache sharedTileCache;
    private static boolean initialized = false;

    private static MapTileManager instance;
    private boolean orientationFlag = false;
    public static MapState emptyTile;

    private static boolean loaded = false;

    public MapTileManager(MapEnvironment layer, MapController env) {
        // Set to the opposite of MapState.isHighDensity() so the first refreshCache call always sees a change and
        // builds a cache.
        this.orientationFlag = !MapState.isHighDensity();
        this.mapEnvironment = env;
        this.tileLoader = layer;
        // The newest manager always replaces the one returned by getInstance.
        MapTileManager.setInstance(this);
        this.refreshCache();
        // The placeholder tile is static and shared by every manager, so only the first
        // constructor under this lock builds it.
        synchronized (MapTileManager.class) {
            if (MapTileManager.emptyTile == null) {
                emptyTile = new MapState(env.getContext(), -1L, -1, -1, -1, -1, "", false, true);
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
        if (orientationFlag != MapState.isHighDensity()) {
            orientationFlag = MapState.isHighDensity();
            int i = 0;
            final DisplayMetrics resources = this.mapEnvironment.getContext().getResources().getDisplayMetrics();
            if (resources != null) {
                final int tileSize = MapState.getTileSize();
                // Tiles covering the screen, with a margin of three tiles on each axis
                i = (int) (Math.ceil(resources.widthPixels / (double) tileSize) + 3.0) * ((int) Math.ceil(resources.heightPixels / (double) tileSize) + 3);
            }
            // Capacity is at least enough tiles to cover the screen plus margin; when MapState.isHighDensity() holds,
            // the floor drops from 150 to 37 and the second limit from 400 to 100.
            int n = 150;
            if (MapState.isHighDensity()) {
                n = 37;
            }
            if (n < i) {
                n = i;
            }
            int n2 = 400;
            if (MapState.isHighDensity()) {
                n2 = 100;
            }
            // When MapView.isTileCacheShared() holds, every manager reuses one static cache, sized by whichever
            // manager created it first.
            if (MapView.isTileCacheShared()) {
                if (MapTileManager.sharedTileCache == null) {
                    MapTileManager.sharedTileCache = new TileCache(n, n2);
                }
                tileCache = MapTileManager.sharedTileCache;
            }
            else {
                tileCache = new TileCache(n, n2);
            }
        }
    }

    public final TileCache getTileCache() {
        return this.tileCache;
    }

    /**
     * Coordinates rejected by GeometryUtils.a get the shared placeholder; otherwise a cache miss builds a new
     * tile and caches it, but only when the environment returns an entry for layer n4, so null is
     * possible.
     */
    final MapState obtainTile(final int n, final int n2, final int n3, final int n4) {
        MapState mapState = null;
        if (GeometryUtils.tileValid(n, n2, n3)) {
            final long key = MapState.key(n, n2, n3, n4);
            mapState = this.tileCache.get(key);
            if (mapState == null) {
                final MapConfigEntry entry = this.mapEnvironment.findEntry(n4);
                if (entry != null) {
                    if (entry.service) {
                        mapState = new JamsTile(this.mapEnvironment.getContext(), key, n, n2, n3, n4, entry.request, true);
                    }
                    else {
                        mapState = new MapState(this.mapEnvironment.getContext(), key, n, n2, n3, n4, entry.request, false, entry.nightMode && this.mapEnvironment.isNightMode());
                    }
                    mapState.userDefined = entry.userDefined;
                    this.tileCache.put(key, mapState);
                }
            }
        }
        else {
            mapState = MapTileManager.emptyTile;
        }
        return mapState;
    }

    final void removeTile(final MapState mapstate) {
        tileCache.touch(mapstate);
    }

    public final void requestTile(final MapState mapState, final boolean b) {
        // Non-empty data decides between keeping the tile as is (state 3) and re-queueing it;
        // empty data either starts a request or ends in state 4.
        if (mapState.getData() != null && mapState.getData().length > 0) {
            if (mapState.jams) {
                mapState.requestState = 16;
            }
            else {
                mapState.requestState = 1;
            }
            boolean b3;
            final MapConfigEntry entry = this.mapEnvironment.findEntry(mapState.layerId);
            resolve: {
                if (entry == null || mapState.getVersion() >= entry.version) {
                    int n = 2;
                    if (!MapState.isHighDensity()) {
                        n = 1;
                    }
                    boolean b2;
                    // Jams tiles, data under 8 bytes, or i() equal to 0 (or 100 when MapState.isHighDensity() holds)
                    // need no refresh.
                    if (mapState instanceof JamsTile || mapState.getData().length < 8 || n * 100 - 100 == mapState.getDensityPercent()) {
                        b2 = false;
                    }
                    else {
                        b2 = true;
                    }
                    if (!b2) {
                        // A tile in state 5 has a request outstanding; a() runs on it before it is
                        // marked done.
                        if (mapState.loadState == 5) {
                            mapState.clearRequest();
                        }
                        mapState.loadState = 3;
                        b3 = false;
                        break resolve;
                    }
                }
                if (mapState.t) {
                    mapState.loadState = 3;
                    mapState.setVersion(entry == null ? mapState.getVersion() : entry.version);
                    b3 = false;
                } else {
                    if (b) {
                        mapEnvironment.getLayerManager().a(mapState);
                        mapState.loadState = 5;
                    }
                    b3 = true;
                }
            }
            mapState.needsDrawing = true;
            // With b set, the loader runs only if u_2 is set and no request is pending; the return
            // skips the getProjection().requestRedraw() call.
            if (b) {
                if (mapState.u_2 && mapState.loadState != 5 && !b3) {
                    tileLoader.saveTile(mapState, this);
                }
                return;
            }
            try {
                mapEnvironment.getProjection().requestRedraw();
                if (mapState.loadState != 5 && !b3) {
                    tileLoader.saveTile(mapState, this);
                }
            }
            catch (Exception ex2) {
            }
        } else {
            if (b) {
                try {
                    if (!mapState.userDefined && mapState.visible && this.mapEnvironment.onMapEvent(mapState)) {
                        mapState.loadState = 2;
                        this.mapEnvironment.getLayerManager().a(mapState);
                    }
                    else {
                        mapState.loadState = 3;
                    }
                }
                catch (Exception ex) {
                    mapState.loadState = 4;
                }
            }
            else {
                mapState.loadState = 4;
            }
        }
    }

    final void flushLoader() {
        this.tileLoader.flush();
    }


    final void scheduleTile(final MapState mapState) {
        // Only tiles with no state yet, or with l still 0, are queued; state 1 stops a second
        // queueing.
        if (mapState.loadState == 0 || mapState.requestState == 0) {
            mapState.loadState = 1;
            this.tileLoader.loadTile(mapState, this);
        }
    }

    final void resetCache() {
        this.tileCache.reset();
        // The reset is followed by a rebuild only if MapState.isHighDensity() changed since the last build.
        this.refreshCache();
    }


    public final MapController getMapEnvironment() {
        return this.mapEnvironment;
    }


}
