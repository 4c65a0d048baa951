/*
 * Tests the ball-calling screen, SacandoBolas, started through the main screen's play dialog. Each
 * test starts with voice and autocalling off in default shared preferences and turns on only what
 * it needs. Each draw is followed through the ball view's text and its orden and letra fields, the
 * pause flag and the lastcall entry of the saved state. Covered are manual and timed drawing, the
 * 75-ball column filters, text to speech, nickname files on external storage, the board of called
 * numbers, back handling, recreation, a custom background, and the QR check that opens a card
 * screen and marks the called numbers on a scanned card.
 */
package bingo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SacandoBolasTest {
	SharedPreferences prefs;

	@Before
	public void voiceOffManualCalling() {
		prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("checkboxTTS", false).putBoolean("checkboxAutocaller", false).commit();
	}

	/** The game as Principal's Jugar dialog starts it: item 0 is 90 balls, item 1 is 75. */
	static ActivityController<SacandoBolas> game(int item) throws Exception {
		Activity principal = PrincipalTest.launch();
		principal.findViewById(R.id.jugar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent intent = shadowOf(principal).getNextStartedActivity();
		return Robolectric.buildActivity(SacandoBolas.class, intent).setup();
	}

	static NumeroView ball(Activity a) {
		// The drawn ball is the first child of the frame view.
		return (NumeroView) ((FrameLayout) a.findViewById(R.id.frame)).getChildAt(0);
	}

	static void tap(Activity a) {
		ball(a).performClick();
		// Idling runs whatever the tap posted, so the ball shows the new draw by the time tap
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastCall(ActivityController<SacandoBolas> c) {
		Bundle saved = new Bundle();
		// lastcall is read from the bundle that onSaveInstanceState fills; it holds the text of
		// the last call: number, nickname or empty-drum message.
		c.saveInstanceState(saved);
		return saved.getString("lastcall");
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void manualCallingDrawsOneNewBallATapUntilTheDrumIsEmpty() throws Exception {
		SacandoBolas a = game(0).get();
		Set<String> called = new HashSet<String>();
		// Ninety taps must draw each of 1 to 90 exactly once, with orden counting the draws from
		// 1.
		for (int n = 1; n <= 90; n++) {
			tap(a);
			String number = ball(a).getText().toString();
			assertTrue(called.add(number));
			int value = Integer.parseInt(number);
			assertTrue(value >= 1 && value <= 90);
			assertEquals(Integer.toString(n), ball(a).orden);
		}
		assertFalse(a.pause);
		// The 91st tap finds the drum empty, shows bomboVacio and pauses the game.
		tap(a);
		assertEquals(text(R.string.bomboVacio), ShadowToast.getTextOfLatestToast());
		assertTrue(a.pause);
	}

	@Test
	public void autocallDrawsOnTheTimerATapPausesAndRefreshStartsANewGame() throws Exception {
		// Autocalling draws one ball every speed milliseconds, here 2000.
		prefs.edit().putBoolean("checkboxAutocaller", true).putString("speed", "2000").commit();
		SacandoBolas a = game(0).get();
		// The tap starts autocalling; one interval later one ball is out, and after two intervals
		// two are.
		tap(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("1", ball(a).orden);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("2", ball(a).orden);
		// A second tap pauses, and ten more seconds draw nothing.
		tap(a);
		assertTrue(a.pause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertEquals("2", ball(a).orden);

		Menu menu = new PopupMenu(a, ball(a)).getMenu();
		a.onCreateOptionsMenu(menu);
		// Refresh clears the ball and restarts the count, so the next tap and one interval draw
		// ball 1 again.
		a.onOptionsItemSelected(menu.findItem(R.id.refresh));
		assertEquals("", ball(a).getText().toString());
		tap(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("1", ball(a).orden);
	}

	@Test
	public void a75BallCallCarriesItsLetterAndDrawsOnlyTheChosenColumns() throws Exception {
		// With I, N and G unticked only B (1 to 15) and O (61 to 75) are drawn, 30 balls in all.
		prefs.edit().putBoolean("checkboxI", false).putBoolean("checkboxN", false).putBoolean("checkboxG", false).commit();
		ActivityController<SacandoBolas> c = game(1);
		SacandoBolas a = c.get();
		for (int n = 1; n <= 30; n++) {
			tap(a);
			int value = Integer.parseInt(ball(a).getText().toString());
			String letter = value <= 15 ? "B" : "O";
			assertTrue(value <= 15 || value > 60);
			assertEquals(letter, ball(a).letra);
			// A call reads letter, space, number, e.g. "O 64".
			assertEquals(letter + " " + value, lastCall(c));
		}
		// The 31st tap empties the drum, and the empty-drum message becomes the last call.
		tap(a);
		assertEquals(text(R.string.bomboVacio), lastCall(c));
	}

	@Test
	public void voiceSpeaksEachCallOnceTheCheckPassesAndAFailedEngineTurnsItOff() throws Exception {
		prefs.edit().putBoolean("checkboxTTS", true).commit();
		SacandoBolas a = game(0).get();
		// With voice on, the screen first asks the engine to check its data; a PASS result creates
		// the TextToSpeech instance.
		ShadowActivity.IntentForResult check = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		shadowOf(a).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Passing SUCCESS to the init listener makes the screen show ttsReady and speak later
		// calls.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(text(R.string.ttsReady), ShadowToast.getTextOfLatestToast());
		tap(a);
		tap(a);
		// Only the last spoken text can be read: it is the second ball's number.
		assertEquals(ball(a).getText().toString(), shadowOf(tts).getLastSpokenText());

		// A later ERROR from the init listener switches the checkboxTTS preference off.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
		assertFalse(prefs.getBoolean("checkboxTTS", true));
	}

	@Test
	public void nicknamesAreSpokenInTheChosenOrderOrShownUnderTheBall() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "bingomatic");
		dir.mkdirs();
		StringBuilder lines = new StringBuilder();
		// Each line pairs a number with its nickname, e.g. "7-nick7".
		for (int n = 1; n <= 90; n++)
			lines.append(n).append("-nick").append(n).append('\n');
		FileOutputStream out = new FileOutputStream(new File(dir, "mine.txt"));
		out.write(lines.toString().getBytes());
		out.close();
		// ficheroNicks names a file in the bingomatic folder on external storage; both the spoken
		// nickname and the text under the ball are turned on.
		prefs.edit().putString("ficheroNicks", "mine.txt").putBoolean("checkboxNickNames", true).putBoolean("checkboxTextNickNames", true).commit();

		String[] orders = { "pre", "pos", "nick" };
		for (String order : orders) {
			prefs.edit().putString("ordenNick", order).commit();
			ActivityController<SacandoBolas> c = game(0);
			tap(c.get());
			String n = ball(c.get()).getText().toString();
			// pre speaks the nickname then the number, pos the reverse, nick only the nickname;
			// for 7 that gives "nick7; 7", "7; nick7" and "nick7".
			String expected = order.equals("pre") ? "nick" + n + "; " + n : order.equals("pos") ? n + "; nick" + n : "nick" + n;
			assertEquals(expected, lastCall(c));
			TextView nickText = (TextView) c.get().findViewById(R.id.nickText);
			assertEquals(View.VISIBLE, nickText.getVisibility());
			assertEquals("nick" + n, nickText.getText().toString());
		}

		// The spanishNicks resource text selects the built-in list, whose calls are not plain
		// numbers.
		prefs.edit().putString("ficheroNicks", text(R.string.spanishNicks)).putString("ordenNick", "nick").commit();
		ActivityController<SacandoBolas> c = game(0);
		tap(c.get());
		assertFalse(lastCall(c).matches("\\d+"));
	}

	@Test
	public void aBadNickFileShowsTheErrorAndClosingItTurnsNicknamesOff() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "bingomatic");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "bad.txt"));
		// A line without a number and dash gives file_format_excp and a missing file gives
		// file_not_found, each formatted with the file name.
		out.write("seven\n".getBytes());
		out.close();
		String[] files = { "bad.txt", "absent.txt" };
		int[] messages = { R.string.file_format_excp, R.string.file_not_found };
		for (int k = 0; k < files.length; k++) {
			prefs.edit().putString("ficheroNicks", files[k]).putBoolean("checkboxNickNames", true).putBoolean("checkboxTextNickNames", true).commit();
			game(0);
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(RuntimeEnvironment.getApplication().getString(messages[k], files[k]), shadowOf(error).getMessage().toString());
			// Closing the error dialog with its neutral button switches both nickname options off.
			error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(prefs.getBoolean("checkboxNickNames", true));
			assertFalse(prefs.getBoolean("checkboxTextNickNames", true));
		}
	}

	@Test
	public void theBoardShowsTheCalledNumbersAndATapHidesIt() throws Exception {
		SacandoBolas a = game(0).get();
		tap(a);
		tap(a);
		int called = Integer.parseInt(ball(a).getText().toString());
		a.findViewById(R.id.verCarton).performClick();
		LinearLayout board = (LinearLayout) a.findViewById(R.id.cardboard2);
		assertEquals(View.VISIBLE, board.getVisibility());
		// The 90-ball board has 9 rows of 10 cells whose text is row*10+col+1, e.g. row 4, col 6
		// is 47; called numbers are drawn in white.
		assertEquals(9, board.getChildCount());
		int marked = 0;
		for (int row = 0; row < 9; row++) {
			LinearLayout line = (LinearLayout) board.getChildAt(row);
			assertEquals(10, line.getChildCount());
			for (int col = 0; col < 10; col++) {
				TextView cell = (TextView) line.getChildAt(col);
				assertEquals(Integer.toString(row * 10 + col + 1), cell.getText().toString());
				if (cell.getCurrentTextColor() == android.graphics.Color.WHITE) {
					marked++;
					// Setting called to -1 records that the last drawn number was among the white
					// cells.
					if (row * 10 + col + 1 == called)
						called = -1;
				}
			}
		}
		assertEquals(2, marked);
		assertEquals(-1, called);
		// Tapping the board hides it and removes its cells.
		board.performClick();
		assertEquals(View.GONE, board.getVisibility());
		assertEquals(0, board.getChildCount());

		SacandoBolas us = game(1).get();
		us.findViewById(R.id.verCarton).performClick();
		LinearLayout letters = (LinearLayout) us.findViewById(R.id.cardboard2);
		// The 75-ball board has one row per letter, each a letter cell followed by its 15 numbers;
		// row 3 is G, ending at 60.
		assertEquals(5, letters.getChildCount());
		assertEquals("G", ((TextView) ((LinearLayout) letters.getChildAt(3)).getChildAt(0)).getText().toString());
		assertEquals("60", ((TextView) ((LinearLayout) letters.getChildAt(3)).getChildAt(15)).getText().toString());
	}

	@Test
	public void backPausesAGameAndTakesTwoPressesToLeave() throws Exception {
		SacandoBolas a = game(0).get();
		tap(a);
		assertFalse(a.pause);
		// The first back pauses the running game, the second only shows safeExit, and the third
		// finishes the activity.
		CartonesTest.back(a);
		assertTrue(a.pause);
		assertFalse(a.isFinishing());
		CartonesTest.back(a);
		assertEquals(text(R.string.safeExit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		CartonesTest.back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aGameSurvivesRecreation() throws Exception {
		ActivityController<SacandoBolas> c = game(0);
		tap(c.get());
		tap(c.get());
		String number = ball(c.get()).getText().toString();
		Bundle before = new Bundle();
		c.saveInstanceState(before);
		// After recreation the ball, the draw count and the ultimoBingo saved entry must all be
		// unchanged.
		c.recreate();
		assertEquals(number, ball(c.get()).getText().toString());
		assertEquals("2", ball(c.get()).orden);
		Bundle after = new Bundle();
		c.saveInstanceState(after);
		assertEquals(before.getString("ultimoBingo"), after.getString("ultimoBingo"));
	}

	@Test
	public void aCustomJpgFromExternalStorageIsTheBackground() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "bingomatic");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "room.jpg"));
		// An 8 by 8 JPEG is enough for the screen to decode and use as the bolas background.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		prefs.edit().putString("customBG", "room.jpg").commit();
		assertTrue(game(0).get().findViewById(R.id.bolas).getBackground() instanceof BitmapDrawable);
	}
	/** Rows of cells painted on a card check, below the ad view (and the 75-ball header). */
	static TextView cell(Activity a, int table, int first, int row, int col) {
		// first is the number of layout children above row 0: 1 on the 90-ball table, 2 on the
		// 75-ball table.
		LinearLayout t = (LinearLayout) a.findViewById(table);
		return (TextView) ((LinearLayout) t.getChildAt(first + row)).getChildAt(col);
	}

	static boolean marked(TextView cell) {
		return cell.getBackground() instanceof BitmapDrawable;
	}

	@Test
	public void checkQrPaintsTheScannedCardWithTheCalledNumbersMarked() throws Exception {
		for (int item = 0; item < 2; item++) {
			ActivityController<SacandoBolas> c = game(item);
			tap(c.get());
			int called = Integer.parseInt(ball(c.get()).getText().toString());
			// other is a number not yet called, so it must appear unmarked.
			int other = called == 1 ? 2 : 1;
			c.get().findViewById(R.id.checkQR).performClick();
			Intent check = shadowOf(c.get()).getNextStartedActivity();
			// The check screen gets the called numbers in the bingo extra, each followed by a dot,
			// e.g. "42.".
			assertEquals(called + ".", check.getStringExtra("bingo"));
			Class<? extends Activity> screen = item == 0 ? PintarCartonSP.class : PintarCartonUS.class;
			assertEquals(screen.getName(), check.getComponent().getClassName());

			Activity card = Robolectric.buildActivity(screen, check).setup().get();
			ShadowActivity.IntentForResult scan = shadowOf(card).getNextStartedActivityForResult();
			assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
			StringBuilder qr = new StringBuilder(called + "." + other + ".");
			// The remaining fields are blanks, -1 on a 90-ball card and 0 on a 75-ball card,
			// bringing the total to 27 or 25 fields.
			for (int k = 2; k < (item == 0 ? 27 : 25); k++)
				qr.append(item == 0 ? "-1." : "0.");
			shadowOf(card).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr.toString()));
			int table = item == 0 ? R.id.tabla90 : R.id.tabla75;
			int first = item == 0 ? 1 : 2;
			// Only the called number, first in the QR text, is marked.
			assertTrue(marked(cell(card, table, first, 0, 0)));
			assertFalse(marked(cell(card, table, first, 0, 1)));
			assertEquals(Integer.toString(other), cell(card, table, first, 0, 1).getText().toString());
		}
	}

	@Test
	public void anInvalidQrClosesTheCheckAndNoScannerOffersToInstallOne() throws Exception {
		ActivityController<SacandoBolas> c = game(0);
		c.get().findViewById(R.id.checkQR).performClick();
		Intent check = shadowOf(c.get()).getNextStartedActivity();
		Activity card = Robolectric.buildActivity(PintarCartonSP.class, check).setup().get();
		ShadowActivity.IntentForResult scan = shadowOf(card).getNextStartedActivityForResult();
		// An invalid scan shows invalidQR and closes the check screen.
		shadowOf(card).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1.2.3."));
		assertEquals(text(R.string.invalidQR), ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());

		// With no scanner to handle the scan, the card screen offers to install one, and declining
		// closes it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity noScanner = Robolectric.buildActivity(PintarCartonUS.class, check).setup().get();
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.qrInstall), shadowOf(install).getMessage().toString());
		install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(noScanner.isFinishing());
	}
}
