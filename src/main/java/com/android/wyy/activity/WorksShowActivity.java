/*
 * Shows a technician's uploaded work photos in a pull-to-refresh grid, fetched page by page from
 * the server for the techId given in the launching intent. onCreate registers a receiver that
 * closes the screen, reads the extras, wires views and listeners, then calls doQuery for page 1;
 * that reply arrives in showResult, which builds the grid adapter. Each pull-to-refresh runs
 * onLoad, which fetches the next page only if mResp's pager reports one. That page goes through a
 * separate Qry that appends to the existing adapter. The JSON kept in data is what a tapped photo
 * forwards to the detail screen.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.wyy.adapter.WorksShowAdapter;
import com.android.wyy.bean.WorkShowBean;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.Qry;
import com.android.wyy.view.PullToRefreshGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksShowActivity extends Activity implements Qry {

	private ImageButton back;
	PullToRefreshGridView gridView;
	WorksShowAdapter wAdapter;
	/**
	 * Static, so every instance of this activity writes the same field; findViewById reassigns it
	 * on each onCreate.
	 */
	public static LinearLayout head;
	/**
	 * One map per received photo with keys imgPath and imageShowId (as a string); first-page
	 * entries are appended, later-page entries are inserted at index 0.
	 */
	private List<HashMap<String,Object>> photoInfo = new ArrayList<HashMap<String,Object>>();
	/**
	 * JSON of the bean list from the most recently received page, forwarded with the tapped
	 * position to the detail screen.
	 */
	private String data;
	private String jsAvatarUrl;
	/**
	 * One-based page number appended to the request URL; only onLoad advances it.
	 */
	private int currPage = 1;
	/**
	 * Last server response; null until the first reply, in which case onLoad does nothing.
	 */
	private JsonResp mResp;
	Qry instancModHeadImg = null;
	OrderReceiver receiver;
	private int techId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_show);
		receiver = new OrderReceiver(); 
		IntentFilter filter = new IntentFilter();  
		filter.addAction(OrderReceiver.ORDER_ACTION); 
		this.registerReceiver(receiver, filter); 
		// Defaults to -1 when the extra is absent, and that value is still sent as userId.
		techId = this.getIntent().getIntExtra("techId", -1);
		jsAvatarUrl = this.getIntent().getStringExtra("jsAvatarUrl");
		findViewById();
		setListener();
		doQuery();
	}
	@Override 
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
		System.gc();
	}
	private void findViewById(){
		back = (ImageButton)findViewById(R.id.back);
		gridView = (PullToRefreshGridView)findViewById(R.id.works_show_photos);
		head = (LinearLayout) findViewById(R.id.head);
		// The grid is found in the layout but displayed by adding its getView() result into head,
		// with fill-parent width and a weight of 17.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 17f); // 此处定义为LayoutParams
        head.addView(gridView.getView(),p);
	}
	
	private void setListener(){
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				WorksShowActivity.this.finish();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) { 
				Log.i("click", "arg2="+position+",arg3="+id);
            	Intent intent = new Intent(WorksShowActivity.this,PhotoPictureDetailActivity.class); 
				// The detail screen gets the tapped index plus the whole page JSON so it can pick
				// the photo itself; userType is always the fixed string "11".
				intent.putExtra("currItem", position);
				intent.putExtra("data", data);
				intent.putExtra("techId",techId);
				intent.putExtra("jsAvatarUrl", jsAvatarUrl);
				intent.putExtra("userType", "11");
				startActivity(intent);
            }  
        });
		
		gridView.setonRefreshListener(new PullToRefreshGridView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second sleep keeps the refresh indicator visible; onPostExecute then
                // refreshes the adapter if one exists and ends the refresh.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Simulates a background job.
                    	try {
                    		Thread.sleep(1000);
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
                    	onLoad();
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        if (wAdapter != null) {
                            wAdapter.notifyDataSetChanged();
                        }
	                    // Call onRefreshComplete when the list has been refreshed.
	                    gridView.onRefreshComplete();
                    }
                }.execute();
            }
    	});
	}
	// Loads the next page if the server reports more pages.
    public void onLoad() {
    	Log.d("mresp--------------------",mResp+"");
		if(mResp!=null&&mResp.getPager()!=null){
			// Example: with totalPage 3 and currPage 1, 3 >= 2, so currPage becomes 2 and page 2
			// is requested; at currPage 3, 3 >= 4 fails and nothing is fetched.
			if(mResp.getPager().getTotalPage()>=(currPage+1)){ 
				currPage++;
				downloadPersonalModHeadImg(currPage);
			}
		}
    }

	@Override 
	public void doQuery() {
		Log.d("currPage:",currPage+"");
		String url = "https://www.server.example/up/ua/getByUI/p"+currPage;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId",(Integer)techId);			
		Type type = new TypeToken<JsonResp<List<WorkShowBean>>>(){}.getType();	
		HttpReq req = new HttpReq("POST", url, params);
		// Passing this as the Qry routes the reply to showResult below, with a progress bar shown
		// during the request.
		HttpTaskProgressBar<JsonResp> task = new HttpTaskProgressBar<JsonResp>(this,this,type);	
		task.execute(new HttpReq[]{req});						
	}
	
	@Override 
	public boolean showSuggestMsg() {
		return false;
	}
	
	@Override 
	public void showResult(JsonResp resp) {
		mResp = resp;
		// On success with non-null data a new adapter is built from this page alone, replacing any
		// earlier one; on failure only mResp changes.
		if(resp.isSuccess()) {
			List<WorkShowBean> rs =(List<WorkShowBean>)resp.getData();
			if(rs!=null){
				for(int i=0;i<rs.size();i++){
					HashMap<String,Object> map = new HashMap<String,Object>();
					map.put("imgPath",rs.get(i).imgPath);
					map.put("imageShowId",rs.get(i).imageShowId+"");
					photoInfo.add(map);
				}
				wAdapter = new WorksShowAdapter(WorksShowActivity.this, rs,this);	
				gridView.setAdapter(wAdapter);		
				Gson gson = new Gson();
				data = gson.toJson(rs);
			}
		}
	}
	
	@Override 
	public void showRS(String resp) {
		
	}
	private void downloadPersonalModHeadImg(int currPage) {  
		String url = "https://www.server.example/up/ua/getByUI/p"+currPage;
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId",(Integer)techId);			
		Type type = new TypeToken<JsonResp<List<WorkShowBean>>>(){}.getType();
		// A separate Qry so next-page results are appended rather than replacing the adapter.
		instancModHeadImg = new Qry() {
			@Override
			public void doQuery() {}
			@Override 
			public boolean showSuggestMsg() {
				return false;
			}
			
			@Override 
			public void showResult(JsonResp resp) {
				// Storing the new response lets the next onLoad read the updated pager.
				mResp = resp;
				Log.d("mresp+++++++++++++++++++++",mResp+"");
				// A null page returns early, leaving the adapter, photoInfo and data untouched.
				if(resp.isSuccess()) {
					List<WorkShowBean> rs = (List<WorkShowBean>)resp.getData(); 
					if (rs == null) {
						return;
					}
					for(int i=0;i<rs.size();i++){
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put("imgPath",rs.get(i).imgPath);
						map.put("imageShowId",rs.get(i).imageShowId+"");
						photoInfo.add(0, map);
					}
					if(rs==null){
						wAdapter = new WorksShowAdapter(WorksShowActivity.this, rs,WorksShowActivity.this);	
						gridView.setAdapter(wAdapter);	
					}else{
						// Appends to the adapter built by the first page's showResult, then
						// redraws the grid.
						wAdapter.addData((List<WorkShowBean>)resp.getData());
						Log.d("photo--------------------------",rs.size()+"");
						wAdapter.notifyDataSetChanged();
					}
				Gson gson = new Gson();
				// After this, data holds only this page's beans, not the earlier ones.
				data = gson.toJson(rs);
				}
			}
			@Override
			public void showRS(String resp) {
				
			}
		};
		HttpReq req = new HttpReq("POST", url, params);
		// Plain HttpTask instead of the progress-bar variant, so loading further pages shows no
		// progress bar.
		HttpTask<JsonResp> modHeadTask = new HttpTask<JsonResp>(WorksShowActivity.this,instancModHeadImg, type);
		modHeadTask.execute(new HttpReq[]{req});
	}
	
	public class OrderReceiver extends BroadcastReceiver
	{
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent)
		{

			// The action string matches the receiver in the review list screen, so one broadcast
			// closes any open instance of both.
			if(intent.getAction().equals(ORDER_ACTION))
			{
				WorksShowActivity.this.finish();
			}
		}
	}
}
