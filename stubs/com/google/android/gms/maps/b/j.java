// Stand-in for Play services maps' MarkerOptions (obfuscated j): what a new marker starts with; parcelled by B.
package com.google.android.gms.maps.b;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.b.a.BitmapDescriptor;

public final class j implements com.google.android.gms.c.a.a.a {
    public static final B a = new B();
    private final int version;
    private IBinder iconBinder;
    BitmapDescriptor icon;
    g position;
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

    public j() {
        version = 1;
    }

    j(int versionCode, g position, String title, String snippet, IBinder iconBinder, float firstFloat, float secondFloat,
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

    public final j a(g position) {
        this.position = position;
        return this;
    }

    public final j a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public final j a(String title) {
        this.title = title;
        return this;
    }

    public final j a(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final j b(boolean flag) {
        firstFlag = flag;
        return this;
    }

    final int a() {
        return version;
    }

    final IBinder b() {
        return iconBinder;
    }

    final g c() {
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
        B.a(this, parcel, flags);
    }
}
