package ru.yandex.yandexmapkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.yandex.app.NativeAppDelegate;
import ru.yandex.yandexmapkit.map.MapConfigEntry;
import ru.yandex.yandexmapkit.map.MapEnvironment;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.MapListener;
import ru.yandex.yandexmapkit.map.MapState;
import ru.yandex.yandexmapkit.map.jams.JamsButton;
import ru.yandex.yandexmapkit.net.MultipartClient;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.location.MapObject;
import ru.yandex.yandexmapkit.utils.CoordinateConverter;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

import unnamed.ButtonStateUpdater;
import unnamed.GestureCallbacks;
import unnamed.JamInformer;
import unnamed.JamsOverlay;
import unnamed.LayerManager;
import unnamed.LongPair;
import unnamed.MapControlsClickListener;
import unnamed.MapGestureDetector;
import unnamed.TileLayer;
import unnamed.MapRotator;
import unnamed.MapTileManager;
import unnamed.MultiTouchGestureDetector;

/**
 * Класс для обработки событий карты. Получает управление от 
 * {@link ru.yandex.yandexmapkit.MapView MapView}
 */
final public class MapController implements GestureCallbacks, ru.yandex.yandexmapkit.MapListener {

	private MapView mapView;

	/**
	 * Владелец карты, которого просят перерисоваться.
	 */
	private MapHost host;

    /**
     * Родительская вьюшка.
     */
    private View view;

    /**
     * Обрабатываются ли события тача.
     */
    private boolean touchEnabled = true;

    /**
     * Контекст родительской вьюшки.
     */
    private Context context;
    
    /**
     * Общее окружение карты, разделяемое всеми контроллерами.
     */
    static private MapEnvironment dataCache;
    
    /**
     * Количество активных контроллеров. Увеличивается в onPause, уменьшается в onDestroy.
     * Когда контроллеров больше нет, окружение карты освобождается.
     */
    static private int activeCount = 0;
    
    /**
     * Элементы карты. Настройки отображения.
     */
	public List entries;

    /**
     * Слой пробок.
     */
	private JamsOverlay overlayState;

	/**
	 * Менеджер оверлеев карты.
	 */
	private OverlayManager layerManager;

	/**
	 * Менеджер слоёв, создаётся с ключом карты.
	 */
	private LayerManager overlayManager;
	
	/**
	 * Область карты прорисовки.
	 */
	private Rect bounds = new Rect();

    /**
	 * Перемещение и масштабирование карты.
	 */
	private MapMover mapState;
    /**
     * Проекция карты.
     */
	private TileLayer projection;
    /**
     * Менеджер загрузки тайлов.
     */
	private MapTileManager tileLoader;
    /**
     * Ресурсы приложения.
     */
	private Resources resources;
    /**
     * Менеджер сессии.
     */
	private MultipartClient session;
    /**
     * Получает параметры вызова при запуске.
     */
	private NativeStartupReporter gestureHandler;
    /**
	 * Параметры вызова.
	 */
	private HashMap params = new HashMap();
    /**
     * Детектор жестов.
     */
	private MapGestureDetector gestureProcessor;

    private MapRotator rotator;

    private String mapKey = null;
    private boolean dragging;
    private boolean moved;
    {
        // Слушатель создаётся только ради работы его конструктора.
        new MapControlsClickListener(this);
    }
    private Runnable invalidateTask = new ButtonStateUpdater(this);

