package com.solbevia.ukraine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Random;

/** Helpers for the screen tests: a saved game, a started screen, its ticks, touches and rows. */
final class Game {
	static SQLiteDatabase db() {
		return DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Saves row 1 of "generalinfo" as the screens expect it, last saved now. */
	static void save(String money, float corruption, float popularity) {
		save(money, corruption, popularity, System.currentTimeMillis());
	}

	static void save(String money, float corruption, float popularity, long second) {
		ContentValues cv = new ContentValues();
		cv.put("id", 1);
		cv.put("money", money);
		cv.put("plusplus", 1f);
		cv.put("corruption", corruption);
		cv.put("korrkoff", 200);
		cv.put("popularity", popularity);
		cv.put("second", String.valueOf(second));
		db().delete("generalinfo", null, null);
		db().insert("generalinfo", null, cv);
	}

	/** Starts a screen with its random events seeded, so that the first ticks bring none. */
	static <T extends Activity> ActivityController<T> start(Class<T> screen) throws Exception {
		for (Field f : screen.getDeclaredFields()) {
			if (f.getType() == Random.class) {
				f.setAccessible(true);
				((Random) f.get(null)).setSeed(7);
			}
		}
		return Robolectric.buildActivity(screen).setup();
	}

	/** Waits (15 seconds at most) for the timer to change the money text, and runs its update. */
	static void tick(Activity activity) throws InterruptedException {
		TextView money = activity.findViewById(R.id.textView);
		String before = money.getText().toString();
		long end = System.currentTimeMillis() + 15000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (money.getText().toString().equals(before) && System.currentTimeMillis() < end);
	}

	static void stop(ActivityController<? extends Activity> controller) {
		controller.pause().stop().destroy();
	}

	/** The first row of a table, moved to; the caller closes it. */
	static Cursor row(String table) {
		Cursor c = db().query(table, null, null, null, null, null, null);
		c.moveToFirst();
		return c;
	}

	static float getFloat(String table, String column) {
		Cursor c = row(table);
		float value = c.getFloat(c.getColumnIndex(column));
		c.close();
		return value;
	}

	static String getString(String table, String column) {
		Cursor c = row(table);
		String value = c.getString(c.getColumnIndex(column));
		c.close();
		return value;
	}

	/** A short press: down and up, as a tap on a row with a touch listener. */
	static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
