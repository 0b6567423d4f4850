/*
 * Reads and writes app state in one private SharedPreferences file. It holds the login result as
 * JSON plus its separate fields, GPS coordinates, the current and GPS cities as comma-joined
 * strings, a CBD list as JSON, per-user share settings and free string keys. Every write goes
 * through commit(), so it is stored synchronously before the method returns. getLoginResult is
 * what LoginUtil.putToken reads to add the token to requests.
 */
package com.android.wyy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.wyy.bean.Canton;
import com.android.wyy.bean.CityArea;
import com.android.wyy.bean.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 设置：用来保存用户信息：如登录
 *
 */
public class MySetting {
    private static final String PREFS_NAME = "mysettings";
    public static final String HOST = "http://www.app-server.example";//域名

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String useClient = "ua";

    /**
     * Every key in this class, including those given to setPref, lives in this one file.
     */
    public static SharedPreferences getMyPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录结果
     *
     * @param ctx
     * @param lr
     */
    public static void saveLoginResult(Context ctx, LoginResult lr) {
        // lr must not be null. getLoginResult reads only the JSON under "LoginResult"; the
        // separate keys are extra copies it does not read, and resetLoginResult and
        // removeLoginResult leave them in place.
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        edt.putString("LoginResult", GsonUtil.create().toJson(lr));
        edt.putString("instore", lr.getInstore());
        edt.putString("loginType", lr.getLoginType());
        edt.putString("mp", lr.getMp());
        edt.putString("token", lr.getToken());
        edt.putString("useclient", lr.getUseclient());
        edt.putString("userId", lr.getUserId());
        edt.putString("userType", lr.getUserType());
        edt.putString("webName", lr.getWebName());
        edt.putString("checkStatus", lr.getCheckStatus());//证件审核状态信息
        edt.putString("signature", lr.getSignature());
        edt.putString("userLogo", lr.getUserLogo());
        edt.commit();
    }// end saveLoginResult

    public static void resetLoginResult(Context ctx) {
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        // Putting null removes the key, so this has the same effect as removeLoginResult, and
        // getLoginResult then returns null.
        edt.putString("LoginResult", null);
        edt.commit();
    }

    public static void saveGPSLocation(Context context, double longitude, double latitude) {
        SharedPreferences share = getMyPreferences(context);
        SharedPreferences.Editor edt = share.edit();
        // Note the parameter order, longitude first. Both values are stored as float, which keeps
        // about seven significant digits.
        edt.putFloat("latitude", (float) latitude);
        edt.putFloat("longitude", (float) longitude);
        edt.commit();
    }

    public static void saveNickName(Context context, String nickName) {

        SharedPreferences share = getMyPreferences(context);
        SharedPreferences.Editor edt = share.edit();
        edt.putString("nickName", nickName);
        edt.commit();
    }

    public static void saveIsLogon(Context context, boolean isLogon) {
        SharedPreferences share = getMyPreferences(context);
        SharedPreferences.Editor edt = share.edit();
        edt.putBoolean("isLogon", isLogon);
        edt.commit();
    }

    public static HashMap<String, Float> getSavedGPSLocation(Context context) {
        SharedPreferences share = getMyPreferences(context);
        HashMap<String, Float> locations = new HashMap<String, Float>();
        // Returns 0 for both when nothing was saved; the map keys are lng and lat, not the stored
        // key names.
        locations.put("lng", share.getFloat("longitude", 0f));
        locations.put("lat", share.getFloat("latitude", 0f));
        return locations;
    }

    public static void removeLoginResult(Context ctx) {
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        edt.remove("LoginResult");
        edt.commit();
    }

    public static void removeLoginName(Context ctx) {
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        edt.remove("LoginResultWebname");
        edt.commit();
    }

    public static LoginResult getLoginResult(Context ctx) {
        SharedPreferences myPreferences = getMyPreferences(ctx);
        LoginResult lr = null;
        try {
            String str = myPreferences.getString("LoginResult", null);
            // Gson returns null for a null string, so with nothing stored the result is null. A
            // parse error is logged and also gives null.
            lr = GsonUtil.create().fromJson(str, LoginResult.class);
        } catch (Exception ex) {
            Log.d("getLoginResult", "", ex);
        }//end try-catch
        return lr;
    }// end getLoginResult

    public static String getLoginResultWebname(Context ctx) {
        SharedPreferences myPreferences = getMyPreferences(ctx);
        String str = "";
        try {
            // Returns null when the key is absent; "" only if reading throws.
            str = myPreferences.getString("LoginResultWebname", null);
        } catch (Exception ex) {
            Log.d("getLoginResult", "", ex);
        }//end try-catch
        return str;
    }// end getLoginResultWebname

