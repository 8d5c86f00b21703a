package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the two longs back in the order LongPair.writeToParcel writes them.
 */
final class LongPairCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		long key = source.readLong();
		long value = source.readLong();
		return new LongPair(key, value);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LongPair[size];
	}
	
}