    public MapController(MapHost host, MapView mapView) {
    	this.mapView = mapView;
    	this.host = host;
    	this.view = (View) host;
    	context = this.view.getContext();
        entries = new ArrayList();
        rotator = new MapRotator(this);
        mapState = new MapMover(this);
        resources = context.getResources();

        mapKey = this.mapView.getMapKey();
        // Init various subsystems.

		session = new MultipartClient(context, mapKey);
		overlayManager = new LayerManager(this, mapKey);
		
		gestureHandler = new NativeStartupReporter(this);
		gestureHandler.setController(this);
		
		if(dataCache == null || !dataCache.initialized) {
			dataCache = new MapEnvironment(context, unnamed.ParcelHelper.getLocaleTag(context));
		}
			
        tileLoader = new MapTileManager(dataCache, this);
        projection = new TileLayer(this, mapState, tileLoader);

        if (GeometryUtils.getDensityDpi(context) >= 240) {
            MapState.setHighDensity(true);
        }
		
		overlayState = new JamsOverlay(this);
		overlayState.updateJams(true);
        rotator.setTargetAngle(0.0F);
        
        // Initialize list of config entries.
        
        synchronized (entries) {
        	List list = loadConfigEntries();
            if (list != null) {
            	mergeConfigFiles(list);
                entries = new ArrayList(list);
            }
        }
        
        layerManager = new OverlayManager(this);
        layerManager.addOverlay(overlayState);
				
        // Map events support
        // Use fallback if multi-touch is not available
        	
        if (Build.VERSION.SDK != null && Integer.parseInt(Build.VERSION.SDK) >= 5) {
        	gestureProcessor = new MultiTouchGestureDetector(context, this);
		}
		else
		{
	        gestureProcessor = new MapGestureDetector(context, this);
		}

    	SharedPreferences prefs = context.getSharedPreferences("COMMON_PREFS",Context.MODE_PRIVATE);
    	MultipartClient.setUuid(prefs.getString("pref.uuid", null));
    }
    
    private List loadConfigEntries() {
        List list = null;
        String path = dataCache.getRootPath()+dataCache.getSeparator()+"config"+dataCache.getSeparator()+"system.xml";
        File file = new File(path);
        if (file.exists() && file.canRead()) {
        	try {
				list = MapConfigEntry.parseEntries(new FileInputStream(file));
			} catch (FileNotFoundException e) {
			}
        }

		if (list == null || list.size() == 0) {
			list = MapConfigEntry.parseEntries(resources.getXml(R.xml.system));
		}
        return list;
	}
    
    private static void mergeConfigFiles(List list) {
        String path = dataCache.getRootPath()+dataCache.getSeparator()+"config";
        File config = new File(path);
    	boolean found = false;
        if (config.exists()) {
        	String[] names = GeometryUtils.listNames(path, "", false, null);
        	if (names != null && names.length > 0) {
	        	for (int i = 0; i < names.length; i++) {
	        		if (!"system".equals(names[i])) {
	        			File file = new File(path+dataCache.getSeparator()+names[i]+".xml");
	                    if (file.exists() && file.canRead()) {
	    	                try {
								List nlist = MapConfigEntry.parseEntries(new FileInputStream(file));
								if (nlist != null && nlist.size() > 0) {
			        		        for (Iterator ii = nlist.iterator(); ii.hasNext();) {
			        		        	MapConfigEntry ne = (MapConfigEntry)ii.next();
			        		            returning: {
			        		            	for (Iterator iii = list.iterator(); iii.hasNext();) {
			        		            		MapConfigEntry e = (MapConfigEntry)iii.next();
			        		            	    if (e.id == ne.id) {
			        		            	    	found = true; break returning;
			        		            	    }
			        		            	}
			        		            	found = false;
			        		            }
			        		            if (!found && !ne.visible) { ne.userDefined = true; list.add(ne); }
			        		        }
								}
							} catch (FileNotFoundException e) {
							}
	                    }
	        		}
	        	}
        	}
        }
	}

	public static View getInformerView(MapController controller) {
		return null;
	}

	public static View getButtonView(MapController controller) {
		return null;
	}

	public static View getControlsView(MapController controller) {
		return null;
	}

	public static OverlayManager layerManagerOf(MapController controller) {
		return controller.layerManager;
	}

	public static JamsButton getJamsButton(MapController controller) {
		return null;
	}

	public static JamsOverlay jamsOverlayOf(MapController controller) {
		return controller.overlayState;
	}

