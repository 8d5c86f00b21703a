// Stand-in for Play services maps' IBitmapDescriptorFactoryDelegate proxy: sends each call of IBitmapDescriptorFactoryDelegate over the binder, with the codes IBitmapDescriptorFactoryDelegateStub answers.
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegateProxy;

final class IBitmapDescriptorFactoryDelegateProxy implements IBitmapDescriptorFactoryDelegate {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate";
    private final IBinder remote;

    IBitmapDescriptorFactoryDelegateProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private com.google.android.gms.dynamic.IObjectWrapper wrapper(int code, Parcel data) throws RemoteException {
        Parcel reply = IStreetViewPanoramaFragmentDelegateProxy.call(remote, code, data);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    private com.google.android.gms.dynamic.IObjectWrapper wrapper(int code, String text) throws RemoteException {
        Parcel data = IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR);
        data.writeString(text);
        return wrapper(code, data);
    }

    @Override
    public com.google.android.gms.dynamic.IObjectWrapper fromResource(int resourceId) throws RemoteException {
        Parcel data = IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR);
        data.writeInt(resourceId);
        return wrapper(1, data);
    }

    @Override
    public com.google.android.gms.dynamic.IObjectWrapper fromAsset(String assetName) throws RemoteException {
        return wrapper(2, assetName);
    }

    @Override
    public com.google.android.gms.dynamic.IObjectWrapper fromFile(String fileName) throws RemoteException {
        return wrapper(3, fileName);
    }

    @Override
    public com.google.android.gms.dynamic.IObjectWrapper defaultMarker() throws RemoteException {
        return wrapper(4, IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR));
    }

    @Override
    public com.google.android.gms.dynamic.IObjectWrapper defaultMarkerWithHue(float hue) throws RemoteException {
        Parcel data = IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR);
        data.writeFloat(hue);
        return wrapper(5, data);
    }

    @Override
    public com.google.android.gms.dynamic.IObjectWrapper fromBitmap(Bitmap bitmap) throws RemoteException {
        Parcel data = IStreetViewPanoramaFragmentDelegateProxy.data(DESCRIPTOR);
        if (bitmap != null) {
            data.writeInt(1);
            bitmap.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        return wrapper(6, data);
    }

    @Override
    public com.google.android.gms.dynamic.IObjectWrapper fromPath(String path) throws RemoteException {
        return wrapper(7, path);
    }
}
