/*
 * Defines and migrates the SQLite schema for the game's saved state, kept in the database
 * "DBUkraine" at schema version 8. On a fresh install SQLiteOpenHelper calls onCreate, which
 * builds every table in its current shape at once. On an older install it calls onUpgrade, which
 * starts at the stored version's case and falls through to the end, adding only the tables and
 * columns that came later. The two paths must therefore produce the same schema. getInstance hands
 * out one shared helper built on the application context.
 */
package com.solbevia.ukraine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DBHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. If it were raised to 9
     * without a new case 8 in onUpgrade, every installed version-8 database would reach the
     * default branch and throw.
     */
    private static final int DB_VERSION = 8;
    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static DBHelper sInstance;

    /**
     * The null cursor factory selects SQLite's default cursors. The constructor is public, so an
     * instance made here directly is separate from the one getInstance shares.
     */
    public DBHelper(Context context) {
        super(context, "DBUkraine", null, DB_VERSION);
    }

    /**
     * Runs only when no database file exists yet, so new installs never pass through onUpgrade.
     * Any table or column added to an upgrade step must also be added here, and the reverse, or
     * new and upgraded installs end up with different schemas.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Logged under the same tag as onUpgrade, so the log shows which of the two paths ran.
        Log.e("LOG DATA_DB", "--- onCreate database ---");
        // создаем таблицу с полями
        db.execSQL("create table generalinfo (id integer primary key,money text,plusplus real,corruption real,korrkoff real,second text,popularity real);");
        // Here liberalizm sits before kommunizm, but the version-3 upgrade appends it after
        // kommunizm. Column order therefore differs between fresh and upgraded databases, and
        // reads by column index would return different columns depending on the install path.
        db.execSQL("create table polideology (id integer primary key,conservatism integer,nnationalism integer,liberalizm integer,kommunizm integer);");
        db.execSQL("create table sport (id integer primary key,football real,tenis real,hockey real,basketball real,biatlon real,karate real,legkaatletyka real,shahy real,gandball real,voleyball real,box real,plavaniye real);");
        db.execSQL("create table culture (id integer primary key,theater real,cinema real,tvorchiSpilky real,library real,museum real,zmi real,publicationBook real);");
        db.execSQL("create table energetyka (id integer primary key,aes real,ges real,tes real,ses real,ves real);");
        db.execSQL("create table femida (id integer primary key,sudy real,turmy real,notariat real,procuratura real,pgramotnist real,control real,zvitnist real);");
        db.execSQL("create table health (id integer primary key,liky real,polikliniky real,likarni real,sanatorii real,vakzyny real,rak real,tuberkuloz real,obladnannya real);");
        db.execSQL("create table infrastruktura (id integer primary key,auto real,zdkolii real,velo real,lep real,voda real,zvyazok real,parky real);");
        db.execSQL("create table osvita (id integer primary key,vnz real,serednyaosvita real,zagalnaosvita real,dnz real,stypendii real,pidruchnyky real,pozashkilne real);");
        db.execSQL("create table podatkova (id integer primary key,pdv real,akthyz real,ekologichnyi real,zemlya real,myto real,prybutok real,edynyi real,mayno real,turystychnyi real);");
        db.execSQL("create table police (id integer primary key,ohorona real,criminal real,specnaz real,kord real,dosudove real,kiber real,ekonomichna real,narkotiky real,president real);");
        db.execSQL("create table socpolityka (id integer primary key,pensii real,mrot real,subsydii real,zaynyatist real,education real,likuvannya real);");
        db.execSQL("create table army (id integer primary key,suhoputni real,aviation real,ppo real,sso real,vms real,kapelanstvo real,medytsyna real);");
        db.execSQL("create table armybuild (id integer primary key,crimea integer,donbass integer);");
        // Each product has a costX text column paired with an amountX integer column. Some pair
        // names differ in spelling, such as costtryity and amounttruity, or costtechniqs and
        // amounttechnicqs, so queries must use these exact names.
        db.execSQL("create table agrarians (id integer primary key,costzasiyaty text,amountzasiyaty integer,costzibraty text,amountzibraty integer,costudobryty text,amountudobryty integer,costtryity text,amounttruity integer,costteplyzya text,amountteplyzya integer,costtechniqs text,amounttechnicqs integer);");
        db.execSQL("create table services (id integer primary key,costlitaky text,amountlitaky integer,costhmarochos text,amounthmarochos integer,costdorogy text,amountdorogy integer,costreformy text,amountreformy integer,costzaliznyzya text,amountzaliznyzya integer,costturyzm text,amountturyzm integer);");
        db.execSQL("create table factory (id integer primary key,costodyag text,amountodyag integer,costeda text,amounteda integer,costchimiya text,amountchimiya integer,costauto text,amountauto integer,costlitaky text,amountlitaky integer,costchipy text,amountchipy integer);");
        db.execSQL("create table shachty (id integer primary key,costugol text,amountugol integer,costzalizo text,amountzalizo integer,costsil text,amountsil integer,costgas text,amountgas integer,costnafta text,amountnafta integer,costzoloto text,amountzoloto integer);");
        // userWin and restartGame each hold a single integer flag beside id.
        db.execSQL("create table userWin (id integer primary key,win integer);");
        db.execSQL("create table restartGame (id integer primary key,restart integer);");
        // One integer column per country. The same statement appears in the version-1 upgrade
        // step, and the two must stay identical.
        db.execSQL("create table armyWAR (id integer primary key,australia integer,austria integer,azerbaijan integer,albania integer,algeria integer,argentina integer,afghanistan integer,belgium integer,belarus integer,bulgaria integer,bolivia integer,bosniaandherzegovina integer,brazil integer,vatican integer,unitedkingdom integer,venezuela integer,vietnam integer,armenia integer,honduras integer,greece integer,georgia integer,denmark integer,estonia integer,egypt integer,israel integer,india integer,indonesia integer,iraq integer,iran integer,ireland integer,iceland integer,spain integer,italy integer,kazakhstan integer,canada integer,kyrgyzstan integer,knr integer,cyprus integer,colombia integer,southkorea integer,northkorea integer,kuba integer,kuwait integer,latvia integer,lithuania integer,liechtenstein integer,luxembourg integer,madagascar integer,macedonia integer,maldives integer,morocco integer,mexico integer,moldova integer,monaco integer,mongolia integer,netherlands integer,germany integer,novazelandiya integer,norway integer,unitedarabemirates integer,pakistan integer,southafrica integer,paraguay integer,peru integer,poland integer,portugal integer,russia integer,romania integer,saudiarabia integer,serbia integer,singapore integer,syria integer,slovakia integer,slovenia integer,unitedstates integer,tajikistan integer,turkey integer,turkmenistan integer,hungary integer,uzbekistan integer,uruguay integer,philippines integer,finland integer,france integer,croatia integer,czechrepublic integer,chile integer,montenegro integer,switzerland integer,sweden integer,japan integer);");
        db.execSQL("create table nachshtaba (id integer primary key,atack real,defense real);");
        db.execSQL("create table armytech (id integer primary key,amounttank integer,amounthelicopter integer,amountistrebitel integer,amountkreyser integer,amountsubmarina integer,amountbalistychna integer);");
        db.execSQL("create table policesecondtab (id integer primary key,viddilok integer,academy integer,nab integer);");
        db.execSQL("create table osvitasecondtab (id integer primary key,sadok integer,school integer,licej integer,suvorov integer,vnz integer,perepidgotovka integer);");
        db.execSQL("create table healthsecondtab (id integer primary key,poliklinika integer,likarnya integer,sanatoriy integer);");
        db.execSQL("create table nuclearbomb (id integer primary key,status integer);");
        db.execSQL("create table sportsecondtab (id integer primary key,basein integer,icepalace integer,stadium integer);");
        db.execSQL("create table energysecondtab (id integer primary key,pluspluskoff integer,tes integer,ges integer,aes integer);");
        db.execSQL("create table nationalproj (id integer primary key,kosmodrom integer,moon integer,mars integer,termoreaktor integer,darkmatter integer,wormhole integer);");
        db.execSQL("create table infrastrtab (id integer primary key,park integer,autostation integer,aeroport integer);");
        db.execSQL("create table culturetab (id integer primary key,museum integer,theatr integer,book integer);");
        db.execSQL("create table socpoltab (id integer primary key,jytlo integer,zarplata integer,pensiya integer);");
        db.execSQL("create table femidatab (id integer primary key,sud integer,turma integer,centrperepid integer);");
        // A separate, smaller country list from armyWAR. It also includes andora and kosovo, which
        // armyWAR lacks.
        db.execSQL("create table armyWARUpdate (id integer primary key,austria integer,belgium integer,unitedkingdom integer,germany integer,ireland integer,luxembourg integer,netherlands integer,france integer,switzerland integer,belarus integer,bulgaria integer,hungary integer,moldova integer,poland integer,romania integer,slovakia integer,czechrepublic integer,denmark integer,iceland integer,norway integer,latvia integer,lithuania integer,finland integer,sweden integer,estonia integer,albania integer,andora integer,bosniaandherzegovina integer,greece integer,spain integer,italy integer,macedonia integer,portugal integer,serbia integer,slovenia integer,croatia integer,montenegro integer,turkey integer,georgia integer,cyprus integer,azerbaijan integer,armenia integer,kosovo integer,russia integer);");
        // Repeats energysecondtab's counters and adds a text cost per plant type. Both tables
        // exist side by side.
        db.execSQL("create table newenergysecondtab (id integer primary key,pluspluskoff integer,costtes text,costges text,costaes text,tes integer,ges integer,aes integer);");
        // Repeats armytech's six amount columns and adds a text cost for each unit type.
        db.execSQL("create table generalstaff (id integer primary key,pluspluskoff integer,costtank text,costhelicopter text,costistrebitel text,costkreyser text,costsubmarina text,costbalistychna text,amounttank integer,amounthelicopter integer,amountistrebitel integer,amountkreyser integer,amountsubmarina integer,amountbalistychna integer);");
        db.execSQL("create table sbu (id integer primary key,rozvidka real,kontrrozvidka real,terror real,kryptografia real,kadry real);");
        db.execSQL("create table sbutab (id integer primary key,agent integer,viddilenya integer,shtab integer);");
        db.execSQL("create table sbuterror (id integer primary key,lnr integer,dnr integer,igil integer);");
        // Last table added, matching the case 7 step that brings upgraded databases to version 8.
        db.execSQL("create table nbu (id integer primary key,dollar real,euro real);");
    }

    /**
     * newVersion is never read. The steps always end at version 8 and are applied to the same db
     * that SQLiteOpenHelper opened for the upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("LOG DATA_DB", "--- onUpgrade database ---");
        // No case has a break until case 7, so control falls through every later step in order.
        // For example, oldVersion 3 runs cases 3, 4, 5, 6 and 7, then stops at the break after
        // creating nbu.
        switch (oldVersion) {
            // Brings a version-1 database to version 2 by adding armyWAR, nachshtaba and armytech.
            case 1:
                db.execSQL("create table armyWAR (id integer primary key,australia integer,austria integer,azerbaijan integer,albania integer,algeria integer,argentina integer,afghanistan integer,belgium integer,belarus integer,bulgaria integer,bolivia integer,bosniaandherzegovina integer,brazil integer,vatican integer,unitedkingdom integer,venezuela integer,vietnam integer,armenia integer,honduras integer,greece integer,georgia integer,denmark integer,estonia integer,egypt integer,israel integer,india integer,indonesia integer,iraq integer,iran integer,ireland integer,iceland integer,spain integer,italy integer,kazakhstan integer,canada integer,kyrgyzstan integer,knr integer,cyprus integer,colombia integer,southkorea integer,northkorea integer,kuba integer,kuwait integer,latvia integer,lithuania integer,liechtenstein integer,luxembourg integer,madagascar integer,macedonia integer,maldives integer,morocco integer,mexico integer,moldova integer,monaco integer,mongolia integer,netherlands integer,germany integer,novazelandiya integer,norway integer,unitedarabemirates integer,pakistan integer,southafrica integer,paraguay integer,peru integer,poland integer,portugal integer,russia integer,romania integer,saudiarabia integer,serbia integer,singapore integer,syria integer,slovakia integer,slovenia integer,unitedstates integer,tajikistan integer,turkey integer,turkmenistan integer,hungary integer,uzbekistan integer,uruguay integer,philippines integer,finland integer,france integer,croatia integer,czechrepublic integer,chile integer,montenegro integer,switzerland integer,sweden integer,japan integer);");
                db.execSQL("create table nachshtaba (id integer primary key,atack real,defense real);");
                db.execSQL("create table armytech (id integer primary key,amounttank integer,amounthelicopter integer,amountistrebitel integer,amountkreyser integer,amountsubmarina integer,amountbalistychna integer);");
            case 2:
                db.execSQL("create table policesecondtab (id integer primary key,viddilok integer,academy integer,nab integer);");
                db.execSQL("create table osvitasecondtab (id integer primary key,sadok integer,school integer,licej integer,suvorov integer,vnz integer,perepidgotovka integer);");
                db.execSQL("create table healthsecondtab (id integer primary key,poliklinika integer,likarnya integer,sanatoriy integer);");
                db.execSQL("create table nuclearbomb (id integer primary key,status integer);");
            case 3:
                // ADD COLUMN appends at the end of the table, and rows that already exist get NULL
                // for plavaniye.
                db.execSQL("ALTER TABLE sport ADD COLUMN plavaniye REAL");
                db.execSQL("create table sportsecondtab (id integer primary key,basein integer,icepalace integer,stadium integer);");
                db.execSQL("create table energysecondtab (id integer primary key,pluspluskoff integer,tes integer,ges integer,aes integer);");
                // Appended after kommunizm, so upgraded databases order this column differently
                // from the ones onCreate builds.
                db.execSQL("ALTER TABLE polideology ADD COLUMN liberalizm INTEGER");
            case 4:
                // Rows saved before this upgrade get the new-game korrkoff; every screen's timer
                // needs it above 0.
                db.execSQL("ALTER TABLE generalinfo ADD COLUMN korrkoff REAL");
                // Must follow the ALTER, which creates the column. Without a WHERE clause every
                // existing row gets the value. The Integer 200 is bound into a REAL column and
                // stored as 200.0 under REAL affinity.
                db.execSQL("UPDATE generalinfo SET korrkoff = ?", new Object[]{200});
                db.execSQL("create table nationalproj (id integer primary key,kosmodrom integer,moon integer,mars integer,termoreaktor integer,darkmatter integer,wormhole integer);");
                db.execSQL("create table infrastrtab (id integer primary key,park integer,autostation integer,aeroport integer);");
                db.execSQL("create table culturetab (id integer primary key,museum integer,theatr integer,book integer);");
                db.execSQL("create table socpoltab (id integer primary key,jytlo integer,zarplata integer,pensiya integer);");
                db.execSQL("create table femidatab (id integer primary key,sud integer,turma integer,centrperepid integer);");
            case 5:
                db.execSQL("create table armyWARUpdate (id integer primary key,austria integer,belgium integer,unitedkingdom integer,germany integer,ireland integer,luxembourg integer,netherlands integer,france integer,switzerland integer,belarus integer,bulgaria integer,hungary integer,moldova integer,poland integer,romania integer,slovakia integer,czechrepublic integer,denmark integer,iceland integer,norway integer,latvia integer,lithuania integer,finland integer,sweden integer,estonia integer,albania integer,andora integer,bosniaandherzegovina integer,greece integer,spain integer,italy integer,macedonia integer,portugal integer,serbia integer,slovenia integer,croatia integer,montenegro integer,turkey integer,georgia integer,cyprus integer,azerbaijan integer,armenia integer,kosovo integer,russia integer);");
                db.execSQL("create table newenergysecondtab (id integer primary key,pluspluskoff integer,costtes text,costges text,costaes text,tes integer,ges integer,aes integer);");
            case 6:
                db.execSQL("create table generalstaff (id integer primary key,pluspluskoff integer,costtank text,costhelicopter text,costistrebitel text,costkreyser text,costsubmarina text,costbalistychna text,amounttank integer,amounthelicopter integer,amountistrebitel integer,amountkreyser integer,amountsubmarina integer,amountbalistychna integer);");
                db.execSQL("create table sbu (id integer primary key,rozvidka real,kontrrozvidka real,terror real,kryptografia real,kadry real);");
                db.execSQL("create table sbutab (id integer primary key,agent integer,viddilenya integer,shtab integer);");
                db.execSQL("create table sbuterror (id integer primary key,lnr integer,dnr integer,igil integer);");
            // The final step. The break after it keeps every successful upgrade from reaching
            // default.
            case 7:
                db.execSQL("create table nbu (id integer primary key,dollar real,euro real);");
                break;
            // Reached for any oldVersion outside 1 to 7, for example 0, or 8 once DB_VERSION is
            // raised. The exception stops the database from opening. Downgrades are routed to
            // onDowngrade and never arrive here.
            default:
                throw new IllegalStateException(
                        "onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }
    /**
     * Synchronized so two threads cannot both see null and build two helpers. The application
     * context is used so the shared helper holds no Activity. Only the first caller's context is
     * used, and later ones are ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {


        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }
}
