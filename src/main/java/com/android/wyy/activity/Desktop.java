/*
 * Builds the left menu view: a header with avatar, name and signature above a list of items from
 * left_menu_list_item_strings. A click on an item, with its list position, or on the header, as
 * -1, goes through changeView. That method opens LoginActivity when no login is saved and the
 * position is in a fixed set, and otherwise forwards the position to onChangeViewListener. The
 * settings button opens SetActivity. The last instance built and the three header views sit in
 * static fields, and init repaints the header from the saved login, loading the avatar
 * asynchronously when needed.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

/**
 * 左侧菜单：头部是头像、昵称和签名，下面是菜单项列表；
 * 点击菜单项以其位置（头部为 -1）通知 onChangeViewListener；需要登录的页面在未登录时打开登录
 */
public class Desktop {

	/**
	 * Set by each constructor call, so getInst returns the most recently built menu, or null
	 * before any has been built.
	 */
	private static Desktop mInstance;

	private Context mContext;
	private Activity mActivity;
	private UtilApplication mUtilApplication;
	private View mDesktop;

	/**
	 * Static, so each new Desktop overwrites these with its own header views.
	 */
	public static ImageView mAvatar;
	public static TextView mName;
	public static TextView mSig;

	private ListView mDisplay;
	private String[] mItems;
	// 各菜单项是否显示新消息提示
	public boolean[] isVisible;
	public BaseAdapter mAdapter;

	// 头部不显示城市和电话，只记下
	private String mCity;
	private String mPhone;

	/**
	 * Null until setOnChangeViewListener is called; until then, clicks that pass the login check
	 * do nothing.
	 */
	private onChangeViewListener mOnChangeViewListener;

	public Desktop(Context context, Activity activity, UtilApplication application) {
		mInstance = this;
		mContext = context;
		mActivity = activity;
		mUtilApplication = application;
		mDesktop = LayoutInflater.from(context).inflate(R.layout.desktop, null);
		mAvatar = (ImageView) mDesktop.findViewById(R.id.desktop_avatar);
		mName = (TextView) mDesktop.findViewById(R.id.desktop_name);
		mSig = (TextView) mDesktop.findViewById(R.id.desktop_sig);
		mDisplay = (ListView) mDesktop.findViewById(R.id.desktop_display);
		mItems = context.getResources().getStringArray(R.array.left_menu_list_item_strings);
		isVisible = new boolean[mItems.length];
		mAdapter = new DesktopAdapter();
		mDisplay.setAdapter(mAdapter);
		setListener();
		// init runs last because it writes into mAvatar, mName and mSig, which are found above.
		init();
	}

	public static Desktop getInst() {
		return mInstance;
	}

	public View getView() {
		return mDesktop;
	}

	private void setListener() {
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				changeView(position);
			}
		});
		mDesktop.findViewById(R.id.desktop_top_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView(-1);
			}
		});
		mDesktop.findViewById(R.id.desktop_set_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mContext, SetActivity.class));
			}
		});
	}

	/**
	 * position is the list index, or -1 for the header.
	 */
	private void changeView(int position) {
		// 这些页面一建立就读取已保存的登录信息：未登录时先去登录
		if (MySetting.getLoginResult(mContext) == null && (position == -1 || position == 5 || position == 7
				|| position == 9 || position == 10)) {
			mActivity.startActivity(new Intent(mContext, LoginActivity.class));
		} else if (mOnChangeViewListener != null) {
			mOnChangeViewListener.onChangeView(position);
		}
	}

	/**
	 * 按保存的登录结果重新显示头部
	 */
	public void init() {
		LoginResult lr = MySetting.getLoginResult(mContext);
		// Resetting to the default head first keeps a logged-out or logo-less header from showing
		// an earlier picture.
		mAvatar.setImageResource(R.drawable.v5_0_1_widget_default_head);
		if (lr == null) {
			mName.setText("未登录");
			mSig.setText("");
			return;
		}
		// Falls back to getMp when the nickname is null.
		mName.setText(lr.getNickName() != null ? lr.getNickName() : lr.getMp());
		mSig.setText(lr.getSignature());
		String logo = lr.getUserLogo();
		// Only logos longer than 10 characters are loaded, so null, empty and short values keep
		// the default head.
		if (logo != null && logo.length() > 10) {
			// A cached bitmap comes back at once and is set below; otherwise null is returned and
			// the callback sets the image on the main thread once the download finishes.
			Bitmap bitmap = mUtilApplication.mAsyncImageLoaderCore.loadBitmap(logo, mAvatar,
					new AsyncImageLoaderCore.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
							imageView.setImageBitmap(imageBitmap);
						}
					});
			if (bitmap != null) {
				mAvatar.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 回到首页
	 */
	public void showMain() {
		// Position 1 is not in the login-required set, so it reaches the listener whenever one is
		// set.
		changeView(1);
	}

	public void setAvatar(Bitmap bitmap) {
		mAvatar.setImageBitmap(bitmap);
	}

	public void setNickName(String nickName) {
		mName.setText(nickName);
	}

	public void setSignature(String signature) {
		mSig.setText(signature);
	}

	public void setCity(String city) {
		mCity = city;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public void setOnChangeViewListener(onChangeViewListener listener) {
		mOnChangeViewListener = listener;
	}

	public interface onChangeViewListener {
		void onChangeView(int position);
	}

	private class DesktopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with parent and false takes the parent's layout params without
				// attaching the row.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.desktop_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.desktop_item_name)).setText(mItems[position]);
			// Both visibility states are set because convertView is reused and may still show the
			// previous row's marker.
			convertView.findViewById(R.id.isShowNew).setVisibility(isVisible[position] ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
