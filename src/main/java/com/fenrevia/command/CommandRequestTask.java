/*
 * Background task that sends one tracker command to the server's order endpoint and records the
 * outcome. doInBackground marks the command state, sends an authorized HTTP GET, reads the body,
 * and stores the integer "Data" field as text in result, returning a status code. onPostExecute
 * then starts a PollingTask with that result on success, or sets the command state to 4. It shares
 * state with MainService through trackers, serverUrl and accessToken, and uses the sender's imei.
 */
package com.fenrevia.command;

import android.os.AsyncTask;

import com.fenrevia.service.MainService;
import com.fenrevia.tracker2014.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

final class CommandRequestTask extends AsyncTask {
  private CommandSender sender;
  /**
   * These three fields are written in doInBackground and read in onPostExecute; AsyncTask makes
   * the background writes visible on the UI thread.
   */
  private int cmdType = -1;
  private String result = "";
  private int trackerIndex = 0;

  public CommandRequestTask(CommandSender sender) {
    this.sender = sender;
  }

  // Result codes: 0 = ok, -1 = empty response, 1 = I/O error, 2 = bad URI, 4 = bad JSON
  protected final Object doInBackground(Object[] params) {
    // Params must be a String[]: p[0] command value, p[1] command type, p[2] tracker index. A
    // non-numeric type or index throws NumberFormatException.
    String[] p = (String[])params;
    this.cmdType = Integer.parseInt(p[1]);
    this.trackerIndex = Integer.parseInt(p[2]);

    // Marks the command state as 1 before any network work; onPostExecute overwrites it with 4
    // on every non-zero result.
    MainService.trackers[this.trackerIndex].commandStates[this.cmdType] = 1;

    // p[0] is appended as given, so characters not allowed in a URI make new URI throw and the
    // task return 2.
    String strUrl = MainService.serverUrl + "/api/tracker/order?imei=" + this.sender.imei + "&p1=" + p[0];
    Logger.error("!!cmd", "strUrl:" + strUrl);
    BufferedReader in = null;

    try	{
      HttpClient client = new DefaultHttpClient();
      HttpParams httpParameters = client.getParams();
      // Thirty seconds each for connecting, for socket reads, and for waiting on a pooled
      // connection.
      HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
      HttpConnectionParams.setSoTimeout(httpParameters, 30000);
      ConnManagerParams.setTimeout(httpParameters, 30000L);

      HttpGet request = new HttpGet();
      request.setURI(new URI(strUrl));
      request.addHeader("Authorization", "bearer " + MainService.accessToken);
      HttpResponse response = client.execute(request);
      in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

      StringBuffer sb = new StringBuffer("");
      String line = "";
      String NL = System.getProperty("line.separator");
      // Each line gets the separator appended, so the body is empty only when the response had no
      // lines at all.
      while ((line = in.readLine()) != null) {
        sb.append(line + NL);
      }
      in.close();

      String data = sb.toString();

      if ((data == null) || (data.length() == 0))
        return Integer.valueOf(-1);
      try {
        JSONObject jsonResult = new JSONObject(data);
        // Example: a body of {"Data":7} sets result to "7" and returns 0. A body without "Data"
        // makes get throw JSONException, which returns 4.
        this.result = String.valueOf(((Integer)jsonResult.get("Data")).intValue());
        return Integer.valueOf(0);
      } catch (JSONException e) {
        e.printStackTrace();
        return Integer.valueOf(4);
      }
    }
    catch (IOException e) {
      Logger.verbose("!!cmd", " HttpClient : IOException e");
      return Integer.valueOf(1);
    }
    catch (URISyntaxException e) {
      Logger.verbose("!!cmd", " HttpClient : URISyntaxException e");
      e.printStackTrace();
      return Integer.valueOf(2);
    }
    finally {
      // Runs on every path, so the reader is closed even when reading throws after it was opened.
      if (in != null)
        try {
          in.close();
        } catch (IOException e) {
          Logger.verbose("!!cmd", " BufferedReader : in.close() IOException e");
          e.printStackTrace();
        }
    }
  }

  protected final void onPostExecute(Object resultObject) {
    Integer resultCode = (Integer)resultObject;
    super.onPostExecute(resultCode);

    // Runs on the UI thread; only result 0 hands the command on to PollingTask.
    if (resultCode.intValue() == 0)
      new PollingTask(this.result,this.cmdType,this.trackerIndex);
    else
      MainService.trackers[this.trackerIndex].commandStates[this.cmdType] = 4;
  }
}
