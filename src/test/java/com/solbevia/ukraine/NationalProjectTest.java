/*
 * Tests buying national projects: a click on a project row spends money, raises popularity, hides
 * the row and stores the project, and the finish label textView8 appears only when all six rows
 * are bought. No locale is set here, since no formatted numbers are compared. Rows hidden after a
 * restart show that bought projects come back from storage.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

/** Buying the national projects. */
@RunWith(RobolectricTestRunner.class)
public class NationalProjectTest {
	private ActivityController<NationalProject> m_Controller;

	@Before
	public void setUp() throws Exception {
		TestDB.reset();
	}

	@After
	public void tearDown() throws Exception {
		if (m_Controller != null) Game.stop(m_Controller);
		TestDB.reset();
	}

	@Test
	public void buyingAProjectRaisesPopularityHidesItsRowAndIsKept() throws Exception {
		// The first test starts with 60,000,000 and popularity 60.
		Game.save("60000000", 10, 60);
		m_Controller = Game.start(NationalProject.class);
		NationalProject activity = m_Controller.get();
		// The finish label is hidden while any project is unbought.
		assertEquals(View.GONE, activity.findViewById(R.id.textView8).getVisibility());
		activity.findViewById(R.id.linearnatproject1).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.linearnatproject1).getVisibility());

		Game.stop(m_Controller);
		assertEquals(1, Game.getFloat("nationalproj", "kosmodrom"), 0);
		float popularity = Game.getFloat("generalinfo", "popularity");
		// Popularity lands between 64.9 and 70 after the purchase.
		assertTrue(String.valueOf(popularity), popularity > 64.9f && popularity < 70);
		// Money ends below 10,001,000, so the first project cost more than 49,999,000 of the
		// 60,000,000.
		assertTrue(new BigDecimal(Game.getString("generalinfo", "money")).compareTo(new BigDecimal("10001000")) < 0);

		m_Controller = Game.start(NationalProject.class);
		assertEquals(View.GONE, m_Controller.get().findViewById(R.id.linearnatproject1).getVisibility());
		// Only the bought row stays hidden; the second project is still offered.
		assertEquals(View.VISIBLE, m_Controller.get().findViewById(R.id.linearnatproject2).getVisibility());
	}

	@Test
	public void withoutMoneyTheProjectIsRefused() throws Exception {
		// 50,000,000 is too little for the second project, so its row stays visible.
		Game.save("50000000", 10, 60);
		m_Controller = Game.start(NationalProject.class);
		NationalProject activity = m_Controller.get();
		activity.findViewById(R.id.linearnatproject2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.moneyranout), shadowOf(dialog).getMessage().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearnatproject2).getVisibility());
	}

	@Test
	public void allSixDoneShowsTheFinishLabel() throws Exception {
		// 2,000,000,000,000 pays for all six. The label is checked hidden before each click and
		// visible only after the sixth.
		Game.save("2000000000000", 10, 40);
		m_Controller = Game.start(NationalProject.class);
		NationalProject activity = m_Controller.get();
		int[] rows = {R.id.linearnatproject1, R.id.linearnatproject2, R.id.linearnatproject3,
				R.id.linearnatproject4, R.id.linearnatproject5, R.id.linearnatproject6};
		for (int row : rows) {
			assertEquals(View.GONE, activity.findViewById(R.id.textView8).getVisibility());
			activity.findViewById(row).performClick();
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView8).getVisibility());
	}
}
