/*
 * Shows a two-tab screen where the player sets eight rating bars and buys three kinds of
 * buildings, while a once-a-second timer grows money and corruption, lowers popularity and rolls
 * random events. onCreate loads ratings and building counts from the health and healthsecondtab
 * tables and only then attaches the rating listeners. onResume loads generalinfo, credits the time
 * since the last save, then starts the timer; onPause stops it and writes everything back. The
 * rating listeners add up a pending cost and a pending popularity change, which onClickBottom
 * either commits or discards. The timer thread works out each tick's outcome and posts it to
 * uiHandler, where win and loss dialogs reset the game by deleting the database and an attack
 * dialog pauses the timer until it is resolved.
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

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All game state lives in instance fields that both the Timer thread and the UI thread read and
 * write; view work from the timer is sent through uiHandler.
 */
public class Health extends Activity 
{
	/**
	 * Set to this in onCreate and used for dialogs, intents and the database helper.
	 */
	private Context m_Context;
	
	/**
	 * Handles to the open attack dialog and its confirmation dialog, kept so onPause can dismiss
	 * them; each is set back to null once dismissed.
	 */
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	/**
	 * Set on the timer thread when an attack is rolled, and cleared by every path that ends the
	 * attack; while it is true, onPause charges costOurWin.
	 */
	private boolean warUkraine = false;
	/**
	 * Pay-off price drawn in CountryAttackUkraine, charged by the pay and cancel paths and by
	 * onPause when the player leaves during an attack.
	 */
	private int costOurWin;
	/**
	 * Shared by the three building touch listeners: ACTION_DOWN stamps it and ACTION_MOVE measures
	 * the 800 ms hold from it.
	 */
	private long pressStartTime;
	
	// Корупція, популярніть, гроші
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private TextView m_TV_Result;
	private TextView m_Quality_TV;
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	private Button m_Okay;
	private Button m_Cancel;
	
	// Чи є статус плеєра?
	private boolean m_StatusPlayer = false;
	
	
	// Стартові значення
	private final String TAG = "Health";
	/**
	 * Cost per star for each bar: a listener multiplies the star difference by these, so raising
	 * the m_Liky bar by one star adds -21600 to the pending total.
	 */
	private final float m_Cost_Liky 			= 21600;
	private final float m_Cost_Polikliniky 		= 17100;
	private final float m_Cost_Likarni 			= 28200;
	private final float m_Cost_Sanatorii		= 12900;
	private final float m_Cost_Vakzyny			= 6600;
	private final float m_Cost_Rak 				= 33000;
	private final float m_Cost_Tuberkuloz 		= 10500;
	private final float m_Cost_Obladnannya 		= 29400;
	// Рейтинги (дефолтні значення)
	private float m_Rating_Liky 				= 2.5f;
	/**
	 * Each holds the rating its bar had before the latest change; the defaults are written to the
	 * health table on first launch, and otherwise stored values replace them.
	 */
	private float m_Rating_Polikliniky 			= 2.5f;
	private float m_Rating_Likarni 				= 2f;
	private float m_Rating_Sanatorii			= 2.5f;
	private float m_Rating_Vakzyny				= 3f;
	private float m_Rating_Rak 					= 1f;
	private float m_Rating_Tuberkuloz 			= 1.5f;
	private float m_Rating_Obladnannya 			= 1f;
	// Знак для конфірму змінення рейтингів
	private RatingBar m_Liky;
	private RatingBar m_Polikliniky;
	private RatingBar m_Likarni;
	private RatingBar m_Sanatorii;
	private RatingBar m_Vakzyny;
	private RatingBar m_Rak;
	private RatingBar m_Tuberkuloz;
	private RatingBar m_Obladnannya;
	// Кількість закладів
	private TextView m_AMOUNT_POLIKLINIKA;
	private TextView m_AMOUNT_LIKARNYA;
	private TextView m_AMOUNT_SANATORIY;
	// Для синхронізації с базою даних
	private boolean m_FirstLaunch = false;
	// Зміна цин
	private int m_PRICE_CHANGES = 0;
	
	// Гроші
	private BigDecimal m_MONEY = new BigDecimal("1000");
	// Зиск
	private float m_PLUSPLUS = 1;
	// Корупція
	private float m_CORRUPTION = 0;
	/**
	 * Upper bound for the per-tick corruption roll and the per-second offline rate; it goes
	 * straight into Random.nextInt, so it must stay positive. With 200, a tick adds 0.0035 to
	 * 0.0234 points.
	 */
	private int m_CORRUPTIONKoff = 200;
	// Популярність
	private float m_POPULARITY = -1;
	// Популярність за кожен бал рейтингу
	private float m_POPULARITY_FOR_RATING = 0.253125f;
	/**
	 * Pending popularity change, summed by the listeners at m_POPULARITY_FOR_RATING per star and
	 * applied and zeroed by onClickBottom.
	 */
	private float m_POPULARITY_CHANGES = 0f;
	
	// Кількість лікарень
	private int m_AMOUNT_POLIKLINIKA_INT = 1200;
	/**
	 * Starting counts, which TopHealthMenu also subtracts, so only buildings bought beyond them
	 * raise quality.
	 */
	private int m_AMOUNT_LIKARNYA_INT = 427;
	private int m_AMOUNT_SANATORIY_INT = 93;
	
	// Ціна лікарень
	private BigDecimal m_COST_POLIKLINIKA_BigD = new BigDecimal("1000");
	/**
	 * Price per building; a purchase goes through only when the money left afterwards is above
	 * zero.
	 */
	private BigDecimal m_COST_LIKARNYA_BigD = new BigDecimal("4000");
	private BigDecimal m_COST_SANATORIY_BigD = new BigDecimal("20000");
	
	// Timer
	private Timer myTimer;
	// Реклама
	private AdView mAdView = null;

