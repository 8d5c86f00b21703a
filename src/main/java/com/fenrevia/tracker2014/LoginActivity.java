/*
 * Login screen that applies the saved language, checks Google Play services, and then either
 * forwards to ListActivity when MainService is already running or starts the service and stays for
 * sign-in. The activity and its views are kept in static fields, so the public static helpers
 * showErrorDialog, showRetryDialog and setProgressVisible can be called from other classes, but
 * they work only after onCreate has assigned those fields. onCreate also measures the screen,
 * warns when no network is active, and attaches click listeners to the sign-in and sign-up
 * buttons.
 */
package com.fenrevia.tracker2014;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fenrevia.service.MainService;

import java.util.List;
import java.util.Locale;

public class LoginActivity extends Activity {

    /**
     * Set to this activity in onCreate, as appContext is.
     */
    static Activity currentActivity;
    private Intent serviceIntent;
    private static SharedPreferences prefs;
    /**
     * Static, so a language chosen on an earlier launch carries over for as long as the process
     * lives.
     */
    private static Locale locale = Locale.getDefault();

    static Context appContext = null;

    /**
     * Owner of every dialog built by the static helpers; onCreate sets it before the service start
     * and the network warning, which both use it.
     */
    private static Activity dialogActivity;

    private View loginButton;
    private View signupButton;

    private static ProgressBar progressBar;
    public static EditText usernameField;
    public static EditText passwordField;
    public static TextView statusText;

    /**
     * Not cancelable, so Back cannot dismiss it; only the Close button, handled by
     * CancelOnlyListener, does.
     */
    public static void showErrorDialog(int msgRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(R.string.errDialogTitle)
                .setMessage(msgRes)
                .setCancelable(false)
                .setIcon(R.drawable.ic_logo)
                .setNegativeButton(R.string.closeLabel, new CancelOnlyListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * INVISIBLE keeps the bar and the text in the layout, so hiding them does not shift the other
     * views.
     */
    public static void setProgressVisible(boolean visible) {

        // Show or hide the progress bar and the status text
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only services from this app's package are compared, by fully qualified class name, and the
     * loop stops at the first match.
     */
    private boolean isServiceRunning(String serviceClassName){

        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        boolean    isServiceFound  = false;

        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getPackageName().equals(getPackageName()) ) {
                Logger.info("!!", services.get(i).service.getClassName());
                if (serviceClassName.equals(services.get(i).service.getClassName())){
                    Logger.info("!!", " isMyServiceRunning TRUE ");
                    isServiceFound = true;
                    break;
                }
            }
        }
        if (!isServiceFound) {
            Logger.info("!!", " isMyServiceRunning false ");
        }

        return isServiceFound;
    }

    /**
     * Like showErrorDialog, it cannot be dismissed with Back; the user must pick Close or Retry.
     */
    public static void showRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity,
                AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(R.string.errDialogTitle)
                .setMessage(R.string.errRetryMessage)
                .setCancelable(false)
                .setIcon(R.drawable.ic_logo)
                .setNegativeButton(R.string.closeLabel, new DialogCancelListener())
                .setPositiveButton(R.string.retryLabel, new OpenImeiManagerListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        currentActivity = this;
        prefs                    = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Unknown values leave locale at its previous value, the system's locale on a first launch.
        String appLang = prefs.getString("Lang", "default");

        // Both "zh_tw" and "zh_TW" select Traditional Chinese.
        if (appLang.equals("default")){
            locale = Locale.getDefault();
        } else if (appLang.equals("en")){
            locale = Locale.ENGLISH;
        } else if (appLang.equals("zh_CN")){
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (appLang.equals("zh_tw")){
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (appLang.equals("zh_TW")){
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (appLang.equals("tr_TR")){
            locale = new Locale("tr", "TR");
        } else if (appLang.equals("bg_BG")){
            locale = new Locale("bg", "BG");
        }

        // The configuration is updated before setContentView, so the layout and its strings are
        // inflated in the chosen language; Locale.setDefault also affects later formatting in the
        // process.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_login);
        dialogActivity = this;

        // Check for GMS, then start the MainService if needed
        int gmsAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // On failure, the Play services error dialog (request code 10) is shown and neither the
        // service nor ListActivity is started, but the rest of onCreate still runs.
        if (gmsAvailable != ConnectionResult.SUCCESS) {
            Logger.warn("!!", " GMS ConnectionResult result:" + String.valueOf(gmsAvailable));
            GooglePlayServicesUtil.getErrorDialog(gmsAvailable, this, 10).show();
        } else {

            // When MainService is already running, this screen hands over to ListActivity;
            // finish() does not end onCreate, so the code below still runs on the finishing
            // activity.
            if (isServiceRunning("com.fenrevia.service.MainService")){
                // The null appContext is only logged, and the app proceeds to ListActivity anyway.
                if (MainService.appContext == null){
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                    Logger.warn(" XXXXXX !!!!! XXXXX ");
                }

                Intent i = new Intent(this, ListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            } else {

                // Otherwise the service is started and this activity is passed to it, and sign-in
                // continues on this screen.
                serviceIntent= new Intent(this, MainService.class);
                startService(serviceIntent);
                MainService.setActivity(dialogActivity);
            }
        }

        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        int  mScreenWidth, mScreenHeight, mStatusBarHeight, mActionBarHeight;

        display.getSize(size);

        mScreenHeight = size.y;
        mScreenWidth = size.x;
        Logger.verbose("!!", " mScreenWidth, mScreenHeight = " + String.valueOf(size.x) + "," + String.valueOf(size.y) );

        int resourceId = 0;
        // getIdentifier returns 0 when the platform has no such dimension, so the guard skips the
        // lookup.
        resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            Logger.verbose("!!", " mStatusBarHeight = " + String.valueOf(mStatusBarHeight) );
        }

        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme does not define actionBarSize, which
        // leaves the height unset.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            Logger.verbose("!!", " mActionBarHeight = " + String.valueOf(mActionBarHeight) );
        }

        // Only a warning dialog; the login views are still set up below.
        if (!isNetworkAvailable()){
            LoginActivity.showErrorDialog(R.string.errServerDisconnected);
        }

        new LoginMessageHandler(this);

        // The static view fields are assigned only here, so setProgressVisible and the public
        // fields must not be used before onCreate reaches this point.
        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.et_account);
        loginButton = findViewById(R.id.sign_in);
        signupButton = findViewById(R.id.sign_up);
        progressBar = (ProgressBar) findViewById(R.id.pb_login);
        statusText = (TextView) findViewById(R.id.text_status);

        loginButton.setOnClickListener(new LoginNoopClickListener(this));
        signupButton.setOnClickListener(new LoginClickListener(this));
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so the login activity is
        // not destroyed by Back.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        Logger.info("!!", " Login onDestroy");
        super.onDestroy();
    }
}
