/*
 * Runs the social-policy side of the game. Six rating bars preview a cost and popularity change
 * that can then be applied or reverted, three held panels buy housing, salary and pension raises,
 * and three one-off panels buy popularity. While the activity is resumed, a one-second Timer
 * advances money, corruption and popularity on its own thread. It posts dialogs and label updates
 * to the main thread through uiHandler, and from there it can end the game, report a disaster or
 * offer an attack choice. State lives in fields loaded from the SQLite tables generalinfo,
 * socpolityka, socpoltab, userWin and police. onResume reloads generalinfo and credits the time
 * away before starting the timer, and onPause stops the timer and writes generalinfo and socpoltab
 * back. The loss paths cancel the timer and delete the DBUkraine database before offering a
 * relaunch, while the win dialog does so only if restart is chosen.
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

public class SocPolityka extends Activity {
    private Context m_Context;
    /**
     * The six bars map one to one onto the m_Rating_* fields. Each bar's listener turns its
     * movement into a preview of cost and popularity change, and the field holds the last seen
     * value so the next step is measured from it.
     */
    private RatingBar m_Pensii;
    private RatingBar m_MROT;
    private RatingBar m_Subsydii;
    private RatingBar m_Zaynyatist;
    private RatingBar m_Education;
    private RatingBar m_Likuvannya;

    private TextView m_TV_Money;
    private TextView m_TV_Corruption;
    private TextView m_TV_Popularity;
    private TextView m_TV_Result;
    private TextView m_AMOUNT_JYTLO;
    private TextView m_AMOUNT_ZARPLATA;
    private TextView m_AMOUNT_PENSII;
    private ImageView m_warningCorruption;
    private ImageView m_warningPopuplarity;
    private Button m_Okay;
    private Button m_Cancel;
    /**
     * Created in onResume, then cancelled and nulled in onPause, in each game-ending method and
     * when an attack dialog opens. RecoverTimer schedules on it, so it must hold a live Timer
     * whenever RecoverTimer runs.
     */
    private Timer myTimer;
    /**
     * Shared by all three buy-panel listeners. It is set on each ACTION_DOWN and read on
     * ACTION_MOVE to tell whether the press has lasted longer than 800 ms.
     */
    private long pressStartTime;
    /**
     * Set by initStartData when the time since the last save is negative or longer than a year.
     * The next tick's UI step then calls PresidentLie, which stops the timer, so this check ends
     * the game once.
     */
    private boolean m_StatusPlayer=false;
    private final String TAG = SocPolityka.class.getSimpleName();
    /**
     * Kept so that onPause and the confirmation step can dismiss the attack dialogs. Calling
     * dismiss() does not fire their cancel listeners, so dismissing them makes no second charge.
     */
    private Dialog m_newWar=null;
    private Dialog m_confirmDialog=null;
    /**
     * Set on the Timer thread when an attacking country is found, and cleared by whichever dialog
     * path settles the attack. onPause treats a true value as an unanswered attack and charges
     * costOurWin.
     */
    private boolean warUkraine=false;

    /**
     * Cost of one star on each bar. A change of d stars adds −d times this value to
     * m_PRICE_CHANGES, so raising pensions from 1 to 2 stars previews −39,000 and lowering them
     * back previews +39,000.
     */
    private final float m_Cost_Pensii = 39000f;
    private final float m_Cost_MROT = 31500f;
    private final float m_Cost_Subsydii = 7200f;
    private final float m_Cost_Zaynyatist = 19500f;
    private final float m_Cost_Education = 17400f;
    private final float m_Cost_Likuvannya = 27000f;

    /**
     * Defaults used only when socpolityka has no row, in which case initBD writes them as the
     * first row; stored values replace them otherwise. Their sum is 12, which TopSocPolMenu turns
     * into 15 points.
     */
    private float m_Rating_Pensii = 1f;
    private float m_Rating_MROT = 1.5f;
    private float m_Rating_Subsydii = 3f;
    private float m_Rating_Zaynyatist = 2f;
    private float m_Rating_Education = 3f;
    private float m_Rating_Likuvannya = 1.5f;

    private boolean m_FirstLaunch = false;

    /**
     * Pending money delta from ratings changed but not yet applied; it is positive when stars were
     * removed. Because it is an int, each listener's float product is narrowed by the compound
     * assignment. onClickBottom adds it to m_MONEY and then resets it to zero.
     */
    private int m_PRICE_CHANGES = 0;
    /**
     * Kept as a BigDecimal so large balances and fixed-price purchases stay exact. initStartData
     * rebuilds it from the generalinfo text column, and RecordMainData saves it with toString.
     */
    private BigDecimal m_MONEY = new BigDecimal("1000");     // money you have
    private float m_PLUSPLUS = 1;                      // amount you make in a second
    private float m_CORRUPTION = 0;                    // corruption level in %
    private int m_CORRUPTIONKoff = 200;                // amount corruption changes
    /**
     * −1 marks that no saved value has been loaded yet. RecordMainData leaves the stored
     * popularity untouched while the field holds −1, and the first tick clamps it to 0.
     */
    private float m_POPULARITY = -1;                   // amount popularity in a country at now
    /**
     * Popularity gained for each star raised and lost for each star removed. It accumulates in
     * m_POPULARITY_CHANGES until applied, and a net saving doubles the change.
     */
    private float m_POPULARITY_FOR_RATING = 0.3375f;    // изменение популярности за единицу рейтинга
    private float m_POPULARITY_CHANGES = 0;

    /**
     * Built on the thread that constructs the activity, the main thread, so Runnables posted from
     * the Timer thread run where views and dialogs may be touched.
     */
    private final Handler uiHandler = new Handler();

    /**
     * These starting amounts are also the baselines that TopSocPolMenu subtracts, so changing one
     * here means changing it there too.
     */
    private int m_AMOUNT_JYTLO_INT = 768;
    private int m_AMOUNT_ZARPLATA_INT = 2537;
    private int m_AMOUNT_PENSII_INT = 1800;
    /**
     * Price of one step on each buy panel. A step is bought only if the balance stays strictly
     * above zero after the subtraction, so a balance exactly equal to the price is refused.
     */
    private BigDecimal m_COST_JYTLO_BigD = new BigDecimal("300000");
    private BigDecimal m_COST_ZARPLATA_BigD = new BigDecimal("500000");
    private BigDecimal m_COST_PENSII_BigD = new BigDecimal("650000");

    /**
     * One generator shared by ticks, dialogs, purchases and the social-rating jitter. Because it
     * is static, every instance of the activity draws from it.
     */
    private static final Random rand = new Random();

    private AdView mAdView=null;
    private TextView m_TOP_TV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why these window
        // settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     //hide the top status bar
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//set screen on
        setContentView(R.layout.soc_polityka);
        m_Context = this;
        // Ads load only when Connectivity reports a connection. Otherwise the view is set to GONE
        // so it takes no space. mAdView is paused, resumed and destroyed along with the activity.
        mAdView = (AdView) findViewById(R.id.adView);
        if(Connectivity.isConnected(m_Context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // setup() must run before tabs are added when a TabHost is found by id. Tab tag1 shows
        // linearLayout and tab tag2 shows linearLayout2, and tag1 is selected first.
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

        m_TV_Money = (TextView) findViewById(R.id.textView);
        m_TV_Corruption = (TextView) findViewById(R.id.textView2);
        m_TV_Popularity = (TextView) findViewById(R.id.textView4);
        m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
        // Both warnings start hidden. Each tick shows the corruption warning at 50 or more and the
        // popularity warning at 30 or less.
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);

        m_TV_Result = (TextView) findViewById(R.id.textView34);

        m_Okay = (Button) findViewById(R.id.button2);
        m_Cancel = (Button) findViewById(R.id.button3);

        m_Pensii = (RatingBar) findViewById(R.id.rating);
        m_MROT = (RatingBar) findViewById(R.id.ratingBar6);
        m_Subsydii = (RatingBar) findViewById(R.id.ratingBar5);
        m_Zaynyatist = (RatingBar) findViewById(R.id.ratingBar4);
        m_Education = (RatingBar) findViewById(R.id.ratingBar1);
        m_Likuvannya = (RatingBar) findViewById(R.id.ratingBar67);

        m_AMOUNT_JYTLO = (TextView) findViewById(R.id.bagatopoverhivka);
        m_AMOUNT_ZARPLATA = (TextView) findViewById(R.id.zarplata);
        m_AMOUNT_PENSII = (TextView) findViewById(R.id.pensiya);

        // m_TOP_TV must be bound before TopSocPolMenu writes to it.
        m_TOP_TV = (TextView) findViewById(R.id.textView166);
        AddTopButton();

        // Loads the single ratings row before any listener is attached, so the setRating calls
        // here are not counted as user changes. An empty table marks a first launch.
        Cursor cursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("socpolityka", null, null, null, null,
                null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            m_Rating_Pensii = cursor.getFloat(cursor.getColumnIndex("pensii"));
            m_Pensii.setRating(m_Rating_Pensii);
            m_Rating_MROT = cursor.getFloat(cursor.getColumnIndex("mrot"));
            m_MROT.setRating(m_Rating_MROT);
            m_Rating_Subsydii = cursor.getFloat(cursor.getColumnIndex("subsydii"));
            m_Subsydii.setRating(m_Rating_Subsydii);
            m_Rating_Zaynyatist = cursor.getFloat(cursor.getColumnIndex("zaynyatist"));
            m_Zaynyatist.setRating(m_Rating_Zaynyatist);
            m_Rating_Education = cursor.getFloat(cursor.getColumnIndex("education"));
            m_Education.setRating(m_Rating_Education);
            m_Rating_Likuvannya = cursor.getFloat(cursor.getColumnIndex("likuvannya"));
            m_Likuvannya.setRating(m_Rating_Likuvannya);
        } else {
            m_FirstLaunch = true;
            // m_FirstLaunch makes initBD insert rather than update, and initBD clears the flag so
            // later calls update row id 1.
            initBD();
        }
        if (cursor != null) {
            cursor.close();
        }

        // работа с таблицей, в которой хранится инфа для расчета
        // таблица 'социальная политика'
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        // socpoltab holds the three bought amounts. With no row, the starting amounts are inserted
        // in a transaction and the labels are not rewritten here; with a row, the amounts are
        // loaded and shown in the labels.
        Cursor cursor1 = db.query("socpoltab", null, null, null, null, null, null);

        if ((cursor1 != null) && (cursor1.getCount() < 1) && (cursor1.moveToFirst() == false)) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("jytlo", m_AMOUNT_JYTLO_INT);
                cv.put("zarplata", m_AMOUNT_ZARPLATA_INT);
                cv.put("pensiya", m_AMOUNT_PENSII_INT);
                db.insert("socpoltab", null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else if (cursor1 != null && cursor1.moveToFirst()) {
            m_AMOUNT_JYTLO_INT = cursor1.getInt(cursor1.getColumnIndex("jytlo"));
            m_AMOUNT_ZARPLATA_INT = cursor1.getInt(cursor1.getColumnIndex("zarplata"));
            m_AMOUNT_PENSII_INT = cursor1.getInt(cursor1.getColumnIndex("pensiya"));
            String temp = getResources().getString(R.string.jytlotab) + "\n(x" + m_AMOUNT_JYTLO_INT + ")";
            m_AMOUNT_JYTLO.setText(temp);
            temp = getResources().getString(R.string.salarytab) + "\n(" + m_AMOUNT_ZARPLATA_INT + "грн)";
            m_AMOUNT_ZARPLATA.setText(temp);
            temp = getResources().getString(R.string.pensiyatab) + "\n(" + m_AMOUNT_PENSII_INT + "грн)";
            m_AMOUNT_PENSII.setText(temp);
        }
        if (cursor1 != null) {
            cursor1.close();
        }

        // The apply and cancel controls stay hidden until a rating listener reveals them.
        // TopSocPolMenu reads the ratings and amounts loaded above, so it must run after both
        // queries.
        HideMenuLower(true);
        TopSocPolMenu();

        // Each listener adds (old − new) × cost to the price preview and (new − old) ×
        // m_POPULARITY_FOR_RATING to the popularity preview, then records the new value as the old
        // one. For example, moving pensions from 1 to 3 stars previews −78,000 and +0.675. The
        // total is colored by its sign.
        m_Pensii.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Pensii - rating) * m_Cost_Pensii;
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Pensii);
                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }
                // "#,###" rounds to whole units and inserts grouping separators, so −78000 is
                // shown as −78,000 in a locale that uses commas.
                String temp = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
                m_TV_Result.setText(temp);
                // Recording the rating after each event makes successive steps add up: moving 1→2
                // and then 2→3 gives the same totals as moving 1→3.
                m_Rating_Pensii = m_Pensii.getRating();
                HideMenuLower(false);
            }
        });
        // MROT costs 31,500 per star. Lowering it from 1.5 to 0.5 previews +31,500 and −0.3375
        // popularity.
        m_MROT.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_MROT - rating) * m_Cost_MROT;
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_MROT);
                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }
                String temp = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
                m_TV_Result.setText(temp);
                m_Rating_MROT = m_MROT.getRating();
                HideMenuLower(false);
            }
        });
        // Subsydii costs 7,200 per star, the cheapest of the six. Raising it from 3 to 4 previews
        // −7,200.
        m_Subsydii.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Subsydii - rating) * m_Cost_Subsydii;
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Subsydii);
                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }
                String temp = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
                m_TV_Result.setText(temp);
                m_Rating_Subsydii = m_Subsydii.getRating();
                HideMenuLower(false);
            }
        });
        // Zaynyatist costs 19,500 per star. Raising it from 2 to 3 previews −19,500 and +0.3375
        // popularity.
        m_Zaynyatist.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Zaynyatist - rating) * m_Cost_Zaynyatist;
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Zaynyatist);
                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }
                String temp = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
                m_TV_Result.setText(temp);
                m_Rating_Zaynyatist = m_Zaynyatist.getRating();
                HideMenuLower(false);
            }
        });
        // Education costs 17,400 per star. Dropping it from 3 to 2 previews +17,400.
        m_Education.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Education - rating) * m_Cost_Education;
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Education);
                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }
                String temp = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
                m_TV_Result.setText(temp);
                m_Rating_Education = m_Education.getRating();
                HideMenuLower(false);
            }
        });
        // Likuvannya costs 27,000 per star, the second highest after pensions.
        m_Likuvannya.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Likuvannya - rating) * m_Cost_Likuvannya;
                m_POPULARITY_CHANGES += m_POPULARITY_FOR_RATING * (rating - m_Rating_Likuvannya);
                if (m_PRICE_CHANGES >= 0) {
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                } else {
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));
                }
                String temp = new DecimalFormat("#,###").format(m_PRICE_CHANGES);
                m_TV_Result.setText(temp);
                m_Rating_Likuvannya = m_Likuvannya.getRating();
                HideMenuLower(false);
            }
        });
    }

    /**
     * Reached once per database, because the tick records a userWin row the first time popularity
     * passes 99. The restart button stops the timer, closes the helper, deletes DBUkraine and
     * relaunches the app's launch activity. The other button leaves the timer running, so play
     * goes on.
     */
    private void UserWin() {
        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PEREMOHA));
        adb.setMessage(getResources().getString(R.string.MsgPEREMOHA));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;
                DBHelper.getInstance(m_Context).close();
                deleteDatabase("DBUkraine");
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }
        });
        adb.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        adb.show();
    }

    /**
     * Game over from low popularity. The timer is cancelled first so no further tick runs while
     * the dialog is up. The helper is closed, the database is deleted and the fields are reset in
     * memory. Both the button and cancelling the dialog relaunch the app with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void UserLose() {
        if (myTimer != null) {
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
        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PROGRASH));
        adb.setMessage(getResources().getString(R.string.MsgPROGRASH));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

        });
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

        });
        adb.show();
    }


    /**
     * Same reset and relaunch as UserLose, with a different message. It is reached when the police
     * row's president value is below 0.5 and the per-tick death roll hits.
     */
    private void UserPresidentDied() {
        if (myTimer != null) {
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
        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PROGRASH));
        adb.setMessage(getResources().getString(R.string.VBYLY));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

        });
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

        });
        adb.show();
    }

    /**
     * Same reset and relaunch, reached through m_StatusPlayer when the saved timestamp is later
     * than now or more than a year old.
     */
    private void PresidentLie() {
        if (myTimer != null) {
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
        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PROGRASH));
        adb.setMessage(getResources().getString(R.string.presidentlie));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

        });
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

        });
        adb.show();
    }

