/*
 * Builds and answers two kinds of network requests for the location overlay it is given, and puts
 * the answers back into that overlay. getRequest is called with an id: id 2 makes a statistics
 * request, and id 1 asks the overlay's scanner for a LocationInfo and turns it into a cell and
 * Wi-Fi location query. updateCellLocation dispatches id 1 through the map session only when the
 * scanned data differs from the stored one. handleResult parses the id 1 reply into the tagged
 * LocationInfo and either shows the position or posts a status message. onGeocodeResult puts a
 * geocode title into the active item's balloon.
 */
package ru.yandex.yandexmapkit.overlay.location;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import ru.yandex.yandexmapkit.R;
import ru.yandex.yandexmapkit.map.GeocodeListener;
import ru.yandex.yandexmapkit.map.GeocodeResult;
import ru.yandex.yandexmapkit.net.MultipartClient;
import ru.yandex.yandexmapkit.net.Request;
import ru.yandex.yandexmapkit.net.RequestQueue;
import ru.yandex.yandexmapkit.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.GeometryUtils;

import unnamed.LocationInfo;

public final class LocationRequestHandler implements RequestQueue, GeocodeListener {

    /**
     * Overlay that supplies the scanner, map session and GPS listener, and that receives
     * positions, status messages and balloons.
     */
    MapObject overlay;

    public LocationRequestHandler(MapObject overlay) {
        this.overlay = overlay;
    }

    @Override
    public final Request getRequest(int id) {
        // Stays null for ids other than 1 and 2, and for id 1 when the scanner yields no data, so
        // no request is built then.
        Request r = null;
        if (id == 2) {
            String hostUrl = MultipartClient.hostFor(15);
            StringBuilder builder = new StringBuilder(hostUrl).append("/stats/?action=gps");
            builder.append("&internalgps=1");
            r = new Request(2, builder.toString(), this);
        } else if (id == 1) {
            LocationInfo li = overlay.getScanner().collect();
            if (li != null) {
                // Optional parameters are appended only when present: with mnc null and no signal,
                // the query holds lac and cellid plus whichever of countrycode and wifinetworks
                // are set.
                r = new Request(1, new StringBuilder(MultipartClient.hostFor(14))
                                    .append("/cellid_location/")
                                    .append("?lac=").append(li.lac)
                                    .append("&cellid=").append(li.cellId)
                                    .append(li.mnc != null ? new StringBuilder("&operatorid=").append(li.mnc) : "")
                                    .append(li.mcc != null ? new StringBuilder("&countrycode=").append(li.mcc) : "")
                                    .append(li.signalReceived ? new StringBuilder("&signalstrength=").append(li.signalDbm) : "")
                                    .append(li.wifiData != null ? new StringBuilder("&wifinetworks=").append(li.wifiData) : "")
                                    .toString(), this);
                // The tag carries the same LocationInfo that built the query, so handleResult
                // parses the reply into it.
                r.setTag(li);
                r.useShortTimeout(2000L);
                r.setState(1);
            }
        }

        return r;
    }

    public final void updateCellLocation() {
        LocationInfo currentCellInfo = overlay.getScanner().collect();
        LocationInfo lastCellInfo = overlay.getCellInfo();
        // A null stored value, as left by recenter, always allows a query; otherwise an unchanged
        // cell sends nothing.
        if (currentCellInfo != null && (lastCellInfo == null || !lastCellInfo.equals(currentCellInfo)))
            overlay.getMapController().getSession().dispatchRequest(this, 1);
    }

    /**
     * Null requests and unknown ids return true. For id 2 the result is false only when the status
     * is not 200 and lastAttempt is false.
     */
    @Override
    public final boolean handleResult(Request request, boolean lastAttempt) {
        if (request != null) {
            switch (request.getId()) {

                case 2:
                    // Example: status 500 on a non-final attempt gives false; the same status on
                    // the last attempt, or status 200, gives true.
                    return request.getStatus() != 200 && !lastAttempt ? false : true;

                case 1:
                    boolean ok = false;
                    if (request.getStatus() == 200 && request.getBody() != null) {
                        try {
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(request.getBody());
                            InputStream body = null;
                            // The body may arrive gzip-compressed; isGzipped decides whether to
                            // unwrap it before parsing.
                            if (GeometryUtils.isGzipped(request.getBody()))
                                body = new GZIPInputStream(inputStream);
                            else
                                body = inputStream;

                            LocationInfo locationInfo = (LocationInfo) request.getTag();
                            ok = locationInfo.parse(body);
                            body.close();
                            if (ok) {
                                // errorCode 1 marks a reply without a position: the active item is
                                // cleared, and the reply's message is shown only if a fix is being
                                // waited for.
                                if (locationInfo.errorCode != 1) {
                                    // A cell position is not shown while gpsListener reports
                                    // a fix.
                                    if (!overlay.getGpsListener().hasFix()) {
                                        overlay.setCellInfo(locationInfo);
                                        overlay.showLocationAt(new GeoPoint(locationInfo.latitude, locationInfo.longitude), locationInfo.distance, false);
                                    }
                                } else {
                                    overlay.activeItem = null;
                                    if (overlay.waitingForFix) {
                                        overlay.postStatusMessage(locationInfo.errorMessage);
                                    }
                                }
                                // Any successful parse ends the wait, so the no-fix message below
                                // is not posted for it.
                                overlay.waitingForFix = false;
                            }
                        } catch (Exception e) {
                        }
                    }

                    // With lastAttempt set, a failure is final. The no-fix message is posted once and
                    // true is returned.
                    if (!ok && lastAttempt) {
                        overlay.activeItem = null;
                        if (overlay.waitingForFix) {
                            overlay.waitingForFix = false;
                            overlay.postStatusResource(R.string.no_fix_position);
                        }
                        // Parse or stream errors are caught above and leave ok false, so they also
                        // end here on the last attempt and count as handled.
                        ok = true;
                    }

                    return ok;
            }
        }
        return true;
    }

    @Override
    public final boolean onGeocodeResult(GeocodeResult result) {
        if (result != null) {
            // Takes the balloon of the current active item, pin or arrow, and attaches it to both
            // markers through attachBalloon. A null result changes nothing and still returns true.
            BalloonItem balloon = overlay.getActiveItem().getBalloonItem();
            balloon.setText(result.getTitle());
            overlay.attachBalloon(balloon);
        }
        return true;
    }

}
