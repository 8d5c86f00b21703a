package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ItemMoveListener implements DialogInterface.OnClickListener
{
   private ListActivity activity;

   ItemMoveListener(ListActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      // The checked position, possibly -1, is passed on as the LAC/CID history choice.
      int checkedId = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
      ListActivity.setLaccidHistory(activity, checkedId);
      dialog.dismiss();
   }
}
