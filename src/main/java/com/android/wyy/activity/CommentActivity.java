/*
 * Lets a signed-in user review an order: they pick a good, middle or poor grade from a popup, set
 * a star rating, type text and may attach one photo from the camera or the image picker, then send
 * it all by POST. The order id comes from the launching intent, and a broadcast with
 * OrderReceiver's action closes the screen at any time. Photo results come back through
 * onActivityResult. They are re-encoded as a JPEG cache file and read back into mSelectPhoto[0],
 * which addComment uploads. When the share box is ticked, a successful submit starts a chain
 * through share2Media and shareSNS. The chain posts the text and photo to up to two social
 * platforms, chosen by the per-user share setting, and then the screen closes.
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
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DisplayUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 评论
 */
public class CommentActivity extends Activity implements View.OnClickListener {

	/** 拍照上传 */
	public static final int ACTIVITY_RESULT_CALL_CAMERA = 1;
	public static final int ACTIVITY_RESULT_CALL_GALLERY = 0;

	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/sdcard/Wyy/Camera/");

	private static final String SCAN_MEDIA_FILE_FINISH = "ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH";
	private static final int SCAN_MEDIA_START = 1;
	private static final int SCAN_MEDIA_FINISH = 2;
	private static final int SCAN_MEDIA_FILE = 3;
	private static final int SCAN_MEDIA_FILE_FINISH_INT = 4;
	private static final int SCAN_MEDIA_FILE_FAIL_INT = 5;
	public static final int PIC_REQUEST_CODE_WITH_DATA = 11;
	public static final int PIC_REQUEST_CODE_SELECT_CAMERA = 12;
	public static final int PIC_Select_CODE_ImageFromLoacal = 13;

	private static final int PIC = 1;
	private static final int PHO = 2;

	private Context mContext = this;
	
	public static final String CAPTURED_FILE_PATH = "/sdcard/Wyy/Camera/";// 原始图像储存地址

	/**
	 * Callback for the latest submit; addComment replaces it on each tap, and the HTTP task
	 * reports the server reply to it.
	 */
	Qry<Object> instanceQry = null;

	ProgressDialog delLoadingDialog = null;
	/** 照片保存地址URI */
	private Uri mPhotoUri;
	private Activity mActivity;
	private static MediaActionReceiver actionReceiver;
	private ImageButton back;
	private LoginResult loginResult;
	
