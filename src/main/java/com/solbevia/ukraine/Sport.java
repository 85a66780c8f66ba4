/*
 * Runs the sports-management screen of a timed economy game. The player drags twelve rating bars
 * to buy or sell sport ratings, buys three kinds of facilities, and watches money, corruption and
 * popularity change once a second. onCreate loads ratings and facility counts from the SQLite
 * tables "sport" and "sportsecondtab", inserting defaults when they are empty. onResume reloads
 * the "generalinfo" row, credits the time spent away and starts a Timer, and onPause stops the
 * Timer and writes everything back. Each timer tick updates the main values off the UI thread,
 * rolls random events and posts the outcome to uiHandler, which shows dialogs and refreshes
 * labels. Game-ending dialogs delete the database "DBUkraine" and relaunch the app.
 */
package com.solbevia.ukraine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps all game state in instance fields. These fields are written both by the Timer thread
 * (inside RecoverTimer) and by UI listeners, and every view update from the timer is routed
 * through uiHandler.
 */
public class Sport extends Activity {

	private Context m_Context;
	/**
	 * Set by initStartData when the saved timestamp lies in the future or more than a year back.
	 * While it is true, every posted tick calls PresidentLie, which ends the game.
	 */
	private boolean m_StatusPlayer = false;
	
	
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	
	/**
	 * Null whenever the activity is paused, the game has ended or a war dialog is waiting.
	 * RecoverTimer schedules on it, so it must be non-null there, and a cancelled Timer cannot be
	 * reused, which is why a new one is created before each resume.
	 */
	private Timer myTimer;
	
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	
	private final String TAG = "SPORT";
	
	/**
	 * Kept so that onPause can dismiss war dialogs that are still open when it charges the ransom.
	 */
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	/**
	 * Set by the timer task when a war event finds a country on the map. While it is true, the
	 * next UI post opens CountryAttackUkraine. Every resolution path clears it, and onPause
	 * charges costOurWin if the war is still unresolved.
	 */
	private boolean warUkraine = false;
	/**
	 * Price of avoiding the current war, rolled in CountryAttackUkraine and charged by the pay
	 * button, by cancelling either dialog, or by onPause.
	 */
	private int costOurWin;
	/**
	 * A single Random shared by the timer thread and the UI handlers.
	 */
	private static final Random rand = new Random();
	
	
	//рейтинги, отображение
	private RatingBar m_Football;
	/**
	 * Each bar's value is mirrored in the matching m_Rating_* field, which acts as the baseline
	 * for the next change.
	 */
	private RatingBar m_Tenis;
	private RatingBar m_Hockey;
	private RatingBar m_Basketball;
	private RatingBar m_Biatlon;
	private RatingBar m_Karate;
	private RatingBar m_LegkaAtletyka;
	private RatingBar m_Shahy;
	private RatingBar m_Gandball;
	private RatingBar m_Voleyball;
	private RatingBar m_Box;
	private RatingBar m_Plavaniya;
	
	//стоимости единицы рейтинга
	private final float m_Cost_Football = 21600;
	/**
	 * Together with m_Cost_Football, these are the money value of one full rating star per sport.
	 * The listeners multiply them by the rating delta, so half a star of tennis is worth 0.5 *
	 * 5400 = 2700.
	 */
	private final float m_Cost_Tenis = 5400;
	private final float m_Cost_Hockey = 7200;
	private final float m_Cost_Basketball = 4800;
	private final float m_Cost_Biatlon = 4800;
	private final float m_Cost_Karate = 12000;
	private final float m_Cost_LegkaAtletyka = 10500;
	private final float m_Cost_Shahy = 9000;
	private final float m_Cost_Gandball = 5700;
	private final float m_Cost_Voleyball = 9300;
	private final float m_Cost_Box = 12900;
	private final float m_Cost_Plavaniye = 3900;
	
	/**
	 * These starting ratings are used only when the sport table is empty, and initBD stores them
	 * as the first row. After that, each value is overwritten by the loaded row, by its listener
	 * after every move, or on confirm and cancel.
	 */
	private float m_Rating_Football = 3;
	private float m_Rating_Tenis = (float) 1.5;
	private float m_Rating_Hockey = 1;
	private float m_Rating_Basketball = (float) 1.5;
	private float m_Rating_Biatlon = 1;
	private float m_Rating_Karate = (float) 2.5;
	private float m_Rating_LegkaAtletyka = (float) 2.5;
	private float m_Rating_Shahy = 2;
	private float m_Rating_Gandball = (float) 1.5;
	private float m_Rating_Voleyball = (float) 1.5;
	private float m_Rating_Box = 3;
	private float m_Rating_Plavaniye = 1;
	
	/**
	 * Makes initBD insert the first "sport" row instead of updating it. It is set only when that
	 * table was found empty and is cleared right after the insert.
	 */
	private boolean m_FirstLaunch = false;
	
	// все, что нужно, чтобы сделать вывод на экран изменения
	private TextView m_TV_Result;
	private Button m_Okay;
	private Button m_Cancel;
	private TextView m_FIFA_TV;
	private TextView m_SPORT_TOP_TV;
	/**
	 * Running money total of the ratings changed since the last confirm or cancel. Lowering a
	 * rating gives money (positive) and raising it costs money (negative). Each step is truncated
	 * to int before it is added.
	 */
	private int m_PRICE_CHANGES = 0;


	// ГЛАВНЫЕ ПАРАМЕТРЫ
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Base income per tick before corruption. It also scales the disaster damage in RecoverTimer,
	 * the war price in CountryAttackUkraine and the offline income in initStartData.
	 */
	private float m_PLUSPLUS = 1;
	/**
	 * Corruption as a percentage. Every writer caps it at 100.
	 */
	private float m_CORRUPTION = 0;
	/**
	 * Upper bound of the random corruption growth per tick. The growth is (nextInt(koff) + 35) /
	 * 10000, so with 200 it lies between 0.0035 and 0.0234 points per second.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 means no value has been loaded from "generalinfo" yet. RecordMainData skips the
	 * popularity column while the value is still -1, and the first tick clamps it to 0.
	 */
	private float m_POPULARITY = -1;
	
	/**
	 * Popularity gained per rating star: 27 / 144 = 0.1875. One star more on any sport adds 0.1875
	 * to the pending popularity change.
	 */
	private float m_POPULARITY_FOR_RATING = 27/(float)144;
	/**
	 * Pending popularity change that goes with m_PRICE_CHANGES. It is applied (doubled when money
	 * was gained) on confirm and reset to 0 afterwards.
	 */
	private float m_POPULARITY_CHANGES = 0;
	
	/**
	 * Built during activity construction on the main thread, so it is bound to the main looper.
	 * Runnables posted from the Timer thread therefore run on the UI thread.
	 */
	private final Handler uiHandler = new Handler();

	private AdView mAdView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; requesting a window feature after the content is set
		// throws an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Keeps the display awake while the screen is open, since the money ticks only run while
		// the activity is resumed.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.sport);
		m_Context = this;
		
		
		// An ad is requested only when Connectivity.isConnected reports a connection. Otherwise
		// the view is set to GONE so it takes no layout space.
		mAdView = (AdView) findViewById(R.id.adView);
        
		if( Connectivity.isConnected(m_Context) ){
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}else{
			mAdView.setVisibility(View.GONE);
		}
        		
		// Table Start

		TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost is found with findViewById rather
		// than hosted by a TabActivity.
		tabs.setup();

		TabHost.TabSpec spec = tabs.newTabSpec("tag1");

		spec.setIndicator(getResources().getString(R.string.keruvanya));
		spec.setContent(R.id.linearLayout);
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag2");
	
		spec.setIndicator(getResources().getString(R.string.byd));
		spec.setContent(R.id.linearLayout2);
		tabs.addTab(spec);


		// Opens on the first tab, which holds the rating bars.
		tabs.setCurrentTabByTag("tag1");

