/*
 * Estimates the player's chance, as a whole percent, of winning an attack on one of 44 countries,
 * and picks which country is attacked. The constructor fills ratings, unit counts, unit levels and
 * attack/defence from built-in defaults. It then overwrites each group from the first row of its
 * database table when a row exists. isCountryOnMap has to run first: it reads which countries are
 * still open and stores a random choice in targetIndex. getChanceWin and returnCountryName both
 * read that shared index, so they refer to the same country until isCountryOnMap runs again.
 */
package com.solbevia.ukraine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class WAR {
    
    /**
     * One generator shared by every instance, used only to pick targetIndex.
     */
    private static final Random rand = new Random();
    private Context m_Context;
    
    /**
     * Column names of the armyWARUpdate table, one per country; position i here is the same
     * country as m_CountryForce[i], so both arrays must keep the same order and the length 44.
     */
    private String[]m_NameCountryForWar = new String[]{"austria","belgium","unitedkingdom","germany","ireland","luxembourg","netherlands","france","switzerland",
            "belarus","bulgaria","hungary","moldova","poland","romania","slovakia","czechrepublic","denmark","iceland","norway","latvia","lithuania","finland","sweden","estonia",
            "albania","andora","bosniaandherzegovina","greece","spain","italy","macedonia","portugal","serbia","slovenia","croatia","montenegro","turkey","georgia","cyprus",
            "azerbaijan","armenia","kosovo","russia"};
    /**
     * Strength of each country, used as the divisor in getChanceWin; every entry set in the
     * constructor is above zero, so that division never divides by zero.
     */
    private int [] m_CountryForce = new int[44];
    private String m_CountryName[];
    private float m_Rating_Suhoputni,m_Rating_Aviation,m_Rating_PPO,m_Rating_SSO,m_Rating_VMS,m_Rating_Kapelanstvo,m_Rating_Medytsyna;
    private int m_AMOUNT_TANKY_INT,m_AMOUNT_HELICOPTER_INT,m_AMOUNT_ISTREBITEL_INT,m_AMOUNT_KREISER_INT;
    private int m_AMOUNT_SUBMARYNA_INT,m_AMOUNT_RAKETA_INT;
    private float m_ATACK,m_DEFENSE;
    private int m_AMOUNT_LEVEL_TANK_INT,m_AMOUNT_LEVEL_HELICOPTER_INT,m_AMOUNT_LEVEL_ISTREBITEL_INT,m_AMOUNT_LEVEL_KREISER_INT;
    private int m_AMOUNT_LEVEL_SUBMARYNA_INT,m_AMOUNT_LEVEL_RAKETA_INT;
    /**
     * Index of the chosen country into the 44-entry arrays; it starts at 0 and only isCountryOnMap
     * changes it.
     */
    int targetIndex ;
    
    /**
     * Defaults are assigned first so that any table with no row still leaves usable values; the
     * four queries below can only replace them.
     */
    public WAR(Context m_Context){
        this.m_Context = m_Context;
        m_Rating_Suhoputni = 3.0f;
        m_Rating_Aviation = 1.5f;
        m_Rating_PPO = 1.5f;
        m_Rating_SSO = 1.5f;
        m_Rating_VMS = 1.0f;
        m_Rating_Kapelanstvo = 2.5f;
        m_Rating_Medytsyna = 3.0f;
        
        m_AMOUNT_TANKY_INT = 686;
        m_AMOUNT_HELICOPTER_INT = 72;
        m_AMOUNT_ISTREBITEL_INT = 112;
        m_AMOUNT_KREISER_INT = 1;
        
        m_AMOUNT_SUBMARYNA_INT = 1;
        m_AMOUNT_RAKETA_INT = 0;
        
        m_ATACK = 5.0f;
        m_DEFENSE = 8.0f;
        
        m_AMOUNT_LEVEL_TANK_INT = 1;
        m_AMOUNT_LEVEL_HELICOPTER_INT = 1;
        m_AMOUNT_LEVEL_ISTREBITEL_INT =  1;
        m_AMOUNT_LEVEL_KREISER_INT =  1;
        m_AMOUNT_LEVEL_SUBMARYNA_INT = 1;
        m_AMOUNT_LEVEL_RAKETA_INT =  1;
        
        m_CountryForce[0] = 121;//Austria
        m_CountryForce[1] = 120;//Belgium
        m_CountryForce[2] = 174;//United Kingdom
        m_CountryForce[3] = 177;//Germany
        m_CountryForce[4] = 85;//Ireland
        m_CountryForce[5] = 42;//Luxembourg
        m_CountryForce[6] = 132;//Netherlands
        m_CountryForce[7] = 176;//France
        m_CountryForce[8] = 153;//Switzerland
        m_CountryForce[9] = 142;//Belarus
        m_CountryForce[10] = 146;//Bulgaria
        m_CountryForce[11] = 120;//Hungary
        m_CountryForce[12] = 138;//Moldova
        m_CountryForce[13] = 167;//Poland
        m_CountryForce[14] = 164;//Romania
        m_CountryForce[15] = 130;//Slovakia
        m_CountryForce[16] = 135;//Czech Republic
        m_CountryForce[17] = 103;//Denmark
        m_CountryForce[18] = 120;//Iceland
        m_CountryForce[19] = 158;//Norway
        m_CountryForce[20] = 128;//Latvia
        m_CountryForce[21] = 131;//Lithuania
        m_CountryForce[22] = 160;//Finland
        m_CountryForce[23] = 169;//Sweden
        m_CountryForce[24] = 130;//Estonia
        m_CountryForce[25] = 128;//Albania
        m_CountryForce[26] = 5;//Andora
        m_CountryForce[27] = 120;//Bosnia and Herzegovina
        m_CountryForce[28] = 168;//Greece
        m_CountryForce[29] = 175;//Spain
        m_CountryForce[30] = 180;//Italy
        m_CountryForce[31] = 137;//Macedonia
        m_CountryForce[32] = 149;//Portugal
        m_CountryForce[33] = 146;//Serbia
        m_CountryForce[34] = 140;//Slovenia
        m_CountryForce[35] = 135;//Croatia
        m_CountryForce[36] = 129;//Montenegro
        m_CountryForce[37] = 186;//Turkey
        m_CountryForce[38] = 134;//Georgia
        m_CountryForce[39] = 12;//Cyprus
        m_CountryForce[40] = 126;//Azerbaijan
        m_CountryForce[41] = 108;//Armenia
        m_CountryForce[42] = 35;//Kosovo
        m_CountryForce[43] = 198;//Russia
        
        // Display names read from resources; returnCountryName indexes this array with
        // targetIndex.
        m_CountryName =  m_Context.getResources().getStringArray(R.array.countryForAttack);
        
        Cursor cursor;
        // Each of the four blocks reads only the first row of its table, and when the query yields
        // no row the defaults above stay in place. Each cursor is closed after its block, whether
        // or not a row was read.
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        cursor = db.query("army", null, null, null, null, null, null);
        if ((cursor!=null)&&(cursor.getCount()>0)&&(cursor.moveToFirst())){
            m_Rating_Suhoputni = cursor.getFloat(cursor.getColumnIndex("suhoputni"));
            m_Rating_Aviation = cursor.getFloat(cursor.getColumnIndex("aviation"));
            m_Rating_PPO = cursor.getFloat(cursor.getColumnIndex("ppo"));
            m_Rating_SSO = cursor.getFloat(cursor.getColumnIndex("sso"));
            m_Rating_VMS = cursor.getFloat(cursor.getColumnIndex("vms"));
            m_Rating_Kapelanstvo = cursor.getFloat(cursor.getColumnIndex("kapelanstvo"));
            m_Rating_Medytsyna = cursor.getFloat(cursor.getColumnIndex("medytsyna"));
        }
        if (cursor != null) {
            cursor.close();
        }
        
        Cursor cursor1;
        SQLiteDatabase db1 = DBHelper.getInstance(m_Context).getWritableDatabase();
        cursor1 = db1.query("armytech", null, null, null, null, null, null);
        if ((cursor1!=null)&&(cursor1.getCount()>0)&&(cursor1.moveToFirst())){
            m_AMOUNT_TANKY_INT = cursor1.getInt(cursor1.getColumnIndex("amounttank"));
            m_AMOUNT_HELICOPTER_INT = cursor1.getInt(cursor1.getColumnIndex("amounthelicopter"));
            m_AMOUNT_ISTREBITEL_INT = cursor1.getInt(cursor1.getColumnIndex("amountistrebitel"));
            m_AMOUNT_KREISER_INT = cursor1.getInt(cursor1.getColumnIndex("amountkreyser"));
            m_AMOUNT_SUBMARYNA_INT = cursor1.getInt(cursor1.getColumnIndex("amountsubmarina"));
            m_AMOUNT_RAKETA_INT = cursor1.getInt(cursor1.getColumnIndex("amountbalistychna"));
        }
        if (cursor1 != null) {
            cursor1.close();
        }
        
        Cursor cursor2;
        SQLiteDatabase db2 = DBHelper.getInstance(m_Context).getWritableDatabase();
        cursor2 = db2.query("nachshtaba", null, null, null, null, null, null);
        if ((cursor2!=null)&&(cursor2.getCount()>0)&&(cursor2.moveToFirst())){
            m_ATACK = cursor2.getFloat(cursor2.getColumnIndex("atack"));
            m_DEFENSE = cursor2.getFloat(cursor2.getColumnIndex("defense"));
        }
        if (cursor2 != null) {
            cursor2.close();
        }
        
        Cursor cursor3;
        SQLiteDatabase db3 = DBHelper.getInstance(m_Context).getWritableDatabase();
        cursor3 = db3.query("generalstaff", null, null, null, null, null, null);
        // Unlike the blocks above there is no getCount check, but moveToFirst already returns
        // false on an empty cursor, so the outcome is the same.
        if (cursor3!=null && cursor3.moveToFirst()){
            m_AMOUNT_LEVEL_TANK_INT = cursor3.getInt(cursor3.getColumnIndex("amounttank"));
            m_AMOUNT_LEVEL_HELICOPTER_INT = cursor3.getInt(cursor3.getColumnIndex("amounthelicopter"));
            m_AMOUNT_LEVEL_ISTREBITEL_INT = cursor3.getInt(cursor3.getColumnIndex("amountistrebitel"));
            m_AMOUNT_LEVEL_KREISER_INT = cursor3.getInt(cursor3.getColumnIndex("amountkreyser"));
            m_AMOUNT_LEVEL_SUBMARYNA_INT = cursor3.getInt(cursor3.getColumnIndex("amountsubmarina"));
            m_AMOUNT_LEVEL_RAKETA_INT = cursor3.getInt(cursor3.getColumnIndex("amountbalistychna"));
        }
        if (cursor3 != null) {
            cursor3.close();
        }
    }
    
    /**
     * Returns true and sets targetIndex when at least one country can be attacked. In the first
     * row of armyWARUpdate, a value of 1 in a country's column removes it from the choice, and any
     * other value keeps it available.
     */
    public boolean isCountryOnMap(){
        
        Cursor cursor;
        // Starts at 44 so that with no row in armyWARUpdate every country counts as open.
        int countAvailable = 44;
        
        ArrayList<Integer> listIdNameCountrys = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(m_Context).getWritableDatabase();
        cursor = db.query("armyWARUpdate", null, null, null, null, null, null);
        if ((cursor!=null)&&(cursor.getCount()>0)&&(cursor.moveToFirst())){
            countAvailable = 0;
            for (int i = 0;i<m_NameCountryForWar.length;i++){
                // getColumnIndex is called with each country name, so armyWARUpdate needs a column
                // for every entry of m_NameCountryForWar.
                if(cursor.getInt(cursor.getColumnIndex(m_NameCountryForWar[i]))!=1){
                    countAvailable++;
                    listIdNameCountrys.add(i);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        
            // Reaching 44 means either the table has no row, or no column holds 1, in which case
            // listIdNameCountrys is exactly 0..43. Either way a raw index from 0 to 43 equals the
            // list entry, so the lookup is skipped.
            if (countAvailable == 44){
                targetIndex = rand.nextInt(countAvailable);
                return true;
            }
            else{
                // With no open country nextInt would throw, so targetIndex keeps its old value
                // and false is returned.
                if (countAvailable>0){
                    // Two steps: first a random position in the list of open countries, then the
                    // country index stored at that position. For example, with open countries [3,
                    // 17, 40], nextInt(3) returning 2 gives targetIndex 40.
                    targetIndex = rand.nextInt(countAvailable);
                    targetIndex = listIdNameCountrys.get(targetIndex);
                    return true;
                }
            }
        
        return false;
    }
    
    /**
     * Uses targetIndex as isCountryOnMap left it, so call that first; otherwise the index is still
     * 0 and the first country is scored. Each unit count is scaled by (level/4 + 1), so level 1
     * adds a quarter and level 4 doubles it. The float divisor keeps level 1 from becoming 0
     * through integer division.
     */
    public int getChanceWin(){
        int Success = 0;
        
        //Інформація про загальні рейтенги
        Log.e("WAR","m_Rating_Suhoputni = "+m_Rating_Suhoputni+" m_Rating_Aviation = "+m_Rating_Aviation+" m_Rating_PPO = "+m_Rating_PPO+" m_Rating_SSO = "+m_Rating_SSO+
                " m_Rating_VMS = "+m_Rating_VMS+" m_Rating_Kapelanstvo = "+m_Rating_Kapelanstvo+" m_Rating_Medytsyna = "+m_Rating_Medytsyna);
        
        // Worked through with the constructor defaults: the ratings sum to 14, doubled to 28;
        // tanks 686×1.25×0.0122 ≈ 10.46, helicopters 72×1.25×0.2122 ≈ 19.10, istrebitel
        // 112×1.25×0.2729 ≈ 38.21; kreiser 0.75, submaryna 1.125, raketa 0; attack/defence
        // 2.5+30+4 = 36.5; total ≈ 134.14. Against index 43 (force 198) this gives 134.14/792×100
        // ≈ 16.9, and the cast truncates it to 16.
        Log.e("WAR"," m_AMOUNT_TANKY_INT = "+ m_AMOUNT_TANKY_INT+" m_AMOUNT_HELICOPTER_INT = "+m_AMOUNT_HELICOPTER_INT+" m_AMOUNT_ISTREBITEL_INT = "+m_AMOUNT_ISTREBITEL_INT+
                        " m_AMOUNT_KREISER_INT = "+m_AMOUNT_KREISER_INT+" m_AMOUNT_SUBMARYNA_INT = "+m_AMOUNT_SUBMARYNA_INT+" m_AMOUNT_RAKETA_INT = "+m_AMOUNT_RAKETA_INT);
        
        //Инфа про АТАК ДЭФ
        Log.e("WAR","m_ATACK = "+ m_ATACK+" m_DEFENSE = "+m_DEFENSE);
        
        //Инфа про цифровой рейтенгинг country force
        Log.e("WAR","m_CountryForce[targetIndex] = " + m_CountryForce[targetIndex]);
        
        //И создаем общее рейтенгинг. Сперва суммируем все рейтенги, с их весом, потом технику с учетом уровней генштаба и атаку с защитой,
        //и делим на country force страны которою атакуют
        Success = (int) (((float) ((float) (((m_Rating_Suhoputni+m_Rating_Aviation+m_Rating_PPO+m_Rating_SSO+m_Rating_VMS+m_Rating_Kapelanstvo+m_Rating_Medytsyna)*2.0f)+
                (m_AMOUNT_TANKY_INT*((m_AMOUNT_LEVEL_TANK_INT/4.0f)+1.0f)*0.0122+
                        m_AMOUNT_HELICOPTER_INT*((m_AMOUNT_LEVEL_HELICOPTER_INT/4.0f)+1.0f)*0.2122+
                        m_AMOUNT_ISTREBITEL_INT*((m_AMOUNT_LEVEL_ISTREBITEL_INT/4.0f)+1.0f)*0.2729))+
                (m_AMOUNT_KREISER_INT*((m_AMOUNT_LEVEL_KREISER_INT/4.0f)+1.0f)*0.6+
                        m_AMOUNT_SUBMARYNA_INT*((m_AMOUNT_LEVEL_SUBMARYNA_INT/4.0f)+1.0f)*0.9+
                        m_AMOUNT_RAKETA_INT*((m_AMOUNT_LEVEL_RAKETA_INT/4.0f)+1.0f)*2.9))+
                (m_ATACK/2+30+m_DEFENSE/2))/(m_CountryForce[targetIndex]*4)*100.0f);
        
        //Ограничиваем шанс максимум до 99
        if (Success>99){
            // With the same defaults, a weak country such as index 26 (force 5) gives
            // 134.14/20×100 ≈ 670, so the cap applies.
            Success = 99;
        }
        
        // The int cast drops the fraction rather than rounding, so 16.9 is returned as 16.
        return Success;
    }
    
    /**
     * Returns the name at targetIndex, so the resource array needs an entry for every index up to
     * 43.
     */
    public String returnCountryName(){
        // targetIndex follows the order of m_NameCountryForWar and m_CountryForce, so the resource
        // array must use that same order for the name to match the country scored in getChanceWin.
        return m_CountryName[targetIndex];
    }
    
}
