/*
 * Runs the energy screen of the game. One tab sets ratings for five plant types; their cost and
 * popularity effects build up as pending totals until the player confirms or cancels them. The
 * other tab buys single plants at prices that rise with each purchase. Both feed
 * TopEnergetykaMenu, which turns total output above 180 into extra income in m_PLUSPLUS. On resume
 * the saved money, corruption and popularity are loaded, time spent away is credited, and a
 * one-second Timer starts; its background task advances the economy, rolls for disasters, wars,
 * wins and losses, and posts the results to the main thread, where the dialog handlers also change
 * the same fields. On pause the timer stops and the state is written back to the energetyka,
 * newenergysecondtab and generalinfo tables.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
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

public class Energetyka extends Activity	{
	
/**
 * Every random roll on this screen uses this generator, from both the timer task and the dialog
 * handlers.
 */
private static final Random rand = new Random();
	
	/**
	 * Price of buying off the current war. CountryAttackUkraine sets it, and it is taken from
	 * m_MONEY when the player pays, backs down, dismisses a war dialog, or leaves the screen while
	 * a war is open.
	 */
	private int costOurWin;
	/**
	 * The first war dialog and its confirmation dialog. They are kept so that the attack choice
	 * and onPause can dismiss them.
	 */
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	/**
	 * Set by the timer task when a war roll hits and WAR reports a country. The posted UI step
	 * then opens the war dialog, and every way out of a war clears the flag.
	 */
	private boolean warUkraine = false;
	/**
	 * Set by initStartData when the saved timestamp lies in the future or is more than a year old.
	 * The next posted UI step then ends the game through PresidentLie.
	 */
	private boolean m_StatusPlayer = false;
	
	private final String TAG = "ENERGETYKA";
	
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private TextView m_TV_Result; /* Это изменения в цене */
	private TextView m_VYROBLENO_TV;
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	
	private TextView m_AMOUNT_TES;
	private TextView m_AMOUNT_GES;
	private TextView m_AMOUNT_AES;
	private TextView m_COST_TES;
	private TextView m_COST_GES;
	private TextView m_COST_AES;
	
	private Button m_Okay;
	private Button m_Cancel;
	
	private Context m_Context;
	
	private Timer myTimer;
	
							/* Переменные энергии */
	private final float m_Cost_AES = 33000.f;
	/**
	 * Price per rating step for each plant type. A listener multiplies the step change by this
	 * price, so raising AES from 3 to 4 adds -33000 to the pending total.
	 */
	private final float m_Cost_GES = 24500.f;
	private final float m_Cost_TES = 18400.f;
	private final float m_Cost_SES = 19500.f;
	private final float m_Cost_VES = 21800.f;
	
	/**
	 * Starting ratings. TopEnergetykaMenu measures output from these same values.
	 */
	private float m_Rating_AES = 3.f;
	/**
	 * The listeners replace these with the current bar values on each change. The saved values
	 * stay in the energetyka table until a change is confirmed.
	 */
	private float m_Rating_GES = 2.5f;
	private float m_Rating_TES = 2.5f;
	private float m_Rating_SES = 0.5f;
	private float m_Rating_VES = 1.5f;
	
	/**
	 * True only when the energetyka table had no row, so that initBD inserts instead of updating.
	 * initBD clears it after the insert.
	 */
	private boolean m_FirstLaunch = false;
	
	/**
	 * Pending money effect of unconfirmed rating changes: positive means a refund, negative a
	 * cost. The field is an int, so the compound assignment in each listener narrows the float
	 * product and drops its fraction.
	 */
	private int m_PRICE_CHANGES = 0;
	
	private RatingBar m_AES;
	private RatingBar m_GES;
	private RatingBar m_TES;
	private RatingBar m_SES;
	private RatingBar m_VES;
							/* Переменные энергии */
	
							/* Главные данные */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	
	/**
	 * Money earned per timer tick before corruption is taken off. initStartData loads it from the
	 * saved row, and TopEnergetykaMenu adds the output bonus to it.
	 */
	private float m_PLUSPLUS = 1.f;
	
	/**
	 * Percentage from 0 to 100. It grows every tick, while offline and with each confirmed rating
	 * change, and every path clamps it at 100.
	 */
	private float m_CORRUPTION = 0.f;
	/**
	 * Exclusive upper bound for the random corruption growth in each tick, and the per-second rate
	 * used for offline time. It must stay above zero, because Random.nextInt rejects a bound of
	 * zero or less.
	 */
	private int m_CORRUPTIONKoff = 200;
	
	/**
	 * -1 marks popularity as not yet loaded. While it holds that value, RecordMainData leaves the
	 * stored popularity unchanged.
	 */
	private float m_POPULARITY = -1;
	/**
	 * Popularity gained for each rating step raised, or lost for each step lowered.
	 */
	private float m_POPULARITY_FOR_RATING = 0.405f; 
	/**
	 * Pending popularity effect of unconfirmed rating changes. onClickBottom applies it on confirm
	 * and then resets it to zero.
	 */
	private float m_POPULARITY_CHANGES = 0;
	
	/**
	 * Built with the activity, so its runnables run on the main thread. The timer task sends every
	 * view update and dialog through it.
	 */
	private final Handler uiHandler = new Handler();
	
							/* Главные данные */
	
	private AdView mAdView = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes a few lines later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.energetyka);
		
		m_Context = this;
		
		// Tab tag1 holds the five rating bars, and tab tag2 holds the plant-buying rows. The first
		// tab is shown at start.
		TabHost tabs = (TabHost)findViewById(android.R.id.tabhost);
        tabs.setup();
        
        TabHost.TabSpec spec = tabs.newTabSpec("tag1");
        spec.setIndicator(getResources().getString(R.string.keruvanya));
        spec.setContent(R.id.linearLayout);
        tabs.addTab(spec);
        
        spec = tabs.newTabSpec("tag2");
        spec.setIndicator(getResources().getString(R.string.byd));
        spec.setContent(R.id.linearLayout2);
        tabs.addTab(spec);
        tabs.setCurrentTabByTag("tag1");
		
		mAdView = (AdView) findViewById(R.id.adView);
		// An ad is requested only when Connectivity reports a connection. Otherwise the banner is
		// removed from the layout so it takes no space.
		if(Connectivity.isConnected(m_Context) == true)	{
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		else	{
			mAdView.setVisibility(View.GONE);
		}
		
		m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
		// Both warning icons stay hidden until the first tick compares corruption and popularity
		// with their thresholds.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		
		m_TV_Money = (TextView)findViewById(R.id.textView);
		m_TV_Corruption = (TextView)findViewById(R.id.textView2);
		m_TV_Popularity = (TextView)findViewById(R.id.textView4);
		m_TV_Result = (TextView)findViewById(R.id.textView34);
		
		m_Okay = (Button)findViewById(R.id.button2);
		m_Cancel = (Button)findViewById(R.id.button3);
		
		m_AES = (RatingBar)findViewById(R.id.ratingBar7);
		m_GES = (RatingBar)findViewById(R.id.ratingBar6);
		m_TES = (RatingBar)findViewById(R.id.ratingBar5);
		m_SES = (RatingBar)findViewById(R.id.ratingBar4);
		m_VES = (RatingBar)findViewById(R.id.ratingBar3); 
		
		m_AMOUNT_TES = (TextView)findViewById(R.id.tes);
		m_AMOUNT_GES = (TextView)findViewById(R.id.ges);
		m_AMOUNT_AES = (TextView)findViewById(R.id.aes);
		m_COST_TES = (TextView)findViewById(R.id.textView168);
		m_COST_GES = (TextView)findViewById(R.id.textView161);
		m_COST_AES = (TextView)findViewById(R.id.textView165);
		m_VYROBLENO_TV = (TextView)findViewById(R.id.textView166);
		
		((TextView)findViewById(R.id.textView167)).setText(Html.fromHtml(getResources().getString(R.string.spojyto) 
				+ "<font color=\"#6EAAAA\">-180</font>"));
		
		/* Проверка БД по первой вкладке */
		Cursor getCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("energetyka", null, null, null, null, null, null);
		// A saved row replaces the default ratings in both the fields and the bars. With no row,
		// the defaults are kept and written as the first row by initBD.
		if(getCursor != null && getCursor.getCount() > 0 && getCursor.moveToFirst())	{
			m_Rating_AES = getCursor.getFloat(getCursor.getColumnIndex("aes"));
			m_AES.setRating(m_Rating_AES);
			m_Rating_GES = getCursor.getFloat(getCursor.getColumnIndex("ges"));
			m_GES.setRating(m_Rating_GES);
			m_Rating_TES = getCursor.getFloat(getCursor.getColumnIndex("tes"));
			m_TES.setRating(m_Rating_TES);
			m_Rating_SES = getCursor.getFloat(getCursor.getColumnIndex("ses"));
			m_SES.setRating(m_Rating_SES);
			m_Rating_VES = getCursor.getFloat(getCursor.getColumnIndex("ves"));
			m_VES.setRating(m_Rating_VES);
		}
		else	{
			m_FirstLaunch = true;
			initBD();
		}
		if(getCursor != null)
			getCursor.close();
		/* Проверка БД по первой вкладке */
		
		/* Проверка БД по второй вкладке */
		SQLiteDatabase bdSQL = DBHelper.getInstance(m_Context).getWritableDatabase();
		getCursor = bdSQL.query("newenergysecondtab", null, null, null, null, null, null);
		// With an empty table, the default counts, prices and bonus are inserted as the only row.
		// With a saved row, those values replace the field defaults and the labels are rebuilt
		// from them.
		if(getCursor != null && getCursor.getCount() < 1 && getCursor.moveToFirst() == false)	{
			bdSQL.beginTransaction();
			try	{
				ContentValues newData = new ContentValues();
				// pluspluskoff is still 0 here, because TopEnergetykaMenu first runs after this
				// block.
				newData.put("pluspluskoff", pluspluskoff);
				newData.put("costtes", m_COST_TES_BigD.toString());
				newData.put("costges", m_COST_GES_BigD.toString());
				newData.put("costaes", m_COST_AES_BigD.toString());
				newData.put("tes", m_AMOUNT_TES_INT);
				newData.put("ges", m_AMOUNT_GES_INT);
				newData.put("aes", m_AMOUNT_AES_INT);
				bdSQL.insert("newenergysecondtab", null, newData);
				bdSQL.setTransactionSuccessful();
			}
			finally	{
				bdSQL.endTransaction();
			}
		}
		else	{
			if(getCursor != null && getCursor.moveToFirst())	{
				pluspluskoff = getCursor.getInt(getCursor.getColumnIndex("pluspluskoff"));
				m_AMOUNT_TES_INT = getCursor.getInt(getCursor.getColumnIndex("tes"));
				m_AMOUNT_GES_INT = getCursor.getInt(getCursor.getColumnIndex("ges"));
				m_AMOUNT_AES_INT = getCursor.getInt(getCursor.getColumnIndex("aes"));
				// Prices are kept as strings so the BigDecimal values come back without float
				// rounding.
				m_COST_TES_BigD = new BigDecimal(getCursor.getString(getCursor.getColumnIndex("costtes")));
				m_COST_GES_BigD = new BigDecimal(getCursor.getString(getCursor.getColumnIndex("costges")));
				m_COST_AES_BigD = new BigDecimal(getCursor.getString(getCursor.getColumnIndex("costaes")));
				
				String normalString = getResources().getString(R.string.tessecondtab) + "\n(x" + m_AMOUNT_TES_INT + ")";
				m_AMOUNT_TES.setText(normalString);
				normalString = getResources().getString(R.string.gessecondtab) + "\n(x" + m_AMOUNT_GES_INT + ")";
				m_AMOUNT_GES.setText(normalString);
				normalString = getResources().getString(R.string.aessecondtab) + "\n(x" + m_AMOUNT_AES_INT + ")";
				m_AMOUNT_AES.setText(normalString);
				// The bracketed numbers match what each plant adds to output in TopEnergetykaMenu:
				// 4 for TES, 6 for GES and 10 for AES.
				normalString = "-" + foundStringNumber(m_COST_TES_BigD) + "(+4)";
				m_COST_TES.setText(normalString);
				normalString = "-" + foundStringNumber(m_COST_GES_BigD) + "(+6)";
				m_COST_GES.setText(normalString);
				normalString = "-" + foundStringNumber(m_COST_AES_BigD) + "(+10)";
				m_COST_AES.setText(normalString);
			}
		}
		if(getCursor != null)
			getCursor.close();
		/* Проверка БД по второй вкладке */
		
		HideMenuLower(true);/* Прячем меню снизу у второй вкладки */
		
		// Must run after both tables are read, because output depends on the loaded ratings and
		// plant counts.
		TopEnergetykaMenu();
		
		// Listeners are attached only after the stored ratings are loaded, so those loads add
		// nothing to the pending totals. The five listeners differ only in their price and rating
		// field.
		m_AES.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()	{
			
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Example: AES moved from 3 to 4 adds (3 - 4) * 33000 = -33000 to the pending
				// money, shown in red. It also adds 0.405 * 1 = 0.405 to pending popularity.
				// Lowering AES instead gives a positive refund, shown in green.
				m_PRICE_CHANGES += (m_Rating_AES - rating)*m_Cost_AES;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_AES);
				if(m_PRICE_CHANGES >= 0)	{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else	{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				String prioritynumber = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(prioritynumber);
				// The field takes the new value, so the next change on this bar is measured from
				// here rather than from the saved rating.
				m_Rating_AES = m_AES.getRating();
				// Shows Okay, Cancel and the pending total so the change can be confirmed or
				// undone.
				HideMenuLower(false);
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
				
			}
		});
		// Same steps as the AES listener, with a price of 24500 per step.
		m_GES.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()	{
			
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_GES - rating)*m_Cost_GES;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_GES);
				if(m_PRICE_CHANGES >= 0)	{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else	{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				String prioritynumber = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(prioritynumber);
				m_Rating_GES = m_GES.getRating();
				HideMenuLower(false);
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
				
			}
		});
		// Same steps as the AES listener, with a price of 18400 per step.
		m_TES.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()	{
			
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_TES - rating)*m_Cost_TES;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_TES);
				if(m_PRICE_CHANGES >= 0)	{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else	{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				String prioritynumber = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(prioritynumber);
				m_Rating_TES = m_TES.getRating();
				HideMenuLower(false);
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
				
			}
		});
		// Same steps as the AES listener, with a price of 19500 per step.
		m_SES.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()	{
			
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_SES - rating)*m_Cost_SES;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_SES);
				if(m_PRICE_CHANGES >= 0)	{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else	{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				String prioritynumber = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(prioritynumber);
				m_Rating_SES = m_SES.getRating();
				HideMenuLower(false);
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
				
			}
		});
		// Same steps as the AES listener, with a price of 21800 per step.
		m_VES.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()	{
			
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				m_PRICE_CHANGES += (m_Rating_VES - rating)*m_Cost_VES;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_VES);
				if(m_PRICE_CHANGES >= 0)	{
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}
				else	{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				String prioritynumber = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(prioritynumber);
				m_Rating_VES = m_VES.getRating();
				HideMenuLower(false);
				Log.e(TAG, "(listhener)m_POPULARITY_CHANGES = " + m_POPULARITY_CHANGES);
				
			}
		});
		
	}
	// END ONCREATE
	
	private void UserWin()	{
		// Shown when popularity passes 99 for the first time. Restart stops the timer, closes the
		// helper, deletes the DBUkraine database and relaunches the app through its launch intent.
		// Continue only closes the dialog, so the timer keeps running.
		AlertDialog.Builder m_builder = new AlertDialog.Builder(m_Context);
		m_builder.setTitle(getResources().getString(R.string.PEREMOHA));
		m_builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		m_builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()	{

			public void onClick(DialogInterface dialog, int which) {				
				if(myTimer != null)
					myTimer.cancel();
				myTimer = null;
    			DBHelper.getInstance(m_Context).close();
    			deleteDatabase("DBUkraine");		    			
    			Intent intent = getBaseContext().getPackageManager()
		    			.getLaunchIntentForPackage(getBaseContext().getPackageName());	
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		    	startActivity(intent);
			}
			
		});
		m_builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener()	{

			public void onClick(DialogInterface dialog, int which) {				
			}
			
		});
		m_builder.show();					
	}
	
	/**
	 * Ends the game after a low-popularity roll. It stops the timer, closes the helper, deletes
	 * the DBUkraine database and resets the main fields to new-game values. It then relaunches the
	 * app whether the player presses the button or cancels the dialog.
	 */
	private void UserLose()	{
		// The timer is cancelled before the database is deleted, so no later tick is scheduled
		// against it.
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.f;
		m_CORRUPTION = 0.f;
		m_CORRUPTIONKoff = 200;
		// Popularity restarts at 50 here, not at the -1 used as the field default.
		m_POPULARITY = 50.f;
		AlertDialog.Builder m_builder = new AlertDialog.Builder(m_Context);
		m_builder.setTitle(getResources().getString(R.string.PROGRASH));
		m_builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
		m_builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());	
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(intent);
			}
		});
		m_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				Intent intent = getBaseContext().getPackageManager()
		    			.getLaunchIntentForPackage(getBaseContext().getPackageName());	
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		    	startActivity(intent);
				
			}
		});
		m_builder.show();
	}
	
	/**
	 * Same teardown and relaunch as UserLose, used when the police roll reports the president
	 * dead.
	 */
	private void UserPresidentDied()	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.f;
		m_CORRUPTION = 0.f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.f;
		AlertDialog.Builder m_builder = new AlertDialog.Builder(m_Context);
		m_builder.setTitle(getResources().getString(R.string.PROGRASH));
		m_builder.setMessage(getResources().getString(R.string.VBYLY));
		m_builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());	
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(intent);
			}
		});
		m_builder.setOnCancelListener(new DialogInterface.OnCancelListener()	{

			public void onCancel(DialogInterface dialog) {
				Intent intent = getBaseContext().getPackageManager()
		    			.getLaunchIntentForPackage(getBaseContext().getPackageName());	
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		    	startActivity(intent);				
			}
			
		});
		m_builder.show();
	}
	
	/**
	 * Same teardown and relaunch as UserLose, used after initStartData has rejected the saved
	 * timestamp.
	 */
	private void PresidentLie()	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.f;
		m_CORRUPTION = 0.f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.f;
		AlertDialog.Builder m_builder = new AlertDialog.Builder(m_Context);
		m_builder.setTitle(getResources().getString(R.string.PROGRASH));
		m_builder.setMessage(getResources().getString(R.string.presidentlie));
		m_builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());	
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(intent);
			}
		});
		m_builder.setOnCancelListener(new DialogInterface.OnCancelListener()	{

			public void onCancel(DialogInterface dialog) {
				Intent intent = getBaseContext().getPackageManager()
		    			.getLaunchIntentForPackage(getBaseContext().getPackageName());	
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		    	startActivity(intent);				
			}
			
		});
		m_builder.show();
	}
	
	/**
	 * Same teardown and relaunch as UserLose, used when the player fights and loses the roll.
	 */
	private void UserLoseWAR()	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.f;
		m_CORRUPTION = 0.f;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50.f;
		AlertDialog.Builder m_builder = new AlertDialog.Builder(m_Context);
		m_builder.setTitle(getResources().getString(R.string.PROGRASH));
		m_builder.setMessage(getResources().getString(R.string.warlose));
		m_builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());	
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(intent);
			}
		});
		m_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				Intent intent = getBaseContext().getPackageManager()
		    			.getLaunchIntentForPackage(getBaseContext().getPackageName());	
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		    	startActivity(intent);
				
			}
		});
		m_builder.show();
	}
	
	/**
	 * Pauses the economy while war dialogs are open. The timer is cancelled here, and each choice
	 * that lets the game go on creates a new Timer before RecoverTimer, because a cancelled Timer
	 * refuses new tasks.
	 */
	private void CountryAttackUkraine(final int chanceWin, final String CountryName)	{
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		AlertDialog.Builder m_builder = new AlertDialog.Builder(m_Context);
		m_builder.setTitle(CountryName);
		m_builder.setMessage(getResources().getString(R.string.panprezident) + CountryName + 
				             getResources().getString(R.string.panprezident1) + 
				             chanceWin + getResources().getString(R.string.panprezident2));
		// Buy-off price: with m_PLUSPLUS at 1 it is nextInt(60) + 20, so from 20 to 79, and it
		// grows with income. The int cast of m_PLUSPLUS * 60 must be at least 1 for nextInt.
		costOurWin = (int) ((rand.nextInt((int) (m_PLUSPLUS * 60)) + 20*m_PLUSPLUS) * 1);
		String message = getResources().getString(R.string.zaplatyty) + costOurWin;
		// Choosing to attack replaces this dialog with a confirmation that offers either to pay
		// after all or to fight.
		m_builder.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(m_newWar != null)	{
					m_newWar.dismiss();
					m_newWar = null;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				builder.setTitle(getResources().getString(R.string.vyvpevneni));
				builder.setMessage(getResources().getString(R.string.risk1));
				// Backing down costs the same as paying at once: costOurWin in money and 0 to 0.99
				// in popularity, floored at 0.
				builder.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener()	{

					public void onClick(DialogInterface dialog, int which) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float popularityLoss = rand.nextInt(100)/(float)100;			
						if((m_POPULARITY - popularityLoss) < 0)
							m_POPULARITY = 0;
						else	{
							m_POPULARITY = m_POPULARITY - popularityLoss;
						}
						warUkraine = false;	
						if(myTimer == null)
							myTimer = new Timer();
						RecoverTimer();
					}
					
				});
				builder.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// chanceWin is inclusive. With a chanceWin of 40, rolls 0 to 40 win, which
						// is 41 outcomes out of 100.
						int resultChelenge = rand.nextInt(100);
						if(resultChelenge <= chanceWin)	{
								// A win adds 0 to 1.99 popularity, capped at 100, shows the
								// victory dialog and restarts the ticks.
								float newPopularity = m_POPULARITY + rand.nextInt(200)/(float)100;
								if(newPopularity <= 100) m_POPULARITY = newPopularity;
								else m_POPULARITY = 100;								
								AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
								builder.setTitle(getResources().getString(R.string.win));
								builder.setMessage(getResources().getString(R.string.youwin));
								warUkraine = false;
								if(myTimer == null)
									myTimer = new Timer();
								builder.show();
								RecoverTimer();											
						}
						else	{
							// A loss takes 0, 1 or 2 popularity, floored at 0, and then ends the
							// game through UserLoseWAR.
							float popularityLoss = rand.nextInt(3);
							if((m_POPULARITY - popularityLoss) < 0)	m_POPULARITY = 0;
							else	{
								m_POPULARITY = m_POPULARITY - popularityLoss;
							}
							warUkraine = false;
							UserLoseWAR();
						}
					}				
				});
				// Dismissing the confirmation dialog counts as paying.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float popularityLoss = rand.nextInt(100)/(float)100;			
						if((m_POPULARITY - popularityLoss) < 0)
							m_POPULARITY = 0;
						else	{
							m_POPULARITY = m_POPULARITY - popularityLoss;
						}
						warUkraine = false;	
						if(myTimer == null)
							myTimer = new Timer();
						RecoverTimer();						
					}
				});
				m_confirmDialog = builder.show();
			}
		});
		// Paying takes costOurWin from money and 0 to 0.99 from popularity, floored at 0, then
		// restarts the ticks.
		m_builder.setNegativeButton(message, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float popularityLoss = rand.nextInt(100)/(float)100;			
				if((m_POPULARITY - popularityLoss) < 0)
					m_POPULARITY = 0;
				else	{
					m_POPULARITY = m_POPULARITY - popularityLoss;
				}
				warUkraine = false;	
				if(myTimer == null)
					myTimer = new Timer();
				RecoverTimer();	
			}
		});
		// Dismissing the first war dialog also counts as paying.
		m_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float popularityLoss = rand.nextInt(100)/(float)100;			
				if((m_POPULARITY - popularityLoss) < 0)
					m_POPULARITY = 0;
				else	{
					m_POPULARITY = m_POPULARITY - popularityLoss;
				}
				warUkraine = false;	
				if(myTimer == null)
					myTimer = new Timer();
				RecoverTimer();	
				
			}
		});
		// Stored so that onPause and the attack button can close this dialog.
		m_newWar = m_builder.show();
	}
	
	@Override
	public void onBackPressed() {
		// The default handling finishes this activity, and MainActivity is then started in its
		// place.
		super.onBackPressed();
		startActivity(new Intent(m_Context, MainActivity.class));
	}
	
	@Override
	public void onDestroy()	{
		if(mAdView != null)
			mAdView.destroy();
		// Drops runnables that the timer task posted but that have not run yet, so none of them
		// touch the views after destruction.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// No ticks run while the screen is away. On return, initStartData credits the gap using
		// the saved timestamp.
		super.onPause();
		if(myTimer != null)
			myTimer.cancel();
		myTimer = null;
		if(mAdView != null)
			mAdView.pause();
		// A war still open when the screen is left is settled as paid, and both war dialogs are
		// closed.
		if(warUkraine == true)	{
			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));			
			warUkraine = false;						
			if(m_newWar != null)	{
				m_newWar.dismiss();
				m_newWar = null;
			}
			if(m_confirmDialog != null)	{
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		// Both writes come after any war charge, so the saved money already includes it.
		RecordMainData();
		RecodDataEnergetyka();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mAdView != null)
			mAdView.resume();
		// A new Timer is needed on every resume, because onPause cancels the previous one.
		// initStartData must run before RecoverTimer so the first tick uses the loaded values.
		myTimer = new Timer();
		initStartData();
		RecoverTimer();
	}
	
	private void RecoverTimer()	{
		// The first run is immediate, and later runs follow every 1000 ms on the Timer's own
		// thread. All view work and dialogs go through uiHandler.
		myTimer.schedule(new TimerTask() {		
			
			public void run() {
				// With m_CORRUPTIONKoff at 200, the growth is 35 to 234 divided by 10000, so
				// 0.0035 to 0.0234 points per tick, capped at 100.
				float KoffCorruption = (rand.nextInt(m_CORRUPTIONKoff) + 35)/(float) 10_000;
				if((m_CORRUPTION + KoffCorruption) <= 100)	{
					m_CORRUPTION = m_CORRUPTION + KoffCorruption;
				}
				else	{
					m_CORRUPTION = 100;
				}
				// Income scales with the share that corruption leaves. At 20% corruption and
				// m_PLUSPLUS of 1, money grows by 0.8 per tick. Float.toString sets the BigDecimal
				// to the float's printed digits.
				float moneyDelta = (100 - m_CORRUPTION)/100 * m_PLUSPLUS;				
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(moneyDelta)));								
				// Popularity falls by 0.0015 per tick, which is 5.4 per hour of play, and stays
				// within 0 to 100.
				float newPopularity = m_POPULARITY - 0.0015f;
				if(newPopularity > 100)
					m_POPULARITY = 100;
				else if(newPopularity < 0)
					m_POPULARITY = 0;
				else
					m_POPULARITY = newPopularity;				
				// Strings are built here as finals so the posted runnable shows this tick's
				// values.
				final String MONEY = new DecimalFormat("#,###.00").format(m_MONEY) + " (+" 
						                              + String.format("%.02f", m_PLUSPLUS) + ")";
				final String CORRUPTION = String.format("%.01f", m_CORRUPTION) + "%";
				final String POPULARITY = String.format("%.01f", m_POPULARITY) + "%";
				final boolean technogen; /* Флаг на техногену */
				final int costTK; /* Потрачено на ТК */
				final int peopleDied; /* Погибло людей */
				final int peoplePovrezhdeno; /* Пострадало */
				final int IDCity; /* Номер города */
				final int IDTechSituation; /* Номер ситуации */
				// There is a 6 in 1000 chance per tick of a disaster, with its city and situation
				// picked as indexes into the MyApplication arrays. costTK needs (int)(30 *
				// m_PLUSPLUS) to be at least 1. The else branch zeroes everything, because final
				// locals must be set on every path before the runnable captures them.
				if(rand.nextInt(1000) < 6)	{ /* Срабатывает флаг на техногену, меняем значения на те что выбрали */
					technogen = true;
					IDCity = rand.nextInt(MyApplication.m_City.length);
					IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
					peopleDied = rand.nextInt(100);
					peoplePovrezhdeno = rand.nextInt(500);
					costTK = rand.nextInt((int) (30 * m_PLUSPLUS));
				}
				else	{
					technogen = false;
					IDCity = IDTechSituation = 0;
					costTK = peopleDied = peoplePovrezhdeno = 0;
				}			
				final String CountryName; /* Имя страны */
				final int chanceWin; /* Шанс победы */
				// There is a 9 in 5000 chance per tick of a war. WAR decides whether a country is
				// available and what the chance of victory is. Without a country, no war flag is
				// set.
				if(rand.nextInt(5000) < 9)	{
					WAR war = new WAR(m_Context);
					if(war.isCountryOnMap())	{
						chanceWin = war.getChanceWin();
						CountryName = war.returnCountryName();
						warUkraine = true;
					}
					else	{
						chanceWin = 0;
						CountryName = "";
					}
				}
				else	{
					chanceWin = 0;
					CountryName = "";
				}				
				SQLiteDatabase bdSQL = DBHelper.getInstance(m_Context).getWritableDatabase();
				Cursor getCursor = bdSQL.query("userWin", null, null, null, null, null, null);
				final boolean win; /* Победа */
				// The userWin table stays empty until the first win, so a win can fire at most
				// once for each saved game. The first tick with popularity above 99 inserts a row,
				// and later ticks find that row and skip the check.
				if(getCursor != null && getCursor.getCount() < 1 && getCursor.moveToFirst() == false)	{					
			    	if(m_POPULARITY > 99)
			    		win = true;
			    	else 
			    		win = false;
			    	if(win)	{
						bdSQL.beginTransaction();
						try	{
							ContentValues newData = new ContentValues();
							newData.put("win", 0);
							bdSQL.insert("userWin", null, newData);
							bdSQL.setTransactionSuccessful();
						}
						finally	{
							bdSQL.endTransaction();
						}
			    	}
				}
				else
					win = false;
				
				if(getCursor != null)
					getCursor.close();
				
				final boolean lose; /* Проигрыш */
				// At popularity 30 or less, the chance of losing each tick is (40 - popularity) in
				// 1000. For example, popularity 10 gives 30 in 1000, or 3%, and popularity 0 gives
				// 4%.
				if(m_POPULARITY <= 30)
					lose = rand.nextInt(1000) < 40 - m_POPULARITY ? true : false;
				else
					lose = false;
				
				bdSQL = DBHelper.getInstance(m_Context).getWritableDatabase();
				getCursor = bdSQL.query("police", null, null, null, null, null, null);
				final boolean PresidentDied; /* Погиб ли президент? */
				// A president value below 0.5 in the police row gives a 50 in 1000 chance per tick
				// of that ending. A missing row means the roll is never made.
				if(getCursor != null && getCursor.getCount() > 0 && getCursor.moveToFirst())	{
					if(getCursor.getFloat(getCursor.getColumnIndex("president")) < 0.5)	{
						PresidentDied = rand.nextInt(1000) < 50 ? true : false; 
					}
					else	{
						PresidentDied = false;
					}
				}
				else
					PresidentDied = false;
				
				if(getCursor != null)
					getCursor.close();
				
				// Only the first of win, loss, president death and disaster is shown in a tick.
				// The disaster cost is taken from money when its dialog opens on the main thread.
				uiHandler.post(new Runnable() {
					
					public void run() {
						if(win)	{
							UserWin();
						}												
						else if(lose)	{
							UserLose();
						}
						else if(PresidentDied)	{
							UserPresidentDied();
						}						
						else if(technogen == true)	{
							AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
							builder.setTitle(getResources().getString(R.string.katastrofa)
									      + MyApplication.m_City[IDCity]);
							builder.setMessage(MyApplication.m_TechSituation[IDTechSituation] +
										getResources().getString(R.string.incatastroffa) + 
										MyApplication.m_City[IDCity] +
										getResources().getString(R.string.zabralazhytya) + 
										peopleDied +
										getResources().getString(R.string.cholovikpostrazdalo) + 
										peoplePovrezhdeno + "\n" +
										getResources().getString(R.string.zbytkyskladaut) + 
										costTK);
							builder.show();
							m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costTK)));
						}
						// The warning icons appear at corruption of 50% or more and at popularity
						// of 30% or less; the second is the same band in which loss rolls start.
						if(m_CORRUPTION >= 50)
							m_warningCorruption.setVisibility(View.VISIBLE);
						else
							m_warningCorruption.setVisibility(View.GONE);
						if(m_POPULARITY <= 30)
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						else
							m_warningPopuplarity.setVisibility(View.GONE);
						m_TV_Money.setText(MONEY);
						m_TV_Corruption.setText(CORRUPTION);
						m_TV_Popularity.setText(POPULARITY);
						// A rejected save timestamp ends the game at the first tick after resume.
						if(m_StatusPlayer)	{
							PresidentLie();
						}
						// myTimer is null once an ending or an open war dialog has stopped the
						// timer. Later posts therefore do not open a second war dialog or one over
						// an ending.
						if(warUkraine && myTimer != null)
							CountryAttackUkraine(chanceWin, CountryName);
					}
				});
			}				
		}, 0, 1_000);
	}
	
	/**
	 * Заранее подготавливаем БД
	 */
	private void initBD()	{
		// Writes the current ratings as the single energetyka row: an insert on first launch,
		// otherwise an update of row id 1. It runs at first launch and after each confirmed
		// change, so CancelChange always has the last confirmed ratings to restore.
		SQLiteDatabase bdSQL = DBHelper.getInstance(m_Context).getWritableDatabase();
		bdSQL.beginTransaction();
		try	{
			ContentValues newData = new ContentValues();					
			newData.put("aes", m_Rating_AES);
			newData.put("ges", m_Rating_GES);
			newData.put("tes", m_Rating_TES);
			newData.put("ses", m_Rating_SES);
			newData.put("ves", m_Rating_VES);
			if(m_FirstLaunch == true)	{
				bdSQL.insert("energetyka", null, newData);
				m_FirstLaunch = false;
			}
			else	{
				bdSQL.update("energetyka", newData, "id = 1", null);
			}
			bdSQL.setTransactionSuccessful();
		}
		finally	{
			bdSQL.endTransaction();
		}
	}
	
	/**
	 * Функция записи данных второй вкладки в БД
	 */
	private void RecodDataEnergetyka()	{
		// Saves the second tab's bonus, prices and plant counts to row id 1 of newenergysecondtab,
		// which onCreate inserts if it is missing. The BigDecimal prices are stored as strings.
		SQLiteDatabase bdSQL = DBHelper.getInstance(m_Context).getWritableDatabase();
		bdSQL.beginTransaction();
		try	{					
			ContentValues newData = new ContentValues();
			newData.put("pluspluskoff", pluspluskoff);
			newData.put("costtes", m_COST_TES_BigD.toString());
			newData.put("costges", m_COST_GES_BigD.toString());
			newData.put("costaes", m_COST_AES_BigD.toString());
			newData.put("tes", m_AMOUNT_TES_INT);
			newData.put("ges", m_AMOUNT_GES_INT);
			newData.put("aes", m_AMOUNT_AES_INT);
			bdSQL.update("newenergysecondtab", newData, "id = 1", null);
			bdSQL.setTransactionSuccessful();
		}
		finally	{
			bdSQL.endTransaction();
		}
	}
	
	/**
	 * Starting plant counts. TopEnergetykaMenu measures output from these same counts.
	 */
	private int m_AMOUNT_TES_INT = 15;
	private int m_AMOUNT_GES_INT = 57;
	private int m_AMOUNT_AES_INT = 4;
	
	/**
	 * Current price of the next plant of each type. Each purchase multiplies it by a random factor
	 * from 1.00 to 1.99.
	 */
	private BigDecimal m_COST_TES_BigD = new BigDecimal("280000");
	private BigDecimal m_COST_GES_BigD = new BigDecimal("550000");
	private BigDecimal m_COST_AES_BigD = new BigDecimal("1000000");
	
	/**
	 * Handles taps on the money, corruption and popularity texts, on the two warning icons and on
	 * the three plant rows, chosen by view id.
	 */
	public void onClick(View v) {
		AlertDialog.Builder builder;
		switch(v.getId())	{
			case R.id.textView :
			case R.id.textView2 :
			case R.id.textView4 :
				builder = new AlertDialog.Builder(m_Context);
				// One message lists money, income per tick, corruption and popularity, each in its
				// own colour and followed by its help string.
				builder.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + 
							new DecimalFormat("#,###.00").format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) +
							"<br>" + "<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS)
										     + "</font> " + getResources().getString(R.string.faq2) +
							"<br>" + "<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION)
										+ "%</font> - " + getResources().getString(R.string.newfaq2) +
							"<br>" + "<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY)
										+ "%</font> - " + getResources().getString(R.string.newfaq3)));
				builder.show();
				break;
			case R.id.imageView2 :
				builder = new AlertDialog.Builder(m_Context);
				builder.setMessage(getResources().getString(R.string.korruptionlevel));
				builder.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener()	{
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(m_Context, Police.class));
					}				
				});
				builder.show();
				break;
			// The raw popularity float is joined into the message without formatting.
			case R.id.imageView4 :
				builder = new AlertDialog.Builder(m_Context);
				builder.setMessage(getResources().getString(R.string.popularityleft) +
								m_POPULARITY + getResources().getString(R.string.popularityright));
				builder.show();
				break;
			case R.id.linearenergetyka1 :
				// A purchase needs the money left afterwards to be strictly above zero. With
				// 300000 and a price of 280000 it succeeds; with exactly 280000 it is refused.
				BigDecimal result = m_MONEY.subtract(m_COST_TES_BigD);
				if(result.compareTo(BigDecimal.ZERO) > 0)	{
					m_MONEY = result;
					++m_AMOUNT_TES_INT;
					// The next price is multiplied by a factor from 1.00 to 1.99: at a factor of
					// 1.5, 280000 becomes 420000.0.
					float priceFactor = ((rand.nextInt(100) + 100)/(float)100);
					m_COST_TES_BigD = m_COST_TES_BigD.multiply(new BigDecimal(Float.toString(priceFactor)));
					
					String normalString = getResources().getString(R.string.tessecondtab) + "\n(x" + m_AMOUNT_TES_INT + ")";
					m_AMOUNT_TES.setText(normalString);
					normalString = "-" + foundStringNumber(m_COST_TES_BigD) + "(+4)";
					m_COST_TES.setText(normalString);
					// Recomputes output, so the new TES plant adds 4 to it and may raise income.
					TopEnergetykaMenu();
				}
				else	{
					builder = new AlertDialog.Builder(m_Context);
					builder.setMessage(getResources().getString(R.string.moneyranout));
					builder.show();
				}
				break;
			case R.id.linearenergetyka2 :
				result = m_MONEY.subtract(m_COST_GES_BigD);
				// Same purchase rules as TES, and a GES plant adds 6 to output.
				if(result.compareTo(BigDecimal.ZERO) > 0)	{
					m_MONEY = result;
					++m_AMOUNT_GES_INT;
					float priceFactor = ((rand.nextInt(100) + 100)/(float)100);
					m_COST_GES_BigD = m_COST_GES_BigD.multiply(new BigDecimal(Float.toString(priceFactor)));
					
					String normalString = getResources().getString(R.string.gessecondtab) + "\n(x" + m_AMOUNT_GES_INT + ")";
					m_AMOUNT_GES.setText(normalString);
					normalString = "-" + foundStringNumber(m_COST_GES_BigD) + "(+6)";
					m_COST_GES.setText(normalString);
					TopEnergetykaMenu();
				}
				else	{
					builder = new AlertDialog.Builder(m_Context);
					builder.setMessage(getResources().getString(R.string.moneyranout));
					builder.show();
				}
				break;
			case R.id.linearenergetyka3 :
				result = m_MONEY.subtract(m_COST_AES_BigD);
				// Same purchase rules as TES, and an AES plant adds 10 to output.
				if(result.compareTo(BigDecimal.ZERO) > 0)	{
					m_MONEY = result;
					++m_AMOUNT_AES_INT;
					float priceFactor = ((rand.nextInt(100) + 100)/(float)100);
					m_COST_AES_BigD = m_COST_AES_BigD.multiply(new BigDecimal(Float.toString(priceFactor)));	
							
					String normalString = getResources().getString(R.string.aessecondtab) + "\n(x" + m_AMOUNT_AES_INT + ")";
					m_AMOUNT_AES.setText(normalString);
					normalString = "-" + foundStringNumber(m_COST_AES_BigD) + "(+10)";
					m_COST_AES.setText(normalString);
					TopEnergetykaMenu();		
				}
				else	{
					builder = new AlertDialog.Builder(m_Context);
					builder.setMessage(getResources().getString(R.string.moneyranout));
					builder.show();
				}
				break;							
		}
	}
	
	/*
	 * true - прячет кнопки и результат, false - показывает их
	 */
	private void HideMenuLower(boolean status)	{
		// Called with true after each confirm or cancel and at start, and with false by every
		// rating listener.
		if(status)	{
			m_Okay.setVisibility(View.GONE);
			m_Cancel.setVisibility(View.GONE);
			m_TV_Result.setVisibility(View.GONE);
		}
		else	{
			m_Okay.setVisibility(View.VISIBLE);
			m_Cancel.setVisibility(View.VISIBLE);
			m_TV_Result.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Puts the bars and rating fields back to the last confirmed values stored by initBD. The
	 * caller clears the pending totals afterwards.
	 */
	private void CancelChange()	{
		/* Вывод в RatingBar данные из БД (начальные данные) */
		Cursor getCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("energetyka", null, null, null, null, null, null);
		if(getCursor != null && getCursor.moveToFirst())	{
			m_Rating_AES = getCursor.getFloat(getCursor.getColumnIndex("aes"));
			m_AES.setRating(m_Rating_AES);
			m_Rating_GES = getCursor.getFloat(getCursor.getColumnIndex("ges"));
			m_GES.setRating(m_Rating_GES);
			m_Rating_TES = getCursor.getFloat(getCursor.getColumnIndex("tes"));
			m_TES.setRating(m_Rating_TES);
			m_Rating_SES = getCursor.getFloat(getCursor.getColumnIndex("ses"));
			m_SES.setRating(m_Rating_SES);
			m_Rating_VES = getCursor.getFloat(getCursor.getColumnIndex("ves"));
			m_VES.setRating(m_Rating_VES);
		}
		if(getCursor != null)
			getCursor.close();
		/* Вывод в RatingBar данные из БД (начальные данные) */			
	}
	
	/**
	 * Loads the saved main values and credits time spent away. Without a generalinfo row the field
	 * defaults stay in place, including popularity of -1.
	 */
	private void initStartData()	{
		Cursor getCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("generalinfo", null, null, null, null, null, null);
		if(getCursor != null && getCursor.getCount() > 0 && getCursor.moveToFirst())	{
			m_MONEY = new BigDecimal(getCursor.getString(getCursor.getColumnIndex("money")));
			m_PLUSPLUS = getCursor.getFloat(getCursor.getColumnIndex("plusplus"));
			m_CORRUPTION = getCursor.getFloat(getCursor.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int) getCursor.getFloat(getCursor.getColumnIndex("korrkoff"));
			m_POPULARITY = getCursor.getFloat(getCursor.getColumnIndex("popularity"));
			float moneyDelta = 0;
			// The stored second is a System.currentTimeMillis value written by RecordMainData, so
			// dividing the difference by 1000 gives whole seconds away.
			String OldSec = getCursor.getString(getCursor.getColumnIndex("second"));
			long NewSec = System.currentTimeMillis();
			long resultSecond = (NewSec - Long.parseLong(OldSec))/1000;
			// A gap below zero or above 31536000 seconds, one 365-day year, flags the player for
			// PresidentLie. The offline credit below still runs.
			if((resultSecond < 0) || resultSecond > 31536000) {
				m_StatusPlayer = true;
			}
			Log.e("MAIN", "OLD_CORRUPTION = " + m_CORRUPTION);
			// Offline corruption grows at the rate m_CORRUPTIONKoff / 10000 each second. With 200
			// and one hour away that is 0.02 * 3600 = 72 points, capped at 100.
			m_CORRUPTION += ((m_CORRUPTIONKoff/10_000f) * resultSecond);
			if(m_CORRUPTION > 100)
				m_CORRUPTION = 100;
			// Offline income is three quarters of m_PLUSPLUS per second, scaled by corruption.
			// Example: corruption 40, m_PLUSPLUS 2 and 1000 s away give 2000 * 0.75 * 0.6 = 900.
			// Above 85% corruption the factor is (115 - corruption) / 100, so at 100% it is 0.15
			// rather than zero.
			long Money = (long) (m_PLUSPLUS * resultSecond);
			if(m_CORRUPTION > 85)	{
				moneyDelta = (float) ((115 - m_CORRUPTION)/100 * (Money * 0.75));
			}
			else	{
				moneyDelta = (float) ((100 - m_CORRUPTION)/100 * (Money * 0.75));
			}
			Log.e("MAIN", "MoneyWithKcorruption = " + moneyDelta + "m_CORRUPTION = " + m_CORRUPTION + "resultSecond = " + resultSecond);
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(moneyDelta)));
		}
		if(getCursor != null)
			getCursor.close();
	}
	
	/**
	 * Записать все данные (победу не трогаем)
	 */
	private void RecordMainData()	{
		// Writes money, income, corruption, its rate, popularity and the current time to row id 1
		// of generalinfo. initStartData measures the time away from that saved time.
		SQLiteDatabase bdSQL = DBHelper.getInstance(m_Context).getWritableDatabase();
		bdSQL.beginTransaction();
		try	{					
			ContentValues newData = new ContentValues();
			newData.put("money", m_MONEY.toString());
			newData.put("plusplus", m_PLUSPLUS);
			newData.put("corruption", m_CORRUPTION);
			newData.put("korrkoff", m_CORRUPTIONKoff);
			// -1 means popularity was never loaded, so the stored popularity is kept.
			if(m_POPULARITY != -1)	{			
				newData.put("popularity", m_POPULARITY);
			}
			newData.put("second", System.currentTimeMillis());			
			bdSQL.update("generalinfo", newData, "id = 1", null);
			bdSQL.setTransactionSuccessful();
		}
		finally	{
			bdSQL.endTransaction();
		}
	}
	
	/**
	 * Функция корректирует экономику проекта исходя из 
	 * произведенного количества МВт. Просчет выработанных 
	 * мВт идет в % в зависимости от мощности, которой производил.
	 * Общий мВт короче, + параметры уровня (для каждого 
	 * отдельно этапа) + то, сколько на каждом этапе
	 * эл.станций которые производить будут. 
	 */
	int pluspluskoff = 0;
	/**
	 * pluspluskoff holds the bonus last added to m_PLUSPLUS. The old bonus is taken off before the
	 * new one is added, so repeated calls do not stack. The value is saved with the second tab and
	 * restored in onCreate.
	 */
	private void TopEnergetykaMenu()	{
		// Output is 143 at the starting ratings and counts. It changes by 12, 10, 9, 7 and 8 per
		// rating step of AES, GES, TES, SES and VES away from their starts, and by 4, 6 and 10 per
		// TES, GES and AES plant above the starting counts. The ratings part is cast to int, which
		// drops its fraction.
		int resultMVT = (int) ((m_Rating_AES - 3) * 12 + (m_Rating_GES - 2.5f) * 10 + (m_Rating_TES - 2.5f) * 9
		+ (m_Rating_SES - 0.5f) * 7 + (m_Rating_VES - 1.5f) * 8) + 
		((m_AMOUNT_TES_INT - 15)*4 + (m_AMOUNT_GES_INT - 57)*6 + (m_AMOUNT_AES_INT - 4)*10) + 143;
		String begining = getResources().getString(R.string.vyrobnytstvo);
		begining += "<font color=\"#6EAAAA\">" + resultMVT + "</font>";
		m_VYROBLENO_TV.setText(Html.fromHtml(begining));
		// Only output above 180 pays. At 243 the bonus is 63, so m_PLUSPLUS rises by 63 minus the
		// previous bonus. At 180 or less, m_PLUSPLUS and pluspluskoff are left as they are.
		if((resultMVT - 180) > 0)	{
			m_PLUSPLUS -= pluspluskoff;
			int kofframazn = resultMVT - 180;
			m_PLUSPLUS += kofframazn;
			pluspluskoff = kofframazn;
		}		
	}
	
	/**
	 * button2 confirms the pending rating changes and button3 cancels them. On both paths the
	 * pending totals are cleared and the buttons are hidden at the end.
	 */
	public void onClickBottom(View v)	{
		AlertDialog.Builder builder;
		switch(v.getId())	{
			case R.id.button2 :
				// Confirming needs the money after the pending total to stay above zero, and
				// new_money to stay positive. new_money is used only in this check.
				BigDecimal result = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
				float new_money = m_PLUSPLUS + (m_AES.getRating() - m_Rating_AES)*25
						+ (m_GES.getRating() - m_Rating_GES)*20
						+ (m_TES.getRating() - m_Rating_TES)*18
						+ (m_SES.getRating() - m_Rating_SES)*14
						+ (m_VES.getRating() - m_Rating_VES)*16;
				if((result.compareTo(BigDecimal.ZERO) > 0) && (new_money > 0))	{
					// Corruption rises by 0.50 to 4.99 when the change returns money, and by 0.01
					// to 0.10 otherwise, capped at 100.
					float Koff = m_PRICE_CHANGES > 0 ? (rand.nextInt(450) + 50)/(float)100 : (rand.nextInt(10) + 1)/(float)100; /* увеличить коэфициент коррупции */
					if((m_CORRUPTION + Koff) < 100)	{
						m_CORRUPTION += Koff;
					}
					else	{
						m_CORRUPTION = 100;
					}
					m_Rating_AES = m_AES.getRating();
					m_Rating_GES = m_GES.getRating();
					m_Rating_TES = m_TES.getRating();
					m_Rating_SES = m_SES.getRating();
					m_Rating_VES = m_VES.getRating();					
					// When the change returns money, the pending popularity effect counts double.
					if(new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0)
						m_POPULARITY += 2 * m_POPULARITY_CHANGES;
					else
						m_POPULARITY += m_POPULARITY_CHANGES;
					// The confirmed ratings are saved before money and output are updated. Since
					// m_FirstLaunch is already clear, this updates row id 1.
					initBD();
					m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
					TopEnergetykaMenu();
					
				}
				else	{
					builder = new AlertDialog.Builder(m_Context);
					builder.setMessage(getResources().getString(R.string.moneyranout));
					builder.show();
					// A refused change is rolled back to the saved ratings after the out-of-money
					// message.
					CancelChange();
				}
				break;
			case R.id.button3 :
				CancelChange();				
				break;
		}
		// Cleared on every path after any rollback, so the next edit starts from zero.
		m_PRICE_CHANGES = 0;
		m_POPULARITY_CHANGES = 0;
		HideMenuLower(true);
	}
	
	/**
	 * Formats a price with one decimal and the largest suffix from k to Y whose divisor it
	 * reaches. Each division first rounds half-up to two places, so 995 becomes 1.00 and shows as
	 * 1.0k, while 994 stays below the k threshold. Example: 280000 divided by 1000 gives 280.00,
	 * shown as 280.0k.
	 */
	private static String foundStringNumber(BigDecimal moneyText)	{
		BigDecimal result = moneyText.divide(new BigDecimal("1000000000000000000000000"),
                2, BigDecimal.ROUND_HALF_UP);
		if(result.compareTo(BigDecimal.ONE) >= 0)
    		return String.format("%.01f", result) + "Y";
		result = moneyText.divide(new BigDecimal("1000000000000000000000"),
                2, BigDecimal.ROUND_HALF_UP);
		if(result.compareTo(BigDecimal.ONE) >= 0)
    		return String.format("%.01f", result) + "Z";
		result = moneyText.divide(new BigDecimal("1000000000000000000"),
                2, BigDecimal.ROUND_HALF_UP);
		if(result.compareTo(BigDecimal.ONE) >= 0)
    		return String.format("%.01f", result) + "E";
		result = moneyText.divide(new BigDecimal("1000000000000000"),
                2, BigDecimal.ROUND_HALF_UP);
		if(result.compareTo(BigDecimal.ONE) >= 0)
    		return String.format("%.01f", result) + "P";
		result = moneyText.divide(new BigDecimal("1000000000000"),
                2, BigDecimal.ROUND_HALF_UP);
		if(result.compareTo(BigDecimal.ONE) >= 0)
    		return String.format("%.01f", result) + "T";
		result = moneyText.divide(new BigDecimal("1000000000"),
                2, BigDecimal.ROUND_HALF_UP);
		if(result.compareTo(BigDecimal.ONE) >= 0)
    		return String.format("%.01f", result) + "G";
    	result = moneyText.divide(new BigDecimal("1000000"),
    			                                2, BigDecimal.ROUND_HALF_UP);
    	if(result.compareTo(BigDecimal.ONE) >= 0)
    		return String.format("%.01f", result) + "M";
    	result = moneyText.divide(new BigDecimal("1000"),
    			                                2, BigDecimal.ROUND_HALF_UP);
    	if(result.compareTo(BigDecimal.ONE) >= 0)
    		return String.format("%.01f", result) + "k";    	
    	// Below the k threshold, the value is printed as it is with one decimal, so 994 gives
    	// 994.0.
    	return String.format("%.01f", moneyText);
	}
}
