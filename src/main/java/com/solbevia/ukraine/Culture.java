/*
 * Runs one screen of a management game: the player sets seven culture ratings and buys three kinds
 * of building, while a once-per-second timer task grows corruption and money, erodes popularity
 * and rolls for disasters, wars and game-ending outcomes. State lives in activity fields between
 * onResume and onPause and is saved to the generalinfo, culture and culturetab tables. On each
 * resume, initStartData adds offline progress computed from the saved timestamp. Rating moves
 * build up a pending cost and popularity delta that onClickBottom either applies and saves or
 * drops by reloading the saved ratings. Timer work runs on the Timer's own thread and hands every
 * dialog and view update to uiHandler. Each game-ending path cancels the timer, deletes the
 * database and relaunches the app's launch activity.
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
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The money, corruption and popularity fields are written both by the timer task on its background
 * thread and by UI callbacks on the main thread, so a change to any of them has to account for
 * both sides.
 */
public class Culture extends Activity {

    private Context m_Context;
    private Button m_Okay, m_Cancel;
    /**
     * Seven rating bars, each paired with an m_Cost_ constant and an m_Rating_ field that holds
     * its last accepted value.
     */
    private RatingBar m_Theater, m_Cinema, m_TvorchiSpilky,
            m_Library, m_Museum, m_ZMI, m_PublicationBook;
    private TextView m_TV_Money, m_TV_Corruption, m_TV_Popularity, m_TV_Result,
            m_AMOUNT_MUSEUM, m_AMOUNT_THEATRE, m_AMOUNT_VYDAVNYTSTVO,
            m_MisceTV, m_VnesokTV;
    /**
     * Kept so onPause can dismiss the open war offer and its confirmation when the player leaves
     * with a war pending; each is set back to null after dismissal.
     */
    private Dialog m_newWar = null;
    private Dialog m_confirmDialog = null;
    /**
     * Set by the timer task when a war roll picks a country. It is cleared once the player pays,
     * fights or cancels, and while it is true onPause charges costOurWin.
     */
    private boolean warUkraine = false;

    /**
     * Price of avoiding the current war, drawn in CountryAttackUkraine and shown on both pay
     * buttons.
     */
    private int costOurWin;

    /**
     * One shared generator for every random roll, used from both the timer thread and the main
     * thread.
     */
    private static final Random rand = new Random();

    /**
     * Time of the last ACTION_DOWN on any of the three building rows; ACTION_MOVE compares against
     * it to start repeated buying after 800 ms.
     */
    private long pressStartTime;

    /**
     * Cancelled and replaced rather than reused, because a cancelled Timer cannot schedule new
     * tasks; RecoverTimer needs it non-null and live.
     */
    private Timer myTimer;
    /**
     * Warning icons the timer runnable shows when corruption reaches 50 or popularity falls to 30
     * or lower.
     */
    private ImageView m_warningCorruption, m_warningPopuplarity;
    /**
     * Set by initStartData's clock check. Once it is true, the next tick's UI runnable calls
     * PresidentLie, which ends the game.
     */
    private boolean m_StatusPlayer = false;

    /**
     * Money per unit of rating change for each bar: moving a bar by d changes the pending total by
     * -d times its cost, so raising the theater bar by 1 adds -16800.
     */
    private final float m_Cost_Theater = 16800f;
    private final float m_Cost_Cinema = 24000f;
    private final float m_Cost_TvorchiSpilky = 7200f;
    private final float m_Cost_Library = 9600f;
    private final float m_Cost_Museum = 11400f;
    private final float m_Cost_ZMI = 17400f;
    private final float m_Cost_PublicationBook = 18900f;

    /**
     * Last accepted rating per bar. Each listener diffs the new rating against this value, and
     * these defaults are what initBD stores on a first launch.
     */
    private float m_Rating_Theater = 2.5f;
    private float m_Rating_Cinema = 1.5f;
    private float m_Rating_TvorchiSpilky = 1.5f;
    private float m_Rating_Library = 2.5f;
    private float m_Rating_Museum = 2f;
    private float m_Rating_ZMI = 2.5f;
    private float m_Rating_PublicationBook = 1.5f;

    private boolean m_FirstLaunch = false;

    /**
     * Defaults used until initStartData loads the saved row; money is kept as a BigDecimal and
     * every change to it goes through add or subtract.
     */
    private BigDecimal m_MONEY = new BigDecimal("1000");
    /**
     * Income per timer tick at zero corruption; it also scales disaster damage and the war payoff.
     */
    private float m_PLUSPLUS = 1;
    private float m_CORRUPTION = 0;// 0 - 100
    /**
     * -1 marks a value that has never been loaded: RecordMainData skips the popularity column
     * while it is exactly -1, and the first timer tick clamps it to 0.
     */
    private float m_POPULARITY = -1;
    /**
     * Upper bound for the random per-tick corruption growth and the offline growth rate in
     * initStartData. It must stay positive, because Random.nextInt rejects a bound of 0 or less.
     */
    private int m_CORRUPTIONKoff = 200;
    /**
     * Pending money effect of unconfirmed rating moves: negative is a cost, positive a refund.
     * Being an int, it receives each listener's float product narrowed by the compound assignment.
     */
    private int m_PRICE_CHANGES = 0;
    /**
     * Popularity per unit of rating change; raising a bar by 2 adds 0.57852 to the pending
     * popularity delta.
     */
    private float m_POPULARITY_FOR_RATING = 0.28926f;
    /**
     * Pending popularity delta that onClickBottom applies, doubled when the pending money change
     * is a refund.
     */
    private float m_POPULARITY_CHANGES = 0;

    private final String TAG = "Culture";

    /**
     * Created with the activity on the main thread, so runnables posted from the timer task run on
     * the main thread, where views and dialogs may be touched.
     */
    private final Handler uiHandler = new Handler();

    private AdView mAdView = null;

    /**
     * Starting building counts. They are also the baselines subtracted in TopCultureMenu.
     */
    private int m_AMOUNT_MUSEUM_INT = 537;
    private int m_AMOUNT_THEATRE_INT = 79;
    private int m_AMOUNT_VYDAVNYTSTVO_INT = 15;
    /**
     * Building prices. A purchase only goes through when money stays strictly above zero
     * afterwards.
     */
    private BigDecimal m_COST_MUSEUM_BigD = new BigDecimal("50000");
    private BigDecimal m_COST_THEATRE_BigD = new BigDecimal("130000");
    private BigDecimal m_COST_VYDAVNYTSTVO_BigD = new BigDecimal("350000");



