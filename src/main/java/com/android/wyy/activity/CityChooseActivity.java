/*
 * Lists cities from the T_City table after a fixed "重新定位" row and returns the chosen row to the
 * caller through setResult. names feeds the adapter, while cities holds the matching name, AreaId
 * and AreaCode at the same index, so both lists must grow together.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.wyy.util.DBManager;
import com.sylerix.wyy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：第一行重新定位，其余为T_City中的城市（按NameSort排序）
 */
public class CityChooseActivity extends Activity {
	private ListView cityList;
	private List<String> names = new ArrayList<String>();
	private List<String[]> cities = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choose);
		cityList = (ListView) findViewById(R.id.city_list);
		names.add("重新定位");
		// A null placeholder keeps cities aligned by index with names for row 0; row 0 is handled
		// before cities is read, so the null is never dereferenced.
		cities.add(null);
		loadCity();
		cityList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (position == 0) {
					// Row 0 returns only type 0 and no city extras; every other row returns type 1
					// with name, areaId and areaCode.
					intent.putExtra("type", 0);
				} else {
					String[] city = cities.get(position);
					intent.putExtra("type", 1);
					intent.putExtra("city_name", city[0]);
					intent.putExtra("areaId", city[1]);
					intent.putExtra("areaCode", city[2]);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Any error while querying or reading is dropped, leaving only the rows added before it.
	 */
	private void loadCity() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		try {
			Cursor cr = database.rawQuery(
					"select CityName,AreaId,AreaCode from T_City order by NameSort",
					null);
			while (cr.moveToNext()) {
				names.add(cr.getString(0));
				cities.add(new String[] { cr.getString(0), cr.getString(1),
						cr.getString(2) });
			}
			cr.close();
		} catch (Exception e) {
		}
		// Reached even after a failed query, because the catch does not rethrow.
		database.close();
	}
}
