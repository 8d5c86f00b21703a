// Stand-in for Play services' obfuscated GooglePlayServicesUtil twin: a(...) is getErrorDialog.
package com.google.android.gms.c;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GooglePlayServicesUtil;

public final class c {
    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        return GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
    }
}
