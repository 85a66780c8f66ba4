/*
 * Covers the Police screen: rating bars whose change is previewed, charged on confirm and undone
 * on cancel, and a refused confirm when money runs short. It also covers building purchases on the
 * second tab, which raise counts and lower both corruption and the saved korrkoff value. open
 * saves money and corruption with popularity 60 and starts the screen without a tick; leave stops
 * it so saved values can be read back. Money is checked as a range because income accrues while
 * the screen runs.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class PoliceTest {
	private ActivityController<Police> m_Controller;
	/**
	 * The running screen from the latest open; valid only until leave or tearDown stops the
	 * controller.
	 */
	private Police m_Police;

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

	private void open(String money, float corruption) throws Exception {
		Game.save(money, corruption, 60);
		m_Controller = Game.start(Police.class);
		m_Police = m_Controller.get();
	}

	private void leave() {
		Game.stop(m_Controller);
		m_Controller = null;
	}

	private BigDecimal money() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	private String text(int id) {
		return ((TextView) m_Police.findViewById(id)).getText().toString();
	}

	@Test
	public void confirmChargesAndSavesThePresidentRating() throws Exception {
		open("100000", 0);
		// The saved president rating starts at 3, so moving the bar to 4 is a one-star increase.
		assertEquals(3f, Game.getFloat("police", "president"), 0f);
		RatingBar president = m_Police.findViewById(R.id.ratingBar9);
		president.setRating(4f);
		// One star up previews a cost of 5,000 and shows the confirm button.
		assertEquals("-5,000", text(R.id.textView34));
		assertEquals(View.VISIBLE, m_Police.findViewById(R.id.button2).getVisibility());
		m_Police.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, m_Police.findViewById(R.id.button2).getVisibility());
		assertTrue(text(R.id.textView166).startsWith(m_Police.getString(R.string.ratingsecurity)));
		assertEquals(4f, Game.getFloat("police", "president"), 0f);
		leave();
		BigDecimal money = money();
		// 100,000 less the 5,000 charge is 95,000; the upper bound leaves room for income during
		// the run.
		assertTrue(money.toString(), money.compareTo(new BigDecimal("95000")) > 0 && money.compareTo(new BigDecimal("95100")) < 0);
	}

	@Test
	public void cancelRestoresTheSavedRatings() throws Exception {
		open("100000", 0);
		RatingBar ohorona = m_Police.findViewById(R.id.ratingBar1);
		ohorona.setRating(5f);
		m_Police.findViewById(R.id.button3).performClick();
		// Cancel puts the bar back on the saved 2.5 and hides the preview label.
		assertEquals(2.5f, ohorona.getRating(), 0f);
		assertEquals(View.GONE, m_Police.findViewById(R.id.textView34).getVisibility());
		leave();
		assertEquals(2.5f, Game.getFloat("police", "ohorona"), 0f);
		assertTrue(money().compareTo(new BigDecimal("100000")) >= 0);
	}

	@Test
	public void confirmWithoutMoneyIsRefused() throws Exception {
		open("1000", 0);
		((RatingBar) m_Police.findViewById(R.id.ratingBar4)).setRating(5f);
		m_Police.findViewById(R.id.button2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(m_Police.getString(R.string.moneyranout), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		assertEquals(2.5f, ((RatingBar) m_Police.findViewById(R.id.ratingBar4)).getRating(), 0f);
		// Read while the screen is still open, so it shows the refusal wrote nothing; tearDown
		// stops the screen afterwards.
		assertEquals(2.5f, Game.getFloat("police", "kord"), 0f);
	}

	@Test
	public void buildingsAreBoughtAndTheOfficeFightsCorruption() throws Exception {
		open("2000000", 40);
		// Each building row is touched once; nab goes from its starting count of 1, as seen in the
		// purchase-refused test, to 2.
		Game.touch(m_Police.findViewById(R.id.linearpolice1));
		Game.touch(m_Police.findViewById(R.id.linearpolice2));
		Game.touch(m_Police.findViewById(R.id.linearpolice3));
		assertEquals(m_Police.getString(R.string.viddilok) + "\n(x1501)", text(R.id.viddilok));
		assertEquals(m_Police.getString(R.string.academy) + "\n(x10)", text(R.id.academy));
		assertEquals(m_Police.getString(R.string.nab) + "\n(x2)", text(R.id.nab));
		leave();
		assertEquals(1501, (int) Game.getFloat("policesecondtab", "viddilok"));
		assertEquals(10, (int) Game.getFloat("policesecondtab", "academy"));
		assertEquals(2, (int) Game.getFloat("policesecondtab", "nab"));
		// 2,000,000 - 150,000 - 600,000 - 1,000,000, plus a few seconds of income.
		assertTrue(money().compareTo(new BigDecimal("250000")) > 0 && money().compareTo(new BigDecimal("250100")) < 0);
		float corruption = Game.getFloat("generalinfo", "corruption");
		// Buying lowers corruption here, from 40 to between 35 and 39.1, and korrkoff drops from
		// its starting 200 to 190.
		assertTrue(String.valueOf(corruption), corruption > 35 && corruption <= 39.1f);
		assertEquals(190, (int) Game.getFloat("generalinfo", "korrkoff"));

		// Reopening checks that the nab count is loaded from the database; tearDown stops this
		// controller.
		m_Controller = Game.start(Police.class);
		m_Police = m_Controller.get();
		assertEquals(m_Police.getString(R.string.nab) + "\n(x2)", text(R.id.nab));
	}

	@Test
	public void tooLittleMoneyBuysNothing() throws Exception {
		open("100000", 0);
		Game.touch(m_Police.findViewById(R.id.linearpolice3));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// 100,000 is not enough for nab, so a dialog refuses, and the count and korrkoff stay at 1
		// and 200.
		assertEquals(m_Police.getString(R.string.moneyranout), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		assertEquals(m_Police.getString(R.string.nab) + "\n(x1)", text(R.id.nab));
		leave();
		assertEquals(1, (int) Game.getFloat("policesecondtab", "nab"));
		assertEquals(200, (int) Game.getFloat("generalinfo", "korrkoff"));
	}
}
