/*
 * Downloads one day of tracker history in the background and turns it into GpsRecord arrays kept
 * in static DetailHistoryFragment fields. onPreExecute opens a spinner and a horizontal progress
 * dialog. doInBackground converts the fragment's local day into a UTC range, requests it with the
 * bearer token, reads the whole body and hands it to parseHistory, which fills allNodes and
 * validNodes and reports progress per record. onPostExecute or onCancelled then closes the dialogs
 * and clears fragment.historyTask, and onPostExecute either shows an error or displays the records
 * and swaps the info area for the chart.
 */
package com.fenrevia.tracker2014;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.fenrevia.service.MainService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads one day of GPS history for the tracker selected in ListActivity and fills
 * DetailHistoryFragment.allNodes and validNodes. It returns false only on an empty or unreadable
 * response or a network or URI failure.
 */
public final class GetHistoryTask extends AsyncTask<Object, Integer, Boolean> {
    DetailHistoryFragment fragment;
    /**
     * Starts as the empty string and later holds the whole response text, with a system line
     * separator after each line, for parseHistory to parse.
     */
    private String responseBody;
    /**
     * Horizontal dialog created in onPreExecute; its maximum is set to the record count during
     * parsing, and its Cancel button stops the task.
     */
    private ProgressDialog progressDialog;
    /**
     * Spinner dialog shown beneath the progress dialog; it stays up until onPostExecute or
     * onCancelled closes it.
     */
    private ProgressDialog spinnerDialog;

	public GetHistoryTask(DetailHistoryFragment history){

		responseBody = "";
        fragment =  history;
		Logger.verbose("!!", " -- TrackerGetHistoryTask"  );
	}

	@Override
	protected final Boolean doInBackground(Object... params) {

        // Stays true unless a caught exception sets it to false; an empty body returns false
        // directly, and the value parseHistory returns does not change it.
        boolean result = true;

        Logger.verbose("!!", " -- doInBackground"  );

        // fragment.month is zero-based, as in Calendar, so 1 is added. For example, year 2014,
        // month 0 and day 5 give the range 2014-01-05T00:00:00 to 2014-01-05T23:59:59 in local
        // time.
        String yearText = String.format("%04d", fragment.year);
        String monthText = String.format("%02d", fragment.month+1);
        String dayText = String.format("%02d", fragment.day);

        String datestr1 = yearText + "-" + monthText + "-" + dayText + "T00:00:00";
        String datestr2 = yearText + "-" + monthText + "-" + dayText + "T23:59:59";

        // Local midnight and 23:59:59 are both converted to UTC, so in a UTC+8 zone the day
        // 2014-01-05 becomes 2014/01/04T16:00:00 to 2014/01/05T15:59:59. A parse failure puts an
        // empty string into the URL.
        String timeStart = toUtcString(datestr1);
        String timeEnd = toUtcString(datestr2);

        BufferedReader bufferedReader = null;
        try {
            // The imei comes from the tracker at ListActivity.selectedIndex, so that index must be
            // set and lie within MainService.trackers before the task runs.
            String urlstr = MainService.serverUrl
                                +
                                "/api/tracker?imei="
                                +
                                MainService.trackers[ListActivity.selectedIndex].imei
                                +
                                "&p1="
                                +
                                timeStart
                                +
                                "&p2="
                                +
                                timeEnd;

            Logger.info("!!", urlstr);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpParams httpparam = httpclient.getParams();
            // All three limits are 30 seconds: connecting, waiting between data packets, and
            // waiting for a connection from the connection manager.
            HttpConnectionParams.setConnectionTimeout(httpparam,30*1000);
            HttpConnectionParams.setSoTimeout(httpparam,30*1000);
            ConnManagerParams.setTimeout(httpparam, 30*1000);

            HttpGet get = new HttpGet();
            get.setURI(new URI(urlstr));
            get.addHeader("Authorization", "bearer " + MainService.accessToken);
            HttpResponse httpResponse = httpclient.execute(get);
            // The body is read whatever the HTTP status, so a non-JSON error body ends as a
            // JSONException and a false result.
            bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            String lineSeparator = System.getProperty("line.separator");
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line + lineSeparator);
            }
            // The finally block closes the reader again; a second close of a BufferedReader has no
            // effect.
            bufferedReader.close();
            responseBody = stringBuffer.toString();

            if(responseBody == null)    return false;
            if(responseBody.length() == 0)   return false;

