/*
 * Shared constants: request and result codes for screens, network error codes, price and review
 * categories, camera, gallery and crop request codes, storage path fragments and a disk cache
 * size. getRootDir picks external storage when it is mounted and otherwise the app's internal
 * cache directory. Codes are distinct only within a group, since several different constants equal
 * 1, so a receiver must know which group a code came from.
 */
package com.android.wyy.util;

import android.content.Context;
import android.os.Environment;

/**数据定制表*/
public class Constant {
	
	/**
	 * CHANGE_NICKNAME_CODE and CHANGE_PAY_CODE both equal 1, so a handler that compares a code
	 * against both takes whichever branch it tests first.
	 */
	public final static int CHANGE_NICKNAME_CODE = 1;
	public final static int CHANGE_PAY_CODE = 1;
	public final static int CHANGE_LOGIN_CODE = 2;
	public final static int CHANGE_SERVER_CODE = 14;
	public static final String ROOT_DIR_PATH = "Wyy";
	public static final String WORKS_ADD_IMAGE_CODE = "add_image_to_works";


	public final static int PERSONAL_HOMEPAGE_SWITCHVIEW_MYAPPOINTMENT_CODE = 1;
	public final static int CHANGE_INDIVIDUAL_RESUME_CODE = 2;
	public final static int CHANGE_EMAIL_CODE = 3;
	public final static int CHANGE_PERSOANL_SIGNATURE_CODE = 4;
	public final static int CHANGE_PERSOANL_CITY_CODE = 5;
	
	public final static int CHANGE_PERSOANL_NAME_CODE = 6;
	public final static int CHANGE_PERSOANL_ID_NUMBER_CODE = 7;
	public final static int CHANGE_PERSOANL_CONGYE_TIME_CODE = 8;
	public final static int CHANGE_ZENGFUWU_COMPANY_CODE = 9;
	public final static int CHANGE_BIYE_XUEXIAO_CODE = 10;
	public final static int CHANGE_SPECIALITY_CODE = 11;
	public final static int CHANGE_XIANFUFU_COMPANY_CODE = 12;
	public final static int CHANGE_OBTAINING_CERTIFICATE_CODE = 13;

	public final static int REVIEW_HAOPINGLV_CODE = 1;
	public final static int REVIEW_YIFUWU_CODE = 2;
	
	/**网络请求异常编号*/
	public final static int NETWORK_REQUEST_IOEXCEPTION_CODE = 1;
	public final static int NETWORK_REQUEST_RETUN_NULL = 2;
	public final static int NETWORK_REQUEST_RESULT_PARSE_ERROR = 3;
	public final static int NETWORK_REQUEST_UNKNOWN_EXCEPTION = 4;
	public final static int NETWORK_REQUEST_RESULT_CONVERT_ERROR = 5;

	public final static int ITEM_UPDATE_FAVORABLE_CODE = 1;
	public final static int ITEM_UPDATE_PRICE_CODE = 2;
	
	public final static int PRICE_XIJIANCHUI_CODE = 1;
	public final static int PRICE_TANGFA_CODE = 2;
	public final static int PRICE_RANFA_CODE = 3;
	public final static int PRICE_HULI_CODE = 4;
	
	/**相机拍照启动请求值*/
	public final static int REQUEST_CAMERA_CODE = 1;
	/**相册选择启动请求值*/
	public final static int REQUEST_GALLERY_CODE = 2;
	/**图片裁剪启动请求值*/
	public final static int REQUEST_CROP_PHOTO_CODE = 3;
	/**
	 * The only mutable field: a global flag that any class can read or write, with no
	 * synchronization.
	 */
	public static boolean isResult = false;
	
	/**
	 * Both paths are relative, starting without a separator, for example "Wyy/Camera/upload".
	 */
	public static final String IMAGE_CAMERA_UPLOAD_PATH = ROOT_DIR_PATH + "/Camera/upload"; // 上传文件时拍照图片存放路径
	public static final String IMAGE_DOWNLOAD_CACHE_PATH = ROOT_DIR_PATH + "/Download/cache"; // 图片下载缓存路径
	
	/**
	 * 20 × 1024 × 1024 = 20,971,520, which is 20 MiB when counted in bytes.
	 */
	public static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 20;
	
	public static String getRootDir(Context context){
		String rootDir = null;
		// External storage is used only when the state string equals MEDIA_MOUNTED, so read-only
		// media (MEDIA_MOUNTED_READ_ONLY) falls back to the cache directory. Either branch returns
		// an absolute path.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//判断是否存在SDcard
			rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
			rootDir = context.getCacheDir().getAbsolutePath();
		}
		return rootDir;
		
	}
}
