/*
 * Draws the user's position on the map, either as a pin or as an arrow with an accuracy circle,
 * and moves the camera and rotator with it. setPinMode chooses which marker is active,
 * showLocationAt moves the arrow and circle, and updateCamera either pans by the pin's movement or
 * centers on the active item. Map events clear the centered and follow flags and set zooming,
 * which collectVisibleItems and updateCamera then read. Helper listeners and
 * LocationRequestHandler reach its state through the accessors and the package fields activeItem
 * and waitingForFix. recenter sets waitingForFix and sends message 1 to the handler, and
 * handleResult clears the flag.
 */
package ru.yandex.yandexmapkit.overlay.location;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.R;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.MapListener;
import ru.yandex.yandexmapkit.map.MapState;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.balloon.BalloonItem;
import ru.yandex.yandexmapkit.balloon.BalloonListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

import unnamed.BalloonOverlayItem;
import unnamed.CellWifiScanner;
import unnamed.CircleOverlayItem;
import unnamed.CompassSensorListener;
import unnamed.DrawableOverlayItem;
import unnamed.GpsLocationListener;
import unnamed.IdGenerator;
import unnamed.LocationInfo;
import unnamed.LongPair;
import unnamed.MapInitTask;
import unnamed.MapMessageHandler;
import unnamed.MapRotator;
import unnamed.OverlayRenderer;

