/*
 * Tests the launcher screen, Principal. It is found through the package manager's launcher query,
 * as a real start would find it, and then each button, drawer and menu item is pressed and the
 * intent it fires is checked. Other tests count the alert dialogs shown across repeated launches
 * to check the rate prompt and changelog rules, which rest on counters and flags kept in default
 * shared preferences between launches. A last test checks every R constant against the name the
 * resources give its id, and the other test classes reuse launch() to reach their screens.
 */
package bingo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.SlidingDrawer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Exactly one activity in this package must answer MAIN with LAUNCHER, or launch() fails.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// Each call builds a fresh activity, so repeated calls count as repeated app starts for
		// the counters kept in preferences.
		return Robolectric.buildActivity(launcher, main).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void startsFromLauncherAndEveryControlOpensItsScreen() throws Exception {
		Activity a = launch();
		assertTrue(a instanceof Principal);
		assertNotNull(a.findViewById(R.id.slide));
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.htmlwebview).getVisibility());

		a.findViewById(R.id.jugar).performClick();
		AlertDialog jugar = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the play dialog starts a 90-ball game and item 1 a 75-ball one, passed as the
		// numbers extra.
		for (int item = 0; item < 2; item++) {
			shadowOf(jugar).clickOnItem(item);
			Intent i = next(a);
			assertEquals(SacandoBolas.class.getName(), i.getComponent().getClassName());
			assertEquals(item == 0 ? 90 : 75, i.getIntExtra("numbers", 0));
		}

		// ids and screens are parallel arrays: the k-th button must open the k-th class.
		int[] ids = { R.id.genC75, R.id.genC90, R.id.calc, R.id.removeAds, R.id.preferencias };
		Class<?>[] screens = { GenCartonUS.class, GenCartonSP.class, RepartoPremios.class, TapJoyOffersActivity.class, Preferences.class };
		for (int k = 0; k < ids.length; k++) {
			a.findViewById(ids[k]).performClick();
			assertEquals(screens[k].getName(), next(a).getComponent().getClassName());
		}

		a.findViewById(R.id.rateButton).performClick();
		assertEquals("http://market.android.com/details?id=bingo.android", next(a).getDataString());
		a.findViewById(R.id.shareButton).performClick();
		assertEquals(Intent.ACTION_SEND, next(a).getAction());
		a.findViewById(R.id.goProButton).performClick();
		assertEquals("http://market.android.com/details?id=bingo.android.donate", next(a).getDataString());
		((SlidingDrawer) a.findViewById(R.id.slide)).open();
		// The drawer's open state outlives the activity: a fresh launch comes up with the drawer
		// already open.
		assertTrue(((SlidingDrawer) launch().findViewById(R.id.slide)).isOpened());

		Menu menu = new PopupMenu(a, a.findViewById(R.id.jugar)).getMenu();
		assertTrue(a.onCreateOptionsMenu(menu));
		a.onOptionsItemSelected(menu.findItem(R.id.help));
		assertEquals(Tutorial.class.getName(), next(a).getComponent().getClassName());
		a.onOptionsItemSelected(menu.findItem(R.id.settings));
		assertEquals(Preferences.class.getName(), next(a).getComponent().getClassName());
		// Exit finishes the activity rather than starting another screen.
		a.onOptionsItemSelected(menu.findItem(R.id.exit));
		assertTrue(a.isFinishing());
	}
	static int shown(int message) {
		String text = RuntimeEnvironment.getApplication().getString(message);
		int n = 0;
		// Counts the shown alert dialogs whose message equals the given string; the list grows
		// across the launches within one test, so counts add up.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && text.equals(String.valueOf(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(d)).getMessage())))
				n++;
		return n;
	}

	@Test
	public void rateDialogEveryFifthStartUntilRefused() throws Exception {
		// The rate prompt appears on the fifth start and on none before it.
		for (int start = 1; start <= 5; start++) {
			launch();
			assertEquals(start == 5 ? 1 : 0, shown(R.string.rateText));
		}
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// Refusing stores remindMeLater as false; idling the main looper lets the click handling
		// finish before the preference is read.
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(rate.getContext()).getBoolean("remindMeLater", true));
		// Five more starts bring the total to ten, a multiple of five, yet no second rate dialog
		// appears.
		for (int start = 6; start <= 10; start++)
			launch();
		assertEquals(1, shown(R.string.rateText));
	}

	@Test
	public void changelogOncePerVersion() throws Exception {
		launch();
		// A second start of the same version shows no further changelog.
		launch();
		assertEquals(1, shown(R.string.textoChangelog));
		// Storing a different last-seen version makes the next start show the changelog again.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("lastVersion", 16).commit();
		launch();
		assertEquals(2, shown(R.string.textoChangelog));
	}

	@Test
	public void everyResourceSitsOnTheIdThatRGivesIt() throws Exception {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// The fields are static, so null is passed for the instance; ids the resources
				// cannot name are skipped.
				int id = f.getInt(null);
				String name;
				try {
					name = res.getResourceName(id);
				} catch (android.content.res.Resources.NotFoundException e) {
					continue;
				}
				assertEquals("bingo.android:" + type.getSimpleName() + "/" + f.getName(), name);
				checked++;
			}
		}
		// Requiring more than 250 matches keeps the test from passing while checking almost
		// nothing.
		assertTrue(checked > 250);
	}
}
