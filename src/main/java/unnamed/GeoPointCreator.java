/*
 * Rebuilds a geographic point from a parcel by reading two doubles, latitude first and then
 * longitude, so the writing side must use that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class GeoPointCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		double latitude = source.readDouble();
		double longitude = source.readDouble();
		return new ru.yandex.yandexmapkit.utils.GeoPoint(latitude, longitude);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ru.yandex.yandexmapkit.utils.GeoPoint[size];
	}
}
