/*
 * Fetches the account's tracker list with the stored bearer token. doInBackground only performs
 * the GET and keeps the raw body, and onPostExecute parses it on the UI thread. It collects the
 * IMEIs into MainService.imeiList and hands them to initTrackers, after opening ListActivity if
 * the user launched the app. An empty or invalid list shows the retry dialog, and a failed request
 * shows the error dialog.
 */
package com.fenrevia.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.fenrevia.tracker2014.ListActivity;
import com.fenrevia.tracker2014.LoginActivity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerListFetchTask extends
		AsyncTask<Void, Void, Boolean> {

	/**
	 * Raw response text set by fetchTrackers; it stays null if the request failed before reading.
	 */
	private String responseBody = null;

	@Override
	protected Boolean doInBackground(Void... params) {
		return fetchTrackers();
	}

	@Override
	protected void onPostExecute(final Boolean success) {

		// Cleared first, so a new fetch can be started whatever the outcome.
		MainService.fetchTask = null;

		if (success) {

			boolean bFetchResult = false;


			try {

				// Expects a Status of "Success" and a Data value that is read as a string and then
				// parsed again as an array of objects, each with an IMEI field.
				JSONObject rootObject = new JSONObject(responseBody);

				String strStatus = rootObject.getString("Status");

				if (strStatus.equals("Success")) {

					String strData = rootObject.getString("Data");


			        JSONArray data = new JSONArray(strData);
			        
			        if (data.length()!=0) {
			        	
			               // The list is rebuilt only when Data is non-empty. The IMEIs are joined
			               // with no separator, so initTrackers can split them only if each is 15
			               // characters: two IMEIs give a 30-character string and two trackers.
			               MainService.imeiList ="";
				           for (int i = 0; i < data.length(); i++) {
				        	   
				        	    JSONObject innerObject = data.getJSONObject(i);
				        	   
				        	    String imei=innerObject.getString("IMEI");
				                
				        	    Logger.error("!!",imei);

				        	   MainService.imeiList+= imei;

						       }

			        	bFetchResult =true;
					}else{
						// No data return
						bFetchResult =false;
					}

				}else{
					bFetchResult =false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				 Logger.info("!!"," JSONException e");
				bFetchResult =false;
			}
			
			Logger.info("!!", MainService.imeiList  );
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context.
			// initTrackers runs whether or not the list screen is opened.
			if (bFetchResult) {
				
			if (MainService.launchedByUser){

				Logger.info(" Launch ListActivity by MainService.bByUser ");
		        Intent intent = new Intent(MainService.appContext, ListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK	| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        
					MainService.appContext.startActivity(intent);
				if (MainService.activity != null) {
					MainService.activity.finish();
				}
	                           
	         }	else{
			 Logger.info(" update class only MainService.bByUser ");
	         }
				
				MainService.initTrackers(MainService.imeiList);
			} else {
				// 帳號沒有設備
				Logger.info(" R.string.error_account_pass_with_zero_device ");
				LoginActivity.showRetryDialog();
				LoginActivity.setProgressVisible(false);
			}

		} else {
			LoginActivity.showErrorDialog(2131165252);
			LoginActivity.setProgressVisible(false);
		}
	}

	@Override
	protected void onCancelled() {
		// set the global reference to null so it gets GCed
		MainService.fetchTask = null;
	}

	/**
	 * Uses 30-second limits for connecting, reading and waiting for a pooled connection. It
	 * returns true whenever a non-empty body was read, whatever the HTTP status, because the body
	 * is checked later in onPostExecute. An IOException or URISyntaxException gives false, and the
	 * finally block always shuts the connection manager down.
	 */
	private Boolean fetchTrackers() {
		String strUrl = "";
		BufferedReader reader = null;
		boolean bFetchResult = false;
		HttpClient httpClient = null;
		try {
			strUrl = MainService.serverUrl + "/api/Tracker";

			Logger.info("!!", "strUrl:" + strUrl);
			// Creating HTTP client
			httpClient = new DefaultHttpClient();

			// Set connection timeout and socket timeout
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			ConnManagerParams.setTimeout(httpParameters, 30000);
			// Creating HTTP Get
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(strUrl));

			// Authorization
			httpGet.addHeader("Authorization",
					"bearer " + MainService.accessToken);
			// Making HTTP Request
			HttpResponse httpResponse = httpClient.execute(httpGet);
			reader = new BufferedReader(new InputStreamReader(httpResponse
					.getEntity().getContent()));

			// Reading the response content
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// Each line gets the platform line separator again, because readLine strips the line
			// endings.
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}
			reader.close();
			this.responseBody = sb.toString();
			// Parsing data
			if (responseBody != null && responseBody.length() != 0) {

				Logger.verbose("!!",	" OK we got some result string, getting parse. ");
				Logger.info("!!", "strUrl:" + strUrl);		        		
				Logger.info("!!", "result success Length =["	+ String.valueOf(responseBody.length()) + "]");
				
				Logger.info("!!", "result:" + responseBody);

				int innerIndex = responseBody.indexOf(
						"\"error\":\"unsupported_grant_type\"", 0);

				bFetchResult =true;
			}

		} catch (IOException e) {
			Logger.verbose("!!", " : IOException e");
			// network access error
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return bFetchResult;
	}

}