	public static View getOverlayView(MapController controller) {
		return null;
	}

	public static MapMover mapMoverOf(MapController controller) {
		return controller.mapState;
	}

	private void zoomInAt(float startX, float startY) {
        projection.startFade();
        mapState.zoomIn(startX, startY);
    }

    private void zoomOutAt(float startX, float startY) {
        projection.startFade();
        mapState.zoomOut(startX, startY);
    }

	public static MapEnvironment getDataCache() {
        return dataCache;
    }

    /**
     * 
     * @return The current animation state.
     */
    public final boolean isAnimating() {
    	return mapState.isZooming();
    }

	public final String getMapKey() {
		return mapKey;
	}
	
	/**
     * Converts the given point to world coordinates.
     *
     * @param point the given point
     * @return the world coordinates corresponding to the given point
     */
    public final LongPair toWorldPoint(ScreenPoint point) {
    	return projection.screenToTile(point.getX(), point.getY(), null);
    }
    
    /**
     * Converts the given world coordinates to a point.
     *
     * @param worldPoint the given world point
     * @return the point corresponding to the given world point, or NULL if none was given
     */
    public final ScreenPoint toScreenPoint(LongPair worldPoint) {
    	if (worldPoint == null)
        {
            return null;
        }
        else
        {
        	final PointF p = projection.tileToScreen(worldPoint);
            return new ScreenPoint(p.x, p.y);
        }
    }
    
    /**
     * Searches the currently loaded config entry list to find an entry with
     * a specified identifier.
     *
     * @param id the specified identifier
     * @return the found entry, or NULL if nothing was found
     */
    public final MapConfigEntry findEntry(int id) {
        MapConfigEntry result = null;
        synchronized (entries) {
            if (entries != null && entries.size() > 0) {
                for (Iterator ii = entries.iterator(); ii.hasNext();) {
                	MapConfigEntry e = (MapConfigEntry)ii.next();
                    if (e.id == id) {
                        result = e;
                        break;
                    }
                }
            }
        }
        
        return result;
    }

	@Override
	public final void onReset() {
		mapState.finishZoom();
	}
	
	public final void onJamInformer(JamInformer info) {
	}
	
	@Override
	public final void onLongPress(float x, float y) {
		boolean overlayTapped = false;
		
		for (Iterator<Overlay> iterator = layerManager.getOverlays().iterator(); iterator.hasNext();) {
			final Overlay overlay = iterator.next();
			if (overlay.onLongTap(x, y)) {
				overlayTapped = true;
				break;
			}
	    }
		if (!overlayTapped) {
			mapState.postEvent(new MapEvent(10, x, y));
		}
	}

	final void drawOverlay(Canvas canvas) {
		canvas.save();
		if (rotator.isRotating()) {
			ScreenPoint pivot = rotator.getPivotScreen();
			canvas.rotate(-rotator.getCurrentAngle(), pivot.getX(), pivot.getY());
		}
		projection.draw(canvas);
		ScreenPoint pivot = rotator.getPivotScreen();
		canvas.drawPoint(pivot.getX(), pivot.getY(), new Paint());
		canvas.restore();
	}

	public final void setSelectedItem(BalloonItem item) {
		layerManager.getTaskQueue().setVisible(true);
		layerManager.getTaskQueue().addBalloon(item);
		if (item != null && item.getListener() != null) {
			item.getListener().onShow(item);
		}
		requestRedraw();
	}

	@Override
	public final void onPinchZoom(float scale, float focusX, float focusY) {
		mapState.pinchZoom(scale, focusX, focusY);
	}

