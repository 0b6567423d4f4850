/*
 * Fills a chat-style message list from LetterList entries, drawing a row with the right-hand
 * layout when the sender is the logged-in user and the left-hand layout otherwise. getView reads
 * the list back to front, so the last entry appears at the first position. The logged-in user is
 * read once at construction and shared by every getView call, and avatars come from the
 * application's shared async image loader.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.wyy.bean.LetterList;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;

public class LetterListAdapter extends BaseAdapter {
	private Context context;
	private List<LetterList> listLetterLists;
	UtilApplication app;

	/**
	 * Swaps the backing list only; nothing here calls notifyDataSetChanged, so the caller has to
	 * trigger the refresh.
	 */
	public void setListLetterLists(List<LetterList> listLetterLists) {
		this.listLetterLists = listLetterLists;
	}
	/**
	 * Loaded from MySetting once in the constructor; getView compares each sender against its user
	 * id.
	 */
	private LoginResult loginResult;

	public LetterListAdapter(Context context, List<LetterList> listLetterLists,
			UtilApplication app) {
		super();
		this.context = context;
		this.listLetterLists = listLetterLists;
		this.app = app;
		loginResult = MySetting.getLoginResult(context);
	}

	@Override
	public int getCount() {
		return listLetterLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listLetterLists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		// Uses position directly, while getView maps position to the reversed index.
		LetterList entity = listLetterLists.get(position);
		if (entity.getMsgType()) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reverse mapping: with 5 entries, position 0 shows index 4 and position 4 shows index 0.
		LetterList entity = listLetterLists.get(listLetterLists.size() - position - 1);
		boolean isComMsg = entity.getMsgType();
		String fromUserId = String.valueOf(entity.fromUserId);
		// A fresh view is inflated every time, since the side depends on the sender
		ViewHolder viewHolder = new ViewHolder();
		// The side is chosen by comparing the sender with the stored login user, not by
		// getMsgType.
		if (fromUserId.equals(loginResult.getUserId())) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chatting_item_msg_text_right, null);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chatting_item_msg_text_left, null);
		}
		viewHolder.ivUserHead = (ImageView) convertView
				.findViewById(R.id.iv_userhead);
		viewHolder.tvSendTime = (TextView) convertView
				.findViewById(R.id.tv_sendtime);
		viewHolder.tvUserName = (TextView) convertView
				.findViewById(R.id.tv_username);
		viewHolder.tvContent = (TextView) convertView
				.findViewById(R.id.tv_chatcontent);
		viewHolder.isComMsg = isComMsg;
		// Only values longer than 10 characters are treated as an avatar to load; null or shorter
		// ones leave the layout's default image.
		if( entity.headimg != null && entity.headimg.length()>10)
		{
			// A bitmap returned at once is set just below; the callback covers a bitmap delivered
			// later and ignores null.
			Bitmap bd = app.mAsyncImageLoaderCore.loadBitmap(entity.headimg, viewHolder.ivUserHead,
					new AsyncImageLoaderCore.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap,
								ImageView imageView, String imageUrl) {
							if(bitmap != null){
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bd != null) {
				viewHolder.ivUserHead.setImageBitmap(bd);
			}
		}
		viewHolder.tvSendTime.setText(entity.formatGetTime);
		viewHolder.tvUserName.setText(entity.nickname);
		viewHolder.tvContent.setText(entity.letterContent);
		return convertView;
	}

	/**
	 * Filled on every call but never stored as the view's tag, so it lives only for one getView
	 * call.
	 */
	class ViewHolder {
		public ImageView ivUserHead;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public boolean isComMsg = true;
	}

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
}
