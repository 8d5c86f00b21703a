/*
 * Confirm handler for the background choice dialog. It passes the checked list position to the
 * static ListActivity.setBackgroundEnabled together with the stored activity, then dismisses the
 * dialog.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The checked position, possibly -1, is passed on as the background choice.
 */
final class ItemShareListener implements DialogInterface.OnClickListener
{
   private ListActivity activity;

   ItemShareListener(ListActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      int checkedId = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
      ListActivity.setBackgroundEnabled(activity, checkedId);
      dialog.dismiss();
   }
}
