/*
 * Runs the map screen of a strategy game. The Activity loads its state from SQLite tables in
 * onCreate and onResume. A Timer then ticks the economy and random events once a second on a
 * background thread and posts each tick's results to the UI thread through uiHandler. onPause
 * saves everything back. The nested SVGTest view draws country shapes parsed from a raw text
 * resource, pans with drag gestures and turns taps into attack dialogs that change money, unit
 * counts and the per-country force table. The timer thread and the UI thread read and write the
 * same fields.
 */
package com.solbevia.ukraine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Map extends Activity {

	private final String TAG = "Map";

	private Context m_Context;
	private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity;
	/**
	 * Current balance. It starts at 1000 until initStartData replaces it with the saved value.
	 * RecordMainData stores it as a string so the BigDecimal digits survive the round trip.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income per one-second tick before the corruption cut. Each captured country adds its
	 * m_CountryProfit entry. It also sets the bounds of the attack payment in CountryAttackUkraine
	 * and of the disaster cost in RecoverTimer.
	 */
	private float m_PLUSPLUS = 1.0f;
	/**
	 * Corruption percentage, kept between 0 and 100. It grows every tick and during offline
	 * catch-up, and it lowers income by the same percentage.
	 */
	private float m_CORRUPTION = 0.0f;
	/**
	 * Upper bound for the random per-tick corruption growth. With 200, each tick adds
	 * nextInt(200)+35 hundredths of a hundredth, i.e. 0.0035 to 0.0234 points.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 marks "not loaded yet": RecordMainData leaves the popularity column untouched while this
	 * sentinel is still in place. Once loaded, the timer clamps the value to 0..100.
	 */
	private float m_POPULARITY = -1.0f;
	/**
	 * Display names from the attackCountryName array. They use the same index as m_CountryForce
	 * and m_CountryProfit, as DialogAboutWar reads m_NameCountryWar[index].
	 */
	private String[] m_NameCountryWar;
	/**
	 * Kept so onPause can dismiss an unanswered attack dialog or its confirmation dialog.
	 */
	private Dialog m_newWar = null, m_confirmDialog = null;
	private ImageView m_warningCorruption, m_warningPopuplarity;
	private Timer myTimer;
	/**
	 * Set on the timer thread when an attack is rolled, and cleared by every way the attack
	 * dialogs end. While it is true, onPause charges costOurWin as if the player had paid.
	 */
	private boolean warUkraine = false;
	/**
	 * Set by initStartData when the saved timestamp lies in the future or more than a year back.
	 * While it is set, each UI tick calls PresidentLie.
	 */
	private boolean m_StatusPlayer = false;
	/**
	 * Column names of the armyWARUpdate table, 44 entries in the same order as m_CountryProfit and
	 * m_CountryForce. onCreate and SaveNewCountry loop over this array to map columns to indices.
	 */
	private String[] m_NameCountryForWar = {"austria", "belgium", "unitedkingdom", "germany", "ireland", "luxembourg", "netherlands", "france",
			"switzerland", "belarus", "bulgaria", "hungary", "moldova", "poland", "romania", "slovakia", "czechrepublic", "denmark", "iceland", "norway",
			"latvia", "lithuania", "finland", "sweden", "estonia", "albania", "andora", "bosniaandherzegovina", "greece", "spain", "italy", "macedonia",
			"portugal", "serbia", "slovenia", "croatia", "montenegro", "turkey", "georgia", "cyprus", "azerbaijan", "armenia", "kosovo", "russia"};
	/**
	 * Income gained per tick once the country at that index is captured. It also prices an attack
	 * at profit * 3600.
	 */
	private int[] m_CountryProfit = new int[44];
	/**
	 * Defensive strength per country. Zero means captured: getCountry ignores the country,
	 * setColorCountry paints it in the capture colour, and SaveNewCountry persists it as 1.
	 */
	private int[] m_CountryForce = new int[44];
	/**
	 * Payment for the current attack, drawn when CountryAttackUkraine opens. It is read later by
	 * the dialog buttons and by onPause, so it must stay unchanged until the attack is settled.
	 */
	private int costOurWin;
	/**
	 * Created during Activity construction, so it posts to the main thread's looper. That is where
	 * the per-tick Runnable from RecoverTimer touches views and shows dialogs.
	 */
	private final Handler uiHandler = new Handler();
	private static final Random rand = new Random();
	private TextView m_AMOUNT_TANKY, m_AMOUNT_HELICOPTER, m_AMOUNT_ISTREBITEL, m_AMOUNT_KREISER, m_AMOUNT_SUBMARYNA, m_AMOUNT_RAKETA;
	/**
	 * Starting unit counts. They are used only when armytech has no row yet, in which case
	 * UpdateTechniqsData inserts them as the first saved counts.
	 */
	private int m_AMOUNT_TANKY_INT = 686, m_AMOUNT_HELICOPTER_INT = 72, m_AMOUNT_ISTREBITEL_INT = 112, m_AMOUNT_KREISER_INT = 1, m_AMOUNT_SUBMARYNA_INT = 1, m_AMOUNT_RAKETA_INT = 0;
	/**
	 * Branch ratings used by DialogAboutWar. These defaults apply only when the army table has no
	 * row.
	 */
	private float m_Rating_Suhoputni = 3.0f;
	private float m_Rating_Aviation = 1.5f;
	private float m_Rating_PPO = 1.5f;
	private float m_Rating_SSO = 1.5f;
	private float m_Rating_VMS = 1.0f;
	private float m_Rating_Kapelanstvo = 2.5f;
	private float m_Rating_Medytsyna = 3.0f;
	/**
	 * Attack and defence values from the nachshtaba table. In DialogAboutWar each contributes half
	 * its value to the strength sum.
	 */
	private float m_ATACK = 5.0f;
	private float m_DEFENSE = 8.0f;
	/**
	 * Upgrade levels from generalstaff. Each multiplies its unit type's weight by level/4 + 1, so
	 * level 1 gives 1.25.
	 */
	private int m_AMOUNT_LEVEL_TANK_INT = 1;
	private int m_AMOUNT_LEVEL_HELICOPTER_INT = 1;
	private int m_AMOUNT_LEVEL_ISTREBITEL_INT = 1;
	private int m_AMOUNT_LEVEL_KREISER_INT = 1;
	private int m_AMOUNT_LEVEL_SUBMARYNA_INT = 1;
	private int m_AMOUNT_LEVEL_RAKETA_INT = 1;
	/**
	 * Unit prices. onClickZbroya buys one unit only if the balance stays strictly above zero after
	 * subtracting the price.
	 */
	private BigDecimal m_COST_TANKY_BigD = new BigDecimal("1000");
	private BigDecimal m_COST_HELICOPTER_BigD = new BigDecimal("20000");
	private BigDecimal m_COST_ISTREBITEL_BigD = new BigDecimal("30000");
	private BigDecimal m_COST_KREISER_BigD = new BigDecimal("70000");
	private BigDecimal m_COST_SUBMARYNA_BigD = new BigDecimal("100000");
	private BigDecimal m_COST_RAKETA_BigD = new BigDecimal("500000");
	/**
	 * True when the nuclearbomb table has any row at onCreate time. It gates buying the sixth unit
	 * type in onClickZbroya.
	 */
	private boolean nuclearStatus = false;

	/**
	 * One map shape per line, in file order. The list index becomes the path index in SVGTest, so
	 * readFromFile must fill it before the view is constructed.
	 */
	public ArrayList<String> mPathString = new ArrayList<>();

	/**
	 * Looks the raw resource "mappath" up by name and appends each line to mPathString. A failure
	 * partway leaves only the lines read so far. Only FileNotFoundException and IOException are
	 * caught and logged; other exceptions propagate into onCreate.
	 */
	private void readFromFile()
	{
		try
		{
			InputStream inputStream = getResources().openRawResource(
					getResources().getIdentifier("mappath",
							"raw", getPackageName()));
			if (inputStream != null)
			{
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString;
				while ((receiveString = bufferedReader.readLine()) != null)
				{
					mPathString.add(receiveString);
					Log.e(TAG, receiveString);
				}
				inputStream.close();
			}
		}
		catch (FileNotFoundException e)
		{
			Log.e("login activity", "File not found: " + e.toString());
		}
		catch (IOException e)
		{
			Log.e("login activity", "Can not read file: " + e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. requestWindowFeature must run before setContentView, and
		// readFromFile must run before new SVGTest(...), because the view sizes its path arrays
		// from mPathString.
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.map);
		this.m_Context = this;

		//mappath
		readFromFile();

		// Loaded before any dialog can open, since DialogAboutWar indexes this array by country
		// index.
		m_NameCountryWar = getResources().getStringArray(R.array.attackCountryName);
		
		LinearLayout control = (LinearLayout) findViewById(R.id.maplayout);
		// Adds the map view into the layout container. Its constructor parses all paths
		// immediately, so a malformed line throws out of onCreate.
		control.addView(new SVGTest(this.m_Context));

		m_TV_Money = (TextView)findViewById(R.id.textView);
		m_TV_Corruption = (TextView)findViewById(R.id.textView2);
		m_TV_Popularity = (TextView)findViewById(R.id.textView4);
		m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
		// Both warning icons start hidden. The first UI tick sets their visibility from the
		// corruption and popularity thresholds.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);

		m_AMOUNT_TANKY = (TextView) findViewById(R.id.lineararmy1);
		m_AMOUNT_HELICOPTER = (TextView) findViewById(R.id.lineararmy2);
		m_AMOUNT_ISTREBITEL = (TextView) findViewById(R.id.lineararmy3);
		m_AMOUNT_KREISER = (TextView) findViewById(R.id.lineararmy4);
		m_AMOUNT_SUBMARYNA = (TextView) findViewById(R.id.lineararmy5);
		m_AMOUNT_RAKETA = (TextView) findViewById(R.id.lineararmy6);

		// Only the first row of the army table is used. If the table is empty, the rating defaults
		// from the field initialisers stay in effect.
		SQLiteDatabase db = DBHelper.getInstance(this.m_Context).getWritableDatabase();
		Cursor cursor = db.query("army", null, null, null, null, null, null);
		if((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
		{
			//сухопутні війська
			m_Rating_Suhoputni = cursor.getFloat(cursor.getColumnIndex("suhoputni"));
			//авіація
			m_Rating_Aviation = cursor.getFloat(cursor.getColumnIndex("aviation"));
			//ППО
			m_Rating_PPO = cursor.getFloat(cursor.getColumnIndex("ppo"));
			//ССО
			m_Rating_SSO = cursor.getFloat(cursor.getColumnIndex("sso"));
			//ВМС
			m_Rating_VMS = cursor.getFloat(cursor.getColumnIndex("vms"));
			//Капеланство
			m_Rating_Kapelanstvo = cursor.getFloat(cursor.getColumnIndex("kapelanstvo"));
			//Медицина
			m_Rating_Medytsyna = cursor.getFloat(cursor.getColumnIndex("medytsyna"));

			Log.e(TAG, "m_Rating_Suhoputni = " + m_Rating_Suhoputni + " m_Rating_Aviation = " + m_Rating_Aviation + " m_Rating_PPO = "
					+ m_Rating_PPO + " m_Rating_SSO = " + m_Rating_SSO + " m_Rating_VMS = " + m_Rating_VMS + " m_Rating_Kapelanstvo = "
					+ m_Rating_Kapelanstvo + " m_Rating_Medytsyna = " + m_Rating_Medytsyna);
		}
		if(cursor != null)
			cursor.close();

		// Same pattern for attack and defence: a missing row keeps the defaults 5 and 8.
		cursor = DBHelper.getInstance(this.m_Context).getWritableDatabase().query("nachshtaba", null, null, null, null, null, null);
		if((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
		{
			m_ATACK = cursor.getFloat(cursor.getColumnIndex("atack"));
			m_DEFENSE = cursor.getFloat(cursor.getColumnIndex("defense"));

			Log.e(TAG, "m_ATACK = " + m_ATACK + " m_DEFENSE = " + m_DEFENSE);
		}
		if(cursor != null)
			cursor.close();

		// Upgrade levels are read from the first generalstaff row if there is one. Otherwise every
		// level stays 1.
		cursor = DBHelper.getInstance(this.m_Context).getWritableDatabase().query("generalstaff", null, null, null, null, null, null);
		if((cursor != null) && (cursor.moveToFirst()))
		{
			m_AMOUNT_LEVEL_TANK_INT = cursor.getInt(cursor.getColumnIndex("amounttank"));
			m_AMOUNT_LEVEL_HELICOPTER_INT = cursor.getInt(cursor.getColumnIndex("amounthelicopter"));
			m_AMOUNT_LEVEL_ISTREBITEL_INT = cursor.getInt(cursor.getColumnIndex("amountistrebitel"));
			m_AMOUNT_LEVEL_KREISER_INT = cursor.getInt(cursor.getColumnIndex("amountkreyser"));
			m_AMOUNT_LEVEL_SUBMARYNA_INT = cursor.getInt(cursor.getColumnIndex("amountsubmarina"));
			m_AMOUNT_LEVEL_RAKETA_INT = cursor.getInt(cursor.getColumnIndex("amountbalistychna"));
		}
		if(cursor != null)
			cursor.close();

		// Only the presence of a row matters; no column is read.
		cursor = DBHelper.getInstance(this.m_Context).getWritableDatabase().query("nuclearbomb", null, null, null, null, null, null);
		if((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
		{
			nuclearStatus = true;
		}
		if(cursor != null)
			cursor.close();

		//profit
		m_CountryProfit[0] = 172;
		m_CountryProfit[1] = 175;
		m_CountryProfit[2] = 195;
		m_CountryProfit[3] = 196;
		m_CountryProfit[4] = 43;
		m_CountryProfit[5] = 137;
		m_CountryProfit[6] = 183;
		m_CountryProfit[7] = 194;
		m_CountryProfit[8] = 180;
		m_CountryProfit[9] = 135;
		m_CountryProfit[10] = 123;
		m_CountryProfit[11] = 142;
		m_CountryProfit[12] = 57;
		m_CountryProfit[13] = 177;
		m_CountryProfit[14] = 147;
		m_CountryProfit[15] = 137;
		m_CountryProfit[16] = 150;
		m_CountryProfit[17] = 166;
		m_CountryProfit[18] = 83;
		m_CountryProfit[19] = 173;
		m_CountryProfit[20] = 103;
		m_CountryProfit[21] = 117;
		m_CountryProfit[22] = 160;
		m_CountryProfit[23] = 178;
		m_CountryProfit[24] = 97;
		m_CountryProfit[25] = 75;
		m_CountryProfit[26] = 43;
		m_CountryProfit[27] = 91;
		m_CountryProfit[28] = 156;
		m_CountryProfit[29] = 186;
		m_CountryProfit[30] = 192;
		m_CountryProfit[31] = 67;
		m_CountryProfit[32] = 155;
		m_CountryProfit[33] = 113;
		m_CountryProfit[34] = 119;
		m_CountryProfit[35] = 124;
		m_CountryProfit[36] = 48;
		m_CountryProfit[37] = 182;
		m_CountryProfit[38] = 86;
		m_CountryProfit[39] = 95;
		m_CountryProfit[40] = 133;
		m_CountryProfit[41] = 164;
		m_CountryProfit[42] = 53;
		m_CountryProfit[43] = 190;

		//force
		m_CountryForce[0] = 121;
		m_CountryForce[1] = 120;
		m_CountryForce[2] = 174;
		m_CountryForce[3] = 177;
		m_CountryForce[4] = 85;
		m_CountryForce[5] = 42;
		m_CountryForce[6] = 132;
		m_CountryForce[7] = 176;
		m_CountryForce[8] = 153;
		m_CountryForce[9] = 142;
		m_CountryForce[10] = 146;
		m_CountryForce[11] = 120;
		m_CountryForce[12] = 138;
		m_CountryForce[13] = 167;
		m_CountryForce[14] = 164;
		m_CountryForce[15] = 130;
		m_CountryForce[16] = 135;
		m_CountryForce[17] = 103;
		m_CountryForce[18] = 120;
		m_CountryForce[19] = 158;
		m_CountryForce[20] = 128;
		m_CountryForce[21] = 131;
		m_CountryForce[22] = 160;
		m_CountryForce[23] = 169;
		m_CountryForce[24] = 130;
		m_CountryForce[25] = 128;
		m_CountryForce[26] = 5;
		m_CountryForce[27] = 120;
		m_CountryForce[28] = 168;
		m_CountryForce[29] = 175;
		m_CountryForce[30] = 180;
		m_CountryForce[31] = 137;
		m_CountryForce[32] = 149;
		m_CountryForce[33] = 146;
		m_CountryForce[34] = 140;
		m_CountryForce[35] = 135;
		m_CountryForce[36] = 129;
		m_CountryForce[37] = 186;
		m_CountryForce[38] = 134;
		m_CountryForce[39] = 12;
		m_CountryForce[40] = 126;
		m_CountryForce[41] = 108;
		m_CountryForce[42] = 35;
		m_CountryForce[43] = 198;

		// This must run after both tables above are filled. Each armyWARUpdate column equal to 1
		// zeroes that country's force, and doing it earlier would let the hard-coded values
		// overwrite the saved captures.
		cursor = DBHelper.getInstance(this.m_Context).getWritableDatabase().query("armyWARUpdate", null, null, null, null, null, null);
		if((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
		{
			for(int i = 0; i < m_NameCountryForWar.length; i++)
			{
				int status = cursor.getInt(cursor.getColumnIndex(m_NameCountryForWar[i]));
				if(status == 1)
					m_CountryForce[i] = 0;
			}
		}
		else
		{
			// A new game has no row yet: row 1 with nothing captured, for SaveNewCountry to update.
			ContentValues values = new ContentValues();
			values.put("id", 1);
			DBHelper.getInstance(this.m_Context).getWritableDatabase().insert("armyWARUpdate", null, values);
		}
		if(cursor != null)
			cursor.close();
	}
	
	/**
	 * Shows the victory dialog. Restart cancels the timer, closes the helper, deletes the
	 * DBUkraine database and relaunches the app's launch intent with CLEAR_TOP. Continue does
	 * nothing, so the timer keeps ticking. The userWin row inserted by the tick stops this dialog
	 * from appearing again.
	 */
	private void UserWin()
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(this.m_Context);
		ad.setTitle(getResources().getString(R.string.PEREMOHA));
		ad.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1)
			{
				if(myTimer != null)
					myTimer.cancel();
				myTimer = null;
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUkraine");
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1){}
		});
		ad.show();
	}

	/**
	 * Unlike UserWin, this wipes the timer and database before showing the dialog. Both the button
	 * and cancelling the dialog therefore only relaunch the app.
	 */
	private void UserLose()
	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");

		AlertDialog.Builder ad = new AlertDialog.Builder(this.m_Context);
		ad.setTitle(getResources().getString(R.string.PROGRASH));
		ad.setMessage(getResources().getString(R.string.MsgPROGRASH));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1)
			{
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.show();
	}

	/**
	 * Same teardown-then-relaunch flow as UserLose, with a different message. RecoverTimer
	 * triggers it from the police table roll.
	 */
	private void UserPresidentDied()
	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		
		AlertDialog.Builder ad = new AlertDialog.Builder(this.m_Context);
		ad.setTitle(getResources().getString(R.string.PROGRASH));
		ad.setMessage(getResources().getString(R.string.VBYLY));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1)
			{
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface arg0) {
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.show();
	}

	/**
	 * Same teardown-then-relaunch flow, triggered every tick while m_StatusPlayer is set. Because
	 * it nulls myTimer, the attack check at the end of that tick is skipped.
	 */
	private void PresidentLie()
	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		
		AlertDialog.Builder ad = new AlertDialog.Builder(this.m_Context);
		ad.setTitle(getResources().getString(R.string.PROGRASH));
		ad.setMessage(getResources().getString(R.string.presidentlie));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1)
			{
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface arg0) {
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.show();
	}

	/**
	 * Besides the usual teardown, this resets the in-memory economy and sets popularity to 50. The
	 * fields therefore hold fresh values even before the relaunch reloads them.
	 */
	private void UserLoseWAR()
	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");

		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0.0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50f;

		AlertDialog.Builder ad = new AlertDialog.Builder(this.m_Context);
		ad.setTitle(getResources().getString(R.string.PROGRASH));
		ad.setMessage(getResources().getString(R.string.warlose));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1)
			{
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface arg0) {
				Intent mIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});
		ad.show();
	}

	/**
	 * Runs on the UI thread after a tick rolled an attack. It stops the timer so the economy
	 * pauses while the player decides. Paying (negative button or cancel) costs costOurWin and 0
	 * to 0.99 popularity. Fighting opens a confirmation dialog. Every outcome except a lost fight
	 * restarts ticking by creating a Timer if needed and calling RecoverTimer.
	 */
	private void CountryAttackUkraine(final int chancewin, final String nameCountry)
	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;

		AlertDialog.Builder ad = new AlertDialog.Builder(this.m_Context);
		ad.setTitle(nameCountry);
		ad.setMessage(getResources().getString(R.string.panprezident) + nameCountry + getResources().getString(R.string.panprezident1) + chancewin + getResources().getString(R.string.panprezident2));

		// The payment scales with income. For m_PLUSPLUS 1.0, nextInt(60) gives 0..59 and adding
		// 20 gives 20..79. After capturing a country worth 172, m_PLUSPLUS is 173, so the payment
		// ranges from 3460 to 13839.
		costOurWin = (int) (rand.nextInt((int) ((m_PLUSPLUS * 60))) + (m_PLUSPLUS * 20));
		String negativeMSG = getResources().getString(R.string.zaplatyty) + costOurWin;

		ad.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1)
			{
				// Clears m_newWar so onPause will only consider the confirmation dialog from here
				// on.
				if(m_newWar != null)
				{
					m_newWar.dismiss();
					m_newWar = null;
				}
				AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
				ad.setTitle(getResources().getString(R.string.vyvpevneni));
				ad.setMessage(getResources().getString(R.string.risk1));
				// The positive button carries the "ni" label and the cost, so pressing it pays.
				// The negative button with the "tak" label is the one that fights.
				ad.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int arg1)
					{
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						// nextInt(100)/100 gives a popularity loss of 0.00 to 0.99, and the result
						// is clamped at 0.
						float bufpopularity = (float) rand.nextInt(100) / 100;
						if((m_POPULARITY - bufpopularity) < 0)
							m_POPULARITY = 0;
						else
							m_POPULARITY = m_POPULARITY - bufpopularity;
						
						warUkraine = false;
						if(myTimer == null)
							myTimer = new Timer();
						RecoverTimer();
					}
				});
				ad.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						// bufRand runs 0..99 and the comparison is <=, so chancewin 30 wins on 31
						// of 100 values.
						int bufRand = rand.nextInt(100);
						if(bufRand <= chancewin)
						{
							//win
							m_POPULARITY += (float)rand.nextInt(200) / 100;
							if(m_POPULARITY > 100f)
								m_POPULARITY = 100f;
							
							AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
							ad.setTitle(getResources().getString(R.string.win));
							ad.setMessage(getResources().getString(R.string.youwin));
							warUkraine = false;
							if(myTimer == null)
								myTimer = new Timer();
							ad.show();
							RecoverTimer();
						}
						else
						{
							// A lost fight takes 0 to 2 whole popularity points and then ends the
							// game through UserLoseWAR. This is the one path that does not restart
							// the timer.
							int bufpopularity = rand.nextInt(3);
							if((m_POPULARITY - bufpopularity) < 0)
								m_POPULARITY = 0;
							else
								m_POPULARITY = m_POPULARITY - bufpopularity;
							//lose
							warUkraine = false;
							UserLoseWAR();
						}
					}
				});
				// 3 вариант- отмена
				ad.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface arg0)
					{
						// Cancelling the confirmation dialog is settled exactly like pressing the
						// paying button.
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float bufpopularity = (float) rand.nextInt(100) / 100;
						if((m_POPULARITY - bufpopularity) < 0)
							m_POPULARITY = 0;
						else
							m_POPULARITY = m_POPULARITY - bufpopularity;

						warUkraine = false;
						if(myTimer == null)
							myTimer = new Timer();
						RecoverTimer();
					}
				});
				// Stored so onPause can dismiss it if the app is paused before the player answers.
				m_confirmDialog = ad.show();
			}
		});
		// The paying button's label ends with the cost, so the player sees the amount before
		// choosing.
		ad.setNegativeButton(negativeMSG, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1)
			{
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float bufpopularity = (float) rand.nextInt(100) / 100;
				if((m_POPULARITY - bufpopularity) < 0)
					m_POPULARITY = 0;
				else
					m_POPULARITY = m_POPULARITY - bufpopularity;
				
				warUkraine = false;
				if(myTimer == null)
					myTimer = new Timer();
				RecoverTimer();
			}
		});
		// Backing out of the first dialog also pays, so an attack can never be skipped for free.
		ad.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float bufpopularity = (float) rand.nextInt(100) / 100;
				if((m_POPULARITY - bufpopularity) < 0)
					m_POPULARITY = 0;
				else
					m_POPULARITY = m_POPULARITY - bufpopularity;
				
				warUkraine = false;
				if(myTimer == null)
					myTimer = new Timer();
				RecoverTimer();
			}
		});
		// Kept so onPause can dismiss it and charge the payment if the player leaves instead of
		// answering.
		m_newWar = ad.show();
	}
	@Override
	protected void onDestroy()
	{
		// Drops tick Runnables still queued on the main looper, so none runs after the Activity is
		// destroyed and tries to update its views or show dialogs.
		this.uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops further ticks while paused. onResume builds a new Timer because a cancelled one
		// cannot be scheduled again.
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		
		if(warUkraine)//если прошла атака после паузы,  минус бабло 
		{
			// dismiss() does not fire the dialogs' OnCancelListener. Charging here and then
			// dismissing therefore takes the payment once, not twice.
			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			warUkraine = false;
			
			if(m_newWar != null)
			{
				m_newWar.dismiss();
				m_newWar = null;
			}
			if(m_confirmDialog != null)
			{
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		
		// Three separate transactions: economy, unit counts, then captured countries. Each writes
		// whatever the fields hold at this moment.
		RecordMainData();
		SaveDataTechniqs();
		SaveNewCountry();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Unit counts are loaded or seeded first. initStartData then loads the economy and adds
		// offline earnings before RecoverTimer starts the first tick with no delay.
		UpdateTechniqsData();
		myTimer = new Timer();
		initStartData();
		RecoverTimer();
	}
	/**
	 * Requires myTimer to be non-null and not cancelled. The task runs every 1000 ms on the
	 * Timer's thread. It updates corruption, income and popularity, rolls disasters, attacks, a
	 * loss and the president event, and checks the win table. Everything that touches views is
	 * posted to uiHandler at the end.
	 */
	private void RecoverTimer()
	{
		myTimer.schedule(new TimerTask() {
			@Override
			public void run()
			{
				// With m_CORRUPTIONKoff 200, nextInt gives 0..199; adding 35 and dividing by 10000
				// adds 0.0035 to 0.0234 points. The total never exceeds 100.
				float bufCORRUPTION = ((rand.nextInt(m_CORRUPTIONKoff) + 35) / 10000f);
				if((m_CORRUPTION + bufCORRUPTION) <= 100f)
					m_CORRUPTION += bufCORRUPTION;
				else
					m_CORRUPTION = 100;
				// Income is cut by the corruption share: at 20% corruption and m_PLUSPLUS 1.0, a
				// tick adds 0.8. Float.toString hands BigDecimal the float's short decimal text
				// rather than its full binary expansion.
				float bufPLUSPLUS = ((100 - m_CORRUPTION) / 100) * m_PLUSPLUS;
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(bufPLUSPLUS)));
				// The fixed decay of 0.0015 per tick amounts to 5.4 points per hour of play,
				// before any clamping.
				m_POPULARITY -= 0.0015f;
				if(m_POPULARITY > 100f)
					m_POPULARITY = 100f;
				else if(m_POPULARITY < 0)
					m_POPULARITY = 0;

				// The label texts are built here on the timer thread and captured by the Runnable,
				// so they reflect this tick's values even if a dialog changes money before the
				// Runnable runs.
				String MONEY = (new DecimalFormat("#,###.00")).format(m_MONEY) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
				String CORRUPTION = String.format("%.01f", m_CORRUPTION)+"%";
				String POPULARITY = String.format("%.01f", m_POPULARITY)+"%";
				int bufRandtechnogen = rand.nextInt(1000);
				
				int IDCity = 0;
				int IDTechSituation = 0;
				int PeopleDied = 0;
				int PeoplePovrezhdeno = 0;
				int CostTK = 0;
				boolean technogen = false;
				
				// A disaster happens on 6 of 1000 values per tick. Its cost bound is m_PLUSPLUS *
				// 30 truncated, so an income of 1.0 gives a cost of 0..29.
				if(bufRandtechnogen < 6)
				{
					IDCity = rand.nextInt(MyApplication.m_City.length);
					IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
					PeopleDied = rand.nextInt(100);
					PeoplePovrezhdeno = rand.nextInt(500);
					int costTKBound = (int)(m_PLUSPLUS * 30);
					CostTK = rand.nextInt(costTKBound);
					technogen = true;
				}
				// An attack happens on 9 of 5000 values per tick. Chance and name are taken, and
				// warUkraine is set, only when the WAR object's isCountryOnMap returns true.
				int bufRandwar = rand.nextInt(5000);
				int chanceWIN = 0;
				String nameCountry = "";
				if(bufRandwar < 9)
				{
					WAR war = new WAR(m_Context);
					if (war.isCountryOnMap())
					{
						chanceWIN = war.getChanceWin();
						nameCountry = war.returnCountryName();
						warUkraine = true;
					}
				}
				
				SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
				// The userWin table works as a one-time flag. A win can only be detected while it
				// is empty, and the first tick with popularity above 99 inserts a row, so the win
				// dialog appears at most once per database.
				Cursor cursor = db.query("userWin", null, null, null, null, null, null);
				boolean UserWIN = false;
				if((cursor != null) && ((cursor.getCount()) < 1) && (!(cursor.moveToFirst())))
				{
					if(m_POPULARITY > 99)
						UserWIN = true;
					
					if(UserWIN == true)
					{
						db.beginTransaction();
						try
						{
							ContentValues values = new ContentValues();
							values.put("win", 0);
							
							db.insert("userWin", null, values);
							
							db.setTransactionSuccessful();
						}
						finally
						{
							db.endTransaction();
						}
					}
				}
				if(cursor != null)
					cursor.close();

				boolean UserLose = false;
				// Once popularity is at or below 30, a tick loses when nextInt(1000) < 40 -
				// popularity. At 30 that is 10 in 1000; at 0 it is 40 in 1000.
				if(m_POPULARITY <= 30)
				{
					int bufRandpopularity = rand.nextInt(1000);
					if(bufRandpopularity < 40 - m_POPULARITY)
						UserLose = true;
				}

				boolean PresidentDied = false;
				// The president roll runs only when the police table has a row and its president
				// value is below 0.5. It then fires on 50 of 1000 values per tick.
				cursor = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);
				if((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
				{
					float president = cursor.getFloat(cursor.getColumnIndex("president"));
					if(president < 0.5f)
					{
						int bufRandpresident = rand.nextInt(1000);
						if(bufRandpresident < 50)
							PresidentDied = true;
					}
				}
				if(cursor != null)
					cursor.close();
				
				// The outcome variables are reassigned above, so the anonymous Runnable needs
				// these effectively final copies to capture them.
				boolean buftmpuserwin = UserWIN;
				boolean buftmpuserlose = UserLose;
				boolean buftmppresidentdied = PresidentDied;
				boolean buftmptechnogen = technogen;
				int buftmpidcity = IDCity;
				int buftmpidtechsituation = IDTechSituation;
				int buftmppeopledied = PeopleDied;
				int buftmppeoplepovrezhdeno = PeoplePovrezhdeno;
				int buftmpcosttk = CostTK;
				
				int bufchanceWIN = chanceWIN;
				String bufnameCountry = nameCountry;
				
				// On the UI thread, at most one of win, loss, death or disaster is handled per
				// tick, in that priority order. Warnings and labels are refreshed on every tick.
				uiHandler.post(new Runnable(){
					public void run(){
						if(buftmpuserwin)
							UserWin();
						else if(buftmpuserlose)
							UserLose();
						else if(buftmppresidentdied)
							UserPresidentDied();
						else if(buftmptechnogen)
						{
							AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
							ad.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[buftmpidcity]);
							ad.setMessage(MyApplication.m_TechSituation[buftmpidtechsituation] + getResources().getString(R.string.incatastroffa) + MyApplication.m_City[buftmpidcity] + getResources().getString(R.string.zabralazhytya) + buftmppeopledied + getResources().getString(R.string.cholovikpostrazdalo) + buftmppeoplepovrezhdeno
									+ "\n" + getResources().getString(R.string.zbytkyskladaut) + buftmpcosttk);
							// The disaster cost is subtracted after the dialog is shown, with no
							// floor, so the balance may drop below zero.
							ad.show();
							//minus deneg
							m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(buftmpcosttk)));
						}
						//обновл данные, начинка таймера
						if(m_CORRUPTION >= 50)
							m_warningCorruption.setVisibility(View.VISIBLE);
						else
							m_warningCorruption.setVisibility(View.GONE);
						
						// Uses the same threshold of 30 as the loss roll, so the warning is
						// visible whenever a tick can end the game.
						if(m_POPULARITY <= 30)
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						else
							m_warningPopuplarity.setVisibility(View.GONE);
						m_TV_Money.setText(MONEY);
						m_TV_Corruption.setText(CORRUPTION);
						m_TV_Popularity.setText(POPULARITY);
						
						if(m_StatusPlayer)
							PresidentLie();
						
						// The timer check skips the attack when this same tick already ended the
						// game through UserLose, UserPresidentDied or PresidentLie, which null
						// myTimer. The attack is also skipped after CountryAttackUkraine itself
						// stopped the timer.
						if(warUkraine && myTimer != null)
							CountryAttackUkraine(bufchanceWIN, bufnameCountry);
					}
				});
			}
		}, 0, 1000);
	}

	/**
	 * On a fresh database there is no armytech row, so the default counts are inserted.
	 * SaveDataTechniqs later updates the row where id = 1. Otherwise the first row's counts
	 * replace the fields. In both cases the labels are refreshed at the end.
	 */
	private void UpdateTechniqsData()
	{
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cursor = db.query("armytech", null, null, null, null, null, null);
		
		if((cursor != null) && ((cursor.getCount()) < 1) && (!(cursor.moveToFirst())))
		{
			db.beginTransaction();
			try
			{
				ContentValues values = new ContentValues();
				values.put("amounttank", m_AMOUNT_TANKY_INT);
				values.put("amounthelicopter", m_AMOUNT_HELICOPTER_INT);
				values.put("amountistrebitel", m_AMOUNT_ISTREBITEL_INT);
				values.put("amountkreyser", m_AMOUNT_KREISER_INT);
				values.put("amountsubmarina", m_AMOUNT_SUBMARYNA_INT);
				values.put("amountbalistychna", m_AMOUNT_RAKETA_INT);

				db.insert("armytech", null, values);
				
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		else
		{
			if((cursor != null) && (cursor.moveToFirst()))
			{
				m_AMOUNT_TANKY_INT = cursor.getInt(cursor.getColumnIndex("amounttank"));
				m_AMOUNT_HELICOPTER_INT = cursor.getInt(cursor.getColumnIndex("amounthelicopter"));
				m_AMOUNT_ISTREBITEL_INT = cursor.getInt(cursor.getColumnIndex("amountistrebitel"));
				m_AMOUNT_KREISER_INT = cursor.getInt(cursor.getColumnIndex("amountkreyser"));
				m_AMOUNT_SUBMARYNA_INT = cursor.getInt(cursor.getColumnIndex("amountsubmarina"));
				m_AMOUNT_RAKETA_INT = cursor.getInt(cursor.getColumnIndex("amountbalistychna"));
			}
		}
		if(cursor != null)
			cursor.close();
		
		RefreshDataTechniqs();
	}
	/**
	 * Writes the raw counts. onClickZbroya instead uses a locale integer format with grouping, so
	 * a label can change style after a purchase.
	 */
	private void RefreshDataTechniqs()
	{
		m_AMOUNT_TANKY.setText(String.valueOf(m_AMOUNT_TANKY_INT));
		m_AMOUNT_HELICOPTER.setText(String.valueOf(m_AMOUNT_HELICOPTER_INT));
		m_AMOUNT_ISTREBITEL.setText(String.valueOf(m_AMOUNT_ISTREBITEL_INT));
		m_AMOUNT_KREISER.setText(String.valueOf(m_AMOUNT_KREISER_INT));
		m_AMOUNT_SUBMARYNA.setText(String.valueOf(m_AMOUNT_SUBMARYNA_INT));
		m_AMOUNT_RAKETA.setText(String.valueOf(m_AMOUNT_RAKETA_INT));
	}
	/**
	 * Only updates the row with id = 1. If that row does not exist, nothing is written.
	 */
	private void SaveDataTechniqs()
	{
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("amounttank", m_AMOUNT_TANKY_INT);
			values.put("amounthelicopter", m_AMOUNT_HELICOPTER_INT);
			values.put("amountistrebitel", m_AMOUNT_ISTREBITEL_INT);
			values.put("amountkreyser", m_AMOUNT_KREISER_INT);
			values.put("amountsubmarina", m_AMOUNT_SUBMARYNA_INT);
			values.put("amountbalistychna", m_AMOUNT_RAKETA_INT);
			db.update("armytech", values, "id = 1", null);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	/**
	 * Rewrites all 44 columns of row 1. A column becomes 1 if the country's force is now 0 or the
	 * saved value is already 1, and 0 otherwise, so a save never turns a capture back into 0.
	 */
	private void SaveNewCountry()
	{
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cursor = db.query("armyWARUpdate", null, null, null, null, null, null);
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			for(int i = 0; i < m_NameCountryForWar.length; i++)
			{
				if(m_CountryForce[i] == 0)
				{
					values.put(m_NameCountryForWar[i], 1);
				}
				else if((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
				{
					int status = cursor.getInt(cursor.getColumnIndex(m_NameCountryForWar[i]));
					if(status == 1)
					{
						values.put(m_NameCountryForWar[i], 1);
					}
					else
						values.put(m_NameCountryForWar[i], 0);
				}
				else
					values.put(m_NameCountryForWar[i], 0);
			}
			db.update("armyWARUpdate", values, "id = 1", null);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		if(cursor != null)
			cursor.close();
	}

	/**
	 * The second column stores wall-clock milliseconds. initStartData subtracts it from the
	 * current time to compute offline seconds.
	 */
	private void RecordMainData()
	{
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("money", m_MONEY.toString());
			values.put("plusplus", m_PLUSPLUS);
			values.put("corruption", m_CORRUPTION);
			values.put("korrkoff", m_CORRUPTIONKoff);
			if(m_POPULARITY != -1f)
				values.put("popularity", m_POPULARITY);
			values.put("second", System.currentTimeMillis());
			db.update("generalinfo", values, "id = 1", null);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
	/**
	 * Loads the saved economy and then applies the time spent away: corruption first, then income.
	 * The income catch-up therefore already uses the raised corruption.
	 */
	private void initStartData()
	{
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor cursor = db.query("generalinfo", null, null, null, null, null, null);
		if((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
		{
			m_MONEY = new BigDecimal(cursor.getString(cursor.getColumnIndex("money")));
			m_PLUSPLUS = cursor.getFloat(cursor.getColumnIndex("plusplus"));
			m_CORRUPTION = cursor.getFloat(cursor.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int) cursor.getFloat(cursor.getColumnIndex("korrkoff"));
			m_POPULARITY = cursor.getFloat(cursor.getColumnIndex("popularity"));

			String prevSecond = cursor.getString(cursor.getColumnIndex("second"));
			// Elapsed whole seconds since the last save. A negative value or one above 31536000
			// (365 days in seconds) sets m_StatusPlayer, which ends the game on the next tick.
			long timetmp = (System.currentTimeMillis() - Long.parseLong(prevSecond)) / 1000;
			if((timetmp < 0) || (timetmp > 31536000))
				m_StatusPlayer = true;
			// Offline corruption grows at m_CORRUPTIONKoff/10000 per second. With 200 and one hour
			// away, that adds 72 points, capped at 100.
			m_CORRUPTION += m_CORRUPTIONKoff / 10000f * timetmp;
			if(m_CORRUPTION > 100)
				m_CORRUPTION = 100;
			// Offline income is seconds × m_PLUSPLUS × 0.75, scaled by (100 - corruption)/100.
			// Above 85 the factor is (115 - corruption)/100 instead. Example: 1000 s at income 2
			// and 40% corruption gives 2000 × 0.75 × 0.6 = 900.
			long buftmptimercount = (long) (timetmp * m_PLUSPLUS);
			float bufPLUSPLUS = 0;
			if(m_CORRUPTION > 85)
				bufPLUSPLUS = (float) ((115 - m_CORRUPTION) / 100f * (buftmptimercount * 0.75));
			else
				bufPLUSPLUS = (float) ((100 - m_CORRUPTION) / 100f * (buftmptimercount * 0.75));
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(bufPLUSPLUS)));
		}
		if(cursor != null)
			cursor.close();
	}
	
	/**
	 * Dispatches clicks by view id. The corruption icon offers a move to the Police screen, the
	 * popularity icon shows the raw float, and any of the three stat labels opens a colour-coded
	 * summary.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imageView2:
			AlertDialog.Builder adbCorruption = new AlertDialog.Builder(m_Context);
			adbCorruption.setMessage(getResources().getString(R.string.korruptionlevel));
			adbCorruption.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1)
				{
					Intent iNextActivity = new Intent(m_Context, Police.class);
					startActivity(iNextActivity);
				}
			});
			adbCorruption.show();
			break;
		case R.id.imageView4:
			AlertDialog.Builder adbPopularity = new AlertDialog.Builder(m_Context);
			// The value is concatenated unformatted, unlike the one-decimal labels.
			adbPopularity.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
			adbPopularity.show();
			break;
		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:
			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
			// Html.fromHtml renders the font tags so each value is shown in its colour.
			ad.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + (new DecimalFormat("#,###.00")).format(m_MONEY)+"</font> - " + getResources().getString(R.string.newfaq1)
					+ "<br>" + "<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS)+ "</font> " + getResources().getString(R.string.faq2)
					+ "<br>" + "<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION)+"%</font> - " + getResources().getString(R.string.newfaq2)
					+ "<br>" + "<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY)+"%</font> - " + getResources().getString(R.string.newfaq3)));
			ad.show();
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// The default back handling finishes this Activity; GeneralStaff is then started in its
		// place.
		super.onBackPressed();
		Intent nextScr = new Intent(m_Context, GeneralStaff.class);
		startActivity(nextScr);
	}
	
	/**
	 * Custom view for the map. It parses every mPathString line into a Path, draws them translated
	 * by the scroll offsets, pans through a GestureDetector and treats a short, nearly still touch
	 * as a tap that selects a country by hit-testing regions.
	 */
	class SVGTest extends View implements View.OnTouchListener
	{
		/**
		 * A tap must end within 200 ms and move less than 15 dp. distance() converts pixels to dp
		 * for this comparison.
		 */
		private static final int MAX_CLICK_DURATION = 200;
		private static final int MAX_CLICK_DISTANCE = 15;
		private long pressStartTime;
		private float pressedX;
		private float pressedY;
		private OverScroller scroller;
		private GestureDetector gestureDetector;
		/**
		 * The scroll position in map coordinates starts at (300, 300). xBig and yBig are the
		 * largest offsets onScroll allows.
		 */
		private int xOffset = 300;
		private int xBig = 0;
		private int yOffset = 300;
		private int yBig = 0;
		public Paint mPaintFill;
		/**
		 * Parallel arrays indexed by path index. region and pBounds are filled on each tap, so
		 * they hold null until the first tap.
		 */
		private Path[] mPath;
		private Region[] region;
		private RectF[] pBounds;
		public RectF src;
		
		public SVGTest(Context context)
		{
			super(context);
			MyGestureListener listener = new MyGestureListener();
			gestureDetector = new GestureDetector(context, listener);
			scroller = new OverScroller(context);
			
			// Sized from mPathString, which readFromFile must already have filled.
			mPath = new Path[mPathString.size()];
			
			System.gc();
			for (int i = 0; i < mPathString.size(); i++)
			{
				mPath[i] = new Path();
				readPath(mPathString.get(i), mPath[i]);
			}
			System.gc();

			pBounds = new RectF[mPath.length];
			region = new Region[mPath.length];
			
			mPaintFill = new Paint();
			mPaintFill.setStyle(Paint.Style.FILL);
			setOnTouchListener(this);

			// The scroll limits come from shape bounds: the bottom of path 40 limits yOffset and
			// the right edge of path 41 limits xOffset. The map therefore needs at least 42 paths.
			pBounds[40] = new RectF();
			mPath[40].computeBounds(pBounds[40], true);
			yBig = (int)pBounds[40].bottom;
			
			pBounds[41] = new RectF();
			mPath[41].computeBounds(pBounds[41], true);
			xBig = (int)pBounds[41].right;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// Offsets are taken from the scroller only while it reports an active scroll.
			// Otherwise onScroll has already moved them directly.
			if (scroller.computeScrollOffset())
			{
				xOffset = scroller.getCurrX();
				yOffset = scroller.getCurrY();
			}
			
			canvas.save();
			// Translating by the negative offsets puts map point (xOffset, yOffset) at the view's
			// top-left corner. onTouch adds the offsets back to turn a touch into map coordinates.
			canvas.translate(-xOffset, -yOffset);
			
			canvas.drawColor(Color.rgb(198, 236, 255));
			
			for(int i = 0; i < mPath.length; i++)
			{
				// One shared Paint has its colour reset before each path is drawn.
				setColorCountry(i);
				canvas.drawPath(mPath[i], mPaintFill);
			}
			
			canvas.restore();
		}

		private void setColorCountry(int mPathIdx)
		{
			// paths after 15 map to the previous force index
			int forceIdx = mPathIdx > 15 ? mPathIdx - 1 : mPathIdx;
			// Paths above 15 read the force entry one lower, so paths 15 and 16 both use entry 15
			// and path 44 uses entry 43. A captured country is painted rgb(39, 156, 253) whatever
			// its own colour.
			if(m_CountryForce[forceIdx] == 0)
			{
				mPaintFill.setColor(Color.rgb(39, 156, 253));
				return;
			}

			// Each path index has a fixed fill colour; any index above 44 is painted white.
			if(mPathIdx == 0)
				mPaintFill.setColor(Color.rgb(199, 243, 178));
			else if(mPathIdx == 1)
				mPaintFill.setColor(Color.rgb(251, 129, 124));

			else if(mPathIdx == 2)
				mPaintFill.setColor(Color.rgb(99, 187, 87));

			else if(mPathIdx == 3)
				mPaintFill.setColor(Color.rgb(224, 211, 117));

			else if(mPathIdx == 4)
				mPaintFill.setColor(Color.rgb(248, 179, 52));
			else if(mPathIdx == 5)
				mPaintFill.setColor(Color.rgb(129, 56, 137));

			else if(mPathIdx == 6)
				mPaintFill.setColor(Color.rgb(138, 101, 206));
			else if(mPathIdx == 7)
				mPaintFill.setColor(Color.rgb(242, 97, 52));

			
			
			else if(mPathIdx == 8)
				mPaintFill.setColor(Color.rgb(222, 53, 58));
			else if(mPathIdx == 9)
				mPaintFill.setColor(Color.rgb(6, 123, 56));
			else if(mPathIdx == 10)
				mPaintFill.setColor(Color.rgb(224, 71, 96));
			else if(mPathIdx == 11)
				mPaintFill.setColor(Color.rgb(110, 155, 210));
			else if(mPathIdx == 12)
				mPaintFill.setColor(Color.rgb(182, 213, 75));
			else if(mPathIdx == 13)
				mPaintFill.setColor(Color.rgb(254, 120, 68));
			
			
			else if(mPathIdx == 14)
				mPaintFill.setColor(Color.rgb(212, 127, 176));
			else if(mPathIdx == 15)
				mPaintFill.setColor(Color.rgb(255, 221, 69));
			else if(mPathIdx == 16)
				mPaintFill.setColor(Color.rgb(39, 156, 253));
			
			
			else if(mPathIdx == 17)
				mPaintFill.setColor(Color.rgb(161, 225, 21));
			else if(mPathIdx == 18)
				mPaintFill.setColor(Color.rgb(253, 137, 112));
			else if(mPathIdx == 19)
				mPaintFill.setColor(Color.rgb(147, 194, 193));
			else if(mPathIdx == 20)
				mPaintFill.setColor(Color.rgb(11, 114, 181));
			else if(mPathIdx == 21)
				mPaintFill.setColor(Color.rgb(228, 19, 113));
			
			
			else if(mPathIdx == 22)
				mPaintFill.setColor(Color.rgb(247, 179, 52));
			else if(mPathIdx == 23)
				mPaintFill.setColor(Color.rgb(209, 165, 118));
			else if(mPathIdx == 24)
				mPaintFill.setColor(Color.rgb(98, 201, 198));
			else if(mPathIdx == 25)
				mPaintFill.setColor(Color.rgb(235, 153, 103));
			else if(mPathIdx == 26)
				mPaintFill.setColor(Color.rgb(142, 209, 93));
			
			
			else if(mPathIdx == 27)
				mPaintFill.setColor(Color.rgb(104, 3, 92));
			else if(mPathIdx == 28)
				mPaintFill.setColor(Color.rgb(238, 95, 0));
			else if(mPathIdx == 29)
				mPaintFill.setColor(Color.rgb(238, 198, 199));
			else if(mPathIdx == 30)
				mPaintFill.setColor(Color.rgb(227, 125, 59));
			
			
			else if(mPathIdx == 31)
				mPaintFill.setColor(Color.rgb(252, 179, 6));
			else if(mPathIdx == 32)
				mPaintFill.setColor(Color.rgb(154, 34, 91));
			else if(mPathIdx == 33)
				mPaintFill.setColor(Color.rgb(253, 201, 40));
			else if(mPathIdx == 34)
				mPaintFill.setColor(Color.rgb(2, 162, 163));
			else if(mPathIdx == 35)
				mPaintFill.setColor(Color.rgb(152, 113, 75));
			
			
			else if(mPathIdx == 36)
				mPaintFill.setColor(Color.rgb(184, 188, 201));
			else if(mPathIdx == 37)
				mPaintFill.setColor(Color.rgb(255, 238, 172));
			else if(mPathIdx == 38)
				mPaintFill.setColor(Color.rgb(206, 173, 204));
			else if(mPathIdx == 39)
				mPaintFill.setColor(Color.rgb(198, 99, 49));
			else if(mPathIdx == 40)
				mPaintFill.setColor(Color.rgb(254, 212, 100));
			
			
			else if(mPathIdx == 41)
				mPaintFill.setColor(Color.rgb(182, 185, 70));
			else if(mPathIdx == 42)
				mPaintFill.setColor(Color.rgb(234, 134, 75));
			else if(mPathIdx == 43)
				mPaintFill.setColor(Color.rgb(241, 81, 125));
			else if(mPathIdx == 44)
				mPaintFill.setColor(Color.rgb(255, 124, 138));
			else
				mPaintFill.setColor(Color.WHITE);
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Down records the time and position; up decides whether it was a tap. Every event is
			// also passed to the gesture detector, whose return value becomes this listener's
			// result.
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					Log.e("VIEW", "ACTION_DOWN");
					pressStartTime = System.currentTimeMillis();
					pressedX = event.getX();
					pressedY = event.getY();
					break;
				}

				case MotionEvent.ACTION_UP:
				{
					Log.e("VIEW", "ACTION_UP");
					long pressDuration = System.currentTimeMillis() - pressStartTime;
					float distance = distance(pressedX, pressedY, event.getX(), event.getY());
					// Both limits are required: a 150 ms touch that moved 10 dp counts as a tap, a
					// 250 ms one does not.
					if (pressDuration < MAX_CLICK_DURATION && distance < MAX_CLICK_DISTANCE)
					{
						// click event has occurred
						
						for(int i = 0; i < pBounds.length; i++)
						{
							// Regions are built here, clipped to each path's bounds, so getCountry
							// can hit-test them. This loop must finish before getCountry runs, or
							// the region entries would still be null.
							pBounds[i] = new RectF();
							mPath[i].computeBounds(pBounds[i], true);
							region[i] = new Region();
							region[i].setPath(mPath[i], new Region((int) pBounds[i].left, (int) pBounds[i].top, (int) pBounds[i].right, (int) pBounds[i].bottom));
						}
						float xt = event.getX();
						float yt = event.getY();

						Log.e("VIEW", "x = " + xt+ " y = " + yt);
						//с учётом скрола
						getCountry((int)(xt + xOffset), (int)(yt + yOffset));
						
						// Redraws after the tap; a capture made later from the dialog calls
						// invalidate again.
						invalidate();
					}
					break;
				}

				case MotionEvent.ACTION_MOVE:
				{
					Log.e("VIEW", "ACTION_MOVE");

					break;
				}
			}

			return gestureDetector.onTouchEvent(event);
		}

		/**
		 * onDown returns true so the detector keeps receiving the gesture and can report scrolls.
		 */
		private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// distanceX is the previous position minus the current one, so adding it makes the
				// map follow the finger. The compound assignment truncates to int: 300 plus 2.7
				// gives 302. Offsets are clamped to 0..xBig and 0..yBig.
				xOffset += distanceX;
				if(xOffset < 0)
					xOffset = 0;
				if(xOffset > xBig)
					xOffset = xBig;
				
				yOffset += distanceY;
				if(yOffset < 0)
					yOffset = 0;
				if(yOffset > yBig)
					yOffset = yBig;
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// Returns without starting the scroller, so a fling produces no momentum
				// scrolling.
				return true;
			}
		}
		
		/**
		 * Tests every region in turn with separate ifs. Regions 0..15 select countries 0..15,
		 * region 16 is never tested, and regions 17..44 select country index minus one. A captured
		 * country is ignored without any message. An attack costs profit × 3600: country 0 costs
		 * 172 × 3600 = 619200.
		 */
		private void getCountry(int x, int y)
		{
			if(region[0].contains(x, y))
			{
				if(m_CountryForce[0] != 0)
				{
					int costwar = (m_CountryProfit[0] * 60 * 60);
					// The remaining balance must be strictly positive, so money exactly equal to
					// the cost is refused.
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 0);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			// Separate ifs rather than else-if: a point inside two overlapping regions would open
			// two dialogs.
			if(region[1].contains(x, y))
			{
				if(m_CountryForce[1] != 0)
				{
					int costwar = (m_CountryProfit[1] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 1);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[2].contains(x, y))
			{
				if(m_CountryForce[2] != 0)
				{
					int costwar = (m_CountryProfit[2] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 2);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[3].contains(x, y))
			{
				if(m_CountryForce[3] != 0)
				{
					int costwar = (m_CountryProfit[3] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 3);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[4].contains(x, y))
			{
				if(m_CountryForce[4] != 0)
				{
					int costwar = (m_CountryProfit[4] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 4);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[5].contains(x, y))
			{
				if(m_CountryForce[5] != 0)
				{
					int costwar = (m_CountryProfit[5] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 5);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[6].contains(x, y))
			{
				if(m_CountryForce[6] != 0)
				{
					int costwar = (m_CountryProfit[6] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 6);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[7].contains(x, y))
			{
				if(m_CountryForce[7] != 0)
				{
					int costwar = (m_CountryProfit[7] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 7);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[8].contains(x, y))
			{
				if(m_CountryForce[8] != 0)
				{
					int costwar = (m_CountryProfit[8] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 8);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[9].contains(x, y))
			{
				if(m_CountryForce[9] != 0)
				{
					int costwar = (m_CountryProfit[9] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO) > 0)
						DialogAboutWar(costwar, 9);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[10].contains(x, y))
			{
				if(m_CountryForce[10] != 0)
				{
					int costwar = (m_CountryProfit[10] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 10);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[11].contains(x, y))
			{
				if(m_CountryForce[11] != 0)
				{
					int costwar = (m_CountryProfit[11] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 11);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[12].contains(x, y))
			{
				if(m_CountryForce[12] != 0)
				{
					int costwar = (m_CountryProfit[12] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 12);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[13].contains(x, y))
			{
				if(m_CountryForce[13] != 0)
				{
					int costwar = (m_CountryProfit[13] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 13);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[14].contains(x, y))
			{
				if(m_CountryForce[14] != 0)
				{
					int costwar = (m_CountryProfit[14] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 14);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[15].contains(x, y))
			{
				if(m_CountryForce[15] != 0)
				{
					int costwar = (m_CountryProfit[15] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 15);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			// path 16 is not selectable, later paths use the previous country index
			if(region[17].contains(x, y))
			{
				// From here on the region index is one higher than the country index, matching the
				// offset in setColorCountry.
				if(m_CountryForce[16] != 0)
				{
					int costwar = (m_CountryProfit[16] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 16);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[18].contains(x, y))
			{
				if(m_CountryForce[17] != 0)
				{
					int costwar = (m_CountryProfit[17] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 17);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[19].contains(x, y))
			{
				if(m_CountryForce[18] != 0)
				{
					int costwar = (m_CountryProfit[18] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 18);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[20].contains(x, y))
			{
				if(m_CountryForce[19] != 0)
				{
					int costwar = (m_CountryProfit[19] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 19);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[21].contains(x, y))
			{
				if(m_CountryForce[20] != 0)
				{
					int costwar = (m_CountryProfit[20] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 20);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[22].contains(x, y))
			{
				if(m_CountryForce[21] != 0)
				{
					int costwar = (m_CountryProfit[21] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 21);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[23].contains(x, y))
			{
				if(m_CountryForce[22] != 0)
				{
					int costwar = (m_CountryProfit[22] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 22);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[24].contains(x, y))
			{
				if(m_CountryForce[23] != 0)
				{
					int costwar = (m_CountryProfit[23] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 23);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[25].contains(x, y))
			{
				if(m_CountryForce[24] != 0)
				{
					int costwar = (m_CountryProfit[24] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 24);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[26].contains(x, y))
			{
				if(m_CountryForce[25] != 0)
				{
					int costwar = (m_CountryProfit[25] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 25);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[27].contains(x, y))
			{
				if(m_CountryForce[26] != 0)
				{
					int costwar = (m_CountryProfit[26] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 26);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[28].contains(x, y))
			{
				if(m_CountryForce[27] != 0)
				{
					int costwar = (m_CountryProfit[27] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 27);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[29].contains(x, y))
			{
				if(m_CountryForce[28] != 0)
				{
					int costwar = (m_CountryProfit[28] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 28);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[30].contains(x, y))
			{
				if(m_CountryForce[29] != 0)
				{
					int costwar = (m_CountryProfit[29] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 29);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[31].contains(x, y))
			{
				if(m_CountryForce[30] != 0)
				{
					int costwar = (m_CountryProfit[30] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 30);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[32].contains(x, y))
			{
				if(m_CountryForce[31] != 0)
				{
					int costwar = (m_CountryProfit[31] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 31);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[33].contains(x, y))
			{
				if(m_CountryForce[32] != 0)
				{
					int costwar = (m_CountryProfit[32] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 32);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[34].contains(x, y))
			{
				if(m_CountryForce[33] != 0)
				{
					int costwar = (m_CountryProfit[33] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 33);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[35].contains(x, y))
			{
				if(m_CountryForce[34] != 0)
				{
					int costwar = (m_CountryProfit[34] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 34);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[36].contains(x, y))
			{
				if(m_CountryForce[35] != 0)
				{
					int costwar = (m_CountryProfit[35] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 35);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[37].contains(x, y))
			{
				if(m_CountryForce[36] != 0)
				{
					int costwar = (m_CountryProfit[36] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 36);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[38].contains(x, y))
			{
				if(m_CountryForce[37] != 0)
				{
					int costwar = (m_CountryProfit[37] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 37);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[39].contains(x, y))
			{
				if(m_CountryForce[38] != 0)
				{
					int costwar = (m_CountryProfit[38] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 38);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[40].contains(x, y))
			{
				if(m_CountryForce[39] != 0)
				{
					int costwar = (m_CountryProfit[39] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 39);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[41].contains(x, y))
			{
				if(m_CountryForce[40] != 0)
				{
					int costwar = (m_CountryProfit[40] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 40);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			if(region[42].contains(x, y))
			{
				if(m_CountryForce[41] != 0)
				{
					int costwar = (m_CountryProfit[41] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 41);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			
			if(region[43].contains(x, y))
			{
				if(m_CountryForce[42] != 0)
				{
					int costwar = (m_CountryProfit[42] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 42);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
			// Region 44 maps to country 43, the last entry of the 44-element tables.
			if(region[44].contains(x, y))
			{
				if(m_CountryForce[43] != 0)
				{
					int costwar = (m_CountryProfit[43] * 60 * 60);
					if((m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)))).compareTo(BigDecimal.ZERO ) > 0)
						DialogAboutWar(costwar, 43);
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout) + "\n" + getResources().getString(R.string.needmoney) + costwar);
						ad.show();
					}
				}
			}
		}
		
		/**
		 * Computes a win percentage from player strength divided by four times the country's
		 * force, then offers the attack. With the default fields, strength is 28 + 67.77 + 1.875 +
		 * 36.5 ≈ 134.14. Against country 0 (force 121, ×4 = 484) that gives 27%.
		 */
		private void DialogAboutWar(final int costwar, final int index)
		{
			float bufallarmyUkraine = (m_Rating_Suhoputni + m_Rating_Aviation + m_Rating_PPO + m_Rating_SSO + m_Rating_VMS + m_Rating_Kapelanstvo + m_Rating_Medytsyna) * 2.0f;
			
			// Every unit type is weighted by count × (level/4 + 1) × a per-type factor. The 686
			// default tanks at level 1 contribute 686 × 1.25 × 0.0122 ≈ 10.46.
			bufallarmyUkraine += ((m_AMOUNT_TANKY_INT * (m_AMOUNT_LEVEL_TANK_INT / 4f + 1f) * 0.0122) + (m_AMOUNT_HELICOPTER_INT * (m_AMOUNT_LEVEL_HELICOPTER_INT / 4f + 1f) * 0.2122) +
			(m_AMOUNT_ISTREBITEL_INT * (m_AMOUNT_LEVEL_ISTREBITEL_INT / 4f + 1f) * 0.2729));
			bufallarmyUkraine += (m_AMOUNT_KREISER_INT * (m_AMOUNT_LEVEL_KREISER_INT / 4f + 1f) * 0.6) + (m_AMOUNT_SUBMARYNA_INT * (m_AMOUNT_LEVEL_SUBMARYNA_INT / 4f + 1f) * 0.9)
					+ (m_AMOUNT_RAKETA_INT * (m_AMOUNT_LEVEL_RAKETA_INT / 4f + 1f) * 2.9);
			// With the defaults 5 and 8 this adds 2.5 + 30 + 4 = 36.5.
			bufallarmyUkraine += (m_ATACK / 2f + 30f + m_DEFENSE / 2f);
			
			int bufallarmyCountry = ((m_CountryForce[index] * 4));
			int bufPercentWinUser = (int)(((bufallarmyUkraine / bufallarmyCountry) * 100));
			// Any ratio at or above 100% is shown as 99. Against country 39 (force 12, ×4 = 48),
			// 134.14/48 ≈ 279% becomes 99.
			if(bufPercentWinUser >= 100)
				bufPercentWinUser = 99;
			final int percentWinUser = bufPercentWinUser;

			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
			ad.setTitle(m_NameCountryWar[index]);
			
			ad.setMessage(Html.fromHtml(getResources().getString(R.string.msgviyna1) + "<font color=\"#6EAAAA\">" + percentWinUser + "%</font>" + "<br>" + getResources().getString(R.string.msgviyna2) + "<font color=\"#DF8686\">" + "-" + costwar + "</font>"
					+ "<br>" + "+" + m_CountryProfit[index] + getResources().getString(R.string.msgviyna3)));
			ad.setPositiveButton(getResources().getString(R.string.buttonwar), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1)
				{
					// The force is checked again on click, because an earlier dialog for the same
					// country may already have captured it.
					if(m_CountryForce[index] != 0)
					{
						// The cost is charged before the roll, so it is paid whether the attack
						// wins or loses.
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costwar)));

						// The roll runs 1..100 and a win needs roll < percentWinUser with
						// percentWinUser at least 50. At 60 the rolls 1..59 win, so the chance is
						// 59%; below 50 the attack always loses.
						int bufPercentWin = rand.nextInt(100) + 1;

						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);

						if((bufPercentWin < percentWinUser) && (percentWinUser > 49))//win
						{
							int buftmptanky = 0;
							int buftmphelicopter = 0;
							int buftmpistrebitel = 0;
							int buftmpkreiser = 0;
							int buftmpsubmarina = 0;
							int buftmpraketa = 0;
							
							// On a win each unit type loses nextInt(count/8), i.e. up to count/8 -
							// 1 units. Types with fewer than 8 units lose them all. 686 tanks lose
							// 0..84, while the single default cruiser is lost every time.
							if((m_AMOUNT_TANKY_INT / 8) <= 0)
								buftmptanky = m_AMOUNT_TANKY_INT;
							else
								buftmptanky = rand.nextInt((m_AMOUNT_TANKY_INT / 8));
							m_AMOUNT_TANKY_INT = m_AMOUNT_TANKY_INT - buftmptanky;
							
							if((m_AMOUNT_HELICOPTER_INT / 8) <= 0)
								buftmphelicopter = m_AMOUNT_HELICOPTER_INT;
							else
								buftmphelicopter = rand.nextInt((m_AMOUNT_HELICOPTER_INT / 8));
							m_AMOUNT_HELICOPTER_INT = m_AMOUNT_HELICOPTER_INT - buftmphelicopter;
							
							if((m_AMOUNT_ISTREBITEL_INT / 8) <= 0)
								buftmpistrebitel = m_AMOUNT_ISTREBITEL_INT;
							else
								buftmpistrebitel = rand.nextInt((m_AMOUNT_ISTREBITEL_INT / 8));
							m_AMOUNT_ISTREBITEL_INT = m_AMOUNT_ISTREBITEL_INT - buftmpistrebitel;
							
							if((m_AMOUNT_KREISER_INT / 8) <= 0)
								buftmpkreiser = m_AMOUNT_KREISER_INT;
							else
								buftmpkreiser = rand.nextInt((m_AMOUNT_KREISER_INT / 8));
							m_AMOUNT_KREISER_INT = m_AMOUNT_KREISER_INT - buftmpkreiser;
							
							if((m_AMOUNT_SUBMARYNA_INT / 8) <= 0)
								buftmpsubmarina = m_AMOUNT_SUBMARYNA_INT;
							else
								buftmpsubmarina = rand.nextInt((m_AMOUNT_SUBMARYNA_INT / 8));
							m_AMOUNT_SUBMARYNA_INT = m_AMOUNT_SUBMARYNA_INT - buftmpsubmarina;
							
							if((m_AMOUNT_RAKETA_INT / 8) <= 0)
								buftmpraketa = m_AMOUNT_RAKETA_INT;
							else
								buftmpraketa = rand.nextInt((m_AMOUNT_RAKETA_INT / 8));
							m_AMOUNT_RAKETA_INT = m_AMOUNT_RAKETA_INT - buftmpraketa;
							
							// minus technics ukraine
							m_CountryForce[index] = 0;
							// The captured country's profit joins the per-tick income: capturing
							// country 0 adds 172. Its force is now zero, which SaveNewCountry
							// persists and setColorCountry paints.
							m_PLUSPLUS = m_PLUSPLUS + m_CountryProfit[index];
							// A win adds 0 to 5 whole popularity points, capped at 100.
							m_POPULARITY += rand.nextInt(6);
							if(m_POPULARITY > 100f)
								m_POPULARITY = 100f;
							
							ad.setTitle(getResources().getString(R.string.win));
							ad.setMessage(Html.fromHtml(getResources().getString(R.string.nashivtraty) + "<br>" + getResources().getString(R.string.tanks) + "<font color=\"#DF8686\">" + "-" + buftmptanky + "</font>" + "<br>" + getResources().getString(R.string.helicopters) + "<font color=\"#DF8686\">" + "-" + buftmphelicopter + "</font>" + "<br>" + getResources().getString(R.string.istrebitels) + "<font color=\"#DF8686\">" + "-" + buftmpistrebitel + "</font>" 
									+ "<br>" + getResources().getString(R.string.kreisers) + "<font color=\"#DF8686\">" + "-" + buftmpkreiser + "</font>" + "<br>" + getResources().getString(R.string.submarins) + "<font color=\"#DF8686\">" + "-" + buftmpsubmarina + "</font>" + "<br>" + getResources().getString(R.string.balistiks) + "<font color=\"#DF8686\">" + "-" + buftmpraketa + "</font>"));
						}
						else//lose
						{
							int buftmptanky = 0;
							int buftmphelicopter = 0;
							int buftmpistrebitel = 0;
							int buftmpkreiser = 0;
							int buftmpsubmarina = 0;
							int buftmpraketa = 0;

							// On a loss the divisor is 4 instead of 8. 72 helicopters lose 0..17,
							// and any type with fewer than 4 units is wiped out.
							if((m_AMOUNT_TANKY_INT / 4) <= 0)
								buftmptanky = m_AMOUNT_TANKY_INT;
							else
								buftmptanky = rand.nextInt((m_AMOUNT_TANKY_INT / 4));
							m_AMOUNT_TANKY_INT = m_AMOUNT_TANKY_INT - buftmptanky;
							if((m_AMOUNT_HELICOPTER_INT / 4) <= 0)
								buftmphelicopter = m_AMOUNT_HELICOPTER_INT;
							else
								buftmphelicopter = rand.nextInt((m_AMOUNT_HELICOPTER_INT / 4));
							m_AMOUNT_HELICOPTER_INT = m_AMOUNT_HELICOPTER_INT - buftmphelicopter;
							
							if((m_AMOUNT_ISTREBITEL_INT / 4) <= 0)
								buftmpistrebitel = m_AMOUNT_ISTREBITEL_INT;
							else
								buftmpistrebitel = rand.nextInt((m_AMOUNT_ISTREBITEL_INT / 4));
							m_AMOUNT_ISTREBITEL_INT = m_AMOUNT_ISTREBITEL_INT - buftmpistrebitel;
							
							if((m_AMOUNT_KREISER_INT / 4) <= 0)
								buftmpkreiser = m_AMOUNT_KREISER_INT;
							else
								buftmpkreiser = rand.nextInt((m_AMOUNT_KREISER_INT / 4));
							m_AMOUNT_KREISER_INT = m_AMOUNT_KREISER_INT - buftmpkreiser;
							
							if((m_AMOUNT_SUBMARYNA_INT / 4) <= 0)
								buftmpsubmarina = m_AMOUNT_SUBMARYNA_INT;
							else
								buftmpsubmarina = rand.nextInt((m_AMOUNT_SUBMARYNA_INT / 4));
							m_AMOUNT_SUBMARYNA_INT = m_AMOUNT_SUBMARYNA_INT - buftmpsubmarina;
							
							if((m_AMOUNT_RAKETA_INT / 4) <= 0)
								buftmpraketa = m_AMOUNT_RAKETA_INT;
							else
								buftmpraketa = rand.nextInt((m_AMOUNT_RAKETA_INT / 4));
							m_AMOUNT_RAKETA_INT = m_AMOUNT_RAKETA_INT - buftmpraketa;
							
							// A lost attack also costs 0 to 2 popularity points, clamped at 0, but
							// unlike a lost defence it does not end the game.
							float bufpopularity = rand.nextInt(3);
							if((m_POPULARITY - bufpopularity) < 0)
								m_POPULARITY = 0;
							else
								m_POPULARITY = m_POPULARITY - bufpopularity;
							
							ad.setTitle(getResources().getString(R.string.lose));
							ad.setMessage(Html.fromHtml(getResources().getString(R.string.losemsg) + getResources().getString(R.string.nashivtraty)
									+ "<br>" + getResources().getString(R.string.tanks) + "<font color=\"#DF8686\">" + "-" + buftmptanky + "</font>" + "<br>" + getResources().getString(R.string.helicopters) + "<font color=\"#DF8686\">" + "-" + buftmphelicopter + "</font>" + "<br>" + getResources().getString(R.string.istrebitels) + "<font color=\"#DF8686\">" + "-" + buftmpistrebitel + "</font>"
									+ "<br>" + getResources().getString(R.string.kreisers) + "<font color=\"#DF8686\">" + "-" + buftmpkreiser + "</font>" + "<br>" + getResources().getString(R.string.submarins) + "<font color=\"#DF8686\">" + "-" + buftmpsubmarina + "</font>" + "<br>" + getResources().getString(R.string.balistiks) + "<font color=\"#DF8686\">" + "-" + buftmpraketa + "</font>"));
						}
						// Updates the unit labels, shows the result and repaints the map so a
						// capture appears at once.
						RefreshDataTechniqs();
						ad.show();
						invalidate();
					}
					else
					{
						// Reached when the country was captured after this dialog opened.
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.countyannex));
						ad.show();
					}
				}
			});
			ad.setNegativeButton(getResources().getString(R.string.buttonwarskasuvaty), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1){}
			});
			ad.show();
		}
		
		/**
		 * Returns the Euclidean distance converted to dp, so MAX_CLICK_DISTANCE means the same
		 * physical distance on any screen density.
		 */
		private float distance(float x1, float y1, float x2, float y2) {
			float dx = x1 - x2;
			float dy = y1 - y2;
			float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
			return pxToDp(distanceInPx);
		}

		private float pxToDp(float px) {
			// At density 2.0, 30 px becomes 15 dp.
			return px / getResources().getDisplayMetrics().density;
		}
		
		//mappath
		private void readPath(String dPathStr, Path path)
		{
			// Splits on single spaces or commas, then reads absolute commands: M x y, L x y, C
			// with six numbers, and z. "M 10,20 L 30,40 z" becomes moveTo(10,20), lineTo(30,40),
			// close(). Two separators in a row yield an empty token, which fails as an unknown
			// command.
			try
			{
				String[] data = dPathStr.split("[ ,]");
				int idx = 0;
				// every line or curve command is drawn: drawSegment stays true
				boolean drawSegment = true;
				while (idx < data.length)
				{
					String op = data[idx];
					idx++;
					if (op.equals("M"))
					{
						// Start a new shape path
						float px = Float.valueOf(data[idx++]);
						float py = Float.valueOf(data[idx++]);
						path.moveTo(px, py);
					}
					else if (op.equals("L"))
					{
						if (drawSegment)
						{
							// Add a line to the current shape path
							float lx = Float.valueOf(data[idx++]);
							float ly = Float.valueOf(data[idx++]);
							path.lineTo(lx, ly);
						}
						else
						{
							idx += 2;
							drawSegment = true;
						}
					}
					else if (op.equals("C"))
					{
						if (drawSegment)
						{
							// Add a curve to the current shape path
							float x = Float.valueOf(data[idx++]);
							float y = Float.valueOf(data[idx++]);
							float dx = Float.valueOf(data[idx++]);
							float dy = Float.valueOf(data[idx++]);
							float px = Float.valueOf(data[idx++]);
							float py = Float.valueOf(data[idx++]);
							path.cubicTo(x, y, dx, dy, px, py);
						}
						else
						{
							idx += 6;
							drawSegment = true;
						}
					}
					else if (op.equals("z"))
					{
						path.close();
					}
					else
					{
						// Any other token, lowercase relative commands included, aborts the whole
						// parse. Since the constructor calls this, the exception reaches onCreate.
						throw new RuntimeException("unknown command [" + op + "]");
					}
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				// A command missing its numbers runs past the token array. That error is rethrown
				// here with the cause attached.
				throw new RuntimeException("bad data ", e);
			}
		}
	}

	/**
	 * Buys one unit of the tapped type. The purchase goes through only if the balance stays
	 * strictly above zero: with exactly 1000 money, a 1000 tank is refused. New counts are shown
	 * with the default locale's integer grouping.
	 */
	public void onClickZbroya(View v)
	{
		NumberFormat formatter = NumberFormat.getIntegerInstance();
		switch (v.getId())
		{
			case R.id.lineararmy1:
			{
				BigDecimal temp = m_MONEY.subtract(m_COST_TANKY_BigD);
				if(temp.compareTo(BigDecimal.ZERO ) > 0)
				{
					m_MONEY = temp;
					m_AMOUNT_TANKY_INT++;
					m_AMOUNT_TANKY.setText(formatter.format(m_AMOUNT_TANKY_INT));
				}
				else
				{
					AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
					ad.setMessage(getResources().getString(R.string.moneyranout));
					ad.show();
				}
				break;
			}
			case R.id.lineararmy2:
			{
				BigDecimal temp = m_MONEY.subtract(m_COST_HELICOPTER_BigD);
				if(temp.compareTo(BigDecimal.ZERO ) > 0)
				{
					m_MONEY = temp;
					m_AMOUNT_HELICOPTER_INT++;
					m_AMOUNT_HELICOPTER.setText(formatter.format(m_AMOUNT_HELICOPTER_INT));
				}
				else
				{
					AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
					ad.setMessage(getResources().getString(R.string.moneyranout));
					ad.show();
				}
				break;
			}
			case R.id.lineararmy3:
			{
				BigDecimal temp = m_MONEY.subtract(m_COST_ISTREBITEL_BigD);
				if(temp.compareTo(BigDecimal.ZERO ) > 0)
				{
					m_MONEY = temp;
					m_AMOUNT_ISTREBITEL_INT++;
					m_AMOUNT_ISTREBITEL.setText(formatter.format(m_AMOUNT_ISTREBITEL_INT));
				}
				else
				{
					AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
					ad.setMessage(getResources().getString(R.string.moneyranout));
					ad.show();
				}
				break;
			}
			case R.id.lineararmy4:
			{
				BigDecimal temp = m_MONEY.subtract(m_COST_KREISER_BigD);
				if(temp.compareTo(BigDecimal.ZERO ) > 0)
				{
					m_MONEY = temp;
					m_AMOUNT_KREISER_INT++;
					m_AMOUNT_KREISER.setText(formatter.format(m_AMOUNT_KREISER_INT));
				}
				else
				{
					AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
					ad.setMessage(getResources().getString(R.string.moneyranout));
					ad.show();
				}
				break;
			}
			case R.id.lineararmy5:
			{
				BigDecimal temp = m_MONEY.subtract(m_COST_SUBMARYNA_BigD);
				if(temp.compareTo(BigDecimal.ZERO ) > 0)
				{
					m_MONEY = temp;
					m_AMOUNT_SUBMARYNA_INT++;
					m_AMOUNT_SUBMARYNA.setText(formatter.format(m_AMOUNT_SUBMARYNA_INT));
				}
				else
				{
					AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
					ad.setMessage(getResources().getString(R.string.moneyranout));
					ad.show();
				}
				break;
			}
			case R.id.lineararmy6:
			{
				// nuclearStatus is read only in onCreate, so a nuclear program recorded while this
				// Activity lives takes effect only after the Activity is created again.
				if(nuclearStatus)
				{
					BigDecimal temp = m_MONEY.subtract(m_COST_RAKETA_BigD);
					if(temp.compareTo(BigDecimal.ZERO ) > 0)
					{
						m_MONEY = temp;
						m_AMOUNT_RAKETA_INT++;
						m_AMOUNT_RAKETA.setText(formatter.format(m_AMOUNT_RAKETA_INT));
					}
					else
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
						ad.setMessage(getResources().getString(R.string.moneyranout));
						ad.show();
					}
				}
				else// must build nuclear program
				{
					AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
					ad.setMessage(getResources().getString(R.string.errornuclear));
					ad.show();
				}
				break;
			}
		}
	}
}
