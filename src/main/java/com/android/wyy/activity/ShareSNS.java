/*
 * Builds the share-settings panel, with one switch each for Sina and Tencent sharing. The switch
 * states are stored per user through MySetting as a two-flag string such as "1,0". onDisplay reads
 * the saved flags into listSet and sets the switches while their listeners are detached. After
 * that, switching one on starts OAuth through the Umeng social service, and switching it off saves
 * "0" for that slot. A successful authorization followed by a profile fetch with status 200 saves
 * "1". Any failure or cancel unchecks the switch, which saves "0" through the reattached listener.
 */
package com.android.wyy.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.wyy.bean.LoginResult;
import com.android.wyy.switchbtn.SwitchButton;
import com.android.wyy.util.MySetting;
import com.android.wyy.widget.FlipperLayout;
import com.sylerix.wyy.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel object whose inflated view is returned by getView; onDisplay refreshes it from the saved
 * settings.
 */
public class ShareSNS extends BaseLayout implements CompoundButton.OnCheckedChangeListener{
    
    private Context mContext;
    private View mShareSNS;
    
    private SwitchButton sb_sns_sina,sb_sns_tencent;
    private RelativeLayout rl_back;
	private ImageButton sideslip;
	private FlipperLayout.OnOpenListener mOnOpenListener;
    
	LoginResult loginResult;
    public ShareSNS(Context context){
        mContext = context;
        mShareSNS = LayoutInflater.from(mContext).inflate(R.layout.share_sns,
                null);
        findViewById();
        setListener();
    }
    /**
     * Two flags, index 0 for Sina and 1 for Tencent, each "1" or "0". They are set only in
     * onDisplay, so the check handler and auth callbacks depend on onDisplay having run first.
     */
    String[] listSet;
	@Override
	public void onDisplay() {
		loginResult = MySetting.getLoginResult(mContext);
		// Listeners are removed so that restoring the saved state below neither starts OAuth nor
		// rewrites the setting.
		sb_sns_sina.setOnCheckedChangeListener(null);
		sb_sns_tencent.setOnCheckedChangeListener(null);
		String setting = MySetting.getShareSNS(mContext, loginResult.getUserId());
		
			// Both switches start unchecked; a saved "0,1" then checks only Tencent.
			sb_sns_sina.setChecked(false);			
			sb_sns_tencent.setChecked(false);				
			if(setting!=null){
				listSet = setting.split(",");
				if(listSet[0].equals("1")){
			         sb_sns_sina.setChecked(true);
				}
				if(listSet[1].equals("1")){
			         sb_sns_tencent.setChecked(true);
				}							
			}
			else{
				// No saved setting means both flags are off, so later saves still write two
				// values.
				listSet = new String[]{"0","0"};
			}
			 
		sb_sns_sina.setOnCheckedChangeListener(this);
		sb_sns_tencent.setOnCheckedChangeListener(this);
					
	}
	
    
    private void findViewById(){
		rl_back = (RelativeLayout)mShareSNS.findViewById(R.id.rl_back);
		sideslip = (ImageButton)mShareSNS.findViewById(R.id.back);
		sb_sns_sina = (SwitchButton)mShareSNS.findViewById(R.id.sb_sns_sina);
		sb_sns_tencent = (SwitchButton)mShareSNS.findViewById(R.id.sb_sns_tencent);

    }
    
