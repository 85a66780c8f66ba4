/*
 * Exercises the health screen under Robolectric. Moving a rating bar shows a pending cost; confirm
 * charges and stores the new rating, and cancel puts the stored rating back. Touches on the second
 * tab buy polyclinics one at a time. start and stop keep m_Controller current, so tearDown can
 * close a screen that a failing test left open. Saved values are read only after stop.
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

/** The health screen's own jobs: rating changes confirmed, cancelled or refused, and buying polyclinics. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {
	private ActivityController<Health> m_Controller;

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

	private Health start() throws Exception {
		m_Controller = Game.start(Health.class);
		return m_Controller.get();
	}

	/**
	 * Clearing the field after stopping keeps tearDown from stopping the same controller twice.
	 */
	private void stop() {
		Game.stop(m_Controller);
		m_Controller = null;
	}

	/**
	 * Money is stored as a string and parsed into BigDecimal, so comparisons against large sums
	 * are exact.
	 */
	private static BigDecimal money() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	@Test
	public void confirmedRatingIsPaidAndSaved() throws Exception {
		Game.save("100000", 10, 50);
		Health activity = start();
		((RatingBar) activity.findViewById(R.id.rating)).setRating(3.5f);
		// Moving the quality rating to 3.5 with 100,000 saved makes the pending label appear with
		// -21,600.
		TextView pending = activity.findViewById(R.id.textView34);
		assertEquals(View.VISIBLE, pending.getVisibility());
		assertEquals("-21,600", pending.getText().toString());

		// button2 confirms the change. The pending label hides, and the quality text is rebuilt
		// with its R.string.quality prefix.
		activity.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, pending.getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.textView166)).getText().toString().startsWith(activity.getString(R.string.quality)));

		stop();
		// After stopping, the rating, money, popularity and corruption read back from storage must
		// all reflect the confirm.
		assertEquals(3.5f, Game.getFloat("health", "liky"), 0f);
		BigDecimal money = money();
		// 100,000 minus the 21,600 shown is 78,400. The open range up to 78,500 allows under 100
		// of income during the visit.
		assertTrue(money.toString(), money.compareTo(new BigDecimal("78400")) > 0 && money.compareTo(new BigDecimal("78500")) < 0);
		// Popularity rises from the saved 50 to about 50.253, within 0.02. Corruption must end
		// above the saved 10.
		assertEquals(50.253f, Game.getFloat("generalinfo", "popularity"), 0.02f);
		assertTrue(Game.getFloat("generalinfo", "corruption") > 10);
	}

	@Test
	public void cancelRestoresTheSavedRating() throws Exception {
		Game.save("100000", 10, 50);
		Health activity = start();
		// The polyclinic rating is stored as 2.5, the value cancel must bring back.
		RatingBar polyclinics = activity.findViewById(R.id.ratingBar6);
		polyclinics.setRating(5f);
		// button3 cancels. The bar returns to 2.5, and the confirm button is hidden again.
		activity.findViewById(R.id.button3).performClick();
		assertEquals(2.5f, polyclinics.getRating(), 0f);
		assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());

		stop();
		assertEquals(2.5f, Game.getFloat("health", "polikliniky"), 0f);
		// Money may grow from income but must not be charged.
		assertTrue(money().compareTo(new BigDecimal("100000")) >= 0);
	}

	@Test
	public void confirmWithoutEnoughMoneyIsRefused() throws Exception {
		// With only 1,000 saved, confirming a rise of the equipment bar to 5 is refused. The bar
		// snaps back to its stored 1.
		Game.save("1000", 10, 50);
		Health activity = start();
		RatingBar equipment = activity.findViewById(R.id.ratingBar9);
		equipment.setRating(5f);
		activity.findViewById(R.id.button2).performClick();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertEquals(1f, equipment.getRating(), 0f);

		stop();
		assertEquals(1f, Game.getFloat("health", "obladnannya"), 0f);
		assertTrue(money().compareTo(new BigDecimal("1000")) >= 0);
	}

	@Test
	public void boughtPolyclinicIsKeptAndAPurchaseWithoutMoneyRefused() throws Exception {
		Game.save("1500", 10, 50);
		Health activity = start();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tag2");
		TextView polyclinics = activity.findViewById(R.id.poliklinika);
		assertEquals(activity.getString(R.string.poliklinika) + "\n(x1200)", polyclinics.getText().toString());

		// Purchase rows are pressed with Game.touch rather than performClick.
		Game.touch(activity.findViewById(R.id.linearmoz1));
		// The first touch raises the count from x1200 to x1201. The second touch is refused for
		// lack of money.
		assertEquals(activity.getString(R.string.poliklinika) + "\n(x1201)", polyclinics.getText().toString());
		Game.touch(activity.findViewById(R.id.linearmoz1));
		assertEquals(activity.getString(R.string.moneyranout), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		stop();
		assertEquals(1201, (int) Game.getFloat("healthsecondtab", "poliklinika"));
		// Money ends below 600 of the 1,500, so one polyclinic cost more than 900. That leaves too
		// little for a second.
		assertTrue(money().compareTo(new BigDecimal("600")) < 0);
		// Restarting the screen shows x1201, proving the count is read back from storage.
		activity = start();
		assertEquals(activity.getString(R.string.poliklinika) + "\n(x1201)", ((TextView) activity.findViewById(R.id.poliklinika)).getText().toString());
	}
}
