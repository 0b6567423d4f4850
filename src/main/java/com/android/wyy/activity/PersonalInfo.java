/*
 * Shows and edits the signed-in user's profile page: the constructor inflates
 * R.layout.personal_info, binds its views and at once fetches the profile, filling nickname,
 * gender, city, phone, real name, ID number, signature and avatar. Nickname, signature, city and
 * phone edits open other activities through the host MainActivity, which must forward their
 * results to onActivityResult here. Gender and focus-loss signature edits post a single column and
 * then reload the whole profile. Avatar changes go camera or gallery, then a 320x320 crop, then a
 * rounded, JPEG Base64 upload. Every request sends webName and token from the cached LoginResult
 * in loginResult.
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
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.UserLogin;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.BitmapUtil;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as one page inside the host: getView hands over the inflated root, and setOnOpenListener
 * supplies the callback that the back row fires.
 */
public class PersonalInfo extends BaseLayout {
	private View mPersonalInfo;
	private Context mContext;

	private final static String SCAN_MEDIA_FILE_FINISH = "ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH";
	/**
	 * Message codes for mHandler: 1 to 3 are posted by MediaActionReceiver for scanner broadcasts,
	 * and 4 and 5 by ScanMediaThread depending on whether the photo turned up in MediaStore.
	 */
	private static final int SCAN_MEDIA_START = 1;
	private static final int SCAN_MEDIA_FINISH = 2;
	private static final int SCAN_MEDIA_FILE = 3;
	private static final int SCAN_MEDIA_FILE_FINISH_INT = 4;
	private static final int SCAN_MEDIA_FILE_FAIL_INT = 5;
	/**
	 * Every unregister call on this receiver is wrapped in try/catch, because unregisterReceiver
	 * throws when the receiver is not currently registered.
	 */
	private static MediaActionReceiver actionReceiver;

	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/sdcard/Wyy/Camera/");
	

	private static final int PIC = 1, PHO = 2;
	private TextView mAddress, mPhone, mCard, mName, mSex, mAutograph;
	private RelativeLayout rl_nick_name, rl_user_autograph;
	private RelativeLayout rl_back, mLayoutCity, mLayoutPhone;
	private ImageButton back;
	private ImageView mHeadAvatar;
	private ImageView iv_user_gender;
	private UserLogin userLogin;
	private MainActivity mActivity;
	private File mCurrentPhotoFile;
	private RelativeLayout mAlertGender;
	private UtilApplication mUtilApplication;
	String mPhoneString;
	private TextView mNickName;
	private String editNickName, editAutograph;
	private SharedPreferences sharedPreferences;
	private LoginResult loginResult;
	private String fileName;
	/**
	 * Each request keeps its Qry callback in one of these fields, and the next request of the same
	 * kind replaces it.
	 */
	Qry<UserLogin> instanceParticular = null;
	Qry<UserLogin> instancModHeadImg = null;
	Qry<UserLogin> instanceModUser = null;
	ProgressDialog delLoadingDialog = null;
	/**
	 * Server code for the chosen gender: the dialog handlers turn 女 into "00" and 男 into "01". The
	 * 确定 button sends whatever value the field holds when it is pressed.
	 */
	String gender = "01";
	/**
	 * Set to true when getUser reports checkStatus "03", and never reset here; while true, taps on
	 * the gender row do nothing.
	 */
	boolean isCretifi = false;

	public static final int PPIC_REQUEST_CODE_WITH_DATA = 11;
	public static final int PPIC_REQUEST_CODE_SELECT_CAMERA = 12;
	public static final int PPIC_Select_CODE_ImageFromLoacal = 13;
	/**
	 * Request codes sent through mActivity.startActivityForResult and matched in onActivityResult,
	 * so they must not clash with each other or with codes the host handles itself.
	 */
	public static final int EDIT_NICK_NAME = 14;
	public static final int EDIT_AUTOGRAPH = 15;
	public static final int EDIT_CITY = 16;
	public static final int EDIT_PHONE = 17;

