// Stand-in for MapKit's coordinate converter: spherical Mercator between degrees and 2^31 world units.
package ru.yandex.yandexmapkit.utils;

import unnamed.LongPair;

public final class CoordinateConverter {
	/** World size in map units (the map of zoom 23 with 256-pixel tiles). */
	private static final double WORLD = 2147483648.0;
	private static final double EARTH_RADIUS = 6378137.0;

	private CoordinateConverter() {
	}

	/** Degrees to world units; fills and returns {@code out}, or a new pair when it is null. */
	public static LongPair toLongPair(GeoPoint point, LongPair out) {
		double x = (point.getLon() + 180.0) / 360.0 * WORLD;
		double lat = Math.max(-85.0511287798, Math.min(85.0511287798, point.getLat()));
		double s = Math.sin(Math.toRadians(lat));
		double y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * WORLD;
		if (out == null) {
			return new LongPair((long) x, (long) y);
		}
		out.first = (long) x;
		out.second = (long) y;
		return out;
	}

	/** World units back to degrees. */
	public static GeoPoint toGeoPoint(LongPair pair) {
		double lon = pair.first / WORLD * 360.0 - 180.0;
		double n = Math.PI - 2.0 * Math.PI * pair.second / WORLD;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new GeoPoint(lat, lon);
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
