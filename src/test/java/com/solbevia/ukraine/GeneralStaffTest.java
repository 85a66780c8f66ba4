/*
 * Drives the general-staff screen under Robolectric. Each test seeds saved state with Game.save,
 * starts the activity, clicks its views, and checks the text on screen and the values Game reads
 * back from storage. TestDB.reset runs before and after every test, so a purchase in one test
 * never shows up in the next. tearDown stops any controller a test left running.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GeneralStaffTest {
	private ActivityController<GeneralStaff> m_Controller;

	@Before
	public void setUp() throws Exception {
		// A US default locale makes grouped numbers use commas, which the expected text "Ціна:
		// 100,000" depends on.
		Locale.setDefault(Locale.US);
		TestDB.reset();
	}

	@After
	public void tearDown() throws Exception {
		// Tests that stop the activity themselves set the field to null, so it is not stopped a
		// second time here.
		if (m_Controller != null) Game.stop(m_Controller);
		TestDB.reset();
	}

	private static String text(GeneralStaff activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aLevelIsBoughtShownAndSavedWithAHigherPrice() throws Exception {
		Game.save("500000", 0, 60);
		m_Controller = Game.start(GeneralStaff.class);
		GeneralStaff activity = m_Controller.get();
		assertEquals("Рівень 1", text(activity, R.id.levelgenstaff1));
		assertEquals("Ціна: 100,000", text(activity, R.id.costgenstaff1));

		// Clicking the first row buys one level at the 100,000 price shown just above.
		activity.findViewById(R.id.lineargenstaff1).performClick();
		assertEquals("Рівень 2", text(activity, R.id.levelgenstaff1));
		// Storage is read only after the activity stops. The field is cleared so tearDown skips
		// this controller.
		Game.stop(m_Controller);
		m_Controller = null;

		assertEquals(2, (int) Game.getFloat("generalstaff", "amounttank"));
		assertEquals(1, (int) Game.getFloat("generalstaff", "amounthelicopter"));
		BigDecimal price = new BigDecimal(Game.getString("generalstaff", "costtank"));
		// x1.00 to x1.99
		assertTrue(price.toString(), price.compareTo(new BigDecimal("100000")) >= 0 && price.compareTo(new BigDecimal("199000")) <= 0);
		// The price label must be the stored price formatted with "#,###" under the US locale, for
		// example 150000 shown as "Ціна: 150,000".
		assertEquals("Ціна: " + new DecimalFormat("#,###").format(price), text(activity, R.id.costgenstaff1));
		// Paying the 100,000 for level 1 would leave exactly 400,000 of the 500,000. The 401,000
		// bound allows for small income during the visit and still proves the charge was taken.
		assertTrue(new BigDecimal(Game.getString("generalinfo", "money")).compareTo(new BigDecimal("401000")) < 0);
	}

	@Test
	public void tooLittleMoneyIsRefused() throws Exception {
		// 50,000 is below the 100,000 price of level 1, so the click must raise the out-of-money
		// dialog and leave the level at 1.
		Game.save("50000", 0, 60);
		m_Controller = Game.start(GeneralStaff.class);
		GeneralStaff activity = m_Controller.get();
		activity.findViewById(R.id.lineargenstaff1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals("Рівень 1", text(activity, R.id.levelgenstaff1));
	}

	@Test
	public void theMapOpensFromGeneralStaff() throws Exception {
		Game.save("5000", 0, 60);
		m_Controller = Game.start(GeneralStaff.class);
		GeneralStaff activity = m_Controller.get();
		activity.findViewById(R.id.buttonmap).performClick();
		// The map button both finishes this screen and starts Map; both are checked.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Map.class.getName(), next.getComponent().getClassName());
	}
}
