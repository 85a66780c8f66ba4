/*
 * Runs the in-game shop screen, which shows the player's money, corruption and popularity, sells
 * in-app products, and drives the game's one-second simulation while the screen is visible.
 * onResume loads the saved state from the generalinfo table, credits the time spent away, then
 * starts a Timer. Each tick updates the fields on the timer thread, rolls for random events, and
 * posts dialog and label work to the main thread. onPause stops the timer and saves. Purchases
 * arrive through the billing handler, which raises the fields or writes army rows to SQLite. The
 * game-over paths wipe the database and relaunch the app.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity whose fields hold the live game state shared by the timer thread, the UI thread and the
 * purchase callback; the database copy is refreshed only by RecordMainData.
 */
public class Shop extends Activity {

    /**
     * Billing client built in onCreate, used by onClick to buy items and by onActivityResult to
     * finish a purchase flow, and released in onDestroy.
     */
    private BillingProcessor bp;

    /**
     * Passed to the BillingProcessor constructor together with MERCHANT_ID.
     */
    private static final String LICENSE_KEY = "BASE64_PUBLIC_KEY_PLACEHOLDER";
    private static final String MERCHANT_ID = "MERCHANT_ID_PLACEHOLDER";

    private Context m_Context;

    private TextView m_TV_Money;
    private TextView m_TV_Corruption;
    private TextView m_TV_Popularity;

    private ImageView m_warningCorruption;
    private ImageView m_warningPopuplarity;

    /**
     * Money is a BigDecimal so that purchases of up to a trillion and fractional per-second income
     * add up exactly; 1000 is the starting balance, which every game-over path also restores.
     */
    private BigDecimal m_MONEY = new BigDecimal("1000");
    /**
     * Base income per second: a tick adds it scaled by how far corruption is below 100, and it
     * also sets the size of war payments and catastrophe costs.
     */
    private float m_PLUSPLUS = 1f;
    /**
     * Corruption percentage, kept between 0 and 100 by the tick and by initStartData.
     */
    private float m_CORRUPTION = 0f;
    /**
     * Upper bound for the random corruption growth per tick and the offline growth rate; it must
     * stay above zero because Random.nextInt rejects a bound of zero or less.
     */
    private int m_CORRUPTIONKoff = 200;
    /**
     * Popularity percentage; above 99 it wins the game, and at 30 or below it shows a warning and
     * brings a chance of losing each tick.
     */
    private float m_POPULARITY = 50f;

    /**
     * Null while the simulation is stopped; a cancelled Timer cannot schedule again, so each
     * restart creates a new one before RecoverTimer.
     */
    private Timer myTimer;

    private final String TAG = "Shop";

    /**
     * Created along with the activity on the main thread, so runnables posted from the timer
     * thread run on the UI thread where views and dialogs may be touched.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Set by initStartData when the time since the last save is negative or over a year; the next
     * tick then ends the game through PresidentLie.
     */
    private boolean m_StatusPlayer = false;

    /**
     * The attack dialog and its confirmation dialog are kept so onPause and the attack button can
     * dismiss them.
     */
    private Dialog m_newWar = null;
    private Dialog m_confirmDialog = null;

    /**
     * Shared by every random roll in the class: tick events, war cost and outcome, and popularity
     * changes.
     */
    private static final Random rand = new Random();

    /**
     * Set on the timer thread when an attack is rolled, read on the UI thread to open the attack
     * dialog, and cleared by every way that dialog is resolved.
     */
    private boolean warUkraine = false; //идет ли нападение другой страны

    /**
     * Price of avoiding the current attack, drawn when the attack dialog opens; paying, cancelling
     * and pausing during an attack each subtract it.
     */
    private int costOurWin;

