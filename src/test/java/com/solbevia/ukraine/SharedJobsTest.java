/*
 * Runs the same four tests against each of the seventeen screens listed in screens(), one run per
 * class, with the class name as the run's label. Each test saves a starting state and starts the
 * screen with a tick. It then checks the shared top labels, the pause save, Back, the corruption
 * warning, the win dialog or the effect of an old save time. A screen is covered once its class is
 * added to the list.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

/** The jobs that every screen shares: the tick, saving, the warnings, Back, the win and the time away. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SharedJobsTest {
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		return Arrays.asList(new Object[][]{
				{Police.class},
				{FAQ.class},
				{Femida.class},
				{Health.class},
				{NationalProject.class},
				{Osvita.class},
				{NBU.class},
				{Sport.class},
				{Podatkova.class},
				{Culture.class},
				{SocPolityka.class},
				{Services.class},
				{Shop.class},
				{Energetyka.class},
				{Infrastruktura.class},
				{GeneralStaff.class},
				{Map.class},
		});
	}

	private final Class<? extends Activity> m_Screen;
	/**
	 * Created by start for each test; tearDown stops it when a test leaves it running.
	 */
	private ActivityController<? extends Activity> m_Controller;

	public SharedJobsTest(Class<? extends Activity> screen) {
		m_Screen = screen;
	}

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

	private Activity start() throws Exception {
		m_Controller = Game.start(m_Screen);
		Activity activity = m_Controller.get();
		Game.tick(activity);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tickShowsAndPauseSavesThenBackOpensMainActivity() throws Exception {
		Game.save("5000", 10, 60);
		Activity activity = start();
		// With 5,000 saved and one tick, the money label reads 5,000 to 5,009.99 followed by the
		// income (+1.00), and corruption must still read 10 point something.
		assertTrue(text(activity, R.id.textView), text(activity, R.id.textView).matches("5,00\\d\\.\\d\\d \\(\\+1\\.00\\)"));
		assertTrue(text(activity, R.id.textView2).matches("10\\.\\d%"));

		activity.onBackPressed();
		// Back finishes the screen as well as starting the next one.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Map's Back returns to GeneralStaff, the screen that opens it.
		assertEquals((m_Screen == Map.class ? GeneralStaff.class : MainActivity.class).getName(), next.getComponent().getClassName());

		Game.stop(m_Controller);
		m_Controller = null;
		// After the stop, money above 5,000 and corruption above 10 show that the screen saved its
		// ticking state.
		assertTrue(new BigDecimal(Game.getString("generalinfo", "money")).compareTo(new BigDecimal("5000")) > 0);
		assertTrue(Game.getFloat("generalinfo", "corruption") > 10);
	}

	@Test
	public void corruptionWarningLeadsToPolice() throws Exception {
		// Corruption 60 is enough for the warning icon to be visible at start.
		Game.save("5000", 60, 60);
		Activity activity = start();
		View warning = activity.findViewById(R.id.imageView2);
		assertEquals(View.VISIBLE, warning.getVisibility());
		warning.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.killkorruption), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog button's click is handled through the main looper, so the looper is idled
		// before looking for the started Police screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Police.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void popularityAbove99WinsOnce() throws Exception {
		// Popularity 99.9 is over 99, so the first tick shows the PEREMOHA dialog and records
		// exactly one userWin row.
		Game.save("5000", 0, 99.9f);
		Activity activity = start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.PEREMOHA), shadowOf(dialog).getTitle().toString());
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(Game.db(), "userWin"));
	}

	@Test
	public void timeAwayRaisesCorruption() throws Exception {
		// 1000 seconds away at korrkoff 200 add 200 / 10000 * 1000 = 20 points (the start itself takes a few seconds).
		Game.save("5000", 0, 60, System.currentTimeMillis() - 1_000_000);
		Activity activity = start();
		// The corruption label is parsed after removing the percent sign, so "20.3%" gives 20.3.
		float corruption = Float.parseFloat(text(activity, R.id.textView2).replace("%", ""));
		assertTrue(text(activity, R.id.textView2), corruption >= 20 && corruption < 22);
	}
}
