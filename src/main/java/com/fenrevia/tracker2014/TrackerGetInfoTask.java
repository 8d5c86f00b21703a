/*
 * Fetches one tracker's settings and position from the server on a background thread, using two
 * authenticated HTTP GETs keyed by the tracker's IMEI. The first GET, a sync request, reads the
 * JSON Data fields and copies a few of them onto the GpsTracker. The second GET, the info request,
 * passes its body to GpsTracker.parseInfo and, if that succeeds, to GpsTracker.updateLocation.
 * requestInfo reduces the outcome to an integer code, and onPostExecute turns that code into
 * fallback location and address values. Both completion callbacks make locationLatLng non-null,
 * then either notify MainService.uiHandler or update command state, and finally clear
 * tracker.queryTask.
 */
package com.fenrevia.tracker2014;

import android.os.AsyncTask;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.fenrevia.service.MainService;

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

public final class TrackerGetInfoTask extends AsyncTask<Void, Void, Integer> {
	/**
	 * This tracker is written from the background thread in requestInfo and again from the
	 * UI-thread callbacks.
	 */
	private GpsTracker tracker;
	/**
	 * The info response overwrites this, so after requestInfo it holds the second body read.
	 */
	private String responseBody = null;

	public TrackerGetInfoTask(GpsTracker gpsTracker) {
		tracker = gpsTracker;
	}