    private void setListener(){
		rl_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The back row only notifies the open listener, and only if one has been set.
				if(mOnOpenListener != null){
					mOnOpenListener.open();
				}
			}
		});
		
		
		sb_sns_sina.setOnCheckedChangeListener(this);
		sb_sns_tencent.setOnCheckedChangeListener(this);


    }
    
	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener){
		mOnOpenListener = onOpenListener;
	}

	public View getView() {
		return mShareSNS;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.sb_sns_sina:
			if(isChecked){
				loginWithThirdparty(mContext, SHARE_MEDIA.SINA);		    	
			}else{
				// Turning a switch off needs no server call. The flag is cleared and both flags
				// are saved together, e.g. "1,1" becomes "0,1".
				listSet[0] = "0";				   
			    MySetting.saveShareSNS(mContext,listSet[0] + "," +listSet[1],loginResult.getUserId());
			}
			break;
		case R.id.sb_sns_tencent:
			if(isChecked){
				loginWithThirdparty(mContext, SHARE_MEDIA.TENCENT);		    	
			}else{
				listSet[1] = "0";				   
			    MySetting.saveShareSNS(mContext,listSet[0] + "," +listSet[1],loginResult.getUserId());
			}
			break;
		}
	}
	
	private void loginWithThirdparty(final Context mContext, final SHARE_MEDIA type){
		Map<String,Object> params = new HashMap<String, Object>();
		final UMSocialService umService = UMServiceFactory.getUMSocialService(loginResult.getUserId(), RequestType.SOCIAL);
    	// Starts OAuth for the given platform. The outcome arrives in one of the listener
    	// callbacks below, and each callback either keeps or unchecks the switch.
    	umService.doOauthVerify(mContext, type, new SocializeListeners.UMAuthListener(){

			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
		    	// Unchecking here fires onCheckedChanged with false, which saves "0" for this
		    	// platform.
		    	Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
				(type == SHARE_MEDIA.SINA ? sb_sns_sina : sb_sns_tencent).setChecked(false);
			}

			@Override
			public void onComplete(Bundle bundle, SHARE_MEDIA arg1) {
				// Authorization counts as successful only when the bundle holds a non-empty uid.
				// The flag is not saved until the profile fetch also succeeds.
				if(bundle!=null&&!TextUtils.isEmpty(bundle.getString("uid"))){
			    	Toast.makeText(mContext, "授权成功.", Toast.LENGTH_SHORT).show();
			    	umService.getPlatformInfo(mContext, arg1, new SocializeListeners.UMDataListener() {
						
						@Override
						public void onStart() {
						}
						
						@Override
						public void onComplete(int status, Map<String, Object> info) {
			        		// The platform is marked enabled only when the status is 200 and
			        		// profile data is present.
			        		if(status==200&&info!=null){
				        		if(type == SHARE_MEDIA.SINA){
				        			// Saves Sina as enabled alongside the current Tencent flag,
				        			// e.g. "0,1" becomes "1,1".
				        			listSet[0] = "1";
				        			MySetting.saveShareSNS(mContext,listSet[0] + "," +listSet[1],loginResult.getUserId());
									params.clear();
			    					params.put("website", "sina");
			    					params.put("accessToken", info.get("access_token"));
			    					params.put("expireIn", 888);
			    					params.put("operate", "login");
			    					params.put("nickName", info.get("screen_name"));
			    					params.put("headImgUrl", info.get("profile_image_url"));
			    					params.put("userId", "uid");
			    					Log.i("SINA", "website=sina,nickName="+info.get("screen_name"));
				        		}else if(type == SHARE_MEDIA.TENCENT){
				        			// Saves Tencent as enabled alongside the current Sina flag.
				        			listSet[1] = "1";
				        			MySetting.saveShareSNS(mContext,listSet[0] + "," +listSet[1],loginResult.getUserId());
									params.clear();
			    					params.put("website", "qq");
			    					params.put("accessToken", info.get("access_token"));
			    					params.put("expireIn", 888);
			    					params.put("operate", "login");
			    					params.put("openid", "openid");
			    					params.put("openkey", null);
			    					params.put("nickName", info.get("screen_name"));
			    					params.put("headImgUrl", info.get("profile_image_url"));
			    					params.put("userId", "uid");
			    					Log.i("TENCENT", "website=qq,nickName="+info.get("screen_name"));
				        		}
			        		}else{//获取第三方用户信息失败就撤销登陆状态
			        			(type == SHARE_MEDIA.SINA ? sb_sns_sina : sb_sns_tencent).setChecked(false);
			        		}
						}
					});
	
				}else{
			    	Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
					(type == SHARE_MEDIA.SINA ? sb_sns_sina : sb_sns_tencent).setChecked(false);
				}
				
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				// Cancelling leaves the matching switch off, and through the listener that also
				// stores "0".
				if(type.equals(SHARE_MEDIA.SINA)){
					sb_sns_sina.setChecked(false);
				}
				if(type.equals(SHARE_MEDIA.TENCENT)){
					sb_sns_tencent.setChecked(false);
				}
				
			}

			@Override
			public void onStart(SHARE_MEDIA arg0) {
			}
				
		});
	}
}
