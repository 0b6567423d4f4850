/*
 * Binds a list of LetterBean messages to chat rows. It picks a left or right bubble layout for
 * each row by comparing the message's recipient with the logged-in user, which is read once from
 * MySetting at construction. getView inflates or reuses a row, keeps its child views in a
 * ViewHolder tagged on the row, and fills in the send time and text.
 */
package com.android.wyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.wyy.bean.LetterBean;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.util.MySetting;
import com.sylerix.wyy.R;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
	private Context mContext;
	private List<LetterBean> data;
	private LoginResult loginResult;

	public ChatListAdapter(Context context, List<LetterBean> data) {
		this.mContext = context;
		this.data = data;
		// Read only here, so a login change after construction is not seen by this adapter.
		this.loginResult = MySetting.getLoginResult(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Appending to a StringBuilder turns toUserId into its string form, whatever its type, so
		// it can be compared with getUserId() by equals.
		String toUserId = new StringBuilder().append(data.get(position).toUserId)
				.toString();
		boolean isComMsg = !toUserId.equals(loginResult.getUserId());
		// A recycled row is reused only if it was built for the same side. For example, a
		// left-side row offered for a message addressed to the logged-in user is dropped and a
		// right layout is inflated.
		if (convertView == null || ((ViewHolder) convertView.getTag()).isComMsg != isComMsg) {
			// messages not addressed to the logged-in user go on the left
			if (isComMsg) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.chatting_item_msg_text_right, null);
			}

			holder = new ViewHolder();
			holder.isComMsg = isComMsg;
			holder.ivUserHead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvSendTime.setText(data.get(position).getSendTimestamp());
		holder.tvContent.setText(data.get(position).letterContent);
		return convertView;
	}

	class ViewHolder {
		public TextView tvSendTime, tvUserName, tvContent;
		public ImageView ivUserHead;
		public boolean isComMsg = true;
	}
}
