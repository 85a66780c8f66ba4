/*
 * Runs the tax screen of a simulation game: nine rating bars set tax levels, and each change adds
 * to pending cost and popularity counters until the confirm button applies them or the cancel
 * button reloads the stored ratings. While the activity is resumed, a Timer ticks once a second on
 * a background thread. Each tick moves corruption, money and popularity, rolls random disasters,
 * wars, assassination, defeat and victory, and posts the display update and any dialog to the main
 * thread through uiHandler. onResume loads the saved totals and adds income for the time away, and
 * onPause stops the timer and writes the totals back. The end-of-game dialogs stop the timer,
 * delete the database and relaunch the app's launch activity.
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
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields here are shared between the main thread (listeners, dialogs, lifecycle) and the timer
 * thread in RecoverTimer, which reads and writes money, corruption and popularity directly.
 */
public class Podatkova extends Activity {
	/**
	 * A single generator serves every roll in this class: ticks, war cost and outcome, and aid
	 * amounts.
	 */
	private static final Random rand = new Random();
	/**
	 * Created with the activity on the main thread, so runnables posted from the timer thread run
	 * where views and dialogs may be touched.
	 */
	private final Handler uiHandler = new Handler();
	
	
	private Context m_Context;
	/**
	 * Handles to the two war dialogs, kept so onPause and the attack button can dismiss them; null
	 * when none is showing.
	 */
	private Dialog m_newWar = null;
	private Dialog m_confirmDialog = null;
	/**
	 * Set by a tick that rolls a war, so the posted runnable opens CountryAttackUkraine; every way
	 * out of that dialog, and onPause, clears it.
	 */
	private boolean warUkraine = false;
	/**
	 * Set by initStartData when the saved timestamp is ahead of now or more than 31536000 seconds
	 * (365 days) back; each posted tick then ends the game through PresidentLie.
	 */
	private boolean m_StatusPlayer = false;			//проверка  на читерство
	
	private final String TAG = "PODATKOVA";
	private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity, m_TV_Result;
	private ImageView m_warningCorruption, m_warningPopuplarity;
	
	private RatingBar m_PDV, m_Akthyz, m_Ekologichnyi, m_Zemlya, m_Myto,
					m_Prybutok, m_Edynyi, m_Mayno, m_Turystychnyi;
	
	private Button m_Okay, m_Cancel;
	private TextView m_FinHelp;
	/**
	 * Names loaded from the m_COUNTRY string array; the aid dialog picks one at random.
	 */
	private String[] m_COUNTRY;
	
	//ДОХОДЫ БЮДЖЕТА (стоимость введения в этом разделе)
	private final float m_Cost_PDV = 27000f;					// НДС
	/**
	 * Each cost is multiplied by the change in stars on its bar: raising this bar from 3 to 4 adds
	 * 10500 to m_PRICE_CHANGES.
	 */
	private final float m_Cost_Akthyz = 10500f;					// Акцизный сбор
	private final float m_Cost_Ekologichnyi = 8400f;			// Экологический налог
	private final float m_Cost_Zemlya = 4800f;					// Земельный налог
	
	private final float m_Cost_Myto = 14400f;					// Таможенная пошлина
	private final float m_Cost_Prybutok = 16500f;				// Налог на прибыль
	private final float m_Cost_Edynyi = 20100f;					// Единый налог
	private final float m_Cost_Mayno = 9000f;					// Налог на имущество
	private final float m_Cost_Turystychnyi = 5700f;			// Туристический сбор
	
	/**
	 * Rolled anew each time CountryAttackUkraine opens. Every path except fighting charges it, and
	 * onPause charges it if the dialog is still open.
	 */
	private int costOurWin;			// Сколько тратим на попытку покорить страну
	
	//ОЦЕНКИ ВЦМ НАЛОГОВ ПО ВОСПРИЯТИЯ ОБЩ. ПОПУЛЯРНОСТИ
	private float m_Rating_PDV = 2;							// НДС
	/**
	 * These defaults are written by initBD on first launch; otherwise onCreate replaces them from
	 * the podatkova row. Each listener sets its field to the bar's new rating, so the next change
	 * is measured from there.
	 */
	private float m_Rating_Akthyz = 3;						// Акцизный сбор
	private float m_Rating_Ekologichnyi = 1;				// Экологический налог
	private float m_Rating_Zemlya = 2.5f;					// Земельный налог
	
	private float m_Rating_Myto = 3;						// Таможенная пошлина
	private float m_Rating_Prybutok = 2.5f;					// Налог на прибыль
	private float m_Rating_Edynyi = 1.5f;					// Единый налог
	private float m_Rating_Mayno = 2;						// Налог на имущество
	private float m_Rating_Turystychnyi = 0.5f;				// Туристический сбор
	
	/**
	 * True only between onCreate finding no podatkova row and the first initBD, which then inserts
	 * instead of updating.
	 */
	private boolean m_FirstLaunch = false;	// первый запуск
	
	/**
	 * Pending budget change since the last confirm or cancel. It is an int, so the compound
	 * assignment in each listener truncates the float product toward zero.
	 */
	private int m_PRICE_CHANGES = 0;							// ИЗМЕНЕНИЯ В БЮДЖЕТЕ
	/**
	 * Stored in generalinfo as its string form; 1000 is also the value the end-of-game methods
	 * reset to.
	 */
	private BigDecimal m_MONEY = new BigDecimal("1000");
	/**
	 * Income multiplier: each tick adds (100 - corruption)/100 times this value, and it also
	 * scales war costs and disaster damage.
	 */
	private float m_PLUSPLUS = 1.0f;
	private float m_CORRUPTION = 0;								// 0 - 100%
	/**
	 * Exclusive upper bound of the random corruption roll per tick, and the per-second rate used
	 * for time away in initStartData.
	 */
	private int m_CORRUPTIONKoff = 200;
	/**
	 * -1 marks that no stored popularity has been loaded; RecordMainData skips the popularity
	 * column while it holds.
	 */
	private float  m_POPULARITY = -1;							// 0 - 100%
	/**
	 * Lowering a bar by one star adds 0.225 to m_POPULARITY_CHANGES, and raising it subtracts
	 * 0.225.
	 */
	private float m_POPULARITY_FOR_RATING = 0.225f;				// К популярности для повышения рейтинга
	/**
	 * Applied and reset by onClickBottom.
	 */
	private float m_POPULARITY_CHANGES = 0;						// ИЗМЕНЕНИЯ В ПОПУЛЯРНОСТИ
	
