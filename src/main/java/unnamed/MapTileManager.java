package unnamed;

import android.util.DisplayMetrics;

import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.a_2;
import ru.yandex.yandexmapkit.c.d;
import ru.yandex.yandexmapkit.map.a;
import ru.yandex.yandexmapkit.map.e;
import ru.yandex.yandexmapkit.map.g;

/**
 * Holds the tile cache and decides, per tile, whether to draw it from bytes already held, queue it
 * for reading or mark it failed.
 */
public final class MapTileManager {

    private final a_2 mapEnvironment;
    private final a tileLoader;
    private TileCache tileCache;
    private static TileCache sharedTileCache;
    private static boolean initialized = false;

    private static MapTileManager instance;
    private boolean orientationFlag = false;
    public static g emptyTile;

    private static boolean loaded = false;

    public MapTileManager(a layer, a_2 env) {
        // Set to the opposite of g.p() so the first refreshCache call always sees a change and
        // builds a cache.
        this.orientationFlag = !g.p();
        this.mapEnvironment = env;
        this.tileLoader = layer;
        // The newest manager always replaces the one returned by getInstance.
        MapTileManager.setInstance(this);
        this.refreshCache();
        // The placeholder tile is static and shared by every manager, so only the first
        // constructor under this lock builds it.
        synchronized (MapTileManager.class) {
            if (MapTileManager.emptyTile == null) {
                emptyTile = new g(env.d(), -1L, -1, -1, -1, -1, "", false, true);
                emptyTile.m = 4;
                emptyTile.a(TileLayer.defaultBytes);
                emptyTile.a(TileLayer.errorTile);
                MapTileManager.emptyTile.l = 1;
                MapTileManager.emptyTile.k = 1;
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
        if (orientationFlag != g.p()) {
            orientationFlag = g.p();
            int i = 0;
            final DisplayMetrics resources = this.mapEnvironment.d().getResources().getDisplayMetrics();
            if (resources != null) {
                final int tileSize = g.n();
                // Tiles covering the screen, with a margin of three tiles on each axis
                i = (int) (Math.ceil(resources.widthPixels / (double) tileSize) + 3.0) * ((int) Math.ceil(resources.heightPixels / (double) tileSize) + 3);
            }
            // Capacity is at least enough tiles to cover the screen plus margin; when g.p() holds,
            // the floor drops from 150 to 37 and the second limit from 400 to 100.
            int n = 150;
            if (g.p()) {
                n = 37;
            }
            if (n < i) {
                n = i;
            }
            int n2 = 400;
            if (g.p()) {
                n2 = 100;
            }
            // When MapView.a() holds, every manager reuses one static cache, sized by whichever
            // manager created it first.
            if (MapView.a()) {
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
     * Coordinates rejected by d.a get the shared placeholder; otherwise a cache miss builds a new
     * tile and caches it, but only when the environment returns an entry for layer n4, so null is
     * possible.
     */
    final g obtainTile(final int n, final int n2, final int n3, final int n4) {
        g mapState = null;
        if (d.a(n, n2, n3)) {
            final long key = g.a(n, n2, n3, n4);
            mapState = this.tileCache.get(key);
            if (mapState == null) {
                final e entry = this.mapEnvironment.a(n4);
                if (entry != null) {
                    if (entry.c) {
                        mapState = new JamsTile(this.mapEnvironment.d(), key, n, n2, n3, n4, entry.f, true);
                    }
                    else {
                        mapState = new g(this.mapEnvironment.d(), key, n, n2, n3, n4, entry.f, false, entry.e && this.mapEnvironment.A());
                    }
                    mapState.j = entry.d;
                    this.tileCache.put(key, mapState);
                }
            }
        }
        else {
            mapState = MapTileManager.emptyTile;
        }
        return mapState;
    }

    final void removeTile(final g mapstate) {
        tileCache.touch(mapstate);
    }

    public final void requestTile(final g mapState, final boolean b) {
        // Non-empty data decides between keeping the tile as is (state 3) and re-queueing it;
        // empty data either starts a request or ends in state 4.
        if (mapState.f() != null && mapState.f().length > 0) {
            if (mapState.i) {
                mapState.l = 16;
            }
            else {
                mapState.l = 1;
            }
            boolean b3;
            final e entry = this.mapEnvironment.a(mapState.g);
            resolve: {
                if (entry == null || mapState.g() >= entry.b) {
                    int n = 2;
                    if (!g.p()) {
                        n = 1;
                    }
                    boolean b2;
                    // Jams tiles, data under 8 bytes, or i() equal to 0 (or 100 when g.p() holds)
                    // need no refresh.
                    if (mapState instanceof JamsTile || mapState.f().length < 8 || n * 100 - 100 == mapState.i()) {
                        b2 = false;
                    }
                    else {
                        b2 = true;
                    }
                    if (!b2) {
                        // A tile in state 5 has a request outstanding; a() runs on it before it is
                        // marked done.
                        if (mapState.m == 5) {
                            mapState.a();
                        }
                        mapState.m = 3;
                        b3 = false;
                        break resolve;
                    }
                }
                if (mapState.t) {
                    mapState.m = 3;
                    mapState.a(entry.b);
                    b3 = false;
                } else {
                    if (b) {
                        mapEnvironment.j().a(mapState);
                        mapState.m = 5;
                    }
                    b3 = true;
                }
            }
            mapState.v_2 = true;
            // With b set, the loader runs only if u_2 is set and no request is pending; the return
            // skips the g().e() call.
            if (b) {
                if (mapState.u_2 && mapState.m != 5 && !b3) {
                    tileLoader.a(mapState, this);
                }
                return;
            }
            try {
                mapEnvironment.g().e();
                if (mapState.m != 5 && !b3) {
                    tileLoader.a(mapState, this);
                }
            }
            catch (Exception ex2) {
            }
        } else {
            if (b) {
                try {
                    if (!mapState.j && mapState.w && this.mapEnvironment.a(mapState)) {
                        mapState.m = 2;
                        this.mapEnvironment.j().a(mapState);
                    }
                    else {
                        mapState.m = 3;
                    }
                }
                catch (Exception ex) {
                    mapState.m = 4;
                }
            }
            else {
                mapState.m = 4;
            }
        }
    }

    final void flushLoader() {
        this.tileLoader.d();
    }


    final void scheduleTile(final g mapState) {
        // Only tiles with no state yet, or with l still 0, are queued; state 1 stops a second
        // queueing.
        if (mapState.m == 0 || mapState.l == 0) {
            mapState.m = 1;
            this.tileLoader.b(mapState, this);
        }
    }

    final void resetCache() {
        this.tileCache.reset();
        // The reset is followed by a rebuild only if g.p() changed since the last build.
        this.refreshCache();
    }


    public final a_2 getMapEnvironment() {
        return this.mapEnvironment;
    }


}
