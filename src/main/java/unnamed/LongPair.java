/*
 * Parcelable holder of two longs, written first and then second. LongPairCreator reads them back
 * in that same order, so the two must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class LongPair implements Parcelable {

    public long first = 0;
	public long second = 0;
	
	public LongPair(long first, long second) {
		this.first = first;
		this.second = second;
	}
	
	public LongPair() {
		super();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(first);
		dest.writeLong(second);
	}

	public static final Parcelable.Creator CREATOR;

	static {
		// The creator that unmarshalling looks up by the name CREATOR.
		CREATOR = new LongPairCreator();
	}
}