	/**
	 * Null whenever no ticks should run. A cancelled Timer cannot take new tasks, so every restart
	 * creates a new one before RecoverTimer.
	 */
	private Timer myTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//скрываем строку состояния
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //запрещаем выключаться экрану
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.podatkova);
		
		m_Context = this;
		m_COUNTRY = getResources().getStringArray(R.array.m_COUNTRY);
		
		m_TV_Money = (TextView) findViewById(R.id.textView);
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
		// The warning icons start hidden; the first tick shows them from the current corruption
		// and popularity.
		m_warningCorruption.setVisibility(ImageView.GONE);
		m_warningPopuplarity.setVisibility(ImageView.GONE);
		
		m_TV_Result = (TextView) findViewById(R.id.textView34);
		
		m_Okay = (Button) findViewById(R.id.button2);
		m_Cancel = (Button) findViewById(R.id.button3);
		
		m_PDV = (RatingBar) findViewById(R.id.ratingBar7);
		
		m_Akthyz = (RatingBar) findViewById(R.id.ratingBar6);
		
		m_Ekologichnyi = (RatingBar) findViewById(R.id.ratingBar5);
		
		m_Zemlya = (RatingBar) findViewById(R.id.ratingBar4);
		
		m_Myto = (RatingBar) findViewById(R.id.ratingBar3);
		
		m_Prybutok = (RatingBar) findViewById(R.id.ratingBar2);
		
		m_Edynyi = (RatingBar) findViewById(R.id.ratingBar1);
		
		m_Mayno = (RatingBar) findViewById(R.id.ratingBar);
		
		m_Turystychnyi = (RatingBar) findViewById(R.id.ratingBar8);
		
		m_FinHelp = (TextView) findViewById(R.id.lineFinHelp);
		
		// Only the first row of podatkova is read.
		Cursor mCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("podatkova", null, null, null, null, null, null);		
		// With a saved row, both the fields and the bars take the stored ratings. With none, the
		// defaults are inserted as the first row.
		if((mCursor != null) && (mCursor.getCount() > 0) && mCursor.moveToFirst()){
			m_Rating_PDV = mCursor.getFloat(mCursor.getColumnIndex("pdv"));
			m_PDV.setRating(m_Rating_PDV);
			
			m_Rating_Akthyz = mCursor.getFloat(mCursor.getColumnIndex("akthyz"));
			m_Akthyz.setRating(m_Rating_Akthyz);
			
			m_Rating_Ekologichnyi = mCursor.getFloat(mCursor.getColumnIndex("ekologichnyi"));
			m_Ekologichnyi.setRating(m_Rating_Ekologichnyi);
			
			m_Rating_Zemlya = mCursor.getFloat(mCursor.getColumnIndex("zemlya"));
			m_Zemlya.setRating(m_Rating_Zemlya);
			
			m_Rating_Myto = mCursor.getFloat(mCursor.getColumnIndex("myto"));
			m_Myto.setRating(m_Rating_Myto);
			
			m_Rating_Prybutok = mCursor.getFloat(mCursor.getColumnIndex("prybutok"));
			m_Prybutok.setRating(m_Rating_Prybutok);
			
			m_Rating_Edynyi = mCursor.getFloat(mCursor.getColumnIndex("edynyi"));
			m_Edynyi.setRating(m_Rating_Edynyi);
			
			m_Rating_Mayno = mCursor.getFloat(mCursor.getColumnIndex("mayno"));
			m_Mayno.setRating(m_Rating_Mayno);
			
			m_Rating_Turystychnyi = mCursor.getFloat(mCursor.getColumnIndex("turystychnyi"));
			m_Turystychnyi.setRating(m_Rating_Turystychnyi);
		}
		else
		{
			// Must be set before initBD so that it inserts rather than updating id = 1.
			m_FirstLaunch = true;
			initBD();
		}
		//закрываем курсор
		if(mCursor != null) mCursor.close();
		
		// The confirm and cancel controls stay hidden until a rating changes.
		HideMenuLower(true);
		
		//слушатели ставим после загрузки оценок из БД
		m_PDV.setOnRatingBarChangeListener(ratingBarChangeListener_PDV);
		m_Akthyz.setOnRatingBarChangeListener(ratingBarChangeListener_Akthyz);
		m_Ekologichnyi.setOnRatingBarChangeListener(ratingBarChangeListener_Ekologichnyi);
		m_Zemlya.setOnRatingBarChangeListener(ratingBarChangeListener_Zemlya);
		m_Myto.setOnRatingBarChangeListener(ratingBarChangeListener_Myto);
		m_Prybutok.setOnRatingBarChangeListener(ratingBarChangeListener_Prybutok);
		m_Edynyi.setOnRatingBarChangeListener(ratingBarChangeListener_Edynyi);
		m_Mayno.setOnRatingBarChangeListener(ratingBarChangeListener_Mayno);
		m_Turystychnyi.setOnRatingBarChangeListener(ratingBarChangeListener_Turystychnyi);
	}
	
	//Пользователь победил
	private void UserWin(){
		// Shown once: a tick shows it only when it inserts the userWin row. Restart stops the
		// timer, closes the helper before deleting DBUkraine, and relaunches with
		// FLAG_ACTIVITY_CLEAR_TOP.
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);			
		ad.setTitle(getResources().getString(R.string.PEREMOHA));
		ad.setMessage(getResources().getString(R.string.MsgPEREMOHA));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {				
				if(myTimer != null) myTimer.cancel();
				myTimer = null;
				//дебильный хелпер баз данных.... кто и когда их закрывает
				DBHelper.getInstance(m_Context).close();
				//удаляем базу данных
				deleteDatabase("DBUkraine");
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}});
		ad.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener(){
			// The dialog just closes and the timer keeps ticking. The userWin row already exists,
			// so this dialog does not return.
			public void onClick(DialogInterface dialog, int which) {
			}});
		ad.show();
	}
		
	//Пользователь проиграл
	private void UserLose(){
		// The timer stops first so that no tick queries the database after it is deleted.
		if(myTimer != null) myTimer.cancel();
		myTimer = null;
		//дебильный хелпер баз данных.... кто и когда их закрывает
		DBHelper.getInstance(m_Context).close();
		//удаляем базу данных
		deleteDatabase("DBUkraine");
		
		//обнуляем все переменные
		m_MONEY = new BigDecimal("1000");
		// In-memory values return to the start: 1000 money, multiplier 1, no corruption, rate 200
		// and popularity 50.
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);			
		ad.setTitle(getResources().getString(R.string.PROGRASH));
		ad.setMessage(getResources().getString(R.string.MsgPROGRASH));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {		
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}});
		
		//делаем рестарт программы если пользователь просто нажал кнопку назад
		ad.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});				
				
		ad.show();
	}
	
	//Президента убили
	private void UserPresidentDied(){
		// Same sequence as UserLose: stop ticks, close and delete the database, reset the fields,
		// then offer a relaunch. Only the message string differs.
		if(myTimer != null) myTimer.cancel();
		myTimer = null;
		//дебильный хелпер баз данных.... кто и когда их закрывает
		DBHelper.getInstance(m_Context).close();
		//удаляем базу данных
		deleteDatabase("DBUkraine");
		
		//обнуляем все переменные
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);			
		ad.setTitle(getResources().getString(R.string.PROGRASH));
		ad.setMessage(getResources().getString(R.string.VBYLY));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {		
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}});
		
		//делаем рестарт программы если пользователь просто нажал кнопку назад
		ad.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});				
				
		ad.show();
	}
	
	//Обнаружено читерство со временем = рестарт игры с нулевых настроек
	private void PresidentLie(){
		// Called from the posted tick while m_StatusPlayer is true. Stopping the timer here keeps
		// later ticks from calling it again, and the rest is the same teardown as UserLose.
		if(myTimer != null) myTimer.cancel();
		myTimer = null;
		
		//дебильный хелпер баз данных.... кто и когда их закрывает
		DBHelper.getInstance(m_Context).close();
		//удаляем базу данных
		deleteDatabase("DBUkraine");
		
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);			
		ad.setTitle(getResources().getString(R.string.PROGRASH));
		ad.setMessage(getResources().getString(R.string.presidentlie));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {		
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}});
		
		//делаем рестарт программы если пользователь просто нажал кнопку назад
		ad.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});				
				
		ad.show();
	}
	
	//Пользователь проиграл войну
	private void UserLoseWAR(){
		// Reached when the fight roll in CountryAttackUkraine fails; teardown and relaunch match
		// UserLose, with the warlose message.
		if(myTimer != null) myTimer.cancel();
		myTimer = null;
		
		//дебильный хелпер баз данных.... кто и когда их закрывает
		DBHelper.getInstance(m_Context).close();
		//удаляем базу данных
		deleteDatabase("DBUkraine");
				
		m_MONEY = new BigDecimal("1000");
		m_PLUSPLUS = 1.0f;
		m_CORRUPTION = 0;
		m_CORRUPTIONKoff = 200;
		m_POPULARITY = 50;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);			
		ad.setTitle(getResources().getString(R.string.PROGRASH));
		ad.setMessage(getResources().getString(R.string.warlose));
		ad.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {		
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}});
		
		//делаем рестарт программы если пользователь просто нажал кнопку назад
		ad.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				//делаем рестарт программы
				Intent mIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName() );
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}
		});				
				
		ad.show();
	}
	//Нас атакуют, хотите поднять популярность ценой своего бабла?
	private void CountryAttackUkraine(final int chance, final String Country){		//chance - шанс на победу, Country - страна, которая нападает
		// Ticks stop while the war dialogs are open, so no tick changes the values or stacks
		// another dialog. Each way out that continues the game creates a fresh Timer before
		// RecoverTimer.
		if(myTimer != null) myTimer.cancel();
		myTimer = null;
		
		AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
		ad.setTitle(Country);
		ad.setMessage(getResources().getString(R.string.panprezident) + Country + getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
		//от 20*плюсплюс до 80*плюсплюс
		costOurWin = (int)(rand.nextInt((int)(m_PLUSPLUS*60f)) + 20*m_PLUSPLUS);
		// The negative button's label states the cost of paying without a fight.
		String Msg = getResources().getString(R.string.zaplatyty) + costOurWin;
		ad.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Closes the first dialog before opening the confirmation, and drops the handle so
				// onPause does not dismiss it again.
				if(m_newWar != null) {
					m_newWar.dismiss();
					m_newWar = null;
				}
				AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
				ad.setTitle(getResources().getString(R.string.vyvpevneni));
				ad.setMessage(getResources().getString(R.string.risk1));
				// Backing out at the confirmation costs the same as paying: money minus
				// costOurWin, and popularity down 0.00 to 0.99, floored at 0.
				ad.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float resultPopularity = rand.nextInt(100) / (float)100;
						if(m_POPULARITY - resultPopularity < 0) m_POPULARITY = 0;
						else m_POPULARITY -= resultPopularity;
						warUkraine = false;
						if(myTimer == null) myTimer = new Timer();
						RecoverTimer();
					}
				});	
				ad.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						//если победили, то + популярность и вывод сообщения о победе, иначе вывод сообщения о проигрыше + (!) отрицательная популярность
						if(rand.nextInt(100) <= chance){
							float resultPopularity = rand.nextInt(200) / (float)100;
							m_POPULARITY += resultPopularity;
							if(m_POPULARITY > 100) m_POPULARITY=100;
							AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
							ad.setTitle(getResources().getString(R.string.win));
							ad.setMessage(getResources().getString(R.string.youwin));
							
							// The flag clears before the timer restarts; otherwise the next posted
							// tick would open the attack dialog again.
							warUkraine = false;
							if(myTimer == null) myTimer = new Timer();
							ad.show();
							RecoverTimer();
						} else {
							//популярность падает, но не ниже 0
							float resultPopularity = rand.nextInt(3);
							if(m_POPULARITY - resultPopularity< 0) m_POPULARITY = 0;
							else m_POPULARITY -= resultPopularity;
							warUkraine = false;
							UserLoseWAR();
						}
					}
				});
				// Dismissing the confirmation is handled like paying.
				ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float resultPopularity = rand.nextInt(100) / (float)100;
						if(m_POPULARITY - resultPopularity < 0) m_POPULARITY = 0;
						else m_POPULARITY -= resultPopularity;
						warUkraine = false;
						if(myTimer == null) myTimer = new Timer();
						RecoverTimer();					
					}
				});
				// Kept so onPause can dismiss it.
				m_confirmDialog = ad.show();
			}
		});
		// Paying outright takes costOurWin from money and lowers popularity by rand(100)/100,
		// which is 0.00 to 0.99. Ticks then resume.
		ad.setNegativeButton(Msg, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float resultPopularity = rand.nextInt(100) / (float)100;
				if(m_POPULARITY - resultPopularity < 0) m_POPULARITY = 0;
				else m_POPULARITY -= resultPopularity;
				warUkraine = false;
				if(myTimer == null) myTimer = new Timer();
				RecoverTimer();
			}
		});
		// Pressing back or tapping outside the first dialog is also handled as paying.
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float resultPopularity = rand.nextInt(100) / (float)100;
				if(m_POPULARITY - resultPopularity < 0) m_POPULARITY = 0;
				else m_POPULARITY -= resultPopularity;
				warUkraine = false;
				if(myTimer == null) myTimer = new Timer();
				RecoverTimer();
			}
		});
		m_newWar = ad.show();		
	}
	
	@Override
	public void onBackPressed(){
		// super finishes this activity, then MainActivity is started explicitly.
		super.onBackPressed();
	 	Intent mIntent = new Intent(m_Context, MainActivity.class);
	 	startActivity(mIntent);
	}
	
	protected void onDestroy() {
		// Drops tick runnables still queued so that none opens dialogs for a destroyed activity;
		// the timer itself was stopped in onPause.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	protected void onPause() {
		super.onPause();
		//останавливаем таймер
		if(myTimer != null) myTimer.cancel();
		myTimer = null;
		
		//в случае, если пользователь не нажал не на одну из кнопок в диалоге политика
		if(warUkraine){
			//отнимаем бабло и сбрасываем флаг на новую войну
			m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
			// After the charge above, the pending war is closed out: the flag clears and both
			// dialogs are dismissed so none is left open on resume.
			warUkraine = false;
			if(m_newWar != null) {
				m_newWar.dismiss();
				m_newWar = null;
			}		
			if(m_confirmDialog != null){
				m_confirmDialog.dismiss();
				m_confirmDialog = null;
			}
		}
		
		//запись градусника коррупции, денег и популярности
		RecordMainData();
	}
	
	protected void onResume() {
		super.onResume();
		// A fresh Timer is needed because onPause cancelled the old one. initStartData must finish
		// before RecoverTimer so the first tick builds on the loaded, caught-up values.
		myTimer = new Timer(); 
		initStartData();
		//запускаем таймер на событие 1 раз в секунду!
		RecoverTimer();		
	}
	
	/**
	 * Schedules a task with no delay and a 1000 ms period on myTimer, which must be non-null and
	 * not cancelled. run() works on the timer thread: it updates the fields, rolls the events and
	 * reads the database. It then posts one runnable that shows at most one of win, defeat,
	 * assassination or disaster, refreshes texts and icons, and may open the cheat or war dialogs.
	 */
	private void RecoverTimer(){
		myTimer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	//коррупция
				float resultCorruption = (rand.nextInt(m_CORRUPTIONKoff) + 35) / (float)10000;
				if(m_CORRUPTION + resultCorruption <= 100f) m_CORRUPTION += resultCorruption;
				else m_CORRUPTION = 100f;
				
				//прибыль
				float resultMoney = ((100f - m_CORRUPTION) / 100f) * m_PLUSPLUS;
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(resultMoney)));
				
				//популярность
				m_POPULARITY -= 0.0015f;
				if(m_POPULARITY > 100) m_POPULARITY = 100;
				else if(m_POPULARITY < 0)  m_POPULARITY = 0;
					
				//отображение на главном меню
				String MONEY = new DecimalFormat("#,###.00").format(m_MONEY) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
				String CORRUPTION = String.format("%.01f", m_CORRUPTION) + "%";
				String POPULARITY = String.format("%.01f", m_POPULARITY) + "%";
				
				//техногенная катастрофа
				int city = 0, techSituation = 0, died = 0, injured = 0, damage = 0;
				boolean tehnogen = false;
				// 6 in 1000 chance per tick. Damage is nextInt(30*m_PLUSPLUS), 0 to 29 at
				// multiplier 1.0, and that bound must be at least 1.
				if(rand.nextInt(1000) < 6){
					tehnogen = true;
					city = rand.nextInt(MyApplication.m_City.length);		//определяем город
					techSituation = rand.nextInt(MyApplication.m_TechSituation.length);		//определяем зл аварии
					died = rand.nextInt(100);	//смертей
					injured = rand.nextInt(500);	//постардало
					damage = rand.nextInt((int)(30f * m_PLUSPLUS));	//затрачено на ТК
				}
				
				boolean PresidentDied = false;
				WAR war = null;
				//b - шанс на победу, n - страна, которая нападает
				int b = 0;
				String n = "";
				//война!
				if(rand.nextInt(5000) < 9){
					war = new WAR(m_Context);
					if(war.isCountryOnMap()){
						//узнаем процент шанса на победу
						b = war.getChanceWin();
						//узнаем страну, которая нападает
						n = war.returnCountryName();
						warUkraine = true;
					}
				}

				Boolean Win = false;
				//собираем победу
				SQLiteDatabase mSQLiteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
				Cursor mCursor = mSQLiteDatabase.query("userWin", null, null, null, null, null, null);
				// Victory is checked only while userWin has no row. Popularity above 99 inserts
				// the row, so Win is true on one tick at most.
				if((mCursor != null) && (mCursor.getCount() < 1) && !mCursor.moveToFirst()){
					//проверяем удовлетворительную популярность
					Win = (m_POPULARITY > 99) ? true : false;
					if(Win == true){
						mSQLiteDatabase.beginTransaction();
						try {
							ContentValues cv = new ContentValues();					
							cv.put("win", 0);		
							mSQLiteDatabase.insert("userWin", null, cv);
							mSQLiteDatabase.setTransactionSuccessful();
						} finally {
							mSQLiteDatabase.endTransaction();
						}
					}													
				}
				//закрываем курсор
				if(mCursor != null) mCursor.close();
				
				//считаем шанс пользователю
				boolean UserLose = false;
				// At or below 30 popularity, the odds of defeat per tick are (40 - popularity) in
				// 1000: 10 at 30, and 40 at 0.
				if(m_POPULARITY <= 30) UserLose = (rand.nextInt(1000) < 40  - m_POPULARITY) ? true : false;
				
				//получаем сводку данных по полиции на предмет выпуска ядов
				mCursor = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);				
				if((mCursor != null) && (mCursor.getCount() > 0)){
					//получаем президента
					if(mCursor.moveToFirst()){
						// With the president column below 0.50, each tick has a 50 in 1000 chance
						// of the assassination ending; an empty police table skips the roll.
						if(mCursor.getFloat(mCursor.getColumnIndex("president")) < 0.50){
							//если выпущено меньше 50% ядов на покушение на президента
							PresidentDied = (rand.nextInt(1000) < 50) ? true : false;
						}
					}
				}
				//закрываем курсор
				if(mCursor != null) mCursor.close();
				
				//записываем переменные для дальнейшего использования
				final boolean finWin = Win;
				final boolean finUserLose = UserLose;
				final boolean finPresidentDied = PresidentDied;
				final boolean finTehnogen = tehnogen;
				final int finCity = city;
				final int finTechSituation = techSituation;
				final int finDied = died;
				final int finInjured = injured;
				final int finDamage = damage;
				final int finChance = b;	
				final String finCountry = n;
				
					uiHandler.post(new Runnable() {
						public void run() {				
							// Outcomes are exclusive, in this order: win, defeat, assassination,
							// disaster. Disaster damage is taken from money here, on the main
							// thread.
							if(finWin)	UserWin();	
							else if(finUserLose) UserLose(); 
							else	if(finPresidentDied)	UserPresidentDied();
							else if(finTehnogen){
									//вывод сообщения
									AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);			
									ad.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finCity]);
									ad.setMessage(MyApplication.m_TechSituation[finTechSituation] + getResources().getString(R.string.incatastroffa)					
										+ MyApplication.m_City[finCity] + getResources().getString(R.string.zabralazhytya) + finDied + getResources().getString(R.string.cholovikpostrazdalo)
										+ finInjured + "\n" + getResources().getString(R.string.zbytkyskladaut) + finDamage);
									ad.show();
									//минус на баланс
									m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finDamage)));				
								}
							// Corruption shows a warning from 50%, and popularity at or below 30%.
							if(m_CORRUPTION >= 50)	m_warningCorruption.setVisibility(ImageView.VISIBLE);
							else m_warningCorruption.setVisibility(ImageView.GONE);
							if(m_POPULARITY <= 30)	m_warningPopuplarity.setVisibility(ImageView.VISIBLE);
							else m_warningPopuplarity.setVisibility(ImageView.GONE);
							m_TV_Money.setText(MONEY);
							m_TV_Corruption.setText(CORRUPTION);
							m_TV_Popularity.setText(POPULARITY);
							// Runs on each tick while the flag is set; PresidentLie stops the
							// timer.
							if(m_StatusPlayer) PresidentLie(); 
							// myTimer is null once a dialog has stopped the ticks, so a tick that
							// was already queued does not open a second attack dialog.
							if(warUkraine && myTimer != null)	CountryAttackUkraine(finChance, finCountry); 
					}});			    	
		    	
			}
		}, 0, 1000);	
	}
	
	/**
	 * Writes the nine rating fields to podatkova in a transaction: as a new row while
	 * m_FirstLaunch is set, clearing the flag, otherwise as an update of id = 1. Callers set the
	 * fields first; onClickBottom copies them from the bars.
	 */
	private void initBD(){
		SQLiteDatabase mSQLiteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("pdv", m_Rating_PDV);		
			cv.put("akthyz", m_Rating_Akthyz);
			cv.put("ekologichnyi", m_Rating_Ekologichnyi);
			cv.put("zemlya", m_Rating_Zemlya);
			cv.put("myto", m_Rating_Myto);
			cv.put("prybutok", m_Rating_Prybutok);
			cv.put("edynyi", m_Rating_Edynyi);
			cv.put("mayno", m_Rating_Mayno);
			cv.put("turystychnyi", m_Rating_Turystychnyi);
			if(m_FirstLaunch){
				mSQLiteDatabase.insert("podatkova", null, cv);
				m_FirstLaunch = false;
			}
			else mSQLiteDatabase.update("podatkova", cv, "id = 1", null);
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
	}
	
	/**
	 * Branches on the tapped view's id; each branch shows a dialog.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.textView:
		case R.id.textView2:
		case R.id.textView4:		
			AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);			
			// Summary of the four values with colour markup, rendered by Html.fromHtml.
			ad.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + new DecimalFormat("#,###.00").format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) + "<br>" +
					"<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2) + "<br>" +
					"<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - "  + getResources().getString(R.string.newfaq2) + "<br>" +
					"<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - "  + getResources().getString(R.string.newfaq3)));
			ad.show();
			break;
		case R.id.imageView2:
			AlertDialog.Builder ad2 = new AlertDialog.Builder(m_Context);			
			ad2.setMessage(getResources().getString(R.string.korruptionlevel));
			// The action button opens the Police activity. The police table's president column
			// also gates the assassination roll in each tick.
			ad2.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				 	Intent mIntent = new Intent(m_Context, Police.class);
				 	startActivity(mIntent);
				}});
			ad2.show();
			break;
		case R.id.imageView4:
			AlertDialog.Builder ad3 = new AlertDialog.Builder(m_Context);		
			ad3.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
			ad3.show();
			break;
		case R.id.lineFinHelp:
			m_FinHelp.setVisibility(TextView.INVISIBLE);
			//прибавляем %1 до 100 грн
			//и %2 до 0.5% миллионщики
			float resultMoney = (rand.nextInt(1000) + 1) / (float)10;
			float resultCorruption = (rand.nextInt(50) + 1) / (float)100;
			if(m_CORRUPTION + resultCorruption < 100f) m_CORRUPTION += resultCorruption;
			else m_CORRUPTION = 100f;
			Log.e(TAG, "resultMoney = " + resultMoney + "resultCorruption = " + resultCorruption);
			m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(resultMoney)));
			//диалог кто именно помог
			int b = rand.nextInt(m_COUNTRY.length);
			AlertDialog.Builder ad4 = new AlertDialog.Builder(m_Context);			
			ad4.setMessage(getResources().getString(R.string.MH1) + resultMoney + getResources().getString(R.string.MH2) + m_COUNTRY[b]);
			ad4.show();			
			m_FinHelp.setVisibility(TextView.VISIBLE);
			break;
		}
	}
	
	//скрываем нижнее меню - ok и cancel
	private void HideMenuLower(boolean flag){
		//true - прячется, false - показывается
		if(flag){
			m_Okay.setVisibility(Button.GONE);
			m_Cancel.setVisibility(Button.GONE);
			m_TV_Result.setVisibility(TextView.GONE);
		}
		else {
			m_Okay.setVisibility(Button.VISIBLE);
			m_Cancel.setVisibility(Button.VISIBLE);
			m_TV_Result.setVisibility(TextView.VISIBLE);
		}
	}
	
	//прорисовка БД при отмене изменений
	private void CancelChange(){
		//получаем из базы данных
		Cursor mCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("podatkova", null, null, null, null, null, null);
		// Restores fields and bars from the first podatkova row. Each field is assigned before
		// setRating, so if the bar's listener fires it sees a zero difference and adds nothing to
		// the pending totals. onClickBottom resets the totals and hides the controls afterwards.
		if((mCursor != null) && (mCursor.moveToFirst())){
			m_Rating_PDV = mCursor.getFloat(mCursor.getColumnIndex("pdv"));
			m_PDV.setRating(m_Rating_PDV);
			
			m_Rating_Akthyz = mCursor.getFloat(mCursor.getColumnIndex("akthyz"));
			m_Akthyz.setRating(m_Rating_Akthyz);
			
			m_Rating_Ekologichnyi = mCursor.getFloat(mCursor.getColumnIndex("ekologichnyi"));
			m_Ekologichnyi.setRating(m_Rating_Ekologichnyi);
			
			m_Rating_Zemlya = mCursor.getFloat(mCursor.getColumnIndex("zemlya"));
			m_Zemlya.setRating(m_Rating_Zemlya);
			
			m_Rating_Myto = mCursor.getFloat(mCursor.getColumnIndex("myto"));
			m_Myto.setRating(m_Rating_Myto);
			
			m_Rating_Prybutok = mCursor.getFloat(mCursor.getColumnIndex("prybutok"));
			m_Prybutok.setRating(m_Rating_Prybutok);
			
			m_Rating_Edynyi = mCursor.getFloat(mCursor.getColumnIndex("edynyi"));
			m_Edynyi.setRating(m_Rating_Edynyi);
			
			m_Rating_Mayno = mCursor.getFloat(mCursor.getColumnIndex("mayno"));
			m_Mayno.setRating(m_Rating_Mayno);
			
			m_Rating_Turystychnyi = mCursor.getFloat(mCursor.getColumnIndex("turystychnyi"));
			m_Turystychnyi.setRating(m_Rating_Turystychnyi);
		}
		
		//закрываем курсор
		if(mCursor != null) mCursor.close();
	}
	
	//получаем данные для установки при запуске деньжат, коррупции и популярности
	private void initStartData(){
		// Loads the first generalinfo row and applies the seconds since RecordMainData last
		// stamped it. With no row, the fields keep their current values and nothing is added.
		Cursor mCursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("generalinfo", null, null, null, null, null, null);
		if((mCursor != null) && (mCursor.getCount() > 0)){
			if(mCursor.moveToFirst()){
				//сбор денег и времени
				m_MONEY = new BigDecimal(mCursor.getString(mCursor.getColumnIndex("money")));
				m_PLUSPLUS = mCursor.getFloat(mCursor.getColumnIndex("plusplus"));
				m_CORRUPTION = mCursor.getFloat(mCursor.getColumnIndex("corruption"));
				m_CORRUPTIONKoff = (int)mCursor.getFloat(mCursor.getColumnIndex("korrkoff"));
				m_POPULARITY = mCursor.getFloat(mCursor.getColumnIndex("popularity"));
				//берем данные
				String second = mCursor.getString(mCursor.getColumnIndex("second"));
				long newTime = System.currentTimeMillis();				
				//проверка на время с учетом читерства - неизбежность перехода на следующий год
				long time_sum = (newTime - Long.parseLong(second)) / 1000;
				if(time_sum < 0 || time_sum > 31536000) m_StatusPlayer = true;
				
				//меняем значение коррупции
				m_CORRUPTION += m_CORRUPTIONKoff / 10000f * time_sum;
				if(m_CORRUPTION > 100) m_CORRUPTION = 100;
				//меняем значение бабла
				//для этого преводим прибыль в секунду в общее значение за прошедшее время
				long full_prof = (long)(m_PLUSPLUS * time_sum);
				double PROSHLO_fline = full_prof * 0.75;	//прошло времени прибыли за установленное время 
				//вычисляем процент коррупции
				if(m_CORRUPTION > 85) PROSHLO_fline *= (115f - m_CORRUPTION) / 100f;
				else PROSHLO_fline *= (100f - m_CORRUPTION) / 100f;
				// The double is narrowed to float before being turned into text for BigDecimal.
				m_MONEY = m_MONEY.add(new BigDecimal(Float.toString((float)PROSHLO_fline)));
			}
		}
		//закрываем курсор
		if(mCursor != null) mCursor.close();
	}
	
	//при выходе записываем в главное меню коррупцию, бабло и популярность
	private void RecordMainData(){
		// Writes money as text, the multiplier, corruption, rate, popularity and the current time
		// into the generalinfo row with id = 1. update changes nothing if that row is absent, and
		// initStartData measures elapsed time from the stored millis.
		SQLiteDatabase mSQLiteDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		try {
			ContentValues cv = new ContentValues();			
			cv.put("money", m_MONEY.toString());
			cv.put("plusplus", m_PLUSPLUS);		
			cv.put("corruption", m_CORRUPTION);
			cv.put("korrkoff", m_CORRUPTIONKoff);	
			//если не первый запуск, то записываем популярность в базу данных
			if(m_POPULARITY != -1) cv.put("popularity", m_POPULARITY);
			cv.put("second", System.currentTimeMillis());			
			mSQLiteDatabase.update("generalinfo", cv, "id = 1", null);
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
	}
	
	/**
	 * Confirm (button2) or cancel (button3) of the pending rating changes. In both cases the
	 * counters reset and the controls hide at the end.
	 */
	public void onClickBottom(View v) {
		switch(v.getId()){
		case R.id.button2:
			//если бабла не хватает, оповестить и отменить изменения
			if(m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES))).compareTo(BigDecimal.ZERO) <= 0){
				AlertDialog.Builder ad4 = new AlertDialog.Builder(m_Context);			
				ad4.setMessage(getResources().getString(R.string.moneyranout));
				ad4.show();	
				CancelChange();
			}
			else {
				//задаем коэффициент коррупции
				float resultCorruption;
				// Raising revenue adds 0.50 to 4.99 corruption; anything else adds 0.01 to 0.10.
				// Both are capped at 100.
				if(m_PRICE_CHANGES > 0) resultCorruption = (rand.nextInt(450) + 50) / (float)100;
				else resultCorruption = (rand.nextInt(10) + 1) / (float)100;
				if(m_CORRUPTION + resultCorruption < 100f) m_CORRUPTION += resultCorruption;
				else m_CORRUPTION = 100f;
				
				//сохранить оценки
				m_Rating_PDV = m_PDV.getRating();
				m_Rating_Akthyz = m_Akthyz.getRating();
				m_Rating_Ekologichnyi = m_Ekologichnyi.getRating();
				m_Rating_Zemlya = m_Zemlya.getRating();
				m_Rating_Myto = m_Myto.getRating();
				m_Rating_Prybutok = m_Prybutok.getRating();
				m_Rating_Edynyi = m_Edynyi.getRating();
				m_Rating_Mayno = m_Mayno.getRating();
				m_Rating_Turystychnyi = m_Turystychnyi.getRating();
				
				//при росте доходов изменение популярности удваивается
				BigDecimal newPRICE_CHANGES = new BigDecimal(Integer.toString(m_PRICE_CHANGES));
				// A positive pending total doubles the popularity change: raising two bars by a
				// star each gives -0.45, applied as -0.90. No clamp happens here; the next tick
				// clamps.
				if(newPRICE_CHANGES.compareTo(BigDecimal.ZERO) > 0) m_POPULARITY += m_POPULARITY_CHANGES*2;
				else m_POPULARITY += m_POPULARITY_CHANGES;
				// Runs after the fields are copied from the bars, and with m_FirstLaunch already
				// cleared it updates row 1.
				initBD();
				//обновляем деньги
				m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
			}
			break;
		case R.id.button3:
			CancelChange();
			break;
		}
		//отменяем изменение счетчиков
		m_PRICE_CHANGES = 0;
		m_POPULARITY_CHANGES = 0;
		HideMenuLower(true);
	}
	
	//_________________________________________ЩУПАЛЬЦА_______________________________________________________________
	private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_PDV = new RatingBar.OnRatingBarChangeListener(){
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Adds the difference from the last stored rating times the cost to the pending total,
			// and the opposite difference times m_POPULARITY_FOR_RATING to the popularity change.
			// Going from 2 to 3 adds 27000 and -0.225; moving back to 2 cancels both.
			m_PRICE_CHANGES += (rating - m_Rating_PDV) * m_Cost_PDV;
			m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_PDV - rating);								
			//цвет
			if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
			else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
			//отображаем на экране
			String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
			m_TV_Result.setText(resultPRICE);
			//присвоение 
			m_Rating_PDV = m_PDV.getRating();
			// показываем нижнее меню ok и cancel
			HideMenuLower(false);
		}};
		
		private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_Akthyz = new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Same steps as the first listener, with its own cost and rating field: going from
				// 3 to 2 subtracts 10500 and adds 0.225 to the popularity change.
				m_PRICE_CHANGES += (rating - m_Rating_Akthyz) * m_Cost_Akthyz;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_Akthyz - rating);								
				//цвет
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				//отображаем на экране
				String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(resultPRICE);
				//присвоение 
				m_Rating_Akthyz = m_Akthyz.getRating();
				// показываем нижнее меню ok и cancel
				HideMenuLower(false);
			}};
		
		private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_Ekologichnyi = new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Going from 1 to 1.5 adds 4200 to the pending total and -0.1125 to the popularity
				// change.
				m_PRICE_CHANGES += (rating - m_Rating_Ekologichnyi) * m_Cost_Ekologichnyi;
				m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_Ekologichnyi - rating);								
				//цвет
				if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
				else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
				//отображаем на экране
				String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
				m_TV_Result.setText(resultPRICE);
				//присвоение 
				m_Rating_Ekologichnyi = m_Ekologichnyi.getRating();
				// показываем нижнее меню ok и cancel
				HideMenuLower(false);
			}};
			
			private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_Zemlya = new RatingBar.OnRatingBarChangeListener(){
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// Going from 2.5 to 3 adds 2400 and -0.1125.
					m_PRICE_CHANGES += (rating - m_Rating_Zemlya) * m_Cost_Zemlya;
					m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_Zemlya - rating);								
					//цвет
					if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
					else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
					//отображаем на экране
					String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
					m_TV_Result.setText(resultPRICE);
					//присвоение 
					m_Rating_Zemlya = m_Zemlya.getRating();
					// показываем нижнее меню ok и cancel
					HideMenuLower(false);
				}};
				
				private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_Myto = new RatingBar.OnRatingBarChangeListener(){
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// Going from 3 to 4 adds 14400; lowering this bar instead gives a red
						// total once the sum drops below zero.
						m_PRICE_CHANGES += (rating - m_Rating_Myto) * m_Cost_Myto;
						m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_Myto - rating);								
						//цвет
						if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
						else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
						//отображаем на экране
						String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
						m_TV_Result.setText(resultPRICE);
						//присвоение 
						m_Rating_Myto = m_Myto.getRating();
						// показываем нижнее меню ok и cancel
						HideMenuLower(false);
					}};
					
					private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_Prybutok = new RatingBar.OnRatingBarChangeListener(){
						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
							// Going from 2.5 to 2 subtracts 8250 and adds 0.1125 to the popularity
							// change.
							m_PRICE_CHANGES += (rating - m_Rating_Prybutok) * m_Cost_Prybutok;
							m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_Prybutok - rating);								
							//цвет
							if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
							else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
							//отображаем на экране
							String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
							m_TV_Result.setText(resultPRICE);
							//присвоение 
							m_Rating_Prybutok = m_Prybutok.getRating();
							// показываем нижнее меню ok и cancel
							HideMenuLower(false);
						}};
						
						private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_Edynyi = new RatingBar.OnRatingBarChangeListener(){
							@Override
							public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
								// Going from 1.5 to 2 adds 10050 and -0.1125.
								m_PRICE_CHANGES += (rating - m_Rating_Edynyi) * m_Cost_Edynyi;
								m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_Edynyi - rating);								
								//цвет
								if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
								else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
								//отображаем на экране
								String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
								m_TV_Result.setText(resultPRICE);
								//присвоение 
								m_Rating_Edynyi = m_Edynyi.getRating();
								// показываем нижнее меню ok и cancel
								HideMenuLower(false);
							}};
							
							private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_Mayno = new RatingBar.OnRatingBarChangeListener(){
								@Override
								public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
									// Going from 2 to 3 adds 9000 and -0.225.
									m_PRICE_CHANGES += (rating - m_Rating_Mayno) * m_Cost_Mayno;
									m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_Mayno - rating);								
									//цвет
									if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
									else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
									//отображаем на экране
									String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
									m_TV_Result.setText(resultPRICE);
									//присвоение 
									m_Rating_Mayno = m_Mayno.getRating();
									// показываем нижнее меню ok и cancel
									HideMenuLower(false);
								}};
								
								private RatingBar.OnRatingBarChangeListener ratingBarChangeListener_Turystychnyi = new RatingBar.OnRatingBarChangeListener(){
									@Override
									public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
										// Going from 0.5 to 1.5 adds 5700 and -0.225; the bars'
										// changes all accumulate in the same two counters.
										m_PRICE_CHANGES += (rating - m_Rating_Turystychnyi) * m_Cost_Turystychnyi;
										m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (m_Rating_Turystychnyi - rating);								
										//цвет
										if(m_PRICE_CHANGES >= 0) m_TV_Result.setTextColor(Color.parseColor("#93CE93"));															
										else m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
										//отображаем на экране
										String resultPRICE = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
										m_TV_Result.setText(resultPRICE);
										//присвоение 
										m_Rating_Turystychnyi = m_Turystychnyi.getRating();
										// показываем нижнее меню ok и cancel
										HideMenuLower(false);
									}};
}
