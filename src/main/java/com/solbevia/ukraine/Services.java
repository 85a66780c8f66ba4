/*
 * Runs a clicker-style economy screen: the player spends a BigDecimal money balance on six
 * services, and each purchase raises per-second income and multiplies that service's next price.
 * onCreate builds the views, reads the player's ideology and loads or seeds the single "services"
 * row. onResume reloads money, income, corruption and popularity through initStartData, credits
 * offline time, and starts a one-second Timer whose task (RecoverTimer) updates those fields,
 * rolls random events and posts UI work to uiHandler. onPause stops the timer and writes both rows
 * back. The fields are read and written by both the timer thread and the main thread.
 */
package com.solbevia.ukraine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Services extends Activity {
	//---------------------------------------------------------------------------------------------
	private static final Random rand = new Random();
	private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity;
	private ImageView m_warningCorruption, m_warningPopuplarity;
	private Context m_Context;
	private final String TAG = "SERVICES";
	private Timer myTimer;
	/**
	 * Set true by initStartData when the saved timestamp lies in the future or more than a year
	 * back; every tick then calls PresidentLie while it is true.
	 */
	private boolean m_StatusPlayer = false;
	private TextView m_COST_LITAKY, m_COST_HMAROCHOS, m_COST_DOROGY, m_COST_REFORMY, m_COST_ZALIZNYZYA, m_COST_TURYZM;
	private TextView m_AMOUNT_LITAKY, m_AMOUNT_HMAROCHOS, m_AMOUNT_DOROGY;
	private TextView m_AMOUNT_REFORMY, m_AMOUNT_ZALIZNYZYA, m_AMOUNT_TURYZM;
	/**
	 * Kept so onPause can dismiss the attack dialog or its confirmation while an attack is still
	 * pending.
	 */
	private Dialog m_newWar = null, m_confirmDialog = null;
	/**
	 * Price of avoiding a war, rolled in CountryAttackUkraine. It is charged by every pay or
	 * cancel path, and by onPause when an attack is pending.
	 */
	private int costOurWin;
	/**
	 * Set on the timer thread when an attack is rolled. Every branch that resolves the attack
	 * clears it, and so does onPause.
	 */
	private boolean warUkraine = false;
	
	// Пополнение соответствующих данных
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Gross income per tick before corruption is taken off. Each purchase adds an amount that
	 * depends on the service and the ideology flags.
	 */
	private float m_PLUSPLUS = 1; // ежесекундный прирост
	/**
	 * Corruption as a percent; the tick and initStartData keep it at or below 100.
	 */
	private float m_CORRUPTION = 0.00f;
	/**
	 * Upper bound of the random part of each tick's corruption step. With 200 the step is (0..199
	 * + 35) / 10000, so 0.0035 to 0.0234 percent per tick.
	 */
	private int m_CORRUPTIONKoff = 200; // чем ниже показатель, тем медленнее проистекает коррупция.
	/**
	 * -1 marks a value not yet loaded; RecordMainData leaves the stored popularity untouched while
	 * the field still holds -1. The game-over resets use 50 instead.
	 */
	private float m_POPULARITY = -1.0f;
	
	// Значение колличества закупленных услуг
	private int m_AMOUNT_LITAKY_INT = 0, m_AMOUNT_HMAROCHOS_INT = 0, m_AMOUNT_DOROGY_INT = 0;
	/**
	 * Purchase counts; they are loaded from and saved to the same "services" row as the costs.
	 */
	private int m_AMOUNT_REFORMY_INT = 0, m_AMOUNT_ZALIZNYZYA_INT = 0, m_AMOUNT_TURYZM_INT = 0;
	
	// Значение стоимостей закупленных услуг
	private BigDecimal m_COST_LITAKY_BigD = new BigDecimal("500"), m_COST_HMAROCHOS_BigD = new BigDecimal("750"),
	m_COST_DOROGY_BigD = new BigDecimal("5000"), m_COST_REFORMY_BigD = new BigDecimal("15000"), 
	m_COST_ZALIZNYZYA_BigD = new BigDecimal("500000"), m_COST_TURYZM_BigD = new BigDecimal("10000000");
	
	// Идеологическая позиция игрока
	private Boolean m_Nationalism = false, m_Komunism = false, m_Liberalizm = false;
	
	// ---------------------------------------------------------------------------------------------
	// Рекламный модуль
	private AdView mAdView = null;
	// ---------------------------------------------------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws, so the
		// window flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.services);
		// The activity itself is the context for every AlertDialog and for DBHelper; dialogs need
		// an activity context rather than the application one.
		m_Context = Services.this;
		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		
		// --------------------------------------------------------------------------------------------------
		// Рекламный модуль
		try {
			// Ads load only when a connection is reported; otherwise the ad view is removed from
			// the layout.
			if (Connectivity.isConnected(m_Context)) {
				Bundle extras = getIntent().getExtras();
				// Without extras the request is personalized. If extras exist but lack the
				// "PERSONALIZED" key, Bundle.getBoolean returns false and the non-personalized
				// branch runs.
				boolean isPersonalize = true;
				if(extras != null) {
					isPersonalize = extras.getBoolean("PERSONALIZED");
				}
				
				mAdView = (AdView) findViewById(R.id.adView);
				// Create AdReguest
				if(isPersonalize) {
					AdRequest adRequest = new AdRequest.Builder().build();
					mAdView.loadAd(adRequest);
				} else {
					// The "npa" = "1" network extra is the AdMob convention for requesting
					// non-personalized ads.
					Bundle exras = new Bundle();
					exras.putString("npa", "1");
					
					AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, exras).build();
					mAdView.loadAd(adRequest);
				}
			} else {
				findViewById(R.id.adView).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A null mAdView tells onPause, onResume and onDestroy to skip the ad calls after any
			// failure during ad setup.
			mAdView = null;
		}
		// --------------------------------------------------------------------------------------------------

        // Предупреждение об уровне коррупции
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		// Предупреждение о популярности
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		
		// Both warnings stay hidden until the first tick compares corruption and popularity with
		// their thresholds.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		
        m_COST_LITAKY = (TextView) findViewById(R.id.textView56);
        m_COST_HMAROCHOS = (TextView) findViewById(R.id.textView57);
        m_COST_DOROGY = (TextView) findViewById(R.id.textView60);
        m_COST_REFORMY = (TextView) findViewById(R.id.textView59);
        m_COST_ZALIZNYZYA = (TextView) findViewById(R.id.textView58);
        m_COST_TURYZM = (TextView) findViewById(R.id.textView61);
        
        m_AMOUNT_LITAKY = (TextView) findViewById(R.id.m_AMOUNT_LITAKY);
        m_AMOUNT_HMAROCHOS = (TextView) findViewById(R.id.m_AMOUNT_HMAROCHOS);
        m_AMOUNT_DOROGY = (TextView) findViewById(R.id.m_AMOUNT_DOROGY);
        
        m_AMOUNT_REFORMY = (TextView) findViewById(R.id.m_AMOUNT_REFORMY);
        m_AMOUNT_ZALIZNYZYA = (TextView) findViewById(R.id.m_AMOUNT_ZALIZNYZYA);
        m_AMOUNT_TURYZM = (TextView) findViewById(R.id.m_AMOUNT_TURYZM);
        
        // определить иделологическую установку
        Cursor cursorPolideology = DBHelper.getInstance(m_Context).getWritableDatabase().query("polideology", null, null, null, null, null, null);
        // Only the first row is read, and the first flag equal to 1 wins in the order nationalism,
        // communism, liberalism. With no row or no flag set, all three stay false and purchases
        // use the base increments.
        if(cursorPolideology != null && cursorPolideology.moveToFirst()) {
        	if(cursorPolideology.getInt(cursorPolideology.getColumnIndex("nnationalism")) == 1) {
        		m_Nationalism = true;
        	} else if (cursorPolideology.getInt(cursorPolideology.getColumnIndex("kommunizm")) == 1) {
        		m_Komunism = true;
        	} else if (cursorPolideology.getInt(cursorPolideology.getColumnIndex("liberalizm")) == 1) {
        		m_Liberalizm = true;
        	}
        }
        
        if(cursorPolideology != null) {
        	cursorPolideology.close();
        }
        
        // Проверяем данные для услуг
        SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
        
        // An empty table gets one row holding the starting costs and zero counts. That branch sets
        // no label text; a non-empty table is read back into the fields and labels.
        Cursor cursorServices = m_db.query("services", null, null, null, null, null, null);
        if(cursorServices != null && cursorServices.getCount() < 1 && !cursorServices.moveToFirst()) {
        	m_db.beginTransaction();
        	try {
        		ContentValues CW = new ContentValues();
        		CW.put("costlitaky", m_COST_LITAKY_BigD.toString());
        		CW.put("amountlitaky", 0);
				CW.put("costhmarochos", m_COST_HMAROCHOS_BigD.toString());
				CW.put("amounthmarochos", 0);
				CW.put("costdorogy", m_COST_DOROGY_BigD.toString());
				CW.put("amountdorogy", 0);
				CW.put("costreformy", m_COST_REFORMY_BigD.toString());
				CW.put("amountreformy", 0);
				CW.put("costzaliznyzya", m_COST_ZALIZNYZYA_BigD.toString());
				CW.put("amountzaliznyzya", 0);
				CW.put("costturyzm", m_COST_TURYZM_BigD.toString());
				CW.put("amountturyzm", 0);
				
				m_db.insert("services", null, CW);
				m_db.setTransactionSuccessful();
        	} finally {
        		m_db.endTransaction();
        	}
        } else if(cursorServices != null && cursorServices.moveToFirst()){
        	// Costs are stored as strings so the BigDecimal values keep their exact digits; a
        	// non-numeric string would make the constructor throw NumberFormatException.
        	m_COST_LITAKY_BigD = new BigDecimal(cursorServices.getString(cursorServices.getColumnIndex("costlitaky")));
        	m_COST_HMAROCHOS_BigD = new BigDecimal(cursorServices.getString(cursorServices.getColumnIndex("costhmarochos")));
        	m_COST_DOROGY_BigD = new BigDecimal(cursorServices.getString(cursorServices.getColumnIndex("costdorogy")));
        	m_COST_REFORMY_BigD = new BigDecimal(cursorServices.getString(cursorServices.getColumnIndex("costreformy")));
        	m_COST_ZALIZNYZYA_BigD = new BigDecimal(cursorServices.getString(cursorServices.getColumnIndex("costzaliznyzya")));
        	m_COST_TURYZM_BigD = new BigDecimal(cursorServices.getString(cursorServices.getColumnIndex("costturyzm")));
        	
        	m_AMOUNT_LITAKY_INT = cursorServices.getInt(cursorServices.getColumnIndex("amountlitaky"));
        	m_AMOUNT_HMAROCHOS_INT = cursorServices.getInt(cursorServices.getColumnIndex("amounthmarochos"));
        	m_AMOUNT_DOROGY_INT = cursorServices.getInt(cursorServices.getColumnIndex("amountdorogy"));
        	m_AMOUNT_REFORMY_INT = cursorServices.getInt(cursorServices.getColumnIndex("amountreformy"));
        	m_AMOUNT_ZALIZNYZYA_INT = cursorServices.getInt(cursorServices.getColumnIndex("amountzaliznyzya"));
        	m_AMOUNT_TURYZM_INT = cursorServices.getInt(cursorServices.getColumnIndex("amountturyzm"));
        	// Cost label format is "-" + short cost + the base increment, whatever the ideology. A
        	// cost of 750 prints as "-750.0(+1.5)", and 5000 as "-5.0k(+2)".
        	String strCost = "-" + foundStringNumber(m_COST_LITAKY_BigD) + "(+1)";
        	m_COST_LITAKY.setText(strCost);
        	// Amount label is the service name, a newline and "(x" + count + ")".
        	strCost = getResources().getString(R.string.PARKLITAKIV) + "\n(x" + m_AMOUNT_LITAKY_INT + ")";
        	m_AMOUNT_LITAKY.setText(strCost);
        	
        	strCost = "-" + foundStringNumber(m_COST_HMAROCHOS_BigD) + "(+1.5)";
        	m_COST_HMAROCHOS.setText(strCost);
        	strCost = getResources().getString(R.string.HMAROCHOS) + "\n(x" + m_AMOUNT_HMAROCHOS_INT + ")";
        	m_AMOUNT_HMAROCHOS.setText(strCost);
        	
        	strCost = "-" + foundStringNumber(m_COST_DOROGY_BigD) + "(+2)";
        	m_COST_DOROGY.setText(strCost);
        	strCost = getResources().getString(R.string.DOROGY) + "\n(x" + m_AMOUNT_DOROGY_INT + ")";
        	m_AMOUNT_DOROGY.setText(strCost);
        	
        	strCost = "-" + foundStringNumber(m_COST_REFORMY_BigD) + "(+4)";
        	m_COST_REFORMY.setText(strCost);
        	strCost = getResources().getString(R.string.REFORMY) + "\n(x" + m_AMOUNT_REFORMY_INT + ")";
        	m_AMOUNT_REFORMY.setText(strCost);
        	
        	strCost = "-" + foundStringNumber(m_COST_ZALIZNYZYA_BigD) + "(+50)";
        	m_COST_ZALIZNYZYA.setText(strCost);
        	strCost = getResources().getString(R.string.ZALIZNYZYA) + "\n(x" + m_AMOUNT_ZALIZNYZYA_INT + ")";
        	m_AMOUNT_ZALIZNYZYA.setText(strCost);
        	
        	strCost = "-" + foundStringNumber(m_COST_TURYZM_BigD) + "(+80)";
        	m_COST_TURYZM.setText(strCost);
        	strCost = getResources().getString(R.string.TURYZM) + "\n(x" + m_AMOUNT_TURYZM_INT + ")";
        	m_AMOUNT_TURYZM.setText(strCost);
        }
        
        if(cursorServices != null) {
        	cursorServices.close();
        }
	}
	
    // ---------------------------------------------------------------------------------------------
	private void UserWin() {
		// Shown once per database (see the userWin check in RecoverTimer). Restarting tears the
		// game down; continuing only closes the dialog while the timer keeps running.
		AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
		AD.setTitle(getResources().getString(R.string.PEREMOHA));
		AD.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		AD.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The timer stops before the database is closed and deleted, so no further tick
				// queries it during the teardown.
				if(myTimer != null) {
					myTimer.cancel();
				}
				myTimer = null;
				
				DBHelper.getInstance(m_Context).close();
	        	deleteDatabase("DBUkraine");
	        	
				// The app's own launch intent with CLEAR_TOP starts the game again over a fresh
				// database.
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		// After a win the userWin table has a row, so later ticks no longer set isWin and this
		// dialog does not come back.
		AD.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		AD.show();
	}
	// ---------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------------
	private void UserLose() {
		// Teardown happens before the dialog appears: timer stopped, database deleted, fields
		// reset. Restart and cancel both relaunch the app, so the stopped game cannot be resumed
		// from this dialog.
		if(myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUkraine");
    	// Resets the fields to their starting values, except popularity, which goes to 50 rather
    	// than the -1 load marker.
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = 1; // ежесекундный прирост
    	m_CORRUPTION = 0.00f;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = 50;
    	
		AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
		AD.setTitle(getResources().getString(R.string.PROGRASH));
		AD.setMessage(getResources().getString(R.string.MsgPROGRASH));
		AD.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		// Back or an outside touch relaunches the same way as the button.
		AD.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		AD.show();
	}
	// ---------------------------------------------------------------------------------------------
	
	// ---------------------------------------------------------------------------------------------
	private void UserPresidentDied() {
		// Same teardown and relaunch as UserLose; only the message resource differs. A tick
		// triggers it after the police table's "president" value drops below 0.5.
		if(myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUkraine");
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = 1; // ежесекундный прирост
    	m_CORRUPTION = 0.00f;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = 50;
    	
		AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
		AD.setTitle(getResources().getString(R.string.PROGRASH));
		AD.setMessage(getResources().getString(R.string.VBYLY));
		AD.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		AD.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		AD.show();
	}
	// ---------------------------------------------------------------------------------------------
	
	// ---------------------------------------------------------------------------------------------
	private void PresidentLie() {
		// Same teardown as UserLose. A tick calls it while m_StatusPlayer is true, which
		// initStartData sets for an implausible elapsed time.
		if(myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUkraine");
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = 1; // ежесекундный прирост
    	m_CORRUPTION = 0.00f;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = 50;
    	
		AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
		AD.setTitle(getResources().getString(R.string.PROGRASH));
		AD.setMessage(getResources().getString(R.string.presidentlie));
		AD.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		AD.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		AD.show();
	}
	// ---------------------------------------------------------------------------------------------
	
	// ---------------------------------------------------------------------------------------------
	private void UserLoseWAR() {
		// Same teardown as UserLose, reached when the player fights an attack and the victory roll
		// fails.
		if(myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
    	deleteDatabase("DBUkraine");
    	m_MONEY = new BigDecimal("1000");
    	m_PLUSPLUS = 1; // ежесекундный прирост
    	m_CORRUPTION = 0.00f;
    	m_CORRUPTIONKoff = 200;
    	m_POPULARITY = 50;
    	
		AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
		AD.setTitle(getResources().getString(R.string.PROGRASH));
		AD.setMessage(getResources().getString(R.string.warlose));
		AD.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		AD.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		AD.show();
	}
	// ---------------------------------------------------------------------------------------------
	
	// ---------------------------------------------------------------------------------------------
	private void CountryAttackUkraine(final int chance, final String name) {
		// Ticks stop while the player decides, so no income or other events run meanwhile. Each
		// resolving path except defeat recreates the timer and calls RecoverTimer.
		if(myTimer != null) {
			myTimer.cancel();
		}
		myTimer = null;

		
		AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
		AD.setTitle(name);
		
		// The message splices the attacker's name and its win chance between three string
		// resources.
		AD.setMessage(getResources().getString(R.string.panprezident) + name + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
		
		// costOurWin = nextInt(60·P) + 20·P, truncated to int. With P = 10 that is 0..599 + 200,
		// so 200..799. P must be at least 1/60 so the nextInt bound is positive; otherwise nextInt
		// throws.
		costOurWin = (int)(rand.nextInt((int) (m_PLUSPLUS * 60)) + m_PLUSPLUS * 20);
		String strCostOurWin = getResources().getString(R.string.zaplatyty) + costOurWin;
		// This button does not fight straight away; it opens a confirmation whose positive button
		// pays and whose negative button fights.
		AD.setPositiveButton(getResources().getString(R.string.nastup), new OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				// Closes the attack dialog first and clears the reference so onPause does not
				// dismiss it again.
				if(m_newWar != null) {
					m_newWar.dismiss();
					m_newWar = null;
				}
				
	        	AlertDialog.Builder confAD = new AlertDialog.Builder(m_Context);
	        	confAD.setTitle(getResources().getString(R.string.vyvpevneni));
	        	confAD.setMessage(getResources().getString(R.string.risk1));
	        	confAD.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Paying: money may go below zero because nothing floors it. Popularity
						// drops by 0.00..0.99 and stops at 0.
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						
						float popularity = ((float)rand.nextInt(100)) / 100;
						if(m_POPULARITY - popularity < 0) {
							m_POPULARITY = 0f;
						} else {
							m_POPULARITY = m_POPULARITY - popularity;
						}
						
						warUkraine = false;
						// The null check keeps the Timer that onResume may already have made.
						// RecoverTimer needs a non-null myTimer to schedule on.
						if(myTimer == null) myTimer = new Timer();
						RecoverTimer();
					}
	        	});
	        	confAD.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
	        			// Victory when nextInt(100) <= chance, i.e. chance + 1 outcomes out of
	        			// 100. A chance of 40 wins 41% of the time, and 99 or more wins every
	        			// time.
	        			int _probaVictory = rand.nextInt(100);
						if(_probaVictory <= chance) {
							// A win adds 0.00..1.99 popularity, capped at 100.
							float winPlusPopularity = ((float)rand.nextInt(200)) / 100;
							
							m_POPULARITY = m_POPULARITY + winPlusPopularity;
							if(m_POPULARITY > 100) {
								m_POPULARITY = 100;
							}
							
							AlertDialog.Builder winAD = new AlertDialog.Builder(m_Context);
			        		winAD.setTitle(getResources().getString(R.string.win));
			        		winAD.setMessage(getResources().getString(R.string.youwin));
			        		
			        		warUkraine = false;
			        		if(myTimer == null) myTimer = new Timer();
			        		// The result dialog appears first; ticks then resume, with the first
			        		// one right away.
			        		winAD.show();
			        		RecoverTimer();
						} else {
							// A lost fight takes 0, 1 or 2 popularity points, then UserLoseWAR
							// ends the game.
							float negativeLosePopularity = rand.nextInt(3);
							
							if(m_POPULARITY - negativeLosePopularity < 0) {
								m_POPULARITY = 0f;
							} else {
								m_POPULARITY = m_POPULARITY - negativeLosePopularity;
							}
							
							warUkraine = false;
			        		UserLoseWAR();
						}
	        		}
	        	});
	        	
		    	// Cancelling the confirmation costs the same as paying: money, a small popularity
		    	// drop and a restarted timer.
		    	confAD.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						
						float popularity = ((float)rand.nextInt(100)) / 100;
						if(m_POPULARITY - popularity < 0) {
							m_POPULARITY = 0f;
						} else {
							m_POPULARITY = m_POPULARITY - popularity;
						}
						
						warUkraine = false;
						if(myTimer == null) myTimer = new Timer();
						RecoverTimer();
					}
				});
				// Stored so onPause can dismiss it while warUkraine is still true.
				m_confirmDialog = confAD.show();
			}
		});
		
		// The attack dialog's negative button pays at once without a confirmation; its label shows
		// the amount.
		AD.setNegativeButton(strCostOurWin, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				
				float popularity = ((float)rand.nextInt(100)) / 100;
				if(m_POPULARITY - popularity < 0) {
					m_POPULARITY = 0f;
				} else {
					m_POPULARITY = m_POPULARITY - popularity;
				}
				
				warUkraine = false;
				if(myTimer == null) myTimer = new Timer();
				RecoverTimer();
			}
		});
		
		// Cancelling the attack dialog counts as paying.
		AD.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				
				float popularity = ((float)rand.nextInt(100)) / 100;
				if(m_POPULARITY - popularity < 0) {
					m_POPULARITY = 0f;
				} else {
					m_POPULARITY = m_POPULARITY - popularity;
				}
				
				warUkraine = false;
				if(myTimer == null) myTimer = new Timer();
				RecoverTimer();
			}
		});
        
		m_newWar = AD.show();
	}
	// ---------------------------------------------------------------------------------------------
	
	// ---------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// super finishes this activity; MainActivity then starts with "returnpage" = 1. State is
		// saved by onPause as the activity leaves.
		super.onBackPressed();
		Intent intentReturn = new Intent(m_Context, MainActivity.class);
		intentReturn.putExtra("returnpage", 1);
		startActivity(intentReturn);
	}
	// ---------------------------------------------------------------------------------------------
	
    // --------------------------------------------------------------------------------------------------
	// выгрузка рекламного модуля при закрытии
	@Override
	public void onDestroy() {
		// The ad view is released only if setup succeeded.
		if(mAdView != null) {
			mAdView.destroy();
		}
		// Drops tick runnables that were posted but have not run yet, so none of them builds a
		// dialog on a destroyed activity. onPause has already cancelled the timer, so no new ones
		// arrive.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	// --------------------------------------------------------------------------------------------------
	
	// --------------------------------------------------------------------------------------------------
	@Override
	protected void onPause() {
		// Ads pause first; then the game state is frozen and saved.
		super.onPause();
		// --------------------------------------------------------------------------------------------------
		// приостановка рекламного модуля
		if(mAdView != null) {
			mAdView.pause();
		}
		// --------------------------------------------------------------------------------------------------
		
		// --------------------------------------------------------------------------------------------------
		if(myTimer != null) {
			// Stops future ticks. A tick posted before this still runs, but it sees myTimer null
			// and skips starting an attack.
			myTimer.cancel();
		}
		myTimer = null;
		// A pending attack is settled as a payment: only the money is charged, with no popularity
		// change. dismiss() does not call OnCancelListener, so this charge is not applied twice.
		// The flag can be true before the dialog shows; the charge still applies.
		if(warUkraine) {
			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			warUkraine = false;
			
			if(m_newWar != null) {
				m_newWar.dismiss();
				m_newWar = null;
			}
			
			if(m_confirmDialog != null) {
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		
		// RecordMainData also stores the current time; initStartData turns that time into offline
		// income on the next resume.
		RecordMainData(); 
    	RecodDataServices();
    	// --------------------------------------------------------------------------------------------------
	}
	// --------------------------------------------------------------------------------------------------
	
	// --------------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		// A fresh Timer is made on every resume because onPause cancelled and dropped the previous
		// one.
		super.onResume();
		// ---------------------------------------------------------------------------------------------
		// возобновление рекламного модуля при возвращении
		if(mAdView != null) {
			mAdView.resume();
		}
		// ---------------------------------------------------------------------------------------------
		
		// ---------------------------------------------------------------------------------------------
		myTimer = new Timer();
		// Loading must come before scheduling. The first tick runs with no delay and must see the
		// loaded money, income and popularity.
		initStartData();
    	RecoverTimer();
    	// ---------------------------------------------------------------------------------------------
	}
	// --------------------------------------------------------------------------------------------------
	
	// Handler UI streamu
	private final Handler uiHandler = new Handler();
    // Recover timer for functions
	private void RecoverTimer() {
		// Apply Recover timer
    	myTimer.schedule(new TimerTask() {
    		// Runs on the Timer's background thread: the arithmetic and database reads happen
    		// here, and all view work goes through uiHandler. That Handler was created with the
    		// activity on the main thread.
    		public void run() {
				// On average about 0.0134 percent per tick with a coefficient of 200, so
				// corruption climbs from 0 to 100 in roughly two hours of ticks. nextInt throws if
				// the coefficient is 0 or less.
				float corruptionStep = (rand.nextInt(m_CORRUPTIONKoff) + 35) / 10000.0f;
				if(m_CORRUPTION + corruptionStep <= 100) {
					m_CORRUPTION = m_CORRUPTION + corruptionStep;
				} else m_CORRUPTION = 100.0f;
				
				// доход за секунду с учётом коррупции
				float _moneyForSeconds = (100 - m_CORRUPTION) / 100 * m_PLUSPLUS;
				// Net income = (100 − C) / 100 × P. With C = 20 and P = 10 that adds 8.0.
				// Float.toString feeds BigDecimal the float's short decimal form instead of its
				// full binary expansion.
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(_moneyForSeconds)));
				// Popularity falls 0.0015 per tick, about 5.4 points an hour, before the clamp
				// below.
				m_POPULARITY = m_POPULARITY - 0.0015f;
				
				// популярность держим в пределах 0 - 100
				if(m_POPULARITY > 100) {
					m_POPULARITY = 100;
				} else if (m_POPULARITY < 0) {
					m_POPULARITY = 0;
				}
				// "#,###.00" prints 1234.5 as "1,234.50" and 0.5 as ".50", using the default
				// locale's separators.
				String MONEY = new DecimalFormat("#,###.00").format(m_MONEY) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
				String CORRUPTION = String.format("%.01f", m_CORRUPTION) + "%";
				String POPULARITY = String.format("%.01f", m_POPULARITY) + "%";
				
				// случайная техногенная катастрофа
				int ccity = 0;
				// Disaster roll: nextInt(1000) < 6 is 0.6% per tick, about once every 167 seconds
				// on average. Its cost is below 30·P and comes off money later on the main thread.
				int ctechSit = 0;
				int humanDied = 0;
				int humanPovrehdeno = 0;
				int costTEH = 0;
				int rRAND = rand.nextInt(1000);
				boolean m_Technogen = false;
				if(rRAND < 6) {
					m_Technogen = true;
					// Indices into MyApplication's city and situation arrays are picked here and
					// resolved to text in the UI runnable.
					ccity = rand.nextInt(MyApplication.m_City.length);
					ctechSit = rand.nextInt(MyApplication.m_TechSituation.length);
					humanDied = rand.nextInt(100);
					humanPovrehdeno = rand.nextInt(500);
					costTEH = rand.nextInt((int)(m_PLUSPLUS * 30));
				}
				
				// случайное нападение другой страны
				String m_attackCountry = "";
				int m_ChanceOurWin = 0;
				// Attack roll: 9 in 5000, 0.18% per tick. warUkraine is set only when WAR reports
				// a country on the map.
				rRAND = rand.nextInt(5000);
				if(rRAND < 9) {
					WAR war = new WAR(m_Context);
					if(war.isCountryOnMap()) {
						m_ChanceOurWin = war.getChanceWin();
						m_attackCountry = war.returnCountryName();
						warUkraine = true;
					}
				}
				
				// The win check runs only while userWin is empty. The first tick with popularity
				// above 99 inserts a row, so the win fires at most once per database.
				SQLiteDatabase m_database = DBHelper.getInstance(m_Context).getWritableDatabase();
                Cursor m_cursor = m_database.query("userWin", null, null, null, null, null, null);
                boolean isWin = false;
                if(m_cursor != null && m_cursor.getCount() < 1 && !m_cursor.moveToFirst()) {
                	isWin = m_POPULARITY > 99;

                	if(isWin) {
                		m_database.beginTransaction();
						try {
							ContentValues CW = new ContentValues();
							CW.put("win", 0);
							
							m_database.insert("userWin", null, CW);
							m_database.setTransactionSuccessful();
						} finally {
							m_database.endTransaction();
						}
                	}
                }
                
                if(m_cursor != null) {
                	m_cursor.close();
                }
                
                // Проигрыш игрока
				boolean loseGame = false;
				if(m_POPULARITY <= 30) {
					// At popularity p ≤ 30, a game-over comes when nextInt(1000) < 40 − p. p = 30
					// gives 0..9, 1% per tick; p = 0 gives 4%.
					loseGame = rand.nextInt(1000) < (40 - m_POPULARITY);
				} 
				
				// Смерть президента
				boolean presidentDied = false;
				// Reads the first police row. A "president" value below 0.5 gives a 5% chance per
				// tick, nextInt(1000) < 50. An empty table skips the roll.
				Cursor m_policeData = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);
				if(m_policeData != null && m_policeData.getCount() > 0 && m_policeData.moveToFirst()) {
					if(m_policeData.getFloat(m_policeData.getColumnIndex("president")) < 0.5) {
						presidentDied = rand.nextInt(1000) < 50;
					}
				}
				
				if(m_policeData != null) {
					m_policeData.close();
				}
				
				// вывод в UI-потоке
				final String STRMONEY = MONEY;
				// Values are copied into final locals so the anonymous Runnable can capture them.
				final String STRCORRUPTION = CORRUPTION;
				final String STRPOPULARITY = POPULARITY;
				final boolean IS_Win = isWin;
				final boolean IS_Lose = loseGame;
				final String m_Country = m_attackCountry;
				final int m_WinChance = m_ChanceOurWin;
				final boolean FLAG_TEHNOGEN = m_Technogen;
				final int IDcity = ccity;
				final int IDtechSit = ctechSit;
				final int IDHumanDied = humanDied;
				final int IDHumanPovrezhdeno = humanPovrehdeno;
				final int IDCostTEH = costTEH;
				final boolean m_Presdientdied = presidentDied;
				
				// Runs on the main thread. At most one of win, lose, death or disaster shows per
				// tick, checked in that order. A disaster's cost is subtracted only when its
				// dialog is shown.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if(IS_Win) {
							UserWin();
						} else if (IS_Lose) {
							UserLose();
						} else if (m_Presdientdied) {
                            UserPresidentDied();
						} else if (FLAG_TEHNOGEN) {
							AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
							AD.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[IDcity]);
							AD.setMessage(MyApplication.m_TechSituation[IDtechSit] + getResources().getString(R.string.incatastroffa) + MyApplication.m_City[IDcity] + getResources().getString(R.string.zabralazhytya) + IDHumanDied + getResources().getString(R.string.cholovikpostrazdalo) + IDHumanPovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut) + IDCostTEH);
							AD.show();
							m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(IDCostTEH)));
						}
				    	
						// предупреждения о высокой коррупции и низкой популярности
						if(m_CORRUPTION >= 50) {
					    	// Thresholds: corruption 50 or more and popularity 30 or less show the
					    	// warning icons. They are checked on every tick.
					    	m_warningCorruption.setVisibility(View.VISIBLE);
						} else m_warningCorruption.setVisibility(View.GONE);
						
						if(m_POPULARITY <= 30) {
					    	m_warningPopuplarity.setVisibility(View.VISIBLE);
						} else m_warningPopuplarity.setVisibility(View.GONE);
						
						m_TV_Money.setText(STRMONEY);
						m_TV_Corruption.setText(STRCORRUPTION);
						m_TV_Popularity.setText(STRPOPULARITY);
						
						// PresidentLie cancels and nulls the timer, so the attack check after it
						// finds myTimer null.
						if(m_StatusPlayer) {PresidentLie();}
						// This reads the warUkraine field, not a copied local. The tick that found
						// a country set it. A game over above has nulled the timer, and then no
						// attack follows.
						if(warUkraine && myTimer != null) {CountryAttackUkraine(m_WinChance, m_Country);}
					}
				});
    		}
		}, 0, 1000); // каждую секунду
	}
	
	/**
	 * Restores the first generalinfo row and credits the seconds since it was saved. Without a row
	 * the fields keep their current values, including the -1 popularity marker.
	 */
	private void initStartData() {
		Cursor m_Cursor = DBHelper.getInstance(m_Context).getWritableDatabase().query("generalinfo", null, null, null, null, null, null);
		if(m_Cursor != null && m_Cursor.getCount() > 0 && m_Cursor.moveToFirst()) {
			m_MONEY = new BigDecimal(m_Cursor.getString(m_Cursor.getColumnIndex("money")));
			m_PLUSPLUS = m_Cursor.getFloat(m_Cursor.getColumnIndex("plusplus"));
			m_CORRUPTION = m_Cursor.getFloat(m_Cursor.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int) m_Cursor.getFloat(m_Cursor.getColumnIndex("korrkoff"));
			m_POPULARITY = m_Cursor.getFloat(m_Cursor.getColumnIndex("popularity"));
			
			String m_LastSessions = m_Cursor.getString(m_Cursor.getColumnIndex("second"));
			// "second" holds the milliseconds that RecordMainData wrote. A negative gap or one
			// over 31,536,000 seconds (one year) sets m_StatusPlayer, and that ends the game on
			// the first tick.
			long m_second = (System.currentTimeMillis() - Long.parseLong(m_LastSessions)) / 1000 ;
			// секунд
			if(m_second < 0 || m_second > (365 * 24 * 60 * 60)) {
				m_StatusPlayer = true;
			}
			
			// расчитываем данные за полученное второе колличество(если такое есть)
			m_CORRUPTION = m_CORRUPTION + (m_CORRUPTIONKoff / 10000f * m_second);
			// Offline corruption grows by the coefficient / 10000 per second. With 200 over 3600
			// seconds that is +72 points, capped at 100.
			if(m_CORRUPTION > 100) {
				m_CORRUPTION = 100f;
			}
			
			// Offline income uses the full P for every second, truncated to a whole number, before
			// the corruption factor.
			long _moneyForSeconds = (long) (m_second * m_PLUSPLUS);
			
			// высчитываем доходность. 
			float m_Procent = 0;
			// Above 85 the factor is (115 − C) / 100, else (100 − C) / 100. C = 20 gives 0.80, C =
			// 85 gives 0.15 and C = 90 gives 0.25.
			if(m_CORRUPTION > 85) {
				m_Procent = (115 - m_CORRUPTION) / 100;
			} else {
				m_Procent = (100 - m_CORRUPTION) / 100;
			}
			
			// Credit = factor × whole income × 0.75. For 3600 s, P = 10 and C = 20: 36000 × 0.8 ×
			// 0.75 = 21600.
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString((float)(m_Procent * (_moneyForSeconds * 0.75)))));
		}
		
		if(m_Cursor != null) {
			m_Cursor.close();
		}
	}
	
	// Быстрая запись основных данных (гривни; уровень коррупции; коэфициент коррупции; мнение населения)
	private void RecordMainData() {
		// Writes the in-memory state over the row with id 1 inside a transaction. If no such row
		// exists, the update changes nothing.
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		m_db.beginTransaction();
		try {
			ContentValues CW = new ContentValues();
			CW.put("money", m_MONEY.toString());
			CW.put("plusplus", m_PLUSPLUS);
			CW.put("corruption", m_CORRUPTION);
			CW.put("korrkoff", m_CORRUPTIONKoff);
			// While popularity still holds the -1 load marker, the stored value is left alone.
			if(m_POPULARITY != -1) {
				CW.put("popularity", m_POPULARITY);
			}

			// This timestamp is what initStartData subtracts from the current time on the next
			// resume.
			CW.put("second", System.currentTimeMillis());
			
			m_db.update("generalinfo", CW, "id = 1", null);

			m_db.setTransactionSuccessful();
		} finally {
			m_db.endTransaction();
		}
	}
	
	// Сохранение стоимости и количества закупленных услуг
	private void RecodDataServices() {
		// Costs go out as strings so their full BigDecimal digits survive the round trip through
		// onCreate.
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		m_db.beginTransaction();
		try {
			ContentValues CW = new ContentValues();
			CW.put("costlitaky", m_COST_LITAKY_BigD.toString());
			CW.put("amountlitaky", m_AMOUNT_LITAKY_INT);
			
			CW.put("costhmarochos", m_COST_HMAROCHOS_BigD.toString());
			CW.put("amounthmarochos", m_AMOUNT_HMAROCHOS_INT);
			
			CW.put("costdorogy", m_COST_DOROGY_BigD.toString());
			CW.put("amountdorogy", m_AMOUNT_DOROGY_INT);
			
			CW.put("costreformy", m_COST_REFORMY_BigD.toString());
			CW.put("amountreformy", m_AMOUNT_REFORMY_INT);
			
			CW.put("costzaliznyzya", m_COST_ZALIZNYZYA_BigD.toString());
			CW.put("amountzaliznyzya", m_AMOUNT_ZALIZNYZYA_INT);
			
			CW.put("costturyzm", m_COST_TURYZM_BigD.toString());
			CW.put("amountturyzm", m_AMOUNT_TURYZM_INT);
			
			m_db.update("services", CW, "id = 1", null);
			m_db.setTransactionSuccessful();
		} finally {
			m_db.endTransaction();
		}
	}

	// ---------------------------------------------------------------------------------------------
	public void onClick(View v) {
		// All six purchase cases share one shape: check funds, charge, count, raise the price, add
		// income, refresh both labels. Changes stay in memory until onPause saves them.
		switch(v.getId()) {
			case R.id.linearservices1:
				// A purchase needs money left strictly above zero, so holding exactly the cost is
				// rejected. With 1000 money and a cost of 500, 500 is left and the purchase goes
				// through.
				BigDecimal _moneyLeft = m_MONEY.subtract(m_COST_LITAKY_BigD);
				if(_moneyLeft.compareTo(BigDecimal.ZERO) > 0) {
					m_MONEY = _moneyLeft;
        			
					m_AMOUNT_LITAKY_INT = m_AMOUNT_LITAKY_INT + 1;
					
					// Price factor = (150..249) / 100, so ×1.50 to ×2.49. Each multiply adds two
					// decimal places: 500 × 1.73 = 865.00, then × 1.5 = 1297.5000.
					float _costFactor = (float)(rand.nextInt(100) + 150) / 100;
					m_COST_LITAKY_BigD = m_COST_LITAKY_BigD.multiply(new BigDecimal(Float.toString(_costFactor)));
        			
        			// Ideology multiplies the base increment by 1.25, 1.15 or 3. For this service
        			// the base is 1, giving 1.25, 1.15 or 3; the other cases apply the same
        			// factors to 1.5, 2, 4, 50 and 80.
        			if(m_Nationalism) {
        				m_PLUSPLUS = (float)(m_PLUSPLUS + 1.25);
            		} else if (m_Komunism) {
            			m_PLUSPLUS = (float)(m_PLUSPLUS + 1.15);
            		} else if (m_Liberalizm) {
            			m_PLUSPLUS = m_PLUSPLUS + 3;
            		} else {
            			m_PLUSPLUS++;
            		}
                	
					// The label keeps the base "(+1)" whatever the ideology added.
					String STRCOST = "-" + foundStringNumber(m_COST_LITAKY_BigD) + "(+1)";
                	m_COST_LITAKY.setText(STRCOST);
                	STRCOST = getResources().getString(R.string.PARKLITAKIV) + "\n(x" + m_AMOUNT_LITAKY_INT + ")";
                	m_AMOUNT_LITAKY.setText(STRCOST);
        			
        		} else {
        			// A refused purchase leaves money, price, count and income unchanged.
        			AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
        			AD.setMessage(getResources().getString(R.string.moneyranout));
        			AD.show();
        		}
				break;
				
			case R.id.linearservices2:
				_moneyLeft = m_MONEY.subtract(m_COST_HMAROCHOS_BigD);
				if(_moneyLeft.compareTo(BigDecimal.ZERO) > 0) {
					m_MONEY = _moneyLeft;
        			
					m_AMOUNT_HMAROCHOS_INT = m_AMOUNT_HMAROCHOS_INT + 1;
					
					float _costFactor = (float)(rand.nextInt(100) + 150) / 100;
					m_COST_HMAROCHOS_BigD = m_COST_HMAROCHOS_BigD.multiply(new BigDecimal(Float.toString(_costFactor)));
        			
        			if(m_Nationalism) {
        				m_PLUSPLUS = (float)(m_PLUSPLUS + 1.875);
            		} else if (m_Komunism) {
            			m_PLUSPLUS = (float)(m_PLUSPLUS + 1.7249999999999999);
            		} else if (m_Liberalizm) {
            			m_PLUSPLUS = (float)(m_PLUSPLUS + 4.5);
            		} else {
            			m_PLUSPLUS = (float)(m_PLUSPLUS + 1.5);
            		}
                	
					String STRCOST = "-" + foundStringNumber(m_COST_HMAROCHOS_BigD) + "(+1.5)";
                	m_COST_HMAROCHOS.setText(STRCOST);
                	STRCOST = getResources().getString(R.string.HMAROCHOS) + "\n(x" + m_AMOUNT_HMAROCHOS_INT + ")";
                	m_AMOUNT_HMAROCHOS.setText(STRCOST);
        			
        		} else {
        			AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
        			AD.setMessage(getResources().getString(R.string.moneyranout));
        			AD.show();
        		}
				break;
				
			case R.id.linearservices3:
				// Same pattern with base increment 2: nationalism 2.5, communism 2.3, liberalism
				// 6.
				_moneyLeft = m_MONEY.subtract(m_COST_DOROGY_BigD);
				if(_moneyLeft.compareTo(BigDecimal.ZERO) > 0) {
					m_MONEY = _moneyLeft;
        			
					m_AMOUNT_DOROGY_INT = m_AMOUNT_DOROGY_INT + 1;
					
					float _costFactor = (float)(rand.nextInt(100) + 150) / 100;
					m_COST_DOROGY_BigD = m_COST_DOROGY_BigD.multiply(new BigDecimal(Float.toString(_costFactor)));
        			
        			if(m_Nationalism) {
        				m_PLUSPLUS = (float)(m_PLUSPLUS + 2.5);
            		} else if (m_Komunism) {
            			m_PLUSPLUS = (float)(m_PLUSPLUS + 2.3);
            		} else if (m_Liberalizm) {
            			m_PLUSPLUS = m_PLUSPLUS + 6;
            		} else {
            			m_PLUSPLUS = m_PLUSPLUS + 2;
            		}
                	
					String STRCOST = "-" + foundStringNumber(m_COST_DOROGY_BigD) + "(+2)";
                	m_COST_DOROGY.setText(STRCOST);
                	STRCOST = getResources().getString(R.string.DOROGY) + "\n(x" + m_AMOUNT_DOROGY_INT + ")";
                	m_AMOUNT_DOROGY.setText(STRCOST);
        			
        		} else {
        			AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
        			AD.setMessage(getResources().getString(R.string.moneyranout));
        			AD.show();
        		}
				break;	
				
			case R.id.linearservices4:
				_moneyLeft = m_MONEY.subtract(m_COST_REFORMY_BigD);
				if(_moneyLeft.compareTo(BigDecimal.ZERO) > 0) {
					m_MONEY = _moneyLeft;
        			
					m_AMOUNT_REFORMY_INT = m_AMOUNT_REFORMY_INT + 1;
					
					float _costFactor = (float)(rand.nextInt(100) + 150) / 100;
					m_COST_REFORMY_BigD = m_COST_REFORMY_BigD.multiply(new BigDecimal(Float.toString(_costFactor)));
        			
        			if(m_Nationalism) {
        				m_PLUSPLUS = (float)(m_PLUSPLUS + 5.0);
            		} else if (m_Komunism) {
            			m_PLUSPLUS = (float)(m_PLUSPLUS + 4.6);
            		} else if (m_Liberalizm) {
            			m_PLUSPLUS = m_PLUSPLUS + 12;
            		} else {
            			m_PLUSPLUS = m_PLUSPLUS + 4;
            		}
                	
					String STRCOST = "-" + foundStringNumber(m_COST_REFORMY_BigD) + "(+4)";
                	m_COST_REFORMY.setText(STRCOST);
                	STRCOST = getResources().getString(R.string.REFORMY) + "\n(x" + m_AMOUNT_REFORMY_INT + ")";
                	m_AMOUNT_REFORMY.setText(STRCOST);
        			
        		} else {
        			AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
        			AD.setMessage(getResources().getString(R.string.moneyranout));
        			AD.show();
        		}
				break;
				
			case R.id.linearservices5:
				_moneyLeft = m_MONEY.subtract(m_COST_ZALIZNYZYA_BigD);
				if(_moneyLeft.compareTo(BigDecimal.ZERO) > 0) {
					m_MONEY = _moneyLeft;
        			
					// Base increment 50 here, so the ideology figures are 62.5, about 57.5 and
					// 150.
					m_AMOUNT_ZALIZNYZYA_INT = m_AMOUNT_ZALIZNYZYA_INT + 1;
					
					float _costFactor = (float)(rand.nextInt(100) + 150) / 100;
					m_COST_ZALIZNYZYA_BigD = m_COST_ZALIZNYZYA_BigD.multiply(new BigDecimal(Float.toString(_costFactor)));
        			
        			if(m_Nationalism) {
        				m_PLUSPLUS = (float)(m_PLUSPLUS + 62.5);
            		} else if (m_Komunism) {
            			m_PLUSPLUS = (float)(m_PLUSPLUS + 57.49999999999999);
            		} else if (m_Liberalizm) {
            			m_PLUSPLUS = m_PLUSPLUS + 150;
            		} else {
            			m_PLUSPLUS = m_PLUSPLUS + 50;
            		}
                	
					String STRCOST = "-" + foundStringNumber(m_COST_ZALIZNYZYA_BigD) + "(+50)";
                	m_COST_ZALIZNYZYA.setText(STRCOST);
                	STRCOST = getResources().getString(R.string.ZALIZNYZYA) + "\n(x" + m_AMOUNT_ZALIZNYZYA_INT + ")";
                	m_AMOUNT_ZALIZNYZYA.setText(STRCOST);
        			
        		} else {
        			AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
        			AD.setMessage(getResources().getString(R.string.moneyranout));
        			AD.show();
        		}
				break;
				
			case R.id.linearservices6:
				_moneyLeft = m_MONEY.subtract(m_COST_TURYZM_BigD);
				if(_moneyLeft.compareTo(BigDecimal.ZERO) > 0) {
					m_MONEY = _moneyLeft;
        			
					m_AMOUNT_TURYZM_INT = m_AMOUNT_TURYZM_INT + 1;
					
					float _costFactor = (float)(rand.nextInt(100) + 150) / 100;
					m_COST_TURYZM_BigD = m_COST_TURYZM_BigD.multiply(new BigDecimal(Float.toString(_costFactor)));
        			
        			if(m_Nationalism) {
        				m_PLUSPLUS = (float)(m_PLUSPLUS + 100.0);
            		} else if (m_Komunism) {
            			m_PLUSPLUS = (float)(m_PLUSPLUS + 92.0);
            		} else if (m_Liberalizm) {
            			m_PLUSPLUS = m_PLUSPLUS + 240;
            		} else {
            			m_PLUSPLUS = m_PLUSPLUS + 80;
            		}
                	
					String STRCOST = "-" + foundStringNumber(m_COST_TURYZM_BigD) + "(+80)";
                	m_COST_TURYZM.setText(STRCOST);
                	STRCOST = getResources().getString(R.string.TURYZM) + "\n(x" + m_AMOUNT_TURYZM_INT + ")";
                	m_AMOUNT_TURYZM.setText(STRCOST);
        			
        		} else {
        			AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
        			AD.setMessage(getResources().getString(R.string.moneyranout));
        			AD.show();
        		}
				break;
				
			// Tapping any of the three stats shows one summary built from HTML, with money and
			// income in green, corruption in red and popularity in teal.
			case R.id.textView: case R.id.textView2: case R.id.textView4:
				AlertDialog.Builder AD = new AlertDialog.Builder(m_Context);
				AD.setMessage(Html.fromHtml(
						"<font color=\"#93CE93\">" + new DecimalFormat("#,###.00").format(m_MONEY) + 
						"</font> - " + getResources().getString(R.string.newfaq1) + "<br>" + 
						"<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + 
						"</font> " + getResources().getString(R.string.faq2) + "<br>" + 
						"<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%" + 
						"</font> - " + getResources().getString(R.string.newfaq2) + "<br>" + 
						"<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%" + 
						"</font> - " + getResources().getString(R.string.newfaq3)
						));
				AD.show();
				break;
				
			case R.id.imageView2:
            	// The corruption warning offers a button that opens the Police activity.
            	AD = new AlertDialog.Builder(m_Context);
        		AD.setMessage(getResources().getString(R.string.korruptionlevel));
        		AD.setPositiveButton(getResources().getString(R.string.killkorruption), new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(m_Context, Police.class);
						startActivity(i);
					}
				});
        		AD.show();
				break;
				
			case R.id.imageView4:
            	AD = new AlertDialog.Builder(m_Context);
        		// Popularity is concatenated as the raw float, so it can print with many decimals,
        		// such as 27.4563.
        		AD.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + 
        				getResources().getString(R.string.popularityright));
        		AD.show();
				break;
		}
	}
	// ---------------------------------------------------------------------------------------------
	
	// ---------------------------------------------------------------------------------------------
	private static String foundStringNumber(BigDecimal m_number) {
		// 1,0 x 10^24 yotta
		if(m_number.divide(new BigDecimal("1000000000000000000000000"), 2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) >= 0) {
			// Suffixes are tried from largest to smallest. Each test divides by its power of ten,
			// rounding HALF_UP to two decimals, so 999,995 becomes 1.00 at the mega step and
			// prints "1.0M".
			return String.format("%.01f", m_number.divide(new BigDecimal("1000000000000000000000000"), 2, BigDecimal.ROUND_HALF_UP)) + "Y";
		}
		
		// 1,0 x 10^21 zetta
		if(m_number.divide(new BigDecimal("1000000000000000000000"), 2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) >= 0) {
			return String.format("%.01f", m_number.divide(new BigDecimal("1000000000000000000000"), 2, BigDecimal.ROUND_HALF_UP)) + "Z";
		}

		// 1,0 x 10^18 exa
		if(m_number.divide(new BigDecimal("1000000000000000000"), 2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) >= 0) {
			return String.format("%.01f", m_number.divide(new BigDecimal("1000000000000000000"), 2, BigDecimal.ROUND_HALF_UP)) + "E";
		}
		
		// 1,0 x 10^15 peta
		if(m_number.divide(new BigDecimal("1000000000000000"), 2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) >= 0) {
			return String.format("%.01f", m_number.divide(new BigDecimal("1000000000000000"), 2, BigDecimal.ROUND_HALF_UP)) + "P";
		}
		
		// 1,0 x 10^12 tera
		if(m_number.divide(new BigDecimal("1000000000000"), 2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) >= 0) {
			return String.format("%.01f", m_number.divide(new BigDecimal("1000000000000"), 2, BigDecimal.ROUND_HALF_UP)) + "T";
		}
		
		// 1,0 x 10^9(Billion) = 1000000000 = giga
		if(m_number.divide(new BigDecimal("1000000000"), 2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) >= 0) {
			return String.format("%.01f", m_number.divide(new BigDecimal("1000000000"), 2, BigDecimal.ROUND_HALF_UP)) + "G";
		}
		
		// 1,0 x 10^6 /Million = 1000000 = mega  
		if(m_number.divide(new BigDecimal("1000000"), 2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) >= 0) {
			return String.format("%.01f", m_number.divide(new BigDecimal("1000000"), 2, BigDecimal.ROUND_HALF_UP)) + "M";
		}
		
		// 1,0 x 10^3(Thousand) = 1000 = kilo
		if(m_number.divide(new BigDecimal("1000"), 2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) >= 0) {
			// Rounding happens twice: 12,345 → 12.35 → "%.01f" (HALF_UP for BigDecimal) → "12.4k".
			return String.format("%.01f", m_number.divide(new BigDecimal("1000"), 2, BigDecimal.ROUND_HALF_UP)) + "k";
		}

		// Values below 999.995, including every negative value, print plainly. 750 gives "750.0",
		// with the default locale's decimal separator.
		return String.format("%.01f", m_number);
	}
}
