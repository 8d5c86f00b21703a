/*
 * Confirm handler for the refresh-time choice dialog. It passes the checked list position to the
 * static ListActivity.setRefreshTime together with the stored activity, then dismisses the dialog.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ItemEditListener implements DialogInterface.OnClickListener
{
   private ListActivity activity;

   ItemEditListener(ListActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      // The checked position, possibly -1, is passed on as the refresh-time choice.
      int checkedId = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
      ListActivity.setRefreshTime(activity, checkedId);
      dialog.dismiss();
   }
}
