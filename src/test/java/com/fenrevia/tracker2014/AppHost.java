package com.fenrevia.tracker2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import trackserver.TrackingServer;

/**
 * Does the host's part for the app under Robolectric: starts the tracking-server stand-in on
 * 127.0.0.1, points the app's server settings at it, launches the manifest's launcher activity and
 * starts the services and activities the app asks for while the main looper runs.
 */
public final class AppHost {
	public final TrackingServer server;
	public final List<Service> services = new ArrayList<Service>();
	public final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	public AppHost() throws Exception {
		this(null);
	}

	/** data: the stand-in's data file, or null for the one that ships with it. */
	public AppHost(InputStream data) throws Exception {
		// The server is started before its base URL is written, so the settings point at the
		// running instance.
		server = data == null ? new TrackingServer(0) : new TrackingServer(data, 0);
		server.start();
		// This is the same preferences file the tests edit; both URLs point at the local server.
		app().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("ServerUrl", server.getBaseUrl())
				.putString("CellLookupUrl", server.getBaseUrl() + "/glm/mmap")
				.commit();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the manifest names as the launcher. */
	public Activity launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	private Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume, so it is visible when
		// returned.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Runs posted work and starts what the app asked the host to start, once. */
	public void step() throws Exception {
		// Posted work runs first, so the start requests it makes are picked up below in this same
		// step.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication shadowApp = shadowOf(app());
		Intent intent;
		// Each started service is created and sent one startCommand; start ids count up from 1 in
		// order of creation.
		while ((intent = shadowApp.getNextStartedService()) != null) {
			ComponentName name = intent.getComponent();
			Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get());
		}
		while ((intent = shadowApp.getNextStartedActivity()) != null) {
			// An intent without an explicit component names no class, so it is dropped.
			if (intent.getComponent() != null) {
				start(intent);
			}
		}
		// The looper idles again so work posted by the newly started services and activities runs
		// within this step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Steps until the condition holds; fails after the given milliseconds. */
	public void waitFor(String what, long millis, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that already holds
			// passes even with millis 0.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Like waitFor, with the app's clock keeping pace with real time, so the timers the app posts run. */
	public void waitTimed(String what, long millis, BooleanSupplier condition) throws Exception {
		// last is an array so the lambda can update it; each poll advances the app's clock by the
		// real time since the previous poll, e.g. the 20 ms sleep plus the step's own time.
		long[] last = {System.currentTimeMillis()};
		waitFor(what, millis, () -> {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last[0]));
			last[0] = now;
			return condition.getAsBoolean();
		});
	}

	/** Like waitFor, moving the app's clock on by the given step each time, so the timers the app posts run. */
	public void waitTicking(String what, long millis, long stepMillis, BooleanSupplier condition) throws Exception {
		waitFor(what, millis, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
			return condition.getAsBoolean();
		});
	}

	/** Steps for the given milliseconds. */
	public void run(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			Thread.sleep(20);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T last(Class<T> cls) {
		// Searches newest first, so the most recently started matching activity wins; returns null
		// if none matches.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			if (cls.isInstance(controllers.get(i).get())) {
				return (T) controllers.get(i).get();
			}
		}
		return null;
	}

	/** Logs in through the login screen's fields and button, as a user would. */
	public LoginActivity login(String user, String password) throws Exception {
		LoginActivity login = (LoginActivity) launch();
		step();
		LoginActivity.usernameField.setText(user);
		LoginActivity.passwordField.setText(password);
		// Login only clicks the button; callers wait for the next screen themselves.
		login.findViewById(R.id.sign_up).performClick();
		return login;
	}

	/** Writes a picture of the view's window under target/screens. */
	public static File picture(View view, String name) throws Exception {
		View root = view.getRootView();
		// A window not yet laid out gets 480 by 800 and is measured and laid out before drawing.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The app restarts itself with System.exit: until close, that throws a SecurityException the test catches. */
	public void trapExit() {
		// checkPermission is left empty so every other permission is allowed and only exit is
		// affected.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
	}

	public void close() {
		// Removing the security manager first lets later code exit normally again.
		System.setSecurityManager(null);
		server.stop();
	}
}
