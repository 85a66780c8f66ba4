package com.solbevia.ukraine;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

/**
 * The launcher and the menu of the game. Tab "tag1" holds the state's screens, tab "tag2" the
 * economy's. On every start it makes sure that "generalinfo" has the row of a new game, because
 * the screens only update row 1. Opening a screen finishes this activity: each screen starts a
 * new MainActivity on Back.
 */
public class MainActivity extends Activity {
	private Context m_Context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		m_Context=this;

		TabHost mTabHost=(TabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup();
		TabHost.TabSpec mSpec=mTabHost.newTabSpec("tag1");
		mSpec.setIndicator(getResources().getString(R.string.derzhava));
		mSpec.setContent(R.id.linearLayout);
		mTabHost.addTab(mSpec);
		mSpec=mTabHost.newTabSpec("tag2");
		mSpec.setIndicator(getResources().getString(R.string.ekonomika));
		mSpec.setContent(R.id.linearLayout2);
		mTabHost.addTab(mSpec);
		// Services sends "returnpage" 1 so that Back lands on the economy tab.
		mTabHost.setCurrentTab(getIntent().getIntExtra("returnpage", 0));

		initStartData();
	}

	/**
	 * Inserts row 1 of "generalinfo" with the values of a new game when the table is empty, as it
	 * is after the first install and after every game over. An existing row is left alone.
	 */
	private void initStartData()
	{
		SQLiteDatabase m_db = DBHelper.getInstance(m_Context).getWritableDatabase();
		Cursor c = m_db.query("generalinfo", null, null, null, null, null, null);
		if (c != null && c.getCount() < 1)
		{
			ContentValues cv = new ContentValues();
			cv.put("id", 1);
			cv.put("money", "1000");
			cv.put("plusplus", 1f);
			cv.put("corruption", 0f);
			cv.put("korrkoff", 200);
			cv.put("popularity", 50f);
			cv.put("second", String.valueOf(System.currentTimeMillis()));
			m_db.insert("generalinfo", null, cv);
		}
		if (c != null) c.close();
	}


	/**
	 * Each entry opens its screen. This activity finishes, because every screen starts a new
	 * MainActivity on Back.
	 */
	public void onClick(View v)
	{
		Class<?> screen;
		switch (v.getId())
		{
			case R.id.menuPolice: screen = Police.class; break;
			case R.id.menuFAQ: screen = FAQ.class; break;
			case R.id.menuFemida: screen = Femida.class; break;
			case R.id.menuHealth: screen = Health.class; break;
			case R.id.menuNationalProject: screen = NationalProject.class; break;
			case R.id.menuOsvita: screen = Osvita.class; break;
			case R.id.menuNBU: screen = NBU.class; break;
			case R.id.menuSport: screen = Sport.class; break;
			case R.id.menuPodatkova: screen = Podatkova.class; break;
			case R.id.menuCulture: screen = Culture.class; break;
			case R.id.menuSocPolityka: screen = SocPolityka.class; break;
			case R.id.menuServices: screen = Services.class; break;
			case R.id.menuShop: screen = Shop.class; break;
			case R.id.menuEnergetyka: screen = Energetyka.class; break;
			case R.id.menuInfrastruktura: screen = Infrastruktura.class; break;
			case R.id.menuGeneralStaff: screen = GeneralStaff.class; break;
			default: return;
		}
		startActivity(new Intent(m_Context, screen));
		finish();
	}
}
