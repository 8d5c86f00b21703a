// Stand-in for Play services maps' IStreetViewPanoramaFragmentDelegate proxy: sends each call of IStreetViewPanoramaFragmentDelegate over the binder, with the codes IStreetViewPanoramaFragmentDelegateStub answers.
package com.google.android.gms.maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class IStreetViewPanoramaFragmentDelegateProxy implements IStreetViewPanoramaFragmentDelegate {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate";
    private final IBinder remote;

    IStreetViewPanoramaFragmentDelegateProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public static Parcel data(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends data (and recycles it); the caller reads and recycles the reply. */
    public static Parcel call(IBinder remote, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    static void writeBundle(Parcel data, Bundle bundle) {
        if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    static void readOutState(Parcel reply, Bundle outState) {
        if (reply.readInt() != 0 && outState != null) {
            outState.readFromParcel(reply);
        }
        reply.recycle();
    }

    static IStreetViewPanoramaDelegate panorama(Parcel reply) {
        final IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder == null ? null : new IStreetViewPanoramaDelegate() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }

    static IObjectWrapper wrapper(Parcel reply) {
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    private void send(int code) throws RemoteException {
        call(remote, code, data(DESCRIPTOR)).recycle();
    }

    @Override
    public IStreetViewPanoramaDelegate a() throws RemoteException {
        return panorama(call(remote, 1, data(DESCRIPTOR)));
    }

    @Override
    public void a(IObjectWrapper wrapper, com.google.android.gms.maps.StreetViewPanoramaOptions options, Bundle state) throws RemoteException {
        Parcel data = data(DESCRIPTOR);
        data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
        if (options != null) {
            data.writeInt(1);
            options.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        writeBundle(data, state);
        call(remote, 2, data).recycle();
    }

    @Override
    public void a(Bundle state) throws RemoteException {
        Parcel data = data(DESCRIPTOR);
        writeBundle(data, state);
        call(remote, 3, data).recycle();
    }

    @Override
    public IObjectWrapper a(IObjectWrapper first, IObjectWrapper second, Bundle state) throws RemoteException {
        Parcel data = data(DESCRIPTOR);
        data.writeStrongBinder(first != null ? first.asBinder() : null);
        data.writeStrongBinder(second != null ? second.asBinder() : null);
        writeBundle(data, state);
        return wrapper(call(remote, 4, data));
    }

    @Override
    public void b() throws RemoteException {
        send(5);
    }

    @Override
    public void c() throws RemoteException {
        send(6);
    }

    @Override
    public void d() throws RemoteException {
        send(7);
    }

    @Override
    public void e() throws RemoteException {
        send(8);
    }

    @Override
    public void f() throws RemoteException {
        send(9);
    }

    @Override
    public void b(Bundle outState) throws RemoteException {
        Parcel data = data(DESCRIPTOR);
        writeBundle(data, outState);
        readOutState(call(remote, 10, data), outState);
    }

    @Override
    public boolean g() throws RemoteException {
        Parcel reply = call(remote, 11, data(DESCRIPTOR));
        boolean ready = reply.readInt() != 0;
        reply.recycle();
        return ready;
    }

    @Override
    public void a(IOnStreetViewPanoramaReadyCallback callback) throws RemoteException {
        Parcel data = data(DESCRIPTOR);
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        call(remote, 12, data).recycle();
    }
}
