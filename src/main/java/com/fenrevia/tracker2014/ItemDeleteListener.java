/*
 * Confirm handler for the keep-screen-on choice dialog. It passes the checked list position to the
 * static ListActivity.setKeepScreenOn together with the stored activity, then dismisses the
 * dialog.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ItemDeleteListener implements DialogInterface.OnClickListener
{
   private ListActivity activity;

   ItemDeleteListener(ListActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      // The checked position, possibly -1, is passed on as the keep-screen-on choice.
      int checkedId = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
      ListActivity.setKeepScreenOn(activity, checkedId);
      dialog.dismiss();
   }
}
