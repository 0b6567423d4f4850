/*
 * Activity that shows one technician's profile and lets the visitor act on it. onCreate reads the
 * technician id from the launching intent, registers an order broadcast receiver, builds the
 * views, and then starts two independent requests: the praise count and the full profile. The
 * profile comes back through showResult. It fills the page and caches values such as info, the
 * store fields, the nickname and the phone, and the single onClick(View) later forwards these as
 * extras to other screens. The follow, blacklist, group and praise actions each post a request
 * with the login's webName and token, and give an anonymous Qry whose showResult updates
 * attentionState, the follow button image or a count. The page closes itself when an order
 * broadcast arrives or when Constant.isResult is set on resume.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.adapter.MyAdapter;
import com.android.wyy.bean.AllGroup;
import com.android.wyy.bean.JsHomePageBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.AsyncImageLoaderCore.ImageCallback;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.Constant;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DisplayUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.widget.AddGroupPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技师主页
 */

public class TechnicianHomepageActivity extends Activity implements Qry, OnClickListener {
    private ImageButton back;
    private RelativeLayout haoping;
    private RelativeLayout call;
    private RelativeLayout js_rl;
    private ImageView js_avatar, js_praise;// 用户头像和点赞图片
    private TextView js_nick_name, js_avg_price, js_praise_count;// 用户名字和价格
    private ImageView js_sex;
    private TextView text_favorable_rate;
    private TextView text_have_service;

    private TextView text_comment, text_signature;
    private TextView text_comment_nickName;
    private TextView text_comment_time;
    private TextView text_comment_content;
    private TextView text_synopsis;
    private TextView text_shows_count;

    private RatingBar star_level;

    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    Drawable cachedImage1, cachedImage2, cachedImage3, cachedImage4;
    private TextView tv_price_name1, tv_price_name2, tv_price_name3, tv_price_name4;
    private ImageView iv_youhui1, iv_youhui2, iv_youhui3, iv_youhui4;
    private TextView tv_price1, tv_price2, tv_price3, tv_price4;

    private TextView tv_addr;
    private TextView tv_nearby_sq;
    private TextView tv_free;
    private TextView tv_time_work;
    private TextView tv_preferential1, tv_preferential2, tv_preferential3;
    private ImageView img_show1, img_show2, img_show3, img_show4;
    private RelativeLayout show_all;

    private LinearLayout price_list;
    private RelativeLayout yuyue_time;
    private LinearLayout youhuimessage;
    private LinearLayout yonghudianping;
    private LinearLayout signature;
    private RelativeLayout relative_addr;

    private LinearLayout ll_add_group;
    private RelativeLayout rela_have_service, rela_sixin;

    private ImageView img_comment_avatar, img_comment;
    private TextView tv_comment;
    private LinearLayout ll_comment;

    /**
     * Registered in onCreate and unregistered in onDestroy. Both calls must use this same
     * instance, so the field must not be reassigned while the activity lives.
     */
    OrderReceiver receiver;

    /**
     * Group list from the last successful group search. The MyAdapter built alongside it shows
     * this list inside the popup.
     */
    private List<AllGroup> listAllGroups;

    private TextView tv_btm_haoping, tv_btm_haveServe, tv_btm_worksShow;// 底部好评率；已约找过；作品展示
    private Button btn_add_attention;// 加关注按钮
    private Button btn_btm_wyy;// 底部假约一下

    /**
     * Null when nobody is logged in. It is reloaded in onCreate, onStart, doQuery and
     * queryCountByTechUserId. Every tap that needs an account checks it and opens LoginActivity
     * instead. The follow, group, praise and blacklist requests read webName and token from it
     * without a check, so they must only be reached behind such a guard.
     */
    private LoginResult loginResult;

    private Context mContext = this;

    /**
     * JSON array text of info.shows, made with Gson in showResult. It is passed unchanged as the
     * "data" extra to the photo detail screen, together with the index of the tapped thumbnail.
     */
    private String data;

    private ImageButton user_add_group;

    private String userType;

    /**
     * Stays -1 until a profile with techAdress arrives. The address tap tests for -1 and shows a
     * toast instead of opening the store page.
     */
    private int storeId = -1;

    private String mSignature;

    private String avatarUrl;

    private String jsNickName;// 技师名字

    /**
     * Set from techInfo.webName in showResult and used as the number in the call dialog and in the
     * tel: URI. It stays empty until the profile has loaded.
     */
    private String techPhone = "";

    /**
     * Built once by popAwindow and reused on later calls. closeWindow accepts it being null.
     */
    private PopupWindow window;

    private ImageView iv_trade;

    private String goodRate;

    private String nickName;

    private Activity mActivity = this;
    private AddGroupPopWindow menuWindow;

    private String storeAddr;
    private String storeName;

    /**
     * Copied from info.avgPrice and forwarded as a double extra to SignatureActivity.
     */
    double avgPrice;

    private String haveService;

    private String sex;
    /**
     * Last parsed profile. Several onClick cases read it at tap time (reId, techInfo,
     * secondCatlog, reviewUser, introduction), so those taps rely on showResult having stored it.
     */
    JsHomePageBean info;
    private UtilApplication app;
    /**
     * 关注
     */
    private int attentionState = ADD_ATTENTION;

