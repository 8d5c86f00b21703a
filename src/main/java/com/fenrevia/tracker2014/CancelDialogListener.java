/*
 * Dialog button handler that cancels its dialog; the fragment argument is not kept.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;

final class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  CancelDialogListener(DetailHistoryFragment fragment) {}
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
