/*
 * Tests the education screen: a rating bar change is confirmed at the shown cost or cancelled back
 * to its stored value, and second-tab rows are bought with Game.touch. start saves the given money
 * with corruption 0 and popularity 50 before launching, and leave stops and clears the controller.
 * Saved money is compared as BigDecimal after stopping.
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
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OsvitaTest {
	private ActivityController<Osvita> m_Controller;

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

	private Osvita start(String money) throws Exception {
		Game.save(money, 0, 50);
		m_Controller = Game.start(Osvita.class);
		return m_Controller.get();
	}

	private void leave() {
		Game.stop(m_Controller);
		m_Controller = null;
	}

	private static String text(Osvita activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static BigDecimal savedMoney() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	@Test
	public void confirmPaysForTheHigherRatingAndSavesIt() throws Exception {
		Osvita activity = start("100000");
		RatingBar vnz = activity.findViewById(R.id.rating);
		// The stored value is 1.5; raising it to 2.5 shows -15,900.
		assertEquals(1.5f, vnz.getRating(), 0);
		vnz.setRating(2.5f);
		assertEquals("-15,900", text(activity, R.id.textView34));
		activity.findViewById(R.id.button2).performClick();
		// Confirming hides button2 again.
		assertEquals(View.GONE, activity.findViewById(R.id.button2).getVisibility());

		leave();
		assertEquals(2.5f, Game.getFloat("osvita", "vnz"), 0);
		// 100,000 minus 15,900 is 84,100. The range up to 84,200 allows under 100 of income.
		assertTrue(savedMoney().toString(), savedMoney().compareTo(new BigDecimal("84100")) > 0 && savedMoney().compareTo(new BigDecimal("84200")) < 0);
		// The confirm lifts popularity above 50.25 from the saved 50.
		assertTrue(Game.getFloat("generalinfo", "popularity") > 50.25f);
	}

	@Test
	public void cancelRestoresTheRating() throws Exception {
		Osvita activity = start("100000");
		RatingBar vnz = activity.findViewById(R.id.rating);
		vnz.setRating(3f);
		// Cancelling returns the bar to 1.5 and hides the cost label.
		activity.findViewById(R.id.button3).performClick();
		assertEquals(1.5f, vnz.getRating(), 0);
		assertEquals(View.GONE, activity.findViewById(R.id.textView34).getVisibility());

		leave();
		assertEquals(1.5f, Game.getFloat("osvita", "vnz"), 0);
		assertTrue(savedMoney().compareTo(new BigDecimal("100000")) >= 0);
	}

	@Test
	public void buyingWithoutMoneyIsRefused() throws Exception {
		// 500 buys no kindergarten; the count stays x12400.
		Osvita activity = start("500");
		Game.touch(activity.findViewById(R.id.linearosvita1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.sadok) + "\n(x12400)", text(activity, R.id.m_AMOUNT_SADOK));
	}

	@Test
	public void purchaseIsSavedAndShownOnReturn() throws Exception {
		Osvita activity = start("100000");
		String label = activity.getString(R.string.perepidgotovka);
		assertEquals(label + "\n(x20)", text(activity, R.id.m_AMOUNT_PEREPIDGOTOVKA));
		// One touch raises the count from x20 to x21.
		Game.touch(activity.findViewById(R.id.linearosvita6));
		assertEquals(label + "\n(x21)", text(activity, R.id.m_AMOUNT_PEREPIDGOTOVKA));

		leave();
		assertEquals(21f, Game.getFloat("osvitasecondtab", "perepidgotovka"), 0);
		// Money ends below 50,100, so the item cost more than 49,900 of the 100,000.
		assertTrue(savedMoney().compareTo(new BigDecimal("50100")) < 0);

		// After a restart, the label reads x21 from storage.
		m_Controller = Game.start(Osvita.class);
		assertEquals(label + "\n(x21)", text(m_Controller.get(), R.id.m_AMOUNT_PEREPIDGOTOVKA));
	}
}
