/*
 * Confirm handler for the time-zone choice dialog. It reads the checked list position, takes the
 * label at that position in items, passes it to ListActivity.setTimezone and then dismisses the
 * dialog.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ItemChoiceListener implements DialogInterface.OnClickListener
{
   private ListActivity activity;
   private final String[] items;

   ItemChoiceListener(ListActivity activity, String[] items)
   {
      this.activity = activity;
      this.items = items;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      int checkedId = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
      ListActivity.setTimezone(activity, items[checkedId]);
      dialog.dismiss();
   }
}
