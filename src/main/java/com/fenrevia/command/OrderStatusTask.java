/*
 * Asks the server once for the status of one command order, named by its ticket, and writes the
 * outcome into the tracker's commandStates slot for that command. PollingRunnable starts one such
 * query at a time and waits until onPostExecute or onCancelled clears the owner's task. A final
 * status sets the owner's elapsedSeconds to 60, so the runnable stops on its next tick. On success
 * the next step starts: command 5 after commands 0 to 3, a settings sync after command 5, or
 * attemptGetInfo after command 4.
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

public final class OrderStatusTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * trackerIndex and cmdType pick MainService.trackers[trackerIndex].commandStates[cmdType], the
	 * one slot this task writes.
	 */
	private int trackerIndex = 0;
	private int cmdType = -1;
	private String orderTicket = "";
	private PollingTask owner;
	private String responseBody = null;

	public OrderStatusTask(PollingTask pollingtask, String ticket,
			int type, int index) {
		owner = pollingtask;
		trackerIndex = index;
		cmdType = type;
		orderTicket = ticket;
	}

	/**
	 * Runs on the background thread and returns -1 for an empty body, 0 when the JSON parsed, 4
	 * when it did not, 1 on an I/O error and 2 for a bad URL.
	 */
	private Integer queryOrderStatus() {
		// Marks the slot as 2 before the request; this is the value the runnable's timeout later
		// turns into 4.
		MainService.trackers[trackerIndex].commandStates[cmdType] = 2;
		BufferedReader in = null;
		String url = MainService.serverUrl + "/api/tracker/checkorder" + "?id="
				+ orderTicket;

		Logger.error("!!cmd", "strUrl:" + url);

		int flag = -1;
		try {
			HttpClient client = new DefaultHttpClient();

			HttpParams params = client.getParams();
			// Connect and read timeouts are 30 seconds each, as is the wait for a pooled
			// connection, so one query can outlast several six-second polling steps; the runnable
			// starts no new query until this one clears the owner's task.
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			ConnManagerParams.setTimeout(params, 30000L);

			HttpGet request = new HttpGet();

			request.setURI(new URI(url));

			request.addHeader("Authorization", "bearer " + MainService.accessToken);

			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));

			StringBuffer buffer = new StringBuffer("");
			String line = "";
			// Each line gets the platform separator appended, so the body is empty only when the
			// response had no lines at all.
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				buffer.append(line + NL);
			}
			in.close();

			responseBody = buffer.toString();
			if (responseBody == null || responseBody.length() == 0) {
				return flag;
			}

			boolean parsed = true;

			try {

				JSONObject jObject = new JSONObject(responseBody);
				JSONObject jObjectData = (JSONObject) jObject.get("Data");
				// A missing Data object or Status key throws JSONException, so the method returns
				// 4 and the slot stays at 2.
				int status = (Integer) jObjectData.get("Status"); 

				Logger.verbose("!!cmd", new StringBuilder(String.valueOf(owner.elapsedSeconds))
					    .append(",").append(orderTicket).append(":").append(status).append(",LogWhichOne=").append(trackerIndex).toString());
				switch (status)
				{
				// Any other status leaves the slot unchanged, and polling goes on.
				default:
					break;
				// -1, -2 and 3 each end polling with their own fail state: 4, 5 and 6
				case -1: 
				case -2: 
				case 3:
					MainService.trackers[trackerIndex].commandStates[cmdType] = status == -1 ? 4 : status == -2 ? 5 : 6;
					Logger.verbose("!!cmd", 
							  "cmd_type:" + PollingTask.cmdName(owner,cmdType) +
							  ", sec:"    + String.valueOf(owner.elapsedSeconds) +
							  ", LogWhichOne:" + String.valueOf(trackerIndex)  + 
							  ", orderTicket:" + orderTicket +
							  ", status:" + String.valueOf(status) + ", fail stop");
					// Takes the owner lock because the runnable increments elapsedSeconds under
					// it; 60 ends polling on the next tick.
					synchronized (owner) {
						owner.elapsedSeconds = 60;
					}
					break;

				case 0: 
				case 1: 
					// Statuses 0 and 1 keep the slot at 2, so the runnable queries again six
					// seconds later, until a final status arrives or second 60 is reached.
					MainService.trackers[trackerIndex].commandStates[cmdType] = 2;
					Logger.verbose("!!cmd", 
							  "cmd_type:" +PollingTask.cmdName(owner,cmdType)+ 
							  ", sec:" + String.valueOf(owner.elapsedSeconds)+ 
							  ", LogWhichOne:" +String.valueOf(trackerIndex)+ 
							  ", orderTicket:" + orderTicket + 
							  ", status:" + String.valueOf(status) + ", loop");
					break;

				case 2: // Success 
					MainService.trackers[trackerIndex].commandStates[cmdType] = 3;
					Logger.verbose("!!cmd", 
							  "cmd_type:" + PollingTask.cmdName(owner,cmdType)+ 
							  ", sec:" + String.valueOf(owner.elapsedSeconds)+ 
							  ", LogWhichOne:" + String.valueOf(trackerIndex)  +
							  ", orderTicket:" + orderTicket + 
							  ", status:" + String.valueOf(status) + ", success stop");
					synchronized (owner) {
						owner.elapsedSeconds = 60;
					}
					if (cmdType == 4) {						
						  MainService.trackers[trackerIndex].attemptGetInfo(trackerIndex , true );
					}
					
					// Success of command 5 pulls the tracker's settings from the server on this
					// same background thread, so queryOrderStatus returns only after the sync
					// ends.
					if (cmdType == 5) {						
							syncTracker(trackerIndex);
					}
					if (cmdType == 2) {
						// After command 2 the pending centre and radius are copied into the
						// geofence fields, then command 5 is sent.
						MainService.trackers[trackerIndex].geofenceLatitude =  String.valueOf(MainService.trackers[trackerIndex].pendingCenter.latitude);
						MainService.trackers[trackerIndex].geofenceLongitude =  String.valueOf(MainService.trackers[trackerIndex].pendingCenter.longitude);
						MainService.trackers[trackerIndex].geofenceRadius =String.valueOf(MainService.trackers[trackerIndex].pendingRadius);
						 MainService.trackers[trackerIndex].sendCommand(5,null, trackerIndex);
					}
					if (cmdType == 3) {
						// After command 3 the geofence fields are reset to zero-filled text, then
						// command 5 is sent.
						MainService.trackers[trackerIndex].geofenceLatitude = "00.000000";
						MainService.trackers[trackerIndex].geofenceLongitude ="000.000000";
						MainService.trackers[trackerIndex].geofenceRadius  ="00000";						
						 MainService.trackers[trackerIndex].sendCommand(5,null, trackerIndex);
					}
					// Commands 0 and 1 only send command 5, while 2 and 3 first change the
					// geofence fields. So success of any of 0 to 3 leads to command 5, and its own
					// success leads to syncTracker.
					if (cmdType == 1) {						
						 MainService.trackers[trackerIndex].sendCommand(5,null, trackerIndex);
					}
					if (cmdType == 0) {						
						 MainService.trackers[trackerIndex].sendCommand(5,null, trackerIndex);
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				parsed = false;
			}

			// A JSON error still returns normally, and onPostExecute clears owner.task whatever
			// the result, so the next query can start.
			if (parsed) {
				return 0;
			} else {
				return 4; 
			}

		} catch (IOException e) {
			Logger.exception("!!cmd", " HttpClient : IOException e");
			e.printStackTrace();
			return 1;
		} catch (URISyntaxException e) {
			Logger.exception("!!cmd", " HttpClient : URISyntaxException e");
			e.printStackTrace();
			return 2;

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.exception("!!cmd", " BufferedReader : in.close() IOException e");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the tracker's settings by IMEI. When the top-level Status is the text Success, it
	 * copies the interval time, the first SOS phone and the geofence fields into
	 * MainService.trackers[index]; any other status leaves them unchanged.
	 */
	private void syncTracker(int index) {
		String url = MainService.serverUrl + "/api/tracker/sync" + "?imei="
				+ MainService.trackers[index].imei;
		Logger.error("!!cmd", "strUrl:" + url);

		BufferedReader in = null;
		try {
			HttpClient client = new DefaultHttpClient();

			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			ConnManagerParams.setTimeout(params, 30000L);

			HttpGet request = new HttpGet();

			request.setURI(new URI(url));

			request.addHeader("Authorization", "bearer " + MainService.accessToken);

			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));

			StringBuffer buffer = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				buffer.append(line + NL);
			}
			in.close();

			responseBody = buffer.toString();
			// An empty body, an I/O or URL error, or a JSON error ends the sync quietly; nothing
			// is passed back to queryOrderStatus.
			if (responseBody == null || responseBody.length() == 0) {
				return;
			}

			try {
				JSONObject jObject = new JSONObject(responseBody);
				String status = jObject.getString("Status");
				if (status.equals("Success")) {
					JSONObject jObjectData = (JSONObject) jObject.get("Data");
					// values that are not kept are still read, so a missing key ends the parse
					jObjectData.getString("FWVersion");
					jObjectData.getString("APN");
					jObjectData.getString("IP_PORT");
					jObjectData.getString("IntervalMode");

					// Fields are assigned as they are read. So a key missing further down, for
					// example GeofenceRange, leaves intervalTime, sosPhone and both geofence
					// coordinates already updated.
					MainService.trackers[index].intervalTime = jObjectData.getString("IntervalTime");
					jObjectData.getString("IntervalDistance");
					jObjectData.getString("IntervalCourse");
					MainService.trackers[index].sosPhone = jObjectData.getString("SOSPhone1");
					jObjectData.getString("SOSPhone2");
					jObjectData.getString("SOSPhone3");
					jObjectData.getString("SleepTime");
					MainService.trackers[index].geofenceLatitude = jObjectData.getString("GeofenceLatitude");
					MainService.trackers[index].geofenceLongitude = jObjectData
							.getString("GeofenceLongitude");
					MainService.trackers[index].geofenceRadius = jObjectData.getString("GeofenceRange");
					jObjectData.getString("WakeUpEvent");
					jObjectData.getString("GpsStatus");
					jObjectData.getString("TrackerStatus");
					jObjectData.getString("PWM");
					jObjectData.getString("Relay1");
					jObjectData.getString("Relay2");
					jObjectData.getString("Bluetooth");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			Logger.exception("!!cmd", " HttpClient : IOException e");
			e.printStackTrace();
		} catch (URISyntaxException e) {
			Logger.exception("!!cmd", " HttpClient : URISyntaxException e");
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.exception("!!cmd", " BufferedReader : in.close() IOException e");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected final Integer doInBackground(Void... params) {
		return queryOrderStatus();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		owner.task = null; 
	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
		owner.task = null; 
	}
}
