/*
 * Drives the culture screen's rating bars, confirm and cancel buttons and building rows, then
 * reads what it saved in the culture, culturetab and generalinfo tables after it is stopped. Each
 * test saves a game with chosen money, corruption 0 and popularity 60 before starting the screen.
 * Money is checked within ranges because income accrues for the seconds the screen runs.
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
public class CultureTest {
	/**
	 * Kept so tearDown can stop a screen the test left running; leave nulls it so nothing is
	 * stopped twice.
	 */
	private ActivityController<Culture> m_Controller;
	private Culture m_Culture;

	@Before
	public void setUp() throws Exception {
		// Cost texts use grouping separators, so the locale is fixed for strings such as '-8,400'
		// to match.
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
		m_Controller = Game.start(Culture.class);
		m_Culture = m_Controller.get();
	}

	private void leave() {
		Game.stop(m_Controller);
		m_Controller = null;
	}

	private BigDecimal money() {
		return new BigDecimal(Game.getString("generalinfo", "money"));
	}

	private String text(int id) {
		return ((TextView) m_Culture.findViewById(id)).getText().toString();
	}

	@Test
	public void confirmChargesRaisesPopularityAndSavesTheRating() throws Exception {
		open("100000");
		((RatingBar) m_Culture.findViewById(R.id.rating)).setRating(3f);
		// Moving the main bar to 3 only shows the pending cost of 8,400; nothing is paid until
		// confirm.
		assertEquals("-8,400", text(R.id.textView34));
		m_Culture.findViewById(R.id.button2).performClick();
		assertEquals(View.GONE, m_Culture.findViewById(R.id.button2).getVisibility());
		assertTrue(text(R.id.textView166).startsWith(m_Culture.getString(R.string.culturetop)));
		assertTrue(text(R.id.textView168).startsWith(m_Culture.getString(R.string.culturevnesok)));
		assertEquals(3f, Game.getFloat("culture", "theater"), 0f);
		leave();
		// 100,000 - 8,400, plus a few seconds of income; popularity 60 + 0.5 × 0.28926, less the ticks.
		assertTrue(money().toString(), money().compareTo(new BigDecimal("91600")) > 0 && money().compareTo(new BigDecimal("91700")) < 0);
		float popularity = Game.getFloat("generalinfo", "popularity");
		assertTrue(String.valueOf(popularity), popularity > 60.13f && popularity < 60.15f);
	}

	@Test
	public void cancelPutsTheBarsBack() throws Exception {
		open("100000");
		RatingBar book = m_Culture.findViewById(R.id.ratingBar8);
		assertEquals(1.5f, book.getRating(), 0f);
		book.setRating(4f);
		// button3 is cancel: the bar goes back to its saved 1.5 and the pending cost text is
		// hidden.
		m_Culture.findViewById(R.id.button3).performClick();
		assertEquals(1.5f, book.getRating(), 0f);
		assertEquals(View.GONE, m_Culture.findViewById(R.id.textView34).getVisibility());
		leave();
		assertEquals(1.5f, Game.getFloat("culture", "publicationBook"), 0f);
		// Nothing was charged, so money can only have stayed the same or grown from income.
		assertTrue(money().compareTo(new BigDecimal("100000")) >= 0);
	}

	@Test
	public void confirmWithoutMoneyIsRefused() throws Exception {
		// 1000 cannot pay for raising cinema to 5, so confirm shows the money-ran-out dialog and
		// nothing is saved.
		open("1000");
		RatingBar cinema = m_Culture.findViewById(R.id.ratingBar6);
		cinema.setRating(5f);
		m_Culture.findViewById(R.id.button2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(m_Culture.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals(1.5f, cinema.getRating(), 0f);
		assertEquals(1.5f, Game.getFloat("culture", "cinema"), 0f);
	}

	@Test
	public void buildingsAreBoughtAndSaved() throws Exception {
		open("1000000");
		// Labels show counts as '(xN)', and each touched row below buys one, so 537 museums become
		// 538.
		assertEquals(m_Culture.getString(R.string.museumtab) + "\n(x537)", text(R.id.museum));
		// The rows respond to touch events, so Game.touch sends a down and an up instead of
		// performClick.
		Game.touch(m_Culture.findViewById(R.id.linearculture1));
		Game.touch(m_Culture.findViewById(R.id.linearculture2));
		Game.touch(m_Culture.findViewById(R.id.linearculture3));
		assertEquals(m_Culture.getString(R.string.museumtab) + "\n(x538)", text(R.id.museum));
		assertEquals(m_Culture.getString(R.string.theatretab) + "\n(x80)", text(R.id.theatr));
		assertEquals(m_Culture.getString(R.string.publishertab) + "\n(x16)", text(R.id.book));
		leave();
		// Counts are read through getFloat and cast, as Game offers no integer getter.
		assertEquals(538, (int) Game.getFloat("culturetab", "museum"));
		assertEquals(80, (int) Game.getFloat("culturetab", "theatr"));
		assertEquals(16, (int) Game.getFloat("culturetab", "book"));
		// 1,000,000 - 50,000 - 130,000 - 350,000, plus a few seconds of income.
		assertTrue(money().compareTo(new BigDecimal("470000")) > 0 && money().compareTo(new BigDecimal("470100")) < 0);
	}
}
