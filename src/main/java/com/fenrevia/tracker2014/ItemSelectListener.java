/*
 * Confirm handler for the language choice dialog. It passes the checked list position to the
 * static ListActivity.setLanguage together with the stored activity, then dismisses the dialog.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ItemSelectListener implements DialogInterface.OnClickListener
{
   private ListActivity activity;

   ItemSelectListener(ListActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      // The checked position, possibly -1, is passed on as the language choice.
      int checkedId = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
      ListActivity.setLanguage(activity, checkedId);
      dialog.dismiss();
   }
}
