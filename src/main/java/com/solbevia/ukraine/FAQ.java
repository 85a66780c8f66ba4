/*
 * Runs a once-per-second economy game behind a fullscreen screen that also shows an expandable FAQ
 * list. The FAQ list is built once in onCreate from two parallel string arrays. Money, corruption
 * and popularity live in fields that the Timer thread and the UI thread share. onResume loads the
 * saved row and adds offline progress before ticking starts, and onPause stops ticking and saves.
 * Each tick updates the numbers and rolls random events on the Timer thread, then posts the
 * dialogs and labels to the main thread. Every game-ending path cancels the timer, deletes the
 * "DBUkraine" database and relaunches the app's launch activity.
 */
package com.solbevia.ukraine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FAQ extends Activity {
	/**
	 * Set to the activity itself and used as the context for dialogs and DBHelper, including from
	 * the Timer thread.
	 */
	private Context m_Context;

	
	/**
	 * The attack dialog and its confirmation dialog are kept so that onPause can dismiss them when
	 * a war decision is still open.
	 */
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
    
	/**
	 * Set true by a tick when WAR finds an attacking country, and cleared by every way an attack
	 * is resolved. If it is still true in onPause, costOurWin is charged there.
	 */
	private boolean warUkraine = false;
	
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	
	private final String TAG = "FAQ";
	
	/**
	 * Money is created from a string and always grows or shrinks by BigDecimals built from
	 * strings, so the saved text round-trips exactly through RecordMainData and initStartData.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income per second at zero corruption. It also scales the attack price and the maximum
	 * disaster damage.
	 */
	private float m_PLUSPLUS = 1f;
	/**
	 * Corruption is a percentage that every update clamps to at most 100.
	 */
	private float m_CORRUPTION = 0f;
	/**
	 * Bound for the random corruption growth per tick. The tick adds (35 + nextInt(koff)) / 10000
	 * points, so with 200 each second adds 0.0035 to 0.0234 points.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 marks popularity as not yet loaded, and RecordMainData skips the column while it holds
	 * that value. The end-of-game resets set it to 50.
	 */
	private float m_POPULARITY = -1f;
	/**
	 * Set by initStartData when the saved timestamp is in the future or more than a year old.
	 * While it is set, every tick calls PresidentLie.
	 */
	private boolean m_StatusPlayer = false;
		
	private Timer myTimer;
	private static final Random rand = new Random();
		
	/**
	 * Backing data for the FAQ adapter. map and childDataItem are scratch fields reused on each
	 * loop pass in onCreate.
	 */
	ExpandableListView elvMain;
	Map<String, String> map;
	ArrayList<Map<String, String>> groupData;	
	ArrayList<Map<String, String>> childDataItem;
	ArrayList<ArrayList<Map<String, String>>> childData;
	
    /**
     * Created on the main thread, so posted Runnables run there. The timer task uses it for all UI
     * work.
     */
    private final Handler uiHandler = new Handler();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		 // The title feature must be requested before setContentView, or the framework rejects it.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		            WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 setContentView(R.layout.faq);
		 
		 m_Context = this;
		 
		 // The two arrays pair by index: group i shows title i, and its only child shows message
		 // i.
		 String[] faqTitle = getResources().getStringArray(R.array.faqtitle);
		 String[] faqMessage = getResources().getStringArray(R.array.faqmessage);
		 
		 m_TV_Money = (TextView) findViewById(R.id.textView);
		 m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		 m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		 
		 m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		 m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		 // The warning icons stay hidden until the first tick decides whether the thresholds are
		 // crossed.
		 m_warningCorruption.setVisibility(View.GONE);
		 m_warningPopuplarity.setVisibility(View.GONE);
		 
	groupData = new ArrayList<Map<String, String>>();
		 for (String group : faqTitle) {
		      map = new HashMap<String, String>();
			  map.put("groupName", group);
			  groupData.add(map);
		  }
	
	  // Each group's "groupName" value goes into text1 of local_list_item. Children use the
	  // platform one-line item the same way.
	  String groupFrom[] = new String[] { "groupName" };
	  int groupTo[] = new int[] { android.R.id.text1 };
	  childData = new ArrayList<ArrayList<Map<String, String>>>();
	  // каждой группе - один ответ
	  for (String child : faqMessage) {
	      // A new one-element child list per answer gives each group exactly one expandable row.
	      childDataItem = new ArrayList<Map<String, String>>();
	      map = new HashMap<String, String>();
	      map.put("phoneName", child);
	      childDataItem.add(map);
	      childData.add(childDataItem);
	   }

	   String childFrom[] = new String[] { "phoneName" };
	   int childTo[] = new int[] { android.R.id.text1 };
	   SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(this, groupData, R.layout.local_list_item,
	   groupFrom, groupTo, childData, android.R.layout.simple_list_item_1, childFrom, childTo);
       elvMain = (ExpandableListView) findViewById(R.id.expandableListView);
       elvMain.setAdapter(adapter);
	 
	}
	
	/**
	 * Attack price set in CountryAttackUkraine. It is charged when the player pays, declines to
	 * fight, cancels a dialog, or leaves the screen while a war is pending.
	 */
	private int costOurWin;
	/**
	 * Shows the victory dialog without stopping the game. "Continue" leaves the timer running.
	 * Restart stops the timer, closes the helper, deletes the database and relaunches the launch
	 * activity with CLEAR_TOP, so the next load starts from a fresh database.
	 */
	private void UserWin(){
		AlertDialog.Builder pereg = new AlertDialog.Builder(m_Context);
		pereg.setTitle(getResources().getString(R.string.PEREMOHA));
		pereg.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		pereg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ticks are stopped before the database is closed and deleted, so no later tick
				// queries it.
				if (myTimer != null) myTimer.cancel();
				myTimer = null;
				DBHelper.getInstance(m_Context).close();
				deleteDatabase("DBUkraine");
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);
			}
		});
		pereg.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { }
		});
		pereg.show();
	}
	
	/**
	 * Unlike UserWin, it tears everything down before the dialog appears and resets the fields to
	 * their starting values. Both the button and a cancel relaunch the app, so any way of leaving
	 * the dialog restarts the game.
	 */
	private void UserLose(){
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS  = 1;
		m_CORRUPTION  = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY  = 50;		
		AlertDialog.Builder pereg = new AlertDialog.Builder(m_Context);
		pereg.setTitle(getResources().getString(R.string.PROGRASH));
		pereg.setMessage(getResources().getString(R.string.MsgPROGRASH));
		pereg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);
			}
		});
		pereg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);		
			}
		});
		pereg.show();			
	}
	
	/**
	 * Same teardown and restart as UserLose, with the message for the president's death.
	 */
	private void UserPresidentDied(){
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS  = 1;
		m_CORRUPTION  = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY  = 50;		
		AlertDialog.Builder pereg = new AlertDialog.Builder(m_Context);
		pereg.setTitle(getResources().getString(R.string.PROGRASH));
		pereg.setMessage(getResources().getString(R.string.VBYLY));
		pereg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);	
			}
		});
		pereg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);		
			}
		});
		pereg.show();		
	}
	

	/**
	 * Same teardown and restart as UserLose. It is reached on every tick while m_StatusPlayer is
	 * set.
	 */
	private void PresidentLie(){
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS  = 1;
		m_CORRUPTION  = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY  = 50;		
		AlertDialog.Builder pereg = new AlertDialog.Builder(m_Context);
		pereg.setTitle(getResources().getString(R.string.PROGRASH));
		pereg.setMessage(getResources().getString(R.string.presidentlie));
		pereg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);	
			}
		});
		pereg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);		
			}
		});
		pereg.show();		
	}
	
	/**
	 * Same teardown and restart as UserLose, reached only when a fought war is lost.
	 */
	private void UserLoseWAR(){
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS  = 1;
		m_CORRUPTION  = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY  = 50;		
		AlertDialog.Builder pereg = new AlertDialog.Builder(m_Context);
		pereg.setTitle(getResources().getString(R.string.PROGRASH));
		pereg.setMessage(getResources().getString(R.string.warlose));
		pereg.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);	
			}
		});
		pereg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Intent mStartActivity = getBaseContext().getPackageManager()
				         .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(mStartActivity);		
			}
		});
		pereg.show();		
	}
	
	/**
	 * Pauses the game while the player answers an attack. Paying, cancelling, or choosing "no" in
	 * the confirmation all charge costOurWin, lower popularity by 0 to 0.99, clear the war and
	 * restart ticking. Choosing to fight rolls against chance.
	 */
	private void CountryAttackUkraine(int chance, String coName){
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		
		AlertDialog.Builder panprezident = new AlertDialog.Builder(m_Context);
		panprezident.setTitle(coName);
		panprezident.setMessage(getResources().getString(R.string.panprezident)+coName+getResources().getString(R.string.panprezident1)+chance+getResources().getString(R.string.panprezident2));				
		// Price is nextInt(PLUSPLUS*60) + PLUSPLUS*20, truncated to int. At PLUSPLUS 1 that is
		// 0..59 + 20 = 20..79; at 1.5 it is 0..89 + 30 = 30..119. PLUSPLUS*60 must be at least 1,
		// because nextInt throws for a zero bound.
		costOurWin = (int) (rand.nextInt((int)(m_PLUSPLUS*60))+m_PLUSPLUS*20);
		String mess = getResources().getString(R.string.zaplatyty)+costOurWin;    
		panprezident.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The attack dialog is closed first so that only the confirmation is on screen.
				if (m_newWar != null) { 
					m_newWar.dismiss();
					m_newWar = null;
				}
    			AlertDialog.Builder vyvpevneni = new AlertDialog.Builder(m_Context);
    			vyvpevneni.setTitle(getResources().getString(R.string.vyvpevneni));
    			vyvpevneni.setMessage(getResources().getString(R.string.risk1));
    			String noButton = getResources().getString(R.string.ni)+", -"+costOurWin;		  			  		            					
    			vyvpevneni.setPositiveButton(noButton,new OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    						    m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
    						    // Random loss from 0.00 to 0.99, clamped so popularity does not go
    						    // below zero.
    						    float minuspopularity = 1.0f*rand.nextInt(100)/100 ;
    						    if ((m_POPULARITY-minuspopularity)<0){
    						    	m_POPULARITY  = 0;
    						    }else{
    						    	m_POPULARITY  = m_POPULARITY  - minuspopularity;
    						    }
    						    warUkraine = false;
    						    // The timer was cancelled and nulled at the start of this method,
    						    // and a cancelled Timer cannot schedule again, so a new one is
    						    // needed before RecoverTimer.
    						    if (myTimer == null) myTimer = new Timer();	
    						    RecoverTimer();    							
    						}
    			});
    			vyvpevneni.setNegativeButton(getResources().getString(R.string.tak),new OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
								// nextInt(100) gives 0..99, so with chance 30 the player wins on
								// 31 of 100 outcomes. A chance of 99 or more always wins.
								if (rand.nextInt(100) <= chance){// voyuem i peremagaem
	    							// Gain of 0.00 to 1.99, capped at 100.
	    							m_POPULARITY  = m_POPULARITY  + 1.0f*rand.nextInt(200)/100 ;
	    							if (m_POPULARITY > 100f) m_POPULARITY  = 100;
	    							AlertDialog.Builder Winn = new AlertDialog.Builder(m_Context);
	    							Winn.setTitle(getResources().getString(R.string.win));
	    							Winn.setMessage(getResources().getString(R.string.youwin));
	    							warUkraine = false;
	    							if (myTimer == null) myTimer = new Timer();	
	    							Winn.show();
	    							RecoverTimer();
								}else{  // (rand.nextInt(100) > Chance) voyuem i progromimo								
	    							// Integer loss of 0, 1 or 2.
	    							float lostpopularity = rand.nextInt(3) ;
	    							if ((m_POPULARITY-lostpopularity)<0){
	    						    	m_POPULARITY  = 0;
	    						    }else{
	    						    	m_POPULARITY  = m_POPULARITY  - lostpopularity;
	    						    }
	    							warUkraine = false;    							
	    							// The timer is not restarted on this path, because UserLoseWAR
	    							// ends the game.
	    							UserLoseWAR();
								}
    						}
    			});
    			// Closing the confirmation without a button counts as paying.
    			vyvpevneni.setOnCancelListener(new DialogInterface.OnCancelListener() {											
					@Override
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float minuspopularity = 1.0f*rand.nextInt(100)/100 ;
						if ((m_POPULARITY-minuspopularity)<0){
					    	m_POPULARITY  = 0;
					    }else{
					    	m_POPULARITY  = m_POPULARITY  - minuspopularity;
					    }
						warUkraine = false;
						if (myTimer == null) myTimer = new Timer();	
						RecoverTimer();   					
					}
				});
    			// Kept so that onPause can dismiss it.
    			m_confirmDialog = vyvpevneni.show();  						          								 					
				}
		});
		// The button label shows the price, for example the zaplatyty text followed by 45.
		panprezident.setNegativeButton(mess,new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {						    						  			
				  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				  float minuspopularity = 1.0f*rand.nextInt(100)/100 ;
				  if ((m_POPULARITY-minuspopularity)<0){
				    m_POPULARITY  = 0;
				  }else{
				    m_POPULARITY  = m_POPULARITY  - minuspopularity;
				  }
				  warUkraine = false;
				  if (myTimer == null) myTimer = new Timer();	
				  RecoverTimer();
			}
		});
		// Closing the attack dialog with back or an outside touch also pays.
		panprezident.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				  m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				  float minuspopularity = 1.0f*rand.nextInt(100)/100 ;
				  if ((m_POPULARITY-minuspopularity)<0){
				    m_POPULARITY  = 0;
				  }else{
				    m_POPULARITY  = m_POPULARITY  - minuspopularity;
				  }
				  warUkraine = false;
				  if (myTimer == null) myTimer = new Timer();	
				  RecoverTimer();		
			}
		});
		m_newWar = panprezident.show();
		
	}

	@Override
	protected void onDestroy() {
		// Drops any Runnables still queued by the timer, so none touches views after the activity
		// is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops ticking first, so no tick changes the state while it is being saved.
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		// A pending attack is settled as paid. dismiss does not fire the cancel listeners, so the
		// price is taken only here and not again.
		if (warUkraine) {
			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			warUkraine = false;
			if (m_newWar!=null){
				m_newWar.dismiss();
				m_newWar = null;
			}
			if (m_confirmDialog != null){
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		// Saving comes after the charge, so the deduction is persisted.
		RecordMainData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Order matters: the timer must exist before RecoverTimer schedules on it, and
		// initStartData must load the saved state and offline progress before the first tick runs.
		myTimer = new Timer();	
		initStartData();
		RecoverTimer();
	}	
	
	/**
	 * Schedules the tick on myTimer, which must be non-null and not cancelled. Each caller creates
	 * a timer first. The task runs at once and then every 1000 ms on the Timer's own thread,
	 * working out the new state and events there. It posts the dialogs and label updates to
	 * uiHandler.
	 */
	private void RecoverTimer() {
		myTimer.schedule(new TimerTask() { 
		@Override
		public void run() { 
			float raznizza = (35+rand.nextInt(m_CORRUPTIONKoff))/10000f;
			if ((m_CORRUPTION + raznizza)<=100f) m_CORRUPTION  = m_CORRUPTION + raznizza; else m_CORRUPTION  = 100f;	
			// Income scales with the uncorrupted share. At 20% corruption and PLUSPLUS 1 it is 0.8
			// per second; at 100% it is 0.
			raznizza = (100f-m_CORRUPTION)/100f*m_PLUSPLUS;	
			// Float.toString makes the BigDecimal hold the float's printed value, such as 0.8,
			// rather than its full binary expansion.
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(raznizza)));
			// Popularity drifts down 0.0015 per second, about 5.4 points per hour.
			m_POPULARITY = m_POPULARITY - 0.0015f;
			if (m_POPULARITY > 100f){
				m_POPULARITY = 100f;
			}else{
				if (m_POPULARITY < 0f){
					m_POPULARITY = 0f;
				}
			}						
						
			DecimalFormat formatter = new DecimalFormat("#,###.00");
			
			// Formatted here so the posted Runnable only sets text. For example, money 1234.5 with
			// PLUSPLUS 1 gives "1,234.50 (+1.00)".
			final String MONEY = formatter.format(m_MONEY)+" (+"+String.format("%.02f", m_PLUSPLUS)+")";
			final String CORRUPTION = String.format("%.01f", m_CORRUPTION)+"%";
			final String POPULARITY = String.format("%.01f", m_POPULARITY)+"%";
			
			boolean win = false;
			boolean lose = false;
			boolean presidentdied = false;
			boolean technogen = false;
			int IDCity = 0;			
			int IDTechSituation = 0;
			int died = 0;
			int injured = 0;
			int maxDamage = 0;
			int damage = 0;
			
			int chanceWin = 0;
			String coName = "";
			
			// Disaster chance is 6 in 1000 per tick. Deaths are 0..99, injuries 0..499, and damage
			// is 0 up to 30*PLUSPLUS - 1. maxDamage must be at least 1 for nextInt.
			if (rand.nextInt(1000) < 6){
				technogen = true;		
				IDCity = rand.nextInt(MyApplication.m_City.length);
				IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
				died = rand.nextInt(100);
				injured = rand.nextInt(500);
				maxDamage = (int) (30*m_PLUSPLUS);
				damage = rand.nextInt(maxDamage);
			}
			
			// Attack chance is 9 in 5000 per tick, and the war flag is raised only if WAR reports
			// a country on the map.
			if (rand.nextInt(5000) < 9){
				WAR war = new WAR(m_Context);
				if (war.isCountryOnMap()) {
					chanceWin = war.getChanceWin();
					coName = war.returnCountryName();
					warUkraine = true;
				}
			}
			
			SQLiteDatabase dbdb = DBHelper.getInstance(m_Context).getWritableDatabase();
			//-------------------------------Победа------------------
			Cursor currCursor = dbdb.query("userWin", null, null, null, null, null,null);
			if (currCursor!=null && currCursor.getCount()<1 && !currCursor.moveToFirst()){
				if(m_POPULARITY > 99f) win = true;
			    if (win) {
			    	dbdb.beginTransaction();
				      try {
				      ContentValues values = new ContentValues();
				      values.put("win", 0); 
				      dbdb.insert("userWin", null, values);
				      dbdb.setTransactionSuccessful();
				      } finally {
				      dbdb.endTransaction();
				      }
			    }
			}
			if (currCursor!=null) currCursor.close();
			//------------------------------------------------ЗАЧЕНИЕ ЯСНОВЕЛЬМОЖНО---------------------------------
			if (m_POPULARITY <= 30f && rand.nextInt(1000) < (40f - m_POPULARITY)) lose = true;
			//------------------------------------------------СМЕРТЬ ПРЕЗИДЕНТА----------------------------------
			currCursor = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null,null);
			if (currCursor!=null && currCursor.getCount() > 0 && currCursor.moveToFirst()){
			   if (currCursor.getFloat(currCursor.getColumnIndex("president")) < 0.5f){
				   if (rand.nextInt(1000)<(5f*10f)) presidentdied = true;
			   }
			} 
			if (currCursor!=null) currCursor.close();
			
		    // Copies into final locals so the anonymous Runnable can capture the results of this
		    // tick.
		    final boolean finalWin = win;
		    final boolean finalLose = lose;
		    final boolean finalPresidentdied = presidentdied; 
		    
		    final boolean finalTechnogen = technogen;
		    final int finalIDCity = IDCity;
		    final int finalIDTechSituation = IDTechSituation;
		    final int finalDied = died; 
		    final int finalInjured = injured;
		    final int finalDamage = damage;
		    
		    final int finalchanceWin = chanceWin;
		    final String finalCoName = coName;
					
		    uiHandler.post(new Runnable() {
				@Override
				public void run() {			
					// At most one outcome is shown per tick, in the order win, lose, death,
					// disaster. The labels and warning icons are updated regardless.
					if (finalWin){
						UserWin();
					}else if (finalLose){
						UserLose();
					}else if (finalPresidentdied) {
						UserPresidentDied();
					}else if (finalTechnogen){
						AlertDialog.Builder techCatastrofa = new AlertDialog.Builder(m_Context);
						techCatastrofa.setTitle(getResources().getString(R.string.katastrofa)+MyApplication.m_City[finalIDCity]);
						techCatastrofa.setMessage(MyApplication.m_TechSituation[finalIDTechSituation] 
								+ getResources().getString(R.string.incatastroffa) + MyApplication.m_City[finalIDCity]
								+ getResources().getString(R.string.zabralazhytya) + finalDied + getResources().getString(R.string.cholovikpostrazdalo)+finalInjured + "\n"
								+ getResources().getString(R.string.zbytkyskladaut)+finalDamage);
						techCatastrofa.show();
						// Disaster damage is taken from the money on the UI thread, after the text
						// for this tick was already built.
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalDamage)));
					}
					
					// The corruption icon shows from 50%. The popularity icon shows at 30% or
					// below, the same range in which losing becomes possible.
					if(m_CORRUPTION >= 50){
						m_warningCorruption.setVisibility(View.VISIBLE);
					} else {
						m_warningCorruption.setVisibility(View.GONE);
					}
					if (m_POPULARITY <= 30){
						m_warningPopuplarity.setVisibility(View.VISIBLE);
					} else {
						m_warningPopuplarity.setVisibility(View.GONE);
					}
					
					m_TV_Money.setText(MONEY);
				    m_TV_Corruption.setText(CORRUPTION);
				    m_TV_Popularity.setText(POPULARITY);
					
					if (m_StatusPlayer) PresidentLie();
					
					// Lose, death and PresidentLie null myTimer, so after any of them ran just
					// above, no attack dialog is opened.
					if (warUkraine && myTimer != null) CountryAttackUkraine(finalchanceWin, finalCoName);
				}	
			});
		 }
	}, 0, 1 * 1000);	
	}
	
	/**
	 * Updates only the row with id 1 of generalinfo, so that row must already exist for anything
	 * to be saved. Money is stored as text to keep the BigDecimal exact. "second" stores the
	 * current time in milliseconds, which initStartData uses to measure time away.
	 */
	private void RecordMainData(){			
	      SQLiteDatabase dbdb = DBHelper.getInstance(m_Context).getWritableDatabase();
	      dbdb.beginTransaction();
	      try {
	      ContentValues values = new ContentValues();
	      values.put("money", m_MONEY.toString()); 
	      values.put("plusplus", m_PLUSPLUS); 
	      values.put("corruption", m_CORRUPTION);
	      values.put("korrkoff", m_CORRUPTIONKoff);
	      if (m_POPULARITY != -1f){
	    	  values.put("popularity", m_POPULARITY);
	      }
	      values.put("second", System.currentTimeMillis());
	      dbdb.update("generalinfo", values, "id = 1", null);
	      dbdb.setTransactionSuccessful();
	      } finally {
	      dbdb.endTransaction();
	      }
	}	
	
	/**
	 * Loads the first generalinfo row, then adds corruption and income for the time since the last
	 * save. With no row, the fields keep their current values and nothing is added.
	 */
	private void initStartData() {
		SQLiteDatabase dbGeneralInfo = DBHelper.getInstance(m_Context).getReadableDatabase();
		Cursor currCursor = dbGeneralInfo.query("generalinfo", null, null, null, null, null,null);
		if (currCursor!=null && currCursor.getCount()>0 && currCursor.moveToFirst()){
			m_MONEY = new BigDecimal(currCursor.getString(currCursor.getColumnIndex("money")));
			m_PLUSPLUS = currCursor.getFloat(currCursor.getColumnIndex("plusplus"));
			m_CORRUPTION = currCursor.getFloat(currCursor.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int) currCursor.getFloat(currCursor.getColumnIndex("korrkoff"));
			m_POPULARITY = currCursor.getFloat(currCursor.getColumnIndex("popularity"));
			String second = currCursor.getString(currCursor.getColumnIndex("second"));
			// Seconds away, such as 3600 after an hour.
			long sek = (System.currentTimeMillis() - Long.parseLong(second)) / 1000;
			// -------- Время ушло назад или прошло больше года ---------------
			if (sek<0 || sek > 31536000) m_StatusPlayer = true;
			// поднимаем коррупцию за прошедшие секунды
			m_CORRUPTION = m_CORRUPTION + (m_CORRUPTIONKoff/10000f * sek);
			if (m_CORRUPTION > 100f) m_CORRUPTION = 100f;
			// начисляем деньги за прошедшее время с учетом коррупции
			long fullIncome = (long) (m_PLUSPLUS * sek);
			// Offline income is 75% of the live rate. For example, corruption 40 and fullIncome
			// 1000 give 0.6 * 750 = 450.
			float raznizza = 0;
			// Above 85% corruption the share is (115 - corruption)%, so 90% corruption still keeps
			// 25%.
			if (m_CORRUPTION > 85f){
				raznizza = (float) ((115f - m_CORRUPTION)/100f*(fullIncome*0.75));
			} else {
				raznizza = (float) ((100f-m_CORRUPTION)/100f*(fullIncome*0.75));
			}
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(raznizza)));			
		}
		if (currCursor!=null) currCursor.close();			
	}

	/**
	 * Dispatches on the clicked view's id. The corruption icon offers to open the Police activity,
	 * the popularity icon shows the raw float value, and any stat label shows a colored summary of
	 * all four values.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView2:
			AlertDialog.Builder korruption = new AlertDialog.Builder(m_Context);
			korruption.setMessage(getResources().getString(R.string.korruptionlevel));
			korruption.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent police = new Intent(m_Context, Police.class);
						startActivity(police);
					}
			});
			korruption.show();
			break;
		case R.id.imageView4:
			AlertDialog.Builder populatiry = new AlertDialog.Builder(m_Context);
			populatiry.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+getResources().getString(R.string.popularityright));
			populatiry.show();
			break;
		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:
			AlertDialog.Builder info = new AlertDialog.Builder(m_Context);
			DecimalFormat formatter = new DecimalFormat("#,###.00");
			String faqinfo = "<font color=\"#93CE93\">"+formatter.format(m_MONEY)+"</font> - "+getResources().getString(R.string.newfaq1)+"<br><font color=\"#93CE93\">" +
					String.format("%.02f", m_PLUSPLUS)+"</font> "+getResources().getString(R.string.faq2)+"<br><font color=\"#DF8686\">" +
					String.format("%.01f", m_CORRUPTION)+"%</font> - "+getResources().getString(R.string.newfaq2)+"<br><font color=\"#6EAAAA\">"+String.format("%.01f", m_POPULARITY)+"%</font> - "+getResources().getString(R.string.newfaq3);
			// Html.fromHtml turns the font tags into colored spans for the dialog.
			info.setMessage(Html.fromHtml(faqinfo));
			info.show();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent back = new Intent(m_Context, MainActivity.class);
	    startActivity(back);
	}
	
}
