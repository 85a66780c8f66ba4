/*
 * Robolectric tests for the sport screen. Each test seeds the saved game with Game.save, starts
 * the Sport activity, acts on its views, then stops it with leave() and checks the stored values.
 * Some tests also restart the activity to confirm the values are loaded back. TestDB.reset runs
 * before and after each test so no database state carries over between tests.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SportTest {
	private ActivityController<Sport> m_Controller;

	@Before
	public void setUp() throws Exception {
		// Fixes the number format so the grouping comma in "-10,800" matches.
		Locale.setDefault(Locale.US);
		TestDB.reset();
	}

	@After
	public void tearDown() throws Exception {
		// Stops an activity that is still running when a test fails before leave().
		if (m_Controller != null) Game.stop(m_Controller);
		TestDB.reset();
	}

	private Sport start() throws Exception {
		m_Controller = Game.start(Sport.class);
		Sport activity = m_Controller.get();
		// Gives the activity one Game.tick before the test reads its views.
		Game.tick(activity);
		return activity;
	}

	private void leave() {
		// Clearing the controller stops tearDown from stopping the activity a second time.
		Game.stop(m_Controller);
		m_Controller = null;
	}

	private static BigDecimal money() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	private static boolean between(BigDecimal value, String low, String high) {
		// The low bound is inclusive and the high bound exclusive, so a small gain after the
		// action still passes.
		return value.compareTo(new BigDecimal(low)) >= 0 && value.compareTo(new BigDecimal(high)) < 0;
	}

	@Test
	public void confirmPaysForTheRatingAndKeepsIt() throws Exception {
		Game.save("50000", 10, 60);
		Sport activity = start();
		((RatingBar) activity.findViewById(R.id.rating)).setRating(3.5f);
		TextView total = activity.findViewById(R.id.textView34);
		// Setting the rating to 3.5 shows a cost of 10,800; after confirming, 50000 − 10800 =
		// 39200 is the lower money bound.
		assertEquals("-10,800", total.getText().toString());
		activity.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, total.getVisibility());
		leave();

		// The stored values are read only after the activity has been stopped.
		assertTrue(money().toString(), between(money(), "39200", "39250"));
		float popularity = Game.getFloat("generalinfo", "popularity");
		assertTrue(String.valueOf(popularity), popularity > 60.05f && popularity < 60.1f);
		assertEquals(3.5f, Game.getFloat("sport", "football"), 0);

		// Restarting checks that the paid rating is loaded back from storage.
		activity = start();
		assertEquals(3.5f, ((RatingBar) activity.findViewById(R.id.rating)).getRating(), 0);
	}

	@Test
	public void cancelRestoresTheRating() throws Exception {
		Game.save("50000", 10, 60);
		Sport activity = start();
		RatingBar karate = activity.findViewById(R.id.ratingBar67);
		karate.setRating(4f);
		activity.findViewById(R.id.button3).performClick();
		// Cancel puts karate back to its stored 2.5.
		assertEquals(2.5f, karate.getRating(), 0);
		// The confirm button is hidden again after cancel.
		assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());
		leave();

		assertTrue(money().toString(), between(money(), "50000", "50050"));
		assertEquals(2.5f, Game.getFloat("sport", "karate"), 0);
	}

	@Test
	public void holdingThePoolRowBuysPoolsThatAreKept() throws Exception {
		Game.save("30000", 10, 60);
		Sport activity = start();
		View row = activity.findViewById(R.id.linearsport1);
		TextView pools = activity.findViewById(R.id.BASEIN);
		assertEquals(activity.getString(R.string.basein) + "\n(x830)", pools.getText().toString());

		// Touches, sleeps 850 ms of real time while the row is held, moves, then releases; this
		// buys two pools, 830 → 832.
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Thread.sleep(850);
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 850, MotionEvent.ACTION_MOVE, 2, 2, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 2, 2, 0));
		assertEquals(activity.getString(R.string.basein) + "\n(x832)", pools.getText().toString());
		leave();

		// 30000 minus two pools leaves about 10000, so each pool costs 20000 / 2 = 10000.
		assertTrue(money().toString(), between(money(), "10000", "10050"));
		assertEquals(832, (int) Game.getFloat("sportsecondtab", "basein"));
		activity = start();
		assertEquals(activity.getString(R.string.basein) + "\n(x832)",
				((TextView) activity.findViewById(R.id.BASEIN)).getText().toString());
	}

	@Test
	public void stadiumWithoutMoneyIsRefused() throws Exception {
		// With only 1000 in money, the stadium purchase shows the out-of-money dialog and leaves
		// the count at 10.
		Game.save("1000", 10, 60);
		Sport activity = start();
		Game.touch(activity.findViewById(R.id.linearsport3));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.stadium) + "\n(x10)",
				((TextView) activity.findViewById(R.id.STADIUM)).getText().toString());
		leave();

		assertTrue(money().toString(), between(money(), "1000", "1050"));
		assertEquals(10, (int) Game.getFloat("sportsecondtab", "stadium"));
	}
}
