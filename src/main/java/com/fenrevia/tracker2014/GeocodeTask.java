/*
 * Reverse-geocodes one map position on a background thread with Android's Geocoder, in
 * ListActivity.appLocale. On the UI thread the joined address lines are written into the given
 * TextView. Whether the task finishes or is cancelled, it clears the geofence fragment's lookup
 * slot.
 */
package com.fenrevia.tracker2014;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

public final class GeocodeTask
  extends AsyncTask<com.google.android.gms.maps.model.LatLng, Void, Boolean>
{
  public GeocodeTask(GeofenceDetailFragment fragment, TextView resultView)
  {
    this.fragment = fragment;
    this.resultView = resultView;
  }
  
  /**
   * Written on the worker thread and read in onPostExecute once the work has finished.
   */
  private String addressText = "";
  private TextView resultView;
  private GeofenceDetailFragment fragment;
  
  // Joins up to ten address lines of the first reverse-geocoding result.
  private Boolean geocodeAddress(com.google.android.gms.maps.model.LatLng... positions)
  {
    Geocoder geocoder = new Geocoder(this.fragment.getActivity(), ListActivity.appLocale);
    boolean found;
    try
    {
      // Only the first position is used, and at most one result is requested.
      List<Address> addresses = geocoder.getFromLocation(positions[0].latitude, positions[0].longitude, 1);
      if ((addresses != null) && (addresses.size() > 0))
      {
        Address address = addresses.get(0);
        this.addressText = "";
        // Stops at the first null line or after ten lines, so indexes 0 to 9 at most; lines are
        // joined with ", ".
        for (int i = 0; (i < 10) && (address.getAddressLine(i) != null); i++) {
          this.addressText = this.addressText + (i > 0 ? ", " : "") + address.getAddressLine(i);
        }
        found = true;
      }
      else
      {
        // No result counts as not found, so the view keeps its text.
        found = false;
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      found = false;
    }
    return Boolean.valueOf(found);
  }
  
  protected final Boolean doInBackground(com.google.android.gms.maps.model.LatLng... positions)
  {
    return geocodeAddress(positions);
  }
  
  protected final void onCancelled()
  {
    // Clearing the slot on cancel lets a new lookup start.
    GeofenceDetailFragment.setLookupTask(this.fragment, null);
  }
  
  protected final void onPostExecute(Boolean found)
  {
    GeofenceDetailFragment.setLookupTask(this.fragment, null);
    // The view changes only when an address was found.
    if (found.booleanValue()) {
      this.resultView.setText(this.addressText);
    }
  }
}
