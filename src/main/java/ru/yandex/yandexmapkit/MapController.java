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
import ru.yandex.yandexmapkit.map.MapEventListener;
import ru.yandex.yandexmapkit.map.MapState;
import ru.yandex.yandexmapkit.map.jams.JamsButton;
import ru.yandex.yandexmapkit.net.MultipartClient;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.layer.ObjectOverlay;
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
import unnamed.MapProjection;
import unnamed.MapRotator;
import unnamed.MapTileCache;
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
	private MapProjection projection;
    /**
     * Менеджер загрузки тайлов.
     */
	private MapTileCache tileLoader;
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
		
		if(dataCache == null) {
			dataCache = new MapEnvironment(context, unnamed.ParcelHelper.getLocaleTag(context));
		}
			
        tileLoader = new MapTileCache(dataCache, this);
        projection = new MapProjection(this, mapState, tileLoader);

        if (GeometryUtils.getDensityDpi(context) >= 240) {
            mapState.setHighDensity(true);
        }
		
		overlayState = new JamsOverlay(this);
		overlayState.setChanged(true);
        rotator.setAngle(0.0F);
        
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
        projection.stopAnimation();
        mapState.zoomInAt(startX, startY);
    }

    private void zoomOutAt(float startX, float startY) {
        projection.stopAnimation();
        mapState.zoomOutAt(startX, startY);
    }

	public static MapEnvironment getDataCache() {
        return dataCache;
    }

    /**
     * 
     * @return The current animation state.
     */
    public final boolean isAnimating() {
    	return mapState.isAnimating();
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
    	return projection.toWorld(point.getX(), point.getY(), null);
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
        	final PointF p = projection.fromWorld(worldPoint);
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
		mapState.reset();
	}
	
	public final void onJamInformer(JamInformer info) {
	}
	
	@Override
	public final void onLongPress(float x, float y) {
		boolean overlayTapped = false;
		
		for (Iterator<Overlay> iterator = layerManager.getOverlays().iterator(); iterator.hasNext();) {
			final Overlay overlay = iterator.next();
			if (overlay.onLongPress(x, y)) {
				overlayTapped = true;
				break;
			}
	    }
		if (!overlayTapped) {
			mapState.fireEvent(new MapEvent(10, x, y));
		}
	}

	final void drawOverlay(Canvas canvas) {
		canvas.save();
		if (rotator.isRotated()) {
			ScreenPoint pivot = rotator.getPivot();
			canvas.rotate(-rotator.getAngle(), pivot.getX(), pivot.getY());
		}
		projection.draw(canvas);
		ScreenPoint pivot = rotator.getPivot();
		canvas.drawPoint(pivot.getX(), pivot.getY(), new Paint());
		canvas.restore();
	}

	public final void setSelectedItem(BalloonItem item) {
		layerManager.getBalloonOverlay().setVisible(true);
		layerManager.getBalloonOverlay().setItem(item);
		if (item != null && item.getListener() != null) {
			item.getListener().onBalloonShow(item);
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
					mapState.fireEvent(new MapEvent(1));
				}
				else
				{
					mapState.fireEvent(new MapEvent(2));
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
	public final void onGenericMotionStop(float x, float y) {
		boolean overlayHandledStop = false;
		for (Overlay overlay : layerManager.getOverlays()) {
			if (overlay.onMotionStop(x, y)) {
				overlayHandledStop = true;
				break;
			}
	    }
		if (!overlayHandledStop) {
			dragging = false;
			mapState.endDrag();
		}
	}

	/**
	 * Sets the world coordinates corresponding to the map center.
	 *
	 * @param worldCenter the world coordinates
	 */
	public final void setCenterPoint(LongPair worldCenter) {
        mapState.moveTo(worldCenter.x, worldCenter.y, true, false, false);
	}

	public final void addMapEventListener(MapEventListener listener) {
		mapState.addListener(listener);
	}

	public final void setLayerVisible(boolean visible) {
		if (overlayState.isVisible() != visible) {
			overlayState.setVisible(visible);
			overlayState.setChanged(false);
			requestRedraw();
		}
	}

	public final boolean onGenericMotion(MotionEvent event) {
		for (Object overlay : layerManager.getOverlays()) {
            Overlay.onGenericMotion();
	    }
		return false;
	}

	public final boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled)
			return false;

		for (Object overlay : layerManager.getOverlays()) {
            Overlay.onTouchEvent();
	    }
		gestureProcessor.onTouchEvent(event);
		return true;
	}

	public final boolean onMapEvent(final MapState state) {
		if (state.zoom != projection.getZoomIndex() && !state.force) {
			return false;
		}
		return projection.handleState(state.tileX, state.tileY);
	}

	final void onDestroy() {
		activeCount--;
		gestureHandler.stop();
		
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
		mapState.stop();
		rotator.stop();
		projection.stop();
	}

	@Override
	public final void onTouchUp(float x, float y) {
		if (dragging && !moved) {
			mapState.fireEvent(new MapEvent(3));
			dragging = false;
		}
		moved = false;
		for (Overlay overlay : layerManager.getOverlays()) {
			if (overlay.onTouchUp(x, y)) {
				break;
			}
	    }
	}

	final void onPause() {
		activeCount++;
		mapState.start();
		rotator.start();
		MapTileCache.activate(tileLoader);
		projection.start();
		session.start();
		overlayManager.start();
		if (dataCache != null && dataCache.initialized) {
			dataCache.setContext(context);
		}
		dataCache.addTileCache(tileLoader);
		projection.refresh();
        final String log = params+"";
        gestureHandler.report(params);
        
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
        overlayState.setMeasured(false);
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

	public final MapProjection getProjection() {
		return projection;
	}

	@Override
	public final void onFlingVelocity(float vX, float vY) {
		if (dragging) {
			moved = true;
			mapState.fling(-vX / 1000, -vY / 1000);
		}
	}

	public final MapTileCache getTileLoader() {
		return tileLoader;
	}

	@Override
	public final void onPinchStart(float startX, float startY) {
		mapState.startPinch(startX, startY);
	}

	public final MultipartClient getSession() {
		return session;
	}

	public final LayerManager getOverlayManager() {
		return overlayManager;
	}

	public final void requestRedraw() {
		host.repaint();
	}

	public final void updateLayers() {
		layerManager.getMainOverlay().update();
	}

	public final void refreshLayer() {
		Overlay overlay = layerManager.findOverlay(ObjectOverlay.OBJECT_TYPE);
		if (overlay != null)
			((ObjectOverlay)overlay).refresh();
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
		if (layerManager.getBalloonOverlay().isVisible()) {
			layerManager.getBalloonOverlay().setVisible(false);
			BalloonItem item = layerManager.getBalloonOverlay().getItem();
			if (item != null && item.getListener() != null) {
				item.getListener().onBalloonHide(item);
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
