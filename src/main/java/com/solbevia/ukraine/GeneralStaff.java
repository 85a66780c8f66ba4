/*
 * Runs the general staff screen: it spends the shared money on unit levels, keeps those levels in
 * the "generalstaff" row, and drives the once-a-second economy loop that updates money, corruption
 * and popularity and raises random events. onCreate loads or seeds the level row. onResume reads
 * "generalinfo", credits the time away and starts the timer, and onPause stops it and writes both
 * tables back. Each tick runs on the Timer's background thread and passes its results to the main
 * thread through uiHandler, which shows the dialogs and labels. The game-over paths stop the
 * timer, delete the database and relaunch the package's start activity.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;


/**
 * The general staff screen. Six rows sell levels of the army's unit types (table "generalstaff"):
 * tanks, helicopters, fighters, cruisers, submarines and ballistic missiles. Each level adds 25%
 * to that unit type's weight in the war chance (Map and WAR read the levels), and every purchase
 * makes the next level of that type dearer by 1.00 to 1.99 times, as the power plants on the
 * energy screen. The war map (Map) is opened from here, and its Back returns here. The one-second
 * timer and its events are the same as on every screen.
 */
public class GeneralStaff extends Activity {
	/**
	 * The attack offer dialog, kept so that onPause and the attack button can dismiss it. It is
	 * null when no offer is showing.
	 */
	private Dialog m_newWar=null;
	/**
	 * The attack confirmation dialog, kept so that onPause can dismiss it if the player leaves
	 * mid-answer.
	 */
	private Dialog m_confirmDialog=null;
	private Context m_Context;

	/**
	 * One generator serves every random draw on this screen, both in timer ticks and in dialog
	 * handlers.
	 */
	private static final Random rand = new Random();

	/**
	 * Status labels, rewritten on every tick with the formatted money, corruption and popularity.
	 */
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;

	/**
	 * Warning icons. Each tick shows the first when corruption is 50 or more and the second when
	 * popularity is 30 or less, and onClick reacts to taps on them.
	 */
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;

	/**
	 * One level label per unit row, filled by ShowLevels.
	 */
	private TextView m_LEVEL_TANK;
	private TextView m_LEVEL_HELICOPTER;
	private TextView m_LEVEL_ISTREBITEL;
	private TextView m_LEVEL_KREISER;
	private TextView m_LEVEL_SUBMARYNA;
	private TextView m_LEVEL_RAKETA;

	/**
	 * One next-price label per unit row, filled by ShowLevels.
	 */
	private TextView m_COST_TANK;
	private TextView m_COST_HELICOPTER;
	private TextView m_COST_ISTREBITEL;
	private TextView m_COST_KREISER;
	private TextView m_COST_SUBMARYNA;
	private TextView m_COST_RAKETA;

	/**
	 * The buy-off price of the current attack, set in CountryAttackUkraine. It is charged when the
	 * player pays, backs out, cancels, or leaves the screen while the attack is pending.
	 */
	private int costOurWin=0;
	/**
	 * Set by a tick that rolls an attack and cleared on every answer. If it is still set in
	 * onPause, the buy-off is charged there.
	 */
	private boolean warUkraine=false;
	/**
	 * Set by initStartData when the saved time lies in the future or more than a year back. Every
	 * posted tick then calls PresidentLie.
	 */
	private boolean m_StatusPlayer=false;


	/**
	 * Shared economy values that initStartData overwrites from "generalinfo" before the timer
	 * starts. These initial values stay in use only when that table has no row.
	 */
	private BigDecimal m_MONEY=new BigDecimal("1000");
	/**
	 * Income per second before corruption takes its share. It also scales the buy-off and disaster
	 * costs.
	 */
	private float m_PLUSPLUS=1f;
	private float m_CORRUPTION=0f;
	/**
	 * The random range of corruption growth per tick, and the offline growth rate per second in
	 * initStartData. It must be positive, because it is used as a nextInt bound.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * The value -1 marks popularity as not yet loaded, and RecordMainData leaves the stored
	 * popularity untouched while it stays -1.
	 */
	private float m_POPULARITY=-1;

	/**
	 * Runs the one-second tick. It is null while stopped, and the attack handlers create a new
	 * Timer on null before calling RecoverTimer.
	 */
	private Timer myTimer;
	/**
	 * Created during construction on the main thread, so tick results posted through it run on the
	 * UI thread.
	 */
	private final Handler uiHandler = new Handler();
	//Google Ad
	private AdView mAdView =null;

