/*
 * Polling step for ListActivity that reschedules itself every second through
 * ListActivity.pollHandler. It copies MainService.countdown into the activity. When
 * MainService.trackerDone is set, it shows pending event dialogs, closes the loading dialog,
 * rebuilds the device list, overlays and markers, and refreshes the map data.
 */
package com.fenrevia.tracker2014;

import com.fenrevia.service.MainService;

final class ListCounterRefresher
       implements Runnable
{
   private ListActivity activity;
   
   ListCounterRefresher(ListActivity activity)
   {
      this.activity = activity;
   }
   
   @Override
   public final void run()
   {
      Logger.debug(
            "!!@@",
            "ListActivity: query MainService.mCounterTimer in activity : "
                  + String.valueOf(activity.countdown) + "/"
                  + String.valueOf(MainService.countdown));
      activity.countdown = MainService.countdown;

      
      if (MainService.trackerDone)
      {
         ListActivity.showPendingEventDialogs();
         ListActivity.loadingDialog.dismiss();
         ListActivity.populateDeviceList();
         ListActivity.createGmsOverlays();
         ListActivity.createMarkersAndCircles();
         ListActivity.createYandexOverlays();
         ListActivity.refreshMapData();
         // The flag is cleared only after the rebuild, so each result from the service triggers
         // one rebuild.
         MainService.trackerDone = false;
      }
      // Posts activity.pollTask again, which keeps the one-second loop running.
      ListActivity.pollHandler.postDelayed(activity.pollTask, 1000);
   }
}
