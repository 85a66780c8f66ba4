/*
 * Caches two string-array resources in static fields when the application starts, so other code
 * can read them without a Context.
 */
package com.solbevia.ukraine;

import android.app.Application;

public class MyApplication extends Application {
    /**
     * Both stay null until onCreate runs.
     */
    public static String[] m_City;
    public static String[] m_TechSituation;

    @Override
    public final void onCreate() {
        super.onCreate();
        // store strings
        // save the resources in static variables
        MyApplication.m_City = getResources().getStringArray(R.array.m_City);
        MyApplication.m_TechSituation = getResources().getStringArray(R.array.m_TechSituation);
    }
}
