/*
 * Each test saves a game with corruption 10 and popularity 60, starts Energetyka with its random
 * events seeded, and waits for one timer tick before pressing buttons, bars or building rows.
 * Screen texts are checked at once. Saved values in energetyka, newenergysecondtab and generalinfo
 * are read after the screen is stopped, with money and popularity checked by bounds because income
 * keeps accruing.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import java.util.Locale;

/** The energy screen's own jobs: ratings confirmed or cancelled, power plants built, income from output. */
@RunWith(RobolectricTestRunner.class)
public class EnergetykaTest {
	/**
	 * Kept for tearDown; leave nulls it so a stopped screen is not stopped again.
	 */
	private ActivityController<Energetyka> m_Controller;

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

	private Energetyka start() throws Exception {
		m_Controller = Game.start(Energetyka.class);
		Energetyka activity = m_Controller.get();
		Game.tick(activity);
		return activity;
	}

	private void leave() {
		Game.stop(m_Controller);
		m_Controller = null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void ratingConfirmedIsSavedAndCancelRestoresIt() throws Exception {
		Game.save("100000", 10, 60);
		Energetyka activity = start();
		RatingBar aes = activity.findViewById(R.id.ratingBar7);
		// The aes bar starts at 3, and moving it to 4 shows a pending 33,000.
		assertEquals(3f, aes.getRating(), 0);
		aes.setRating(4);
		assertEquals("-33,000", text(activity, R.id.textView34));
		// Confirm writes the rating at once, before the screen is stopped.
		activity.findViewById(R.id.button2).performClick();
		assertEquals(4f, Game.getFloat("energetyka", "aes"), 0);

		aes.setRating(5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button3).getVisibility());
		// Cancel goes back to the last confirmed value, 4, not the starting 3.
		activity.findViewById(R.id.button3).performClick();
		assertEquals(4f, aes.getRating(), 0);
		assertEquals(View.GONE, activity.findViewById(R.id.button3).getVisibility());
		leave();
		assertEquals(4f, Game.getFloat("energetyka", "aes"), 0);
		// 100,000 less 33,000 is 67,000, and the 68,000 bound leaves room for income while the
		// screen ran.
		assertTrue(new BigDecimal(Game.getString("generalinfo", "money")).compareTo(new BigDecimal("68000")) < 0);
		assertTrue(Game.getFloat("generalinfo", "popularity") > 60.3f);
	}

	@Test
	public void buildingWithoutMoneyIsRefused() throws Exception {
		Game.save("1000", 10, 60);
		Energetyka activity = start();
		// This row takes a plain click, and with 1000 money the ТЕС purchase is refused.
		activity.findViewById(R.id.linearenergetyka1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals("ТЕС\n(x15)", text(activity, R.id.tes));
		// The count and the cost '-280.0k' stay as they were; '(+4)' matches the 4 MW that one
		// more plant adds in the last test.
		assertEquals("-280.0k(+4)", text(activity, R.id.textView168));
	}

	@Test
	public void builtPlantIsSavedAndShownOnReturn() throws Exception {
		Game.save("1000000", 10, 60);
		Energetyka activity = start();
		activity.findViewById(R.id.linearenergetyka1).performClick();
		assertEquals("ТЕС\n(x16)", text(activity, R.id.tes));
		leave();
		assertEquals(16, (int) Game.getFloat("newenergysecondtab", "tes"));
		assertTrue(new BigDecimal(Game.getString("newenergysecondtab", "costtes")).compareTo(new BigDecimal("280000")) >= 0);
		// 1,000,000 less 280,000 is 720,000, so staying below 730,000 shows the plant was paid
		// for.
		assertTrue(new BigDecimal(Game.getString("generalinfo", "money")).compareTo(new BigDecimal("730000")) < 0);

		// A new start reads the count back from the database, so the label still shows 16.
		activity = start();
		assertEquals("ТЕС\n(x16)", text(activity, R.id.tes));
	}

	@Test
	public void outputAbove180RaisesIncomeOnce() throws Exception {
		// Ten million pays for both bars at 5 and a plant, so no refusal gets in the way.
		Game.save("10000000", 10, 60);
		Energetyka activity = start();
		((RatingBar) activity.findViewById(R.id.ratingBar7)).setRating(5);
		((RatingBar) activity.findViewById(R.id.ratingBar6)).setRating(5);
		activity.findViewById(R.id.button2).performClick();
		// 143 + 24 + 25 = 192 MW: 12 above 180 are added to the income of 1.
		assertTrue(text(activity, R.id.textView166).endsWith("192"));

		activity.findViewById(R.id.linearenergetyka1).performClick();
		// One more ТЕС gives 196 MW: the income is 1 + 16, not 1 + 12 + 16.
		assertTrue(text(activity, R.id.textView166).endsWith("196"));
		leave();
		assertEquals(17f, Game.getFloat("generalinfo", "plusplus"), 0.001);
	}
}
