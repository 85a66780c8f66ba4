/*
 * Runs the infrastructure screen of a country-management game. The player moves seven rating bars
 * that are priced per star, watches the pending cost and then confirms or cancels it with the
 * bottom buttons. The player can also buy parks, bus stations and airports, with repeat buying
 * while a button is held, and pay for sports events. While the screen is resumed, a
 * java.util.Timer ticks once a second on its own thread. Each tick adds income reduced by
 * corruption, lowers popularity and rolls disasters, wars and game endings, then posts view
 * updates through a main-thread Handler. State lives in SQLite through DBHelper: it is loaded in
 * onCreate and onResume (which also credits offline time) and saved in onPause.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Infrastruktura extends Activity {

	private Button m_Okay,m_Cancel;
	private Context m_Context;
	/**
	 * Set by initStartData when the saved timestamp is rejected. While true, the posted UI step of
	 * a tick calls PresidentLie, which ends the game.
	 */
	private boolean m_StatusPlayer=false;
	
	private TextView m_TV_Money,m_TV_Corruption,m_TV_Popularity,m_TV_Result,m_QUALITY_TV;
	private RatingBar m_Auto,m_ZDKolii,m_Velo,m_LEP,m_Voda,m_Zvyazok,m_Parky;
	
	private String[] m_City,m_FootballTeam,m_FootballCountry;
	
	private final String TAG = "Infrastruktura";
	private ImageView m_warningCorruption,m_warningPopuplarity;
	
	private static final Random rand = new Random();
	/**
	 * Time of the latest ACTION_DOWN on any of the three purchase buttons. All three listeners
	 * share it, so a new press on one button restarts the 800 ms hold delay for every button.
	 */
	private long pressStartTime;
	
	/**
	 * Handles to the open war prompt and its confirmation. onPause uses them to dismiss the
	 * dialogs. They are null while no such dialog is showing.
	 */
	private Dialog m_newWar = null,m_confirmDialog = null;
	/**
	 * Set on the timer thread when a tick rolls a war. It stays true until the player resolves the
	 * war or onPause charges the price, and the posted UI step opens the war prompt while it is
	 * set.
	 */
	private boolean warUkraine = false;
	/**
	 * Price of buying peace. It is rolled each time a war prompt opens and charged by every
	 * resolution path except fighting.
	 */
	private int costOurWin;
	
	/**
	 * Price of one star on each bar. A listener moves the pending total by (old − new) × this
	 * cost, so raising roads from 1 to 2 stars adds −40800 and lowering them refunds the same
	 * amount.
	 */
	private final float m_Cost_Auto=40800f,m_Cost_ZDKolii=24000f,m_Cost_Velo=14400f;
	private final float m_Cost_LEP=18000f,m_Cost_Voda=15000f,m_Cost_Zvyazok=12000f,m_Cost_Parky=9000f;
	/**
	 * Last value each bar was seen at. Listeners charge the distance from here to the new value
	 * and then move this baseline, so several drags add up instead of being counted from the saved
	 * value each time.
	 */
	private float m_Rating_Auto=1f,m_Rating_ZDKolii=2f,m_Rating_Velo=.5f,m_Rating_LEP=2.5f;
	private float m_Rating_Voda=2.5f,m_Rating_Zvyazok=2.5f,m_Rating_Parky=3f;
	/**
	 * True only when onCreate finds no ratings row. It makes initBD insert instead of update, and
	 * initBD clears it after the insert.
	 */
	private boolean m_FirstLaunch=false;
	/**
	 * Pending cost of rating edits since the last confirm or cancel. Positive means a refund
	 * (ratings lowered) and negative means a charge. Because it is an int, the compound +=
	 * truncates each listener's float product.
	 */
	private int m_PRICE_CHANGES=0;
	/**
	 * Treasury, kept as BigDecimal and stored in the database as its string form.
	 */
	private BigDecimal m_MONEY=new BigDecimal("1000");
	/**
	 * Base income per tick before corruption. It also scales the war price and the disaster
	 * damage.
	 */
	private float m_PLUSPLUS=1f;
	private float m_CORRUPTION=0f;
	/**
	 * Exclusive bound of the random corruption growth per tick. With 200 a tick adds (0..199 +
	 * 35)/10000, that is 0.0035 to 0.0234 percent. Offline, corruption grows by this value over
	 * 10000 for each elapsed second.
	 */
	private int m_CORRUPTIONKoff=200;
	/**
	 * −1 marks popularity as not loaded yet. RecordMainData skips the popularity column while it
	 * holds −1, so an unloaded value never overwrites the saved one.
	 */
	private float m_POPULARITY=-1f;
	/**
	 * Popularity gained per star raised, or lost per star lowered, across all seven bars.
	 */
	private float m_POPULARITY_FOR_RATING=0.28926f;
	/**
	 * Pending popularity change, collected alongside m_PRICE_CHANGES and applied only on confirm.
	 */
	private float m_POPULARITY_CHANGES=0f;
	
	private Timer myTimer;
	/**
	 * Created with no looper argument while the activity is built, so it is bound to the main
	 * thread. Timer ticks post their view updates here.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Starting building counts. TopInfrastrukturaMenu measures quality from these same baselines,
	 * so only purchases above them raise quality.
	 */
	private int m_AMOUNT_PARK_INT=1080,m_AMOUNT_AUTOSTATION_INT=390,m_AMOUNT_AEROPORT_INT=10;
	private TextView m_AMOUNT_PARK,m_AMOUNT_AUTOSTATION,m_AMOUNT_AEROPORT;
	
	/**
	 * Unit prices of a park, a bus station and an airport, subtracted in AddTopButton.
	 */
	private BigDecimal m_COST_PARK_BigD = new BigDecimal("15000");
	private BigDecimal m_COST_AUTOSTATION_BigD = new BigDecimal("175000");
	private BigDecimal m_COST_AEROPORT_BigD = new BigDecimal("500000");
	
	private AdView mAdView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the title removal and
		// fullscreen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.infrastruktura);

		m_Context = this;

		mAdView = (AdView)findViewById(R.id.adView);
		// Ads are requested only when Connectivity reports a connection. Otherwise the banner is
		// removed from the layout so it takes no space.
		if(Connectivity.isConnected(m_Context)){
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		else mAdView.setVisibility(View.GONE);

		TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost is looked up by id rather than hosted
		// by a TabActivity.
		tabHost.setup();
		
		TabSpec tabSpec = tabHost.newTabSpec("tag1");
		tabSpec.setIndicator(getResources().getString(R.string.keruvanya));
		tabSpec.setContent(R.id.linearLayout);
		tabHost.addTab(tabSpec);
		
		tabSpec = tabHost.newTabSpec("tag2");
		tabSpec.setIndicator(getResources().getString(R.string.byd));
		tabSpec.setContent(R.id.linearLayout2);
		tabHost.addTab(tabSpec);
		
		tabHost.setCurrentTabByTag("tag1");

        m_TV_Money = (TextView)findViewById(R.id.textView);
		m_TV_Corruption = (TextView)findViewById(R.id.textView2);
		m_TV_Popularity = (TextView)findViewById(R.id.textView4);
		
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);
		m_TV_Result = (TextView)findViewById(R.id.textView34);
		m_Okay = (Button)findViewById(R.id.button2);
		m_Cancel = (Button)findViewById(R.id.button3);
		m_Auto = (RatingBar)findViewById(R.id.ratingBar7);
		m_ZDKolii = (RatingBar)findViewById(R.id.ratingBar6);
		m_Velo = (RatingBar)findViewById(R.id.ratingBar5);
		m_LEP = (RatingBar)findViewById(R.id.ratingBar4);
		m_Voda = (RatingBar)findViewById(R.id.ratingBar1);
		m_Zvyazok = (RatingBar)findViewById(R.id.ratingBar2);
		m_Parky = (RatingBar)findViewById(R.id.ratingBar67);
		
		m_AMOUNT_PARK = (TextView)findViewById(R.id.park);
		m_AMOUNT_AUTOSTATION = (TextView)findViewById(R.id.autostation);
		m_AMOUNT_AEROPORT = (TextView)findViewById(R.id.aeroport);

		m_QUALITY_TV = (TextView)findViewById(R.id.textView166);
		
		m_City = getResources().getStringArray(R.array.sportCity);
		m_FootballTeam = getResources().getStringArray(R.array.footballteam);
		m_FootballCountry = getResources().getStringArray(R.array.footballCountry);
		
		// Attaches the hold-to-repeat purchase listeners. It runs before the counts are loaded,
		// but the listeners read the count fields only when touched.
		AddTopButton();
		
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Ratings are a single-row table. When a row exists it overrides the field defaults and
		// sets the bars. When it is missing, the defaults are written as that row.
		Cursor cur = db.query("infrastruktura", null, null, null, null, null, null);
	
		if(cur != null && cur.getCount() > 0 && cur.moveToFirst()){
			m_Rating_Auto= cur.getFloat(cur.getColumnIndex("auto"));
			m_Auto.setRating(m_Rating_Auto);
			m_Rating_ZDKolii = cur.getFloat(cur.getColumnIndex("zdkolii"));
			m_ZDKolii.setRating(m_Rating_ZDKolii);
			m_Rating_Velo = cur.getFloat(cur.getColumnIndex("velo"));
			m_Velo.setRating(m_Rating_Velo);
			m_Rating_LEP = cur.getFloat(cur.getColumnIndex("lep"));
			m_LEP.setRating(m_Rating_LEP);
			m_Rating_Voda = cur.getFloat(cur.getColumnIndex("voda"));
			m_Voda.setRating(m_Rating_Voda);
			m_Rating_Zvyazok = cur.getFloat(cur.getColumnIndex("zvyazok"));
			m_Zvyazok.setRating(m_Rating_Zvyazok);
			m_Rating_Parky = cur.getFloat(cur.getColumnIndex("parky"));
			m_Parky.setRating(m_Rating_Parky);
		}
		else{ 
			m_FirstLaunch = true;
			initBD();
		}
		
		if(cur != null) cur.close();
		
		// The building counts table is seeded with the default counts when empty. Otherwise the
		// stored counts replace the defaults and the three labels are rewritten. On a seeding run
		// the labels keep their layout text.
		db = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cur2 = db.query("infrastrtab", null, null, null, null, null, null);
		if(cur2!=null && cur2.getCount()<1 && !cur2.moveToFirst()){
			db.beginTransaction();
			try {          
				ContentValues cv = new ContentValues(); 
		    	cv.put("park", m_AMOUNT_PARK_INT);
		    	cv.put("autostation", m_AMOUNT_AUTOSTATION_INT);
		    	cv.put("aeroport", m_AMOUNT_AEROPORT_INT);
		    	db.insert("infrastrtab", null, cv);
		    	db.setTransactionSuccessful();
		    } finally { 
		    	db.endTransaction();
		    }
		} else{
			if(cur2!=null && cur2.moveToFirst()){
				m_AMOUNT_PARK_INT = cur2.getInt(cur2.getColumnIndex("park"));
				m_AMOUNT_AUTOSTATION_INT = cur2.getInt(cur2.getColumnIndex("autostation"));
				m_AMOUNT_AEROPORT_INT = cur2.getInt(cur2.getColumnIndex("aeroport"));
				String result = getResources().getString(R.string.park) + "\n(x" + m_AMOUNT_PARK_INT + ")";
				m_AMOUNT_PARK.setText(result);
				
				result = getResources().getString(R.string.autostation) + "\n(x" + m_AMOUNT_AUTOSTATION_INT + ")";
				m_AMOUNT_AUTOSTATION.setText(result);
				
				result = getResources().getString(R.string.aeroport) + "\n(x" + m_AMOUNT_AEROPORT_INT + ")";
				m_AMOUNT_AEROPORT.setText(result);
			}
		}
		
		if(cur2 != null) cur2.close();
		
		// Starts with the confirm and cancel controls hidden, and shows a first quality figure
		// computed from the loaded ratings and counts.
		HideMenuLower(true);
		TopInfrastrukturaMenu();
		
		// The rating listeners are attached only after the stored ratings have been applied, so
		// those initial setRating calls are never counted as a purchase. Each of the seven
		// listeners has the same shape. Dragging the bar from 1 to 2.5 stars adds (1 − 2.5) ×
		// 40800 = −61200 to the pending cost and 1.5 × 0.28926 to pending popularity, then reveals
		// the confirm and cancel controls.
		m_Auto.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar comp, float fval, boolean bool) {
				m_PRICE_CHANGES += ((m_Rating_Auto - fval)*m_Cost_Auto);
				m_POPULARITY_CHANGES += (m_POPULARITY_FOR_RATING * (fval - m_Rating_Auto));
				// The result colour depends only on the sign of the running total, so a refund and
				// a charge show in different colours.
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				// The "#,###" pattern drops the fraction and groups thousands, so −61200 shows as
				// −61,200 with the locale's separator.
				DecimalFormat formatter = new DecimalFormat("#,###");
				String result = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(result);
				// Moves the baseline to the bar's value so the next change on this bar is charged
				// only for its own distance.
				m_Rating_Auto = m_Auto.getRating();
				HideMenuLower(false);
			}
		});
		// Railways at 24000 per star, with the same accounting as above.
		m_ZDKolii.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar comp, float fval, boolean bool) {
				m_PRICE_CHANGES += ((m_Rating_ZDKolii - fval)*m_Cost_ZDKolii);
				m_POPULARITY_CHANGES += (m_POPULARITY_FOR_RATING * (fval - m_Rating_ZDKolii));
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat formatter = new DecimalFormat("#,###");
				String result = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(result);
				m_Rating_ZDKolii = m_ZDKolii.getRating();
				HideMenuLower(false);
			}
		});
		// Bicycle bar at 14400 per star.
		m_Velo.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar comp, float fval, boolean bool) {
				m_PRICE_CHANGES += ((m_Rating_Velo - fval)*m_Cost_Velo);
				m_POPULARITY_CHANGES += (m_POPULARITY_FOR_RATING * (fval - m_Rating_Velo));
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat formatter = new DecimalFormat("#,###");
				String result = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(result);
				m_Rating_Velo = m_Velo.getRating();
				HideMenuLower(false);
			}
		});
		// Power lines at 18000 per star.
		m_LEP.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar comp, float fval, boolean bool) {
				m_PRICE_CHANGES += ((m_Rating_LEP - fval)*m_Cost_LEP);
				m_POPULARITY_CHANGES += (m_POPULARITY_FOR_RATING * (fval - m_Rating_LEP));
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat formatter = new DecimalFormat("#,###");
				String result = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(result);
				m_Rating_LEP = m_LEP.getRating();
				HideMenuLower(false);
			}
		});
		// Water at 15000 per star.
		m_Voda.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar comp, float fval, boolean bool) {
				m_PRICE_CHANGES += ((m_Rating_Voda - fval)*m_Cost_Voda);
				m_POPULARITY_CHANGES += (m_POPULARITY_FOR_RATING * (fval - m_Rating_Voda));
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat formatter = new DecimalFormat("#,###");
				String result = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(result);
				m_Rating_Voda = m_Voda.getRating();
				HideMenuLower(false);
			}
		});
		// Communications at 12000 per star.
		m_Zvyazok.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar comp, float fval, boolean bool) {
				m_PRICE_CHANGES += ((m_Rating_Zvyazok - fval)*m_Cost_Zvyazok);
				m_POPULARITY_CHANGES += (m_POPULARITY_FOR_RATING * (fval - m_Rating_Zvyazok));
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat formatter = new DecimalFormat("#,###");
				String result = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(result);
				m_Rating_Zvyazok = m_Zvyazok.getRating();
				HideMenuLower(false);
			}
		});
		// Parks at 9000 per star. Lowering from 3 to 2 stars refunds 9000 and subtracts 0.28926
		// popularity.
		m_Parky.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar comp, float fval, boolean bool) {
				m_PRICE_CHANGES += ((m_Rating_Parky - fval)*m_Cost_Parky);
				m_POPULARITY_CHANGES += (m_POPULARITY_FOR_RATING * (fval - m_Rating_Parky));
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				DecimalFormat formatter = new DecimalFormat("#,###");
				String result = formatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(result);
				m_Rating_Parky = m_Parky.getRating();
				HideMenuLower(false);
			}
		});
	}

	/**
	 * Victory dialog. The tick logic records a row in userWin before calling it, so it appears at
	 * most once per database. "Continue" does nothing, and the timer keeps running.
	 */
	private void UserWin(){
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		dlg.setTitle(getResources().getString(R.string.PEREMOHA));
		dlg.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		dlg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				if(myTimer !=  null) myTimer.cancel();
				myTimer = null;
				// The helper is closed before the database file is deleted, so no open connection
				// still points at it when the restart begins.
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUkraine");
				
				// Asks the package manager for this app's own launch intent. CLEAR_TOP brings the
				// launcher activity back as a fresh game.
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		dlg.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				
			}
		});
		dlg.show();
	}

	/**
	 * Ends the game after a popularity collapse. The timer is stopped first so no further tick
	 * reads or writes the database being deleted.
	 */
	private void UserLose(){
		if(myTimer !=  null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		// Fields go back to their starting values, so whatever onPause saves through
		// RecordMainData afterwards belongs to a fresh game rather than the lost one.
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1f;
		m_CORRUPTION = 0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50f;
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		dlg.setTitle(getResources().getString(R.string.PROGRASH));
		dlg.setMessage(getResources().getString(R.string.MsgPROGRASH));
		dlg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		// Cancelling the dialog restarts exactly like the button does, so pressing back cannot
		// leave the player in the ended game.
		dlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		dlg.show();
	}
	
	
	/**
	 * Same ending flow as UserLose with a different message. It is triggered when the police
	 * table's president value is below 0.5 and the 5% roll hits.
	 */
	private void UserPresidentDied(){
		if(myTimer !=  null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1f;
		m_CORRUPTION = 0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50f;
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		dlg.setTitle(getResources().getString(R.string.PROGRASH));
		dlg.setMessage(getResources().getString(R.string.VBYLY));
		dlg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		dlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		dlg.show();
	}
	
	/**
	 * Same ending flow, triggered on a tick's UI step while m_StatusPlayer is set. It cancels the
	 * timer, so later ticks do not call it again.
	 */
	private void PresidentLie(){
		if(myTimer !=  null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1f;
		m_CORRUPTION = 0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50f;
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		dlg.setTitle(getResources().getString(R.string.PROGRASH));
		dlg.setMessage(getResources().getString(R.string.presidentlie));
		dlg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		dlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		dlg.show();
	}

	/**
	 * Same ending flow, reached only when the player chooses to fight and loses.
	 */
	private void UserLoseWAR(){
		if(myTimer !=  null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1f;
		m_CORRUPTION = 0f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50f;
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		dlg.setTitle(getResources().getString(R.string.PROGRASH));
		dlg.setMessage(getResources().getString(R.string.warlose));
		dlg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		dlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {
				Intent mStartActivity = Infrastruktura.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(Infrastruktura.this.getBaseContext().getPackageName());
				mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mStartActivity);
			}
		});
		dlg.show();
	}

	
	
	/**
	 * The game clock is stopped while the war prompt is open, so income and endings freeze until
	 * the player decides. Every path except a lost fight schedules a new timer.
	 */
	private void CountryAttackUkraine(final int chance,String countryName){
		if(myTimer !=  null) myTimer.cancel();
		myTimer = null;
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		dlg.setTitle(countryName);
		dlg.setMessage(getResources().getString(R.string.panprezident) + countryName + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
		// With m_PLUSPLUS 1 the price is 20 to 79. With m_PLUSPLUS 2 it is nextInt(120) + 40, that
		// is 40 to 159.
		costOurWin = (int) (rand.nextInt((int)(60f*m_PLUSPLUS)) + 20f*m_PLUSPLUS);
		String result = getResources().getString(R.string.zaplatyty) + costOurWin;
		dlg.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {	
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				// The first prompt is closed and its handle cleared before the confirmation opens,
				// so onPause will not try to dismiss it again.
				if(m_newWar != null){
					m_newWar.dismiss();
					m_newWar = null;
				}
				
				AlertDialog.Builder dlgRisk = new AlertDialog.Builder(m_Context);
				dlgRisk.setTitle(getResources().getString(R.string.vyvpevneni));
				dlgRisk.setMessage(getResources().getString(R.string.risk1));
				// The "no" choice still pays the peace price, and the price is shown on its label.
				dlgRisk.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin ,new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						// Paying costs 0 to 0.99 popularity, never going below zero.
						float changesPop = rand.nextInt(100)/100f;
						if(m_POPULARITY - changesPop < 0) m_POPULARITY = 0;
						else m_POPULARITY -= changesPop;
						warUkraine = false;
						// A cancelled java.util.Timer cannot schedule again, so a new one is
						// created before RecoverTimer is called.
						if(myTimer ==  null) myTimer = new Timer();
						RecoverTimer();
					}
				});
				dlgRisk.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ){
						// nextInt(100) yields 0 to 99 and the test uses <=, so a chance of 60 wins
						// on 61 of the 100 outcomes.
						if(rand.nextInt(100) <= chance){
							// A win adds 0 to 1.99 popularity, capped at 100.
							m_POPULARITY += rand.nextInt(200)/100f;
							if(m_POPULARITY > 100f) m_POPULARITY = 100;
							AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
							dlg.setTitle(getResources().getString(R.string.win));
							dlg.setMessage(getResources().getString(R.string.youwin));
							warUkraine = false;
							if(myTimer ==  null) myTimer = new Timer();
							dlg.show();
							RecoverTimer();
						}
						else{
							// A loss costs 0, 1 or 2 popularity points before the game ends. No
							// timer is restarted on this path.
							float changesPopLOSE = rand.nextInt(3);
							if(m_POPULARITY - changesPopLOSE < 0) m_POPULARITY = 0;
							else m_POPULARITY -= changesPopLOSE;
							warUkraine = false;
							UserLoseWAR();
						}
					}
				});
				// Dismissing the confirmation with back counts as paying the peace price.
				dlgRisk.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel( DialogInterface dialog ) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float changesPop = rand.nextInt(100)/100f;
						if(m_POPULARITY - changesPop < 0) m_POPULARITY = 0;
						else m_POPULARITY -= changesPop;
						warUkraine = false;
						if(myTimer ==  null) myTimer = new Timer();
						RecoverTimer();
					}
				});
				// Kept so onPause can close the confirmation if the app leaves the screen
				// mid-decision.
				m_confirmDialog = dlgRisk.show();
			}
		});
		// The negative button pays the peace price directly, without a confirmation step.
		dlg.setNegativeButton(result, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float changesPop = rand.nextInt(100)/100f;
				if(m_POPULARITY - changesPop < 0) m_POPULARITY = 0;
				else m_POPULARITY -= changesPop;
				warUkraine = false;
				if(myTimer ==  null) myTimer = new Timer();
				RecoverTimer();
			}
		});
		// Cancelling the first prompt also pays.
		dlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel( DialogInterface dialog ) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float changesPop = rand.nextInt(100)/100f;
				if(m_POPULARITY - changesPop < 0) m_POPULARITY = 0;
				else m_POPULARITY -= changesPop;
				warUkraine = false;
				if(myTimer ==  null) myTimer = new Timer();
				RecoverTimer();
			}
		});
		// Kept for onPause and for the "fight" path, which dismisses it.
		m_newWar = dlg.show();
	}
	
	@Override
	public void onBackPressed(){
		// super.onBackPressed finishes this activity. MainActivity is then started explicitly
		// instead of relying on what is below in the back stack.
		super.onBackPressed();
		startActivity(new Intent(m_Context, MainActivity.class));
	}
	
	@Override
	protected void onDestroy() {
		// Queued UI runnables from past ticks are removed, so none of them touches views or opens
		// dialogs after the activity is destroyed.
		if(mAdView != null) mAdView.destroy();
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override 
    protected void onPause() { 
        super.onPause();
        // The clock is stopped before saving so no tick changes money or corruption while the
        // values are written.
        if(myTimer !=  null) myTimer.cancel();
		myTimer = null;
		if(mAdView != null) mAdView.pause();
		
		// Leaving with a war prompt open counts as paying the peace price. Both war dialogs are
		// closed, so the war does not come back on return.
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
		// Both tables are written on each pause, and RecordMainData stamps the current time for
		// the offline credit on the next resume.
		RecordMainData();
		RecodDataInfrastruktura();
    } 
	
	@Override 
    protected void onResume() { 
        super.onResume();
        if(mAdView!=null)mAdView.resume();
        // onPause cancels and drops the timer, so each resume needs a new one.
        myTimer = new Timer();
		// Must run before RecoverTimer. The first tick fires with zero delay and has to see the
		// restored money, corruption and popularity.
		initStartData();
        RecoverTimer();
    } 

	/**
	 * Schedules the game tick on myTimer every 1000 ms, starting at once. Callers must have
	 * created a live timer first. The game arithmetic, random rolls and database checks run on the
	 * timer thread, and only view and dialog work is posted to uiHandler.
	 */
	private void RecoverTimer(){
		myTimer.schedule(new TimerTask() {          
	        @Override
	        public void run() {
	        	// With m_CORRUPTIONKoff 200 a tick adds between 0.0035 and 0.0234 percent, capped
	        	// at 100.
	        	float corruptionChanges = ((rand.nextInt(m_CORRUPTIONKoff)+35)/10000f);
	        	if(m_CORRUPTION + corruptionChanges <= 100f) m_CORRUPTION += corruptionChanges;
	        	else m_CORRUPTION = 100f;
	            // Income per tick shrinks linearly with corruption: at 20% corruption and
	            // m_PLUSPLUS 1.5 the tick adds 0.8 × 1.5 = 1.2.
	            float res = (((100f - m_CORRUPTION)/100f)*m_PLUSPLUS);
	            // Going through Float.toString makes the BigDecimal take the float's printed
	            // decimal value, not its exact binary value.
	            m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(res)));
	            // Popularity falls 0.0015 per tick, about 5.4 points per hour. The clamp also
	            // catches event bonuses from onClick that pushed it above 100.
	            m_POPULARITY -= 0.0015f;
	            if(m_POPULARITY > 100f) m_POPULARITY = 100;
	            else if(m_POPULARITY < 0f) m_POPULARITY = 0;
	            // Display strings are built here on the timer thread, and the posted runnable only
	            // applies them to the views.
	            DecimalFormat formatterFORMATTED = new DecimalFormat("#,###.00");
	            String MONEY = formatterFORMATTED.format(m_MONEY) + " (+" + String.format("%.02f",m_PLUSPLUS) + ")";
	            String CORRUPTION = String.format("%.01f",m_CORRUPTION) + "%";
	            String POPULARITY = String.format("%.01f",m_POPULARITY) + "%";
	            
	            boolean colamity = false,win = false,presidentDied = false;
	            
	            int IDCity = 0,IDTechSituation=0,peopleDied=0,peoplePovrezhdeno=0,costTK=0;
	            
	            // A disaster has a 6 in 1000 chance per tick. Its damage is 0 to below 30 ×
	            // m_PLUSPLUS, and the city and event come from MyApplication's arrays.
	            if(rand.nextInt(1000) < 6){
		            colamity = true;
		            IDCity = rand.nextInt(MyApplication.m_City.length);
		            IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
		            peopleDied = rand.nextInt(100);
		            peoplePovrezhdeno = rand.nextInt(500);
		            costTK = rand.nextInt((int)(m_PLUSPLUS*30f));
	            }
	            
	            String countryName = "";
	            int chance = 0;
	            // A war has a 9 in 5000 chance per tick, and it happens only if WAR reports a
	            // country on the map. The win chance and the country name come from that same WAR
	            // instance.
	            if (rand.nextInt(5000) < 9){
	            	WAR war = new WAR(m_Context);
	            	if(war.isCountryOnMap()){
	            		chance = war.getChanceWin();
	            		countryName = war.returnCountryName();
		            	warUkraine = true;
	            	}
	            }
	            
	            // Final copies, so the anonymous runnable posted below can capture the values.
	            final String finalcountryName = countryName;
	            final int finalCHANCE = chance;
	            final int finalIDCity = IDCity,finalIDTectSituation = IDTechSituation,finalPeopleDied = peopleDied;
	            final int finalPeoplePovrezhdeno = peoplePovrezhdeno,finalCostTK = costTK;
	            
	            SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
	    		// Victory needs popularity above 99 and an empty userWin table. Inserting a row at
	    		// that moment keeps victory from repeating on later ticks.
	    		Cursor cur = db.query("userWin", null, null, null, null, null, null);
	            if(cur != null && cur.getCount() < 1 &&  !cur.moveToFirst()){
	    			if(m_POPULARITY>99f) win = true;
	    			if(win){
	    				db.beginTransaction();
	    	    		try {          
	    	    			ContentValues cv = new ContentValues(); 
	                    	cv.put("win", 0);
	    	            	db.insert("userWin", null, cv);
	    	            	db.setTransactionSuccessful();
	    	            } finally { 
	    	            	db.endTransaction();
	    	            }		    				
	    			}
	    		}
	            if(cur != null) cur.close();
	    		
	            boolean lose = false;
	            // At or below 30% popularity each tick loses with chance (40 − popularity)/1000:
	            // at 30 that is 10 in 1000, at 0 it is 40 in 1000.
	            if(m_POPULARITY<=30f){
	            	lose = rand.nextInt(1000) < (40f - m_POPULARITY) ? true:false;
	            }
	            
	            db = DBHelper.getInstance(m_Context).getWritableDatabase();
	            cur = db.query("police", null, null, null, null, null, null);
	            
	            if(cur != null && cur.getCount() > 0 &&  cur.moveToFirst()){
	            	// While the police table's president value is below 0.5, each tick has a 50 in
	            	// 1000 chance of ending the game this way.
	            	if(cur.getFloat(cur.getColumnIndex("president")) < 0.5) presidentDied = rand.nextInt(1000) < 50 ? true:false;
	            }
	            if(cur != null) cur.close();
	            
	    		final boolean PresidentDied = presidentDied,Lose = lose,WIN = win,COLAMITY = colamity; 
	            uiHandler.post(new Runnable(){
	                @Override
	                public void run(){
	                	// Only one of victory, loss, death or disaster is handled per tick, in
	                	// that priority, so a disaster is not shown on a tick that also ends the
	                	// game.
	                	if(WIN) UserWin(); 
	                	else if (Lose) UserLose();
	                	else if(PresidentDied) UserPresidentDied();
	                	else if(COLAMITY){
	    					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
	    					dlg.setTitle(m_Context.getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]);
	    					dlg.setMessage(MyApplication.m_TechSituation[finalIDTectSituation] + m_Context.getResources().getString(R.string.incatastroffa) + MyApplication.m_City[finalIDCity] + m_Context.getResources().getString(R.string.zabralazhytya) + finalPeopleDied + m_Context.getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno + "\n" + m_Context.getResources().getString(R.string.zbytkyskladaut) + finalCostTK);
	    					dlg.show();
	    					// Damage is taken from the treasury after the dialog is shown. It is
	    					// not checked against the balance, so money can go negative.
	    					m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
	    				}
	                	// Warning icons appear at 50% corruption and above and at 30% popularity
	                	// and below. Tapping them is handled in onClick.
	                	if(m_CORRUPTION >= 50f) m_warningCorruption.setVisibility(View.VISIBLE);
	                	else m_warningCorruption.setVisibility(View.GONE);

	                	if(m_POPULARITY <= 30f) m_warningPopuplarity.setVisibility(View.VISIBLE);
	                	else m_warningPopuplarity.setVisibility(View.GONE);
	                	
	                	m_TV_Money.setText(MONEY);
	                	m_TV_Corruption.setText(CORRUPTION);
			            m_TV_Popularity.setText(POPULARITY);
			            if(m_StatusPlayer) PresidentLie();
			            // The myTimer check skips the war prompt when an ending in this same step,
			            // or an earlier prompt, has already stopped the clock. This keeps a second
			            // war dialog from stacking on top.
			            if(warUkraine && myTimer != null) CountryAttackUkraine(finalCHANCE,finalcountryName);
	                }
	            });
	        }
	    }, 0,1000);		
	}
	
	/**
	 * Writes all seven ratings as one row. It inserts on the first launch and clears the flag,
	 * then later calls update the row with id 1.
	 */
	private void initBD(){
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {          
			ContentValues cv = new ContentValues(); 
			cv.put("auto", m_Rating_Auto);
	    	cv.put("zdkolii", m_Rating_ZDKolii);
	    	cv.put("velo", m_Rating_Velo);
	    	cv.put("lep", m_Rating_LEP);
	    	cv.put("voda", m_Rating_Voda);
	    	cv.put("zvyazok", m_Rating_Zvyazok);
	    	cv.put("parky", m_Rating_Parky);
	    	if(m_FirstLaunch){
	    		db.insert("infrastruktura", null, cv);
	    		m_FirstLaunch = false;
	    	}
	    	else db.update("infrastruktura", cv, "id = " + 1, null);
	    	
	    	db.setTransactionSuccessful();
	    } finally { 
	    	db.endTransaction();
	    }
	}
	
	/**
	 * Updates building counts in row id 1. It relies on onCreate having seeded that row when the
	 * table was empty.
	 */
	private void RecodDataInfrastruktura(){
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {          
			ContentValues cv = new ContentValues(); 
	    	cv.put("park", m_AMOUNT_PARK_INT);
	    	cv.put("autostation", m_AMOUNT_AUTOSTATION_INT);
	    	cv.put("aeroport", m_AMOUNT_AEROPORT_INT);
	    	db.update("infrastrtab", cv, "id = " + 1, null);
	    	db.setTransactionSuccessful();
	    } finally { 
	    	db.endTransaction();
	    }
	}
	
	private void AddTopButton(){
		// A one-element array, so the anonymous listeners can change it. All three buttons share
		// it, so only one out-of-money dialog opens at a time, and the flag is cleared only when
		// that dialog is cancelled.
		final boolean[] statusShowing = {false};
		View btnInfrastruktura1 = findViewById(R.id.linearinfrastruktura1);
		btnInfrastruktura1.setOnTouchListener(new OnTouchListener(){
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    	// Records the press time, tints the pressed view and buys one unit at
                    	// once.
                    	pressStartTime = System.currentTimeMillis();
                	    v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
                	    v.invalidate();
                    	BigDecimal test = m_MONEY.subtract(m_COST_PARK_BigD);
            			// A purchase must leave a strictly positive balance: with exactly 15000 a
            			// park gives 0 and is refused.
            			if(test.compareTo(BigDecimal.ZERO) > 0){
            				m_MONEY = test;
            				m_AMOUNT_PARK_INT++;
            				String result = getResources().getString(R.string.park) + "\n(x" + m_AMOUNT_PARK_INT + ")";
            				m_AMOUNT_PARK.setText(result);
            				TopInfrastrukturaMenu();
            			}
            			else{
            				if(!statusShowing[0]){
            					statusShowing[0] = true;
            					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		        				dlg.setMessage(getResources().getString(R.string.moneyranout));
		        				dlg.setOnCancelListener(new OnCancelListener(){
		        					@Override
		        					public void onCancel(DialogInterface dialog) {
		        						statusShowing[0] = false;
		        					}
		        					
		        				});
		        				dlg.show();
            				}
            			}
            			break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // keep buying while the button is held
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                        	BigDecimal test = m_MONEY.subtract(m_COST_PARK_BigD);
                			if(test.compareTo(BigDecimal.ZERO) > 0){
                				m_MONEY = test;
                				m_AMOUNT_PARK_INT++;
                				String result = getResources().getString(R.string.park) + "\n(x" + m_AMOUNT_PARK_INT + ")";
                				m_AMOUNT_PARK.setText(result);
                				TopInfrastrukturaMenu();
                			}
                			else{
                				if(!statusShowing[0]){
                					statusShowing[0] = true;
                					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
			        				dlg.setMessage(getResources().getString(R.string.moneyranout));
			        				dlg.setOnCancelListener(new OnCancelListener(){
			        					@Override
			        					public void onCancel(DialogInterface dialog) {
			        						statusShowing[0] = false;
			        					}
			        					
			        				});
			        				dlg.show();
                				}
                			}
                        }
                        break;
                    // Release only removes the tint; no purchase happens on lift.
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                // The event is not consumed, so the view's own touch handling still runs.
                return false;
            }
        });
		
		View btnInfrastruktura2 = findViewById(R.id.linearinfrastruktura2);
		// Bus station button, same flow at 175000 per unit.
		btnInfrastruktura2.setOnTouchListener(new OnTouchListener(){
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    	pressStartTime = System.currentTimeMillis();
                	    v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
                	    v.invalidate();
                    	BigDecimal test = m_MONEY.subtract(m_COST_AUTOSTATION_BigD);
            			if(test.compareTo(BigDecimal.ZERO) > 0){
            				m_MONEY = test;
            				m_AMOUNT_AUTOSTATION_INT++;
            				String result = getResources().getString(R.string.autostation) + "\n(x" + m_AMOUNT_AUTOSTATION_INT + ")";
            				m_AMOUNT_AUTOSTATION.setText(result);
            				TopInfrastrukturaMenu();
            			}
            			else{
            				if(!statusShowing[0]){
            					statusShowing[0] = true;
            					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		        				dlg.setMessage(getResources().getString(R.string.moneyranout));
		        				dlg.setOnCancelListener(new OnCancelListener(){
		        					@Override
		        					public void onCancel(DialogInterface dialog) {
		        						statusShowing[0] = false;
		        					}
		        					
		        				});
		        				dlg.show();
            				}
            			}
            			break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                        	BigDecimal test = m_MONEY.subtract(m_COST_AUTOSTATION_BigD);
                			if(test.compareTo(BigDecimal.ZERO) > 0){
                				m_MONEY = test;
                				m_AMOUNT_AUTOSTATION_INT++;
                				String result = getResources().getString(R.string.autostation) + "\n(x" + m_AMOUNT_AUTOSTATION_INT + ")";
                				m_AMOUNT_AUTOSTATION.setText(result);
                				TopInfrastrukturaMenu();
                			}
                			else{
                				if(!statusShowing[0]){
                					statusShowing[0] = true;
                					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
			        				dlg.setMessage(getResources().getString(R.string.moneyranout));
			        				dlg.setOnCancelListener(new OnCancelListener(){
			        					@Override
			        					public void onCancel(DialogInterface dialog) {
			        						statusShowing[0] = false;
			        					}
			        					
			        				});
			        				dlg.show();
                				}
                			}
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
		
		View btnInfrastruktura3 = findViewById(R.id.linearinfrastruktura3);
		// Airport button, same flow at 500000 per unit.
		btnInfrastruktura3.setOnTouchListener(new OnTouchListener(){
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    	pressStartTime = System.currentTimeMillis();
                	    v.getBackground().setColorFilter(0xE0F47521, PorterDuff.Mode.SRC_ATOP);
                	    v.invalidate();
                    	BigDecimal test = m_MONEY.subtract(m_COST_AEROPORT_BigD);
            			if(test.compareTo(BigDecimal.ZERO) > 0){
            				m_MONEY = test;
            				m_AMOUNT_AEROPORT_INT++;
            				String result = getResources().getString(R.string.aeroport) + "\n(x" + m_AMOUNT_AEROPORT_INT + ")";
            				m_AMOUNT_AEROPORT.setText(result);
            				TopInfrastrukturaMenu();
            			}
            			else{
            				if(!statusShowing[0]){
            					statusShowing[0] = true;
            					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
		        				dlg.setMessage(getResources().getString(R.string.moneyranout));
		        				dlg.setOnCancelListener(new OnCancelListener(){
		        					@Override
		        					public void onCancel(DialogInterface dialog) {
		        						statusShowing[0] = false;
		        					}
		        					
		        				});
		        				dlg.show();
            				}
            			}
            			break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - pressStartTime > 800) {
                        	BigDecimal test = m_MONEY.subtract(m_COST_AEROPORT_BigD);
                			if(test.compareTo(BigDecimal.ZERO) > 0){
                				m_MONEY = test;
                				m_AMOUNT_AEROPORT_INT++;
                				String result = getResources().getString(R.string.aeroport) + "\n(x" + m_AMOUNT_AEROPORT_INT + ")";
                				m_AMOUNT_AEROPORT.setText(result);
                				TopInfrastrukturaMenu();
                			}
                			else{
                				if(!statusShowing[0]){
                					statusShowing[0] = true;
                					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
			        				dlg.setMessage(getResources().getString(R.string.moneyranout));
			        				dlg.setOnCancelListener(new OnCancelListener(){
			        					@Override
			        					public void onCancel(DialogInterface dialog) {
			        						statusShowing[0] = false;
			        					}
			        					
			        				});
			        				dlg.show();
                				}
                			}
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
	}
	
	/**
	 * Receives clicks for the views named in its cases: warning icons, paid events and the three
	 * stat labels.
	 */
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.imageView2:			
					AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
					builder.setMessage(getResources().getString(R.string.korruptionlevel));
					builder.setPositiveButton(getResources().getString(R.string.killkorruption), 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The corruption warning offers a jump to the Police screen.
							Intent intent = new Intent(m_Context, Police.class);
							startActivity(intent);
						}
					});
					builder.show();
					break;
			case R.id.imageView4:
				AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
				// Prints the raw popularity float, without the one-decimal formatting used
				// elsewhere.
				dlg.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
				dlg.show();
				break;
			case R.id.linearinfrastruktura4:
				// The cheapest event costs 10,000,000 and, like purchases, must leave a positive
				// balance. Its popularity bonus of 0 to 4 is not capped here; the next tick clamps
				// it at 100.
				BigDecimal test = m_MONEY.subtract(new BigDecimal("10000000"));
					if(test.compareTo(BigDecimal.ZERO) > 0){
					m_MONEY = test;
					AlertDialog.Builder dlgLCH = new AlertDialog.Builder(m_Context);
					dlgLCH.setTitle(getResources().getString(R.string.lchxml));
	    			m_POPULARITY += rand.nextInt(5);
	    			
	    			int idCitySport = rand.nextInt(m_City.length);
	    			int idTeam1 = rand.nextInt(m_FootballTeam.length),idTeam2=0;
	    			// Re-rolls until the two teams differ, so the football team array must hold at
	    			// least two names.
	    			do{
	    				idTeam2 = rand.nextInt(m_FootballTeam.length);
	    			}while(idTeam1==idTeam2);
	    			
	    			// Scores range 0 to 5 and are re-rolled until they differ, so the match always
	    			// has a winner.
	    			int rahunok1 = rand.nextInt(6),rahunok2=0;
	    			do{
	    				rahunok2 = rand.nextInt(6);
	    			}while(rahunok1==rahunok2);
	    			
	    			int idTeamWinner = rahunok1 > rahunok2 ? idTeam1:idTeam2;
	    			
	    			dlgLCH.setMessage(Html.fromHtml(getResources().getString(R.string.finallchprov) + m_City[idCitySport] + "<br />" + getResources().getString(R.string.ufinali) + " <font color=\"#6EAAAA\">" + m_FootballTeam[idTeam1] + "-" + m_FootballTeam[idTeam2] + "</font><br />" + getResources().getString(R.string.rahunokmatcha) + rahunok1 + ":" + rahunok2 + "<br />" + getResources().getString(R.string.winteam) + " <font color=\"#6EAAAA\">" + m_FootballTeam[idTeamWinner] + "</font> " + getResources().getString(R.string.zperemohou)));
	    			dlgLCH.show();
				}else{
					AlertDialog.Builder dlgLCH = new AlertDialog.Builder(m_Context);
					dlgLCH.setMessage(getResources().getString(R.string.moneyranout));
					dlgLCH.show();
				}
				break;
			case R.id.linearinfrastruktura5:
				// Costs 53,000,000 and adds 0 to 9 popularity.
				test = m_MONEY.subtract(new BigDecimal("53000000"));
				if(test.compareTo(BigDecimal.ZERO) > 0){
					m_MONEY = test;
					AlertDialog.Builder dlgEURO = new AlertDialog.Builder(m_Context);
					dlgEURO.setTitle(getResources().getString(R.string.worldcupxml));
    				m_POPULARITY += rand.nextInt(10);
    				
    				// Re-rolls until the two countries differ, so the country array needs at least
    				// two entries.
    				int idCountryOne = rand.nextInt(m_FootballCountry.length),idCountryTWO=0;
	    			do{
	    				idCountryTWO = rand.nextInt(m_FootballCountry.length);
	    			}while(idCountryOne==idCountryTWO);
    				
	    			int rahunokEURO1 = rand.nextInt(6),rahunokEURO2=0;
	    			do{
	    				rahunokEURO2 = rand.nextInt(6);
	    			}while(rahunokEURO1==rahunokEURO2);
	    			
    				int idCountryWinner = rahunokEURO1 > rahunokEURO2 ? idCountryOne:idCountryTWO;
    				
    				// Because the scores differ, the total runs 1 to 9. The buckets are 7–9, 5–6,
    				// 3–4 and 1–2, and each picks a different comment string.
    				int sumRahunokEURO = rahunokEURO1 + rahunokEURO2;
    				
    				String result = "";
    				
    				if(sumRahunokEURO > 6) result = getResources().getString(R.string.aboutgame1);
    				else if(sumRahunokEURO > 4) result = getResources().getString(R.string.aboutgame2);
    				else if(sumRahunokEURO > 2) result = getResources().getString(R.string.aboutgame3);
    				else result = getResources().getString(R.string.aboutgame4);
    				
    				dlgEURO.setMessage(Html.fromHtml(getResources().getString(R.string.worldchampionat) + "<br />" + getResources().getString(R.string.ufinali) + " <font color=\"#6EAAAA\">" + m_FootballCountry[idCountryOne] + "-" + m_FootballCountry[idCountryTWO] + "</font><br />" + result + "<br />" + getResources().getString(R.string.rahunokmatcha) + rahunokEURO1 + ":" + rahunokEURO2 + "<br /><font color=\"#6EAAAA\">" + m_FootballCountry[idCountryWinner] + "</font> \u2014 " + getResources().getString(R.string.newchampion)));
    				dlgEURO.show();
				}else{
					AlertDialog.Builder dlgEURO = new AlertDialog.Builder(m_Context);
					dlgEURO.setMessage(getResources().getString(R.string.moneyranout));
					dlgEURO.show();
				}
				break;
			case R.id.linearinfrastruktura6:
    			// Costs 100,000,000 and adds 0 to 14 popularity.
    			test = m_MONEY.subtract(new BigDecimal("100000000"));
				if(test.compareTo(BigDecimal.ZERO) > 0){
					m_MONEY = test;
					AlertDialog.Builder dlgOLUMPICS = new AlertDialog.Builder(m_Context);
					dlgOLUMPICS.setTitle(getResources().getString(R.string.olumpicsxml));
    				m_POPULARITY += rand.nextInt(15);
    				
    				// Medal counts are 2 to 51 gold and 2 to 31 each for silver and bronze. The
    				// total shown is their sum.
    				int golds = rand.nextInt(50) + 2;
    				int silver = rand.nextInt(30) + 2;
    				int bronze = rand.nextInt(30) + 2;
    				dlgOLUMPICS.setMessage(getResources().getString(R.string.olympicgames) + getResources().getString(R.string.olimpzav) + (golds+silver+bronze) + getResources().getString(R.string.medaley) + "- " + golds + getResources().getString(R.string.zolotych) + "- " + silver + getResources().getString(R.string.sribnych) + "- " + bronze + getResources().getString(R.string.bronzovych) + getResources().getString(R.string.motivationolympic));
    				dlgOLUMPICS.show();
				}
				else{
					AlertDialog.Builder dlgOLUMPICS = new AlertDialog.Builder(m_Context);
					dlgOLUMPICS.setMessage(getResources().getString(R.string.moneyranout));
					dlgOLUMPICS.show();
				}
				break;
			case R.id.textView:
			case R.id.textView2:
			case R.id.textView4:
				// Any of the three stat labels opens one explanation that lists money, income per
				// tick, corruption and popularity.
				AlertDialog.Builder dlgFAQ = new AlertDialog.Builder(m_Context);
				DecimalFormat formatterFORMATTED = new DecimalFormat("#,###.00");
				dlgFAQ.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + formatterFORMATTED.format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) + "<br>" + "<font color=\"#93CE93\">" + String.format("%.02f",m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2) + "<br>" + "<font color=\"#DF8686\">" + String.format("%.01f",m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2) + "<br>"   + "<font color=\"#6EAAAA\">" + String.format("%.01f",m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)));
				dlgFAQ.show();
				break;
		}
	}
	
	/**
	 * true hides the confirm and cancel buttons and the pending total. false shows them.
	 */
	private void HideMenuLower(boolean status){
		if(status){
			m_Okay.setVisibility(View.GONE);
			m_Cancel.setVisibility(View.GONE);
			m_TV_Result.setVisibility(View.GONE);
		}
		else{
			m_Okay.setVisibility(View.VISIBLE);
			m_Cancel.setVisibility(View.VISIBLE);
			m_TV_Result.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the saved ratings into both the bars and the baselines, so the next edit is measured
	 * from the stored row.
	 */
	private void CancelChange(){
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = db.query("infrastruktura", null, null, null, null, null, null);
		if(cur != null && cur.moveToFirst()){
			m_Rating_Auto= cur.getFloat(cur.getColumnIndex("auto"));
			m_Auto.setRating(m_Rating_Auto);
			m_Rating_ZDKolii = cur.getFloat(cur.getColumnIndex("zdkolii"));
			m_ZDKolii.setRating(m_Rating_ZDKolii);
			m_Rating_Velo = cur.getFloat(cur.getColumnIndex("velo"));
			m_Velo.setRating(m_Rating_Velo);
			m_Rating_LEP = cur.getFloat(cur.getColumnIndex("lep"));
			m_LEP.setRating(m_Rating_LEP);
			m_Rating_Voda = cur.getFloat(cur.getColumnIndex("voda"));
			m_Voda.setRating(m_Rating_Voda);
			m_Rating_Zvyazok = cur.getFloat(cur.getColumnIndex("zvyazok"));
			m_Zvyazok.setRating(m_Rating_Zvyazok);
			m_Rating_Parky = cur.getFloat(cur.getColumnIndex("parky"));
			m_Parky.setRating(m_Rating_Parky);
		}
		if(cur != null) cur.close();
	}
	
	/**
	 * Loads money, income, corruption and popularity from the single generalinfo row, then credits
	 * the time since RecordMainData last stamped it. Without a row the in-memory values stay as
	 * they are.
	 */
	private void initStartData(){
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	
		Cursor cur = db.query("generalinfo", null, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0 && cur.moveToFirst()){
			m_MONEY = new BigDecimal(cur.getString(cur.getColumnIndex("money")));
			m_PLUSPLUS = cur.getFloat(cur.getColumnIndex("plusplus"));
			m_CORRUPTION = cur.getFloat(cur.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int)cur.getFloat(cur.getColumnIndex("korrkoff"));
			m_POPULARITY = cur.getFloat(cur.getColumnIndex("popularity"));
			
			// seconds since the last save; a negative or over-a-year gap flags the player
			String text = cur.getString(cur.getColumnIndex("second"));
			long time = (System.currentTimeMillis() - Long.parseLong(text))/1000,res;
			
			if(time < 0 || time > 31536000) m_StatusPlayer = true;
			
			// Corruption first grows for the whole gap: with m_CORRUPTIONKoff 200, one hour adds
			// 0.02 × 3600 = 72 points, capped at 100.
			m_CORRUPTION += m_CORRUPTIONKoff/10000f*time;
            if(m_CORRUPTION > 100f) m_CORRUPTION = 100;
            res = (long)(m_PLUSPLUS*time);
            // Offline income is 75% of m_PLUSPLUS × seconds, reduced by corruption. For example,
            // at 40% corruption, m_PLUSPLUS 2 and 600 s: res = 1200, so 0.6 × 900 = 540. Above 85%
            // the factor becomes (115 − corruption)/100, so 90% gives 0.25.
            float result = (float)((m_CORRUPTION>85f?((115f - m_CORRUPTION)/100f):((100f - m_CORRUPTION)/100f))*(res*0.75));
            m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(result)));
		}
		if(cur != null) cur.close();
	}
	
	/**
	 * Saves the main game values into row id 1. The saved millisecond timestamp is what
	 * initStartData subtracts on the next resume.
	 */
	private void RecordMainData(){
		SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
		db.beginTransaction();
		try {          
			ContentValues cv = new ContentValues(); 
	    	cv.put("money", m_MONEY.toString());
	    	cv.put("plusplus", m_PLUSPLUS);
	    	cv.put("corruption", m_CORRUPTION);
	    	cv.put("korrkoff", m_CORRUPTIONKoff);
	    	if(m_POPULARITY != -1f) cv.put("popularity", m_POPULARITY);
	    	cv.put("second", System.currentTimeMillis());
	    	
	    	db.update("generalinfo", cv, "id = " + 1, null);
	        db.setTransactionSuccessful();
	    } finally { 
	    	db.endTransaction();
	    }
	}
	
	/**
	 * With the default ratings (sum 14) and counts, quality is 14 × 45/56 = 11.25 plus noise. Each
	 * park above 1080 adds 0.05, each bus station above 390 adds 0.4 and each airport above 10
	 * adds 1.
	 */
	private void TopInfrastrukturaMenu(){
		float sum = (((m_Rating_Auto + m_Rating_ZDKolii + m_Rating_Velo + m_Rating_LEP + m_Rating_Voda + m_Rating_Zvyazok + m_Rating_Parky)*45f/56f));
		float qualityInfrastructura = (m_AMOUNT_PARK_INT - 1080)*0.05f + (m_AMOUNT_AUTOSTATION_INT - 390)*0.4f + (m_AMOUNT_AEROPORT_INT - 10)*1f + sum;
		// Adds 0 to 4.99 random noise on each call, so the figure shifts on every purchase. It is
		// capped at 100, with no lower bound.
		float qualityInfrastr = qualityInfrastructura + (rand.nextInt(500)/100f);
		if(qualityInfrastr > 100f) qualityInfrastr = 100f;
		String result = getResources().getString(R.string.qualityinfrastr) + "<font color=\"#6EAAAA\">" +  String.format("%.01f",qualityInfrastr) + "%</font>";
		m_QUALITY_TV.setText(Html.fromHtml(result));
	}
	
	/**
	 * Bottom controls: button2 confirms the pending rating changes, button3 discards them.
	 */
	public void onClickBottom(View v) {
		switch (v.getId()){
			case R.id.button2:
				// Confirming needs the pending total to leave a positive balance. For example,
				// money 30000 with a −40800 charge is refused, and the bars are restored.
				BigDecimal res = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
				if(res.compareTo(BigDecimal.ZERO) > 0){
					
					// Corruption rises by 0.5 to 4.99 when the edit is a net refund and by 0.01 to
					// 0.10 otherwise, capped at 100.
					float corruptionChanges = m_PRICE_CHANGES>0?((rand.nextInt(450)+50)/100f):((rand.nextInt(10)+1)/100f);
					
					if(m_CORRUPTION + corruptionChanges < 100f) m_CORRUPTION += corruptionChanges;
					else m_CORRUPTION = 100f;
					
					// The bar values become the new baselines before initBD writes them.
					m_Rating_Auto = m_Auto.getRating();
					m_Rating_ZDKolii = m_ZDKolii.getRating();
					m_Rating_Velo = m_Velo.getRating();
					m_Rating_LEP = m_LEP.getRating();
					m_Rating_Voda = m_Voda.getRating();
					m_Rating_Zvyazok = m_Zvyazok.getRating();
					m_Rating_Parky = m_Parky.getRating();
					
					// On a net refund the popularity change, which is negative because ratings
					// were lowered, is applied twice. Lowering parks by one star therefore costs
					// 0.57852.
					if(new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0) m_POPULARITY += (m_POPULARITY_CHANGES*2f);
					else m_POPULARITY += m_POPULARITY_CHANGES;

					// Ratings are persisted before the money changes. The money itself is saved
					// only by RecordMainData in onPause.
					initBD();

					m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
					
					TopInfrastrukturaMenu();
				}
				else{
					AlertDialog.Builder dlg = new AlertDialog.Builder(m_Context);
					dlg.setMessage(getResources().getString(R.string.moneyranout));
					dlg.show();
					CancelChange();
				}
				break;
				
			case R.id.button3:
				CancelChange();
				break;
		}
		// The reset runs after either branch, including the refused and cancelled paths, so
		// nothing collected so far carries into the next edit.
		m_PRICE_CHANGES = 0;
		m_POPULARITY_CHANGES = 0f;
		HideMenuLower(true);
	}
}
