/*
 * Shows the signed-in user's profile and sends edits to the server. onCreate registers a receiver
 * that closes the screen on one broadcast action, loads the saved login result, binds views and
 * listeners, then posts a getUser request whose callback fills every view. Nickname, signature,
 * city and phone are edited in other screens, and their results come back through
 * onActivityResult. A gender choice posts a single-column update and then fetches the profile
 * again. A new avatar goes from camera or gallery through a crop screen, is rounded, encoded as
 * Base64 and uploaded; every request takes webName and token from the loaded login result.
 */
package com.android.wyy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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
import com.android.wyy.util.GsonUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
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

public class PersonalActivity extends Activity {

	/** 个人中心-返回按钮 */
	private ImageButton back;
	/** 个人中心-头像 */
	private ImageView mHeadAvatar;
	/**
	 * 个人中心-昵称
	 */
	private TextView mNickName;
	private TextView mSex;
	private TextView mAddress;
	private TextView mPhone;
	private TextView mName;
	private TextView mCard;
	private TextView mAutograph;
	/**
	 * The request codes 24 to 31 must stay distinct because onActivityResult dispatches on all of
	 * them in one switch. EDIT_PHONE launches the phone update screen, and its result carries the
	 * number under "mp".
	 */
	public final static int EDIT_NICK_NAME = 24;
	public final static int EDIT_AUTOGRAPH = 25;
	public final static int EDIT_CITY = 26;
	public final static int EDIT_PHONE = 27;
	/**
	 * 性别选择
	 */
	private RelativeLayout mAlertGender;
	/**
	 * 城市选择
	 */
	private RelativeLayout mLayoutCity;
	/**
	 * 更新手机
	 */
	private RelativeLayout mLayoutPhone;
	/**
	 * Replaced by each getUser response, even when that response failed, so it can hold null.
	 */
	private UserLogin userLogin;
	/**
	 * Read from the launching intent's "mp" extra in onCreate.
	 */
	String mPhoneString;
	// 拍摄图像保存地址
	public String mUploadPhotoPath;

	// 拍照的请求码
	public final static int REQUEST_CAMERA_CODE = 28;
	// 选择图库中的图片请求码
	public final static int REQUEST_GALLERY_CODE = 29;
	// 裁剪照片的请求码
	public final static int REQUEST_CROP_PHOTO_CODE = 30;
	/**
	 * Its result is read from the "city_name" extra, while EDIT_CITY reads "city".
	 */
	public final static int REQUEST_CODE_PERSONAL_SELECT_CITY = 31;
	/**
	 * Loaded once in onCreate; every server call reads webName and token from it, and
	 * onPhotoResult writes this same instance back to preferences.
	 */
	private LoginResult loginResult;
	private Context mContext = this;

