/*
 * Runs the national-projects screen of the game. Six costly projects can be bought with in-game
 * money, and a one-second timer moves money, corruption and popularity forward, rolls random
 * disasters and attacks, and checks for the game's end. onCreate loads or creates the saved
 * project flags. onResume rebuilds the timer, loads the main figures with offline catch-up in
 * initStartData, and then starts the ticks in RecoverTimer. Each tick does its work on the timer
 * thread and posts the dialogs and label updates to the main thread through uiHandler. onPause
 * stops the timer, charges any attack left open, and saves the figures and the flags.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NationalProject extends Activity {
    private Context m_Context;
    /**
     * Set to true by initStartData when the saved timestamp lies in the future or more than a year
     * back; while it is true, every tick calls PresidentLie, which ends the game.
     */
    private boolean m_StatusPlayer = false;
    private final String TAG = "NationalProject";
    private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity, m_FinishTV;
    private ImageView m_warningCorruption, m_warningPopuplarity;
    private LinearLayout kosmodromLL, moonLL, marsLL, termoreaktorLL, darkmatterLL, wormholeLL;
    private static final Random rand = new Random();
    private Dialog m_newWar = null;
    private Dialog m_confirmDialog = null;
    /**
     * Becomes true on the tick that rolls an attack and stays true until the player settles it;
     * onPause charges costOurWin if it is still true when the screen is left.
     */
    private boolean warUkraine = false;
    /**
     * Kept as a BigDecimal parsed from a string so project prices in the trillions can be compared
     * exactly; 1000 is the starting value and the value restored after a loss.
     */
    private BigDecimal m_MONEY = new BigDecimal("1000");
    /**
     * m_PLUSPLUS is the base income added on each one-second tick; m_CORRUPTION is a percentage
     * that is clamped to 0..100 wherever it grows.
     */
    private float m_PLUSPLUS = 1, m_CORRUPTION = 0;
    /**
     * Bound for the random per-tick growth of corruption, counted in ten-thousandths of a percent,
     * with 35 added on top; also the offline growth rate in initStartData.
     */
    private int m_CORRUPTIONKoff = 200;
    /**
     * -1 means "not loaded yet": RecordMainData leaves the popularity column untouched while it
     * holds -1, so a save made before initStartData ran cannot overwrite the stored value.
     */
    private float m_POPULARITY = -1;
    /**
     * null means the ticks are stopped; every path that resumes play creates a new Timer before
     * calling RecoverTimer, because a cancelled Timer cannot be scheduled again.
     */
    private Timer myTimer;
    /**
     * Created during construction of the Activity on the main thread, so the runnables posted from
     * the timer thread run on the UI thread, where views and dialogs may be touched.
     */
    private final Handler uiHandler = new Handler();
    private AdView mAdView = null;
    /**
     * Purchase flags for the six projects: 0 means not bought and 1 means bought. They are
     * mirrored in the single nationalproj row, which UpdateDBTable writes.
     */
    private int kosmodrom = 0, moon = 0, mars = 0, termoreaktor = 0, darkmatter = 0, wormhole = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.national_project);

        m_Context = this;
        mAdView = (AdView) findViewById(R.id.adView);
        // An ad is only requested when a connection is present; otherwise the banner is removed
        // from the layout so it takes no space.
        if (Connectivity.isConnected(m_Context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        m_TV_Money = (TextView) findViewById(R.id.textView);
        m_TV_Corruption = (TextView) findViewById(R.id.textView2);
        m_TV_Popularity = (TextView) findViewById(R.id.textView4);
        m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);
        // Both warning icons start hidden; the first posted tick shows or hides them from the
        // current corruption and popularity.
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);
        kosmodromLL = (LinearLayout) findViewById(R.id.linearnatproject1);
        moonLL = (LinearLayout) findViewById(R.id.linearnatproject2);
        marsLL = (LinearLayout) findViewById(R.id.linearnatproject3);
        termoreaktorLL = (LinearLayout) findViewById(R.id.linearnatproject4);
        darkmatterLL = (LinearLayout) findViewById(R.id.linearnatproject5);
        wormholeLL = (LinearLayout) findViewById(R.id.linearnatproject6);

        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        Cursor cNat = db.query("nationalproj", null, null, null, null, null, null);
        // A saved row exists: restore each flag and hide the row of every project already bought,
        // so it cannot be bought twice.
        if (cNat != null && cNat.getCount() > 0 && cNat.moveToFirst()) {
            kosmodrom = cNat.getInt(cNat.getColumnIndex("kosmodrom"));
            moon = cNat.getInt(cNat.getColumnIndex("moon"));
            mars = cNat.getInt(cNat.getColumnIndex("mars"));
            termoreaktor = cNat.getInt(cNat.getColumnIndex("termoreaktor"));
            darkmatter = cNat.getInt(cNat.getColumnIndex("darkmatter"));
            wormhole = cNat.getInt(cNat.getColumnIndex("wormhole"));
            if (kosmodrom == 1) {
                kosmodromLL.setVisibility(View.GONE);
            }
            if (moon == 1) {
                moonLL.setVisibility(View.GONE);
            }
            if (mars == 1) {
                marsLL.setVisibility(View.GONE);
            }
            if (termoreaktor == 1) {
                termoreaktorLL.setVisibility(View.GONE);
            }
            if (darkmatter == 1) {
                darkmatterLL.setVisibility(View.GONE);
            }
            if (wormhole == 1) {
                wormholeLL.setVisibility(View.GONE);
            }
        } else {
            // No saved row yet: insert one with all six flags at 0, so that UpdateDBTable, which
            // only updates the row whose id is 1, has a row to change.
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("kosmodrom", kosmodrom);
                values.put("moon", moon);
                values.put("mars", mars);
                values.put("termoreaktor", termoreaktor);
                values.put("darkmatter", darkmatter);
                values.put("wormhole", wormhole);
                db.insert("nationalproj", null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        if (cNat != null) {
            cNat.close();
        }

        m_FinishTV = (TextView) findViewById(R.id.textView8);

        // The finish label stays visible only when all six flags are 1; with five projects bought,
        // for example, it is hidden.
        if (kosmodrom != 1 || moon != 1 || mars != 1 || termoreaktor != 1 || darkmatter != 1 || wormhole != 1) {
            m_FinishTV.setVisibility(View.GONE);
        }

    }

    /**
     * Shown once, on the tick where popularity first goes above 99. "Start again" stops the ticks,
     * deletes the saved game and relaunches the app's launch activity. "Continue" does nothing, so
     * play goes on with the timer still running.
     */
    private void UserWin() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
        alertDialog.setTitle(getResources().getString(R.string.PEREMOHA));
        alertDialog.setMessage(getResources().getString(R.string.MsgPEREMOHA));
        alertDialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;
                // The shared helper is closed before the database file is deleted, so that no open
                // handle points at the removed file.
                DBHelper.getInstance(m_Context).close();
                deleteDatabase("DBUkraine");
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Called on the main thread when the low-popularity roll fails. It stops the ticks, deletes
     * the saved game and resets the in-memory figures to their starting values (popularity 50)
     * before asking to restart. Both the button and cancelling the dialog relaunch the app, so the
     * player cannot stay in the finished game.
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
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
        alertDialog.setTitle(getResources().getString(R.string.PROGRASH));
        alertDialog.setMessage(getResources().getString(R.string.MsgPROGRASH));
        alertDialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.show();
    }

    /**
     * Same reset and restart as UserLose, with its own message; it is triggered by the police-row
     * roll in the tick.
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
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
        alertDialog.setTitle(getResources().getString(R.string.PROGRASH));
        alertDialog.setMessage(getResources().getString(R.string.VBYLY));
        alertDialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.show();
    }

    /**
     * Same reset and restart as UserLose, with its own message; it is reached on every tick while
     * m_StatusPlayer is set.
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
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
        alertDialog.setTitle(getResources().getString(R.string.PROGRASH));
        alertDialog.setMessage(getResources().getString(R.string.presidentlie));
        alertDialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.show();
    }

    /**
     * Same reset and restart as UserLose, with its own message; it is reached from a lost battle
     * in CountryAttackUkraine.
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
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
        alertDialog.setTitle(getResources().getString(R.string.PROGRASH));
        alertDialog.setMessage(getResources().getString(R.string.warlose));
        alertDialog.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Intent restartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartActivity);
            }
        });
        alertDialog.show();
    }

    /**
     * Tribute for the attack in progress. It is set when the attack dialog is built and read by
     * every payment path and by onPause.
     */
    private int costOurWin;

    /**
     * Stops the ticks while the player decides, then offers either to fight or to pay. Paying, or
     * dismissing either dialog, subtracts the tribute, lowers popularity by 0.00..0.99 and
     * restarts the ticks. Fighting opens a confirmation in which a random roll against chance
     * decides between a win and UserLoseWAR.
     */
    private void CountryAttackUkraine(final int chance, final String strCountryName) {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
        alertDialog.setTitle(strCountryName);
        alertDialog.setMessage(getResources().getString(R.string.panprezident) + strCountryName + getResources().getString(
                R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));
        // The tribute is a random value scaled by income. With m_PLUSPLUS 2, nextInt(120) gives
        // 0..119, plus 40, for a cost of 40..159. nextInt throws if the bound casts to 0 or less,
        // so m_PLUSPLUS must be at least 1/60 here.
        costOurWin = (int) (rand.nextInt((int) (m_PLUSPLUS * 60)) + (m_PLUSPLUS * 20));
        String strCost = getResources().getString(R.string.zaplatyty) + costOurWin;
        alertDialog.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The first dialog is dismissed and its reference cleared, so that onPause does
                // not try to dismiss it again.
                if (m_newWar != null) {
                    m_newWar.dismiss();
                    m_newWar = null;
                }

                AlertDialog.Builder alertDialogS = new AlertDialog.Builder(m_Context);
                alertDialogS.setTitle(getResources().getString(R.string.vyvpevneni));
                alertDialogS.setMessage(getResources().getString(R.string.risk1));
                // Backing out at the confirmation still pays the tribute; its label shows the
                // amount.
                alertDialogS.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                                // Popularity drops by 0.00..0.99 and is floored at 0.
                                float ost = rand.nextInt(100) / 100f;
                                if ((m_POPULARITY - ost) < 0) {
                                    m_POPULARITY = 0;
                                } else {
                                    m_POPULARITY -= ost;
                                }
                                warUkraine = false;
                                // The timer was cancelled when the attack began, so a new one is
                                // needed before RecoverTimer can schedule on it.
                                if (myTimer == null) {
                                    myTimer = new Timer();
                                }
                                RecoverTimer();
                            }
                        });
                alertDialogS.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The roll gives 0..99, and the player wins when it is at most chance. A
                        // chance of 30 therefore wins on 31 of 100 outcomes. A win adds 0.00..1.99
                        // popularity, capped at 100.
                        int result_chanse = rand.nextInt(100);
                        if (result_chanse <= chance) {
                            m_POPULARITY += (rand.nextInt(200) / 100f);
                            if (m_POPULARITY > 100) {
                                m_POPULARITY = 100;
                            }
                            AlertDialog.Builder alertDialogS = new AlertDialog.Builder(m_Context);
                            alertDialogS.setTitle(getResources().getString(R.string.win));
                            alertDialogS.setMessage(getResources().getString(R.string.youwin));
                            warUkraine = false;
                            if (myTimer == null) {
                                myTimer = new Timer();
                            }
                            alertDialogS.show();
                            RecoverTimer();
                        } else {
                            // A defeat takes 0, 1 or 2 points of popularity (floored at 0) before
                            // UserLoseWAR resets the whole game anyway.
                            float minus_p = rand.nextInt(3);
                            if ((m_POPULARITY - minus_p) < 0) {
                                m_POPULARITY = 0;
                            } else {
                                m_POPULARITY -= minus_p;
                            }
                            warUkraine = false;
                            UserLoseWAR();
                        }
                    }
                });
                // Cancelling the confirmation, for example with Back, counts the same as paying.
                alertDialogS.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                        float ost = rand.nextInt(100) / 100f;
                        if ((m_POPULARITY - ost) < 0) {
                            m_POPULARITY = 0;
                        } else {
                            m_POPULARITY -= ost;
                        }
                        warUkraine = false;
                        if (myTimer == null) {
                            myTimer = new Timer();
                        }
                        RecoverTimer();
                    }
                });
                // Kept so that onPause can dismiss the confirmation if the screen is left
                // mid-decision.
                m_confirmDialog = alertDialogS.show();

            }
        });
        // The pay button's label carries the tribute amount built into strCost.
        alertDialog.setNegativeButton(strCost, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float ost = rand.nextInt(100) / 100f;
                if ((m_POPULARITY - ost) < 0) {
                    m_POPULARITY = 0;
                } else {
                    m_POPULARITY -= ost;
                }
                warUkraine = false;
                if (myTimer == null) {
                    myTimer = new Timer();
                }
                RecoverTimer();
            }
        });
        // Cancelling the first attack dialog also counts as paying.
        alertDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float ost = rand.nextInt(100) / 100f;
                if ((m_POPULARITY - ost) < 0) {
                    m_POPULARITY = 0;
                } else {
                    m_POPULARITY -= ost;
                }
                warUkraine = false;
                if (myTimer == null) {
                    myTimer = new Timer();
                }
                RecoverTimer();
            }
        });
        // Kept so that onPause or the fight button can dismiss it.
        m_newWar = alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The screen finishes first, and then the main screen is started explicitly.
        super.onBackPressed();
        startActivity(new Intent(m_Context, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Drops any tick runnables still queued, so none of them touches views or shows dialogs
        // after the Activity is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Order matters here: the timer stops first, so no tick can change the figures while they
        // are saved; an open attack is then charged; and only then are both tables written.
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;
        // Leaving during an undecided attack pays its tribute and closes both dialogs, so no
        // attack survives into the next session.
        if (warUkraine) {
            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
            warUkraine = false;
            if (m_newWar != null) {
                m_newWar.dismiss();
                m_newWar = null;
            }
            if (m_confirmDialog != null) {
                m_confirmDialog.dismiss();
                m_confirmDialog = null;
            }
        }
        RecordMainData();
        UpdateDBTable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // A fresh Timer is required because onPause cancelled the previous one. initStartData must
        // run before RecoverTimer, so that the first tick works on the loaded figures and not on
        // the field defaults.
        myTimer = new Timer();
        initStartData();
        RecoverTimer();
    }

    private void RecoverTimer() {
        // Runs at once and then every 1000 ms on the Timer's own thread. The task updates the
        // figures, rolls the random events and reads the database there, and hands the results to
        // the main thread through uiHandler. myTimer must be non-null and not cancelled when this
        // is called.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                boolean technogen = false;
                boolean userWin = false, userLose = false, presidentDied = false;
                int IDCity = 0;
                int IDTechSituation = 0;
                int peopleDied = 0, peoplePovrezhdeno = 0;
                int costTK = 0;
                int chance = 0;
                String strCountryName = "";

                float plCorr = 0;
                // With a bound of 200, nextInt gives 0..199, plus 35 makes 35..234, and dividing
                // by 10000 gives 0.0035..0.0234 percent per tick, capped at 100.
                plCorr = rand.nextInt(m_CORRUPTIONKoff) + 35;
                plCorr /= 10000;
                if ((m_CORRUPTION + plCorr) <= 100) {
                    m_CORRUPTION = m_CORRUPTION + plCorr;
                } else {
                    m_CORRUPTION = 100;
                }

                float plusMoney = 0;
                // Income is scaled by the share of money corruption does not take. With corruption
                // at 20 and m_PLUSPLUS at 3, 0.8 × 3 = 2.4 is added. Float.toString keeps the
                // decimal form the float prints as.
                float koff = (100 - m_CORRUPTION) / 100;
                plusMoney = koff * m_PLUSPLUS;
                m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(plusMoney)));

                // A steady decay of 0.0015 per second costs about one point every 667 seconds; the
                // result is then clamped to 0..100.
                m_POPULARITY -= 0.0015f;
                if (m_POPULARITY > 100) {
                    m_POPULARITY = 100f;
                } else if (m_POPULARITY < 0) {
                    m_POPULARITY = 0;
                }

                // The label strings are built here from this tick's values, so the posted runnable
                // shows a consistent snapshot.
                String strMoney = new DecimalFormat("#,###.00").format(m_MONEY) + " (+" + String.format("%.02f",
                        m_PLUSPLUS) + ")";
                String strCorruption = String.format("%.01f", m_CORRUPTION) + "%";
                String strPop = String.format("%.01f", m_POPULARITY) + "%";

                // A disaster happens with a chance of 6 in 1000 per tick. Its damage is
                // 0..(m_PLUSPLUS × 30 − 1), so the bound must cast to at least 1.
                if (rand.nextInt(1000) < 6) {
                    technogen = true;
                    IDCity = rand.nextInt(MyApplication.m_City.length);
                    IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
                    peopleDied = rand.nextInt(100);
                    peoplePovrezhdeno = rand.nextInt(500);
                    float costbase = m_PLUSPLUS * 30;
                    costTK = rand.nextInt((int) costbase);
                }

                // An attack is rolled with a chance of 9 in 5000 per tick and only starts if WAR
                // reports a country on the map; chance and name come from that object.
                if (rand.nextInt(5000) < 9) {
                    WAR war = new WAR(m_Context);
                    if (war.isCountryOnMap()) {
                        warUkraine = true;
                        chance = war.getChanceWin();
                        strCountryName = war.returnCountryName();
                    }
                }

                SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
                Cursor c = db.query("userWin", null, null, null, null, null, null);
                // The userWin table works as a once-only marker. A win is checked only while the
                // table is empty, and the first tick with popularity above 99 inserts a row, so
                // later ticks skip the check and UserWin is not shown again.
                if (c != null && c.getCount() < 1 && !c.moveToFirst()) {
                    if (m_POPULARITY > 99) {
                        userWin = true;
                    }
                    if (userWin) {
                        db.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("win", 0);
                            db.insert("userWin", null, values);
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                }
                if (c != null) {
                    c.close();
                }

                // At 30 or below, the game is lost with a chance of (40 − popularity) in 1000 per
                // tick. At 30 that is 10 in 1000, or 1%; at 0 it is 4%.
                if (m_POPULARITY <= 30) {
                    int shance = rand.nextInt(1000);
                    float res = 0;
                    res = 40 - m_POPULARITY;
                    if (shance < res) {
                        userLose = true;
                    }
                }
                Cursor c1 = DBHelper.getInstance(m_Context).getWritableDatabase().query("police", null, null, null, null, null, null);
                if (c1 != null && c1.getCount() > 0 && c1.moveToFirst()) {
                    float prez = c1.getFloat(c1.getColumnIndex("president"));
                    // If the stored president value in the police table is below 0.5, each tick
                    // has a 50-in-1000 (5%) chance to end the game through UserPresidentDied.
                    if (prez < 0.5) {
                        int result_chanse = rand.nextInt(1000);
                        if (result_chanse < 50) {
                            presidentDied = true;
                        }
                    }
                }
                if (c1 != null) {
                    c1.close();
                }
                // Final copies of this tick's results, for use by the anonymous runnable.
                final boolean tUserWin = userWin;
                final boolean tUserLose = userLose;
                final boolean tPresidentDied = presidentDied;
                final boolean tTechnogen = technogen;
                final int tNodIDCity = IDCity;
                final int tNodIDTechSituation = IDTechSituation;
                final int tNodpeopleDied = peopleDied;
                final int tNodpeoplePovrezhdeno = peoplePovrezhdeno;
                final int tNodcostTK = costTK;
                final int tNodchanse = chance;
                final String tStrCountry = strCountryName;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // At most one outcome is shown per tick, in the order win, loss, death,
                        // disaster; a disaster rolled on the same tick as a loss is dropped.
                        if (tUserWin) {
                            UserWin();
                        } else if (tUserLose) {
                            UserLose();
                        } else if (tPresidentDied) {
                            UserPresidentDied();
                        } else if (tTechnogen) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_Context);
                            alertDialog.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[tNodIDCity]);
                            alertDialog.setMessage(MyApplication.m_TechSituation[tNodIDTechSituation] +
                                    getResources().getString(R.string.incatastroffa) + MyApplication.m_City[tNodIDCity] +
                                    getResources().getString(R.string.zabralazhytya) + tNodpeopleDied +
                                    getResources().getString(R.string.cholovikpostrazdalo) + tNodpeoplePovrezhdeno + "\n" +
                                    getResources().getString(R.string.zbytkyskladaut) + tNodcostTK);
                            alertDialog.show();
                            // The disaster cost is subtracted on the main thread, after the dialog
                            // is shown.
                            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(tNodcostTK)));
                        }

                        // The warning thresholds match the game rules: corruption from 50 shows
                        // the icon, and popularity at 30 or below matches the range where the loss
                        // roll applies.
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

                        m_TV_Money.setText(strMoney);
                        m_TV_Corruption.setText(strCorruption);
                        m_TV_Popularity.setText(strPop);

                        // Checked on every tick, after the other outcomes, so a flagged session
                        // ends even if nothing else happened.
                        if (m_StatusPlayer) {
                            PresidentLie();
                        }

                        // warUkraine is read from the field, not from the snapshot. The myTimer
                        // check skips the attack when an earlier branch of this same tick, such as
                        // UserLose, has already stopped the game.
                        if (warUkraine && myTimer != null) {
                            CountryAttackUkraine(tNodchanse, tStrCountry);
                        }

                    }
                });

            }
        }, 0, 1000);
    }

    /**
     * Writes the main figures into the generalinfo row whose id is 1. Money is stored as a string
     * to keep the BigDecimal digits. "second" stores the wall-clock time in milliseconds, from
     * which initStartData measures the time spent away.
     */
    private void RecordMainData() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("money", m_MONEY.toString());
            values.put("plusplus", m_PLUSPLUS);
            values.put("corruption", m_CORRUPTION);
            values.put("korrkoff", m_CORRUPTIONKoff);

            // Popularity is written only after it has been loaded; see the -1 rule on the field.
            if (m_POPULARITY != -1) {
                values.put("popularity", m_POPULARITY);
            }
            values.put("second", System.currentTimeMillis());
            db.update("generalinfo", values, "id = 1", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Restores the figures from generalinfo and then applies the time since the last save.
     * Corruption grows first, and the offline income is then computed with the raised corruption,
     * so a long absence yields less per second.
     */
    private void initStartData() {
        Cursor cG = DBHelper.getInstance(m_Context).getReadableDatabase().query("generalinfo", null, null, null, null, null, null);
        if (cG != null && cG.getCount() > 0 && cG.moveToFirst()) {
            m_MONEY = new BigDecimal(cG.getString(cG.getColumnIndex("money")));
            m_PLUSPLUS = cG.getFloat(cG.getColumnIndex("plusplus"));
            m_CORRUPTION = cG.getFloat(cG.getColumnIndex("corruption"));
            m_CORRUPTIONKoff = (int) cG.getFloat(cG.getColumnIndex("korrkoff"));
            m_POPULARITY = cG.getFloat(cG.getColumnIndex("popularity"));
            String s = cG.getString(cG.getColumnIndex("second"));
            // The elapsed time is in whole seconds: the difference of two millisecond timestamps,
            // divided by 1000.
            final long second = (System.currentTimeMillis() - Long.parseLong(s)) / 1000;
            // An elapsed time that is negative (the clock moved back) or longer than 365 days
            // flags the session, and PresidentLie then ends it on the first tick.
            if (second < 0 || second > 31536000) { // 31 536 000
                m_StatusPlayer = true;
            }
            // Offline corruption grows at m_CORRUPTIONKoff ten-thousandths of a percent per
            // second. With 200 over one hour: 0.02 × 3600 = 72 points, capped at 100.
            m_CORRUPTION += m_CORRUPTIONKoff / 10000f * second;
            if (m_CORRUPTION > 100) {
                m_CORRUPTION = 100;
            }
            long normalproductMoney = (long) (m_PLUSPLUS * second);
            float plusM = 0;
            float koff = 0;
            // Above 85 the multiplier switches to (115 − corruption)/100. At 85 it is 0.15, at 86
            // it is 0.29, and at 100 it is still 0.15, so offline income does not fall to zero.
            if (m_CORRUPTION > 85) {
                koff = (115 - m_CORRUPTION) / 100;
            } else {
                koff = (100 - m_CORRUPTION) / 100;
            }
            // Offline income is 75% of full-rate income times the multiplier. With m_PLUSPLUS 2,
            // 3600 seconds and corruption 90: 7200 × 0.75 × 0.25 = 1350.
            plusM = (float) ((normalproductMoney * 0.75) * koff);
            m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(plusM)));
        }
        if (cG != null) {
            cG.close();
        }
    }

    /**
     * Handles clicks by view id: the warning icons and labels open explanation dialogs, and the
     * six project rows try to buy their project. After every click, the finish label is rechecked.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView2:
                AlertDialog.Builder alertDialogA = new AlertDialog.Builder(m_Context);
                alertDialogA.setMessage(getResources().getString(R.string.korruptionlevel));
                // From the corruption explanation, the player can go straight to the Police
                // screen.
                alertDialogA.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(m_Context, Police.class));
                    }
                });
                alertDialogA.show();
                break;
            case R.id.imageView4:
                AlertDialog.Builder alertDialogB = new AlertDialog.Builder(m_Context);
                alertDialogB.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY +
                        getResources().getString(R.string.popularityright));
                alertDialogB.show();
                break;
            case R.id.textView:
            case R.id.textView2:
            case R.id.textView4:
                // Any of the three figure labels opens one colored summary of money, income,
                // corruption and popularity.
                AlertDialog.Builder alertDialogC = new AlertDialog.Builder(m_Context);
                alertDialogC.setMessage(Html.fromHtml("<font color=\"#93CE93\">" + new DecimalFormat("#,###.00")
                        .format(m_MONEY) + "</font> - " + getResources().getString(R.string.newfaq1) + "<br><font color=\"#93CE93\">"
                        + String.format("%.02f", m_PLUSPLUS) + "</font> " + getResources().getString(R.string.faq2) +
                        "<br><font color=\"#DF8686\">" + String.format(
                        "%.01f", m_CORRUPTION) + "%</font> - " + getResources().getString(R.string.newfaq2) +
                        "<br><font color=\"#6EAAAA\">" + String.format("%.01f",
                        m_POPULARITY) + "%</font> - " + getResources().getString(R.string.newfaq3)));
                alertDialogC.show();
                break;
            case R.id.linearnatproject1:
                // A purchase succeeds only if the balance stays strictly positive afterwards. A
                // balance of exactly 50,000,000 is refused; one of 50,000,001 buys it and leaves
                // 1. Bonus popularity here is 5 plus 0.00..4.99; it is not capped in this method,
                // so the next tick brings any excess back to 100.
                BigDecimal b0 = new BigDecimal("50000000");
                b0 = m_MONEY.subtract(b0);
                if (b0.compareTo(BigDecimal.ZERO) > 0) {
                    kosmodrom = 1;
                    kosmodromLL.setVisibility(View.GONE);
                    m_MONEY = b0;
                    m_POPULARITY += (5 + (rand.nextInt(500) / 100f));
                } else {
                    AlertDialog.Builder alertUpdate = new AlertDialog.Builder(m_Context);
                    alertUpdate.setMessage(getResources().getString(R.string.moneyranout));
                    alertUpdate.show();
                }
                break;
            case R.id.linearnatproject2:
                // Same rule as the first project, at 200,000,000, with a popularity bonus of 10
                // plus 0.00..4.99.
                BigDecimal b = new BigDecimal("200000000");
                b = m_MONEY.subtract(b);
                if (b.compareTo(BigDecimal.ZERO) > 0) {
                    moon = 1;
                    moonLL.setVisibility(View.GONE);
                    m_MONEY = b;
                    m_POPULARITY += (10 + (rand.nextInt(500) / 100f));
                } else {
                    AlertDialog.Builder alertUpdate = new AlertDialog.Builder(m_Context);
                    alertUpdate.setMessage(getResources().getString(R.string.moneyranout));
                    alertUpdate.show();
                }
                break;
            case R.id.linearnatproject3:
                // Same rule, at 750,000,000, with a popularity bonus of 15 plus 0.00..4.99.
                BigDecimal b1 = new BigDecimal("750000000");
                b1 = m_MONEY.subtract(b1);
                if (b1.compareTo(BigDecimal.ZERO) > 0) {
                    mars = 1;
                    marsLL.setVisibility(View.GONE);
                    m_MONEY = b1;
                    m_POPULARITY += (15 + (rand.nextInt(500) / 100f));
                } else {
                    AlertDialog.Builder alertUpdate = new AlertDialog.Builder(m_Context);
                    alertUpdate.setMessage(getResources().getString(R.string.moneyranout));
                    alertUpdate.show();
                }
                break;
            case R.id.linearnatproject4:
                // Same rule, at 5,000,000,000, with a popularity bonus of 20 plus 0.00..4.99.
                BigDecimal b2 = new BigDecimal("5000000000");
                b2 = m_MONEY.subtract(b2);
                if (b2.compareTo(BigDecimal.ZERO) > 0) {
                    termoreaktor = 1;
                    termoreaktorLL.setVisibility(View.GONE);
                    m_MONEY = b2;
                    m_POPULARITY += (20 + (rand.nextInt(500) / 100f));
                } else {
                    AlertDialog.Builder alertUpdate = new AlertDialog.Builder(m_Context);
                    alertUpdate.setMessage(getResources().getString(R.string.moneyranout));
                    alertUpdate.show();
                }
                break;
            case R.id.linearnatproject5:
                // Same rule, at 100,000,000,000, with a popularity bonus of 5 plus 0.00..4.99.
                BigDecimal b3 = new BigDecimal("100000000000");
                b3 = m_MONEY.subtract(b3);
                if (b3.compareTo(BigDecimal.ZERO) > 0) {
                    darkmatter = 1;
                    darkmatterLL.setVisibility(View.GONE);
                    m_MONEY = b3;
                    m_POPULARITY += (5 + (rand.nextInt(500) / 100f));
                } else {
                    AlertDialog.Builder alertUpdate = new AlertDialog.Builder(m_Context);
                    alertUpdate.setMessage(getResources().getString(R.string.moneyranout));
                    alertUpdate.show();
                }
                break;
            case R.id.linearnatproject6:
                // Same rule, at 1,000,000,000,000, with a popularity bonus of 5 plus 0.00..4.99.
                BigDecimal b4 = new BigDecimal("1000000000000");
                b4 = m_MONEY.subtract(b4);
                if (b4.compareTo(BigDecimal.ZERO) > 0) {
                    wormhole = 1;
                    wormholeLL.setVisibility(View.GONE);
                    m_MONEY = b4;
                    m_POPULARITY += (5 + (rand.nextInt(500) / 100f));
                } else {
                    AlertDialog.Builder alertUpdate = new AlertDialog.Builder(m_Context);
                    alertUpdate.setMessage(getResources().getString(R.string.moneyranout));
                    alertUpdate.show();
                }
                break;
        }
        // The finish label appears once all six flags are 1; it is checked after every click,
        // whether or not that click bought anything.
        if (kosmodrom == 1 && moon == 1 && mars == 1 && termoreaktor == 1 && darkmatter == 1 && wormhole == 1) {
            m_FinishTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the six purchase flags into the nationalproj row whose id is 1. It is called from
     * onPause, so purchases made on this screen are stored only when the screen is left.
     */
    private void UpdateDBTable() {
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("kosmodrom", kosmodrom);
            values.put("moon", moon);
            values.put("mars", mars);
            values.put("termoreaktor", termoreaktor);
            values.put("darkmatter", darkmatter);
            values.put("wormhole", wormhole);
            db.update("nationalproj", values, "id = 1", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
