package com.solbevia.ukraine;

import java.lang.reflect.Field;

/** Closes the shared DBHelper and forgets it, so each test opens its own fresh database. */
final class TestDB {
	static void reset() throws Exception {
		Field f = DBHelper.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		DBHelper helper = (DBHelper) f.get(null);
		if (helper != null) helper.close();
		f.set(null, null);
	}
}
