/*
 * Builds a two-tab messages screen as a plain inflated view: one tab lists letters from friends
 * and the other lists system messages. A host places it through getView. The constructor inflates
 * the layout, finds the controls, requests the first page of letters and wires the listeners. Each
 * load posts the stored webName and token through HttpTaskProgressBar, and its Qry callback
 * replaces the tab's list and builds a fresh adapter. Edit mode sets every bean's state flag so
 * rows show a CheckBox. Checked rows collect in checkLetter or checkGroups, whose ids are joined
 * and sent to a delete request that reloads the tab when it succeeds.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wyy.bean.LetterList;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.SysMsg;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.push.PushService;
import com.android.wyy.util.DateUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.PhotoUtil;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Although it extends ListActivity, it is used through its constructor, and its root view comes
 * from getView(). The app field is taken from the activity's application, not from the third
 * constructor argument.
 */
public class Messages extends ListActivity implements XListView.IXListViewListener {

	// 一、声明变量
	private Button mMsgDelete;
	private CheckBox mMsgCheckBox;
	private CheckBox mMsgCheckList;
	private RelativeLayout mMsgShow;
	private RelativeLayout rLayout;
	private ImageView mMsgFriend;
	private ImageView mMsgSystem;
	private TextView mMsgEdit;
	private TextView mMsgSave;
	private LinearLayout back;
	boolean visflag = false;
	private XListView mMsgDisplay;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private LoginResult loginResult;

	private MsgInfoAdapter msgInfoAdapter;
	private List<LetterList> checkLetter = new ArrayList<LetterList>();
	private List<LetterList> listLetterLists;
	private MsgSystemAdapter msgSystemAdapter;
	private List<SysMsg> listSysMsgs;
	private JsonResp mResp;
	private List<SysMsg> checkGroups = new ArrayList<SysMsg>();
	private UtilApplication mUtilApplication;
	/**
	 * Sent as the isList parameter of the letter delete request.
	 */
	boolean isListLetter = true;

	/**
	 * Page number appended to the path of each list request, both on tab clicks and on the reloads
	 * after a delete.
	 */
	private int currPage = 1;

	/**
	 * True outside edit mode, when the button reads 编辑 and rows hide their CheckBox. False while
	 * editing.
	 */
	private boolean isEidt = true;
	/**
	 * Selects which list, adapter, checked list and delete request every handler works on.
	 */
	private boolean isFriends = true;
	/**
	 * Chooses a branch in the delete handler. Both branches of each tab send the same request.
	 */
	private boolean check = true;

	/**
	 * Each field holds the callback of the latest request of its kind. Every call to the matching
	 * query method replaces it.
	 */
	Qry instanceLetterList = null;
	Qry instanceallSysMsg = null;
	Qry<Object> instancedelSys = null;
	Qry<Object> instancedelLetter = null;

	/**
	 * Reads the stored login once to fill userId. parseInt throws NumberFormatException if the
	 * stored id is not numeric.
	 */
	public Messages(Context context, Activity activity,
			UtilApplication application) {
		this.mContext = context;
		this.mActivity = activity;
		this.app = (UtilApplication) mActivity.getApplication();
		loginResult = MySetting.getLoginResult(context);
		if(loginResult != null){
			userId = Integer.parseInt(loginResult.getUserId());
		}

		// 找到当前界面
		mMessages = LayoutInflater.from(mContext).inflate(R.layout.messages,
				null);
		// Must run before init and setListener, because both dereference the control fields it
		// fills.
		findViewById();// 查找控件
		if (isFriends) {

			// isFriends starts true, so construction always begins with a letters request.
			init();
		}
		setListener();

	}

	/**
	 * 通过此方法初始化信息
	 */
	public void init() {

		// Resets the letters tab outside edit mode, the same steps as a click on the friend tab,
		// but without touching the new-message marker or push records.
		mMsgFriend.setImageResource(R.drawable.my_yuyue_haoyou1);
		mMsgSystem.setImageResource(R.drawable.my_yuyue_system2);
		isFriends = true;
		mMsgShow.setVisibility(View.GONE);
		mMsgEdit.setText("编辑");
		isEidt = true;
		// Nulling the list first makes the edit button skip the row loop until the response
		// arrives with a new list.
		listLetterLists = null;
		instanceLetterListQry(currPage);

	}