	/**
	 * 20 brings back a "city_name" extra; 21, 23 and 24 form the avatar chain of camera or
	 * gallery, then crop.
	 */
	public static final int REQUEST_CODE_PERSONAL_SELECT_CITY = 20;
	public static final int REQUEST_CAMERA_CODE = 21;
	public static final int REQUEST_CROP_PHOTO_CODE = 23;
	public static final int REQUEST_GALLERY_CODE = 24;

	private FlipperLayout.OnOpenListener mOnOpenListener;

	/**
	 * The cast throws if the activity is not a MainActivity; later code relies on it for
	 * getDesktop.
	 */
	public PersonalInfo(Context context, Activity activity,
			UtilApplication pUtilApplication) {
		mContext = context;
		mActivity = (MainActivity) activity;
		mUtilApplication = pUtilApplication;
		mPersonalInfo = LayoutInflater.from(mContext).inflate(
				R.layout.personal_info, null);
		// loginResult has to be set before onDisplay, because the profile request reads its
		// webName and token.
		loginResult = MySetting.getLoginResult(mContext);
		mPhoneString = mActivity.getIntent().getStringExtra("mp");
		// Views are bound first because both the profile callback and setListener write to them.
		findViewById();
		onDisplay();
		setListener();
	}

	@Override
	public void onDisplay() {
		// The login is read again on every display, so a token saved by a later login is the one
		// sent.
		loginResult = MySetting.getLoginResult(mContext);
		downloadParticularInfo(mActivity);
	}

	/**
	 * Must run before setListener and before any profile response, since both use these fields
	 * without null checks.
	 */
	private void findViewById() {
		rl_back = (RelativeLayout) mPersonalInfo.findViewById(R.id.rl_back);
		back = (ImageButton) mPersonalInfo.findViewById(R.id.back);
		mHeadAvatar = (ImageView) mPersonalInfo
				.findViewById(R.id.user_info_head_avatar);
		mNickName = (TextView) mPersonalInfo.findViewById(R.id.user_nickname);
		mSex = (TextView) mPersonalInfo.findViewById(R.id.user_gender);
		mAddress = (TextView) mPersonalInfo.findViewById(R.id.user_address);
		mPhone = (TextView) mPersonalInfo.findViewById(R.id.user_phone);
		mName = (TextView) mPersonalInfo.findViewById(R.id.user_name);
		mCard = (TextView) mPersonalInfo.findViewById(R.id.user_card);
		mAutograph = (TextView) mPersonalInfo.findViewById(R.id.tv_edit_autograph);
		mAlertGender = (RelativeLayout) mPersonalInfo
				.findViewById(R.id.ll_alert_gender);
		mLayoutCity = (RelativeLayout) mPersonalInfo
				.findViewById(R.id.layout_city);
		mLayoutPhone = (RelativeLayout) mPersonalInfo
				.findViewById(R.id.layout_phone);
		iv_user_gender = (ImageView) mPersonalInfo
				.findViewById(R.id.iv_user_gender);
		rl_nick_name = (RelativeLayout) mPersonalInfo
				.findViewById(R.id.rl_nick_name);
		rl_user_autograph = (RelativeLayout) mPersonalInfo
				.findViewById(R.id.rl_user_autograph);
	}

