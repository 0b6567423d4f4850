/*
 * MainActivity shows a FlipperLayout root that holds a Desktop menu view and a main search page,
 * and opens other page objects into that root when the Desktop reports a position. On creation it
 * starts location from the application's LocationClient, initialises the Baidu map manager,
 * registers an exit receiver and, when launched with a "formNotice" extra, opens the messages or
 * reservation page. Static fields hold the current instance, login result, user id and main pages,
 * so the static refreshMessage and refreshMyAppointment can set "new" indicators from PushService
 * counts; both need onCreate to have run first. Activity results are routed to pages by request
 * code. The back key asks for confirmation and then broadcasts the exit action, which MyReceiver
 * turns into finish().
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.wyy.activity.page.MainSearchPage;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.push.PushClient;
import com.android.wyy.push.PushService;
import com.android.wyy.util.DBManager;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.UtilActivity;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.widget.CurveMenu;
import com.android.wyy.widget.FlipperLayout;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.sylerix.wyy.R;

public class MainActivity extends UtilActivity implements FlipperLayout.OnOpenListener {

    /**
     * Taken from the application object, so all activities share it; configured and started in
     * onCreate and again on a "relocate" result.
     */
    private LocationClient mLocClient;

    /**
     * Built in onCreate; its service starts only when the "ReceiveMsg" preference is "1", and it
     * is closed when exit is confirmed.
     */
    PushClient mPushClient;

    /**
     * Static, so each onCreate overwrites it with the newest instance.
     */
    public static Activity mInstance;

    /**
     * Reloaded in every onStart; null when nothing is saved, and userId then keeps its previous
     * value (0 at first).
     */
    public static LoginResult mLoginResult;

    /**
     * User id passed to PushService when counting unread pushes for the indicators.
     */
    public static int userId;

    /**
     * Static root container, replaced on each onCreate; the pages and the static refresh methods
     * reach it through this field.
     */
    public static FlipperLayout mRoot;

    /**
     * Menu page whose onChangeView positions drive the switch in setListener; its isVisible[4]
     * flag marks the messages entry.
     */
    public static Desktop mDesktop;

    /**
     * Also used by submitAndSave and by the city-selection result.
     */
    public static MainSearchPage mMainSearchpage;

    /**
     * Built lazily on position 3, or rebuilt in onCreate only if one already exists.
     */
    public static MyShow mMyShow;

    /**
     * Always built in onCreate, because refreshMyAppointment and onStart dereference it.
     */
    public static MyReservation mMyBill;

    /**
     * Always built in onCreate, because refreshMessage dereferences it.
     */
    public static Messages mMessages;
    // 上次按下back的时间
    private long mExitTime;

    /**
     * Window in milliseconds within which exit() treats a second press as confirmation.
     */
    private static final int INTERVAL = 2000;

    /**
     * Built on position -1; onActivityResult and onResume dereference it, so it must exist before
     * its request codes come back.
     */
    private PersonalPage mPersonalPage = null;

    /**
     * Built on position 7 and receives the camera, crop, gallery and edit results.
     */
    private PersonalInfo mPersonalInfo = null;

    /**
     * Set only when the Friends page is first built.
     */
    private SharedPreferences sharedPreferences;

    /**
     * This field and the page fields below it are built on first selection in setListener and
     * reused afterwards.
     */
    private MyTechnician mMyTechnician;

    private AccountManagement mAccountManagement;

    private PwdManagement mPwdManagement;

    private ShareSNS mShareSNS;

    private Friends mFriends;

    private RedPacket mRedPacket;

    // 百度mapapi的manager
    BMapManager mBMapMan;

    MKSearch mMKSearch;

    OrderReceiver receiver;

    /**
     * Registered in onCreate for the exit action and unregistered in onDestroy.
     */
    MyReceiver myReceiver;

    // 当前View位置
    private int mViewPosition;

    /**
     * Returns the shared static root, which is the one set by the newest onCreate.
     */
    public FlipperLayout getRootView() {
        return mRoot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is soon replaced by setContentView(mRoot).
        setContentView(R.layout.main);

        // Seeds the stored location with a fixed longitude and latitude before any location fix
        // arrives; the relocate result stores the same pair.
        MySetting.saveGPSLocation(this, 121.40381, 31.204308);

        /***
         * 定位
         */
        mLocClient = ((UtilApplication) getApplication()).mLocationClient;

        // Options must be applied before start() so that the first request uses them.
        setLocationOption();
        mLocClient.start();
        // Asks for a fix right after start; the results are handled outside this class.
        mLocClient.requestLocation();

        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Same action string as MyReceiver.FINISH_HOME_EXIT, which the back-key dialog broadcasts.
        intentFilter.addAction("action.intent.FINISH_HOME_EXIT");
        // 注册广播
        registerReceiver(myReceiver, intentFilter);

        mBMapMan = new BMapManager(getApplicationContext());
        // The map manager must be initialised before getCityDefaultGPSLocation binds an MKSearch
        // to it.
        mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);

        if (savedInstanceState != null) {
            Log.e("wyy", "savedInstanceState!=null");
        }
        // Opens and at once closes the database at startup; no handle is kept.
        DBManager dbManager = new DBManager(this);
        dbManager.openDataBase();
        dbManager.closeDatabase();

        // A fresh root for each creation; it is stored statically next to mInstance.
        mRoot = new FlipperLayout(this);
        mInstance = this;
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mRoot.setLayoutParams(frameParams);

        // Both pages are built before their views are added, since getView supplies the root's
        // children.
        mDesktop = new Desktop(this, this, mUtilApplication);
        mMainSearchpage = new MainSearchPage(this, this, mUtilApplication);

        // 先清屏
        Log.e("TAG", "---->mRoot---->11111---->" + mRoot.getChildCount());
        // Clearing first leaves exactly two children, the desktop view at index 0 and the search
        // view at index 1, as the logged counts show.
        mRoot.removeAllViews();
        mRoot.addView(mDesktop.getView(), frameParams);
        mRoot.addView(mMainSearchpage.getView(), frameParams);
        Log.e("TAG", "---->mRoot---->22222---->" + mRoot.getChildCount());
        // Attaches the curve menu to the search page view.
        mRoot.setCurveMenu(this, mMainSearchpage.getView());
        setContentView(mRoot);
        // 给mainSearchpage,personal增加开关
        setListener();

        // 消息
        if (mMessages != null) {
            // Both branches build a new Messages page, so after onCreate the page is always tied
            // to this activity.
            mMessages = new Messages(this, this, mUtilApplication);
            mMessages.setOnOpenListener(this);
        } else {
            mMessages = new Messages(this, this, mUtilApplication);
            mMessages.setOnOpenListener(this);
        }
        // 订单
        if (mMyBill != null) {
            // As with messages, a new reservation page is built whatever the old value was.
            mMyBill = new MyReservation(MainActivity.this, MainActivity.this, mUtilApplication);
            mMyBill.setOnOpenListener(MainActivity.this);
        } else {
            mMyBill = new MyReservation(MainActivity.this, MainActivity.this, mUtilApplication);
            mMyBill.setOnOpenListener(MainActivity.this);
        }
        // 秀: a page built for an earlier MainActivity still sits in that activity's root
        if (mMyShow != null) {
            // When no show page existed it stays null here and is built on position 3.
            mMyShow = new MyShow(MainActivity.this, MainActivity.this);
            mMyShow.setOnOpenListener(MainActivity.this);
        }

        mPushClient = new PushClient(MainActivity.this);
        // equals is called on the preference value, so getPref must not return null for
        // "ReceiveMsg".
        if (MySetting.getPref(this, "ReceiveMsg").equals("1")) {
            mPushClient.startService();
        }

        // Sends state 2 through the static PushClient instance; the exit dialog later sends state
        // 1.
        PushClient.getInst().sendChangeClientStateCommand(2);
        // Set by whatever launched this activity; the codes tested below are the same type codes
        // that the refresh methods count.
        String formNotice = getIntent().getStringExtra("formNotice");
        if (formNotice != null) {
            // 不为空
            Log.e("TAG", "======================");
            Intent rintent = new Intent();
            rintent.setAction(OrderReceiver.ORDER_ACTION);
            // Reaches any receiver registered for ORDER_ACTION before the page is opened.
            sendBroadcast(rintent);
            if (formNotice.equals("10101")
                    || formNotice.equals("10102")) {
                // Codes 10101 and 10102 open the messages page, and the refresh updates both of
                // its indicators.
                mRoot.open(mMessages.getView());
                // 刷新消息
                refreshMessage();
            } else if (formNotice.equals("10202") || formNotice.equals("10204")
                    || formNotice.equals("10210") || formNotice.equals("10211")
                    || formNotice.equals("10212") || formNotice.equals("10213")) {
                // The six listed codes open the reservation page; these are the codes
                // refreshMyAppointment counts.
                mRoot.open(mMyBill.getView());
                // 刷新消息,如果在消息界面,就刷新,否则就直接刷新
                refreshMyAppointment();
            }
        }

        // 点击时关闭面板并刷新消息提示
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The panel is closed first, so the unread check below only runs once it is
                // reported invisible.
                mRoot.close();
                Log.i("myTag", "mRoot.isPanelInvisible()=" + mRoot.isPanelInvisible());
                if (mRoot.isPanelInvisible()) {
                    // 如果有新消息
                    if (PushService.getCountByTypes(new String[]{"10101", "10102"}, userId) > 0) {
                        // Slot 4 is the messages entry, shown when any 10101 or 10102 push is
                        // counted for userId.
                        mDesktop.isVisible[4] = true;
                        mDesktop.mAdapter.notifyDataSetChanged();
                    } else {
                        mDesktop.isVisible[4] = false;
                        mDesktop.mAdapter.notifyDataSetChanged();
                    }
                    mDesktop.mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 设置定位参数
    private void setLocationOption() {
        // Builds fresh options on each call; both onCreate and the relocate result call this
        // before start().
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置定位结果类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all"); // 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
        option.setPriority(1); // 设置定位优先级
        option.setPoiNumber(10); // 最多返回POI个数
        option.disableCache(true); // 禁止启用缓存定位
        mLocClient.setLocOption(option); // 应用定位参数
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.e("TAG", "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("TAG", "--->onStart()");
        // Reloading here keeps userId in step with the stored login; parseInt throws
        // NumberFormatException if the saved id is not numeric.
        mLoginResult = MySetting.getLoginResult(MainActivity.this);
        if (mLoginResult != null) {
            userId = Integer.parseInt(mLoginResult.getUserId());
        }
        // 订单页
        if (mViewPosition == 6) {
            // Position 6 is the reservation page, so it is redisplayed on coming back to this
            // activity.
            mMyBill.onDisplay();
        }
    }

    // 给mainSearchpage,personal增加开关
    private void setListener() {
        mMainSearchpage.setOnOpenListener(this);
        // The position is stored before switching so that onStart and onResume know which page to
        // refresh; unknown positions fall to default and do nothing.
        mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {
            @Override
            public void onChangeView(int position) {
                // Each case builds its page once, opens that page's view in the root, and usually
                // calls onDisplay.
                mViewPosition = position;
                switch (position) {
                    // 红包
                    case 0:
                        Log.e("TAG", "---->ViewUtil.RED_PACKET");
                        if (mRedPacket == null) {
                            mRedPacket = new RedPacket(MainActivity.this, MainActivity.this);
                            mRedPacket.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mRedPacket.getView());
                        mRedPacket.onDisplay();
                        break;
                    // 精确搜索
                    case 1:
                        Log.e("TAG", "---->ViewUtil.JS_SEARCH");
                        // Positions 1 and 2 both show the shared search page and refresh it.
                        mRoot.open(mMainSearchpage.getView());
                        mMainSearchpage.refresh();
                        break;
                    case 2:
                        Log.e("TAG", "---->ViewUtil.MAIN_SEARCH");
                        mRoot.open(mMainSearchpage.getView());
                        mMainSearchpage.refresh();
                        break;
                    case 3:
                        Log.e("TAG", "---->ViewUtil.MYSHOW");
                        if (mMyShow == null) {
                            mMyShow = new MyShow(MainActivity.this, MainActivity.this);
                            mMyShow.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mMyShow.getView());
                        mMyShow.onDisplay();
                        break;
                    case 4:
                        Log.e("TAG", "---->ViewUtil.MESSAGE");
                        if (mMessages == null) {
                            mMessages = new Messages(MainActivity.this, MainActivity.this, mUtilApplication);
                            mMessages.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mMessages.getView());
                        // Refresh after opening, so the indicators match the current push counts.
                        refreshMessage();
                        break;
                    case 5:
                        Log.e("TAG", "---->ViewUtil.FRIENDS");
                        if (mFriends == null) {
                            mFriends = new Friends(MainActivity.this, MainActivity.this, mUtilApplication);
                            mFriends.setOnOpenListener(MainActivity.this);
                            sharedPreferences = getSharedPreferences("friend", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Two keys are put on an editor for the "friend" preferences.
                            editor.putString("Friends", "Friends");
                            editor.putString("Attentions", "Attentions");
                        }
                        mRoot.open(mFriends.getView());
                        mFriends.onDisplay();
                        break;
                    case 6:
                        Log.e("TAG", "---->ViewUtil.MYRESERVATION");
                        if (mMyBill == null) {
                            mMyBill = new MyReservation(MainActivity.this, MainActivity.this, mUtilApplication);
                            mMyBill.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mMyBill.getView());
                        mMyBill.onDisplay();
                        // After onDisplay the reservation page queries again and updates its
                        // indicators.
                        refreshMyAppointment();
                        break;
                    case 7:
                        Log.e("TAG", "---->ViewUtil.PERSONAL_INFO");
                        if (mPersonalInfo == null) {
                            mPersonalInfo = new PersonalInfo(MainActivity.this, MainActivity.this, mUtilApplication);
                            mPersonalInfo.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mPersonalInfo.getView());
                        mPersonalInfo.onDisplay();
                        break;
                    case 8:
                        Log.e("TAG", "---->ViewUtil.PWD_MANAGEMENT");
                        if (mPwdManagement == null) {
                            mPwdManagement = new PwdManagement(MainActivity.this);
                            mPwdManagement.setOnOpenListener(MainActivity.this);
                        }
                        // The password page is opened without an onDisplay call.
                        mRoot.open(mPwdManagement.getView());
                        break;
                    // 账号或中心
                    case 9:
                        Log.e("TAG", "---->ViewUtil.ACC_MANAGEMENT");
                        if (mAccountManagement == null) {
                            mAccountManagement = new AccountManagement(MainActivity.this, MainActivity.this, mUtilApplication);
                            mAccountManagement.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mAccountManagement.getView());
                        mAccountManagement.onDisplay();
                        break;
                    case 10:
                        Log.e("TAG", "---->ViewUtil.SHARE_SNS");
                        if (mShareSNS == null) {
                            mShareSNS = new ShareSNS(MainActivity.this);
                            mShareSNS.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mShareSNS.getView());
                        mShareSNS.onDisplay();
                        break;
                    case -1:
                        Log.e("TAG", "---->ViewUtil.PERSONAL_PAGE");
                        if (mPersonalPage == null) {
                            mPersonalPage = new PersonalPage(MainActivity.this, MainActivity.this, mUtilApplication);
                            mPersonalPage.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mPersonalPage.getView());
                        mPersonalPage.onDisplay();
                        break;
                    case 11:
                        Log.e("TAG", "---->ViewUtil.TECHNICIAN");
                        if (mMyTechnician == null) {
                            mMyTechnician = new MyTechnician(MainActivity.this, MainActivity.this, mUtilApplication);
                            mMyTechnician.setOnOpenListener(MainActivity.this);
                        }
                        mRoot.open(mMyTechnician.getView());
                        mMyTechnician.onDisplay();
                        break;
                    default:
                        break;
                }
            }
        });
        mRoot.setOnUgcDismissListener(new FlipperLayout.onUgcDismissListener() {
            @Override
            public void dismiss() {
                Log.d("wyy", "OnUgcDismiss");
                // Forwards the dismissal to whichever CurveMenu is current.
                CurveMenu.getCurrent().dismissUgc();
                switch (mViewPosition) {
                    default:
                        break;
                }
            }
        });
        mRoot.setOnUgcShowListener(new FlipperLayout.onUgcShowListener() {
            @Override
            public void show() {
                // Forwards the show request to the current CurveMenu.
                CurveMenu.getCurrent().showUgc();
                switch (mViewPosition) {
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 根据所选的城市信息查询GPS信息
     */
    private void getCityDefaultGPSLocation(String cityString) {
        // 查询提交后进度等待
        final ProgressDialog progressDlg = new ProgressDialog(this);
        // The dialog is dismissed only in onGetAddrResult, so it stays open until geocoding
        // answers.
        progressDlg.setTitle("切换城市");
        progressDlg.setMessage("正在定位...");
        progressDlg.show();
        // A new search per call, bound to the map manager initialised in onCreate; this local
        // shadows the field of the same name.
        MKSearch mMKSearch = new MKSearch();

        // 获取默认城市的GPS
        mMKSearch.init(mBMapMan, new MKSearchListener() {
            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
            }

            @Override
            public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
            }

            @Override
            public void onGetPoiDetailSearchResult(int arg0, int arg1) {
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
            }

            @Override
            public void onGetAddrResult(MKAddrInfo info, int err) {
                // 查询进度关闭
                progressDlg.dismiss();

                // Saves only a non-null result of type 0; E6 integers are divided by 1E6, so
                // 121403810 becomes 121.40381.
                if (info != null) {
                    if (info.type == 0) {
                        MySetting.saveGPSLocation(MainActivity.this, info.geoPt.getLongitudeE6() / 1E6, info.geoPt.getLatitudeE6() / 1E6);
                    }
                }
            }
        });
        // 地理编码，第一个参数表示地址，第二个参数表示该地址的城市(可选，不确定就填空串)
        mMKSearch.geocode(cityString, cityString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 returns a "type" extra: 0 means relocate, 1 means a city was chosen.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the intent and its extras are assumed non-null.
                Bundle extras = data.getExtras();
                int type = extras.getInt("type");
                switch (type) {
                    case 0:// 重新定位
                        // Resets to the fixed pair, then restarts location with fresh options.
                        MySetting.saveGPSLocation(MainActivity.this, 121.40381, 31.204308);
                        mLocClient = ((UtilApplication) getApplication()).mLocationClient;
                        setLocationOption();
                        mLocClient.start();
                        mLocClient.requestLocation();
                        break;
                    case 1:// 选择城市
                        MySetting.saveCurrentCity(MainActivity.this, extras.getString("areaId"), extras.getString("city_name"), extras.getString("areaCode"));
                        // Only the first two characters are shown, so "ABCD" becomes "AB"; a name
                        // shorter than two characters throws StringIndexOutOfBoundsException.
                        mMainSearchpage.setCityName(extras.getString("city_name").substring(0, 2));
                        // 刷新主页的广告
                        mMainSearchpage.refreshAd();
                        // The chosen name is passed as both the address and the city to geocode.
                        getCityDefaultGPSLocation(extras.getString("city_name"));
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == PersonalPage.ACTIVITY_RESULT_CALL_CAMERA) {
            // 交给个人主页处理
            mPersonalPage.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 3) {
            // Codes 3 and 2 also go to the personal page, which must already exist from position
            // -1.
            mPersonalPage.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2) {
            mPersonalPage.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalPage.PERSONALPAGE_EDIT_AUTOGRAPH) {
            mPersonalPage.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalPage.PERSONALPAGE_EDIT_NICKNAME) {
            mPersonalPage.onActivityResult(requestCode, resultCode, data);
        }
        // A separate chain rather than an else, so a code is tested against these constants even
        // when it matched above.
        if (requestCode == PersonalInfo.REQUEST_CAMERA_CODE) {
            // 交给个人信息处理
            mPersonalInfo.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalInfo.REQUEST_CROP_PHOTO_CODE) {
            mPersonalInfo.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalInfo.REQUEST_GALLERY_CODE) {
            mPersonalInfo.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalInfo.REQUEST_CODE_PERSONAL_SELECT_CITY) {
            mPersonalInfo.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalInfo.EDIT_NICK_NAME) {
            mPersonalInfo.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalInfo.EDIT_AUTOGRAPH) {
            mPersonalInfo.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalInfo.EDIT_CITY) {
            mPersonalInfo.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == PersonalInfo.EDIT_PHONE) {
            mPersonalInfo.onActivityResult(requestCode, resultCode, data);
        }
        // super runs last, after every code has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the static desktop set by the newest onCreate.
     */
    public Desktop getDesktop() {
        return mDesktop;

    }

    /**
     * Null until position 9 has been selected.
     */
    public AccountManagement getAccountManagement() {
        return mAccountManagement;
    }

    /**
     * Null until position -1 has been selected.
     */
    public PersonalPage getPersonalPage() {
        return mPersonalPage;
    }

    @Override
    protected void onResume() {
        // Refreshes the page for the stored position; it starts at 0, which is not tested here, so
        // the first resume refreshes nothing.
        super.onResume();
        // 个人信息中心刷新
        if (mViewPosition == -1) {
            mPersonalPage.refresh();
        }
        // 账号中心刷新
        if (mViewPosition == 9) {
            mAccountManagement.refresh();
        }
        if (mViewPosition == 5) {
            mFriends.refresh();
        }
        if (mViewPosition == 4) {
            // 刷新消息,如果在消息界面,就刷新,否则就直接刷新
            refreshMessage();
        }
        // 订单也增加一个
        if (mViewPosition == 6) {
            // 刷新消息,如果在消息界面,就刷新,否则就直接刷新
            refreshMyAppointment();
        }
    }

    /**
     * Static so pages can call it; needs onCreate to have built mMessages and a valid userId.
     */
    public static void refreshMessage() {
        // 先初始化下
        mMessages.init();
        // The 10101 count drives the left indicator and the 10102 count the right one; any count
        // above zero shows it, otherwise it is GONE.
        int countLeft = PushService.getCountByType("10101", userId);

        int countRight = PushService.getCountByType("10102", userId);
        // 左侧
        if (countLeft > 0) {
            mMessages.img_left_new.setVisibility(View.VISIBLE);
        } else {
            mMessages.img_left_new.setVisibility(View.GONE);
        }
        // 右侧
        if (countRight > 0) {
            mMessages.img_right_new.setVisibility(View.VISIBLE);
        } else {
            mMessages.img_right_new.setVisibility(View.GONE);
        }
    }

    public static void refreshMyAppointment() {
        // Queries first, then sets the indicators, e.g. a single 10204 push with no left-side
        // codes shows the right dot and hides the left.
        mMyBill.doQuery();
        int countLeft = PushService.getCountByTypes(new String[]{"10202", "10210", "10212", "10211"}, userId);

        int countRight = PushService.getCountByTypes(new String[]{"10204",
                "10213"}, userId);
        // 左侧
        if (countLeft > 0) {
            mMyBill.img_left_new.setVisibility(View.VISIBLE);
        } else {
            mMyBill.img_left_new.setVisibility(View.GONE);
        }
        // 右侧
        if (countRight > 0) {
            mMyBill.img_right_new.setVisibility(View.VISIBLE);
        } else {
            mMyBill.img_right_new.setVisibility(View.GONE);
        }
    }

    /**
     * 间隔内连按两次返回则退出程序
     */
    private void exit() {
        // A press 2000 ms or more after the last recorded one shows a toast and records the time;
        // e.g. presses at 10000 and 11500 exit, while 10000 and 12500 show the toast again.
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            Toast.makeText(this, "再按一次返回键,可直接退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // After finish() the process is killed and the VM exits, so nothing after this runs.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void open() {
        // Called by the root as its open listener; screen state 0 causes the root to close.
        if (mRoot.getScreenState() == 0) {
            mRoot.close();
        }
        Log.e("myTag", "open....");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the receiver from onCreate is not leaked.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("myTag", "onTouchEvent....");
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always shows the dialog and returns true, so the default back handling never runs;
        // other keys go to super.
        boolean handled = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("你确定退出吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Failures while notifying or closing the push client are ignored so the exit
                    // broadcast is still sent.
                    try {
                        mPushClient.sendChangeClientStateCommand(1);
                        mPushClient.close();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent();
                    // The private constant is readable because MyReceiver is nested in this class;
                    // every registered MyReceiver then finishes its activity.
                    intent.setAction(MyReceiver.FINISH_HOME_EXIT);
                    sendBroadcast(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            builder.create().show();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * 获取当前定位城市
     *
     * @param lontitude
     * @param latitude
     */
    public static void submitAndSave(double lontitude, double latitude) {
        // The coordinates are ignored; this only asks the search page for the current location
        // city.
        mMainSearchpage.getCurrentLocationCity();
    }

    /**
     * 退出广播接收
     *
     */
    class MyReceiver extends BroadcastReceiver {
        /**
         * Same action string that onCreate registers this receiver for.
         */
        private static final String FINISH_HOME_EXIT = "action.intent.FINISH_HOME_EXIT";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(FINISH_HOME_EXIT)) {
                // Finishes the enclosing activity, since this is an inner class.
                finish();
            }
        }
    }

    /**
     * 订单广播接收
     *
     */
    public class OrderReceiver extends BroadcastReceiver {

        /**
         * onCreate broadcasts this action when launched with a "formNotice" extra.
         */
        public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ORDER_ACTION)) {
                // Like MyReceiver, this finishes the enclosing activity when its action arrives.
                finish();
            }
        }
    }
}
