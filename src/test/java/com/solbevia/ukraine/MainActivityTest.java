package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	@After
	public void resetDB() throws Exception {
		TestDB.reset();
	}

	@Test
	public void returnPageChoosesTheTab() {
		ActivityController<MainActivity> plain = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("tag1", ((TabHost) plain.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
		plain.pause().stop().destroy();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("returnpage", 1);
		ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class, intent).setup();
		assertEquals("tag2", ((TabHost) back.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
		back.pause().stop().destroy();
	}
}
