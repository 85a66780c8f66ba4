/*
 * Runs the game's bank screen: it holds the player's money, per-second income, corruption and
 * popularity, plus dollar and euro rates, and shows them in text views. onCreate loads or seeds
 * the rate row, and onResume reads the saved game row, credits the time spent away and starts a
 * one-second Timer. Each tick does its arithmetic and random rolls on the Timer thread, then posts
 * UI updates and dialogs to the main thread through uiHandler. onPause cancels the timer, settles
 * any pending war and writes both rows back. The win, loss and war dialogs stop the timer, and the
 * ending paths delete the database and relaunch the app.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * National bank screen, where the player buys currency. A one-second timer grows money,
 * corruption and popularity, rolls random events and saves the state to SQLite whenever the
 * screen is paused.
 */
public class NBU extends Activity 
{
	/**
	 * One shared generator serves the tick rolls, the war dialogs and the currency purchase.
	 */
	private static final Random rand = new Random();
	private Context m_Context;
	private final String TAG = "FAQ";
	/**
	 * Set on the Timer thread when a war roll succeeds and read on the UI thread to open the war
	 * dialog. Every war outcome clears it, and onPause charges the war cost if it is still set.
	 */
	private boolean warUkraine=false;
		
	//===========================определение генерального класса===========================
	private TextView m_TV_Money;
	private TextView m_TV_Corruption;
	private TextView m_TV_Popularity;
	private ImageView m_warningCorruption;
	private ImageView m_warningPopuplarity;
	/**
	 * BigDecimal keeps large sums exact; it is saved as a string in generalinfo.money. 1000 is
	 * both the starting value and the reset value.
	 */
	private BigDecimal m_MONEY=new BigDecimal("1000");
	/**
	 * Income per second before the corruption cut; it also scales the war cost and disaster
	 * damage.
	 */
	private float m_PLUSPLUS=1;
	/**
	 * Corruption in percent, capped at 100; it reduces income proportionally.
	 */
	private float m_CORRUPTION=0;
	/**
	 * Upper bound of the random corruption growth per tick, which is (nextInt(koff)+35)/10000
	 * points.
	 */
	private int m_CORRUPTIONKoff=200;
	/**
	 * -1 marks "not loaded yet": RecordMainData skips writing popularity while it holds -1, and
	 * initStartData overwrites it from the saved row.
	 */
	private float m_POPULARITY=-1;
	/**
	 * Null means no ticking. onPause and the ending dialogs cancel and null it, and a cancelled
	 * Timer cannot schedule again, so resume and war resolution create a new one.
	 */
	private Timer myTimer; 
	/**
	 * Set by initStartData when the clock gap is negative or over a year; every tick then calls
	 * PresidentLie.
	 */
	private boolean m_StatusPlayer=false;
	/**
	 * Created during construction on the main thread, so runnables posted from the Timer thread
	 * run on the UI thread.
	 */
	private final Handler uiHandler = new Handler();
	private AdView mAdView=null;	
	//===========================конец=====================================
	
	//==========================определение валюты=========================
	private float m_Dolar=26.18f;
	private float m_Euro=29.46f;
	private TextView m_DolarTV;
	private TextView m_EuroTV;
	
	/**
	 * Kept so the confirm step and onPause can dismiss the open war dialogs.
	 */
	private Dialog m_newWar=null;
	private Dialog m_confirmDialog=null;
	//=========================конец=======================================
	
