/*
 * Checks MainActivity's two tabs of entries. Each entry click must finish the main screen and
 * start another activity. Together the entries of both tabs must reach exactly the sixteen screens
 * in SCREENS. A returnpage extra chooses which tab opens. Each activity built here is paused,
 * stopped and destroyed before the next, and TestDB.reset runs around every test.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The expected target class names, compared as a set: order does not matter, and two entries
	 * reaching one screen count once.
	 */
	private static final String[] SCREENS = {
			Police.class.getName(),
			GeneralStaff.class.getName(),
			Infrastruktura.class.getName(),
			Energetyka.class.getName(),
			Shop.class.getName(),
			Services.class.getName(),
			SocPolityka.class.getName(),
			Culture.class.getName(),
			Podatkova.class.getName(),
			Sport.class.getName(),
			NBU.class.getName(),
			Osvita.class.getName(),
			FAQ.class.getName(),
			Femida.class.getName(),
			Health.class.getName(),
			NationalProject.class.getName(),
	};

	@Before
	@After
	public void resetDB() throws Exception {
		TestDB.reset();
	}

	@Test
	public void everyEntryOpensItsScreenAndFinishes() {
		HashSet<String> opened = new HashSet<>();
		for (int tab : new int[]{R.id.linearLayout, R.id.linearLayout2}) {
			// This first activity only counts the entries. They sit in the first child of the
			// tab's layout.
			ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
			ViewGroup entries = (ViewGroup) ((ViewGroup) first.get().findViewById(tab)).getChildAt(0);
			int count = entries.getChildCount();
			first.pause().stop().destroy();
			for (int i = 0; i < count; i++) {
				// A fresh MainActivity is built for every entry, because each click finishes the
				// activity it ran in.
				ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
				MainActivity main = controller.get();
				((ViewGroup) ((ViewGroup) main.findViewById(tab)).getChildAt(0)).getChildAt(i).performClick();
				assertTrue(main.isFinishing());
				// The class name of the started activity is recorded from the intent Robolectric
				// captured.
				opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
				controller.pause().stop().destroy();
			}
		}
		// Set equality fails both when a listed screen is never reached and when an entry starts a
		// screen not listed.
		assertEquals(new HashSet<>(Arrays.asList(SCREENS)), opened);
	}

	@Test
	public void returnPageChoosesTheTab() {
		// Without extras the first tab, "tag1", is current.
		ActivityController<MainActivity> plain = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("tag1", ((TabHost) plain.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
		plain.pause().stop().destroy();

		// A returnpage of 1 opens the second tab, "tag2".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("returnpage", 1);
		ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class, intent).setup();
		assertEquals("tag2", ((TabHost) back.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
		back.pause().stop().destroy();
	}
}
