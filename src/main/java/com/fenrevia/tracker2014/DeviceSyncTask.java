/*
 * Runs the device-list sync behind a horizontal progress dialog. onPreExecute shows the dialog,
 * doInBackground works on a copy of MgrImeiActivity.entries, onProgressUpdate moves the bar, and
 * onPostExecute closes it, clears activity.syncTask and restarts the application if any requests
 * were sent. The background pass first drops entries that are both enabled and selected. It then
 * sends a recycle request for each remaining enabled entry and an add request for each remaining
 * selected one, each as an authorized HTTP GET to MainService.serverUrl, and stores default
 * preferences for every device added.
 */
package com.fenrevia.tracker2014;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fenrevia.service.MainService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class DeviceSyncTask
          extends
          AsyncTask
{
   private ProgressDialog  progressDialog;
   
   private MgrImeiActivity activity;

   /** A copy of the activity's entries: the sync drops rows from it while the list still shows them all. */
   private ArrayList<ImeiEntry> entries;
   
   public DeviceSyncTask(MgrImeiActivity activity)
   {
      super();
      this.activity = activity;
      this.entries = new ArrayList<ImeiEntry>(activity.entries);
   }

   private Integer syncDeviceList()
   {
      int i, j, count;
      
      // Removes the last entry, the placeholder that the list adapter shows as the add row.
      entries.remove(entries.size()-1);
      
      // An entry that is both enabled and selected would be recycled and then added again, so it
      // is dropped and left alone. Walking from the end keeps the lower indices valid while
      // removing.
      for (j = entries.size()-1; j >= 0; --j)
      {
         if (entries.get(j).enabled &&
             entries.get(j).selected)
         {
            Logger.info("clr : " + entries.get(j).imei);
            entries.remove(j);
         }
      }
      
      // Counts the requests to send. After the removal above, each entry that is enabled or
      // selected costs exactly one request; for example, 2 enabled and 1 selected give a count of
      // 3.
      for (j = (count = 0) + entries.size() - 1; j >= 0; --j)
      {
         if (entries.get(j).enabled ||
             entries.get(j).selected)
         {
            ++count;
         }
      }

      Logger.info(count);

      // A count of zero returns 1, and onPostExecute then skips the restart.
      if (count > 0)
      {
         for (i = 0, j = entries.size() - 1; (j >= 0); --j)
         {
            if (entries.get(j).enabled)
            {
               Logger.info("del : " + entries.get(j).imei);
               sendDeviceRequest(entries.get(j).imei, false, true, -1);
               ++i;
               // Progress uses the counter i shared by both loops. With a count of 3 the bar reads
               // 33, then 66, then 100.
               this.publishProgress(new Integer[]{(int)((float)i / (float)count * 100)});
            }
         }

         for (j = entries.size() - 1; (j >= 0); --j)
         {
            if (entries.get(j).selected)
            {
               Logger.info("add : " + entries.get(j).imei);
               sendDeviceRequest(entries.get(j).imei, true, false,
                     entries.get(j).iconRes);
               ++i;
               this.publishProgress(new Integer[]{(int)((float)i / (float)count * 100)});
            }
         }

         Logger.info("done");

         return 0;
      }
      else
      {
         return 1;
      }
   }

   /**
    * isAdd is checked before isRecycle; a call with both false returns without sending a request.
    */
   private static void sendDeviceRequest(String imei, boolean isAdd,
         boolean isRecycle, int iconResId)
   {
      String strUrl;

      if (isAdd)
      {
         strUrl = MainService.serverUrl + "/api/device/new?imei=" + imei
               + "&p1=PET210";
      }
      else if (isRecycle)
      {
         strUrl = MainService.serverUrl + "/api/device/ChangeOwner?imei="
               + imei + "&p1=recycle";
      }
      else
      {
         return;
      }

      Logger.info("!!", "strUrl:" + strUrl);

      try
      {
         HttpClient httpClient = new DefaultHttpClient();
         HttpParams params = httpClient.getParams();
         // The connection, socket read and connection-manager waits are each capped at 30 seconds.
         HttpConnectionParams.setConnectionTimeout(params, 30000);
         HttpConnectionParams.setSoTimeout(params, 30000);
         ConnManagerParams.setTimeout(params, 30000);
         HttpGet getRequest = new HttpGet();
         getRequest.setURI(new URI(strUrl));
         getRequest.addHeader("Authorization", "bearer "
               + MainService.accessToken);

         // The response is not read. An I/O failure is only logged, and the add preferences below
         // are then not written.
         httpClient.execute(getRequest);
      }
      catch (IOException e)
      {
         Logger.error("!!", " HttpClient : IOException e");
         return;
      }
      catch (URISyntaxException e)
      {
         // A URL that does not parse ends here, so no request is sent and no preferences are
         // written.
         e.printStackTrace();
         return;
      }

      // Stores the icon id, an empty icon path and the IMEI as the default nickname, keyed by the
      // IMEI.
      if (isAdd)
      {
         SharedPreferences.Editor prefEditor = MainService.prefs.edit();
         prefEditor.putInt(imei, iconResId);
         prefEditor.putString(imei + "iconClip", "");
         prefEditor.putString(imei + "NickName", imei); // Default nick name
         prefEditor.commit();
      }
   }

   @Override
   protected final Object doInBackground(Object... dummyParams)
   {
      // Runs on a worker thread. The Integer result, 0 or 1, goes to onPostExecute.
      return syncDeviceList();
   }

   @Override
   protected final void onPostExecute(Object result)
   {  
      progressDialog.cancel();
      // Drops the activity's reference to this finished task.
      activity.syncTask = null;
     
      if (((Integer)result).intValue() == 0)
      {
         Logger.info("We are going to relaunch at a while");
         MgrImeiActivity.restartApplication(activity);
      }
   }

   @Override
   protected final void onPreExecute()
   {
      // The dialog uses MgrImeiActivity.appContext and cannot be cancelled, so it stays up until
      // onPostExecute.
      progressDialog = new ProgressDialog(MgrImeiActivity.appContext);
      progressDialog.setTitle(R.string.common_prompt_sync);
      progressDialog.setMessage(MgrImeiActivity.appContext.getString(R.string.mgr_imei_sync_prompt));
      progressDialog.setCancelable(false);
      progressDialog.setMax(100);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

      progressDialog.show();
   }

   @Override
   protected final void onProgressUpdate(Object... values)
   {
      // The values are the Integer arrays published in syncDeviceList, and the first element is
      // the percentage.
      Integer params[] = (Integer[])values;
      
      super.onProgressUpdate(params);
      Logger.error(params[0]);
      progressDialog.setProgress(params[0].intValue());
   }
}
