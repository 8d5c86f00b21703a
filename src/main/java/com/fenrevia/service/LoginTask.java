/*
 * Signs the user in by posting a password grant to the server's Token endpoint on a background
 * thread, then acts on the reply on the UI thread. requestToken fills responseBody and reports
 * only whether any body came back. onPostExecute then uses hasNoError and getAccessToken on that
 * body to choose between saving credentials and starting a TrackerListFetchTask, or showing a
 * login error. MainService.authTask is cleared when the task finishes and when it is cancelled.
 */
package com.fenrevia.service;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fenrevia.tracker2014.LoginActivity;
import com.fenrevia.tracker2014.Logger;
import com.fenrevia.tracker2014.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Raw reply text, written on the worker thread and read in onPostExecute afterwards; it stays
     * null if the request fails.
     */
    private String responseBody = null;

    /**
     * Expects params[0] as the username and params[1] as the password. It returns true whenever a
     * non-empty body is read, even one that holds an error, and false on any exception.
     */
    private Boolean requestToken(String... params) {
        boolean res = false;
        BufferedReader in = null;
        try {
            String strUrl = MainService.serverUrl + "/Token";
            Logger.info("!!", "strUrl:" + strUrl);
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            // Sets 30-second limits on connecting, on waiting for data and on obtaining a
            // connection from the manager.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            ConnManagerParams.setTimeout(httpParams, 30000L);
            List<NameValuePair> nameValuePairs = new ArrayList(3);
            nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
            nameValuePairs.add(new BasicNameValuePair("username", params[0]));
            nameValuePairs.add(new BasicNameValuePair("password", params[1]));
            HttpPost httpPost = new HttpPost(strUrl);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            in = new BufferedReader(new InputStreamReader(httpClient.execute(httpPost).getEntity().getContent()));
            // Each line gets the platform line separator appended, so a one-line reply ends with a
            // trailing newline, which the later JSON parsing ignores.
            StringBuffer sb = new StringBuffer("");
            String NL = System.getProperty("line.separator");
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line + NL);
            }
            in.close();
            this.responseBody = sb.toString();
            if (this.responseBody == null || this.responseBody.length() == 0) {
                res = false;
            } else {
                res = true;
            }
        } catch (IOException e) {
            Logger.verbose("!!", " : IOException e  Domain error");
        } catch (Exception e) {
            Logger.verbose("!!", " : Exception e");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Boolean.valueOf(res);
    }

    /**
     * Treats a body that is not valid JSON as an error, so a garbled reply leads to the bad-login
     * dialog rather than to a token.
     */
    private boolean hasNoError() {
        try {
            return !new JSONObject(this.responseBody).has("error");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns an empty string when the body lacks access_token or cannot be parsed.
     */
    private String getAccessToken() {
        String accessToken = "";
        try {
            return new JSONObject(this.responseBody).getString("access_token");
        } catch (JSONException e) {
            Logger.info("!!", " JSONException e");
            return accessToken;
        }
    }

    protected final Boolean doInBackground(String... parameters) {
        return requestToken(parameters);
    }

    protected final void onCancelled() {
        MainService.authTask = null;
    }

    /**
     * Runs on the UI thread. False from requestToken means no reply was read and is reported as a
     * timeout; a reply carrying an error key is reported as a bad login.
     */
    protected final void onPostExecute(Boolean success) {
        if (success.booleanValue()) {
            if (hasNoError()) {
                // Persists the values held in MainService.userId and MainService.password rather
                // than the task arguments; commit writes synchronously before the token is stored.
                SharedPreferences.Editor edit = MainService.prefs.edit();
                edit.putString("ID", MainService.userId);
                edit.putString("PWD", MainService.password);
                edit.commit();
                MainService.accessToken = getAccessToken();
                MainService.fetchTask = new TrackerListFetchTask();
                // Each successful login builds a new cached thread pool just for this fetch.
                MainService.fetchTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] { null });
            } else {
                LoginActivity.showErrorDialog(R.string.err_bad_login);
                LoginActivity.setProgressVisible(false);
            }
        } else {
            LoginActivity.showErrorDialog(R.string.err_conn_timeout);
            LoginActivity.setProgressVisible(false);
        }
        // Cleared on both the success and the failure paths, as in onCancelled.
        MainService.authTask = null;
    }
}
