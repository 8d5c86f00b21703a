// Stand-in for Play services maps' IIndoorBuildingDelegate proxy: sends each call of IIndoorBuildingDelegate over the binder, with the codes IIndoorBuildingDelegateStub answers.
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegateProxy;

import java.util.List;

final class IIndoorBuildingDelegateProxy implements IIndoorBuildingDelegate {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate";
    private final IBinder remote;

    IIndoorBuildingDelegateProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private int readInt(int code, Parcel data) throws RemoteException {
        Parcel reply = IStreetViewPanoramaFragmentDelegateProxy.call(remote, code, data);
        int value = reply.readInt();
        reply.recycle();
        return value;
    }

    @Override
    public int a() throws RemoteException {
        return readInt(1, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR));
    }

    @Override
    public int b() throws RemoteException {
        return readInt(2, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR));
    }

    @Override
    public List c() throws RemoteException {
        Parcel reply = IStreetViewPanoramaFragmentDelegateProxy.call(remote, 3, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR));
        List binders = reply.createBinderArrayList();
        reply.recycle();
        return binders;
    }

    @Override
    public boolean d() throws RemoteException {
        return readInt(4, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR)) != 0;
    }

    @Override
    public boolean a(IIndoorBuildingDelegate other) throws RemoteException {
        Parcel data = IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR);
        data.writeStrongBinder(other != null ? other.asBinder() : null);
        return readInt(5, data) != 0;
    }

    @Override
    public int e() throws RemoteException {
        return readInt(6, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR));
    }
}
