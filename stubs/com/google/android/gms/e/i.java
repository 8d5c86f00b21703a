// Stand-in for the Play services device-id helper that NativeStartupReporter calls: the device's ANDROID_ID.
package com.google.android.gms.e;

import android.content.Context;
import android.provider.Settings;

public final class i {
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
