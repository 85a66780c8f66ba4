/*
 * Tests the Shop screen in two parts. Unpaid taps across both tabs must grant nothing, and a
 * simulated payment through the billing handler must add money, income, army units or the nuclear
 * programme and save them at once. setUp saves 5,000 money, corruption 0 and popularity 60 and
 * starts the screen, so every test begins with the screen open and tearDown stops it. Counts are
 * read back through Game while the screen is still running.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * The twelve product rows in order; the first six live on the funds tab and the rest on the
	 * technique tab.
	 */
	private static final int[] PRODUCTS = {R.id.linearmagazyn1, R.id.linearmagazyn2, R.id.linearmagazyn3,
			R.id.linearmagazyn4, R.id.linearmagazyn5, R.id.linearmagazyn6, R.id.linearmagazyn7, R.id.linearmagazyn8,
			R.id.linearmagazyn9, R.id.linearmagazyn10, R.id.linearmagazyn11, R.id.linearmagazyn12};

	private ActivityController<Shop> m_Controller;
	private Shop m_Shop;

	@Before
	public void setUp() throws Exception {
		Locale.setDefault(Locale.US);
		TestDB.reset();
		Game.save("5000", 0, 60);
		m_Controller = Game.start(Shop.class);
		m_Shop = m_Controller.get();
	}

	@After
	public void tearDown() throws Exception {
		if (m_Controller != null) Game.stop(m_Controller);
		TestDB.reset();
	}

	/** The store answers paid: the purchase reaches the screen's billing handler, as the real library would. */
	private void pay(String productId) throws Exception {
		// Reads the screen's private bp field and the BillingProcessor's private m_Handler by
		// reflection, so renaming either field makes this throw NoSuchFieldException. The handler
		// then receives onProductPurchased with an empty TransactionDetails.
		Field bp = Shop.class.getDeclaredField("bp");
		bp.setAccessible(true);
		Field handler = BillingProcessor.class.getDeclaredField("m_Handler");
		handler.setAccessible(true);
		((BillingProcessor.IBillingHandler) handler.get(bp.get(m_Shop))).onProductPurchased(productId, new TransactionDetails());
	}

	private static int armytech(String column) {
		return (int) Game.getFloat("armytech", column);
	}

	/**
	 * Counts every row of the table; used to show that purchases update one row rather than add
	 * rows.
	 */
	private static int count(String table) {
		Cursor c = Game.db().query(table, null, null, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void unpaidTapsOnBothTabsGrantNothing() throws Exception {
		// Billing is unavailable in this environment, and this toast is expected exactly once, as
		// checked after the taps.
		assertEquals("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16",
				ShadowToast.getTextOfLatestToast());
		ShadowTabHost tabs = shadowOf((TabHost) m_Shop.findViewById(android.R.id.tabhost));
		TabHost.TabSpec funds = tabs.getSpecByTag("tag1"), technique = tabs.getSpecByTag("tag2");
		assertEquals(m_Shop.getString(R.string.shopkoshty), shadowOf(funds).getIndicatorLabel());
		assertEquals(m_Shop.getString(R.string.techniqstab), shadowOf(technique).getIndicatorLabel());
		for (int i = 0; i < PRODUCTS.length; i++) {
			// Each product is looked up inside its own tab's content view: funds for indexes 0 to
			// 5 and technique for 6 to 11.
			View tab = m_Shop.findViewById(shadowOf(i < 6 ? funds : technique).getContentViewId());
			tab.findViewById(PRODUCTS[i]).performClick();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		Game.tick(m_Shop);
		assertTrue(((TextView) m_Shop.findViewById(R.id.textView)).getText().toString().endsWith("(+1.00)"));

		Game.stop(m_Controller);
		m_Controller = null;
		// Under 5,010 means the taps added no money beyond income, and no armytech or nuclearbomb
		// row was created.
		assertTrue(new BigDecimal(Game.getString("generalinfo", "money")).compareTo(new BigDecimal("5010")) < 0);
		assertEquals(1f, Game.getFloat("generalinfo", "plusplus"), 0.001f);
		assertEquals(0, count("armytech"));
		assertEquals(0, count("nuclearbomb"));
	}

	@Test
	public void paidMoneyIsAddedAndSaved() throws Exception {
		pay("money_1mln");
		BigDecimal saved = new BigDecimal(Game.getString("generalinfo", "money"));
		// 5,000 plus 1,000,000 is 1,005,000, already saved before the screen is stopped.
		assertTrue(saved.toString(), saved.compareTo(new BigDecimal("1005000")) >= 0 && saved.compareTo(new BigDecimal("1005010")) < 0);
		Game.tick(m_Shop);
		assertTrue(((TextView) m_Shop.findViewById(R.id.textView)).getText().toString().startsWith("1,005,0"));
	}

	@Test
	public void paidIncomeIsAddedAndSaved() throws Exception {
		pay("plusten");
		// plusten lifts income from 1 to 11.
		assertEquals(11f, Game.getFloat("generalinfo", "plusplus"), 0.001f);
	}

	@Test
	public void paidUnitsAreAddedToTheirArmyRow() throws Exception {
		pay("helicopter");
		assertEquals(686, armytech("amounttank"));
		assertEquals(1072, armytech("amounthelicopter"));
		pay("istrebitel");
		pay("kreiser");
		pay("submariny");
		pay("helicopter");
		// A second helicopter payment adds 1,000, taking 1,072 to 2,072. Product ids differ from
		// column names: kreiser saves to amountkreyser and submariny to amountsubmarina.
		assertEquals(2072, armytech("amounthelicopter"));
		assertEquals(1112, armytech("amountistrebitel"));
		assertEquals(1001, armytech("amountkreyser"));
		assertEquals(1001, armytech("amountsubmarina"));
		assertEquals(1, count("armytech"));
	}

	@Test
	public void paidNuclearProgrammeEnablesTheBombAndAddsMissiles() throws Exception {
		pay("yadernaprogr");
		assertEquals(1, (int) Game.getFloat("nuclearbomb", "status"));
		assertEquals(50, armytech("amountbalistychna"));
		pay("500raket");
		// 500raket adds 500 missiles to the 50 granted by the programme, giving 550, still in a
		// single nuclearbomb row.
		assertEquals(550, armytech("amountbalistychna"));
		assertEquals(1, count("nuclearbomb"));
	}
}
