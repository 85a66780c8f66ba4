/*
 * Drives the Podatkova screen against a freshly reset game database. Each test saves starting
 * money, corruption and popularity with Game.save, opens the screen, changes rating bars or taps a
 * row, then stops the screen so its state is written. It then reads the saved values back through
 * Game. Money is checked as a BigDecimal range, not an exact value, because the running screen
 * adds a little income before it stops.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PodatkovaTest {
	/**
	 * Set by start and cleared by leave; tearDown stops it only when a test leaves a screen
	 * running.
	 */
	private ActivityController<Podatkova> m_Controller;

	@Before
	public void setUp() throws Exception {
		// Fixes the default locale so formatted figures such as "27,000" use US grouping in the
		// assertions.
		Locale.setDefault(Locale.US);
		TestDB.reset();
	}

	@After
	public void tearDown() throws Exception {
		if (m_Controller != null) Game.stop(m_Controller);
		TestDB.reset();
	}

	private Podatkova start() throws Exception {
		m_Controller = Game.start(Podatkova.class);
		Podatkova activity = m_Controller.get();
		Game.tick(activity);
		return activity;
	}

	private void leave() {
		Game.stop(m_Controller);
		m_Controller = null;
	}

	private static BigDecimal money() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	/**
	 * Half-open range check where low counts and high does not, so between(28000, "28000",
	 * "28050") is true while 28050 would be false.
	 */
	private static boolean between(BigDecimal value, String low, String high) {
		return value.compareTo(new BigDecimal(low)) >= 0 && value.compareTo(new BigDecimal(high)) < 0;
	}

	@Test
	public void raisingVatConfirmedBringsMoneyAndCostsPopularity() throws Exception {
		Game.save("1000", 10, 60);
		Podatkova activity = start();
		((RatingBar) activity.findViewById(R.id.ratingBar7)).setRating(3f);
		TextView total = activity.findViewById(R.id.textView34);
		// With the saved rate of 2 and 1,000 in hand, raising the bar to 3 previews a gain of
		// 27,000 before anything is confirmed.
		assertEquals("27,000", total.getText().toString());
		activity.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, total.getVisibility());
		leave();

		// 1,000 plus the previewed 27,000 gives 28,000; the room up to 28,050 covers income earned
		// while the screen ran.
		assertTrue(money().toString(), between(money(), "28000", "28050"));
		// One star up: 0.225 popularity, doubled because money came in; corruption +0.50..4.99.
		float popularity = Game.getFloat("generalinfo", "popularity");
		assertTrue(String.valueOf(popularity), popularity > 59.5f && popularity < 59.55f);
		float corruption = Game.getFloat("generalinfo", "corruption");
		assertTrue(String.valueOf(corruption), corruption >= 10.5f && corruption < 15.1f);
		assertEquals(3f, Game.getFloat("podatkova", "pdv"), 0);

		// Reopening the screen checks that the confirmed rate was loaded back from the database,
		// not just kept in the bar.
		activity = start();
		assertEquals(3f, ((RatingBar) activity.findViewById(R.id.ratingBar7)).getRating(), 0);
	}

	@Test
	public void cancelRestoresTheRate() throws Exception {
		Game.save("50000", 10, 60);
		Podatkova activity = start();
		RatingBar tourist = activity.findViewById(R.id.ratingBar8);
		tourist.setRating(2f);
		activity.findViewById(R.id.button3).performClick();
		// Cancel returns the bar to the saved 0.5 and hides the confirm button; the saved value
		// and the money stay as they were apart from income.
		assertEquals(0.5f, tourist.getRating(), 0);
		assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());
		leave();

		assertTrue(money().toString(), between(money(), "50000", "50050"));
		assertEquals(0.5f, Game.getFloat("podatkova", "turystychnyi"), 0);
	}

	@Test
	public void loweringVatWithoutMoneyIsRefused() throws Exception {
		Game.save("1000", 10, 60);
		Podatkova activity = start();
		RatingBar vat = activity.findViewById(R.id.ratingBar7);
		vat.setRating(1f);
		activity.findViewById(R.id.button2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		// The refused change puts the bar back on the saved rate of 2.
		assertEquals(2f, vat.getRating(), 0);
		leave();

		assertTrue(money().toString(), between(money(), "1000", "1050"));
		assertEquals(2f, Game.getFloat("podatkova", "pdv"), 0);
	}

	@Test
	public void financialHelpNamesTheDonorAndAddsMoneyAndCorruption() throws Exception {
		Game.save("1000", 10, 60);
		Podatkova activity = start();
		activity.findViewById(R.id.lineFinHelp).performClick();
		String message = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
		String mh1 = activity.getString(R.string.MH1);
		String mh2 = activity.getString(R.string.MH2);
		assertTrue(message, message.startsWith(mh1) && message.contains(mh2));
		// The message is MH1, then the amount, then MH2, then the donor, so the amount is cut from
		// between the two strings and the donor from after MH2.
		BigDecimal help = new BigDecimal(message.substring(mh1.length(), message.indexOf(mh2)));
		String donor = message.substring(message.indexOf(mh2) + mh2.length());
		assertTrue(donor, Arrays.asList(activity.getResources().getStringArray(R.array.m_COUNTRY)).contains(donor));
		leave();

		// What is left after removing the starting 1,000 and the announced help must be income
		// alone, under 50.
		BigDecimal gain = money().subtract(new BigDecimal("1000")).subtract(help);
		assertTrue(help + " " + gain, help.compareTo(new BigDecimal("0.1")) >= 0 && between(gain, "0", "50"));
		float corruption = Game.getFloat("generalinfo", "corruption");
		assertTrue(String.valueOf(corruption), corruption > 10.01f && corruption < 10.6f);
	}
}