	/**
	 * Returns -1 when the info body is empty, 0 when parsing succeeds, 1 on an I/O failure, 2 on a
	 * bad URI and 4 when parsing fails.
	 */
	private Integer requestInfo() {
		// The only path that returns -1 is the empty-body check after the info request; every
		// other path replaces this value.
		int serverResult = -1; // Failure is default
		String imei = this.tracker.imei;

		HttpClient httpClient = null;
		HttpGet httpGet = null;
		BufferedReader in = null;
		// Sync request: its failures are only logged, the info request below always follows
		try {
			// new a http request method
			String strUrl = MainService.serverUrl + "/api/tracker/sync" + "?imei=" + imei;
			Logger.error("!!", "strUrl:" + strUrl);
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Sets 30000 ms each for connecting, for socket reads and for waiting on the
			// connection manager.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			ConnManagerParams.setTimeout(httpParams, 30000);

			// new a http GET method
			httpGet = new HttpGet();
			httpGet.setURI(new URI(strUrl));
			httpGet.addHeader("Authorization", "bearer " + MainService.accessToken);

			// httpClient execute httpGet
			HttpResponse httpResponse = httpClient.execute(httpGet);
			in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// Every line gets the platform separator appended, so a one-line body {"Status":...}
			// ends with a trailing newline, which JSONObject accepts.
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			// The reader is closed again in finally; closing a BufferedReader a second time does
			// nothing.
			in.close();
			this.responseBody = sb.toString();

			// An empty sync body skips parsing without logging anything.
			if ((!(responseBody == null)) && (!(responseBody.length() == 0))) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					// getString throws JSONException if a key is missing, which aborts every later
					// read. For example, without SOSPhone1, intervalTime is already updated but
					// sosPhone and the geofence fields keep their old values.
					String status = jsonObject.getString("Status");
					if (status.equals("Success")) {
						JSONObject data = (JSONObject) jsonObject.get("Data");

						// Firmware version, APN, IP/Port
						data.getString("FWVersion");
						data.getString("APN");
						data.getString("IP_PORT");

						// Interval mode
						data.getString("IntervalMode");
						this.tracker.intervalTime = data.getString("IntervalTime");
						data.getString("IntervalDistance");
						data.getString("IntervalCourse");

						// SOS Phones
						this.tracker.sosPhone = data.getString("SOSPhone1");
						data.getString("SOSPhone2");
						data.getString("SOSPhone3");

						// Sleep Time
						data.getString("SleepTime");

						// Geofence
						this.tracker.geofenceLatitude = data.getString("GeofenceLatitude");
						this.tracker.geofenceLongitude = data.getString("GeofenceLongitude");
						this.tracker.geofenceRadius = data.getString("GeofenceRange");

						// Wake Up Event
						data.getString("WakeUpEvent");

						// GPS Status
						data.getString("GpsStatus");

						data.getString("TrackerStatus");
						data.getString("PWM");
						data.getString("Relay1");
						data.getString("Relay2");
						data.getString("Bluetooth");
					}
				} catch (JSONException e) {
					// A sync parse error never changes the result code.
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			Logger.verbose("!!", " HttpClient : IOException e");
			e.printStackTrace();
		} catch (URISyntaxException e) {
			Logger.verbose("!!", " HttpClient : URISyntaxException e");
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					Logger.verbose("!!", " BufferedReader : in.close() IOException e");
					e1.printStackTrace();
				}
			}
			if (httpClient != null) {
				// Shutting down releases the client's connections, and httpClient is then replaced
				// with a new client for the second request.
				httpClient.getConnectionManager().shutdown();
			}
		}

		try {
			// new a http request method
			String strUrl = MainService.serverUrl + "/api/tracker" + "?imei=" + tracker.imei;
			Logger.info("!!", "strUrl:" + strUrl);
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			ConnManagerParams.setTimeout(httpParams, 30000);

			// new a http GET method
			httpGet = new HttpGet();
			httpGet.setURI(new URI(strUrl));
			httpGet.addHeader("Authorization", "bearer " + MainService.accessToken);

			// httpClient execute httpGet
			HttpResponse httpResponse = httpClient.execute(httpGet);
			in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			this.responseBody = sb.toString();

			// readLine yields an empty buffer only when the response has no lines at all. The
			// finally block still runs after this return.
			if ((responseBody == null) || (responseBody.length() == 0)) {
				serverResult = -1; // Failure
				return Integer.valueOf(serverResult);
			}

			boolean parseResult = false;
			try {
				// A JSONException or a false return both lead to code 4.
				parseResult = GpsTracker.parseInfo(this.tracker, responseBody);
			} catch (JSONException e) { // JSONException
				e.printStackTrace();
				Logger.info("!!", " parseInfo() : JSONException e");
				// Only the exception path resets all four coordinates, in both the Google and
				// Baidu forms, to (0,0). A false return leaves them as parseInfo left them.
				this.tracker.locationLatLng = new com.google.android.gms.maps.model.LatLng(0.0, 0.0);
				this.tracker.baiduLatLng = new LatLng(0.0, 0.0);
				this.tracker.savedLatLng = new com.google.android.gms.maps.model.LatLng(0.0, 0.0);
				this.tracker.savedBaiduLatLng = new LatLng(0.0, 0.0);
				parseResult = false;
			}
			if (!parseResult) {
				serverResult = 4; // 4: JSONException
			} else {
				// updateLocation runs only after a successful parse, never on partial data.
				GpsTracker.updateLocation(this.tracker);
				serverResult = 0; // Success
			}
		} catch (IOException e) {
			// Timeouts and connection failures arrive here as IOException.
			serverResult = 1; // 1: HttpClient_IOException
			Logger.verbose("!!", " HttpClient : IOException e");
		} catch (URISyntaxException e) {
			serverResult = 2; // 2: HttpClient_URISyntaxException
			Logger.verbose("!!", " HttpClient : URISyntaxException e");
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.verbose("!!", " BufferedReader : in.close() IOException e");
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return (serverResult);

	}

	@Override
	protected final Integer doInBackground(Void... params) {
		return requestInfo();
	}

	@Override
	protected final void onCancelled() {
		if (this.tracker.locationLatLng == null) {
			Logger.warn(" !!! 222 !! GOT BUG");
			Logger.warn(" !!! 222 !! GOT BUG");
			Logger.warn(" !!! 222 !! GOT BUG");
			Logger.warn(" !!! 222 !! GOT BUG");
			Logger.warn(" !!! 222 !! GOT BUG");
			this.tracker.locationLatLng = new com.google.android.gms.maps.model.LatLng(0.0, 0.0);
		}
		// Only a task not started by a command notifies the service, mirroring onPostExecute.
		if (!this.tracker.byCommandSra) {
			Message message = new Message();
			message.what = 7931;
			MainService.uiHandler.sendMessage(message);
		}
		this.tracker.queryTask = null;
		Logger.error("!!", "  attemptGetInfo onCancelled mTrackerGetInfoTask = null :" + this.tracker.imei);
	}

	@Override
	protected final void onPostExecute(Integer serverResult) {
		// The argument is unboxed here. -1 matches no case and goes straight to the checks below,
		// and 0 leaves the tracker unchanged.
		switch (serverResult) {
		case 0: { // 0: Success
			break;
		}
		case 1: // 1: HttpClient_IOException
		case 2: { // 2: HttpClient_URISyntaxException
			if (this.tracker.locationLatLng == null) {
				this.tracker.locationLatLng = new com.google.android.gms.maps.model.LatLng(0.0, 0.0);
			}
			// An existing non-empty address is kept, and the placeholder text is written only when
			// address is empty.
			if (this.tracker.address.length() == 0) {
				this.tracker.address = "HttpClient_IOException\r\nHttpClient_URISyntaxException";
			}
			break;
		}
		case 3: // 3: json error message
		case 4: { // 4: JSONException
			if (this.tracker.locationLatLng == null) {
				this.tracker.locationLatLng = new com.google.android.gms.maps.model.LatLng(0.0, 0.0);
			}
			// For codes 3 and 4, the address is replaced by the error string unconditionally,
			// whatever it held before.
			this.tracker.address = this.tracker.context
					.getString(R.string.error_json_messages_not_successful);
		}
		}

		// This catches the 0 and -1 paths, where the switch did not fill in locationLatLng.
		if (this.tracker.locationLatLng == null) {
			Logger.warn(" !!! 333 !! GOT BUG");
			Logger.warn(" !!! 333 !! GOT BUG");
			Logger.warn(" !!! 333 !! GOT BUG");
			Logger.warn(" !!! 333 !! GOT BUG");
			Logger.warn(" !!! 333 !! GOT BUG");
			Logger.warn(" !!! 333 !! GOT BUG");
			this.tracker.locationLatLng = new com.google.android.gms.maps.model.LatLng(0.0, 0.0);
		}
		if (this.tracker.byCommandSra) {
			// For a command-started query, if lastCommand differs from gpsTime, commandStates[4]
			// is set to 3 and the offline dialog is shown. If they are equal, nothing happens.
			if (!this.tracker.lastCommand.equals(this.tracker.gpsTime)) {
				MainService.trackers[this.tracker.trackerIndex].commandStates[4] = 3;
				ListActivity.showDeviceDialog(this.tracker.trackerIndex,
						R.string.device_setting_offline);
			}
		} else {
			// Only queries not started by a command send message 7931 to the service's UI handler.
			Message message = new Message();
			message.what = 7931;
			MainService.uiHandler.sendMessage(message);
		}

		// The tracker's reference to this task is cleared last, after any notification.
		this.tracker.queryTask = null;
		Logger.error("!!", "  attemptGetInfo onPost mTrackerGetInfoTask = null :" + this.tracker.imei);

	}
}