	private Activity mActivity = this;
	/**
	 * Holds the server's gender code: "00" is 女 and "01" is 男. The gender dialog briefly stores
	 * the picked label here, then swaps in the code.
	 */
	String gender = "01";
	/**
	 * Set true when the profile's checkStatus is "03"; once true, the gender row ignores clicks.
	 * Nothing in this class sets it back to false.
	 */
	boolean isCretifi = false;
	private ImageView iv_user_gender;
	private RelativeLayout rl_nick_name;
	private RelativeLayout rl_user_autograph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_infos);
		// Registered before anything else so a close broadcast is caught for the whole life of the
		// screen; onDestroy unregisters this same instance.
		receiver = new OrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderReceiver.ORDER_ACTION);
		registerReceiver(receiver, filter);
		// Must run before downloadParticularInfo, which puts this object's webName and token into
		// the request; a missing saved login would fail there.
		loginResult = MySetting.getLoginResult(mContext);
		mPhoneString = mActivity.getIntent().getStringExtra("mp");
		findViewById();
		setListener();
		// The one-argument overload fetches the profile; the three-argument overload sends an
		// update.
		downloadParticularInfo(mActivity);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; Android throws IllegalArgumentException for a
		// receiver that was never registered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		// This private method overloads Activity.findViewById(int) by signature; these calls go to
		// the platform method.
		back = (ImageButton) this.findViewById(R.id.back);
		mHeadAvatar = (ImageView) this.findViewById(R.id.user_info_head_avatar);
		mNickName = (TextView) this.findViewById(R.id.user_nickname);
		mSex = (TextView) this.findViewById(R.id.user_gender);
		mAddress = (TextView) this.findViewById(R.id.user_address);
		mPhone = (TextView) this.findViewById(R.id.user_phone);
		mName = (TextView) this.findViewById(R.id.user_name);
		mCard = (TextView) this.findViewById(R.id.user_card);
		mAutograph = (TextView) this.findViewById(R.id.tv_edit_autograph);
		mAlertGender = (RelativeLayout) this.findViewById(R.id.ll_alert_gender);
		mLayoutCity = (RelativeLayout) this.findViewById(R.id.layout_city);
		mLayoutPhone = (RelativeLayout) this.findViewById(R.id.layout_phone);
		iv_user_gender = (ImageView) this.findViewById(R.id.iv_user_gender);
		rl_nick_name = (RelativeLayout) this.findViewById(R.id.rl_nick_name);
		rl_user_autograph = (RelativeLayout) this.findViewById(R.id.rl_user_autograph);
	}

	/**
	 * 添加监听事件
	 */
	private void setListener() {
		// 个性签名
		rl_user_autograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, EditSignatureActivity.class);
				// Passes the label as it stands, which may be the placeholder 请编辑个人签名 and not a
				// real signature.
				i.putExtra("signature", mAutograph.getText());
				mActivity.startActivityForResult(i, EDIT_AUTOGRAPH);
			}
		});

		// 所在城市
		mLayoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, ModCityActivity.class);
				// The current label may be the placeholder 尚未设置.
				i.putExtra("city", mAddress.getText());
				mActivity.startActivityForResult(i, EDIT_CITY);
			}
		});
		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalActivity.this.finish();
			}
		});
		// 头像点击
		mHeadAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first dialog has one item, so only index 0 leads to the second dialog.
				String[] pickUpPhoto = new String[] { "修改头像" };
				new AlertDialog.Builder(mContext).setTitle("请选择").setItems(pickUpPhoto, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							final String[] camera = new String[] { "拍照上传", "上传手机中的照片" };
							new AlertDialog.Builder(mContext).setTitle("修改头像").setItems(camera, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										// The camera branch makes sure Wyy/Camera/upload exists
										// under the app root directory, then names the target file
										// with a random UUID and no extension.
										String saveDir = Constant.getRootDir(mActivity);
										File dir = new File(saveDir + File.separator + "Wyy/Camera/upload");
										if (!dir.exists()) {
											dir.mkdirs();
										}
										mUploadPhotoPath = saveDir + "/" + "Wyy/Camera/upload" + "/" + UUID.randomUUID().toString();
										File file = new File(mUploadPhotoPath);
										System.gc();
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// Asks the camera app to write the full image to that
										// file. The result intent is not used; onActivityResult
										// looks for the file instead.
										intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
										startActivityForResult(intent, REQUEST_CAMERA_CODE);
										break;
									case 1:
										// The gallery is offered only while external storage is
										// mounted; otherwise a toast is shown and nothing is
										// launched.
										if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
											Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
											getImage.addCategory(Intent.CATEGORY_OPENABLE);
											getImage.setType("image/*");
											startActivityForResult(getImage, REQUEST_GALLERY_CODE);
										} else {
											Toast.makeText(mActivity, "没有SD卡", Toast.LENGTH_LONG).show();
										}
										break;
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}).create().show();
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create().show();
			}
		});

		// 昵称
		rl_nick_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, EditNickNameActivity.class);
				intent.putExtra("nickname", mNickName.getText());
				mActivity.startActivityForResult(intent, EDIT_NICK_NAME);
			}
		});

		// 性别
		mAlertGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int which = 0;
				// A certified user (checkStatus "03") cannot change gender, so the click does
				// nothing.
				if (!isCretifi) {
					// With an empty label, for example after the server sent sex "90", no item is
					// preselected (-1). Otherwise 女 preselects index 1 and 男 index 0.
					if (TextUtils.isEmpty(mSex.getText())) {
						new AlertDialog.Builder(mContext).setTitle("单选按钮对话框")
								.setSingleChoiceItems(R.array.sex, -1, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Tapping an item updates the label and icon at once,
										// before 确定 is pressed; gender is left holding the code,
										// "00" or "01".
										gender = mActivity.getResources().getStringArray(R.array.sex)[which];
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
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Sends column SEX with the chosen code; a successful
										// reply triggers a full profile refetch.
										downloadParticularInfo(mActivity, "SEX", gender);
										dialog.dismiss();
									}
								}).show();
					} else {
						if (mSex.getText().toString().equals("女")) {
							which = 1;
							gender = "00";
						} else if (mSex.getText().toString().equals("男")) {
							which = 0;
							gender = "01";
						}
						new AlertDialog.Builder(mContext).setTitle("单选按钮对话框")
								.setSingleChoiceItems(R.array.sex, which, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										gender = mActivity.getResources().getStringArray(R.array.sex)[which];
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
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										downloadParticularInfo(mActivity, "SEX", gender);
										dialog.dismiss();
									}
								}).show();
					}

				}
			}
		});

		// 手机号码
		mLayoutPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other edit screens, the phone screen gets no current value.
				Intent i = new Intent();
				i.setClass(mActivity, PersonalUpdatePhoneActivity.class);
				mActivity.startActivityForResult(i, EDIT_PHONE);
			}
		});

	}

	/**
	 * 下载个人中心页面的信息
	 * 
	 * @param ctx
	 */
	@SuppressWarnings({ "unused", "serial" })
	private void downloadParticularInfo(Activity ctx) {
		String url = "https://www.service.example/login/ua/getUser";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		// Only showResult does work; the other callbacks are empty, and showSuggestMsg returns
		// false.
		instanceParticular = new Qry<UserLogin>() {
			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void showResult(JsonResp<UserLogin> resp) {
				userLogin = resp.getData();
				if (resp.isSuccess()) {
					if (userLogin != null) {
						// A null nickname shows a placeholder; a real one is also saved into the
						// stored login result so other screens can read it.
						if (userLogin.getNickName() == null) {
							mNickName.setText("请设置昵称");
						} else {
							mNickName.setText(userLogin.getNickName());
							LoginResult lr = MySetting.getLoginResult(mActivity);
							lr.setNickName(userLogin.getNickName());
							MySetting.saveLoginResult(mActivity, lr);
						}
						// Maps sex codes to labels: "00" gives 女, "01" gives 男, and "90" gives an
						// empty label. Any other code leaves the label unchanged.
						if (userLogin.getSex().equals("00")) {
							mSex.setText("女");
							iv_user_gender.setImageResource(R.drawable.female);
						} else if (userLogin.getSex().equals("01")) {
							mSex.setText("男");
							iv_user_gender.setImageResource(R.drawable.sex_man);
						} else if (userLogin.getSex().equals("90")) {
							mSex.setText("");
						}
						// 尚未设置 is shown only when both area and canton names are null.
						if (userLogin.getAreaname() == null && userLogin.getCantonname() == null) {
							mAddress.setText("尚未设置");
						} else {
							mAddress.setText(userLogin.getAreaname() + " " + userLogin.getCantonname());
						}
						// Only this sets certification; it decides whether the gender row stays
						// editable.
						if (userLogin.getCheckStatus().equals("03")) {
							isCretifi = true;
						}
						mPhone.setText(userLogin.getMp());
						if (userLogin.getRealName() != null) {
							mName.setText(userLogin.getRealName());
						} else {
							mName.setText("尚未设置");
						}
						mCard.setText(userLogin.getIdnumber());
						// An empty or null signature shows a prompt and is not saved.
						if (userLogin.getSignature() != null && !userLogin.getSignature().equals("")) {
							mAutograph.setText(userLogin.getSignature());
							LoginResult lr = MySetting.getLoginResult(mActivity);
							lr.setSignature(userLogin.getSignature());
							MySetting.saveLoginResult(mActivity, lr);
						} else {
							mAutograph.setText("请编辑个人签名");
						}
						AsyncImageLoaderCore asyncImageLoaderCodeUserLogo = new AsyncImageLoaderCore(mContext);
						String imgUrlTechUserLogo = userLogin.getUserLogo();
						// The default head image is set first, so it stays when the logo URL is
						// missing or when loading fails.
						mHeadAvatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
						mHeadAvatar.setTag(imgUrlTechUserLogo);
						// URLs of 10 characters or fewer are treated as absent; only a longer one
						// is saved and loaded.
						if (null != imgUrlTechUserLogo && imgUrlTechUserLogo.length() > 10) {
							LoginResult lr = MySetting.getLoginResult(mActivity);
							lr.setUserLogo(imgUrlTechUserLogo);
							MySetting.saveLoginResult(mActivity, lr);
							// A non-null return value is shown at once. Otherwise the callback
							// sets the image later, but only for a non-null bitmap.
							Bitmap bitmap = asyncImageLoaderCodeUserLogo.loadBitmap(imgUrlTechUserLogo, mHeadAvatar, new AsyncImageLoaderCore.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
									if (null != imageBitmap) {
										imageView.setImageBitmap(imageBitmap);
									}
								}
							});
							if (null != bitmap) {
								mHeadAvatar.setImageBitmap(bitmap);
							}

						}
					}

				} else if ((resp.getMsg()).equals("请登录")) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
				} else {
					DlgUtil.alert(resp.getMsg(), mActivity, false);
				}
			}

			@Override
			public void showRS(String resp) {
			}
		};

		// The anonymous TypeToken subclass captures the full generic type, so Gson can build
		// JsonResp<UserLogin> and not a raw map.
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();

		// Sends params as a POST to url and hands the parsed response to instanceParticular.
		new HttpTaskProgressBar<UserLogin>(ctx, instanceParticular, type).execute(new HttpReq("POST", url, params));
	}

	/**
	 * 转到服务器修改用户的头像
	 * 
	 * @param ctx
	 */
	@SuppressWarnings({ "unused", "serial" })
	private void downloadPersonalModHeadImg(Activity ctx, String headFileName, String headImageData) {
		String url = "https://www.service.example/user/modHeadImg";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		// headFileName comes from getPhotoFileName, and headImageData is the Base64 JPEG from
		// encodeImage.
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
				// A successful reply with no data shows no toast, but any failure message is
				// shown.
				if (resp.isSuccess()) {
					if (userLogin != null) {
						Toast.makeText(mActivity, "修改成功", Toast.LENGTH_LONG).show();
					}
				} else if ((resp.getMsg()).equals("请登录")) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void showRS(String resp) {
			}
		};

		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();

		new HttpTaskProgressBar<UserLogin>(ctx, instancModHeadImg, type).execute(new HttpReq("POST", url, params));
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.d("wyy", "onActivityResult");
		// Any result other than RESULT_OK is dropped here, before the switch.
		if (resultCode == RESULT_OK) {
			Log.d("wyy", "requestCode" + requestCode);
			switch (requestCode) {
			// 编辑昵称
			case EDIT_NICK_NAME:
				// Assumes the editing screen returned an intent with extras; the new nickname is
				// under "nickName".
				Bundle extras = data.getExtras();
				mNickName.setText(extras.getString("nickName"));
				((PersonalActivity) mActivity).setNickName(extras.getString("nickName"));
				break;
			// 编辑签名
			case EDIT_AUTOGRAPH:
				Bundle extras0 = data.getExtras();
				mAutograph.setText(extras0.getString("signature"));
				((PersonalActivity) mActivity).setSignature(extras0.getString("signature"));
				break;

			// 城市选择
			case EDIT_CITY:
				Bundle extras1 = data.getExtras();
				mAddress.setText(extras1.getString("city"));
				((PersonalActivity) mActivity).setCity(extras1.getString("city"));
				break;

			// 编辑电话
			case EDIT_PHONE:
				Bundle extras2 = data.getExtras();
				mPhone.setText(extras2.getString("mp"));
				((PersonalActivity) mActivity).setPhone(extras2.getString("mp"));
				break;
			// 拍摄照片
			case REQUEST_CAMERA_CODE:
				if (resultCode == Activity.RESULT_OK) {
					// The camera result is found through the path saved before launch; the crop
					// starts only if the file exists.
					File file = new File(mUploadPhotoPath);
					if (file.exists()) {
						Toast.makeText(mActivity, "拍摄的照片已存好", Toast.LENGTH_LONG).show();
						cropPhoto(Uri.fromFile(file));
					}
				} else {
					Toast.makeText(mActivity, "取消了拍照", Toast.LENGTH_LONG).show();
				}
				break;
			// 选择照片
			case REQUEST_GALLERY_CODE:
				if (resultCode == Activity.RESULT_OK) {
					// The gallery returns a content Uri, which goes straight to the crop screen.
					Uri uri = data.getData();
					Toast.makeText(mActivity, "照片已选取", Toast.LENGTH_LONG).show();
					cropPhoto(uri);
				} else {
					Toast.makeText(mActivity, "取消了选取照片", Toast.LENGTH_LONG).show();
				}
				break;
			// 裁剪完返回
			case REQUEST_CROP_PHOTO_CODE:
				if (resultCode == Activity.RESULT_OK) {
					photoCropResult(data);
				} else {
					Toast.makeText(mActivity, "取消了剪裁照片", Toast.LENGTH_LONG).show();
				}
				break;
			case REQUEST_CODE_PERSONAL_SELECT_CITY:
				Bundle extras3 = data.getExtras();
				// Calls Activity.findViewById(int) and gets the same view as mAddress.
				TextView tv = (TextView) findViewById(R.id.user_address);
				tv.setText(extras3.getString("city_name"));
				break;
			}
		}
	}

	// 获取系统时间作为照片名
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal, so the name is IMG_, then 8 date digits, an underscore, 6
		// time digits, and ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 修改用户信息
	 * 
	 * @param ctx
	 */
	private void downloadParticularInfo(Activity ctx, String columnName, String columnValue) {
		String url = "https://www.service.example/user/modUserInfoById";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		// columnName names the profile field, for example "SEX", and columnValue is its new value,
		// for example "01".
		params.put("columnName", columnName);
		params.put("columnValue", columnValue);
		instanceModUser = new Qry<UserLogin>() {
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
				// A reply with no data shows nothing, even on failure. A successful update
				// refetches the whole profile, which refreshes all views and certification.
				if (userLogin != null) {
					if (resp.isSuccess()) {
						downloadParticularInfo(mActivity);
					} else {
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}

			@Override
			public void showRS(String resp) {
			}
		};

		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();

		new HttpTaskProgressBar<UserLogin>(ctx, instanceModUser, type).execute(new HttpReq("POST", url, params));
	}

	private void cropPhoto(Uri uri) {
		// Relies on an installed app that handles this crop action. With return-data true, the 320
		// by 320 square bitmap comes back in the result extras under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, REQUEST_CROP_PHOTO_CODE);
	}

	// 处理剪裁后的照片
	private void photoCropResult(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// Missing extras count as a cancelled crop; extras without a bitmap end silently.
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
				Toast.makeText(mActivity, "裁剪照片成功", Toast.LENGTH_LONG).show();
				onPhotoResult(bitmap);
			}
		} else {
			Toast.makeText(mActivity, "取消了剪裁照片", Toast.LENGTH_LONG).show();
		}
	}

	private void onPhotoResult(Bitmap photo) {
		// The rounded bitmap from BitmapUtil.drawRoundBitmap with 8 is both uploaded and shown.
		Bitmap bitmap = BitmapUtil.drawRoundBitmap(photo, 8);
		// The upload starts first, but the local views are updated at once without waiting for the
		// server.
		downloadPersonalModHeadImg(mActivity, getPhotoFileName(), encodeImage(bitmap));
		mHeadAvatar.setImageBitmap(bitmap);
		((PersonalActivity) mActivity).setAvatar(bitmap);
		// Updates a static image view on Desktop directly, so Desktop.mAvatar must already be set.
		Desktop.mAvatar.setImageBitmap(bitmap);
		SharedPreferences share = MySetting.getMyPreferences(mActivity);
		SharedPreferences.Editor edt = share.edit();
		// Stores this activity's loginResult, the instance read in onCreate, under "LoginResult";
		// commit writes synchronously.
		edt.putString("LoginResult", GsonUtil.create().toJson(loginResult));
		edt.commit();
	}

	// 将照片转成Base64字符串
	private String encodeImage(Bitmap photo) {
		ByteArrayOutputStream baos = null;
		try {
			String image = null;
			if (photo != null) {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100. Base64.DEFAULT wraps the output with line breaks.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				// Reading bytes after close works because closing a ByteArrayOutputStream has no
				// effect. The finally block closes it a second time harmlessly.
				byte[] b = baos.toByteArray();
				image = Base64.encodeToString(b, Base64.DEFAULT);
				return image;
			}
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
		// Reached for a null photo or after an IOException, so the upload can receive null image
		// data.
		return null;
	}

	/**
	 * Each request method replaces its field with a new callback before sending.
	 */
	Qry<UserLogin> instanceParticular = null;
	Qry<UserLogin> instancModHeadImg = null;
	Qry<UserLogin> instanceModUser = null;

	public void setAvatar(Bitmap bitmap) {
		mHeadAvatar.setImageBitmap(bitmap);
	}

	public void setNickName(String nickNameString) {
		mNickName.setText(nickNameString);
	}

	public void setSignature(String signatureString) {
		mAutograph.setText(signatureString);
	}

	/**
	 * setPhone and setCity only return their argument; they change no view.
	 */
	public String setPhone(String phone) {
		return phone;
	}

	public String setCity(String city) {
		return city;
	}

	// 收到广播后关闭页面
	OrderReceiver receiver;

	public class OrderReceiver extends BroadcastReceiver {
		/**
		 * Any broadcast with this action finishes the screen while the receiver is registered,
		 * between onCreate and onDestroy.
		 */
		public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ORDER_ACTION)) {
				PersonalActivity.this.finish();
			}
		}

	}

}
