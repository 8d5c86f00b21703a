// Stand-in for Play services maps' Projection: Web-Mercator between the map's view and LatLng, from the camera.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * Built from target and zoom only, while the library's projection also reflects the camera's
     * tilt and bearing.
     */
    Projection(CameraPosition camera, View view) {
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1.0F;
        worldSize = 256.0D * density * Math.pow(2.0D, camera.zoom);
        width = view != null ? view.getWidth() : 0;
        height = view != null ? view.getHeight() : 0;
        centerX = worldX(camera.target.longitude);
        centerY = worldY(camera.target.latitude);
    }

    public final Point toScreenLocation(LatLng position) {
        return new Point((int) Math.round(worldX(position.longitude) - centerX + width / 2.0D),
                (int) Math.round(worldY(position.latitude) - centerY + height / 2.0D));
    }

    public final LatLng fromScreenLocation(Point point) {
        double x = (point.x - width / 2.0D + centerX) / worldSize;
        double y = (point.y - height / 2.0D + centerY) / worldSize;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0D - 2.0D * y)))), x * 360.0D - 180.0D);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0D) / 360.0D * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5D - Math.log((1.0D + sin) / (1.0D - sin)) / (4.0D * Math.PI)) * worldSize;
    }
}
