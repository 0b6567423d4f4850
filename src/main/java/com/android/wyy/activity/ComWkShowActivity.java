/*
 * Shows one posted show with its author avatar, image, time, description, praise and comment
 * counts, a row of visitor avatars, and tabs for the comment list and the list of praisers.
 * onCreate reads the show id, collection type, user type and user id from the Intent, loads the
 * header through either doQuery (user type "11") or downloadPersonalHomePage (user type "21"), and
 * always loads the comment list. Every request goes through HttpTaskProgressBar with a Gson
 * TypeToken and a Qry callback whose showResult fills the views. Sending a comment reloads both
 * the header and the comment list. Tapping the praise count loads the praisers into a grid, and
 * grid taps read the shared rs list.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.adapter.ComShowListAdapter;
import com.android.wyy.adapter.PraiseShowListAdapter;
import com.android.wyy.bean.ComShowItemBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.PraiseList;
import com.android.wyy.bean.ShowBean;
import com.android.wyy.bean.ShowInfoBean;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.FileLog;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComWkShowActivity extends Activity implements Qry,View.OnClickListener{

	private	UtilApplication app;
	private Activity mActivity = this;
	private ImageView back;
	/**
	 * Rows for the praise grid. praiseList rebuilds them from rs in the same order, so a grid
	 * position is also an index into rs.
	 */
	private List<Map<String, Object>> photoInfo = new ArrayList<Map<String,Object>>();
	/**
	 * JSON copy of the last praise list, written by praiseList.
	 */
	private String data;
	private ListView mComList;
	private Context mContext = this;
	private GridView mPraiseList;
	/**
	 * Read from the "imageShowId" extra, with -1 when absent. It is sent as showId or collectionId
	 * in every request.
	 */
	private int imageShowId; //显示ShowId
	private LoginResult loginResult;
	/**
	 * Read from the "collectionType" extra. When the extra is missing it keeps the field's own
	 * default of 0.
	 */
	private int collectionType;//查询类型
	private LinearLayout ll_head,ll_headList;
	private ComShowListAdapter comShowListAdapter;
	/**
	 * Last praise list from the server, read by the grid item listener to find the tapped user's
	 * id.
	 */
	List<PraiseList> rs;//点赞
	long userId;
	private TextView tv_reviewCount,tv_praise,tv_describe,tv_show_time;
	private LinearLayout ll_line;
	ShowBean.VVisitor.UserInfo userInfo2;
	ShowBean.VVisitor.Visitor visitor2;
	private EditText edit_text;
	private Button send;
	private RelativeLayout rela_bottom;
	private Button btn_headListCount;
	private ImageView img_avatar;//头像
	List<ShowBean.VVisitor> list;
	private ImageView img_show;
	ShowInfoBean info;
	List<ShowInfoBean.VVisitor> listVisitor;
	ShowInfoBean.VVisitor.UserInfo userInfo;
	ShowInfoBean.VVisitor.Visitor visitor;
	ShowBean showinfo;
	/**
	 * "21" or "11". It chooses which request fills the header and which bean the ll_head click
	 * reads.
	 */
	String userType;
	/**
	 * Read from the "userid" extra, falling back to 0. It is sent as "userid" by doQuery and
	 * downloadPersonalHomePage.
	 */
	public int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_comment);
		app = (UtilApplication)getApplication();
		loginResult = MySetting.getLoginResult(this);
		// The extras must be read before findViewById and before any request, because every
		// request map is built from these fields.
		imageShowId = getIntent().getIntExtra("imageShowId", -1);
		collectionType = getIntent().getIntExtra("collectionType", collectionType);
		userType = getIntent().getStringExtra("userType");
		uid = getIntent().getIntExtra("userid", uid);
		findViewById();
		
		// Only "21" and "11" load the header. Any other user type leaves the header unfilled,
		// while the comment list below is still requested.
		if (userType.equals("21")) {
			downloadPersonalHomePage(mActivity,imageShowId,collectionType);
		}else if (userType.equals("11")) {
			doQuery();
		}
		getComList();
		setListener();
		
	}
	/**
	 * 绑定View
	 */
	private void findViewById() {
		// The back control is cast as an ImageButton but held in an ImageView field. Only its id
		// and click listener are used.
		back = (ImageButton)findViewById(R.id.back);
		img_avatar = (ImageView)findViewById(R.id.img_avatar);
		img_show = (ImageView)findViewById(R.id.img_show);
		tv_show_time = (TextView)findViewById(R.id.tv_show_time);
		tv_praise = (TextView)findViewById(R.id.friendinfo_item_praise_count);
		tv_reviewCount = (TextView)findViewById(R.id.friendinfo_item_comment_count);
		tv_describe = (TextView)findViewById(R.id.tv_describe);
		ll_line = (LinearLayout)findViewById(R.id.ll_line);
		ll_head = (LinearLayout)findViewById(R.id.ll_head);
		ll_headList = (LinearLayout)findViewById(R.id.user_info_head_friends_list);
		rela_bottom = (RelativeLayout)findViewById(R.id.rela_bottom);
		btn_headListCount = (Button)findViewById(R.id.user_info_head_friends_list_count);
		mComList = (ListView)findViewById(R.id.lv_com_list);
		mPraiseList = (GridView)findViewById(R.id.lv_praise_list);
		edit_text = (EditText)findViewById(R.id.edit_text);
		send = (Button)findViewById(R.id.send);
	}
	/**
	 * 监听
	 */
	private void setListener() {
		tv_praise.setOnClickListener(this);
		tv_reviewCount.setOnClickListener(this);
		btn_headListCount.setOnClickListener(this);
		ll_head.setOnClickListener(this);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
		// The grid position indexes rs directly. This holds only while the grid's adapter was
		// built from rs in the same order, as praiseList does.
		mPraiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(mContext, FriendInfoActivity.class);
				// The id goes out as a String, since FriendInfoActivity reads "userId" that way in
				// the other call sites here as well.
				intent.putExtra("userId",rs.get(position).userId+"");
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static callback set by downloadPersonalHomePage, so it no longer keeps a
		// reference to this activity once it is destroyed.
		instancComment = null;
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			//评论
			comment(edit_text.getText().toString().trim());
			edit_text.setText("");
			break;
		// Switches to the praise tab: it hides the comment pane and input bar, shows the divider
		// and grid, and fetches praise page 1 each time it is tapped.
		case R.id.friendinfo_item_praise_count://点赞
			ll_head.setVisibility(View.GONE);
			mComList.setVisibility(View.GONE);
			rela_bottom.setVisibility(View.GONE);
			ll_line.setVisibility(View.VISIBLE);
			mPraiseList.setVisibility(View.VISIBLE);
			if (photoInfo != null) {
				photoInfo.clear();
				
			}
			//点赞
			praiseList(1);
			
			break;
		// Switches back to the comment tab without any request. It shows the data the comment list
		// already holds.
		case R.id.friendinfo_item_comment_count://评论
			ll_line.setVisibility(View.GONE);
			mPraiseList.setVisibility(View.GONE);
			ll_head.setVisibility(View.VISIBLE);
			mComList.setVisibility(View.VISIBLE);
			rela_bottom.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_head:
			// Opens the visitors screen for the show's owner. The bean used depends on the user
			// type, and nothing happens until that header bean has loaded. The userId is turned
			// into text and parsed so it reaches the next screen as a long extra.
			if (userType.equals("21") && info != null && info.show != null) {
				intent.setClass(mContext, VisitorsActivity.class);
				String userIdString = info.show.userId + "";
				long userIds = Long.parseLong(userIdString);
				intent.putExtra("respondent", userIds);
				mContext.startActivity(intent);
			}else if(userType.equals("11") && showinfo != null && showinfo.show != null){
				intent.setClass(mContext, VisitorsActivity.class);
				String userIdString = showinfo.show.userId + "";
				long userIds = Long.parseLong(userIdString);
				intent.putExtra("respondent", userIds);
				mContext.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public boolean showSuggestMsg() {
		return false;
	}
	@Override
	public void showResult(JsonResp r) {
		if(r.isSuccess()) {
			//showinfo里面包含show、点赞数、评论数和访客列表
				showinfo= (ShowBean) r.getData();
				if(showinfo!=null){
					list = showinfo.vVisitor;
					// The header is drawn only when the visitor list is present. A successful
					// response with no vVisitor leaves the header unchanged.
					if (list!=null) {
						//头像
						if(showinfo.show.visitPath!=null&&showinfo.show.visitPath.length()>10){
							Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(showinfo.show.visitPath, img_avatar,new AsyncImageLoaderCore.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
									if(imageBitmap!=null)
										imageView.setImageBitmap(imageBitmap);
								}
							});
							if(bitmap!=null)
								img_avatar.setImageBitmap(bitmap);
						}
						//图片内容
						if(showinfo.show.imagePath!=null&&showinfo.show.imagePath.length()>10){
							Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(showinfo.show.imagePath,img_show, new AsyncImageLoaderCore.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap,
														ImageView imageView, String imageUrl) {
									if(imageBitmap!=null){
										imageView.setImageBitmap(imageBitmap);
									}
								}
							});
							if(bitmap!=null)
								img_show.setImageBitmap(bitmap);
						}
						tv_show_time.setText(showinfo.show.createTimestamp);
						tv_praise.setText(showinfo.praise + "");
						tv_reviewCount.setText(showinfo.reviewCount + "");
						tv_describe.setText(showinfo.show.instructions);
						// Clears earlier avatars first, because doQuery runs again after each
						// comment and would otherwise add the row twice.
						ll_headList.removeAllViews();
						FileLog.write(list.size()+"");
						for (int i = 0; i < list.size(); i++) {
							userInfo2 = list.get(i).userInfo;
							// An entry is shown only when both its userInfo and visitor parts are
							// present. Either one being null skips the entry.
							if(userInfo2==null){
								continue;
							}
							visitor2 = list.get(i).visitor;
							if(visitor2==null){
								continue;
							}
							ImageView imageView = new ImageView(mContext);
						
							// 30dp turned into pixels for this screen. For example, at density 2.0
							// it gives 60 px square, with 4 px padding inside.
							int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
						
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
							imageView.setLayoutParams(lp);
							imageView.setPadding(4, 4, 4, 4);
							
							if(userInfo2.visitPath!=null&&userInfo2.visitPath.length()>10){
								Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(userInfo2.visitPath, imageView, new AsyncImageLoaderCore.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
										if(imageBitmap!=null)
											imageView.setImageBitmap(imageBitmap);
									}
								});
								if(bitmap!=null)
									imageView.setImageBitmap(bitmap);
							}
							// The tag carries the visitor's userInfo to the shared click listener
							// below, so each avatar opens its own user.
							imageView.setTag(userInfo2);
							ll_headList.addView(imageView);
							ll_headList.invalidate();
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ShowBean.VVisitor.UserInfo userResult = (ShowBean.VVisitor.UserInfo) v.getTag();
									if (userResult!=null) {
										Intent intent = new Intent();
										// User type "21" opens FriendInfoActivity with userId as a
										// String. "11" opens TechnicianHomepageActivity with the
										// raw userId under "id". Any other type does nothing.
										if (userResult.userType.equals("21")) {
											intent.setClass(mContext, FriendInfoActivity.class);
											intent.putExtra("nickName", userResult.nickName);
											intent.putExtra("userId",userResult.userId+"");
											intent.putExtra("visitPath", userResult.visitPath);
											mContext.startActivity(intent);
										}else if(userResult.userType.equals("11")){
											intent.setClass(mContext, TechnicianHomepageActivity.class);
											intent.putExtra("nickName", userResult.nickName);
											intent.putExtra("id",userResult.userId);
											intent.putExtra("visitPath", userResult.visitPath);
											mContext.startActivity(intent);
										}
									}
								}
							});
						}
					}
				}
			}else {
				// The server message "请登录" means the session is not valid, so the login screen
				// opens. Any other failure message is shown in a dialog.
				if (r.getMsg().equals("请登录")) {
					//提示先登录
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivity(intent);
				}else {
					DlgUtil.alert(r.getMsg(), mActivity, false);
				}
			
		}
	}
	@Override
	public void showRS(String rs) {}
	
	@Override
	public void doQuery() {
		String url = "https://www.showserver.example/coll/reviewShow";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("showId", imageShowId);
		map.put("webName", loginResult.getWebName());
		map.put("token", loginResult.getToken());
		map.put("userid", uid);
		//对应的返回类型
		Type type = new TypeToken<JsonResp<ShowBean>>(){}.getType();
		new HttpTaskProgressBar<ShowBean>(ComWkShowActivity.this, this, type)
				.execute(new HttpReq("POST",url,map));
	}
	/**
	 * 评论数据
	 */
	private void getComList() {
		String url = "https://www.showserver.example/coll/reply/p";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("collectionId", imageShowId);
		map.put("collectionType", collectionType);
		
		//对应的返回类型
		Type type = new TypeToken<JsonResp<List<ComShowItemBean>>>(){}.getType();
		Qry cb = new Qry() {
			
			@Override
			public void showRS(String rs) {}
			
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			
			@Override
			public void showResult(JsonResp r) {
				@SuppressWarnings("unchecked")
				List<ComShowItemBean> showList = (List<ComShowItemBean>) r.getData();
				if(r.isSuccess()) {
					if (showList!=null) {
						// Builds a new adapter for each response, so a reload after commenting
						// replaces the whole list rather than adding to it. A null data list
						// leaves the old list in place.
						comShowListAdapter = new ComShowListAdapter(ComWkShowActivity.this, showList,app);
						mComList.setAdapter(comShowListAdapter);
					}
				}else {
					if (r.getMsg().equals("请登录")) {
						//提示先登录
						Intent intent = new Intent(mActivity, LoginActivity.class);
						startActivity(intent);
					}else {
						DlgUtil.alert(r.getMsg(), mActivity, false);
					}
				}
			}
			
			@Override
			public void doQuery() {}
		};
		
		new HttpTaskProgressBar<List<ComShowItemBean>>(ComWkShowActivity.this, cb, type).execute(new HttpReq("POST",url,map));
	}
	
	/**
	 * 评论
	 */
	private void comment(String content){
		String url = "https://www.showserver.example/reply/add";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("collectionId", imageShowId);
		map.put("collectionType", collectionType);
		map.put("replyContent", content);
		map.put("webName", loginResult.getWebName());
		map.put("token", loginResult.getToken());
		//对应的返回类型
		Type type = new TypeToken<JsonResp<Object>>(){}.getType();
		Qry cb = new Qry() {
			
			@Override
			public void showRS(String rs) {}
			
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			
			@Override
			public void showResult(JsonResp r) {
				if(r.isSuccess()) {
					// The outer class is named because a bare doQuery() here would call the empty
					// doQuery of this anonymous Qry. This reloads the counts and visitors, then
					// the comment list.
					ComWkShowActivity.this.doQuery();
					getComList();
				}else {
					if (r.getMsg().equals("请登录")) {
						//提示先登录
						Intent intent = new Intent(mActivity, LoginActivity.class);
						startActivity(intent);
					}else {
						DlgUtil.alert(r.getMsg(), mActivity, false);
					}
				}
			}
			
			@Override
			public void doQuery() {}
		};
		
		new HttpTaskProgressBar<Object>(ComWkShowActivity.this, cb, type).execute(new HttpReq("POST",url,map));
	
	}
	
	/**
	 * 点赞数据
	 */
	private void praiseList(int currPagr) {
		String url = "https://www.showserver.example/coll/praise/p"+currPagr;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("collectionId", imageShowId);
		//对应的返回类型
		Type type = new TypeToken<JsonResp<List<PraiseList>>>(){}.getType();
		Qry cb = new Qry() {
			
			@Override
			public void showRS(String rs) {}
			
			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			
			@Override
			public void showResult(JsonResp r) {
				@SuppressWarnings("unchecked")
				List<PraiseList> showList = (List<PraiseList>) r.getData();
				if(r.isSuccess()) {
					// rs is replaced before the grid is rebuilt, so the grid item listener always
					// indexes the list shown.
					rs = showList;
					if (rs!=null) {
						// Cleared again here because onClick's clear happens before the request. A
						// second response would otherwise add duplicate rows.
						if (photoInfo!=null) {
							photoInfo.clear();
						}
						for (int i = 0; i < rs.size(); i++) {
							// The keys userLogo, tradeImage and userId are the row fields handed
							// to PraiseShowListAdapter.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userLogo", rs.get(i).userLogo);
							map.put("tradeImage", rs.get(i).tradeImage);
							map.put("userId", rs.get(i).userId);
							photoInfo.add(map);
						}
						PraiseShowListAdapter adapter = new PraiseShowListAdapter(ComWkShowActivity.this, photoInfo,app);
						mPraiseList.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						Gson gson = new Gson();
						data = gson.toJson(rs);
					}
				}else {
					if (r.getMsg().equals("请登录")) {
						//提示先登录
						Intent intent = new Intent(mActivity, LoginActivity.class);
						startActivity(intent);
					}else {
						DlgUtil.alert(r.getMsg(), mActivity, false);
					}
				}
			}
			@Override
			public void doQuery() {}
		};
		
		new HttpTaskProgressBar<List<PraiseList>>(ComWkShowActivity.this, cb, type).execute(new HttpReq("POST",url,map));
	}
	/**
	 * Static holder for the callback of downloadPersonalHomePage. It is reassigned on each call
	 * and set to null in onDestroy.
	 */
	static Qry<ShowInfoBean> instancComment=null;
	//我秀的回复列表
	private void downloadPersonalHomePage(Activity c,int CollectionId,int collectionType) {
		String url = "https://www.showserver.example/coll/showRe"; 
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("webName", loginResult.getWebName());
		map.put("token", loginResult.getToken());
		map.put("collectionId", CollectionId);
		map.put("collectionType", collectionType);
		map.put("userid", uid);
		instancComment=new Qry<ShowInfoBean>(){
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<ShowInfoBean> r) {
				if(r.isSuccess()) {
					info = r.getData();
					if (info==null) {
						return;
					}
					List<ShowInfoBean.UserList> lists = info.userlist;
					listVisitor = info.vVisitor;
					// Unlike showResult, drawing here needs both userlist and vVisitor to be
					// non-null. It reads createTime and reviewContent for the time and
					// description.
					if (lists!=null&&listVisitor!=null) {
						//头像
						if(info.show.visitPath!=null&&info.show.visitPath.length()>10){
							Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(info.show.visitPath, img_avatar,new AsyncImageLoaderCore.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
									if(imageBitmap!=null)
										imageView.setImageBitmap(imageBitmap);
								}
							});
							if(bitmap!=null)
								img_avatar.setImageBitmap(bitmap);
						}
						//图片内容
						if(info.show.imagePath!=null&&info.show.imagePath.length()>10){
							Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(info.show.imagePath,img_show, new AsyncImageLoaderCore.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap,
														ImageView imageView, String imageUrl) {
									if(imageBitmap!=null){
										imageView.setImageBitmap(imageBitmap);
									}
								}
							});
							if(bitmap!=null)
								img_show.setImageBitmap(bitmap);
						}
						tv_show_time.setText(info.show.createTime);
						tv_praise.setText(info.praise + "");
						tv_reviewCount.setText(info.reviewCount + "");
						tv_describe.setText(info.show.reviewContent);
						// Cleared for the same reason as the doQuery path, since each response
						// rebuilds the whole avatar row.
						ll_headList.removeAllViews();
						FileLog.write(listVisitor.size()+"");
						for (int i = 0; i < listVisitor.size(); i++) {
							userInfo = listVisitor.get(i).userInfo;
							// Only entries with a null userInfo are skipped. An entry whose
							// visitor is null is still drawn.
							if(userInfo==null){
								continue;
							}
							visitor = listVisitor.get(i).visitor;
							ImageView imageView = new ImageView(mContext);
						
							int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
						
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
							imageView.setLayoutParams(lp);
							imageView.setPadding(4, 4, 4, 4);
							if(userInfo.visitPath!=null&&userInfo.visitPath.length()>10){
								Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(userInfo.visitPath, imageView, new AsyncImageLoaderCore.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
										if(imageBitmap!=null)
											imageView.setImageBitmap(imageBitmap);
									}
								});
								if(bitmap!=null)
									imageView.setImageBitmap(bitmap);
							}
							// The tag carries userInfo to the click handler, which casts it back
							// to ShowInfoBean's UserInfo type.
							imageView.setTag(userInfo);
							ll_headList.addView(imageView);
							ll_headList.invalidate();
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ShowInfoBean.VVisitor.UserInfo userResult = (ShowInfoBean.VVisitor.UserInfo) v.getTag();
										Intent intent = new Intent();
										if (userResult.userType.equals("21")) {
											intent.setClass(mContext, FriendInfoActivity.class);
											intent.putExtra("nickName", userResult.nickName);
											intent.putExtra("userId",userResult.userId+"");
											intent.putExtra("visitPath", userResult.visitPath);
											mContext.startActivity(intent);
										}else if(userResult.userType.equals("11")){
											intent.setClass(mContext, TechnicianHomepageActivity.class);
											intent.putExtra("nickName", userResult.nickName);
											intent.putExtra("id",userResult.userId);
											intent.putExtra("visitPath", userResult.visitPath);
											mContext.startActivity(intent);
										}
								}
							});
						}
					}
				}else {
					if (r.getMsg().equals("请登录")) {
						//提示先登录
						Intent intent = new Intent(mActivity, LoginActivity.class);
						startActivity(intent);
					}else {
						DlgUtil.alert(r.getMsg(), mActivity, false);
					}
				}
			}

			@Override
			public void showRS(String rs) {
			}
			
		};
		//对应的返回类型
		Type type = new TypeToken<JsonResp<ShowInfoBean>>(){}.getType();
		// The static field is passed as the callback, so the same object is the one onDestroy
		// later clears.
		new HttpTaskProgressBar<ShowInfoBean>(c, instancComment, type).execute(new HttpReq("POST",url,map));
		}
}