    /**
     * Builds the full-screen tab layout, binds the labels and warning icons, and creates the
     * billing client whose handler applies each purchased product.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "ONCREATE");

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.shop);

        m_Context = this;

        m_TV_Money = (TextView) findViewById(R.id.textView);
        m_TV_Corruption = (TextView) findViewById(R.id.textView2);
        m_TV_Popularity = (TextView) findViewById(R.id.textView4);

        m_warningCorruption = (ImageView) findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView) findViewById(R.id.imageView4);

        // Both warnings start hidden; the first tick shows each one if its threshold is already
        // crossed.
        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);

        TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before tabs are added, because the host is found by id rather than
        // through a TabActivity.
        tabs.setup();
        TabHost.TabSpec tabSpec;

        tabSpec = tabs.newTabSpec("tag1");
        tabSpec.setIndicator(getResources().getString(R.string.shopkoshty));
        tabSpec.setContent(R.id.linearLayout);
        tabs.addTab(tabSpec);

        tabSpec = tabs.newTabSpec("tag2");
        tabSpec.setIndicator(getResources().getString(R.string.techniqstab));
        tabSpec.setContent(R.id.linearLayout2);
        tabs.addTab(tabSpec);

        tabs.setCurrentTabByTag("tag1");

        // Only warns the user; the billing client below is still created either way.
        if(!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // The handler's onProductPurchased turns a product id into game effects: the money
        // products add to m_MONEY, the plus products raise m_PLUSPLUS and save at once, and the
        // military products change the armytech or nuclearbomb tables directly.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                showToast("Thank you for your purchase");
                // Product ids here must match the strings passed to bp.purchase in onClick; an
                // unknown id only shows the thank-you toast.
                switch (productId)
                {
                    case "money_1mln":
                        // Saved right away so the credit survives even if the app is killed before
                        // onPause writes again.
                        m_MONEY = m_MONEY.add(new BigDecimal("1000000"));
                        RecordMainData();
                        break;
                    case "money_1mlrd":
                        m_MONEY = m_MONEY.add(new BigDecimal("1000000000"));
                        RecordMainData();
                        break;
                    case "money_1trln":
                        m_MONEY = m_MONEY.add(new BigDecimal("1000000000000"));
                        RecordMainData();
                        break;
                    case "plusten":
                        // Ten more per second of base income; for example income goes from 1 to
                        // 11, so the next tick at 0% corruption adds 11.
                        m_PLUSPLUS = m_PLUSPLUS + 10; //+ долар крістальний
                        RecordMainData();
                        break;
                    case "plushundread":
                        m_PLUSPLUS = m_PLUSPLUS + 100; //+ долар крістальний
                        RecordMainData();
                        break;
                    case "plusthousands":
                        m_PLUSPLUS = m_PLUSPLUS + 1000; //+ долар крістальний
                        RecordMainData();
                        break;
                    case "helicopter":

                        // Each army product reads the first armytech row, adds 1000 to its own
                        // column and writes it back to row id 1; the four army cases differ only
                        // in the column.
                        SQLiteDatabase writableDatabaseOne = DBHelper.getInstance(m_Context)
                                .getWritableDatabase();

                        Cursor cursorWinOne = writableDatabaseOne.query("armytech", null, null, null, null, null, null);
                        // A row exists only when the cursor is non-null, non-empty and can move to
                        // its first row; otherwise the else branch creates the row.
                        if (cursorWinOne != null && cursorWinOne.getCount() > 0 && cursorWinOne.moveToFirst()) {
                            int amounthelicopter = cursorWinOne.getInt(cursorWinOne.getColumnIndex("amounthelicopter"));
                            amounthelicopter = amounthelicopter + 1000;

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amounthelicopter", amounthelicopter);

                            writableDatabaseOne.update(
                                    "armytech",
                                    contentValues,
                                    "id = 1",
                                    null
                            );

                        } else {
                            // With no army row yet, a full default row is inserted with this
                            // product already applied: the helicopter count is 72 plus 1000,
                            // giving 1072, and the others keep their defaults.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amounttank", 686);
                            contentValues.put("amounthelicopter", 1072);
                            contentValues.put("amountistrebitel", 112);
                            contentValues.put("amountkreyser", 1);
                            contentValues.put("amountsubmarina", 1);
                            contentValues.put("amountbalistychna", 0);
                            writableDatabaseOne.insert("armytech", null, contentValues);
                        }

                        // The cursor is closed after either branch so the query's resources are
                        // released even when the insert path ran.
                        if (cursorWinOne != null) {
                            cursorWinOne.close();
                        }

                        break;
                    case "istrebitel":

                        SQLiteDatabase writableDatabaseTwo = DBHelper.getInstance(m_Context)
                                .getWritableDatabase();

                        Cursor cursorWinTwo = writableDatabaseTwo.query("armytech", null, null, null, null, null, null);
                        if (cursorWinTwo != null && cursorWinTwo.getCount() > 0 && cursorWinTwo.moveToFirst()) {
                            int amountistrebitel = cursorWinTwo.getInt(cursorWinTwo.getColumnIndex("amountistrebitel"));
                            amountistrebitel = amountistrebitel + 1000;

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amountistrebitel", amountistrebitel);

                            writableDatabaseTwo.update(
                                    "armytech",
                                    contentValues,
                                    "id = 1",
                                    null
                            );

                        } else {
                            // Default row with fighters at 112 plus 1000 = 1112.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amounttank", 686);
                            contentValues.put("amounthelicopter", 72);
                            contentValues.put("amountistrebitel", 1112);
                            contentValues.put("amountkreyser", 1);
                            contentValues.put("amountsubmarina", 1);
                            contentValues.put("amountbalistychna", 0);
                            writableDatabaseTwo.insert("armytech", null, contentValues);
                        }

                        if (cursorWinTwo != null) {
                            cursorWinTwo.close();
                        }


                        break;
                    case "kreiser":

                        SQLiteDatabase writableDatabaseThr = DBHelper.getInstance(m_Context).getWritableDatabase();

                        Cursor cursorWinThr = writableDatabaseThr.query("armytech", null, null, null, null, null, null);
                        if (cursorWinThr != null && cursorWinThr.getCount() > 0 && cursorWinThr.moveToFirst()) {
                            int amountkreyser = cursorWinThr.getInt(cursorWinThr.getColumnIndex("amountkreyser"));
                            amountkreyser = amountkreyser + 1000;

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amountkreyser", amountkreyser);

                            writableDatabaseThr.update(
                                    "armytech",
                                    contentValues,
                                    "id = 1",
                                    null
                            );

                        } else {
                            // Default row with cruisers at 1 plus 1000 = 1001.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amounttank", 686);
                            contentValues.put("amounthelicopter", 72);
                            contentValues.put("amountistrebitel", 112);
                            contentValues.put("amountkreyser", 1001);
                            contentValues.put("amountsubmarina", 1);
                            contentValues.put("amountbalistychna", 0);
                            writableDatabaseThr.insert("armytech", null, contentValues);
                        }

                        if (cursorWinThr != null) {
                            cursorWinThr.close();
                        }

                        break;
                    case "submariny":

                        SQLiteDatabase writableDatabaseFor = DBHelper.getInstance(m_Context).getWritableDatabase();

                        Cursor cursorWinFor = writableDatabaseFor.query("armytech", null, null, null, null, null, null);
                        if (cursorWinFor != null && cursorWinFor.getCount() > 0 && cursorWinFor.moveToFirst()) {
                            int amountsubmarina = cursorWinFor.getInt(cursorWinFor.getColumnIndex("amountsubmarina"));
                            amountsubmarina = amountsubmarina + 1000;

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amountsubmarina", amountsubmarina);

                            writableDatabaseFor.update(
                                    "armytech",
                                    contentValues,
                                    "id = 1",
                                    null
                            );

                        } else {
                            // Default row with submarines at 1 plus 1000 = 1001.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amounttank", 686);
                            contentValues.put("amounthelicopter", 72);
                            contentValues.put("amountistrebitel", 112);
                            contentValues.put("amountkreyser", 1);
                            contentValues.put("amountsubmarina", 1001);
                            contentValues.put("amountbalistychna", 0);
                            writableDatabaseFor.insert("armytech", null, contentValues);
                        }

                        if (cursorWinFor != null) {
                            cursorWinFor.close();
                        }

                        break;
                    case "yadernaprogr":

                        //запишим что можем уже использовать ядерный взрыв
                        SQLiteDatabase writableDatabaseFIV = DBHelper.getInstance(m_Context)
                                .getWritableDatabase();

                        Cursor cursorWinFIV = writableDatabaseFIV.query("nuclearbomb", null, null, null, null, null, null);
                        // A status row is inserted only when the nuclearbomb table is empty, so
                        // repeat purchases never add a second row.
                        if (cursorWinFIV == null || cursorWinFIV.getCount() <= 0 || !cursorWinFIV.moveToFirst()) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("status", 1);
                            writableDatabaseFIV.insert("nuclearbomb", null, contentValues);
                        }

                        if (cursorWinFIV != null) {
                            cursorWinFIV.close();
                        }


                        //прибавим еще 50 дополнительных ядерных баллистических ракет

                        SQLiteDatabase writableDatabaseSIX = DBHelper.getInstance(m_Context)
                                .getWritableDatabase();

                        // Then 50 ballistic missiles are added in the same way as the army
                        // products; with no army row, the default row starts with 50.
                        Cursor cursorWinSIX = writableDatabaseSIX.query("armytech", null, null, null, null, null, null);
                        if (cursorWinSIX != null && cursorWinSIX.getCount() > 0 && cursorWinSIX.moveToFirst()) {
                            int amountyadernaya = cursorWinSIX.getInt(cursorWinSIX.getColumnIndex("amountbalistychna"));
                            amountyadernaya = amountyadernaya + 50;

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amountbalistychna", amountyadernaya);

                            writableDatabaseSIX.update(
                                    "armytech",
                                    contentValues,
                                    "id = 1",
                                    null
                            );

                        } else {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amounttank", 686);
                            contentValues.put("amounthelicopter", 72);
                            contentValues.put("amountistrebitel", 112);
                            contentValues.put("amountkreyser", 1);
                            contentValues.put("amountsubmarina", 1);
                            contentValues.put("amountbalistychna", 50);
                            writableDatabaseSIX.insert("armytech", null, contentValues);
                        }

                        if (cursorWinSIX != null) {
                            cursorWinSIX.close();
                        }

                        break;
                    case "500raket":

                        //запишим что можем уже использовать ядерный взрыв
                        SQLiteDatabase writableDatabaseSEV = DBHelper.getInstance(m_Context)
                                .getWritableDatabase();

                        // Same unlock step as the nuclear program: a status row is written only if
                        // none exists yet.
                        Cursor cursorWinSEV = writableDatabaseSEV.query("nuclearbomb", null, null, null, null, null, null);
                        if (cursorWinSEV == null || cursorWinSEV.getCount() <= 0 || !cursorWinSEV.moveToFirst()) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("status", 1);
                            writableDatabaseSEV.insert("nuclearbomb", null, contentValues);
                        }

                        if (cursorWinSEV != null) {
                            cursorWinSEV.close();
                        }


                        SQLiteDatabase writableDatabaseSEVEN = DBHelper.getInstance(m_Context)
                                .getWritableDatabase();

                        // Adds 500 missiles to the stored count, or inserts the default row with
                        // 500 when none exists.
                        Cursor cursorWinSEVEN = writableDatabaseSEVEN.query("armytech", null, null, null, null, null, null);
                        if (cursorWinSEVEN != null && cursorWinSEVEN.getCount() > 0 && cursorWinSEVEN.moveToFirst()) {
                            int amountyadernaya = cursorWinSEVEN.getInt(cursorWinSEVEN.getColumnIndex("amountbalistychna"));
                            amountyadernaya = amountyadernaya + 500;

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amountbalistychna", amountyadernaya);

                            writableDatabaseSEVEN.update(
                                    "armytech",
                                    contentValues,
                                    "id = 1",
                                    null
                            );

                        } else {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("amounttank", 686);
                            contentValues.put("amounthelicopter", 72);
                            contentValues.put("amountistrebitel", 112);
                            contentValues.put("amountkreyser", 1);
                            contentValues.put("amountsubmarina", 1);
                            contentValues.put("amountbalistychna", 500);
                            writableDatabaseSEVEN.insert("armytech", null, contentValues);
                        }

                        if (cursorWinSEVEN != null) {
                            cursorWinSEVEN.close();
                        }

                        break;
                }
            }
            // Only logs each owned product id; no game state is changed when history is restored.
            @Override
            public void onPurchaseHistoryRestored() {
                for(String sku : bp.listOwnedProducts()) {
                    Log.d(TAG, "Owned Managed Product: " + sku);
                }
            }
            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }
            @Override
            public void onBillingInitialized() {

            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the victory dialog; restarting stops the timer, closes the database helper, deletes
     * the game database and relaunches the app, while continuing leaves the game and its timer
     * running.
     */
    private void UserWin() {
        AlertDialog.Builder adbWin = new AlertDialog.Builder(m_Context);
        adbWin.setTitle(getResources().getString(R.string.PEREMOHA));
        adbWin.setMessage(getResources().getString(R.string.MsgPEREMOHA));
        adbWin.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The timer is cancelled before the database is deleted so that no tick touches
                // the database during the restart.
                if (myTimer != null) {
                    myTimer.cancel();
                }
                myTimer = null;

                // The shared helper is closed before deleteDatabase so no open connection points
                // at the removed file.
                DBHelper.getInstance(m_Context).close();
                deleteDatabase("DBUkraine");
                // Relaunching through the package's launch intent with CLEAR_TOP starts a fresh
                // game from the entry screen.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        adbWin.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adbWin.show();
    }

