package com.fenrevia.tracker2014;

import android.view.View;

final class DeviceRowClickListener implements View.OnClickListener
{
   private DeviceListAdapter adapter;

   DeviceRowClickListener(DeviceListAdapter adapter)
   {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View v)
   {
      // The position comes from the tag set in DeviceListAdapter.getView. The list is redrawn
      // after the entry is toggled.
      int position = ((Integer)v.getTag()).intValue();
      MgrImeiActivity.toggleChecked(adapter.activity, position);
      adapter.activity.adapter.notifyDataSetChanged();
   }
}