/**
 * Same reset and relaunch after a lost attack. The popularity the caller has just lowered is
 * overwritten with 50 here.
 */
private void UserLoseWAR() {
        if (myTimer != null) {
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
        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(getResources().getString(R.string.PROGRASH));
        adb.setMessage(getResources().getString(R.string.warlose));
        adb.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

        });
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

        });
        adb.show();
    }

    /**
     * Price of declining an attack, drawn in CountryAttackUkraine. The dialog callbacks read it
     * later, and so does onPause, which charges it if the activity pauses with the attack
     * unresolved.
     */
    private int costOurWin;

    // здесь должен проверятся результат операции 'ВОЙНА'
    private void CountryAttackUkraine(final int chance, final String countryName){
        // Stops the ticks while an attack is pending. Each outcome below either restarts them
        // through RecoverTimer or ends the game.
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;
        final AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
        adb.setTitle(countryName);
        adb.setMessage(getResources().getString(R.string.panprezident) + countryName +
                getResources().getString(R.string.panprezident1) + chance +
                getResources().getString(R.string.panprezident2));
        // The cost is (int)(nextInt((int)(60 × m_PLUSPLUS)) + 20 × m_PLUSPLUS). With m_PLUSPLUS at
        // 1 it falls between 20 and 79, and at 2.5 between 50 and 199. nextInt needs a positive
        // bound, so m_PLUSPLUS must be at least 1/60.
        costOurWin = (int) (rand.nextInt((int) (60 * m_PLUSPLUS)) + 20 * m_PLUSPLUS);

        String payLabel = getResources().getString(R.string.zaplatyty) + costOurWin;

        // The positive button opens a second, confirming dialog. There the positive button pays,
        // the negative button fights, and cancelling also pays. Every pay path subtracts
        // costOurWin with no balance check, so money can drop below zero.
        adb.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The first dialog is already closing on this press. Clearing the reference keeps
                // onPause from dismissing it again.
                if (m_newWar != null) {
                    m_newWar.dismiss();
                    m_newWar = null;
                }

                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                adb.setTitle(getResources().getString(R.string.vyvpevneni));
                adb.setMessage(getResources().getString(R.string.risk1));
                adb.setPositiveButton(getResources().getString(R.string.ni) + ", -"
                                + costOurWin,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
                                        .toString(costOurWin)));
                                // Paying costs 0 to 0.99 popularity, floored at 0.
                                float tempPopularity = rand.nextInt(100) / 100f;
                                if ((m_POPULARITY - tempPopularity) < 0)
                                    m_POPULARITY = 0;
                                else
                                    m_POPULARITY -= tempPopularity;
                                warUkraine=false;
                                // A new Timer is made only when none exists. RecoverTimer
                                // schedules on myTimer, and a cancelled Timer accepts no new
                                // tasks.
                                if (myTimer == null) {
                                    myTimer = new Timer();
                                }
                                RecoverTimer();
                            }
                        });
                adb.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // nextInt(100) gives 0 to 99 and the test uses <=, so chance + 1 rolls out
                        // of 100 win. A chance of 30 wins 31 times in 100, and a chance of 99 or
                        // more always wins.
                        if (rand.nextInt(100) <= chance) {
                            // A win adds 0 to 1.99 popularity, capped at 100, and restarts the
                            // ticks.
                            m_POPULARITY += (rand.nextInt(200) / 100f);
                            if (m_POPULARITY > 100) {
                                m_POPULARITY = 100;
                            }
                            AlertDialog.Builder adb = new AlertDialog.Builder(
                                    m_Context);
                            adb.setTitle(getResources().getString(R.string.win));
                            adb.setMessage(getResources().getString(R.string.youwin));
                            warUkraine=false;
                            if (myTimer == null) {
                                myTimer = new Timer();
                            }
                            adb.show();
                            RecoverTimer();
                        } else {
                            // A loss removes 0 to 2 points, but UserLoseWAR then resets popularity
                            // to 50.
                            int tempPopularity = rand.nextInt(3);
                            if ((m_POPULARITY - tempPopularity) < 0)
                                m_POPULARITY = 0;
                            else
                                m_POPULARITY -= tempPopularity;

                            warUkraine=false;
                            UserLoseWAR();

                        }
                    }
                });
                // Cancelling the confirmation counts as paying, just like its positive button.
                adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
                                .toString(costOurWin)));
                        float tempPopularity = rand.nextInt(100) / 100f;
                        if ((m_POPULARITY - tempPopularity) < 0)
                            m_POPULARITY = 0;
                        else
                            m_POPULARITY -= tempPopularity;
                        warUkraine=false;
                       if (myTimer == null) {
                            myTimer = new Timer();
                        }
                        RecoverTimer();
                    }
                });
                // Kept so onPause can close the confirmation if the activity pauses mid-choice.
                m_confirmDialog = adb.show();

            }
        });
        // The first dialog's negative button pays at once. Its label shows the amount.
        adb.setNegativeButton(payLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
                        .toString(costOurWin)));
                float tempPopularity = rand.nextInt(100) / 100f;
                if ((m_POPULARITY - tempPopularity) < 0)
                    m_POPULARITY = 0;
                else
                    m_POPULARITY -= tempPopularity;
                warUkraine=false;
                if (myTimer == null) {
                    myTimer = new Timer();
                }
                RecoverTimer();
            }
        });
        // Cancelling the first dialog, for example with Back, also pays.
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
                        .toString(costOurWin)));
                float tempPopularity = rand.nextInt(100) / 100f;
                if ((m_POPULARITY - tempPopularity) < 0)
                    m_POPULARITY = 0;
                else
                    m_POPULARITY -= tempPopularity;
                warUkraine=false;
                if (myTimer == null) {
                    myTimer = new Timer();
                }
                RecoverTimer();
            }
        });
        m_newWar = adb.show();


        }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(m_Context, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView!=null) mAdView.resume();
        myTimer = new Timer();
        initStartData();
        RecoverTimer();
    }

    /**
     * Schedules the game tick with a one-second fixed delay, the first run starting immediately.
     * The task runs on the Timer thread, where it updates the numeric fields, rolls events and
     * reads and writes the database. It then posts one Runnable to uiHandler for dialogs and
     * labels. Callers must set myTimer to a live Timer first.
     */
    private void RecoverTimer() {
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Corruption rises by (nextInt(m_CORRUPTIONKoff) + 35) / 10000 points per tick.
                // With the default of 200 that is 0.0035 to 0.0234, about 0.013 on average, so 40
                // points take roughly 50 minutes. m_CORRUPTIONKoff must be positive for nextInt.
                final float tempCorruptionChanges = (rand
                        .nextInt(m_CORRUPTIONKoff) + 35) / 10000f;
                if ((m_CORRUPTION + tempCorruptionChanges) <= 100) {
                    m_CORRUPTION += tempCorruptionChanges;
                } else {
                    m_CORRUPTION = 100;
                }
                // Income is m_PLUSPLUS scaled by the share corruption leaves, so 1.0 per second at
                // 20% corruption adds 0.80. Float.toString makes BigDecimal add the float's short
                // decimal form rather than its full binary expansion.
                float moneyTemp = m_PLUSPLUS * ((100f - m_CORRUPTION) / 100f);
                m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(moneyTemp)));
                // A steady drift of 0.0015 points per tick, about one point every 11 minutes,
                // followed by clamping to 0..100.
                m_POPULARITY -= 0.0015f;

                if (m_POPULARITY > 100) {
                    m_POPULARITY = 100;
                } else if (m_POPULARITY < 0) {
                    m_POPULARITY = 0;
                }
                // Labels are formatted here on the Timer thread but set only on the main thread.
                String tempMoney = new DecimalFormat("#,###.00").format(m_MONEY)
                        + " (+"
                        + String.format("%.02f", m_PLUSPLUS)
                        + ")";
                String tempCorruption = String.format("%.01f", m_CORRUPTION)
                        + "%";
                String tempPopularity = String.format("%.01f", m_POPULARITY)
                        + "%";
                // ---------------------------------------------------------------------------------------------
                // Technogenic catastrophe: 6 chances in 1000 per tick -----------------------------------------
                boolean markCatastrophe = false;
                int tempIDcity = 0;
                int tempIDTechSituation = 0;
                int zabralazhytya = 0;
                int postrazdalo = 0;
                int zbytkyskladaut = 0;
                int catastropheRoll = rand.nextInt(1000);
                if (catastropheRoll < 6) {
                    markCatastrophe = true;
                    // The city and situation indices pick entries from MyApplication.m_City and
                    // m_TechSituation. The damage is nextInt((int)(m_PLUSPLUS × 30)), which is 0
                    // to 29 at 1.0 per second and requires m_PLUSPLUS of at least 1/30. The other
                    // two counts only feed the message.
                    tempIDcity = rand.nextInt(MyApplication.m_City.length);
                    tempIDTechSituation = rand
                            .nextInt(MyApplication.m_TechSituation.length);
                    zabralazhytya = rand.nextInt(100);
                    postrazdalo = rand.nextInt(500);
                    zbytkyskladaut = rand
                            .nextInt((int) (m_PLUSPLUS * 30));
                }

                // Нападение страны с карты: 9 шансов из 5000 за тик
                int warRoll = rand.nextInt(5000);
                String tCname = "";
                int chance = 0;
                if (warRoll < 9) {
                   // A WAR object is built only when the roll hits. If it reports a country on the
                   // map, its win chance and name are captured for the UI step and warUkraine is
                   // set; otherwise the tick continues as usual.
                   WAR war = new WAR(m_Context);
                   if(war.isCountryOnMap()) {
                       chance = war.getChanceWin();
                       tCname = war.returnCountryName();
                       warUkraine=true;
                    }
                }

                // Победа: записи в userWin ещё нет, а популярность выше 99%
                boolean victory = false;

                // Inserting the userWin row makes victory a one-time event for this database,
                // since later ticks find the table non-empty. This query runs on every tick, on
                // the Timer thread.
                SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
                Cursor cursor = db.query("userWin", null, null, null, null, null, null);

                if ((cursor != null) && (cursor.getCount() < 1) && (cursor.moveToFirst() == false)) {
                    if (m_POPULARITY>99) victory=true;
                    if (victory==true) {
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

                if (cursor != null) {
                    cursor.close();
                }


                // --------------------------------------------------------------------------------------------

                // --------------------------------------------------------------------------------------------
                // Проверка на низкую популярность ------------------------------------------------------------

                boolean lose = false;

                // At 30% popularity or below, the per-second chance of losing is (40 - popularity)
                // / 1000. At 30% that is loseRoll 0 to 9, which is 1%. At 0% it is 4%.
                if (m_POPULARITY <= 30) {
                    int loseRoll = rand.nextInt(1000);

                    if (loseRoll < (40f - m_POPULARITY)) {
                        lose = true;
                    }
                }

                // Проверка на комплот ------------------------------------------------------------------------

                boolean presidentDied = false;

                // работа с таблицей, в которой хранится секретная инфа
                // таблица 'Полицейский'
                SQLiteDatabase db5 = DBHelper.getInstance(m_Context).getWritableDatabase();
                // While the police row's president value is below 0.5, each tick rolls deathRoll
                // and ends the game on 0 to 49 of 1000, a 5% chance. With no row there is no roll.
                Cursor cursor5 = db5.query("police", null, null, null, null, null,
                        null);

                if (cursor5 != null && cursor5.getCount() > 0
                        && cursor5.moveToFirst()) {
                    float tempDataBaseSecretData = cursor5
                            .getFloat(cursor5.getColumnIndex("president"));

                    if(tempDataBaseSecretData < 0.5){
                        int deathRoll = rand.nextInt(1000);
                        if(deathRoll<50) presidentDied = true;
                    }
                }

                if (cursor5 != null) {
                    cursor5.close();
                }

                // Отображает на экране информацию
                final boolean tempWin = victory;
                final boolean tempLose = lose;
                final boolean tempPresidentDied = presidentDied;
                final boolean tempTechnogen = markCatastrophe;
                final int tempCostTK = zbytkyskladaut;
                final String tempCountryName = tCname;
                final int chanceWin = chance;
                final int finalIDCity = tempIDcity;
                final int finalIDTechSituation = tempIDTechSituation;
                final int finalZabralazhytya = zabralazhytya;
                final int finalPostrazdalo = postrazdalo;

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first matching outcome runs, in the order win, loss, death,
                        // disaster. The warnings, labels, the absence check and the attack step
                        // still follow it; the attack is skipped when an outcome above has nulled
                        // myTimer.
                        if (tempWin) {
                            UserWin();
                        } else if (tempLose) {
                            UserLose();
                        } else if (tempPresidentDied) {
                            UserPresidentDied();
                        } else if (tempTechnogen) {

                            AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                            adb.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]);
                            adb.setMessage(MyApplication.m_TechSituation[finalIDTechSituation]
                                    + getResources().getString(R.string.incatastroffa) + MyApplication.m_City[finalIDCity]
                                    + getResources().getString(R.string.zabralazhytya) + finalZabralazhytya
                                    + getResources().getString(R.string.cholovikpostrazdalo) + finalPostrazdalo
                                    + "\n" + getResources().getString(R.string.zbytkyskladaut) + tempCostTK);
                            adb.show();
                            // The damage is charged on the main thread after the dialog is shown,
                            // with no balance check.
                            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(tempCostTK)));
                        }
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
                        m_TV_Money.setText(tempMoney);
                        m_TV_Corruption.setText(tempCorruption);
                        m_TV_Popularity.setText(tempPopularity);
                        // PresidentLie cancels the timer, so this branch runs only once per
                        // resume.
                        if(m_StatusPlayer){
                            PresidentLie();
                        }
                        // The myTimer check stops a queued Runnable from opening an attack dialog
                        // after the timer was stopped by a game-ending dialog above or by onPause.
                        if (warUkraine && myTimer != null) CountryAttackUkraine(chanceWin, tempCountryName);
                    }
                });
            }
        }, 0, 1000); // 1 action in second
    }

    @Override
    protected void onDestroy() {
        if (mAdView!=null) mAdView.destroy();
        // Удаляем все ожидающие Runnable/Message по токену null,
        // чтобы они не исполнялись уже после onDestroy
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cancelling first stops new ticks from being scheduled while the state is written below.
        super.onPause();
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;
        if (mAdView!=null) mAdView.pause();
        // An unanswered attack is settled as a payment. Both dialogs are dismissed without firing
        // their cancel listeners, so the charge is made once, and the next onResume starts fresh
        // ticks.
        if(warUkraine) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer
                        .toString(costOurWin)));
                warUkraine=false;
                if (m_newWar != null) {
                    m_newWar.dismiss();
                    m_newWar = null;
                }
                if (m_confirmDialog != null) {
                    m_confirmDialog.dismiss();
                    m_confirmDialog = null;
                }
            }
        // Both writes update row id 1 only, so they depend on that row already existing in
        // generalinfo and socpoltab.
        RecordMainData();
        RecodDataSocPol();
    }

    /**
     * Writes the six current ratings. It inserts the first row when onCreate found the table
     * empty, and otherwise updates row id 1. It is called on first launch and after each applied
     * change, so socpolityka holds the defaults or the last applied ratings, which CancelChange
     * restores.
     */
    private void initBD() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("pensii", m_Rating_Pensii);
            cv.put("mrot", m_Rating_MROT);
            cv.put("subsydii", m_Rating_Subsydii);
            cv.put("zaynyatist", m_Rating_Zaynyatist);
            cv.put("education", m_Rating_Education);
            cv.put("likuvannya", m_Rating_Likuvannya);
            if (m_FirstLaunch) {
                db.insert("socpolityka", null, cv);
                m_FirstLaunch = false;
            } else {
                db.update("socpolityka", cv, "id = " + 1, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Saves the three bought amounts into socpoltab row id 1 on each pause. Between pauses,
     * purchases exist only in the fields.
     */
    private void RecodDataSocPol() {

        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("jytlo", m_AMOUNT_JYTLO_INT);
            cv.put("zarplata", m_AMOUNT_ZARPLATA_INT);
            cv.put("pensiya", m_AMOUNT_PENSII_INT);
                db.update("socpoltab", cv, "id = " + 1, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Wires the three buy panels. A press buys one step on ACTION_DOWN, and once held past 800 ms
     * each ACTION_MOVE buys another, so the repeat rate follows how often move events arrive.
     * statusShowing is one array shared by all three so only one out-of-money dialog is open at a
     * time; it resets when that dialog is cancelled.
     */
    private void AddTopButton() {
        final boolean[] statusShowing = {false};
        findViewById(R.id.linearsocpol1).setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                pressStartTime = System.currentTimeMillis();
                                // Housing rises by one unit per 300,000. With 700,000, two presses
                                // succeed and the third is refused because 100,000 − 300,000 is
                                // not above zero.
                                BigDecimal tempB = m_MONEY.subtract(m_COST_JYTLO_BigD);
                                if (tempB.compareTo(BigDecimal.ZERO) > 0) {
                                    m_MONEY = tempB;
                                    m_AMOUNT_JYTLO_INT++;
                                    String temp = getResources().getString(R.string.jytlotab) + "\n(х"
                                            + m_AMOUNT_JYTLO_INT + ")";
                                    m_AMOUNT_JYTLO.setText(temp);
                                    TopSocPolMenu();
                                } else if(statusShowing[0] == false) {
                                    statusShowing[0] = true;
                                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                    adb.setMessage(getResources().getString(R.string.moneyranout));
                                    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            statusShowing[0] = false;
                                        }
                                    });
                                    adb.show();
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                long pressTime = System.currentTimeMillis() - pressStartTime;

                                if (pressTime > 800) {
                                    BigDecimal tempB1 = m_MONEY.subtract(m_COST_JYTLO_BigD);
                                    if (tempB1.compareTo(BigDecimal.ZERO) > 0) {
                                        m_MONEY = tempB1;
                                        m_AMOUNT_JYTLO_INT++;
                                        String temp = getResources().getString(R.string.jytlotab) + "\n(х"
                                                + m_AMOUNT_JYTLO_INT + ")";
                                        m_AMOUNT_JYTLO.setText(temp);
                                        TopSocPolMenu();
                                    } else if(statusShowing[0] == false){
                                        statusShowing[0] = true;
                                        AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                        adb.setMessage(getResources().getString(R.string.moneyranout));
                                        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                statusShowing[0] = false;
                                            }
                                        });
                                        adb.show();
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // When the finger lifts, any color filter on the panel's
                                // background is cleared and the panel is redrawn.
                                v.getBackground().clearColorFilter();
                                v.invalidate();
                                break;
                        }
                        // Returning false passes the event on to the view's own handling. Further
                        // MOVE and UP events arrive only if that handling consumes the DOWN.
                        return false;
                    }
                });

        findViewById(R.id.linearsocpol2).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        BigDecimal tempB = m_MONEY.subtract(m_COST_ZARPLATA_BigD);
                        if (tempB.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = tempB;
                            // Salary rises by 50 per 500,000 spent. Each step is worth 0.2 rating
                            // points in TopSocPolMenu until the 25-point cap, reached at 8,787.
                            m_AMOUNT_ZARPLATA_INT = m_AMOUNT_ZARPLATA_INT + 50;
                            String temp = getResources().getString(R.string.salarytab) + "\n("
                                    + m_AMOUNT_ZARPLATA_INT + "грн)";
                            m_AMOUNT_ZARPLATA.setText(temp);
                            TopSocPolMenu();
                        } else if(statusShowing[0] == false){
                            statusShowing[0] = true;
                            AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                            adb.setMessage(getResources().getString(R.string.moneyranout));
                            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    statusShowing[0] = false;
                                }
                            });
                            adb.show();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long pressTime = System.currentTimeMillis() - pressStartTime;
                        if (pressTime > 800) {
                            BigDecimal tempB1 = m_MONEY.subtract(m_COST_ZARPLATA_BigD);
                            if (tempB1.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = tempB1;
                                m_AMOUNT_ZARPLATA_INT = m_AMOUNT_ZARPLATA_INT + 50;
                                String temp = getResources().getString(R.string.salarytab) + "\n("
                                        + m_AMOUNT_ZARPLATA_INT + "грн)";
                                m_AMOUNT_ZARPLATA.setText(temp);
                                TopSocPolMenu();
                            } else if(statusShowing[0] == false) {
                                statusShowing[0] = true;
                                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                adb.setMessage(getResources().getString(R.string.moneyranout));
                                adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        statusShowing[0] = false;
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
                }
                return false;
            }
        });

        findViewById(R.id.linearsocpol3).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        BigDecimal tempB = m_MONEY.subtract(m_COST_PENSII_BigD);
                        if (tempB.compareTo(BigDecimal.ZERO) > 0) {
                            m_MONEY = tempB;
                            // Pension rises by 50 per 650,000. At 0.005 points per unit above
                            // 1800, each step is worth 0.25 points until the 25-point cap at
                            // 6,800.
                            m_AMOUNT_PENSII_INT = m_AMOUNT_PENSII_INT + 50;
                            String temp = getResources().getString(R.string.pensiyatab) + "\n("
                                    + m_AMOUNT_PENSII_INT + "грн)";
                            m_AMOUNT_PENSII.setText(temp);
                            TopSocPolMenu();
                        } else if(statusShowing[0] == false){
                            statusShowing[0] = true;
                            AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                            adb.setMessage(getResources().getString(R.string.moneyranout));
                            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    statusShowing[0] = false;
                                }
                            });
                            adb.show();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long pressTime = System.currentTimeMillis() - pressStartTime;
                        if (pressTime > 800) {
                            BigDecimal tempB1 = m_MONEY.subtract(m_COST_PENSII_BigD);
                            if (tempB1.compareTo(BigDecimal.ZERO) > 0) {
                                m_MONEY = tempB1;
                                m_AMOUNT_PENSII_INT = m_AMOUNT_PENSII_INT + 50;
                                String temp = getResources().getString(R.string.pensiyatab) + "\n("
                                        + m_AMOUNT_PENSII_INT + "грн)";
                                m_AMOUNT_PENSII.setText(temp);
                                TopSocPolMenu();
                            } else if(statusShowing[0] == false) {
                                statusShowing[0] = true;
                                AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                                adb.setMessage(getResources().getString(R.string.moneyranout));
                                adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        statusShowing[0] = false;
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
                }
                return false;
            }
        });

    }

    /**
     * Dispatches on the clicked view's id. Three panels buy popularity at fixed prices: 1,000,000
     * for +0.1, 10,000,000 for +1 and 35,000,000 for +3.5, each refused unless the balance stays
     * above zero. The two warning icons and the three stat labels open information dialogs.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.linearsocpol4:
                final BigDecimal costPensionersHelp = new BigDecimal("1000000");
                BigDecimal moneyTemp = m_MONEY.subtract(costPensionersHelp);

                if (moneyTemp.compareTo(BigDecimal.ZERO) > 0) {
                    m_MONEY = moneyTemp;
                    // Popularity is not clamped here; the next tick caps it at 100.
                    m_POPULARITY += 0.1;
                    // rasmer only appears in the message. (0..999 + 10)/100 gives 0.10 to 10.09,
                    // and it changes no game value.
                    float rasmer = (rand.nextInt(1000) + 10) / 100f;
                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                    adb.setMessage(getResources().getString(R.string.socpol1) + rasmer
                            + getResources().getString(R.string.socpol2));
                    adb.show();

                } else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                    adb.setMessage(getResources().getString(R.string.moneyranout));
                    adb.show();
                }
                break;

            case R.id.linearsocpol5:
                final BigDecimal costUPoplarnoest = new BigDecimal("10000000");
                moneyTemp = m_MONEY.subtract(costUPoplarnoest);
                if (moneyTemp.compareTo(BigDecimal.ZERO) > 0) {
                    m_MONEY = moneyTemp;
                    m_POPULARITY += 1;
                    // Display only, ranging from 0.10 to 50.09.
                    float rasmer = (rand.nextInt(5000) + 10) / 100f;
                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                    adb.setMessage(getResources().getString(R.string.socpol3) + rasmer
                            + getResources().getString(R.string.socpol4));
                    adb.show();

                } else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                    adb.setMessage(getResources().getString(R.string.moneyranout));
                    adb.show();
                }
                break;

            case R.id.linearsocpol6:
                final BigDecimal costOligarch = new BigDecimal("35000000");
                moneyTemp = m_MONEY.subtract(costOligarch);
                if (moneyTemp.compareTo(BigDecimal.ZERO) > 0) {
                    m_MONEY = moneyTemp;
                    m_POPULARITY += 3.5;
                    float rasmer = (rand.nextInt(5000) + 10) / 100f;
                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                    adb.setMessage(getResources().getString(R.string.socpol5) + rasmer
                            + getResources().getString(R.string.socpol6));
                    adb.show();

                } else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                    adb.setMessage(getResources().getString(R.string.moneyranout));
                    adb.show();
                }
                break;

            case R.id.imageView2:
                     AlertDialog.Builder adb1 = new AlertDialog.Builder(
                             m_Context);
                     adb1.setMessage(getResources().getString(R.string.korruptionlevel));
                     // The positive button opens the Police activity.
                     adb1.setPositiveButton(getResources().getString(R.string.killkorruption),
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog,
                                                     int id) {
                                     startActivity(new Intent(m_Context,
                                             Police.class));
                                 }
                             });
                     adb1.show();
                   break;

            case R.id.imageView4:
                     AlertDialog.Builder adb2 = new AlertDialog.Builder(
                             m_Context);
                     // m_POPULARITY is concatenated as a raw float, so it can show many decimals,
                     // unlike the one-decimal labels.
                     adb2.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY
                             + getResources().getString(R.string.popularityright));
                     adb2.show();
                    break;

            case R.id.textView:
            case R.id.textView2:
            case R.id.textView4:
                AlertDialog.Builder adbf = new AlertDialog.Builder(m_Context);
                // Html.fromHtml renders the four values in font colors, using the same formats as
                // the tick labels: two decimals for money and income, one for the percentages.
                adbf.setMessage(Html
                        .fromHtml("<font color=\"#93CE93\">"
                                + new DecimalFormat("#,###.00").format(m_MONEY)
                                + "</font> - "
                                + getResources().getString(R.string.newfaq1) + "<br>"
                                + "<font color=\"#93CE93\">"
                                + String.format("%.02f", m_PLUSPLUS)
                                + "</font> "
                                + getResources().getString(R.string.faq2) + "<br>"
                                + "<font color=\"#DF8686\">"
                                + String.format("%.01f", m_CORRUPTION)
                                + "%</font> - "
                                + getResources().getString(R.string.newfaq2) + "<br>"
                                + "<font color=\"#6EAAAA\">"
                                + String.format("%.01f", m_POPULARITY)
                                + "%</font> - "
                                + getResources().getString(R.string.newfaq3)

                ));
                adbf.show();
                break;
        }
    }

    /**
     * true hides the apply and cancel buttons and the preview total, and false shows them. Every
     * rating event shows them, and onClickBottom hides them after applying or cancelling.
     */
    private void HideMenuLower(boolean hide) {
        if (hide) {
            m_Okay.setVisibility(View.GONE);
            m_Cancel.setVisibility(View.GONE);
            m_TV_Result.setVisibility(View.GONE);

        } else {
            m_Okay.setVisibility(View.VISIBLE);
            m_Cancel.setVisibility(View.VISIBLE);
            m_TV_Result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the last applied ratings from socpolityka. Each field is set before setRating, so
     * if setRating notifies the listener the delta it adds is zero; onClickBottom clears both
     * previews afterwards anyway.
     */
    private void CancelChange() {
        Cursor cursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("socpolityka", null, null, null, null,
                null, null);
        if (cursor != null && cursor.moveToFirst()) {
            m_Rating_Pensii = cursor.getFloat(cursor.getColumnIndex("pensii"));
            m_Pensii.setRating(m_Rating_Pensii);
            m_Rating_MROT = cursor.getFloat(cursor.getColumnIndex("mrot"));
            m_MROT.setRating(m_Rating_MROT);
            m_Rating_Subsydii = cursor.getFloat(cursor.getColumnIndex("subsydii"));
            m_Subsydii.setRating(m_Rating_Subsydii);
            m_Rating_Zaynyatist = cursor.getFloat(cursor.getColumnIndex("zaynyatist"));
            m_Zaynyatist.setRating(m_Rating_Zaynyatist);
            m_Rating_Education = cursor.getFloat(cursor.getColumnIndex("education"));
            m_Education.setRating(m_Rating_Education);
            m_Rating_Likuvannya = cursor.getFloat(cursor.getColumnIndex("likuvannya"));
            m_Likuvannya.setRating(m_Rating_Likuvannya);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Loads generalinfo and credits the time since the last RecordMainData, measured from the
     * stored millisecond value in "second". With no row, the fields keep their current values, and
     * m_POPULARITY may stay at −1 until a tick clamps it to 0.
     */
    private void initStartData() {
        Cursor cursor = DBHelper.getInstance(m_Context).getReadableDatabase().query("generalinfo", null, null, null,
                null, null, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            String tempSavedSecond = null;

            // Money is stored as text and rebuilt exactly. The "second" column must hold a
            // millisecond count, since Long.parseLong fails on anything else, null included.
            m_MONEY = new BigDecimal(cursor.getString(cursor.getColumnIndex("money")));
            m_PLUSPLUS = cursor.getFloat(cursor.getColumnIndex("plusplus"));
            m_CORRUPTION = cursor.getFloat(cursor.getColumnIndex("corruption"));
            // korrkoff is read as a float and truncated to an int.
            m_CORRUPTIONKoff = (int) (cursor.getFloat(cursor.getColumnIndex("korrkoff")));
            m_POPULARITY = cursor.getFloat(cursor.getColumnIndex("popularity"));
            tempSavedSecond = cursor.getString(cursor.getColumnIndex("second"));

            long tempSecond = System.currentTimeMillis()
                    - Long.parseLong(tempSavedSecond);

            tempSecond /= 1000;

            // 31,536,000 seconds is 365 days. If the current time is earlier than the saved one,
            // or later by more than that, m_StatusPlayer is set, and the catch-up below still
            // runs.
            if (tempSecond < 0 || tempSecond > 31536000){
                m_StatusPlayer=true;
            }

                // Chip in a corruption
                m_CORRUPTION += m_CORRUPTIONKoff / 10000f * tempSecond;
                // Corruption grows offline at m_CORRUPTIONKoff / 10000 points per second. With 200
                // that is 0.02, so an hour adds 72 points, and the total is capped at 100.
                if (m_CORRUPTION > 100) {
                    m_CORRUPTION = 100;
                }

                // Count all money from PlusPlus and minus corruption
                long tempPlusPlus1 = (long) (m_PLUSPLUS * tempSecond);
                float tempMoneyPlus;
                // Offline income is 75% of m_PLUSPLUS per second after corruption, using the
                // already-raised corruption. At 2.0 per second for 600 s that is 1200 × 0.75 =
                // 900, or 450 at 50% corruption. Above 85% the factor becomes (115 −
                // corruption)/100, so at 90% it keeps 25% (225) rather than 10%.
                if (m_CORRUPTION > 85)
                    tempMoneyPlus = (float) (((115f - m_CORRUPTION) / 100f) * (tempPlusPlus1 * 0.75));
                else
                    tempMoneyPlus = (float) (((100f - m_CORRUPTION) / 100f) * (tempPlusPlus1 * 0.75));
                m_MONEY = m_MONEY.add(new BigDecimal(Float
                        .toString(tempMoneyPlus)));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Money is written as text to keep BigDecimal precision, along with the numeric state and the
     * current time in milliseconds, which initStartData subtracts on the next resume. Only row id
     * 1 is updated, so with no such row nothing is written.
     */
    private void RecordMainData() {
        // Record information to MAIN Data Base
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("money", m_MONEY.toString());
            cv.put("plusplus", m_PLUSPLUS);
            cv.put("corruption", m_CORRUPTION);
            cv.put("korrkoff", m_CORRUPTIONKoff);
            if (m_POPULARITY != -1) {
                cv.put("popularity", m_POPULARITY);
            }
            // store actual date to this DataBase to resume game after it closed
            cv.put("second", System.currentTimeMillis());
                db.update("generalinfo", cv, "id = " + 1, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Computes the displayed social number: the ratings sum × 30/24, plus capped bonuses for
     * amounts bought above the starting values, plus 0 to 4 at random, subtracted from 100 and
     * floored at 1. With the defaults, the sum of 12 gives 15 and there are no bonuses, so the
     * result is 81 to 85. More spending lowers the number, and the random term makes it jitter on
     * each call.
     */
    private void TopSocPolMenu() {
        float oSoc = (m_Rating_Pensii + m_Rating_MROT
                + m_Rating_Subsydii + m_Rating_Zaynyatist
                + m_Rating_Education + m_Rating_Likuvannya
        );
        oSoc *= 30f;
        oSoc /= 24f;
        int pensionRise = m_AMOUNT_PENSII_INT - 1800;
        float pensionBonus = pensionRise * 0.005F;
        if (pensionBonus > 25f) {
            pensionBonus = 25f;
        }

        int salaryRise = m_AMOUNT_ZARPLATA_INT - 2537;
        float salaryBonus = salaryRise * 0.004F;
        if (salaryBonus > 25f) {
            salaryBonus = 25f;
        }

        // Housing earns 0.15 points per unit above 768, reaching the 20-point cap at 902 units.
        int housingRise = m_AMOUNT_JYTLO_INT - 768;
        float housingBonus = housingRise * 0.15F;
        if (housingBonus > 20f) {
            housingBonus = 20f;
        }

        // The bonuses are truncated to an int before oSoc is added, so fractions are dropped: 0.25
        // + 0.2 + 0.15 becomes 0.
        int obshii = (int) (pensionBonus + salaryBonus + housingBonus);

        obshii = (int) (obshii + oSoc + rand.nextInt(5));
        obshii = 100 - obshii;

        if (obshii < 1) {
            obshii = 1;
        }
        m_TOP_TV.setText(Html.fromHtml(
                getResources().getString(R.string.socrating) + "<font color=\"#6EAAAA\">" + obshii + "</font>"
        ));
    }

    /**
     * Applies or discards the rating preview. Apply (button2) requires money plus m_PRICE_CHANGES
     * to stay above zero, and otherwise reverts the ratings. Either way both previews are cleared
     * and the controls hidden at the end.
     */
    public void onClickBottom(View v) {
        switch (v.getId()) {
            case R.id.button2:
                BigDecimal moneyTemp1 = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));

                if (moneyTemp1.compareTo(BigDecimal.ZERO) > 0) {
                    float temp;
                    // Corruption rises by 0.50 to 4.99 points when the change saves money, and by
                    // 0.01 to 0.10 otherwise, capped at 100.
                    if (m_PRICE_CHANGES > 0) {
                        temp = (float) (rand.nextInt(450) + 50) / 100;
                    } else {
                        temp = (float) (rand.nextInt(10) + 1) / 100;
                    }
                    if (m_CORRUPTION + temp < 100) {
                        m_CORRUPTION += temp;
                    } else {
                        m_CORRUPTION = 100;
                    }
                    m_Rating_Pensii = m_Pensii.getRating();
                    m_Rating_MROT = m_MROT.getRating();
                    m_Rating_Subsydii = m_Subsydii.getRating();
                    m_Rating_Zaynyatist = m_Zaynyatist.getRating();
                    m_Rating_Education = m_Education.getRating();
                    m_Rating_Likuvannya = m_Likuvannya.getRating();

                    // A saving doubles the popularity change, which is negative when stars were
                    // removed. Cutting pensions from 2 to 1 earns 39,000 but costs 0.675
                    // popularity rather than 0.3375.
                    if (new BigDecimal(Integer.toString(m_PRICE_CHANGES))
                            .compareTo(BigDecimal.ZERO) > 0) {
                        m_POPULARITY += m_POPULARITY_CHANGES * 2;
                    } else {
                        m_POPULARITY += m_POPULARITY_CHANGES;
                    }
                    // The ratings are saved here, while the money change is persisted only by
                    // RecordMainData on pause.
                    initBD();
                    m_MONEY = m_MONEY.add(new BigDecimal(Integer
                            .toString(m_PRICE_CHANGES)));
                    TopSocPolMenu();
                } else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(m_Context);
                    adb.setMessage(getResources().getString(R.string.moneyranout));
                    adb.show();
                    CancelChange();
                }
                break;
            case R.id.button3:
                CancelChange();
                break;
        }
        // Reached after either button, so a refused apply also clears the preview.
        m_PRICE_CHANGES = 0;
        m_POPULARITY_CHANGES = 0;
        HideMenuLower(true);
    }

}
