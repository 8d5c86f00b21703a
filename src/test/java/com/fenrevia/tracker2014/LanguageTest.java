package com.fenrevia.tracker2014;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved language, applied by every start of the app: its own test class, so the first start is a new process. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
	@Test
	public void startsApplyTheSavedLanguage() throws Exception {
		AppHost host = new AppHost();
		try {
			SharedPreferences prefs = AppHost.app().getSharedPreferences("MyPrefsFile", 0);
			// Taken before any start, so the check below shows that the unknown "xx" value leaves
			// the system locale in place.
			Locale system = Locale.getDefault();
			prefs.edit().putString("Lang", "xx").commit(); // a value none of the choices writes
			host.launch();
			host.step();
			assertEquals(system, Locale.getDefault());

			// This value is split at the underscore: language tr, country TR.
			prefs.edit().putString("Lang", "tr_TR").commit();
			LoginActivity login = host.login("demo", "demo1234");
			// The login screen, the main screen's static locale and the process default must all
			// carry it.
			assertEquals(new Locale("tr", "TR"), login.getResources().getConfiguration().locale);
			host.waitFor("the main screen", 20000, () -> host.last(ListActivity.class) != null);
			assertEquals(new Locale("tr", "TR"), ListActivity.appLocale);
			assertEquals(new Locale("tr", "TR"), Locale.getDefault());
		} finally {
			host.close();
		}
	}
}
