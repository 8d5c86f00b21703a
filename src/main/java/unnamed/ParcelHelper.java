/*
 * Gathers unrelated static helpers and a small instance hash set. An instance keeps MapState
 * objects in a power-of-two table of buckets keyed by a long, through put and containsKey. The
 * static part holds argument checks, a locale tag builder, SDK version checks, a maps delegate
 * setup, a sunrise and sunset time calculation built from chained astronomical helpers, a tagged
 * Parcel field format with paired writers and readers, and a single-pass XML tokenizer that
 * reports to a handler. Writers and readers share one header layout: the field id in the low 16
 * bits and the size in the high 16 bits, or 0xffff in the high bits followed by a separate size
 * int. Each reader takes, as its id argument, the header int the caller has already read from the
 * parcel.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.internal.CreatorLoader;
import com.google.android.gms.maps.CameraUpdateFactory;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.yandex.yandexmapkit.map.MapState;

public class ParcelHelper {

    /**
     * Table of buckets, each a MapState array that is created on the first put at its index and
     * doubled when full; null entries are unused buckets.
     */
    MapState buckets[][];

    /**
     * Table length minus one. Because the length is a power of two, hash & mask always gives an
     * index within the table.
     */
    int mask;

    public ParcelHelper(int capacity) {
        int arraySize;
        // Finds the smallest power of two not below capacity: for capacity 5 the loop steps 1, 2,
        // 4, 8 and stops at 8. A capacity of 0 or less leaves a table of length 1.
        for (arraySize = 1; arraySize < capacity; arraySize <<= 1) ;
        buckets = new MapState[arraySize][];
        mask = arraySize - 1;
    }

    /**
     * The key only picks the bucket and is not stored. containsKey later matches by
     * state.getKey(), so an entry is found only if that returns the key used here. A second put
     * with the same key adds another entry rather than replacing one.
     */
    final void put(long key, MapState state) {
        // Folds the 64-bit key into 32 bits by XOR of its halves, as Long.hashCode does: key
        // 0x1_00000002 gives 1 ^ 2 = 3.
        int hashCode = (((int) key) ^ ((int) (key >>> 32)));
        int index = hashCode & mask;
        if (buckets[index] == null) {
            buckets[index] = new MapState[2];
        }
        MapState bucket[] = buckets[index];
        // Scans from the top down and fills the first free slot it meets, so a fresh 2-slot bucket
        // fills index 1 first, then index 0.
        for (int i = bucket.length - 1; i >= 0; i--) {
            if (bucket[i] == null) {
                bucket[i] = state;
                return;
            }
        }

        // No free slot was found: the bucket doubles and the new state goes at the old length. A
        // full 2-slot bucket becomes 4 slots, with the state at index 2, and the next put here
        // takes slot 3.
        int arraySize = bucket.length;
        MapState grown[] = new MapState[arraySize << 1];
        System.arraycopy(bucket, 0, grown, 0, arraySize);
        buckets[index] = grown;
        buckets[index][arraySize] = state;
    }

    /**
     * Looks in only the one bucket the key hashes to and skips null slots. It returns false when
     * that bucket has never been created.
     */
    final boolean containsKey(long key) {
        int hashCode = (((int) key) ^ ((int) (key >>> 32)));
        MapState[] bucket = buckets[hashCode & mask];
        if (bucket != null) {
            for (int i = bucket.length - 1; i >= 0; i--) {
                if (bucket[i] != null && bucket[i].getKey() == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns its argument, so a check and a use can be written as one expression.
     */
    public static Object checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /**
     * The message is turned into a string with String.valueOf only when the check fails, so a null
     * message becomes the text "null".
     */
    public static Object checkNotNull(Object reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Joins the language from a string resource with the country from the current configuration's
     * locale. Either part falls back to "ru" or "RU" when null or empty: a resource value "en" and
     * an empty country give "en-RU".
     */
    public static String getLocaleTag(Context ctx) {
        StringBuilder localeTag = new StringBuilder();

        String language = ctx.getString(R.string.ga_app_language);
        if (language == null || language.length() == 0) {
            language = "ru";
        }
        localeTag.append(language);
        localeTag.append("-");

        String country = ctx.getResources().getConfiguration().locale.getCountry();
        if (country == null || country.length() == 0) {
            country = "RU";
        }
        localeTag.append(country);
        return localeTag.toString();
    }

    /**
     * Builds keys such as "&pr3" from a prefix and a positive index. For an index of 0 or less it
     * passes a message to com.google.android.gms.b.j.a and returns an empty string instead of a
     * key.
     */
    private static String indexedName(String prefix, int index) {
        // Index 0 is invalid.
        if (index <= 0) {
            com.google.android.gms.b.j.a("index out of range for " + prefix + " (" + index + ")");
            return "";
        }

        return prefix + index;
    }

    /**
     * Encodes a tri-state Boolean in one byte: null gives -1, true gives 1, false gives 0.
     */
    public static byte booleanToByte(Boolean v) {
        return v == null ? -1 : v ? (byte) 1 : (byte) 0;
    }

    /**
     * Reverses booleanToByte. Any byte other than 0 or 1, including -1, gives null.
     */
    public static Boolean byteToBoolean(byte v) {
        switch (v) {
            case 0:
                return Boolean.FALSE;
            case 1:
                return Boolean.TRUE;
            default:
                return null;
        }
    }

    /**
     * Throws IllegalStateException, with callName as its message, when called on the main looper's
     * thread. A thread with no looper has a null myLooper and passes.
     */
    public static void ensureNotOnMainThread(String callName) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(callName);
        }
    }

    /**
     * The message is turned into a string only when the check fails.
     */
    public static void checkArgument(boolean val, Object errorMessage) {
        if (!val) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }


    /**
     * Compares only the first array1.length chars, so array2 must be at least as long. parseXml
     * calls it with its much larger working buffer as array2, so only the buffer's first seven
     * slots count.
     */
    private static boolean arrayEquals(char[] array1, char[] array2) {
        for (int i = array1.length - 1; i >= 0; --i) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * time is a Julian day number, as julianCenturies subtracts the J2000.0 day from it. The loop
     * runs twice: the first pass uses t = 0, so it works at time itself; the second moves the
     * instant forward by the first result, in minutes divided by 1440 to give days, and recomputes
     * the sun's position there. rising keeps the hour angle positive, which gives the earlier
     * event of the day.
     */
    public static double computeSolarEventMinutes(boolean rising, double time, double latitude, double longitude, double angle) {
        double t = 0;
        for (int i = 0; i < 2; ++i) {
            t = time + t / 1440.0;
            final double centuries = julianCenturies(t);
            final double eqtime = eqTime(centuries);
            final double theta = sunDeclination(centuries);

            // Cosine of the hour angle at which the sun reaches the fixed zenith angle used here,
            // from the observer's latitude and the sun's declination.
            final double cosHourAngle = (Math.cos(degreesToRadians(90.833)) / (Math.cos(degreesToRadians(latitude)) * Math.cos(degreesToRadians(theta))) - Math.tan(degreesToRadians(latitude)) * Math.tan(degreesToRadians(theta)));

            double hourAngle;
            // Values at or past ±0.999 are not passed to acos. The hour angle becomes an infinity
            // instead, which makes t infinite and ends the loop below. The result is then
            // ±infinity, not a time.
            if (cosHourAngle < -0.999) {
                hourAngle = Double.POSITIVE_INFINITY;
            } else if (cosHourAngle > 0.999) {
                hourAngle = Double.NEGATIVE_INFINITY;
            } else {
                hourAngle = Math.acos(cosHourAngle);
            }
            if (!rising) {
                hourAngle = -hourAngle;
            }

            final double hourAngleDegrees = radiansToDegrees(hourAngle);
            // 720 minutes is noon, and each degree of longitude or hour angle is 4 minutes. For
            // longitude 0, an hour angle of 90 degrees and an equation of time of 0, a rising
            // event gives 720 - 360 = 360 minutes.
            t = 720.0 - (4.0 * (longitude + hourAngleDegrees)) - eqtime; /* in minutes */
            if (t == Double.POSITIVE_INFINITY || t == Double.NEGATIVE_INFINITY) {
                break;
            }
        }
        return t;
    }

    /**
     * Wraps the minutes into [0, 1440) by adding or removing whole days: -30 becomes 1410, and
     * 1500 becomes 60.
     */
    public static double normalizeMinutes(double minutes, double min, double max) {
        double outValue = minutes;
        while (outValue < 0.0) {
            outValue += 1440.0;
        }
        while (outValue >= 1440.0) {
            outValue -= 1440.0;
        }
        return outValue;
    }

    private static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    private static double radiansToDegrees(double rad) {
        return rad * 180.0 / Math.PI;
    }

    /* Calculate Geometric Mean Longitude of Sun */
    private static double sunMeanLongitude(double centuries) {
        // Polynomial in Julian centuries, wrapped into the range 0 to 360 degrees by whole turns.
        double L0 = 280.46646 + centuries * (36000.76983 + 0.0003032 * centuries);
        while (L0 > 360.0) {
            L0 -= 360.0;
        }
        while (L0 < 0.0) {
            L0 += 360.0;
        }
        return L0;
    }

    /* The Equation of the Center for the Sun */
    private static double eqOfCenterSinCoefficient(double t) {
        return 1.914602 - t * (0.004817 + 0.000014 * t);
    }

    /* Calculate Geometric Mean Anomaly of Sun */
    private static double sunMeanAnomaly(double t) {
        return 357.52911 + t * (35999.05029 - 0.0001537 * t);
    }

    /* Calculate Longitude of Ascending Node */
    private static double omega(double t) {
        return 125.04 - 1934.136 * t;
    }

    /* Calculate Sun Equation of Center */
    private static double sunEqOfCenter(double t) {
        final double mrad = degreesToRadians(sunMeanAnomaly(t));
        final double sinm = Math.sin(mrad);
        final double sin2m = Math.sin(mrad + mrad);
        final double sin3m = Math.sin(mrad + mrad + mrad);
        // Sums the sin M, sin 2M and sin 3M terms of the mean anomaly M, each with its own
        // time-dependent coefficient, giving a correction in degrees.
        return sinm * eqOfCenterSinCoefficient(t) + sin2m * (0.019993 - 0.000101 * t) + sin3m * 0.000289;
    }

    /* Calculate True Longitude of Sun */
    private static double sunTrueLongitude(double t) {
        final double sunMeanLongitude = sunMeanLongitude(t);
        final double eqOfCenter = sunEqOfCenter(t);
        return sunMeanLongitude + eqOfCenter;
    }

    /* Calculate Apparent Longitude of Sun */
    private static double sunApparentLongitude(double t) {
        final double sunTrueLongitude = sunTrueLongitude(t);
        // Subtracts a fixed term and a term that follows the sine of omega(t) from the true
        // longitude.
        return sunTrueLongitude - 0.00569 - (0.00478 * Math.sin(degreesToRadians(omega(t))));
    }

    /* Calculate Mean Obliquity of Ecliptic */
    private static double meanObliquityOfEcliptic(double t) {
        final double seconds = 21.448 - t * (46.8150 + t * (0.00059 - t * (0.001813)));
        // Gives 23 degrees 26 minutes plus the polynomial seconds, in degrees. At t = 0 the
        // seconds are 21.448, so the result is 23 + (26 + 0.35747) / 60, about 23.4393 degrees.
        return 23.0 + (26.0 + (seconds / 60.0)) / 60.0;
    }

    /* Calculate Corrected Obliquity of Ecliptic */
    private static double obliquityCorrection(double t) {
        final double e0 = meanObliquityOfEcliptic(t);
        final double omega = omega(t);
        return e0 + 0.00256 * Math.cos(degreesToRadians(omega));
    }

    /* Convert a Julian day to Julian centuries since J2000.0 */
    private static double julianCenturies(double t) {
        // Julian day 2451545.0 gives 0, and 36525 days later, at 2488070.0, it gives 1.
        return (t - 2451545.0) / 36525.0;
    }

    /* Calculate Sun Declination */
    private static double sunDeclination(double t) {
        final double e = obliquityCorrection(t);
        final double lambda = sunApparentLongitude(t);
        // Declination in degrees from asin(sin ε · sin λ), using the corrected obliquity ε and the
        // apparent longitude λ.
        return radiansToDegrees(Math.asin(Math.sin(degreesToRadians(e)) * Math.sin(degreesToRadians(lambda))));
    }

    /* Calculate Equation of Time */
    private static double eqTime(double t) {
        final double epsilon = obliquityCorrection(t);
        final double l0 = sunMeanLongitude(t);
        final double e = earthOrbitEccentricity(t);
        final double m = sunMeanAnomaly(t);

        // y = tan²(ε / 2), the factor used in every obliquity term of the series below.
        double y = Math.tan(degreesToRadians(epsilon) / 2.0);
        y *= y;

        final double sin2l0 = Math.sin(2.0 * degreesToRadians(l0));
        final double sinm = Math.sin(degreesToRadians(m));
        final double cos2l0 = Math.cos(2.0 * degreesToRadians(l0));
        final double sin4l0 = Math.sin(4.0 * degreesToRadians(l0));
        final double sin2m = Math.sin(2.0 * degreesToRadians(m));

        final double Etime = y * sin2l0 - 2.0 * e * sinm + 4.0 * e * y * sinm * cos2l0 - 0.5 * y * y * sin4l0 - 1.25 * e * e * sin2m;

        // Etime is in radians. It becomes degrees, then minutes of time at 4 minutes per degree.
        return radiansToDegrees(Etime) * 4.0; /* in minutes of time */
    }

    /* Calculate Eccentricity of Earth's Orbit */
    private static double earthOrbitEccentricity(double t) {
        return 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
    }

    /**
     * Loads the maps creator through CreatorLoader and installs its camera-update and
     * bitmap-descriptor delegates into the two static factories. If Google Play services is not
     * available, it returns that exception's error code and installs nothing. Success returns 0,
     * and a RemoteException from either delegate call is rethrown unchecked as
     * RuntimeRemoteException.
     */
    public static int initializeMaps(Context context) {
        checkNotNull(context);
        com.google.android.gms.maps.internal.ICreator streetViewDelegate;
        try {
            streetViewDelegate = CreatorLoader.getCreator(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            return e.errorCode;
        }
        try {
            CameraUpdateFactory.setDelegate(streetViewDelegate.newCameraUpdateFactoryDelegate());
            com.google.android.gms.maps.model.BitmapDescriptorFactory.setDelegate(streetViewDelegate.newBitmapDescriptorFactoryDelegate());
        } catch (RemoteException e) {
            throw new com.google.android.gms.maps.model.RuntimeRemoteException(e);
        }
        return 0;
    }

    public static boolean supportsHoneycomb() {
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }
    public static boolean supportsHoneycombMr2() {return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2);}

    /**
     * Parses the Build.VERSION.SDK string rather than reading SDK_INT. If the string is not a
     * number, it passes a message to com.google.android.gms.b.j.a and returns 0.
     */
    public static int getSdkVersion() {
        try {
            return Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            com.google.android.gms.b.j.a("Invalid version number: " + Build.VERSION.SDK);
            return 0;
        }
    }

    public static boolean supportsIceCreamSandwich() {
        return isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /**
     * makeKeyPi(2) gives "pi2". Like the other key makers, it gives an empty string for an index
     * of 0 or less.
     */
    public static String makeKeyPi(int index) {
        return indexedName("pi", index);
    }

    public static String makeKeyIl(int index) {
        return indexedName("&il", index);
    }

    public static String makeKeyPromo(int index) {
        return indexedName("&promo", index);
    }

    public static String makeKeyPr(int index) {
        return indexedName("&pr", index);
    }

    /**
     * Reads the numeric SDK_INT field, unlike getSdkVersion, so it cannot fail on parsing.
     */
    private static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Sizes below 0xffff are packed into one int with the id: id 3 and size 4 give 0x00040003.
     * Larger sizes write 0xffff in the high half, then the size as a second int. The id must fit
     * in 16 bits, or it would spill into the size half.
     */
    private static void writeHeader(Parcel out, int id, int size) {
        if (size >= 0xffff) {
            out.writeInt(0xffff0000 | id);
            out.writeInt(size);
        } else {
            out.writeInt(size << 16 | id);
        }
    }

    /**
     * Always uses the long form, with a size of 0 to be overwritten. The returned position is the
     * first payload byte, which fillSizeAt needs in order to find the size slot 4 bytes before it.
     */
    private static int writeHeaderPlaceholder(Parcel out, int id) {
        out.writeInt(0xffff0000 | id);
        out.writeInt(0); // Memory will be filled later.
        return out.dataPosition();
    }

    /**
     * Go back to the beginning of the field and write the object size as the
     * field's header.
     *
     * @param out The Parcel containing the written object.
     * @param startPos The position in the parcel of the previously-written
     *        header.
     */
    private static void fillSizeAt(Parcel out, int startPos) {
        // The size is the number of bytes written since startPos. With a payload starting at 8 and
        // the parcel now at 20, it writes 12 at position 4 and then moves back to 20, so later
        // writes continue after the payload.
        int endPos = out.dataPosition();
        final int size = endPos - startPos;
        out.setDataPosition(startPos - Integer.SIZE/8);
        out.writeInt(size);
        out.setDataPosition(endPos);
    }

    /**
     * Opens an object with the fixed id 20293, which readObjectEnd checks for. The returned
     * position must be passed to endObjectHeader after all the object's fields are written.
     */
    public static int beginObjectHeader(Parcel out) {
        return writeHeaderPlaceholder(out, 20293);
    }

    public static void endObjectHeader(Parcel out, int headerPosition) {
        fillSizeAt(out, headerPosition);
    }

    /**
     * Booleans and bytes each take a whole 4-byte int, matching the size of 4 that readBoolean and
     * readByte require.
     */
    public static void writeBoolean(Parcel out, int id, boolean value) {
        writeHeader(out, id, 4);
        out.writeInt(value ? 1 : 0);
    }

    public static void writeByte(Parcel out, int id, byte value) {
        writeHeader(out, id, 4);
        out.writeInt(value);
    }

    public static void writeDouble(Parcel out, int id, double value) {
        writeHeader(out, id, 8);
        out.writeDouble(value);
    }

    public static void writeFloat(Parcel out, int id, float value) {
        writeHeader(out, id, 4);
        out.writeFloat(value);
    }

    public static void writeInt(Parcel out, int id, int value) {
        writeHeader(out, id, 4);
        out.writeInt(value);
    }

    /**
     * A null value writes nothing at all, not even a header, so the reader finds no field with
     * this id. The same holds for every nullable writer below.
     */
    public static void writeBinder(Parcel out, int id, IBinder value, boolean asNull) {
        if (value == null) {
            return;
        }

        int headerPosition = writeHeaderPlaceholder(out, id);
        out.writeStrongBinder(value);
        fillSizeAt(out, headerPosition);
    }

    /**
     * The value writes itself between the placeholder and fillSizeAt, so its encoded length does
     * not need to be known before it is written.
     */
    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags, boolean asNull) {
        if (value == null) {
            return;
        }

        int headerPosition = writeHeaderPlaceholder(out, id);
        value.writeToParcel(out, flags);
        fillSizeAt(out, headerPosition);
    }

    public static void writeString(Parcel out, int id, String value, boolean asNull) {
        if (value == null) {
            return;
        }

        int headerPosition = writeHeaderPlaceholder(out, id);
        out.writeString(value);
        fillSizeAt(out, headerPosition);
    }

    /**
     * Uses the short header with a fixed size of 4, which readInteger requires.
     */
    public static void writeInteger(Parcel out, int id, Integer value, boolean asNull) {
        if (value == null) {
            return;
        }

        writeHeader(out, id, 4);
        out.writeInt(value);
    }

    public static void writeBundle(Parcel out, int id, Bundle value, boolean asNull) {
        if (value == null) {
            return;
        }

        int headerPosition = writeHeaderPlaceholder(out, id);
        out.writeBundle(value);
        fillSizeAt(out, headerPosition);
    }

    public static void writeByteArray(Parcel out, int id, byte[] value, boolean asNull) {
        if (value == null) {
            return;
        }

        int headerPosition = writeHeaderPlaceholder(out, id);
        out.writeByteArray(value);
        fillSizeAt(out, headerPosition);
    }

    public static void writeList(Parcel out, int id, List list, boolean asNull) {
        if (list == null) {
            return;
        }

        int headerPosition = writeHeaderPlaceholder(out, id);
        out.writeList(list);
        fillSizeAt(out, headerPosition);
    }

    /**
     * The payload is the element count, then one entry per element: an int 0 for a null element,
     * or the length and bytes that writeNestedParcelable writes.
     */
    public static void writeParcelableArray(Parcel out, int id,
                                            Parcelable[] array, int flags, boolean asNull) {
        if (array == null) {
            return;
        }

        int headerPosition = writeHeaderPlaceholder(out, id);
        final int size = array.length;
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = array[i];
            if (parcelable == null) {
                out.writeInt(0);
            } else {
                writeNestedParcelable(out, parcelable, flags);
            }
        }
        fillSizeAt(out, headerPosition);
    }

    /**
     * Each element is cast to Parcelable, so any other type throws ClassCastException. Elements
     * are always written with flags 0.
     */
    public static void writeParcelableList(Parcel out, int id,
                                      List list, boolean asNull) {
        if (list == null) {
            return;
        }
        int headerPosition = writeHeaderPlaceholder(out, id);

        final int size = list.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable)list.get(i);
            if (parcelable == null) {
                out.writeInt(0);
            } else {
                writeNestedParcelable(out, parcelable, 0);
            }
        }
        fillSizeAt(out, headerPosition);
    }

    /**
     * Writes a placeholder int, lets the parcelable write itself, then goes back and replaces the
     * placeholder with the payload length. A 16-byte payload leaves 16 in that slot, and the
     * position ends after the payload.
     */
    private static void writeNestedParcelable(Parcel out, Parcelable parcelable, int flags) {
        int sizePosition = out.dataPosition();
        out.writeInt(1);

        int startPosition = out.dataPosition();
        parcelable.writeToParcel(out, flags);

        int stopPosition = out.dataPosition();

        // Go back and write the object's size.
        out.setDataPosition(sizePosition);
        out.writeInt(stopPosition - startPosition);
        out.setDataPosition(stopPosition);
    }

    /**
     * Reads the object header and its size, then checks that the low 16 bits hold the id written
     * by beginObjectHeader. It returns the position where the object's fields end. An end that
     * overflows past start, or one beyond dataSize, is rejected.
     */
    public static int readObjectEnd(Parcel parcel) {
        int headerPosition = parcel.readInt();
        final int size = readSize(parcel, headerPosition);
        final int start = parcel.dataPosition();
        if ((headerPosition & 0xffff) != 20293) {
            throw new com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException("Expected object header. Got 0x" + Integer.toHexString(headerPosition), parcel);
        }

        final int finish = start + size;
        if (finish < start || finish > parcel.dataSize()) {
            throw new com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException("Size read is invalid start=" + start + " end=" + finish, parcel);
        }
        return finish;
    }

    /**
     * headerPosition is the header int. The short form takes the high 16 bits, masked after the
     * shift because >> copies the sign bit: 0x00040003 gives 4. The long form reads the next int
     * from the parcel as the size.
     */
    public static int readSize(Parcel in, int headerPosition) {
        if ((headerPosition & 0xffff0000) != 0xffff0000) {
            return (headerPosition >> 16) & 0xffff;
        } else {
            return in.readInt();
        }
    }

    /**
     * Reads the field size from the header and throws ParseException unless it equals the size the
     * fixed-width type needs.
     */
    private static void validateSize(Parcel in, int id, int size) {
        int headerPosition = readSize(in, id);
        if (headerPosition != size) {
            throw new com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException("Expected size " + size + " got " + headerPosition + " (0x" + Integer.toHexString(headerPosition) + ")", in);
        }
    }

    public static boolean readBoolean(Parcel in, int id) {
        validateSize(in, id, 4);
        return in.readInt() != 0;
    }

    public static byte readByte(Parcel in, int id) {
        validateSize(in, id, 4);
        return (byte) in.readInt();
    }

    public static double readDouble(Parcel in, int id) {
        validateSize(in, id, 8);
        return in.readDouble();
    }

    public static float readFloat(Parcel in, int id) {
        validateSize(in, id, 4);
        return in.readFloat();
    }

    public static int readInt(Parcel in, int id) {
        validateSize(in, id, 4);
        return in.readInt();
    }

    /**
     * A size of 0 gives null without consuming anything. Otherwise, after reading, the position
     * jumps to the payload start plus the size, so the parcel stays aligned with the next field
     * however much readStrongBinder used.
     */
    public static IBinder readBinder(Parcel in, int id) {
        int headerPosition = readSize(in, id);
        final int position = in.dataPosition();
        if (headerPosition == 0) {
            return null;
        }
        IBinder binder = in.readStrongBinder();
        in.setDataPosition(position + headerPosition);
        return binder;
    }

    /**
     * Same null and realignment rules as readBinder.
     */
    public static Bundle readBundle(Parcel in, int id) {
        int headerPosition = readSize(in, id);
        final int position = in.dataPosition();
        if (headerPosition == 0) {
            return null;
        }
        Bundle bundle = in.readBundle();
        in.setDataPosition(position + headerPosition);
        return bundle;
    }

    /**
     * Size 0 means null. Any size other than 4 throws ParseException before the value is read.
     */
    public static Integer readInteger(Parcel in, int id) {
        int headerPosition = readSize(in, id);
        if (headerPosition == 0) {
            return null;
        }
        if (headerPosition != 4) {
            throw new com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException("Expected size 4 got " + headerPosition + " (0x" + Integer.toHexString(headerPosition) + ")", in);
        }
        return in.readInt();
    }

    public static String readString(Parcel in, int id) {
        int headerPosition = readSize(in, id);
        final int position = in.dataPosition();
        if (headerPosition == 0) {
            return null;
        }
        String string = in.readString();
        in.setDataPosition(position + headerPosition);
        return string;
    }

    /**
     * The creator reads the value, and the position is then reset to the end of the field whatever
     * the creator consumed.
     */
    public static Parcelable readParcelable(Parcel in, int id, Parcelable.Creator creator) {
        int headerPosition = readSize(in, id);
        final int position = in.dataPosition();
        if (headerPosition == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable)creator.createFromParcel(in);
        in.setDataPosition(position + headerPosition);
        return parcelable;
    }

    /**
     * Reads the payload with Parcel.createTypedArrayList, then realigns to the end of the field.
     */
    public static ArrayList readParcelableList(Parcel in, int id, Parcelable.Creator creator) {
        int headerPosition = readSize(in, id);
        final int position = in.dataPosition();
        if (headerPosition == 0) {
            return null;
        }
        ArrayList list = in.createTypedArrayList(creator);
        in.setDataPosition(position + headerPosition);
        return list;
    }

    /**
     * Skips a field of any type by its declared size. It handles both header forms, because
     * readSize consumes the extra size int when there is one.
     */
    public static void skipField(Parcel in, int id) {
        int headerPosition = readSize(in, id);
        in.setDataPosition(in.dataPosition() + headerPosition);
    }

    /**
     * A single-pass state machine. Tags, end tags, text and CDATA are reported to handler as they
     * are met. The prev stack holds the state to resume after each nested construct. Parsing stops
     * when the outermost element closes, at end of input, or on an IOException.
     */
    public static void parseXml(TextWriter handler, Reader input) {
        // Working buffer for the current text, tag name, attribute name or value, or markup chars.
        // It grows as needed and is reset as each token ends.
        char buffer[] = new char[8192];
        // Seven-char prefixes compared in mode 16. The buffer holds '!' and the chars after it, so
        // when the eighth char arrives it already has seven: "<![CDATA[" leaves "![CDATA" in the
        // buffer when the last '[' comes.
        char readCData[] = "![CDATA".toCharArray();
        char readDoctype[] = "!DOCTYP".toCharArray();
        StringBuilder entity = new StringBuilder(20);
        String tagName = null;
        StringMap attributes = new StringMap();
        String currentAttribute = null;
        char attrQuoteChar = '"';
        int bufferSize = 0;

        // Contains the current state of the parser.
        int mode = 14; // before the first tag
        // Number of open elements. When a closing tag brings it back to 0, parsing returns and the
        // rest of the input is not read.
        int depth = 0;
        // Contains the previous states of the parser. Enables parser backtracking.
        int prev[] = new int[100];
        // Count of saved modes. Each push is paired with a pop when the nested construct ends, and
        // a pop from an empty stack falls back to mode 14.
        int prevSize = 0;

        // Read buffer for the source stream.
        char[] readBuf = new char[1024];
        // bufPos is the next char to take from readBuf, and charsRead is how many chars the last
        // read filled.
        int bufPos = 0;
        int charsRead = 0;

        // An IOException from the reader ends parsing without reporting anything further.
        try {
            // Set after a '\r' is turned into '\n', so a '\n' right after it is dropped: "\r\n"
            // gives one '\n', and a lone '\r' also gives '\n'.
            char newLineChar = 0;
            do {
                // Do buffering
                if (bufPos >= charsRead) {
                    // Read the source stream into the working buffer
                    if ((charsRead = input.read(readBuf)) == -1) {
                        // At end of input it returns at once. Text gathered since the last '<' is
                        // never passed to the handler.
                        return;
                    }
                    bufPos = 0;
                }

                // Grab the current char and convert newlines
                char c = readBuf[bufPos++];

                // Newline filtering
                if (c == '\n' && newLineChar != 0) {
                    newLineChar = 0;
                    continue;
                }
                if (newLineChar != 0) {
                    newLineChar = 0;
                } else {
                    if (c == '\r') {
                        c = '\n';
                        newLineChar = 1;
                    }
                }
                // Keeps room for this char and for the longest write the entity branch can make,
                // which is '&', the name and ';'. With bufferSize 8190 and a 5-char entity, 8197 >
                // 8192, so the buffer grows to 16384.
                int required = bufferSize + entity.length() + 2;
                if (required > buffer.length) {
                    buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, required));
                }
                // Makes sure the one push a char can cause always fits, by doubling.
                if (prevSize + 1 > prev.length) {
                    prev = Arrays.copyOf(prev, prev.length * 2);
                }
                switch (mode) {
                    // At '<' it saves text mode, so the parser returns to text after the tag, and
                    // flushes pending text to handler.characters. At '&' it saves text mode and
                    // starts collecting an entity name.
                    case 0:  // text content
                        if (c == '<') {
                            prev[prevSize++] = mode;
                            if (bufferSize > 0) {
                                handler.characters(buffer, bufferSize);
                                bufferSize = 0;
                            }
                            mode = 5;
                        } else if (c == '&') {
                            prev[prevSize++] = mode;
                            entity.setLength(0);
                            mode = 6;
                        } else {
                            buffer[bufferSize++] = c;
                        }
                        break;
                    // Pops the mode saved before '<' and, for end tags, markup and start tags,
                    // pushes it back so the tag restores it when it ends. A '?' drops it, and
                    // processing-instruction mode later pops the entry below it or falls back to
                    // 14.
                    case 5:   // just after '<'
                        // We found the start of a tag...
                        int nextMode;
                        if (prevSize == 0) {
                            nextMode = 14;
                        } else {
                            nextMode = prev[--prevSize];
                        }
                        if (c == '/') {
                            prev[prevSize++] = nextMode;
                            mode = 4;
                        } else if (c == '?') {
                            mode = 13;
                        } else if (c == '!') {
                            prev[prevSize++] = nextMode;
                            tagName = null;
                            attributes.clear();
                            // The '!' is stored so mode 16 can recognise "!--", "![CDATA" and
                            // "!DOCTYP" from the buffer.
                            buffer[bufferSize++] = c;
                            mode = 16;
                            // Comment, CDATA section or DOCTYPE.
                        } else {
                            prev[prevSize++] = nextMode;
                            tagName = null;
                            attributes.clear();
                            buffer[bufferSize++] = c;
                            mode = 3;
                            // Tag-being-parsed state.
                        }
                        break;
                    // Collects the tag name. A '>' with no whitespace seen takes the name from the
                    // buffer. A ':' discards what came before it, so "<a:b>" gives "b". Chars
                    // other than letters, digits, '_', '-' and '.' are dropped.
                    case 3: // SCANNING_TAG_MODE = 3
                        if (c == '>') {
                            // Found the end of the tag
                            // Process the tag
                            if (tagName == null) {
                                tagName = new String(buffer, 0, bufferSize);
                            }
                            depth++;
                            handler.startElement(tagName, attributes);
                            tagName = null;
                            attributes.clear();
                            if (prevSize == 0) {
                                mode = 14;
                            } else {
                                mode = prev[--prevSize];
                            }
                            bufferSize = 0;
                        } else if (c == '/') {
                            // Found "/" within the scanning tag state.
                            mode = 11; // SELF_CLOSING_TAG_MODE = 11
                        } else if (Character.isWhitespace(c)) {
                            // Found a white space -- it must be the end of the tag name.
                            tagName = new String(buffer, 0, bufferSize);
                            bufferSize = 0;
                            mode = 7; // WAITING_ATTR_MODE = 7
                        } else if (c == ':') {
                            // Found a ":" within the scanning state -- a colon within a tag is interpreted
                            // as a namespace separator. Flush the buffer.
                            bufferSize = 0;
                        } else if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
                            // If c is a letter, digit, underscore, dash or a full-stop then store
                            // the char in the buffer. We can't process the character here because
                            // we don't have an end-of-tag marker yet.
                            buffer[bufferSize++] = c;
                        }
                        break;
                    // Keeps every char up to '>' as the end tag's name. The parser pops the saved
                    // mode before reporting endElement, so text after this tag resumes in that
                    // mode.
                    case 4: // ENDING_TAG_MODE = 4 -- we are in an ending name, e.g. </foo
                        if (c == '>') {
                            // End of the tag!
                            if (prevSize == 0) {
                                mode = 14;
                            } else {
                                mode = prev[--prevSize];
                            }
                            tagName = new String(buffer, 0, bufferSize);
                            --depth;
                            handler.endElement(tagName);
                            if (depth == 0) return;
                            bufferSize = 0;
                        } else {
                            buffer[bufferSize++] = c;
                        }
                        break;
                    // Between attributes: '>' reports the start tag with the attributes gathered
                    // so far, '/' starts a self-closing end, and any other non-whitespace char
                    // begins an attribute name.
                    case 7: // WAITING_ATTR_MODE = 7
                        if (c == '>') {
                            if (prevSize == 0) {
                                mode = 14;
                            } else {
                                mode = prev[--prevSize];
                            }
                            handler.startElement(tagName, attributes);
                            tagName = null;
                            attributes.clear();
                            depth++;
                        } else if (c == '/') {
                            // Found "/" within the waiting attribute state.
                            mode = 11; // SELF_CLOSING_TAG_MODE = 11
                        } else if (!Character.isWhitespace(c)) {
                            // If a non-whitespace character is found then it should be the beginning
                            // of an attribute.
                            buffer[bufferSize++] = c;
                            mode = 2; // SCANNING_ATTR_MODE = 2
                        }
                        break;
                    // The attribute name ends at whitespace, which then waits for '=', or at '='
                    // itself, which goes straight to waiting for the value.
                    case 2:  // SCANNING_ATTR_MODE = 2
                        // Found the name of the attribute
                        if (Character.isWhitespace(c)) {
                            currentAttribute = new String(buffer, 0, bufferSize);
                            bufferSize = 0;
                            mode = 8; // WAITING_EQUAL_MODE = 8
                        } else if (c == '=') {
                            currentAttribute = new String(buffer, 0, bufferSize);
                            bufferSize = 0;
                            mode = 9; // WAITING_VALUE_MODE = 9
                        } else {
                            buffer[bufferSize++] = c;
                        }
                        break;
                    // Every char other than '=' is ignored here.
                    case 8: // WAITING_EQUAL_MODE = 8
                        if (c == '=') {
                            mode = 9; // WAITING_VALUE_MODE = 9
                        }
                        break;
                    // Chars before an opening quote are ignored. Either quote type is accepted and
                    // remembered, so only the same quote closes the value.
                    case 9: // WAITING_VALUE_MODE = 9
                        if (c == '"' || c == '\'') {
                            attrQuoteChar = c;
                            mode = 1; // SCANNING_ATTR_VALUE_MODE = 1
                        }
                        break;
                    // Space, tab, CR and LF inside a value each become one space. '&' saves this
                    // mode, so the expanded entity goes back into the value.
                    case 1: // SCANNING_ATTR_VALUE_MODE = 1
                        if (c == attrQuoteChar) {
                            attributes.put(currentAttribute, new String(buffer, 0, bufferSize));
                            bufferSize = 0;
                            mode = 7; // WAITING_ATTR_MODE = 7
                        } else if (c == ' ' || c == '\r' || c == '\n' || c == '\t') {
                            buffer[bufferSize++] = ' ';
                        } else if (c == '&') {
                            prev[prevSize++] = mode;
                            entity.setLength(0);
                            mode = 6; // ENTITY_MODE = 6
                        } else {
                            buffer[bufferSize++] = c;
                        }
                        break;
                    // Reached on the char after '/', which is consumed without being checked. It
                    // reports start and end together and leaves depth unchanged, so a self-closing
                    // root such as "<root/>" reports both events and returns.
                    case 11: // SELF_CLOSING_TAG_MODE = 11, e.g. <foo/>
                        if (tagName == null) {
                            tagName = new String(buffer, 0, bufferSize);
                        }
                        handler.startElement(tagName, attributes);
                        handler.endElement(tagName);
                        if (depth == 0) return;
                        attributes.clear();
                        tagName = null;
                        if (prevSize == 0) {
                            mode = 14;
                        } else {
                            mode = prev[--prevSize];
                        }
                        bufferSize = 0;
                        break;
                    // Ignores everything until '>'. A restored text mode becomes 14 instead, so
                    // after "<?xml ...?>" at the start, chars before the root are still discarded.
                    case 13: //          PI_MODE = 13;
                        if (c == '>') {
                            if (prevSize == 0) {
                                mode = 14;
                            } else {
                                mode = prev[--prevSize];
                            }
                            if (mode == 0) {
                                mode = 14;
                            }
                        }
                        break;
                    // Chars before the first '<' are discarded. It saves mode 0, so once the first
                    // tag ends the parser collects text.
                    case 14: //          before the first tag
                        if (c == '<') {
                            prev[prevSize] = 0;
                            prevSize++;
                            mode = 5;
                        }
                        break;
                    // Collects CDATA content raw, without entity decoding, until "]]>". It then
                    // reports the buffer minus the two ']': "<![CDATA[a<b]]>" reports "a<b" with a
                    // length of 3.
                    case 15: //          CDATA_MODE = 15
                        if (c == '>' && bufferSize > 1 && buffer[bufferSize - 1] == ']' && buffer[bufferSize - 2] == ']') {
                            handler.characters(buffer, bufferSize - 2);
                            if (prevSize == 0) {
                                mode = 14;
                            } else {
                                mode = prev[--prevSize];
                            }
                            bufferSize = 0;
                        } else {
                            buffer[bufferSize++] = c;
                        }
                        break;
                    // "<!--" is seen when the buffer holds "!-" and another '-' arrives. The CDATA
                    // and DOCTYPE prefixes need exactly seven buffered chars before their eighth
                    // char.
                    case 16: //          BEFORE_BANG_MODE = 16
                        if (c == '-' && bufferSize > 1 && buffer[bufferSize - 1] == '-' && buffer[bufferSize - 2] == '!') {
                            mode = 12; // COMMENT_MODE = 12;
                        } else if (c == '[' && bufferSize == 7 && arrayEquals(readCData, buffer)) {
                            bufferSize = 0;
                            mode = 15; // CDATA_MODE = 15
                        } else if (c == 'E' && bufferSize == 7 && arrayEquals(readDoctype, buffer)) {
                            bufferSize = 0;
                            mode = 17; // DOCTYPE_MODE = 17
                        } else {
                            buffer[bufferSize++] = c;
                        }
                        break;
                    // Comment text is gathered until "-->" and then thrown away, without any
                    // handler call.
                    case 12: //          COMMENT_MODE = 12
                        if (c == '>' && bufferSize > 1 && buffer[bufferSize - 1] == '-' && buffer[bufferSize - 2] == '-') {
                            if (prevSize == 0) {
                                mode = 14;
                            } else {
                                mode = prev[--prevSize];
                            }
                            bufferSize = 0;
                        } else {
                            buffer[bufferSize++] = c;
                        }
                        break;
                    case 17: //          DOCTYPE_MODE = 17
                        // A DOCTYPE without an internal subset ends at its first '>'; one with a
                        // '[' subset ends at a '>' right after ']'. Other '>' chars are kept in the
                        // buffer.
                        if (c == '>' && (bufferSize > 0 && buffer[bufferSize - 1] == ']' || new String(buffer, 0, bufferSize).indexOf('[') < 0)) {
                            if (prevSize == 0) {
                                mode = 14;
                            } else {
                                mode = prev[--prevSize];
                            }
                            // As in processing-instruction mode, a return to text mode becomes 14,
                            // so nothing before the root element is collected.
                            if (mode == 0) {
                                mode = 14;
                                bufferSize = 0;
                            } else {
                                bufferSize = 0;
                            }
                        } else {
                            buffer[bufferSize++] = c;
                        }
                        break;
                    // Expands the five named entities, and decimal and hex character references,
                    // into the buffer of the mode popped, either text or an attribute value.
                    // "#x41" and "#65" both give 'A'. Code points above 0xFFFF are cut to 16 bits
                    // by the char cast. Bad digits throw NumberFormatException, which the
                    // IOException catch does not stop. Unknown names are kept as they are, so
                    // "&nbsp;" stays "&nbsp;".
                    case 6: //          ENTITY_MODE = 6
                        if (c == ';') {
                            if (prevSize == 0) {
                                mode = 14;
                            } else {
                                mode = prev[--prevSize];
                            }
                            String e = entity.toString();
                            entity.setLength(0);

                            if (e.equals("lt")) {
                                buffer[bufferSize++] = '<';
                            } else if (e.equals("gt")) {
                                buffer[bufferSize++] = '>';
                            } else if (e.equals("amp")) {
                                buffer[bufferSize++] = '&';
                            } else if (e.equals("quot")) {
                                buffer[bufferSize++] = '"';
                            } else if (e.equals("apos")) {
                                buffer[bufferSize++] = '\'';
                            } else if (e.startsWith("#x")) {
                                buffer[bufferSize++] = (char) Integer.parseInt(e.substring(2), 16);
                            } else if (e.startsWith("#")) {
                                buffer[bufferSize++] = (char) Integer.parseInt(e.substring(1));
                            } else {
                                buffer[bufferSize++] = '&';
                                int len = e.length();
                                for (int i = 0; i < len; i++) {
                                    buffer[bufferSize++] = e.charAt(i);
                                }
                                buffer[bufferSize++] = ';';
                            }
                        } else {
                            entity.append(c);
                        }
                        break;
                }
            } while (true);
        } catch (IOException e) {
        }
    }
}
