/*
 * Bootstraps a native library for the app and relays location events to it. init does its work
 * once per process: it keeps the application context, loads the native library named by the given
 * LibraryNameProvider, resolves a data directory (cached in shared preferences after the first
 * run), creates it, then calls native h(). After that, start, sendEvent and the LocationListener
 * callbacks pass work to native methods as int arrays, so init must come first or those calls fail
 * with UnsatisfiedLinkError. The static instance and appContext are the shared state that
 * getInstance and getAppContext read.
 */
package ru.yandex.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.WeakHashMap;

import ru.yandex.auth.provider.AccountsProvider;
import ru.yandex.device.provider.DeviceIdProvider;

import unnamed.MapKitStarter;

public class CoreApplication implements LocationListener {
    /**
     * Directory the native side keeps data under; holds the value restored from preferences or
     * computed during the first init.
     */
    private String otherFsRoot = null;

    /**
     * Standard idiom: true when assertions are off for this class, which gates the AssertionError
     * below.
     */
    private static boolean assertionsDisabled = !CoreApplication.class.desiredAssertionStatus();
    private static boolean nativeEnabled = false;
    private static boolean authEnabled = false;

    private static CoreApplication instance;
    private static Context appContext;

    /**
     * Availability seen by the previous onStatusChanged call, so that only changes are reported;
     * starts false.
     */
    private boolean lastGpsAvailable = false;

    static {
        // Build.VERSION.SDK_INT does not exist on API level 3, so it is read reflectively only
        // when SDK is not "3", and any failure is swallowed.
        try {
            if (!Build.VERSION.SDK.equals("3")) {
                final Field SDK_INT = Build.VERSION.class.getField("SDK_INT");
                if (SDK_INT != null) {
                    int api = SDK_INT.getInt(null);
                }
            }
        } catch (Throwable e) {
            // do nothing
        }
        new MapKitStarter();
        new HashMap<>();
    }

    public CoreApplication() {
        new WeakHashMap<>();
        new HashMap<>();
    }

    /**
     * A path counts only if it exists, is a directory and is writable; a missing path or a plain
     * file yields false.
     */
    static private boolean isWritableDir(String path) {
        File dir = new File(path);
        return dir.exists() && dir.isDirectory() && dir.canWrite();
    }

