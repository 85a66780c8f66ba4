/*
 * Tests the Services screen, where each of six investment rows costs money, raises a saved count
 * and adds income. ROWS and FIRST_PRICES are parallel and must stay in the same order, because the
 * saved cost for ROWS[i] is divided by FIRST_PRICES[i]. Tests start from saved money, tap rows,
 * then stop the screen and read the services row and generalinfo values back. A last test follows
 * Back to MainActivity and from there into Services again.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	// Each investment: its row, count label, cost label, name, first price, base income and columns.
	private static final Object[][] ROWS = {
			{R.id.linearservices1, R.id.m_AMOUNT_LITAKY, R.id.textView56, R.string.PARKLITAKIV, "-500.0(+1)", 1f, "litaky"},
			{R.id.linearservices2, R.id.m_AMOUNT_HMAROCHOS, R.id.textView57, R.string.HMAROCHOS, "-750.0(+1.5)", 1.5f, "hmarochos"},
			{R.id.linearservices3, R.id.m_AMOUNT_DOROGY, R.id.textView60, R.string.DOROGY, "-5.0k(+2)", 2f, "dorogy"},
			{R.id.linearservices4, R.id.m_AMOUNT_REFORMY, R.id.textView59, R.string.REFORMY, "-15.0k(+4)", 4f, "reformy"},
			{R.id.linearservices5, R.id.m_AMOUNT_ZALIZNYZYA, R.id.textView58, R.string.ZALIZNYZYA, "-500.0k(+50)", 50f, "zaliznyzya"},
			{R.id.linearservices6, R.id.m_AMOUNT_TURYZM, R.id.textView61, R.string.TURYZM, "-10.0M(+80)", 80f, "turyzm"},
	};
	/**
	 * Plain numbers for the prices shown in the ROWS labels, indexed like ROWS and used to measure
	 * how much each saved cost grew.
	 */
	private static final String[] FIRST_PRICES = {"500", "750", "5000", "15000", "500000", "10000000"};

	private ActivityController<Services> m_Controller;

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

	private static String text(Services activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eachInvestmentIsBoughtAndSaved() throws Exception {
		Game.save("20000000", 0, 60);
		m_Controller = Game.start(Services.class);
		Services activity = m_Controller.get();
		Game.tick(activity);
		// Starts at 1, the income with nothing bought, and gains each row's base income: 1 + 1 +
		// 1.5 + 2 + 4 + 50 + 80 = 138.5, later compared with the saved plusplus.
		float income = 1;
		for (Object[] row : ROWS) {
			String name = activity.getString((Integer) row[3]);
			assertEquals(name + "\n(x0)", text(activity, (Integer) row[1]));
			assertEquals(row[4], text(activity, (Integer) row[2]));
			activity.findViewById((Integer) row[0]).performClick();
			assertEquals(name + "\n(x1)", text(activity, (Integer) row[1]));
			String cost = text(activity, (Integer) row[2]);
			String first = (String) row[4];
			// After a purchase the cost label must change yet keep its minus sign and income
			// suffix; for "-500.0(+1)" the suffix taken from the first '(' is "(+1)".
			assertTrue(cost, !cost.equals(first) && cost.startsWith("-") && cost.endsWith(first.substring(first.indexOf('('))));
			income += (Float) row[5];
		}
		Game.tick(activity);
		assertTrue(text(activity, R.id.textView), text(activity, R.id.textView).endsWith("(+139.50)"));

		Game.stop(m_Controller);
		m_Controller = null;
		// 20,000,000 less the six first prices (10,521,250) plus a few ticks of income.
		BigDecimal money = new BigDecimal(Game.getString("generalinfo", "money"));
		assertTrue(money.toString(), money.compareTo(new BigDecimal("9478750")) > 0 && money.compareTo(new BigDecimal("9479500")) < 0);
		assertEquals(income, Game.getFloat("generalinfo", "plusplus"), 0.001f);
		// Reads the services row: each amount column must be 1, and each cost must have grown to
		// at least 1.5 and under 2.5 times its first price.
		Cursor c = Game.row("services");
		for (int i = 0; i < ROWS.length; i++) {
			assertEquals(1, c.getInt(c.getColumnIndex("amount" + ROWS[i][6])));
			// For example, a saved litaky cost of 1000 gives 1000 / 500 = 2, inside the range.
			BigDecimal growth = new BigDecimal(c.getString(c.getColumnIndex("cost" + ROWS[i][6]))).divide(new BigDecimal(FIRST_PRICES[i]));
			assertTrue(growth.toString(), growth.compareTo(new BigDecimal("1.5")) >= 0 && growth.compareTo(new BigDecimal("2.5")) < 0);
		}
		c.close();
	}

	@Test
	public void tooLittleMoneyIsRefused() throws Exception {
		// 400 is below the cheapest first price of 500, so the first row must be refused.
		Game.save("400", 0, 60);
		m_Controller = Game.start(Services.class);
		Services activity = m_Controller.get();
		Game.tick(activity);
		activity.findViewById(R.id.linearservices1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.PARKLITAKIV) + "\n(x0)", text(activity, R.id.m_AMOUNT_LITAKY));

		Game.stop(m_Controller);
		m_Controller = null;
		// Money only grows by income, plusplus stays 1 and no litaky is saved, so the refusal
		// wrote nothing.
		assertTrue(new BigDecimal(Game.getString("generalinfo", "money")).compareTo(new BigDecimal("400")) > 0);
		assertEquals(1f, Game.getFloat("generalinfo", "plusplus"), 0.001f);
		assertEquals(0, (int) Game.getFloat("services", "amountlitaky"));
	}

	@Test
	public void backOpensTheEconomyTabOfMainActivity() throws Exception {
		Game.save("5000", 0, 60);
		m_Controller = Game.start(Services.class);
		Services activity = m_Controller.get();
		// Back must start MainActivity with returnpage 1, which the started MainActivity turns
		// into the tab tagged tag2.
		activity.onBackPressed();
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("returnpage", 0));

		// MainActivity is built from the same intent and torn down by hand at the end, because
		// tearDown only stops m_Controller.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, back).setup();
		assertEquals("tag2", ((TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
		main.get().findViewById(R.id.linearLayout2).findViewById(R.id.menuServices).performClick();
		assertEquals(Services.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		main.pause().stop().destroy();
	}
}