    /**
     * Builds the two-tab layout, loads or seeds the saved ratings and building counts, shows the
     * rank and then attaches the rating listeners. Money, corruption and popularity are not loaded
     * here; onResume loads them through initStartData and starts the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; the full-screen and
        // keep-screen-on flags are then set on the window.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.culture);
        // The activity itself serves as the context for dialogs, the database helper and intents,
        // including those built from the timer thread.
        m_Context = this;

        mAdView = (AdView) findViewById(R.id.adView);
        // The ad is only requested when Connectivity reports a connection; otherwise the ad view
        // is removed from the layout.
        if (Connectivity.isConnected(m_Context)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }
        else
            mAdView.setVisibility(View.GONE);

        // setup has to run before tabs are added, because the TabHost is found by id rather than
        // hosted by a TabActivity.
        TabHost tabs=(TabHost)findViewById(android.R.id.tabhost);
        tabs.setup();

        TabHost.TabSpec spec=tabs.newTabSpec("tag1");

        spec.setIndicator(getResources().getString(R.string.keruvanya));
        spec.setContent(R.id.linearLayout);
        tabs.addTab(spec);

        spec=tabs.newTabSpec("tag2");
        spec.setIndicator(getResources().getString(R.string.byd));
        spec.setContent(R.id.linearLayout2);
        tabs.addTab(spec);

        tabs.setCurrentTabByTag("tag1");

        m_warningCorruption = (ImageView)findViewById(R.id.imageView2);
        m_warningPopuplarity = (ImageView)findViewById(R.id.imageView4);

        m_warningCorruption.setVisibility(View.GONE);
        m_warningPopuplarity.setVisibility(View.GONE);

        m_TV_Money = (TextView)findViewById(R.id.textView);
        m_TV_Corruption = (TextView)findViewById(R.id.textView2);
        m_TV_Popularity = (TextView)findViewById(R.id.textView4);
        m_TV_Result = (TextView)findViewById(R.id.textView34);

        m_Okay = (Button)findViewById(R.id.button2);
        m_Cancel = (Button)findViewById(R.id.button3);

        m_Theater = (RatingBar) findViewById(R.id.rating);
        m_Cinema = (RatingBar) findViewById(R.id.ratingBar6);
        m_TvorchiSpilky = (RatingBar) findViewById(R.id.ratingBar5);
        m_Library = (RatingBar) findViewById(R.id.ratingBar4);
        m_Museum = (RatingBar) findViewById(R.id.ratingBar1);
        m_ZMI = (RatingBar) findViewById(R.id.ratingBar67);
        m_PublicationBook = (RatingBar) findViewById(R.id.ratingBar8);

        m_AMOUNT_MUSEUM = (TextView)findViewById(R.id.museum);
        m_AMOUNT_THEATRE = (TextView)findViewById(R.id.theatr);
        m_AMOUNT_VYDAVNYTSTVO = (TextView)findViewById(R.id.book);

        m_MisceTV = (TextView)findViewById(R.id.textView166);
        m_VnesokTV = (TextView)findViewById(R.id.textView168);

        AddTopButton();

        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();

        // Loads the single saved culture row; an empty table marks a first launch.
        Cursor curs = db.query("culture",
                null, null, null, null, null, null);

        // setRating here runs before the listeners below are attached, so loading the stored
        // ratings adds nothing to the pending price change.
        if(curs != null && curs.getCount() > 0 && curs.moveToFirst()){

            m_Rating_Theater = curs.getFloat(curs.getColumnIndex("theater"));
            m_Theater.setRating(m_Rating_Theater);

            m_Rating_Cinema = curs.getFloat(curs.getColumnIndex("cinema"));
            m_Cinema.setRating(m_Rating_Cinema);

            m_Rating_TvorchiSpilky = curs.getFloat(curs.getColumnIndex("tvorchiSpilky"));
            m_TvorchiSpilky.setRating(m_Rating_TvorchiSpilky);

            m_Rating_Library = curs.getFloat(curs.getColumnIndex("library"));
            m_Library.setRating(m_Rating_Library);

            m_Rating_Museum = curs.getFloat(curs.getColumnIndex("museum"));
            m_Museum.setRating(m_Rating_Museum);

            m_Rating_ZMI = curs.getFloat(curs.getColumnIndex("zmi"));
            m_ZMI.setRating(m_Rating_ZMI);

            m_Rating_PublicationBook = curs.getFloat(curs.getColumnIndex("publicationBook"));
            m_PublicationBook.setRating(m_Rating_PublicationBook);

        }
        else{
            // The flag makes initBD insert instead of update, so the default ratings become the
            // stored row.
            m_FirstLaunch = true;
            initBD();
        }

        if (curs != null)
            curs.close();

        SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();

        // Building counts live in a separate table: an empty table is seeded with the starting
        // counts, otherwise the stored counts replace the field defaults.
        Cursor c = db2.query("culturetab",
                null, null, null, null, null, null);

        // moveToFirst returns false on an empty cursor, so this branch runs only when culturetab
        // has no rows.
        if(c != null && c.getCount() < 1 && !c.moveToFirst()) {
            db2.beginTransaction();
            try {
                ContentValues cv = new ContentValues();

                cv.put("museum", m_AMOUNT_MUSEUM_INT);
                cv.put("theatr", m_AMOUNT_THEATRE_INT);
                cv.put("book", m_AMOUNT_VYDAVNYTSTVO_INT);

                db2.insert("culturetab", null, cv);

                db2.setTransactionSuccessful();
            } finally {
                db2.endTransaction();
            }

        }
        else if(c != null && c.moveToFirst()){

            // Stored counts overwrite the defaults. The labels are rewritten only on this branch,
            // so after seeding they keep the text from the layout.
            m_AMOUNT_MUSEUM_INT = c.getInt(c.getColumnIndex("museum"));

            m_AMOUNT_THEATRE_INT = c.getInt(c.getColumnIndex("theatr"));

            m_AMOUNT_VYDAVNYTSTVO_INT = c.getInt(c.getColumnIndex("book"));

            String museum = getResources().getString(R.string.museumtab) + "\n(x" + m_AMOUNT_MUSEUM_INT +")";
            m_AMOUNT_MUSEUM.setText(museum);//название здания

            String theatre = getResources().getString(R.string.theatretab) + "\n(x" + m_AMOUNT_THEATRE_INT +")";
            m_AMOUNT_THEATRE.setText(theatre);//название здания

            String publisher = getResources().getString(R.string.publishertab) + "\n(x" + m_AMOUNT_VYDAVNYTSTVO_INT +")";
            m_AMOUNT_VYDAVNYTSTVO.setText(publisher);//название здания
        }

        if (c != null){
            c.close();
        }

        // Confirm, cancel and the pending total stay hidden until a rating bar moves.
        HideMenuLower(true);

        // Runs after the counts are loaded, so the rank and contribution reflect the stored
        // buildings.
        TopCultureMenu();

        // Every bar's listener follows the same steps: add the money and popularity effect of
        // moving from the last accepted rating to the new one, recolor and show the running total,
        // then record the new rating so the next move is diffed from there. Theater from 2.5 to
        // 3.5 gives -16800 and +0.28926, and moving back to 2.5 returns both to 0.
        m_Theater.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The compound assignment narrows the float sum back to int. A move of 0.5 adds
                // exactly -8400 here; any fractional product loses its fraction.
                m_PRICE_CHANGES += (m_Rating_Theater - rating) * m_Cost_Theater;
                m_POPULARITY_CHANGES += (rating - m_Rating_Theater) * m_POPULARITY_FOR_RATING;

                // A refund or zero total uses the first color, a net cost the second.
                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

                // The pattern groups thousands and drops decimals, so -16800 shows as -16,800 in a
                // locale that uses commas.
                DecimalFormat formatter = new DecimalFormat("#,###");
                String formatString = formatter.format(m_PRICE_CHANGES);

                m_TV_Result.setText(formatString);

                m_Rating_Theater = m_Theater.getRating();

                // Any move, even one that brings the total back to 0, shows confirm and cancel.
                HideMenuLower(false);
            }
        });


        // Same steps as the theater listener, at 24000 per rating unit.
        m_Cinema.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Cinema - rating) * m_Cost_Cinema;
                m_POPULARITY_CHANGES += (rating - m_Rating_Cinema) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

                DecimalFormat formatter = new DecimalFormat("#,###");
                String formatString = formatter.format(m_PRICE_CHANGES);

                m_TV_Result.setText(formatString);

                m_Rating_Cinema = m_Cinema.getRating();

                HideMenuLower(false);
            }
        });

        // Same steps as the theater listener, at 7200 per rating unit.
        m_TvorchiSpilky.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_TvorchiSpilky - rating) * m_Cost_TvorchiSpilky;
                m_POPULARITY_CHANGES += (rating - m_Rating_TvorchiSpilky) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

                DecimalFormat formatter = new DecimalFormat("#,###");
                String formatString = formatter.format(m_PRICE_CHANGES);

                m_TV_Result.setText(formatString);

                m_Rating_TvorchiSpilky = m_TvorchiSpilky.getRating();

                HideMenuLower(false);
            }
        });

        // Same steps as the theater listener, at 9600 per rating unit.
        m_Library.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Library - rating) * m_Cost_Library;
                m_POPULARITY_CHANGES += (rating - m_Rating_Library) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

                DecimalFormat formatter = new DecimalFormat("#,###");
                String formatString = formatter.format(m_PRICE_CHANGES);

                m_TV_Result.setText(formatString);

                m_Rating_Library = m_Library.getRating();

                HideMenuLower(false);
            }
        });

        // Same steps as the theater listener, at 11400 per rating unit.
        m_Museum.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_Museum - rating) * m_Cost_Museum;
                m_POPULARITY_CHANGES += (rating - m_Rating_Museum) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

                DecimalFormat formatter = new DecimalFormat("#,###");
                String formatString = formatter.format(m_PRICE_CHANGES);

                m_TV_Result.setText(formatString);

                m_Rating_Museum = m_Museum.getRating();

                HideMenuLower(false);
            }
        });

        // Same steps as the theater listener, at 17400 per rating unit.
        m_ZMI.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_ZMI - rating) * m_Cost_ZMI;
                m_POPULARITY_CHANGES += (rating - m_Rating_ZMI) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

                DecimalFormat formatter = new DecimalFormat("#,###");
                String formatString = formatter.format(m_PRICE_CHANGES);

                m_TV_Result.setText(formatString);

                m_Rating_ZMI = m_ZMI.getRating();

                HideMenuLower(false);
            }
        });

        // Same steps as the theater listener, at 18900 per rating unit.
        m_PublicationBook.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                m_PRICE_CHANGES += (m_Rating_PublicationBook - rating) * m_Cost_PublicationBook;
                m_POPULARITY_CHANGES += (rating - m_Rating_PublicationBook) * m_POPULARITY_FOR_RATING;

                if (m_PRICE_CHANGES >= 0)
                    m_TV_Result.setTextColor(Color.parseColor("#93CE93"));
                else
                    m_TV_Result.setTextColor(Color.parseColor("#DF8686"));

                DecimalFormat formatter = new DecimalFormat("#,###");
                String formatString = formatter.format(m_PRICE_CHANGES);

                m_TV_Result.setText(formatString);

                m_Rating_PublicationBook = m_PublicationBook.getRating();

                HideMenuLower(false);
            }
        });

    }//onCreate

    /**
     * Shown once per database, because the timer task inserts a userWin row before posting this
     * call. Restart wipes the database and relaunches the launch activity; continue leaves the
     * timer and all state untouched, so play goes on.
     */
    private void UserWin(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PEREMOHA));
        builder.setMessage(getResources().getString(R.string.MsgPEREMOHA));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The timer is stopped first so that no later tick reads or writes the database
                // being deleted.
                if (myTimer != null)
                    myTimer.cancel();
                myTimer = null;

                // The helper is closed before deleteDatabase removes the DBUkraine database file.
                DBHelper.getInstance(m_Context).close();
                deleteDatabase("DBUkraine");

                // Relaunches the package's launch activity; FLAG_ACTIVITY_CLEAR_TOP clears the
                // activities above it if it is already in the task.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.PRODOVZHYTY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Ends the game on low popularity. It stops the timer, deletes the database and resets the
     * in-memory values before showing the dialog, so later reads of these fields in this activity
     * see start values.
     */
    private void UserLose(){
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1;
        m_CORRUPTION = 0;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50;

        final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH));
        builder.setMessage(getResources().getString(R.string.MsgPROGRASH));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        // Cancelling the dialog restarts in the same way as the button, so play cannot continue
        // from here.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        builder.show();
    }

    /**
     * Same teardown as UserLose, reached when the police table's president value is below 0.5 and
     * the 50-in-1000 roll hits; only the message differs.
     */
    private void UserPresidentDied(){
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1;
        m_CORRUPTION = 0;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50;

        final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH));
        builder.setMessage(getResources().getString(R.string.VBYLY));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        builder.show();
    }

    /**
     * Same teardown as UserLose, reached on a tick after initStartData flagged the saved timestamp
     * through m_StatusPlayer.
     */
    private void PresidentLie(){
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1;
        m_CORRUPTION = 0;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50;

        final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH));
        builder.setMessage(getResources().getString(R.string.presidentlie));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        builder.show();
    }

    /**
     * Same teardown as UserLose, reached when the player chooses to fight and the win roll fails.
     */
    private void UserLoseWAR(){
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;

        DBHelper.getInstance(m_Context).close();
        deleteDatabase("DBUkraine");

        m_MONEY = new BigDecimal("1000");
        m_PLUSPLUS = 1;
        m_CORRUPTION = 0;
        m_CORRUPTIONKoff = 200;
        m_POPULARITY = 50;

        final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
        builder.setTitle(getResources().getString(R.string.PROGRASH));
        builder.setMessage(getResources().getString(R.string.warlose));
        builder.setPositiveButton(getResources().getString(R.string.ZANOVO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        builder.show();
    }

    /**
     * Runs on the main thread after a war roll picks a country. It stops the timer so the economy
     * freezes while the dialogs are open. Every outcome except a lost fight sets warUkraine to
     * false and restarts ticking on a new Timer. Paying, cancelling either dialog, or declining in
     * the confirmation all cost costOurWin plus 0 to 0.99 popularity.
     */
    private void CountryAttackUkraine(final int chance, final String countryname){
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;

        final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);

        builder.setTitle(countryname);
        builder.setMessage(getResources().getString(R.string.panprezident)+countryname+ getResources().getString(R.string.panprezident1) + chance + getResources().getString(R.string.panprezident2));

        // The payoff is nextInt((int)(m_PLUSPLUS*60)) plus m_PLUSPLUS*20, truncated: 20 to 79 at
        // m_PLUSPLUS 1 and 50 to 199 at 2.5. The bound must be at least 1, so m_PLUSPLUS must be
        // at least 1/60.
        costOurWin = (int)((rand.nextInt((int)(m_PLUSPLUS*60))) + (m_PLUSPLUS*20));
        String payOffLabel = getResources().getString(R.string.zaplatyty)+costOurWin;

        builder.setPositiveButton(getResources().getString(R.string.nastup), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The offer dialog is released here, so onPause will not try to dismiss it again.
                if (m_newWar != null){
                    m_newWar.dismiss();
                    m_newWar = null;
                }

                final AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(m_Context);
                confirmBuilder.setTitle(getResources().getString(R.string.vyvpevneni));
                confirmBuilder.setMessage(getResources().getString(R.string.risk1));
                // In the confirmation the positive button pays and the negative button fights, the
                // reverse of the offer dialog.
                confirmBuilder.setPositiveButton(getResources().getString(R.string.ni) + ", -" + costOurWin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                        // Popularity drops by 0 to 0.99, floored at 0.
                        float koffPopularity = rand.nextInt(100)/100.0f;
                        if ((m_POPULARITY - (koffPopularity)) < 0)
                            m_POPULARITY = 0;
                        else
                            m_POPULARITY = m_POPULARITY - koffPopularity;

                        warUkraine = false;
                        // A new Timer is needed because CountryAttackUkraine cancelled the old
                        // one; the null check keeps a timer that onResume may have created
                        // meanwhile.
                        if (myTimer == null)
                            myTimer = new Timer();
                        RecoverTimer();
                    }
                });
                confirmBuilder.setNegativeButton(getResources().getString(R.string.tak), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The win chance is (chance+1)/100, since nextInt(100) gives 0 to 99 and
                        // equality counts: chance 40 wins on 41 of 100 values, and chance 99 or
                        // more always wins.
                        if (rand.nextInt(100) <= chance){
                            // Victory adds 0 to 1.99 popularity, capped at 100.
                            m_POPULARITY += (rand.nextInt(200)/100.0f);
                            if (m_POPULARITY > 100) m_POPULARITY = 100;

                            AlertDialog.Builder winBuilder = new AlertDialog.Builder(m_Context);
                            winBuilder.setTitle(getResources().getString(R.string.win));
                            winBuilder.setMessage(getResources().getString(R.string.youwin));

                            warUkraine = false;
                            if (myTimer == null)
                                myTimer = new Timer();
                            // The win dialog has no buttons and only informs; ticking resumes at
                            // once.
                            winBuilder.show();
                            RecoverTimer();

                        }
                        else{
                            // A lost fight takes 0, 1 or 2 popularity before UserLoseWAR resets it
                            // to 50.
                            float koffPopularity = rand.nextInt(3);
                            if ((m_POPULARITY - (koffPopularity)) < 0)
                                m_POPULARITY = 0;
                            else
                                m_POPULARITY = m_POPULARITY - koffPopularity;

                            warUkraine = false;
                            UserLoseWAR();
                        }
                    }
                });
                // Cancelling the confirmation counts as paying.
                confirmBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                        float koffPopularity = rand.nextInt(100)/100.0f;
                        if ((m_POPULARITY - (koffPopularity)) < 0)
                            m_POPULARITY = 0;
                        else
                            m_POPULARITY = m_POPULARITY - koffPopularity;

                        warUkraine = false;
                        if (myTimer == null)
                            myTimer = new Timer();
                        RecoverTimer();
                    }
                });
                m_confirmDialog = confirmBuilder.show();
            }
        });

        builder.setNegativeButton(payOffLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float koffPopularity = rand.nextInt(100)/100.0f;
                if ((m_POPULARITY - (koffPopularity)) < 0)
                    m_POPULARITY = 0;
                else
                    m_POPULARITY = m_POPULARITY - koffPopularity;

                warUkraine = false;
                if (myTimer == null)
                    myTimer = new Timer();
                RecoverTimer();

            }
        });

        // Cancelling the offer, for example with back, counts as paying.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
                float koffPopularity = rand.nextInt(100)/100.0f;
                if ((m_POPULARITY - (koffPopularity)) < 0)
                    m_POPULARITY = 0;
                else
                    m_POPULARITY = m_POPULARITY - koffPopularity;

                warUkraine = false;
                if (myTimer == null)
                    myTimer = new Timer();
                RecoverTimer();
            }
        });

        // Kept so that onPause can dismiss it.
        m_newWar = builder.show();
    }

    /**
     * Removing pending callbacks stops runnables posted by a final tick from touching views or
     * showing dialogs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        uiHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Stops ticking, settles any pending war by charging its payoff, and saves the main values and
     * building counts. onResume reloads them and adds offline gains, so anything not saved here is
     * lost.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Cancelled first so that no tick changes the values while they are being saved.
        if (myTimer != null)
            myTimer.cancel();
        myTimer = null;

        if (mAdView != null)
            mAdView.pause();

        // Leaving while a war offer is open counts as paying: costOurWin is charged, but
        // popularity is not reduced.
        if (warUkraine){
            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costOurWin)));
            warUkraine = false;

            if (m_newWar != null){
                m_newWar.dismiss();
                m_newWar = null;
            }
            if (m_confirmDialog != null){
                m_confirmDialog.dismiss();
                m_confirmDialog = null;
            }

        }

        // Ratings are not saved here; only the confirm path in onClickBottom stores them, through
        // initBD.
        RecordMainData();
        RecodDataCulture();
    }

    /**
     * initStartData runs before RecoverTimer because the task's first run has zero delay and must
     * see the loaded values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();

        myTimer = new Timer();
        initStartData();

        RecoverTimer();
    }

    /**
     * Schedules the game tick on myTimer, once immediately and then every 1000 ms on the Timer's
     * own thread; myTimer must be non-null and not cancelled, or schedule throws. The task
     * computes the random outcomes and database checks off the main thread. It then posts one
     * runnable that shows at most one of win, loss, assassination or disaster and refreshes the
     * readouts.
     */
    private void RecoverTimer(){
        myTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                // With m_CORRUPTIONKoff at 200, corruption grows by 0.0035 to 0.0234 per tick,
                // capped at 100.
                float CORRUPTIONAdd = (rand.nextInt(m_CORRUPTIONKoff) + 35)/10000.0f;
                if ((m_CORRUPTION + CORRUPTIONAdd) <= 100)
                    m_CORRUPTION += CORRUPTIONAdd;
                else
                    m_CORRUPTION = 100;

                // Income falls linearly with corruption: corruption 20 and m_PLUSPLUS 3 give 2.4
                // per tick, and at 100 there is no income.
                float moneyAdd = (((100 - m_CORRUPTION)/100.0f) * m_PLUSPLUS);
                // Float.toString gives the shortest decimal that identifies the float, and that
                // text becomes the BigDecimal that is added.
                m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(moneyAdd)));

                // Popularity decays by 0.0015 per tick, 5.4 per hour, and is kept between 0 and
                // 100; an unloaded -1 becomes 0 here.
                m_POPULARITY = m_POPULARITY - 1.5f/1000f;
                if (m_POPULARITY > 100)
                    m_POPULARITY = 100;
                else if (m_POPULARITY < 0)
                    m_POPULARITY = 0;

                // The texts are built on the timer thread and handed to the runnable; income is
                // shown with m_PLUSPLUS to two decimals.
                DecimalFormat formatter = new DecimalFormat("#,###.00");
                String formatString = formatter.format(m_MONEY) + " (+" + String.format("%.02f",m_PLUSPLUS) + ")";
                final String corr = String.format("%.01f", m_CORRUPTION) + "%";
                final String pop = String.format("%.01f", m_POPULARITY) + "%";

                int CountyIndex = 0;
                int technogenSituation = 0;
                int peopledeth = 0;
                int peoplelose = 0;
                int costTK = 0;
                final boolean katastrofa;
                // When this roll hits, a city index and a situation index are drawn within
                // MyApplication's arrays, with 0 to 99 dead, 0 to 499 affected, and damage below
                // m_PLUSPLUS*30 (0 to 29 at m_PLUSPLUS 1). That bound also has to be at least 1.
                int res = rand.nextInt(1000);//0.6%
                if (res < 6){
                    katastrofa = true;
                    CountyIndex = rand.nextInt(MyApplication.m_City.length);
                    technogenSituation = rand.nextInt(MyApplication.m_TechSituation.length);
                    peopledeth = rand.nextInt(100);
                    peoplelose = rand.nextInt(500);
                    float maxDamage = m_PLUSPLUS * 30;
                    costTK = rand.nextInt((int)maxDamage);
                }
                else
                    katastrofa = false;

                final int chance;
                final String countryname;
                // A war starts only when isCountryOnMap returns true. Otherwise the chance and
                // name stay empty and warUkraine is left untouched.
                if (rand.nextInt(5000) < 9){//0.18%
                    WAR war = new WAR(m_Context);
                    if (war.isCountryOnMap()){
                        chance = war.getChanceWin();
                        countryname = war.returnCountryName();
                        warUkraine = true;
                    }
                    else{
                        chance = 0;
                        countryname = "";
                    }
                }
                else{
                    chance = 0;
                    countryname = "";
                }

                boolean getuserwin = false;
                // A userWin row records that the win was already triggered, so popularity above 99
                // wins only while that table is empty.
                SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
                Cursor curs = db.query("userWin",
                        null, null, null, null, null, null);

                if(curs != null && curs.getCount() < 1 && !curs.moveToFirst()){
                    boolean win = (m_POPULARITY > 99);
                    if (win){
                        getuserwin = true;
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
                if (curs != null)
                    curs.close();

                final boolean getuserlose;
                if (m_POPULARITY <= 30){
                    // The chance of losing on each tick rises as popularity falls: at 30 it is 10
                    // in 1000, and at 0 it is 40 in 1000.
                    getuserlose = rand.nextInt(1000) < 40-m_POPULARITY;
                }
                else getuserlose = false;

                final boolean PresidentStatus;
                SQLiteDatabase db1 = DBHelper.getInstance(m_Context).getWritableDatabase();
                Cursor curs1 = db1.query("police",
                        null, null, null, null, null, null);

                // Without a police row, or with a president value of 0.5 or more, this roll never
                // fires; below 0.5 it fires on 50 of every 1000 ticks.
                if(curs1 != null && curs1.getCount() > 0 && curs1.moveToFirst()){
                    float pres = curs1.getFloat(curs1.getColumnIndex("president"));

                    if (pres < 0.5)
                        PresidentStatus = rand.nextInt(1000) < 50;
                    else
                        PresidentStatus = false;
                }
                else
                    PresidentStatus = false;

                if (curs1 != null)
                    curs1.close();

                // Final copies let the anonymous runnable capture values computed in this tick.
                final boolean katastrofaFinal = katastrofa;
                final int CountyIndexTochka = CountyIndex;
                final int technogenSituationTochka = technogenSituation;
                final int peopledethTochka = peopledeth;
                final int peoplelostTochka = peoplelose;
                final int costTKTochka = costTK;
                final boolean getuserwinFinal = getuserwin;
                final boolean getuserloseFinal = getuserlose;
                final boolean PresidentStatusFinal = PresidentStatus;
                // The runnable runs later on the main thread, so it reads the shared fields as
                // they stand then, while the texts and outcomes were fixed when the tick ran.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Outcomes are exclusive and ordered as win, loss, assassination, then
                        // disaster; lower ones are dropped for this tick.
                        if(getuserwinFinal){
                            UserWin();
                        }
                        else if(getuserloseFinal){
                            UserLose();
                        }
                        else if (PresidentStatusFinal){
                            UserPresidentDied();
                        }
                        else if (katastrofaFinal){
                            final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                            builder.setTitle(getResources().getString(R.string.katastrofa) + MyApplication.m_City[CountyIndexTochka]);
                            builder.setMessage(MyApplication.m_TechSituation[technogenSituationTochka] +
                                    getResources().getString(R.string.incatastroffa) + MyApplication.m_City[CountyIndexTochka] +
                                    getResources().getString(R.string.zabralazhytya) + peopledethTochka + getResources().getString(R.string.cholovikpostrazdalo) + peoplelostTochka + "\n" +
                                    getResources().getString(R.string.zbytkyskladaut) + costTKTochka);
                            builder.show();
                            // Damage is subtracted once the dialog is up, with no floor, so money
                            // can go negative here.
                            m_MONEY = m_MONEY.subtract(new BigDecimal(Integer.toString(costTKTochka)));
                        }
                        
                        if (m_CORRUPTION >= 50) m_warningCorruption.setVisibility(View.VISIBLE);
                        else m_warningCorruption.setVisibility(View.GONE);

                        if (m_POPULARITY <= 30) m_warningPopuplarity.setVisibility(View.VISIBLE);
                        else m_warningPopuplarity.setVisibility(View.GONE);

                        m_TV_Money.setText(formatString);
                        m_TV_Corruption.setText(corr);
                        m_TV_Popularity.setText(pop);

                        // Checked on every tick once set; PresidentLie cancels the timer, so later
                        // ticks stop.
                        if (m_StatusPlayer)
                            PresidentLie();

                        // The myTimer check skips the attack when an ending earlier in this
                        // runnable already cleared the timer.
                        if (warUkraine && myTimer != null) {
                            CountryAttackUkraine(chance, countryname);
                        }
                    }
                });

            }
        }, 0, 1000);
    }

    /**
     * Writes the seven current ratings. On a first launch it inserts the row and clears
     * m_FirstLaunch; otherwise it updates row id 1. Callers must refresh the m_Rating_ fields from
     * the bars before calling it.
     */
    private void initBD(){
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {

            ContentValues cv = new ContentValues();
            cv.put("theater", m_Rating_Theater);
            cv.put("cinema", m_Rating_Cinema);
            cv.put("tvorchiSpilky", m_Rating_TvorchiSpilky);
            cv.put("library", m_Rating_Library);
            cv.put("museum", m_Rating_Museum);
            cv.put("zmi", m_Rating_ZMI);
            cv.put("publicationBook", m_Rating_PublicationBook);

            if (m_FirstLaunch){
                db.insert("culture", null, cv);
                m_FirstLaunch = false;
            }
            else
                db.update("culture", cv, "id = 1", null);



            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }//init BD

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(m_Context, MainActivity.class));
    }

    /**
     * Saves the three building counts into culturetab row id 1, which onCreate seeds on a first
     * launch; onPause calls it.
     */
    private void RecodDataCulture(){
        SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();
        db2.beginTransaction();

        try {
            ContentValues cv = new ContentValues();

            cv.put("museum", m_AMOUNT_MUSEUM_INT);
            cv.put("theatr", m_AMOUNT_THEATRE_INT);
            cv.put("book", m_AMOUNT_VYDAVNYTSTVO_INT);

            db2.update("culturetab", cv, "id = 1", null);

            db2.setTransactionSuccessful();

        } finally {
            db2.endTransaction();
        }

    }

    /**
     * Wires the three building rows the same way: a press tints the row and buys one building,
     * holding past 800 ms buys again on every move event, and release clears the tint. A single
     * statusShowing flag shared by all three listeners keeps at most one out-of-money dialog open
     * at a time, and only cancelling that dialog clears it.
     */
    private void AddTopButton(){
        // A one-element array, so the anonymous listeners can change the flag that a final local
        // could not.
        final boolean[] statusShowing = {false};
        findViewById(R.id.linearculture1).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        // The tint stays until ACTION_UP clears the filter.
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        BigDecimal result = m_MONEY.subtract(m_COST_MUSEUM_BigD);

                        // The result must be strictly greater than zero: with 50000 money a museum
                        // at 50000 is refused, while with 50001 it is bought and 1 remains.
                        if (result.compareTo(BigDecimal.ZERO) > 0){
                            m_MONEY = result;
                            m_AMOUNT_MUSEUM_INT++;
                            String museum = getResources().getString(R.string.museumtab) + "\n(x" + m_AMOUNT_MUSEUM_INT +")";
                            m_AMOUNT_MUSEUM.setText(museum);//название здания

                            // Rank and contribution depend on the counts above the starting ones,
                            // so they are recomputed after each purchase.
                            TopCultureMenu();
                        }
                        else{
                            if (!statusShowing[0]){
                                statusShowing[0] = true;
                                final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));

                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        statusShowing[0] = false;
                                    }
                                });

                                builder.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // After 800 ms every move event buys another building, so a finger that is
                        // held and moves can buy many in quick succession.
                        if (System.currentTimeMillis() - pressStartTime > 800) {

                            BigDecimal result2 = m_MONEY.subtract(m_COST_MUSEUM_BigD);

                            if (result2.compareTo(BigDecimal.ZERO) > 0){
                                m_MONEY = result2;
                                m_AMOUNT_MUSEUM_INT++;
                                String museum = getResources().getString(R.string.museumtab) + "\n(x" + m_AMOUNT_MUSEUM_INT +")";
                                m_AMOUNT_MUSEUM.setText(museum);//название здания

                                TopCultureMenu();
                            }
                            else{
                                if (!statusShowing[0]){
                                    statusShowing[0] = true;
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));

                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            statusShowing[0] = false;
                                        }
                                    });

                                    builder.show();
                                }
                            }

                        }
                        break;
                }
                // Returning false leaves the event to the view's own touch handling; later MOVE
                // and UP events reach this listener only if that handling takes the DOWN.
                return false;
            }
        });


        // Same as the museum row, with theatres at 130000 each.
        findViewById(R.id.linearculture2).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        BigDecimal result = m_MONEY.subtract(m_COST_THEATRE_BigD);

                        if (result.compareTo(BigDecimal.ZERO) > 0){
                            m_MONEY = result;
                            m_AMOUNT_THEATRE_INT++;
                            String theatre = getResources().getString(R.string.theatretab) + "\n(x" + m_AMOUNT_THEATRE_INT +")";
                            m_AMOUNT_THEATRE.setText(theatre);//название здания

                            TopCultureMenu();
                        }
                        else{
                            if (!statusShowing[0]){
                                statusShowing[0] = true;
                                final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));

                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        statusShowing[0] = false;
                                    }
                                });

                                builder.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - pressStartTime > 800) {

                            BigDecimal result2 = m_MONEY.subtract(m_COST_THEATRE_BigD);

                            if (result2.compareTo(BigDecimal.ZERO) > 0){
                                m_MONEY = result2;
                                m_AMOUNT_THEATRE_INT++;
                                String theatre = getResources().getString(R.string.theatretab) + "\n(x" + m_AMOUNT_THEATRE_INT +")";
                                m_AMOUNT_THEATRE.setText(theatre);//название здания

                                TopCultureMenu();
                            }
                            else{
                                if (!statusShowing[0]){
                                    statusShowing[0] = true;
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));

                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            statusShowing[0] = false;
                                        }
                                    });

                                    builder.show();
                                }
                            }

                        }
                        break;
                }
                return false;
            }
        });

        // Same as the museum row, with publishers at 350000 each.
        findViewById(R.id.linearculture3).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressStartTime = System.currentTimeMillis();
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();

                        BigDecimal result = m_MONEY.subtract(m_COST_VYDAVNYTSTVO_BigD);

                        if (result.compareTo(BigDecimal.ZERO) > 0){
                            m_MONEY = result;
                            m_AMOUNT_VYDAVNYTSTVO_INT++;
                            String publisher = getResources().getString(R.string.publishertab) + "\n(x" + m_AMOUNT_VYDAVNYTSTVO_INT +")";
                            m_AMOUNT_VYDAVNYTSTVO.setText(publisher);//название здания

                            TopCultureMenu();
                        }
                        else{
                            if (!statusShowing[0]){
                                statusShowing[0] = true;
                                final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                builder.setMessage(getResources().getString(R.string.moneyranout));

                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        statusShowing[0] = false;
                                    }
                                });

                                builder.show();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - pressStartTime > 800) {

                            BigDecimal result2 = m_MONEY.subtract(m_COST_VYDAVNYTSTVO_BigD);

                            if (result2.compareTo(BigDecimal.ZERO) > 0){
                                m_MONEY = result2;
                                m_AMOUNT_VYDAVNYTSTVO_INT++;
                                String publisher = getResources().getString(R.string.publishertab) + "\n(x" + m_AMOUNT_VYDAVNYTSTVO_INT +")";
                                m_AMOUNT_VYDAVNYTSTVO.setText(publisher);//название здания

                                TopCultureMenu();
                            }
                            else{
                                if (!statusShowing[0]){
                                    statusShowing[0] = true;
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                                    builder.setMessage(getResources().getString(R.string.moneyranout));

                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            statusShowing[0] = false;
                                        }
                                    });

                                    builder.show();
                                }
                            }

                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Dispatches taps by view id. The three readouts open a color-coded explanation of all four
     * values, the corruption icon offers the Police screen, and the popularity icon explains its
     * low value; any other id does nothing.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.textView:
            case R.id.textView2:
            case R.id.textView4:
                final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                DecimalFormat formatter = new DecimalFormat("#,###.00");

                // Html.fromHtml applies the font colors; values are formatted in the default
                // locale to two or one decimals.
                builder.setMessage(Html.fromHtml("<font color=\"#93CE93\">" +
                        formatter.format(m_MONEY) + "</font>" +
                        " - "+getResources().getString(R.string.newfaq1) + "<br>" +
                        "<font color=\"#93CE93\">" +
                        String.format("%.02f",m_PLUSPLUS) +
                        "</font> "+getResources().getString(R.string.faq2) + "<br>" +
                        "<font color=\"#DF8686\">" +
                        String.format("%.01f", m_CORRUPTION) +
                        "%</font> - "+getResources().getString(R.string.newfaq2) + "<br>" +
                        "<font color=\"#6EAAAA\">" +
                        String.format("%.01f", m_POPULARITY) +
                        "%</font> - "+getResources().getString(R.string.newfaq3)));
                builder.show();
                break;
            case R.id.imageView2:
                final AlertDialog.Builder police = new AlertDialog.Builder(m_Context);
                police.setMessage(getResources().getString(R.string.korruptionlevel));
                police.setPositiveButton(getResources().getString(R.string.killkorruption), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // Opening Police pauses this activity, which saves the current values
                            // on the way.
                            startActivity(new Intent(m_Context, Police.class));
                        }
                });
                police.show();
                break;
            case R.id.imageView4:
                final AlertDialog.Builder build = new AlertDialog.Builder(m_Context);
                // Popularity is joined in unformatted, so the full float shows, such as 27.3415.
                build.setMessage(getResources().getString(R.string.popularityleft) + m_POPULARITY + getResources().getString(R.string.popularityright));
                build.show();
                break;
        }

    }

    /**
     * Drops pending rating moves by reloading the saved ratings into both fields and bars. Each
     * field is set before its bar, so a change callback fired by setRating diffs the rating with
     * itself and adds nothing. The caller resets the pending totals afterwards.
     */
    private void CancelChange(){
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();
        Cursor curs = db.query("culture",
                null, null, null, null, null, null);

        if(curs != null && curs.moveToFirst()){

            m_Rating_Theater = curs.getFloat(curs.getColumnIndex("theater"));
            m_Theater.setRating(m_Rating_Theater);

            m_Rating_Cinema = curs.getFloat(curs.getColumnIndex("cinema"));
            m_Cinema.setRating(m_Rating_Cinema);

            m_Rating_TvorchiSpilky = curs.getFloat(curs.getColumnIndex("tvorchiSpilky"));
            m_TvorchiSpilky.setRating(m_Rating_TvorchiSpilky);

            m_Rating_Library = curs.getFloat(curs.getColumnIndex("library"));
            m_Library.setRating(m_Rating_Library);

            m_Rating_Museum = curs.getFloat(curs.getColumnIndex("museum"));
            m_Museum.setRating(m_Rating_Museum);

            m_Rating_ZMI = curs.getFloat(curs.getColumnIndex("zmi"));
            m_ZMI.setRating(m_Rating_ZMI);

            m_Rating_PublicationBook = curs.getFloat(curs.getColumnIndex("publicationBook"));
            m_PublicationBook.setRating(m_Rating_PublicationBook);
        }

        if (curs != null)
            curs.close();
    }

    /**
     * true hides confirm, cancel and the pending total; false shows them.
     */
    private void HideMenuLower(boolean hide){
        if (hide){
            m_Okay.setVisibility(View.GONE);
            m_Cancel.setVisibility(View.GONE);

            m_TV_Result.setVisibility(View.GONE);

        }
        else{
            m_Okay.setVisibility(View.VISIBLE);
            m_Cancel.setVisibility(View.VISIBLE);

            m_TV_Result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the saved main values and adds offline progress for the seconds since the stored
     * timestamp: corruption grows at m_CORRUPTIONKoff/10000 per second, and money gains 75% of the
     * full income scaled by a corruption factor. Without a generalinfo row, the field defaults
     * stay.
     */
    private void initStartData(){
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getReadableDatabase();

        Cursor curs = db.query("generalinfo",
                null, null, null, null, null, null);

        if(curs != null && curs.getCount() > 0 && curs.moveToFirst()){

            // Money is stored as BigDecimal text, so it round-trips exactly.
            m_MONEY = new BigDecimal((curs.getString(curs.getColumnIndex("money"))));

            m_PLUSPLUS = curs.getFloat(curs.getColumnIndex("plusplus"));

            m_CORRUPTION = curs.getFloat(curs.getColumnIndex("corruption"));

            m_CORRUPTIONKoff = (int)curs.getFloat(curs.getColumnIndex("korrkoff"));

            m_POPULARITY = curs.getFloat(curs.getColumnIndex("popularity"));

            long secondLong = 0;
            long differentSecond = 0;
            String second = curs.getString(curs.getColumnIndex("second"));
            long timeSec = System.currentTimeMillis();
            // The timestamp is the millisecond text RecordMainData writes; a non-numeric value
            // makes parseLong throw.
            secondLong = Long.parseLong(second);
            differentSecond = (timeSec - secondLong)/1000;

            // a clock set back or more than a year away is treated as cheating
            if (differentSecond < 0 || differentSecond > 31536000) m_StatusPlayer = true;

            // koff 200 and 3600 seconds away add 72 corruption; the total is capped at 100.
            m_CORRUPTION += m_CORRUPTIONKoff/10000f * differentSecond;
            if (m_CORRUPTION > 100) m_CORRUPTION = 100;

            // The cast truncates the full income to whole units before the factors apply.
            long fullIncome = (long)(differentSecond*m_PLUSPLUS);
            float corruptionFactor = 0;
            // Corruption 92 gives a factor of 0.23, so 3600 seconds at m_PLUSPLUS 2 (full income
            // 7200) add 0.23*7200*0.75 = 1242. At 85 or below the factor is (100 -
            // corruption)/100.
            if (m_CORRUPTION > 85)
                corruptionFactor = ((115 - m_CORRUPTION)/100.0f);
            else
                corruptionFactor = ((100 - m_CORRUPTION)/100.0f);
            float offlineIncome = (float)(corruptionFactor*(fullIncome*0.75));

            m_MONEY = m_MONEY.add(new BigDecimal(Float.toString(offlineIncome)));
        }

        if (curs != null)
            curs.close();
    }

    /**
     * Saves money, income, corruption, the corruption coefficient, popularity and the current time
     * in milliseconds; initStartData diffs against that time to compute offline progress.
     */
    private void RecordMainData(){
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        db.beginTransaction();
        try {

            ContentValues cv = new ContentValues();

            cv.put("money", m_MONEY.toString());
            cv.put("plusplus", m_PLUSPLUS);
            cv.put("corruption", m_CORRUPTION);
            cv.put("korrkoff", m_CORRUPTIONKoff);

            // Popularity still at the initial -1 means neither a load nor a tick has set it, so
            // the stored value is kept.
            if (m_POPULARITY != -1) cv.put("popularity", m_POPULARITY);

            cv.put("second", System.currentTimeMillis());

            // Only the row with id 1 is updated. With no such row nothing is saved; the same holds
            // for RecodDataCulture and initBD.
            db.update("generalinfo", cv, "id = 1", null);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Shows a rank and a percentage contribution built from the seven ratings and the building
     * counts above the starting 537, 79 and 15, each with a little random jitter, so repeated
     * calls can differ.
     */
    private void TopCultureMenu(){
        // With the default ratings (sum 14) and the starting counts: 14*50/56 = 12.5, truncated to
        // 12, plus 0 from buildings. Ten extra museums add (int)1.2 = 1.
        int ValuesPoints =
                (int)((m_Rating_Theater + m_Rating_Cinema +
                        m_Rating_TvorchiSpilky + m_Rating_Library +
                        m_Rating_Museum + m_Rating_ZMI + m_Rating_PublicationBook) * 50 / 56f) +
                (int)(((m_AMOUNT_MUSEUM_INT - 537)*0.12f) + ((m_AMOUNT_THEATRE_INT - 79)*0.35f) + ((m_AMOUNT_VYDAVNYTSTVO_INT - 15)*1f));

        // More points give a lower, better rank: 100 minus the points minus 0 to 3, never below 1.
        // The default case gives 85 to 88.
        int ValuesPointsFinal = 100 - (ValuesPoints + rand.nextInt(4));
        if (ValuesPointsFinal < 1) ValuesPointsFinal = 1;
        m_MisceTV.setText(Html.fromHtml(getResources().getString(R.string.culturetop) + "<font color=\"#6EAAAA\">" + (ValuesPointsFinal) + "</font>"));

        // Default ratings give 14*50/560 = 1.25. With the building bonuses and 0 to 0.99 of
        // jitter, the shown value is capped at 100 but has no lower bound.
        float ValuesImiaj =
                (m_Rating_Theater + m_Rating_Cinema +
                        m_Rating_TvorchiSpilky + m_Rating_Library +
                        m_Rating_Museum + m_Rating_ZMI + m_Rating_PublicationBook) * 50f / 560.0f;

        float ValuesImiajBuildings = ((m_AMOUNT_MUSEUM_INT - 537)*0.06f) + ((m_AMOUNT_THEATRE_INT - 79)*0.17f) + ((m_AMOUNT_VYDAVNYTSTVO_INT - 15)*0.25f);

        float ValuesImiajFinal = ValuesImiaj + ValuesImiajBuildings + (rand.nextInt(100)/100.0f);
        if (ValuesImiajFinal > 100) ValuesImiajFinal = 100f;

        m_VnesokTV.setText(Html.fromHtml(getResources().getString(R.string.culturevnesok) + "<font color=\"#6EAAAA\">" + (String.format("%.01f", ValuesImiajFinal) + "%</font>")));
    }

    /**
     * Handles confirm or cancel for pending rating moves. Confirm applies them only if money plus
     * the pending change stays above zero, adding corruption, popularity and money and saving the
     * ratings; otherwise, and on cancel, the saved ratings are restored. In every case the pending
     * totals are reset and the bar is hidden.
     */
    public void onClickBottom(View view){
        switch (view.getId()){
            case R.id.button2: // +
                // 100000 money with -16800 pending leaves 83200, so the change is accepted;
                // -100000 pending would leave 0 and be refused.
                BigDecimal moneySumMain = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));
                if (moneySumMain.compareTo(BigDecimal.ZERO) > 0)
                {
                    float CorruptionAdd;
                    // A refund adds 0.50 to 4.99 corruption, and a cost or zero change adds 0.01
                    // to 0.10, capped at 100.
                    if (m_PRICE_CHANGES > 0) CorruptionAdd = (rand.nextInt(450) + 50)/100.0f;
                    else CorruptionAdd = (rand.nextInt(10) + 1)/100.0f;

                    if ((m_CORRUPTION + CorruptionAdd) < 100)
                        m_CORRUPTION = m_CORRUPTION + CorruptionAdd;
                    else
                        m_CORRUPTION = 100;

                    // Ratings are read from the bars before initBD, so initBD stores the new
                    // values.
                    m_Rating_Theater = m_Theater.getRating();
                    m_Rating_Cinema = m_Cinema.getRating();
                    m_Rating_TvorchiSpilky = m_TvorchiSpilky.getRating();
                    m_Rating_Library = m_Library.getRating();
                    m_Rating_Museum = m_Museum.getRating();
                    m_Rating_ZMI = m_ZMI.getRating();
                    m_Rating_PublicationBook = m_PublicationBook.getRating();

                    // Lowering ratings yields a refund and a negative popularity delta, which is
                    // doubled: theater from 2.5 to 1.5 gives +16800 money and -0.57852 popularity.
                    // Raising applies the delta once.
                    if (new BigDecimal(Integer.toString(m_PRICE_CHANGES)).compareTo(BigDecimal.ZERO) > 0)
                        m_POPULARITY += m_POPULARITY_CHANGES*2.0f;
                    else
                        m_POPULARITY += m_POPULARITY_CHANGES;

                    initBD();

                    m_MONEY = m_MONEY.add(new BigDecimal(Integer.toString(m_PRICE_CHANGES)));

                    TopCultureMenu();
                }
                else{
                    final AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    builder.setMessage(getResources().getString(R.string.moneyranout));
                    builder.show();
                    // The refused confirm also restores the saved ratings, so the whole pending
                    // change is dropped.
                    CancelChange();
                }

                break;
            case R.id.button3: // cancel
                CancelChange();
                break;
        }

        // Reset after both the apply and the restore, so the next rating move starts from zero.
        m_PRICE_CHANGES = 0;
        m_POPULARITY_CHANGES = 0;

        HideMenuLower(true);
    }

}
