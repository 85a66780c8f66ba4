/*
 * Tests the justice screen against a saved game with corruption 10 and popularity 50. The courts
 * and prisons bars are confirmed, cancelled or refused, and courts are bought on the second tab.
 * Screen texts are checked straight away, while values in femida, femidatab and generalinfo are
 * read after the screen is stopped, with money bounded because income accrues while it runs.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TabHost;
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

/** The justice screen's own jobs: rating changes confirmed, cancelled or refused, and buying courts. */
@RunWith(RobolectricTestRunner.class)
public class FemidaTest {
	private ActivityController<Femida> m_Controller;

	@Before
	public void setUp() throws Exception {
		Locale.setDefault(Locale.US);
		TestDB.reset();
	}

	@After
	public void tearDown() throws Exception {
		if (m_Controller != null) Game.stop(m_Controller);
		TestDB.reset();
	}

	private Femida start() throws Exception {
		m_Controller = Game.start(Femida.class);
		return m_Controller.get();
	}

	/**
	 * Nulling the controller keeps tearDown from stopping the screen again.
	 */
	private void stop() {
		Game.stop(m_Controller);
		m_Controller = null;
	}

	private static BigDecimal money() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	@Test
	public void confirmedRatingIsPaidAndSaved() throws Exception {
		Game.save("100000", 10, 50);
		Femida activity = start();
		((RatingBar) activity.findViewById(R.id.rating)).setRating(2f);
		TextView pending = activity.findViewById(R.id.textView34);
		assertEquals(View.VISIBLE, pending.getVisibility());
		// Raising courts from 1 to 2 shows a pending cost of 40,200 without paying it.
		assertEquals("-40,200", pending.getText().toString());

		activity.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, pending.getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.textView166)).getText().toString().startsWith(activity.getString(R.string.ratingsecurity)));
		assertTrue(((TextView) activity.findViewById(R.id.textView167)).getText().toString().startsWith(activity.getString(R.string.topinpravo)));

		stop();
		assertEquals(2f, Game.getFloat("femida", "sudy"), 0f);
		BigDecimal money = money();
		// 100,000 less 40,200 is 59,800, and the 59,900 bound leaves room for income.
		assertTrue(money.toString(), money.compareTo(new BigDecimal("59800")) > 0 && money.compareTo(new BigDecimal("59900")) < 0);
		// Popularity is 50 plus about 0.289 for the confirmed rating, within 0.02.
		assertEquals(50.289f, Game.getFloat("generalinfo", "popularity"), 0.02f);
		assertTrue(Game.getFloat("generalinfo", "corruption") > 10);
	}

	@Test
	public void cancelRestoresTheSavedRating() throws Exception {
		Game.save("100000", 10, 50);
		Femida activity = start();
		RatingBar prisons = activity.findViewById(R.id.ratingBar6);
		prisons.setRating(5f);
		activity.findViewById(R.id.button3).performClick();
		// Cancel puts the prisons bar back to its saved 3.5 and hides confirm.
		assertEquals(3.5f, prisons.getRating(), 0f);
		assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());

		stop();
		assertEquals(3.5f, Game.getFloat("femida", "turmy"), 0f);
		// Nothing was charged, so money is at least what was saved.
		assertTrue(money().compareTo(new BigDecimal("100000")) >= 0);
	}

	@Test
	public void confirmWithoutEnoughMoneyIsRefused() throws Exception {
		Game.save("1000", 10, 50);
		Femida activity = start();
		RatingBar courts = activity.findViewById(R.id.rating);
		courts.setRating(5f);
		// 1000 cannot pay for courts at 5, so confirm is refused with the money-ran-out dialog and
		// the bar returns to 1.
		activity.findViewById(R.id.button2).performClick();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertEquals(1f, courts.getRating(), 0f);

		stop();
		assertEquals(1f, Game.getFloat("femida", "sudy"), 0f);
		assertTrue(money().compareTo(new BigDecimal("1000")) >= 0);
	}

	@Test
	public void boughtCourtIsKeptAndAPurchaseWithoutMoneyRefused() throws Exception {
		Game.save("200000", 10, 50);
		Femida activity = start();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tag2");
		TextView courts = activity.findViewById(R.id.sud);
		assertEquals(activity.getString(R.string.sud) + "\n(x530)", courts.getText().toString());

		// Each touch tries to buy one court; from 200,000 the first succeeds and the second is
		// refused.
		Game.touch(activity.findViewById(R.id.linearfemida1));
		assertEquals(activity.getString(R.string.sud) + "\n(x531)", courts.getText().toString());
		Game.touch(activity.findViewById(R.id.linearfemida1));
		assertEquals(activity.getString(R.string.moneyranout), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		stop();
		assertEquals(531, (int) Game.getFloat("femidatab", "sud"));
		// Below 20,100 means more than 179,900 went on the one court, income included.
		assertTrue(money().compareTo(new BigDecimal("20100")) < 0);
		// A new start reads the saved count, so 531 is shown again.
		activity = start();
		assertEquals(activity.getString(R.string.sud) + "\n(x531)", ((TextView) activity.findViewById(R.id.sud)).getText().toString());
	}
}
