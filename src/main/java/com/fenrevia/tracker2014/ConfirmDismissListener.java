/*
 * Dialog button handler that only dismisses its dialog; the ListActivity passed to the constructor
 * is not stored.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;

final class ConfirmDismissListener
       implements DialogInterface.OnClickListener
{
   ConfirmDismissListener(ListActivity activity)
   {
      // Nothing needs to be done
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      dialog.dismiss();
   }
}