    /**
     * Values held by attentionState. onClick reads them to choose between the follow and unfollow
     * requests, and the request callbacks write them back. REMOVE_BLACKLIST is also set when the
     * profile reports relation as true, and a follow-button tap in that state matches no branch,
     * so nothing happens.
     */
    private static final int ADD_ATTENTION = 0;// 添加关注
    private static final int ATTENTION_ALREADY = 1;// 已关注
    private static final int REMOVE_BLACKLIST = 2;// 移除黑名单
    private static final int MUTUAL_ATTENTION = 3;// 相互关注
    /**
     * Screen width in pixels, read in onCreate before findViewById(), which sizes the work
     * thumbnails from it.
     */
    int width;
    private LinearLayout ll_addGroup;// 添加分组
    private Button submit;// 提交分组成员
    private Button cancel;// 取消
    private ListView list;
    private MyAdapter adapter;
    int i;
    /**
     * Id of the technician on show, taken from the "id" extra. It is sent as techId, techUserId,
     * followUserid, followuserid or userid depending on the endpoint, and forwarded under several
     * extra names.
     */
    private int techId;
    /**
     * Callbacks for the group search, member save, praise toggle and praise count. Each call of
     * the matching method replaces the stored instance with a new one.
     */
    Qry instanceQry = null;
    Qry addMember = null;
    Qry techPraise = null;
    Qry queryCountTechPraise = null;
    private TextView text_comment_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_homepage);
        app = (UtilApplication) mActivity.getApplication();
        // Registered before any request starts, so an order broadcast that arrives while the page
        // is still loading closes it too. Only OrderReceiver.ORDER_ACTION passes the filter.
        receiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderReceiver.ORDER_ACTION);
        this.registerReceiver(receiver, filter);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Must run before findViewById(), because the thumbnail size computed there divides this
        // width. Calling them in the other order would give zero-width or negative layout params.
        width = wm.getDefaultDisplay().getWidth();
        loginResult = MySetting.getLoginResult(mActivity);

        // The default passed is the field's own current value, which is 0 on a fresh instance. If
        // the "id" extra is missing, the profile of id 0 is requested.
        techId = getIntent().getIntExtra("id", techId);

        // View lookup must come before setListener and both requests, because the listeners and
        // the response callbacks write into these fields.
        findViewById();
        setListener();
        // The praise count is fetched only for logged-in users. The profile request runs either
        // way. The two responses may arrive in either order because they update different views.
        queryCountByTechUserId();
        // 访问头像及基本信息
        doQuery();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate. It runs before super.onDestroy() so
        // the receiver never outlives this activity.
        unregisterReceiver(receiver);
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads the cached login each time the page becomes visible. After the user returns from
        // LoginActivity, the guarded taps in onClick then see the new session without recreating
        // the page.
        loginResult = MySetting.getLoginResult(mActivity);
        if (loginResult == null) {
        }
    }

    private void findViewById() {
        // Each cast must match the widget type declared for that id in
        // activity_technician_homepage, or the lookup throws ClassCastException when the page
        // opens.
        back = (ImageButton) findViewById(R.id.back);
        haoping = (RelativeLayout) findViewById(R.id.haoping);
        call = (RelativeLayout) findViewById(R.id.call);

        yonghudianping = (LinearLayout) findViewById(R.id.yonghudianping);
        relative_addr = (RelativeLayout) findViewById(R.id.relative_addr);
        price_list = (LinearLayout) findViewById(R.id.price_list);
        youhuimessage = (LinearLayout) findViewById(R.id.youhuimessage);
        signature = (LinearLayout) findViewById(R.id.signature);

        js_avatar = (ImageView) findViewById(R.id.js_avatar);
        iv_trade = (ImageView) findViewById(R.id.iv_trade);
        js_nick_name = (TextView) findViewById(R.id.js_nick_name);
        js_avg_price = (TextView) findViewById(R.id.js_avg_price);
        js_sex = (ImageView) findViewById(R.id.js_sex);

        text_favorable_rate = (TextView) findViewById(R.id.text_favorable_rate);// 好评率
        text_have_service = (TextView) findViewById(R.id.text_have_service);// 约过
        text_comment_count = (TextView) findViewById(R.id.text_comment_count);// 评论数量
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        tv_comment = (TextView) findViewById(R.id.tv_comment);// 暂无点评

        text_comment_nickName = (TextView) findViewById(R.id.text_comment_nickName);
        img_comment_avatar = (ImageView) findViewById(R.id.img_comment_avatar);
        img_comment = (ImageView) findViewById(R.id.img_comment);// 差 中 好评
        text_comment = (TextView) findViewById(R.id.text_comment);// 差评 中评 好评
        text_comment_content = (TextView) findViewById(R.id.text_comment_content);
        text_comment_time = (TextView) findViewById(R.id.text_comment_time);
        text_signature = (TextView) findViewById(R.id.text_signature);
        rela_have_service = (RelativeLayout) findViewById(R.id.rela_have_service);
        rela_sixin = (RelativeLayout) findViewById(R.id.rela_sixin);

        text_synopsis = (TextView) findViewById(R.id.text_synopsis);

        star_level = (RatingBar) findViewById(R.id.star_level);

        tv_price_name1 = (TextView) findViewById(R.id.tv_price_name1);
        tv_price_name2 = (TextView) findViewById(R.id.tv_price_name2);
        tv_price_name3 = (TextView) findViewById(R.id.tv_price_name3);
        tv_price_name4 = (TextView) findViewById(R.id.tv_price_name4);

        tv_price1 = (TextView) findViewById(R.id.tv_price1);
        iv_youhui1 = (ImageView) findViewById(R.id.iv_youhui1);
        tv_price2 = (TextView) findViewById(R.id.tv_price2);
        iv_youhui2 = (ImageView) findViewById(R.id.iv_youhui2);
        tv_price3 = (TextView) findViewById(R.id.tv_price3);
        iv_youhui3 = (ImageView) findViewById(R.id.iv_youhui3);
        tv_price4 = (TextView) findViewById(R.id.tv_price4);
        iv_youhui4 = (ImageView) findViewById(R.id.iv_youhui4);

        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_nearby_sq = (TextView) findViewById(R.id.tv_nearby_sq);
        tv_free = (TextView) findViewById(R.id.tv_free);

        tv_time_work = (TextView) findViewById(R.id.tv_time_work);

        img_show1 = (ImageView) findViewById(R.id.img_show1);
        img_show2 = (ImageView) findViewById(R.id.img_show2);
        img_show3 = (ImageView) findViewById(R.id.img_show3);
        img_show4 = (ImageView) findViewById(R.id.img_show4);
        tv_preferential1 = (TextView) findViewById(R.id.tv_preferential1);
        tv_preferential2 = (TextView) findViewById(R.id.tv_preferential2);
        tv_preferential3 = (TextView) findViewById(R.id.tv_preferential3);
        text_shows_count = (TextView) findViewById(R.id.text_shows_count);
        show_all = (RelativeLayout) findViewById(R.id.show_all);

        yuyue_time = (RelativeLayout) findViewById(R.id.yuyue_time);

        btn_add_attention = (Button) findViewById(R.id.btn_add_attention);
        ll_add_group = (LinearLayout) findViewById(R.id.ll_add_group);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        tv_btm_haoping = (TextView) findViewById(R.id.tv_btm_haoping);
        tv_btm_haveServe = (TextView) findViewById(R.id.tv_btm_haveServe);
        tv_btm_worksShow = (TextView) findViewById(R.id.tv_btm_worksShow);

        js_rl = (RelativeLayout) findViewById(R.id.js_rl);// 用户点赞
        js_praise = (ImageView) findViewById(R.id.js_praise);
        js_praise_count = (TextView) findViewById(R.id.js_praise_count);
        btn_btm_wyy = (Button) findViewById(R.id.btn_btm_wyy);

        user_add_group = (ImageButton) findViewById(R.id.user_add_group);

        // The four thumbnails and the "show all" cell each become a square (width - 30) / 6 pixels
        // wide. On a 1080-pixel screen that is 1050 / 6 = 175 pixels, with a 5-pixel left margin.
        // All five views share this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - 30) / 6, (width - 30) / 6);
        params.setMargins(5, 0, 0, 0);
        img_show1.setLayoutParams(params);
        img_show2.setLayoutParams(params);
        img_show3.setLayoutParams(params);
        img_show4.setLayoutParams(params);
        show_all.setLayoutParams(params);
    }

    private void setListener() {
        // Every view here goes to the single onClick(View) of this activity, which switches on the
        // view id. A view added here also needs a matching case there, or its taps fall into
        // default and do nothing.
        back.setOnClickListener(this);
        haoping.setOnClickListener(this);
        call.setOnClickListener(this);

        yonghudianping.setOnClickListener(this);
        price_list.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        youhuimessage.setOnClickListener(this);
        relative_addr.setOnClickListener(this);
        signature.setOnClickListener(this);
        rela_have_service.setOnClickListener(this);
        rela_sixin.setOnClickListener(this);

        show_all.setOnClickListener(this);
        img_show1.setOnClickListener(this);
        img_show2.setOnClickListener(this);
        img_show3.setOnClickListener(this);
        img_show4.setOnClickListener(this);

        yuyue_time.setOnClickListener(this);
        btn_add_attention.setOnClickListener(this);
        ll_add_group.setOnClickListener(this);// 添加分组
        js_rl.setOnClickListener(this);// 用户点赞
        btn_btm_wyy.setOnClickListener(this);
        user_add_group.setOnClickListener(this);
    }

    @Override
    public void doQuery() {
        // Reloads the login so the request matches the current session.
        loginResult = MySetting.getLoginResult(mActivity);

        String url = "https://api.service.example/techIntro/techMain";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("techId", techId);

        // Anonymous visitors send only techId. Logged-in users also send webName and token.
        if (loginResult != null) {
            params.put("webName", loginResult.getWebName());
            params.put("token", loginResult.getToken());
        }

        // The anonymous TypeToken subclass keeps the full generic type JsonResp<JsHomePageBean>,
        // which a class literal cannot express. showResult relies on getData() being a
        // JsHomePageBean.
        Type type = new TypeToken<JsonResp<JsHomePageBean>>() {
        }.getType();
        // This activity is passed as the Qry, so the response is handled by showResult below
        // rather than by an anonymous callback.
        new HttpTaskProgressBar<JsonResp<JsHomePageBean>>(this, this, type).execute(new HttpReq("POST", url,
                params));
    }

    @Override
    public boolean showSuggestMsg() {
        return false;
    }

    @Override
    public void showResult(JsonResp resp) {
        // On a failed response or a null body, every view keeps what the layout defined.
        if (resp.isSuccess()) {
            info = (JsHomePageBean) resp.getData();

            if (info != null) {

                // The three follow codes are tested one by one. Only the matching code changes the
                // button image, the group row and attentionState. Any other code leaves all three
                // as they were.
                if (info.follow != null) {
                    if (info.follow.equals("11")) {// 已关注并且对方关注
                        btn_add_attention.setBackgroundResource(R.drawable.profile_twog);
                        ll_add_group.setVisibility(View.VISIBLE);
                        attentionState = MUTUAL_ATTENTION;
                    }
                    if (info.follow.equals("01")) {// 已关注
                        btn_add_attention.setBackgroundResource(R.drawable.profile_yesgz_1);
                        ll_add_group.setVisibility(View.VISIBLE);
                        attentionState = ATTENTION_ALREADY;
                    }
                    if (info.follow.equals("00")) {// 未关注
                        btn_add_attention.setBackgroundResource(R.drawable.profile_nog);
                        ll_add_group.setVisibility(View.GONE);
                        attentionState = ADD_ATTENTION;
                    }
                    // Runs last and only when follow is non-null. When relation is true, it
                    // replaces the image and state that the follow code just set.
                    if (info.relation == true) {// 我的预约
                        btn_add_attention.setBackgroundResource(R.drawable.my_yuyue_btn);
                        attentionState = REMOVE_BLACKLIST;
                    }
                }

                Gson gson = new Gson();
                // Serialized even when shows is null, in which case Gson produces the text "null".
                // The result is stored for the thumbnail taps.
                data = gson.toJson(info.shows);

                // The values below are cached in fields so later taps can forward them without
                // reading info again.
                if (info.techInfo != null) {

                    userType = info.techInfo.userType;

                    mSignature = info.techInfo.signature;

                    avatarUrl = info.techInfo.userLogo;

                    avgPrice = info.avgPrice;

                    // Stored as text for SignatureActivity extras, so a favorableRate of 98
                    // becomes "98" and a serveCount of 12 becomes "12".
                    goodRate = info.favorableRate + "";

                    haveService = info.serveCount + "";

                    nickName = info.techInfo.nickName;

                    sex = info.techInfo.sex;

                    // The webName of the technician is what the call dialog later shows and dials.
                    techPhone = info.techInfo.webName;

                    js_nick_name.setText(DateUtil.getStringNameNick(info.techInfo.nickName));
                    jsNickName = info.techInfo.nickName;

                    // When the introduction is empty or equals the placeholder prompt, the whole
                    // signature block is hidden. That also removes the tap target that opens
                    // SignatureActivity.
                    if (!info.introduction.equals("") && !info.introduction.equals("请完善个人简介")) {
                        text_synopsis.setText(DateUtil.getStringSig(info.introduction));
                    } else {
                        signature.setVisibility(View.GONE);
                    }
                    if (info.techInfo.sex != null) {
                        // A code outside the three listed leaves the layout's default icon shown.
                        if (info.techInfo.sex.equals("01")) {// 01:男 00:女 90:未知
                            js_sex.setImageResource(R.drawable.sex_man);
                        }
                        else if (info.techInfo.sex.equals("00")) {
                            js_sex.setImageResource(R.drawable.female);
                        }
                        else if (info.techInfo.sex.equals("90")) {
                            js_sex.setVisibility(View.GONE);
                        }
                    }

                    if (info.techInfo.signature != null) {
                        text_signature.setText(DateUtil.getStringSig(info.techInfo.signature));
                    }

                    // Only logo values longer than ten characters are loaded. A non-null return
                    // from loadBitmap is treated as an image available now. When it is null, the
                    // default head image is shown, and the ImageCallback replaces it once
                    // imageLoaded receives a non-null bitmap.
                    if (info.techInfo.userLogo != null && info.techInfo.userLogo.length() > 10) {
                        Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(info.techInfo.userLogo, js_avatar,
                                new ImageCallback() {

                                    @Override
                                    public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                                        if (imageBitmap != null) {
                                            imageView.setImageBitmap(imageBitmap);
                                        }
                                    }
                                });
                        if (bitmap != null) {
                            js_avatar.setImageBitmap(bitmap);
                        }
                        else {
                            js_avatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
                        }
                    }

                    // Same loading pattern as the avatar, but without a placeholder. If nothing
                    // returns at once, iv_trade keeps the layout image until the callback fires.
                    if (info.techInfo.tradeImage != null && info.techInfo.tradeImage.length() > 10) {
                        Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(info.techInfo.tradeImage, iv_trade,
                                new ImageCallback() {

                                    @Override
                                    public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                                        if (imageBitmap != null) {
                                            imageView.setImageBitmap(imageBitmap);
                                        }
                                    }
                                });
                        if (bitmap != null) {
                            iv_trade.setImageBitmap(bitmap);
                        }
                    }
                }

                // Serve and comment counts are shown as plain integers converted to text.
                tv_btm_haveServe.setText(info.serveCount + "");
                text_comment_count.setText(info.reviewCount + "");// 评论数

                // When a single comment came with the profile, its author, rating band, text, time
                // and avatar are shown. Otherwise the placeholder branch below runs.
                if (info.reviewUser != null) {

                    text_comment_nickName.setText(DateUtil.getStringNameNick(info.reviewUser.userLogin.nickName));// 用户名

                    // Score bands: 3 or lower is 差评, exactly 4 is 中评, and anything else, such as
                    // 5, is 好评. For example, a score of 4 shows 中评 with the zhong background.
                    if (info.reviewUser.reviewUser.techScoreByUser <= 3) {// 差评
                        text_comment.setText("差评");
                        img_comment.setBackgroundResource(R.drawable.cha);
                    }
                    else if (info.reviewUser.reviewUser.techScoreByUser == 4) {// 中评
                        text_comment.setText("中评");
                        img_comment.setBackgroundResource(R.drawable.zhong);
                    }
                    else {// 好评
                        text_comment.setText("好评");
                        img_comment.setBackgroundResource(R.drawable.hao);
                    }

                    if (info.reviewUser.reviewUser.reviewContent != null) {
                        text_comment_content.setText(DateUtil.getStringSig(info.reviewUser.reviewUser.reviewContent));
                    }

                    // The timestamp text is shown as received, with no formatting.
                    text_comment_time.setText(info.reviewUser.reviewUser.userTimesTamp);

                    // Same ten-character rule as the other images. This one has no placeholder.
                    if (info.reviewUser.reviewUser.visitpath != null && info.reviewUser.reviewUser.visitpath.length() > 10) {
                        Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(info.reviewUser.reviewUser.visitpath,
                                img_comment_avatar, new ImageCallback() {

                                    @Override
                                    public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                                        if (imageBitmap != null) {
                                            imageView.setImageBitmap(imageBitmap);
                                        }
                                    }
                                });
                        if (bitmap != null) {
                            img_comment_avatar.setImageBitmap(bitmap);
                        }
                    }

                    // The listener reads info when tapped and opens the commenter's profile,
                    // passing the user id as a string, for example 42 becomes "42".
                    img_comment_avatar.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, FriendInfoActivity.class);
                            intent.putExtra("userId", info.reviewUser.userLogin.userId + "");
                            mActivity.startActivity(intent);
                        }
                    });
                }
                else {
                    // ll_comment becomes visible only in this branch, where it carries the 暂无点评
                    // placeholder.
                    ll_comment.setVisibility(View.VISIBLE);
                    tv_comment.setText("暂无点评");
                }

                text_shows_count.setText(info.showCount + "");// 作品展示数量
                tv_btm_worksShow.setText(info.showCount + "");

                // The average price is printed as the raw double, for example 88.0 shows as
                // "￥88.0". The price ranges below go through MoneyUtil instead.
                js_avg_price.setText("￥" + info.avgPrice);// 价格
                Log.d("info.avgPrice+", info.avgPrice + "");

                star_level.setRating(info.star);// 星级

                text_favorable_rate.setText(info.favorableRate + "");// 好评率
                // The top label shows the bare rate. The bottom bar adds a percent sign, so 95
                // shows as "95%".
                tv_btm_haoping.setText(info.favorableRate + "%");

                // Up to four price rows are filled, with entry n going to row n + 1. Entries past
                // the fourth are ignored. Rows without an entry keep an empty name, and onClick
                // uses that empty name to ignore taps on them. Both branches write the same name
                // and "min-max" range. When issue is above zero, the discount mark is also shown.
                if (info.secondCatlog != null) {

                    if (info.secondCatlog.size() > 0) {// 价格列表1
                        if (info.secondCatlog.get(0).issue > 0) {// 有优惠
                            tv_price_name1.setText(info.secondCatlog.get(0).catalogName);
                            tv_price1.setText(MoneyUtil.coin2Money(info.secondCatlog.get(0).minPrice) + "-"
                                    + MoneyUtil.coin2Money(info.secondCatlog.get(0).maxPrice));
                            iv_youhui1.setVisibility(View.VISIBLE);
                        }
                        else {
                            tv_price_name1.setText(info.secondCatlog.get(0).catalogName);
                            tv_price1.setText(MoneyUtil.coin2Money(info.secondCatlog.get(0).minPrice) + "-"
                                    + MoneyUtil.coin2Money(info.secondCatlog.get(0).maxPrice));
                        }
                    }
                    if (info.secondCatlog.size() > 1) {// 价格列表2
                        if (info.secondCatlog.get(1).issue > 0) {// 有优惠
                            tv_price_name2.setText(info.secondCatlog.get(1).catalogName);
                            tv_price2.setText(MoneyUtil.coin2Money(info.secondCatlog.get(1).minPrice) + "-"
                                    + MoneyUtil.coin2Money(info.secondCatlog.get(1).maxPrice));
                            iv_youhui2.setVisibility(View.VISIBLE);
                        }
                        else {
                            tv_price_name2.setText(info.secondCatlog.get(1).catalogName);
                            tv_price2.setText(MoneyUtil.coin2Money(info.secondCatlog.get(1).minPrice) + "-"
                                    + MoneyUtil.coin2Money(info.secondCatlog.get(1).maxPrice));
                        }
                    }
                    if (info.secondCatlog.size() > 2) {// 价格列表3
                        if (info.secondCatlog.get(2).issue > 0) {// 有优惠
                            tv_price_name3.setText(info.secondCatlog.get(2).catalogName);
                            tv_price3.setText(MoneyUtil.coin2Money(info.secondCatlog.get(2).minPrice) + "-"
                                    + MoneyUtil.coin2Money(info.secondCatlog.get(2).maxPrice));
                            iv_youhui3.setVisibility(View.VISIBLE);
                        }
                        else {
                            tv_price_name3.setText(info.secondCatlog.get(2).catalogName);
                            tv_price3.setText(MoneyUtil.coin2Money(info.secondCatlog.get(2).minPrice) + "-"
                                    + MoneyUtil.coin2Money(info.secondCatlog.get(2).maxPrice));
                        }
                    }
                    if (info.secondCatlog.size() > 3) {// 价格列表4
                        if (info.secondCatlog.get(3).issue > 0) {// 有优惠
                            tv_price_name4.setText(info.secondCatlog.get(3).catalogName);
                            tv_price4.setText(MoneyUtil.coin2Money(info.secondCatlog.get(3).minPrice) + "-"
                                    + MoneyUtil.coin2Money(info.secondCatlog.get(3).maxPrice));
                            iv_youhui4.setVisibility(View.VISIBLE);
                        }
                        else {
                            tv_price_name4.setText(info.secondCatlog.get(3).catalogName);
                            tv_price4.setText(MoneyUtil.coin2Money(info.secondCatlog.get(3).minPrice) + "-"
                                    + MoneyUtil.coin2Money(info.secondCatlog.get(3).maxPrice));
                        }
                    }
                }

                // Address, business district and feature text are shown, and the store id, address
                // and name are cached for the address, calendar, discount and price screens.
                if (info.techAdress != null) {
                    tv_addr.setText(info.techAdress.storeAdress);
                    tv_nearby_sq.setText(info.techAdress.cbdName);
                    tv_free.setText(info.techAdress.siteStoreFeature);
                    storeId = info.techAdress.storeId;
                    storeAddr = info.techAdress.storeAdress;
                    storeName = info.techAdress.storeName;
                }

                // Hours come from getTime on each end, so "0930" and "2100" show as "09:30-21:00".
                if (info.techWorktime != null) {
                    if (info.techWorktime.beginTime != null && !info.techWorktime.beginTime.equals("")
                            && info.techWorktime.endTime != null && !info.techWorktime.endTime.equals("")) {
                        tv_time_work.setText(getTime(info.techWorktime.beginTime) + "-"
                                + getTime(info.techWorktime.endTime));
                    }
                    else {
                        // Used when either end is null or empty. When techWorktime itself is null,
                        // the label keeps its layout text.
                        tv_time_work.setText("10:00-22:00");
                    }
                }

                // Up to three discount lines, each built as "day,begin~end,rate×10折". A
                // disCountRate of 0.8, for example, ends the line with "8.0折".
                if (info.preferentials != null) {
                    if (info.preferentials.size() > 0) {
                        tv_preferential1.setText(info.preferentials.get(0).ferentialNew.disCountDay + ","
                                + DateUtil.formatTime(info.preferentials.get(0).ferentialNew.beginTime) + "~"
                                + DateUtil.formatTime(info.preferentials.get(0).ferentialNew.endTime) + ","
                                + info.preferentials.get(0).ferentialNew.disCountRate * 10 + "折");
                    }
                    if (info.preferentials.size() > 1) {
                        tv_preferential2.setText(info.preferentials.get(1).ferentialNew.disCountDay + ","
                                + DateUtil.formatTime(info.preferentials.get(1).ferentialNew.beginTime) + "~"
                                + DateUtil.formatTime(info.preferentials.get(1).ferentialNew.endTime) + ","
                                + info.preferentials.get(1).ferentialNew.disCountRate * 10 + "折");
                    }
                    if (info.preferentials.size() > 2) {
                        tv_preferential3.setText(info.preferentials.get(2).ferentialNew.disCountDay + ","
                                + DateUtil.formatTime(info.preferentials.get(2).ferentialNew.beginTime) + "~"
                                + DateUtil.formatTime(info.preferentials.get(2).ferentialNew.endTime) + ","
                                + info.preferentials.get(2).ferentialNew.disCountRate * 10 + "折");
                    }
                }

                // Each of the first four works is loaded into its thumbnail when its imgPath is
                // longer than ten characters. A bitmap returned at once is shown immediately, and
                // otherwise the callback sets it later.
                if (info.shows != null) {
                    if (info.shows.size() > 0) {
                        String imgUrlTechAvatar = info.shows.get(0).imgPath;
                        if (imgUrlTechAvatar != null && imgUrlTechAvatar.length() > 10) {
                            Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(imgUrlTechAvatar, img_show1,
                                    new ImageCallback() {

                                        @Override
                                        public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                                            if (imageBitmap != null) {
                                                imageView.setImageBitmap(imageBitmap);
                                            }
                                        }
                                    });
                            if (bitmap != null) {
                                img_show1.setImageBitmap(bitmap);
                            }
                        }
                    }

                    if (info.shows.size() > 1) {
                        String imgUrlTechAvatar = info.shows.get(1).imgPath;
                        if (imgUrlTechAvatar != null && imgUrlTechAvatar.length() > 10) {
                            Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(imgUrlTechAvatar, img_show2,
                                    new ImageCallback() {

                                        @Override
                                        public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                                            if (imageBitmap != null) {
                                                imageView.setImageBitmap(imageBitmap);
                                            }
                                        }
                                    });
                            if (bitmap != null) {
                                img_show2.setImageBitmap(bitmap);
                            }
                        }
                    }

                    if (info.shows.size() > 2) {
                        String imgUrlTechAvatar = info.shows.get(2).imgPath;
                        if (imgUrlTechAvatar != null && imgUrlTechAvatar.length() > 10) {
                            Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(imgUrlTechAvatar, img_show3,
                                    new ImageCallback() {

                                        @Override
                                        public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                                            if (imageBitmap != null) {
                                                imageView.setImageBitmap(imageBitmap);
                                            }
                                        }
                                    });
                            if (bitmap != null) {
                                img_show3.setImageBitmap(bitmap);
                            }
                        }
                    }

                    if (info.shows.size() > 3) {
                        String imgUrlTechAvatar = info.shows.get(3).imgPath;
                        if (imgUrlTechAvatar != null && imgUrlTechAvatar.length() > 10) {
                            Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(imgUrlTechAvatar, img_show4,
                                    new ImageCallback() {

                                        @Override
                                        public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
                                            if (imageBitmap != null) {
                                                imageView.setImageBitmap(imageBitmap);
                                            }
                                        }
                                    });
                            if (bitmap != null) {
                                img_show4.setImageBitmap(bitmap);
                            }
                        }
                    }

                    // A list of 1 to 4 works reveals that many thumbnails. An empty list, or one
                    // longer than four, matches no branch and leaves the visibility from the
                    // layout.
                    if (info.shows.size() == 1) {// show1可能存在作品，show2，show3不存在作品
                        img_show1.setVisibility(View.VISIBLE);
                    }
                    else if (info.shows.size() == 2) {// show1，show2存在作品，第三张，第四张不存在
                        img_show1.setVisibility(View.VISIBLE);
                        img_show2.setVisibility(View.VISIBLE);
                    }
                    else if (info.shows.size() == 3) {// show1，show2，show3存在作品，第四张不存在
                        img_show1.setVisibility(View.VISIBLE);
                        img_show2.setVisibility(View.VISIBLE);
                        img_show3.setVisibility(View.VISIBLE);
                    }
                    else if (info.shows.size() == 4) {
                        img_show1.setVisibility(View.VISIBLE);
                        img_show2.setVisibility(View.VISIBLE);
                        img_show3.setVisibility(View.VISIBLE);
                        img_show4.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void showRS(String resp) {
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per tap. Each case sets its target class. The login-guarded cases
        // reuse the same Intent to open LoginActivity and return early.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:// 返回
                finish();
                break;
            case R.id.haoping:// 点评列表
                intent.setClass(this, ReviewActivity.class);
                intent.putExtra("techId", techId);
                startActivity(intent);
                break;

            case R.id.rela_have_service:// 已约过
                // Pattern repeated below: with no session, the tap opens LoginActivity and stops
                // before any request or extra is built.
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                intent.setClass(this, DialogAffirmOrderYueActivity.class);
                intent.putExtra("techId", techId);
                intent.putExtra("nickName", nickName);
                startActivity(intent);
                break;
            case R.id.call:// 拨打电话
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // The confirm dialog shows techPhone. On confirm, ACTION_CALL places the call
                // directly, which Android allows only when the app holds the CALL_PHONE
                // permission.
                new AlertDialog.Builder(this).setTitle("提示").setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("您确定要拨打该电话:" + techPhone)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + techPhone));
                                startActivity(callIntent);
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).create().show();
                break;
            case R.id.rela_sixin:// 私信
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                intent.setClass(this, PersonalPrivateLetterActivity.class);

                // The session's user id goes through Long.parseLong, so a non-numeric id throws
                // NumberFormatException. toUserId round-trips techId through a string, so 57
                // becomes 57L.
                long fromUserId = Long.parseLong(loginResult.getUserId());
                intent.putExtra("fromUserId", fromUserId);

                long toUserId = Long.parseLong(techId + "");
                intent.putExtra("toUserId", toUserId);

                // reId comes from the loaded profile, so this tap relies on showResult having run.
                intent.putExtra("reId", info.reId);
                intent.putExtra("nickNameToTerch", jsNickName);

                Log.d("wyy====>id====>id", techId + "");

                startActivity(intent);
                break;
            case R.id.user_add_group:// 添加分组
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // A new popup menu is built on each tap, wired to itemsOnClick, and anchored to
                // the bottom centre of the R.id.main view.
                menuWindow = new AddGroupPopWindow(mActivity, itemsOnClick);
                // 显示窗口
                menuWindow.popWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.js_rl:// 点赞
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // The praise request both changes the praise state and, on success, refreshes the
                // displayed count.
                saveordelTechPraise();
                break;

            case R.id.btn_add_attention:// 加关注按钮
                if (loginResult == null) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // attentionState chooses the request. A not-followed state posts a follow.
                // Followed and mutual states both post an unfollow. REMOVE_BLACKLIST matches no
                // branch.
                if (attentionState == ADD_ATTENTION) {// 加关注
                    PersonalSaveFollow(mActivity, techId, userType);
                }
                else if (attentionState == ATTENTION_ALREADY) {// 取消关注
                    PersonalmodCancelFollow(mActivity, techId);
                }
                else if (attentionState == MUTUAL_ATTENTION) {// 相互关注 取消关注
                    PersonalmodCancelFollow(mActivity, techId);
                }
                break;
            case R.id.yonghudianping:// 用户点评
            // The comment list opens only when the profile carried a comment.
            if (info.reviewUser != null) {
                intent.setClass(this, YonghudianpingListActivity.class);
                intent.putExtra("techId", techId);
                startActivity(intent);
            }
            break;
            case R.id.rl1:// 价格列表
            // The name text is non-empty only when showResult found entry 0 in secondCatlog, so
            // get(0) below is reached only after that entry exists. The same rule links rows 2 to
            // 4 to indices 1 to 3.
            if ((tv_price_name1.getText().toString() != null)
                    && !(tv_price_name1.getText().toString().trim().equals(""))) {
                intent.putExtra("id", techId);
                intent.setClass(this, PriceListActivity.class);
                intent.putExtra("techId", techId);
                intent.putExtra("topCatalogId", info.secondCatlog.get(0).topCatalogId);
                intent.putExtra("jsNickName", jsNickName);
                intent.putExtra("storeAddr", storeAddr);
                intent.putExtra("storeName", storeName);
                startActivity(intent);
            }
            break;
            case R.id.rl2:// 价格列表
            if ((tv_price_name2.getText().toString() != null)
                    && !(tv_price_name2.getText().toString().trim().equals(""))) {
                intent.putExtra("id", techId);
                intent.setClass(this, PriceListActivity.class);
                intent.putExtra("techId", techId);
                intent.putExtra("topCatalogId", info.secondCatlog.get(1).topCatalogId);
                intent.putExtra("jsNickName", jsNickName);
                intent.putExtra("storeAddr", storeAddr);
                intent.putExtra("storeName", storeName);
                startActivity(intent);
            }
            break;
            case R.id.rl3:// 价格列表
            if ((tv_price_name3.getText().toString() != null)
                    && !(tv_price_name3.getText().toString().trim().equals(""))) {
                intent.putExtra("id", techId);
                intent.setClass(this, PriceListActivity.class);
                intent.putExtra("techId", techId);
                intent.putExtra("topCatalogId", info.secondCatlog.get(2).topCatalogId);
                intent.putExtra("jsNickName", jsNickName);
                intent.putExtra("storeAddr", storeAddr);
                intent.putExtra("storeName", storeName);
                startActivity(intent);
            }
            break;
            case R.id.rl4:// 价格列表
            if ((tv_price_name4.getText().toString() != null)
                    && !(tv_price_name4.getText().toString().trim().equals(""))) {
                intent.putExtra("id", techId);
                intent.setClass(this, PriceListActivity.class);
                intent.putExtra("techId", techId);
                intent.putExtra("topCatalogId", info.secondCatlog.get(3).topCatalogId);
                intent.putExtra("jsNickName", jsNickName);
                intent.putExtra("storeAddr", storeAddr);
                intent.putExtra("storeName", storeName);
                startActivity(intent);
            }
            break;

            // The calendar opens without a login check, and isYueTime tells it to act as a time
            // picker for this technician's store.
            case R.id.yuyue_time:// 假约时间按钮
            intent.setClass(this, MyCalendarActivity.class);
            intent.putExtra("isYueTime", true);
            intent.putExtra("techId", techId);
            intent.putExtra("jsNickName", jsNickName);
            intent.putExtra("storeAddr", storeAddr);
            intent.putExtra("storeName", storeName);
            startActivity(intent);
            break;
            case R.id.relative_addr:// 地址
            // storeId is still -1 when the profile had no techAdress.
            if (storeId == -1) {
                Toast.makeText(getApplicationContext(), "该技师无场地信息", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.setClass(this, LocaleInfoActivity.class);
            intent.putExtra("storeId", storeId);
            intent.putExtra("id", techId);
            intent.putExtra("techId", techId);
            intent.putExtra("jsNickName", jsNickName);
            intent.putExtra("storeAddr", storeAddr);
            startActivity(intent);
            break;
            case R.id.signature:// 个性签命
            // Forwards the cached profile values. level is the star rating cut to an int, so 4.5
            // becomes 4.
            intent.setClass(this, SignatureActivity.class);
            intent.putExtra("signature", mSignature);
            intent.putExtra("avatarUrl", avatarUrl);
            intent.putExtra("avgPrice", avgPrice);
            intent.putExtra("nickName", nickName);
            intent.putExtra("goodRate", goodRate);
            intent.putExtra("haveService", haveService);
            intent.putExtra("sex", sex);
            intent.putExtra("introduction", info.introduction);
            intent.putExtra("level", (int) star_level.getRating());
            intent.putExtra("techId", techId);
            intent.putExtra("techPhone", techPhone);
            startActivity(intent);
            break;

            case R.id.img_show1:// 作品详情
            // All four thumbnail cases send the same JSON list with currItem 0 to 3 matching the
            // tapped image, plus the technician's userType and avatar URL.
            intent.setClass(this, PhotoPictureDetailActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("currItem", 0);
            intent.putExtra("techId", techId);
            intent.putExtra("userType", info.techInfo.userType);
            intent.putExtra("jsAvatarUrl", avatarUrl);
            startActivity(intent);
            break;
            case R.id.img_show2:// 作品详情
            intent.setClass(this, PhotoPictureDetailActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("currItem", 1);
            intent.putExtra("techId", techId);
            intent.putExtra("userType", info.techInfo.userType);
            intent.putExtra("jsAvatarUrl", avatarUrl);
            startActivity(intent);
            break;
            case R.id.img_show3:// 作品详情
            intent.setClass(this, PhotoPictureDetailActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("currItem", 2);
            intent.putExtra("techId", techId);
            intent.putExtra("userType", info.techInfo.userType);
            intent.putExtra("jsAvatarUrl", avatarUrl);
            startActivity(intent);
            break;
            case R.id.img_show4:// 作品详情
            img_show4.setDrawingCacheEnabled(false);
            intent.setClass(this, PhotoPictureDetailActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("currItem", 3);
            intent.putExtra("techId", techId);
            intent.putExtra("userType", info.techInfo.userType);
            intent.putExtra("jsAvatarUrl", avatarUrl);
            startActivity(intent);
            break;
            case R.id.show_all:// 作品展示列表详情
            // Opens the full works list, with only the id and avatar URL as extras.
            intent.setClass(this, WorksShowActivity.class);
            intent.putExtra("techId", techId);
            Log.d("wyy++++>id++++>id", techId + "");
            intent.putExtra("jsAvatarUrl", avatarUrl);
            startActivity(intent);
            break;
            case R.id.youhuimessage:// 优惠信息
            // Discount details require a login and receive the phone and store data cached by
            // showResult.
            if (loginResult == null) {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                return;
            }

            intent.putExtra("id", techId);
            intent.setClass(this, FavorableMessageActivity.class);
            intent.putExtra("techId", techId);
            intent.putExtra("techPhone", techPhone);
            intent.putExtra("jsNickName", jsNickName);
            intent.putExtra("storeAddr", storeAddr);
            intent.putExtra("storeName", storeName);
            startActivity(intent);
            break;

            // The bottom button opens the same PriceListActivity as the price rows, but without a
            // topCatalogId extra.
            case R.id.btn_btm_wyy:// 假约一下意象按钮
            if (loginResult == null) {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                return;
            }

            intent.putExtra("id", techId);
            intent.setClass(this, PriceListActivity.class);
            intent.putExtra("techId", techId);

            intent.putExtra("jsNickName", jsNickName);
            intent.putExtra("storeAddr", storeAddr);
            intent.putExtra("storeName", storeName);

            startActivity(intent);
            break;
            default:
            break;
        }
    }

    /**
     * 加入黑名单
     * 
     * @param ctx
     * @param userid
     */
    private void PersonalAddRbl(Activity ctx, int userid) {
        // Posts the technician's id to the blacklist endpoint. On success, the button switches to
        // the attention_btn image, attentionState becomes REMOVE_BLACKLIST, and the group row
        // turns INVISIBLE, which keeps its space in the layout. A failure gives no feedback.
        String url = "https://api.service.example/relation/ua/addRBL";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("userid", userid);

        Qry<JsonResp> instanceQry = new Qry<JsonResp>() {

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
                    btn_add_attention.setBackgroundResource(R.drawable.attention_btn);// 在黑名单
                    attentionState = REMOVE_BLACKLIST;
                    ll_add_group.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void showRS(String resp) {
            }
        };
        Type type = new TypeToken<JsonResp<JsonResp>>() {
        }.getType();
        // The caller's activity is the task's context, and the anonymous Qry above receives the
        // response.
        new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type).execute(new HttpReq("POST", url, params));
    }

    /**
     * 移除黑名单
     * 
     * @param ctx
     * @param userid
     */
    private void PersonalCelRbl(Activity ctx, int userid) {
        // Reverse of the blacklist request. On success it resets attentionState to ADD_ATTENTION
        // and shows the not-followed image, but leaves the group row's visibility as it was.
        String url = "https://api.service.example/relation/ua/celRBL";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("userid", userid);

        Qry<JsonResp> instanceQry = new Qry<JsonResp>() {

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
                    attentionState = ADD_ATTENTION;
                    btn_add_attention.setBackgroundResource(R.drawable.profile_nog);
                }
            }

            @Override
            public void showRS(String resp) {
            }
        };
        Type type = new TypeToken<JsonResp<JsonResp>>() {
        }.getType();
        new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type).execute(new HttpReq("POST", url, params));
    }

    /**
     * 初始化关注PopupWindow
     */
    private void popAwindow(View parent) {
        // The popup is inflated and wired only on the first call. Later calls reuse the same
        // window and list.
        if (window == null) {

            LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = lay.inflate(R.layout.popupwindow, null);

            // Inside the popup, the add-group row opens the new-group dialog, submit saves the
            // checked groups, and cancel unfollows.
            ll_addGroup = (LinearLayout) v.findViewById(R.id.ll_addGroup);
            ll_addGroup.setOnClickListener(addGroupListener);

            submit = (Button) v.findViewById(R.id.submit);
            submit.setOnClickListener(submitListener);

            cancel = (Button) v.findViewById(R.id.cancel);
            cancel.setOnClickListener(cancelListener);

            list = (ListView) v.findViewById(R.id.lv);
            // 点击时生成数据
            PersonalsaveSearchAllGroup(mActivity);
            list.setItemsCanFocus(false);
            // Multiple choice lets several groups be checked at once. listClickListener toggles
            // each row's checkbox.
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// 多选

            list.setOnItemClickListener(listClickListener);

            int intWidth = DisplayUtil.dip2px(this, 220);
            DisplayUtil.dip2px(this, 270);
            // 设置 PopupWindow 弹框的宽， 高
            window = new PopupWindow(v, intWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // 设置可以获取焦点
        window.setFocusable(true);
        // Focus is set on every show and update() applies it to the existing window, so the popup
        // takes key and touch focus each time.
        window.update();
        // 在父 View 下方显示弹框
        window.showAsDropDown(parent);
    }

    /**
     * 新建一个分组
     */
    View.OnClickListener addGroupListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog's EditText text is sent as the new group name exactly as typed, even when
            // it is empty.
            final EditText et = new EditText(mContext);
            new AlertDialog.Builder(mContext).setTitle("创建分组").setIcon(android.R.drawable.ic_dialog_info).setView(et)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            String str = et.getText().toString();
                            PersonalSaveGroup(mActivity, str);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    };

    /**
     * 提交分组成员
     */
    View.OnClickListener submitListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked groups are saved only when the group list has loaded. The popup closes in
            // every case, including when nothing was sent.
            if (adapter != null) {
                if (adapter.getCheckGroups() != null) {
                    addGroupMember(techId, getGroupids(adapter.getCheckGroups()));
                }
            }
            closeWindow();
        }
    };

    /**
     * 取消关注
     */
    View.OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel button of the popup unfollows the technician and then closes the popup.
            PersonalmodCancelFollow(mActivity, techId);
            closeWindow();
        }
    };

    /**
     * listView点击响应的事件，这里控制多选
     */
    OnItemClickListener listClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tag must be the adapter's ViewHolder, or the cast throws. Tapping a row
            // flips its checkbox instead of relying on list selection.
            MyAdapter.ViewHolder vHollder = (MyAdapter.ViewHolder) view.getTag();
            // 改变CheckBox的状态
            vHollder.cBox.toggle();
        }
    };

    /**
     * 保存分组
     * 
     * @param ctx
     * @param groupName
     */
    private void PersonalSaveGroup(Activity ctx, String groupName) {
        // Creates a group under the given name. On success initt() runs the group search again, so
        // the popup list is rebuilt with the new group included. A failure is silent.
        String url = "https://api.service.example/pubFollow/saveGroup";

        Map<String, Object> params = new HashMap<String, Object>();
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

            @Override
            public void showResult(JsonResp<JsonResp> resp) {
                if (resp.isSuccess()) {
                    JsonResp data = resp.getData();

                    initt();
                }
            }

            @Override
            public void showRS(String resp) {
            }
        };
        Type type = new TypeToken<JsonResp<JsonResp>>() {
        }.getType();
        new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type).execute(new HttpReq("POST", url, params));
    }

    /**
     * 刷新分组
     */
    private void initt() {
        // Rerunning the search builds a new MyAdapter and sets it on list, so the rows are redrawn
        // from the fresh data.
        PersonalsaveSearchAllGroup(mActivity);
    }

    /**
     * 搜索所有分组
     * 
     * @param activity
     */
    private void PersonalsaveSearchAllGroup(Activity activity) {
        // showResult below calls list.setAdapter, so this must only run after popAwindow has
        // assigned list. The callback is kept in the instanceQry field.
        String url = "https://api.service.example/pubFollow/searchAllGroup";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());

        instanceQry = new Qry() {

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
                    // The cast relies on the TypeToken below describing List<AllGroup>. The list
                    // is kept in listAllGroups and wrapped in a new adapter.
                    listAllGroups = (List<AllGroup>) resp.getData();
                    adapter = new MyAdapter(TechnicianHomepageActivity.this, listAllGroups);
                    list.setAdapter(adapter);
                }
            }

            @Override
            public void showRS(String resp) {
            }
        };
        Type type = new TypeToken<JsonResp<List<AllGroup>>>() {
        }.getType();
        new HttpTaskProgressBar<JsonResp>(activity, instanceQry, type).execute(new HttpReq("POST", url, params));
    }

    /**
     * 关闭Dialog
     */
    private void closeWindow() {
        // Dismisses the follow popup if it was ever built.
        if (window != null) {
            window.dismiss();
        }
    }

    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {
        // The menu is dismissed first, so every branch, including the login redirect and default,
        // closes it. The later dismiss calls repeat that step.
        public void onClick(View v) {
            Intent intent = new Intent();
            menuWindow.popWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_grouping:
                    if (loginResult == null) {
                        intent.setClass(TechnicianHomepageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    // The grouping screen receives the technician id as followuserid.
                    intent.setClass(TechnicianHomepageActivity.this, PersonalGroupingActivity.class);
                    intent.putExtra("followuserid", techId);
                    startActivity(intent);
                    menuWindow.popWindow.dismiss();
                    break;
                case R.id.btn_msg:
                    if (loginResult == null) {
                        intent.setClass(TechnicianHomepageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    intent.setClass(TechnicianHomepageActivity.this, PersonalPrivateLetterActivity.class);

                    // Builds the same private-message extras as the rela_sixin case in onClick.
                    long fromUserId = Long.parseLong(loginResult.getUserId());
                    intent.putExtra("fromUserId", fromUserId);

                    long toUserId = Long.parseLong(techId + "");
                    intent.putExtra("toUserId", toUserId);

                    intent.putExtra("reId", info.reId);
                    intent.putExtra("nickNameToTerch", jsNickName);

                    Log.d("wyy====>id====>id", techId + "");

                    startActivity(intent);
                    menuWindow.popWindow.dismiss();
                    break;
                case R.id.btn_add_blacklist:
                    if (loginResult == null) {
                        intent.setClass(TechnicianHomepageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    // Runs PersonalAddRbl, whose success callback switches the follow button to
                    // the blacklisted state.
                    PersonalAddRbl(mActivity, techId);// 加入黑名单

                    menuWindow.popWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    // 获取所有创建分组的勾选Ids
    private String getGroupids(List<AllGroup> checkGroups) {
        // Joins the group ids with commas and no trailing comma. Ids 3, 7 and 9 give "3,7,9". An
        // empty list gives "".
        String str = "";
        for (int i = 0; i < checkGroups.size(); i++) {
            if (i == checkGroups.size() - 1) {
                str += checkGroups.get(i).groupid;
            }
            else {
                str += checkGroups.get(i).groupid + ",";
            }
        }
        return str;
    }

    /**
     * 添加分组成员
     */
    private void addGroupMember(int followuserid, String groupids) {
        // Posts the technician id and the comma-joined group ids. On success, the server message
        // is shown as a toast. On failure, it is shown in a dialog.
        String url = "https://api.service.example/pubFollow/saveGroupRecoard";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("followuserid", followuserid);
        params.put("groupids", groupids);

        Type type = new TypeToken<JsonResp<Object>>() {
        }.getType();
        addMember = new Qry() {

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
                    Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
                else {
                    DlgUtil.alert(resp.getMsg(), mActivity, false);
                }
            }

            @Override
            public void showRS(String resp) {
            }
        };

        new HttpTaskProgressBar<JsonResp>(this, addMember, type).execute(new HttpReq("POST", url, params));
    }

    /**
     * 取消关注
     * 
     * @param ctx
     * @param followUserid
     */
    private void PersonalmodCancelFollow(Activity ctx, int followUserid) {
        // Posts an unfollow for the technician. On success, the button returns to the not-followed
        // image, attentionState becomes ADD_ATTENTION, and the group row turns INVISIBLE. A
        // failure gives no feedback.
        String url = "https://api.service.example/pubFollow/modCancelFollow";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("followUserid", followUserid);

        Qry<JsonResp> instanceQry = new Qry<JsonResp>() {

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
                    btn_add_attention.setBackgroundResource(R.drawable.profile_nog);// 未关注
                    attentionState = ADD_ATTENTION;
                    ll_add_group.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void showRS(String resp) {
            }
        };
        Type type = new TypeToken<JsonResp<JsonResp>>() {
        }.getType();
        new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type).execute(new HttpReq("POST", url, params));
    }

    /**
     * 关注
     * 
     * @param ctx
     * @param followUserid
     * @param followUserType
     */
    private void PersonalSaveFollow(Activity ctx, int followUserid, String followUserType) {
        // Posts a follow with the technician's id and the userType cached by showResult. On
        // success, the button shows the followed image, the group row appears, and the state
        // becomes ATTENTION_ALREADY. On failure, the server message is shown as a long toast.
        String url = "https://api.service.example/pubFollow/saveFollow";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("followUserid", followUserid);
        params.put("followUserType", followUserType);

        Qry<JsonResp> instanceQry = new Qry<JsonResp>() {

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
                    btn_add_attention.setBackgroundResource(R.drawable.profile_yesgz_1);// 已关注
                    ll_add_group.setVisibility(View.VISIBLE);
                    attentionState = ATTENTION_ALREADY;
                }
                else {
                    Toast.makeText(mActivity, resp.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void showRS(String resp) {
            }
        };
        Type type = new TypeToken<JsonResp<JsonResp>>() {
        }.getType();
        new HttpTaskProgressBar<JsonResp>(ctx, instanceQry, type).execute(new HttpReq("POST", url, params));
    }

    /**
     * 技师点赞保存或删除
     */
    private void saveordelTechPraise() {
        // Posts the technician id to the praise endpoint. On success, it calls
        // queryCountByTechUserId so the count label is refreshed from the server. In both
        // outcomes, the server message is shown in a dialog.
        String url = "https://api.service.example/techPraise/ua/saveordelTechPraise";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("webName", loginResult.getWebName());
        params.put("token", loginResult.getToken());
        params.put("techUserId", techId);

        Type type = new TypeToken<JsonResp<Object>>() {
        }.getType();

        techPraise = new Qry() {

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
                    queryCountByTechUserId();

                    DlgUtil.alert(resp.getMsg(), mActivity, false);
                }
                else {
                    DlgUtil.alert(resp.getMsg(), mActivity, false);
                }
            }

            @Override
            public void showRS(String resp) {
            }
        };

        new HttpTaskProgressBar<JsonResp>(this, techPraise, type).execute(new HttpReq("POST", url, params));
    }

    /**
     * 技师被点赞数量
     */
    private void queryCountByTechUserId() {
        // Reloads the login first. Without a session, no request is sent and the count label keeps
        // its layout text.
        loginResult = MySetting.getLoginResult(mActivity);

        if (loginResult != null) {
            String url = "https://api.service.example/techPraise/ua/queryCountByTechUserId";

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("webName", loginResult.getWebName());
            params.put("token", loginResult.getToken());
            params.put("techUserId", techId);

            Type type = new TypeToken<JsonResp<Object>>() {
            }.getType();
            queryCountTechPraise = new Qry() {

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
                        // The response body is treated as the praise count and written as plain
                        // text, for example 12 shows as "12".
                        int count = (Integer) resp.getData();
                        js_praise_count.setText(count + "");
                    }
                }

                @Override
                public void showRS(String resp) {
                }
            };

            new HttpTaskProgressBar<JsonResp>(this, queryCountTechPraise, type).execute(new HttpReq("POST", url, params));
        }
    }
    /**
     * 监听,返回
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and returns true, so the key is consumed here. All other keys go
        // to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Constant.isResult is a shared static flag. When another screen has set it, this page
        // closes as soon as it resumes. Because the flag is cleared on every resume, only the
        // first page that resumes after it was set will finish.
        if (Constant.isResult) {
            finish();
        }

        Constant.isResult = false;
    }

    /**
     * Inner, non-static receiver, so it can finish the enclosing activity. onCreate registers it
     * for ORDER_ACTION only, and on that action it closes the page.
     */
    public class OrderReceiver extends BroadcastReceiver {
        public static final String ORDER_ACTION = "lbt.intent.action.ORDER_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到下单广播后关闭页面
            String action = intent.getAction();
            if (action.equals(ORDER_ACTION)) {
                TechnicianHomepageActivity.this.finish();
            }
        }
    }

    /**
     * Turns a compact time string into hours and minutes by taking characters 0 to 1 and 2 to 3.
     * For example, "0930" gives "09:30" and "213000" gives "21:30". Input shorter than four
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String getTime(String time) {
        String beginString1 = time.substring(0, 2);
        String beginString2 = time.substring(2, 4);

        return beginString1 + ":" + beginString2;
    }

}
