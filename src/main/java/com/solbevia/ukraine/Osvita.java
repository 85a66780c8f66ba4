/*
 * Runs a game screen with seven rating bars, each priced by its own cost constant, and six
 * counters that the player buys with money. onCreate loads ratings and counts from SQLite and
 * creates default rows when the tables are empty. Bar changes pile up as a pending cost and
 * popularity change until onClickBottom applies or reverts them. onResume reloads the shared
 * state, credits time spent away and starts a one-second timer that earns money, raises
 * corruption, lowers popularity and rolls random events; onPause stops it and saves everything.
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
 * Most mutable fields here are written both by the Timer's background thread and by UI callbacks.
 * The Timer reads the values the UI last wrote, and it hands all view work back through uiHandler.
 */
public class Osvita extends Activity {

    /**
     * The activity itself, used as the context for dialogs, the DBHelper singleton and intents.
     * AlertDialog.Builder needs an activity context to show a window.
     */
    private Context m_Context;
    private TextView m_TV_Money; //напис зверху - скоко денег
    private TextView m_TV_Corruption; //Напис зверху - уровень коррупции
    private TextView m_TV_Popularity; //Напис сверху - уровень популярности
	/**
	 * Holds the HTML text built by TopOsvitaMenu, which is redrawn on load, after each purchase
	 * and after each applied rating change.
	 */
	private TextView m_RatinUkraineOsvita; //рейтинг освіти
    /**
     * Both warning icons start hidden and are switched on each tick. Corruption shows at 50 or
     * more and popularity at 30 or less. Tapping them is handled in onClick.
     */
    private ImageView m_warningCorruption;
    private ImageView m_warningPopuplarity;
    private TextView m_TV_Result; //Напис - сколько просадили или заработали на данном этапе
    /**
     * button2 applies and button3 reverts the pending rating changes in onClickBottom.
     * HideMenuLower keeps both hidden, with m_TV_Result, until a rating bar changes.
     */
    private Button m_Okay, m_Cancel;
	
	/**
	 * Each label shows a resource name plus "(xN)" with the matching counter. It is refreshed when
	 * counts load from "osvitasecondtab" and after every purchase.
	 */
	private TextView m_AMOUNT_SADOK, m_AMOUNT_SCHOOL, m_AMOUNT_LICEJ, m_AMOUNT_SUVOROV, m_AMOUNT_VNZ, m_AMOUNT_PEREPIDGOTOVKA;
	
	/**
	 * initStartData sets this when the saved timestamp is in the future or more than a year old.
	 * Each tick's UI step then calls PresidentLie, which ends the game.
	 */
	private boolean m_StatusPlayer = false; //меняется на тру когда мы понимаем что игрока послали :)
	private final String TAG = "OSVITA";
    /**
     * Kept so onPause can dismiss an open war dialog and its follow-up confirmation while a war is
     * still unresolved.
     */
    private Dialog m_newWar = null; //новое объявление войны
    private Dialog m_confirmDialog = null;
    /**
     * Drawn fresh in CountryAttackUkraine. It is subtracted from money when the player pays off,
     * backs down, cancels either war dialog, or leaves the screen with warUkraine still set.
     */
    private int costOurWin; //сколько платим, если откупаемся от войны
    /**
     * Set on the timer thread only when WAR reports a country on the map. Every war outcome clears
     * it, and the UI step opens the war dialog only while it is true.
     */
    private boolean warUkraine = false; //если страна объявит нам войну
	
	////////////////////////////////////////////////////////////////
	//***Начальные цены на образование******//
	private final float m_Cost_VNZ = 15900, m_Cost_SerednyaOsvita = 14100, m_Cost_ZagalnaOsvita = 20400, m_Cost_DNZ = 9600; //стоимость
	/**
	 * Multiplied by the difference between a bar's old and new rating in its listener. For
	 * example, dragging the VNZ bar from 1.5 to 2.5 adds (1.5 - 2.5) * 15900 = -15900 to
	 * m_PRICE_CHANGES.
	 */
	private final float m_Cost_Stypendii = 26100, m_Cost_Pidruchnyky = 12000, m_Cost_Pozashkilne = 6300; //стоимость
	/**
	 * Each field mirrors the last rating its bar reported, so the next listener call can work out
	 * the step size. The defaults sum to 14, which TopOsvitaMenu turns into 14/112*100 = 12.5.
	 * Stored values from the "osvita" table replace them in onCreate.
	 */
	private float m_Rating_VNZ = (float)1.5, m_Rating_SerednyaOsvita = 2, m_Rating_ZagalnaOsvita = 3, m_Rating_DNZ = (float)2.5; //ценность \ рейтинг
	private float m_Rating_Stypendii = (float)1.5, m_Rating_Pidruchnyky = (float)2.5, m_Rating_Pozashkilne = 1; //ценность \ рейтинг
	private RatingBar m_VNZ, m_SerednyaOsvita, m_ZagalnaOsvita, m_DNZ, m_Stypendii, m_Pidruchnyky, m_Pozashkilne;
	/**
	 * Makes initBD insert the first "osvita" row instead of updating it. initBD sets it back to
	 * false after the insert, so later saves update row id 1.
	 */
	private boolean m_FirstLaunch = false;
	//////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////////////////////////
	private int m_PRICE_CHANGES = 0; //изменение цены во время настройки
	//////////////////////////////////////

	//******Миссии******//
	//////////////////////////////////////
	private BigDecimal m_MONEY = new BigDecimal("1000"); //напис зверху - скоко денег
	/**
	 * Money earned per tick at zero corruption, and the scale for disaster damage (up to 30x) and
	 * war payoff (20x to 80x). m_MONEY above is a BigDecimal, saved as its string and only changed
	 * through add and subtract.
	 */
	private float m_PLUSPLUS = 1; // X1
	/**
	 * Kept within 0..100: the tick, offline credit and onClickBottom each clamp any increase at
	 * 100. Money income falls linearly as it rises.
	 */
	private float m_CORRUPTION = 0; //напис зверху - уровень коррупции 0 - Белая жопа, 100 - черная жопа
	/**
	 * Each tick adds (nextInt(this) + 35) / 10000 to corruption, and time away adds this / 10000
	 * per second. It must stay at least 1 because Random.nextInt rejects a zero bound.
	 */
	private int m_CORRUPTIONKoff = 200; //Коофициент коррупции для расчета на каждый тик
	/**
	 * Stays -1 until initStartData reads the stored value. RecordMainData skips the popularity
	 * column while it is -1, so an unloaded value is never saved.
	 */
	private float m_POPULARITY = -1; //напис зверху - уровень популярности 0 - все хотят тебя убить ,100 - уйдут за Тобой Куда угодно
    /**
     * Popularity change per star of rating movement. Raising any bar by one star adds 0.28926 to
     * m_POPULARITY_CHANGES, and lowering it subtracts the same.
     */
    private float m_POPULARITY_FOR_RATING = (float)0.28926;
    /**
     * Applied to m_POPULARITY by onClickBottom, doubled when the pending change gives money back.
     * It is reset to 0 after every apply or cancel.
     */
    private float m_POPULARITY_CHANGES = 0; //насколько много поменяем популярность в начале
	/////////////////////////////////////

    //******Начальные данные по одолжении страну******//
    //////////////////////////////////////
    private int m_AMOUNT_SADOK_INT = 12400, m_AMOUNT_SCHOOL_INT = 17379, m_AMOUNT_LICEJ_INT = 1490, m_AMOUNT_SUVOROV_INT = 1, m_AMOUNT_VNZ_INT = 317, m_AMOUNT_PEREPIDGOTOVKA_INT = 20;
    /**
     * Purchase prices for the six counters. The counter defaults declared above are the starting
     * row for "osvitasecondtab" and also the baselines TopOsvitaMenu measures purchases against.
     */
    private BigDecimal m_COST_SADOK_BigD = new BigDecimal("800"), m_COST_SCHOOL_BigD = new BigDecimal("2000"), m_COST_LICEJ_BigD = new BigDecimal("3000"), m_COST_SUVOROV_BigD = new BigDecimal("8000"), m_COST_VNZ_BigD = new BigDecimal("30000"), m_COST_PEREPIDGOTOVKA_BigD = new BigDecimal("50000");
    /**
     * One static generator serves the timer thread, dialog callbacks and TopOsvitaMenu.
     */
    private final static Random rand = new Random();
    /////////////////////////////////////
	
	private long pressStartTime;
    /**
     * Null whenever the simulation is stopped. A cancelled java.util.Timer cannot take new tasks,
     * so every restart path creates a new Timer before calling RecoverTimer.
     */
    private Timer myTimer;
    /**
     * Stays null when ad setup threw, so the lifecycle methods skip pause, resume and destroy.
     */
    private AdView mAdView = null; //РЕКЛАМА
	
	/**
	 * Created during construction on the main thread, so posted Runnables run on the UI thread.
	 * onDestroy drops any still queued.
	 */
	private final Handler uiHandler = new Handler();

	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in this order: window flags, layout, ads, tabs, view lookup, purchase
        // handlers, loading ratings and counts, then the rating listeners. The listeners come last
        // so the setRating calls used for loading do not count as pending changes.
        super.onCreate(savedInstanceState);
		
