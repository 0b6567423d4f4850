/*
 * Drives the signed-in user's profile screen: a header with avatar, nickname, signature, counters
 * and recent visitors, above a list of the user's posts. Each server call pairs an HTTP task with
 * an anonymous Qry callback, and that callback's showResult updates views and fields once the
 * parsed JsonResp arrives. The page is itself a Qry for the paged review list behind
 * pull-to-refresh and load-more. Changing the avatar runs from camera or gallery, through a crop
 * activity and onActivityResult, into onPhotoResult, which rounds, Base64-encodes and uploads the
 * image and then reloads the profile. Two adapters share ViewHolder and setOrderData, and each
 * fetches a row's order details lazily into an orderData map keyed by rsId.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.CenterUserInfo;
import com.android.wyy.bean.Collection;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.OrderInfo;
import com.android.wyy.bean.UserLogin;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.BitmapUtil;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTask;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PhotoUtil;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements Qry so the page itself can receive the paged review-list response through doQuery and
 * showResult. It implements IXListViewListener so the list's pull gestures call onRefresh and
 * onLoadMore.
 */
public class PersonalPage extends BaseLayout implements Qry, XListView.IXListViewListener{
	private ImageView mHead_Wallpager;
	private ImageView mHead_Avatar;
	private TextView mHead_Name;
	private LinearLayout mHead_Sig_Layout;
	private TextView mHead_Sig;
	private TextView mUserInfoHeadSig;
	private LinearLayout mMenu;
	private ImageView mShowImageView;

	private TextView mUserParticular;
	private TextView mUserAttention;
	private TextView mUserSupport;
	private TextView mUserComment;
	private LinearLayout mHead_ll_Visitors;
	private LinearLayout mHead_Friends_List;

	private Button mHead_Friends_List_Count;

	private LinearLayout mParticularLayout;
	private LinearLayout mAttentionLayout;
	private LinearLayout mSupportLayout;
	private LinearLayout mCommentLayout;
	private XListView mDisplay;

	private View mPersonalPage;
	private View mUserHead;

	private Context mContext;
	private MainActivity mActivity;
	private UtilApplication mUtilApplication;

	/**
	 * Set from outside through setOnOpenListener; the menu button does nothing while it is null.
	 */
	private FlipperLayout.OnOpenListener mOnOpenListener; 

	/**
	 * Taken from the profile response's vVisitor; the visitors row click reads its size, so the
	 * row needs a loaded profile first.
	 */
	private List<CenterUserInfo.VVisitor> listVisitor;
	/**
	 * Holds the list given to pAdapter; the next profile response clears it before replacing it.
	 */
	private List<CenterUserInfo.Collections> listCollections;
	private CenterUserInfo centerUserInfo; 
	/**
	 * Left pointing at the last visitor in the profile response that had both userInfo and visitor
	 * set; the visitors row click passes its respondent on.
	 */
	CenterUserInfo.VVisitor.Visitor visitor;

	private LoginResult loginResult; 
	/**
	 * refresh reloads the profile only while this is false, and onActivityResult sets it back to
	 * false on every result.
	 */
	public boolean refreshFlag = false;
	/**
	 * Starts false and is only read through getUgcIsShowing.
	 */
	private boolean mUgcIsShowing = false;

	/**
	 * Directory that PhotoDialog creates before starting the camera.
	 */
	public static final String CAPTURED_FILE_PATH = "/sdcard/Wyy/Camera/";  

	private String fileName;  

