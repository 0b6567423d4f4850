/*
 * Builds the account-management screen from the account_management layout, wires its rows and
 * withdraw button, and fills it with data from the server. The constructor reads the certification
 * flags from the "Certification" preferences, loads the stored login result, binds the views,
 * attaches listeners and then starts a wallet download. onDisplay reloads the login and downloads
 * both the user profile and the wallet. Each download posts the login's webName and token through
 * HttpTaskProgressBar, and its Qry callback writes the response into the views. accountHead and
 * nickName are static, so setNickName and avatar updates act on the views of the most recently
 * built instance.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.UserLogin;
import com.android.wyy.bean.Wallets;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MoneyUtil;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PhotoUtil;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户管理
 */
public class AccountManagement extends BaseLayout {
	private UtilApplication mUtilApplication;
	private Activity mActivity;
	private Context mContext;
	/**
	 * Static and reassigned by every findViewById call, so it always points at the head image of
	 * the latest instance.
	 */
	public static ImageView accountHead;
	public static TextView nickName;
	private TextView phoneNumber, balance;
	public View mAccountManagement;
	private RelativeLayout accountRecord, accountCard, accountOrder,
			red_packet, rl_back;
	private ImageButton sidelips;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private UserLogin userLogin;
	private SharedPreferences sharedPreferences;
	/**
	 * Callback of the latest profile download; each downloadParticularInfo call replaces it.
	 */
	Qry<UserLogin> instanceParticular = null;
	/**
	 * Cached copies of the "Certification" preferences, filled by loadCertInfo; they stay false
	 * when the keys are absent.
	 */
	boolean isCertification = false;
	boolean isCardBund = false;
	/**
	 * While false, refresh starts a wallet download; once true, refresh does nothing.
	 */
	public boolean refreshFlag = false;
	private LoginResult loginResult;
	/**
	 * Last wallet payload from a successful response; null until one arrives, and the withdraw
	 * button requires it.
	 */
	Wallets wallets;
	private Button aTixian;

	public AccountManagement(Context context, Activity activity,
			UtilApplication app) {
		mContext = context;
		mActivity = activity;
		mUtilApplication = app;
		// Inflated with no parent; getView hands it to the host, which sets it as content.
		mAccountManagement = LayoutInflater.from(mContext).inflate(
				R.layout.account_management, null);
		loadCertInfo();
		loginResult = MySetting.getLoginResult(mContext);
		// Views must be bound before listeners are attached and before the wallet callback writes
		// to balance.
		findViewById();
		setListener();
		downloadWalletInfo(mActivity);
	}

	/**
	 * Re-read on every withdraw or bank-card tap, so flags saved by the certification and card
	 * screens apply without rebuilding this screen.
	 */
	private void loadCertInfo() {
		sharedPreferences = mContext.getSharedPreferences("Certification",
				Context.MODE_PRIVATE);
		isCertification = sharedPreferences.getBoolean("isCertification", false);
		isCardBund = sharedPreferences.getBoolean("isCardBund", false);
	}

	public void refresh() {
		Log.d("TAG", "---------------------------->" + refreshFlag);
		if (!refreshFlag) {
			downloadWalletInfo(mActivity);
		} else {
			refreshFlag = true;
		}
	}

