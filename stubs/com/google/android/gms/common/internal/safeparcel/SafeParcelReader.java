// Stand-in for Play services' SafeParcelReader: only its ParseException, thrown for a parcel that does not parse; unnamed.ParcelHelper does the reading.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class SafeParcelReader {
    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message);
        }
    }
}
