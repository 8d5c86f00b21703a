/*
 * Handles the confirm button of the alarm multi-choice dialog. It reads the checked state of the
 * first count list positions and copies each into a static alarm flag on MainService, saving it to
 * ListActivity.prefs. Positions 0 to 3 map to the low-power, geofence, SOS and
 * Bluetooth-disconnect alarms; any other position is only logged.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.fenrevia.service.MainService;

final class AlarmOptionsListener
        implements DialogInterface.OnClickListener
{
   /**
    * Number of list positions read. A count above 4 only adds logged positions that are never
    * stored.
    */
   private final int count;

   AlarmOptionsListener(ListActivity activity, int count)
   {
      this.count = count;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      int i;
      boolean itemOpt[];
      SharedPreferences.Editor prefEditor;

      itemOpt = new boolean[count];
      for (i = 0; i < itemOpt.length; ++i)
      {
         itemOpt[i] = ((AlertDialog)dialog).getListView()
               .getCheckedItemPositions().get(i);
         Logger.info(itemOpt[i]);
         // A new editor is taken and committed on every pass, so each position is written on its
         // own. A position whose flag did not change commits an empty edit.
         prefEditor = ListActivity.prefs.edit();
         switch (i)
         {
            case 0:
            {
               if (MainService.lowPowerAlarm != itemOpt[i])
               {
                  MainService.lowPowerAlarm = itemOpt[i];
                  prefEditor.putBoolean("alarm_item_low_power",
                        MainService.lowPowerAlarm);
               }
               break;
            }
            case 1:
            {
               if (MainService.geofenceAlarm != itemOpt[i])
               {
                  MainService.geofenceAlarm = itemOpt[i];
                  prefEditor.putBoolean("alarm_item_geofence",
                        MainService.geofenceAlarm);
               }
               break;
            }
            case 2:
            {
               if (MainService.sosAlarm != itemOpt[i])
               {
                  MainService.sosAlarm = itemOpt[i];
                  prefEditor.putBoolean("alarm_item_sos", MainService.sosAlarm);
               }
               break;
            }
            case 3:
            {
               // Unlike positions 0 to 2, this one writes the preference even when the flag is
               // unchanged.
               MainService.btDisconnectAlarm = itemOpt[i];
               prefEditor.putBoolean("alarm_item_bt_disconnect",
                     MainService.btDisconnectAlarm);
               break;
            }
         }

         prefEditor.commit();
      }

      Logger.info("-----");
   }
}