	/**
	 * Builds the UI and loads the stored ratings and building counts before attaching the rating
	 * listeners.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Window features have to be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.health);
        
        m_Context = this;
        
        // Рекламка
        try
        {
        	// Without a connection the ad view is hidden. Any exception in this block leaves
        	// mAdView null, which makes onPause, onResume and onDestroy skip it.
        	if (Connectivity.isConnected(m_Context))
            {
    			Bundle b = getIntent().getExtras();
    			// Personalized ads are the default when the launching intent carries no extras.
    			boolean personalized = true;
    			if (b != null)
    			{
    				personalized = b.getBoolean("PERSONALIZED");
    			}
    			
				// Look up the AdView as a resource and load a request.
		    	mAdView = (AdView) this.findViewById(R.id.adView);
			    if (personalized)
			    {
			    	AdRequest adRequest = new AdRequest.Builder().build();
			    	mAdView.loadAd(adRequest);
			    }
			    else
			    {
			    	// AdMob treats the npa extra set to 1 as a request for non-personalized ads.
			    	Bundle extras = new Bundle();
			    	extras.putString("npa", "1");
			    	AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			    	mAdView.loadAd(adRequest);
			    }
		    }
        	else
        	{
        		findViewById(R.id.adView).setVisibility(View.GONE);
        	}
        }
        catch (Exception e)
        {
        	mAdView = null;
        }
	    
        // Two tabs over the layouts linearLayout and linearLayout2; tag1 is selected at start.
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // обязательно нужно вызвать, чтобы проинициализировать TabHost
        tabHost.setup();
 
        // инициализируем TabSpec для первой вкладки
        TabSpec tabSpec = tabHost.newTabSpec("tag1");
        tabSpec.setIndicator(getResources().getString(R.string.keruvanya));
        tabSpec.setContent(R.id.linearLayout);
        tabHost.addTab(tabSpec);
 
        // инициализируем TabSpec для второй вкладки
        tabSpec = tabHost.newTabSpec("tag2");
        tabSpec.setIndicator(getResources().getString(R.string.byd));
        tabSpec.setContent(R.id.linearLayout2);
        tabHost.addTab(tabSpec);
 
        tabHost.setCurrentTabByTag("tag1");
        
        m_TV_Money = (TextView) findViewById(R.id.textView); // Гроші
        m_TV_Corruption = (TextView) findViewById(R.id.textView2); // Корупція
        m_TV_Popularity = (TextView) findViewById(R.id.textView4); // Популярність
        m_warningCorruption = (ImageView) findViewById(R.id.imageView2); // Попередження з корупцією
        m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4); // Попередження з популярністю
        // Both warnings start hidden; the first tick's posted runnable decides whether to show
        // them.
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);
        m_TV_Result = (TextView) findViewById(R.id.textView34); // Результат
        m_Okay = (Button) findViewById(R.id.button2);
        m_Cancel = (Button) findViewById(R.id.button3);
        
        m_Liky = (RatingBar) findViewById(R.id.rating);
        m_Polikliniky = (RatingBar) findViewById(R.id.ratingBar6);
        m_Likarni = (RatingBar) findViewById(R.id.ratingBar5);
        m_Sanatorii = (RatingBar) findViewById(R.id.ratingBar4);
        m_Vakzyny = (RatingBar) findViewById(R.id.ratingBar1);
        m_Rak = (RatingBar) findViewById(R.id.ratingBar67);
        m_Tuberkuloz = (RatingBar) findViewById(R.id.ratingBar8);
        m_Obladnannya = (RatingBar) findViewById(R.id.ratingBar9);
        
        m_AMOUNT_POLIKLINIKA = (TextView) findViewById(R.id.poliklinika);
        m_AMOUNT_LIKARNYA = (TextView) findViewById(R.id.likarnya);
        m_AMOUNT_SANATORIY = (TextView) findViewById(R.id.sanatoriy);
        
        m_Quality_TV = (TextView) findViewById(R.id.textView166);
        
        // Ініціалізіруємо кнопки верхнього меню
        AddTopButton();
        
        // Беремо значеня з бази
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("health", null, null, null, null, null, null);
		// Only the first row of health is read. When the table is empty, the default ratings above
		// are kept and initBD writes them as a new row.
		if (c != null && c.getCount() > 0 && c.moveToFirst())
		{
			// Значення в позиції курсора
			m_Rating_Liky = c.getFloat(c.getColumnIndex("liky")); 
			// setRating runs here before any listener is attached, so restoring the stored values
			// does not count as a pending change.
			m_Liky.setRating(m_Rating_Liky);
			m_Rating_Polikliniky = c.getFloat(c.getColumnIndex("polikliniky"));
			m_Polikliniky.setRating(m_Rating_Polikliniky);
			m_Rating_Likarni = c.getFloat(c.getColumnIndex("likarni"));
			m_Likarni.setRating(m_Rating_Likarni);
			m_Rating_Sanatorii = c.getFloat(c.getColumnIndex("sanatorii"));
			m_Sanatorii.setRating(m_Rating_Sanatorii);
			m_Rating_Vakzyny = c.getFloat(c.getColumnIndex("vakzyny"));
			m_Vakzyny.setRating(m_Rating_Vakzyny);
			m_Rating_Rak = c.getFloat(c.getColumnIndex("rak"));
			m_Rak.setRating(m_Rating_Rak);
			m_Rating_Tuberkuloz = c.getFloat(c.getColumnIndex("tuberkuloz"));
			m_Tuberkuloz.setRating(m_Rating_Tuberkuloz);
			m_Rating_Obladnannya = c.getFloat(c.getColumnIndex("obladnannya"));
			m_Obladnannya.setRating(m_Rating_Obladnannya);
		}
		else
		{
			// Makes initBD insert rather than update; initBD clears the flag afterwards.
			m_FirstLaunch = true;
			initBD();
		}
			
		// закрываем курсор
		if (c != null)
			c.close();
        
		DBHelper dbHelper2 = DBHelper.getInstance(m_Context);
		SQLiteDatabase db2 = dbHelper2.getWritableDatabase();
		Cursor c2 = db2.query("healthsecondtab", null, null, null, null, null, null);
		// True only when healthsecondtab has no rows: the default counts are inserted and the
		// three labels keep their layout text.
		if (c2 != null && c2.getCount() < 1 && !c2.moveToFirst())
		{
			db2.beginTransaction();
			try 
			{
				ContentValues cv = new ContentValues();
				cv.put("poliklinika", m_AMOUNT_POLIKLINIKA_INT);
				cv.put("likarnya", m_AMOUNT_LIKARNYA_INT);
				cv.put("sanatoriy", m_AMOUNT_SANATORIY_INT);
				
				db2.insert("healthsecondtab", null, cv);
				db2.setTransactionSuccessful();
			}
			finally 
			{
			  db2.endTransaction();
			}
		}
		else if (c2 != null && c2.moveToFirst())
		{
			// An existing row replaces the default counts, and the labels are rebuilt from it.
			m_AMOUNT_POLIKLINIKA_INT = c2.getInt(c2.getColumnIndex("poliklinika"));
			m_AMOUNT_LIKARNYA_INT = c2.getInt(c2.getColumnIndex("likarnya"));
			m_AMOUNT_SANATORIY_INT = c2.getInt(c2.getColumnIndex("sanatoriy"));
			
			// Label format is the resource name, a newline, then the count, e.g. (x1200) with the
			// starting count.
			String title = getResources().getString(R.string.poliklinika) + "\n(x" + m_AMOUNT_POLIKLINIKA_INT + ")";
			m_AMOUNT_POLIKLINIKA.setText(title);
			title = getResources().getString(R.string.likarnya) + "\n(x" + m_AMOUNT_LIKARNYA_INT + ")";
			m_AMOUNT_LIKARNYA.setText(title);
			title = getResources().getString(R.string.sanatoriy) + "\n(x" + m_AMOUNT_SANATORIY_INT + ")";
			m_AMOUNT_SANATORIY.setText(title);
		}
			
		// закрываем курсор
		if (c2 != null)
			c2.close();
        
        
        // Заморожуємо нижнє меню
    	HideMenuLower(true);
    	// The confirm and cancel controls stay hidden until a rating changes, and the quality line
    	// is computed from the loaded state.
    	TopHealthMenu();
    	
        m_Liky.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
			{
				// m_PRICE_CHANGES is an int, so this compound assignment casts the float product
				// back and drops any fraction. Example: 2.5 to 3 stars gives (2.5 - 3) * 21600 =
				// -10800 and a popularity change of +0.1265625.
				m_PRICE_CHANGES += (m_Rating_Liky - rating) * m_Cost_Liky;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Liky);
				// 93CE93 зеленый
				// DF8686 красный
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				// "#,###" groups thousands with no decimals, so -10800 shows as -10,800 in an
				// English locale.
				String money = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(money);
				
				// Stores the bar's value as the new before-value, so the next change is measured
				// from here and the running totals stay the sum of every step.
				m_Rating_Liky = m_Liky.getRating();
				
				// Any change, including one that nets to zero, shows the confirm and cancel
				// controls.
				HideMenuLower(false);
			}
        });
        m_Polikliniky.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
			{
				// Same bookkeeping as the first bar with m_Cost_Polikliniky: 2.5 down to 1.5 adds
				// +17100 to the cost total and -0.253125 to the popularity change.
				m_PRICE_CHANGES += (m_Rating_Polikliniky - rating) * m_Cost_Polikliniky;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Polikliniky);
				// 93CE93 зеленый
				// DF8686 красный
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String money = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(money);
				
				m_Rating_Polikliniky = m_Polikliniky.getRating();
				
				HideMenuLower(false);
			}
        });
        m_Likarni.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
			{
				// With m_Cost_Likarni, 2 up to 4 adds (2 - 4) * 28200 = -56400 and +0.50625
				// popularity.
				m_PRICE_CHANGES += (m_Rating_Likarni - rating) * m_Cost_Likarni;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Likarni);
				// 93CE93 зеленый
				// DF8686 красный
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String money = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(money);
				
				m_Rating_Likarni = m_Likarni.getRating();
				
				HideMenuLower(false);
			}
        });
        m_Sanatorii.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
			{
				// With m_Cost_Sanatorii, 2.5 down to 2 adds +6450, a saving, shown in the green
				// color.
				m_PRICE_CHANGES += (m_Rating_Sanatorii - rating) * m_Cost_Sanatorii;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Sanatorii);
				// 93CE93 зеленый
				// DF8686 красный
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String money = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(money);
				
				m_Rating_Sanatorii = m_Sanatorii.getRating();
				
				HideMenuLower(false);
			}
        });
        m_Vakzyny.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
			{
				// With m_Cost_Vakzyny, 3 up to 5 adds -13200.
				m_PRICE_CHANGES += (m_Rating_Vakzyny - rating) * m_Cost_Vakzyny;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Vakzyny);
				// 93CE93 зеленый
				// DF8686 красный
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String money = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(money);
				
				m_Rating_Vakzyny = m_Vakzyny.getRating();
				
				HideMenuLower(false);
			}
        });
        m_Rak.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
			{
				// With m_Cost_Rak, 1 up to 2 adds -33000.
				m_PRICE_CHANGES += (m_Rating_Rak - rating) * m_Cost_Rak;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Rak);
				// 93CE93 зеленый
				// DF8686 красный
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String money = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(money);
				
				m_Rating_Rak = m_Rak.getRating();
				
				HideMenuLower(false);
			}
        });
        m_Tuberkuloz.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
			{
				// With m_Cost_Tuberkuloz, 1.5 up to 3 adds -15750 and +0.3796875 popularity.
				m_PRICE_CHANGES += (m_Rating_Tuberkuloz - rating) * m_Cost_Tuberkuloz;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Tuberkuloz);
				// 93CE93 зеленый
				// DF8686 красный
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String money = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(money);
				
				m_Rating_Tuberkuloz = m_Tuberkuloz.getRating();
				
				HideMenuLower(false);
			}
        });
        m_Obladnannya.setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
			{
				// With m_Cost_Obladnannya, 1 up to 1.5 adds -14700.
				m_PRICE_CHANGES += (m_Rating_Obladnannya - rating) * m_Cost_Obladnannya;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Obladnannya);
				// 93CE93 зеленый
				// DF8686 красный
				if (m_PRICE_CHANGES >= 0)
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				else
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				
				String money = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(money);
				
				m_Rating_Obladnannya = m_Obladnannya.getRating();
				
				HideMenuLower(false);
			}
        });
    }
    
    /**
     * Shown only on the tick that first records a win. Restart wipes the database and relaunches
     * the app; continue just closes the dialog, and the saved userWin row keeps the win from
     * firing again.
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
            	// The timer is stopped first so that no further tick runs against the database
            	// being removed.
            	if (myTimer != null)
				{
					myTimer.cancel();
				}
            	myTimer = null;
            	
            	DBHelper.getInstance(m_Context).close();
        		deleteDatabase("DBUkraine");
            	
                // Relaunches the app's launcher activity; FLAG_ACTIVITY_CLEAR_TOP clears
                // activities above it if it is already in the task.
                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
            }
		});
    	builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener()
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            }
		});
    	// The continue button's empty handler only lets the dialog close, and the timer keeps
    	// running.
    	builder.show();
    }
    
    /**
     * Coup loss: stops the timer, deletes the database, resets the in-memory values, then
     * relaunches from either the button or a cancel.
     */
    private void UserLose()
    {
    	if (myTimer != null)
		{
			myTimer.cancel();
		}
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		
    	// The fields are reset in memory as well, because onPause saves whatever they hold.
    	m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
            }
		});
    	// Cancelling the dialog with back or an outside tap relaunches too, so the game cannot go
    	// on after a loss.
    	builder.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
			}
        });
    	builder.show();
    	
    }
    
    /**
     * Same reset and relaunch as UserLose with the VBYLY message; reached when the police row's
     * president value is below 0.5.
     */
    private void UserPresidentDied()
    {
    	if (myTimer != null)
		{
			myTimer.cancel();
		}
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		
    	m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.VBYLY));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
            }
		});
    	builder.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
			}
        });
    	builder.show();
    }
    
    /**
     * Same reset and relaunch as UserLose; triggered by m_StatusPlayer, which is set when the
     * saved timestamp is in the future or more than a year old.
     */
    private void PresidentLie()
    {
    	if (myTimer != null)
		{
			myTimer.cancel();
		}
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		
    	m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.presidentlie));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
            }
		});
    	builder.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
			}
        });
    	builder.show();
    }
    
    /**
     * Same reset and relaunch after a lost battle in CountryAttackUkraine.
     */
    private void UserLoseWAR()
    {
    	if (myTimer != null)
		{
			myTimer.cancel();
		}
    	myTimer = null;
    	
    	DBHelper.getInstance(m_Context).close();
		deleteDatabase("DBUkraine");
		
    	m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
    	builder.setTitle(getResources().getString(R.string.PROGRASH));
    	builder.setMessage(getResources().getString(R.string.warlose));
    	builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener()
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
            }
		});
    	builder.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
			}
        });
    	builder.show();
    }
    
  	@Override
	public void onBackPressed() 
  	{
  		super.onBackPressed();
  		// super finishes this activity, and MainActivity is then started explicitly.
  		startActivity(new Intent(m_Context, MainActivity.class));
	} 
  	
  	@Override
	public void onDestroy()
	{
		if (mAdView != null)
		{
			mAdView.destroy();
		}
		// Drops runnables still queued on uiHandler, so a late tick result cannot open a dialog on
		// a destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
  	
  	/**
  	 * Stops the tick loop, settles an unresolved attack, then saves state.
  	 */
  	@Override
	protected void onPause()
	{
		super.onPause();
		if (mAdView != null)
		{
			mAdView.pause();
		}
		// A cancelled Timer cannot be scheduled again, so it is discarded and onResume creates a
		// new one.
		if (myTimer != null)
		{
			myTimer.cancel();
		}
		myTimer = null;
		
		// При умові що ми якраз війну ведемо, а юзер знечева смиває з вкладки, штраф = сумі водно загона
		if (warUkraine)
		{
			// Ціна загона
			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			// Leaving during an attack counts as paying: costOurWin is subtracted and both dialogs
			// are closed so they cannot reappear with stale state.
			warUkraine = false;
			if (m_newWar != null)
			{
				m_newWar.dismiss();
				m_newWar = null;
			}
			if (m_confirmDialog != null)
			{
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		
		// Зберимо
		RecordMainData();
		// RecordMainData also saves the current time, which initStartData uses on resume to credit
		// the seconds spent away.
		RecodDataHealth();
	}
  	
  	@Override
	protected void onResume()
	{
		// initStartData must come before RecoverTimer, because the first tick fires immediately
		// (delay 0) and reads the loaded values.
		super.onResume();
		if (mAdView != null)
		{
			mAdView.resume();
		}
		myTimer = new Timer();
		initStartData();
		RecoverTimer();
	}
  	
  	/**
  	 * One generator shared by the timer thread and the UI callbacks.
  	 */
  	private static final Random rand = new Random();
  	
  	/**
  	 * Schedules a tick every 1000 ms, starting at once, on myTimer, which the caller must have set
  	 * to a live Timer. run executes on the Timer's own thread: it updates the numbers and rolls
  	 * the events, then posts one runnable to uiHandler to show the results.
  	 */
  	private void RecoverTimer()
  	{
  		myTimer.schedule(new TimerTask()
  		{
			// Per-tick scratch values. run sets each of them every tick, then copies them into
			// finals for the posted runnable.
			private boolean lose;
			private boolean presidentKilled;
			// Техногенна катастрофа
			private boolean technogen;
			private int IDCity;
			private int IDTechSituation;
			private int PeopleDied;
			private int PeoplePovrezhdeno;
			private int CostTK;
			
			private int chance;
			private String countryName;
			
			@Override
			public void run() 
			{
				// With m_CORRUPTIONKoff at 200, nextInt gives 0..199, so a tick adds 0.0035 to
				// 0.0234 points, capped at 100.
				float corruptionPlus = ((rand.nextInt(m_CORRUPTIONKoff) + 35) / 10000f);
				if (m_CORRUPTION + corruptionPlus <= 100)
					m_CORRUPTION += corruptionPlus;
				else
					m_CORRUPTION = 100;
				
				// Add money
				float addmoney = (100f - m_CORRUPTION) / 100f;
				// Income per tick: at 20% corruption and m_PLUSPLUS 1.5, (100 - 20) / 100 * 1.5 =
				// 1.2.
				addmoney *= m_PLUSPLUS;
				// Float.toString gives the short decimal form, e.g. "1.2", rather than the float's
				// full binary expansion.
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(addmoney)));
				
				// Popularity drops 0.0015 a tick, which is 0.09 a minute; the clamp below also
				// lifts a -1 value to 0.
				m_POPULARITY 		-= 0.0015f;
				
				if (m_POPULARITY > 100)
				{
					m_POPULARITY = 100;
				}
				else if (m_POPULARITY < 0)
				{
					m_POPULARITY = 0;
				}
				
				// Просто видимо і всьо
				final String MONEY 		= new DecimalFormat("#,###.00").format(m_MONEY) + " (+"
				+ String.format("%.02f", m_PLUSPLUS) + ")";
				// The display strings are built here on the timer thread and captured by the
				// posted runnable.
				final String CORRUPTION = String.format("%.01f", m_CORRUPTION) + "%";
				final String POPULARITY = String.format("%.01f", m_POPULARITY) + "%";
				
				// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ТЕХНОГЕННА КАТАСТРОФА
				
				// Шанс на катастрофу -> 0.6% за секунду
				int rInt = rand.nextInt(1000);
				// nextInt(1000) < 6 is a 6-in-1000 chance per tick.
				if (rInt < 6)
				{
					// City and situation are random indexes into the MyApplication arrays, so
					// those arrays must not be empty.
					IDCity 				= rand.nextInt(MyApplication.m_City.length);
					IDTechSituation 	= rand.nextInt(MyApplication.m_TechSituation.length);
					PeopleDied			= rand.nextInt(100);
					PeoplePovrezhdeno	= rand.nextInt(500);
					
					// The damage bound scales with income: m_PLUSPLUS 1.5 gives 45, so damage is
					// 0..44. The cast truncates, and nextInt needs a result of at least 1.
					float costBound = 30.0f * m_PLUSPLUS;
					CostTK 				= rand.nextInt((int)costBound);
					technogen = true;
				}
				else
				{
					// Zeroed so that a later tick never shows an old catastrophe.
					IDCity 				= 0;
					IDTechSituation 	= 0;
					PeopleDied 			= 0;
					PeoplePovrezhdeno	= 0;
					CostTK				= 0;
					technogen = false;
				}
				// <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< ТЕХНОГЕННА КАТАСТРОФА
				
				
				
				// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> НАПАД ІНШОЇ КРАЇНИ
				// Шанс на напад -> 9 з 5000 за секунду
				int chanceOfAttack = rand.nextInt(5000);
				countryName = "";
				chance = 0;
				// 9 in 5000 per tick. warUkraine is set here on the timer thread, and the posted
				// runnable opens the attack dialog when it sees the flag.
				if (chanceOfAttack < 9)
				{
					// Країну знечева порандмимо
					WAR war = new WAR(m_Context);
					// The attack goes ahead only when the WAR object reports a country on the map;
					// otherwise chance stays 0 and the name stays empty.
					if (war.isCountryOnMap())
					{
						// Можемо напасти
						chance = war.getChanceWin();
						countryName = war.returnCountryName();
						
						warUkraine = true;
					}
				}
				// <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< НАПАД ІНШОЇ КРАЇНИ
				
				
				
				// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ПЕРЕМОГА
				// Перемога один раз, коли популярність понад 99%
				int win = 0;
				// The userWin table works as a once-only flag: a win can fire only while the table
				// is empty, and the inserted row blocks every later win.
				DBHelper dbHelper = DBHelper.getInstance(m_Context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor c = db.query("userWin", null, null, null, null, null, null);
				if (c != null && c.getCount() < 1 && !c.moveToFirst())
				{
					boolean userWin = false;
					if (m_POPULARITY > 99)
						userWin = true;
						
					if (userWin)
					{
						db.beginTransaction();
						try 
						{
							ContentValues cv = new ContentValues();
							// The stored value is never read back; only the row's presence is
							// checked.
							cv.put("win", 0);
	
							db.insert("userWin", null, cv);
							db.setTransactionSuccessful();
						}
						finally 
						{
						  db.endTransaction();
						}
						win = 1;
					}
					
				}
				
				// закрываем курсор
				if (c != null)
					c.close();
				// <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< ПЕРЕМОГА
				
				
				
				// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ПРОГРАШ
				// Популярність до 30% - шанс на переворот зростає, що нижча популярність
				lose = false;
				// At 30% popularity the roll succeeds below 10 of 1000 (1%); at 0% it succeeds
				// below 40 (4%).
				if (m_POPULARITY <= 30.0f)
				{
					int coupRoll = rand.nextInt(1000); 
					if (coupRoll < 40 - m_POPULARITY)
						lose = true;
				}
				else
					lose = false;
				
				// <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< ПРОГРАШ
				
				
				
				// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> КРАЇНУ ВБИЛИ
				// Охорона президента менше 0.5 - шанс на замах
				presidentKilled = false;
				DBHelper dbHelper2 = DBHelper.getInstance(m_Context);
				SQLiteDatabase db2 = dbHelper2.getWritableDatabase();
				// Reads the first police row. A president value under 0.5 gives a 50-in-1000 (5%)
				// chance per tick.
				Cursor c2 = db2.query("police", null, null, null, null, null, null);
				if (c2 != null && c2.getCount() > 0 && c2.moveToFirst())
				{
					float president = c2.getFloat(c2.getColumnIndex("president"));
					
					if (president < 0.50f)
					{
						if (rand.nextInt(1000) < 50)
						{
							presidentKilled = true;
						}
					}
				}
				
				// закрываем курсор
				if (c2 != null)
					c2.close();
				// <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< КРАЇНУ ВБИЛИ
				
				final boolean Win = (win == 1);
				// Copied into finals because the posted runnable runs later on the UI thread, by
				// which time the next tick may have overwritten the task fields.
				final boolean Lose = lose;
				final boolean presidentKilledT = presidentKilled;
				final boolean techT = technogen;
				final int IDCityT = IDCity;
				final int IDTechSituationT = IDTechSituation;
				final int PeopleDiedT = PeopleDied;
				final int PeoplePovrezhdenoT = PeoplePovrezhdeno;
				final int CostTKT = CostTK;
				final int chanceT = chance;
				final String countryNameT = countryName;
				
				
				
				// Runs on the main thread, whose looper uiHandler was bound to when the activity
				// was constructed.
				uiHandler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						// Only one outcome per tick: a win beats a coup loss, which beats an
						// assassination, which beats a catastrophe.
						if (Win)
						{
							UserWin();
						}
						else if (Lose)
						{
							UserLose();
						}
						else if (presidentKilledT)
						{
							UserPresidentDied();
						}
						else if (techT)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
							builder.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[IDCityT]);
							builder.setMessage(MyApplication.m_TechSituation[IDTechSituationT]
									+ getResources().getString(R.string.incatastroffa)
									+ MyApplication.m_City[IDCityT]
									+ getResources().getString(R.string.zabralazhytya) 
									+ PeopleDiedT
									+ getResources().getString(R.string.cholovikpostrazdalo)
									+ PeoplePovrezhdenoT + "\n"
									+ getResources().getString(R.string.zbytkyskladaut)
									+ CostTKT);
							// The damage is subtracted on the UI thread after the dialog is shown,
							// and nothing here stops money from going below zero.
							builder.show();
							
							// Збитки
							m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(CostTKT)));
						}
						
						// The warning thresholds are 50% corruption and 30% popularity; the
						// popularity threshold matches the coup check in the tick.
						if (m_CORRUPTION >= 50)
							m_warningCorruption.setVisibility(View.VISIBLE);
						else
							m_warningCorruption.setVisibility(View.GONE);
						
						if (m_POPULARITY <= 30)
							m_warningPopuplarity.setVisibility(View.VISIBLE);
						else
							m_warningPopuplarity.setVisibility(View.GONE);

						
						m_TV_Money.setText(MONEY);
						m_TV_Corruption.setText(CORRUPTION);
						m_TV_Popularity.setText(POPULARITY);
						
						// Checked after the displays are refreshed; PresidentLie cancels the timer
						// and restarts the game.
						if (m_StatusPlayer)
							PresidentLie();
						
						// The myTimer check skips the attack when an outcome above has already
						// stopped the timer this tick.
						if (warUkraine && myTimer != null)
						{
							CountryAttackUkraine(chanceT, countryNameT);
						}
					}
				});
			}
		}, 0, 1000L);
  	}
  	
  	/**
  	 * Pauses the game with a dialog offering to fight or to pay costOurWin. Every path that ends
  	 * the attack clears warUkraine and, unless the battle is lost, starts a new Timer through
  	 * RecoverTimer.
  	 */
  	private void CountryAttackUkraine(int chance, final String country)
  	{
  		// Cancelled so that no tick runs while the player decides. Because myTimer becomes null, a
  		// tick result already queued cannot open a second attack dialog.
  		if (myTimer != null)
		{
			myTimer.cancel();
		}
  		myTimer = null;
  		
  		// Напав ви роздумуйте шановний
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  		builder.setTitle(country);
  		String msg = getResources().getString(R.string.panprezident) + country
  		+ getResources().getString(R.string.panprezident1)
  		+ chance 
  		+ getResources().getString(R.string.panprezident2);
  		builder.setMessage(msg);
  		
  		// The pay-off price scales with m_PLUSPLUS: at 1 it is nextInt(60) + 20, so 20..79; at 2
  		// it is nextInt(120) + 40, so 40..159.
  		costOurWin = (int) (rand.nextInt((int)(m_PLUSPLUS * 60)) + m_PLUSPLUS * 20);
  		String zaplatyty = getResources().getString(R.string.zaplatyty) + costOurWin;
  		builder.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener()
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            	// Closes the first dialog and forgets it before the confirmation opens.
            	if (m_newWar != null)
            	{
            		m_newWar.dismiss();
            		m_newWar = null;
            	}
            	
            	String msg = getResources().getString(R.string.risk1);
			  	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
			  	builder.setTitle(getResources().getString(R.string.vyvpevneni));
			  	builder.setMessage(msg);
			  	
			  	// In the confirmation, the positive button is the retreat, labelled with the
			  	// price, and the negative button starts the battle.
			  	msg = getResources().getString(R.string.ni) + ", -" + costOurWin;
			  	builder.setPositiveButton(msg, new DialogInterface.OnClickListener()
				{
		        @Override
		            public void onClick(DialogInterface dialog, int which) 
		            {
		        	  	// Ціна загона
		        	  	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
		        	  	
		        	  	// Популярність падає
		        		float popularityDown = (rand.nextInt(100) / 100f);
		        		// Retreating lowers popularity by 0..0.99, with a floor of 0.
		        		if (m_POPULARITY - popularityDown < 0)
		        			m_POPULARITY = 0;
		        		else
		        			m_POPULARITY -= popularityDown;

		        		
		        		warUkraine = false;
		        	  	// The timer was nulled when the attack dialog opened, so a new one is
		        	  	// always created before rescheduling.
		        	  	if (myTimer == null)
		      				myTimer = new Timer();
		        	  	RecoverTimer();
		            }
				});
				  	
					msg = getResources().getString(R.string.tak);
					builder.setNegativeButton(msg, new DialogInterface.OnClickListener()
					{
			        @Override
			            public void onClick(DialogInterface dialog, int which) 
			            {
			        		// war
			        	  	if (rand.nextInt(100) <= chance)
			        		{
			        		  	// A win adds 0..1.99 popularity, capped at 100.
			        		  	m_POPULARITY += (rand.nextInt(200) / 100f);
			            		if (m_POPULARITY > 100)
			            			m_POPULARITY = 100f;
			            		
			        			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
			        			builder.setTitle(getResources().getString(R.string.win));
			        			builder.setMessage(getResources().getString(R.string.youwin));
			        			
			        			warUkraine = false;
			        			if (myTimer == null)
			        				myTimer = new Timer();
			        			builder.show();
			        			RecoverTimer();
			        		}
			        	  	else
			        	  	{
			        	  		
			            		// Ми вже поразились застереги сюди
				            	float loseWar = rand.nextInt(3);
				            	// A lost battle removes 0, 1 or 2 popularity points, with a floor
				            	// of 0, before the game is reset.
				            	if (m_POPULARITY - loseWar < 0)
				            		m_POPULARITY = 0;
				            	else
				            		m_POPULARITY -= loseWar;
				            	
				        		warUkraine = false;
			        			// There is no RecoverTimer here, because UserLoseWAR resets the
			        			// game instead.
			        			UserLoseWAR();
			        	  	}
			            }
					});
					
					// Скасування - як відкуп
					builder.setOnCancelListener(new OnCancelListener()
					{
						// Cancelling the confirmation with back or an outside tap pays the price,
						// the same as the retreat button.
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							// Ціна загона
		        		  	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
		        		  	
		        		  	// Популярність падає
		        			float popularityDown = (rand.nextInt(100) / 100f);
		        			if (m_POPULARITY - popularityDown < 0)
		        				m_POPULARITY = 0;
		        			else
		        				m_POPULARITY -= popularityDown;
		        		
		        		  	
		        		  	warUkraine = false;
		        		  	if (myTimer == null)
		        		  		myTimer = new Timer();
		        		  	RecoverTimer();
						}
							
	            });
					  	
			  	// Kept so that onPause can dismiss the confirmation if the player leaves in the
			  	// middle of deciding.
			  	m_confirmDialog = builder.show();
            }
		});
  		
  		
  		
  		// Paying straight from the first dialog: same charge, popularity drop and timer restart as
  		// the retreat.
  		builder.setNegativeButton(zaplatyty, new DialogInterface.OnClickListener()
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
          	  	// Ціна загона
          	  	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
          	  	
          	  	// Популярність падає
          		float popularityDown = (rand.nextInt(100) / 100f);
          		if (m_POPULARITY - popularityDown < 0)
          			m_POPULARITY = 0;
          		else
          			m_POPULARITY -= popularityDown;
          		
          		warUkraine = false;
          	  	if (myTimer == null)
        			myTimer = new Timer();
          	  	RecoverTimer();
            }
		});

  		
		// Скасування - як відкуп
		builder.setOnCancelListener(new OnCancelListener()
		{
			// Cancelling the first dialog also counts as paying.
			@Override
			public void onCancel(DialogInterface dialog) 
			{
		      	// Ціна загона
          	  	m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
          	  	
          	  	// Популярність падає
          		float popularityDown = (rand.nextInt(100) / 100f);
          		if (m_POPULARITY - popularityDown < 0)
          			m_POPULARITY = 0;
          		else
          			m_POPULARITY -= popularityDown;
          		
          		
          		warUkraine = false;
          	  	if (myTimer == null)
        			myTimer = new Timer();
          	  	RecoverTimer();
			}
        });
		 
		
		// Kept so that onPause or the fight button can dismiss it.
		m_newWar = builder.show();
  	}
  	
  	/**
  	 * Writes the eight current ratings to the health table. It inserts the first row when
  	 * m_FirstLaunch is set and otherwise updates the row with id 1; onCreate calls it on an empty
  	 * table and the confirm button calls it to commit.
  	 */
  	private void initBD()
  	{
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try 
		{
			ContentValues cv = new ContentValues();

			cv.put("liky", m_Rating_Liky);
			cv.put("polikliniky", m_Rating_Polikliniky);
			cv.put("likarni", m_Rating_Likarni);
			cv.put("sanatorii", m_Rating_Sanatorii);
			cv.put("vakzyny", m_Rating_Vakzyny);
			cv.put("rak", m_Rating_Rak);
			cv.put("tuberkuloz", m_Rating_Tuberkuloz);
			cv.put("obladnannya", m_Rating_Obladnannya);
			
			
			if (m_FirstLaunch)
			{
				db.insert("health", null, cv);
				m_FirstLaunch = false;
			}
			else
			{
				db.update("health", cv, "id = " + 1, null);
			}
			db.setTransactionSuccessful();
		}
		finally 
		{
			db.endTransaction();
		}
  	}
  	
  	/**
  	 * Updates the building counts in row id 1 of healthsecondtab. It never inserts, relying on
  	 * onCreate having inserted that row when the table was empty.
  	 */
  	private void RecodDataHealth()
	{
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try 
		{
			ContentValues cv = new ContentValues();
			
			cv.put("poliklinika", m_AMOUNT_POLIKLINIKA_INT);
			cv.put("likarnya", m_AMOUNT_LIKARNYA_INT);
			cv.put("sanatoriy", m_AMOUNT_SANATORIY_INT);
			

			db.update("healthsecondtab", cv, "id = " + 1, null);
			
			db.setTransactionSuccessful();
		}
		finally 
		{
			db.endTransaction();
		}
	}
  	
  	/**
  	 * Attaches the same purchase handler to the three building panels, changing only the price,
  	 * counter and label.
  	 */
  	private void AddTopButton()
  	{
  		// Для Покдазу статусу що бабло закінчиле
  		final boolean statusShowing[] ={false};
  		
  		// statusShowing is a one-element array so the anonymous listeners can change it. All three
  		// panels share it, so only one out-of-money dialog opens at a time, and it is reset when
  		// that dialog is cancelled.
  		View poliklinika = findViewById(R.id.linearmoz1);
    	poliklinika.setOnTouchListener(new OnTouchListener()
		{
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                    	// Start of the press, used by the 800 ms hold check in ACTION_MOVE.
                    	pressStartTime = System.currentTimeMillis();
                    	// Tints the panel while it is pressed; ACTION_UP clears the tint.
                    	v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        BigDecimal moneyLeft = m_MONEY.subtract(m_COST_POLIKLINIKA_BigD);
                        // A purchase needs the money left to be strictly above zero: with 1000 and
                        // a price of 1000 the result is 0 and nothing is bought.
                        if (moneyLeft.compareTo(new BigDecimal(0)) > 0)
                        {
                        	m_MONEY = moneyLeft;
                        	m_AMOUNT_POLIKLINIKA_INT++;
                        	
                        	String title = getResources().getString(R.string.poliklinika) + "\n(x" + m_AMOUNT_POLIKLINIKA_INT + ")";
                        	m_AMOUNT_POLIKLINIKA.setText(title);
                        	// Quality depends on the building counts, so it is recomputed after
                        	// each purchase.
                        	TopHealthMenu();
                        }
                        else
                        {
                        	if (!statusShowing[0])
                        	{
                        		statusShowing[0] = true;
                        		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                        	    builder.setMessage(getResources().getString(R.string.moneyranout));
                        	    builder.setOnCancelListener(new OnCancelListener()
                        		{
                        			@Override
                        			public void onCancel(DialogInterface dialog) 
                        			{
                        				statusShowing[0] = false;
                        			}
                                });
                        	    
                        	    builder.show();
                        	}
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long currentTime = System.currentTimeMillis();
                        // Once the press has lasted 800 ms, each move event buys one more unit, so
                        // holding and moving buys repeatedly.
                        if (currentTime - pressStartTime > 800)
                        {
                        	BigDecimal moneyLeft = m_MONEY.subtract(m_COST_POLIKLINIKA_BigD);
                            if (moneyLeft.compareTo(new BigDecimal(0)) > 0)
                            {
                            	m_MONEY = moneyLeft;
                            	m_AMOUNT_POLIKLINIKA_INT++;
                            	
                            	String title = getResources().getString(R.string.poliklinika) + "\n(x" + m_AMOUNT_POLIKLINIKA_INT + ")";
                            	m_AMOUNT_POLIKLINIKA.setText(title);
                            	TopHealthMenu();
                            }
                            else
                            {
                            	if (!statusShowing[0])
                            	{
                            		statusShowing[0] = true;
                            		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                            	    builder.setMessage(getResources().getString(R.string.moneyranout));
                            	    builder.setOnCancelListener(new OnCancelListener()
                            		{
                            			@Override
                            			public void onCancel(DialogInterface dialog) 
                            			{
                            				statusShowing[0] = false;
                            			}
                                    });
                            	    
                            	    builder.show();
                            	}
                            }
                        }
                    // ACTION_MOVE falls through to default, which only breaks.
                    default:
                        break;
                }
                // Returning false leaves the event to the view's own handling.
                return false;
            }
        });
    	
    	View likarnya = findViewById(R.id.linearmoz2);
    	likarnya.setOnTouchListener(new OnTouchListener()
		{
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                    	pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        // Example with a price of 4000: 5000 in hand leaves 1000, so the hospital
                        // count goes up by one.
                        BigDecimal moneyLeft = m_MONEY.subtract(m_COST_LIKARNYA_BigD);
                        if (moneyLeft.compareTo(new BigDecimal(0)) > 0)
                        {
                        	m_MONEY = moneyLeft;
                        	m_AMOUNT_LIKARNYA_INT++;
                        	
                        	String title = getResources().getString(R.string.likarnya) + "\n(x" + m_AMOUNT_LIKARNYA_INT + ")";
                        	m_AMOUNT_LIKARNYA.setText(title);
                        	TopHealthMenu();
                        }
                        else
                        {
                        	if (!statusShowing[0])
                        	{
                        		statusShowing[0] = true;
                        		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                        	    builder.setMessage(getResources().getString(R.string.moneyranout));
                        	    builder.setOnCancelListener(new OnCancelListener()
                        		{
                        			@Override
                        			public void onCancel(DialogInterface dialog) 
                        			{
                        				statusShowing[0] = false;
                        			}
                                });
                        	    
                        	    builder.show();
                        	}
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - pressStartTime > 800)
                        {
                        	BigDecimal moneyLeft = m_MONEY.subtract(m_COST_LIKARNYA_BigD);
                        	if (moneyLeft.compareTo(new BigDecimal(0)) > 0)
                        	{
                        		m_MONEY = moneyLeft;
                            	m_AMOUNT_LIKARNYA_INT++;
                            	
                            	String title = getResources().getString(R.string.likarnya) + "\n(x" + m_AMOUNT_LIKARNYA_INT + ")";
                            	m_AMOUNT_LIKARNYA.setText(title);
                            	TopHealthMenu();
                        	}
                            else
                            {
                            	if (!statusShowing[0])
                            	{
                            		statusShowing[0] = true;
                            		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                            	    builder.setMessage(getResources().getString(R.string.moneyranout));
                            	    builder.setOnCancelListener(new OnCancelListener()
                            		{
                            			@Override
                            			public void onCancel(DialogInterface dialog) 
                            			{
                            				statusShowing[0] = false;
                            			}
                                    });
                            	    
                            	    builder.show();
                            	}
                            }
                        }
                    default:
                        break;
                }
                return false;
            }
        });
    	
    	View sanatoriy = findViewById(R.id.linearmoz3);
    	sanatoriy.setOnTouchListener(new OnTouchListener()
		{
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                    	pressStartTime = System.currentTimeMillis();
                    	v.getBackground().setColorFilter(0xE0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        // At 20000 each, a purchase needs more than 20000 in hand.
                        BigDecimal moneyLeft = m_MONEY.subtract(m_COST_SANATORIY_BigD);
                        if (moneyLeft.compareTo(new BigDecimal(0)) > 0)
                        {
                        	m_MONEY = moneyLeft;
                        	m_AMOUNT_SANATORIY_INT++;
                        	
                        	String title = getResources().getString(R.string.sanatoriy) + "\n(x" + m_AMOUNT_SANATORIY_INT + ")";
                        	m_AMOUNT_SANATORIY.setText(title);
                        	TopHealthMenu();
                        }
                        else
                        {
                        	if (!statusShowing[0])
                        	{
                        		statusShowing[0] = true;
                        		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                        	    builder.setMessage(getResources().getString(R.string.moneyranout));
                        	    builder.setOnCancelListener(new OnCancelListener()
                        		{
                        			@Override
                        			public void onCancel(DialogInterface dialog) 
                        			{
                        				statusShowing[0] = false;
                        			}
                                });
                        	    
                        	    builder.show();
                        	}
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - pressStartTime > 800)
                        {
                        	BigDecimal moneyLeft = m_MONEY.subtract(m_COST_SANATORIY_BigD);
                            if (moneyLeft.compareTo(new BigDecimal(0)) > 0)
                            {
                            	m_MONEY = moneyLeft;
                            	m_AMOUNT_SANATORIY_INT++;
                            	
                            	String title = getResources().getString(R.string.sanatoriy) + "\n(x" + m_AMOUNT_SANATORIY_INT + ")";
                            	m_AMOUNT_SANATORIY.setText(title);
                            	TopHealthMenu();
                            }
                            else
                            {
                            	if (!statusShowing[0])
                            	{
                            		statusShowing[0] = true;
                            		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                            	    builder.setMessage(getResources().getString(R.string.moneyranout));
                            	    builder.setOnCancelListener(new OnCancelListener()
                            		{
                            			@Override
                            			public void onCancel(DialogInterface dialog) 
                            			{
                            				statusShowing[0] = false;
                            			}
                                    });
                            	    
                            	    builder.show();
                            	}
                            }
                        }
                    default:
                        break;
                }
                return false;
            }
        });
    }
  	
  	/**
  	 * Handles taps on the two warning icons and the three stat texts, chosen by view id.
  	 */
  	public void onClick(View v)
  	{
  	  switch (v.getId()) 
  	  {
  	  	case R.id.imageView2:
  	  	{
  	  		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  	  		builder.setMessage(getResources().getString(R.string.korruptionlevel));
  	  		builder.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener()
			{
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	// The corruption dialog's only button opens the Police activity.
	            	Intent intentPolice = new Intent(m_Context, Police.class);
	       		    startActivity(intentPolice);
	            }
			});
  	  		builder.show();
  	  		break;
  	  	}
  	  	case R.id.imageView4:
  	  	{
  	  		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  	  		// Popularity goes in here through Java's default float-to-string conversion, not the
  	  		// one-decimal format used elsewhere.
  	  		builder.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY
  	  				+ getResources().getString(R.string.popularityright));
  	  		builder.show();
  	  		break;
  	  	}
  	  	case R.id.textView:
  	  	case R.id.textView2:
  	  	case R.id.textView4:
  	  	{
  	  		AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
  	  		// The summary is built as HTML so that each value can have its own font color.
  	  		builder.setMessage
  	  		(
  	  				Html.fromHtml
  	  				(
  	  					"<font color=\"#93CE93\">"
  	  					+ new DecimalFormat("#,###.00").format(m_MONEY) + "</font>"
  	  					+ " - " + getResources().getString(R.string.newfaq1) + "<br>"
  	  					+ "<font color=\"#93CE93\">"
  	  					+ String.format("%.02f", m_PLUSPLUS) + "</font> "
  	  					+ getResources().getString(R.string.faq2) + "<br>"
  	  					+ "<font color=\"#DF8686\">"
  	  					+ String.format("%.01f", m_CORRUPTION)
  	  					+ "%</font> - " + getResources().getString(R.string.newfaq2)
  	  					+ "<br>"
  	  					+ "<font color=\"#6EAAAA\">"
  	  					+ String.format("%.01f", m_POPULARITY)
  	  					+ "%</font> - " + getResources().getString(R.string.newfaq3)
  	  				)
  	  		);
  	  		builder.show();
  	  		break;
  	  	}
      }
  	}
  	
  	/**
  	 * Shows or hides the confirm button, the cancel button and the pending-total text together.
  	 */
  	private void HideMenuLower(boolean hide)
  	{
  		if (hide)
  		{
  	  		m_Okay.setVisibility(View.GONE);
  	  		m_Cancel.setVisibility(View.GONE);
  	  		m_TV_Result.setVisibility(View.GONE);
  		}
  		else
  		{
  	  		m_Okay.setVisibility(View.VISIBLE);
  	  		m_Cancel.setVisibility(View.VISIBLE);
  	  		m_TV_Result.setVisibility(View.VISIBLE);
  		}
  	}
  	
  	/**
  	 * Restores every rating and its bar from the health row. setRating fires the rating listeners
  	 * with fromUser false, which adds to the pending totals again, so onClickBottom zeroes those
  	 * totals after calling this.
  	 */
  	private void CancelChange()
  	{
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("health", null, null, null, null, null, null);
		if (c != null && c.moveToFirst())
		{
			// Значення в позиції курсора
			m_Rating_Liky = c.getFloat(c.getColumnIndex("liky")); 
			m_Liky.setRating(m_Rating_Liky);
			m_Rating_Polikliniky = c.getFloat(c.getColumnIndex("polikliniky"));
			m_Polikliniky.setRating(m_Rating_Polikliniky);
			m_Rating_Likarni = c.getFloat(c.getColumnIndex("likarni"));
			m_Likarni.setRating(m_Rating_Likarni);
			m_Rating_Sanatorii = c.getFloat(c.getColumnIndex("sanatorii"));
			m_Sanatorii.setRating(m_Rating_Sanatorii);
			m_Rating_Vakzyny = c.getFloat(c.getColumnIndex("vakzyny"));
			m_Vakzyny.setRating(m_Rating_Vakzyny);
			m_Rating_Rak = c.getFloat(c.getColumnIndex("rak"));
			m_Rak.setRating(m_Rating_Rak);
			m_Rating_Tuberkuloz = c.getFloat(c.getColumnIndex("tuberkuloz"));
			m_Tuberkuloz.setRating(m_Rating_Tuberkuloz);
			m_Rating_Obladnannya = c.getFloat(c.getColumnIndex("obladnannya"));
			m_Obladnannya.setRating(m_Rating_Obladnannya);
		}
			
		// закрываем курсор
		if (c != null)
			c.close();
  	}
  	
  	/**
  	 * Loads the saved main values from generalinfo and credits the time that has passed since the
  	 * last save.
  	 */
  	private void initStartData()
  	{
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor c = db.query("generalinfo", null, null, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst())
		{
			m_MONEY = new BigDecimal(c.getString(c.getColumnIndex("money")));
			m_PLUSPLUS = c.getFloat(c.getColumnIndex("plusplus"));
			m_CORRUPTION = c.getFloat(c.getColumnIndex("corruption"));
			m_CORRUPTIONKoff = (int)c.getFloat(c.getColumnIndex("korrkoff"));
			m_POPULARITY = c.getFloat(c.getColumnIndex("popularity"));
			String secondStr = c.getString(c.getColumnIndex("second"));
			
			// Час назад або понад рік - гравець підкрутив годинник
			long dTimer = (System.currentTimeMillis() - Long.parseLong(secondStr)) / 1000;
			// Elapsed seconds below zero or above 31536000 (365 days) set m_StatusPlayer, which
			// leads to PresidentLie on the next tick.
			if (dTimer < 0 || dTimer > 31536000)
			{
				m_StatusPlayer = true;
			}
			
			// Додамо корупцію
			m_CORRUPTION += m_CORRUPTIONKoff / 10000f * dTimer;
			// Offline corruption grows at m_CORRUPTIONKoff/10000 per second: with 200 and 600 s
			// away, that is 0.02 * 600 = 12 points, capped at 100.
			if (m_CORRUPTION > 100)
				m_CORRUPTION = 100;
				
			// Відйшло секунд
			dTimer *= m_PLUSPLUS;
			
			// Додамо гроші
			float addmoney;
			
			// dTimer was just scaled by m_PLUSPLUS and truncated to a whole long. Above 85%
			// corruption the rate uses 115 instead of 100, so offline income stays above zero: at
			// 100% it is 0.15 per scaled second.
			if (m_CORRUPTION > 85)
				addmoney = (115 - m_CORRUPTION) / 100f;
			else 
				addmoney = (100 - m_CORRUPTION) / 100f;
			
			// Example: 600 s at m_PLUSPLUS 1.5 gives 900; at 20% corruption, 0.8 * 900 * 0.75 =
			// 540 is added.
			addmoney *= (dTimer * 0.75);
			
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(addmoney)));
		}
			
		// закрываем курсор
		if (c != null)
			c.close();
  	}
  	
  	/**
  	 * Updates row id 1 of generalinfo. Popularity is skipped while it still holds its -1 starting
  	 * value, so that value never overwrites a stored one.
  	 */
  	private void RecordMainData()
  	{
		DBHelper dbHelper = DBHelper.getInstance(m_Context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try 
		{
			ContentValues cv = new ContentValues();
			
			cv.put("money", m_MONEY.toString());
			cv.put("plusplus", m_PLUSPLUS);
			cv.put("corruption", m_CORRUPTION);
			cv.put("korrkoff", m_CORRUPTIONKoff);
			if (m_POPULARITY != -1)
				cv.put("popularity", m_POPULARITY);
			// Saved as epoch milliseconds; initStartData reads it back as a string and parses it
			// with Long.parseLong.
			cv.put("second", System.currentTimeMillis());
			
			db.update("generalinfo", cv, "id = " + 1, null);
			db.setTransactionSuccessful();
		}
		finally 
		{
			db.endTransaction();
		}
  	}

  	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
  	//			Верхня tab view
  	// <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
  	private void TopHealthMenu()
  	{
  		// >> Медична якість
		float averageRating =
				m_Rating_Liky +
				m_Rating_Polikliniky +
				m_Rating_Likarni +
				m_Rating_Sanatorii +
				m_Rating_Vakzyny +
				m_Rating_Rak +
				m_Rating_Tuberkuloz +
				m_Rating_Obladnannya;
		
		// The star sum is divided by 128 and scaled to 100: the default ratings add up to 16,
		// which gives 12.5.
		averageRating = averageRating / 128f * 100f;
		
		// Випадковість (до 3%)
		float randomFloat = rand.nextInt(300);
		// Adds 0..2.99 random points, so the shown quality can change on each call even when
		// nothing else has changed.
		randomFloat /= 100;
		
		// Buildings above the starting counts add 0.05, 0.2 and 0.5 each. With the starting counts
		// and ratings, the total is 12.5 plus 0..2.99, truncated to 12..15, then clamped to
		// 0..100.
		int quality_int = (int) ((m_AMOUNT_POLIKLINIKA_INT - 1200) * 0.05f
				+ (m_AMOUNT_LIKARNYA_INT - 427) * 0.2f
				+ (m_AMOUNT_SANATORIY_INT - 93) * 0.5f
				+ randomFloat
				+ averageRating);
		
		if (quality_int < 0)
			quality_int = 0;
		else if (quality_int > 100)
			quality_int = 100;
		
		String quality = getResources().getString(R.string.quality) + "<font color=\"#6EAAAA\">"
		+ quality_int + "%</font>";
		m_Quality_TV.setText(Html.fromHtml(quality));
		// # Медична якість
  	}
  	
	
	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
  	//			Нижня tab view
  	// <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
  	public void onClickBottom(View v)
  	{
  		// Commits the pending rating changes (button2) or discards them (button3); either way the
  		// totals are zeroed and the controls hidden.
  		AlertDialog.Builder builder;
  		
  		switch (v.getId()) 
  		{
	  		case R.id.button2:
	  		{
	        	// Commits only if money plus the pending total stays above zero; a negative total
	        	// is a net spend.
	        	BigDecimal res = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
	        	if (res.compareTo(new BigDecimal(0)) > 0)
	        	{
	        		float corruptionPlus = 0;
	        		// A net saving (positive total) raises corruption by 0.5..4.99 points; a net
	        		// spend or a zero total raises it by 0.01..0.10.
	        		if (m_PRICE_CHANGES > 0)
	        		{
	        			corruptionPlus = (rand.nextInt(450) + 50) / 100f;
	        		}
	        		else
	        		{
	        			corruptionPlus = (rand.nextInt(10) + 1) / 100f;
	        		}
	        		
	        		if (m_CORRUPTION + corruptionPlus < 100)
	        			m_CORRUPTION += corruptionPlus;
					else
						m_CORRUPTION = 100;
					
	        		// Re-reads every bar, so the saved ratings match what the player sees.
	        		m_Rating_Liky = m_Liky.getRating();
	        		m_Rating_Polikliniky = m_Polikliniky.getRating();
	        		m_Rating_Likarni = m_Likarni.getRating();
	        		m_Rating_Sanatorii = m_Sanatorii.getRating();
	        		m_Rating_Vakzyny = m_Vakzyny.getRating();
	        		m_Rating_Rak = m_Rak.getRating();
	        		m_Rating_Tuberkuloz = m_Tuberkuloz.getRating();
	        		m_Rating_Obladnannya = m_Obladnannya.getRating();
	        		
	        		// Популярність у два рази інтенсивніше зростає при приросту
	        		BigDecimal resOfPopuplarity = new BigDecimal(Integer.toString(m_PRICE_CHANGES));
	        		// For a positive total the popularity change is doubled; when every change was
	        		// a cut, that change is negative, so popularity falls twice as fast. Nothing
	        		// is clamped here; the next tick clamps to 0..100.
	        		if (resOfPopuplarity.compareTo(new BigDecimal(0)) > 0)
	        		{
	        			m_POPULARITY += (2.0f * m_POPULARITY_CHANGES);
	        		}
	        		else
	        		{
	        			m_POPULARITY += m_POPULARITY_CHANGES;
	        		}
	        		
	        		// Persists the committed ratings before money is adjusted.
	        		initBD();
	        		m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
	        		
	        		TopHealthMenu();
	        	}
	        	else
	        	{
	        		builder = new AlertDialog.Builder(m_Context);
	        		builder.setMessage(getResources().getString(R.string.moneyranout));
	        		builder.show();
	        		// Not enough money: the bars go back to the stored ratings.
	        		CancelChange();
	        	}
	        	break;
	  		}
	  		case R.id.button3:
	  		{
	        	CancelChange();
	        	break;
	  		}
  		}
	    // Спрятати кнопки
	    m_PRICE_CHANGES = 0;
	    // Runs for any id, including after CancelChange, whose setRating calls re-entered the
	    // listeners.
	    m_POPULARITY_CHANGES = 0;
	    HideMenuLower(true);
  	}
  	
	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper; the timer task sends all view work through it.
	 */
	private final Handler uiHandler = new Handler();
}
