/*
 * Runs the police screen of the game. Nine rating bars add their price and popularity effect to a
 * pending total, and onClickBottom either applies that total or restores the saved ratings. Three
 * rows on the second tab buy buildings on touch. The shared game state (money, income rate,
 * corruption, its growth range, popularity) is read from row 1 of "generalinfo" in onResume by
 * initStartData, which also credits the time spent away, and is written back in onPause by
 * RecordMainData. While the screen is resumed, a Timer started by RecoverTimer computes one tick
 * per second on its own thread and posts the screen updates and event dialogs to the main thread
 * through uiHandler; onResume must create myTimer before RecoverTimer schedules on it.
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
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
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
 * The police screen. Nine rating bars (table "police") are priced when changed and then confirmed
 * or cancelled with the lower buttons, as on the justice screen. The second tab buys police
 * stations, academies and anti-corruption bureau offices (table "policesecondtab"); each office
 * lowers corruption at once and slows its growth ("korrkoff"). The "president" rating guards the
 * president: every screen reads it, and below 0.5 an assassination becomes possible. The
 * one-second timer and its events are the same as on every screen.
 */
public class Police extends Activity {
	/**
	 * The first war dialog, kept so that the attack button and onPause can dismiss it;
	 * m_confirmDialog holds the follow-up question dialog for the same reason.
	 */
	private Dialog m_newWar=null;
	private Dialog m_confirmDialog=null;
	private Context m_Context;

	/**
	 * Shared by the timer thread and the UI thread for every random roll on this screen.
	 */
	private static final Random rand = new Random();

	private RatingBar  m_Ohorona;
	private RatingBar  m_Criminal;
	private RatingBar  m_Specnaz;
	private RatingBar  m_Kord;
	private RatingBar  m_Dosudove;
	private RatingBar  m_Kiber;
	private RatingBar  m_Ekonomichna;
	private RatingBar  m_Narkotiky;
	private RatingBar  m_President;

	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private TextView m_TV_Result;

	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;

	private Button m_Okay;
	private Button m_Cancel;
	private TextView m_Riven_TV;

	private TextView m_AMOUNT_VIDDILOK;
	private TextView m_AMOUNT_ACADEMY;
	private TextView m_AMOUNT_NAB;

	/**
	 * Shared by all three building rows; each ACTION_DOWN overwrites it, and ACTION_MOVE measures
	 * the hold time from it.
	 */
	private long pressStartTime;

	/**
	 * The price of peace rolled in CountryAttackUkraine. Paying, cancelling, refusing the attack
	 * and leaving the screen while a war is open each subtract it from the money.
	 */
	private int costOurWin=0;
	/**
	 * Set on the timer thread when a war event is rolled, read by the posted UI runnable to open
	 * the war dialog, and cleared by every way the war is resolved.
	 */
	private boolean warUkraine=false;
	/**
	 * Set by initStartData when the saved timestamp lies in the future or over a year back; every
	 * following tick then calls PresidentLie.
	 */
	private boolean m_StatusPlayer=false;


	/**
	 * Prices per whole star. The listeners multiply them by the size of the rating step, so a
	 * half-star step on m_Ohorona costs 15,000.
	 */
	private final float m_Cost_Ohorona = 30000.00f;
	private final float m_Cost_Criminal = 25000.00f;
	private final float m_Cost_Specnaz = 20000.00f;
	private final float m_Cost_Kord = 35000.00f;
	private final float m_Cost_Dosudove = 15000.00f;
	private final float m_Cost_Kiber = 10000.00f;
	private final float m_Cost_Ekonomichna = 20000.00f;
	private final float m_Cost_Narkotiky = 15000.00f;
	private final float m_Cost_President = 5000.00f;

	/**
	 * Starting ratings, used only when "police" is empty; initBD then inserts them as the first
	 * row.
	 */
	private float m_Rating_Ohorona = 2.5f;
	private float m_Rating_Criminal = 2.0f;
	private float m_Rating_Specnaz = 3.0f;
	private float m_Rating_Kord = 2.5f;
	private float m_Rating_Dosudove = 1.5f;
	private float m_Rating_Kiber = 1.0f;
	private float m_Rating_Ekonomichna = 1.5f;
	private float m_Rating_Narkotiky = 2.0f;
	private float m_Rating_President = 3.0f;

	/**
	 * Tells initBD to insert the row instead of updating it; initBD clears it after the insert.
	 */
	private boolean m_FirstLaunch=false;
	/**
	 * The pending sum of rating changes: negative means the changes cost money, positive means
	 * they give money back. The listeners' += narrows each float product back to int.
	 */
	private int m_PRICE_CHANGES=0;
	/**
	 * Held as a BigDecimal and saved to "generalinfo" as its string form.
	 */
	private BigDecimal m_MONEY=new BigDecimal("1000");
	private float m_PLUSPLUS=1f;
	private float m_CORRUPTION=0f;
	private int m_CORRUPTIONKoff = 200;
	/**
	 * RecordMainData skips the popularity column while the value is still -1.
	 */
	private float m_POPULARITY=-1;
	/**
	 * The popularity change per star. Raising one bar by a full star adds 0.28926 to the pending
	 * change; onClickBottom doubles the change when the batch gives money back.
	 */
	private float m_POPULARITY_FOR_RATING = 0.28926f;
	private float m_POPULARITY_CHANGES = 0f;

	/**
	 * Created in onResume. It is cancelled and nulled in onPause, by the ending dialogs and by
	 * CountryAttackUkraine; the war paths that go on recreate it before calling RecoverTimer.
	 */
	private Timer myTimer;
	/**
	 * Built while the activity is constructed on the main thread, so the posts from the timer
	 * thread run on the main thread.
	 */
	private final Handler uiHandler = new Handler();
	//Google Ad
	private AdView mAdView =null;

	/**
	 * These are the starting counts, and TopPoliceMenu measures purchases relative to them.
	 */
	private int m_AMOUNT_VIDDILOK_INT=1500;
	/**
	 * The academy and bureau starting counts; only purchases beyond 9 and 1 add to the level shown
	 * by TopPoliceMenu.
	 */
	private int m_AMOUNT_ACADEMY_INT=9;
	private int m_AMOUNT_NAB_INT=1;

