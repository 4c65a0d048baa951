/*
 * Tests the ad-removal screen, which trades Tapjoy points for ad-free time, and the ad view on the
 * card screens. Points are awarded through the Tapjoy connect instance, and the screen shows the
 * new balance after a pause and resume. Each purchase deducts its cost and adds time, and the
 * remaining-time text and the card screen's ad visibility follow from that. With ads still on, the
 * ad view shows a house banner that opens the donate listing when tapped.
 */
package bingo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

	static String text(int id, Object... args) {
		// Fills a string resource's format arguments, e.g. points_balance with 80.
		return String.format(RuntimeEnvironment.getApplication().getString(id), args);
	}

	static AlertDialog option(Activity a, int button) {
		a.findViewById(button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void confirm(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the positive button posted before the test reads
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A spend in the same millisecond as the reading rounds up one minute more. */
	static void assertMinutes(String expected, String nextMinute, String shown) {
		assertTrue(shown, shown.equals(expected) || shown.equals(nextMinute));
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View adOfACard() throws Exception {
		Activity card = CartonesTest.sp().get();
		// Child 0 of the 90-ball table is the ad view above the rows.
		return ((LinearLayout) card.findViewById(R.id.tabla90)).getChildAt(0);
	}

	@Test
	public void pointsBuyAdFreeHoursAndTheCardScreensHideTheirAds() throws Exception {
		ActivityController<TapJoyOffersActivity> c = SettingsTest.started(R.id.removeAds, TapJoyOffersActivity.class);
		TapJoyOffersActivity a = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.points_balance, 0), shown(a, R.id.titulo_puntos));
		assertEquals(text(R.string.title_point_program), shown(a, R.id.texto_puntos));
		assertEquals(View.GONE, a.findViewById(R.id.featured).getVisibility());
		int[] buttons = { R.id.disable_hour, R.id.disable_day, R.id.disable_week };
		// costs and lengths run parallel to buttons: 10 points for one hour, 25 for three hours,
		// 45 for six.
		int[] costs = { 10, 25, 45 };
		int[] lengths = { R.string.one_hour, R.string.three_hours, R.string.six_hours };
		for (int k = 0; k < 3; k++) {
			AlertDialog ask = option(a, buttons[k]);
			// With a zero balance each option asks for more points instead of confirming, and its
			// positive button offers to get points.
			assertEquals(text(R.string.need_more_points, costs[k], text(lengths[k]), 0), shadowOf(ask).getMessage().toString());
			assertEquals(text(R.string.get_points_short), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}

		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(80);
		// Pausing and resuming makes the screen show the new balance of 80.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.points_balance, 80), shown(a, R.id.titulo_puntos));

		confirm(option(a, R.id.disable_hour));
		assertEquals(text(R.string.points_balance, 70), shown(a, R.id.titulo_puntos));
		// One hour bought: 80-10 leaves 70 points, and 60 minutes remain, or 61 when the reading
		// rounds up.
		assertMinutes(text(R.string.time_remaining, 60), text(R.string.time_remaining, 61), shown(a, R.id.texto_puntos));
		assertEquals(View.GONE, adOfACard().getVisibility());

		int left = 70;
		for (int k = 1; k < 3; k++) {
			AlertDialog ask = option(a, buttons[k]);
			// Before the second purchase 60 minutes remain; before the third, 60+120=180.
			int still = k == 1 ? 60 : 180;
			String confirmation = text(R.string.points_confirmation, costs[k], text(lengths[k]));
			assertMinutes("Ads are still off for " + still + " minutes. " + confirmation,
					"Ads are still off for " + (still + 1) + " minutes. " + confirmation, shadowOf(ask).getMessage().toString());
			confirm(ask);
			left -= costs[k];
			assertEquals(text(R.string.points_balance, left), shown(a, R.id.titulo_puntos));
			// Time adds up: 60+120=180 after the three-hour option and 180+180=360 after the
			// six-hour one; points fall from 70 to 45, then to 0.
			int minutes = k == 1 ? 180 : 360;
			assertMinutes(text(R.string.time_remaining, minutes), text(R.string.time_remaining, minutes + 1), shown(a, R.id.texto_puntos));
		}
		assertEquals(0, left);
	}

	@Test
	public void withAdsOnTheCardScreenShowsTheHouseBannerWhenNoAdComes() throws Exception {
		View ad = adOfACard();
		assertTrue(ad instanceof AdView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// A bitmap background on the ad view means the house banner is showing, and a tap on it
		// opens the donate listing.
		assertTrue(ad.getBackground() instanceof BitmapDrawable);
		ad.performClick();
		Activity card = (Activity) ad.getContext();
		assertEquals("http://market.android.com/details?id=bingo.android.donate", shadowOf(card).getNextStartedActivity().getDataString());
	}
}
