/*
 * Client side of ITileProviderDelegate. getTile writes the interface token and its three ints,
 * sends transaction 1 over the held binder and rebuilds the reply into a Tile. asBinder returns
 * the binder the proxy was built with, so passing the proxy on hands over the remote object
 * itself.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ITileProviderDelegateProxy
    implements ITileProviderDelegate
{

    private IBinder remote;

    ITileProviderDelegateProxy(IBinder binder)
    {
        remote = binder;
    }

    public final IBinder asBinder()
    {
        return remote;
    }

    public final com.google.android.gms.maps.model.Tile getTile(int x, int y, int zoom)
        throws RemoteException
    {
        // Both parcels come from Parcel.obtain and are recycled in the finally block, which also
        // runs when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        com.google.android.gms.maps.model.Tile tile;
        try
        {
            data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            // x, y and zoom are written in this order because the stub's three readInt calls
            // consume them in the same order.
            data.writeInt(x);
            data.writeInt(y);
            data.writeInt(zoom);
            remote.transact(1, data, reply, 0);
            reply.readException();
            // Matches the 1 or 0 presence flag written by ITileProviderDelegateStub.onTransact.
            if (reply.readInt() != 0)
            {
                // parsed through the static reader reached via the CREATOR field
                tile = com.google.android.gms.maps.model.Tile.CREATOR.createFromParcel(reply);
            } else
            {
                tile = null;
            }
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
        return tile;
    }
}