	/**
	 * Serves the collections that come with the profile response, while qAdapter serves the paged
	 * review list; both are set on mDisplay, and whichever is set last is what the list shows.
	 */
	private PersonalInfoAdapter pAdapter;
	private PersonalInfoQueryAdapter qAdapter;
	private static final int PIC = 1;  
	private static final int PHO = 2; 
	public static final int ACTIVITY_RESULT_CALL_GALLERY = 0;
	/**
	 * Evaluates to 1. The camera choice in the avatar dialog sends this code and onActivityResult
	 * matches it, while the gallery pick and the crop use the literal codes 2 and 3.
	 */
	public static final int ACTIVITY_RESULT_CALL_CAMERA = ACTIVITY_RESULT_CALL_GALLERY + 1;
	public static final int PIC_REQUEST_CODE_WITH_DATA = 11;
	public static final int PIC_REQUEST_CODE_SELECT_CAMERA = 12;
	public static final int PIC_Select_CODE_ImageFromLoacal = 13;
	public static final int PERSONALPAGE_EDIT_NICKNAME = 40;
	/**
	 * The only edit result that onActivityResult handles; it copies the returned signature into
	 * the header and the desktop.
	 */
	public static final int PERSONALPAGE_EDIT_AUTOGRAPH = 41;
	/**
	 * Full path of the file the camera writes to. The avatar dialog sets it before starting the
	 * capture, and onActivityResult reads it later, so it must not change between the two.
	 */
	public String mUploadPhotoPath;
	/**
	 * Only its name is used, as the DISPLAY_NAME that ScanMediaThread and galleryPhoto look up in
	 * MediaStore.
	 */
	public File mCurrentPhotoFile;
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/sdcard/Wyy/Camera/");
	/**
	 * Content URI of the photo found by galleryPhoto, kept after its crop request is started.
	 */
	private Uri mPhotoUri;
	/**
	 * These fields hold the most recent callback of each request kind; every new request replaces
	 * the previous one.
	 */
	Qry<CenterUserInfo> instancPerdonalPage = null;
	Qry<UserLogin> instancModHeadImg= null;
	Qry instancGetPraise = null;
	Qry instancPraise =null;
	Qry instancPraiseFengYe =null;
	private static final String SCAN_MEDIA_FILE_FINISH = "ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH";
	//扫描文件事件开始
	private static final int SCAN_MEDIA_START = 1;
	//扫描sd卡事件完成
	private static final int SCAN_MEDIA_FINISH = 2;
	//扫描媒体文件
	private static final int SCAN_MEDIA_FILE = 3;
	//点击后扫描文件完成
	private static final int SCAN_MEDIA_FILE_FINISH_INT = 4;
	//点击后媒体文件失败
	private static final int SCAN_MEDIA_FILE_FAIL_INT = 5;
	/**
	 * Passes three media scanner broadcasts on to mHandler as message codes, so the follow-up work
	 * runs on the thread that owns the handler and not inside onReceive.
	 */
	public class MediaActionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			//扫描sd卡事件开始
			if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)){
				mHandler.sendEmptyMessage(SCAN_MEDIA_START);

			}

			//扫描sd卡事件完成 
			if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)){
				mHandler.sendEmptyMessage(SCAN_MEDIA_FINISH);
			}

			//扫描媒体文件开始 
			if(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action)){
				mHandler.sendEmptyMessage(SCAN_MEDIA_FILE);
			}
		}

	}
	/**
	 * Static and replaced each time a PersonalPage is constructed. It is unregistered in three
	 * places, each inside a try, because it may not be registered at that moment.
	 */
	private static MediaActionReceiver actionReceiver;
	/**
	 * Polls MediaStore until a row with mCurrentPhotoFile's display name shows up, and reports the
	 * outcome to mHandler as either a finish or a fail message.
	 */
	public class ScanMediaThread extends Thread{
		// 扫描次数
		private int scanCount = 5;  
		// 每次扫描间隔时间
		private int interval = 50;
		// 上下文 
		private Context cx  = null;
		public ScanMediaThread(Context context,int count,int i){
			scanCount = count;
			interval = i;
			cx = context;
			// The current time in the name tells apart the threads started by repeated scan
			// broadcasts.
			this.setName(System.currentTimeMillis() + "_" + "ScanMediaThread");
		}
		@Override 
		public void run(){
			Log.i("wyy", "scan thread start");
			// A null context skips the whole scan and sends no message to the handler.
			if(cx != null){
				try{
					//find the latest photo here :  
					Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; 
					// cx only decides whether the scan runs; the query itself goes through
					// mActivity's content resolver.
					ContentResolver cr = mActivity.getContentResolver();
					int j = 0;
					for(j=0; j < scanCount; j++){
						// Sleeps before every query, including the first, so with 40 tries and 300
						// ms the scan waits up to about 12 seconds.
						Thread.sleep(interval);
						// The file name is bound through the ? placeholder, so characters in it
						// are not read as SQL.
						Cursor cursor = cr.query(imgUri, null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] {mCurrentPhotoFile.getName()}, null);
						Log.i("wyy", "scan thread "+j);
						// The result is taken before the cursor is closed, so the cursor from each
						// pass is closed whether or not the photo was found.
						boolean found = cursor != null && cursor.getCount()>0;
						if(cursor != null){
							cursor.close();
						}
						if(found){
							Log.i("wyy", "send finish ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH");
							mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FINISH_INT);
							break;
						}

					}
					// j reaches scanCount only when the loop runs out without a break; a match
					// breaks out early with j below scanCount. A count of 0 sends the fail message
					// at once.
					if (j == scanCount){
						Log.i("wyy", "send fail ");
						mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FAIL_INT);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Shown when the scanner starts and dismissed by the fail branch or by galleryPhoto, each of
	 * which checks it for null first.
	 */
	ProgressDialog delLoadingDialog = null;
	/**
	 * Built with no Looper argument, so it is bound to the looper of the thread that constructs
	 * the page, and handleMessage runs there.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case SCAN_MEDIA_START:
				Log.i("wyy", "sccan media started");
				// Unlike the dismiss calls, this has no null check, so the dialog must be assigned
				// before a scanner-start broadcast arrives.
				delLoadingDialog.show();
				break;
			case SCAN_MEDIA_FINISH:
				Log.i("wyy", "sccan media finish");
				// A full SD-card scan finishing goes straight to the MediaStore lookup, with no
				// polling.
				galleryPhoto();
				break;
			case SCAN_MEDIA_FILE:
				Log.i("wyy", "sccan file");
				// A single-file scan can still be in progress, so polling starts here: 40 tries,
				// 300 ms apart.
				ScanMediaThread sthread = new ScanMediaThread(mActivity,40,300);
				sthread.start();
				break;
			case SCAN_MEDIA_FILE_FINISH_INT: 
				Log.i("wyy", "sccan file finish");
				galleryPhoto();
				break;
			// Gives up on the photo: closes the dialog, drops the receiver and tells the user.
			case SCAN_MEDIA_FILE_FAIL_INT:
				Log.i("wyy", "sccan file fail");
				if (delLoadingDialog != null && delLoadingDialog.isShowing()){
					delLoadingDialog.dismiss();
				}
				try{
					mActivity.unregisterReceiver(actionReceiver);
				}catch(Exception e){
					Log.e("wyy", "actionReceiver not registed");
				}
				Toast.makeText(mActivity, "no take photo", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * The order matters. Both layouts are inflated before findViewById reads views from them, and
	 * setListener and initt use the fields that findViewById fills.
	 */
	public PersonalPage(Context context, Activity activity, UtilApplication utilapp) {
		mContext = context;
		mActivity= (MainActivity) activity;
		mUtilApplication = utilapp;

		// May be null when no login is stored; initt then sends the user to the login screen.
		loginResult = MySetting.getLoginResult(context);

		mPersonalPage = LayoutInflater.from(mContext).inflate(R.layout.personal_page_info, null);
		mUserHead = LayoutInflater.from(context).inflate(R.layout.personal_page_info_head, null);

		findViewById();
		setListener();
		initt();
		actionReceiver = new MediaActionReceiver();
	}

	@Override
	public void onDisplay() {
		// Re-reads the stored login each time the page is shown, then fires the praise-count and
		// profile requests. A missing login or a non-numeric userId makes this throw.
		loginResult = MySetting.getLoginResult(mContext);

		PersonalGetZan(mActivity, loginResult.getUserId());
		downloadPersonalHomePage(mActivity, Integer.parseInt(loginResult.getUserId()));		
	}

	/**
	 * Runs from the constructor, before any adapter is set on mDisplay. The header is added only
	 * for a stored login; otherwise the list stays headerless and the login screen opens.
	 */
	private void initt() {
		
	if (loginResult != null) {
			mDisplay.addHeaderView(mUserHead);
		} else {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
		}
	}
	/**
	 * Filled by the PersonalGetZan response and 0 until then; a value of 0 makes the support row
	 * show a toast instead of opening the list.
	 */
	int countTechPraise;
	/**
	 * Posts webName, token and userid, and on a successful response fills the header, the visitor
	 * strip and pAdapter. A failed response, null data or null userLogin leaves the screen as it
	 * was.
	 */
	private void downloadPersonalHomePage(final Activity ctx, int userid) { 
		String url = "https://www.app.example/user/getCenterUserInfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userid", userid);

		instancPerdonalPage = new Qry<CenterUserInfo>() {

			@Override
			public void doQuery() {				
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<CenterUserInfo> resp) {
				if (resp.isSuccess()) {
					centerUserInfo = resp.getData();  
					if (centerUserInfo != null) {		
						listVisitor = centerUserInfo.vVisitor; 	
						if (centerUserInfo.userLogin != null) {
							// Avatar and default background
							AsyncImageLoaderCore asyncImageLoaderCodeUserLogo = new AsyncImageLoaderCore(mContext);
							String imgUrlTechUserLogo = centerUserInfo.userLogin.userLogo;
							// The default image and the URL tag are set first, so a short or
							// missing URL still shows the default and the view records which image
							// it expects.
							mHead_Avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
							mHead_Avatar.setTag(imgUrlTechUserLogo);
							if (imgUrlTechUserLogo != null
									&& imgUrlTechUserLogo.length() > 10) {
								// Saves the avatar URL into the stored login so other screens read
								// the latest value.
								LoginResult lr = MySetting.getLoginResult(mActivity);
								lr.setUserLogo(imgUrlTechUserLogo);
								MySetting.saveLoginResult(mActivity, lr);
								// A bitmap that comes back non-null is applied at once; otherwise
								// the callback sets it when it loads.
								Bitmap bitmap = asyncImageLoaderCodeUserLogo
										.loadBitmap(imgUrlTechUserLogo, mHead_Avatar,
												new AsyncImageLoaderCore.ImageCallback() {
											public void imageLoaded(Bitmap imageBitmap,
													ImageView imageView,
													String imageUrl) {
												if (imageBitmap != null) {
													imageView.setImageBitmap(imageBitmap);
												}
											}
										});
								if (bitmap != null) {
									mHead_Avatar.setImageBitmap(bitmap);
								} 
							}

							// name
							if(centerUserInfo.userLogin.nickName == null){
								mHead_Name.setText("请设置昵称");
							}else{
								mHead_Name.setText(DateUtil.getStringNameNick(centerUserInfo.userLogin.nickName));
								// Each field copied back re-reads and re-saves the stored login,
								// so each write starts from the latest stored value.
								LoginResult lr = MySetting.getLoginResult(mActivity);
								lr.setNickName(centerUserInfo.userLogin.nickName);
								MySetting.saveLoginResult(mActivity, lr);
							}  

							//sig
							if(centerUserInfo.userLogin.signature == null || centerUserInfo.userLogin.signature.equals("")){
								mHead_Sig.setText("请编辑个人签名");
							}else{
								mHead_Sig.setText(DateUtil.getStringSig(centerUserInfo.userLogin.signature));
								LoginResult lr = MySetting.getLoginResult(mActivity);
								lr.setSignature(centerUserInfo.userLogin.signature);
								MySetting.saveLoginResult(mActivity, lr);
							}  
		
							//关注、评论的数量
							mUserAttention.setText(String.valueOf(centerUserInfo.eachFollowCount));
							mUserComment.setText(String.valueOf(centerUserInfo.reviewCount));
				
							// Icons from an earlier load are removed before the new ones are
							// added. Entries missing userInfo or visitor are skipped, so the strip
							// can hold fewer icons than the list.
							if(listVisitor.size() > 0){
								mHead_Friends_List.removeAllViews();  

							for (int i = 0; i < listVisitor.size(); i++) {
									CenterUserInfo.VVisitor.UserInfo userInfo = listVisitor
											.get(i).userInfo;
									if (userInfo == null) {
										continue;
									}
									visitor = listVisitor.get(i).visitor;
									if (visitor == null) {
										continue;
									}
									
									ImageView imageView = new ImageView(mContext);
									// Turns 30 dp into pixels for the current density; at density
									// 2.0 that gives 60 px square.
									int widthAndHeight = (int) TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													30, mContext.getResources().getDisplayMetrics());
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											widthAndHeight, widthAndHeight);
									imageView.setLayoutParams(params);
									// The padding is in raw pixels, not dp, so it looks smaller on
									// dense screens.
									imageView.setPadding(4, 4, 4, 4);							

									if (userInfo.visitPath != null
											&& userInfo.visitPath.length() > 10) {
										Bitmap bitmap = mUtilApplication.mAsyncImageLoaderCore
												.loadBitmap(userInfo.visitPath,
														imageView,
														new AsyncImageLoaderCore.ImageCallback() {
													public void imageLoaded(
															Bitmap imageBitmap,
															ImageView imageView,
															String imageUrl) {
														if (imageBitmap != null) {
															imageView.setImageBitmap(imageBitmap);
														}
													}
												});
										if (bitmap != null) {
											imageView.setImageBitmap(bitmap);
										}
									}


									// Stores the visitor on the view so that the click listener
									// reads the right entry from its own view.
									imageView.setTag(userInfo); 
									mHead_Friends_List.addView(imageView);
									mHead_Friends_List.invalidate();
									imageView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) { 
											CenterUserInfo.VVisitor.UserInfo userResult = (CenterUserInfo.VVisitor.UserInfo) v.getTag();
											if (userResult != null) {
												Intent intent = new Intent();  
												// Type "21" opens the friend page with userId as a
												// string, and type "11" opens the technician page
												// with userId under "id" in its own type. Any other
												// type does nothing on click.
												if (userResult.userType.equals("21")) {
													intent.setClass(
															mContext, 
															FriendInfoActivity.class);
													intent.putExtra("nickName",userResult.nickName);
													intent.putExtra("userId", ""+userResult.userId);
													Log.d("wyy!!!!!!!!!!!!!!!", ""+userResult.userId);
													intent.putExtra("visitPath",userResult.visitPath);
													mContext.startActivity(intent); 
									
												} else if (userResult.userType.equals("11")) {
													intent.setClass(
															mContext,
															TechnicianHomepageActivity.class);
													intent.putExtra("nickName",userResult.nickName);
													intent.putExtra("id", userResult.userId);
													Log.d("wyy!!!!!!!!!!!!!!!", ""+userResult.userId);
													intent.putExtra("visitPath",userResult.visitPath);
													mContext.startActivity(intent); 
												}
											} 
										}
									});
								}
							}else { 
								// An empty visitor list turns into a single full-width text row of
								// the same 30 dp height.
								mHead_Friends_List.removeAllViews();  
								TextView tv = new TextView(mContext);
								int widthAndHeight = (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												30, mContext.getResources().getDisplayMetrics());
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, widthAndHeight);
								tv.setLayoutParams(params);
								tv.setText("暂无朋友来访");
								tv.setGravity(Gravity.LEFT |  Gravity.CENTER_VERTICAL);

								mHead_Friends_List.addView(tv);
							}									
							// Clearing empties the list object that the previous pAdapter still
							// holds, before the new list and a new adapter take over.
							if(listCollections != null){
								listCollections.clear();
							}
							listCollections = centerUserInfo.collections;
							// A new adapter is built on every load, so the collapse flags and
							// cached orders start fresh.
							pAdapter = new PersonalInfoAdapter(mContext, listCollections, mDisplay);
							mDisplay.setAdapter(pAdapter);  
						}
					}
				}
			}

			@Override
			public void showRS(String resp) {
				
			}
		};

		// The TypeToken subclass keeps the generic type JsonResp<CenterUserInfo> at runtime so the
		// response can be parsed into it.
		Type type = new TypeToken<JsonResp<CenterUserInfo>>() {
		}.getType();
		new HttpTaskProgressBar<CenterUserInfo>(ctx, instancPerdonalPage,type)
		.execute(new HttpReq("POST", url, params, false, false));
	}

	/**
	 * Fills a row's order panel (the js_ views) from an OrderInfo, for both a freshly downloaded
	 * order and a cached one.
	 */
	private void setOrderData(int orderid, ViewHolder holder, OrderInfo orderInfo) {		
		Bitmap avatarbmp = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.v5_0_1_widget_default_head);
		PhotoUtil.toRoundCorner(avatarbmp, 15);
		
		//js_avatar
		if (orderInfo.techLogo != null && orderInfo.techLogo.length() > 10){	
			Bitmap bitmap2 = mUtilApplication.mAsyncImageLoaderCore
					.loadBitmap(orderInfo.techLogo,	holder.js_avatar,new AsyncImageLoaderCore.ImageCallback() {
				public void imageLoaded(Bitmap imageBitmap,ImageView imageView,String imageUrl) {
					if (imageBitmap != null) {
						imageView.setImageBitmap(imageBitmap);
					}
				}
				});
			if (bitmap2 != null) {
				holder.js_avatar.setImageBitmap(bitmap2);
			}
			
		} 
		//js_name
		holder.js_name.setText(DateUtil.getStringNameNick(orderInfo.techNickName));
		//js_time
		holder.js_time.setText(orderInfo.confirmtimestamp);
		//js_address
		holder.js_address.setText(orderInfo.brandName+orderInfo.storeName);
		//js_service
		holder.js_service.setText(orderInfo.catalogName);
		//js_money
		holder.js_money.setText("￥"+MoneyUtil.coin2Money(orderInfo.actualPrice*100.0));
		//starlevel
		//星级
		holder.js_starlevel.setRating(orderInfo.storeStar);

		// Each bind replaces the listener on the recycled avatar view, so a click opens the
		// technician page for the order bound last, with its userId under "id".
		holder.js_avatar.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) { 
				Intent intent = new Intent();  
				intent.setClass(
						mContext, TechnicianHomepageActivity.class);
				intent.putExtra("id", orderInfo.userId);
				mContext.startActivity(intent);
			}
		});

		//JS_IMAGE
		if(orderInfo.tradeImage != null &&orderInfo.tradeImage.length() > 10){
			Bitmap	bitmap2 = mUtilApplication.mAsyncImageLoaderCore
					.loadBitmap(orderInfo.tradeImage,holder.js_trade,new AsyncImageLoaderCore.ImageCallback() {
								public void imageLoaded(Bitmap imageBitmap,ImageView imageView,String imageUrl) {
									if (imageBitmap != null) {
										imageView.setImageBitmap(imageBitmap);
									}
								}
						});

			if (bitmap2 != null) {
			holder.js_trade.setImageBitmap(bitmap2);
			}
		}
	}

	/**
	 * Returns the callback at once, before any response. On success it stores the order in data
	 * under orderid and fills the holder given at call time; on failure it toasts the server
	 * message.
	 */
	private Qry<OrderInfo> downloadPersonalOrderInfo(Activity ctx, int orderid,
			ViewHolder holder, HashMap<Integer, OrderInfo> data ) {
		String url = "https://www.app.example/user/getOrderInfo";
		Log.d("wyy",("orderid="+orderid));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("orderid", orderid);

  		Qry<OrderInfo>instancPerdonalOrderInfo = new Qry<OrderInfo>() {
			@Override
			public void doQuery() {
			}   

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<OrderInfo> resp) {
				// The data is read before the success check and is used only when both the success
				// flag and the data are set.
				OrderInfo orderInfo = resp.getData();
				if (resp.isSuccess()) { 	
					if(orderInfo != null){
						data.put(orderid, orderInfo);
						Log.d("wyy",("result orderid="+orderid));
						setOrderData(orderid, holder, orderInfo);
						}	 				
				} else {
					Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void showRS(String resp) {
				
			}
		};

		Type type = new TypeToken<JsonResp<OrderInfo>>() {
		}.getType();
		// A plain HttpTask is used here, not the progress-bar variant, so each row's order fetch
		// runs without a progress dialog.
		new HttpTask<OrderInfo>(ctx, instancPerdonalOrderInfo,type)
		.execute(new HttpReq("POST", url, params));
		
		return instancPerdonalOrderInfo;
	}
	

	/**
	 * Uploads the new avatar as Base64 text with a file name. Success with data toasts and reloads
	 * the profile; the login-required message opens the login screen; any other failure toasts the
	 * server message.
	 */
	private void downloadPersonalModHeadImg(Activity ctx, String headFileName, String headImageData) {
		String url = "https://www.app.example/user/modHeadImg";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("headFileName", headFileName); 
		params.put("headImageData", headImageData); 

		instancModHeadImg = new Qry<UserLogin>() {

			@Override
			public void doQuery() {					
			}

			@Override 
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<UserLogin> resp) { 
				UserLogin userLogin = resp.getData();		
				if(resp.isSuccess()){
					if(userLogin != null){
						Toast.makeText(mActivity, "修改成功", Toast.LENGTH_LONG).show();
						downloadPersonalHomePage(mActivity, Integer.parseInt(loginResult.getUserId()));
					}
				}else {  
					if(resp.getMsg().equals("请登录")){
						Intent intent = new Intent(
								mActivity, LoginActivity.class);
						mActivity.startActivity(intent);
					} else {
						Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
					}	
				}
			}
			@Override
			public void showRS(String resp) {
				
			}
		};
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();
		new HttpTaskProgressBar<UserLogin>(ctx, instancModHeadImg,type)
		.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Header views come from mUserHead and the menu and list from mPersonalPage. Both pull modes
	 * start off; onRefresh turns load-more on.
	 */
	private void findViewById() {
		mHead_Wallpager = (ImageView) mUserHead.findViewById(R.id.user_info_head_wallpager);

		mHead_Avatar = (ImageView) mUserHead.findViewById(R.id.user_info_head_avatar); 
		mHead_Name = (TextView) mUserHead.findViewById(R.id.user_info_head_name); 
		mHead_Sig_Layout = (LinearLayout) mUserHead.findViewById(R.id.user_info_head_sig_layout); 
		mHead_Sig = (TextView) mUserHead.findViewById(R.id.user_info_head_sig); 
		mUserParticular = (TextView) mUserHead.findViewById(R.id.user_info_head_particular);
		mUserAttention = (TextView) mUserHead.findViewById(R.id.user_info_head_attention);
		mUserSupport = (TextView) mUserHead.findViewById(R.id.user_info_head_support);
		mUserComment = (TextView) mUserHead.findViewById(R.id.user_info_head_comment);

		mHead_ll_Visitors = (LinearLayout) mUserHead.findViewById(R.id.ll_visitors);
		mHead_Friends_List = (LinearLayout) mUserHead.findViewById(R.id.user_info_head_friends_list);
		mHead_Friends_List_Count = (Button) mUserHead.findViewById(R.id.user_info_head_friends_list_count);
		mParticularLayout = (LinearLayout) mUserHead.findViewById(R.id.particular_layout);
		mAttentionLayout = (LinearLayout) mUserHead.findViewById(R.id.attention_layout);
		mSupportLayout = (LinearLayout) mUserHead.findViewById(R.id.support_layout);
		mCommentLayout = (LinearLayout) mUserHead.findViewById(R.id.comment_layout);
		mMenu = (LinearLayout) mPersonalPage.findViewById(R.id.ll_user_info_menu);
		mDisplay = (XListView) mPersonalPage.findViewById(R.id.user_info_display);
		mDisplay.setPullLoadEnable(false);
		mDisplay.setPullRefreshEnable(false);
	}

	private void setListener() {
		// Opens the side panel through mOnOpenListener when one is set.
		mMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
		// Opens a dialog with a single item, which leads to a second dialog: index 0 takes a photo
		// and index 1 picks one from the gallery.
		mHead_Avatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("请选择")
				.setItems(new String[] {"修改头像"},
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {		
						switch(which){
						case 0:
							new AlertDialog.Builder(mContext).setTitle("修改头像")
							.setItems(new String[] {"拍照上传", "上传手机中的照片"},
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {									
									switch (which) { 									
									case 0:
										// Each capture gets a new UUID file name with no extension
										// under the upload directory, which is created if missing.
										// The path is kept in mUploadPhotoPath for
										// onActivityResult.
										String rootDir= Constant.getRootDir(mActivity);
										File dir=new File(rootDir+File.separator+"Wyy/Camera/upload");
										if(!dir.exists()){
											dir.mkdirs();
										}
										mUploadPhotoPath= rootDir+"/"+"Wyy/Camera/upload"+"/"+UUID.randomUUID().toString();
										File file=new File(mUploadPhotoPath);
										Log.d("wyy",mUploadPhotoPath+"");
										System.gc();
										Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// With EXTRA_OUTPUT set, the camera writes the image to
										// this file, which is why onActivityResult checks the file
										// and not the returned data.
										intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
										mActivity.startActivityForResult(intent, ACTIVITY_RESULT_CALL_CAMERA); 
										break; 
									case 1: 
										String sdcardState = Environment.getExternalStorageState();
										// The gallery is offered only when external storage is
										// mounted, with request code 2, which onActivityResult
										// crops.
										if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
											Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
											getImage.addCategory(Intent.CATEGORY_OPENABLE);
											getImage.setType("image/*");
											mActivity.startActivityForResult(getImage,2);
										} else {
											Toast.makeText(mActivity,"没有SD卡", Toast.LENGTH_LONG).show();
										}
										break;
									} 
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create().show(); 
							break; 
							default:
								break; 
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel(); 
					}
				})
				.create().show();
			}
		});
		mHead_Name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditNickNameActivity.class);
				// Passes the header's current text, which may be the prompt shown for a missing
				// nickname.
				intent.putExtra("nickname", mHead_Name.getText());
				mActivity.startActivityForResult(intent, PERSONALPAGE_EDIT_NICKNAME);	
			}
		});
		mHead_Sig_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditSignatureActivity.class);
				// Request code 41 brings the edited signature back through onActivityResult.
				intent.putExtra("signature", mHead_Sig.getText());
				mActivity.startActivityForResult(intent,PERSONALPAGE_EDIT_AUTOGRAPH);	
			}
		});
		mHead_ll_Visitors.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the visitor list only when the last profile load had visitors, passing the
				// respondent of the last valid visitor.
				if(listVisitor.size() > 0)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, VisitorsActivity.class);
					intent.putExtra("respondent",visitor.respondent);
					intent.putExtra("isTrue", true);
					mContext.startActivity(intent);
				}else
				{
					Toast.makeText(mContext, "暂时未有来访者信息", Toast.LENGTH_SHORT).show();	
				}
			}
		});
		mParticularLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalActivity.class);
				mContext.startActivity(intent);
			}
		});
		mAttentionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Requires a loaded profile with at least one follow; otherwise a toast is shown.
				if(centerUserInfo != null && centerUserInfo.eachFollowCount >0)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, AttentionActivity.class);
					intent.putExtra("attention","全部关注");
					mContext.startActivity(intent);
				}else {
					Toast.makeText(mContext, "暂无关注人信息", Toast.LENGTH_SHORT).show();	
				}
			}
		});
		mSupportLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//有无赞过的技师
				if (countTechPraise > 0) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							MyTechnicianPraiseActivity.class);
					intent.putExtra("userId", loginResult.getUserId());
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "暂无赞过的技师", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
		mCommentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(centerUserInfo != null && centerUserInfo.reviewCount > 0)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, PersonalCommentActivity.class);
					intent.putExtra("token", loginResult.getToken());
					intent.putExtra("userId", loginResult.getUserId());
					mContext.startActivity(intent);
				}else{
					Toast.makeText(mContext, "暂无评论信息", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Registers the page as the list's listener, so pulls call onRefresh and onLoadMore.
		mDisplay.setXListViewListener(this);

	}

	/**
	 * Looks up the scanned photo by display name, builds a content URI from the last matching row
	 * and starts an 80x80 crop with code 11. Afterwards it closes the cursor, dismisses the dialog
	 * and unregisters the receiver, whether or not a row matched.
	 */
	private void galleryPhoto(){
		try{
			//find the latest photo here :  
			Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; 
			ContentResolver cr = mActivity.getContentResolver();
			Cursor cursor = cr.query(imgUri, null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] {mCurrentPhotoFile.getName()}, null);
			if(null != cursor && cursor.getCount()>0){
				cursor.moveToLast();
				// Column 0 of the full projection is read as the row id; an id of 42 gives
				// EXTERNAL_CONTENT_URI with /42 appended.
				long id = cursor.getLong(0);
				Uri uri = ContentUris.withAppendedId(imgUri, id);
				mPhotoUri = uri;
				Intent intent = getCropImageIntent(uri);
				if(null != intent){
					mActivity.startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
				}
			}		
			if(cursor != null){
				cursor.close();
			}
			if(delLoadingDialog != null && delLoadingDialog.isShowing()){
				delLoadingDialog.dismiss();
			}
			try{
				mActivity.unregisterReceiver(actionReceiver);
			}catch(Exception e){
				Log.e("wyy", "actionReceiver not registed");
			}
		}catch(Exception ee){
			Log.e("wyy","", ee);
		}
	}


	/**
	 * Returns null when the resolver cannot open the URI; otherwise it returns whatever
	 * BitmapFactory decodes, which is null for data it cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;        
	}

	/**
	 * Builds an indeterminate, cancelable progress dialog whose message comes from the given
	 * string resource.
	 */
	protected ProgressDialog onCreateDialogByResId(int resId) {
		ProgressDialog dialog = new ProgressDialog(mActivity);
		dialog.setMessage(mActivity.getResources().getText(resId));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Builds a square 1:1 crop scaled to 80x80 JPEG. It writes the result back over the source URI
	 * and also asks for the bitmap in the returned data.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {  
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setData(photoUri);  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 80);  
		intent.putExtra("outputY", 80);  
		intent.putExtra("scale", true);  
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);  
		intent.putExtra("return-data", true);  
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;  
	}
	/**
	 * Uses the external storage path when it is mounted, and the app's cache directory otherwise.
	 */
	public static String getRootDir(Context context){
		String rootDir=null;
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			rootDir=Environment.getExternalStorageDirectory().getAbsolutePath();
		} else  {
			rootDir=context.getCacheDir().getAbsolutePath();
		}
		return rootDir;
	}
	
	/**
	 * Only RESULT_OK results reach the switch; any other result code returns after resetting
	 * refreshFlag.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		refreshFlag = false;
		Log.d("wyy", "onActivityResult");
		if(resultCode == Activity.RESULT_OK){
			Log.d("wyy", ("requestCode"+requestCode));

			switch (requestCode) {

			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// Gallery result: the picked content URI goes straight to the 320x320 crop.
					Uri uri = data.getData();

					Toast.makeText(mActivity , "照片已选取", Toast.LENGTH_LONG).show();
					cropPhoto(uri);	
				}else{
					Toast.makeText(mActivity, "取消了选取照片", Toast.LENGTH_LONG).show();
				}
				break;

			case ACTIVITY_RESULT_CALL_CAMERA :  
				if(resultCode == Activity.RESULT_OK)
				{
					// Camera result: the crop starts only if the camera actually wrote the file at
					// mUploadPhotoPath.
					File file=new File(mUploadPhotoPath);
					if(file.exists()){
						Toast.makeText(mActivity , "拍摄的照片已存好", Toast.LENGTH_LONG).show();
						cropPhoto(Uri.fromFile(file)); 
					}
				}else
				{  
					Toast.makeText(mActivity, "取消了拍照", Toast.LENGTH_LONG).show();
				}    
				break;

			case 3:
				if(resultCode == Activity.RESULT_OK){
					// Crop result: the returned bitmap becomes the new avatar.
					photoCropResult(data);
				}else{
					Toast.makeText(mActivity, "取消了剪裁照片", Toast.LENGTH_LONG).show();
				}
				break;

			case PERSONALPAGE_EDIT_AUTOGRAPH:
				// Shows the returned signature in the header and the desktop at once, without
				// reloading the profile.
				Bundle extras2 = data.getExtras();
				mHead_Sig.setText(extras2.getString("signature"));
				mActivity.getDesktop().setSignature(extras2.getString("signature"));
				break; 

			default: 
				break;
			}
		}
	}


	/**
	 * Builds a camera capture intent that writes the full-size image to f.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	} 

	/**
	 * The quoted 'IMG' is literal text, so the result is IMG_, an 8-digit date, an underscore, a
	 * 6-digit time and .jpg; two calls within the same second give the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}


	/**
	 * The receiver may not be registered, so the exception from unregistering is logged and
	 * ignored.
	 */
	protected void onDestroy() { 
		try{
			mActivity.unregisterReceiver(actionReceiver);
		}catch(Exception e){
			Log.e("wyy", "actionReceiver not registed");
		}
	}

	/**
	 * 设置头像
	 */
	public void setAvatar(Bitmap bitmap) {
		mHead_Avatar.setImageBitmap(bitmap);
	}

	/**
	 * 返回是否有Ugc正在显示
	 **/
	public boolean getUgcIsShowing() {
		return mUgcIsShowing;
	}

	/**
	 * 返回mPersonalPage对象
	 */
	public View getView() {
		return mPersonalPage;
	}
	Qry instanceGetReviewList =null;
	Qry instancezan=null;
	private ImageView mZanView;
	/**
	 * 设置打开关闭侧边栏的功能
	 * 
	 * @param onOpenListener
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	

	/**
	 * Only the camera item does anything. It stores a new UUID path in
	 * mUtilApplication.mUploadPhotoPath, creates the empty file (ignoring IOException) and starts
	 * the capture with request code 10.
	 */
	private void PhotoDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("上传照片至 我要约");
		builder.setItems(new String[] { "拍照上传", "上传手机中的照片"},
				new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent ;
				switch (which)
				{
				case 0:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File dir=new File(CAPTURED_FILE_PATH);
					if(!dir.exists()){
						dir.mkdirs();
					} 
					mUtilApplication.mUploadPhotoPath =  "/sdcard/KaiXin/Camera/"+UUID.randomUUID().toString();
					File file=new File(mUtilApplication.mUploadPhotoPath);
					if(!file.exists()){
						try {
							file.createNewFile();
						} catch (IOException e) {
						}
					}

					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file)); 
					mActivity.startActivityForResult(intent,10); 
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Posts the collection id and type to the praise query, but the response is not used.
	 */
	private void downloadPersonalGetPraise(
			final Activity ctx, int collectionid,int collectionType) {
		String url = "https://www.app.example/praise/ua/getPraises";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionid", collectionid);
		params.put("collectionType", collectionType);
		instancGetPraise =  new Qry() {

			@Override
			public void doQuery() {				
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {

				if (resp.isSuccess()) {
				}
			}

			@Override
			public void showRS(String resp) {
				
			}
		};
		// The response type passed to the task is JsonResp<UserLogin> even though the callback
		// ignores the data.
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();
		new HttpTaskProgressBar<Object>(ctx, instancGetPraise,type).execute(new HttpReq("POST", url, params));

	}	

	/**
	 * Posts groupids to the follow-cancel endpoint; a successful response's data is read into a
	 * local and not used.
	 */
	private void PersonalsaveModCancleByUserids(final Activity ctx, int groupids) {
		String url = "https://www.app.example/pubFollow/modCancleByUserids";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("groupids", groupids);

		Qry<JsonResp> instanceQry =new Qry<JsonResp>() {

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
			public void showRS(String resp) {
				
			}
		};

		Type type = new TypeToken<JsonResp<CenterUserInfo.VVisitor.UserInfo>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instanceQry,type)
		.execute(new HttpReq("POST", url, params));
	}


	/**
	 * Sends a like for a collection. On success it adds one to the row's prasieCount in pAdapter's
	 * list, so 3 becomes 4, refreshes the list and marks the icon; on failure it toasts the server
	 * message.
	 */
	private void downloadPersonalPraise(
			final Activity ctx, int collectionid,int collectionType,final int position) {
		String url = "https://www.app.example/praise/ua/praise";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionid", collectionid);
		params.put("collectionType", collectionType);

		// Copies mZanView at request time, so a later click on another row cannot change which
		// icon this response marks.
		final ImageView zanView = mZanView;
		instancPraise = new Qry() {

			@Override
			public void doQuery() { 			
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					int i = pAdapter.listCollections.get(position).prasieCount + 1;
					pAdapter.listCollections.get(position).prasieCount = i;
					pAdapter.notifyDataSetChanged();
					zanView.setImageResource(R.drawable.news_commentlike_like);
				}else { 
					Toast.makeText(mActivity,resp.getMsg(), Toast.LENGTH_LONG).show();					
				}
			}
			@Override
			public void showRS(String resp) {
				
			}
		};


		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();

		new HttpTaskProgressBar<Object>(ctx, instancPraise,type)
		.execute(new HttpReq("POST", url, params));
	}

	
	/**
	 * Same like request as downloadPersonalPraise, but the count is raised in qAdapter's list, for
	 * rows of the paged review list.
	 */
	private void downloadPersonalPraiseFengYe(
			final Activity ctx, int collectionid,int collectionType,final int position) {
		String url = "https://www.app.example/praise/ua/praise";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionid", collectionid);
		params.put("collectionType", collectionType);

		final ImageView zanView = mZanView;
		instancPraiseFengYe = new Qry() {

			@Override
			public void doQuery() { 			
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					int i = qAdapter. collectionsList.get(position).prasieCount + 1;
					qAdapter.collectionsList.get(position).prasieCount = i;
					qAdapter.notifyDataSetChanged();
					zanView.setImageResource(R.drawable.news_commentlike_like);
				}else { 
					Toast.makeText(mActivity,resp.getMsg(), Toast.LENGTH_LONG).show();					
				}
			}
			@Override
			public void showRS(String resp) {
				
			}
		};

		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();

		new HttpTaskProgressBar<Object>(ctx, instancPraiseFengYe,type)
		.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Adapter for the collections that come with the profile. isCollapse starts all true, one
	 * entry per item at construction, and orderData caches order details by rsId.
	 */
	private class PersonalInfoAdapter extends BaseAdapter {	

		private Context mContext;
		private List<CenterUserInfo.Collections> listCollections;
		private XListView listView;

		boolean[] isDownload;
		boolean[] isCollapse;

		HashMap<Integer, OrderInfo>  orderData;

		public PersonalInfoAdapter(Context context, List<CenterUserInfo.Collections> listCollections,XListView listView) {
			mContext = context;
			this.listCollections = listCollections;
			this.listView = listView;
			// The flag arrays are sized once here, so they match the list only as long as the list
			// keeps the size it had at construction.
			isDownload = new boolean[listCollections.size()];
			for(int i=0;i<listCollections.size();i++){
				isDownload[i]=false;
			}
			isCollapse = new boolean[listCollections.size()];
			for(int i=0;i<listCollections.size();i++){
				isCollapse[i]=true;
			}
			orderData = new HashMap< Integer ,OrderInfo >();
		}

		@Override
		public int getCount() {
			return listCollections.size(); 
		}

		@Override
		public Object getItem(int position) {
			return listCollections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.friendinfo_activity_item, null);

				holder = new ViewHolder();				
				holder.avatar = (ImageView) convertView.findViewById(R.id.friendinfo_item_avatar);				
				// name
				holder.name = (TextView) convertView.findViewById(R.id.friendinfo_item_name);
				// time
				holder.time = (TextView) convertView.findViewById(R.id.friendinfo_item_time);
				//image
				holder.pic =  (ImageView) convertView.findViewById(R.id.friendinfo_item_pic);
				//content
				holder.content = (TextView)convertView.findViewById(R.id.friendinfo_item_content);
				//评论
				holder.tv_comment_count = (TextView)convertView.findViewById(R.id.tv_comment_count);
				holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				//赞
				holder.tv_zan_count = (TextView)convertView.findViewById(R.id.tv_zan_count);
				holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
				holder.iv_showweixin = (ImageView) convertView.findViewById(R.id.iv_showweixin);
				holder.ivUnfold = (ImageButton) convertView.findViewById(R.id.iv_ll);
				holder.llJsDisplay = (LinearLayout) convertView.findViewById(R.id.ll_js_display);

				holder.js_avatar =  (ImageView) convertView.findViewById(R.id.js_item_avatar);
				holder.js_trade =  (ImageView) convertView.findViewById(R.id.js_trade);
				holder.js_name =  (TextView) convertView.findViewById(R.id.js_item_name);
				holder.js_time =  (TextView) convertView.findViewById(R.id.js_item_time);
				holder.js_address =  (TextView) convertView.findViewById(R.id.js_item_address);
				holder.js_service =  (TextView) convertView.findViewById(R.id.js_items_service);
				holder.js_money =  (TextView) convertView.findViewById(R.id.js_item_money);
				holder.js_starlevel =  (RatingBar) convertView.findViewById(R.id.js_item_starlevel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CenterUserInfo.Collections pAInfoRecord = listCollections.get(position);

			
			// A new share listener is set on each bind, holding on to this position's record.
			holder.iv_showweixin.setOnClickListener(new View.OnClickListener() {
				
				@Override  
				public void onClick(View v) { 
					try{  
						// getPackageInfo throws NameNotFoundException when WeChat is not
						// installed; the catch offers its download page and returns without
						// sharing.
						mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					}catch(PackageManager.NameNotFoundException e){
						new AlertDialog.Builder(mContext)
						.setMessage("您还没安装微信,是否去下载安装?")
						.setPositiveButton("安装",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://weixin.qq.com/")); 
								mContext.startActivity(viewIntent); 
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss(); 
							} 
						}) 
						.show(); 
						e.printStackTrace();
						return;  
					}

					// The current time in milliseconds serves as the transaction id of this share
					// request.
					String transaction = String.valueOf(System.currentTimeMillis());
					IWXAPI api = WXAPIFactory.createWXAPI(mContext,"YOUR_WECHAT_APP_ID",false);
					api.registerApp("YOUR_WECHAT_APP_ID");

					//用WXWebpageObject对象初始化一个WXMediaMessage对象
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared web page is addressed by the record's collectionId.
					webpage.webpageUrl = "http://www.app.example/wap/coll/showShare/"+pAInfoRecord.collectionId;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "我要约";
					String content  = "我要约分享";    

					if(content.length() > 100){
						content = content.substring(0, 100);
					}   
					msg.description = content;

					Bitmap bmp;
					try { 
						// The thumbnail is made from visitPath at a fixed 150x150, whatever the
						// source proportions, and the full bitmap is recycled after scaling. Any
						// failure is caught, and the message is sent without a thumbnail.
						bmp = BitmapFactory.decodeStream(new URL(pAInfoRecord.visitPath).openStream());
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
						bmp.recycle();
						msg.setThumbImage(thumbBmp);
					} catch (Exception e) {
						e.printStackTrace();
					}

					//构造一个Req   
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = transaction;
					req.message = msg;
					// Sends the share to the timeline scene rather than to a single chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);				
				} 
			}); 
			
			
			// Avatar and default background
			AsyncImageLoaderCore asyncImageLoaderCodeAvatar = new AsyncImageLoaderCore(mContext);
			String imgUrlTechAvatarAvatar = pAInfoRecord.visitPath;
			holder.avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
			holder.avatar.setTag(imgUrlTechAvatarAvatar);
			if (imgUrlTechAvatarAvatar != null && imgUrlTechAvatarAvatar.length() > 10) {
				Bitmap bitmap = asyncImageLoaderCodeAvatar
						.loadBitmap(imgUrlTechAvatarAvatar,holder.avatar,new AsyncImageLoaderCore.ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap, ImageView imageView,String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.avatar.setImageBitmap(bitmap);
				}
			}
			
			// name
			holder.name.setText(DateUtil.getStringNameNick(pAInfoRecord.nickName));
			// time
			holder.time.setText(pAInfoRecord.createTime);		

			AsyncImageLoaderCore asyncImageLoaderCode = new AsyncImageLoaderCore(mContext);
			String imgUrlTechAvatar = pAInfoRecord.imagePath;
			holder.pic.setImageResource(R.drawable.v5_0_1_widget_default_head);
			holder.pic.setTag(imgUrlTechAvatar);
			// The post image is shown only when its URL is long enough and hidden otherwise. The
			// callback finds the view by its URL tag, so a recycled view now tagged with another
			// URL does not get the stale image.
			if (imgUrlTechAvatar != null && imgUrlTechAvatar.length() > 10) {
				holder.pic.setVisibility((View.VISIBLE));
				Bitmap bitmap = asyncImageLoaderCode
						.loadBitmap(imgUrlTechAvatar,holder.pic,new AsyncImageLoaderCore.ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap, ImageView imageView,String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.pic.setImageBitmap(bitmap);
				}
			}else {
				holder.pic.setVisibility((View.GONE));	
			}
			holder.content.setText(pAInfoRecord.reviewContent);
			//赞
			holder.tv_zan_count.setText(String.valueOf(pAInfoRecord.prasieCount)); 
			//评论
			holder.tv_comment_count.setText(String.valueOf(pAInfoRecord.replyCount));
			
			//js
			Bitmap avatarbmp = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.v5_0_1_widget_default_head);
			PhotoUtil.toRoundCorner(avatarbmp, 15);
			
			//js_avatar
			holder.js_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
			//js_name
			holder.js_name.setText("");
			//js_time
			holder.js_time.setText("");
			//js_address
			holder.js_address.setText("");
			//js_service
			holder.js_service.setText("");
			//js_money
			holder.js_money.setText("");
			holder.js_starlevel.setRating(0);
			Log.d("wyy","orderData.get(collections.rsId)="+String.valueOf(orderData.get(pAInfoRecord.rsId)));
			// A cache hit fills the panel directly. A miss sends a request, and every bind that
			// still finds no cached entry sends another one.
			if(orderData.get(pAInfoRecord.rsId) == null){
				holder.llJsDisplay.setVisibility(View.VISIBLE);
				holder.instancPerdonalOrderInfo = downloadPersonalOrderInfo(mActivity,pAInfoRecord.rsId,holder,orderData);
			}else {
				setOrderData(pAInfoRecord.rsId, holder,orderData.get(pAInfoRecord.rsId));
			} 	
			
			 // Tapping the like count remembers this row's icon in mZanView before the request,
			 // because the response reads mZanView through its own copy.
			 holder.tv_zan_count.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mZanView = holder.iv_zan;
						downloadPersonalPraise(mActivity,pAInfoRecord.collectionId,pAInfoRecord.collectionType,position);
						pAdapter.notifyDataSetChanged();					
					}	
			    });
			 //评论
			 holder.tv_comment_count.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, CommentItemActivity.class);
						intent.putExtra("createTime", pAInfoRecord.createTime);
						intent.putExtra("collectionId", pAInfoRecord.collectionId);
						intent.putExtra("collectionType", pAInfoRecord.collectionType);
						intent.putExtra("userid", pAInfoRecord.userId);
						mContext.startActivity(intent);
					}
			    });
			
			// The saved collapse state decides the panel's visibility, which overrides the VISIBLE
			// set just before a download.
			if(isCollapse[position]){
				holder.llJsDisplay.setVisibility(View.GONE );
			}else {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
			}

			// The position is tagged on the panel and the panel on the button, so the one click
			// listener can find both and store the new state under the right position.
			holder.llJsDisplay.setTag(position);
			holder.ivUnfold.setVisibility(View.VISIBLE);
			holder.ivUnfold.setTag(holder.llJsDisplay);
			holder.ivUnfold.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView)v;
					LinearLayout llJsDisplay = (LinearLayout)v.getTag();
					int pos = Integer.valueOf(llJsDisplay.getTag().toString());
					if(llJsDisplay.getVisibility()==View.GONE){
						llJsDisplay.setVisibility(View.VISIBLE);
						isCollapse[pos] = false;
						iv.setImageResource(R.drawable.arrow_2);
					} else if (llJsDisplay.getVisibility()==View.VISIBLE) {
						llJsDisplay.setVisibility(View.GONE);
						isCollapse[pos] = true;
						iv.setImageResource(R.drawable.arrow);
					}
				}
			});
			return convertView;
		}	
	}

	/**
	 * Shared by both adapters; the last order-fetch callback of a row is kept in
	 * instancPerdonalOrderInfo.
	 */
	static class ViewHolder {
		ImageView avatar;;
		TextView name;
		TextView time;
		ImageView pic;
		TextView content;
		TextView tv_comment_count;
		ImageView iv_comment;
		TextView tv_zan_count;
		ImageView iv_zan;
		ImageView iv_showweixin;
		ImageButton ivUnfold;
		LinearLayout llJsDisplay;

		ImageView js_avatar;
		ImageView js_trade;;
		TextView js_name;
		TextView js_time;
		TextView js_address;
		TextView js_service;
		TextView js_money;
		RatingBar js_starlevel;
		Qry<OrderInfo> instancPerdonalOrderInfo;
	}

	/**
	 * Adapter for the paged review list; addData grows it with each loaded page.
	 */
	private class PersonalInfoQueryAdapter extends BaseAdapter {		
		private Context mContext;
		private List<Collection> collectionsList;
		private XListView listView;

		boolean[] isDownload;
		boolean[] isCollapse;

		HashMap<Integer, OrderInfo>  orderData;

		public PersonalInfoQueryAdapter(Context context,List<Collection> listCollection,XListView liastView) {
			mContext = context;
			this.collectionsList = listCollection;
			this.listView = listView;

			isDownload = new boolean[listCollection.size()];
			for(int i=0;i<listCollection.size();i++){   
				isDownload[i]=false;   
			}
			isCollapse = new boolean[listCollection.size()];
			for(int i=0;i<listCollection.size();i++){
				isCollapse[i]=true;
			}
			orderData = new HashMap<Integer ,OrderInfo >();
		}

		//添加数据
		public void addData(List<Collection> d) {
			collectionsList.addAll(d);
			boolean[] isCollapseTemp = isCollapse;
			boolean[] isDownloadTemp = isDownload;
			isCollapse = new boolean[collectionsList.size()];
			isDownload = new boolean[collectionsList.size()];
			for(int i=0;i<collectionsList.size();i++){
				isCollapse[i]=true;
			}
			for(int i=0;i <isCollapseTemp.length;i++){
				isCollapse[i]=isCollapseTemp[i];
			}
			for(int i=0;i<isCollapseTemp.length;i++){
				isDownload[i]=isDownloadTemp[i];
			}

		}

		@Override
		public int getCount() {
			return  collectionsList.size();
		}

		@Override
		public Object getItem(int position) {
			return collectionsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.friendinfo_activity_item, null);

				holder = new ViewHolder();				
				holder.avatar = (ImageView) convertView.findViewById(R.id.friendinfo_item_avatar);				
				// name
				holder.name = (TextView) convertView.findViewById(R.id.friendinfo_item_name);
				// time
				holder.time = (TextView) convertView.findViewById(R.id.friendinfo_item_time);
				//image
				holder.pic =  (ImageView) convertView.findViewById(R.id.friendinfo_item_pic);
				//content
				holder.content = (TextView)convertView.findViewById(R.id.friendinfo_item_content);
				//评论	
				holder.tv_comment_count = (TextView)convertView.findViewById(R.id.tv_comment_count);
				holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
				
				//赞
				holder.tv_zan_count = (TextView)convertView.findViewById(R.id.tv_zan_count);
				holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
				
				
				holder.iv_showweixin = (ImageView) convertView.findViewById(R.id.iv_showweixin);
				holder.ivUnfold = (ImageButton) convertView.findViewById(R.id.iv_ll);
				holder.llJsDisplay = (LinearLayout) convertView.findViewById(R.id.ll_js_display);

				holder.js_avatar =  (ImageView) convertView.findViewById(R.id.js_item_avatar);
				holder.js_trade =  (ImageView) convertView.findViewById(R.id.js_trade);
				holder.js_name =  (TextView) convertView.findViewById(R.id.js_item_name);
				holder.js_time =  (TextView) convertView.findViewById(R.id.js_item_time);
				holder.js_address =  (TextView) convertView.findViewById(R.id.js_item_address);
				holder.js_service =  (TextView) convertView.findViewById(R.id.js_items_service);
				holder.js_money =  (TextView) convertView.findViewById(R.id.js_item_money);
				holder.js_starlevel =  (RatingBar) convertView.findViewById(R.id.js_item_starlevel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Collection collection = collectionsList.get(position);

			// Only the share listener is guarded; the binding below reads collection fields
			// without a null check.
			if (collection != null) {
			
				//分享微信
				holder.iv_showweixin.setOnClickListener(new View.OnClickListener() {
					
					@Override  
					public void onClick(View v) { 
						try{  
							mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
						}catch(PackageManager.NameNotFoundException e){
							new AlertDialog.Builder(mContext)
							.setMessage("您还没安装微信,是否去下载安装?")
							.setPositiveButton("安装",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://weixin.qq.com/")); 
									mContext.startActivity(viewIntent); 
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss(); 
								} 
							}) 
							.show(); 
							e.printStackTrace();
							return;  
						}

						String transaction = String.valueOf(System.currentTimeMillis());
						IWXAPI api = WXAPIFactory.createWXAPI(mContext,"YOUR_WECHAT_APP_ID",false);
						api.registerApp("YOUR_WECHAT_APP_ID");

						//用WXWebpageObject对象初始化一个WXMediaMessage对象
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = "http://www.app.example/wap/coll/showShare/"+collection.collectionId;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = "我要约";
						String content  = "我要约分享";    

						if(content.length() > 100){
							content = content.substring(0, 100);
						}   
						msg.description = content;

						Bitmap bmp;
						try { 
							bmp = BitmapFactory.decodeStream(new URL(collection.visitPath).openStream());
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
							bmp.recycle();
							msg.setThumbImage(thumbBmp);
						} catch (Exception e) {
							e.printStackTrace();
						}

						//构造一个Req   
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = transaction;
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);				
					} 
				}); 
				
				
			}			
					
			// Avatar
			AsyncImageLoaderCore asyncImageLoaderCodeAvatar = new AsyncImageLoaderCore(mContext);
			String imgUrlTechAvatarAvatar = collection.visitPath;
			holder.avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
			holder.avatar.setTag(imgUrlTechAvatarAvatar);
			if (imgUrlTechAvatarAvatar != null && imgUrlTechAvatarAvatar.length() > 10) {
				Bitmap bitmap = asyncImageLoaderCodeAvatar
						.loadBitmap(imgUrlTechAvatarAvatar,holder.avatar,new AsyncImageLoaderCore.ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap, ImageView imageView,String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.avatar.setImageBitmap(bitmap);
				}
			}	
					
			// name
			holder.name.setText(DateUtil.getStringNameNick(collection.nickName));
			// time
			holder.time.setText(collection.createTime);		

			AsyncImageLoaderCore asyncImageLoaderCode = new AsyncImageLoaderCore(mContext);
			String imgUrlTechAvatar = collection.imagePath;
			holder.pic.setImageResource(R.drawable.v5_0_1_widget_default_head);
			holder.pic.setTag(imgUrlTechAvatar);
			if (imgUrlTechAvatar != null && imgUrlTechAvatar.length() > 10) {
				holder.pic.setVisibility(View.VISIBLE); 
				Bitmap bitmap = asyncImageLoaderCode
						.loadBitmap(imgUrlTechAvatar,holder.pic,new AsyncImageLoaderCore.ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap, ImageView imageView,String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				if (bitmap != null) {
					holder.pic.setImageBitmap(bitmap);
				}
			}else {
				holder.pic.setVisibility(View.GONE);	
			}
			holder.content.setText(collection.reviewContent);  
			// 赞
			holder.tv_zan_count.setText(String.valueOf(collection.prasieCount));
			//评论
			holder.tv_comment_count.setText(String.valueOf(collection.replyCount));  
			
			// A cached order is applied first; the isDownload check below then decides whether
			// this position still needs a fetch.
			if(orderData.get(collection.rsId) != null){
				setOrderData(collection.rsId, holder, orderData.get(collection.rsId));
			}
			if(isDownload[position] == false){
				holder.llJsDisplay.setVisibility(View.VISIBLE);
				holder.instancPerdonalOrderInfo = downloadPersonalOrderInfo(mActivity,collection.rsId,holder, orderData);
				// Marked as downloaded as soon as the request is sent, so a failed fetch is not
				// retried for this position.
				isDownload[position] = true;   
			}	
			
			//赞
			holder.iv_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mZanView = holder.iv_zan;
					downloadPersonalPraiseFengYe(mActivity,collection.collectionId,collection.collectionType,position);
					qAdapter.notifyDataSetChanged();					
				}	
		    });
			//评论
			holder.iv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, CommentItemActivity.class);
					intent.putExtra("createTime", collection.createTime);
					intent.putExtra("collectionId", collection.collectionId);
					intent.putExtra("collectionType", collection.collectionType);
					intent.putExtra("userid", collection.userId);
					mContext.startActivity(intent);
				}
		    });
			
									
			if(isCollapse[position]){
				holder.llJsDisplay.setVisibility(View.GONE );
			}else {
				holder.llJsDisplay.setVisibility(View.VISIBLE);
			}

			holder.ivUnfold.setVisibility(View.VISIBLE);
			holder.llJsDisplay.setTag(position);
			holder.ivUnfold.setTag(holder.llJsDisplay);
			holder.ivUnfold.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ImageView iv = (ImageView)v;
					LinearLayout llJsDisplay = (LinearLayout)v.getTag();
					int pos = Integer.valueOf(llJsDisplay.getTag().toString());
					if(llJsDisplay.getVisibility()==View.GONE){
						llJsDisplay.setVisibility(View.VISIBLE);
						isCollapse[pos] = false;
						iv.setImageResource(R.drawable.arrow_2);
					} else if (llJsDisplay.getVisibility()==View.VISIBLE) {
						llJsDisplay.setVisibility(View.GONE);
						isCollapse[pos] = true;
						iv.setImageResource(R.drawable.arrow);
					}
				}
			});

			return convertView;

		}	

	}


	/**
	 * Loads one page of reviews, with the page number in the URL path. With a list and adapter
	 * already present it appends and stops the indicators; otherwise the page becomes the first
	 * list and gets a new adapter.
	 */
	private void PersonalGetReviewList(final Activity ctx, int currPage,
			int userid) {
		String url = "https://www.app.example/user/getReviewList/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userid", userid);
		instanceGetReviewList = new Qry() {

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
			
			
			@Override
			public void showResult(JsonResp resp) {
				mResp = resp;
				if (resp.isSuccess()) {
					if(collectionsList != null && qAdapter != null){
						qAdapter.addData((List<Collection>) resp.getData());
						qAdapter.notifyDataSetChanged();
						onLoad();
						return;
					}
					collectionsList = (List<Collection>) resp.getData();
					qAdapter = new PersonalInfoQueryAdapter(mContext, collectionsList, mDisplay); 
					mDisplay.setAdapter(qAdapter);
					qAdapter.notifyDataSetChanged();
				} else {
					onLoad();
				}
			}

			@Override
			public void showRS(String resp) {
				
			}

		};
 
		// Gives the parser the List<Collection> type so the data can be cast to a list of
		// Collection.
		Type type = new TypeToken<JsonResp<List<Collection>>>() {
		}.getType();
 
		new HttpTaskProgressBar<Object>(ctx, instanceGetReviewList, type).execute(new HttpReq("POST", url,
				params));
	}

	/**
	 * Starts a square crop scaled to 320x320 with face detection off. return-data puts the bitmap
	 * under "data" in the result that request code 3 brings back.
	 */
	private void cropPhoto(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, 3);
	}
	/**
	 * JPEG quality 100 encoded as Base64.DEFAULT text, which wraps into lines. A null bitmap gives
	 * null; on an IOException the value stays null.
	 */
	private String encodeImage(Bitmap photo) {
		String photoBase64 = null;
		if (photo != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				// Closing a ByteArrayOutputStream does not discard its bytes, so toByteArray still
				// returns the whole image after close.
				baos.close();
				photoBase64 = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (baos != null) {
					try {
						baos.flush();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
		return photoBase64;
	}
	/**
	 * Takes the cropped bitmap from the "data" extra. No extras counts as a cancelled crop, while
	 * extras without a bitmap do nothing.
	 */
	private void photoCropResult(Intent data){
		Bundle extras = data.getExtras();

		if(extras != null){
			Bitmap photo = extras.getParcelable("data");
			if(photo != null){
				Toast.makeText(mActivity, "裁剪照片成功", Toast.LENGTH_LONG).show();
				onPhotoResult(photo);  
			}
		}else{
			Toast.makeText(mActivity, "取消了剪裁照片", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Rounds the corners with radius 8 and sends the upload, then shows the rounded image in the
	 * header and the desktop at once, before the server replies.
	 */
	public void onPhotoResult(Bitmap bmp) { 
		//将获取到的图片圆角化 (弧度)
		Bitmap tempBitmap = BitmapUtil.drawRoundBitmap(bmp, (float)8.0);		
		//上传图片到服务器
		downloadPersonalModHeadImg(mActivity, getPhotoFileName(), encodeImage(tempBitmap));
		//修改个人主页头像
		mHead_Avatar.setImageBitmap(tempBitmap);
		//更新主界面头像
		mActivity.getDesktop().setAvatar(tempBitmap);
	}

	/**
	 * Clearing collectionsList makes showResult build a new adapter for page 1 instead of
	 * appending to the old list; load-more is turned back on.
	 */
	@Override
	public void onRefresh() {
		collectionsList = null;
		mDisplay.setPullLoadEnable(true);	
		queryPage = 1;
		doQuery();
	} 

	/**
	 * Stops once the next page would pass the server's total: with totalPage 3, queryPage 3 stops
	 * because 3 < 4, while queryPage 2 goes on to load page 3. Nothing happens before the first
	 * paged response.
	 */
	@Override
	public void onLoadMore() {
		Log.e("TAG", "onLoadMore");
		if (mResp != null && mResp.getPager() != null) { 
			if (mResp.getPager().getTotalPage() < queryPage + 1) {	
				mDisplay.stopRefresh();							
				mDisplay.stopLoadMore();
				mDisplay.setPullLoadEnable(false);				
			} else {	
				queryPage++;
				PersonalGetReviewList(mActivity,queryPage, Integer.parseInt(loginResult.getUserId()));
			}
		}
	}

	/**
	 * Ends both list indicators and updates the last-refresh label.
	 */
	private void onLoad() {
		mDisplay.stopRefresh();//刷新时调用
		mDisplay.stopLoadMore();//加载时调用
		mDisplay.setRefreshTime("刚刚");
	}

	/**
	 * Page number of the paged review list; onRefresh resets it to 1 and onLoadMore raises it.
	 */
	int queryPage = 1;
	/**
	 * Last paged response, whose pager tells onLoadMore how many pages exist.
	 */
	private JsonResp mResp;
	private Map<String, Object> params ;

	private List<Collection> collectionsList;

	/**
	 * Requests page queryPage with the page itself as callback, so the response arrives in
	 * showResult.
	 */
	@Override
	public void doQuery() {
		String url = "https://www.app.example/user/getReviewList/p" + queryPage;
		params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userid", Integer.parseInt(loginResult.getUserId()));
		Type type = new TypeToken<JsonResp<List<Collection>>>() {
		}.getType();

		new HttpTaskProgressBar<Collection>(mActivity, this, type).execute(
				new HttpReq("POST", url, params));
	}

	@Override
	public boolean showSuggestMsg() {
		return false;
	}
	
	/**
	 * A null collectionsList means a first page after refresh, which gets a new adapter; otherwise
	 * the page is appended. A failed response leaves the list and indicators as they are.
	 */
	@Override
	public void showResult(JsonResp resp) {
		mResp = resp;
		if (resp.isSuccess()) {
			if (collectionsList == null) {
				collectionsList = (List<Collection>) resp.getData();
				qAdapter = new PersonalInfoQueryAdapter(mContext, collectionsList, mDisplay);
				mDisplay.setAdapter(qAdapter);
			} else {//加载更多
				qAdapter.addData(((List<Collection>) resp.getData()));
				qAdapter.notifyDataSetChanged();
			}
			onLoad();
		} 
	}
	@Override
	public void showRS(String resp) {
		
	}

	public void setNickName(String nickNameString) {
		mHead_Name.setText(nickNameString);
	}

	/**
	 * Reloads the profile only while refreshFlag is false.
	 */
	public void refresh() {
		if (refreshFlag  == false){
			downloadPersonalHomePage(mActivity, Integer.parseInt(loginResult.getUserId()));
		}else{
			refreshFlag = true;
		}
	}

	/**
	 * Fetches how many technicians the user has praised. The count is shown in the support counter
	 * and stored in countTechPraise, and a failed response sets both to 0.
	 */
	private void PersonalGetZan(final Activity ctx, String userid) {
		String url = "https://www.app.example/techPraise/ua/queryTechPraiseCountByUserId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("userId", userid);
		instancezan =  new Qry() {

			@Override
			public void doQuery() {				
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {

				if (resp.isSuccess()) {
					// The response data is cast straight to Integer, so the parsed value must be
					// an Integer object for this line to succeed.
					countTechPraise=(Integer) resp.getData();
					Log.d("countTechPraise", countTechPraise+"");
					mUserSupport.setText(String.valueOf(countTechPraise));
				}else{
					countTechPraise = 0;
					mUserSupport.setText(String.valueOf(countTechPraise));
				}
			}
			@Override
			public void showRS(String resp) {
				
			}
		};
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		new HttpTaskProgressBar<Object>(ctx, instancezan,type).execute(new HttpReq("POST", url, params));
	}
}
