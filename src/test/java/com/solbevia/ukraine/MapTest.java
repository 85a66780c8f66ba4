/*
 * Tests the war map with Robolectric's shadow graphics. The map view is the first child of
 * maplayout. tap turns map coordinates into touch coordinates by removing the starting scroll, and
 * draw renders into a fresh shadow canvas whose recorded paths and paints are checked by index.
 * The index order follows the lines of the mappath resource. winWar seeds every static Random of
 * Map before confirming a war, so the outcome is fixed. Results are read from storage after
 * Game.stop, as in the other screen tests.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The war map, with Robolectric's default graphics (native graphics are not there on Linux Arm):
 * a drawn canvas keeps the shapes it was given and their colours, and regions hit-test paths.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * Shape 16 is painted this colour from the start, and Cyprus is painted it once won.
	 */
	private static final int BLUE = Color.rgb(39, 156, 253);
	private ActivityController<Map> m_Controller;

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

	private Map start(String money) throws Exception {
		return start(money, 60);
	}

	/**
	 * Popularity goes in as the third argument of Game.save.
	 */
	private Map start(String money, float popularity) throws Exception {
		Game.save(money, 0, popularity);
		m_Controller = Game.start(Map.class);
		// A first touch loads the gesture classes, which can outlast the 200 ms a tap may take;
		// it lands on the sea, where there is no country.
		tap(map(m_Controller.get()), 50, 450);
		return m_Controller.get();
	}

	private static View map(Map activity) {
		return ((LinearLayout) activity.findViewById(R.id.maplayout)).getChildAt(0);
	}

	/**
	 * Each event carries the gesture's down time and the current time as its event time, with no
	 * meta state.
	 */
	private static void touch(View v, int action, long down, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** A tap at a point of the map; the map starts scrolled by 300, 300. */
	private static void tap(View map, float x, float y) {
		long down = SystemClock.uptimeMillis();
		// With the 300, 300 scroll, tap(550, 650) sends touch coordinates 250, 350.
		touch(map, MotionEvent.ACTION_DOWN, down, x - 300, y - 300);
		touch(map, MotionEvent.ACTION_UP, down, x - 300, y - 300);
	}

	/**
	 * One move of dx, dy from 1100, 1100. Large values push the offsets to their clamped limits.
	 */
	private static void drag(View map, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		touch(map, MotionEvent.ACTION_DOWN, down, 1100, 1100);
		touch(map, MotionEvent.ACTION_MOVE, down, 1100 + dx, 1100 + dy);
		touch(map, MotionEvent.ACTION_UP, down, 1100 + dx, 1100 + dy);
	}

	private static ShadowCanvas draw(View map) {
		// A new canvas per call means the path history holds only this one draw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		return shadowOf(canvas);
	}

	/** Fights the offered war with the roll seeded to 37, under the 99% shown. */
	private static void winWar(AlertDialog war) throws Exception {
		// Every static Random field is seeded, whatever its name; get(null) works only on static
		// fields.
		for (Field f : Map.class.getDeclaredFields()) {
			if (f.getType() == Random.class) {
				f.setAccessible(true);
				((Random) f.get(null)).setSeed(7);
			}
		}
		war.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posted, so the result is in
		// place on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a private int field of the map view's own class, such as xOffset.
	 */
	private static int field(View map, String name) throws Exception {
		Field f = map.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(map);
	}

	/**
	 * Fails with "no dialog" instead of a NullPointerException further on.
	 */
	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	@Test
	public void everyShapeIsDrawnWithAllItsCornersAndTheMapScrollsToItsLimits() throws Exception {
		View map = map(start("1000"));
		List<int[]> shapes = new ArrayList<>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.mappath)));
		for (String line; (line = reader.readLine()) != null; ) {
			String[] t = line.split(" ");
			// M x0 y0 L x1 y0 L x1 y1 L x0 y1 z: the corner x1 y1 is the second L, the one that was skipped
			shapes.add(new int[]{Integer.parseInt(t[7]), Integer.parseInt(t[8])});
		}
		// One path per resource line. The drawn count of 45 lets drawn path i be matched to line
		// i.
		assertEquals(45, shapes.size());

		ShadowCanvas canvas = draw(map);
		assertEquals(45, canvas.getPathPaintHistoryCount());
		for (int i = 0; i < shapes.size(); i++) {
			ShadowPath shape = Shadow.extract(canvas.getDrawnPath(i));
			ShadowPath.Point corner = new ShadowPath.Point(shapes.get(i)[0], shapes.get(i)[1], ShadowPath.Point.Type.LINE_TO);
			// A missing corner fails with the shape's index and all its points.
			assertTrue("shape " + i + ": " + shape.getPoints(), shape.getPoints().contains(corner));
		}
		assertEquals(Color.rgb(199, 243, 178), canvas.getDrawnPathPaint(0).getColor());
		assertEquals(BLUE, canvas.getDrawnPathPaint(16).getColor());
		assertEquals(Color.rgb(255, 124, 138), canvas.getDrawnPathPaint(44).getColor());

		// Cyprus (line 40) is the lowest shape, Azerbaijan (line 41) the right-most.
		drag(map, 2000, 2000);
		// A drag of +2000 pins both offsets at 0. A drag of -2000 pins them at their maxima of 995
		// and 895.
		assertEquals(0, field(map, "xOffset"));
		assertEquals(0, field(map, "yOffset"));
		drag(map, -2000, -2000);
		assertEquals(995, field(map, "xOffset"));
		assertEquals(895, field(map, "yOffset"));
	}

	@Test
	public void aTapOnACountryOffersItsWarOrSaysWhatIsNeeded() throws Exception {
		Map activity = start("400000");
		View map = map(activity);
		// With 400,000 saved, this point is Kosovo. The dialog gives chance, cost and income gain,
		// and the negative button declines it.
		tap(map, 550, 650);
		AlertDialog war = dialog();
		assertEquals("Косово", shadowOf(war).getTitle().toString());
		assertEquals("Шанс на перемогу: 95%\nВартість війни: -190800\n+53 за секунду до бюджету в разі перемоги",
				shadowOf(war).getMessage().toString());
		war.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// This country's war needs 705,600, more than the 400,000 held, so only the shortfall
		// message appears.
		tap(map, 350, 250);
		assertEquals("Недостатньо коштів!\nПотрібно: 705600", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void aWonWarKeepsTheCountryAndWarSeesIt() throws Exception {
		Map activity = start("10000000");
		// 10,000,000 saved; this point is Cyprus, drawn as shape 40.
		tap(map(activity), 750, 850);
		AlertDialog war = dialog();
		assertEquals("Кіпр", shadowOf(war).getTitle().toString());
		winWar(war);
		assertEquals(BLUE, draw(map(activity)).getDrawnPathPaint(40).getColor());
		Game.stop(m_Controller);
		m_Controller = null;

		// Only Cyprus is stored as captured, and plusplus is stored as 96.
		assertEquals(1, (int) Game.getFloat("armyWARUpdate", "cyprus"));
		assertEquals(0, (int) Game.getFloat("armyWARUpdate", "kosovo"));
		assertEquals(96f, Game.getFloat("generalinfo", "plusplus"), 0f);
		WAR enemy = new WAR(RuntimeEnvironment.getApplication());
		// The same WAR is asked 200 times: isCountryOnMap must stay true and targetIndex must
		// never be 39.
		for (int i = 0; i < 200; i++) {
			assertTrue(enemy.isCountryOnMap());
			assertNotEquals(39, enemy.targetIndex);
		}

		// A restarted map still paints Cyprus blue, from storage.
		m_Controller = Game.start(Map.class);
		assertEquals(BLUE, draw(map(m_Controller.get())).getDrawnPathPaint(40).getColor());
	}

	@Test
	public void aNewGameAfterTheWinHasNoCapturedCountry() throws Exception {
		// Popularity starts at 99.
		Map activity = start("10000000", 99);
		tap(map(activity), 750, 850);
		winWar(dialog());
		// the won war lifts popularity past 99: the next tick offers the win
		Game.tick(activity);
		AlertDialog win = dialog();
		assertEquals(activity.getString(R.string.PEREMOHA), shadowOf(win).getTitle().toString());
		// Accepting the victory dialog must empty armyWARUpdate, checked after stop.
		win.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Game.stop(m_Controller);
		m_Controller = null;

		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(Game.db(), "armyWARUpdate"));
	}

	@Test
	public void unitsAreBoughtButMissilesNeedTheNuclearProgramme() throws Exception {
		Map activity = start("50000");
		TextView tanks = activity.findViewById(R.id.lineararmy1);
		// With 50,000, clicking the tank row raises the count from 686 to 687.
		assertEquals("686", tanks.getText().toString());
		tanks.performClick();
		assertEquals("687", tanks.getText().toString());

		// The missile row is refused with R.string.errornuclear, and its count stays 0.
		activity.findViewById(R.id.lineararmy6).performClick();
		assertEquals(activity.getString(R.string.errornuclear), shadowOf(dialog()).getMessage().toString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.lineararmy6)).getText().toString());
		Game.stop(m_Controller);
		m_Controller = null;
		// The bought tank is stored under armytech.
		assertEquals(687, (int) Game.getFloat("armytech", "amounttank"));
	}
}