public final class MapObject extends Overlay
        implements BalloonListener, MapListener {

    /**
     * Drawn once at class load from IdGenerator and shared by all instances; getId returns it.
     */
    public static final int overlayType = IdGenerator.nextId();
    /**
     * Starts true, so the first updateCamera call centers on the active item; every map event and
     * that centering clear it.
     */
    private boolean followEnabled = true;
    /**
     * pinItem or arrowItem after construction; LocationRequestHandler may set it to null, which
     * makes collectVisibleItems return an empty list and recenter take its fallback branch.
     */
    Place activeItem;
    private OverlayRenderer itemRenderer;
    /**
     * True between a map event of type 1, 4 or 7 and one of type 3, 6 or 9; while set,
     * updateCamera does not pan and collectVisibleItems does not unlock the rotator.
     */
    private boolean zooming = false;
    /**
     * Set by recenter, and by end events when the active item sits at the anchor point; while
     * true, updateCamera centers on the active item instead of panning.
     */
    private boolean centered = false;
    private boolean enabled = true;
    private boolean followMode = false;
    /**
     * Set by recenter; while true, LocationRequestHandler posts a status message for a failed
     * lookup and then clears it.
     */
    boolean waitingForFix = false;
    /**
     * Starts true; setActive acts only when it changes, and scheduleFollow posts nothing while it
     * is false.
     */
    private boolean running = true;
    private Context context;
    private BalloonOverlayItem pinItem;
    private DrawableOverlayItem arrowItem;
    private CircleOverlayItem accuracyItem;
    private CellWifiScanner scanner;
    /**
     * Last cell reply shown, written from request callbacks and compared by updateCellLocation to
     * skip repeated queries; volatile makes writes seen across threads.
     */
    private volatile LocationInfo cellInfo;
    private Handler handler;
    private GpsLocationListener gpsListener;
    private LocationRequestHandler requestHandler;
    private CompassSensorListener compassListener;
    /**
     * Iterated in updateCamera under its own monitor.
     */
    private List listeners = new ArrayList();
    private MapRotator rotator;

    public MapObject(MapController map) {
        super(map);
        setPriority((byte) 10);
        context = map.getContext();
        rotator = map.getRotator();
        Resources res = context.getResources();
        // The pin and the arrow share this one balloon, which starts with the finding-position
        // text; all three markers start at 0,0 until a position is shown.
        BalloonItem balloon = new BalloonItem(context, new GeoPoint(0.0, 0.0));
        balloon.setText(context.getString(R.string.finding_position));
        pinItem = new BalloonOverlayItem(new GeoPoint(0.0, 0.0), res.getDrawable(R.drawable.point_51));
        pinItem.setBalloonItem(balloon);
        arrowItem = new DrawableOverlayItem(
                new GeoPoint(0.0, 0.0), res.getDrawable(R.drawable.arrow_no_accuracy));
        // When selected, the arrow draws the same drawable as the pin.
        arrowItem.setSelectedDrawable(res.getDrawable(R.drawable.point_51));
        arrowItem.setBalloonItem(balloon);
        balloon.setListener(this);

        accuracyItem = new CircleOverlayItem();
        addItem(pinItem);
        addItem(arrowItem);
        addItem(accuracyItem);
        handler = new MapMessageHandler(this);
        itemRenderer = new OverlayRenderer();
        setRenderer(itemRenderer);
        getMapController().addMapEventListener(this);
        gpsListener = new GpsLocationListener(this);
        requestHandler = new LocationRequestHandler(this);
        compassListener = new CompassSensorListener(this);
        // Until a position arrives the arrow is the active item (activeItem is never null).
        setPinMode(false);
    }

    // Static accessors used by the helper classes of this overlay.
    public static CellWifiScanner setScanner(MapObject overlay, CellWifiScanner scanner) {
        overlay.scanner = scanner;
        return scanner;
    }

    public static void startTracking(MapObject i) {
       i.gpsListener.start(i);
    }

    public static CellWifiScanner getScannerOf(MapObject overlay) {
        return overlay.scanner;
    }

    public static Context getContextOf(MapObject overlay) {
        return overlay.context;
    }

    public static Handler getHandlerOf(MapObject overlay) {
        return overlay.handler;
    }

    final void postStatusResource(int resId) {
        // Resolves the string in this overlay's context and posts it like any other status
        // message.
        postStatusMessage(context.getString(resId));
    }

    public final void setCellInfo(LocationInfo cellInfo) {
        this.cellInfo = cellInfo;
    }

    final void postStatusMessage(String message) {
        // The text travels under the key "msg" in the message's data bundle, with the message's
        // what left at its default of 0.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public final void onClick(BalloonItem balloonItem) {
    }

    @Override
    public final void onViewClick(BalloonItem balloonItem, View view) {
    }

    /**
     * Moves only the accuracy circle and the arrow, not the pin; radius becomes the circle radius
     * that collectVisibleItems later scales by zoom. Message 5 is sent only while the GPS listener
     * has no fix.
     */
    public final void showLocationAt(GeoPoint geoPoint, int radius, boolean byGps) {
        accuracyItem.setLocation(geoPoint);
        ((Place) accuracyItem).setRadius(radius);
        arrowItem.setLocation(geoPoint);
        arrowItem.setHighlighted(false);
        if (!gpsListener.hasFix()) {
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public final void onMapEvent(MapEvent mapEvent) {
        // Every event clears followEnabled and centered. Only types 3, 6 and 9 can set centered again.
        followEnabled = false;
        centered = false;
        switch (mapEvent.getType()) {
            case 1:
            case 4:
            case 7:
                // In follow mode a gesture start locks the rotator; collectVisibleItems unlocks it
                // once the gesture has ended and markers are visible.
                if (followMode)
                    rotator.setLocked(true);
                zooming = true;
                break;
            case 3:
            case 6:
            case 9:
                // the active item counts as centred when it sits on the anchor point of the view
                if (activeItem != null) {
                    ScreenPoint p = activeItem.getScreenPoint();
                    // The anchor is the view centre, or two thirds down the view in follow mode
                    // for a mode 1 item: for a 1080 by 1920 view x is 540 and y is 960, or 1280.
                    int x = mapController.getView().getWidth() >> 1;
                    int y = mapController.getView().getHeight() >> 1;
                    if (followMode && activeItem.getMode() == 1) {
                        y = ((mapController.getView().getHeight() / 3) << 1);
                    }
                    // Screen coordinates are rounded, so exact pixel equality is needed; a null
                    // screen point counts as not centered.
                    centered = p != null && Math.round(p.getX()) == x && Math.round(p.getY()) == y;
                } else {
                    centered = false;
                }
                zooming = false;
                break;
        }
    }

    @Override
    public final boolean onLongTap(float x, float y) {
        // Acts only when the base overlay handled the tap: a mode 3 item declines it, and
        // otherwise the active item's location, not the tapped item's, is geocoded, with the
        // answer arriving in onGeocodeResult.
        boolean handled = super.onLongTap(x, y);
        if (handled) {
            Place item = (Place) findItemAt(x, y);
            if (item.getMode() == 3) {
                handled = false;
            } else {
                LocationRequestHandler gps = requestHandler;
                GeoPoint geo = activeItem.getLocation();
                gps.overlay.getMapController().getSession().requestGeocode(gps, geo);
            }
        }
        return handled;
    }

    @Override
    public final List collectVisibleItems() {
        // Rebuilt on each call; nothing is collected while hidden or with no active item.
        visibleItems.clear();
        if (isVisible() && activeItem != null) {
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                Place place = (Place) iter.next();
                // Errors for one item are swallowed so the remaining items are still processed.
                try {
                    if (place.isVisible()) {
                        ScreenPoint loc = mapController.toScreenPoint(place.getWorldPoint());
                        place.setScreenPoint(loc);
                        if (place.getMode() == 3) {
                            // World units per pixel double with each zoom step down: at zoom 20
                            // res is 8, so a radius of 100 with density times scale factor 2
                            // becomes 25 pixels.
                            int r = place.getRadius();
                            float res = (float)Math.pow(2.0F, 23.0F - getMapController().getProjection().getZoom());
                            r = (int)(r * (MapState.getDensity() * MapState.getScaleFactor()) / res);
                            ((CircleOverlayItem) place).setRadius((float) r);
                        }
                        // Kept only when its bounds overlap the view rectangle.
                        if (GeometryUtils.intersects(place.getBounds(),
                                new Rect(0, 0, mapController.getView().getWidth(), mapController.getView().getHeight()))) {
                            visibleItems.add(place);
                        }
                    }
                } catch (Throwable throwable) {
                }
            }

            // In follow mode the rotator is unlocked once markers are visible and no gesture is
            // running, and locked again when none are visible.
            if (followMode && !visibleItems.isEmpty()
                    && !zooming && rotator.isLocked()) {
                rotator.setLocked(false);
            } else if (followMode && visibleItems.isEmpty()
                    && !rotator.isLocked()) {
                rotator.setLocked(true);
            }
            return getVisibleItems();

        }
        return visibleItems;
    }

    @Override
    public final void onShow(BalloonItem balloonItem) {
    }

    /**
     * Shows the pin alone or the arrow with its accuracy circle, and makes the shown marker the
     * active item.
     */
    public final void setPinMode(boolean pin) {
        pinItem.setVisible(pin);
        accuracyItem.setVisible(!pin);
        arrowItem.setVisible(!pin);
        activeItem = pin ? pinItem : arrowItem;
    }

    @Override
    public final boolean onPress(float x, float y) {
        // Claims the press only over an item in mode 1 or 2.
        Place nearby = (Place) findItemAt(x, y);
        return nearby != null &&
               (nearby.getMode() == 1 || nearby.getMode() == 2);
    }

    @Override
    public final void onHide(BalloonItem balloonItem) {
    }

    /**
     * Because running starts true, setActive(true) on a fresh overlay does nothing; turning off
     * stops the GPS, compass and scanner, and turning on again posts the start task.
     */
    public final void setActive(boolean active) {
        if (running != active) {
            running = active;
            if (running) {
                scheduleFollow();
            } else {
                stopFollowing();
            }
        }
    }

    @Override
    public final void onPress(BalloonItem balloonItem) {
    }

    public final void attachBalloon(BalloonItem balloon) {
        // Both markers get the same balloon, so either one shows it.
        pinItem.setBalloonItem(balloon);
        arrowItem.setBalloonItem(balloon);
    }

    @Override
    public final int getId() {
        return overlayType;
    }

    public final CellWifiScanner getScanner() {
        return scanner;
    }

    public final LocationInfo getCellInfo() {
        return cellInfo;
    }

    public final Context getContext() {
        return context;
    }

    public final Place getActiveItem() {
        return activeItem;
    }

    public final BalloonOverlayItem getPinItem() {
        return pinItem;
    }

    public final synchronized void updateCamera() {
        if (enabled) {
            // With neither flag set the map pans by the pin's own movement, keeping the pin at the
            // same screen spot; otherwise it centers once on the active item and clears
            // followEnabled.
            if (!followEnabled && !centered) {
                // Panning needs a GPS fix, the pin among visible items, a previous pin point and
                // no gesture in progress.
                if (gpsListener.hasFix()
                        && visibleItems.contains(pinItem)
                        && pinItem.getPreviousPoint() != null
                        && !zooming) {
                    LongPair v = new LongPair();
                    LongPair center = mapController.toWorldPoint(
                            new ScreenPoint(
                                    mapController.getView().getWidth() >> 1,
                                    mapController.getView().getHeight() >> 1));
                    LongPair current = pinItem.getPreviousPoint();
                    LongPair loc = pinItem.getWorldPoint();
                    if (loc.first != current.first || loc.second != current.second) {
                        // Example: with the center at (1000, 2000) and the pin moving from (500,
                        // 500) to (510, 495), the new center is (1010, 1995).
                        v.first = center.first + loc.first - current.first;
                        v.second = center.second + loc.second - current.second;
                        getMapController().setCenterPoint(v);
                    }
                }
            } else {
                followEnabled = false;
                getMapController().setCenter(activeItem.getLocation());
            }

            if (followMode) {
                // In follow mode the rotator is given the active item's speed as target angle and
                // pivots on the item.
                rotator.setTargetAngle(activeItem.getSpeed());
                rotator.setPivot(activeItem.getWorldPoint());
            }
            getMapController().requestRedraw();
        }
        synchronized (listeners) {
            for (Object listener : listeners) {
                Place item = activeItem;
            }
        }
    }

    public final CompassSensorListener getCompassListener() {
        return compassListener;
    }

    public final GpsLocationListener getGpsListener() {
        return gpsListener;
    }

    public final LocationRequestHandler getRequestHandler() {
        return requestHandler;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void scheduleFollow() {
        // View.post queues the task to run later on the view's UI thread.
        if (running) getMapController().getView().post(new MapInitTask(this));
    }

    public final void stopFollowing() {
        // Stops all location sources; the scanner is stopped only if one was set.
        gpsListener.stop();
        compassListener.stop();
        if (scanner != null) {
            scanner.stop();
            // The scanner is cleared so getScanner returns null until a new scanner is set. Pending
            // message 1 is then dropped.
            scanner = null;
        }
        handler.removeMessages(1);
    }

    /**
     * Centers on the active item and, for a mode 2 item or with no active item, restarts the
     * lookup by clearing cellInfo and sending message 1, so the next cell reply is not skipped as
     * unchanged.
     */
    public final void recenter() {
        Place place = activeItem;
        if (place != null) {
            centered = true;
            if (followMode && place.getMode() == 1) {
                Place p = activeItem;
                if (p != null && p.getMode() == 1) {
                    LongPair v = new LongPair();
                    LongPair center = mapController.toWorldPoint(
                            new ScreenPoint(
                                    (mapController.getView().getWidth() >> 1),
                                    (mapController.getView().getHeight() >> 1)));
                    LongPair apex = mapController.toWorldPoint(
                            new ScreenPoint(
                                    (mapController.getView().getWidth() >> 1),
                                    ((mapController.getView().getHeight() / 3) << 1)));
                    // Shifts the center by the world offset between the view centre and the
                    // two-thirds point so the item lands on that point: item at (100, 100) with
                    // offset (0, 50) gives a center of (100, 50).
                    v.first = p.getWorldPoint().first - (apex.first - center.first);
                    v.second = p.getWorldPoint().second - (apex.second - center.second);
                    getMapController().setCenterPoint(v);
                }
            } else {
                getMapController().setCenterPoint(place.getWorldPoint());
            }

            if (place.getMode() == 2) {
                waitingForFix = true;
                cellInfo = null;
                handler.sendEmptyMessage(1);
            }
        } else {
            if (followMode) {
                // Without an active item, follow mode is left: the rotator pivots on the view
                // centre and is disabled, and both markers are deselected.
                rotator.setPivot(mapController.toWorldPoint(
                                     new ScreenPoint((mapController.getView().getWidth() >> 1),
                                                     (mapController.getView().getHeight() >> 1))));
                if (followMode) {
                    pinItem.setSelected(false);
                    arrowItem.setSelected(false);
                    followMode = false;
                    rotator.setEnabled(false);
                    if (activeItem.getMode() != 1) {
                        compassListener.stop();
                    }
                }
            }
            waitingForFix = true;
            cellInfo = null;
            handler.sendEmptyMessage(1);
        }
    }
}
