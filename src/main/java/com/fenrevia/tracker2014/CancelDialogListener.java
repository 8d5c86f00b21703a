package com.fenrevia.tracker2014;

import android.content.DialogInterface;

/**
 * Only closes the error dialog; the fragment argument is not kept.
 */
final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  CancelDialogListener(DetailHistoryFragment paramDetailHistoryFragment) {}
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
