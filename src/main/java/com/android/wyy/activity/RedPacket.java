/*
 * Builds the activation-code panel as a view shown inside a FlipperLayout host. The user types a
 * code and presses OK. A non-blank code is posted in the URL path with the session credentials.
 * The reply callback then reveals a result panel with an image and a message for success, for an
 * already-used code, or for any other failure. onDisplay resets the input and hides the result
 * panel so the same instance can be shown again.
 */
package com.android.wyy.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.data.HttpReq;
import com.android.wyy.map.util.JsonResp;
import com.android.wyy.util.DlgUtil;
import com.android.wyy.util.HttpTaskProgressBar;
import com.android.wyy.util.MySetting;
import com.android.wyy.util.Qry;
import com.android.wyy.widget.FlipperLayout;
import com.google.gson.reflect.TypeToken;
import com.sylerix.wyy.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀请码
 */
public class RedPacket {
	/**
	 * Callback of the latest submission, replaced each time OK is pressed.
	 */
	Qry instanceQueryPubOrderInfo = null;
	private Context mContext;
	private FlipperLayout.OnOpenListener mOnOpenListener;
	private View mRedPacket;
	private EditText red_packet;//激活码
	private Button btn_okButton;//确定按钮
	private ImageButton back;
	private Activity mActivity;
	private RelativeLayout rl_red_packet;
	private ImageView iv_image;
	private TextView tv_name;
	/**
	 * The Context inflates the layout and looks up system services, while the Activity is passed
	 * to DlgUtil and to the HTTP task.
	 */
	public RedPacket(Context context,Activity activity){
		mContext = context;
		mActivity = activity;
		mRedPacket = LayoutInflater.from(mContext).inflate(R.layout.red_packet_success, null);
		findViewById();
		setListener();
		red_packet.setText("");
		// The result panel stays hidden until a reply arrives.
		rl_red_packet.setVisibility(View.GONE);
	}

	
	private void findViewById() {
		back = (ImageButton) mRedPacket.findViewById(R.id.about_back);
		red_packet = (EditText) mRedPacket.findViewById(R.id.red_packet);
		btn_okButton = (Button) mRedPacket.findViewById(R.id.btn_ok);
		rl_red_packet = (RelativeLayout) mRedPacket.findViewById(R.id.rl_red_packet);
		iv_image = (ImageView) mRedPacket.findViewById(R.id.iv_image);
		tv_name = (TextView) mRedPacket.findViewById(R.id.tv_name);
	}
	
	/**
	 * Repeats the constructor's binding and reset; setListener replaces the earlier listeners
	 * rather than adding more.
	 */
	public void onDisplay() {
		findViewById();
		setListener();
		red_packet.setText("");
		rl_red_packet.setVisibility(View.GONE);
	}
	
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener){
		mOnOpenListener = onOpenListener;
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The keyboard is hidden only when a host listener is set; otherwise the tap does
				// nothing.
				if(mOnOpenListener!=null){
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(red_packet.getWindowToken(),0);
					mOnOpenListener.open();
				}
			}
		});
		btn_okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty, since the text is trimmed before the
				// check.
				if(red_packet.getText().toString().trim().equals("")){
					DlgUtil.alert("请输入您的激活码",mActivity, false);
				}else{
					// The keyboard is hidden right after the request starts; the result shows
					// later in the callback.
					PubUserInvite(red_packet.getText().toString().trim());
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(red_packet.getWindowToken(),0);
				}
				
			}
		});
		
		
	}
	private void PubUserInvite(String inviteId) {
		// The trimmed code becomes the last path segment, so input "  X  " is sent as ".../X".
		final String url ="https://www.app-service.example/pubUserInvite/modPubUserInviteByInviteId/"+inviteId;
		Map<String, Object> params = new HashMap<String, Object>();
		LoginResult mLoginResult = MySetting.getLoginResult(mContext);
		params.put("webName", mLoginResult.getWebName());
		params.put("token", mLoginResult.getToken());
		Type type = new TypeToken<JsonResp<Object>>(){  
        }.getType();
        instanceQueryPubOrderInfo = new Qry() {
			
			@Override
			public void showRS(String resp) {
				
			}
			
			@Override
			public void showResult(JsonResp resp) {
				// Every reply makes the result panel visible; only the image and the text differ.
				if(resp.isSuccess()){
					rl_red_packet.setVisibility(View.VISIBLE);
					iv_image.setBackgroundResource(R.drawable.red_packet_success);
					tv_name.setText("恭喜您成功充值");
				}else{
					rl_red_packet.setVisibility(View.VISIBLE);
					// Matched by exact text, so any other server wording falls to the generic
					// failure branch.
					if(resp.getMsg().equals("邀请码已使用")){
						iv_image.setBackgroundResource(R.drawable.red_packet_result);
						tv_name.setText("该激活码已使用过");
					}
					else {
						iv_image.setBackgroundResource(R.drawable.red_packet_faild);
						tv_name.setText("充值失败");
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
		HttpTaskProgressBar<Object> task = new HttpTaskProgressBar<Object>(mActivity,instanceQueryPubOrderInfo,type);
		task.execute(new HttpReq("POST", url, params));
	}

	/**
	 * Returns the same inflated view each time; onDisplay updates it in place rather than
	 * inflating a new one.
	 */
	public View getView(){
		return mRedPacket;
	}
}