		//////////////////////////////////
		requestWindowFeature(Window.FEATURE_NO_TITLE);
  	   	// Fullscreen and keep-screen-on flags stay in force while this window is shown, so the
  	   	// per-second display keeps updating without the screen sleeping.
  	   	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
  	                          WindowManager.LayoutParams.FLAG_FULLSCREEN); 
  	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		/////////////////////////////////
  	   
		setContentView(R.layout.osvita);
		
        m_Context = Osvita.this;

        // Any exception during ad setup, for example a missing adView, is caught and leaves
        // mAdView null instead of stopping onCreate.
        try {
            if (Connectivity.isConnected(m_Context)) {

                Bundle extras = getIntent().getExtras();
                // Ads are personalised by default and become non-personalised only when the
                // starting intent carries PERSONALIZED = false.
                boolean personalized = true;
                if (extras != null) {
                    personalized = extras.getBoolean("PERSONALIZED");
                }

                mAdView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest;

                if (personalized) {
                    adRequest = new AdRequest.Builder().build();  // персонализированная реклама
                } else {  // неперсонализированная реклама
                    // The "npa" = "1" network extra passed to AdMobAdapter is the AdMob way of
                    // asking for non-personalised ads.
                    Bundle extras_ = new Bundle();
                    extras_.putString("npa", "1");
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras_)
                            .build();
                }

                mAdView.loadAd(adRequest);
            } else {
                // With no connection the ad view is found only to hide it. mAdView stays non-null,
                // so pause, resume and destroy are still called on it.
                mAdView = (AdView) findViewById(R.id.adView);
                mAdView.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            mAdView = null;
        }

        // Two tabs share one TabHost: "tag1" shows linearLayout and "tag2" shows linearLayout2.
        // The first tab is selected at start.
        TabHost tabEconomy = (TabHost) findViewById(android.R.id.tabhost);
            tabEconomy.setup();

        TabSpec tabSpec = tabEconomy.newTabSpec("tag1");
            tabSpec.setIndicator(getResources().getString(R.string.keruvanya));
            tabSpec.setContent(R.id.linearLayout);
        tabEconomy.addTab(tabSpec);
 
        tabSpec = tabEconomy.newTabSpec("tag2");
            tabSpec.setIndicator(getResources().getString(R.string.byd));
            tabSpec.setContent(R.id.linearLayout2);
        tabEconomy.addTab(tabSpec);
 
        tabEconomy.setCurrentTabByTag("tag1");
		
		m_RatinUkraineOsvita = (TextView)findViewById(R.id.textView67);
		m_TV_Money = (TextView)findViewById(R.id.textView);
		m_TV_Corruption = (TextView)findViewById(R.id.textView2);
        m_TV_Popularity = (TextView)findViewById(R.id.textView4);
        m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);
        // Both warnings start hidden. The first timer tick decides their visibility from the
        // loaded corruption and popularity.
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);
		m_TV_Result = (TextView)findViewById(R.id.textView34);
        m_Okay = (Button)findViewById(R.id.button2);
        m_Cancel = (Button)findViewById(R.id.button3);
		m_VNZ = (RatingBar) findViewById(R.id.rating);
		m_SerednyaOsvita = (RatingBar) findViewById(R.id.ratingBar6);
		m_ZagalnaOsvita = (RatingBar) findViewById(R.id.ratingBar5);
		m_DNZ = (RatingBar) findViewById(R.id.ratingBar4);
		m_Stypendii = (RatingBar) findViewById(R.id.ratingBar1);
		m_Pidruchnyky = (RatingBar) findViewById(R.id.ratingBar67);
		m_Pozashkilne = (RatingBar) findViewById(R.id.ratingBar8);
		
		m_AMOUNT_SADOK = (TextView)findViewById(R.id.m_AMOUNT_SADOK);
		m_AMOUNT_SCHOOL = (TextView)findViewById(R.id.m_AMOUNT_SCHOOL);
		m_AMOUNT_LICEJ = (TextView)findViewById(R.id.m_AMOUNT_LICEJ);
		m_AMOUNT_SUVOROV = (TextView)findViewById(R.id.m_AMOUNT_SUVOROV);
		m_AMOUNT_VNZ = (TextView)findViewById(R.id.m_AMOUNT_VNZ);
		m_AMOUNT_PEREPIDGOTOVKA = (TextView)findViewById(R.id.m_AMOUNT_PEREPIDGOTOVKA);
		
		// Purchase handlers are attached before the counters load. That works because each handler
		// reads the counter fields only when it is touched.
		AddTopButton(); //вешаем обработчики на кнопки покупки
		
		// The "osvita" table holds one row of seven ratings. When that row exists its values go
		// into both the fields and the bars. The listeners are not attached yet, so these
		// setRating calls create no pending cost.
		Cursor queueCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("osvita", null, null, null, null, null, null); // делаю запрос всех данных из таблицы, получаю Cursor
		if (queueCursor != null && queueCursor.getCount() > 0) // ставлю позицию курсора на первую строку выборки если в выборке есть строки
			if(queueCursor.moveToFirst()){

				m_Rating_VNZ = queueCursor.getFloat(queueCursor.getColumnIndex("vnz"));
				m_VNZ.setRating(m_Rating_VNZ);
				m_Rating_SerednyaOsvita = queueCursor.getFloat(queueCursor.getColumnIndex("serednyaosvita"));
				m_SerednyaOsvita.setRating(m_Rating_SerednyaOsvita);
				m_Rating_ZagalnaOsvita = queueCursor.getFloat(queueCursor.getColumnIndex("zagalnaosvita"));
				m_ZagalnaOsvita.setRating(m_Rating_ZagalnaOsvita);
				m_Rating_DNZ = queueCursor.getFloat(queueCursor.getColumnIndex("dnz"));
				m_DNZ.setRating(m_Rating_DNZ);
				m_Rating_Stypendii = queueCursor.getFloat(queueCursor.getColumnIndex("stypendii"));
				m_Stypendii.setRating(m_Rating_Stypendii);
				m_Rating_Pidruchnyky = queueCursor.getFloat(queueCursor.getColumnIndex("pidruchnyky"));
				m_Pidruchnyky.setRating(m_Rating_Pidruchnyky);
				m_Rating_Pozashkilne = queueCursor.getFloat(queueCursor.getColumnIndex("pozashkilne"));
				m_Pozashkilne.setRating(m_Rating_Pozashkilne);
			}else{
				// The cursor reported rows but could not move to the first one. This is handled
				// like an empty table: the defaults are inserted as the first row.
				m_FirstLaunch = true;
				initBD(); //записываем начальные значения рейтинга
			}
		else{
			m_FirstLaunch = true;
			initBD(); //записываем начальные значения рейтинга
		}
		// Closed on both branches. initBD opens its own writable handle and never touches this
		// cursor.
		if(queueCursor != null)
			queueCursor.close();
			
			
			// "osvitasecondtab" holds the six counters. The table counts as new only when it has
			// no rows at all, and then the field defaults are inserted as its first row.
			SQLiteDatabase dbwr = DBHelper.getInstance(m_Context).getWritableDatabase();
            boolean newUser = false;
            Cursor queueObrazovCursor = dbwr.query("osvitasecondtab", null, null, null, null, null, null); // делаю запрос всех данных из таблицы, получаю Cursor
            if (queueObrazovCursor != null && queueObrazovCursor.getCount() < 1 && !queueObrazovCursor.moveToFirst()) {
                newUser = true;
            }
            if (newUser) { //если запись отсутствует
                // The insert runs in a transaction. endTransaction in finally commits only when
                // setTransactionSuccessful was reached and rolls back if the insert threw.
                dbwr.beginTransaction(); // начинаю транзакцию
                try {
                    ContentValues cv = new ContentValues(); // создаю контейнер для записи

                    cv.put("sadok", m_AMOUNT_SADOK_INT);
                    cv.put("school", m_AMOUNT_SCHOOL_INT);
                    cv.put("licej", m_AMOUNT_LICEJ_INT);
                    cv.put("suvorov", m_AMOUNT_SUVOROV_INT);
                    cv.put("vnz", m_AMOUNT_VNZ_INT);
                    cv.put("perepidgotovka", m_AMOUNT_PEREPIDGOTOVKA_INT);

                    // In this branch the count labels are not rewritten here and keep the text
                    // from the layout.
                    dbwr.insert("osvitasecondtab", null, cv); // записываю в БД

                    // если дошли до этого момента то всё ок
                    dbwr.setTransactionSuccessful(); // отмечаю транзакцию как успешную

                } finally {
                    dbwr.endTransaction(); // завершаю транзакцию
                }

            }else if(queueObrazovCursor != null){
                // An existing row replaces the defaults. Each label is rebuilt as its resource
                // text, a line break and "(xN)".
                if(queueObrazovCursor.moveToFirst()){
                    m_AMOUNT_SADOK_INT = queueObrazovCursor.getInt(queueObrazovCursor.getColumnIndex("sadok"));
                    m_AMOUNT_SCHOOL_INT = queueObrazovCursor.getInt(queueObrazovCursor.getColumnIndex("school"));
                    m_AMOUNT_LICEJ_INT = queueObrazovCursor.getInt(queueObrazovCursor.getColumnIndex("licej"));
                    m_AMOUNT_SUVOROV_INT = queueObrazovCursor.getInt(queueObrazovCursor.getColumnIndex("suvorov"));
                    m_AMOUNT_VNZ_INT = queueObrazovCursor.getInt(queueObrazovCursor.getColumnIndex("vnz"));
                    m_AMOUNT_PEREPIDGOTOVKA_INT = queueObrazovCursor.getInt(queueObrazovCursor.getColumnIndex("perepidgotovka"));

                    String SIMPLESADOK = getResources().getString(R.string.sadok) + "\n(x"+m_AMOUNT_SADOK_INT+")";
                    m_AMOUNT_SADOK.setText(SIMPLESADOK);
                    String SIMPLESCHOOL = getResources().getString(R.string.school) + "\n(x"+m_AMOUNT_SCHOOL_INT+")";
                    m_AMOUNT_SCHOOL.setText(SIMPLESCHOOL);
                    String SIMPLELICEJ = getResources().getString(R.string.licej) + "\n(x"+m_AMOUNT_LICEJ_INT+")";
                    m_AMOUNT_LICEJ.setText(SIMPLELICEJ);
                    String SIMPLESUVOROV = getResources().getString(R.string.suvorov) + "\n(x"+m_AMOUNT_SUVOROV_INT+")";
                    m_AMOUNT_SUVOROV.setText(SIMPLESUVOROV);
                    String SIMPLEVNZ = getResources().getString(R.string.vnzamount) + "\n(x"+m_AMOUNT_VNZ_INT+")";
                    m_AMOUNT_VNZ.setText(SIMPLEVNZ);
                    String SIMPLEPEREPIDGOTOVKA = getResources().getString(R.string.perepidgotovka) + "\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
                    m_AMOUNT_PEREPIDGOTOVKA.setText(SIMPLEPEREPIDGOTOVKA);
                }
            }
            if(queueObrazovCursor != null)
                queueObrazovCursor.close();
			
		// The apply and cancel controls stay hidden until a rating changes.
		HideMenuLower(true);

        // Runs after both tables have loaded, so the rating text reflects the stored ratings and
        // counts.
        TopOsvitaMenu(); //устанавливаем рейтинг образования

        // Each listener adds the cost of the step from the previous rating to the new one and the
        // matching popularity change, then shows the running total. A later CancelChange setRating
        // also reaches these listeners, which is why onClickBottom clears the totals after it.
        m_VNZ.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates the whole float sum. For example, with a total of 0, VNZ
				// moved from 2.5 to 1.5 gives (2.5 - 1.5) * 15900 = 15900, shown in green. The
				// reverse move gives -15900, shown in red.
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_VNZ - rating) * m_Cost_VNZ);
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_VNZ);
				if(m_PRICE_CHANGES >= 0){
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				DecimalFormat myFormatter = new DecimalFormat("#,###");
	  			String output = myFormatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(output);
				// Storing the new rating makes the next drag count only the extra step, not the
				// full distance from the saved value.
				m_Rating_VNZ = m_VNZ.getRating();
                HideMenuLower(false);
			}
		});
		// Same running total as the VNZ bar, priced with m_Cost_SerednyaOsvita (14100 per star).
		m_SerednyaOsvita.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_SerednyaOsvita - rating) * m_Cost_SerednyaOsvita);
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_SerednyaOsvita);
				if(m_PRICE_CHANGES >= 0){
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				DecimalFormat myFormatter = new DecimalFormat("#,###");
	  			String output = myFormatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(output);
				m_Rating_SerednyaOsvita = m_SerednyaOsvita.getRating();
                HideMenuLower(false);
			}
		});
		// Same running total, priced with m_Cost_ZagalnaOsvita (20400 per star).
		m_ZagalnaOsvita.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_ZagalnaOsvita - rating) * m_Cost_ZagalnaOsvita);
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_ZagalnaOsvita);
				if(m_PRICE_CHANGES >= 0){
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				DecimalFormat myFormatter = new DecimalFormat("#,###");
	  			String output = myFormatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(output);
				m_Rating_ZagalnaOsvita = m_ZagalnaOsvita.getRating();
                HideMenuLower(false);
			}
		});
		// Same running total, priced with m_Cost_DNZ (9600 per star).
		m_DNZ.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_DNZ - rating) * m_Cost_DNZ);
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_DNZ);
				if(m_PRICE_CHANGES >= 0){
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				DecimalFormat myFormatter = new DecimalFormat("#,###");
	  			String output = myFormatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(output);
				m_Rating_DNZ = m_DNZ.getRating();
                HideMenuLower(false);
			}
		});
		// Same running total, priced with m_Cost_Stypendii (26100 per star).
		m_Stypendii.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Stypendii - rating) * m_Cost_Stypendii);
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_Stypendii);
				if(m_PRICE_CHANGES >= 0){
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				DecimalFormat myFormatter = new DecimalFormat("#,###");
	  			String output = myFormatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(output);
				m_Rating_Stypendii = m_Stypendii.getRating();
                HideMenuLower(false);
			}
		});
		// Same running total, priced with m_Cost_Pidruchnyky (12000 per star).
		m_Pidruchnyky.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Pidruchnyky - rating) * m_Cost_Pidruchnyky);
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_Pidruchnyky);
				if(m_PRICE_CHANGES >= 0){
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				DecimalFormat myFormatter = new DecimalFormat("#,###");
	  			String output = myFormatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(output);
				m_Rating_Pidruchnyky = m_Pidruchnyky.getRating();
                HideMenuLower(false);
			}
		});
		// Same running total, priced with m_Cost_Pozashkilne (6300 per star).
		m_Pozashkilne.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				m_PRICE_CHANGES = (int) (m_PRICE_CHANGES + (m_Rating_Pozashkilne - rating) * m_Cost_Pozashkilne);
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING*(rating - m_Rating_Pozashkilne);
				if(m_PRICE_CHANGES >= 0){
					m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
				}else{
					m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				}
				DecimalFormat myFormatter = new DecimalFormat("#,###");
	  			String output = myFormatter.format(m_PRICE_CHANGES);
				m_TV_Result.setText(output);
				m_Rating_Pozashkilne = m_Pozashkilne.getRating();
                HideMenuLower(false);
			}
		});
	}

    // диалоговое окно когда пользователь победил. показываем сообщение и предлагаем начать заново
    private void UserWin(){
        // Unlike the losing paths, the win dialog leaves the timer running and the database intact
        // until the player picks restart. The continue button does nothing, and the "userWin" row
        // written by the tick keeps this dialog from coming back.
        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PEREMOHA));
        adb.setMessage(getResources().getString(R.string.MsgPEREMOHA));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) { // если начать заново
                // The timer stops before the database is closed and deleted, so no later tick
                // queries "DBUkraine" while it is removed.
                if(myTimer != null)
                    myTimer.cancel();
                myTimer = null;

                // закрываем и удаляем все базы нафиг
                DBHelper.getInstance(m_Context).close();
                deleteDatabase("DBUkraine"); //удаляем базу данных

                // Restarting means launching this package's own launch activity with
                // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above it if it is already in
                // the back stack.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        adb.show();
    }

    // диалоговое окно когда пользователя разбомбили. показываем сообщение и предлагаем начать заново
    private void UserLose(){
        // The game ends at once: the timer stops and the database is deleted before the dialog
        // shows. The in-memory state then returns to its start values, with popularity at 50.
        if(myTimer != null)
            myTimer.cancel();
        myTimer = null;

        // закрываем и удаляем все базы нафиг
        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine"); //удаляем базу данных


        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1; // X1
        m_CORRUPTION = 0; //напис зверху - уровень коррупции 0 - Белая жопа, 100 - черная жопа
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50;

        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PROGRASH));
        adb.setMessage(getResources().getString(R.string.MsgPROGRASH));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) { // если начать заново
                // Both the button and the Back key cancel restart the app, so this dialog never
                // returns to the game.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.setOnCancelListener(new OnCancelListener() { //если нажал Назад
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.show();
    }

    // диалоговое окно когда пользователя убили. показываем сообщение и предлагаем начать заново
    private void UserPresidentDied(){
        // Same teardown and forced restart as UserLose. Only the message resource differs.
        if(myTimer != null)
            myTimer.cancel();
        myTimer = null;

        // закрываем и удаляем все базы нафиг
        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine"); //удаляем базу данных


        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1; // X1
        m_CORRUPTION = 0; //напис зверху - уровень коррупции 0 - Белая жопа, 100 - черная жопа
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50;

        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PROGRASH));
        adb.setMessage(getResources().getString(R.string.VBYLY));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) { // если начать заново
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.setOnCancelListener(new OnCancelListener() { //если нажал Назад
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.show();
    }

    // диалоговое окно когда Президент врет в предвыборном споре. показываем сообщение и предлагаем начать заново
    private void PresidentLie(){
        // Same teardown and forced restart as UserLose, using the presidentlie message. The tick's
        // UI step reaches it while m_StatusPlayer is true.
        if(myTimer != null)
            myTimer.cancel();
        myTimer = null;

        // закрываем и удаляем все базы нафиг
        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine"); //удаляем базу данных


        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1; // X1
        m_CORRUPTION = 0; //напис зверху - уровень коррупции 0 - Белая жопа, 100 - черная жопа
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50;

        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PROGRASH));
        adb.setMessage(getResources().getString(R.string.presidentlie));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) { // если начать заново
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.setOnCancelListener(new OnCancelListener() { //если нажал Назад
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.show();
    }

    // диалоговое окно когда Украину разбомбили в войне. показываем сообщение и предлагаем начать заново
    private void UserLoseWAR(){
        // Same teardown and forced restart as UserLose, using the warlose message. Called after a
        // war is lost.
        if(myTimer != null)
            myTimer.cancel();
        myTimer = null;

        // закрываем и удаляем все базы нафиг
        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine"); //удаляем базу данных


        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1; // X1
        m_CORRUPTION = 0; //напис зверху - уровень коррупции 0 - Белая жопа, 100 - черная жопа
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50;

        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PROGRASH));
        adb.setMessage(getResources().getString(R.string.warlose));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) { // если начать заново
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.setOnCancelListener(new OnCancelListener() { //если нажал Назад
            @Override
            public void onCancel(DialogInterface arg0) {
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.show();
    }

    // начало войны с другой страной
    private void CountryAttackUkraine(final int chance, final String countryName){
        // The timer stops first, so no tick runs and no second war dialog opens while the player
        // decides. Every outcome except a lost battle creates a new Timer and calls RecoverTimer.
        if(myTimer != null)
            myTimer.cancel();
        myTimer = null;



        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(countryName);
        adb.setMessage(getResources().getString(R.string.panprezident) + countryName + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
        // With m_PLUSPLUS = 1 this is nextInt(60) + 20, so between 20 and 79. It needs m_PLUSPLUS
        // * 60 to reach at least 1, because nextInt rejects a bound of 0.
        costOurWin = (int)(rand.nextInt((int)(m_PLUSPLUS*60))+m_PLUSPLUS*20);
        String PayOffLabel = getResources().getString(R.string.zaplatyty) + costOurWin;
        // Choosing to fight closes the first dialog and opens a confirmation in which backing down
        // still costs costOurWin.
        adb.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() { //мы "вперде"

            public void onClick(DialogInterface arg0, int arg1) {
                if(m_newWar != null){
                    m_newWar.dismiss();
                    m_newWar = null;
                }

                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                adb.setTitle(getResources().getString(R.string.vyvpevneni));
                adb.setMessage(getResources().getString(R.string.risk1));
                adb.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() { //мы не рискнули

                    public void onClick(DialogInterface arg0, int arg1) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                        // Backing down costs 0.00 to 0.99 popularity, floored at 0, on top of the
                        // payment.
                        float MinusDownPopularity = rand.nextInt(100) / 100.0F;
                        if (m_POPULARITY - MinusDownPopularity < 0) {
                            m_POPULARITY = 0;
                        } else {
                            m_POPULARITY = m_POPULARITY - MinusDownPopularity;
                        }
                        warUkraine = false;
                        if(myTimer == null)
                            myTimer = new Timer();
                        RecoverTimer();
                    }
                });
                adb.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() { //напасть на врага

                    public void onClick(DialogInterface arg0, int arg1) {
                        // nextInt(100) gives 0..99, so the test wins for chance + 1 of 100 draws.
                        // For example, chance 40 wins 41% of the time.
                        if(rand.nextInt(100) <= chance) { //если победили противника
                            // A win adds 0.00 to 1.99 popularity, capped at 100.
                            m_POPULARITY = m_POPULARITY + rand.nextInt(200) / 100.0F;
                            if (m_POPULARITY > 100) m_POPULARITY = 100;

                            AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                            adb.setTitle(getResources().getString(R.string.win));
                            adb.setMessage(getResources().getString(R.string.youwin));
                            warUkraine = false;
                            if(myTimer == null)
                                myTimer = new Timer();
                            adb.show();
                            // The result dialog is shown and the simulation restarts at once,
                            // while the dialog is still open.
                            RecoverTimer();
                        }else{ //проиграли войну
                            // A loss takes 0, 1 or 2 popularity. UserLoseWAR then ends the game
                            // and sets popularity to 50 anyway.
                            float MinusDownPopularity = rand.nextInt(3);
                            if(m_POPULARITY - MinusDownPopularity < 0){
                                m_POPULARITY = 0;
                            }else{
                                m_POPULARITY = m_POPULARITY - MinusDownPopularity;
                            }
                            warUkraine = false;
                            UserLoseWAR();
                        }
                    }
                });
                // Dismissing the confirmation with Back counts as backing down: same payment and
                // popularity loss.
                adb.setOnCancelListener(new OnCancelListener() {

                    public void onCancel(DialogInterface arg0) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                        float MinusDownPopularity = rand.nextInt(100) / 100.0F;
                        if (m_POPULARITY - MinusDownPopularity < 0) {
                            m_POPULARITY = 0;
                        } else {
                            m_POPULARITY = m_POPULARITY - MinusDownPopularity;
                        }
                        warUkraine = false;
                        if(myTimer == null)
                            myTimer = new Timer();
                        RecoverTimer();
                    }
                });
                // Stored so onPause can dismiss it if the player leaves mid-war.
                m_confirmDialog = adb.show();
            }
        });
        // The pay-off button charges costOurWin, takes 0.00 to 0.99 popularity and resumes the
        // timer.
        adb.setNegativeButton(PayOffLabel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float MinusDownPopularity = rand.nextInt(100) / 100.0F;
                if(m_POPULARITY - MinusDownPopularity < 0){
                    m_POPULARITY = 0;
                }else{
                    m_POPULARITY = m_POPULARITY - MinusDownPopularity;
                }
                warUkraine = false;
                if(myTimer == null)
                    myTimer = new Timer();
                RecoverTimer();
            }
        });
        // Cancelling the first war dialog also counts as paying off.
        adb.setOnCancelListener(new OnCancelListener() {

            public void onCancel(DialogInterface arg0) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float MinusDownPopularity = rand.nextInt(100) / 100.0F;
                if(m_POPULARITY - MinusDownPopularity < 0){
                    m_POPULARITY = 0;
                }else{
                    m_POPULARITY = m_POPULARITY - MinusDownPopularity;
                }
                warUkraine = false;
                if(myTimer == null)
                    myTimer = new Timer();
                RecoverTimer();
            }
        });
        // Kept for onPause. Dialog.dismiss there does not fire these cancel listeners, so the
        // payoff is not charged twice.
        m_newWar = adb.show();

    }

    @Override
    public void onBackPressed() {
        // After the default Back handling, MainActivity is started explicitly.
        super.onBackPressed();
        Intent intent = new Intent(m_Context, MainActivity.class);
        startActivity(intent);
    }

    @Override
	public void onDestroy() {
        // The ad view is destroyed and queued UI Runnables are removed, so no posted tick result
        // touches views after the activity is gone.
        if(mAdView != null) {
            mAdView.destroy();
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
	}
	
    @Override
    protected void onPause() {
        // Pausing stops the simulation and saves state, so no ticks run while the screen is
        // hidden.
        super.onPause();
        if(mAdView != null) {
            mAdView.pause();
        }
        if(myTimer != null)
            myTimer.cancel();
        myTimer = null;

        // A war still open at pause is settled as a payoff. costOurWin is charged and both dialogs
        // are dismissed, so no war survives the pause.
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

        // The general state and the counters go to their tables. RecordMainData also stamps the
        // current time for initStartData's time-away credit.
        RecordMainData();
        RecodDataOsvita();
    }

    @Override
    protected void onResume() {
        // A new Timer is created because onPause cancelled the old one. initStartData runs before
        // RecoverTimer, so the first tick uses the reloaded and credited values.
        super.onResume();
        if(mAdView != null) {
            mAdView.resume();
        }
        myTimer = new Timer();
		initStartData(); //берем инфу из бд по общим данным
        RecoverTimer();
    }
	
    /**
     * Schedules the tick with no delay and a 1000 ms period on myTimer. The caller must have just
     * created a new Timer, since scheduling on a cancelled one throws IllegalStateException.
     */
    private void RecoverTimer(){
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With m_CORRUPTIONKoff = 200 this adds 35..234 / 10000, so 0.0035 to 0.0234
                // corruption per tick, capped at 100.
                float CorAdd = (rand.nextInt(m_CORRUPTIONKoff) + 35)/10000.0F;
                if(m_CORRUPTION + CorAdd <= 100) {
                    m_CORRUPTION = m_CORRUPTION + CorAdd;
                }else{
                    m_CORRUPTION = 100;
                }
                // Income shrinks with corruption. At corruption 20 and m_PLUSPLUS 1.5, a tick adds
                // 0.8 * 1.5 = 1.2. The float goes through its string form into the BigDecimal.
                float MoneyPlus = ((100-m_CORRUPTION)/100)*(m_PLUSPLUS);

                m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(MoneyPlus)));
                // At 0.0015 per tick, popularity drops by 5.4 per hour of play before the clamp to
                // 0..100.
                m_POPULARITY = m_POPULARITY - (float)(0.0015); //популярность понемногу падает каждый тик

                if(m_POPULARITY > 100)
                    m_POPULARITY = 100;
                else if(m_POPULARITY < 0)
                    m_POPULARITY = 0;


				// The display strings are formatted on the timer thread. The posted Runnable only
				// assigns them to the views.
				DecimalFormat myFormattere = new DecimalFormat("#,###.00");
				String finalExitMoney = myFormattere.format(m_MONEY) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
                String finalExitCorruption = String.format("%.01f", m_CORRUPTION) + "%";
                String finalExitPopuplarity = String.format("%.01f",m_POPULARITY) + "%";

                // Every event value starts at a neutral default, so the final copies below always
                // have something to capture, even when no event fired.
                int SecretDataIDCity=0, SecretDataIDTechSituation=0, PeopleDied=0, PeoplePovrezhdeno=0, CostTK=0; //заранее объявляем, иначе проблемы с доступом
                boolean Technogen = false;
                int Chance=0; String CountryName = "";

                int EventMustHappen = rand.nextInt(1000); //сгенерировали шанс на техногенное событие
                // Each tick has a 6 in 1000 (0.6%) chance of a disaster. The disaster picks a
                // random city and a random situation from the MyApplication arrays.
                if(EventMustHappen < 6){ //Техногенное событие случилось - 6 случаев из 1000
                    SecretDataIDCity = (rand.nextInt(MyApplication.m_City.length)); //генерим случайный город
                    SecretDataIDTechSituation = (rand.nextInt(MyApplication.m_TechSituation.length)); //генерим случайную ситуацию

                    PeopleDied = rand.nextInt(100); //ГЕНЕРИМ КОЛИЧЕСТВО УБИТЫХ ЛЮДЕЙ

                    PeoplePovrezhdeno = rand.nextInt(500); //ГЕНЕРИМ КОЛИЧЕСТВО пострадавших ЛЮДЕЙ

                    // Damage is nextInt(m_PLUSPLUS * 30), so 0..29 at m_PLUSPLUS 1. This needs
                    // m_PLUSPLUS * 30 to reach at least 1.
                    float maxratetk = m_PLUSPLUS*30;
                    CostTK = rand.nextInt((int)maxratetk); //ГЕНЕРИМ ДЕНЬГИ НА ТК В ЗАВИСИМОСТИ ОТ МАКСИМУМОВ ЗАРПЛАТЫ

                    Technogen = true;
                }



                // Each tick has a 9 in 5000 chance to build a WAR. A war starts only when
                // isCountryOnMap is true, and then its chance and country name are taken.
                EventMustHappen = rand.nextInt(5000); //сгенерили шанс на объявление страной нам войны
                if(EventMustHappen < 9){ //наставал
                    WAR newWAR = new WAR(m_Context);
					if (newWAR.isCountryOnMap()) {
						Chance = newWAR.getChanceWin();
						CountryName = newWAR.returnCountryName();
						warUkraine = true;
					}
                }

                //Lite BD
                SQLiteDatabase dbwr = DBHelper.getInstance(m_Context).getWritableDatabase();
                // An existing "userWin" row marks a win already reported. The row is inserted only
                // on the first tick with popularity above 99, so UserWin fires at most once per
                // database.
                boolean newUser = false;
                boolean UserWon = false;
                Cursor queueCursor = dbwr.query("userWin", null, null, null, null, null, null); // делаю запрос всех данных из таблицы, получаю Cursor
                if (queueCursor != null && queueCursor.getCount() < 1 && !queueCursor.moveToFirst()) {
                    newUser = true;
                }
                if (newUser) { //если запись отсутствует
                    if(m_POPULARITY > 99){
                        UserWon = true;
                    }
                    if(UserWon){
                        dbwr.beginTransaction(); // начинаю транзакцию
                        try {
                            ContentValues cv = new ContentValues(); // создаю контейнер для записи

                            // Only the row's existence matters here. The value stored in "win" is
                            // never read in this code.
                            cv.put("win", 0);

                            dbwr.insert("userWin", null, cv); // записываю в БД

                            // если дошли до этого момента то всё ок
                            dbwr.setTransactionSuccessful(); // отмечаю транзакцию как успешную

                        } finally {
                            dbwr.endTransaction(); // завершаю транзакцию
                        }
                    }
                }
                if(queueCursor != null)
                    queueCursor.close();

                // Below popularity 30 each tick can end the game, with probability (40 -
                // popularity) / 1000. At 10 popularity that is 30/1000, and at exactly 30 it is
                // 10/1000.
                boolean UserRuined = false;
                if(m_POPULARITY <= 30){
                    UserRuined = rand.nextInt(1000) < (40-m_POPULARITY);
                }



                boolean TheresKillingPresident = false;
                // When the first "police" row has a president value below 0.5, each tick has a 50
                // in 1000 (5%) chance of the assassination ending.
                Cursor queueCursor_ = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null); // делаю запрос всех данных из таблицы, получаю Cursor
                if (queueCursor_ != null && queueCursor_.getCount() > 0)
                    if(queueCursor_.moveToFirst()) {
                        float ratePresident = queueCursor_.getFloat(queueCursor_.getColumnIndex("president"));
                        if (ratePresident < 0.5){
                            int RealChance = rand.nextInt(1000);
                            TheresKillingPresident = RealChance < 50;
                        }
                    }
                if(queueCursor_ != null)
                    queueCursor_.close();

                //вызываем в UI потоке
                final boolean finalUserRuined = UserRuined;
                // The anonymous Runnable can capture only final or effectively final locals, so
                // every tick result is copied here.
                final boolean finalTechnogen = Technogen;
                final int finalIDCity = SecretDataIDCity;
                final int finalIDTechSituation = SecretDataIDTechSituation;
                final int finalPeopleDied = PeopleDied;
                final int finalPeoplePovrezhdeno = PeoplePovrezhdeno;
                final int finalCostTK = CostTK;
                final boolean finalTheresKillingPresident = TheresKillingPresident;
                final boolean finalUserWon = UserWon;
                final int finalChance = Chance;
                final String finalCountryName = CountryName;

                // All dialogs, money deductions for disasters and view updates run on the UI
                // thread through uiHandler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The outcomes are ranked: a win beats ruin, which beats assassination,
                        // which beats a disaster. At most one of these dialogs appears per tick.
                        if (finalUserWon) {// если пользователь победил.
                            UserWin();
                        } else if (finalUserRuined) { // если пользователь проиграл
                            UserLose();
                        } else if (finalTheresKillingPresident) { //если Президента отправили на кладбище
                            UserPresidentDied();
                        } else if (finalTechnogen) { //если была ситуация в стране
                            // The title and message come from the chosen city and situation.
                            // Damage is taken from money on the UI thread while the dialog shows.
                            AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                            adb.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]);
                            adb.setMessage(MyApplication.m_TechSituation[finalIDTechSituation] + getResources().getString(R.string.incatastroffa) + MyApplication.m_City[finalIDCity] +
                                    getResources().getString(R.string.zabralazhytya) + finalPeopleDied + getResources().getString(R.string.cholovikpostrazdalo) + finalPeoplePovrezhdeno + "\n" +
                                    getResources().getString(R.string.zbytkyskladaut) + finalCostTK);
                            adb.show();
                            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
                        }

                        // Warning visibility is recomputed every tick, so an icon disappears once
                        // its value leaves the warning range.
                        if (m_CORRUPTION >= 50) {
                            m_warningCorruption.setVisibility(View.VISIBLE);
                        } else {
                            m_warningCorruption.setVisibility(View.GONE);
                        }
                        if (m_POPULARITY <= 30) {
                            m_warningPopuplarity.setVisibility(View.VISIBLE);
                        } else {
                            m_warningPopuplarity.setVisibility(View.GONE);
                        }
                        m_TV_Money.setText(finalExitMoney);
                        m_TV_Corruption.setText(finalExitCorruption);
                        m_TV_Popularity.setText(finalExitPopuplarity);

                        // Runs after the outcome checks above, so one tick can show both another
                        // dialog and the PresidentLie dialog.
                        if(m_StatusPlayer){ //если игрока послали
                            PresidentLie(); //Заставляем играть заново
                        }

                        // CountryAttackUkraine sets myTimer to null. Runnables already queued from
                        // the same timer therefore skip opening a second war dialog, and so do
                        // those queued before a game-over teardown.
                        if(warUkraine && myTimer != null){ //если страна объявила нам войну
                            CountryAttackUkraine(finalChance, finalCountryName);
                        }
                    }
                });
            }
        }, 0, 1000);
    }
	
	/**
	 * Writes the seven rating fields to the "osvita" row in one transaction. It inserts on first
	 * launch and otherwise updates the row with id 1.
	 */
	private void initBD(){
			SQLiteDatabase wdb = DBHelper.getInstance(m_Context).getWritableDatabase();
			wdb.beginTransaction(); // начинаю транзакцию
			try {
				ContentValues cv1 = new ContentValues(); // создаю контейнер для записи	
				
				cv1.put("vnz", m_Rating_VNZ);
				cv1.put("serednyaosvita", m_Rating_SerednyaOsvita);
				cv1.put("zagalnaosvita", m_Rating_ZagalnaOsvita);
				cv1.put("dnz", m_Rating_DNZ); 
				cv1.put("stypendii", m_Rating_Stypendii); 
				cv1.put("pidruchnyky", m_Rating_Pidruchnyky); 
				cv1.put("pozashkilne", m_Rating_Pozashkilne);
				
				if(m_FirstLaunch){
					wdb.insert("osvita", null, cv1); // записываю в БД
					m_FirstLaunch = false;
				}else{
					// The update targets row id = 1, which is the row inserted on the first run.
					wdb.update("osvita", cv1, "id = 1", null);
				}
				
				wdb.setTransactionSuccessful(); // отмечаю транзакцию как успешную
				
			} finally {
				wdb.endTransaction(); // завершаю транзакцию
			}
    }

    /**
     * Saves the six counters into row id 1 of "osvitasecondtab". onCreate guarantees that row by
     * inserting defaults into an empty table.
     */
    private void RecodDataOsvita(){
        SQLiteDatabase wdb = DBHelper.getInstance(m_Context).getWritableDatabase();
        wdb.beginTransaction(); // начинаю транзакцию
        try {
            ContentValues cv1 = new ContentValues(); // создаю контейнер для записи

            cv1.put("sadok", m_AMOUNT_SADOK_INT);
            cv1.put("school", m_AMOUNT_SCHOOL_INT);
            cv1.put("licej", m_AMOUNT_LICEJ_INT);
            cv1.put("suvorov", m_AMOUNT_SUVOROV_INT);
            cv1.put("vnz", m_AMOUNT_VNZ_INT);
            cv1.put("perepidgotovka", m_AMOUNT_PEREPIDGOTOVKA_INT);


            wdb.update("osvitasecondtab", cv1, "id = 1", null);

            wdb.setTransactionSuccessful(); // отмечаю транзакцию как успешную

        } finally {
            wdb.endTransaction(); // завершаю транзакцию
        }
    }

    /**
     * Attaches the same buy-on-touch logic to six layouts, each tied to one counter, price and
     * label. They share pressStartTime and one out-of-money flag.
     */
    private void AddTopButton(){
        // A one-element array lets the anonymous listeners change a shared flag. While one
        // out-of-money dialog is open, no other handler opens another. The flag clears only when
        // that dialog is cancelled.
        final boolean[] StatusShowing = new boolean[]{false};
        findViewById(R.id.linearosvita1).setOnTouchListener(new View.OnTouchListener(){

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BigDecimal m_MONEY_Test;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press start time is stored so ACTION_MOVE can tell a long hold from
                        // a tap. The orange tint marks the layout as pressed until ACTION_UP
                        // clears it.
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        // A purchase goes through only if money stays strictly above zero
                        // afterwards. With 1000, one 800 purchase leaves 200; a second would give
                        // -600 and opens the out-of-money dialog instead.
                        m_MONEY_Test = m_MONEY.subtract(m_COST_SADOK_BigD);
                        if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = m_MONEY_Test;
                            m_AMOUNT_SADOK_INT++;
                            String SIMPLESADOK = getResources().getString(R.string.sadok) + "\n(x"+m_AMOUNT_SADOK_INT+")";
                            m_AMOUNT_SADOK.setText(SIMPLESADOK);
                            TopOsvitaMenu();
                        } else {
                            if(!StatusShowing[0]) {
                                StatusShowing[0] = true;
                                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                adb.setMessage(getResources().getString(R.string.moneyranout));
                                adb.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        StatusShowing[0] = false;
                                    }
                                });
                                adb.show();
                            }
                        }

                        break;
                    // Lifting the finger removes the tint. Buying happens only on down and move,
                    // never on release.
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    // After 800 ms of holding, every move event buys one more. The repeat rate
                    // therefore follows how often move events arrive, not a timer.
                    case MotionEvent.ACTION_MOVE: {
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration > 800) {
                            m_MONEY_Test = m_MONEY.subtract(m_COST_SADOK_BigD);
                            if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = m_MONEY_Test;
                                m_AMOUNT_SADOK_INT++;
                                String SIMPLESADOK = getResources().getString(R.string.sadok) + "\n(x"+m_AMOUNT_SADOK_INT+")";
                                m_AMOUNT_SADOK.setText(SIMPLESADOK);
                                TopOsvitaMenu();
                            } else {
                                if(!StatusShowing[0]) {
                                    StatusShowing[0] = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                    adb.setMessage(getResources().getString(R.string.moneyranout));
                                    adb.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            StatusShowing[0] = false;
                                        }
                                    });
                                    adb.show();
                                }
                            }
                        }
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        // Same touch handling for linearosvita2, charging m_COST_SCHOOL_BigD (2000) and counting
        // m_AMOUNT_SCHOOL_INT.
        findViewById(R.id.linearosvita2).setOnTouchListener(new View.OnTouchListener(){

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BigDecimal m_MONEY_Test;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        m_MONEY_Test = m_MONEY.subtract(m_COST_SCHOOL_BigD);
                        if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = m_MONEY_Test;
                            m_AMOUNT_SCHOOL_INT++;
                            String SIMPLESCHOOL = getResources().getString(R.string.school) + "\n(x"+m_AMOUNT_SCHOOL_INT+")";
                            m_AMOUNT_SCHOOL.setText(SIMPLESCHOOL);
                            TopOsvitaMenu();
                        } else {
                            if(!StatusShowing[0]) {
                                StatusShowing[0] = true;
                                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                adb.setMessage(getResources().getString(R.string.moneyranout));
                                adb.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        StatusShowing[0] = false;
                                    }
                                });
                                adb.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration > 800) {
                            m_MONEY_Test = m_MONEY.subtract(m_COST_SCHOOL_BigD);
                            if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = m_MONEY_Test;
                                m_AMOUNT_SCHOOL_INT++;
                                String SIMPLESCHOOL = getResources().getString(R.string.school) + "\n(x"+m_AMOUNT_SCHOOL_INT+")";
                                m_AMOUNT_SCHOOL.setText(SIMPLESCHOOL);
                                TopOsvitaMenu();
                            } else {
                                if(!StatusShowing[0]) {
                                    StatusShowing[0] = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                    adb.setMessage(getResources().getString(R.string.moneyranout));
                                    adb.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            StatusShowing[0] = false;
                                        }
                                    });
                                    adb.show();
                                }
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
        // Same touch handling for linearosvita3, charging m_COST_LICEJ_BigD (3000) and counting
        // m_AMOUNT_LICEJ_INT.
        findViewById(R.id.linearosvita3).setOnTouchListener(new View.OnTouchListener(){

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BigDecimal m_MONEY_Test;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        m_MONEY_Test = m_MONEY.subtract(m_COST_LICEJ_BigD);
                        if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = m_MONEY_Test;
                            m_AMOUNT_LICEJ_INT++;
                            String SIMPLELICEJ = getResources().getString(R.string.licej) + "\n(x"+m_AMOUNT_LICEJ_INT+")";
                            m_AMOUNT_LICEJ.setText(SIMPLELICEJ);
                            TopOsvitaMenu();
                        } else {
                            if(!StatusShowing[0]) {
                                StatusShowing[0] = true;
                                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                adb.setMessage(getResources().getString(R.string.moneyranout));
                                adb.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        StatusShowing[0] = false;
                                    }
                                });
                                adb.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration > 800) {
                            m_MONEY_Test = m_MONEY.subtract(m_COST_LICEJ_BigD);
                            if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = m_MONEY_Test;
                                m_AMOUNT_LICEJ_INT++;
                                String SIMPLELICEJ = getResources().getString(R.string.licej) + "\n(x"+m_AMOUNT_LICEJ_INT+")";
                                m_AMOUNT_LICEJ.setText(SIMPLELICEJ);
                                TopOsvitaMenu();
                            } else {
                                if(!StatusShowing[0]) {
                                    StatusShowing[0] = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                    adb.setMessage(getResources().getString(R.string.moneyranout));
                                    adb.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            StatusShowing[0] = false;
                                        }
                                    });
                                    adb.show();
                                }
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
        // Same touch handling for linearosvita4, charging m_COST_SUVOROV_BigD (8000) and counting
        // m_AMOUNT_SUVOROV_INT.
        findViewById(R.id.linearosvita4).setOnTouchListener(new View.OnTouchListener(){

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BigDecimal m_MONEY_Test;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        m_MONEY_Test = m_MONEY.subtract(m_COST_SUVOROV_BigD);
                        if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = m_MONEY_Test;
                            m_AMOUNT_SUVOROV_INT++;
                            String SIMPLESUVOROV = getResources().getString(R.string.suvorov) + "\n(x"+m_AMOUNT_SUVOROV_INT+")";
                            m_AMOUNT_SUVOROV.setText(SIMPLESUVOROV);
                            TopOsvitaMenu();
                        } else {
                            if(!StatusShowing[0]) {
                                StatusShowing[0] = true;
                                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                adb.setMessage(getResources().getString(R.string.moneyranout));
                                adb.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        StatusShowing[0] = false;
                                    }
                                });
                                adb.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration > 800) {
                            m_MONEY_Test = m_MONEY.subtract(m_COST_SUVOROV_BigD);
                            if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = m_MONEY_Test;
                                m_AMOUNT_SUVOROV_INT++;
                                String SIMPLESUVOROV = getResources().getString(R.string.suvorov) + "\n(x"+m_AMOUNT_SUVOROV_INT+")";
                                m_AMOUNT_SUVOROV.setText(SIMPLESUVOROV);
                                TopOsvitaMenu();
                            } else {
                                if(!StatusShowing[0]) {
                                    StatusShowing[0] = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                    adb.setMessage(getResources().getString(R.string.moneyranout));
                                    adb.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            StatusShowing[0] = false;
                                        }
                                    });
                                    adb.show();
                                }
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
        // Same touch handling for linearosvita5, charging m_COST_VNZ_BigD (30000) and counting
        // m_AMOUNT_VNZ_INT.
        findViewById(R.id.linearosvita5).setOnTouchListener(new View.OnTouchListener(){

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BigDecimal m_MONEY_Test;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        m_MONEY_Test = m_MONEY.subtract(m_COST_VNZ_BigD);
                        if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = m_MONEY_Test;
                            m_AMOUNT_VNZ_INT++;
                            String SIMPLEVNZ = getResources().getString(R.string.vnzamount) + "\n(x"+m_AMOUNT_VNZ_INT+")";
                            m_AMOUNT_VNZ.setText(SIMPLEVNZ);
                            TopOsvitaMenu();
                        } else {
                            if(!StatusShowing[0]) {
                                StatusShowing[0] = true;
                                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                adb.setMessage(getResources().getString(R.string.moneyranout));
                                adb.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        StatusShowing[0] = false;
                                    }
                                });
                                adb.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration > 800) {
                            m_MONEY_Test = m_MONEY.subtract(m_COST_VNZ_BigD);
                            if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = m_MONEY_Test;
                                m_AMOUNT_VNZ_INT++;
                                String SIMPLEVNZ = getResources().getString(R.string.vnzamount) + "\n(x"+m_AMOUNT_VNZ_INT+")";
                                m_AMOUNT_VNZ.setText(SIMPLEVNZ);
                                TopOsvitaMenu();
                            } else {
                                if(!StatusShowing[0]) {
                                    StatusShowing[0] = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                    adb.setMessage(getResources().getString(R.string.moneyranout));
                                    adb.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            StatusShowing[0] = false;
                                        }
                                    });
                                    adb.show();
                                }
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
        // Same touch handling for linearosvita6, charging m_COST_PEREPIDGOTOVKA_BigD (50000) and
        // counting m_AMOUNT_PEREPIDGOTOVKA_INT.
        findViewById(R.id.linearosvita6).setOnTouchListener(new View.OnTouchListener(){

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BigDecimal m_MONEY_Test;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        m_MONEY_Test = m_MONEY.subtract(m_COST_PEREPIDGOTOVKA_BigD);
                        if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = m_MONEY_Test;
                            m_AMOUNT_PEREPIDGOTOVKA_INT++;
                            String SIMPLEPEREPIDGOTOVKA = getResources().getString(R.string.perepidgotovka) + "\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
                            m_AMOUNT_PEREPIDGOTOVKA.setText(SIMPLEPEREPIDGOTOVKA);
                            TopOsvitaMenu();
                        } else {
                            if(!StatusShowing[0]) {
                                StatusShowing[0] = true;
                                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                adb.setMessage(getResources().getString(R.string.moneyranout));
                                adb.setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        StatusShowing[0] = false;
                                    }
                                });
                                adb.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        long pressDuration = System.currentTimeMillis() - pressStartTime;
                        if (pressDuration > 800) {
                            m_MONEY_Test = m_MONEY.subtract(m_COST_PEREPIDGOTOVKA_BigD);
                            if (m_MONEY_Test.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = m_MONEY_Test;
                                m_AMOUNT_PEREPIDGOTOVKA_INT++;
                                String SIMPLEPEREPIDGOTOVKA = getResources().getString(R.string.perepidgotovka) + "\n(x"+m_AMOUNT_PEREPIDGOTOVKA_INT+")";
                                m_AMOUNT_PEREPIDGOTOVKA.setText(SIMPLEPEREPIDGOTOVKA);
                                TopOsvitaMenu();
                            } else {
                                if(!StatusShowing[0]) {
                                    StatusShowing[0] = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                    adb.setMessage(getResources().getString(R.string.moneyranout));
                                    adb.setOnCancelListener(new OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            StatusShowing[0] = false;
                                        }
                                    });
                                    adb.show();
                                }
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Public, takes a View and switches on its id, matching the signature Android needs for a
     * click handler bound by name. It serves the two warning icons and the three top labels.
     */
    public void onClick(View view) {
        AlertDialog.Builder adb;
        switch (view.getId()) {
            case R.id.imageView2: //значок коррупции
                adb = new AlertDialog.Builder(m_Context);
                adb.setMessage(getResources().getString(R.string.korruptionlevel));
                // From the corruption dialog, the positive button opens the Police activity.
                adb.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        startActivity(new Intent(m_Context, Police.class));
                    }
                });
                adb.show();
                break;
            case R.id.imageView4: //значок популярности
                adb = new AlertDialog.Builder(m_Context);
                // Popularity goes into this message as a raw float, without the one-decimal format
                // used in the top bar.
                adb.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
                adb.show();
                break;
            // All three top labels fall through to one summary dialog showing money, m_PLUSPLUS,
            // corruption and popularity.
            case R.id.textView: //скоко лавэ
            case R.id.textView2: //корруция в %
            case R.id.textView4: //популярность в %
                adb = new AlertDialog.Builder(m_Context);
                DecimalFormat myFormattere = new DecimalFormat("#,###.00");
                // Html.fromHtml renders the font colour tags, matching the green and red used for
                // m_TV_Result.
                adb.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + myFormattere.format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) + "<br>" + "<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2) + "<br>" + "<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2) + "<br>" + "<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)));
                adb.show();
                break;
        }
    }
	
	/**
	 * true hides the apply button, cancel button and result text, and false shows them. Rating
	 * listeners show them, and onClickBottom hides them again.
	 */
	private void HideMenuLower(boolean option){
        if(option){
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
	 * Reloads the saved ratings into the fields and bars. When a bar's value changes, setRating
	 * fires its listener, which adds to the pending totals and shows the menu. onClickBottom
	 * clears both afterwards.
	 */
	private void CancelChange(){
		Cursor queueCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("osvita", null, null, null, null, null, null); // делаю запрос всех данных из таблицы, получаю Cursor
		// If the table has no row, moveToFirst fails and the fields and bars keep their current
		// values.
		if (queueCursor != null)
			if(queueCursor.moveToFirst()){
				
				
				m_Rating_VNZ = queueCursor.getFloat(queueCursor.getColumnIndex("vnz"));
				m_VNZ.setRating(m_Rating_VNZ);
				m_Rating_SerednyaOsvita = queueCursor.getFloat(queueCursor.getColumnIndex("serednyaosvita"));
				m_SerednyaOsvita.setRating(m_Rating_SerednyaOsvita);
				m_Rating_ZagalnaOsvita = queueCursor.getFloat(queueCursor.getColumnIndex("zagalnaosvita"));
				m_ZagalnaOsvita.setRating(m_Rating_ZagalnaOsvita);
				m_Rating_DNZ = queueCursor.getFloat(queueCursor.getColumnIndex("dnz"));
				m_DNZ.setRating(m_Rating_DNZ);
				m_Rating_Stypendii = queueCursor.getFloat(queueCursor.getColumnIndex("stypendii"));
				m_Stypendii.setRating(m_Rating_Stypendii);
				m_Rating_Pidruchnyky = queueCursor.getFloat(queueCursor.getColumnIndex("pidruchnyky"));
				m_Pidruchnyky.setRating(m_Rating_Pidruchnyky);
				m_Rating_Pozashkilne = queueCursor.getFloat(queueCursor.getColumnIndex("pozashkilne"));
				m_Pozashkilne.setRating(m_Rating_Pozashkilne);
			}
		if(queueCursor != null)
			queueCursor.close();
		
	}
	
	/**
	 * Applies (button2) or reverts (button3) the pending rating changes, then clears both pending
	 * totals and hides the controls.
	 */
	public void onClickBottom(View view) {
		switch (view.getId()) {
			case R.id.button2:
				// A positive total gives money back and a negative one costs money. The change is
				// allowed only if money stays above zero: with 10000 money, a total of -15900 is
				// refused and the bars revert.
				BigDecimal m_MONEY_diff = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
				if ( (m_MONEY_diff).compareTo(BigDecimal.ZERO) > 0){

					float PlusCorruption;
						// Saving money raises corruption by 0.50 to 4.99, and spending more raises
						// it by only 0.01 to 0.10, capped at 100.
						if(m_PRICE_CHANGES > 0) { //если выгодно для нас
                            PlusCorruption = (rand.nextInt(450) + 50) / 100.0F;
                        }else{ //если не выгодно нам))
                            PlusCorruption = (rand.nextInt(10) + 1) / 100.0F;
                        }
                        if(m_CORRUPTION + PlusCorruption < 100) {
                            m_CORRUPTION = m_CORRUPTION + PlusCorruption;
                        }else{
                            m_CORRUPTION = 100;
                        }

					// Если вышли то записываем в бд
					m_Rating_VNZ = m_VNZ.getRating();
					// The fields are re-read from the bars before saving, so initBD writes exactly
					// what is shown.
					m_Rating_SerednyaOsvita = m_SerednyaOsvita.getRating();
					m_Rating_ZagalnaOsvita = m_ZagalnaOsvita.getRating();
					m_Rating_DNZ = m_DNZ.getRating();
					m_Rating_Stypendii = m_Stypendii.getRating();
					m_Rating_Pidruchnyky = m_Pidruchnyky.getRating();
					m_Rating_Pozashkilne = m_Pozashkilne.getRating();

                    // When the change saves money, the popularity loss counts twice. Lowering VNZ
                    // from 2.5 to 1.5 gives +15900 and -0.28926 pending, so -0.57852 popularity.
                    if(new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0){
                        m_POPULARITY = m_POPULARITY + (2*m_POPULARITY_CHANGES);
                    }else{
                        m_POPULARITY = m_POPULARITY + m_POPULARITY_CHANGES;
                    }


					// The new ratings are saved and the money applied before the rating text is
					// recomputed.
					initBD();
					m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
                    TopOsvitaMenu();
				}else{
                    // Not enough money: a message is shown and the bars reload from the database.
                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context); //диалог когда не хватает денег
                    adb.setMessage(getResources().getString(R.string.moneyranout));
                    adb.show();
					CancelChange();
				}
				break;
			case R.id.button3:
				CancelChange();
				break;
		}
		// These resets come after CancelChange, so the listener calls it triggers leave no pending
		// total behind.
		m_PRICE_CHANGES = 0;
        m_POPULARITY_CHANGES = 0;
        HideMenuLower(true);
	}
	
	//берем инфу из бд по общим данным
	private void initStartData(){
		// Loads money, m_PLUSPLUS, corruption, m_CORRUPTIONKoff and popularity from the first
		// "generalinfo" row, then credits the time since the last save. With no row, every field
		// keeps its value and popularity stays -1.
		Cursor queueCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("generalinfo", null, null, null, null, null, null); // делаю запрос всех данных из таблицы, получаю Cursor
		if (queueCursor != null && queueCursor.getCount() > 0) // ставлю позицию курсора на первую строку выборки если в выборке есть строки
			if(queueCursor.moveToFirst()) {
                // Money is saved as a BigDecimal string, so reading it back from a string gives
                // the same exact value.
                m_MONEY = new BigDecimal(queueCursor.getString(queueCursor.getColumnIndex("money")));
				m_PLUSPLUS = queueCursor.getFloat(queueCursor.getColumnIndex("plusplus"));
				m_CORRUPTION = queueCursor.getFloat(queueCursor.getColumnIndex("corruption"));
				m_CORRUPTIONKoff = (int) queueCursor.getFloat(queueCursor.getColumnIndex("korrkoff"));
				m_POPULARITY = queueCursor.getFloat(queueCursor.getColumnIndex("popularity"));

                // "second" holds the System.currentTimeMillis value stored by RecordMainData. The
                // difference from now becomes whole seconds.
                String dateToday = queueCursor.getString(queueCursor.getColumnIndex("second"));
                long curSeconds = System.currentTimeMillis() - Long.parseLong(dateToday);
                curSeconds = curSeconds / 1000;

                // A negative gap or one over 31536000 seconds (365 days) sets m_StatusPlayer. The
                // credit below is still computed with that gap.
                if(curSeconds < 0 || curSeconds > 31536000){ //проверка курца, плюс нельзя проапать больше года
                    m_StatusPlayer = true;
                }

                // Away time raises corruption by m_CORRUPTIONKoff / 10000 per second. With 200 and
                // 3600 seconds that is 0.02 * 3600 = 72, capped at 100.
                float corruptionup = m_CORRUPTIONKoff / 10000f;
                corruptionup = corruptionup*curSeconds;
                m_CORRUPTION = m_CORRUPTION + corruptionup;

				if(m_CORRUPTION > 100) m_CORRUPTION = 100;

				// Income while away is 75% of the full rate after the corruption cut. For
				// m_PLUSPLUS 1, 3600 seconds and corruption 72, that is 0.28 * 2700 = 756.
				long m_plus = (long) (m_PLUSPLUS*curSeconds);
				float MoneyPlus;
                // Above 85 corruption the cut is based on 115 instead of 100, so income never
                // reaches zero. At corruption 100 the factor is 0.15.
                if(m_CORRUPTION > 85){
                    MoneyPlus = (float)(((115-m_CORRUPTION)/100)*(m_plus*0.75));
                }else{
                    MoneyPlus = (float)(((100-m_CORRUPTION)/100)*(m_plus*0.75));
                }

                String moneyPlusString = Float.toString(MoneyPlus);
                m_MONEY = m_MONEY.add(new BigDecimal(moneyPlusString));
			}

		if(queueCursor != null)
			queueCursor.close();
    }
	
	//записываем инфу обратно в БД
	private void RecordMainData(){
		// Saves the general state into row id 1 of "generalinfo" in one transaction. initStartData
		// reads it back on the next resume.
		SQLiteDatabase wdb = DBHelper.getInstance(m_Context).getWritableDatabase();
		wdb.beginTransaction(); // начинаю транзакцию
			try {
				ContentValues cv1 = new ContentValues(); // создаю контейнер для записи	
				
				
				// Money is stored as text through BigDecimal.toString, so it reads back exactly.
				cv1.put("money", m_MONEY.toString());
				cv1.put("plusplus", m_PLUSPLUS); 
				cv1.put("corruption", m_CORRUPTION);
				cv1.put("korrkoff", m_CORRUPTIONKoff);
				// Popularity is left out while still at the -1 marker, which keeps the stored
				// value when no row was ever loaded.
				if(m_POPULARITY != -1)
					cv1.put("popularity", m_POPULARITY);
				// The save time in milliseconds, used by initStartData to measure how long the
				// player was away.
				cv1.put("second", System.currentTimeMillis());

			
				wdb.update("generalinfo", cv1, "id = 1", null);
				
				wdb.setTransactionSuccessful(); // отмечаю транзакцию как успешную
				
			} finally {
				wdb.endTransaction(); // завершаю транзакцию
			}
    }
	
    private void TopOsvitaMenu(){
        // The seven ratings as a percentage of 112. The defaults sum to 14, giving 12.5.
        float OsvitaRating = (((m_Rating_VNZ + m_Rating_SerednyaOsvita + m_Rating_ZagalnaOsvita + m_Rating_DNZ + m_Rating_Stypendii + m_Rating_Pidruchnyky + m_Rating_Pozashkilne)/(112))*100); //рейтинг в процентах
        float addNumber = rand.nextInt(300) / 100.0F;
        // The result starts at 100 and drops for every counter above its starting value, weighted
        // 0.075 to 0.5 per item, plus a random 0 to 2.99 and the rating percentage. At the
        // defaults with addNumber 1.0: 100 - (int)13.5 = 87. One extra VNZ subtracts 0.4 more.
        int UserFinalRating = 100 - (int)(((m_AMOUNT_SADOK_INT-12400)*0.075F)+((m_AMOUNT_SCHOOL_INT-17379)*0.1F)+((m_AMOUNT_LICEJ_INT-1490)*0.2F)+((m_AMOUNT_SUVOROV_INT-1)*0.3F)+((m_AMOUNT_VNZ_INT-317)*0.4F)+((m_AMOUNT_PEREPIDGOTOVKA_INT-20)*0.5F) + addNumber + OsvitaRating);
        // Floored at 1, so heavy buying or high ratings cannot push the shown figure to zero or
        // below.
        if(UserFinalRating < 1) UserFinalRating = 1; //чтобы не ушло в минус
        // Only the number is coloured through an HTML font tag, and Html.fromHtml renders it on
        // the label.
        String UserFinalRatingString = getResources().getString(R.string.ukrainerating) + "<font color=\"#6EAAAA\">" + UserFinalRating +"</font>";
        m_RatinUkraineOsvita.setText(Html.fromHtml(UserFinalRatingString));
    }
}
