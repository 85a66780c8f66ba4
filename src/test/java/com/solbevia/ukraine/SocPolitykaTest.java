/*
 * Covers the SocPolityka screen: rating bars whose change is previewed as a cost or a saving and
 * then applied or undone, and refusals when money is short. It also covers the salary, pension and
 * housing purchases and a one-off social payment. open saves the given money with corruption 0 and
 * popularity 60 and starts the screen without a tick; leave stops it so the saved values can be
 * read. Money and popularity are checked as ranges because the running screen earns income and
 * moves popularity a little before it stops.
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
public class SocPolitykaTest {
	private ActivityController<SocPolityka> m_Controller;
	private SocPolityka m_SocPolityka;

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

	private void open(String money) throws Exception {
		Game.save(money, 0, 60);
		m_Controller = Game.start(SocPolityka.class);
		m_SocPolityka = m_Controller.get();
	}

	private void leave() {
		Game.stop(m_Controller);
		m_Controller = null;
	}

	private BigDecimal money() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	private float popularity() {
		return Game.getFloat("generalinfo", "popularity");
	}

	private String text(int id) {
		return ((TextView) m_SocPolityka.findViewById(id)).getText().toString();
	}

	private String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void confirmChargesRaisesPopularityAndSavesTheRating() throws Exception {
		open("100000");
		((RatingBar) m_SocPolityka.findViewById(R.id.rating)).setRating(2f);
		// Setting pensii to 2 previews a cost of 39,000, shown with a minus sign.
		assertEquals("-39,000", text(R.id.textView34));
		m_SocPolityka.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, m_SocPolityka.findViewById(R.id.button2).getVisibility());
		// After confirm, the rating label starts with the socrating text and the new rating is
		// already saved.
		assertTrue(text(R.id.textView166).startsWith(m_SocPolityka.getString(R.string.socrating)));
		assertEquals(2f, Game.getFloat("socpolityka", "pensii"), 0f);
		leave();
		// 100,000 - 39,000, plus a few seconds of income; popularity 60 + 0.3375, less the ticks.
		assertTrue(money().toString(), money().compareTo(new BigDecimal("61000")) > 0 && money().compareTo(new BigDecimal("61100")) < 0);
		assertTrue(String.valueOf(popularity()), popularity() > 60.32f && popularity() < 60.34f);
	}

	@Test
	public void cancelPutsTheBarsBack() throws Exception {
		open("100000");
		RatingBar subsydii = m_SocPolityka.findViewById(R.id.ratingBar5);
		assertEquals(3f, subsydii.getRating(), 0f);
		subsydii.setRating(1f);
		// Lowering subsydii from 3 to 1 previews a saving of 14,400, shown without a sign; cancel
		// then undoes it.
		assertEquals("14,400", text(R.id.textView34));
		m_SocPolityka.findViewById(R.id.button3).performClick();
		assertEquals(3f, subsydii.getRating(), 0f);
		assertEquals(View.GONE, m_SocPolityka.findViewById(R.id.textView34).getVisibility());
		leave();
		assertEquals(3f, Game.getFloat("socpolityka", "subsydii"), 0f);
		// Nothing is charged or refunded, so money stays between 100,000 and the income allowance
		// of 100,100.
		assertTrue(money().compareTo(new BigDecimal("100000")) >= 0 && money().compareTo(new BigDecimal("100100")) < 0);
	}

	@Test
	public void confirmWithoutMoneyIsRefused() throws Exception {
		open("1000");
		RatingBar mrot = m_SocPolityka.findViewById(R.id.ratingBar6);
		mrot.setRating(5f);
		m_SocPolityka.findViewById(R.id.button2).performClick();
		assertEquals(m_SocPolityka.getString(R.string.moneyranout), dialogMessage());
		// The refused raise puts mrot back on its saved 1.5 and saves nothing.
		assertEquals(1.5f, mrot.getRating(), 0f);
		assertEquals(1.5f, Game.getFloat("socpolityka", "mrot"), 0f);
	}

	@Test
	public void salaryPensionAndHousingAreBoughtAndSaved() throws Exception {
		open("2000000");
		// Housing starts at 768 units, so one touch must save 769.
		assertEquals(m_SocPolityka.getString(R.string.jytlotab) + "\n(x768)", text(R.id.bagatopoverhivka));
		Game.touch(m_SocPolityka.findViewById(R.id.linearsocpol1));
		Game.touch(m_SocPolityka.findViewById(R.id.linearsocpol2));
		Game.touch(m_SocPolityka.findViewById(R.id.linearsocpol3));
		// The salary and pension labels show their amounts with the грн suffix, and the saved
		// columns hold the same numbers.
		assertEquals(m_SocPolityka.getString(R.string.salarytab) + "\n(2587грн)", text(R.id.zarplata));
		assertEquals(m_SocPolityka.getString(R.string.pensiyatab) + "\n(1850грн)", text(R.id.pensiya));
		leave();
		assertEquals(769, (int) Game.getFloat("socpoltab", "jytlo"));
		assertEquals(2587, (int) Game.getFloat("socpoltab", "zarplata"));
		assertEquals(1850, (int) Game.getFloat("socpoltab", "pensiya"));
		// 2,000,000 - 300,000 - 500,000 - 650,000, plus a few seconds of income.
		assertTrue(money().compareTo(new BigDecimal("550000")) > 0 && money().compareTo(new BigDecimal("550100")) < 0);
	}

	@Test
	public void socialPaymentNamesTheSumAndRaisesPopularity() throws Exception {
		open("2000000");
		m_SocPolityka.findViewById(R.id.linearsocpol4).performClick();
		String message = dialogMessage();
		String socpol1 = m_SocPolityka.getString(R.string.socpol1);
		String socpol2 = m_SocPolityka.getString(R.string.socpol2);
		assertTrue(message, message.startsWith(socpol1) && message.endsWith(socpol2));
		// The sum sits between socpol1 and socpol2 and must be 0.1 to 10.09; money drops by about
		// 1,000,000 and popularity rises by about 0.1.
		float sum = Float.parseFloat(message.substring(socpol1.length(), message.length() - socpol2.length()));
		assertTrue(sum >= 0.1f && sum <= 10.09f);
		leave();
		assertTrue(money().compareTo(new BigDecimal("1000000")) > 0 && money().compareTo(new BigDecimal("1000100")) < 0);
		assertTrue(String.valueOf(popularity()), popularity() > 60.09f && popularity() < 60.11f);
	}

	@Test
	public void socialPaymentWithoutMoneyIsRefused() throws Exception {
		// Even 5,000,000 is too little for the fifth row, so the dialog refuses, money does not
		// fall and popularity does not rise.
		open("5000000");
		m_SocPolityka.findViewById(R.id.linearsocpol5).performClick();
		assertEquals(m_SocPolityka.getString(R.string.moneyranout), dialogMessage());
		leave();
		assertTrue(money().compareTo(new BigDecimal("5000000")) >= 0);
		assertTrue(popularity() <= 60f);
	}
}
