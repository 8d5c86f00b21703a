/*
 * Server-side binder base for ITileProviderDelegate. onTransact handles code 1 by reading three
 * ints, calling the subclass's getTile and writing a presence flag followed by the tile. It
 * answers INTERFACE_TRANSACTION with the descriptor and passes any other code to Binder.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ITileProviderDelegateStub extends Binder
    implements ITileProviderDelegate
{

    /**
     * A binder from this process is returned as the local object itself. Any other binder gets an
     * ITileProviderDelegateProxy, and a null binder gives null.
     */
    public static ITileProviderDelegate asInterface(IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        if (localInterface != null && (localInterface instanceof ITileProviderDelegate))
        {
            return (ITileProviderDelegate)localInterface;
        }
        return new ITileProviderDelegateProxy(binder);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch (code)
        {
        case 1:
            data.enforceInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            // Java evaluates arguments left to right, so the three readInt calls yield x, y and
            // zoom in the order the proxy wrote them.
            com.google.android.gms.maps.model.Tile tile = getTile(data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            if (tile != null)
            {
                reply.writeInt(1);
                // The 1 passed here is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                // tile as a return value.
                tile.writeToParcel(reply, 1);
            } else
            {
                reply.writeInt(0);
            }
            return true;

        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            return true;

        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
