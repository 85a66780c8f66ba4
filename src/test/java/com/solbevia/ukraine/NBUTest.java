/*
 * Tests the currency screen: button1 spends a million to lower the stored dollar and euro rates
 * and raise popularity, and is refused with less money. The rate labels are checked against the
 * text the rate helper builds, and stored rates are read after stop. A seeded private static rand
 * in NBU makes the changes repeatable.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

@RunWith(RobolectricTestRunner.class)
public class NBUTest {
	private ActivityController<NBU> m_Controller;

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

	private static String text(NBU activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the expected label. With the US locale, "%.02f" turns 26.18f into "26.18", placed
	 * between the currency name and the hryvnia suffix.
	 */
	private static String rate(NBU activity, int currency, float value) {
		return "1 " + activity.getString(currency) + " = " + String.format("%.02f", value) + activity.getString(R.string.hrnukraine);
	}

	@Test
	public void supportingTheHryvniaLowersTheRates() throws Exception {
		Game.save("2000000", 0, 50);
		m_Controller = Game.start(NBU.class);
		NBU activity = m_Controller.get();
		// Seed 1 draws 0.485 popularity and rate factors 0.962 and 0.953.
		Field rand = NBU.class.getDeclaredField("rand");
		rand.setAccessible(true);
		((Random) rand.get(null)).setSeed(1);
		// Money falls from 2,000,000 into the range 1,000,000 to 1,000,100, so the support cost a
		// million, with a little income counted.
		activity.findViewById(R.id.button1).performClick();
		String dollarShown = text(activity, R.id.textView10);
		String euroShown = text(activity, R.id.textView62);

		Game.stop(m_Controller);
		m_Controller = null;
		float dollar = Game.getFloat("nbu", "dollar");
		float euro = Game.getFloat("nbu", "euro");
		// Both stored rates must end below the starting 26.18 and 29.46 that the second test reads
		// off the screen.
		assertTrue(dollar + " " + euro, dollar < 26.18f && euro < 29.46f);
		assertTrue(Game.getFloat("generalinfo", "popularity") > 50);
		BigDecimal money = new BigDecimal(Game.getString("generalinfo", "money"));
		assertTrue(money.toString(), money.compareTo(new BigDecimal("1000000")) > 0 && money.compareTo(new BigDecimal("1000100")) < 0);

		m_Controller = Game.start(NBU.class);
		// The old activity only supplies strings. The label shown before stopping must equal the
		// format of the stored dollar rate.
		assertEquals(rate(activity, R.string.dollar, dollar), dollarShown);
		// After a restart, both labels must match what was shown before.
		assertEquals(dollarShown, text(m_Controller.get(), R.id.textView10));
		assertEquals(euroShown, text(m_Controller.get(), R.id.textView62));
	}

	@Test
	public void supportWithoutAMillionIsRefused() throws Exception {
		// 500,000 is under the million the support needs. The dialog appears, and the dollar rate
		// stays 26.18 in storage.
		Game.save("500000", 0, 50);
		m_Controller = Game.start(NBU.class);
		NBU activity = m_Controller.get();
		assertEquals(rate(activity, R.string.dollar, 26.18f), text(activity, R.id.textView10));
		activity.findViewById(R.id.button1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals(rate(activity, R.string.euro, 29.46f), text(activity, R.id.textView62));

		Game.stop(m_Controller);
		m_Controller = null;
		assertEquals(26.18f, Game.getFloat("nbu", "dollar"), 0.001f);
		assertTrue(new BigDecimal(Game.getString("generalinfo", "money")).compareTo(new BigDecimal("500000")) >= 0);
	}
}