	/**
	 * nickName is taken from userLogin, which only downloadParticularInfo fills, so that download
	 * must have returned data first.
	 */
	private void init() {
		loginResult = MySetting.getLoginResult(mContext);
		if (loginResult != null) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.v5_0_1_widget_default_head);
			PhotoUtil.toRoundCorner(bitmap, 15);
			// Logos of 10 characters or fewer are skipped and the current head image is kept.
			if (loginResult.getUserLogo() != null
					&& loginResult.getUserLogo().length() > 10) {
				// A non-null return is shown at once; a bitmap that arrives later is set by the
				// callback.
				Bitmap mBitmap = mUtilApplication.mAsyncImageLoaderCore
						.loadBitmap(loginResult.getUserLogo(), accountHead,
								new AsyncImageLoaderCore.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											ImageView imageView, String imageUrl) {
										if (imageBitmap != null) {
											imageView
													.setImageBitmap(imageBitmap);
										}
									}
								});

				if (mBitmap != null) {
					accountHead.setImageBitmap(mBitmap);
				}
			}
			nickName.setText(DateUtil
					.getStringNameNick(userLogin.getNickName()));
			phoneNumber.setText(loginResult.getMp());
		}
	}

	/**
	 * 每次打开个人资料都要从服务器重新下载
	 */
	@Override
	public void onDisplay() {
		// Reload the login first so both requests carry the current token.
		loginResult = MySetting.getLoginResult(mContext);
		downloadParticularInfo(mActivity);
		downloadWalletInfo(mActivity);
	}

	private void findViewById() {
		rl_back = (RelativeLayout) mAccountManagement
				.findViewById(R.id.rl_back);
		sidelips = (ImageButton) mAccountManagement.findViewById(R.id.back);
		accountHead = (ImageView) mAccountManagement
				.findViewById(R.id.account_head);
		nickName = (TextView) mAccountManagement.findViewById(R.id.name);
		phoneNumber = (TextView) mAccountManagement.findViewById(R.id.phone);
		balance = (TextView) mAccountManagement.findViewById(R.id.money);
		accountCard = (RelativeLayout) mAccountManagement
				.findViewById(R.id.modi_tixian_card);
		red_packet = (RelativeLayout) mAccountManagement
				.findViewById(R.id.red_packet);
		accountOrder = (RelativeLayout) mAccountManagement
				.findViewById(R.id.modi_tixian_order);
		accountRecord = (RelativeLayout) mAccountManagement
				.findViewById(R.id.modi_tixian_record);
		aTixian = (Button) mAccountManagement.findViewById(R.id.tixian);
	}

	private void setListener() {
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null)
					mOnOpenListener.open();
			}
		});
		aTixian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCertInfo();
				Intent intent = new Intent();
				// The three checks cover certified with card, neither, and certified without card;
				// a bound card without certification matches none, so the tap opens nothing.
				if (isCertification && isCardBund) {
					if (wallets != null && wallets.getWallte() > 0) {
						intent.setClass(mContext, AccountWithdrawActivity.class);
						// coin2Money yields a string, which is parsed into the double passed as
						// the "balance" extra.
						double bala = Double.parseDouble(MoneyUtil.coin2Money(wallets.getWallte()));
						intent.putExtra("balance", bala);
						intent.putExtra("isCertification", isCertification);
						mContext.startActivity(intent);
					} else {
						// Shown when the wallet is missing or its value is zero or below.
						DlgUtil.alert("余额不足", mActivity, false);
					}
				}
				if (!isCertification && !isCardBund) {
					Toast.makeText(mActivity, R.string.filedtixian, Toast.LENGTH_LONG).show();
					intent.setClass(mContext, AccountCertificationActivity.class);
					mContext.startActivity(intent);
				}
				if (isCertification && !isCardBund) {
					Toast.makeText(mActivity, R.string.bundtixian, Toast.LENGTH_LONG).show();
					intent.setClass(mContext, BankCardBundActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		red_packet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, RedPacketActivity.class);
				mContext.startActivity(intent);
			}
		});
		accountOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DlgUtil.alert("该功能暂未开放", mActivity, false);
			}
		});
		accountCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCertInfo();
				Intent intent = new Intent();
				// Same routing as the withdraw button, except that a certified user with a card
				// goes straight to card management without a balance check.
				if (isCertification && isCardBund) {
					intent.setClass(mContext, BankCardManageActivity.class);
					intent.putExtra("isCertification", isCertification);
					mContext.startActivity(intent);
				}
				if (!isCertification && !isCardBund) {
					Toast.makeText(mActivity, R.string.filedtixian, Toast.LENGTH_LONG).show();
					intent.setClass(mContext, AccountCertificationActivity.class);
					mContext.startActivity(intent);
				}
				if (isCertification && !isCardBund) {
					Toast.makeText(mActivity, R.string.bundtixian, Toast.LENGTH_LONG).show();
					intent.setClass(mContext, BankCardBundActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		accountRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						AccountRecordActivity.class));
			}
		});
	}

	/**
	 * Re-reads the login each time, so a token saved after construction is used.
	 */
	private void downloadWalletInfo(final Activity ctx) {
		loginResult = MySetting.getLoginResult(mContext);
		String url = "https://www.app.example/wallets/info";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("webName", loginResult.getWebName());
		paramsMap.put("token", loginResult.getToken());
		Qry<Wallets> instanceWallet = new Qry<Wallets>() {
			@Override
			public void showRS(String rS) {
			}

			@Override
			public void showResult(JsonResp<Wallets> rS) {
				if (rS.isSuccess()) {
					wallets = rS.getData();
					if (null != wallets) {
						// Values of zero or below show "0.00" instead of going through coin3Money.
						if (wallets.getWallte() > 0) {
							balance.setText(MoneyUtil.coin3Money(wallets
									.getWallte()));
						} else {
							balance.setText("0.00");
						}
					}
				} else {
					// The server's message is shown, and wallets keeps the null or failed data
					// just assigned.
					Toast.makeText(mActivity, rS.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void doQuery() {
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		// The TypeToken keeps the generic type so the JSON can be parsed into JsonResp<Wallets>.
		Type type = new TypeToken<JsonResp<Wallets>>() {
		}.getType();
		HttpTaskProgressBar<Wallets> hPB = new HttpTaskProgressBar<Wallets>(
				ctx, instanceWallet, type);
		hPB.execute(new HttpReq[] { new HttpReq("POST", url, paramsMap) });
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	public View getView() {
		return mAccountManagement;
	}

	/**
	 * Static, so it writes to the name view of the most recently built instance.
	 */
	public static void setNickName(String str) {
		nickName.setText(str);
	}

	public void setAvatar(Bitmap bt) {
		accountHead.setImageBitmap(bt);
	}

	/**
	 * Uses the loginResult field as it stands, so a caller must load it first, as onDisplay does.
	 */
	private void downloadParticularInfo(final Activity ctx) {
		String url = "https://www.app.example/login/ua/getUser";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("webName", loginResult.getWebName());
		paramsMap.put("token", loginResult.getToken());
		instanceParticular = new Qry<UserLogin>() {

			@Override
			public void showRS(String rS) {
			}

			@Override
			public void showResult(JsonResp<UserLogin> rS) {
				// Assigned even when the request fails, so userLogin can end up holding failed or
				// null data.
				userLogin = rS.getData();
				if (rS.isSuccess() && null != userLogin) {
					nickName.setText(DateUtil.getStringNameNick(userLogin
							.getNickName()));
					phoneNumber.setText(userLogin.getMp());
					if (userLogin.getUserLogo() != null
							&& userLogin.getUserLogo().length() > 10) {
						Bitmap mBitmap = mUtilApplication.mAsyncImageLoaderCore
								.loadBitmap(userLogin.getUserLogo(),
										accountHead, new AsyncImageLoaderCore.ImageCallback() {
											@Override
											public void imageLoaded(
													Bitmap imageBitmap,
													ImageView imageView,
													String imageUrl) {
												if (imageBitmap != null) {
													imageView
															.setImageBitmap(imageBitmap);
												}
											}
										});

						if (mBitmap != null) {
							accountHead.setImageBitmap(mBitmap);
						}
					}
				}
			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}

			@Override
			public void doQuery() {
			}
		};
		Type type = new TypeToken<JsonResp<UserLogin>>() {
		}.getType();
		HttpTaskProgressBar<UserLogin> httpTaskProgressBar = new HttpTaskProgressBar<UserLogin>(
				ctx, instanceParticular, type);
		httpTaskProgressBar.execute(new HttpReq[] { new HttpReq("POST", url,
				paramsMap) });
	}
}
