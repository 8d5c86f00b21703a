/*
 * Server-side binder base for IBitmapDescriptorFactoryDelegate. onTransact checks the interface
 * token, reads the arguments for the given code, calls the matching abstract method and writes the
 * binder of the returned wrapper into the reply. asInterface goes the other way: it gives a caller
 * either the local object or an IBitmapDescriptorFactoryDelegateProxy around a remote binder.
 * Subclasses supply the seven factory methods.
 */
package com.google.android.gms.maps.model.internal;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IBitmapDescriptorFactoryDelegateStub extends Binder
    implements IBitmapDescriptorFactoryDelegate
{

    /**
     * A null binder gives null. A binder whose queryLocalInterface returns an
     * IBitmapDescriptorFactoryDelegate for this descriptor is used directly, with no parceling.
     * Any other binder is wrapped in a proxy.
     */
    public static IBitmapDescriptorFactoryDelegate asInterface(IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (localInterface != null && (localInterface instanceof IBitmapDescriptorFactoryDelegate))
        {
            return (IBitmapDescriptorFactoryDelegate)localInterface;
        }
        return new IBitmapDescriptorFactoryDelegateProxy(binder);
    }

    /**
     * Each handled code follows the same order: enforceInterface, read the arguments, call the
     * method, writeNoException, then write the result binder. The status goes first so the reply
     * begins with what the calling side reads first. Codes with no case go to Binder.onTransact.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        com.google.android.gms.dynamic.IObjectWrapper wrapper;
        switch (code)
        {
        default:
            return super.onTransact(code, data, reply, flags);

        case 1:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // Transaction codes are bound to methods by name. Code 1 takes an int, which is
            // fromResource(int).
            wrapper = fromResource(data.readInt());
            reply.writeNoException();
            // A null wrapper is sent as a null binder, so the caller receives null rather than a
            // failure.
            reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            return true;

        // This code only reports the descriptor and reads nothing from data, so it does not call
        // enforceInterface.
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            return true;

        case 2:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // Code 2 is fromAsset(String) and code 3 is fromFile(String), which share one wire shape.
            // Swapping the two codes would call the wrong method without any error.
            wrapper = fromAsset(data.readString());
            reply.writeNoException();
            reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            return true;

        case 3:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            wrapper = fromFile(data.readString());
            reply.writeNoException();
            reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            return true;

        case 4:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            wrapper = defaultMarker();
            reply.writeNoException();
            reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            return true;

        case 5:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // The float read here goes to defaultMarkerWithHue unchanged, with no range check at
            // this point.
            wrapper = defaultMarkerWithHue(data.readFloat());
            reply.writeNoException();
            reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            return true;

        case 6:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // A leading int tells whether a Bitmap follows. 0 means null, and any other value
            // means Bitmap.CREATOR builds the Bitmap from the rest of the same data parcel.
            wrapper = fromBitmap(data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            return true;

        case 7:
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // Code 7 is fromPath(String), checked against the same descriptor as every other code.
            wrapper = fromPath(data.readString());
            reply.writeNoException();
            reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            return true;
        }
    }
}