	/**
	 * Вызывается когда активность вызвана
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {								
		super.onCreate(savedInstanceState);
				
		//параметры для фулл скрина
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature and these flags are set before setContentView, because Android
		// rejects requestWindowFeature once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//конец фулл скрин
		
		setContentView(R.layout.nbu);
		
		//определяем контекст
		m_Context=this;
		
		//=======================ADMOB==========================
		//получаем обьект и запускаем
		mAdView =(AdView)findViewById(R.id.adView);
		// An ad is requested only when a connection is reported; otherwise the view is set to GONE
		// so it takes no layout space.
		if(Connectivity.isConnected(m_Context))
		{			
			AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);			
		}
		else
		{
			mAdView.setVisibility(View.GONE);
		}		
		//=======================конец========================================
		
        //привязываем текстовые поля
		m_TV_Money = (TextView) findViewById(R.id.textView);		
		m_TV_Corruption = (TextView) findViewById(R.id.textView2);
		m_TV_Popularity = (TextView) findViewById(R.id.textView4);
		
		//предупреждающие картинки
		m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
		m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);	
		// Both warning icons start hidden; each tick shows them at corruption 50 or above and
		// popularity 30 or below.
		m_warningCorruption.setVisibility(View.GONE);
		m_warningPopuplarity.setVisibility(View.GONE);
		
		//работа с таблицей и значением курса валют
		m_DolarTV=(TextView)findViewById(R.id.textView10);
		m_EuroTV=(TextView)findViewById(R.id.textView62);
		// Reads the first row of the rate table; if the table is empty, the default field values
		// are inserted instead.
		SQLiteDatabase db= DBHelper.getInstance(m_Context).getWritableDatabase();
    			
		Cursor c = db.query("nbu",   // Имя таблицы с которой идет работа
		          null,  // Список возвращаемых колонок
		          null,  // Колонки для условия WHERE
		          null,  // Значение для условия WHERE (уже без знака вопроса)
		          null,      // Don't group the rows
		          null,       // Don't filter by row groups
		          null);           // The sort order
		
		if(c!=null && c.getCount()>0 && c.moveToFirst())
		{
			//получаем все данные
			m_Dolar=c.getFloat(c.getColumnIndex("dollar"));
			// Two decimals, e.g. 26.18f gives "1 " + dollar label + " = 26.18" + currency label;
			// the default locale picks the decimal separator.
			String dollar="1 "+getResources().getString(R.string.dollar)+" = "+String.format("%.02f",(m_Dolar))+getResources().getString(R.string.hrnukraine);
			
			m_DolarTV.setText(dollar);
			
			m_Euro=c.getFloat(c.getColumnIndex("euro"));
			String euro="1 "+getResources().getString(R.string.euro)+" = "+String.format("%.02f",(m_Euro))+getResources().getString(R.string.hrnukraine);
			
			m_EuroTV.setText(euro);
		}
		else
		{
			db.beginTransaction();
		    try
		    {
		    	ContentValues values = new ContentValues();
			 	values.put("dollar",m_Dolar);
			 	values.put("euro",m_Euro);
		    	
		    	db.insert("nbu", null, values);
		    	db.setTransactionSuccessful();
		    }
		    finally
		    {
		    	db.endTransaction();
		    }
		}
		
		// The cursor is closed on both branches, including the empty-table one.
		if(c!=null)
			c.close();
	}
    
    /**
     * Writes the current dollar and euro rates over the row with id = 1 in one transaction;
     * onPause calls it after RecordMainData.
     */
    private void RecodDataNBU()
    {
    	SQLiteDatabase db= DBHelper.getInstance(m_Context).getWritableDatabase();
    	//-----------записываю курс валют-----------
    	db.beginTransaction();
	    try
	    {
	    	ContentValues values = new ContentValues();
	    	values.put("dollar",m_Dolar);
		 	values.put("euro",m_Euro);
	    		    	
	    	db.update("nbu", values, "id = 1", null);
	    	db.setTransactionSuccessful();
	    }
	    finally
	    {
	    	db.endTransaction();
	    }
    	//-----------------конец-------------------------------
    }
    /**
     * The timer keeps running while this dialog is open. Restart cancels it, deletes the database
     * and relaunches; the other button just closes the dialog and play goes on. The tick records a
     * row in userWin before calling this, so it fires at most once per database.
     */
    private void UserWin()
    {
    	AlertDialog.Builder wind = new AlertDialog.Builder(m_Context);
    	
    	wind.setTitle(getResources().getString(R.string.PEREMOHA));
    	wind.setMessage(getResources().getString(R.string.MsgPEREMOHA));
    	    	
    	wind.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener()
    	{
			public void onClick(DialogInterface dialog, int which) 
			{
				if(myTimer!=null)
					myTimer.cancel();
				myTimer=null;
				
				// The helper is closed first so the database file is not held open while
				// deleteDatabase removes it.
				DBHelper.getInstance(m_Context).close();     
		    	deleteDatabase("DBUkraine");
		    	// Relaunches the app's own launch activity; CLEAR_TOP removes activities above it
		    	// if it is already in the task.
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);			    	
			}
    	});
    	
    	wind.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY),new OnClickListener() 
    	{
			public void onClick(DialogInterface dialog, int which) 
			{				
			}
		});
    	
    	wind.show();
    }
    /**
     * Stops the timer, deletes the database and resets the fields to their starting values before
     * showing the dialog. The button and cancelling both relaunch, so the player cannot dismiss it
     * and keep playing.
     */
    private void UserLose()
    {
    	if(myTimer!=null)
			myTimer.cancel();
		myTimer=null;
		
		DBHelper.getInstance(m_Context).close();     
    	deleteDatabase("DBUkraine");
    	m_MONEY=new BigDecimal("1000");
    	m_PLUSPLUS=1;
    	m_CORRUPTION=0;
    	m_CORRUPTIONKoff=200;
    	m_POPULARITY=50;
    	
    	AlertDialog.Builder prog = new AlertDialog.Builder(m_Context);
    	
    	prog.setTitle(getResources().getString(R.string.PROGRASH));
    	prog.setMessage(getResources().getString(R.string.MsgPROGRASH));
    	
    	prog.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener()
    	{
			public void onClick(DialogInterface dialog, int which) 
			{
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);
			}
    	});
    	
    	prog.setOnCancelListener(new OnCancelListener() 
    	{
			
			public void onCancel(DialogInterface dialog) 
			{
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);			
			}
		});
    	
    	prog.show();
    }
    /**
     * Same reset and relaunch sequence as UserLose; only the message string, R.string.VBYLY,
     * differs.
     */
    private void UserPresidentDied()
    {
    	if(myTimer!=null)
			myTimer.cancel();
		myTimer=null;
		
		DBHelper.getInstance(m_Context).close();     
    	deleteDatabase("DBUkraine");
    	m_MONEY=new BigDecimal("1000");
    	m_PLUSPLUS=1;
    	m_CORRUPTION=0;
    	m_CORRUPTIONKoff=200;
    	m_POPULARITY=50;
    	
    	AlertDialog.Builder prog = new AlertDialog.Builder(m_Context);
    	
    	prog.setTitle(getResources().getString(R.string.PROGRASH));
    	prog.setMessage(getResources().getString(R.string.VBYLY));
    	
    	prog.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener()
    	{
			public void onClick(DialogInterface dialog, int which) 
			{
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);
			}
    	});
    	
    	prog.setOnCancelListener(new OnCancelListener() 
    	{
			
			public void onCancel(DialogInterface dialog) 
			{
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);			
			}
		});
    	
    	prog.show();
    }
    /**
     * Same reset sequence as UserLose with the presidentlie message. It is called while
     * m_StatusPlayer is true, and because it cancels the timer, no later tick repeats it.
     */
    private void PresidentLie()
    {
    	if(myTimer!=null)
			myTimer.cancel();
		myTimer=null;
		
		DBHelper.getInstance(m_Context).close();     
    	deleteDatabase("DBUkraine");
    	m_MONEY=new BigDecimal("1000");
    	m_PLUSPLUS=1;
    	m_CORRUPTION=0;
    	m_CORRUPTIONKoff=200;
    	m_POPULARITY=50;
    	
    	AlertDialog.Builder prog = new AlertDialog.Builder(m_Context);
    	
    	prog.setTitle(getResources().getString(R.string.PROGRASH));
    	prog.setMessage(getResources().getString(R.string.presidentlie));
    	
    	prog.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener()
    	{
			public void onClick(DialogInterface dialog, int which) 
			{
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);
			}
    	});
    	
    	prog.setOnCancelListener(new OnCancelListener() 
    	{
			
			public void onCancel(DialogInterface dialog) 
			{
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);			
			}
		});
    	
    	prog.show();
    }
    
    /**
     * Same reset sequence as UserLose with the warlose message; it is reached when the attack roll
     * in CountryAttackUkraine fails.
     */
    private void UserLoseWAR()
    {
    	if(myTimer!=null)
			myTimer.cancel();
		myTimer=null;
		
		DBHelper.getInstance(m_Context).close();     
    	deleteDatabase("DBUkraine");
    	m_MONEY=new BigDecimal("1000");
    	m_PLUSPLUS=1;
    	m_CORRUPTION=0;
    	m_CORRUPTIONKoff=200;
    	m_POPULARITY=50;
    	
    	AlertDialog.Builder prog = new AlertDialog.Builder(m_Context);
    	
    	prog.setTitle(getResources().getString(R.string.PROGRASH));
    	prog.setMessage(getResources().getString(R.string.warlose));
    	
    	prog.setPositiveButton(getResources().getString(R.string.ZANOVO), new OnClickListener()
    	{
			public void onClick(DialogInterface dialog, int which) 
			{
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);
			}
    	});
    	
    	prog.setOnCancelListener(new OnCancelListener() 
    	{
			
			public void onCancel(DialogInterface dialog) 
			{
		    	Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);			
			}
		});
    	
    	prog.show();
    }
    /**
     * War price, fixed when the war dialog opens; it is charged by paying, by cancelling, by
     * refusing in the confirm step, and by onPause while a war is pending.
     */
    private int costOurWin;
    /**
     * Stops the timer while the player decides, then offers attack or pay. Each outcome except a
     * lost attack creates a new Timer and restarts the ticks. Chance is a win percentage from the
     * WAR object.
     */
    private void CountryAttackUkraine(int Chance,String CountryName)
    {
    	if(myTimer!=null)
			myTimer.cancel();
		myTimer=null;
		
		AlertDialog.Builder war = new AlertDialog.Builder(m_Context);
		
		war.setTitle(CountryName);
		war.setMessage(getResources().getString(R.string.panprezident)+CountryName+
		               getResources().getString(R.string.panprezident1)+Chance+
		               getResources().getString(R.string.panprezident2));
		
		// Cost is nextInt(int(pp*60)) + pp*20, truncated, so pp = 1 gives 20..79. int(pp*60) must
		// be at least 1 because nextInt needs a positive bound.
		costOurWin=(int) (rand.nextInt((int) (m_PLUSPLUS*60))+m_PLUSPLUS*20);
		
		String costLabel=getResources().getString(R.string.zaplatyty)+costOurWin;
		
		war.setPositiveButton(getResources().getString(R.string.nastup), new OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// The first dialog is dismissed before the risk confirmation opens, so only one
				// war dialog is on screen.
				if(m_newWar!=null)
				{
					m_newWar.dismiss();
					m_newWar=null;
				}
				
				AlertDialog.Builder risk = new AlertDialog.Builder(m_Context);					
				risk.setTitle(getResources().getString(R.string.vyvpevneni));
				risk.setMessage(getResources().getString(R.string.risk1));
				
				// Backing down charges the war cost and lowers popularity like paying does.
				risk.setPositiveButton((getResources().getString(R.string.ni)+", -"+costOurWin), new OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						// Popularity drops by 0.00 to 0.99 and is floored at 0.
						float popul = rand.nextInt(100)/100.0f;
						if((m_POPULARITY-popul)<0)
							m_POPULARITY=0;
						else
							m_POPULARITY-=popul;
							
						warUkraine=false;
						
						// The timer was cancelled when the war began, so a fresh one is needed
						// before RecoverTimer schedules on it.
						if(myTimer==null)
							myTimer = new Timer();
						
						RecoverTimer();
					}													
				});
				
				risk.setNegativeButton(getResources().getString(R.string.tak), new OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{						
						// The attack wins when nextInt(100) <= Chance, e.g. Chance 30 wins on 31
						// of the 100 values.
						if(rand.nextInt(100)<=Chance)
						{
							// A win adds 0.00 to 1.99 popularity, capped at 100.
							m_POPULARITY+=rand.nextInt(200)/100.0f;
							
							if(m_POPULARITY>100)
								m_POPULARITY=100;						
						
							AlertDialog.Builder win = new AlertDialog.Builder(m_Context);					
							win.setTitle(getResources().getString(R.string.win));
							win.setMessage(getResources().getString(R.string.youwin));
							
							warUkraine=false;
							
							if(myTimer==null)
								myTimer = new Timer();
							
							win.show();
							RecoverTimer();
						}
						else
						{
							// A lost attack drops popularity by 0, 1 or 2 whole points, then ends
							// the game.
							float popul = rand.nextInt(3);
							if((m_POPULARITY-popul)<0)
								m_POPULARITY=0;
							else
								m_POPULARITY-=popul;
							
							warUkraine=false;
							
							UserLoseWAR();
						}
					}
				});
				
				// Cancelling the confirmation counts as backing down: cost paid, small popularity
				// drop, timer restarted.
				risk.setOnCancelListener(new OnCancelListener() 
				{					
					public void onCancel(DialogInterface dialog) 
					{
						m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
						float popul = rand.nextInt(100)/100.0f;
						if((m_POPULARITY-popul)<0)
							m_POPULARITY=0;
						else
							m_POPULARITY-=popul;
							
						warUkraine=false;
						
						if(myTimer==null)
							myTimer = new Timer();
						
						RecoverTimer();						
					}
				});
				
				// Stored so onPause can dismiss it if the screen leaves mid-decision.
				m_confirmDialog=risk.show();
			}
		});
		
		// The pay button's label shows the cost; paying charges it, lowers popularity by up to
		// 0.99 and resumes ticking.
		war.setNegativeButton(costLabel, new OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float popul = rand.nextInt(100)/100.0f;
				if((m_POPULARITY-popul)<0)
					m_POPULARITY=0;
				else
					m_POPULARITY-=popul;
				
				warUkraine=false;
				
				if(myTimer==null)
					myTimer = new Timer();
				
				RecoverTimer();				
			}
		});
		
		// Dismissing the first dialog with back or an outside tap counts as paying.
		war.setOnCancelListener(new OnCancelListener() 
		{
			
			public void onCancel(DialogInterface dialog) 
			{
				m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
				float popul = rand.nextInt(100)/100.0f;
				if((m_POPULARITY-popul)<0)
					m_POPULARITY=0;
				else
					m_POPULARITY-=popul;
				
				warUkraine=false;
				
				if(myTimer==null)
					myTimer = new Timer();
				
				RecoverTimer();				
			}
		});
		
		m_newWar = war.show();
    }
    
    /**
     * Destroys the ad view and drops every runnable still queued on uiHandler, so no tick update
     * reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() 
    {
    	//=======================ADMOB==========================	
    	if (mAdView != null) 
    		mAdView.destroy(); 
    	//=======================конец========================================
    	
    	uiHandler.removeCallbacksAndMessages(null);
    	
    	super.onDestroy();
    }

	/**
	 * Вызывается когда активность вызвана но не в фокусе
	 */
    @Override
    protected void onPause() 
	{
		// The timer is cancelled first so no new tick starts while the state is written.
		super.onPause();
		
    	if(myTimer!=null)
			myTimer.cancel();
		myTimer=null;
		
		//=======================ADMOB==========================	
    	if (mAdView != null) 
    		mAdView.pause();
    	//=======================конец========================================
		
		if(warUkraine)
		{
			// A war left open when pausing is charged as paid, and both of its dialogs are closed.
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
		
		// Game state and rates are saved on every pause; initStartData reads the game state back
		// on resume.
		RecordMainData();
		
		//тута записываю значения валюты
		RecodDataNBU();
	}
	
	/**
	 * Вызывается когда активность опять в фокусе
	 */
	@Override
    protected void onResume() 
	{
		// A new Timer is needed because onPause cancelled the old one. initStartData runs before
		// RecoverTimer so the first tick works from the stored values.
		super.onResume();
		
		//=======================ADMOB==========================	
		//возобновляем ADmob 
		if (mAdView != null) 
    		mAdView.resume();    	
    	//=======================конец========================================
		
		myTimer = new Timer();
		
		initStartData();
		
		RecoverTimer();
	}
	
	
	
	/**
	 * Вычисляем с помощью таймера некоторые параметры
	 */
	private void RecoverTimer()
	{
		//запускаем таймер
		myTimer.schedule(new TimerTask() 
		{			
			// Runs on the Timer thread, first at once and then every 1000 ms; it changes the
			// fields there and leaves all view work to the posted runnable.
			public void run() 
			{
				//перерассчет коррупции
				float kk=rand.nextInt(m_CORRUPTIONKoff)+35;
				
			    if((m_CORRUPTION+(kk/10000))<=100)
			    	m_CORRUPTION+=(kk/10000);
			    else
			    	m_CORRUPTION=100;	
			    
			    //перерассчет валюты
			    float k=(100-m_CORRUPTION);
			    // Income per tick is pp*(100-corruption)/100, e.g. pp 1 at 20% corruption gives
			    // 0.8.
			    k=(k/100)*m_PLUSPLUS;

			    // Float.toString feeds BigDecimal the printed decimal value, such as "0.8", not
			    // the float's binary expansion.
			    m_MONEY=m_MONEY.add(new BigDecimal(Float.toString(k)));
				
				//перерасчет популярности
				m_POPULARITY-=0.0015f;
				// Popularity falls 0.0015 a second, 5.4 points an hour, and is held within 0..100.
				if(m_POPULARITY>100)
					m_POPULARITY=100;
				else if(m_POPULARITY<0)
					m_POPULARITY=0;
				
				//округляем до 2 значенен€
				String money=(new DecimalFormat("#,###.00")).format(m_MONEY);
				//дополн€ем сумму информацией
				money=money+" (+" + String.format("%.02f",m_PLUSPLUS)+")";
				
				String corruption=String.format("%.01f",m_CORRUPTION)+"%";
				String popularity=String.format("%.01f",m_POPULARITY)+"%";
				
				//-----------------------------------------------------------------------
				//------------------тех катастрофа-------------------------------------
					
				int rc = rand.nextInt(1000);
				// These defaults mean "no disaster" unless the roll below hits, which it does when
				// rc < 6: a 0.6% chance per second.
				int randCity=0;
				int randTechSituation=0;
				int peopleDied=0;
				int peoplePovrezhdeno=0;
				int costTK=0;
				boolean technogen=false;
				
				float tk=(m_PLUSPLUS*30);
										
				if(rc<6)
				{
					randCity=rand.nextInt(MyApplication.m_City.length);
					randTechSituation=rand.nextInt(MyApplication.m_TechSituation.length);
					peopleDied=rand.nextInt(100);
					peoplePovrezhdeno=rand.nextInt(500);
					technogen=true;
					
					// Damage is 0..int(pp*30)-1, e.g. 0..29 for pp 1; it is subtracted later on
					// the UI thread.
					costTK=rand.nextInt((int)tk);
				}
				
				//-------------------------конец технокатастрофы----------------------------
				//--------------------------------------------------------------------------
				//----------------------------случайна€ война-------------------------------
				
				rc = rand.nextInt(5000);
				// A war starts when rc < 9 out of 5000 (0.18% per second), and only if the WAR
				// object reports a country on the map.
				int chance=0;
				String CountryName="";
				if(rc<9)//вт≥йна
				{
					//задаЄм шанс на победу
					WAR m_war = new WAR(m_Context);
					
					if(m_war.isCountryOnMap())
					{
						chance = m_war.getChanceWin();
						CountryName=m_war.returnCountryName();
						warUkraine=true;
					}					
				}				
				
				//--------------------------------------------------------------------------
				//---------------------------- в таблице есть победа? ----------------------		
				boolean userwin = false; 
				// A win is recorded only while the userWin table is empty and popularity is above
				// 99.
				SQLiteDatabase db= DBHelper.getInstance(m_Context).getWritableDatabase();
	    			
				Cursor c = db.query("userWin",   // Имя таблицы с которой идет работа
				          null,  // Список возвращаемых колонок
				          null,  // Колонки для услови€ WHERE
				          null,  // «начение дл€ услови€ WHERE (уже без знака вопроса)
				          null,      // Don't group the rows
				          null,       // Don't filter by row groups
				          null);           // The sort order
				
				// Inserting the row means later ticks skip this block, which keeps the win to once
				// per database.
				if(c!=null && c.getCount()<1)
				{
					if(!c.moveToFirst())
					{
						if(m_POPULARITY>99)
						{
							userwin=true;
						}
						
						if(userwin)
						{
						   db.beginTransaction();
						   try
						   {
						    	ContentValues values = new ContentValues();
							 	values.put("win", 0);
						    		    	
						    	db.insert("userWin", null, values);
						    	db.setTransactionSuccessful();
						   }
						    finally
						   {
						    	db.endTransaction();
						   }
						}
					}
				}
				
				if(c!=null)
					c.close();
				//если популрность <=30% то случайно перехожу в режим импичмента
				boolean userlose=false;
				// At popularity 30 or below, impeachment chance per second is
				// (40-popularity)/1000, e.g. 20 gives rc < 20, which is 2%.
				if(m_POPULARITY<=30)
				{
					rc = rand.nextInt(1000);
					float p = 40-m_POPULARITY;
					if(rc<p)
						userlose=true;
				}
				//коне импочмента
				
				//если охрана президента слабая, то президент может погибнуть
				db= DBHelper.getInstance(m_Context).getWritableDatabase();
    			boolean presidentdied=false; 
				// When the first police row's president value is below 0.5, the president dies
				// with a 5% chance each second (rc < 50 of 1000).
				c = db.query("police",   // Ќазвание таблицы, откуда идет выборка
				          null,  // “аблица пол
				          null,  // Ќабор столбцов дл€ условно WHERE
				          null, // “екст условных выражений WHERE. ‘ормат WHERE col1=? and col2=?..
				          null,   // Ќабор значений в price WHERE col1=? and col2=?
				          null,      // Ќе группировать строки
				          null);       // не упор€дочены
			
				if(c!=null && c.getCount()>0 && c.moveToFirst())
				{				
					//получаем все данные
					float president = c.getFloat(c.getColumnIndex("president"));
					if(president<0.5)
					{
						rc = rand.nextInt(1000);
						if(rc<50)
							presidentdied=true;
					}
				}
				
				if(c!=null)
					c.close();
							
				// The anonymous Runnable may only capture final locals, so each result is copied
				// here.
				final String MONEY=money;
				final String CORRUPTION=corruption;
				final String POPULARITY=popularity;
				
				final boolean finalWin=userwin;
				final boolean finalLose=userlose;
				final boolean finalPresidentDied=presidentdied;
				
				final boolean finalTechnogen=technogen;
				final int finalIDCity=randCity;
				final int finalIDTechSituation=randTechSituation;
				final int finalPeopleDied=peopleDied;
				final int finalPeoplePovrezhdeno=peoplePovrezhdeno;
				final int finalCostTK=costTK;
				
				final int finalChance=chance;
				final String finalCountryName=CountryName;
				
				//все изменени€ вывод в юай поток
	    		uiHandler.post(new Runnable() 
	    		{
	    			// Win, impeachment and death are checked in that order, and only the first
	    			// that is true acts. A disaster is shown only when none of them is. The
	    			// warning icons and texts update in every case.
	    			public void run() 
	    			{
	    				if(finalWin)
	    				{
	    					//победа
	    					UserWin();
	    				}
	    				else if(finalLose)
	    				{
	    					//поражение
	    					UserLose();
	    				}	    					    			
	    				else if(finalPresidentDied)
	    				{
	    					//поражение2
	    					UserPresidentDied();
	    				}
	    				else 
	    				{
	    					if(finalTechnogen)
	    					{
	    						AlertDialog.Builder tk = new AlertDialog.Builder(m_Context);
	    						tk.setTitle(getResources().getString(R.string.katastrofa)+
	    								MyApplication.m_City[finalIDCity]);
		    					tk.setMessage(MyApplication.m_TechSituation[finalIDTechSituation]+
	    								getResources().getString(R.string.incatastroffa)+
	    								MyApplication.m_City[finalIDCity]+
	    								getResources().getString(R.string.zabralazhytya)+
	    								finalPeopleDied+
	    								getResources().getString(R.string.cholovikpostrazdalo)+
	    								finalPeoplePovrezhdeno+"\n"+
	    								getResources().getString(R.string.zbytkyskladaut)+
	    								finalCostTK);
		    					
		    					tk.show();
		    					
		    					// The money text was formatted before this subtraction, so the
		    					// loss appears on screen from the next tick.
		    					m_MONEY=m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
	    					}
	    				}
	    				
	    				// Corruption 50 or more shows the corruption warning; popularity 30 or
	    				// less shows the popularity warning.
	    				if(m_CORRUPTION>=50)
		    				m_warningCorruption.setVisibility(View.VISIBLE);
		    			else
		    				m_warningCorruption.setVisibility(View.GONE);
		    			
		    			if(m_POPULARITY<=30)
		    				m_warningPopuplarity.setVisibility(View.VISIBLE);
		    			else
		    				m_warningPopuplarity.setVisibility(View.GONE);
	    				
	    				m_TV_Money.setText(MONEY);
	    				m_TV_Corruption.setText(CORRUPTION);
	    				m_TV_Popularity.setText(POPULARITY);
	    				
	    				if(m_StatusPlayer)
	    					PresidentLie();
	    				
	    				// Each ending above nulls myTimer, and CountryAttackUkraine does too, so
	    				// no war dialog opens after a loss in the same tick or while another war
	    				// is open.
	    				if(warUkraine && myTimer != null)
	    					CountryAttackUkraine(finalChance,finalCountryName);
	    			}
	    		});				
			}
		}, 0L, 1000);
	}
	
	
	
	/**
	 * записываю основные данные в таблицу
	 */
	private void RecordMainData()
	{
		// Writes the state over generalinfo row id = 1. Money is stored as a string to keep
		// BigDecimal exact, and "second" stores the wall-clock time that initStartData uses to
		// measure time away.
		SQLiteDatabase db= DBHelper.getInstance(m_Context).getWritableDatabase();
    	
		db.beginTransaction();
	    try
	    {
	    	ContentValues values = new ContentValues();
		 	values.put("money", m_MONEY.toString());
		 	values.put("plusplus",m_PLUSPLUS);
		 	values.put("corruption",m_CORRUPTION);
		 	values.put("korrkoff",m_CORRUPTIONKoff);
		 	if(m_POPULARITY!=-1)
		 		values.put("popularity",m_POPULARITY);
		 	values.put("second",System.currentTimeMillis());
		    		    	
		    db.update("generalinfo", values, "id = 1", null);
		    db.setTransactionSuccessful();
	    }
	    finally
	    {
	    	db.endTransaction();
	    }
	}

	/**
	 * ѕосле включени€ приложени€ считываем которые были задачи
	 */
	private void initStartData() 
	{
		// Loads the saved state, then credits the time since the last save. Corruption is advanced
		// first, so offline income uses the end-of-gap corruption.
		SQLiteDatabase db= DBHelper.getInstance(m_Context).getReadableDatabase();
		
		Cursor c = db.query("generalinfo",   // “аблица пол€
		          null,  // “аблица пол
		          null,  // Ќабор столбцов дл€ условно WHERE
		          null, // “екст условных выражений WHERE. ‘ормат WHERE col1=? and col2=?..
		          null,   // Ќабор значений в price WHERE col1=? and col2=?
		          null,      // Ќе группировать строки
		          null);       // не упор€дочены
		
		if(c!=null && c.getCount()>0 && c.moveToFirst())
		{
			//получаем все данные
			m_MONEY=new BigDecimal(c.getString(c.getColumnIndex("money")));
			m_PLUSPLUS=c.getFloat(c.getColumnIndex("plusplus"));
			m_CORRUPTION=c.getFloat(c.getColumnIndex("corruption"));
			m_CORRUPTIONKoff=(int) c.getFloat(c.getColumnIndex("korrkoff"));
			m_POPULARITY=c.getFloat(c.getColumnIndex("popularity"));
			
			String second=c.getString(c.getColumnIndex("second"));
			long l=System.currentTimeMillis();
			long second2=Long.parseLong(second);
			//вычисл€ем разность времени относительно текущего
			l=(l-second2)/1000;
			// A negative gap (clock set back) or one over 31536000 s, which is 365 days, sets
			// m_StatusPlayer.
			if(l<0 || l>31536000)//1 год
				m_StatusPlayer=true;
			
			// Offline corruption grows at the full koff/10000 per second, e.g. koff 200 over 3600
			// s adds 72 points, capped at 100.
			m_CORRUPTION+=m_CORRUPTIONKoff/10000f*l;
			
			if(m_CORRUPTION>100)
				m_CORRUPTION=100;
			
			//вычисл€ем колличество полученных средств
			long fullIncome=(long) (m_PLUSPLUS*l);
			float k;
			// Above 85% corruption the factor is (115-corruption)/100, so at 100% it is 0.15, not
			// zero.
			if(m_CORRUPTION>85)
			{
				k=(115-m_CORRUPTION);
			    k=(k/100);
			}
			else
			{
				k=(100-m_CORRUPTION);
			    k=(k/100);
			}		    

			// Offline income is three quarters of the rate, e.g. pp 2, 3600 s, 20% corruption:
			// 7200 * 0.8 * 0.75 = 4320.
			float money=(float) (k*(fullIncome*0.75));
			m_MONEY=m_MONEY.add(new BigDecimal(Float.toString(money)));
		}
		
		if(c!=null)
			c.close();
	}



	/**
	 * ќбработчик клика в активности 
	 */
    public void onClick(View v) 
	{
		// Handles clicks by view id; the three stat texts share one info dialog.
		switch(v.getId())
		{
			case R.id.textView:
			case R.id.textView2:
			case R.id.textView4:
			{				
				AlertDialog.Builder faq = new AlertDialog.Builder(m_Context);				
					
				// Html.fromHtml renders the font-color tags, showing money, income, corruption and
				// popularity in their colors.
				faq.setMessage(Html.fromHtml("<font color=\"#93CE93\">"+
						new DecimalFormat("#,###.00").format(m_MONEY)+"</font> - "+
						getResources().getString(R.string.newfaq1)+"<br>"+
						"<font color=\"#93CE93\">"+String.format("%.02f",m_PLUSPLUS)+"</font> "+
						getResources().getString(R.string.faq2)+"<br>"+
						"<font color=\"#DF8686\">"+String.format("%.01f",m_CORRUPTION)+"%"+"</font> - "+
						getResources().getString(R.string.newfaq2)+"<br>"+	
						"<font color=\"#6EAAAA\">"+String.format("%.01f", m_POPULARITY)+"%"+"</font> - "+
						getResources().getString(R.string.newfaq3)));
				
				faq.show();				
			}
			break;
			
			case R.id.button1:
			{
				//тут купить валюту
				
				BigDecimal moneyLeft;
				// Buying needs money strictly above 1,000,000; exactly 1,000,000 is refused with
				// the moneyranout message.
				moneyLeft=m_MONEY.add(new BigDecimal("-1000000"));
				if(moneyLeft.compareTo(BigDecimal.ZERO)>0)
				{
					m_MONEY=m_MONEY.add(new BigDecimal("-1000000"));
					
					// Adds 0 to 0.499 popularity without a cap here; the next tick clamps it to
					// 100.
					m_POPULARITY+=((float)rand.nextInt(500))/1000;
					
					// Each rate is multiplied by 0.951..1.0, e.g. nextInt gives 20 so 26.18 * 0.98
					// shows as 25.66. The new rates are saved on pause.
					float dollar=1-((float)rand.nextInt(50))/1000;
					float euro=1-((float)rand.nextInt(50))/1000;
					
					m_Dolar*=dollar;
					m_Euro*=euro;
					
					String dollar2="1 "+getResources().getString(R.string.dollar)+" = "+String.format("%.02f",(m_Dolar))+getResources().getString(R.string.hrnukraine);
					
					m_DolarTV.setText(dollar2);
					
					String euro2="1 "+getResources().getString(R.string.euro)+" = "+String.format("%.02f",(m_Euro))+getResources().getString(R.string.hrnukraine);
					
					m_EuroTV.setText(euro2);
				}
				else
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
					alert.setMessage(getResources().getString(R.string.moneyranout));
					alert.show();
				}
			}
			break;
			
			case R.id.imageView2:
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
				alert.setMessage(getResources().getString(R.string.korruptionlevel));
				
				alert.setPositiveButton((getResources().getString(R.string.killkorruption)), new OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// Opens the Police screen from the corruption warning.
						startActivity(new Intent(m_Context,Police.class));
					}				
				});
				
				alert.show();
			}
			break;
			
			case R.id.imageView4:
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
				// Popularity is joined unformatted here, so it shows every float digit, unlike the
				// one-decimal label.
				alert.setMessage(getResources().getString(R.string.popularityleft)+m_POPULARITY+
						getResources().getString(R.string.popularityright));
				alert.show();
			}
			break;
		}
	}
    
    /***
     * если нажимаем сзад
     */
	public void onBackPressed() 
	{
		// The default back handling finishes this screen, then MainActivity is started explicitly.
		super.onBackPressed();
		
		Intent gotoMain = new Intent(m_Context,MainActivity.class);
		startActivity(gotoMain);
	}
}
