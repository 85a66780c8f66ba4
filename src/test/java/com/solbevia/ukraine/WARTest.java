/*
 * Robolectric tests for WAR's win chance and target choice. Each test writes rows straight into a
 * fresh database from DBHelper, then builds a WAR object that reads them. It sets or reads
 * targetIndex, which points to a country in COUNTRIES.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WARTest {
	/**
	 * Position 13 is poland and position 43 is russia; the targetIndex values in the tests match
	 * these positions.
	 */
	static final String[] COUNTRIES = {"austria", "belgium", "unitedkingdom", "germany", "ireland", "luxembourg",
			"netherlands", "france", "switzerland", "belarus", "bulgaria", "hungary", "moldova", "poland", "romania",
			"slovakia", "czechrepublic", "denmark", "iceland", "norway", "latvia", "lithuania", "finland", "sweden",
			"estonia", "albania", "andora", "bosniaandherzegovina", "greece", "spain", "italy", "macedonia", "portugal",
			"serbia", "slovenia", "croatia", "montenegro", "turkey", "georgia", "cyprus", "azerbaijan", "armenia",
			"kosovo", "russia"};

	private Context m_Context;
	private SQLiteDatabase m_db;

	@Before
	public void setUp() throws Exception {
		TestDB.reset();
		m_Context = RuntimeEnvironment.getApplication();
		m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
	}

	@After
	public void tearDown() throws Exception {
		TestDB.reset();
	}

	@Test
	public void chanceFromDefaults() {
		WAR war = new WAR(m_Context);
		war.targetIndex = 0;
		// With no rows inserted, the chance depends only on the target: 27 for index 0 and 99 for
		// index 26.
		assertEquals(27, war.getChanceWin());
		war.targetIndex = 26;
		assertEquals(99, war.getChanceWin());
	}

	@Test
	public void chanceFromStoredArmy() {
		m_db.execSQL("insert into army (id,suhoputni,aviation,ppo,sso,vms,kapelanstvo,medytsyna) values (1,5,0,0,0,0,0,0)");
		m_db.execSQL("insert into armytech (id,amounttank,amounthelicopter,amountistrebitel,amountkreyser,amountsubmarina,amountbalistychna) values (1,0,0,0,0,0,100)");
		m_db.execSQL("insert into nachshtaba (id,atack,defense) values (1,20,40)");
		m_db.execSQL("insert into generalstaff (id,pluspluskoff,amounttank,amounthelicopter,amountistrebitel,amountkreyser,amountsubmarina,amountbalistychna) values (1,0,1,1,1,1,1,4)");
		WAR war = new WAR(m_Context);
		war.targetIndex = 43;
		// (5*2 + 100*(4/4+1)*2.9 + 20/2+30+40/2) / (198*4) * 100 = 650 / 792 * 100
		assertEquals(82, war.getChanceWin());
	}

	@Test
	public void capturedCountriesDoNotAttack() {
		ContentValues cv = new ContentValues();
		cv.put("id", 1);
		for (String country : COUNTRIES) cv.put(country, 1);
		// All countries except poland are marked captured, so poland is the only target left.
		cv.put("poland", 0);
		m_db.insert("armyWARUpdate", null, cv);
		WAR war = new WAR(m_Context);
		// The choice is repeated 20 times, so any variation in it would show up.
		for (int i = 0; i < 20; i++) {
			assertTrue(war.isCountryOnMap());
			assertEquals(13, war.targetIndex);
		}
		assertEquals("Польща", war.returnCountryName());

		cv.put("poland", 1);
		m_db.update("armyWARUpdate", cv, "id = ?", new String[]{"1"});
		// Once poland is also marked captured, no country is left to attack.
		assertFalse(new WAR(m_Context).isCountryOnMap());
	}
}
