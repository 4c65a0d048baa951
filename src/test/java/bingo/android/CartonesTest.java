/*
 * Drives the two card screens, the 75-ball GenCartonUS and the 90-ball GenCartonSP, under
 * Robolectric, always starting them the way a user would, through the launcher screen's buttons.
 * Helpers read the card table's TextView cells by row and column, flatten a card into a
 * dot-separated string so two cards can be compared, and press menu items and the back key. The
 * tests check each card's number layout rules, marking by tapping, the menu's new-card and QR
 * actions, and that a card keeps its marks and chosen dauber across recreation.
 */
package bingo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartonesTest {

	/** The card screen as the main screen's button starts it. */
	static <T extends MenuCartones> ActivityController<T> card(int button, Class<T> screen) throws Exception {
		// Launching the main screen first and reusing the intent it fires means the card screen
		// gets exactly the extras the real button puts on it; setup() then takes it through
		// create, start and resume.
		Activity principal = PrincipalTest.launch();
		principal.findViewById(button).performClick();
		return Robolectric.buildActivity(screen, shadowOf(principal).getNextStartedActivity()).setup();
	}

	static ActivityController<GenCartonUS> us() throws Exception {
		return card(R.id.genC75, GenCartonUS.class);
	}

	static ActivityController<GenCartonSP> sp() throws Exception {
		return card(R.id.genC90, GenCartonSP.class);
	}

	/** The 75-ball table holds the B-I-N-G-O header and the ad view above its 5 rows; the 90-ball one the ad view above its 3. */
	static TextView cell(Activity a, int row, int col) {
		boolean us = a instanceof GenCartonUS;
		LinearLayout t = (LinearLayout) a.findViewById(us ? R.id.tabla75 : R.id.tabla90);
		// Row and col are card coordinates, not layout indices: on a 75-ball card row 0 is child
		// 2, on a 90-ball card it is child 1.
		return (TextView) ((LinearLayout) t.getChildAt((us ? 2 : 1) + row)).getChildAt(col);
	}

	static String cells(Activity a) {
		boolean us = a instanceof GenCartonUS;
		StringBuilder res = new StringBuilder();
		// Every cell, blank ones included, adds its text and a dot, so a 90-ball card always gives
		// 27 fields and a blank reads as an empty field, e.g. "1.." for 1 followed by a blank.
		for (int row = 0; row < (us ? 5 : 3); row++)
			for (int col = 0; col < (us ? 5 : 9); col++)
				res.append(cell(a, row, col).getText()).append('.');
		return res.toString();
	}

	static TextView firstNumber(Activity a) {
		// The loop ends only when a non-blank cell is found; row 0 always has one, since every
		// cell of that row on a 75-ball card holds a number and each 90-ball row holds five, as
		// the tests below check.
		for (int col = 0;; col++)
			if (cell(a, 0, col).getText().length() > 0)
				return cell(a, 0, col);
	}

	static boolean marked(TextView cell) {
		// A marked cell carries a bitmap dauber as its background; any other background, or none,
		// counts as unmarked.
		return cell.getBackground() instanceof BitmapDrawable;
	}

	static void menu(Activity a, int item) {
		// The PopupMenu only supplies an empty Menu; the activity fills it in onCreateOptionsMenu
		// and then handles the chosen item as if it came from the options menu.
		Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.findItem(item));
	}

	static void back(Activity a) {
		// Down and up are both sent, as in a real press, since the framework's back handling can
		// act on the release rather than the press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void a75BallCardHasItsColumnsInRangeAndFreeInTheCentre() throws Exception {
		GenCartonUS a = us().get();
		Set<String> seen = new HashSet<String>();
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 5; col++) {
				String text = cell(a, row, col).getText().toString();
				// The centre of a 75-ball card holds FREE instead of a number.
				if (row == 2 && col == 2) {
					assertEquals("FREE", text);
					continue;
				}
				int n = Integer.parseInt(text);
				// Column col holds 15*col+1 to 15*col+15, e.g. col 0 is 1 to 15 and col 4 is 61 to
				// 75; seen rejects any number repeated anywhere on the card.
				assertTrue(n >= col * 15 + 1 && n <= col * 15 + 15);
				assertTrue(seen.add(text));
			}
		}
	}

	@Test
	public void a90BallCardHasFiveNumbersARowAscendingInTheirTensColumns() throws Exception {
		GenCartonSP a = sp().get();
		Set<String> seen = new HashSet<String>();
		for (int row = 0; row < 3; row++) {
			int numbers = 0;
			for (int col = 0; col < 9; col++) {
				String text = cell(a, row, col).getText().toString();
				if (text.length() == 0)
					continue;
				numbers++;
				int n = Integer.parseInt(text);
				// Column col holds its tens: col 0 is 1 to 9, col 4 is 40 to 49, and the last
				// column also takes 90, so it runs 80 to 90.
				assertTrue(n >= Math.max(1, col * 10) && n <= (col == 8 ? 90 : col * 10 + 9));
				assertTrue(seen.add(text));
				// Within a column, numbers grow downwards: each filled cell above must be smaller.
				for (int above = 0; above < row; above++) {
					String up = cell(a, above, col).getText().toString();
					if (up.length() > 0)
						assertTrue(Integer.parseInt(up) < n);
				}
			}
			// Each of the three rows holds exactly five numbers and four blanks.
			assertEquals(5, numbers);
		}
		// No column may be blank in all three rows.
		for (int col = 0; col < 9; col++)
			assertTrue(cell(a, 0, col).getText().length() + cell(a, 1, col).getText().length() + cell(a, 2, col).getText().length() > 0);
	}

	@Test
	public void aTapMarksASecondUnmarksAndBackClearsMarksBeforeLeaving() throws Exception {
		for (Activity a : new Activity[] { us().get(), sp().get() }) {
			TextView n = firstNumber(a);
			n.performClick();
			assertTrue(marked(n));
			n.performClick();
			assertFalse(marked(n));
			// The third tap leaves the cell marked, so the first back press has marks to clear and
			// stays on the screen; only a second back, on an unmarked card, finishes it.
			n.performClick();
			back(a);
			assertFalse(a.isFinishing());
			assertFalse(marked(firstNumber(a)));
			back(a);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void theMenuGivesANewCardSendsItToTheQrEncoderAndLoadsAScannedOne() throws Exception {
		GenCartonSP a = sp().get();
		String first = cells(a);
		// Marking a cell before asking for a new card checks that the new card starts unmarked.
		firstNumber(a).performClick();
		menu(a, R.id.newCard);
		assertNotEquals(first, cells(a));
		assertFalse(marked(firstNumber(a)));

		menu(a, R.id.generateQR);
		Intent encode = shadowOf(a).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.ENCODE", encode.getAction());
		// The QR text writes blanks as -1, so stripping those gives the same dot-separated layout
		// that cells() builds.
		assertEquals(cells(a), encode.getStringExtra("ENCODE_DATA").replace("-1.", "."));

		firstNumber(a).performClick();
		menu(a, R.id.scanQR);
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		// A full 27-field card in the same form, with -1 for each blank, loaded when the scan
		// returns RESULT_OK.
		String qr = "1.-1.-1.-1.41.-1.62.70.80.-1.12.-1.33.45.-1.-1.71.88.5.-1.25.-1.-1.50.66.-1.90.";
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
		assertEquals(qr.replace("-1.", "."), cells(a));
		assertFalse(marked(firstNumber(a)));

		menu(a, R.id.scanQR);
		scan = shadowOf(a).getNextStartedActivityForResult();
		// Three fields are not a card, so the screen shows the invalidQR toast and keeps the card
		// it had.
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1.2.3."));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalidQR), ShadowToast.getTextOfLatestToast());
		assertEquals(qr.replace("-1.", "."), cells(a));

		// With activity checking on, an intent that no installed activity handles cannot start, so
		// scanQR finds no scanner and the screen shows the qrInstall dialog instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu(a, R.id.scanQR);
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qrInstall), shadowOf(install).getMessage().toString());
	}

	@Test
	public void aCardAndItsMarksSurviveRecreationWithTheChosenDauber() throws Exception {
		// Dauber type 2 must paint with the mark2 drawable; the mark3 comparison shows the choice
		// really picks one image among several.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("dauberType", 2).commit();
		ActivityController<GenCartonUS> c = us();
		String card = cells(c.get());
		firstNumber(c.get()).performClick();
		// recreate() saves state, destroys the activity and rebuilds it, so the same card and mark
		// must come back through the saved state.
		c.recreate();
		assertEquals(card, cells(c.get()));
		TextView n = firstNumber(c.get());
		assertTrue(marked(n));
		android.content.res.Resources res = c.get().getResources();
		assertTrue(((BitmapDrawable) n.getBackground()).getBitmap().sameAs(BitmapFactory.decodeResource(res, R.drawable.mark2)));
		assertFalse(((BitmapDrawable) n.getBackground()).getBitmap().sameAs(BitmapFactory.decodeResource(res, R.drawable.mark3)));
	}
}