    /**
     * Popularity game over: stops the simulation, deletes the saved game, resets every field to
     * its starting value and offers a restart, which both the button and cancelling the dialog
     * trigger.
     */
    private void UserLose() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine");

        // The values match the field initialisers, so a RecordMainData call from onPause saves a
        // fresh game rather than the lost one.
        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1f;
        m_CORRUPTION = 0f;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50f;

        AlertDialog.Builder adbLose = new AlertDialog.Builder(m_Context);
        adbLose.setTitle(getResources().getString(R.string.PROGRASH));
        adbLose.setMessage(getResources().getString(R.string.MsgPROGRASH));
        adbLose.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        // Cancelling with back also relaunches, so the player cannot return to the ended game
        // through this dialog.
        adbLose.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        adbLose.show();
    }

    /**
     * Same reset and restart as UserLose, with the message for the president's death rolled in the
     * tick.
     */
    private void UserPresidentDied() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1f;
        m_CORRUPTION = 0f;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50f;

        AlertDialog.Builder adbLose = new AlertDialog.Builder(m_Context);
        adbLose.setTitle(getResources().getString(R.string.PROGRASH));
        adbLose.setMessage(getResources().getString(R.string.VBYLY));
        adbLose.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        adbLose.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        adbLose.show();
    }

    /**
     * Same reset and restart, reached when initStartData found the time since the last save
     * negative or longer than a year.
     */
    private void PresidentLie() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1f;
        m_CORRUPTION = 0f;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50f;

        AlertDialog.Builder adbLose = new AlertDialog.Builder(m_Context);
        adbLose.setTitle(getResources().getString(R.string.PROGRASH));
        adbLose.setMessage(getResources().getString(R.string.presidentlie));
        adbLose.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        adbLose.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        adbLose.show();
    }

    /**
     * Same reset and restart, reached when the player fights an attack and fails the chance roll.
     */
    private void UserLoseWAR() {
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1f;
        m_CORRUPTION = 0f;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50f;

        AlertDialog.Builder adbLose = new AlertDialog.Builder(m_Context);
        adbLose.setTitle(getResources().getString(R.string.PROGRASH));
        adbLose.setMessage(getResources().getString(R.string.warlose));
        adbLose.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        adbLose.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        adbLose.show();
    }

    /**
     * Pauses the simulation and offers three ways to handle an attack: fight after confirming, pay
     * now, or cancel, which also pays. Each paying path charges costOurWin, lowers popularity by
     * up to 0.99, clears warUkraine and restarts the timer. Fighting succeeds when a roll of 0 to
     * 99 is at most chance.
     */
    private void CountryAttackUkraine(final int chance, String countryName) {
        // Stopping the timer here keeps the tick from posting more events, including another
        // attack, while the dialog is open.
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        AlertDialog.Builder dialogAttackUkraine = new AlertDialog.Builder(m_Context);
        dialogAttackUkraine.setTitle(countryName);
        dialogAttackUkraine.setMessage(getResources().getString(R.string.panprezident) +
                countryName + getResources().getString(R.string.panprezident1)
                + chance + getResources().getString(R.string.panprezident2)
        );

        // With m_PLUSPLUS at 1 the bound is 60, so the cost is 0 to 59 plus 20, that is 20 to 79;
        // at 10 it ranges from 200 to 799, so the price grows with income.
        costOurWin = (int)(rand.nextInt((int) (60 * m_PLUSPLUS)) + 20 * m_PLUSPLUS);

        String costOurWinString = getResources().getString(R.string.zaplatyty) + costOurWin;
        dialogAttackUkraine.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The attack dialog is dismissed before the confirmation appears, so only one of
                // them is on screen.
                if (m_newWar != null) {
                    m_newWar.dismiss();
                    m_newWar = null;
                }

                AlertDialog.Builder dialogConfirm = new AlertDialog.Builder(m_Context);
                dialogConfirm.setTitle(getResources().getString(R.string.vyvpevneni));
                dialogConfirm.setMessage(
                        getResources().getString(R.string.risk1));
                // The confirmation's positive button is the back-down choice, shown with the
                // price, and behaves like paying from the first dialog.
                dialogConfirm.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

                        // nextInt(100) gives 0 to 99, so popularity drops by 0.00 to 0.99 and is
                        // floored at zero.
                        float amountPopularity = rand.nextInt(100)/(float)100;

                        if (m_POPULARITY - amountPopularity < 0f) {
                            m_POPULARITY = 0f;
                        } else {
                            m_POPULARITY = m_POPULARITY - amountPopularity;
                        }

                        warUkraine = false;

                        // The timer was cancelled and nulled when the attack opened, so a new one
                        // is needed before RecoverTimer schedules on it.
                        if (myTimer == null) {
                            myTimer = new Timer();
                        }
                        RecoverTimer();

                    }
                });
                dialogConfirm.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The roll is 0 to 99 and succeeds when it is at most chance: chance 30
                        // wins on 31 of 100 rolls, chance 0 still wins on one, and 99 or more
                        // always wins.
                        if (rand.nextInt(100) <= chance) {

                            // A win adds 0.00 to 1.99 popularity, capped at 100.
                            m_POPULARITY = m_POPULARITY + rand.nextInt(200)/(float)100;
                            if (m_POPULARITY > 100f) {
                                m_POPULARITY = 100f;
                            }

                            AlertDialog.Builder adbWin = new AlertDialog.Builder(m_Context);
                            adbWin.setTitle(getResources().getString(R.string.win));
                            adbWin.setMessage(getResources().getString(R.string.youwin));

                            warUkraine = false;

                            if (myTimer == null) {
                                myTimer = new Timer();
                            }
                            adbWin.show();

                            RecoverTimer();

                        } else {
                            // A loss removes a whole 0, 1 or 2 popularity points before
                            // UserLoseWAR resets the game anyway.
                            float amountPopularity = rand.nextInt(3);

                            if (m_POPULARITY - amountPopularity < 0f) {
                                m_POPULARITY = 0f;
                            } else {
                                m_POPULARITY = m_POPULARITY - amountPopularity;
                            }

                            warUkraine = false;

                            UserLoseWAR();

                        }

                    }
                });
                // Dismissing the confirmation counts as backing down and charges the price, so
                // closing it cannot skip the payment.
                dialogConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

                        float amountPopularity = rand.nextInt(100)/(float)100;

                        if (m_POPULARITY - amountPopularity < 0f) {
                            m_POPULARITY = 0f;
                        } else {
                            m_POPULARITY = m_POPULARITY - amountPopularity;
                        }

                        warUkraine = false;

                        if (myTimer == null) {
                            myTimer = new Timer();
                        }
                        RecoverTimer();

                    }
                });
                // Kept so onPause can dismiss this dialog if the app leaves the screen mid-attack.
                m_confirmDialog = dialogConfirm.show();
            }
        });
        // The first dialog's negative button pays costOurWin at once without the confirmation
        // step.
        dialogAttackUkraine.setNegativeButton(costOurWinString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

                float amountPopularity = rand.nextInt(100)/(float)100;
                if (m_POPULARITY - amountPopularity < 0f) {
                    m_POPULARITY = 0f;
                } else {
                    m_POPULARITY = m_POPULARITY - amountPopularity;
                }

                warUkraine = false;

                if (myTimer == null) {
                    myTimer = new Timer();
                }
                RecoverTimer();

            }
        });
        // Cancelling the attack dialog with back is charged the same as paying.
        dialogAttackUkraine.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));

                float amountPopularity = rand.nextInt(100)/(float)100;
                if (m_POPULARITY - amountPopularity < 0f) {
                    m_POPULARITY = 0f;
                } else {
                    m_POPULARITY = m_POPULARITY - amountPopularity;
                }

                warUkraine = false;

                if (myTimer == null) {
                    myTimer = new Timer();
                }
                RecoverTimer();

            }
        });
        m_newWar = dialogAttackUkraine.show();
    }

    /**
     * Releases the billing client and drops any tick runnables still queued, so none run against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Stops the simulation and saves state whenever the screen loses focus; an attack still
     * pending is settled as if the player paid.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = null;

        // Leaving during an attack charges costOurWin and closes both dialogs, so pausing cannot
        // be used to avoid the price.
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

        // Saving also stamps the current time, which onResume uses to credit offline income and
        // corruption.
        RecordMainData();
    }

    /**
     * A new Timer is always made here because onPause cancels the old one; initStartData runs
     * first so the first tick works on the loaded values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myTimer = new Timer();

        initStartData(); //считаем триьуты при выходе

        RecoverTimer();
    }

    /**
     * Schedules the simulation tick on myTimer, which must be non-null and not cancelled; it runs
     * at once and then every 1000 ms. The tick updates money, corruption and popularity, rolls for
     * win, loss, death, catastrophe and attack, then posts one runnable that shows at most one of
     * the first four outcomes and refreshes the labels.
     */
    private void RecoverTimer() { //возобновляет работу таймера
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // With m_CORRUPTIONKoff 200 the draw is 0 to 199 plus 35, so corruption grows by
                // 0.0035 to 0.0234 points per tick and is capped at 100.
                float AmountCorruption = (rand.nextInt(m_CORRUPTIONKoff) + 35) / (float) 10000;
                if (m_CORRUPTION + AmountCorruption <= 100f) {
                    m_CORRUPTION = m_CORRUPTION + AmountCorruption;
                } else {
                    m_CORRUPTION = 100f;
                }

                // Income shrinks with corruption: at 20% corruption and m_PLUSPLUS 1 a tick adds
                // 0.8; at 100% it adds nothing.
                float AmountBudget = ((100 - m_CORRUPTION) / 100) * m_PLUSPLUS;
                // Float.toString keeps the float's short decimal text, so 0.8 enters the
                // BigDecimal as 0.8 rather than the float's long binary expansion.
                m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(AmountBudget)));

                // Popularity drifts down by 0.0015 per tick, so 1000 ticks without events cost 1.5
                // points; the clamp keeps it within 0 to 100.
                m_POPULARITY = m_POPULARITY - 0.0015f;
                if (m_POPULARITY > 100f) {
                    m_POPULARITY = 100f;
                } else if (m_POPULARITY < 0f) {
                    m_POPULARITY = 0f;
                }

                boolean boolUsCity = false;
                int IDCity = 0;
                int IDTechSituation = 0;
                int PeopleDied = 0;
                int PeoplePovrezhdeno = 0;
                int CostTK = 0;

                // A catastrophe happens on 6 of 1000 ticks; city and situation indexes are drawn
                // within the bounds of the two MyApplication arrays.
                if (rand.nextInt(1000) < 6) {
                    boolUsCity = true;
                    IDCity = rand.nextInt(MyApplication.m_City.length);
                    IDTechSituation = rand.nextInt(MyApplication.m_TechSituation.length);
                    PeopleDied = rand.nextInt(100);
                    PeoplePovrezhdeno = rand.nextInt(500);

                    // Damage cost is 0 to 29 when m_PLUSPLUS is 1; it is subtracted on the UI
                    // thread after the dialog is shown.
                    CostTK = rand.nextInt((int) (30 * m_PLUSPLUS));
                }

                String countryName = "";
                int chance = 0;

                // An attack is rolled on 9 of 5000 ticks and only counts when the WAR object
                // reports isCountryOnMap, which then supplies the win chance and the country name.
                if (rand.nextInt(5000) < 9) { //случайное нападение другой страны

                    WAR warUs = new WAR(m_Context);
                    if (warUs.isCountryOnMap()) {
                        chance = warUs.getChanceWin();
                        countryName = warUs.returnCountryName();
                        warUkraine = true;
                    }

                }

                SQLiteDatabase writableDatabaseMain = DBHelper.getInstance(m_Context)
                        .getWritableDatabase();

                boolean boolUsWin;
                Cursor cursorWin = writableDatabaseMain.query("userWin", null, null, null, null, null, null);
                // The win check runs only while the userWin table is empty; once a win row is
                // inserted, boolUsWin stays false on every later tick, so victory is offered once
                // per saved game.
                if (cursorWin != null && cursorWin.getCount() < 1 && !cursorWin.moveToFirst()) {
                    if (m_POPULARITY > 99) {
                        boolUsWin = true;
                    } else {
                        boolUsWin = false;
                    }

                    if (boolUsWin) {
                        // The marker row is written in a transaction that commits only after
                        // setTransactionSuccessful; endTransaction in finally always closes it.
                        writableDatabaseMain.beginTransaction();
                        try {
                            ContentValues cv = new ContentValues();
                            cv.put("win", 0);
                            writableDatabaseMain.insert(
                                    "userWin",
                                    null,
                                    cv
                            );
                            writableDatabaseMain.setTransactionSuccessful();
                        } finally {
                            writableDatabaseMain.endTransaction();
                        }
                    }
                } else {
                    boolUsWin = false;
                }
                if (cursorWin != null) {
                    cursorWin.close();
                }

                boolean boolUsLose;
                // At popularity 30 or below the game is lost when a roll of 0 to 999 is below 40
                // minus popularity: 1% per tick at 30, 4% at 0.
                if (m_POPULARITY <= 30f) {
                    boolUsLose = rand.nextInt(1000) < (40f - m_POPULARITY);
                } else {
                    boolUsLose = false;
                }

                SQLiteDatabase writableDatabaseFPD = DBHelper.getInstance(m_Context).getWritableDatabase();

                Cursor cursorWinFPD = writableDatabaseFPD.query("police", null, null, null, null, null, null);
                boolean boolPresDied;
                // A stored president value below 0.5 in the police table gives a 5% chance per
                // tick of the president's death; with no police row the check is skipped.
                if (cursorWinFPD != null && cursorWinFPD.getCount() > 0 && cursorWinFPD.moveToFirst()) {
                    float president = cursorWinFPD.getFloat(cursorWinFPD.getColumnIndex("president"));

                    if (president < 0.5f) {
                        boolPresDied = rand.nextInt(1000) < 50;
                    } else {
                        boolPresDied = false;
                    }

                } else {
                    boolPresDied = false;
                }

                if (cursorWinFPD != null) {
                    cursorWinFPD.close();
                }

                // Labels are formatted here on the timer thread; "#,###.00" turns 1234.5 into
                // 1,234.50, with separators from the default locale.
                final String MONEY = new DecimalFormat("#,###.00").format(m_MONEY) + " (+" + String.format("%.02f", m_PLUSPLUS) + ")";
                final String CORRUPTION = String.format("%.01f", m_CORRUPTION) + "%";
                final String POPULARITY = String.format("%.01f", m_POPULARITY) + "%";

                // Final copies are needed because the runnable below captures them; they also
                // freeze this tick's results against the next tick.
                final int finalIDCity = IDCity;
                final int finalIDTechSituation = IDTechSituation;
                final int finalPeopleDied = PeopleDied;
                final int finalPeoplePovrezhdeno = PeoplePovrezhdeno;
                final int finalCostTK = CostTK;
                final boolean finalWin = boolUsWin;
                final boolean finalLose = boolUsLose;
                final boolean finalPresidentDied = boolPresDied;

                final boolean finalTechnogen = boolUsCity;

                final int finalChance = chance;
                final String finalCountryName = countryName;

                // The UI thread shows at most one of win, popularity loss, death or catastrophe,
                // in that order of priority, and then always refreshes the labels and warnings.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalWin) {
                            UserWin();
                        } else if (finalLose) {
                            UserLose();
                        } else if (finalPresidentDied) {
                            UserPresidentDied();
                        } else if (finalTechnogen) { //техногенная катастрофа
                            AlertDialog.Builder ad = new AlertDialog.Builder(m_Context);
                            // The shown damage comes from this tick's roll; the money label text
                            // was formatted before the subtraction below, so the new balance
                            // appears on the next tick.
                            ad.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[finalIDCity]);
                            ad.setMessage(MyApplication.m_TechSituation[finalIDTechSituation] +
                                    getResources().getString(R.string.incatastroffa) + MyApplication.m_City[finalIDCity]
                                    + getResources().getString(R.string.zabralazhytya)
                                    + finalPeopleDied
                                    + getResources().getString(R.string.cholovikpostrazdalo)
                                    + finalPeoplePovrezhdeno + "\n" + getResources().getString(R.string.zbytkyskladaut)
                                    + finalCostTK);
                            ad.show();

                            //тут отнимем от денег стоимость израсходованных сил на технологическую катастрофу
                            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(finalCostTK)));
                        }

                        // The corruption warning shows at 50% or more and the popularity warning
                        // at 30% or less, matching the loss threshold used above.
                        if (m_CORRUPTION >= 50f) {
                            m_warningCorruption.setVisibility(View.VISIBLE);
                        } else {
                            m_warningCorruption.setVisibility(View.GONE);
                        }
                        if (m_POPULARITY <= 30f) {
                            m_warningPopuplarity.setVisibility(View.VISIBLE);
                        } else {
                            m_warningPopuplarity.setVisibility(View.GONE);
                        }

                        m_TV_Money.setText(MONEY);
                        m_TV_Corruption.setText(CORRUPTION);
                        m_TV_Popularity.setText(POPULARITY);

                        // Ends the game on the first tick after a suspicious gap was found in
                        // initStartData; PresidentLie stops the timer, so this fires once.
                        if (m_StatusPlayer) {
                            PresidentLie();
                        }

                        // The myTimer check skips the attack when a game-over branch above already
                        // nulled the timer in this same runnable.
                        if (warUkraine && myTimer != null) {
                            CountryAttackUkraine(finalChance, finalCountryName);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Writes the in-memory state to row id 1 of generalinfo along with the current time in
     * milliseconds; update never creates a row, so the row must already exist for anything to be
     * saved.
     */
    private void RecordMainData() {
        SQLiteDatabase writableDatabase = DBHelper.getInstance(m_Context).getWritableDatabase();

        writableDatabase.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("money", m_MONEY.toString());
            contentValues.put("plusplus", m_PLUSPLUS);
            contentValues.put("corruption", m_CORRUPTION);
            contentValues.put("korrkoff", m_CORRUPTIONKoff);

            // A popularity of exactly -1 is left out, so the stored value stays as it is in that
            // case.
            if (m_POPULARITY != -1f) {
                contentValues.put("popularity", m_POPULARITY);
            }

            contentValues.put("second", System.currentTimeMillis());

            writableDatabase.update(
                    "generalinfo",
                    contentValues,
                    "id = 1",
                    null);

            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Loads the saved state from the first generalinfo row and applies the time since the last
     * save: corruption grows at the full per-second rate, and money grows by a reduced offline
     * income. With no row, the fields keep their current values.
     */
    private void initStartData() {
        SQLiteDatabase readableDatabase = DBHelper.getInstance(m_Context).getReadableDatabase();

        Cursor query = readableDatabase.query("generalinfo", null, null, null, null, null, null);
        if (query != null && query.getCount() > 0 && query.moveToFirst()) {

            m_MONEY = new BigDecimal(query.getString(query.getColumnIndex("money")));
            m_PLUSPLUS = query.getFloat(query.getColumnIndex("plusplus"));
            m_CORRUPTION = query.getFloat(query.getColumnIndex("corruption"));
            m_CORRUPTIONKoff = (int) query.getFloat(query.getColumnIndex("korrkoff"));
            m_POPULARITY = query.getFloat(query.getColumnIndex("popularity"));
            // The timestamp is read as a string and parsed, so it must hold a whole number of
            // milliseconds as written by RecordMainData.
            long lastSaveMillis = Long.parseLong(query.getString(query.getColumnIndex("second")));

            long second = (System.currentTimeMillis() - lastSaveMillis) / 1000;
            // 31536000 is 365 days in seconds; a gap longer than that, or a save time in the
            // future, ends the game on the next tick.
            if (0 > second || second > 31536000) {

                m_StatusPlayer = true;

            }

            // Offline corruption uses the top rate rather than a random draw: with
            // m_CORRUPTIONKoff 200, one hour of 3600 s adds 72 points before the cap at 100.
            m_CORRUPTION = m_CORRUPTION + ((m_CORRUPTIONKoff / 10000f) * second);
            if (m_CORRUPTION > 100f) {
                m_CORRUPTION = 100f;
            }

            // The cast truncates: 1000 seconds at m_PLUSPLUS 1.5 gives 1500.
            long addSecondMoney = (long) (second * m_PLUSPLUS);

            float multiplePlus;
            // Above 85% corruption the factor is (115 - c) / 100 instead of (100 - c) / 100, so
            // 90% gives 0.25 instead of 0.10 and 100% still pays 0.15.
            if (m_CORRUPTION > 85f) {
                multiplePlus = (115f - m_CORRUPTION) / 100;
            } else {
                multiplePlus = (100f - m_CORRUPTION) / 100;
            }

            // Offline income is three quarters of the raw amount times the factor: 1000 s at
            // m_PLUSPLUS 1 and 40% corruption gives 1000 × 0.75 × 0.6 = 450.
            double addPlus = (addSecondMoney * 0.75);
            m_MONEY = m_MONEY.add(new BigDecimal(Float.toString((float) (multiplePlus * addPlus))));
        }

        if (query != null) {
            query.close();
        }
    }

    /**
     * The billing client gets the result of the purchase screen first; other results go to the
     * default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Click handler for the warning icons, the stat labels and the shop rows, told apart by view
     * id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView2:

                AlertDialog.Builder adbCorruption = new AlertDialog.Builder(m_Context);
                adbCorruption.setMessage(getResources().getString(R.string.korruptionlevel));
                // The corruption warning offers to open the Police screen.
                adbCorruption.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(m_Context, Police.class));
                    }
                });
                adbCorruption.show();

                break;
            case R.id.imageView4:

                AlertDialog.Builder adbPopularity = new AlertDialog.Builder(m_Context);
                adbPopularity.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
                adbPopularity.show();

                break;
            case R.id.textView:
            case R.id.textView2:
            case R.id.textView4:

                AlertDialog.Builder adbFaq = new AlertDialog.Builder(m_Context);
                // One help dialog explains all three stats; the HTML font tags colour each value
                // and show the same number formats as the labels.
                adbFaq.setMessage(Html.fromHtml(
                        "<font color=\"#93CE93\">" + new DecimalFormat("#,###.00").format(m_MONEY) + "</font> - "
                        + getResources().getString(R.string.newfaq1) + "<br>" +
                        "<font color=\"#93CE93\">" + String.format("%.02f", m_PLUSPLUS) + "</font> "
                        + getResources().getString(R.string.faq2) + "<br>" +
                        "<font color=\"#DF8686\">" + String.format("%.01f", m_CORRUPTION) + "%</font> - "
                        + getResources().getString(R.string.newfaq2) + "<br>" +
                        "<font color=\"#6EAAAA\">" + String.format("%.01f", m_POPULARITY) + "%</font> - "
                        + getResources().getString(R.string.newfaq3)
                    ));

                adbFaq.show();

                break;
            case R.id.linearmagazyn1:
                // Each product is consumed before it is bought, so the same managed item can be
                // bought again; the effect is applied later in onProductPurchased.
                bp.consumePurchase("money_1mln");
                bp.purchase(this, "money_1mln");
                break;
            case R.id.linearmagazyn2:
                bp.consumePurchase("money_1mlrd");
                bp.purchase(this, "money_1mlrd");
                break;
            case R.id.linearmagazyn3:
                bp.consumePurchase("money_1trln");
                bp.purchase(this, "money_1trln");
                break;
            case R.id.linearmagazyn4:
                bp.consumePurchase("plusten");
                bp.purchase(this, "plusten");
                break;
            case R.id.linearmagazyn5:
                bp.consumePurchase("plushundread");
                bp.purchase(this, "plushundread");
                break;
            case R.id.linearmagazyn6:
                bp.consumePurchase("plusthousands");
                bp.purchase(this, "plusthousands");
                break;
            case R.id.linearmagazyn7:
                bp.consumePurchase("helicopter");
                bp.purchase(this, "helicopter");
                break;
            case R.id.linearmagazyn8:
                bp.consumePurchase("istrebitel");
                bp.purchase(this, "istrebitel");
                break;
            case R.id.linearmagazyn9:
                bp.consumePurchase("kreiser");
                bp.purchase(this, "kreiser");
                break;
            case R.id.linearmagazyn10:
                bp.consumePurchase("submariny");
                bp.purchase(this, "submariny");
                break;
            case R.id.linearmagazyn11:
                bp.consumePurchase("yadernaprogr");
                bp.purchase(this, "yadernaprogr");
                break;
            case R.id.linearmagazyn12:
                bp.consumePurchase("500raket");
                bp.purchase(this, "500raket");
                break;
        }
    }

    /**
     * After the default back handling the main screen is started explicitly, so leaving the shop
     * always leads to MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(m_Context, MainActivity.class));
    }

}