	/**
	 * Wires every editable row. Activity-based edits only launch the editor here; their results
	 * come back through onActivityResult.
	 */
	private void setListener() {
		//编辑个人签名
		rl_user_autograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						EditSignatureActivity.class);
				// The current text goes along so the editor opens with it; the edited value comes
				// back under "signature".
				intent.putExtra("signature", mAutograph.getText());
				mActivity.startActivityForResult(intent, EDIT_AUTOGRAPH);
			}
		});
		// 切换城市
		mLayoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ModCityActivity.class);
				intent.putExtra("city", mAddress.getText());
				mActivity.startActivityForResult(intent, EDIT_CITY);
			}
		});
		// 点击返回
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
		// 修改用户头像
		mHeadAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Two dialogs in a row: the outer one has a single entry that opens the inner
				// camera-or-gallery choice.
				new AlertDialog.Builder(mContext)
						.setTitle("请选择")
						.setItems(new String[] { "修改头像" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											new AlertDialog.Builder(mContext)
											.setTitle("修改头像")
											.setItems(new String[] { "拍照上传", "上传手机中的照片" },
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															switch (which) {
															case 0:
																// Builds the upload directory under
																// Constant.getRootDir and names the photo with a
																// random UUID that has no extension. The path is
																// kept in mUploadPhotoPath because, when
																// EXTRA_OUTPUT is given, the camera result Intent
																// may carry no image, so onActivityResult reopens
																// the file from this field.
																String path = Constant.getRootDir(mActivity);
																File file = new File(path + File.separator + "Wyy/Camera/upload");
																if (!file.exists()) {
																	file.mkdirs();
																}
																//以随机UUID作为照片文件名
																mUploadPhotoPath = path + "/" + "Wyy/Camera/upload" + "/" + UUID.randomUUID().toString();
																//创建一个File
																File f = new File(mUploadPhotoPath);
																System.gc();
																//打开相机
																Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
																intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
																mActivity.startActivityForResult(intent, REQUEST_CAMERA_CODE);
																break;
															case 1:
																//判断手机有无SD卡
																if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
																	//如果有SD卡
																	//在开启系统本地的图库
																	Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
																	getImage.addCategory(Intent.CATEGORY_OPENABLE);
																	getImage.setType("image/*");
																	mActivity.startActivityForResult(getImage, REQUEST_GALLERY_CODE);
																} else {
																	//如果没有SD卡
																	Toast.makeText(mActivity, "没有SD卡", Toast.LENGTH_LONG).show();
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
										}
									}
								})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
							}
						})
						.create().show();
			}
		});
		// 修改昵称
		rl_nick_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mActivity, EditNickNameActivity.class);
				intent.putExtra("nickname", mNickName.getText());
				mActivity.startActivityForResult(intent, EDIT_NICK_NAME);
			}
		});
		// 修改性别
		Log.d("aaaaaaaaaaaaaaaaaaaaaaaaa", String.valueOf(isCretifi));
		mAlertGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			   // Once certified, the handler does nothing, so gender cannot be changed.
			   if(!isCretifi){
				int mChoice = 0;
				// An empty label means no item is preselected (-1). Otherwise mChoice is taken
				// from the label, for example 女 gives index 1 and gender "00".
				if (TextUtils.isEmpty(mSex.getText())) {
					new AlertDialog.Builder(mContext)
							.setTitle("单选按钮对话框")
							.setSingleChoiceItems(R.array.sex, -1,new DialogInterface.OnClickListener() {
										 @Override
										 public void onClick(DialogInterface dialog, int which) {
											// Picking an item changes the label and icon right
											// away and turns gender into its server code; nothing
											// is sent until 确定 is pressed.
											String[] sexs = mActivity.getResources().getStringArray(R.array.sex);
											gender = sexs[which];
											if (gender.equals("女")) {
												mSex.setText(gender);
												gender = "00";
												iv_user_gender.setImageResource(R.drawable.female);
												Log.d("wyy----->gender", gender);
											} else if (gender.equals("男")) {
												mSex.setText(gender);
												gender = "01";
												iv_user_gender.setImageResource(R.drawable.sex_man);
												Log.d("wyy----->gender", gender);
											}
										}
									}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
										 public void onClick(DialogInterface dialog,int whichButton) {
											// Posts the SEX column. On success the overload
											// reloads the full profile, which redraws the label
											// from the server's value.
											downloadParticularInfo(
													mActivity, "SEX", gender);
											dialog.dismiss();

										 }
									}).show();
				} else {
					if (mSex.getText().toString().equals("女")) {
						mChoice = 1;
						gender = "00";
					} else if (mSex.getText().toString().equals("男")) {
						mChoice = 0;
						gender = "01";
					}
					new AlertDialog.Builder(mContext)
							.setTitle("单选按钮对话框")
							.setSingleChoiceItems(R.array.sex, mChoice,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
										String[] sexs = mActivity.getResources().getStringArray(R.array.sex);
											gender = sexs[which];
											if (gender.equals("女")) {
												mSex.setText(gender);
												gender = "00";
												iv_user_gender.setImageResource(R.drawable.female);
												Log.d("wyy----->gender", gender);
											} else if (gender.equals("男")) {
												mSex.setText(gender);
												gender = "01";
												iv_user_gender.setImageResource(R.drawable.sex_man);
											}
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											downloadParticularInfo(
													mActivity, "SEX", gender);
											dialog.dismiss();
										}
									}).show();
				}
			}
		}
		});

		// 修改电话
		mLayoutPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Opens the phone editor with no extras; the new number comes back under "mp".
				 Intent intent = new Intent();
				 intent.setClass(mActivity, PersonalUpdatePhoneActivity.class);
				 mActivity.startActivityForResult(intent, EDIT_PHONE);
			}
		});

		// 编辑个人签名
		mAutograph.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// On gaining focus, only the current text is captured. On losing focus, empty text
				// raises an alert; any other text is posted as SIGNATURE on every focus loss,
				// whether or not it changed.
				if (hasFocus) {
					editAutograph = mAutograph.getText().toString();
					Log.d("wyy---------->nickname", editAutograph);
					mAutograph.setText(editAutograph);
				} else {
					editAutograph = mAutograph.getText().toString();
					if(TextUtils.isEmpty(editAutograph)){
						new AlertDialog.Builder(mActivity)
						.setTitle("我要约")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("个性签名不能为空,请编辑....")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
					}else{
					downloadParticularInfo(mActivity, "SIGNATURE",editAutograph);
					}
				}

			}

		});
	}

	/*
	 * 显示个人资料内容
	 */
	private void downloadParticularInfo(Activity ctx) {

		// Fetches the full profile; the response is parsed into JsonResp<UserLogin> and given to
		// showResult below.
		String url = "https://www.service.example/login/ua/getUser";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());

		instanceParticular = new Qry<UserLogin>() {

			@Override
			public void doQuery() {

			}

			@Override
			public void showResult(JsonResp<UserLogin> resp) {

				userLogin = resp.getData();
				if (resp.isSuccess()) {
					if (userLogin != null) {

						// 后台获取的用户昵称
						if (userLogin.getNickName() == null) {
							mNickName.setText("请设置昵称");
						} else {
							mNickName.setText(userLogin.getNickName());
							LoginResult lr = MySetting.getLoginResult(mActivity);
							lr.setNickName(userLogin.getNickName());
							MySetting.saveLoginResult(mActivity, lr);
						}
						// "00" shows 女 and "01" shows 男, each with its icon. "90" clears the
						// label, and any other code leaves label and icon unchanged.
						if (userLogin.getSex().equals("00")) {
							mSex.setText("女");
							iv_user_gender
									.setImageResource(R.drawable.female);
						} else if (userLogin.getSex().equals("01")) {
							mSex.setText("男");
							iv_user_gender
									.setImageResource(R.drawable.sex_man);
						} else if (userLogin.getSex().equals("90")) {
							mSex.setText("");
						}

						// The placeholder appears only when both area and canton names are null;
						// otherwise the two are joined with a space.
						if (userLogin.getAreaname() == null
								&& userLogin.getCantonname() == null)
							mAddress.setText("尚未设置");
						else
							mAddress.setText(userLogin.getAreaname() + " "
									+ userLogin.getCantonname());
						// This is the only place isCretifi is set.
						if (userLogin.getCheckStatus().equals("03")) {
							isCretifi = true;
						}
						Log.d("isCretifiisCretifiisCretifi", String.valueOf(isCretifi));
						mPhone.setText(userLogin.getMp());
						// 设置真实姓名
						if (userLogin.getRealName() != null) {
							mName.setText(userLogin.getRealName());
						} else {
							mName.setText("尚未设置");
						}
						mCard.setText(userLogin.getIdnumber());

						// Null or empty signatures show a placeholder and are not cached; others
						// are also saved into the stored LoginResult.
						if (userLogin.getSignature() == null
								|| userLogin.getSignature().equals("")) {
							mAutograph.setText("请编辑个人签名");
						} else {
							mAutograph.setText(userLogin.getSignature());
							LoginResult lr = MySetting.getLoginResult(mActivity);
							lr.setSignature(userLogin.getSignature());
							MySetting.saveLoginResult(mActivity, lr);
						}

						// The default head image and the URL tag go on first. A download is
						// started only when the URL is longer than 10 characters, so a null or
						// short value keeps the default image and is not cached.
						AsyncImageLoaderCore asyncImageLoaderCodeUserLogo = new AsyncImageLoaderCore(
								mContext); // 头像异步加载
						String imgUrlTechUserLogo = userLogin.getUserLogo();// 用户头像地址
						mHeadAvatar
								.setImageResource(R.drawable.v5_0_1_widget_default_head);
						mHeadAvatar.setTag(imgUrlTechUserLogo);
						if (imgUrlTechUserLogo != null
								&& imgUrlTechUserLogo.length() > 10) {
							LoginResult lr = MySetting.getLoginResult(mActivity);
							lr.setUserLogo(imgUrlTechUserLogo);
							MySetting.saveLoginResult(mActivity, lr);
							Bitmap bitmap = asyncImageLoaderCodeUserLogo
									.loadBitmap(imgUrlTechUserLogo,
											mHeadAvatar,
											new AsyncImageLoaderCore.ImageCallback() {

												@Override
												public void imageLoaded(
														Bitmap imageBitmap,
														ImageView imageView,
														String imageUrl) {
													if (imageBitmap != null)
														imageView
																.setImageBitmap(imageBitmap);
												}
											});
							// A bitmap returned straight away is applied here; the callback above
							// applies any bitmap delivered later and ignores null ones.
							if (bitmap != null)
								mHeadAvatar.setImageBitmap(bitmap);
						}
					}
				} else {
					// Only the exact failure text 请登录 opens LoginActivity; any other message is
					// shown in an alert.
					if(resp.getMsg().equals("请登录")){
						Intent intent = new Intent(mActivity,LoginActivity.class);
						mActivity.startActivity(intent);
					}else{
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String resp) {

			}

		};
		// The TypeToken keeps the generic type JsonResp<UserLogin> for parsing, which a plain
		// class literal would lose to erasure.
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();
		// Runs the POST with HttpTaskProgressBar, which passes the parsed response to the Qry
		// given here.
		new HttpTaskProgressBar<UserLogin>(ctx, instanceParticular, type)
				.execute(new HttpReq("POST", url, params));
	}

	/*
	 * 上传修改后的用户头像
	 */
	private void downloadPersonalModHeadImg(Activity ctx, String headFileName,
			String headImageData) {
		String url = "https://www.service.example/user/modHeadImg";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		// headFileName comes from getPhotoFileName and headImageData is the Base64 JPEG made by
		// encodeImage.
		params.put("headFileName", headFileName);
		params.put("headImageData", headImageData);
		instancModHeadImg = new Qry<UserLogin>() {

			@Override
			public void doQuery() {

			}

			@Override
			public void showResult(JsonResp<UserLogin> resp) {

				// Success only shows a toast, and only when data is non-null; the avatar was
				// already drawn locally by onPhotoResult, and the profile is not reloaded.
				UserLogin userLogin = resp.getData();
				if (resp.isSuccess()) {
					if (userLogin != null) {
						Toast.makeText(mActivity, "修改成功", Toast.LENGTH_LONG).show();
					}
				} else {
					if(resp.getMsg().equals("请登录")){
						Intent intent = new Intent(mActivity,LoginActivity.class);
						mActivity.startActivity(intent);
					}else{
						Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String resp) {

			}

		};
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();
		new HttpTaskProgressBar<UserLogin>(ctx, instancModHeadImg, type)
				.execute(new HttpReq("POST", url, params));

	}

	/**
	 * Looks up MediaStore rows whose display name matches mCurrentPhotoFile, takes column 0 of the
	 * last row as the id, and starts an 80x80 crop of that content Uri. Afterwards it always
	 * closes the cursor, dismisses the loading dialog and unregisters the receiver. Any exception
	 * is only logged.
	 */
	private void galleryPhoto() {
		try {
			Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = mActivity.getContentResolver();
			Cursor cursor = cr.query(imgUri, null, "_display_name=?",
					new String[] { mCurrentPhotoFile.getName() }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToLast();
				long id = cursor.getLong(0);
				Uri uri = ContentUris.withAppendedId(imgUri, id);
				Intent intent = getCropImageIntent(uri);
				if (intent != null) {
					mActivity.startActivityForResult(intent, PPIC_REQUEST_CODE_WITH_DATA);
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
	 * Builds an indeterminate, cancelable progress dialog whose message is the text resource
	 * resId; the caller shows it.
	 */
	protected ProgressDialog onCreateDialogByResId(int resId) {
		ProgressDialog dialog = new ProgressDialog(mActivity);
		dialog.setMessage(mActivity.getResources().getText(resId));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/*
	 * 拍完照或选择完照片后都会调用此方法
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("wyy", "onActivityResult");
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras;
			Log.d("wyy", "requestCode" + requestCode);
			switch (requestCode) {
			case REQUEST_CODE_PERSONAL_SELECT_CITY: // 选择地区
				extras = data.getExtras();
				TextView tv = (TextView) mPersonalInfo
						.findViewById(R.id.user_address);
				tv.setText(extras.getString("city_name"));
				break;
			// 打开摄像头的同时，程序会传递一个URI类型的路径值，我们把它设置成全局变量
			case REQUEST_CAMERA_CODE:
				if (resultCode == Activity.RESULT_OK) {
					// Reopens the photo from mUploadPhotoPath and crops only when the camera
					// actually wrote the file.
					File imageFile = new File(mUploadPhotoPath);
					if (imageFile.exists()) {
						Toast.makeText(mActivity, "拍摄的照片已存好", Toast.LENGTH_LONG).show();
						Uri uri = Uri.fromFile(imageFile);
						cropPhoto(uri);
					}
				} else {
					Toast.makeText(mActivity, "取消了拍照", Toast.LENGTH_LONG).show();
				}
				break;
			case REQUEST_CROP_PHOTO_CODE:
				if (resultCode == Activity.RESULT_OK) {
					photoCropResult(data);
				} else {
					Toast.makeText(mActivity, "取消了剪裁照片", Toast.LENGTH_LONG).show();
				}
				break;
			case REQUEST_GALLERY_CODE:
				if (resultCode == Activity.RESULT_OK) {
				// The gallery's content Uri goes straight into the same crop step as a camera
				// photo.
				Uri uri = data.getData();
				Toast.makeText(mActivity, "照片已选取", Toast.LENGTH_LONG).show();
				    cropPhoto(uri);

				} else {
					Toast.makeText(mActivity, "取消了选取照片", Toast.LENGTH_LONG).show();
				}
			break;
			// 自定义修改昵称（设置昵称）

			case EDIT_NICK_NAME:
				extras = data.getExtras();
				// The nickname, signature, city and phone cases only update this page and the
				// desktop through getDesktop; nothing is posted from here.
				mNickName.setText(extras.getString("nickName"));
				mActivity.getDesktop().setNickName(extras.getString("nickName"));
				break;
			// 自定义修改个性签名
			case EDIT_AUTOGRAPH: // 编辑个人签名
				extras = data.getExtras();
				mAutograph.setText(extras.getString("signature"));
				mActivity.getDesktop().setSignature(extras.getString("signature"));
				break;
			case EDIT_CITY: // 切换城市
				extras = data.getExtras();
				mAddress.setText(extras.getString("city"));
				mActivity.getDesktop().setCity(extras.getString("city"));
				break;
			case EDIT_PHONE: // 修改电话
				extras = data.getExtras();
				mPhone.setText(extras.getString("mp"));
				mActivity.getDesktop().setPhone(extras.getString("mp"));
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Builds a capture Intent that writes the photo to the given file.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/*
	 * 注销媒体扫描广播接收器
	 */
	protected void onDestroy() {
		try {
			mActivity.unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			Log.e("wyy", "actionReceiver not registed");
		}
	}

	/**
	 * Turns the three scanner broadcast actions into mHandler message codes 1, 2 and 3. The if
	 * checks are separate, but one action matches at most one of them.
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
	 * The no-argument Handler is bound to the looper of the thread that creates PersonalInfo. Scan
	 * start shows the loading dialog, a file scan starts polling, found or finished runs
	 * galleryPhoto, and failure dismisses the dialog, unregisters and shows a toast.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_MEDIA_START:
				Log.i("wyy", "sccan media started");
				delLoadingDialog.show();
				break;
			case SCAN_MEDIA_FILE:
				Log.i("wyy", "sccan file");
				// 40 polls at 300 ms mean the thread waits at most about 12 seconds before
				// reporting failure.
				ScanMediaThread sthread = new ScanMediaThread(mActivity, 40,300);
				sthread.start();
				break;
			case SCAN_MEDIA_FILE_FINISH_INT:
				Log.i("wyy", "sccan file finish");
				galleryPhoto();
				break;
			case SCAN_MEDIA_FILE_FAIL_INT:
				Log.i("wyy", "sccan file fail");
				if (delLoadingDialog != null
						&& delLoadingDialog.isShowing()) {
					delLoadingDialog.dismiss();
				}
				try {
					mActivity.unregisterReceiver(actionReceiver);
				} catch (Exception e) {
					Log.e("wyy", "actionReceiver not registed");
				}
				Toast.makeText(mActivity, "no take photo", Toast.LENGTH_LONG)
						.show();
				break;
			case SCAN_MEDIA_FINISH:
				Log.i("wyy", "sccan media finish");
				galleryPhoto();
				break;
			}
		}
	};

	/**
	 * Polls MediaStore off the main thread for a row named like mCurrentPhotoFile. It sleeps
	 * before each query, so the first check happens after one interval. It posts code 4 on the
	 * first hit or code 5 after scanCount misses; an exception, including interruption, is only
	 * printed and sends neither.
	 */
	public class ScanMediaThread extends Thread {
		/**
		 * These defaults are always overwritten by the constructor.
		 */
		private int scanCount = 5;
		private int interval = 50;
		private Context cx = null;

		public ScanMediaThread(Context context, int count, int intervalMillis) {
			super();
			this.scanCount = count;
			this.interval = intervalMillis;
			this.cx = context;
			setName(System.currentTimeMillis() + "_ScanMediaThread");
		}

		@Override
		public void run() {
			Log.i("wyy", "scan thread start");
			if (cx != null) {
				try {
					Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver cr = mActivity.getContentResolver();
					int j = 0;
					for (; j < scanCount; j++) {
						sleep(interval);
						Cursor cursor = cr.query(imgUri, null, "_display_name=?",
								new String[] { mCurrentPhotoFile.getName() }, null);
						Log.i("wyy", "scan thread " + j);
						// The cursor is closed before the result is acted on, so the break below
						// cannot leak it.
						boolean found = cursor != null && cursor.getCount() > 0;
						if (cursor != null) {
							cursor.close();
						}
						if (found) {
							Log.i("wyy","send finish ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH");
							mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FINISH_INT);
							break;
						}
					}
					// j reaches scanCount only when the loop runs out without a break. With 40
					// polls, a hit at j = 3 leaves j at 3 and no failure is sent; with a count of
					// 0, failure is sent at once.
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

	/*
	 * 用户编辑的个人资料相关内容
	 */
	private void downloadParticularInfo(Activity ctx, String columnName,
			final String columnValue) {

		String url = "https://www.service.example/user/modUserInfoById";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("columnName", columnName);
		params.put("columnValue", columnValue);

		instanceModUser = new Qry<UserLogin>() {

			@Override
			public void doQuery() {

			}

			@Override
			public void showResult(JsonResp<UserLogin> resp) {

				final UserLogin userLogin = resp.getData();
				if (resp.isSuccess()) {
					if (userLogin != null) {
						downloadParticularInfo(mActivity);
					}
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showRS(String resp) {

			}

		};
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();
		new HttpTaskProgressBar<UserLogin>(ctx, instanceModUser, type)
				.execute(new HttpReq("POST", url, params));

	}

	/**
	 * The back row calls open() on this listener; while it is null, the back row does nothing.
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	public View getView() {
		return mPersonalInfo;
	}

	/*
	 * 生成裁剪图片的Intent
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setData(photoUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}
	

	/**
	 * Written by the camera menu item and read when REQUEST_CAMERA_CODE returns, so it holds the
	 * most recent capture path.
	 */
	public String mUploadPhotoPath;
	
	/**
	 * Square 320x320 crop with scaling on and face detection off. return-data puts the bitmap in
	 * the result's "data" extra, which photoCropResult reads under REQUEST_CROP_PHOTO_CODE.
	 */
	private void cropPhoto(Uri uri) {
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
		mActivity.startActivityForResult(intent, REQUEST_CROP_PHOTO_CODE);
	}
	
	/**
	 * A missing bundle shows the cancelled toast, while a bundle without a bitmap does nothing.
	 */
	private void photoCropResult(Intent data) {
		Bundle bundle = data.getExtras();
		if(bundle != null){
			Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
			if (bitmap != null) {
				Toast.makeText(mActivity, "裁剪照片成功", Toast.LENGTH_LONG).show();
				onPhotoResult(bitmap);
			}
		}else{
			Toast.makeText(mActivity, "取消了剪裁照片", Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * The bitmap is rounded, named and encoded before the upload starts. The page and the desktop
	 * show it at once, without waiting for the server's answer.
	 */
	private void onPhotoResult(Bitmap bmp) {
		Bitmap bitmap = BitmapUtil.drawRoundBitmap(bmp, 8);
		
		String photoFileName = getPhotoFileName();
		
		String encode = encodeImage(bitmap); 
	
		downloadPersonalModHeadImg(mActivity,photoFileName, encode);
	
		mHeadAvatar.setImageBitmap(bitmap);
		
		mActivity.getDesktop().setAvatar(bitmap);
	
	}

	/**
	 * Compresses to JPEG at quality 100 and encodes with Base64.DEFAULT, which inserts line breaks
	 * in the output. It returns null for a null bitmap or when an IOException is thrown.
	 * toByteArray still works after close, because closing a ByteArrayOutputStream has no effect,
	 * and so does the second close in finally.
	 */
	private String encodeImage(Bitmap photo) {
		String result = null;
		if(photo != null) {
			ByteArrayOutputStream baos = null;
			try	{
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(baos != null) {
					try {
						baos.flush();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
}
