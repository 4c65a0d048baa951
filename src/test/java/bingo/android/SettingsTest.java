/*
 * Robolectric tests that go from the main screen into the settings, help and prize-calculator
 * screens and check what each one writes to the default shared preferences, which dialogs it shows
 * and which activities it starts. The static helpers are used in order: started opens a screen
 * from a main-screen button, click fires a preference's listener, and choose picks a dialog item
 * and then drains the main looper. Two tests create files in a "bingomatic" folder on external
 * storage so that the file choosers list them.
 */
package bingo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Reads the same default store that the screens write to, so each assertion sees what the code
	 * under test saved.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * The button click must start an activity. Its intent is taken from the main activity's
	 * shadow, and setup drives the new activity through create and resume before the test touches
	 * its views.
	 */
	static <T extends Activity> ActivityController<T> started(int button, Class<T> screen) throws Exception {
		Activity principal = PrincipalTest.launch();
		principal.findViewById(button).performClick();
		return Robolectric.buildActivity(screen, shadowOf(principal).getNextStartedActivity()).setup();
	}

	static Preferences settings() throws Exception {
		return started(R.id.preferencias, Preferences.class).get();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Calls the listener directly, so the preference must have one. If the listener shows no
	 * dialog, the result is whatever dialog was shown last, which is why the tutorial and contact
	 * calls ignore it.
	 */
	static AlertDialog click(Preferences p, String key) {
		Preference pref = p.findPreference(key);
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	/**
	 * Work posted by the item handler, such as a follow-up dialog or a preference write, runs only
	 * once the main looper is idled.
	 */
	static void choose(AlertDialog d, int item) {
		shadowOf(d).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsHoldEveryPreferenceAndStoreListsAsStringsAndCheckBoxesAsBooleans() throws Exception {
		Preferences p = settings();
		String[] keys = { "customPref", "pdfMiniUk", "pdfMiniUs", "pdfNormalUk", "pdfNormalUs", "tutorial", "contact", "rateApp",
				"ficheroNicks", "dauberType", "ficheroCustomBg", "credits", "speed_custom", "showLastNumbers", "checkboxTTS",
				"checkboxLETTERS", "checkboxAutocaller", "checkboxB", "checkboxI", "checkboxN", "checkboxG", "checkboxO",
				"fullscreen", "checkboxNickNames", "checkboxTextNickNames", "listIdiomas", "speed", "orientation", "ballSize", "ordenNick" };
		// Using the key as the message makes a failure name the missing preference.
		for (String key : keys)
			assertNotNull(key, p.findPreference(key));

		((ListPreference) p.findPreference("speed")).setValue("5000");
		((CheckBoxPreference) p.findPreference("checkboxAutocaller")).setChecked(false);
		// The default of true for the checkbox read means false can only come from the stored
		// write.
		assertEquals("5000", prefs.getString("speed", null));
		assertFalse(prefs.getBoolean("checkboxAutocaller", true));

		for (CharSequence ms : ((ListPreference) p.findPreference("speed")).getEntryValues())
			assertTrue(Integer.parseInt(ms.toString()) > 0);
		for (CharSequence size : ((ListPreference) p.findPreference("ballSize")).getEntryValues())
			assertTrue(Float.parseFloat(size.toString()) <= 1);
		assertTrue(Arrays.asList(((ListPreference) p.findPreference("orientation")).getEntryValues()).containsAll(Arrays.asList("autorotate", "landscape", "portrait")));
		assertTrue(Arrays.asList(((ListPreference) p.findPreference("ordenNick")).getEntryValues()).containsAll(Arrays.asList("pre", "pos")));
		assertTrue(Arrays.asList(((ListPreference) p.findPreference("listIdiomas")).getEntryValues()).contains("default"));
	}

	@Test
	public void theNickChooserOffersTheBundledFilesAndThoseOfTheNickFolder() throws Exception {
		Preferences p = settings();
		AlertDialog chooser = click(p, "ficheroNicks");
		// With no files in the folder, entry 2 is the custom-nicks item, and choosing it opens a
		// dialog titled with the donate text.
		assertEquals(text(R.string.customNicks), shadowOf(chooser).getItems()[2].toString());
		choose(chooser, 2);
		assertEquals(text(R.string.tituloDonate), title(ShadowAlertDialog.getLatestAlertDialog()));

		File dir = new File(Environment.getExternalStorageDirectory(), "bingomatic");
		dir.mkdirs();
		new File(dir, "mine.txt").createNewFile();
		new File(dir, "room.jpg").createNewFile();
		chooser = click(p, "ficheroNicks");
		// Once mine.txt exists, entry 2 becomes that file. The list stays at three entries, and
		// the .jpg is not offered.
		assertEquals(3, shadowOf(chooser).getItems().length);
		choose(chooser, 1);
		assertEquals(text(R.string.spanishNicks), prefs.getString("ficheroNicks", null));
		choose(click(p, "ficheroNicks"), 2);
		assertEquals("mine.txt", prefs.getString("ficheroNicks", null));
	}

	@Test
	public void theBackgroundChooserOpensTheBuiltInOnesOrStoresAJpg() throws Exception {
		Preferences p = settings();
		// With no .jpg present, entry 1 of the background chooser leads to the donate dialog,
		// while entry 0 starts CustomBg.
		choose(click(p, "ficheroCustomBg"), 1);
		assertEquals(text(R.string.tituloDonate), title(ShadowAlertDialog.getLatestAlertDialog()));
		choose(click(p, "ficheroCustomBg"), 0);
		Intent custom = shadowOf(p).getNextStartedActivity();
		assertEquals(CustomBg.class.getName(), custom.getComponent().getClassName());

		File dir = new File(Environment.getExternalStorageDirectory(), "bingomatic");
		dir.mkdirs();
		new File(dir, "room.jpg").createNewFile();
		choose(click(p, "ficheroCustomBg"), 1);
		assertEquals("room.jpg", prefs.getString("customBG", null));

		// The CustomBg intent captured earlier is reused here. Picking bg5 stores its drawable id
		// under "bg", removes "customBG" and finishes the screen.
		Activity bg = Robolectric.buildActivity(CustomBg.class, custom).setup().get();
		bg.findViewById(R.id.bg5).performClick();
		assertEquals(R.drawable.bg5, prefs.getInt("bg", 0));
		assertFalse(prefs.contains("customBG"));
		assertTrue(bg.isFinishing());
	}

	@Test
	public void dauberTypeProOnlyEntriesCreditsAndLinks() throws Exception {
		Preferences p = settings();
		// The stored value is the position plus one: item 3 stores 4 and item 0 stores 1.
		choose(click(p, "dauberType"), 3);
		assertEquals(4, prefs.getInt("dauberType", 0));
		choose(click(p, "dauberType"), 0);
		assertEquals(1, prefs.getInt("dauberType", 0));

		for (String key : new String[] { "speed_custom", "showLastNumbers" })
			assertEquals(text(R.string.tituloDonate), title(click(p, key)));
		assertEquals(text(R.string.credits), shadowOf(click(p, "credits")).getMessage().toString());

		choose(click(p, "pdfNormalUs"), 1);
		// The page parameter is the chosen position plus one, so item 1 gives pg=2.
		assertEquals("http://cards.example/bingomatic/6US.php?pg=2", shadowOf(p).getNextStartedActivity().getDataString());
		click(p, "tutorial");
		assertEquals(Tutorial.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		click(p, "contact");
		assertEquals(Intent.ACTION_SEND, shadowOf(p).getNextStartedActivity().getAction());
	}

	@Test
	public void helpLoadsTheTutorialOrTheSpanishManual() throws Exception {
		// The default locale is shared by the whole JVM, so it is restored in finally to keep
		// later tests from running in Spanish.
		Locale before = Locale.getDefault();
		try {
			for (String lang : new String[] { "en", "es" }) {
				Locale.setDefault(new Locale(lang));
				Activity principal = PrincipalTest.launch();
				// The PopupMenu only supplies an empty Menu for the main activity to fill and
				// select from.
				android.view.Menu menu = new android.widget.PopupMenu(principal, principal.findViewById(R.id.jugar)).getMenu();
				principal.onCreateOptionsMenu(menu);
				principal.onOptionsItemSelected(menu.findItem(R.id.help));
				Activity help = Robolectric.buildActivity(Tutorial.class, shadowOf(principal).getNextStartedActivity()).setup().get();
				// Spanish loads manual.html and English loads tutorial.html. The asset is also
				// opened to prove the file exists.
				String page = lang.equals("es") ? "manual.html" : "tutorial.html";
				assertEquals("file:///android_asset/" + page, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
				assertNotNull(help.getAssets().open(page));
			}
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void thePrizeCalculatorSharesTheTakingsAndKeepsTheValues() throws Exception {
		ActivityController<RepartoPremios> c = started(R.id.calc, RepartoPremios.class);
		Activity calc = c.get();
		EditText price = (EditText) calc.findViewById(R.id.price_bingocards);
		EditText sold = (EditText) calc.findViewById(R.id.num_bingocards);
		EditText line = (EditText) calc.findViewById(R.id.percent_line);
		EditText bingo = (EditText) calc.findViewById(R.id.percent_bingo);
		TextView prizeLine = (TextView) calc.findViewById(R.id.prize_line);
		TextView prizeBingo = (TextView) calc.findViewById(R.id.prize_bingo);
		price.setText("1.5");
		sold.setText("25");
		line.setText("10");
		// The takings are 1.5 × 25 = 37.5. The line gets 10%, which is 3.75, and the bingo prize
		// of 33.75 is 90%, the remainder.
		assertEquals("3.75", prizeLine.getText().toString());
		assertEquals("33.75", prizeBingo.getText().toString());

		bingo.setText("70");
		assertEquals("30", line.getText().toString());
		line.setText("150");
		assertEquals("100", line.getText().toString());
		assertEquals("0", bingo.getText().toString());
		line.setText("");
		assertEquals("0", line.getText().toString());
		assertEquals("100", bingo.getText().toString());
		price.setText("1,5");
		// A comma decimal is not parsed, so the prize shows Err.
		assertEquals("Err", prizeLine.getText().toString());
		price.setText("2");

		calc.findViewById(R.id.jugarUK).performClick();
		// Both buttons start SacandoBolas: the UK button passes 90 numbers and the US button
		// passes 75.
		assertEquals(90, shadowOf(calc).getNextStartedActivity().getIntExtra("numbers", 0));
		calc.findViewById(R.id.jugarUS).performClick();
		Intent us = shadowOf(calc).getNextStartedActivity();
		assertEquals(SacandoBolas.class.getName(), us.getComponent().getClassName());
		assertEquals(75, us.getIntExtra("numbers", 0));

		// Pausing saves the fields. The relaunched calculator shows price 2, 25 sold and, since
		// bingo holds 100%, a bingo prize of 2 × 25 = 50, shown as "50.0".
		c.pause();
		calc = started(R.id.calc, RepartoPremios.class).get();
		assertEquals("2", ((EditText) calc.findViewById(R.id.price_bingocards)).getText().toString());
		assertEquals("25", ((EditText) calc.findViewById(R.id.num_bingocards)).getText().toString());
		assertEquals("50.0", ((TextView) calc.findViewById(R.id.prize_bingo)).getText().toString());
	}
}
