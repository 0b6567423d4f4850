/*
 * Shows one collection item's comment page: a header with the item's avatar, picture, text, counts
 * and a row of visitor avatars, a paged reply list with an input box, and a praise grid that can
 * take the list's place. onCreate reads the intent extras in init, which fires the header request,
 * and then requests reply page 1. The header, reply and send requests each post the stored login's
 * webName and token with collectionId and collectionType. Each request gets an anonymous callback
 * whose showResult fills the views, or on failure opens LoginActivity for the login prompt message
 * and alerts any other message. replyPage is shared by pull-to-refresh, load-more and sending, and
 * the three callbacks live in static fields that onDestroy clears.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.adapter.PraiseShowListAdapter;
import com.android.wyy.bean.CommentItem;
import com.android.wyy.bean.LoginResult;
import com.android.wyy.bean.PraiseList;
import com.android.wyy.bean.Reply;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.util.UtilApplication;
import com.android.wyy.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentItemActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Last successful header response; stays null until then, so the header click handler checks
	 * it before reading show.userId.
	 */
	CommentItem commentItem;
	List<CommentItem.UserList> listUserLists;
	List<CommentItem.VVisitor> listVisitor;
	CommentItem.UserList userList;
	CommentItem.VVisitor.Visitor visitor;
	/**
	 * Overwritten for each praise entry, so after a fetch it holds the last entry's userId.
	 */
	long userId;

	private ImageButton back;

	private ImageView avatar;
	private TextView time;
	private ImageView pic;
	private TextView content;
	private TextView comment_count;
	private TextView support_count;
	private XListView mDisplay;// 评论列表
	private CommentInfoAdapter adapter;

	private LinearLayout mHead_Friends_List;
	private Button mHead_Friends_List_Count;

	private LinearLayout ll_head;

	private GridView mPraiseList;

	private LinearLayout ll_line;

	private RelativeLayout rela_bottom;

	private List<Reply> listReplys;

	private TextView editText;
	private Button sendButton;

	private Context mContext = CommentItemActivity.this;
	private Activity mActivity = CommentItemActivity.this;

	/**
	 * Static slots for the callback of the latest header, reply and send request; each download
	 * replaces its slot and onDestroy nulls all three.
	 */
	static Qry<CommentItem> instancComment = null;
	static Qry instancReply = null;
	static Qry instancSend = null;
	private String data;

	UtilApplication app;
	private LoginResult loginResult;
	/**
	 * Filled from the intent in init; a missing extra leaves the field's default of 0.
	 */
	int collectionIdInt;
	int collectionTypeInt;

	public int uid;
	/**
	 * Reply page to fetch next: refresh and a successful send reset it to 1, and load-more
	 * increments it first.
	 */
	int replyPage = 1;
	String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.comment_activity_item);
		app = (UtilApplication) getApplication();
		// The login must be read before any request, because every request except praiseList reads
		// webName and token from it.
		loginResult = MySetting.getLoginResult(mContext);
		// Views are bound before listeners are set on them, and init must run before the reply
		// request because it loads the collection ids that request sends.
		this.findViewById();
		this.setListener();
		this.init();
		downloadPersonalReply(mActivity, replyPage, collectionIdInt,
				collectionTypeInt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instancComment = null;
		instancReply = null;
		instancSend = null;
	}

	private void init() {
		Intent intent = getIntent();
		// The field is passed as the default, and it is still 0 here, so absent extras send 0 to
		// the server.
		collectionIdInt = intent.getIntExtra("collectionId", collectionIdInt);
		collectionTypeInt = intent
				.getIntExtra("collectionType", collectionTypeInt);
		uid = getIntent().getIntExtra("userid", uid);
		downloadPersonalHomePage(mActivity, collectionIdInt, collectionTypeInt);
	}

	private void findViewById() {
		this.back = (ImageButton) this.findViewById(R.id.back);

		this.avatar = (ImageView) this.findViewById(R.id.friendinfo_item_avatar);
		this.time = (TextView) this.findViewById(R.id.friendinfo_item_time);
		this.pic = (ImageView) this.findViewById(R.id.friendinfo_item_pic);
		this.content = (TextView) this.findViewById(R.id.friendinfo_item_content);
		this.comment_count = (TextView) this
				.findViewById(R.id.friendinfo_item_comment_count);
		this.support_count = (TextView) this
				.findViewById(R.id.friendinfo_item_support_count);

		this.mHead_Friends_List = (LinearLayout) this
				.findViewById(R.id.friendinfo_head_friends_list);
		this.mHead_Friends_List_Count = (Button) this
				.findViewById(R.id.friendinfo_head_friends_list_count);

		this.mDisplay = (XListView) this.findViewById(R.id.message_display);
		this.mDisplay.setXListViewListener(this);
		// Enables the footer pull that triggers onLoadMore and the next reply page.
		this.mDisplay.setPullLoadEnable(true);

		this.editText = (TextView) this.findViewById(R.id.edit_text);
		this.sendButton = (Button) this.findViewById(R.id.send);
		rela_bottom = (RelativeLayout) findViewById(R.id.rela_bottom);
		ll_line = (LinearLayout) findViewById(R.id.ll_line);

		ll_head = (LinearLayout) findViewById(R.id.ll_head);

		mPraiseList = (GridView) this.findViewById(R.id.lv_praise_list);

	}

	/**
	 * 评论页网络数据
	 */
	private void downloadPersonalHomePage(final Activity ctx,
			int collectionId, int collectionType) {
		String url = "https://www.app-service.example/coll/showRe";
		// uid is sent as userid only on this header request; the reply and send requests omit it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionId", collectionId);
		params.put("collectionType", collectionType);
		params.put("userid", uid);

		// Kept in a static field; onDestroy clears it.
		instancComment = new Qry<CommentItem>() {

			@Override
			public void showResult(JsonResp<CommentItem> resp) {
				if (resp.isSuccess()) {
					commentItem = resp.getData();
					// Any early return below leaves the header views as they were, with no message
					// shown.
					if (commentItem == null) {
						return;
					}
					listUserLists = commentItem.userlist;
					listVisitor = commentItem.vVisitor;
					// Both lists must be present even though only listVisitor is drawn here.
					if (listUserLists == null) {
						return;
					}
					if (listVisitor == null) {
						return;
					}

					// 图像加载与显示
					if (commentItem.show.visitPath != null
							&& commentItem.show.visitPath.length() > 10) {
						// loadBitmap returns a cached bitmap at once, or null, and in that case
						// sets the image later through the callback on the view passed in.
						Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
								commentItem.show.visitPath,
								avatar, new AsyncImageLoaderCore.ImageCallback() {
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
						// 第一次运行没有缓存时为空
						if (null != bitmap) {
							avatar.setImageBitmap(bitmap);
						}
					}
					time.setText(commentItem.show.createTime);
					if (commentItem.show.imagePath != null
							&& commentItem.show.imagePath.length() > 10) {
						Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
								commentItem.show.imagePath,
								pic,
								new AsyncImageLoaderCore.ImageCallback() {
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
						// 第一次运行没有缓存时为空
						if (null != bitmap) {
							pic.setImageBitmap(bitmap);
						}
					}
					content.setText(commentItem.show.reviewContent);
					// Appending "" turns the number into text; TextView.setText with an int would
					// look it up as a string resource id.
					support_count.setText(commentItem.praise + "");
					comment_count.setText(commentItem.reviewCount + "");
					// Cleared first because a successful send refetches the header, and the
					// visitor row would otherwise grow a duplicate set of avatars.
					mHead_Friends_List.removeAllViews();
					for (int i = 0; i < listVisitor.size(); i++) {
						CommentItem.VVisitor.UserInfo userInfo = listVisitor.get(i).userInfo;
						// An incomplete entry is skipped, and visitors after it are still shown.
						if (userInfo == null) {
							continue;
						}
						visitor = listVisitor.get(i).visitor;
						if (visitor == null) {
							continue;
						}

						ImageView imageView = new ImageView(mContext);
						// dip转px
						final int coveredImageHeight = (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
										mContext.getResources()
												.getDisplayMetrics());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								coveredImageHeight, coveredImageHeight);
						imageView.setLayoutParams(params); // 控制图像之间的间隔
						// Padding is given in raw pixels, not dp, so the gap between avatars
						// shrinks on denser screens.
						imageView.setPadding(4, 4, 4, 4);

						// 图像加载与显示
						if (userInfo.visitPath != null
								&& userInfo.visitPath.length() > 10) {
							Bitmap bitmap = app.mAsyncImageLoaderCore
									.loadBitmap(userInfo.visitPath, imageView,
											new AsyncImageLoaderCore.ImageCallback() {
												@Override
												public void imageLoaded(
														Bitmap imageBitmap,
														ImageView imageView,
														String imageUrl) {
													if (imageBitmap != null) {
														imageView.setImageBitmap(imageBitmap);
													}
												}
											});
							// 第一次运行没有缓存时为空
							if (null != bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						}
						// The click handler reads the user from the tag instead of a loop
						// variable, so each avatar opens its own user.
						imageView.setTag(userInfo); // 保存userInfo
						mHead_Friends_List.addView(imageView);
						mHead_Friends_List.invalidate();

						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommentItem.VVisitor.UserInfo userResult = (CommentItem.VVisitor.UserInfo) v.getTag();
								if (null != userResult) {
									Intent intent = new Intent();
									// Only userType "21" and "11" open a page; any other type
									// ignores the tap. The two pages take the id differently:
									// FriendInfoActivity gets it as a string under userId, and
									// TechnicianHomepageActivity gets the raw value under id.
									if (userResult.userType.equals("21")) {// 粉丝
										intent.setClass(mContext,
												FriendInfoActivity.class);
										intent.putExtra("nickName",
												userResult.nickName);
										intent.putExtra("userId",
												userResult.userId + "");
										intent.putExtra("visitPath",
												userResult.visitPath);
										mContext.startActivity(intent);// 跳转到粉丝显现界面
									} else if (userResult.userType.equals("11")) {// 技师
										intent.setClass(mContext,
												TechnicianHomepageActivity.class);
										intent.putExtra("nickName",
												userResult.nickName);
										intent.putExtra("id",
												userResult.userId);
										intent.putExtra("visitPath",
												userResult.visitPath);
										mContext.startActivity(intent);// 跳转到技师显现界面
									}
								}
							}
						});
					}
				} else {
					// Only this exact server message leads to the login screen; any other failure
					// text is shown in an alert.
					if (resp.getMsg().equals("请登录")) {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						startActivity(intent);
					} else {
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}

			@Override
			public void showRS(String resp) {

			}

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		// An anonymous TypeToken subclass keeps the full generic type, JsonResp of CommentItem,
		// which erasure would otherwise drop before parsing.
		Type type = new TypeToken<JsonResp<CommentItem>>() {
		}.getType();
		new HttpTaskProgressBar<CommentItem>(ctx, instancComment, type)
				.execute(new HttpReq("POST", url, params));
	}

	/**
	 * 评论列表网络数据
	 */
	private void downloadPersonalReply(final Activity ctx, final int currPage,
			int collectionId, int collectionType) {
		// The page number ends the path, so page 3 asks for p3.
		String url = "https://www.app-service.example/coll/reply/p" + currPage;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionId", collectionId);
		params.put("collectionType", collectionType);

		// Replaces the previous reply callback in the static slot, which is cleared in onDestroy.
		instancReply = new Qry<List<Reply>>() {
			@Override
			public void showResult(JsonResp resp) {
				// Both indicators stop before the success check, so a failed or empty response
				// still ends the refresh or load-more spinner.
				mDisplay.stopRefresh();
				mDisplay.stopLoadMore();
				if (resp.isSuccess()) {
					List<Reply> pageReplys = (List<Reply>) resp.getData();
					if (pageReplys == null) {
						return;
					}
					// Page 1 replaces the list shown; later pages are appended to it.
					if (currPage > 1 && adapter != null && listReplys != null) {
						// The adapter holds this same list object, so appending and notifying adds
						// the rows without a new adapter. A later page that arrives while no list
						// exists falls through and is shown as a fresh list.
						listReplys.addAll(pageReplys);
						adapter.notifyDataSetChanged();
						return;
					}
					listReplys = pageReplys;
					adapter = new CommentInfoAdapter(mContext, listReplys);
					mDisplay.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					if (resp.getMsg().equals("请登录")) {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						startActivity(intent);
					} else {
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}

			@Override
			public void showRS(String resp) {

			}

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		Type type = new TypeToken<JsonResp<List<Reply>>>() {
		}.getType();
		new HttpTaskProgressBar<List<Reply>>(ctx, instancReply, type)
				.execute(new HttpReq("POST", url, params));
	}

	/**
	 * 评论列表发送信息数据
	 */
	private void downloadPersonalSend(final Activity ctx, int collectionId,
			int collectionType, String replyContent) {
		String url = "https://www.app-service.example/reply/add";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("webName", loginResult.getWebName());
		params.put("token", loginResult.getToken());
		params.put("collectionId", collectionId);
		params.put("collectionType", collectionType);
		params.put("replyContent", replyContent);

		instancSend = new Qry<JsonResp>() {

			@Override
			public void showResult(JsonResp resp) {
				if (resp.isSuccess()) {
					JsonResp reply = (JsonResp) resp.getData();
					// A successful send refetches the header for the new counts. It also refetches
					// the reply list from page 1.
					downloadPersonalHomePage(mActivity, collectionIdInt,
							collectionTypeInt); // 再调用获取刷新的数据 评论数量
					// Resetting the page here makes the next load-more ask for page 2, after the
					// fresh first page.
					replyPage = 1;
					downloadPersonalReply(mActivity, replyPage, collectionIdInt,
							collectionTypeInt); // 再调用获取刷新的数据 评论列表
				} else {
					if (resp.getMsg().equals("请登录")) {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						startActivity(intent);
					} else {
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}

			@Override
			public void showRS(String resp) {

			}

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		Type type = new TypeToken<JsonResp<JsonResp>>() {
		}.getType();
		new HttpTaskProgressBar<JsonResp>(ctx, instancSend, type)
				.execute(new HttpReq("POST", url, params));
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentItemActivity.this.finish();
			}
		});

		support_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the header, reply list and input bar, and shows the praise grid.
				ll_head.setVisibility(View.GONE);
				mDisplay.setVisibility(View.GONE);
				rela_bottom.setVisibility(View.GONE);
				ll_line.setVisibility(View.VISIBLE);
				mPraiseList.setVisibility(View.VISIBLE); // 显示点赞列表
				// The old praise data is cleared before fetching, so the grid never shows a stale
				// list while page 1 is loading.
				if (photoInfo != null) {
					photoInfo.clear();
				}
				praiseList(1);

			}
		});
		comment_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only visibility changes here; the reply list and grid keep their data, so
				// switching back needs no new request.
				ll_line.setVisibility(View.GONE);
				mPraiseList.setVisibility(View.GONE);
				ll_head.setVisibility(View.VISIBLE); // 显示评论列表
				mDisplay.setVisibility(View.VISIBLE);
				rela_bottom.setVisibility(View.VISIBLE);
			}
		});

		ll_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, VisitorsActivity.class);// 访客界面
				// The Intent is built first, but nothing starts until the header has loaded.
				if (commentItem == null) {
					return;
				}
				// Going through a string and parseLong makes the respondent extra a long, whatever
				// the numeric type of userId is.
				String userIdString = commentItem.show.userId + "";
				long userIds = Long.parseLong(userIdString);
				intent.putExtra("respondent", userIds);
				mContext.startActivity(intent);// 跳转到访客界面
			}
		});

		// 点赞陈列界面
		mPraiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the grid position, which indexes photoInfo because the grid's adapter is
				// built from that same list.
				Intent intent = new Intent(mContext, FriendInfoActivity.class);
				intent.putExtra("userId", photoInfo.get(arg2).get("userId") + "");
				startActivity(intent);
			}
		});

		this.sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whatever is typed is sent, even an empty string. The box is cleared as soon as
				// the request starts, not when it succeeds.
				text = editText.getText().toString();
				downloadPersonalSend(mActivity, collectionIdInt,
						collectionTypeInt, text);
				editText.setText("");
			}
		});
	}

	/**
	 * Adapter for the reply list; getView binds each Reply's avatar, nickname, time and content
	 * into a reused row layout.
	 */
	private class CommentInfoAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * The caller's list itself, not a copy, so changes made through listReplys show after
		 * notifyDataSetChanged.
		 */
		private List<Reply> mMessageBean;

		class ViewHolder {
			ImageView avatar;
			TextView nickname;
			TextView msgtime;
			TextView msgcontent;
		}

		public CommentInfoAdapter(Context context, List<Reply> message) {
			super();
			mContext = context;
			mMessageBean = message;
		}

		@Override
		public int getCount() {
			return mMessageBean.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated only when none is recycled; the holder's view lookups are
			// stored in the tag so that reuse skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.comment_activity_item_list, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.friendinfo_item_avatar);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.friendinfo_item_nickname);
				holder.msgtime = (TextView) convertView
						.findViewById(R.id.friendinfo_item_time);
				holder.msgcontent = (TextView) convertView
						.findViewById(R.id.friendinfo_item_msg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Reply reply = mMessageBean.get(position);
			// 图像加载与显示
			if (reply.userLogin.visitpath != null
					&& reply.userLogin.visitpath.length() > 10) {
				Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(
						reply.userLogin.visitpath, holder.avatar,
						new AsyncImageLoaderCore.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									ImageView imageView, String imageUrl) {
								if (imageBitmap != null) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
				// 第一次运行没有缓存时为空
				if (null != bitmap) {
					holder.avatar.setImageBitmap(bitmap);
				}
			} else {
				// Clearing the image stops a recycled row from showing the previous user's avatar.
				holder.avatar.setImageDrawable(null);
			}

			holder.nickname.setText(reply.userLogin.nickName);
			holder.msgtime.setText(reply.pubReply.techTimesTamp);
			holder.msgcontent.setText(reply.pubReply.replyContent);

			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		// Reloads from page 1.
		replyPage = 1;
		this.downloadPersonalReply(mActivity, replyPage, collectionIdInt,
				collectionTypeInt); // 刷新评论列表网络数据
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so after page 1 the first load-more asks for page 2.
		replyPage++;
		this.downloadPersonalReply(mActivity, replyPage, collectionIdInt,
				collectionTypeInt); // 加载下一页评论列表网络数据
	}

	/**
	 * One map per praising user with keys userLogo, tradeImage and userId; the grid adapter and
	 * the grid click handler both read it.
	 */
	private List<Map<String, Object>> photoInfo = new ArrayList<Map<String, Object>>();// 点赞用户信息

	/**
	 * 获取点赞数量的列表
	 */
	private void praiseList(int currPagr) {
		// Only page 1 is ever requested, and only collectionId is sent, with no login fields.
		String url = "https://www.app-service.example/coll/praise/p" + currPagr;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("collectionId", collectionIdInt);
		Type type = new TypeToken<JsonResp<List<PraiseList>>>() {
		}.getType();
		Qry<List<PraiseList>> qry = new Qry<List<PraiseList>>() {

			@Override
			public void showResult(JsonResp<List<PraiseList>> resp) {
				if (resp.isSuccess()) {
					List<PraiseList> rs = resp.getData();
					if (rs == null) {
						return;
					}
					// Cleared again because the tap handler's clear comes before this response
					// arrives; a second tap would otherwise double the entries.
					if (photoInfo != null) {
						photoInfo.clear();
					}
					for (int i = 0; i < rs.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userLogo", rs.get(i).userLogo);
						map.put("tradeImage", rs.get(i).tradeImage);
						map.put("userId", rs.get(i).userId);
						photoInfo.add(map);
						userId = rs.get(i).userId;
					}
					PraiseShowListAdapter praiseShowListAdapter = new PraiseShowListAdapter(
							CommentItemActivity.this, photoInfo, app);
					mPraiseList.setAdapter(praiseShowListAdapter);
					praiseShowListAdapter.notifyDataSetChanged();
					Gson gson = new Gson();
					data = gson.toJson(rs);
				} else {
					if (resp.getMsg().equals("请登录")) {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						startActivity(intent);
					} else {
						DlgUtil.alert(resp.getMsg(), mActivity, false);
					}
				}
			}

			@Override
			public void showRS(String resp) {

			}

			@Override
			public void doQuery() {

			}

			@Override
			public boolean showSuggestMsg() {
				return false;
			}
		};
		// Unlike the other requests, this callback is not kept in a field.
		new HttpTaskProgressBar<List<PraiseList>>(this, qry, type)
				.execute(new HttpReq("POST", url, params));
	}

}
