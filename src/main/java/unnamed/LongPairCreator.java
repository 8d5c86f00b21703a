/*
 * Unmarshals a LongPair by reading two longs in the order writeToParcel wrote them, and creates
 * typed LongPair arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class LongPairCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		long first = source.readLong();
		long second = source.readLong();
		return new LongPair(first, second);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LongPair[size];
	}
	
}
