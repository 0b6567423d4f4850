/*
 * Shows the technician list passed as JSON in the "data" extra, and writes the count and the
 * "distance" and "sort" extras into the first child of bmapView. Tapping a row opens
 * TechnicianHomepageActivity with that technician's id, and back finishes.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.adapter.JsMapSearchAdapter;
import com.android.wyy.bean.JsSearchBean;
import com.android.wyy.util.UtilApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.util.List;

// 技师列表的地图模式；没有地图SDK，bmapView只显示技师数量和筛选条件
public class MapActivity extends Activity {
	private List<JsSearchBean> jsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_overlay);
		Intent intent = getIntent();
		// The "data" extra must be present, since jsList.size() is read just below; the TypeToken
		// supplies List<JsSearchBean> so the JSON is parsed into beans.
		jsList = new Gson().fromJson(intent.getStringExtra("data"),
				new TypeToken<List<JsSearchBean>>() {
				}.getType());
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("tradetype"));
		// The layout must make bmapView's first child a TextView, or the cast below fails.
		FrameLayout bmapView = (FrameLayout) findViewById(R.id.bmapView);
		((TextView) bmapView.getChildAt(0)).setText("附近共" + jsList.size() + "位技师\n"
				+ intent.getStringExtra("distance") + "  " + intent.getStringExtra("sort"));
		ListView lv_maplist = (ListView) findViewById(R.id.lv_maplist);
		lv_maplist.setAdapter(new JsMapSearchAdapter(this, jsList,
				(UtilApplication) getApplication()));
		lv_maplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MapActivity.this, TechnicianHomepageActivity.class);
				// position indexes jsList directly because the adapter is built from the same
				// list.
				intent.putExtra("id", jsList.get(position).id);
				startActivity(intent);
			}
		});
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
