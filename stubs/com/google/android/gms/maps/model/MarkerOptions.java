// Stand-in for Play services maps' MarkerOptions: what a new marker starts with; parcelled by MarkerOptionsCreator.
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class MarkerOptions implements SafeParcelable {
    public static final MarkerOptionsCreator a = new MarkerOptionsCreator();
    private final int version;
    private IBinder iconBinder;
    BitmapDescriptor icon;
    LatLng position;
    String title;
    private String snippet;
    private float firstFloat;
    private float secondFloat;
    private boolean firstFlag;
    boolean visible = true;
    private boolean thirdFlag;
    private float thirdFloat;
    private float fourthFloat = 0.5F;
    private float fifthFloat;
    private float sixthFloat = 1.0F;

    public MarkerOptions() {
        version = 1;
    }

    MarkerOptions(int versionCode, LatLng position, String title, String snippet, IBinder iconBinder, float firstFloat, float secondFloat,
            boolean firstFlag, boolean visible, boolean thirdFlag, float thirdFloat, float fourthFloat, float fifthFloat,
            float sixthFloat) {
        version = versionCode;
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.iconBinder = iconBinder;
        this.firstFloat = firstFloat;
        this.secondFloat = secondFloat;
        this.firstFlag = firstFlag;
        this.visible = visible;
        this.thirdFlag = thirdFlag;
        this.thirdFloat = thirdFloat;
        this.fourthFloat = fourthFloat;
        this.fifthFloat = fifthFloat;
        this.sixthFloat = sixthFloat;
    }

    public final MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public final MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public final MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public final MarkerOptions a(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final MarkerOptions b(boolean flag) {
        firstFlag = flag;
        return this;
    }

    final int a() {
        return version;
    }

    final IBinder b() {
        return iconBinder;
    }

    final LatLng c() {
        return position;
    }

    final String d() {
        return title;
    }

    final String e() {
        return snippet;
    }

    final float f() {
        return firstFloat;
    }

    final float g() {
        return secondFloat;
    }

    final boolean h() {
        return firstFlag;
    }

    final boolean i() {
        return visible;
    }

    final boolean j() {
        return thirdFlag;
    }

    final float k() {
        return thirdFloat;
    }

    final float l() {
        return fourthFloat;
    }

    final float m() {
        return fifthFloat;
    }

    final float n() {
        return sixthFloat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        MarkerOptionsCreator.a(this, parcel, flags);
    }
}