    /**
     * 保存客户端uuid
     *
     * @param ctx
     * @param appuuid 保存客户端uuid
     */
    public static void saveAppuuid(Context ctx, String appuuid) {
        // getAppuuid below derives its value and does not read this key.
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        edt.putString("appuuid", appuuid);
        edt.commit();
    }

    @SuppressLint("NewApi")
    public static String getAppuuid(Context ctx) {
        // getDeviceId and getSimSerialNumber need the phone-state permission. The same device
        // inputs give the same UUID on each call.
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null from any source into the text "null", so hashCode never sees
        // null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash fills the high 64 bits. The low 64 bits combine the device id hash,
        // shifted up 32, with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }


    /**
     * 保存当前城市
     *
     * @param ctx
     * @param areaId
     * @param areaName
     */
    public static void saveCurrentCity(Context ctx, String areaId, String areaName,String areaCode) {
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        // Stored as "id,name,code"; a comma inside any part shifts the fields when they are read
        // back.
        edt.putString("currentCityData", areaId + "," + areaName+","+areaCode);
        edt.commit();
    }

    /**
     * 获取当前所在的城市
     *
     * @param ctx
     * @return
     */
    public static CityArea getCurrentCity(Context ctx) {
        SharedPreferences myPreferences = getMyPreferences(ctx);
        String temp = myPreferences.getString("currentCityData", "");
        CityArea area = null;
        if (temp.length() > 0) {
            // The -1 limit keeps trailing empty parts, so "7,Town," yields an empty areaCode. With
            // fewer than two commas, the indexing below throws.
            String[] cityList = temp.split(",", -1);
            area = new CityArea();
            area.areaId = cityList[0];
            area.areaName = cityList[1];
            area.areaCode = cityList[2];
        }//end if

        return area;
    }//end getCurrentCity

    /**
     * 保存当GPS位置位于的位置(同一个位置，当前城市与GPS位置可不同)
     *
     * @param ctx
     * @param areaId
     * @param areaName
     */
    public static void saveGPSLocationCity(Context ctx, String areaId, String areaName) {
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        // Stored as "id,name", with no code.
        edt.putString("GPSLocationCityData", areaId + "," + areaName);
        edt.commit();
    }

    /**
     * 获取当GPS位置位于的位置(同一个位置，当前城市与GPS位置可不同)
     *
     * @param ctx
     * @return
     */
    public static CityArea getGPSLocationCity(Context ctx) {
        SharedPreferences myPreferences = getMyPreferences(ctx);
        String temp = myPreferences.getString("GPSLocationCityData", "");
        CityArea area = null;
        if (temp.length() > 0) {
            // Without a limit, split drops trailing empty parts, so an empty areaName leaves one
            // element and cityList[1] throws.
            String[] cityList = temp.split(",");
            area = new CityArea();
            area.areaId = cityList[0];
            area.areaName = cityList[1];
        }//end if
        return area;
    }// end getGPSLocationCity

    /**
     * 保存CBD
     *
     * @param ctx
     * @param cbd
     */
    public static void saveCBD(Context ctx, String cbd) {
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        edt.putString("cbdList", cbd);
        edt.commit();
    }

    /**
     * 获取CBD
     */
    public static List<Canton> getCBD(Context ctx) {
        SharedPreferences myPreferences = getMyPreferences(ctx);
        String cbd = myPreferences.getString("cbdList", "");
        List<Canton> list = null;
        // Missing or empty data gives null, not an empty list.
        if (cbd.length() == 0) {
            list = null;
        } else {
            Gson gson = new Gson();
            // The TypeToken keeps the List<Canton> element type that erasure would lose, so Gson
            // builds Canton objects.
            Type type = new TypeToken<List<Canton>>() {
            }.getType();
            list = gson.fromJson(cbd, type);
        }
        return list;
    }

    /**
     * 保存用户的分享设置
     *
     * @param ctx
     */
    public static void saveShareSNS(Context ctx, String val, String userId) {
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        // One key per user, so settings for different userIds do not overwrite each other.
        edt.putString("shareSns:" + userId, val);
        edt.commit();
    }

    /**
     * 获取用户的分享设置
     *
     * @param ctx
     * @param userId
     * @return
     */
    public static String getShareSNS(Context ctx, String userId) {
        SharedPreferences share = getMyPreferences(ctx);
        // Defaults to "0,0" when the user has none saved.
        return share.getString("shareSns:" + userId, "0,0");
    }

    public static void setPref(Context ctx, String key, String val) {
        SharedPreferences share = getMyPreferences(ctx);
        SharedPreferences.Editor edt = share.edit();
        edt.putString(key, val);
        edt.commit();
    }

    public static String getPref(Context ctx, String key) {
        SharedPreferences share = getMyPreferences(ctx);
        // Defaults to "1", not null, for an absent key.
        return share.getString(key, "1");

    }
}
