/*
 * Checks the app's first start under Robolectric. The launcher intent is resolved to an activity
 * class and brought up to resumed, and that class must be MainActivity, whose view tree is
 * printed. The generalinfo row it leaves must be a new game. A second test inserts a saved row
 * first and checks that starting and stopping MainActivity leaves that row unchanged.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does (the README's start command runs this class alone) and
 * prints what MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	@After
	public void resetDB() throws Exception {
		TestDB.reset();
	}

	@Test
	public void launcherStartsMainActivityAndCreatesNewGame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the manifest's launcher entry, so the test follows whichever activity is declared
		// there instead of naming one.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		long before = System.currentTimeMillis();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup runs create, start and resume and makes the window visible, so the decor view has
		// content to print.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		Activity activity = controller.get();
		assertEquals(MainActivity.class, activity.getClass());
		System.out.println("Started " + launcher.getSimpleName() + ", it shows:");
		print(activity.getWindow().getDecorView(), "  ");

		Cursor c = DBHelper.getInstance(context).getReadableDatabase().query("generalinfo", null, null, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndex("id")));
		assertEquals("1000", c.getString(c.getColumnIndex("money")));
		assertEquals(1f, c.getFloat(c.getColumnIndex("plusplus")), 0f);
		assertEquals(0f, c.getFloat(c.getColumnIndex("corruption")), 0f);
		assertEquals(200, c.getInt(c.getColumnIndex("korrkoff")));
		assertEquals(50f, c.getFloat(c.getColumnIndex("popularity")), 0f);
		// 'second' holds milliseconds as text, and falling between 'before' and now shows it was
		// written during this start.
		long second = Long.parseLong(c.getString(c.getColumnIndex("second")));
		c.close();
		assertEquals(true, second >= before && second <= System.currentTimeMillis());
		controller.pause().stop().destroy();
	}

	@Test
	public void existingGameIsLeftAlone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		// Values unlike a new game's, such as money '5555.5' and second '42', make any overwrite
		// on start visible in the checks below.
		db.execSQL("insert into generalinfo (id,money,plusplus,corruption,korrkoff,second,popularity) values (1,'5555.5',7,12,150,'42',61)");
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		Cursor c = db.query("generalinfo", null, null, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("5555.5", c.getString(c.getColumnIndex("money")));
		assertEquals(7f, c.getFloat(c.getColumnIndex("plusplus")), 0f);
		assertEquals(12f, c.getFloat(c.getColumnIndex("corruption")), 0f);
		assertEquals(150, c.getInt(c.getColumnIndex("korrkoff")));
		assertEquals("42", c.getString(c.getColumnIndex("second")));
		assertEquals(61f, c.getFloat(c.getColumnIndex("popularity")), 0f);
		c.close();
	}

	/**
	 * Prints each non-empty TextView under v depth first, with tab contents indented one step
	 * under their tab's label.
	 */
	private static void print(View v, String indent) {
		if (v instanceof TabHost) {
			// Robolectric keeps the tabs' indicators in the shadow, not in the TabWidget.
			TabHost tabs = (TabHost) v;
			// Child i of the tab content is paired with tag 'tag' + (i + 1), so child 0 goes with
			// tag1, and tabs must be tagged in that order.
			for (int i = 0; i < tabs.getTabContentView().getChildCount(); i++) {
				TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag("tag" + (i + 1));
				System.out.println(indent + "[" + shadowOf(spec).getIndicatorLabel() + "]");
				print(tabs.getTabContentView().getChildAt(i), indent + "  ");
			}
			// Returning here keeps the ViewGroup walk below from printing the tab contents a
			// second time.
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
		}
	}
}