	/**
	 * 通过此方法查找控件
	 */
	private void findViewById() {

		// Every lookup searches the inflated mMessages tree rather than an activity content view.
		back = (LinearLayout) mMessages.findViewById(R.id.back);
		mMsgEdit = (TextView) mMessages.findViewById(R.id.edit);
		mMsgFriend = (ImageView) mMessages.findViewById(R.id.msg_friend);
		mMsgSystem = (ImageView) mMessages.findViewById(R.id.msg_system);
		mMsgDisplay = (XListView) mMessages.findViewById(R.id.message_display);
		mMsgShow = (RelativeLayout) mMessages.findViewById(R.id.msg_show);
		mMsgCheckBox = (CheckBox) mMessages.findViewById(R.id.msg_cb);
		mMsgDelete = (Button) mMessages.findViewById(R.id.msg_delete);
		rLayout = (RelativeLayout) mMessages.findViewById(R.id.rl_layout);

		img_left_new = (ImageView) mMessages.findViewById(R.id.img_left_new);
		img_right_new = (ImageView) mMessages.findViewById(R.id.img_right_new);
		
		
		// 设置不能下拉刷新
		mMsgDisplay.setPullRefreshEnable(false);
		// 设置不能上拉加载
		mMsgDisplay.setPullLoadEnable(false);

	}

