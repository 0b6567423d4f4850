/*
 * Lists, creates, renames and deletes the signed-in user's follow groups through POST requests
 * that each carry the stored webName and token. onCreate puts the instance in the static
 * mActivity, loads the login result, wires the views and calls initt, which fetches every group
 * and binds the list to the ListView through PersonalGroupAdapter. The adapter writes the row
 * whose name field last gained focus into the static title, titleEdit and allGroup fields. The
 * save button renames that group and reloads the list. Creating a group reloads on success, while
 * deleting starts the request and reloads at once. A broadcast with ORDER_ACTION finishes the
 * screen; its receiver is registered in onCreate and unregistered in onDestroy.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsEditActivity extends BaseActivity {
	private ImageButton sidelips;
	/**
	 * Static like the other shared views, so static methods and the nested adapter can reach them
	 * without an instance.
	 */
	private static TextView fSave;
	/**
	 * Static so the callback built in the static PersonalsaveSearchAllGroup can set a new adapter
	 * on it.
	 */
	private static ListView addDisplay;
	private Context mContext = this;
	private LinearLayout ll_addGroup;
	/**
	 * Replaced by every search response; each new adapter keeps its own reference to the list it
	 * was given.
	 */
	private static List<AllGroup> listAllGroups;
	/**
	 * Points at the newest inflated row field, then at whichever row field last gained focus; the
	 * back button and a successful rename take its window token to hide the keyboard, and save
	 * reads its text.
	 */
	static EditText title;
	OrderReceiver receiver;
	/**
	 * Stays null until a row name is clicked or focused, and save does nothing while it is null.
	 */
	static String titleEdit = null;
	/**
	 * Group of the last focused row; its groupid identifies which group save renames.
	 */
	static AllGroup allGroup;
	/**
	 * Filled in onCreate; every request reads webName and token from it, so no request may start
	 * before onCreate has run.
	 */
	private static LoginResult loginResult;
	static Qry instanceQry = null;													//个人分组查询那个类的实例
	Qry<Object> instancemodGroupNameQry = null;										//修改分组名那个类的实例
	/**
	 * Holds the most recently created instance and is used by the static methods and by the
	 * adapter's dialogs.
	 */
	static Activity mActivity;   													//用于获取方法的Activity
	
	
	/*
	 * (non-Javadoc)
	 * @see com.android.wyy.activity.BaseActivity#onCreate(android.os.Bundle)
	 * 除了查询数据在initt()获取  其他网络请求都在下面针对当前Activity中的事件来进行的
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate and before initt, which reads mActivity to start the
		// first search.
		mActivity = this;   //1,直接传this对象即可
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_edit_info);
		//收到关闭广播后finish当前界面
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
	    filter.addAction(OrderReceiver.ORDER_ACTION); 
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		
		//从本地获取
		loginResult = MySetting.getLoginResult(mContext);
		// Must run before setListener, which attaches listeners to the views found here.
		findViewById();
		setListener();
		//加载所有Group数据
		initt();
		
	
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	//查询出所有分组信息并刷新列表 1,传过去一个activity即可 
	public static void initt(){
		// Reads the static mActivity, so the same reload works from the create callback and from
		// the adapter's delete dialog.
		PersonalsaveSearchAllGroup(mActivity);
	}
	
	/**
	 * 获取资源Id的方法
	 */
	private void findViewById() {
		sidelips = (ImageButton) findViewById(R.id.back);
		fSave = (TextView) findViewById(R.id.tv_save);
		addDisplay = (ListView) findViewById(R.id.edit_group_display);
		ll_addGroup = (LinearLayout) findViewById(R.id.ll_addGroup);
	}

	/**
	 * 为控件添加监听器
	 */
	private void setListener() {
		/**
		 * 回退时要将软键盘给隐藏掉
		 */
		sidelips.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);                            
				// Takes the window token from the static title field to hide the keyboard before
				// closing.
				imm.hideSoftInputFromWindow(FriendsEditActivity.title.getWindowToken(),0); 
				mActivity.finish();
				
			}
		});
		fSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // A row must have been clicked or focused first; the new name is title's trimmed
				 // text and the id comes from allGroup, both set by the same focus event.
				 if(titleEdit != null){
					updatePersonalFollowGroup(mActivity, title.getText().toString().trim(), allGroup.groupid);
						
				}
				
			}
		});
		ll_addGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final EditText et = new EditText(mContext); 
				new AlertDialog.Builder(mContext) 
				.setTitle("创建分组") 
				.setIcon(android.R.drawable.ic_dialog_info) 
				.setView(et) 
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
				@Override 
				public void onClick(DialogInterface dialog, int which) { 
					// The text is sent as typed, without trimming, and an empty entry is still
					// posted.
					String str = et.getText().toString();
					PersonalSaveGroup(mActivity, str);
					} 
				}) 
				.setNegativeButton("取消", null) 
				.show(); 
				
			}
		});
	}
	
	// 获取所有用户分组信息的方法
	private static void PersonalsaveSearchAllGroup(Activity ctx) {
		// 请求路径
		String url = "https://www.app-api.example/pubFollow/searchAllGroup";
		// 参数化形式
		Map<String, Object> params = new HashMap<String, Object>();		
		// 将获取到的自己的webNmae和token添加到参数中
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		// Replaces the static instanceQry on each search; doQuery is empty because the request is
		// started below, with this object passed to HttpTaskProgressBar.
		instanceQry =new Qry() {
		@Override
		public void doQuery() {
			}
	
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
	
			// 获得网络请求返回的数据
			@Override
			public void showResult(JsonResp resp) {
				// Cast to the list type that the TypeToken below describes. A null list shows the
				// server message. A non-null list with a failed response leaves the current
				// adapter in place.
				listAllGroups = (List<AllGroup>) resp.getData();
				if (listAllGroups != null) {
					if (resp.isSuccess()) {
						Log.d("wyy----->search",listAllGroups.size()+"");
						// A fresh adapter is built on every reload rather than updating the old
						// one.
						PersonalGroupAdapter adapter = new PersonalGroupAdapter(
							FriendsEditActivity.mActivity, listAllGroups);
						addDisplay.setAdapter(adapter);
					}
				}else{
					DlgUtil.alert(resp.getMsg(), FriendsEditActivity.mActivity,
					true);
				}
			}

			@Override
			public void showRS(String resp) {
			}

		};
		// The anonymous TypeToken subclass captures the full generic type
		// JsonResp<List<AllGroup>>, which a plain class literal cannot express.
		Type type = new TypeToken<JsonResp<List<AllGroup>>>(){}.getType();
		// 执行请求
		new HttpTaskProgressBar<List<AllGroup>>(ctx, instanceQry, type)
			.execute(new HttpReq("POST", url, params));
	}
	
	//保存分组信息名称的方法
	private void PersonalSaveGroup(Activity ctx,String groupName){
 		// 请求路径
		String url = "https://www.app-api.example/pubFollow/saveGroup";
		// 参数化形式
		Map<String, Object> params = new HashMap<String, Object>();
		// 将获取到的自己的webNmae和token以及分组名称添加到参数中
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("groupname", groupName);
		Qry<JsonResp> instanceQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			// 获得网络请求返回的数据
			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				if (resp.isSuccess()) {
					JsonResp data = resp.getData();
					// Only a successful save reloads the list; a failure is not shown to the user.
					initt();
			
				}
				
			}

			@Override
			public void showRS(String resp) {
			}

		};

		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();

		// 执行请求
		new HttpTaskProgressBar<>(ctx, instanceQry, type)
				.execute(new HttpReq("POST", url, params));
	}
	// 修改分组信息名称的方法
	private void updatePersonalFollowGroup(Activity ctx,String groupname, String groupid) {
		// 请求路径
		String url = "https://www.app-api.example/pubFollow/modGroupName";
		// 参数化形式
		Map<String, Object> params = new HashMap<String, Object>();
		// 将获取到的自己的webNmae和token以及和分组名称、分组ID添加到参数中
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("groupname", groupname);
		params.put("groupid", groupid+"");
		// Kept in an instance field, so each rename replaces the previous callback.
		instancemodGroupNameQry = new Qry<Object>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			// 获得网络请求返回的数据
			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) { 
					
					// On success the keyboard is hidden from the edited field, the server message
					// is shown and all groups are fetched again.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);                            
					imm.hideSoftInputFromWindow(FriendsEditActivity.title.getWindowToken(),0); 
					DlgUtil.alert(resp.getMsg(), FriendsEditActivity.this, false);
					PersonalsaveSearchAllGroup(mActivity);
				}else{
					// A failed rename shows the server message and leaves the list as it is.
					DlgUtil.alert(resp.getMsg(), FriendsEditActivity.this, false);
				}
			}
			
			@Override
			public void showRS(String resp) {
				
			}
		};
		Type type = new TypeToken<JsonResp<Object>>(){}.getType();
		// 执行请求
		new HttpTaskProgressBar<>(ctx, instancemodGroupNameQry, type)
					.execute(new HttpReq("POST", url, params));				
	}
	
	// 删除分组信息的方法
	static void deletePersonalFollowGroup(Activity ctx,String groupid) {
		//请求路径
		String url = "https://www.app-api.example/pubFollow/delGroup";
		//参数化形式
		Map<String, Object> params = new HashMap<String, Object>();
		//将获取到的自己的webNmae和token以及分组ID添加到参数中
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("groupid", groupid+"");
		Qry<JsonResp> instanceQry = new Qry<JsonResp>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			// 获得网络请求返回的数据
			@Override
			public void showResult(JsonResp<JsonResp> resp) {
				// Neither outcome is acted on here; the adapter's dialog reloads the list itself
				// right after starting this request.
				if (resp.isSuccess()) {
					JsonResp data = resp.getData();
					// 拿到返回的结果
				}
			}

			@Override
			public void showRS(String resp) {
			}
		};

		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();

		// 执行请求
		new HttpTaskProgressBar<>(ctx, instanceQry, type)
				.execute(new HttpReq("POST", url, params));
	}
	
	// 内部类
	/**
	 * 此处设计较为经典的ListView+ViewHolder采用convertView的设计理念编写的BaseAdapeter 
	 */
	public static class PersonalGroupAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * Filled only by the constructor; a reload supplies a new adapter rather than changing
		 * this list.
		 */
		List<AllGroup> listAllGroups = null;

		public PersonalGroupAdapter(Context mContext,List<AllGroup> listAllGroups) {
			this.mInflater = LayoutInflater.from(mContext);					//布局打气
			this.mContext = mContext;
			this.listAllGroups = listAllGroups;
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
			// Uses the position as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			// Child views are looked up only for a newly inflated row; recycled rows take the
			// cached holder back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friends_edit_info_item,null);
				viewHolder.ll_mod_group = (LinearLayout) convertView.findViewById(R.id.ll_mod_group);

				viewHolder.im_delGroup = (ImageButton) convertView.findViewById(R.id.im_delGroup);
				// Also points the activity's static title at this field, so it refers to a row
				// even before any row gains focus.
				title = viewHolder.title = (EditText) convertView.findViewById(R.id.et_group);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// This row's own views; the static title keeps the focused row's name for 保存.
			final ImageButton im_delGroup = viewHolder.im_delGroup;
			final EditText title = viewHolder.title;
			// Groups G01 to G04 are shown read-only with delete hidden. Every other group gets
			// both enabled again, which is needed because a recycled row may still carry the
			// disabled state.
			final AllGroup allGroup = listAllGroups.get(position);
			/*
			 * 由适配器根据分组ID控制该条目是否可删除、可编辑
			 */
			if (allGroup.groupid.equals("G01")) {
				// 不可删除
				im_delGroup.setVisibility(View.GONE);
				// 不可编辑 
				title.setEnabled(false);
			} else if (allGroup.groupid.equals("G02")) {
				// 不可删除
				im_delGroup.setVisibility(View.GONE);
				// 不可编辑
				title.setEnabled(false);
			} else if (allGroup.groupid.equals("G03")) {
				// 不可删除
				im_delGroup.setVisibility(View.GONE);
				// 不可编辑
				title.setEnabled(false);
			} else if (allGroup.groupid.equals("G04")) {
				// 不可删除
				im_delGroup.setVisibility(View.GONE);
				// 不可编辑
				title.setEnabled(false);
			} else {
				// 可删除
				im_delGroup.setVisibility(View.VISIBLE);
				// 可编辑
				title.setEnabled(true);
			}
			title.setText(allGroup.groupname);
			// Reset on every bind so any row, including a recycled one, can take focus from a
			// touch.
			title.setFocusableInTouchMode(true);
			// 设置Tag
			title.setTag(position);
			

			// 为每个控件设置监听器和获取焦点的情况，举例：当为某些分组点击后 将键盘弹出 
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setFocusableInTouchMode(true);
					// A click stores the trimmed text, whereas gaining focus below stores it
					// untrimmed.
					titleEdit = ((EditText) v).getText().toString().trim();
					Log.d("wyy---->titleEdit",titleEdit);
				}
			});
			// 设置监听器
			title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText edt = (EditText) v;
					// The tag is the position set during this bind, so a recycled row looks up the
					// group it currently shows.
					int pos = (Integer) v.getTag();
					if (hasFocus) {
						// 获取当前页面的分组数据
						titleEdit = edt.getText().toString();
						// Makes this field and its group the save target; losing focus clears
						// nothing, so the last focused row stays the target.
						FriendsEditActivity.title = edt;
						FriendsEditActivity.allGroup = listAllGroups.get(pos);
					}
				}
			});
			im_delGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(FriendsEditActivity.mActivity)
							.setTitle("我要约")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("你确定要删除该分组")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// 执行删除操作
											deletePersonalFollowGroup(FriendsEditActivity.mActivity,allGroup.groupid);
											// The reload starts right after the delete request is
											// sent rather than from its callback.
											// notifyDataSetChanged redraws this adapter, which the
											// search callback then replaces.
											initt();
											notifyDataSetChanged();
										}
									})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).create().show();

				}
			});

			return convertView;
		}
	}

	/**
	 * Cached on each row view's tag so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		LinearLayout ll_mod_group;
		ImageButton im_delGroup;
		EditText title;
	}
	
	/**
	 * 接收关闭Activity的广播请求，finish接收到广播的Activity
	 */
	public class OrderReceiver extends BroadcastReceiver{
		
		/**
		 * Only broadcasts with this action pass the filter set in onCreate.
		 */
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				// Finishes the enclosing activity; this needs an inner rather than a static class.
				FriendsEditActivity.this.finish();
			}
		}
	
	}
	
}
