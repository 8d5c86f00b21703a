// Stand-in for Play services maps' IStreetViewPanoramaViewDelegate proxy: sends each call of IStreetViewPanoramaViewDelegate over the binder, with the codes IStreetViewPanoramaViewDelegateStub answers.
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

final class IStreetViewPanoramaViewDelegateProxy implements IStreetViewPanoramaViewDelegate {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate";
    private final IBinder remote;

    IStreetViewPanoramaViewDelegateProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private void send(int code) throws RemoteException {
        IStreetViewPanoramaFragmentDelegateProxy.call(remote, code, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR)).recycle();
    }

    @Override
    public IStreetViewPanoramaDelegate a() throws RemoteException {
        return IStreetViewPanoramaFragmentDelegateProxy.panorama(IStreetViewPanoramaFragmentDelegateProxy.call(remote, 1, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR)));
    }

    @Override
    public void a(Bundle savedState) throws RemoteException {
        Parcel data = IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR);
        IStreetViewPanoramaFragmentDelegateProxy.writeBundle(data, savedState);
        IStreetViewPanoramaFragmentDelegateProxy.call(remote, 2, data).recycle();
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
        Parcel data = IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR);
        IStreetViewPanoramaFragmentDelegateProxy.writeBundle(data, outState);
        IStreetViewPanoramaFragmentDelegateProxy.readOutState(IStreetViewPanoramaFragmentDelegateProxy.call(remote, 7, data), outState);
    }

    @Override
    public IObjectWrapper f() throws RemoteException {
        return IStreetViewPanoramaFragmentDelegateProxy.wrapper(IStreetViewPanoramaFragmentDelegateProxy.call(remote, 8, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR)));
    }

    @Override
    public void a(IOnStreetViewPanoramaReadyCallback callback) throws RemoteException {
        Parcel data = IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR);
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        IStreetViewPanoramaFragmentDelegateProxy.call(remote, 9, data).recycle();
    }
}