    static public void init(Context ctx, LibraryNameProvider libraryNameProvider) {
        // Only the first call does any work; later calls, even with a different name provider,
        // return at once.
        if (instance == null) {
            // The application context is kept rather than ctx itself, so an activity passed in is
            // not held for the life of the process.
            appContext = ctx.getApplicationContext();
            instance = new CoreApplication();

            Handler mainHandler = new Handler(appContext.getMainLooper());

            try {
                // Tries the name with "_local" appended first and falls back to the plain name:
                // for "maps" it loads "maps_local" if packaged, else "maps"; if both are missing,
                // the second UnsatisfiedLinkError propagates out of init.
                System.loadLibrary(libraryNameProvider.getLibraryName() + "_local");
            } catch (UnsatisfiedLinkError e) {
                System.loadLibrary(libraryNameProvider.getLibraryName());
            }

            {
                SharedPreferences sharedPreferences =
                        appContext.getSharedPreferences("ru.yandex.core.CoreApplication", Context.MODE_PRIVATE);
                // A root stored by an earlier run wins, so the directory stays fixed across
                // launches even if storage state changes later.
                if (sharedPreferences.contains("ru.yandex.core.CoreApplication.otherFsRoot")) {
                    instance.otherFsRoot = sharedPreferences.getString(
                            "ru.yandex.core.CoreApplication.otherFsRoot", "");
                } else {
                    CoreApplication app = getInstance();
                    String root = null;
                    // The constant 3 matches none of the numbered labels, so the default branch is
                    // the one that runs.
                    switch (3) {
                        case 1:
                            root = getInstance().getApplicationInfo().publicSourceDir;
                            break;
                        case 2:
                            root = getInstance().getApplicationInfo().dataDir;
                            break;
                        case 6: {
                            String mountPoint = Settings.System.getString(
                                    appContext.getContentResolver(),
                                    "yandex_mapkit_shared_fs_mount_point");
                            if (mountPoint == null) {
                                if (isWritableDir("/mnt/sdcard/external_sd/yandexmaps")) {
                                    mountPoint = "/mnt/sdcard/external_sd";
                                } else if (isWritableDir("/mnt/sdcard/yandexmaps")) {
                                    mountPoint = "/mnt/sdcard";
                                } else {
                                    mountPoint = Environment.getExternalStorageDirectory().getAbsolutePath();
                                }
                                Settings.System.putString(
                                        appContext.getContentResolver(),
                                        "yandex_mapkit_shared_fs_mount_point", mountPoint);
                            }
                            if (mountPoint == null) {
                                if (!assertionsDisabled) throw new AssertionError();
                                root = null;
                            } else if (!isWritableDir(mountPoint)) {
                                root = null;
                            } else {
                                root = mountPoint;
                            }
                            break;
                        }
                        default:
                            // The field is still null on a fresh instance, so the path is built
                            // from native g(): under /sdcard when external storage is mounted,
                            // otherwise under the app's private files directory, both ending in
                            // /data.
                            if (app.otherFsRoot == null) {
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    app.otherFsRoot = "/sdcard/" + g() + "/data";
                                } else {
                                    app.otherFsRoot = appContext.getFilesDir().getAbsolutePath()
                                            + "/" + g() + "/data";
                                }
                            }
                            root = app.otherFsRoot;
                            break;
                    }
                    instance.otherFsRoot = root;

                    // commit writes synchronously, so the chosen root is persisted before init
                    // goes on.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("ru.yandex.core.CoreApplication.otherFsRoot", instance.otherFsRoot);
                    editor.commit();
                }
            }
            // Runs on every first init and creates any missing parent directories; an existing
            // directory is left as it is.
            new File(instance.otherFsRoot).mkdirs();

            // Native h() runs only after the library is loaded and the root directory exists.
            h();
            nativeEnabled = false;
            authEnabled = false;

            if (nativeEnabled) {
                DeviceIdProvider.setNameProvider(libraryNameProvider);
            }

            if (authEnabled) {
                AccountsProvider.libraryNameProvider = libraryNameProvider;
                // the authority suffix is always null here
                AccountsProvider.authority = "ru.yandex.auth." + (String) null;
                AccountsProvider.baseUri = "content://" + AccountsProvider.authority;
                Uri.parse(AccountsProvider.baseUri + "/accounts");
                AccountsProvider.uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
                AccountsProvider.uriMatcher.addURI(AccountsProvider.authority, "accounts", 0);
            }
        }
    }

    private static native String g();

    private static native int h();

    private static native void i();

    private static native void b(int[] params);

    public static native int b();

    public static native int c();

    /**
     * Hands control to native i(); it needs init to have loaded the library first.
     */
    public static void start() {
        i();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Throws rather than returning null when init has not yet created the instance.
     */
    private static CoreApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("here CoreApplication must exists!");
        }
        return instance;
    }

    /**
     * Returns the running app's package metadata, or null if the package manager does not know the
     * package name.
     */
    private static ApplicationInfo getApplicationInfo() {
        String packageName = appContext.getPackageName();
        ApplicationInfo appinfo = null;
        try {
            appinfo = appContext.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            appinfo = null;
        }
        return appinfo;
    }

    /**
     * Passes caller-built event arrays straight to the same native b that the location callbacks
     * use.
     */
    public static void sendEvent(int[] params) {
        b(params);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Packs the fix into ints: coordinates times 1,000,000 (latitude 55.755831 becomes
        // 55755831), and speed, bearing, accuracy and altitude times 10, truncated (a speed of
        // 12.34 becomes 123). A missing value becomes -1, except accuracy, which defaults to 250;
        // the array starts with 101 and ends with 2.
        b(new int[]{101,
                (int) (location.getLatitude() * 1000000),
                (int) (location.getLongitude() * 1000000),
                (location.hasSpeed() ? (int) (location.getSpeed() * 10.0) : -1),
                (location.hasBearing() ? (int) (location.getBearing() * 10.0) : -1),
                (location.hasAccuracy() ? (int) (location.getAccuracy() * 10.0) : 250),
                (location.hasAltitude() ? (int) (location.getAltitude() * 10.0) : -1),
                2});
    }

    /**
     * Provider enable and disable changes are not forwarded to native code.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only AVAILABLE counts as available; OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE both
        // count as not available.
        boolean gpsAvailable = (status == LocationProvider.AVAILABLE);
        // Sends code 102 with the raw status only when availability flips. Because the flag starts
        // false, a first AVAILABLE is reported but a first OUT_OF_SERVICE is not, and going from
        // AVAILABLE to OUT_OF_SERVICE sends {102, 0}.
        if (gpsAvailable != lastGpsAvailable) {
            b(new int[]{102, status});
        }
        lastGpsAvailable = gpsAvailable;
    }
}