		// Table Stop
		
		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);

		m_FIFA_TV = (TextView) findViewById(R.id.textView166);
		m_SPORT_TOP_TV = (TextView) findViewById(R.id.textView167);
		
		
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		
		// Both warning icons start hidden. Each tick's UI post shows them when corruption is at
		// least 50 or popularity is at most 30.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);

		
		m_TV_Result = (TextView) findViewById(R.id.textView34);
		m_Okay = (Button) findViewById(R.id.button2);
		m_Cancel = (Button) findViewById(R.id.button3);
		
		//рейтинги, рейтинги
		m_Football = (RatingBar) findViewById(R.id.rating);
		m_Tenis = (RatingBar) findViewById(R.id.ratingBar6);
		m_Hockey = (RatingBar) findViewById(R.id.ratingBar5);
		m_Basketball = (RatingBar) findViewById(R.id.ratingBar4);
		m_Biatlon = (RatingBar) findViewById(R.id.ratingBar1);
		m_Karate = (RatingBar) findViewById(R.id.ratingBar67);
		m_LegkaAtletyka = (RatingBar) findViewById(R.id.ratingBar8);
		m_Shahy = (RatingBar) findViewById(R.id.ratingBar9);
		m_Gandball = (RatingBar) findViewById(R.id.ratingBar10);
		m_Voleyball = (RatingBar) findViewById(R.id.ratingBar11);
		m_Box = (RatingBar) findViewById(R.id.ratingBar12);
		m_Plavaniya = (RatingBar) findViewById(R.id.ratingBar13);
		
		// The facility labels are looked up before AddTopButton, because its touch listeners write
		// the updated counts into them.
		m_AMOUNT_BASEIN = (TextView) findViewById(R.id.BASEIN);
		m_AMOUNT_ICEPALACE = (TextView) findViewById(R.id.ICEPALACE);
		m_AMOUNT_STADIUM = (TextView) findViewById(R.id.STADIUM);
		
		// Attaches the press-and-hold purchase listeners to the three facility rows.
		AddTopButton();

		// Loads each saved rating into both its field and its bar. These setRating calls run
		// before any OnRatingBarChangeListener is attached at the end of onCreate, so they do not
		// count as player changes.
		SQLiteDatabase sqliteDatabase = DBHelper.getInstance(m_Context).getReadableDatabase();

		Cursor tmp = sqliteDatabase.query("sport", null, null, null, null, null, null);

		if(tmp != null && tmp.getCount() > 0 && tmp.moveToFirst()){
			m_Rating_Football = tmp.getFloat(tmp.getColumnIndex("football"));
			m_Football.setRating(m_Rating_Football);

			m_Rating_Tenis = tmp.getFloat(tmp.getColumnIndex("tenis"));
			m_Tenis.setRating(m_Rating_Tenis);

			m_Rating_Hockey = tmp.getFloat(tmp.getColumnIndex("hockey"));
			m_Hockey.setRating(m_Rating_Hockey);

			m_Rating_Basketball = tmp.getFloat(tmp.getColumnIndex("basketball"));
			m_Basketball.setRating(m_Rating_Basketball);

			m_Rating_Biatlon = tmp.getFloat(tmp.getColumnIndex("biatlon"));
			m_Biatlon.setRating(m_Rating_Biatlon);

			m_Rating_Karate = tmp.getFloat(tmp.getColumnIndex("karate"));
			m_Karate.setRating(m_Rating_Karate);

			m_Rating_LegkaAtletyka = tmp.getFloat(tmp.getColumnIndex("legkaatletyka"));
			m_LegkaAtletyka.setRating(m_Rating_LegkaAtletyka);

			m_Rating_Shahy = tmp.getFloat(tmp.getColumnIndex("shahy"));
			m_Shahy.setRating(m_Rating_Shahy);

			m_Rating_Gandball = tmp.getFloat(tmp.getColumnIndex("gandball"));
			m_Gandball.setRating(m_Rating_Gandball);

			m_Rating_Voleyball = tmp.getFloat(tmp.getColumnIndex("voleyball"));
			m_Voleyball.setRating(m_Rating_Voleyball);

			m_Rating_Box = tmp.getFloat(tmp.getColumnIndex("box"));
			m_Box.setRating(m_Rating_Box);

			m_Rating_Plavaniye = tmp.getFloat(tmp.getColumnIndex("plavaniye"));
			m_Plavaniya.setRating(m_Rating_Plavaniye);
			
		}else{
			// On the first run the sport table is empty: the default ratings stay in place and
			// initBD inserts them as the first row.
			m_FirstLaunch = true;
			initBD();
		}

		if(tmp != null)
			tmp.close();
		

		// A writable handle is needed here because this block may insert the default facility row.
		sqliteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
		

		tmp = sqliteDatabase.query("sportsecondtab", null, null, null, null, null, null);

		// When the table has no rows, it inserts the default counts 830, 21 and 10 in one
		// transaction. In this branch the three labels are not written here, so they change only
		// after the first purchase.
		if(tmp != null && tmp.getCount() < 1 && !tmp.moveToFirst() ){
			
			sqliteDatabase.beginTransaction();
			
			try
			{
				ContentValues values = new ContentValues();
				values.put("basein", m_AMOUNT_BASEIN_INT);
				values.put("icepalace", m_AMOUNT_ICEPALACE_INT);
				values.put("stadium", m_AMOUNT_STADIUM_INT);
				
				sqliteDatabase.insert("sportsecondtab", null, values);
				
				sqliteDatabase.setTransactionSuccessful();
			}
			finally
			{
				sqliteDatabase.endTransaction();
			}
		}else if(tmp != null && tmp.moveToFirst()){
			
			// Otherwise it loads the stored counts and writes labels such as "<basein
			// text>\n(x830)". The counts drive both the labels and the SPORT ranking in
			// TopSportMenu.
			m_AMOUNT_BASEIN_INT = tmp.getInt(tmp.getColumnIndex("basein"));
			m_AMOUNT_ICEPALACE_INT = tmp.getInt(tmp.getColumnIndex("icepalace"));
			m_AMOUNT_STADIUM_INT = tmp.getInt(tmp.getColumnIndex("stadium"));
			
			String title = getResources().getString(R.string.basein) + "\n(x"+m_AMOUNT_BASEIN_INT+")";
			m_AMOUNT_BASEIN.setText(title);
			
			title = getResources().getString(R.string.icepalace) + "\n(x"+m_AMOUNT_ICEPALACE_INT+")";
			m_AMOUNT_ICEPALACE.setText(title);
			
			title = getResources().getString(R.string.stadium) + "\n(x"+m_AMOUNT_STADIUM_INT+")";
			m_AMOUNT_STADIUM.setText(title);
		}
			
		if(tmp != null)
			tmp.close();
		

		// Hides the confirm and cancel controls until the first rating move.
		HideMenuLower(true);

		// Fills both ranking labels from the values just loaded.
		TopSportMenu();

		// Each listener turns the move into a money delta at its sport's price and a popularity
		// delta, then stores the new rating as the baseline for the next move. For example,
		// football going from 3 to 2 adds (3 - 2) * 21600 = 21600 to m_PRICE_CHANGES and 0.1875 *
		// (2 - 3) = -0.1875 to m_POPULARITY_CHANGES. fromUser is not checked, so the setRating
		// calls in CancelChange also land here; onClickBottom zeroes both totals afterwards.
		m_Football.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Football - rating) * m_Cost_Football ) );
				
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Football) );
				
				// Groups thousands, so a pending total of -10800 is shown as "-10,800" with the
				// locale's grouping separator.
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				// The text color depends only on the sign of the running total: one color for zero
				// or a gain, another for a cost.
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Football = m_Football.getRating();
				
				// Shows the confirm and cancel controls so the pending total can be applied or
				// reverted.
				HideMenuLower(false);
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Same scheme at 5400 per star. Raising tennis from 1.5 to 2.5 costs 5400, giving a
		// pending total of -5400, and adds 0.1875 to the popularity change.
		m_Tenis.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Tenis - rating) * m_Cost_Tenis ) );
				
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Tenis) );
				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Tenis = m_Tenis.getRating();
				
				HideMenuLower(false);
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Hockey at 7200 per star. Lowering it from 1 to 0.5 adds 3600 to the pending total.
		m_Hockey.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Hockey - rating) * m_Cost_Hockey ) );
				
				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Hockey) );
				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Hockey = m_Hockey.getRating();
				
				HideMenuLower(false);

				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Basketball at 4800 per star, using the same delta-and-baseline steps as the other
		// listeners.
		m_Basketball.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Basketball - rating) * m_Cost_Basketball ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Basketball) );

				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Basketball = m_Basketball.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Biathlon at 4800 per star, the same price as basketball.
		m_Biatlon.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Biatlon - rating) * m_Cost_Biatlon ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Biatlon) );

				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Biatlon = m_Biatlon.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Karate at 12000 per star. Raising it from 2.5 to 3 costs 6000.
		m_Karate.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Karate - rating) * m_Cost_Karate ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Karate) );

				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Karate = m_Karate.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Athletics at 10500 per star. Half a star is 5250, which the int cast keeps exact.
		m_LegkaAtletyka.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_LegkaAtletyka - rating) * m_Cost_LegkaAtletyka ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_LegkaAtletyka) );

				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_LegkaAtletyka = m_LegkaAtletyka.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Chess at 9000 per star.
		m_Shahy.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Shahy - rating) * m_Cost_Shahy ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Shahy) );

				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Shahy = m_Shahy.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Handball at 5700 per star. Half a star is 2850.
		m_Gandball.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Gandball - rating) * m_Cost_Gandball ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Gandball) );

				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Gandball = m_Gandball.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		// Volleyball at 9300 per star.
		m_Voleyball.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Voleyball - rating) * m_Cost_Voleyball ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Voleyball) );

				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Voleyball = m_Voleyball.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		
		// Boxing at 12900 per star. Lowering it from 3 to 2 adds 12900.
		m_Box.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Box - rating) * m_Cost_Box ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Box) );

				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Box = m_Box.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
		
		// Swimming at 3900 per star, the cheapest sport in this screen.
		m_Plavaniya.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				//change in money after user "play" with score
				m_PRICE_CHANGES = (int)( m_PRICE_CHANGES + ((m_Rating_Plavaniye - rating) * m_Cost_Plavaniye ) );

				m_POPULARITY_CHANGES = m_POPULARITY_CHANGES + (m_POPULARITY_FOR_RATING * (rating - m_Rating_Plavaniye) );

				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String showText = null;
				
				if(m_PRICE_CHANGES >= 0)
				{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
					
				showText = formatter.format(m_PRICE_CHANGES);
				
				m_TV_Result.setText(showText);
				
				m_Rating_Plavaniye = m_Plavaniya.getRating();
				
				HideMenuLower(false);
				
				
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
			}
		});
		
	}
	
	/**
	 * Shows the victory dialog. Restarting stops the timer, closes the helper, deletes the
	 * database and relaunches the app. Continuing only closes the dialog and leaves the timer
	 * running; the userWin row inserted by RecoverTimer keeps the win from firing again.
	 */
	private void UserWin(){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		
		dialog.setTitle(getResources().getString(R.string.PEREMOHA));
		dialog.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new
				DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if (myTimer != null)
							myTimer.cancel();
						myTimer = null;
						
						DBHelper.getInstance(m_Context).close();
						Sport.this.deleteDatabase("DBUkraine");
						
			             // The launcher intent with FLAG_ACTIVITY_CLEAR_TOP brings the entry
			             // activity to the front and clears the activities above it in the task.
			             Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			             launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			             startActivity(launchIntent);
					}						
				}
		);
		dialog.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new
				DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}						
				}
		);
		
		dialog.show();
		
	}
	
	/**
	 * Ends the game after popularity loss. The timer is stopped and the database deleted before
	 * the dialog appears, so the loss stands whichever way the dialog is closed.
	 */
	private void UserLose(){
		
		
		if (myTimer != null)
			myTimer.cancel();
		myTimer = null;
		
		DBHelper.getInstance(m_Context).close();
		Sport.this.deleteDatabase("DBUkraine");
		
		// зануляем все, что было
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
	
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		
		dialog.setTitle(getResources().getString(R.string.PROGRASH));
		dialog.setMessage(getResources().getString(R.string.MsgPROGRASH));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new
				DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
			             Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			             launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			             startActivity(launchIntent);
					}						
				}
		);
		
		// Cancelling with back or an outside touch relaunches the app just like the button, so the
		// dialog cannot be dismissed to keep playing.
		dialog.setOnCancelListener(
				new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
			}
		});

		dialog.show();
		
	}

	
	/**
	 * Same teardown and relaunch as UserLose, with the message about the president's death. It is
	 * triggered when the stored president health is below 0.5.
	 */
	private void UserPresidentDied(){
		
		
		if (myTimer != null)
			myTimer.cancel();
		myTimer = null;
		
		DBHelper.getInstance(m_Context).close();
		Sport.this.deleteDatabase("DBUkraine");
		
		// зануляем все, что было
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		
		dialog.setTitle(getResources().getString(R.string.PROGRASH));
		dialog.setMessage(getResources().getString(R.string.VBYLY));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new
				DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
			             Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			             launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			             startActivity(launchIntent);
					}						
				}
		);
		
		dialog.setOnCancelListener(
				new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
			}
		});

		dialog.show();
		
	}
	
	/**
	 * Same teardown and relaunch as UserLose. It is triggered on each tick while m_StatusPlayer is
	 * set by the timestamp check in initStartData.
	 */
	private void PresidentLie(){
		
		
		if (myTimer != null)
			myTimer.cancel();
		myTimer = null;
		
		DBHelper.getInstance(m_Context).close();
		Sport.this.deleteDatabase("DBUkraine");
		
		// зануляем все, что было
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		
		dialog.setTitle(getResources().getString(R.string.PROGRASH));
		dialog.setMessage(getResources().getString(R.string.presidentlie));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new
				DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
			             Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			             launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			             startActivity(launchIntent);
					}						
				}
		);
		
		dialog.setOnCancelListener(
				new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
			}
		});

		dialog.show();
		
	}
	
	/**
	 * Same teardown and relaunch as UserLose, reached only when a fought war is lost.
	 */
	private void UserLoseWAR(){
	
		
		if (myTimer != null)
			myTimer.cancel();
		myTimer = null;
		
		DBHelper.getInstance(m_Context).close();
		Sport.this.deleteDatabase("DBUkraine");
		
		// зануляем все, что было
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;

		
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		
		dialog.setTitle(getResources().getString(R.string.PROGRASH));
		dialog.setMessage(getResources().getString(R.string.warlose));
		dialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new
				DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
			             Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			             launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			             startActivity(launchIntent);
					}						
				}
		);
		
		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
			}
		});

		dialog.show();
		
	}
	
	
	/**
	 * Pauses the timer and offers two choices: attack, or pay costOurWin. Paying, or cancelling
	 * either dialog, subtracts the price, removes up to 0.99 popularity, clears warUkraine and
	 * restarts the timer. Attacking opens a confirmation whose positive button also pays and whose
	 * negative button fights.
	 */
	private void CountryAttackUkraine(int chance, final String country){
	
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
		
		dialog.setTitle(country);
		
		String message = getResources().getString(R.string.panprezident) + country +
				getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2);
		dialog.setMessage(message);
		
		// Price roll: nextInt((int)(60 * p)) + 20 * p, truncated to int. With m_PLUSPLUS = 1.5
		// this is nextInt(90) + 30, so between 30 and 119.
		costOurWin = ((int) (rand.nextInt((int)(60 * m_PLUSPLUS)) + (20 * m_PLUSPLUS)) );
		String cost = getResources().getString(R.string.zaplatyty) + costOurWin;
		
		dialog.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes the first dialog before the confirmation is built, so only one war dialog
				// is on screen.
				if(m_newWar != null)
				{
					m_newWar.dismiss();
					m_newWar = null;
				}
					
				AlertDialog.Builder confirmDialog = new AlertDialog.Builder(m_Context);
				
				confirmDialog.setTitle(getResources().getString(R.string.vyvpevneni));
				confirmDialog.setMessage(getResources().getString(R.string.risk1));
				confirmDialog.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
				
						// The price is converted through its decimal string so the BigDecimal
						// holds the exact integer.
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
							
						// nextInt(100) / 100 gives a loss between 0.00 and 0.99. If that would
						// take popularity below zero, it is set to 0 instead.
						float popuplarityMinus = (rand.nextInt(100)/(float) 100);
					
						if(m_POPULARITY - popuplarityMinus < 0)
							m_POPULARITY = 0;
						else
							m_POPULARITY = m_POPULARITY - popuplarityMinus;
						
						warUkraine = false;
						
						// Creates a timer only if none exists, because RecoverTimer schedules onto
						// myTimer and the old one was cancelled when this dialog opened.
						if(myTimer == null)
							myTimer = new Timer();
						
						RecoverTimer();
					}
				});
			
				confirmDialog.setNegativeButton(getResources().getString(R.string.tak), 
						new DialogInterface.OnClickListener() {
						
							@Override
						public void onClick(DialogInterface dialog, int which) {
					
								// tmp is between 0 and 99, and the fight is won when tmp <=
								// chance, so a chance of 30 wins in 31 of 100 rolls.
								int tmp = rand.nextInt(100);
			
								if( tmp <= chance )
								{
									// A win adds nextInt(200) / 100, that is 0.00 to 1.99
									// popularity, capped at 100.
									m_POPULARITY = m_POPULARITY + ( rand.nextInt(200) / (float)100 );
									if(m_POPULARITY > 100)
										m_POPULARITY = 100;
									
									
									AlertDialog.Builder winDialog = new AlertDialog.Builder(m_Context);
								
									winDialog.setTitle(getResources().getString(R.string.win));
									winDialog.setMessage(getResources().getString(R.string.youwin));
								
									warUkraine = false;
									
									if(myTimer == null)
										myTimer = new Timer();
									
									winDialog.show();
									
									// Restarts ticking after the win. Starting a new Timer also
									// restarts the one-second schedule from now.
									RecoverTimer();

								}else{
									
									// A loss removes 0, 1 or 2 popularity points before the game
									// ends.
									float popuplarityMinus = rand.nextInt(3);
									
									
									if(m_POPULARITY - popuplarityMinus < 0)
										m_POPULARITY = 0;
									else
										m_POPULARITY = m_POPULARITY - popuplarityMinus;

									warUkraine = false;
									
									// Ends the game; the timer stays stopped because no new one is
									// created on this path.
									UserLoseWAR();

								}
	
						}

				});
				
				// Cancelling the confirmation counts as paying: the same charge and popularity
				// loss as the pay buttons.
				confirmDialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {

						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				
						float popuplarityMinus = (rand.nextInt(100)/(float) 100);
					
						if(m_POPULARITY - popuplarityMinus < 0)
							m_POPULARITY = 0;
						else
							m_POPULARITY = m_POPULARITY - popuplarityMinus;

						warUkraine = false;
							
						if(myTimer == null)
							myTimer = new Timer();
							
						RecoverTimer();
					}
				});


				// Kept so that onPause can dismiss the confirmation if the activity leaves while
				// it is open.
				m_confirmDialog = confirmDialog.show();

			}
		});
		
		// The button text is the pay label plus the price, so the player sees costOurWin before
		// choosing.
		dialog.setNegativeButton(cost, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
													
					m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
					
					float popuplarityMinus = (rand.nextInt(100)/(float) 100);
					
					if(m_POPULARITY - popuplarityMinus < 0)
						m_POPULARITY = 0;
					else
						m_POPULARITY = m_POPULARITY - popuplarityMinus;
					
					warUkraine = false;
					
					if(myTimer == null)
						myTimer = new Timer();
					
					RecoverTimer();
			}
		});
		
		// Cancelling the first dialog also counts as paying.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {

					m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
					
					float popuplarityMinus = (rand.nextInt(100)/(float) 100);
					
					if(m_POPULARITY - popuplarityMinus < 0)
						m_POPULARITY = 0;
					else
						m_POPULARITY = m_POPULARITY - popuplarityMinus;
					
					warUkraine = false;
					
					if(myTimer == null)
						myTimer = new Timer();
					
					RecoverTimer();
			}
		});
		
		// Kept so that the attack button and onPause can dismiss it.
		m_newWar = dialog.show();

	}

	/**
	 * Releases the ad view and drops runnables still queued by the timer task, so none of them run
	 * after the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		if(mAdView != null)
			mAdView.destroy();
		
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and MainActivity is then started explicitly.
		super.onBackPressed();

		Intent intent = new Intent(m_Context, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * A new Timer is needed on every resume because onPause cancels and discards the old one.
	 * initStartData must run before RecoverTimer so that the first tick, which starts at once,
	 * works on the loaded values.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mAdView != null)
			mAdView.resume();
		
		myTimer = new Timer();

		initStartData();

		RecoverTimer();
	}
	
	
	/**
	 * Schedules a task that runs immediately and then about every 1000 ms on the Timer's own
	 * thread. The task changes the shared fields, rolls events, reads and writes the database, and
	 * posts a Runnable to uiHandler for dialogs and labels.
	 */
	private void RecoverTimer(){

		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				// The integer nextInt result is divided as float after the cast. With
				// m_CORRUPTIONKoff = 200, the numerator is 35 to 234, so growth is 0.0035 to
				// 0.0234 per tick.
				float increaseKorr = (float)(rand.nextInt(m_CORRUPTIONKoff) + 35 ) / 10000 ;

			
				if(m_CORRUPTION + increaseKorr <= 100)
					m_CORRUPTION += increaseKorr;
				else
					m_CORRUPTION = 100;
				
			
				// Income per tick is the uncorrupted share of m_PLUSPLUS. At 20% corruption and
				// m_PLUSPLUS = 1, this adds 0.8. Float.toString feeds BigDecimal the short decimal
				// text rather than the binary value of the float.
				float tmpMoney = (((100-m_CORRUPTION) / 100) * m_PLUSPLUS);
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(tmpMoney)));
				
				// Popularity decays by 0.0015 per second, about 5.4 points per hour, and is then
				// clamped to 0..100.
				m_POPULARITY = m_POPULARITY - 0.0015f;
				
				if(m_POPULARITY > 100)
					m_POPULARITY = 100;
				else if (m_POPULARITY < 0)
					m_POPULARITY = 0;

				// The label texts are built on the timer thread and captured by the posted
				// Runnable. They therefore show the values from before any disaster charge applied
				// in that Runnable.
				DecimalFormat form = new DecimalFormat("#,###.00");
				String showText = form.format(m_MONEY) + " ("+ "+" + String.format("%.02f", m_PLUSPLUS) +")";
				String korr = String.format("%.01f", m_CORRUPTION) + "%";
				String POPULARITY = String.format("%.01f", m_POPULARITY) + "%";
				

				
				// Disaster roll: nextInt(1000) < 6, so there is a 6 in 1000 chance each second.
				// The damage is nextInt((int)(m_PLUSPLUS * 30)), which is below 30 when m_PLUSPLUS
				// = 1.
				int rand_num = rand.nextInt(1000);
				int chance = 6;
				boolean leave = false;
				boolean presidentdied = false;
				
				int IDCity = 0;
				int IDTechSituation = 0;
				int cost = 0;
				int peopleDied = 0;
				int peoplePovrezhdeno = 0;
				boolean okTexSituation = false;
				
				String strCountry = "";
				int chanceWar = 0;
	
				//techogeno
				if(rand_num < chance ){
					IDCity = rand.nextInt(MyApplication.m_City.length);
					IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
					peopleDied = rand.nextInt(100);
					peoplePovrezhdeno = rand.nextInt(500);
					cost = rand.nextInt((int)(m_PLUSPLUS * 30));
				
					okTexSituation = true;
				}
					
			
				// War roll: nextInt(5000) < 9, a 9 in 5000 chance each second. WAR is constructed
				// only when the roll hits, and warUkraine is set only if it reports a country on
				// the map.
				rand_num = rand.nextInt(5000);
				chance = 9;
				WAR newWar;
				
				if(rand_num < chance ){
					//чтобы создался только при условии, что он есть
					newWar = new WAR(m_Context);
					if(newWar.isCountryOnMap()){
						chanceWar = newWar.getChanceWin();
						strCountry = newWar.returnCountryName();
						warUkraine = true;
					}
				 		
				}
				
				SQLiteDatabase sqliteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
				

				// A win is reported only while the userWin table is empty and popularity is above
				// 99. A row is then inserted, so later ticks take the else branch and the win
				// fires once per database.
				Cursor tmpCoursor = sqliteDatabase.query("userWin", null, null, null, null, null, null);
				boolean winner = false;

				if(tmpCoursor != null && tmpCoursor.getCount() < 1 && !tmpCoursor.moveToFirst() ){
					
					if(m_POPULARITY > 99)
						winner = true;
					
					if(winner){
						
						sqliteDatabase.beginTransaction();
						
						try
						{
							ContentValues values = new ContentValues();
							values.put("win", 0);
							
							
							sqliteDatabase.insert("userWin", null, values);
							
							sqliteDatabase.setTransactionSuccessful();
						}
						finally
						{
							sqliteDatabase.endTransaction();
						}
						
					}					
				}else{
					winner = false;
				}
				

					
				if(tmpCoursor != null)
					tmpCoursor.close();
				
				// Loss of office is rolled only at popularity 30 or below, with chance (40 -
				// popularity) in 1000. At popularity 10, nextInt(1000) < 30 gives 3% per second;
				// at 30 it gives 1%.
				if(m_POPULARITY <= 30 ){
					rand_num = rand.nextInt(1000);
					leave = false;
					if(rand_num < 40 - m_POPULARITY)
						leave = true;
				}

				//узнаем заболел ли президент
				sqliteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
				// Reads the president's health from the first row of the police table. Below 0.5,
				// each second has a 50 in 1000 chance of death.
				Cursor health = sqliteDatabase.query("police", null, null, null, null, null, null);
				
				presidentdied = false;
				
				if(health != null && health.getCount() > 0 && health.moveToFirst() ){

					float tmpHealth = health.getFloat(health.getColumnIndex("president"));
					if(tmpHealth < 0.5){
						rand_num = rand.nextInt(1000);
						if(rand_num < 50)
							presidentdied = true;
					}
				}
			
				if(health != null)
					health.close();
				
				
				// The results are copied into final locals so the Runnable can capture them.
				final boolean finalWin = winner;
				final boolean finalLose = leave;
				final boolean finalPresidentDied = presidentdied;
				final boolean finalOkTexSituation = okTexSituation;
					
				final int finalIDCity = IDCity;
		        final int finalIDTechSituation = IDTechSituation;
		        final int finalPeopleDied = peopleDied;
		        final int finalPeoplePovrezhdeno = peoplePovrezhdeno;
		        final int finalCostTK = cost;
		        final int finalChance = chanceWar;
		        final String finalCountryName = strCountry;
		        
		        // On the UI thread, at most one of win, loss, death or disaster is shown per tick,
		        // in that priority order. After that, the warning icons and labels are refreshed,
		        // then the m_StatusPlayer check runs, then the war dialog opens.
		        uiHandler.post(new Runnable() {
		            public void run() {
		            
						if(finalWin)
						{
							UserWin();
						}else{
							
							if(finalLose)
							{
								UserLose();
							}else{	
							
								if(finalPresidentDied)
								{
									UserPresidentDied();
								}else{
									
									if(finalOkTexSituation){
										AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
										
										dialog.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]);
										
										String mes = MyApplication.m_TechSituation[finalIDTechSituation] + getResources().getString(R.string.incatastroffa)
											+ MyApplication.m_City[finalIDCity] + getResources().getString(R.string.zabralazhytya)
											+ finalPeopleDied + getResources().getString(R.string.cholovikpostrazdalo)
											+ finalPeoplePovrezhdeno +"\n" + getResources().getString(R.string.zbytkyskladaut)
											+ finalCostTK;
											
										dialog.setMessage(mes);
										dialog.show();
										
										// The disaster damage is taken from money on the UI
										// thread, after the dialog is shown.
										m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
									}
								}
							}
						}
						
						// The corruption warning appears at 50% or more; the popularity warning at
						// 30% or less, the same level at which loss of office starts being rolled.
						if(m_CORRUPTION >= 50)
							m_warningCorruption.setVisibility(View.VISIBLE);
						else
							m_warningCorruption.setVisibility(View.GONE);
						
						
						if(m_POPULARITY <= 30)
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						else
							m_warningPopuplarity.setVisibility(View.GONE);
						
						m_TV_Money.setText(showText);
						m_TV_Corruption.setText(korr);
						m_TV_Popularity.setText(POPULARITY);
						
						if(m_StatusPlayer)
							PresidentLie();
						
						// The war dialog opens only if myTimer is still set. The end-of-game paths
						// earlier in this Runnable null it, so a game that just ended shows no war
						// dialog.
						if(warUkraine && myTimer != null)
							CountryAttackUkraine(finalChance, finalCountryName);
						
		            }
		        });
			}
		}, 0L, 1 * 1000);
		
	}
	
	
	
	/**
	 * In order: stop the timer, pause the ad, settle an open war as paid and close its dialogs,
	 * then save the general values and the facility counts. Saving comes last so it includes the
	 * war charge.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		
		if(mAdView != null)
			mAdView.pause();
		
		// Leaving the screen during an unresolved war charges costOurWin, the same as paying, but
		// without the popularity loss.
		if(warUkraine){
			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			warUkraine = false;
			
			if(m_newWar != null){
				m_newWar.dismiss();
				m_newWar = null;
			}
			
			if(m_confirmDialog != null){
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		
		RecordMainData();
		RecodDataSport();
	}
	

	/**
	 * Writes all twelve ratings in one transaction. On the first launch it inserts the row;
	 * otherwise it updates the row whose id is 1.
	 */
	private void initBD(){
		SQLiteDatabase sqliteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();

		sqliteDatabase.beginTransaction();
		
		try
		{
			ContentValues values = new ContentValues();
			values.put("football", m_Rating_Football);
			
			values.put("tenis", m_Rating_Tenis);
			values.put("hockey", m_Rating_Hockey);
			values.put("basketball", m_Rating_Basketball);
			values.put("biatlon", m_Rating_Biatlon);
			values.put("karate", m_Rating_Karate);
			values.put("legkaatletyka", m_Rating_LegkaAtletyka);
			values.put("shahy", m_Rating_Shahy);
			values.put("gandball", m_Rating_Gandball);
			values.put("voleyball", m_Rating_Voleyball);
			values.put("box", m_Rating_Box);
			values.put("plavaniye", m_Rating_Plavaniye);
			
			
			if(m_FirstLaunch)
			{
				sqliteDatabase.insert("sport", null, values);
				// Cleared inside the transaction so that later calls update the row instead of
				// inserting a second one.
				m_FirstLaunch = false;
			}else{
				sqliteDatabase.update("sport", values, "id = 1", null);
			}
			
			sqliteDatabase.setTransactionSuccessful();
		}
		finally
		{
			sqliteDatabase.endTransaction();
		}
	}

	/**
	 * Saves the three facility counts into the "sportsecondtab" row whose id is 1. It runs from
	 * onPause, so purchases made since the last pause are lost if the process dies before then.
	 */
	private void RecodDataSport(){
		
		
		SQLiteDatabase sqliteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();

		sqliteDatabase.beginTransaction();
		
		try
		{
			ContentValues values = new ContentValues();
				
			values.put("basein", m_AMOUNT_BASEIN_INT);
			values.put("icepalace", m_AMOUNT_ICEPALACE_INT);
			values.put("stadium", m_AMOUNT_STADIUM_INT);
				
			sqliteDatabase.update("sportsecondtab", values, "id = 1", null);
				
			sqliteDatabase.setTransactionSuccessful();
		}
		finally
		{
			sqliteDatabase.endTransaction();
		}
		
	}
	
	/**
	 * Makes each of the three facility rows a purchase button. ACTION_DOWN tints the row and buys
	 * once, a hold longer than 800 ms buys one more on every ACTION_MOVE, and ACTION_UP removes
	 * the tint. Each purchase updates the label and both rankings.
	 */
	private void AddTopButton(){
		
		//чтобы показывало только по одному окну
		final boolean[] statusShowing = {false};
		
			findViewById(R.id.linearsport1).setOnTouchListener(new View.OnTouchListener() {
	        	 
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN: {
	                	// Records the press time in the shared field that the ACTION_MOVE branch
	                	// compares against.
	                	pressStartTime = System.currentTimeMillis();
	                    v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
	                    v.invalidate();
	                    
						// A purchase needs more money than the price: with exactly 10000 the
						// difference is 0, which is not greater than ZERO, so the pool is refused.
						BigDecimal dif = m_MONEY.subtract(m_COST_BASEIN_BigD);
						
						if(dif.compareTo(BigDecimal.ZERO) > 0)
						{
							m_MONEY = dif;
							m_AMOUNT_BASEIN_INT = m_AMOUNT_BASEIN_INT + 1;
							
							String title = getResources().getString(R.string.basein) + "\n(x"+m_AMOUNT_BASEIN_INT+")";
							m_AMOUNT_BASEIN.setText(title);
							
							TopSportMenu();
						}else{
							
							if(statusShowing[0] != true){
								statusShowing[0] = true;
							
								AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
								dialog.setMessage(getResources().getString(R.string.moneyranout));
								dialog.setOnCancelListener(new OnCancelListener() {
								
								
									@Override	
									public void onCancel(DialogInterface dialogInterface) {
										statusShowing[0] = false;
									
									}
								});
						
								dialog.show();
						
							}
						}
						
	                    // Returning false leaves the event unconsumed by this listener.
	                    return false;
	                }
					case MotionEvent.ACTION_UP:
						v.getBackground().clearColorFilter();
						v.invalidate();
	                	break;
	                case MotionEvent.ACTION_MOVE: {
	                	
	                	// Once the press has lasted more than 800 ms, every move event buys one
	                	// more, so the number bought depends on how often move events arrive.
	                	if(System.currentTimeMillis() - pressStartTime > 800)
	                	{
	                		BigDecimal dif = m_MONEY.subtract(m_COST_BASEIN_BigD);
							
							if(dif.compareTo(BigDecimal.ZERO) > 0)
							{
								m_MONEY = dif;
								m_AMOUNT_BASEIN_INT = m_AMOUNT_BASEIN_INT + 1;
								
								String title = getResources().getString(R.string.basein) + "\n(x"+m_AMOUNT_BASEIN_INT+")";
								m_AMOUNT_BASEIN.setText(title);
								
								TopSportMenu();
							}else{
								
								if(statusShowing[0] != true){
									statusShowing[0] = true;
								
									AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
									dialog.setMessage(getResources().getString(R.string.moneyranout));
									dialog.setOnCancelListener(new OnCancelListener() {
									
									
										@Override	
										public void onCancel(DialogInterface dialogInterface) {
											statusShowing[0] = false;
										
										}
									});
							
									dialog.show();
							
								}
							}
	                	}
	                }
	                	break;
	                }
	                return false;
	            }
	        });
		
			// Ice palace row, the same flow as the pool row with a price of 35000.
			findViewById(R.id.linearsport2).setOnTouchListener(new View.OnTouchListener() {
	       	 
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN: {
	                	pressStartTime = System.currentTimeMillis();
	                    v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
	                    v.invalidate();
	                    
	                    BigDecimal dif = m_MONEY.subtract(m_COST_ICEPALACE_BigD);
						
						if(dif.compareTo(BigDecimal.ZERO) > 0)
						{
							m_MONEY = dif;
							m_AMOUNT_ICEPALACE_INT = m_AMOUNT_ICEPALACE_INT + 1;
							String title = getResources().getString(R.string.icepalace) + "\n(x"+m_AMOUNT_ICEPALACE_INT+")";
							m_AMOUNT_ICEPALACE.setText(title);
							
							TopSportMenu();
						}else{
							
							
							if(statusShowing[0] != true){
								statusShowing[0] = true;
							
								AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
								dialog.setMessage(getResources().getString(R.string.moneyranout));
								dialog.setOnCancelListener(new OnCancelListener() {
								
								
									@Override	
									public void onCancel(DialogInterface dialogInterface) {
										statusShowing[0] = false;
									
									}
								});
						
								dialog.show();
							}
						}
	                    return false;
					}
	                	
					case MotionEvent.ACTION_UP:
						
						v.getBackground().clearColorFilter();
						v.invalidate();
					
	                	break;
	                	
	                case MotionEvent.ACTION_MOVE: {
	                	if(System.currentTimeMillis() - pressStartTime > 800)
	                	{
	                		BigDecimal dif = m_MONEY.subtract(m_COST_ICEPALACE_BigD);
							
							if(dif.compareTo(BigDecimal.ZERO) > 0)
							{
								m_MONEY = dif;
								m_AMOUNT_ICEPALACE_INT = m_AMOUNT_ICEPALACE_INT + 1;
								
								String title = getResources().getString(R.string.icepalace) + "\n(x"+m_AMOUNT_ICEPALACE_INT+")";
								m_AMOUNT_ICEPALACE.setText(title);
								
								TopSportMenu();
							}else{
								
								if(statusShowing[0] != true){
									statusShowing[0] = true;
								
									AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
									dialog.setMessage(getResources().getString(R.string.moneyranout));
									dialog.setOnCancelListener(new OnCancelListener() {
									
									
										@Override	
										public void onCancel(DialogInterface dialogInterface) {
											statusShowing[0] = false;
										
										}
									});
							
									dialog.show();
								}
							}
	                	}
	                }
	                	break;
	                }
	                return false;
	            }
	        });
			
			
			// Stadium row, the same flow with a price of 50000. Stadiums also raise the FIFA
			// ranking in TopSportMenu.
			findViewById(R.id.linearsport3).setOnTouchListener(new View.OnTouchListener() {
		       	 
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN: {
	                	pressStartTime = System.currentTimeMillis();
	                    v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
	                    v.invalidate();
	                    
	                    BigDecimal dif = m_MONEY.subtract(m_COST_STADIUM_BigD);

	    				
	    				if(dif.compareTo(BigDecimal.ZERO) > 0)
	    				{
	    					m_MONEY = dif;
	    					m_AMOUNT_STADIUM_INT = m_AMOUNT_STADIUM_INT + 1;
	    					
	    					String title = getResources().getString(R.string.stadium) + "\n(x"+m_AMOUNT_STADIUM_INT+")";
	    					m_AMOUNT_STADIUM.setText(title);

	    					TopSportMenu();
	    					
	    				}else{

							if(statusShowing[0] != true){
								statusShowing[0] = true;
							
								AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
								dialog.setMessage(getResources().getString(R.string.moneyranout));
								dialog.setOnCancelListener(new OnCancelListener() {
								
									@Override	
									public void onCancel(DialogInterface dialogInterface) {
										statusShowing[0] = false;
								}
							});
		
						dialog.show();
						
	    				}
	                }

	                return false;
					}
	                	
					case MotionEvent.ACTION_UP:
						v.getBackground().clearColorFilter();
						v.invalidate();
	                	break;
	                	
	                case MotionEvent.ACTION_MOVE: {
	                	if(System.currentTimeMillis() - pressStartTime > 800)
	                	{
	                		BigDecimal dif = m_MONEY.subtract(m_COST_STADIUM_BigD);
		    				
		    				if(dif.compareTo(BigDecimal.ZERO) > 0)
		    				{
		    					m_MONEY = dif;
		    					m_AMOUNT_STADIUM_INT = m_AMOUNT_STADIUM_INT + 1;
		    					
		    					String title = getResources().getString(R.string.stadium) + "\n(x"+m_AMOUNT_STADIUM_INT+")";
		    					m_AMOUNT_STADIUM.setText(title);

		    					TopSportMenu();
		    					
		    				}else{

								if(statusShowing[0] != true){
									statusShowing[0] = true;
								
									AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
									dialog.setMessage(getResources().getString(R.string.moneyranout));
									dialog.setOnCancelListener(new OnCancelListener() {
									
										@Override	
										public void onCancel(DialogInterface dialogInterface) {
											statusShowing[0] = false;
									}
								});
			
							dialog.show();
							
		    				}
	                	}
	                	}
	                }
	                	break;
	                }
	                return false;
	            }
		});
	}
	
	
	/**
	 * Shows a dialog chosen by the tapped view's id. The corruption warning offers to open Police,
	 * the popularity warning shows the raw popularity value, and any of the three stat labels
	 * shows a colored summary of money, income, corruption and popularity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView2:{
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
				
			dialog.setMessage(getResources().getString(R.string.korruptionlevel));
			dialog.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent = new Intent(m_Context, Police.class);
					
					Sport.this.startActivity(intent);
			
				}
			});
		
			dialog.show();
			
			break;
		}
			
		case R.id.imageView4:{
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
			
			// m_POPULARITY is joined as a plain float, so it appears unrounded, for example
			// 27.4325.
			String message = getResources().getString(R.string.popularityleft) + m_POPULARITY +
					getResources().getString(R.string.popularityright);
			
			dialog.setMessage(message);

			dialog.show();
			break;
		}
		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:{
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
				
				DecimalFormat form = new DecimalFormat("#,###.00");
				
				// Html.fromHtml turns the font tags into colored spans. The values use the same
				// formats as the tick labels.
				String mess = "<font color=\"#93CE93\">" + form.format(m_MONEY) + "</font> - " + getResources().
						getString(R.string.newfaq1) + 
							"<br>"+"<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2) +
							"<br>"+"<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().
							getString(R.string.newfaq2) +
							"<br>"+"<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY ) + "%</font> - " + getResources().
							getString(R.string.newfaq3);
				
				dialog.setMessage(Html.fromHtml(mess));
				
				dialog.show();
				
				break;
			}

	
		default:
			break;
		}
	}

	/**
	 * true hides the result text and both buttons, and false shows them. Listeners show them after
	 * a move, and onCreate and onClickBottom hide them.
	 */
	private void HideMenuLower(boolean value){
		if(value){
			m_Okay.setVisibility(View.GONE);
			m_Cancel.setVisibility(View.GONE);
			m_TV_Result.setVisibility(View.GONE);
		}else{
			
			m_Okay.setVisibility(View.VISIBLE);
			m_Cancel.setVisibility(View.VISIBLE);
			m_TV_Result.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Puts every bar and baseline back to the stored row. Each setRating that changes a value
	 * fires its listener, so the caller must zero the pending totals afterwards, as onClickBottom
	 * does.
	 */
	private void CancelChange(){

		SQLiteDatabase sqliteDatabase = DBHelper.getInstance(m_Context).getReadableDatabase();

		Cursor tmp = sqliteDatabase.query("sport", null, null, null, null, null, null);

		if(tmp != null && tmp.moveToFirst()){
			m_Rating_Football = tmp.getFloat(tmp.getColumnIndex("football"));
			m_Football.setRating(m_Rating_Football);

			m_Rating_Tenis = tmp.getFloat(tmp.getColumnIndex("tenis"));
			m_Tenis.setRating(m_Rating_Tenis);

			m_Rating_Hockey = tmp.getFloat(tmp.getColumnIndex("hockey"));
			m_Hockey.setRating(m_Rating_Hockey);

			m_Rating_Basketball = tmp.getFloat(tmp.getColumnIndex("basketball"));
			m_Basketball.setRating(m_Rating_Basketball);

			m_Rating_Biatlon = tmp.getFloat(tmp.getColumnIndex("biatlon"));
			m_Biatlon.setRating(m_Rating_Biatlon);

			m_Rating_Karate = tmp.getFloat(tmp.getColumnIndex("karate"));
			m_Karate.setRating(m_Rating_Karate);

			m_Rating_LegkaAtletyka = tmp.getFloat(tmp.getColumnIndex("legkaatletyka"));
			m_LegkaAtletyka.setRating(m_Rating_LegkaAtletyka);

			m_Rating_Shahy = tmp.getFloat(tmp.getColumnIndex("shahy"));
			m_Shahy.setRating(m_Rating_Shahy);

			m_Rating_Gandball = tmp.getFloat(tmp.getColumnIndex("gandball"));
			m_Gandball.setRating(m_Rating_Gandball);

			m_Rating_Voleyball = tmp.getFloat(tmp.getColumnIndex("voleyball"));
			m_Voleyball.setRating(m_Rating_Voleyball);

			m_Rating_Box = tmp.getFloat(tmp.getColumnIndex("box"));
			m_Box.setRating(m_Rating_Box);

			m_Rating_Plavaniye = tmp.getFloat(tmp.getColumnIndex("plavaniye"));
			m_Plavaniya.setRating(m_Rating_Plavaniye);
		
		}
		
		if(tmp != null)
			tmp.close();

	}
	

	/**
	 * Loads the saved general values and credits the time since the last save. For example, 3600 s
	 * away with koff 200 adds 200 / 10000 * 3600 = 72 corruption, capped at 100. From 20 that
	 * gives 92, above 85, so income is ((115 - 92) / 100) * (3600 * 1 * 0.75) = 0.23 * 2700 = 621.
	 */
	private void initStartData(){
	
		SQLiteDatabase sqliteDatabase = DBHelper.getInstance(m_Context).getReadableDatabase();

		Cursor tmp = sqliteDatabase.query("generalinfo", null, null, null, null, null, null);

		if(tmp != null && tmp.getCount() > 0 && tmp.moveToFirst()){
			// Money is stored as a string so the BigDecimal is rebuilt without float rounding.
			m_MONEY = new BigDecimal(tmp.getString(tmp.getColumnIndex("money")));
			m_PLUSPLUS = tmp.getFloat(tmp.getColumnIndex("plusplus"));
			m_CORRUPTION = tmp.getFloat(tmp.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int) tmp.getFloat(tmp.getColumnIndex("korrkoff"));
			m_POPULARITY = tmp.getFloat(tmp.getColumnIndex("popularity"));
			String data_back = tmp.getString(tmp.getColumnIndex("second"));
	
			// The "second" column holds the epoch milliseconds written by RecordMainData, so this
			// gives whole seconds elapsed. A non-numeric value would make Long.parseLong throw.
			long second = (System.currentTimeMillis() - Long.parseLong(data_back)) / 1000;

			// время назад или больше 365 дней - читер
			if( second < 0 || second > 31536000 )
				m_StatusPlayer = true;

			m_CORRUPTION += m_CORRUPTIONKoff / 10000f * second;

			
			if(m_CORRUPTION > 100)
				m_CORRUPTION = 100;
			
			// Elapsed seconds are scaled by the income rate and truncated, so 3600 s at m_PLUSPLUS
			// 1.5 becomes 5400.
			long tmpSecond = (long) (second * m_PLUSPLUS);
			
			float izminaMoney = 0;
			
			// Above 85% corruption the factor uses 115 instead of 100, so at the cap of 100
			// offline income is still 15% of the full rate. At 85 it is (100 - 85) / 100, also
			// 15%.
			if(m_CORRUPTION > 85){
				izminaMoney = (float) (((115-m_CORRUPTION) / 100) * (tmpSecond * 0.75));
			}else{
				izminaMoney = (float) (((100-m_CORRUPTION) / 100) * (tmpSecond * 0.75));
			}
			
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(izminaMoney)));
			
		}
		
		if(tmp != null)
			tmp.close();
		
	}

	/**
	 * Saves money, income rate, corruption, koff, popularity and the current time in milliseconds
	 * to the "generalinfo" row whose id is 1. initStartData later uses that time to compute the
	 * seconds spent away.
	 */
	private void RecordMainData(){

		SQLiteDatabase sqliteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();

		sqliteDatabase.beginTransaction();
		
		try
		{
			ContentValues values = new ContentValues();
			
			values.put("money", m_MONEY.toString());
			values.put("plusplus", m_PLUSPLUS);
			values.put("corruption", m_CORRUPTION);
			values.put("korrkoff", m_CORRUPTIONKoff);
			
			if(m_POPULARITY != -1)
				values.put("popularity", m_POPULARITY);
			
			// The time is written on every save, so the next resume credits only the time since
			// this pause.
			values.put("second", System.currentTimeMillis());
			
			sqliteDatabase.update("generalinfo", values, "id = 1", null);
			
			sqliteDatabase.setTransactionSuccessful();
		}
		finally
		{
			sqliteDatabase.endTransaction();
		}	
	}
	

	
	
	/**
	 * Computes both ranking places with a random jitter of 0 to 4. For FIFA, football 3 gives 300
	 * / 4 = 75; with 10 stadiums and jitter r, the place is 200 - (85 + r), between 111 and 115.
	 */
	private void TopSportMenu(){

		// places in the rankings, never below 1
		int FIFA = 200 - (int)(( ( m_Rating_Football * 100 ) / 4) + m_AMOUNT_STADIUM_INT + rand.nextInt(5) );
		
		if(FIFA < 1)
			FIFA = 1;
		
		String TxT = getResources().getString(R.string.ratingfifa) + "<font color=\"#6EAAAA\">" + FIFA + "</font>";
		m_FIFA_TV.setText(Html.fromHtml(TxT));
		
		// Sum of all twelve ratings times 100 / 96. The defaults add up to 22, giving 2200 / 96 =
		// 22.9, truncated to 22.
		int prior = (int)( (( m_Rating_Football + m_Rating_Tenis + m_Rating_Hockey + m_Rating_Basketball +
				m_Rating_Biatlon + m_Rating_Karate + m_Rating_LegkaAtletyka + m_Rating_Shahy + m_Rating_Gandball +
				m_Rating_Voleyball + m_Rating_Box + m_Rating_Plavaniye ) * 100 ) / 96 );
		
		Log.e(TAG, "prior = " + prior);
		
		// Facility counts are measured from their starting values 830, 21 and 10, so the defaults
		// add nothing and give 200 - (22 + r). The int cast applies to the weighted sum, so six
		// extra pools (0.9) still count as 0.
		int SPORT = 200 - ( prior + (int)( (m_AMOUNT_BASEIN_INT-830) * (float)0.15 + (m_AMOUNT_ICEPALACE_INT-21) * (float)0.5 + ( m_AMOUNT_STADIUM_INT-10 )  * 1) + rand.nextInt(5) );

		if(SPORT < 1)
			SPORT = 1;
		
		TxT = getResources().getString(R.string.ratingsport) + "<font color=\"#6EAAAA\">" + SPORT + "</font>";
		m_SPORT_TOP_TV.setText(Html.fromHtml(TxT));
	}
	
	/**
	 * Handles confirm (button2) and cancel (button3) for the pending rating changes. In both
	 * cases, and for any other id, the pending totals are then zeroed and the controls hidden.
	 */
	public void onClickBottom(View v) {
		
		switch (v.getId()) {

			case R.id.button2:{
	
				// Confirm is allowed only if money plus the pending total stays above zero.
				// Otherwise a dialog is shown and the bars are reverted.
				BigDecimal dif = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
				
				if(dif.compareTo(BigDecimal.ZERO) > 0)
				{					
					float korrupution = 0;
					
					if(m_PRICE_CHANGES > 0)
					{
						// A net gain raises corruption by 0.50 to 4.99 points (nextInt(450) + 50,
						// divided by 100); a cost or zero raises it by 0.01 to 0.10.
						korrupution = (rand.nextInt(450) + 50) / (float) 100 ;
					}else{
						korrupution = (rand.nextInt(10) + 1 ) / (float) 100;
					}
						
					if(m_CORRUPTION + korrupution < 100)
						m_CORRUPTION += korrupution;
					else
						m_CORRUPTION = 100;
										
					// Copies the final bar positions into the baselines; the listeners have
					// normally already done this.
					m_Rating_Football = m_Football.getRating();
					m_Rating_Tenis = m_Tenis.getRating();
					m_Rating_Hockey = m_Hockey.getRating();
					m_Rating_Basketball = m_Basketball.getRating();
					m_Rating_Biatlon = m_Biatlon.getRating();
					m_Rating_Karate = m_Karate.getRating();
					m_Rating_LegkaAtletyka = m_LegkaAtletyka.getRating();
					m_Rating_Shahy = m_Shahy.getRating();
					m_Rating_Gandball = m_Gandball.getRating();
					m_Rating_Voleyball = m_Voleyball.getRating();
					m_Rating_Box = m_Box.getRating();
					m_Rating_Plavaniye = m_Plavaniya.getRating();
					
					// When money was gained, the popularity change (negative, since ratings fell)
					// is applied twice. Otherwise it is applied once.
					if(new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0)
					{
						m_POPULARITY = m_POPULARITY + (m_POPULARITY_CHANGES * 2);
					}else{
						m_POPULARITY = m_POPULARITY + m_POPULARITY_CHANGES;
					}
					
					// Saves the new ratings at once. Money and popularity are saved later by
					// RecordMainData in onPause.
					initBD();
					
					// Applies the pending total after the check. A positive total adds money and a
					// negative one subtracts the cost.
					m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
					
					
					TopSportMenu();
					
					
				}else{
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(m_Context);
					
					dialog.setMessage(getResources().getString(R.string.moneyranout));
					
					dialog.show();
					
					CancelChange();

				}

				break;
			}

			// Cancel reverts the bars to the stored ratings; the shared reset below then removes
			// the deltas that those reverts fired.
			case R.id.button3:{
				CancelChange();
				break;
			}

			default:
				break;
		}
		
		m_PRICE_CHANGES = 0;
		m_POPULARITY_CHANGES = 0;
		HideMenuLower(true);
		
	}
	
	//------------------------------- basein, icepalace, stadium
	
	private int m_AMOUNT_BASEIN_INT = 830;
	/**
	 * Together with the pool count above, these are the starting facility counts. They are written
	 * as defaults when "sportsecondtab" is empty and serve as the zero points for the SPORT
	 * ranking in TopSportMenu.
	 */
	private int m_AMOUNT_ICEPALACE_INT = 21;
	private int m_AMOUNT_STADIUM_INT = 10;
	
	/**
	 * Facility prices, kept as BigDecimal so they are subtracted exactly from m_MONEY.
	 */
	private BigDecimal m_COST_BASEIN_BigD = new BigDecimal("10000");
	private BigDecimal m_COST_ICEPALACE_BigD = new BigDecimal("35000");
	private BigDecimal m_COST_STADIUM_BigD = new BigDecimal("50000");

	private TextView m_AMOUNT_BASEIN;
	private TextView m_AMOUNT_ICEPALACE;
	private TextView m_AMOUNT_STADIUM;
	
	/**
	 * Set on every ACTION_DOWN. It is shared by all three facility rows, so the 800 ms hold is
	 * measured from the most recent press on any of them.
	 */
	private long pressStartTime;

	
	
}
