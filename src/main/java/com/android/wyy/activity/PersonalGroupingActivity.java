/*
 * Shows the user's follow groups as a checkbox list so that the user given by the followuserid
 * extra can be filed into the checked groups. On create it loads every group from the server, and
 * the adapter adds or removes groups in the static checkGroups list as boxes change. Saving joins
 * the checked group ids and posts them together with followuserid; on success the server message
 * is shown and the page closes. A new group can be created from a dialog, after which the list is
 * reloaded and earlier checks are dropped. An ORDER_ACTION broadcast also closes the page.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.AllGroup;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalGroupingActivity extends BaseActivity {
	private Activity mActivity = this;
	private Context mContext = this;
	private LoginResult loginResult;
	private Button back;

	OrderReceiver receiver;
	private List<AllGroup> listAllGroups;
	private TextView tv_save;
	private ListView addDisplay;
	private LinearLayout  ll_addGroup;
	/**
	 * Static so that the static adapter class can write to it; it outlives the activity, which is
	 * why it is cleared in onDestroy and on every successful reload.
	 */
	static List<AllGroup> checkGroups = new ArrayList<AllGroup>();
	private int followuserid;

	String titleString;
	String titleS;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_attention_together_info);
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		// Registered here and unregistered in onDestroy, so each create is paired with exactly one
		// unregister.
		registerReceiver(receiver, filter);
        // Read once here; its webName and token go into every request below, so it must be set
        // before initt runs.
        loginResult = MySetting.getLoginResult(mContext);
        // Falls back to 22 when the caller passes no such extra.
        followuserid = getIntent().getIntExtra("followuserid", 22);
		findViewById();
		setListener();
		initt();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// 选中的分组只对本次页面有效
		checkGroups.clear();
		// Drops the static reference to the anonymous save callback, which holds this activity, so
		// the destroyed activity can no longer be reached through the class.
		addMember = null;
		super.onDestroy();
	}
	private void initt(){
		PersonalsaveSearchAllGroup(mActivity);
	}
	private void findViewById() {
		back = (Button) findViewById(R.id.back);
		tv_save=(TextView) findViewById(R.id.tv_save);
		addDisplay=(ListView) findViewById(R.id.add_group_display);
		ll_addGroup=(LinearLayout) findViewById(R.id.ll_addGroup);
		
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The id string is built at click time from whatever is checked then; with nothing
				// checked an empty string is posted.
				addGroupMember(followuserid,getGroupids());
			}
		});
		ll_addGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final EditText et = new EditText(mContext);
        		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        		builder.setTitle("创建分组").setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				String str=et.getText().toString();
        				// The name is posted exactly as typed; a successful save reloads the group
        				// list.
        				PersonalSaveGroup(mActivity,str);
        			}
        		}).setNegativeButton("取消", null).show();
			}
		});
		addDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	
	}
	/**
	 * Posts webName and token, and on success replaces the list and installs a fresh adapter.
	 * Clearing checkGroups matters because the new adapter starts with every box unchecked, so old
	 * selections would otherwise be saved without being shown.
	 */
	private void PersonalsaveSearchAllGroup(Activity ctx) {
		String url = "https://server.example/pubFollow/searchAllGroup";
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
		Qry<List<AllGroup>> instanceQry = new Qry<List<AllGroup>>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<List<AllGroup>> resp) {
				if (resp.isSuccess()) {
					listAllGroups = resp.getData();
					checkGroups.clear();
					Log.d("wyy----->search", "" + listAllGroups.size());
					PersonalGroupAdapter adapter=new PersonalGroupAdapter(mActivity, listAllGroups);
					addDisplay.setAdapter(adapter);
				}
			}

			@Override
			public void showRS(String raw) {
			}
		};
		Type type = new TypeToken<JsonResp<List<AllGroup>>>() {
		}.getType();
		new HttpTaskProgressBar<List<AllGroup>>(ctx, instanceQry, type)
				.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Posts a new name for an existing group; groupid is appended to an empty string so it is sent
	 * as text.
	 */
	private void updatePersonalFollowGroup(Activity ctx,String groupname,int groupid) {
		String url = "https://server.example/pubFollow/modGroupName";
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("groupname",groupname);
        params.put("groupid",groupid+"");
		Qry<JsonResp> instanceQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					JsonResp data = resp.getData();

				}
			}

			@Override
			public void showRS(String raw) {
			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type)
				.execute(new HttpReq("POST", url, params));
	}
	private void PersonalSaveGroup(Activity ctx,String groupName) {
		String url = "https://server.example/pubFollow/saveGroup";
	    Map<String, Object > params = new HashMap<String , Object>();
	    params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("groupname",groupName);
		Qry<JsonResp> instanceQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					JsonResp data = resp.getData();
					// Reloads so the new group appears; this also resets every checkbox and
					// empties checkGroups.
					initt();
				}
			}

			@Override
			public void showRS(String raw) {
			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type)
				.execute(new HttpReq("POST", url, params));
	}
	/**
	 * Static holder for the save callback; it is replaced on each save and set to null in
	 * onDestroy.
	 */
	static Qry addMember = null;

	private void addGroupMember(int followuserid,final String groupids) {	
		String url = "https://server.example/pubFollow/saveGroupRecoard";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("followuserid", followuserid);
		params.put("groupids", groupids);

		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		addMember = new Qry<Object>() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// On success the message is toasted on the application context because finish()
				// follows at once; on failure a dialog shows the message and the page stays open.
				if (resp.isSuccess()) {
					Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();	
					finish();
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
				
			}

			@Override
			public void showRS(String rs) {
			}
		}; 
		new HttpTaskProgressBar<Object>(this, addMember, type)
				.execute(new HttpReq("POST", url, params));
	}
	/**
	 * Joins ids in checkGroups order, which is the order the boxes were checked, with commas
	 * between them and none trailing. For example, ids 3 then 7 give "3,7", a single group gives
	 * "3", and no groups give "".
	 */
	private String getGroupids(){
		String ids ="";
		for(int i=0;i<checkGroups.size();i++) {
			if(i==checkGroups.size()-1) {
				ids+=checkGroups.get(i).groupid;
			}else {
				ids+=checkGroups.get(i).groupid+",";
			}
		}
		return ids;
	}
	/**
	 * 收到 ORDER_ACTION 广播时关闭页面
	 * 
	 */
	public class OrderReceiver extends BroadcastReceiver {
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {

			// Closes the page; the filter registered in onCreate admits only this action.
			if (intent.getAction().equals(ORDER_ACTION)) {
				finish();
			}
		}
	}

	public static class PersonalGroupAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
        private Context mContext;
        /**
         * Static and keyed by list position; each new adapter replaces it with a map holding false
         * for every group.
         */
        public static Map<Integer, Boolean> isSelected;

		List<AllGroup> listAllGroups; 
		public PersonalGroupAdapter(Context mContext,List<AllGroup> listAllGroups){
			mInflater= LayoutInflater.from(mContext);
			this.mContext=mContext;
			this.listAllGroups=listAllGroups;
			init();
		}
		
		private void init() {
			isSelected = new HashMap<Integer, Boolean>();
			// 初始化数据
			for (int i = 0; i < listAllGroups.size(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return listAllGroups.size();
		}
		@Override
		public Object getItem(int position) {
			return listAllGroups.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView==null) {
				holder=new ViewHolder();
				// Inflated without a parent; the holder caches both child views so that recycled
				// rows skip findViewById.
				convertView = mInflater.inflate(R.layout.personal_attention_together_info_list, null);
				holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
				holder.cb_isCheck = (CheckBox) convertView.findViewById(R.id.cb_isCheck);
				convertView.setTag(holder);
			}else {
				 holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_group_name.setText(listAllGroups.get(position).groupname);
			// The old listener is removed before setChecked. Otherwise, restoring the state of a
			// recycled row would fire the previous row's listener and add or remove the wrong
			// group in checkGroups.
			holder.cb_isCheck.setOnCheckedChangeListener(null);
			holder.cb_isCheck.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
			holder.cb_isCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					// For example, checking row 2 stores true for key 2 and appends
					// listAllGroups.get(2); unchecking it removes the first element equal to that
					// group under AllGroup's equals.
					isSelected.put(position, isChecked);
					if(isChecked) {
						PersonalGroupingActivity.checkGroups.add(listAllGroups.get(position));
					}else {
						PersonalGroupingActivity.checkGroups.remove(listAllGroups.get(position));
					}
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView tv_group_name;
			CheckBox cb_isCheck;
		}
	}
}