	/**
	 * 通过此方法为控件设置监听事件
	 */
	private void setListener() {

		// Back does nothing until setOnOpenListener has supplied a listener.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}

		});

		// Flips edit mode for the current tab by setting each bean's state, which getView reads to
		// show or hide the row CheckBox. isEidt flips even while the list is null, but the delete
		// bar and button text change only when a list exists.
		mMsgEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEidt) {
					isEidt = false;
					if (isFriends) {
						if (listLetterLists != null) {
							for (int i = 0; i < listLetterLists.size(); i++) {
								listLetterLists.get(i).setState(true);
							}
							mMsgShow.setVisibility(View.VISIBLE);
							mMsgEdit.setText("完成");
						}
					} else {

						if (listSysMsgs != null) {
							for (int i = 0; i < listSysMsgs.size(); i++) {
								listSysMsgs.get(i).setState(true);

							}
							mMsgShow.setVisibility(View.VISIBLE);
							mMsgEdit.setText("完成");
						}

					}
				} else {
					isEidt = true;
					if (isFriends) {
						if (listLetterLists != null) {
							for (int i = 0; i < listLetterLists.size(); i++) {
								listLetterLists.get(i).setState(false);
							}
							mMsgShow.setVisibility(View.GONE);
							mMsgEdit.setText("编辑");
						}
					} else {
						if (listSysMsgs != null) {
							for (int i = 0; i < listSysMsgs.size(); i++) {
								listSysMsgs.get(i).setState(false);
							}
							mMsgShow.setVisibility(View.GONE);
							mMsgEdit.setText("编辑");
						}
					}
				}
				// After a load, the adapter was built from this same list. Reassigning it and
				// notifying makes the rows rebind with their new state.
				if (isFriends) {
					if (listLetterLists != null) {
						msgInfoAdapter.listLetterLists = listLetterLists;
						msgInfoAdapter.notifyDataSetChanged();
					}
				} else {
					if (listSysMsgs != null) {
						msgSystemAdapter.listSysMsgs = listSysMsgs;
						msgSystemAdapter.notifyDataSetChanged();
					}
				}

			}

		});

		// Both branches pass the new checked value on, so checking selects every row of the
		// current tab and unchecking clears them.
		mMsgCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selectAllOrNot(isChecked);
						} else {
							selectAllOrNot(isChecked);
						}
					}
				});

		// Sends the comma-joined ids of the checked rows in the current tab. notifyDataSetChanged
		// runs as soon as the request starts, before any answer. The list reloads only in the
		// success callback.
		mMsgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFriends) {
					if (check) {
						instancedelLetterQry(
								mActivity,
								getGroupidsLetter(msgInfoAdapter
										.getCheckLetter()), isListLetter);
						msgInfoAdapter.notifyDataSetChanged();

					} else {
						if (isListLetter) {
							isListLetter = true;
							instancedelLetterQry(
									mActivity,
									getGroupidsLetter(msgInfoAdapter
											.getCheckLetter()), isListLetter);
							msgInfoAdapter.notifyDataSetChanged();
						} else {
							isListLetter = false;
							instancedelLetterQry(
									mActivity,
									getGroupidsLetter(msgInfoAdapter
											.getCheckLetter()), isListLetter);
							msgInfoAdapter.notifyDataSetChanged();

						}
					}
				} else {

					if (check) {

						instancedelSysQry(
								mActivity,
								getGroupids(msgSystemAdapter.getCheckGroups()));
						msgSystemAdapter.notifyDataSetChanged();

					} else {

						instancedelSysQry(
								mActivity,
								getGroupids(msgSystemAdapter.getCheckGroups()));
						msgSystemAdapter.notifyDataSetChanged();

					}

				}
			}
		});

		// Switches to the letters tab outside edit mode, hides the left marker, and asks
		// PushService to drop its entries of the type passed for MainActivity.userId.
		mMsgFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mMsgFriend.setImageResource(R.drawable.my_yuyue_haoyou1);
				mMsgSystem.setImageResource(R.drawable.my_yuyue_system2);
				isFriends = true;
				mMsgShow.setVisibility(View.GONE);
				mMsgEdit.setText("编辑");
				isEidt = true;
				// . 获取好友信息的接口

				listLetterLists = null;
				// listLetterLists was just nulled, so this load replaces the adapter instead of
				// extending it.
				instanceLetterListQry(currPage);
				img_left_new.setVisibility(View.GONE);
			
				// 清除数据库信息
				
				PushService.delMsgByType("10101", MainActivity.userId);
			}

		});

		// Switches to the system tab. Nulling listSysMsgs makes instanceallSysMsgQry build a new
		// adapter instead of appending.
		mMsgSystem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mMsgSystem.setImageResource(R.drawable.my_yuyue_system1);
				mMsgFriend.setImageResource(R.drawable.my_yuyue_haoyou2);
				isFriends = false;

				mMsgShow.setVisibility(View.GONE);
				mMsgEdit.setText("编辑");
				isEidt = true;

				listSysMsgs = null;

				instanceallSysMsgQry(mActivity, currPage);
				img_right_new.setVisibility(View.GONE);
	
				// 清除数据库信息
				PushService.delMsgByType("10102", MainActivity.userId);
			}

		});

		mMsgDisplay.setXListViewListener(this);

	}

	// 判断复选框
	protected void selectAllOrNot(boolean isselect) {
		// The count comes from the list of the tab being shown. listLetterLists is read only on
		// the friend tab.
		int count = isFriends ? listLetterLists.size() : 0;
		if (!isFriends) {
			count = listSysMsgs.size();
		}
		Log.d("countxountxount", count + "");
		// Walks children 1 through count, skipping child 0. getChildAt sees only attached
		// children, so rows off screen return null and are skipped here.
		for (int i = 1; i < count + 1; i++) {
			View view = mMsgDisplay.getChildAt(i);
			// 只有当前显示的行才有对应的子视图；列表尾部视图没有勾选框
			if (view == null || view.findViewById(R.id.cbdelete) == null) {
				continue;
			}
			CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.cbdelete);
			mCheckBox.setChecked(isselect);
		}
		// 不在屏幕上的行也要记录选择状态
		if (isFriends) {
			msgInfoAdapter.selectAll(isselect);
			msgInfoAdapter.notifyDataSetChanged();
			// Clearing and refilling after the setChecked calls above replaces whatever the row
			// listeners added. Each row is then listed at most once, and rows off screen are
			// covered too.
			checkLetter.clear();
			if (isselect) {
				checkLetter.addAll(listLetterLists);
			}
		} else {
			msgSystemAdapter.selectAll(isselect);
			msgSystemAdapter.notifyDataSetChanged();
			checkGroups.clear();
			if (isselect) {
				checkGroups.addAll(listSysMsgs);
			}
		}
	}

	/**
	 * Toggling fires the CheckBox listener when one is attached. That listener records the new
	 * state and updates the checked list before select stores the same value again. Rows without a
	 * CheckBox are ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// 替换为带复选框的设置，同时对复选框进行是否选择的设置
		CheckBox cbx = (CheckBox) v.findViewById(R.id.cbdelete);

		if (cbx != null) {
			cbx.toggle();

			if (isFriends) {

				((MsgInfoAdapter) l.getAdapter()).select(position,
						cbx.isChecked());
			} else {
				((MsgSystemAdapter) l.getAdapter()).select(position,
						cbx.isChecked());
			}
		}
	}

	/**
	 * Root of the inflated messages layout, returned by getView.
	 */
	private View mMessages;
	private Context mContext;
	private Activity mActivity;

	/**
	 * Binds letters to rows and keeps a checked flag per position. The keys are positions, not
	 * items, which is why each fresh load builds a new adapter.
	 */
	private class MsgInfoAdapter extends BaseAdapter {

		private Context mContext;
		public List<LetterList> listLetterLists;
		/**
		 * One flag per item, all true at first. addData keeps the existing flags.
		 */
		private boolean[] isCollapse;
		private HashMap<Integer, Boolean> isSelected = null;

		public MsgInfoAdapter(Context context, List<LetterList> listletters) {
			this.mContext = context;
			this.listLetterLists = listletters;
			this.isSelected = new HashMap<Integer, Boolean>();
			// Stores false for every position before any row is bound.
			selectAll(false);
			isCollapse = new boolean[listLetterLists.size()];
			for (int i = 0; i < listLetterLists.size(); i++) {
				isCollapse[i] = true;
			}
		}

		/**
		 * 添加数据
		 * 
		 * @param d
		 */
		public void addData(List<LetterList> d) {
			// Appends the items and then grows isCollapse. Example: 3 items plus 2 new ones gives
			// a 5-slot array, with slots 0-2 copied and slots 3-4 set to true. No isSelected
			// entries are added, and getView treats a missing entry as unchecked.
			listLetterLists.addAll(d);

			boolean[] isCollapseTamp = isCollapse;
			isCollapse = new boolean[listLetterLists.size()];
			for (int i = 0; i < listLetterLists.size(); i++) {
				isCollapse[i] = true;
			}
			for (int j = 0; j < isCollapseTamp.length; j++) {
				isCollapse[j] = isCollapseTamp[j];

			}
		}

		@Override
		public int getCount() {
			return listLetterLists.size();
		}

		@Override
		public Object getItem(int position) {
			return listLetterLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Inflates a row only when there is nothing to recycle. The holder kept in the tag
			// saves repeated lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.messages_friend_list, null);
				holder = new ViewHolder();
				holder.ll_message = (LinearLayout) convertView
						.findViewById(R.id.ll_messages);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.friendinfo_item_avatar);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.friendinfo_item_nickname);
				holder.msgtime = (TextView) convertView
						.findViewById(R.id.friendinfo_item_time);
				holder.msgcontent = (TextView) convertView
						.findViewById(R.id.friendinfo_item_msg);
				holder.msgcount = (TextView) convertView
						.findViewById(R.id.friendinfo_item_msg_count);
				holder.checkBox1 = (CheckBox) convertView
						.findViewById(R.id.cbdelete);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			final LetterList msgBean = listLetterLists.get(position);

			holder.nickname.setText(DateUtil.getStringNameNick(msgBean.nickname));
			holder.msgcontent.setText(msgBean.letterContent);
			// 加载图片
			if (msgBean.headimg != null && msgBean.headimg.length() > 10) {
				// Runs only when headimg is longer than 10 characters. loadBitmap may return a
				// bitmap at once, and otherwise the callback sets it later on the ImageView it was
				// given.
				Bitmap bitmapAvatar = app.mAsyncImageLoaderCore.loadBitmap(
						msgBean.headimg, holder.avatar,
						new AsyncImageLoaderCore.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {

								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}

							}

						});

				if (bitmapAvatar != null) {
					holder.avatar.setImageBitmap(bitmapAvatar);
				}

			}

			holder.msgtime.setText(msgBean.formatGetTime);
			// The badge shows only when unReadCount is positive. Otherwise it is hidden so a
			// recycled row does not keep an old count.
			if (msgBean.unReadCount > 0) {
				holder.msgcount.setVisibility(View.VISIBLE);
				holder.msgcount.setText(msgBean.unReadCount + "");
			} else {
				holder.msgcount.setVisibility(View.GONE);
			}

			// The CheckBox appears only in edit mode. Its listener is set again on each bind, or
			// cleared when hidden, because rows are recycled across positions.
			if (msgBean.isState()) {
				holder.checkBox1.setVisibility(View.VISIBLE);
				holder.checkBox1
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// The setChecked at the end of getView fires this listener.
								// Returning when the recorded value already matches keeps a rebind
								// from adding the same letter to checkLetter twice.
								Boolean old = isSelected.get(position);
								if (old != null && old.booleanValue() == isChecked) {
									return;
								}
								select(position, isChecked);
								if (isChecked) {
									checkLetter.add(listLetterLists
											.get(position));

								} else {
									checkLetter.remove(listLetterLists
											.get(position));
								}

							}
						});
			} else {
				holder.checkBox1.setVisibility(View.GONE);
				holder.checkBox1.setOnCheckedChangeListener(null);
			}

			// Opens the letter conversation with the bean's ids, avatar and nickname. Before
			// starting it, PushService drops the entries from that sender. parseInt throws if
			// fromUserId is not numeric.
			holder.ll_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LetterList tag = (LetterList) v.getTag();
					Intent intent = new Intent();
					intent.setClass(mContext,
							PersonalPrivateLetterActivity.class);
					intent.putExtra("reId", msgBean.reId);
					intent.putExtra("headImg", msgBean.headimg);
					intent.putExtra("toUserId", msgBean.toUserId);
					intent.putExtra("fromUserId", msgBean.fromUserId);
					intent.putExtra("nickNameToTerch", msgBean.nickname);
					Log.d("wyyfromUserId", msgBean.fromUserId + "");
					Log.d("wyy", msgBean.reId + "");
					
					
					PushService.delMsgByFromUserId(
							Integer.parseInt(msgBean.fromUserId+""), MainActivity.userId);
					
					mContext.startActivity(intent);
				}
			});

			// Positions with no recorded entry, such as those added by addData, show as unchecked.
			Boolean b = isSelected.get(position);
			if (b == null) {
				b = false;
			}
			// 设置勾选框的状态
			holder.checkBox1.setChecked(b);
			return convertView;
		}

		// 以下是单选 全选 选中的Item位置记录
		public void select(int postion, boolean isChecked) {
			// Overwrites any earlier value for the position. Nothing is ever removed from the map.
			isSelected.put(postion, isChecked);
		}

		/**
		 * Covers positions 0 to getCount()-1 only. It does not touch checkLetter, which
		 * selectAllOrNot refills itself.
		 */
		public void selectAll(boolean isChecked) {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				select(i, isChecked); // 逐一调用方法进行选择设置

			}
		}

		class ViewHolder {

			TextView nickname;
			TextView msgtime;
			TextView msgcontent;
			TextView msgcount;
			ImageView avatar;
			LinearLayout ll_message;
			CheckBox checkBox1;

		}

		/**
		 * Returns the outer class's list itself, so the delete handler reads the list the row
		 * listeners fill.
		 */
		public List<LetterList> getCheckLetter() {
			return checkLetter;
		}

	}

	/**
	 * Binds system messages the same way as the letters adapter. Every row shows a fixed name and
	 * a default avatar, and has no click handler or badge.
	 */
	private class MsgSystemAdapter extends BaseAdapter {

		private Context mContext;
		public List<SysMsg> listSysMsgs;
		private boolean[] isCollapse;
		private HashMap<Integer, Boolean> isSelected = null;

		public MsgSystemAdapter(Context context, List<SysMsg> sysmsglist) {
			this.mContext = context;
			this.listSysMsgs = sysmsglist;
			this.isSelected = new HashMap<Integer, Boolean>();
			selectAll(false);
			isCollapse = new boolean[listSysMsgs.size()];
			for (int i = 0; i < listSysMsgs.size(); i++) {
				isCollapse[i] = true;
			}

		}

		/**
		 * 添加数据
		 * 
		 * @param d
		 */
		public void addData(List<SysMsg> d) {
			listSysMsgs.addAll(d);

			boolean[] isCollapseTamp = isCollapse;
			isCollapse = new boolean[listSysMsgs.size()];
			for (int i = 0; i < listSysMsgs.size(); i++) {
				isCollapse[i] = true;
			}
			for (int j = 0; j < isCollapseTamp.length; j++) {
				isCollapse[j] = isCollapseTamp[j];

			}
		}

		@Override
		public int getCount() {
			return listSysMsgs.size();
		}

		@Override
		public Object getItem(int position) {
			return listSysMsgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.messages_friend_list, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.friendinfo_item_avatar);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.friendinfo_item_nickname);
				holder.msgtime = (TextView) convertView
						.findViewById(R.id.friendinfo_item_time);
				holder.msgcontent = (TextView) convertView
						.findViewById(R.id.friendinfo_item_msg);
				holder.msgcount = (TextView) convertView
						.findViewById(R.id.friendinfo_item_msg_count);
				holder.checkBox1 = (CheckBox) convertView
						.findViewById(R.id.cbdelete);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			final SysMsg msgBean = listSysMsgs.get(position);

			// 在这里进行系统消息的加载
			Bitmap avatar = PhotoUtil.toRoundCorner(BitmapFactory
					.decodeResource(mContext.getResources(),
							R.drawable.v5_0_1_widget_default_head), 5);
			// The default head drawable is decoded and rounded with a corner value of 5 on every
			// bind.
			holder.avatar.setImageBitmap(avatar);
			holder.nickname.setText("系统小秘书");
			holder.msgtime.setText(msgBean.formatGetTime);
			holder.msgcontent.setText(msgBean.sm_content);
			// System rows never show the unread badge.
			holder.msgcount.setVisibility(View.GONE);
			if (msgBean.isState()) {
				holder.checkBox1.setVisibility(View.VISIBLE);
				holder.checkBox1
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Same guard as in the letters adapter: rebinding a row with its
								// recorded state adds nothing to checkGroups.
								Boolean old = isSelected.get(position);
								if (old != null && old.booleanValue() == isChecked) {
									return;
								}
								select(position, isChecked);
								if (isChecked) {

									checkGroups.add(listSysMsgs.get(position));

								} else {
									checkGroups.remove(listSysMsgs.get(position));
								}

							}
						});
			} else {
				holder.checkBox1.setVisibility(View.GONE);
				holder.checkBox1.setOnCheckedChangeListener(null);
			}

			Boolean b = isSelected.get(position);
			if (b == null) {
				// If the row's CheckBox is a direct child of the row, setChecked here fires the
				// listener attached above, which returns early when the state already matches
				// the recorded selection.
				b = false;
			}
			// 设置勾选框的状态
			if (convertView instanceof ViewGroup) {
				// Scans only the direct children of the row root and stops at the first CheckBox
				// it finds.
				ViewGroup g = (ViewGroup) convertView;
				int childCount = g.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View v = g.getChildAt(i);
					if (v instanceof CheckBox) {
						CheckBox checkBox = (CheckBox) v;
						checkBox.setChecked(b);
						break;
					}
				}

			}
			return convertView;
		}

		// 以下是单选 全选 选中的Item位置记录
		public void select(int postion, boolean isChecked) {
			isSelected.put(postion, isChecked);
		}

		public void selectAll(boolean isChecked) {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				select(i, isChecked); // 逐一调用方法进行选择设置

			}
		}

		class ViewHolder {

			TextView nickname;
			TextView msgtime;
			TextView msgcontent;
			TextView msgcount;
			ImageView avatar;
			CheckBox checkBox1;

		}

		/**
		 * Returns the shared checkGroups list that the row listeners and selectAllOrNot fill.
		 */
		public List<SysMsg> getCheckGroups() {
			return checkGroups;
		}
	}

	/**
	 * 设置返回按钮触发的打开监听
	 */
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		// The listener is called by the back control. It can be replaced at any time.
		mOnOpenListener = onOpenListener;
	}

	/**
	 * 返回根Layout
	 */
	public View getView() {
		// Callers add this root view to their own layout, since the class is not shown through its
		// own window.
		return mMessages;
	}

	/**
	 * 获取将要删除的来信的id
	 */
	private String getGroupidsLetter(List<LetterList> checkLetter) {

		// Joins the letterIds with commas and adds no trailing comma. Example: ids 4, 9 and 12
		// give "4,9,12". An empty list appends nothing.
		String str = "";
		for (int i = 0; i < checkLetter.size(); i++) {
			if (i == checkLetter.size() - 1) {
				str = str + checkLetter.get(i).letterId;

			} else {
				str = str + checkLetter.get(i).letterId + ",";
			}

		}
		return str;
	}

	/**
	 * 获取将要删除的系统消息的id
	 */
	private String getGroupids(List<SysMsg> checkGroups) {
		// Same joining as getGroupidsLetter, over sm_id. Example: ids 3 and 7 give "3,7".
		String str = "";
		for (int i = 0; i < checkGroups.size(); i++) {
			if (i == checkGroups.size() - 1) {
				str = str + checkGroups.get(i).sm_id;

			} else {
				str = str + checkGroups.get(i).sm_id + ",";
			}

		}
		return str;
	}

	/**
	 * 
	 * . 获取来信列表
	 */
	public void instanceLetterListQry(int currPage) {
		// Reads the login again on every call. Without a stored login no request is sent and the
		// current list stays as it is.
		loginResult = MySetting.getLoginResult(mContext);
		if (loginResult != null) {
			final String url = "https://www.app-server.example/letter/ua/lastLetterList/"
					+ currPage;

			// 4. 准备要发送的参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
			// showResult receives the parsed response. A failed response leaves the screen
			// unchanged.
			instanceLetterList = new Qry() {

				@Override
				public void showResult(JsonResp resp) {
					mResp = resp;
					if (resp.isSuccess()) {
						// 调用adapter进行展示
						listLetterLists = (List<LetterList>) resp.getData();
						// 新的适配器没有勾选项，待删除列表随之清空
						checkLetter.clear();
						
						// Replaces each letter's unReadCount with the count PushService gives for
						// that sender, which the adapter then shows as the badge.
						for (LetterList letter : listLetterLists) {
							int fromUserId = Integer.parseInt(letter.fromUserId+"");
							letter.unReadCount = PushService.getMsgCountFromUserId(fromUserId);
						}
						
						// An empty result still gets an adapter, so the list on screen is emptied
						// rather than left showing old rows.
						if (!listLetterLists.isEmpty()) {

							msgInfoAdapter = new MsgInfoAdapter(mContext,
									listLetterLists);
							mMsgDisplay.setAdapter(msgInfoAdapter);

						} else {
							msgInfoAdapter = new MsgInfoAdapter(mContext,
									listLetterLists);
							mMsgDisplay.setAdapter(msgInfoAdapter);
						}

						// Stops the XListView's refresh and load indicators and sets the refresh
						// time text.
						onLoad();

					}
				}

				@Override
				public void doQuery() {
				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}

				@Override
				public void showRS(String resp) {
				}
			};

			// 5. 定义要返回的结果的类型
			Type type = new TypeToken<JsonResp<List<LetterList>>>() {
			}.getType();
			// The TypeToken gives Gson the full generic type at runtime, so getData holds
			// LetterList items. The task runs against mActivity with the URL and the POST
			// parameters.
			new HttpTaskProgressBar<List<LetterList>>(mActivity,
					instanceLetterList, type)
					.execute(new HttpReq("POST", url, params));

		}

	}

	/**
	 * 
	 * . 获取所有的系统消息
	 */
	private void instanceallSysMsgQry(Activity ctx, int currnum) {
		// Uses mContext to read the login but ctx to run the task and show its progress.
		loginResult = MySetting.getLoginResult(mContext);
		if (loginResult != null) {
			final String url = "https://www.app-server.example/sysMessage/ua/allSysMsg/"
					+ currnum;

			// 4. 准备要发送的参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
			instanceallSysMsg = new Qry() {

				@Override
				public void showResult(JsonResp resp) {
					mResp = resp;
					if (resp.isSuccess()) {

						// A null list means a fresh load: a new adapter is built and the selection
						// is cleared. Otherwise the page is appended through addData. Tab clicks
						// and successful deletes null the list first, so they always reload from
						// scratch.
						if (listSysMsgs == null) {
							// 调用adapter进行展示
							listSysMsgs = (List<SysMsg>) resp.getData();
							// 新的适配器没有勾选项，待删除列表随之清空
							checkGroups.clear();
							msgSystemAdapter = new MsgSystemAdapter(mContext,
									listSysMsgs);
							mMsgDisplay.setAdapter(msgSystemAdapter);

						} else {

							msgSystemAdapter.addData((List<SysMsg>) resp
									.getData());
							msgSystemAdapter.notifyDataSetChanged();

						}

						onLoad();

					} else if (resp.getMsg().equals("请登录")) {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);

						mActivity.startActivity(intent);
					} else {
						Toast.makeText(mActivity, resp.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void doQuery() {
				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}

				@Override
				public void showRS(String resp) {
				}
			};

			// 5. 定义要返回的结果的类型
			Type type = new TypeToken<JsonResp<List<SysMsg>>>() {
			}.getType();
			new HttpTaskProgressBar<List<SysMsg>>(ctx,
					instanceallSysMsg, type).execute(new HttpReq("POST", url,
							params));
		}

	}

	/**
	 * 删除系统消息
	 * 
	 * @param messageIds
	 */
	private void instancedelSysQry(Activity ctx, String messageIds) {
		// Sends the ids joined by getGroupids. On success it toasts the message, forces the system
		// tab outside edit mode and reloads it from scratch, which also clears checkGroups.
		loginResult = MySetting.getLoginResult(mContext);
		if (loginResult != null) {
			final String url = "https://www.app-server.example/sysMessage/ua/delSysMsg";

			// 4. 准备要发送的参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
			// A comma-separated id string, for example "3,7".
			params.put("messageIds", messageIds);
			instancedelSys = new Qry<Object>() {

				@Override
				public void showResult(JsonResp<Object> resp) {
					if (resp.isSuccess()) {
						Toast.makeText(mActivity, resp.getMsg(),
								Toast.LENGTH_LONG).show();

						mMsgSystem.setImageResource(R.drawable.my_yuyue_system1);
						mMsgFriend.setImageResource(R.drawable.my_yuyue_haoyou2);
						isFriends = false;
						mMsgShow.setVisibility(View.GONE);
						mMsgEdit.setText("编辑");
						isEidt = true;
						listSysMsgs = null;
						instanceallSysMsgQry(mActivity, currPage);

					} else {
						Toast.makeText(mActivity, resp.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void doQuery() {
				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}

				@Override
				public void showRS(String resp) {
				}
			};

			// 5. 定义要返回的结果的类型
			Type type = new TypeToken<JsonResp<Object>>() {
			}.getType();
			new HttpTaskProgressBar<>(ctx, instancedelSys, type)
					.execute(new HttpReq("POST", url, params));
		}

	}

	/**
	 * 删除来信
	 * 
	 * @param letterIds
	 * @param isList
	 */
	private void instancedelLetterQry(Activity ctx, String letterIds,
			boolean isList) {
		// Sends the letter ids and the isList flag. On success it toasts the message, forces the
		// letters tab outside edit mode and reloads it, which also clears checkLetter.
		loginResult = MySetting.getLoginResult(mContext);
		if (loginResult != null) {
			final String url = "https://www.app-server.example/letter/ua/delLetter";

			// 4. 准备要发送的参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("webName", loginResult.getWebName());
			params.put("token", loginResult.getToken());
			params.put("letterIds", letterIds);
			params.put("isList", isList);
			instancedelLetter = new Qry<Object>() {

				@Override
				public void showResult(JsonResp<Object> resp) {
					if (resp.isSuccess()) {
						Toast.makeText(mActivity, resp.getMsg(),
								Toast.LENGTH_LONG).show();

						mMsgFriend.setImageResource(R.drawable.my_yuyue_haoyou1);
						mMsgSystem
								.setImageResource(R.drawable.my_yuyue_system2);
						isFriends = true;
						mMsgShow.setVisibility(View.GONE);
						mMsgEdit.setText("编辑");
						isEidt = true;

						// . 获取好友信息的接口
						listLetterLists = null;
						// listLetterLists was just nulled, so edit clicks do nothing until this
						// reload answers.
						instanceLetterListQry(currPage);

					} else {
						Toast.makeText(mActivity, resp.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void doQuery() {
				}

				@Override
				public boolean showSuggestMsg() {
					return false;
				}

				@Override
				public void showRS(String resp) {
				}
			};

			// 5. 定义要返回的结果的类型
			Type type = new TypeToken<JsonResp<Object>>() {
			}.getType();
			new HttpTaskProgressBar<>(ctx, instancedelLetter,
					type).execute(new HttpReq("POST", url, params));
		}

	}

	/** -----------------下拉刷新和上拉加载更多---------------- **/
	public void onLoad() {
		// Called after each successful load to end any refresh or load-more animation on the list.
		mMsgDisplay.stopRefresh();
		mMsgDisplay.stopLoadMore();
		mMsgDisplay.setRefreshTime("刚刚");
	}

	/**
	 * Pull refresh and load more are turned off in findViewById, and both callbacks do nothing.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
	
	/**
	 * Marker views for the two tabs, hidden when the matching tab is clicked. They are public, so
	 * other code can show them.
	 */
	public View img_left_new;
	public View img_right_new;
	
	/**
	 * Parsed from the stored login in the constructor. The push calls here use MainActivity.userId
	 * instead.
	 */
	int userId;
	/**
	 * Supplies mAsyncImageLoaderCore, which the letters adapter uses to load avatars.
	 */
	UtilApplication app;

}