	@Override
	public final void onDrag(float distanceX, float distanceY, float fingerX, float fingerY) {
		// Drag event
		// Check the distance
		
		boolean overlayHandledDrag = false;
		for (Iterator<Overlay> iterator = layerManager.getOverlays().iterator(); iterator.hasNext();) {
			final Overlay overlay = iterator.next();
			if (overlay.onDrag(distanceX, distanceY, fingerX, fingerY)) {
				overlayHandledDrag = true;
				break;
			}
	    }
		
		if (!overlayHandledDrag) {
			if (distanceX > 1 || distanceY > 1 || distanceX < -1 || distanceY < -1)
			{
				if (!dragging) {
					mapState.postEvent(new MapEvent(1));
				}
				else
				{
					mapState.postEvent(new MapEvent(2));
				}
				dragging = true;
				mapState.dragBy(distanceX, distanceY);
			}
		}
	}

	public final void setCenter(GeoPoint point) {
		setCenterPoint(CoordinateConverter.toLongPair(point, null));
	}

	@Override
	public final void onDown(float x, float y) {
		boolean overlayHandledStop = false;
		for (Overlay overlay : (List<Overlay>) layerManager.getOverlays()) {
			if (overlay.onPress(x, y)) {
				overlayHandledStop = true;
				break;
			}
	    }
		if (!overlayHandledStop) {
			dragging = false;
			mapState.resetFlags();
		}
	}

	/**
	 * Sets the world coordinates corresponding to the map center.
	 *
	 * @param worldCenter the world coordinates
	 */
	public final void setCenterPoint(LongPair worldCenter) {
        mapState.scrollToProjected(worldCenter.first, worldCenter.second, true, false, false);
	}

	public final void addMapEventListener(MapListener listener) {
		mapState.addListener(listener);
	}

	public final void setLayerVisible(boolean visible) {
		if (overlayState.isVisible() != visible) {
			overlayState.setVisible(visible);
			overlayState.updateJams(false);
			requestRedraw();
		}
	}

	public final boolean onGenericMotion(MotionEvent event) {
		for (Object overlay : layerManager.getOverlays()) {
            Overlay.isSelectable();
	    }
		return false;
	}