	/**
	 * The levels start at 1, the value Map and WAR use when "generalstaff" has no row.
	 */
	private int pluspluskoff=0;
	/**
	 * The current level of each unit type. onCreate loads or seeds them, and each purchase raises
	 * one by one.
	 */
	private int m_AMOUNT_LEVEL_TANK_INT=1;
	private int m_AMOUNT_LEVEL_HELICOPTER_INT=1;
	private int m_AMOUNT_LEVEL_ISTREBITEL_INT=1;
	private int m_AMOUNT_LEVEL_KREISER_INT=1;
	private int m_AMOUNT_LEVEL_SUBMARYNA_INT=1;
	private int m_AMOUNT_LEVEL_RAKETA_INT=1;

	/**
	 * The price of the next level of each unit type. It is saved as its BigDecimal string and
	 * raised by NextPrice after every purchase.
	 */
	private BigDecimal m_COST_TANK_BigD=new BigDecimal("100000");
	private BigDecimal m_COST_HELICOPTER_BigD=new BigDecimal("150000");
	private BigDecimal m_COST_ISTREBITEL_BigD=new BigDecimal("200000");
	private BigDecimal m_COST_KREISER_BigD=new BigDecimal("300000");
	private BigDecimal m_COST_SUBMARYNA_BigD=new BigDecimal("400000");
	private BigDecimal m_COST_RAKETA_BigD=new BigDecimal("1000000");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // requestWindowFeature has to come before setContentView, or the platform throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.general_staff);
		m_Context=this;

		mAdView = (AdView) findViewById(R.id.adView);
		// With no network the banner is removed from the layout instead of being left as an empty
		// slot.
		if(Connectivity.isConnected(m_Context))
		{
		  AdRequest adRequest = new AdRequest.Builder().build();
		  mAdView.loadAd(adRequest);
		}else mAdView.setVisibility(View.GONE);

		m_warningCorruption=(ImageView)findViewById(R.id.imageView2);
		m_warningPopuplarity=(ImageView)findViewById(R.id.imageView4);
	    // Both icons start hidden, and the first tick decides whether they appear.
	    m_warningCorruption.setVisibility(View.GONE);
	    m_warningPopuplarity.setVisibility(View.GONE);

		m_TV_Money=(TextView)findViewById(R.id.textView);
		m_TV_Corruption=(TextView)findViewById(R.id.textView2);
		m_TV_Popularity=(TextView)findViewById(R.id.textView4);

		m_LEVEL_TANK=(TextView)findViewById(R.id.levelgenstaff1);
		m_LEVEL_HELICOPTER=(TextView)findViewById(R.id.levelgenstaff2);
		m_LEVEL_ISTREBITEL=(TextView)findViewById(R.id.levelgenstaff3);
		m_LEVEL_KREISER=(TextView)findViewById(R.id.levelgenstaff4);
		m_LEVEL_SUBMARYNA=(TextView)findViewById(R.id.levelgenstaff5);
		m_LEVEL_RAKETA=(TextView)findViewById(R.id.levelgenstaff6);

		m_COST_TANK=(TextView)findViewById(R.id.costgenstaff1);
		m_COST_HELICOPTER=(TextView)findViewById(R.id.costgenstaff2);
		m_COST_ISTREBITEL=(TextView)findViewById(R.id.costgenstaff3);
		m_COST_KREISER=(TextView)findViewById(R.id.costgenstaff4);
		m_COST_SUBMARYNA=(TextView)findViewById(R.id.costgenstaff5);
		m_COST_RAKETA=(TextView)findViewById(R.id.costgenstaff6);