	TextView comment;
	ImageView iv_comment;
	RatingBar ratingBar1;
	ImageView btn_add1;
	Button btn_submit;
	EditText et_comment;
	CheckBox iv_check;
	private UtilApplication mUtilApplication;
	// 选择评论类型弹出菜单
	PopupWindow mPopupWindow;
	LinearLayout mPopupView;
	RelativeLayout ly_comment;
	RelativeLayout ly_comment_hao;
	RelativeLayout ly_comment_zhong;
	RelativeLayout ly_comment_cha;
	/**
	 * Order being reviewed, read from the "orderId" extra; because the field is still 0 when it is
	 * read, a missing extra sends orderId 0.
	 */
	int orderId;
	OrderReceiver receiver;
	/**
	 * Set only by setComment: 5 for good, 4 for middle, 3 for poor; sent to the server as
	 * "techUser".
	 */
	int techCommentScore; // 评论星级
	public String mUploadPhotoPath;
	/**
	 * Step of the share chain: 0 is the first platform (listSet[0]), 1 the second (listSet[1]);
	 * set to 0 in onCreate and only ever increased.
	 */
	int shareNo;
	/**
	 * Per-user share flags split from the comma-separated setting; an entry equal to "1" turns
	 * that platform's step on, so "1,0" shares only to the first.
	 */
	String[] listSet;
	/**
	 * Server message from a successful submit, kept so the share chain can still show it after it
	 * skips the last platform.
	 */
	String sMsg;
	private File mCurrentPhotoFile;
	/**
	 * One-slot holder for the attached photo; it stays null until a photo result arrives, and
	 * addComment and share2Media both test it.
	 */
	Bitmap mSelectPhoto [] ;
	/**
	 * Slot the next photo result fills; the add button sets it to 0, the only slot onPhotoResult
	 * handles.
	 */
	int mCurrentSelectPhotoNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_comment);
		
		// 注册广播
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		this.registerReceiver(receiver, filter);
		
		mSelectPhoto = new Bitmap[1];
		
		orderId = getIntent().getIntExtra("orderId", orderId);
		
		actionReceiver = new MediaActionReceiver();
		mActivity = this;
		
		// Starts as a good review, so 5 matches the default grade shown before the popup is used.
		techCommentScore = 5;
		shareNo = 0;
		findViewById();
		setListener();
		initPopupWindow();
		// The stored login is used at once for its user id, so the screen needs a saved login to
		// open.
		loginResult = MySetting.getLoginResult(mContext);
		
		// 获取配置文件
		String setting = MySetting.getShareSNS(this, loginResult.getUserId());
		if(setting != null){
			listSet = setting.split(",");
		}else{
			// With no saved setting both platforms are off, so the share chain skips straight to
			// the message dialog.
			listSet = new String[]{"0", "0"};
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		ly_comment = (RelativeLayout) findViewById(R.id.ly_comment);
		comment = (TextView) findViewById(R.id.comment);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		btn_add1 = (ImageView) findViewById(R.id.btn_add1);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_comment = (EditText) findViewById(R.id.et_comment);
		iv_check = (CheckBox) findViewById(R.id.iv_check);
	}
	
	private void initPopupWindow() {
		mPopupView = (LinearLayout) View.inflate(this,R.layout.pop_select_comment_type, null);
		// 设置弹框的宽度
		mPopupWindow = new PopupWindow(mPopupView,
				DisplayUtil.dip2px(this, 120), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 需要设置一个非空背景，不然点击消失不会有效果
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);// 设置动画效果
		// 设置弹框在外部是否可以取消
		mPopupWindow.setOutsideTouchable(true); // 可以与下句同起来否则点击空白处没有响应
		mPopupWindow.setFocusable(true);// 如果不加上面这个的话，外部点击无反应
		// 刷新状态，这个相当于刷新了图片的宽高背景
		mPopupWindow.update();

		// The three popup rows send their clicks to this activity's onClick, which dismisses the
		// popup and passes the row id to setComment.
		ly_comment_hao = (RelativeLayout) mPopupView.findViewById(R.id.ly_comment_hao);
		ly_comment_zhong = (RelativeLayout) mPopupView
				.findViewById(R.id.ly_comment_zhong);
		ly_comment_cha = (RelativeLayout) mPopupView
				.findViewById(R.id.ly_comment_cha);
		ly_comment_hao.setOnClickListener(this);
		ly_comment_zhong.setOnClickListener(this);
		ly_comment_cha.setOnClickListener(this);
		
	}

	private void setListener() {
		comment.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		btn_add1.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before closing so it does not stay on screen over the
				// previous activity.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);
				mActivity.finish();
			}
		});
	}

	/**
	 * Maps a popup row id to its label, icon and score; any other id leaves all three unchanged.
	 */
	private void setComment(int resId) {
		switch (resId) {
		case R.id.ly_comment_hao:
			comment.setText("好评");
			iv_comment.setImageDrawable(getResources()
					.getDrawable(R.drawable.hao));
			techCommentScore = 5;
			break;
		case R.id.ly_comment_zhong:
			comment.setText("中评");
			iv_comment.setImageDrawable(getResources().getDrawable(
					R.drawable.zhong));
			techCommentScore = 4;
			break;
		case R.id.ly_comment_cha:
			comment.setText("差评");
			iv_comment.setImageDrawable(getResources()
					.getDrawable(R.drawable.cha));
			techCommentScore = 3;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_comment:
		case R.id.comment:
			mPopupWindow.showAsDropDown(iv_comment);
			break;
		case R.id.btn_add1:
			// Chooses slot 0 before the dialog opens, so the photo that comes back later is stored
			// there.
			mCurrentSelectPhotoNo = 0;
			PhotoDialog();
			break;
		case R.id.btn_submit:
			addComment();
			break; 
		case R.id.ly_comment_hao:
			mPopupWindow.dismiss();
			setComment(v.getId());
			break;
		case R.id.ly_comment_zhong:
			mPopupWindow.dismiss();
			setComment(v.getId());
			break;
		case R.id.ly_comment_cha:
			mPopupWindow.dismiss();
			setComment(v.getId());
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 功 能:Bitmap 转 byte[]
	 * 
	 * @param bm
	 * @return
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		// Returns null for a null bitmap, so a share with no photo passes null image data; PNG is
		// lossless, so the quality of 100 has no effect.
		byte[] bs = null;
		if (bm != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bs = baos.toByteArray();
		}
		return bs;
	}
	
	

	/**
	 * Posts one share to a single platform and shows a progress dialog until the platform reports
	 * back. The completion handler then ends the screen or moves the chain to its next step.
	 */
	public void shareSNS(final Context context, SHARE_MEDIA platform, String text, byte[] data){ 
		
		// The service is looked up with the user id as its key, so each user gets their own share
		// session.
		final UMSocialService controller = UMServiceFactory.getUMSocialService(loginResult.getUserId(), RequestType.SOCIAL); 
		UMShareMsg shareMsg = new UMShareMsg(); 
		shareMsg.text = text;
		
		shareMsg.setMediaData(new UMRichMedia(data, UMediaObject.MediaType.IMAGE)); 
		
		final ProgressDialog dlg = ProgressDialog.show(mActivity, "分享", "正在分享...");
		controller.postShare(context, platform, shareMsg, new SocializeListeners.SnsPostListener() { 

				@Override 
				public void onStart() { 
					Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show(); 
				} 

				@Override 
				public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) { 
					// 200 is treated as success; -101 gets a "not authorized" note, and any other
					// code is shown raw in the toast.
					if (eCode == 200) { 
						Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show(); 
					} else { 
						String eMsg = "";
						if(eCode ==-101){
							eMsg = "没有授权";
						}
						Toast.makeText(context, "分享失败[" + eCode + "] " + eMsg,Toast.LENGTH_SHORT).show(); 
					}
					// shareNo 1 is the last step, so its result dismisses the dialog and closes
					// the screen. After step 0 the counter advances and share2Media picks the next
					// platform. For example, with setting "1,0" only SINA is posted, and the chain
					// ends in showMessageAndFinish(sMsg).
					if(shareNo == 1){
						dlg.dismiss();
						mActivity.finish();
					}else{
						dlg.dismiss();
						shareNo++;
						share2Media();
					}

				} 
			}); 
	}
	
	// 分享到第三方微博类
	public void share2Media() {
		
		// Walks the share chain by shareNo. A disabled step bumps the counter and recurses. With
		// setting "0,1", step 0 is skipped, shareNo becomes 1 and the second platform is posted;
		// its completion then finishes the screen from shareSNS. When step 1 is off, the stored
		// server message is shown and the screen closes after OK.
		Bitmap bmp =null;
		if(mSelectPhoto[0] != null){
			bmp = mSelectPhoto[0];
		}
		if(shareNo == 0){
			if(listSet[0].equals("1")){
				shareSNS(getApplicationContext(), SHARE_MEDIA.SINA, et_comment.getText().toString(), Bitmap2Bytes(bmp));
			}else{
				shareNo++;
				share2Media();
			}
		}else if(shareNo == 1){
			if(listSet[1].equals("1")){
				shareSNS(getApplicationContext(), SHARE_MEDIA.TENCENT, et_comment.getText().toString(), Bitmap2Bytes(bmp));
			}else{
				showMessageAndFinish(sMsg);
			}
		}

	}

	/**
	 * 功 能:增加评论
	 */
	private void addComment() {
		String url= "https://www.review-service.example/review/ua/addReview";
		// Reads the login again into a local that hides the field, so the token sent is whatever
		// is stored at submit time.
		LoginResult loginResult = MySetting.getLoginResult(this);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName",loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("orderId", orderId); // 订单号
		params.put("reviewCon", et_comment.getText().toString()); //评论内容
		params.put("techUser", techCommentScore); // 评论星级
		// The rating is cut to a whole number, so 3.5 stars is sent as 3.
		params.put("siteUser", (int)(ratingBar1.getRating())); // 评分
		// The image name and data go out only when a photo is attached; the file name is always
		// the same fixed string.
		if(mSelectPhoto[0] != null){
			params.put("imgName1", "imgName1.jpg"); // 图片名称
			params.put("imgData1", ImageFileHandler.encodeBitmap(mSelectPhoto[0])); // 图片数据
		}
		instanceQry = new Qry<Object>() {
			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp resp) {
				// On success the share box decides the ending: the share chain (with sMsg kept for
				// later) or the message dialog at once.
				if (resp.isSuccess()) {
					sMsg = resp.getMsg();
					if(iv_check.isChecked()){
						share2Media();
					}else{
						showMessageAndFinish(resp.getMsg());
					}
					
				} else {
					// On failure the server's message is shown and the screen stays open, so the
					// user can submit again.
					DlgUtil.alert(resp.getMsg(), mActivity, true);
				}

			}

			@Override
			public void showRS(String str) {
			}

			@Override
			public void doQuery(){
			}

		};
		// The type token lets the response body be read as a JsonResp<Object>, since a generic
		// type is lost at runtime.
		Type type = new TypeToken<JsonResp<Object>>() {
		}.getType();
		// Sends the form as a POST; the reply reaches instanceQry.showResult.
		new HttpTaskProgressBar<Object>(mActivity, instanceQry, type).execute(new HttpReq("POST",url,params));
	}

	/**
	 * Closes the screen only after the user taps OK, so the message is always seen first.
	 */
	private void showMessageAndFinish(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.finish();
			}
		}).create().show();
	}

	
	  /**
	   * Names a file "IMG_" followed by the date, "_", the time to the second and ".jpg", using
	   * the device's default time zone.
	   */
	  private  String getPhotoFileName() {
	        Date date = new Date(System.currentTimeMillis());
	          SimpleDateFormat dateFormat = new SimpleDateFormat(
	                        "'IMG'_yyyyMMdd_HHmmss");
	          return  dateFormat.format(date) +  ".jpg";
	    }

	  /**
	   * Builds a camera intent that asks the camera app to write the full image into file f.
	   */
	  public static Intent getTakePickIntent(File f) {
	    	// camera  
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,  null );  
	      
	        intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));  
	        return intent;  
	    }
	
	/**
	 * Offers two sources. Item 0 starts the camera with request code 1
	 * (ACTIVITY_RESULT_CALL_CAMERA). Item 1 starts the content picker with request code 2, only
	 * when external storage is mounted. onActivityResult switches on these same two codes.
	 */
	private void PhotoDialog() {
		new AlertDialog.Builder(this).setTitle("上传图片").setItems(new String[] { "拍照上传", "上传手机中的照片" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					String rootDir = Constant.getRootDir(mActivity);
					File dir = new File(rootDir + File.separator + "Wyy/Camera/upload");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// The path is kept in a field because the camera result gives no file path
					// back; onActivityResult reads it. The name is a random UUID with no
					// extension.
					mUploadPhotoPath = rootDir + "/" + "Wyy/Camera/upload" + "/"+ UUID.randomUUID().toString();
					
					final File file = new File(mUploadPhotoPath);
					Log.d("wyy", mUploadPhotoPath+"");
			    	System.gc();
			    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file) );
			        mActivity.startActivityForResult(intent, ACTIVITY_RESULT_CALL_CAMERA);
					break;
				case 1:
					if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { // 如果有SD卡
						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
						getImage.addCategory(Intent.CATEGORY_OPENABLE);
						getImage.setType("image/*");
						mActivity.startActivityForResult(getImage, 2);
					} else {
						Toast.makeText(mActivity, "没有SD卡", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create().show();
	}

	/**
	 * Returns the photo as Base64 text of a quality-100 JPEG, or null for a null photo or a failed
	 * write.
	 */
	private String encodeImage(Bitmap photo) {
		String image = null;
		if (photo == null)
			return image;

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 该委托，定义压缩图片的方式，和质量100代表不压缩
			baos.flush();
			baos.close();
			image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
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
		return image;
	}
	
	/**
	 * Only slot 0 is filled; the add button shows the photo as its preview, and later submits and
	 * shares read the same bitmap.
	 */
	public void onPhotoResult(Bitmap bmp) {
		if(mCurrentSelectPhotoNo == 0){
			mSelectPhoto[0]= bmp;
			btn_add1.setImageBitmap(bmp);
		}
	}
	
	/**
	 * Handles only RESULT_OK results: code 2 is a picked image URI and ACTIVITY_RESULT_CALL_CAMERA
	 * is the camera file. Both end in photoCropResult, where exceptions are caught so a bad image
	 * does not close the screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("wyy", "onActivityResult");
		if (resultCode == RESULT_OK) {
			Log.d("wyy", "requestCode"+requestCode);
			switch (requestCode) {
			case 2:
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					Toast.makeText(mActivity, "照片已选取", Toast.LENGTH_LONG).show();
					mPhotoUri = uri;
					try {
						photoCropResult(mPhotoUri,mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}	// 压缩照片并设置到image控件中
				} else {
					Toast.makeText(mActivity, "取消了选取照片", Toast.LENGTH_LONG).show();
				}
				break;
			case ACTIVITY_RESULT_CALL_CAMERA:

				if(resultCode == RESULT_OK)
				{
					// saveBefore shrinks the camera file in place and returns the same path; the
					// existence check then confirms the camera really wrote it.
					File file = new File(saveBefore(mUploadPhotoPath));
								if (file.exists()) {
									Toast.makeText( mActivity , "拍摄的照片已存好", Toast.LENGTH_LONG).show();
									mPhotoUri = Uri.fromFile(file);
									Log.i("myTag", "path=" + mPhotoUri);
									try {
										photoCropResult(mPhotoUri,mContext);
									} catch (Exception e) {
										e.printStackTrace();
									}									
								}

				} else {
					
					Toast.makeText(mActivity, "取消了拍照", Toast.LENGTH_LONG).show();
				}
				break;

			default:

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns media-scanner broadcasts into mHandler messages 1, 2 and 3, so the work runs on the
	 * thread that owns the handler.
	 */
	public class MediaActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
				mHandler.sendEmptyMessage(SCAN_MEDIA_START);
			}
			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				mHandler.sendEmptyMessage(SCAN_MEDIA_FINISH);
			}
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action)) {
				mHandler.sendEmptyMessage(SCAN_MEDIA_FILE);
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so it handles its messages there. Start shows
	 * the progress dialog. Scanner finish or file found opens the crop step through galleryPhoto.
	 * A file scan starts a polling thread, and a failed poll hides the dialog, unregisters the
	 * receiver and shows a toast.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_MEDIA_START:
				Log.i("wyy", "sccan media started");
				
				// show progress
				delLoadingDialog.show();
				break;
			case SCAN_MEDIA_FINISH:
				Log.i("wyy", "sccan media finish");
				galleryPhoto();
				break;

			case SCAN_MEDIA_FILE:
				Log.i("wyy", "sccan file");
				// 40 tries 300 ms apart, so the poll waits about 12 seconds before it reports a
				// failure.
				ScanMediaThread sthread = new ScanMediaThread(mActivity, 40, 300);
				sthread.start();
				break;
			case SCAN_MEDIA_FILE_FINISH_INT:
				Log.i("wyy", "sccan file finish");
				galleryPhoto();
				break;
			case SCAN_MEDIA_FILE_FAIL_INT:
				Log.i("wyy", "sccan file fail");
				if (delLoadingDialog != null && delLoadingDialog.isShowing()) {
					delLoadingDialog.dismiss();
				}
				try {
					mActivity.unregisterReceiver(actionReceiver);
				} catch (Exception e) {
					Log.e("wyy", "actionReceiver not registed");
				}

				Toast.makeText(mActivity, "no take photo", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Polls the media store for a row whose display name matches mCurrentPhotoFile, sleeping
	 * before each query. A match sends SCAN_MEDIA_FILE_FINISH_INT and leaves the loop early, so j
	 * stays below scanCount. Only when every try misses does j equal scanCount, and then the fail
	 * message is sent.
	 */
	public class ScanMediaThread extends Thread {
		private int scanCount = 5;
		private int interval = 50;
		private Context cx = null;

		public ScanMediaThread(Context context, int count, int intervalMs) {
			scanCount = count;
			interval = intervalMs;
			cx = context;
			setName(System.currentTimeMillis() + "_ScanMediaThread");
		};

		public void run() {
			
			Log.i("wyy", "scan thread start");
			if (cx != null) {
				try {
					Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver cr = mActivity.getContentResolver();
					int j = 0;
					for (j = 0; j < scanCount; j++) {
						Thread.sleep(interval);
						Cursor cursor = cr.query(imgUri, null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { mCurrentPhotoFile.getName() }, null);
						Log.i("wyy", "scan thread " + j);
						boolean found = cursor != null && cursor.getCount() > 0;
						if (cursor != null) {
							cursor.close();
						}
						if (found) {
							Log.i("wyy", "send finish " +SCAN_MEDIA_FILE_FINISH);
							mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FINISH_INT);
							break;
						}
					}
					if (j == scanCount) {
						Log.i("wyy", "send fail ");
						mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FAIL_INT);
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		}
	}
	/**
	 * Finds the photo's media row by display name and builds a content URI from the first column
	 * as the id. It opens the crop screen with PIC_REQUEST_CODE_WITH_DATA, then hides the progress
	 * dialog and unregisters the scanner receiver. A receiver that was never registered is caught
	 * and logged.
	 */
	private void galleryPhoto(){
		try {
			Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = mActivity.getContentResolver();
			Cursor cursor = cr.query(imgUri, null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { mCurrentPhotoFile.getName() }, null);

			Log.d("wyy", MediaStore.Images.Media.DISPLAY_NAME + "='" + mCurrentPhotoFile.getName() + "'");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					long id = cursor.getLong(0);
					Log.d("wyy", "id=" + id);
					Uri uri = ContentUris.withAppendedId(imgUri, id);
					mPhotoUri=uri;
					Intent intent =getCropImageIntent( uri);

					if (intent != null) {

						mActivity.startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
					}
				}

			}
			if (cursor != null) {
				cursor.close();
			}

			if (delLoadingDialog != null && delLoadingDialog.isShowing()) {
				delLoadingDialog.dismiss();
			}
			try {
				mActivity.unregisterReceiver(actionReceiver);
			} catch (Exception e) {
				Log.e("wyy", "actionReceiver not registed");
			}

		} catch (Exception ee) {
			Log.e("wyy", "", ee);
		}
	}
	/**
	 * Returns null when the URI cannot be opened, and also when the stream is not a decodable
	 * image.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		return bitmap;
	}


	/**
	 * Asks the system crop screen for a square 80 by 80 JPEG. It writes back over the source URI
	 * and also returns the data in the result.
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
	     /// 截图数据支持
	      intent.putExtra("return-data", true);
	      // 设置返回的格式
	      intent.putExtra("outputFormat",
	     Bitmap.CompressFormat.JPEG.toString()); //设置返回格式
	
	      return intent;
	   }

	/**
	 * The first decode reads only the image size; the second decodes at 1/4 scale in each
	 * direction. For example, a 3264×2448 photo becomes about 816×612 and is written back over the
	 * same path as a JPEG.
	 */
	public String saveBefore(String path)
	{
	        final BitmapFactory.Options options = new BitmapFactory.Options();    
	        options.inJustDecodeBounds = true;    
	        BitmapFactory.decodeFile(path, options);    

	            int be = (int)(options.outHeight / (float)200);
	            options.inSampleSize = 4;
	            options.inJustDecodeBounds = false;    
	            Bitmap bitmap = BitmapFactory.decodeFile(path, options);  

	        return saveJPGE_After(bitmap, path);
	}

	/**
	 * Returns the path whether or not the write worked, so callers must check the file themselves,
	 * as onActivityResult does with exists().
	 */
	public String saveJPGE_After(Bitmap bitmap, String path){

	    File file = new File(path);
	    try {
	        FileOutputStream out = new FileOutputStream(file);
	        if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
	            out.flush();
	            out.close();
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return path;
	}
	
	/** 
	  * 照片裁剪 
	 * @param uri 
	  */  
	private void cropPhoto(Uri uri) {  
	      // Opens a square 320 by 320 crop with request code 3, writing over the same URI; "crop"
	      // must be "true" for the crop frame to appear.
	      mPhotoUri = uri;  
	      Intent intent = new Intent("com.android.camera.action.CROP");  
	      intent.setDataAndType(uri, "image/*");  
	      intent.putExtra("crop", "true");// 才能出来剪辑的小方框、不然没有剪辑功能，只能选取图片  
	      intent.putExtra("aspectX", 1); // 裁剪框比例的X  
	      intent.putExtra("aspectY", 1); // 裁剪框比例的Y    不转则默认是1 : 1  
	      intent.putExtra("outputX", 320);// 这个是限制输出图片大小  
	      intent.putExtra("outputY", 320);  
	      intent.putExtra("scale", true);  
	      intent.putExtra("noFaceDetection", true);  
	      intent.putExtra("return-data", true);  
	      intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);  
	      intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	      System.gc();  
	      startActivityForResult(intent, 3);  
	  }  
	/**
	 * Loads the chosen image and writes it as a quality-60 JPEG to a new random file under the
	 * app's LBTWYYUSER/.cache01 folder, making both folders if needed. It then decodes that file
	 * back, so the preview and the upload both use the recompressed copy. A failed read-back shows
	 * a toast and leaves the current photo as it was.
	 */
	private void photoCropResult(Uri imageUri, Context context) throws Exception {
		
			Bitmap bitmap = ImageFileHandler.getBitmapUseUri(imageUri, getContentResolver());
			

			String rootDir = ImageFileHandler.getRootDir(context);
			String appCacheDir = rootDir + File.separator+"LBTWYYUSER";
			Log.e("TAG", "appCacheDir = "+appCacheDir);
			File dir = new File(appCacheDir);
			if(!dir.exists()){
				dir.mkdirs();
			}
			appCacheDir += (File.separator +".cache01");
			Log.e("TAG", "appCacheDir2 = "+appCacheDir);
			File dir2 = new File(appCacheDir);
			if(!dir2.exists()){
				dir2.mkdirs();
			}
			String filePath = appCacheDir + File.separator + UUID.randomUUID() + ".jpg";
			Log.e("TAG", "filePath = "+filePath);
			File fileFile = new File(filePath);
			if(!fileFile.exists()){
				fileFile.createNewFile();
			}
			
			FileOutputStream fos = new FileOutputStream(fileFile);
			try {
				if (fos != null) {
					// 按比例(0~100)压缩文件并保存
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				}
				fos.flush();
			} finally {
				fos.close();
			}

			if (bitmap != null) {
				Bitmap bitmap_small = null;
				InputStream is = null;
				try {
					is = mActivity.getContentResolver().openInputStream(Uri.fromFile(fileFile));
					// The copy is decoded from the cache file rather than reusing the loaded
					// bitmap, so what is shown matches what was saved.
					bitmap_small = BitmapFactory.decodeStream(is);
				} catch (FileNotFoundException e3) {
					e3.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (bitmap_small == null) {
					Toast.makeText(mContext, "图片获取失败，请重试", Toast.LENGTH_SHORT).show();

				} else {
					// 获取到结果处理
					onPhotoResult(bitmap_small);
					// Only the original is recycled, and only once the separate small copy exists,
					// so the preview and mSelectPhoto keep a valid bitmap.
					bitmap.recycle();
				}
			}
	}
	
	
	/**
	 * Closes the review screen when a broadcast with ORDER_ACTION arrives; onCreate registers it
	 * for exactly this action.
	 */
	public class OrderReceiver extends BroadcastReceiver {
		
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ORDER_ACTION)){
				 finish();
			}
		}		
	}
}