	public final boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled)
			return false;

		for (Object overlay : layerManager.getOverlays()) {
            Overlay.isDraggable();
	    }
		gestureProcessor.handleTouchEvent(event);
		return true;
	}

	public final boolean onMapEvent(final MapState state) {
		if (state.f != mapState.getZoomLevel() && !state.force) {
			return false;
		}
		return projection.isTileVisible(state.d_2, state.e);
	}

	final void onDestroy() {
		activeCount--;
		gestureHandler.release();
		
		SharedPreferences prefs = context.getSharedPreferences("COMMON_PREFS",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref.uuid", MultipartClient.getUuid());
		editor.commit();
		
		dataCache.flush();
		dataCache.removeTileCache(tileLoader);
		if (dataCache != null && activeCount == 0) {
	    	dataCache.close(true);
	    }
		session.stop();
		overlayManager.stop();
		mapState.requestStop();
		rotator.stop();
		projection.stop();
	}

	@Override
	public final void onTouchUp(float x, float y) {
		if (dragging && !moved) {
			mapState.postEvent(new MapEvent(3));
			dragging = false;
		}
		moved = false;
		for (Overlay overlay : (List<Overlay>) layerManager.getOverlays()) {
			if (overlay.onRelease(x, y)) {
				break;
			}
	    }
	}

	final void onPause() {
		activeCount++;
		mapState.start();
		rotator.start();
		MapTileManager.setInstance(tileLoader);
		projection.start();
		session.start();
		overlayManager.start();
		if (dataCache != null && dataCache.initialized) {
			dataCache.setContext(context);
		}
		dataCache.addTileCache(tileLoader);
		projection.resize();
        final String log = params+"";
        gestureHandler.sendStartup(params);
        
        NativeAppDelegate.sendEvents(new int[]{46});
	}

	public final Context getContext() {
		return context;
	}

	public final void onSizeChanged(int w, int h) {
		projection.setSize(w, h);
		String pref = w+" "+h;
		bounds.left  = 0;
		bounds.top	= 0;
		bounds.right  = w;
		bounds.bottom = h;
        overlayState.updateSelection(false);
	}

	@Override
	public final void onDoubleTap(float x, float y) {
		boolean overlayHandledDoubleTap = false;
		for (Iterator<Overlay> iterator = layerManager.getOverlays().iterator(); iterator.hasNext();) {
			final Overlay overlay = iterator.next();
			if (overlay.onDoubleTap(x, y)) {
				overlayHandledDoubleTap = true;
				break;
			}
	    }
		
		if (!overlayHandledDoubleTap) {
			zoomInAt(x, y);
		}
	}

	public final boolean isNightMode() {
		return mapState.isNightMode();
	}

	public final MapMover getMapState() {
		return mapState;
	}

	@Override
	public final void onSingleTap(final float x, final float y) {
		boolean overlayTapped = false;
		
		for (Iterator<Overlay> iterator = layerManager.getOverlays().iterator(); iterator.hasNext();) {
			final Overlay overlay = iterator.next();
			if (overlay.onSingleTap(x, y)) {
				overlayTapped = true;
				break;
			}
	    }

		if (!overlayTapped) {
			deselectItem();
		}

	}

	public final MapRotator getRotator() {
		return rotator;
	}

	@Override
	public final void onDoubleTapZoom(float x, float y) {
		zoomOutAt(x, y);
	}

	public final TileLayer getProjection() {
		return projection;
	}

	@Override
	public final void onFlingVelocity(float vX, float vY) {
		if (dragging) {
			moved = true;
			mapState.fling(-vX / 1000, -vY / 1000);
		}
	}

	public final MapTileManager getTileLoader() {
		return tileLoader;
	}

	@Override
	public final void onPinchStart(float startX, float startY) {
		mapState.startDrag(startX, startY);
	}

	public final MultipartClient getSession() {
		return session;
	}

	public final LayerManager getOverlayManager() {
		return overlayManager;
	}

	public final void requestRedraw() {
		host.requestRedraw();
	}

	public final void updateLayers() {
		layerManager.getDrawableRenderer().updateCamera();
	}

	public final void refreshLayer() {
		Overlay overlay = layerManager.getOverlay(MapObject.overlayType);
		if (overlay != null)
			((MapObject)overlay).stopFollowing();
	}

	public final void zoomIn() {
		zoomInAt((view.getWidth() >> 1), (view.getHeight() >> 1));
	}

	public final void zoomOut() {
		zoomOutAt((view.getWidth() >> 1), (view.getHeight() >> 1));
	}

	final void postInvalidate() {
		view.post(invalidateTask);
		return;
	}

	public final OverlayManager getLayerManager() {
		return layerManager;
	}

	public final View getView() {
		return view;
	}

	public final void deselectItem() {
		if (layerManager.getTaskQueue().isVisible()) {
			layerManager.getTaskQueue().setVisible(false);
			BalloonItem item = layerManager.getTaskQueue().getFirstBalloon();
			if (item != null && item.getListener() != null) {
				item.getListener().onHide(item);
			}
			requestRedraw();
		}
	}

	/**
     * Searches the currently loaded config entry list to find
     * a visible one, if any.
     *
     * @return the found entry, or NULL if nothing was found
     */
    public final MapConfigEntry findVisibleEntry() {
        MapConfigEntry result = null;
        synchronized (entries) {
            if (entries != null && entries.size() > 0) {
                for (Iterator ii = entries.iterator(); ii.hasNext();) {
                    MapConfigEntry e = (MapConfigEntry)ii.next();
                    if (e.visible) {
                        result = e;
                        break;
                    }
                }
            }
        }
        return result;
    }

	public final int getWidth() {
		return view.getWidth();
	}

	public final int getHeight() {
		return view.getHeight();
	}

	public final float getZoomLevel() {
		return mapState.getZoom();
	}

	public final NativeStartupReporter getGestureHandler() {
		return gestureHandler;
	}

	public final ViewGroup getMapView() {
		return mapView;
	}

}