		SQLiteDatabase m_db1=DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor cu = m_db1.query("generalstaff", null, null, null, null, null, null);
		// On an empty "generalstaff" the starting levels and prices are inserted. Otherwise the
		// saved ones are loaded.
		if(cu!=null && cu.getCount()<1 && !cu.moveToFirst())
		{
		  // The seed insert runs in a transaction, so a failed insert leaves the table empty and
		  // the next onCreate seeds again.
		  m_db1.beginTransaction();
		  try
		  {
			  ContentValues cv = new ContentValues();
			  cv.put("pluspluskoff", pluspluskoff);
			  cv.put("costtank", m_COST_TANK_BigD.toString());
			  cv.put("costhelicopter", m_COST_HELICOPTER_BigD.toString());
			  cv.put("costistrebitel", m_COST_ISTREBITEL_BigD.toString());
			  cv.put("costkreyser", m_COST_KREISER_BigD.toString());
			  cv.put("costsubmarina", m_COST_SUBMARYNA_BigD.toString());
			  cv.put("costbalistychna", m_COST_RAKETA_BigD.toString());
			  cv.put("amounttank", m_AMOUNT_LEVEL_TANK_INT);
			  cv.put("amounthelicopter", m_AMOUNT_LEVEL_HELICOPTER_INT);
			  cv.put("amountistrebitel", m_AMOUNT_LEVEL_ISTREBITEL_INT);
			  cv.put("amountkreyser", m_AMOUNT_LEVEL_KREISER_INT);
			  cv.put("amountsubmarina", m_AMOUNT_LEVEL_SUBMARYNA_INT);
			  cv.put("amountbalistychna", m_AMOUNT_LEVEL_RAKETA_INT);
			  m_db1.insert("generalstaff", null, cv);
			  m_db1.setTransactionSuccessful();
		  }finally{
			    m_db1.endTransaction();
		  }
		}else
		{
		  // Only the first row is read, and any further rows are ignored.
		  if(cu!=null && cu.moveToFirst())
		  {
			  pluspluskoff=cu.getInt(cu.getColumnIndex("pluspluskoff"));
			  m_COST_TANK_BigD=new BigDecimal(cu.getString(cu.getColumnIndex("costtank")));
			  m_COST_HELICOPTER_BigD=new BigDecimal(cu.getString(cu.getColumnIndex("costhelicopter")));
			  m_COST_ISTREBITEL_BigD=new BigDecimal(cu.getString(cu.getColumnIndex("costistrebitel")));
			  m_COST_KREISER_BigD=new BigDecimal(cu.getString(cu.getColumnIndex("costkreyser")));
			  m_COST_SUBMARYNA_BigD=new BigDecimal(cu.getString(cu.getColumnIndex("costsubmarina")));
			  m_COST_RAKETA_BigD=new BigDecimal(cu.getString(cu.getColumnIndex("costbalistychna")));
			  m_AMOUNT_LEVEL_TANK_INT=cu.getInt(cu.getColumnIndex("amounttank"));
			  m_AMOUNT_LEVEL_HELICOPTER_INT=cu.getInt(cu.getColumnIndex("amounthelicopter"));
			  m_AMOUNT_LEVEL_ISTREBITEL_INT=cu.getInt(cu.getColumnIndex("amountistrebitel"));
			  m_AMOUNT_LEVEL_KREISER_INT=cu.getInt(cu.getColumnIndex("amountkreyser"));
			  m_AMOUNT_LEVEL_SUBMARYNA_INT=cu.getInt(cu.getColumnIndex("amountsubmarina"));
			  m_AMOUNT_LEVEL_RAKETA_INT=cu.getInt(cu.getColumnIndex("amountbalistychna"));
		  }
		}
		// The cursor is closed on both branches before the labels are filled.
		if(cu!=null)cu.close();
		// The labels show the loaded or seeded levels at once, while money stays at its default
		// until onResume runs initStartData.
		ShowLevels();
	}

	/**
	 * Shows the victory dialog. "Again" stops the timer, closes the shared helper, deletes
	 * "DBUkraine" and restarts the launch activity. "Continue" only closes the dialog, so the game
	 * goes on with the timer still running.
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
			  // Only the cancel is guarded by the if. The null assignment always runs, so myTimer
			  // is null afterwards in either case.
			  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

			  // The helper is closed before the file is deleted, so no open connection of the
			  // helper remains on the database.
			  DBHelper.getInstance(m_Context).close();
			  deleteDatabase("DBUkraine");

			  // The package's launch intent with CLEAR_TOP brings the start activity forward and
			  // closes the activities above it if it is already in the task.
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
	 * Ends the game after a popularity collapse. It stops the timer, deletes the database, resets
	 * the in-memory economy and offers a restart. Cancelling the dialog restarts as well, so no
	 * path from this dialog leads back into the lost game.
	 */
	private void UserLose()
	{
	  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

	  DBHelper.getInstance(m_Context).close();
	  deleteDatabase("DBUkraine");

	  // The fields are reset along with the file, so any later RecordMainData writes starting
	  // values instead of the lost game's figures.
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
	  // Back or a touch outside cancels the dialog and takes the same restart path as the button.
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
	 * Follows the same stop, delete, reset and restart path as UserLose, with the message for the
	 * president's death. A tick triggers it from the "police" rating.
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
	 * Follows the same stop, delete, reset and restart path, shown when m_StatusPlayer has flagged
	 * an impossible gap in the saved clock.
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
	 * Follows the same stop, delete, reset and restart path, shown after a lost war in
	 * CountryAttackUkraine.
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
	 * Stops the timer while the attack is shown and offers two answers: pay costOurWin to end the
	 * attack, or attack, which opens a confirmation. Every answer that does not lose the war
	 * clears warUkraine and resumes ticking on a new Timer, because a cancelled Timer cannot
	 * schedule again. chance is a percentage from WAR.getChanceWin.
	 */
	private void CountryAttackUkraine(int chance, String CountryName)
	{
	  // With the timer stopped, no later tick can roll a second attack while this one is open.
	  if(myTimer!=null)	myTimer.cancel(); myTimer=null;

      AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
      builder.setTitle(CountryName);
      String messagePP=getResources().getString(R.string.panprezident)+CountryName+getResources().getString(R.string.panprezident1)+chance+getResources().getString(R.string.panprezident2);
      builder.setMessage(messagePP);

      // The buy-off is a random int in [0, 60*PLUSPLUS) plus 20*PLUSPLUS, truncated. For PLUSPLUS
      // 2.5, nextInt(150) gives 0..149 and 50 is added, so the price is 50..199.
      // (int)(PLUSPLUS*60) must be at least 1, because nextInt rejects a bound of zero or less.
      costOurWin=(int)(rand.nextInt((int)(m_PLUSPLUS*60))+(20*m_PLUSPLUS));
      String negButton=getResources().getString(R.string.zaplatyty)+costOurWin;

      builder.setPositiveButton(getResources().getString(R.string.nastup),new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  if(m_newWar!=null)
    	  {
    		  // The offer is dismissed, so only the confirmation stays on screen.
    		  m_newWar.dismiss();
    		  m_newWar=null;
    	  }
    	  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	  builder.setTitle(getResources().getString(R.string.vyvpevneni));
    	  builder.setMessage(getResources().getString(R.string.risk1));
    	  String noButton=getResources().getString(R.string.ni)+", -"+costOurWin;
    	  builder.setPositiveButton(noButton,new DialogInterface.OnClickListener() {
    		    @Override
    		    public void onClick(DialogInterface dialog, int which) {
    		    // Backing out of the attack still costs the buy-off and 0.00 to 0.99 popularity,
    		    // clamped at zero.
    		    m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
    		    float popularityLoss =rand.nextInt(100)/(float)100;
    		    if(m_POPULARITY-popularityLoss<0) m_POPULARITY  = 0; else m_POPULARITY=m_POPULARITY-popularityLoss;
    		    warUkraine=false;
    		    // RecoverTimer schedules on myTimer, so a live Timer has to exist first.
    		    if(myTimer==null)myTimer = new Timer();
    		    RecoverTimer();
    	  }});
    	  builder.setNegativeButton(getResources().getString(R.string.tak),new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	         // nextInt(100) gives 0..99 and the test uses <=, so the win chance is
    	         // (chance+1)%. With chance 40, 41 draws of 100 win, and any chance of 99 or more
    	         // always wins.
    	         int randTMP=rand.nextInt(100);
    	         if(randTMP<=chance)
    	         {
    	         // user win
    	           m_POPULARITY=m_POPULARITY+rand.nextInt(200)/(float)100;
    	           // A win adds 0.00 to 1.99 popularity, capped at 100.
    	           if(m_POPULARITY>100) m_POPULARITY = 100;
    	           AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	           builder.setTitle(getResources().getString(R.string.win));
    	           builder.setMessage(getResources().getString(R.string.youwin));
    	           warUkraine=false;
    	           if(myTimer==null)myTimer = new Timer();
    	           builder.show();
    	           // RecoverTimer schedules with zero delay, so the first tick runs at once behind
    	           // the victory dialog.
    	           RecoverTimer();
    	         } else
    	           {
    	        	 //user lose
    	        	 float popularityLoss =rand.nextInt(3);
    	        	 // A lost war takes 0, 1 or 2 popularity and then ends the game through
    	        	 // UserLoseWAR, which leaves the timer stopped.
    	        	 if(m_POPULARITY-popularityLoss<0)m_POPULARITY=0; else m_POPULARITY=m_POPULARITY-popularityLoss;
    	        	 warUkraine=false;
    	        	 UserLoseWAR();
    	           }
    	  }});
    	  // Cancelling the confirmation is charged exactly like backing out.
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
    	  // Kept so that onPause can dismiss the confirmation if the player leaves.
    	  m_confirmDialog=builder.show();
      }
      });

      builder.setNegativeButton(negButton,new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    		  // Paying costs the buy-off and 0.00 to 0.99 popularity, clamped at zero, and then
    		  // resumes ticking.
    		  m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
    		  float popularityLoss =rand.nextInt(100)/(float)100;
    		  if(m_POPULARITY-popularityLoss<0)
    			  m_POPULARITY = 0; else m_POPULARITY=m_POPULARITY-popularityLoss;
    	 	  warUkraine=false;
    	 	  if(myTimer==null)myTimer = new Timer();
    	 	  RecoverTimer();
    	  }});

      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
  		    @Override
  		    public void onCancel(DialogInterface dialog) {
  	        // Cancelling the offer with Back or an outside touch counts as paying.
  	        m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

  	        float popularityLoss =rand.nextInt(100)/(float)100;
  		    if(m_POPULARITY-popularityLoss<0) m_POPULARITY  = 0; else m_POPULARITY=m_POPULARITY-popularityLoss;
  		    warUkraine=false;
  		    if(myTimer==null)myTimer = new Timer();
  		    RecoverTimer();
  	  }});

      // Kept so that the attack button and onPause can dismiss it.
      m_newWar=builder.show();
	}

	@Override
	public void onBackPressed()
	{
		// super finishes this screen, and MainActivity is then started explicitly.
		super.onBackPressed();
		Intent intent = new Intent(m_Context, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
	  // The banner is released, and any tick results posted but not yet run are dropped, so no
	  // dialog is built for a destroyed activity.
	  if (mAdView != null) {
	    mAdView.destroy();
	  }
	  uiHandler.removeCallbacksAndMessages(null);
	  super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stopping the timer first keeps any tick from changing the fields while they are saved.
		if(myTimer!=null)myTimer.cancel(); myTimer=null;
	    if (mAdView != null) {
	        mAdView.pause();
	    }
	    // Leaving during an attack counts as paying: costOurWin is charged and both attack dialogs
	    // are closed.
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
		// Both tables are written on every pause, so the other screens read current money and
		// levels.
		RecordMainData();
		RecodDataGeneralStaff();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	    if (mAdView != null) {
	        mAdView.resume();
	    }
	    // A fresh Timer is needed because onPause cancelled the old one. initStartData runs before
	    // RecoverTimer, so the first tick works on loaded values.
	    myTimer = new Timer();
	    initStartData();
	    RecoverTimer();
	}

	//Timer
	private void RecoverTimer()
	{
		//new TimerTask
		this.myTimer.schedule(new TimerTask()
		  {
		   // Runs on the Timer thread. It advances the economy fields, rolls the random events,
		   // reads "userWin" and "police", and posts one Runnable that applies the results on the
		   // main thread.
		   @Override
		   public void run()
		   {
			  // Corruption grows by (rand(0..Koff-1) + 35)/10000 per tick, capped at 100. With
			  // Koff 200 that is 0.0035 to 0.0234 points per second.
			  float m_CORRadd=((rand.nextInt(m_CORRUPTIONKoff)) + 35f)/10000;
			  if((m_CORRUPTION + m_CORRadd)<=100.0f)
			    m_CORRUPTION+=m_CORRadd;
			  else m_CORRUPTION=100.0f;
			  // Income is PLUSPLUS times the uncorrupted share. PLUSPLUS 2 at 25% corruption adds
			  // 1.5.
			  float m_addMoney = ((100-m_CORRUPTION)/100) * m_PLUSPLUS;
			  // Float.toString gives the float's shortest decimal text, so "1.5" becomes exactly
			  // 1.5 rather than a long binary expansion.
			  m_MONEY=m_MONEY.add(new BigDecimal(Float.toString(m_addMoney)));
			  // Popularity decays by 0.0015 per tick, about 5.4 points an hour, and is then
			  // clamped to 0..100.
			  m_POPULARITY-=0.0015f;
			  if(m_POPULARITY>100)m_POPULARITY=100;
			  else if(m_POPULARITY<0)m_POPULARITY=0;
			  final String m_tmpMoney;
			  // The texts are built here on the background thread. String.format and DecimalFormat
			  // follow the default locale, so separators can differ between devices.
			  final String m_tmpPlusPlus=String.format("%.02f",m_PLUSPLUS);
			  m_tmpMoney=(new DecimalFormat("#,###.00")).format(m_MONEY)+" (+"+m_tmpPlusPlus+")";
			  final String m_tmpCorruption = String.format("%.01f",m_CORRUPTION)+"%";
			  final String m_tmpPopularity = String.format("%.01f",m_POPULARITY)+"%";

			  final boolean m_technogen; //0.6%
			  final int m_IDCity;
			  final int m_IDTechSituation;
			  final int m_peopleDied;
			  final int m_povrezhdeno;
			  final int m_costTK;
			  // Each tick has a 6 in 1000 chance of a disaster. It picks a city and a situation
			  // from the MyApplication arrays, 0..99 deaths, 0..499 injured and damage
			  // 0..(int)(PLUSPLUS*30)-1. That bound must be at least 1 for nextInt.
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
				  // The defaults assign every final on both branches, which Java requires before
				  // the Runnable can capture them.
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
			  // Each tick has a 9 in 5000 chance to build WAR. If WAR reports a country on the
			  // map, the tick flags an attack with WAR's win chance and country name.
			  if(rand.nextInt(5000)<9)
			  {
			   WAR war =new WAR(m_Context);
	           if(war.isCountryOnMap())
	           {
	        	  Chance=war.getChanceWin();
	        	  CountryName=war.returnCountryName();
	        	  // Set on the timer thread and read back in the posted Runnable to open the
	        	  // attack dialog.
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

			  boolean user_win=false;
			  SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		      Cursor cc = m_db.query("userWin", null, null, null, null, null, null);
		      // While "userWin" is empty, popularity above 99 wins and inserts a row. Later ticks
		      // then find the table non-empty, so the win fires at most once per database.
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
              // At popularity 30 or below each tick loses with about (40 - popularity) in 1000. At
              // 20 the draws 0..19 lose, which is 20 in 1000, and at 0 the chance is 40 in 1000.
              if(m_POPULARITY<=30)
              {
            	int rand_tmp=rand.nextInt(1000);
            	if(rand_tmp<(40-m_POPULARITY)) user_lose=true; else user_lose=false;
              }else user_lose=false;

              boolean presidentdied;
              Cursor m_C_Police = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);
              // If the first "police" row has a president rating below 0.5, each tick has a 50 in
              // 1000 chance of the president's death.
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

				// Per tick only the first of win, loss, death and disaster is acted on. The
				// warning icons and labels are refreshed every time regardless.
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
					  // The damage is charged when the dialog appears, not when the player
					  // dismisses it.
					  m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(m_costTK)));
				  }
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
				  // PresidentLie cancels the timer, so no further tick follows until the next
				  // resume.
				  if(m_StatusPlayer) PresidentLie();
				  // The null check skips the attack when a game-over branch earlier in this
				  // Runnable has already stopped and cleared the timer.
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
	private void RecodDataGeneralStaff()
	{
		// Writes the levels and the next prices to row id = 1 of "generalstaff".
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		// The update commits only after setTransactionSuccessful. An exception skips that call and
		// endTransaction rolls the write back.
		m_db.beginTransaction();
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("pluspluskoff", pluspluskoff);
			cv.put("costtank", m_COST_TANK_BigD.toString());
			cv.put("costhelicopter", m_COST_HELICOPTER_BigD.toString());
			cv.put("costistrebitel", m_COST_ISTREBITEL_BigD.toString());
			cv.put("costkreyser", m_COST_KREISER_BigD.toString());
			cv.put("costsubmarina", m_COST_SUBMARYNA_BigD.toString());
			cv.put("costbalistychna", m_COST_RAKETA_BigD.toString());
			cv.put("amounttank", m_AMOUNT_LEVEL_TANK_INT);
			cv.put("amounthelicopter", m_AMOUNT_LEVEL_HELICOPTER_INT);
			cv.put("amountistrebitel", m_AMOUNT_LEVEL_ISTREBITEL_INT);
			cv.put("amountkreyser", m_AMOUNT_LEVEL_KREISER_INT);
			cv.put("amountsubmarina", m_AMOUNT_LEVEL_SUBMARYNA_INT);
			cv.put("amountbalistychna", m_AMOUNT_LEVEL_RAKETA_INT);
			// If no row has id 1, the update changes nothing and reports zero rows.
			m_db.update("generalstaff", cv, "id = 1", null);
			m_db.setTransactionSuccessful();
		}finally{
			m_db.endTransaction();
		}
	}

	/**
	 * Shows every row's level and the price of its next level.
	 */
	private void ShowLevels()
	{
		String m_Riven=getResources().getString(R.string.rivenzbroyi);
		String m_Cina=getResources().getString(R.string.cinazbroyi);
		// The "#,###" pattern hides the fraction that NextPrice can add, and DecimalFormat rounds
		// half-even, so 137000.00 shows as 137,000 in a locale that groups with commas.
		DecimalFormat m_Format=new DecimalFormat("#,###");
		m_LEVEL_TANK.setText(m_Riven+m_AMOUNT_LEVEL_TANK_INT);
		m_LEVEL_HELICOPTER.setText(m_Riven+m_AMOUNT_LEVEL_HELICOPTER_INT);
		m_LEVEL_ISTREBITEL.setText(m_Riven+m_AMOUNT_LEVEL_ISTREBITEL_INT);
		m_LEVEL_KREISER.setText(m_Riven+m_AMOUNT_LEVEL_KREISER_INT);
		m_LEVEL_SUBMARYNA.setText(m_Riven+m_AMOUNT_LEVEL_SUBMARYNA_INT);
		m_LEVEL_RAKETA.setText(m_Riven+m_AMOUNT_LEVEL_RAKETA_INT);
		m_COST_TANK.setText(m_Cina+m_Format.format(m_COST_TANK_BigD));
		m_COST_HELICOPTER.setText(m_Cina+m_Format.format(m_COST_HELICOPTER_BigD));
		m_COST_ISTREBITEL.setText(m_Cina+m_Format.format(m_COST_ISTREBITEL_BigD));
		m_COST_KREISER.setText(m_Cina+m_Format.format(m_COST_KREISER_BigD));
		m_COST_SUBMARYNA.setText(m_Cina+m_Format.format(m_COST_SUBMARYNA_BigD));
		m_COST_RAKETA.setText(m_Cina+m_Format.format(m_COST_RAKETA_BigD));
	}

	/**
	 * The price of the next level: a purchase multiplies it by 1.00 to 1.99, as Energetyka does
	 * with its plants, so 100000 * 1.37 becomes 137000.
	 */
	private BigDecimal NextPrice(BigDecimal m_Cost)
	{
		// The factor is (100..199)/100, which is 1.00 to 1.99. Each multiply adds two decimal
		// places to the stored price, for example 100000 * 1.37 = 137000.00.
		float priceFactor = ((rand.nextInt(100) + 100)/(float)100);
		return m_Cost.multiply(new BigDecimal(Float.toString(priceFactor)));
	}

	/**
	 * A plain message with no buttons, closed by Back or an outside touch. Money and levels stay
	 * unchanged.
	 */
	private void MoneyRanOut()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
		builder.setMessage(getResources().getString(R.string.moneyranout));
		builder.show();
	}

	//*****************************************************************
	public void onClick(View v)
    {
     // A tap on the corruption warning offers a way to the Police screen. The popularity warning
     // shows the raw value, and the three status texts open a coloured summary. A tap on a unit
     // row buys one level if the money left stays strictly above zero. The map button opens Map,
     // whose Back comes back here.
     BigDecimal m_Money;
     switch(v.getId())
      {
	     case R.id.imageView2:
	    	  AlertDialog.Builder builderCorruption = new AlertDialog.Builder(m_Context);
	    	  builderCorruption.setMessage(getResources().getString(R.string.korruptionlevel));
	    	  builderCorruption.setPositiveButton(getResources().getString(R.string.killkorruption),new DialogInterface.OnClickListener() {
	    		   @Override
	    		   public void onClick(DialogInterface dialog, int which) {
	    			   Intent intent = new Intent(m_Context, Police.class);
	    	           startActivity(intent);
	    		  }
	    	  });
	    	  builderCorruption.show();
	    	  break;
	     case R.id.imageView4:
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
	    	  // The raw float is concatenated here, so it shows every digit, unlike the
	    	  // one-decimal status label.
	    	  builder.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
	    	  builder.show();
	    	  break;
	     case R.id.textView:
	     case R.id.textView2:
	     case R.id.textView4:
	    	  AlertDialog.Builder builderFAQ = new AlertDialog.Builder(m_Context);
	    	  final String moneyTmp = (new DecimalFormat("#,###.00")).format(m_MONEY);
	    	  // Html.fromHtml renders the font tags, so each value shows in its own colour ahead
	    	  // of its explanation text.
	    	  final String m_newMessage = "<font color=\"#93CE93\">"+moneyTmp+"</font> - "+getResources().getString(R.string.newfaq1)+"<br>"
	    			  +"<font color=\"#93CE93\">"+String.format("%.02f",m_PLUSPLUS)+"</font> "+getResources().getString(R.string.faq2)+"<br>"
	    			  +"<font color=\"#DF8686\">"+String.format("%.01f",m_CORRUPTION)+"%"+"</font> - "+getResources().getString(R.string.newfaq2)+"<br>"
	    			  +"<font color=\"#6EAAAA\">"+String.format("%.01f",m_POPULARITY)+"%"+"</font> - "+getResources().getString(R.string.newfaq3);
           	  builderFAQ.setMessage(Html.fromHtml(m_newMessage));
	    	  builderFAQ.show();
	    	  break;
	     case R.id.lineargenstaff1:
	    	  // The price is subtracted into a temporary and committed only if the result is above
	    	  // zero. Money of exactly 100000 therefore cannot buy a 100000 tank. Purchases live
	    	  // in memory until onPause saves them.
	    	  m_Money=m_MONEY.subtract(m_COST_TANK_BigD);
	    	  if(m_Money.compareTo(BigDecimal.ZERO)>0)
	    	  {
	    		  m_MONEY=m_Money;
	    		  m_AMOUNT_LEVEL_TANK_INT+=1;
	    		  m_COST_TANK_BigD=NextPrice(m_COST_TANK_BigD);
	    		  ShowLevels();
	    	  }else MoneyRanOut();
	    	  break;
	     case R.id.lineargenstaff2:
	    	  m_Money=m_MONEY.subtract(m_COST_HELICOPTER_BigD);
	    	  if(m_Money.compareTo(BigDecimal.ZERO)>0)
	    	  {
	    		  m_MONEY=m_Money;
	    		  m_AMOUNT_LEVEL_HELICOPTER_INT+=1;
	    		  m_COST_HELICOPTER_BigD=NextPrice(m_COST_HELICOPTER_BigD);
	    		  ShowLevels();
	    	  }else MoneyRanOut();
	    	  break;
	     case R.id.lineargenstaff3:
	    	  m_Money=m_MONEY.subtract(m_COST_ISTREBITEL_BigD);
	    	  if(m_Money.compareTo(BigDecimal.ZERO)>0)
	    	  {
	    		  m_MONEY=m_Money;
	    		  m_AMOUNT_LEVEL_ISTREBITEL_INT+=1;
	    		  m_COST_ISTREBITEL_BigD=NextPrice(m_COST_ISTREBITEL_BigD);
	    		  ShowLevels();
	    	  }else MoneyRanOut();
	    	  break;
	     case R.id.lineargenstaff4:
	    	  m_Money=m_MONEY.subtract(m_COST_KREISER_BigD);
	    	  if(m_Money.compareTo(BigDecimal.ZERO)>0)
	    	  {
	    		  m_MONEY=m_Money;
	    		  m_AMOUNT_LEVEL_KREISER_INT+=1;
	    		  m_COST_KREISER_BigD=NextPrice(m_COST_KREISER_BigD);
	    		  ShowLevels();
	    	  }else MoneyRanOut();
	    	  break;
	     case R.id.lineargenstaff5:
	    	  m_Money=m_MONEY.subtract(m_COST_SUBMARYNA_BigD);
	    	  if(m_Money.compareTo(BigDecimal.ZERO)>0)
	    	  {
	    		  m_MONEY=m_Money;
	    		  m_AMOUNT_LEVEL_SUBMARYNA_INT+=1;
	    		  m_COST_SUBMARYNA_BigD=NextPrice(m_COST_SUBMARYNA_BigD);
	    		  ShowLevels();
	    	  }else MoneyRanOut();
	    	  break;
	     case R.id.lineargenstaff6:
	    	  m_Money=m_MONEY.subtract(m_COST_RAKETA_BigD);
	    	  if(m_Money.compareTo(BigDecimal.ZERO)>0)
	    	  {
	    		  m_MONEY=m_Money;
	    		  m_AMOUNT_LEVEL_RAKETA_INT+=1;
	    		  m_COST_RAKETA_BigD=NextPrice(m_COST_RAKETA_BigD);
	    		  ShowLevels();
	    	  }else MoneyRanOut();
	    	  break;
	     case R.id.buttonmap:
	    	  startActivity(new Intent(m_Context, Map.class));
	    	  // finish closes this screen, so opening the map does not leave a copy of it on the
	    	  // back stack.
	    	  finish();
	    	  break;
	    default:
	      break;
	     }
    }

	/**
	 * Loads the shared economy from the first "generalinfo" row and credits the time since its
	 * "second" value, a millisecond timestamp. Offline corruption grows by Koff/10000 per second,
	 * capped at 100. Income is 75% of PLUSPLUS*sec, scaled by the uncorrupted share, or by 115
	 * minus corruption once corruption is above 85.
	 */
	private void initStartData()
	{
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
			  // Integer division drops the partial second, so a 1999 ms gap counts as 1 s.
			  long sec=(m_resume_Second-Long.parseLong(prevSecond))/1000;
				  // clock went back or more than a year passed: flag the player
				  if(sec < 0 || sec > 31536000) m_StatusPlayer=true;
			  // With Koff 200, one hour adds 0.02 * 3600 = 72 points before the cap.
			  m_CORRUPTION+=m_CORRUPTIONKoff/10000f*sec;
	    	  if(m_CORRUPTION>100) m_CORRUPTION=100;
			  // Truncated to whole units before the 75% share is applied.
			  long fullIncome=(long)(m_PLUSPLUS*sec);
			  float addmoney=0f;
			  // PLUSPLUS 2 over 600 s gives fullIncome 1200, which is 900 after the 75% share. At
			  // corruption 40 that credits 0.6 * 900 = 540. At corruption 90 the other branch
			  // credits (115 - 90)/100 * 900 = 225.
			  if(m_CORRUPTION>85) addmoney = (float)(((115-m_CORRUPTION)/100) * (fullIncome*0.75)); else addmoney = (float)(((100-m_CORRUPTION)/100) * (fullIncome*0.75));
			  m_MONEY=m_MONEY.add(new BigDecimal(Float.toString(addmoney)));
		  }
		}
		if(c!=null)c.close();
	}

	/**
	 * Writes the economy fields and the current time in milliseconds to row id 1 of "generalinfo".
	 * initStartData measures the offline gap from that "second" value.
	 */
	private void RecordMainData()
	{
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		m_db.beginTransaction();
		try{
	      ContentValues cv = new ContentValues();
	      cv.put("money", m_MONEY.toString());
	      cv.put("plusplus", m_PLUSPLUS);
	      cv.put("corruption", m_CORRUPTION);
	      cv.put("korrkoff", m_CORRUPTIONKoff);
	      // Popularity is left out while it is still -1, so an unloaded value never overwrites the
	      // stored one.
	      if(m_POPULARITY!=-1) cv.put("popularity", m_POPULARITY);
	      cv.put("second", System.currentTimeMillis());
	      m_db.update("generalinfo", cv, "id = 1", null);
	      m_db.setTransactionSuccessful();
		}finally{
			m_db.endTransaction();
		}
	}
}
