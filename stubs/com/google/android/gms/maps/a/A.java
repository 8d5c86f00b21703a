// Stand-in for Play services maps' IStreetViewPanoramaViewDelegate proxy: sends each call of y over the binder, with the codes z answers.
package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.d.i;

final class A implements y {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate";
    private final IBinder a;

    A(IBinder binder) {
        a = binder;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    private void send(int code) throws RemoteException {
        x.call(a, code, x.data(DESCRIPTOR)).recycle();
    }

    @Override
    public s a() throws RemoteException {
        return x.panorama(x.call(a, 1, x.data(DESCRIPTOR)));
    }

    @Override
    public void a(Bundle savedState) throws RemoteException {
        Parcel data = x.data(DESCRIPTOR);
        x.writeBundle(data, savedState);
        x.call(a, 2, data).recycle();
    }

    @Override
    public void b() throws RemoteException {
        send(3);
    }

    @Override
    public void c() throws RemoteException {
        send(4);
    }

    @Override
    public void d() throws RemoteException {
        send(5);
    }

    @Override
    public void e() throws RemoteException {
        send(6);
    }

    @Override
    public void b(Bundle outState) throws RemoteException {
        Parcel data = x.data(DESCRIPTOR);
        x.writeBundle(data, outState);
        x.readOutState(x.call(a, 7, data), outState);
    }

    @Override
    public i f() throws RemoteException {
        return x.wrapper(x.call(a, 8, x.data(DESCRIPTOR)));
    }

    @Override
    public void a(aK callback) throws RemoteException {
        Parcel data = x.data(DESCRIPTOR);
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        x.call(a, 9, data).recycle();
    }
}
