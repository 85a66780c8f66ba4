/*
 * Checks DBHelper's upgrades by hand-building old DBUkraine files and reopening them through the
 * DBHelper singleton. Each old file is made by calling onCreate directly, stripping the tables and
 * columns that later versions add, and setting the user version back, so the next open runs the
 * upgrade. The result is compared with a fresh schema, with a version 4 save's values, or with an
 * expected exception.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	/** Tables that the upgrade steps from version 1 create. */
	private static final String[] LATER_TABLES = {"armyWAR", "nachshtaba", "armytech", "policesecondtab",
			"osvitasecondtab", "healthsecondtab", "nuclearbomb", "sportsecondtab", "energysecondtab", "nationalproj",
			"infrastrtab", "culturetab", "socpoltab", "femidatab", "armyWARUpdate", "newenergysecondtab",
			"generalstaff", "sbu", "sbutab", "sbuterror", "nbu"};

	private Context m_Context;

	@Before
	public void setUp() throws Exception {
		TestDB.reset();
		m_Context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		TestDB.reset();
	}

	@Test
	public void versionOneUpgradesToTheFreshSchema() throws Exception {
		// Read first from an empty database, giving the schema a new install gets.
		TreeMap<String, TreeSet<String>> fresh = schema(DBHelper.getInstance(m_Context).getWritableDatabase());
		TestDB.reset();
		// The reset and delete leave an empty file for the hand-built old database below.
		m_Context.deleteDatabase("DBUkraine");

		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(m_Context.getDatabasePath("DBUkraine"), null);
		// onCreate run directly writes the current schema but sets no version; that is set by hand
		// below.
		new DBHelper(m_Context).onCreate(old);
		for (String table : LATER_TABLES) old.execSQL("drop table " + table);
		old.execSQL("alter table sport drop column plavaniye");
		old.execSQL("alter table polideology drop column liberalizm");
		old.execSQL("alter table generalinfo drop column korrkoff");
		// Version 1 makes the next open through the helper run every step from 1 upwards.
		old.setVersion(1);
		old.close();

		// Equal maps mean the same tables with the same column names and types; column order and
		// defaults are not compared.
		assertEquals(fresh, schema(DBHelper.getInstance(m_Context).getWritableDatabase()));
	}

	@Test
	public void versionFourSaveGetsTheNewGameKorrkoff() throws Exception {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(m_Context.getDatabasePath("DBUkraine"), null);
		new DBHelper(m_Context).onCreate(old);
		// Drops nationalproj and every table after it in LATER_TABLES, the ones this test treats
		// as newer than version 4.
		for (int i = Arrays.asList(LATER_TABLES).indexOf("nationalproj"); i < LATER_TABLES.length; i++) {
			old.execSQL("drop table " + LATER_TABLES[i]);
		}
		old.execSQL("alter table generalinfo drop column korrkoff");
		old.execSQL("insert into generalinfo (id,money,plusplus,corruption,second,popularity) values (1,'77000',3,12,'42',64)");
		old.setVersion(4);
		old.close();

		Cursor c = DBHelper.getInstance(m_Context).getWritableDatabase().query("generalinfo", null, null, null, null, null, null);
		c.moveToFirst();
		assertEquals(200, c.getInt(c.getColumnIndex("korrkoff")));
		assertEquals("77000", c.getString(c.getColumnIndex("money")));
		assertEquals(3f, c.getFloat(c.getColumnIndex("plusplus")), 0f);
		assertEquals(12f, c.getFloat(c.getColumnIndex("corruption")), 0f);
		assertEquals("42", c.getString(c.getColumnIndex("second")));
		assertEquals(64f, c.getFloat(c.getColumnIndex("popularity")), 0f);
		c.close();
	}

	@Test
	public void unknownOldVersionThrows() throws Exception {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(m_Context.getDatabasePath("DBUkraine"), null);
		// -1 matches no version the upgrade handles, so opening through the helper must throw
		// IllegalStateException.
		old.setVersion(-1);
		old.close();
		assertThrows(IllegalStateException.class, () -> DBHelper.getInstance(m_Context).getWritableDatabase());
	}

	/**
	 * Maps table names to sorted 'name type' strings with lower-cased types, so two schemas
	 * compare with equals whatever their creation order.
	 */
	private static TreeMap<String, TreeSet<String>> schema(SQLiteDatabase db) {
		TreeMap<String, TreeSet<String>> tables = new TreeMap<>();
		Cursor t = db.rawQuery("select name from sqlite_master where type = 'table' and name not in ('android_metadata', 'sqlite_sequence')", null);
		while (t.moveToNext()) {
			TreeSet<String> columns = new TreeSet<>();
			Cursor c = db.rawQuery("pragma table_info(" + t.getString(0) + ")", null);
			while (c.moveToNext()) columns.add(c.getString(1) + " " + c.getString(2).toLowerCase());
			c.close();
			tables.put(t.getString(0), columns);
		}
		t.close();
		return tables;
	}
}
