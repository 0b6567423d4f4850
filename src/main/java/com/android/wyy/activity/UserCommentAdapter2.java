/*
 * Binds a list of ReviewRateInfo review records to list rows for a ReviewActivity, reusing
 * inflated rows through a ViewHolder kept in each row's tag. Each row shows a shortened nickname
 * and review text, the timestamp, a verdict icon and label chosen from the technician score, a
 * star rating from the site score, and an avatar fetched through the application's shared
 * asynchronous image loader. Tapping a row opens ToViewCommentActivity with that record's orderId.
 * The list is kept by reference, so the caller's later changes to it appear after
 * notifyDataSetChanged.
 */
package com.android.wyy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.wyy.bean.ReviewRateInfo;
import com.android.wyy.data.AsyncImageLoaderCore;
import com.android.wyy.util.UtilApplication;
import com.sylerix.wyy.R;

import java.util.List;

public class UserCommentAdapter2 extends BaseAdapter{
	private static final String TAG="pmtoam-com.sylerix.hairdesigner.adapter.UserCommentAdapter2";
	/**
	 * The caller's list is stored as passed, so getCount, getItem and getView all index the same
	 * list the activity holds.
	 */
	private List<ReviewRateInfo> rlinfo;
	private ReviewActivity mActivity;
	private UtilApplication app;
	
	public UserCommentAdapter2(ReviewActivity activity, List<ReviewRateInfo> rlinfo, UtilApplication app){
		mActivity=activity;	
		this.rlinfo = rlinfo;
		this.app = app;
	}
	 
	
	@Override
	public int getCount() {
		return rlinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return rlinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item if the list is reordered.
		return position;
	}
	/**
	 * Caches a row's child views so a recycled row skips findViewById; only the fields assigned in
	 * getView are ever filled.
	 */
	static class ViewHolder{
		ImageView ImageView1;//图片
		TextView tv_dianping_nickname;//昵称
		TextView tv_dianping_content;//内容
		TextView textView3;//时间
		TextView textView4;
		TextView textView5;
		TextView textView6;
		ImageView reviewlistscoreimg;//好评/中评/差评图标
		TextView reviewlistscoretext;
		RatingBar js_item_starlevel;//星级
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
		// Inflating with a null parent means the root's layout_* attributes from XML are not
		// applied against the list.
		convertView=LayoutInflater.from(mActivity).inflate(R.layout.user_comment_list_item, null);
		 holder=new ViewHolder(); 
		 holder.ImageView1 =(ImageView) convertView.findViewById(R.id.iv_imageView);
		 holder.tv_dianping_nickname=(TextView) convertView.findViewById(R.id.tv_comment_name);
		 holder.tv_dianping_content=(TextView) convertView.findViewById(R.id.tv_comment_autograph);
		 holder.textView3=(TextView) convertView.findViewById(R.id.tv_comment_time);
		 
		 holder.reviewlistscoreimg=(ImageView) convertView.findViewById(R.id.iv_comment_pic);
		 holder.reviewlistscoretext=(TextView) convertView.findViewById(R.id.tv_comment_content);
		 holder.js_item_starlevel=(RatingBar) convertView.findViewById(R.id.star_level);
		 convertView .setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//显示用户评论昵称
		if(rlinfo.get(position).userLogin.nickName!=null){
			//超过7个字符时截断
			if(rlinfo.get(position).userLogin.nickName.length()>7){
				// For example, the nickname "abcdefghi" (9 chars) is shown as "abcdefg..."; a name
				// of exactly 7 chars is shown whole.
				holder.tv_dianping_nickname.setText(rlinfo.get(position).userLogin.nickName.substring(0, 7)+"...");
			}
			else{
				holder.tv_dianping_nickname.setText(rlinfo.get(position).userLogin.nickName);
			}
		}else{
			holder.tv_dianping_nickname.setText("暂无昵称");
		}
		
		//用户评论内容
		if(rlinfo.get(position).reviewUser.reviewContent!=null){
			//超过11个字符时截断
			if(rlinfo.get(position).reviewUser.reviewContent.length()>11){
				// A 15-char review keeps its first 11 chars plus "..."; text of 11 chars or fewer
				// is shown unchanged.
				holder.tv_dianping_content.setText(rlinfo.get(position).reviewUser.reviewContent.substring(0, 11)+"...");
			}
			else{
				holder.tv_dianping_content.setText(rlinfo.get(position).reviewUser.reviewContent);
				
			}
		}else{
			holder.tv_dianping_content.setText("暂无点评内容");
		}
		
		//发布评论时间
		String timeMsg=rlinfo.get(position).reviewUser.userTimesTamp;
		holder.textView3.setText(timeMsg);
		//评论图片（好评、中评、差评）
		if(rlinfo.get(position).reviewUser.techScoreByUser==5){
			holder.reviewlistscoreimg.setImageResource(R.drawable.hao);
			holder.reviewlistscoretext.setText("好评");
		}else if(rlinfo.get(position).reviewUser.techScoreByUser==4){
			holder.reviewlistscoreimg.setImageResource(R.drawable.zhong);
			holder.reviewlistscoretext.setText("中评");
		}else if(rlinfo.get(position).reviewUser.techScoreByUser==3){
			holder.reviewlistscoreimg.setImageResource(R.drawable.cha);
			holder.reviewlistscoretext.setText("差评");
		}else{
			holder.reviewlistscoreimg.setImageDrawable(null);
			holder.reviewlistscoretext.setText("");
		}
		
		//星级
		float f = rlinfo.get(position).reviewUser.siteScoreByUser;
		holder.js_item_starlevel.setRating(f);
		// Cleared first so a recycled row does not show the previous row's avatar while loading or
		// when this row has no path.
		holder.ImageView1.setImageDrawable(null);
		// Paths of 10 characters or fewer count as absent and leave the avatar empty.
		if(rlinfo.get(position).reviewUser.visitpath!=null && rlinfo.get(position).reviewUser.visitpath.length()>10){		
			// A non-null return is applied at once below; a bitmap delivered later through the
			// callback is set on the ImageView the loader hands back.
			Bitmap bitmap = app.mAsyncImageLoaderCore.loadBitmap(rlinfo.get(position).reviewUser.visitpath, holder.ImageView1, new AsyncImageLoaderCore.ImageCallback() {
                @Override
	public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl) {
		if(imageBitmap != null){
			imageView.setImageBitmap(imageBitmap);
		}
	}
});
	if(bitmap != null){
		holder.ImageView1.setImageBitmap(bitmap);
	}
			}
		
		// Set on every bind so the listener captures the current position; the orderId is read
		// from the list when the tap happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_commentDetail = new Intent(mActivity,ToViewCommentActivity.class);
				intent_commentDetail.putExtra("orderId", rlinfo.get(position).orderId);
				mActivity.startActivity(intent_commentDetail);
			}
		});
		
		return convertView;
	}
}