	/**
	 * Building prices; a purchase goes through only if the money left after it is strictly
	 * positive.
	 */
	private BigDecimal m_COST_VIDDILOK_BigD=new BigDecimal("150000");
	private BigDecimal m_COST_ACADEMY_BigD=new BigDecimal("600000");
	private BigDecimal m_COST_NAB_BigD=new BigDecimal("1000000");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display on while the screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.police);
		m_Context=this;

		mAdView = (AdView) findViewById(R.id.adView);
		// The ad is requested only when a connection is reported; otherwise its view is removed
		// from the layout.
		if(Connectivity.isConnected(m_Context))
		{
		  AdRequest adRequest = new AdRequest.Builder().build();
		  mAdView.loadAd(adRequest);
		}else mAdView.setVisibility(View.GONE);

		TabHost mTabHost=(TabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup();
		TabHost.TabSpec mSpec=mTabHost.newTabSpec("tag1");
		mSpec.setIndicator(getResources().getString(R.string.keruvanya));
		mSpec.setContent(R.id.linearLayout);
		mTabHost.addTab(mSpec);
		mSpec=mTabHost.newTabSpec("tag2");
		mSpec.setIndicator(getResources().getString(R.string.byd));
		mSpec.setContent(R.id.linearLayout2);
		mTabHost.addTab(mSpec);
		mTabHost.setCurrentTabByTag("tag1");

		m_warningCorruption=(ImageView)findViewById(R.id.imageView2);
		m_warningPopuplarity=(ImageView)findViewById(R.id.imageView4);
	    // Both warnings stay hidden until the first tick compares corruption and popularity with
	    // their thresholds.
	    m_warningCorruption.setVisibility(View.GONE);
	    m_warningPopuplarity.setVisibility(View.GONE);

		m_TV_Money=(TextView)findViewById(R.id.textView);
		m_TV_Corruption=(TextView)findViewById(R.id.textView2);
		m_TV_Popularity=(TextView)findViewById(R.id.textView4);
		m_TV_Result=(TextView)findViewById(R.id.textView34);

		m_Okay=(Button)findViewById(R.id.button2);
		m_Cancel=(Button)findViewById(R.id.button3);
		m_Riven_TV=(TextView)findViewById(R.id.textView166);

		m_Ohorona=(RatingBar)findViewById(R.id.ratingBar1);
		m_Criminal=(RatingBar)findViewById(R.id.ratingBar2);
		m_Specnaz=(RatingBar)findViewById(R.id.ratingBar3);
		m_Kord=(RatingBar)findViewById(R.id.ratingBar4);
		m_Dosudove=(RatingBar)findViewById(R.id.ratingBar5);
		m_Kiber=(RatingBar)findViewById(R.id.ratingBar6);
		m_Ekonomichna=(RatingBar)findViewById(R.id.ratingBar7);
		m_Narkotiky=(RatingBar)findViewById(R.id.ratingBar8);
		m_President=(RatingBar)findViewById(R.id.ratingBar9);

		m_AMOUNT_VIDDILOK=(TextView)findViewById(R.id.viddilok);
		m_AMOUNT_ACADEMY=(TextView)findViewById(R.id.academy);
		m_AMOUNT_NAB=(TextView)findViewById(R.id.nab);

		// The touch listeners read the counters and money when they fire, so the counts loaded
		// below are the ones a touch later increments.
		AddTopButton();

		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor c = m_db.query("police", null, null, null, null, null, null);
		// A present "police" row supplies all nine ratings. The bars are set before their
		// listeners are attached further down, so these setRating calls add nothing to the pending
		// total.
		if (c != null && c.getCount()>0 && c.moveToFirst())
		{
			m_Rating_Ohorona=c.getFloat(c.getColumnIndex("ohorona"));
			m_Ohorona.setRating(m_Rating_Ohorona);
			m_Rating_Criminal=c.getFloat(c.getColumnIndex("criminal"));
			m_Criminal.setRating(m_Rating_Criminal);
			m_Rating_Specnaz=c.getFloat(c.getColumnIndex("specnaz"));
			m_Specnaz.setRating(m_Rating_Specnaz);
			m_Rating_Kord=c.getFloat(c.getColumnIndex("kord"));
			m_Kord.setRating(m_Rating_Kord);
			m_Rating_Dosudove=c.getFloat(c.getColumnIndex("dosudove"));
			m_Dosudove.setRating(m_Rating_Dosudove);
			m_Rating_Kiber=c.getFloat(c.getColumnIndex("kiber"));
			m_Kiber.setRating(m_Rating_Kiber);
			m_Rating_Ekonomichna=c.getFloat(c.getColumnIndex("ekonomichna"));
			m_Ekonomichna.setRating(m_Rating_Ekonomichna);
			m_Rating_Narkotiky=c.getFloat(c.getColumnIndex("narkotiky"));
			m_Narkotiky.setRating(m_Rating_Narkotiky);
			m_Rating_President=c.getFloat(c.getColumnIndex("president"));
			m_President.setRating(m_Rating_President);
		}else
		{
			m_FirstLaunch=true;
			// No saved ratings: the defaults from the fields are inserted as the first row.
			initBD();
		}
		if(c!=null)c.close();

		SQLiteDatabase m_db1=DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cu = m_db1.query("policesecondtab", null, null, null, null, null, null);
		// On an empty "policesecondtab" the default counts are inserted. Otherwise the saved
		// counts are loaded.
		if(cu!=null && cu.getCount()<1 && !cu.moveToFirst())
		{
		  m_db1.beginTransaction();
		  try
		  {
			  ContentValues cv = new ContentValues();
			  cv.put("viddilok", m_AMOUNT_VIDDILOK_INT);
			  cv.put("academy", m_AMOUNT_ACADEMY_INT);
			  cv.put("nab", m_AMOUNT_NAB_INT);
			  m_db1.insert("policesecondtab", null, cv);
			  m_db1.setTransactionSuccessful();
		  }finally{
			    m_db1.endTransaction();
		  }
		}else
		{
		  // The saved counts replace the starting values that the fields hold.
		  if(cu!=null && cu.moveToFirst())
		  {
			  m_AMOUNT_VIDDILOK_INT=cu.getInt(cu.getColumnIndex("viddilok"));
			  m_AMOUNT_ACADEMY_INT=cu.getInt(cu.getColumnIndex("academy"));
			  m_AMOUNT_NAB_INT=cu.getInt(cu.getColumnIndex("nab"));
		  }
		}
		if(cu!=null)cu.close();
		String m_Text;
		// Each label shows the current count, e.g. the station label ends with "(x1500)" in a new
		// game.
		m_Text=getResources().getString(R.string.viddilok) +"\n(x"+m_AMOUNT_VIDDILOK_INT+")";
		m_AMOUNT_VIDDILOK.setText(m_Text);
		m_Text=getResources().getString(R.string.academy) +"\n(x"+m_AMOUNT_ACADEMY_INT+")";
		m_AMOUNT_ACADEMY.setText(m_Text);
		m_Text=getResources().getString(R.string.nab) +"\n(x"+m_AMOUNT_NAB_INT+")";
		m_AMOUNT_NAB.setText(m_Text);

		// The confirm and cancel row stays hidden until a bar changes.
		HideMenuLower(true);
		TopPoliceMenu();

		// m_Rating_Ohorona holds the last value this bar reported, so each event prices only the
		// step from it. Example: 2.5 to 3.5 adds (2.5-3.5)*30000 = -30,000 and +0.28926
		// popularity; moving back to 3.0 then adds +15,000, leaving -15,000 pending.
		m_Ohorona.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_Ohorona-rating)*m_Cost_Ohorona;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_Ohorona);
				// One color marks a total that gives money back or is zero, the other a total that
				// costs money.
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				// Groups thousands, so -15000 is shown as "-15,000".
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				// Stores the new value as the base for the next step.
				m_Rating_Ohorona=m_Ohorona.getRating();
				// A change is pending, so the confirm and cancel row appears.
				HideMenuLower(false);
				} } );

		// Same pricing as m_Ohorona, at 25,000 per star.
		m_Criminal.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_Criminal-rating)*m_Cost_Criminal;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_Criminal);
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				m_Rating_Criminal=m_Criminal.getRating();
				HideMenuLower(false);
				} } );

		// Same pricing, at 20,000 per star.
		m_Specnaz.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_Specnaz-rating)*m_Cost_Specnaz;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_Specnaz);
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				m_Rating_Specnaz=m_Specnaz.getRating();
				HideMenuLower(false);
				} } );

		// Same pricing, at 35,000 per star, the highest of the nine.
		m_Kord.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_Kord-rating)*m_Cost_Kord;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_Kord);
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				m_Rating_Kord=m_Kord.getRating();
				HideMenuLower(false);
				} } );

		// Same pricing, at 15,000 per star.
		m_Dosudove.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_Dosudove-rating)*m_Cost_Dosudove;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_Dosudove);
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				m_Rating_Dosudove=m_Dosudove.getRating();
				HideMenuLower(false);
				} } );

		// Same pricing, at 10,000 per star.
		m_Kiber.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_Kiber-rating)*m_Cost_Kiber;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_Kiber);
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				m_Rating_Kiber=m_Kiber.getRating();
				HideMenuLower(false);
				} } );

		// Same pricing, at 20,000 per star.
		m_Ekonomichna.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_Ekonomichna-rating)*m_Cost_Ekonomichna;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_Ekonomichna);
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				m_Rating_Ekonomichna=m_Ekonomichna.getRating();
				HideMenuLower(false);
				} } );

		// Same pricing, at 15,000 per star.
		m_Narkotiky.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_Narkotiky-rating)*m_Cost_Narkotiky;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_Narkotiky);
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				m_Rating_Narkotiky=m_Narkotiky.getRating();
				HideMenuLower(false);
				} } );

		// Same pricing, at 5,000 per star. The timer reads this rating from the database, so only
		// a confirmed value below 0.5 starts the assassination roll.
		m_President.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES+=(m_Rating_President-rating)*m_Cost_President;
				m_POPULARITY_CHANGES+=m_POPULARITY_FOR_RATING*(rating-m_Rating_President);
				if(m_PRICE_CHANGES>=0) m_TV_Result.setTextColor(Color.parseColor("#93CE93")); else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				String tmpMoney = (new DecimalFormat("#,###")).format(m_PRICE_CHANGES);
				m_TV_Result.setText(tmpMoney);
				m_Rating_President=m_President.getRating();
				HideMenuLower(false);
				} } );

	}

	/**
	 * Shown once popularity passes 99. "Continue" only closes the dialog, and the row that the
	 * tick inserted in "userWin" keeps the win from firing again.
	 */
	private void UserWin()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setTitle(getResources().getString(R.string.PEREMOHA));
		builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			  // Stops the ticks before the database file is removed.
			  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

			  // The shared helper's connection is closed before the "DBUkraine" file is deleted.
			  DBHelper.getInstance(m_Context).close();
			  deleteDatabase("DBUkraine");

			  // Restarts the app from its launcher activity, with CLEAR_TOP clearing the
			  // activities above it.
			  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
			  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  startActivity(i);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * Ends the game on low popularity: the timer stops, the database is deleted, and the fields
	 * are set to the values MainActivity inserts for a new game.
	 */
	private void UserLose()
	{
	  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

	  DBHelper.getInstance(m_Context).close();
	  deleteDatabase("DBUkraine");

	  // onPause still saves these fields when the restart sends this screen to the background.
	  m_MONEY=new BigDecimal("1000");
	  m_PLUSPLUS=1f;
	  m_CORRUPTION=0f;
	  m_CORRUPTIONKoff=200;
	  m_POPULARITY=50;

	  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
	  builder.setTitle(getResources().getString(R.string.PROGRASH));
	  builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
	  builder.setPositiveButton(getResources().getString(R.string.ZANOVO),new DialogInterface.OnClickListener() {
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
	  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
	  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  startActivity(i);
	  }
	  });
	  // Cancelling with Back restarts too, so the ending can't be dismissed.
	  builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  @Override
	      public void onCancel(DialogInterface dialog) {
		  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(i);
		  }
	  });
	  builder.show();
	}

	/**
	 * Same ending steps as UserLose, with the assassination message; the tick calls it on its 5%
	 * roll when the saved president rating is below 0.5.
	 */
	private void UserPresidentDied()
	{
	  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

	  DBHelper.getInstance(m_Context).close();
	  deleteDatabase("DBUkraine");

	  m_MONEY=new BigDecimal("1000");
	  m_PLUSPLUS=1f;
	  m_CORRUPTION=0f;
	  m_CORRUPTIONKoff=200;
	  m_POPULARITY=50;

	  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
	  builder.setTitle(getResources().getString(R.string.PROGRASH));
	  builder.setMessage(getResources().getString(R.string.VBYLY));
	  builder.setPositiveButton(getResources().getString(R.string.ZANOVO),new DialogInterface.OnClickListener() {
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
	  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
	  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  startActivity(i);
	  }
	  });
	  builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  @Override
	      public void onCancel(DialogInterface dialog) {
		  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(i);
		  }
	  });
	  builder.show();
	}

	/**
	 * Same ending steps as UserLose, with the message for a clock that moved back or jumped over a
	 * year.
	 */
	private void PresidentLie()
	{
	  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

	  DBHelper.getInstance(m_Context).close();
	  deleteDatabase("DBUkraine");

	  m_MONEY=new BigDecimal("1000");
	  m_PLUSPLUS=1f;
	  m_CORRUPTION=0f;
	  m_CORRUPTIONKoff=200;
	  m_POPULARITY=50;

	  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
	  builder.setTitle(getResources().getString(R.string.PROGRASH));
	  builder.setMessage(getResources().getString(R.string.presidentlie));
	  builder.setPositiveButton(getResources().getString(R.string.ZANOVO),new DialogInterface.OnClickListener() {
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
	  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
	  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  startActivity(i);
	  }
	  });
	  builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  @Override
	      public void onCancel(DialogInterface dialog) {
		  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(i);
		  }
	  });
	  builder.show();
	}

	/**
	 * Same ending steps as UserLose, with the message for a lost war.
	 */
	private void UserLoseWAR()
	{
	  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

	  DBHelper.getInstance(m_Context).close();
	  deleteDatabase("DBUkraine");

	  m_MONEY=new BigDecimal("1000");
	  m_PLUSPLUS=1f;
	  m_CORRUPTION=0f;
	  m_CORRUPTIONKoff=200;
	  m_POPULARITY=50;

	  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
	  builder.setTitle(getResources().getString(R.string.PROGRASH));
	  builder.setMessage(getResources().getString(R.string.warlose));
	  builder.setPositiveButton(getResources().getString(R.string.ZANOVO),new DialogInterface.OnClickListener() {
	  @Override
	  public void onClick(DialogInterface dialog, int which) {
	  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
	  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  startActivity(i);
	  }
	  });
	  builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		  @Override
	      public void onCancel(DialogInterface dialog) {
		  Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(i);
		  }
	  });
	  builder.show();
	}

	/**
	 * The timer is stopped first, so no tick runs while the dialogs are open. Every choice except
	 * a lost war recreates the timer and calls RecoverTimer. chance is the win chance in percent,
	 * shown in the message.
	 */
	private void CountryAttackUkraine(int chance, String CountryName)
	{
	  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
      builder.setTitle(CountryName);
      String messagePP=getResources().getString(R.string.panprezident)+CountryName+getResources().getString(R.string.panprezident1)+chance+getResources().getString(R.string.panprezident2);
      builder.setMessage(messagePP);

      // The bound passed to nextInt must be positive, which holds while m_PLUSPLUS is at least
      // 1/60. Example: m_PLUSPLUS 1.5 gives nextInt(90) + 30, a price from 30 to 119.
      costOurWin=(int)(rand.nextInt((int)(m_PLUSPLUS*60))+(20*m_PLUSPLUS));
      String negButton=getResources().getString(R.string.zaplatyty)+costOurWin;

      builder.setPositiveButton(getResources().getString(R.string.nastup),new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  // The attack choice replaces the first dialog with a question that asks for
    	  // confirmation.
    	  if(m_newWar!=null)
    	  {
    		  m_newWar.dismiss();
    		  m_newWar=null;
    	  }
    	  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	  builder.setTitle(getResources().getString(R.string.vyvpevneni));
    	  builder.setMessage(getResources().getString(R.string.risk1));
    	  // The "no" answer pays the same price of peace.
    	  String noButton=getResources().getString(R.string.ni)+", -"+costOurWin;
    	  builder.setPositiveButton(noButton,new DialogInterface.OnClickListener() {
    		    @Override
    		    public void onClick(DialogInterface dialog, int which) {
    		    m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
    		    // A loss from 0.00 to 0.99 points, floored at 0.
    		    float popularityLoss =rand.nextInt(100)/(float)100;
    		    if(m_POPULARITY-popularityLoss<0) m_POPULARITY  = 0; else m_POPULARITY=m_POPULARITY-popularityLoss;
    		    warUkraine=false;
    		    // Recreated because it was cancelled and nulled when the war started.
    		    if(myTimer==null)myTimer = new Timer();
    		    RecoverTimer();
    	  }});
    	  builder.setNegativeButton(getResources().getString(R.string.tak),new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	         // randTMP runs from 0 to 99 and the test is <=, so a chance of 30 wins on 31 of
    	         // the 100 values.
    	         int randTMP=rand.nextInt(100);
    	         if(randTMP<=chance)
    	         {
    	         // user win
    	           m_POPULARITY=m_POPULARITY+rand.nextInt(200)/(float)100;
    	           if(m_POPULARITY>100) m_POPULARITY = 100;
    	           AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	           builder.setTitle(getResources().getString(R.string.win));
    	           builder.setMessage(getResources().getString(R.string.youwin));
    	           warUkraine=false;
    	           if(myTimer==null)myTimer = new Timer();
    	           builder.show();
    	           RecoverTimer();
    	         } else
    	           {
    	        	 //user lose
    	        	 float popularityLoss =rand.nextInt(3);
    	        	 if(m_POPULARITY-popularityLoss<0)m_POPULARITY=0; else m_POPULARITY=m_POPULARITY-popularityLoss;
    	        	 warUkraine=false;
    	        	 UserLoseWAR();
    	           }
    	  }});
    	  // Cancelling the question counts as paying.
    	  builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
    		    @Override
    		    public void onCancel(DialogInterface dialog) {
    	        m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

    	        float popularityLoss =rand.nextInt(100)/(float)100;
    	        if(m_POPULARITY-popularityLoss<0) m_POPULARITY  = 0; else m_POPULARITY=m_POPULARITY-popularityLoss;
    		    warUkraine=false;
    		    if(myTimer==null)myTimer = new Timer();
    		    RecoverTimer();
    		  }
    	  });
    	  // Kept so that onPause can dismiss it.
    	  m_confirmDialog=builder.show();
      }
      });

      // Pays the price at once and goes on without fighting.
      builder.setNegativeButton(negButton,new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    		  m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
    		  float popularityLoss =rand.nextInt(100)/(float)100;
    		  if(m_POPULARITY-popularityLoss<0)
    			  m_POPULARITY = 0; else m_POPULARITY=m_POPULARITY-popularityLoss;
    	 	  warUkraine=false;
    	 	  if(myTimer==null)myTimer = new Timer();
    	 	  RecoverTimer();
    	  }});

      // Cancelling the first dialog also pays.
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
  		    @Override
  		    public void onCancel(DialogInterface dialog) {
  	        m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

  	        float popularityLoss =rand.nextInt(100)/(float)100;
  		    if(m_POPULARITY-popularityLoss<0) m_POPULARITY  = 0; else m_POPULARITY=m_POPULARITY-popularityLoss;
  		    warUkraine=false;
  		    if(myTimer==null)myTimer = new Timer();
  		    RecoverTimer();
  	  }});

      m_newWar=builder.show();
	}

	/**
	 * The default handling finishes this screen, and a new MainActivity is started because the
	 * menu finished itself when it opened this one; onPause saves the state before this screen
	 * goes.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		Intent intent = new Intent(m_Context, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
	  if (mAdView != null) {
	    mAdView.destroy();
	  }
	  // Drops tick results still queued, so none of them touches the views after destroy.
	  uiHandler.removeCallbacksAndMessages(null);
	  super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancelled first, so no tick changes the state while it is being saved.
		if(myTimer!=null)myTimer.cancel(); myTimer=null;
	    if (mAdView != null) {
	        mAdView.pause();
	    }
	    // Leaving with a war dialog open charges the price of peace and closes both war dialogs.
	    if(warUkraine)
	    {
	    	m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
	    	warUkraine=false;
			if(m_newWar!=null)
			{
				m_newWar.dismiss();
				m_newWar=null;
			}
			if(m_confirmDialog!=null)
			{
				m_confirmDialog.dismiss();
				m_confirmDialog=null;
			}

	    }
		// Saves the shared state with the current time, which the next initStartData uses to
		// credit the time away.
		RecordMainData();
		// Only the building counts are saved here; the ratings are saved by initBD when a change
		// is confirmed.
		RecodDataPolice();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	    if (mAdView != null) {
	        mAdView.resume();
	    }
	    // A new Timer is needed because onPause cancelled the old one and a cancelled Timer can't
	    // schedule again.
	    myTimer = new Timer();
	    // Reloads the shared state, which another screen may have changed, before the ticks start.
	    initStartData();
	    RecoverTimer();
	}

	//Timer
	private void RecoverTimer()
	{
		//new TimerTask
		this.myTimer.schedule(new TimerTask()
		  {
		   @Override
		   public void run()
		   {
			  // nextInt needs m_CORRUPTIONKoff >= 1, which KillCorruption keeps. With 200 the rise
			  // is (0..199 + 35)/10000, from 0.0035 to 0.0234 points per second, capped at 100.
			  float m_CORRadd=((rand.nextInt(m_CORRUPTIONKoff)) + 35f)/10000;
			  if((m_CORRUPTION + m_CORRadd)<=100.0f)
			    m_CORRUPTION+=m_CORRadd;
			  else m_CORRUPTION=100.0f;
			  // Income per second is the rate reduced by the corruption share; corruption 20 and
			  // rate 1 give 0.8.
			  float m_addMoney = ((100-m_CORRUPTION)/100) * m_PLUSPLUS;
			  // Float.toString gives BigDecimal the short decimal form of the float.
			  m_MONEY=m_MONEY.add(new BigDecimal(Float.toString(m_addMoney)));
			  // Popularity falls by 0.0015 per second, 5.4 points an hour, and is then kept within
			  // 0 to 100.
			  m_POPULARITY-=0.0015f;
			  if(m_POPULARITY>100)m_POPULARITY=100;
			  else if(m_POPULARITY<0)m_POPULARITY=0;
			  final String m_tmpMoney;
			  final String m_tmpPlusPlus=String.format("%.02f",m_PLUSPLUS);
			  // The display strings are built here, so a disaster cost taken later in this tick
			  // shows on the next tick.
			  m_tmpMoney=(new DecimalFormat("#,###.00")).format(m_MONEY)+" (+"+m_tmpPlusPlus+")";
			  final String m_tmpCorruption = String.format("%.01f",m_CORRUPTION)+"%";
			  final String m_tmpPopularity = String.format("%.01f",m_POPULARITY)+"%";

			  final boolean m_technogen; //0.6%
			  final int m_IDCity;
			  final int m_IDTechSituation;
			  final int m_peopleDied;
			  final int m_povrezhdeno;
			  final int m_costTK;
			  // A disaster comes with a 6 in 1000 chance each tick. Its city and kind are indexes
			  // into the MyApplication arrays; its cost is below m_PLUSPLUS*30, whose int value
			  // must be positive for nextInt.
			  if(rand.nextInt(1000)<6)
			  {
				  m_IDCity = rand.nextInt(MyApplication.m_City.length);
				  m_IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
				  m_peopleDied = rand.nextInt(100);
				  m_povrezhdeno = rand.nextInt(500);

				  float m_costTemp = m_PLUSPLUS*30;
				  m_costTK= rand.nextInt((int)m_costTemp);
				  m_technogen = true;
			  }else
			  {
				  m_technogen = false;
				  m_IDCity = 0;
				  m_IDTechSituation = 0;
				  m_peopleDied = 0;
				  m_povrezhdeno = 0;
				  m_costTK = 0;
			  }

			  //Random War
			  final String CountryName;
			  final int Chance;
			  // A war is rolled with a 9 in 5000 chance each tick, and only starts when WAR
			  // reports a country on the map.
			  if(rand.nextInt(5000)<9)
			  {
			   WAR war =new WAR(m_Context);
	           if(war.isCountryOnMap())
	           {
	        	  Chance=war.getChanceWin();
	        	  CountryName=war.returnCountryName();
	        	  warUkraine=true;
	           }else
		       {
		          Chance=0;
		          CountryName="";
		       }
			  }else
				{
				  Chance=0;
				  CountryName="";
				}

			  // The win check runs only while "userWin" is empty; a win inserts a row there, so it
			  // can be raised once per database.
			  boolean user_win=false;
			  SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		      Cursor cc = m_db.query("userWin", null, null, null, null, null, null);
		      if(cc!=null && cc.getCount()<1 && !cc.moveToFirst())
		      {
		    	if( m_POPULARITY > 99 ) user_win=true; else user_win=false;
		    	if(user_win)
		    	{
		    	  m_db.beginTransaction();
		    	  try
		    	  {
		  		    ContentValues cv = new ContentValues();
		  	        cv.put("win", 0);
		  	        m_db.insert("userWin", null, cv);
		  	        m_db.setTransactionSuccessful();
		    	  }finally{
				    m_db.endTransaction();
		    	  }
            	}
		       }
              if(cc!=null)cc.close();

			  boolean user_lose;
              // At popularity 30 or below the game is lost when a 0..999 roll falls under 40 minus
              // popularity: at 10 that is 30 values, a 3% chance per second; at 30 it is 1%.
              if(m_POPULARITY<=30)
              {
            	int rand_tmp=rand.nextInt(1000);
            	if(rand_tmp<(40-m_POPULARITY)) user_lose=true; else user_lose=false;
              }else user_lose=false;

              boolean presidentdied;
              // Reads the saved rating, so a bar moved but not confirmed doesn't count; below 0.5
              // the roll of 50 in 1000 gives a 5% chance per second.
              Cursor m_C_Police = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);
              if(m_C_Police!=null && m_C_Police.getCount()>0 && m_C_Police.moveToFirst())
              {
          	    float presidentRating=m_C_Police.getFloat(m_C_Police.getColumnIndex("president"));
          	    if(presidentRating<0.5)
          	    {
          	    	int tmp=rand.nextInt(1000);
          	    	if(tmp<50)
          	    		presidentdied=true;
          	    	else presidentdied=false;
          	    }else presidentdied=false;
              }else  presidentdied=false;
          	  if(m_C_Police!=null)m_C_Police.close();

			   //Send User Data to the Main Thread
			   final boolean m_userWIN= user_win;
			   final boolean m_userLOSE= user_lose;
			   final boolean m_presidentDIED = presidentdied;

				// On the main thread only the first of win, loss, assassination and disaster is
				// raised in one tick; the warnings and labels update in every tick.
				uiHandler.post(new Runnable() {
				 @Override
				 public void run()
				 {
				  if(m_userWIN)
				  {
					 UserWin();
				  }else if(m_userLOSE)
				  {
					 UserLose();
				  }else if(m_presidentDIED)
				  {
					 UserPresidentDied();
				  }else if(m_technogen)
				  {
					  AlertDialog.Builder builderTGEN = new AlertDialog.Builder(m_Context);
					  String head=getResources().getString(R.string.katastrofa)+MyApplication.m_City[m_IDCity];
					  builderTGEN.setTitle(head);
					  String txtMessage=MyApplication.m_TechSituation[m_IDTechSituation]+getResources().getString(R.string.incatastroffa)+
							  MyApplication.m_City[m_IDCity]+getResources().getString(R.string.zabralazhytya)+
							  m_peopleDied+getResources().getString(R.string.cholovikpostrazdalo)+
							  m_povrezhdeno+"\n"+getResources().getString(R.string.zbytkyskladaut)+m_costTK;
					  builderTGEN.setMessage(txtMessage);
					  builderTGEN.show();
					  // The disaster cost is taken after the dialog opens.
					  m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(m_costTK)));
				  }
				  // The corruption warning shows from 50% up and the popularity warning at 30% or
				  // below.
				  if(m_CORRUPTION>=50)
				  {
					  m_warningCorruption.setVisibility(View.VISIBLE);
				  }else
				  {
		    		  m_warningCorruption.setVisibility(View.GONE);
				  }
				  if(m_POPULARITY<=30)
				  {
					  m_warningPopuplarity.setVisibility(View.VISIBLE);
				  }else
				  {
					  m_warningPopuplarity.setVisibility(View.GONE);
				  }
				  m_TV_Money.setText(m_tmpMoney);
				  m_TV_Corruption.setText(m_tmpCorruption);
				  m_TV_Popularity.setText(m_tmpPopularity);
				  // Called on every tick while the flag is set; PresidentLie stops the timer, so a
				  // second tick doesn't follow it.
				  if(m_StatusPlayer) PresidentLie();
				  // UserLose, UserPresidentDied and PresidentLie null myTimer at once, so a war
				  // rolled in the same tick as one of them is not shown.
				  if(warUkraine && myTimer != null)
				  {
				       CountryAttackUkraine(Chance, CountryName);
				  }
				 }
				});
		   }

		}, 0, 1000);
	}

	//Data Base
	private void initBD()
	{
	  // Writes the current ratings to "police": an insert on first launch, otherwise an update of
	  // row id = 1.
	  SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
	  m_db.beginTransaction();
	  try
	  {
	    ContentValues cv = new ContentValues();
	    cv.put("ohorona", m_Rating_Ohorona);
	    cv.put("criminal", m_Rating_Criminal);
	    cv.put("specnaz", m_Rating_Specnaz);
	    cv.put("kord", m_Rating_Kord);
	    cv.put("dosudove", m_Rating_Dosudove);
	    cv.put("kiber", m_Rating_Kiber);
	    cv.put("ekonomichna", m_Rating_Ekonomichna);
	    cv.put("narkotiky", m_Rating_Narkotiky);
	    cv.put("president", m_Rating_President);
		if(this.m_FirstLaunch)
		{
			m_db.insert("police", null, cv);
			// Cleared so that later saves update the row instead of inserting another.
			m_FirstLaunch=false;
		} else m_db.update("police", cv, "id = 1", null);
	    m_db.setTransactionSuccessful();
	  }finally
	   {
		   m_db.endTransaction();
	   }
	 }

	private void RecodDataPolice()
	{
		// Writes the three counters to row id = 1 of "policesecondtab".
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		m_db.beginTransaction();
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("viddilok", m_AMOUNT_VIDDILOK_INT);
			cv.put("academy", m_AMOUNT_ACADEMY_INT);
			cv.put("nab", m_AMOUNT_NAB_INT);
			m_db.update("policesecondtab", cv, "id = 1", null);
			m_db.setTransactionSuccessful();
		}finally{
			m_db.endTransaction();
		}
	}

	/**
	 * An anti-corruption bureau office lowers corruption at once by 1.00 to 4.99 points, floored
	 * at 0, and slows its growth: korrkoff, the random range of the per-second growth, drops by
	 * 10 but stays at least 1.
	 */
	private void KillCorruption()
	{
		float minus=(float)(rand.nextInt(400)+100)/100;
		if(m_CORRUPTION-minus>0) m_CORRUPTION-=minus; else m_CORRUPTION=0;
		// Example: a korrkoff of 200 becomes 190; one of 11 becomes 1, because 11-10 is not
		// greater than 1.
		if(m_CORRUPTIONKoff-10>1) m_CORRUPTIONKoff-=10; else m_CORRUPTIONKoff=1;
		m_TV_Corruption.setText(String.format("%.01f",m_CORRUPTION)+"%");
	}

	//*****************************************************************

	/**
	 * One tap buys one unit while money stays above zero, and holding the row for more than 800 ms
	 * buys one more on every move event. One out-of-money dialog at a time.
	 */
	private void AddTopButton()
	{
		// A one-element array so the anonymous listeners can change the flag. It is shared by all
		// three rows, so at most one dialog is open for all of them, and only the dialog's cancel
		// listener clears it.
		final boolean[] statusShowing = {false};
		//VIDDILOK
		findViewById(R.id.linearpolice1).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
			  switch(event.getAction())
			  {
			  case MotionEvent.ACTION_DOWN:
			  {
				  pressStartTime = System.currentTimeMillis();
				  // The row is tinted while pressed, and ACTION_UP clears the tint.
				  v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
				  v.invalidate();
				  BigDecimal m_Money=m_MONEY.subtract(m_COST_VIDDILOK_BigD);
				  // The result must be strictly positive: with exactly 150,000 in hand the station
				  // is refused, because 0 is left.
				  if(m_Money.compareTo(BigDecimal.ZERO)>0)
				  {
				    m_MONEY=m_Money;
				    m_AMOUNT_VIDDILOK_INT+=1;
				    String m_Text=getResources().getString(R.string.viddilok) +"\n(x"+m_AMOUNT_VIDDILOK_INT+")";
				    m_AMOUNT_VIDDILOK.setText(m_Text);
				    // Recomputes the level; each station beyond 1500 adds 0.01 to it before
				    // truncation.
				    TopPoliceMenu();
				  }else
				  {
				    if(!statusShowing[0])
				    {
				      statusShowing[0] = true;
				      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				      builder.setMessage(getResources().getString(R.string.moneyranout));
				      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        @Override
				        public void onCancel(DialogInterface dialog) {
				          statusShowing[0] = false;
				        }
				      });
				      builder.show();
				    }
				  }
				  break;
			  }
			  case MotionEvent.ACTION_MOVE:
				  long pressDuration = System.currentTimeMillis() - pressStartTime;
				  // After 800 ms of holding, every move event buys one more, so the buying speed
				  // follows how often the system sends move events.
				  if(pressDuration > 800)
				  {
					  BigDecimal m_Money=m_MONEY.subtract(m_COST_VIDDILOK_BigD);
					  if(m_Money.compareTo(BigDecimal.ZERO)>0)
					  {
					    m_MONEY=m_Money;
					    m_AMOUNT_VIDDILOK_INT+=1;
					    String m_Text=getResources().getString(R.string.viddilok) +"\n(x"+m_AMOUNT_VIDDILOK_INT+")";
					    m_AMOUNT_VIDDILOK.setText(m_Text);
					    TopPoliceMenu();
					  }else
					  {
					    if(!statusShowing[0])
					    {
					      statusShowing[0] = true;
					      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
					      builder.setMessage(getResources().getString(R.string.moneyranout));
					      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        @Override
					        public void onCancel(DialogInterface dialog) {
					          statusShowing[0] = false;
					        }
					      });
					      builder.show();
					    }
					  }
				  }
				  break;
			  case MotionEvent.ACTION_UP:
				  v.getBackground().clearColorFilter();
				  v.invalidate();
				  break;
			  }
			  // Returning false doesn't consume the event, so the view's own touch handling still
			  // runs.
			  return false;
			}
		});
		//ACADEMY
		findViewById(R.id.linearpolice2).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
			  switch(event.getAction())
			  {
			  case MotionEvent.ACTION_DOWN:
			  {
				  pressStartTime = System.currentTimeMillis();
				  v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
				  v.invalidate();
				  // Same flow as the stations, at 600,000 per academy; each academy beyond 9 adds
				  // 0.5 to the level.
				  BigDecimal m_Money=m_MONEY.subtract(m_COST_ACADEMY_BigD);
				  if(m_Money.compareTo(BigDecimal.ZERO)>0)
				  {
				    m_MONEY=m_Money;
				    m_AMOUNT_ACADEMY_INT+=1;
				    String m_Text=getResources().getString(R.string.academy) +"\n(x"+m_AMOUNT_ACADEMY_INT+")";
				    m_AMOUNT_ACADEMY.setText(m_Text);
				    TopPoliceMenu();
				  }else
				  {
				    if(!statusShowing[0])
				    {
				      statusShowing[0] = true;
				      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				      builder.setMessage(getResources().getString(R.string.moneyranout));
				      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        @Override
				        public void onCancel(DialogInterface dialog) {
				          statusShowing[0] = false;
				        }
				      });
				      builder.show();
				    }
				  }
				  break;
			  }
			  case MotionEvent.ACTION_MOVE:
				  long pressDuration = System.currentTimeMillis() - pressStartTime;
				  if(pressDuration > 800)
				  {
					  BigDecimal m_Money=m_MONEY.subtract(m_COST_ACADEMY_BigD);
					  if(m_Money.compareTo(BigDecimal.ZERO)>0)
					  {
					    m_MONEY=m_Money;
					    m_AMOUNT_ACADEMY_INT+=1;
					    String m_Text=getResources().getString(R.string.academy) +"\n(x"+m_AMOUNT_ACADEMY_INT+")";
					    m_AMOUNT_ACADEMY.setText(m_Text);
					    TopPoliceMenu();
					  }else
					  {
					    if(!statusShowing[0])
					    {
					      statusShowing[0] = true;
					      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
					      builder.setMessage(getResources().getString(R.string.moneyranout));
					      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        @Override
					        public void onCancel(DialogInterface dialog) {
					          statusShowing[0] = false;
					        }
					      });
					      builder.show();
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
		//NAB
		findViewById(R.id.linearpolice3).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
			  switch(event.getAction())
			  {
			  case MotionEvent.ACTION_DOWN:
			  {
				  pressStartTime = System.currentTimeMillis();
				  v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
				  v.invalidate();
				  // Same flow, at 1,000,000 per office; each purchase also calls KillCorruption,
				  // held purchases included.
				  BigDecimal m_Money=m_MONEY.subtract(m_COST_NAB_BigD);
				  if(m_Money.compareTo(BigDecimal.ZERO)>0)
				  {
				    m_MONEY=m_Money;
				    m_AMOUNT_NAB_INT+=1;
				    String m_Text=getResources().getString(R.string.nab) +"\n(x"+m_AMOUNT_NAB_INT+")";
				    m_AMOUNT_NAB.setText(m_Text);
				    // The corruption cut comes before the level is redrawn.
				    KillCorruption();
				    TopPoliceMenu();
				  }else
				  {
				    if(!statusShowing[0])
				    {
				      statusShowing[0] = true;
				      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				      builder.setMessage(getResources().getString(R.string.moneyranout));
				      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				        @Override
				        public void onCancel(DialogInterface dialog) {
				          statusShowing[0] = false;
				        }
				      });
				      builder.show();
				    }
				  }
				  break;
			  }
			  case MotionEvent.ACTION_MOVE:
				  long pressDuration = System.currentTimeMillis() - pressStartTime;
				  if(pressDuration > 800)
				  {
					  BigDecimal m_Money=m_MONEY.subtract(m_COST_NAB_BigD);
					  if(m_Money.compareTo(BigDecimal.ZERO)>0)
					  {
					    m_MONEY=m_Money;
					    m_AMOUNT_NAB_INT+=1;
					    String m_Text=getResources().getString(R.string.nab) +"\n(x"+m_AMOUNT_NAB_INT+")";
					    m_AMOUNT_NAB.setText(m_Text);
					    KillCorruption();
					    TopPoliceMenu();
					  }else
					  {
					    if(!statusShowing[0])
					    {
					      statusShowing[0] = true;
					      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
					      builder.setMessage(getResources().getString(R.string.moneyranout));
					      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					        @Override
					        public void onCancel(DialogInterface dialog) {
					          statusShowing[0] = false;
					        }
					      });
					      builder.show();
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
	//*****************************************************************
	public void onClick(View v)
    {
     // Handles taps on the two warning icons and the three stat labels.
     switch(v.getId())
      {
	     case R.id.imageView2:
	    	  AlertDialog.Builder builderCorruption = new AlertDialog.Builder(m_Context);
	    	  builderCorruption.setMessage(getResources().getString(R.string.korruptionlevel));
	    	  builderCorruption.setPositiveButton(getResources().getString(R.string.killkorruption),new DialogInterface.OnClickListener() {
	    		   @Override
	    		   public void onClick(DialogInterface dialog, int which) {
	    			   // The corruption warning offers this same screen, where bureau offices can
	    			   // be bought.
	    			   Intent intent = new Intent(m_Context, Police.class);
	    	           startActivity(intent);
	    		  }
	    	  });
	    	  builderCorruption.show();
	    	  break;
	     case R.id.imageView4:
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
	    	  // Popularity is joined as a raw float here, without the one-decimal format of the
	    	  // label.
	    	  builder.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
	    	  builder.show();
	    	  break;
	     case R.id.textView:
	     case R.id.textView2:
	     case R.id.textView4:
	    	  AlertDialog.Builder builderFAQ = new AlertDialog.Builder(m_Context);
	    	  final String moneyTmp = (new DecimalFormat("#,###.00")).format(m_MONEY);
	    	  // Shows the four stats, each value in its own color, with its explanation.
	    	  final String m_newMessage = "<font color=\"#93CE93\">"+moneyTmp+"</font> - "+getResources().getString(R.string.newfaq1)+"<br>"
	    			  +"<font color=\"#93CE93\">"+String.format("%.02f",m_PLUSPLUS)+"</font> "+getResources().getString(R.string.faq2)+"<br>"
	    			  +"<font color=\"#DF8686\">"+String.format("%.01f",m_CORRUPTION)+"%"+"</font> - "+getResources().getString(R.string.newfaq2)+"<br>"
	    			  +"<font color=\"#6EAAAA\">"+String.format("%.01f",m_POPULARITY)+"%"+"</font> - "+getResources().getString(R.string.newfaq3);
           	  builderFAQ.setMessage(Html.fromHtml(m_newMessage));
	    	  builderFAQ.show();
	    	  break;
	    default:
	      break;
	     }
    }

	/**
	 * true hides the confirm and cancel buttons and the pending total; false shows them.
	 */
	private void HideMenuLower(boolean m_status)
	{
	 if(m_status)
	 {
		 m_Okay.setVisibility(View.GONE);
		 m_Cancel.setVisibility(View.GONE);
		 m_TV_Result.setVisibility(View.GONE);
	 }else
	 {
		 m_Okay.setVisibility(View.VISIBLE);
		 m_Cancel.setVisibility(View.VISIBLE);
		 m_TV_Result.setVisibility(View.VISIBLE);
	 }
	}
	//***************************************************
	private void CancelChange()
	{
		// Restores the nine bars from the saved "police" row. Each field is set before its bar, so
		// if a listener fires it prices a step of zero; onClickBottom clears the pending totals
		// afterwards.
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor c = m_db.query("police", null, null, null, null, null, null);
		if (c!= null && c.moveToFirst())
		{
		  m_Rating_Ohorona=c.getFloat(c.getColumnIndex("ohorona"));
		  m_Ohorona.setRating(m_Rating_Ohorona);
		  m_Rating_Criminal=c.getFloat(c.getColumnIndex("criminal"));
		  m_Criminal.setRating(m_Rating_Criminal);
		  m_Rating_Specnaz=c.getFloat(c.getColumnIndex("specnaz"));
		  m_Specnaz.setRating(m_Rating_Specnaz);
		  m_Rating_Kord=c.getFloat(c.getColumnIndex("kord"));
		  m_Kord.setRating(m_Rating_Kord);
		  m_Rating_Dosudove=c.getFloat(c.getColumnIndex("dosudove"));
		  m_Dosudove.setRating(m_Rating_Dosudove);
		  m_Rating_Kiber=c.getFloat(c.getColumnIndex("kiber"));
		  m_Kiber.setRating(m_Rating_Kiber);
		  m_Rating_Ekonomichna=c.getFloat(c.getColumnIndex("ekonomichna"));
		  m_Ekonomichna.setRating(m_Rating_Ekonomichna);
		  m_Rating_Narkotiky=c.getFloat(c.getColumnIndex("narkotiky"));
		  m_Narkotiky.setRating(m_Rating_Narkotiky);
		  m_Rating_President=c.getFloat(c.getColumnIndex("president"));
		  m_President.setRating(m_Rating_President);
		}
		if(c!=null)c.close();
	}
	private void initStartData()
	{
		// Loads the shared state and then credits the seconds since the last save.
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor c = m_db.query("generalinfo", null, null, null, null, null, null);
		if(c!=null && c.getCount()>0)
		{
		  if(c.moveToFirst())
		  {
			  m_MONEY=new BigDecimal(c.getString(c.getColumnIndex("money")));
			  m_PLUSPLUS=c.getFloat(c.getColumnIndex("plusplus"));
			  m_CORRUPTION=c.getFloat(c.getColumnIndex("corruption"));
			  m_CORRUPTIONKoff=(int)c.getFloat(c.getColumnIndex("korrkoff"));
			  m_POPULARITY=c.getFloat(c.getColumnIndex("popularity"));
			  final long m_resume_Second=System.currentTimeMillis();
              String prevSecond=c.getString(c.getColumnIndex("second"));
			  // "second" holds epoch milliseconds; the division gives whole seconds, e.g.
			  // 3,600,500 ms become 3600.
			  long sec=(m_resume_Second-Long.parseLong(prevSecond))/1000;
				  // clock went back or more than a year passed: flag the player
				  if(sec < 0 || sec > 31536000) m_StatusPlayer=true;
			  // The time away raises corruption by korrkoff/10000 per second: 200 over 3600 s adds
			  // 72 points, capped at 100.
			  m_CORRUPTION+=m_CORRUPTIONKoff/10000f*sec;
	    	  if(m_CORRUPTION>100) m_CORRUPTION=100;
			  // Truncated full income: rate 1 over 3600 s gives 3600.
			  long fullIncome=(long)(m_PLUSPLUS*sec);
			  float addmoney=0f;
			  // 75% of the full income, scaled by (100 - corruption)/100 or, above 85, by (115 -
			  // corruption)/100. Corruption 50 after 3600 s gives 0.5*2700 = 1350; at 90 the
			  // factor is 0.25 and at exactly 85 it is 0.15.
			  if(m_CORRUPTION>85) addmoney = (float)(((115-m_CORRUPTION)/100) * (fullIncome*0.75)); else addmoney = (float)(((100-m_CORRUPTION)/100) * (fullIncome*0.75));
			  m_MONEY=m_MONEY.add(new BigDecimal(Float.toString(addmoney)));
		  }
		}
		if(c!=null)c.close();
	}

	private void RecordMainData()
	{
		// Updates row 1 of "generalinfo", which MainActivity inserts for a new game.
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		m_db.beginTransaction();
		try{
	      ContentValues cv = new ContentValues();
	      cv.put("money", m_MONEY.toString());
	      cv.put("plusplus", m_PLUSPLUS);
	      cv.put("corruption", m_CORRUPTION);
	      cv.put("korrkoff", m_CORRUPTIONKoff);
	      if(m_POPULARITY!=-1) cv.put("popularity", m_POPULARITY);
	      long m_Second=System.currentTimeMillis();
	      // The save time, which initStartData later subtracts from the current time.
	      cv.put("second", m_Second);
	      m_db.update("generalinfo", cv, "id = 1", null);
	      m_db.setTransactionSuccessful();
		}finally{
			m_db.endTransaction();
		}
	}

	/**
	 * Shows the security level as text, not as a number.
	 */
	private void TopPoliceMenu()
	 {
		// Default ratings add up to 19.0, which scales to 7; nine full five-star bars give 45,
		// which scales to 18, so a middle level needs bought buildings.
		float m_Riven = (m_Rating_Ohorona+ m_Rating_Criminal+ m_Rating_Specnaz+ m_Rating_Kord+ m_Rating_Dosudove+
		                   m_Rating_Kiber+ m_Rating_Ekonomichna+ m_Rating_Narkotiky+ m_Rating_President);
		// The nine ratings are summed and scaled by 30/72, as the justice screen scales its seven
		// by 30/56.
		int m_Riven_del = (int)(m_Riven*30/72);
		// Purchases above the starting counts raise the level, weighted 0.01, 0.5 and 1.
		int buildingBonus = (int)((m_AMOUNT_VIDDILOK_INT-1500)*0.01f+(m_AMOUNT_ACADEMY_INT-9)*0.5f+(m_AMOUNT_NAB_INT-1));
		// The random 0 to 4 lets the label change between redraws near a threshold.
		int m_tmpRiven=m_Riven_del+buildingBonus+rand.nextInt(5);
		String output;
		// Above 75 is high, above 50 middle, anything else low.
		if(m_tmpRiven>75) output=getResources().getString(R.string.ratingsecurity)+"<font color=\"#93CE93\">"+getResources().getString(R.string.vysokiy)+"</font>";
		else if(m_tmpRiven>50) output=getResources().getString(R.string.ratingsecurity)+"<font color=\"#6EAAAA\">"+getResources().getString(R.string.seredniy)+"</font>";
		else output=getResources().getString(R.string.ratingsecurity)+"<font color=\"#DF8686\">"+getResources().getString(R.string.nyzkyi)+"</font>";
		m_Riven_TV.setText(Html.fromHtml(output));
	 }

	public void onClickBottom(View v)
	 {
		 switch(v.getId())
		  {
		   case R.id.button2:
		      // The changes apply only if the money left after the pending total is strictly
		      // positive. Example: with 50,000 in hand and one extra star on m_Ohorona, the total
		      // is -30,000, which leaves 20,000, so the change is accepted. A result of exactly
		      // zero is refused.
		      if(m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES))).compareTo(BigDecimal.ZERO)>0)
		      {
		    	// A batch that gives money back adds 0.50 to 4.99 corruption; a costing or zero
		    	// batch adds 0.01 to 0.10, capped at 100.
		    	float add=0;
		        if(m_PRICE_CHANGES>0)
		          add=(float)(rand.nextInt(450)+50)/100;
		        else add=(float)(rand.nextInt(10)+1)/100;
		        if(m_CORRUPTION+add<100)
		          m_CORRUPTION+=add;
		        else m_CORRUPTION=100;

		    	  // The confirmed bar values become the new base for later steps.
		    	  m_Rating_Ohorona=m_Ohorona.getRating();
		    	  m_Rating_Criminal=m_Criminal.getRating();
		    	  m_Rating_Specnaz=m_Specnaz.getRating();
		    	  m_Rating_Kord=m_Kord.getRating();
		    	  m_Rating_Dosudove=m_Dosudove.getRating();
		    	  m_Rating_Kiber=m_Kiber.getRating();
		    	  m_Rating_Ekonomichna=m_Ekonomichna.getRating();
		    	  m_Rating_Narkotiky=m_Narkotiky.getRating();
		    	  m_Rating_President=m_President.getRating();

		    	  // A batch that gives money back lowers ratings, so its negative popularity
		    	  // change is doubled: one star down costs 0.57852 points.
		    	  if( (new BigDecimal(Integer.toString(m_PRICE_CHANGES))).compareTo(BigDecimal.ZERO)>0 )
		    	    m_POPULARITY+= m_POPULARITY_CHANGES*2;
		    	  else
		    		m_POPULARITY+= m_POPULARITY_CHANGES;

		    	  // Saves the nine ratings before the money is changed.
		    	  initBD();
		    	  // A negative total spends money, a positive one adds it.
		    	  m_MONEY=m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
		    	  TopPoliceMenu();
		      }else
		      {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
	      		builder.setMessage(getResources().getString(R.string.moneyranout));
	      		builder.show();
		    	// Refused: the bars go back to the saved ratings.
		    	CancelChange();
		      }
		    break;
		   case R.id.button3:
			CancelChange();
		    break;
		  }
		 // Both pending totals reset after either button, and the row hides again.
		 m_PRICE_CHANGES=0;
		 m_POPULARITY_CHANGES=0;
		 HideMenuLower(true);
	 }
}
