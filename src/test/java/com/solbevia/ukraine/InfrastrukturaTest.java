/*
 * Tests the infrastructure screen under Robolectric: confirming or cancelling rating bars, buying
 * buildings by touch, and paying for a sports event. start runs one Game.tick after launch, so
 * every test begins with the screen already updated once; the seeded event draw is timed from that
 * tick. leave stops the controller and clears it so tearDown does not stop it again. Saved money
 * is parsed as BigDecimal for exact bounds.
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

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Random;

/** The infrastructure screen's own jobs: ratings confirmed or cancelled, buildings bought, sports events. */
@RunWith(RobolectricTestRunner.class)
public class InfrastrukturaTest {
	private ActivityController<Infrastruktura> m_Controller;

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

	private Infrastruktura start() throws Exception {
		m_Controller = Game.start(Infrastruktura.class);
		Infrastruktura activity = m_Controller.get();
		// The championship test's seeded draw counts on this tick having just happened.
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

	private static BigDecimal savedMoney() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	@Test
	public void ratingConfirmedIsSavedAndCancelRestoresIt() throws Exception {
		Game.save("100000", 10, 60);
		Infrastruktura activity = start();
		RatingBar auto = activity.findViewById(R.id.ratingBar7);
		assertEquals(1f, auto.getRating(), 0);
		auto.setRating(2);
		// Raising the auto rating from 1 to 2 shows a pending cost of -40,800.
		assertEquals("-40,800", text(activity, R.id.textView34));
		activity.findViewById(R.id.button2).performClick();
		// Confirming stores the rating at once; it is read while the activity is still running.
		assertEquals(2f, Game.getFloat("infrastruktura", "auto"), 0);

		RatingBar parky = activity.findViewById(R.id.ratingBar67);
		// The parks bar is stored at 3. Cancel must return it there and hide the cancel button.
		parky.setRating(4);
		activity.findViewById(R.id.button3).performClick();
		assertEquals(3f, parky.getRating(), 0);
		assertEquals(View.GONE, activity.findViewById(R.id.button3).getVisibility());
		leave();
		assertEquals(3f, Game.getFloat("infrastruktura", "parky"), 0);
		// 100,000 minus the 40,800 charge is 59,200, which is under 60,000. A skipped charge would
		// fail this bound.
		assertTrue(savedMoney().compareTo(new BigDecimal("60000")) < 0);
	}

	@Test
	public void buyingWithoutMoneyIsRefused() throws Exception {
		Game.save("1000", 10, 60);
		Infrastruktura activity = start();
		// 1,000 is not enough for a park. The refusal dialog appears and the count stays x1080.
		Game.touch(activity.findViewById(R.id.linearinfrastruktura1));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals("Парки\n(x1080)", text(activity, R.id.park));
	}

	@Test
	public void boughtAirportIsSavedAndShownOnReturn() throws Exception {
		Game.save("1000000", 10, 60);
		Infrastruktura activity = start();
		assertEquals("Аеропорти\n(x10)", text(activity, R.id.aeroport));
		Game.touch(activity.findViewById(R.id.linearinfrastruktura3));
		assertEquals("Аеропорти\n(x11)", text(activity, R.id.aeroport));
		leave();
		assertEquals(11, (int) Game.getFloat("infrastrtab", "aeroport"));
		// The airport took more than 450,000 of the 1,000,000, so money ends below 550,000.
		assertTrue(savedMoney().compareTo(new BigDecimal("550000")) < 0);

		// A second start must read the count of 11 back from storage.
		activity = start();
		assertEquals("Аеропорти\n(x11)", text(activity, R.id.aeroport));
	}

	@Test
	public void championsLeagueFinalIsChargedAndAddsPopularity() throws Exception {
		Game.save("15000000", 10, 60);
		Infrastruktura activity = start();
		// Right after a tick, with the next one a second away: the next draw of 0..4 is 4.
		Field rand = Infrastruktura.class.getDeclaredField("rand");
		rand.setAccessible(true);
		((Random) rand.get(null)).setSeed(3);
		// With the seeded draw, clicking the fourth row opens the dialog titled R.string.lchxml.
		activity.findViewById(R.id.linearinfrastruktura4).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.lchxml), shadowOf(dialog).getTitle().toString());
		leave();
		// Money falls from 15,000,000 to below 5,100,000, a cost over 9,900,000. Popularity climbs
		// from 60 to above 63.9.
		assertTrue(savedMoney().compareTo(new BigDecimal("5100000")) < 0);
		assertTrue(Game.getFloat("generalinfo", "popularity") > 63.9f);
	}
}
