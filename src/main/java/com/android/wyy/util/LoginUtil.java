/*
 * Copies the saved login token into request parameter maps, reading it from the LoginResult stored
 * by MySetting.
 */
package com.android.wyy.util;

import android.app.Activity;

import com.android.wyy.bean.LoginResult;

import java.util.Map;

/**
 * 登录
 */
public class LoginUtil {
    private static String mhone;

    public static void showLoginDlg(Activity ctx) {
        showLoginDlg(ctx, null);
    }

    public static void showLoginDlg(final Activity ctx, final Qry qry) {
    }


    /**
     * Leaves params unchanged when params is null or no login is stored. The token is put in both
     * branches. When mhone is set and is neither empty nor "1", the LoginResult just loaded also
     * gets it as web name, but that object is not saved back here. Also adds ClientType.
     */
    public static void putToken(Activity ctx, Map<String, Object> params, boolean isIphone) {
        if (params != null) {
            LoginResult lr = MySetting.getLoginResult(ctx);
            if (lr != null) {
                if (mhone != null && !mhone.equals("") && !mhone.equals("1")) {
                    lr.setWebName(mhone);
                    params.put("token", lr.getToken());
                } else {
                    params.put("token", lr.getToken());
                }
                params.put("ClientType", MySetting.useClient);
            }//end if
        }//end if
    }//end putToken

    /**
     * Same as the three-argument form, except that ClientType is not added.
     */
    public static void putToken(Activity ctx, Map<String, Object> params, boolean isIphone, boolean isNeedUA) {
        if (params != null) {
            LoginResult lr = MySetting.getLoginResult(ctx);
            if (lr != null) {
                if (mhone != null && !mhone.equals("") && !mhone.equals("1")) {
                    lr.setWebName(mhone);
                    params.put("token", lr.getToken());
                } else {
                    params.put("token", lr.getToken());
                }
            }//end if
        }//end if
    }//end putToken



}
