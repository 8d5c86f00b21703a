/*
 * Confirm button of the sync prompt. It creates a DeviceSyncTask for the host's activity, stores
 * it in activity.syncTask, and starts it on a new cached thread pool instead of the default
 * executor. It then dismisses the dialog.
 */
package com.fenrevia.tracker2014;

import android.content.DialogInterface;

import java.util.concurrent.Executors;

final class DialogOkListener implements DialogInterface.OnClickListener
{
   private ImeiActionClickListener host;

   DialogOkListener(ImeiActionClickListener host)
   {
      this.host = host;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id)
   {
      host.activity.syncTask = new DeviceSyncTask(host.activity);
      host.activity.syncTask.executeOnExecutor(Executors.newCachedThreadPool(),
            new Void[]{null});
      dialog.dismiss();
   }
}
