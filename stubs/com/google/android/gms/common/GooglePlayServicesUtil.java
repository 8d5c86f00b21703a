// Stand-in for Play services' GooglePlayServicesUtil: answers as a device with Play services installed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS; the library checks the device.
        return ConnectionResult.SUCCESS;
    }

    /** There is nothing to install or update here, so the dialog only names the error code. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
