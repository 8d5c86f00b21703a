/*
 * Server side of the view delegate interface: onTransact validates the interface token, decodes
 * arguments in the order the proxy wrote them, calls the abstract method bound to the code and
 * writes the reply. Codes 1 to 9 cover the nine interface methods. Optional bundles carry an int
 * presence flag, and object results go back as binders or as null.
 */
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class IStreetViewPanoramaViewDelegateStub extends Binder implements IStreetViewPanoramaViewDelegate {
   /**
    * A null binder yields null rather than a proxy, so callers must be ready for a null delegate.
    */
   public static IStreetViewPanoramaViewDelegate asInterface(IBinder binder) {
      if(binder == null) {
         return null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         // A local object implementing IStreetViewPanoramaViewDelegate is returned as is; otherwise
         // calls go through the proxy.
         return localInterface != null && localInterface instanceof IStreetViewPanoramaViewDelegate?(IStreetViewPanoramaViewDelegate)localInterface:new IStreetViewPanoramaViewDelegateProxy(binder);
      }
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only the default branch can set this to false.
      boolean handled = true;
      switch(code) {
      case 1:
         // The token check comes first, so a parcel written for a different descriptor fails here
         // before any argument is consumed.
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         // Starts as null so that a null panorama delegate is sent as a null binder.
         IBinder panoramaBinder = null;
         IStreetViewPanoramaDelegate panorama = this.a();
         if(panorama != null) {
            panoramaBinder = panorama.asBinder();
         }

         reply.writeNoException();
         reply.writeStrongBinder(panoramaBinder);
         break;
      case 2:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         Bundle createState;
         // Flag 0 means the sender wrote no bundle and the method receives null; any nonzero flag
         // means a bundle follows.
         if(data.readInt() != 0) {
            createState = Bundle.CREATOR.createFromParcel(data);
         } else {
            createState = null;
         }

         this.a(createState);
         reply.writeNoException();
         break;
      case 3:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         // Codes 3 to 6 take no arguments and return nothing beyond the no-exception marker.
         this.b();
         reply.writeNoException();
         break;
      case 4:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         this.c();
         reply.writeNoException();
         break;
      case 5:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         this.d();
         reply.writeNoException();
         break;
      case 6:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         this.e();
         reply.writeNoException();
         break;
      case 7:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         Bundle outState;
         if(data.readInt() != 0) {
            outState = Bundle.CREATOR.createFromParcel(data);
         } else {
            outState = null;
         }

         // After the call, code 7 sends the bundle back: flag 1 plus its contents if it was
         // present, flag 0 otherwise. This way the caller sees whatever the method wrote into it.
         this.b(outState);
         reply.writeNoException();
         if(outState != null) {
            reply.writeInt(1);
            outState.writeToParcel(reply, 1);
         } else {
            reply.writeInt(0);
         }
         break;
      case 8:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         // The wrapper returned here is sent as its binder; a null result becomes a null binder.
         IObjectWrapper view = this.f();
         reply.writeNoException();
         IBinder viewBinder;
         if(view != null) {
            viewBinder = view.asBinder();
         } else {
            viewBinder = null;
         }

         reply.writeStrongBinder(viewBinder);
         break;
      case 9:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         // The callback binder is turned into an interface by
         // IOnStreetViewPanoramaReadyCallback.Stub.asInterface before the call.
         this.a(IOnStreetViewPanoramaReadyCallback.Stub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         break;
      case IBinder.INTERFACE_TRANSACTION:
         reply.writeString("com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
         break;
      // Codes not listed above go to Binder.onTransact, which decides the return value.
      default:
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
