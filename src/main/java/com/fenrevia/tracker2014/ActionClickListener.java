/*
 * Handles a click by sending order 3 with a fixed argument string to the selected tracker, then
 * switching the owning geofence fragment to its confirming state.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class ActionClickListener
  implements View.OnClickListener
{
  ActionClickListener(GeofenceDetailFragment fragment)
  {
    this.owner = fragment;
  }
  
  private GeofenceDetailFragment owner;
  
  public final void onClick(View view)
  {
    GeofenceDetailFragment.sendOrderToSelected(3, "00.000000,000.000000,00000,");
    this.owner.showConfirmingState();
  }
}
