/*
 * Unpacks Binder transactions sent to the fragment delegate interface and turns each one into a
 * call on the abstract methods a subclass implements. onTransact checks the interface token and
 * reads the arguments in the order the proxy wrote them. It then calls the matching method and
 * writes a no-exception marker, followed by any result. Optional parcelables travel behind an int
 * flag, where nonzero means present, and object results go back as binders, null when the object
 * is null.
 */
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder stub for the fragment delegate interface; each transaction code maps to one method of
 * IStreetViewPanoramaFragmentDelegate, and codes must match the proxy side.
 */
public abstract class IStreetViewPanoramaFragmentDelegateStub extends Binder implements IStreetViewPanoramaFragmentDelegate {
   /**
    * A null binder gives null. A binder whose local interface for this descriptor is already an
    * IStreetViewPanoramaFragmentDelegate is used directly. Any other binder is wrapped in
    * IStreetViewPanoramaFragmentDelegateProxy so that calls are marshalled.
    */
   public static IStreetViewPanoramaFragmentDelegate asInterface(IBinder binder) {
      if(binder == null) {
         return null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         return localInterface != null && localInterface instanceof IStreetViewPanoramaFragmentDelegate?(IStreetViewPanoramaFragmentDelegate)localInterface:new IStreetViewPanoramaFragmentDelegateProxy(binder);
      }
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      boolean handled = true;
      switch(code) {
      case 1:
         // Every case starts with enforceInterface, so a parcel written for another descriptor is
         // rejected before any of its arguments is read.
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         IStreetViewPanoramaDelegate panorama = this.a();
         IBinder panoramaBinder;
         if(panorama != null) {
            panoramaBinder = panorama.asBinder();
         } else {
            panoramaBinder = null;
         }

         // The marker must come before the binder, because the proxy reads the exception status
         // first.
         reply.writeNoException();
         reply.writeStrongBinder(panoramaBinder);
         break;
      case 2:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
         com.google.android.gms.maps.StreetViewPanoramaOptions options;
         // The order of reads here is wrapper binder, then options, then bundle, each optional one
         // behind its own presence flag. Reading them in another order would misalign the rest of
         // the parcel.
         if(data.readInt() != 0) {
            options = com.google.android.gms.maps.StreetViewPanoramaOptionsCreator.a(data);
         } else {
            options = null;
         }

         Bundle initState;
         if(data.readInt() != 0) {
            initState = Bundle.CREATOR.createFromParcel(data);
         } else {
            initState = null;
         }

         this.a(wrapper, options, initState);
         reply.writeNoException();
         break;
      case 3:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         // With a flag of 0, the method receives a null bundle.
         Bundle createState = null;
         if(data.readInt() != 0) {
            createState = Bundle.CREATOR.createFromParcel(data);
         }

         this.a(createState);
         reply.writeNoException();
         break;
      case 4:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         IObjectWrapper firstWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
         IObjectWrapper secondWrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
         Bundle viewState;
         if(data.readInt() != 0) {
            viewState = Bundle.CREATOR.createFromParcel(data);
         } else {
            viewState = null;
         }

         // The returned wrapper goes back as its binder, or as a null binder when the method
         // returns null.
         IObjectWrapper result = this.a(firstWrapper, secondWrapper, viewState);
         reply.writeNoException();
         IBinder resultBinder;
         if(result != null) {
            resultBinder = result.asBinder();
         } else {
            resultBinder = null;
         }

         reply.writeStrongBinder(resultBinder);
         break;
      case 5:
         // Codes 5 to 9 carry no arguments and no result; after the token check they only call the
         // matching method and write the marker.
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         this.b();
         reply.writeNoException();
         break;
      case 6:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         this.c();
         reply.writeNoException();
         break;
      case 7:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         this.d();
         reply.writeNoException();
         break;
      case 8:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         this.e();
         reply.writeNoException();
         break;
      case 9:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         this.f();
         reply.writeNoException();
         break;
      case 10:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         Bundle outState;
         if(data.readInt() != 0) {
            outState = Bundle.CREATOR.createFromParcel(data);
         } else {
            outState = null;
         }

         // The bundle is written back after the call, as flag 1 plus its contents written with
         // flag 1, PARCELABLE_WRITE_RETURN_VALUE. This lets changes the method made reach the
         // caller. A null bundle is answered with a lone 0.
         this.b(outState);
         reply.writeNoException();
         if(outState != null) {
            reply.writeInt(1);
            outState.writeToParcel(reply, 1);
         } else {
            reply.writeInt(0);
         }
         break;
      case 11:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         boolean ready = this.g();
         reply.writeNoException();
         // The boolean crosses as an int: 1 for true, 0 for false.
         reply.writeInt(ready?1:0);
         break;
      case 12:
         data.enforceInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         // The callback arrives as a binder and is wrapped by
         // IOnStreetViewPanoramaReadyCallback.Stub.asInterface before the call.
         this.a(IOnStreetViewPanoramaReadyCallback.Stub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         break;
      case IBinder.INTERFACE_TRANSACTION:
         reply.writeString("com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
         break;
      // Unlisted codes, such as 13, go to Binder.onTransact; its answer, false for codes it does
      // not know, becomes the return value.
      default:
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled;
   }
}