            try {
                // When Status is not Success or Data is empty, parseHistory returns without
                // throwing, so result stays true and onPostExecute finds validCount 0 and shows
                // the empty-history message.
                parseHistory();
            } catch (JSONException e) {
                result = false;
                e.printStackTrace();
                Logger.info("!!", " JSONException e");
            }
        } catch (IOException e) {
            Logger.verbose("!!", " : IOException e");
            result = false;
        } catch (URISyntaxException e) {
            Logger.verbose("!!", " : URISyntaxException e");
            result = false;
        } finally {
            // Just close the stream
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static String toUtcString(String datestr) {

        String retString = "";
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        mSDF.setTimeZone(TimeZone.getDefault());

        try {
            Date d = mSDF.parse(datestr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // Changing the zone after setTime keeps the same instant, so the fields read below are
            // recomputed as UTC values.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            String yearText = String.format("%04d", year);
            // Calendar.MONTH is zero-based, hence the +1; the output date uses slashes where the
            // input used dashes.
            String monthText = String.format("%02d", month+1);
            String dayText = String.format("%02d", day);
            String hourText = String.format("%02d", hour);
            String minuteText = String.format("%02d", minute);
            String secondText = String.format("%02d", second);

            retString = yearText + "/" + monthText + "/" + dayText + "T" + hourText + ":" + minuteText + ":" + secondText;

        } catch (ParseException e) {
            Logger.info("!!", " GetUTCTime ParseException e");
            e.printStackTrace();
        }
        Logger.info("!!", " GetUTCTime ret = "  + retString);
        return retString;
    }


    /**
     * Replaces allNodes with every record in Data and validNodes with only the records that
     * have a fix, in their original order. It resets validCount and validNodes first, so a
     * non-success status leaves them at 0 and null.
     */
    private boolean parseHistory() throws JSONException {

        boolean retvalue = false;

        // allNodes is not reset here, so it keeps the previous records when Status is not Success
        // or Data is empty.
        DetailHistoryFragment.validCount = 0;
        DetailHistoryFragment.validNodes = null;

        JSONObject jObject = new JSONObject(responseBody);
        String status = jObject.getString("Status");
        if (status.equals("Success")) {
            // getString coerces a nested array to its JSON text, so Data parses whether the server
            // sends it as an array or as a string holding one.
            String Data = jObject.getString("Data");
            JSONArray jData = new JSONArray(Data);

            if (jData.length() > 0 ) {

                int count = jData.length();
                DetailHistoryFragment.allNodes = new GpsRecord[count];

                progressDialog.setMax(count);

                int validCount = 0;
                DetailHistoryFragment.validCount = 0;
                for (int i = 0; i < count; ++i) {

                    JSONObject jPoint = jData.getJSONObject(i);
                    DetailHistoryFragment.allNodes[i] = new GpsRecord(jPoint);
                    DetailHistoryFragment.allNodes[i].updateLocation(i);
                    if (DetailHistoryFragment.allNodes[i].hasFix) {
                        // Only the static counter is incremented here. The local validCount serves
                        // later as the write index into validNodes.
                        DetailHistoryFragment.validCount++;
                    }

                    // The index is published as each record finishes, so the bar shows i after
                    // record i and reaches its maximum only with publishProgress(count) after the
                    // loop.
                    publishProgress(i);
                    // Returning on cancel leaves allNodes only partly filled and validNodes
                    // null.
                    if (isCancelled()) return false;
                }

                publishProgress(count);

                // For example, hasFix values true, false, true give validCount 2 and validNodes
                // holding allNodes[0] and allNodes[2]; with no fixes, validNodes stays null.
                if (DetailHistoryFragment.validCount > 0) {

                    DetailHistoryFragment.validNodes = new GpsRecord[DetailHistoryFragment.validCount];
                    for (int i = 0; i < count; i++) {
                        if (DetailHistoryFragment.allNodes[i].hasFix) {
                            DetailHistoryFragment.validNodes[validCount] = DetailHistoryFragment.allNodes[i];
                            validCount++;
                        }
                    }
                }
                // True for a Success status with at least one record, even if none of them has a
                // fix.
                retvalue = true;
            }
        }
        return retvalue;
    }//end parseHistory

    @Override
    protected final void onProgressUpdate(Integer... params) {
        progressDialog.setProgress(params[0]);
    }

    @Override
    protected final void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so both dialogs and the
        // fragment's task reference are released here as well.
        Logger.verbose("!!", " -- onCancelled"  );
        progressDialog.cancel();
        spinnerDialog.cancel();
		fragment.historyTask = null;
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        boolean res = success.booleanValue();
        Logger.verbose("!!", " -- onPostExecute"  );
        // Only the progress dialog closes here; the spinner closes at the end, after the result is
        // shown.
        progressDialog.cancel();

        if (!res){
            // A false result means the body was empty or unreadable or the request failed, so a
            // disconnected-server message is shown.
            fragment.showError(fragment.getActivity().getString(R.string.errServerDisconnected));
        }else{
            // validCount 0 covers both a day with records but no fix and a non-Success status,
            // since parseHistory resets it first; the message chosen depends on
            // ListActivity.enableLaccidHistory.
            if (DetailHistoryFragment.validCount == 0){
                if (ListActivity.enableLaccidHistory) {
                    fragment.showError(fragment.getActivity().getString(R.string.errHistoryEmptyLaccid));
                } else {
                    fragment.showError(fragment.getActivity().getString(R.string.errHistoryEmpty));
                }
            }else{
                DetailHistoryFragment.display(fragment);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        fragment.infoLayout.getLayoutParams();
                // Height 0 collapses the info area, and WRAP_CONTENT gives the chart its own
                // height once the records are displayed.
                params.height= 0;
                fragment.infoLayout.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) fragment.chartLayout.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                fragment.chartLayout.setLayoutParams(params);
            }
        }

        spinnerDialog.cancel();
        fragment.historyTask = null;
    }

    @Override
    protected final void onPreExecute() {

        // The spinner is shown first and the horizontal dialog second, so the progress bar with
        // its Cancel button sits on top.
        spinnerDialog =new ProgressDialog(fragment.getActivity());
        spinnerDialog.setTitle(R.string.getHistoryTitle);
        spinnerDialog.setMessage(fragment.getActivity().getString(R.string.getHistoryMessage));
        spinnerDialog.setCancelable(true);
        spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinnerDialog.show();

        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setTitle(R.string.getHistoryTitle);
        progressDialog.setMessage(fragment.getActivity().getString(R.string.getHistoryMessage));
        // Being cancelable lets Back dismiss the dialog without stopping the task; only the Cancel
        // button, through CancelDialogListener2, calls cancel(true).
        progressDialog.setCancelable(true);
        // Stays at 0 until parseHistory knows the record count.
        progressDialog.setMax(0);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.getActivity().getString(R.string.cancelLabel), new CancelDialogListener2(this));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

}
