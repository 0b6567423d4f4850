/*
 * Posts a text and image share to one social platform through the Umeng social service and reports
 * the start and the outcome as short toasts.
 */
package com.android.wyy.util;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

public class ShareSNSUtil {
    public static void shareSNS(final Context context, SHARE_MEDIA weiXin, byte[] buf, String uuid, String msg) {
        // The service is looked up by the uuid passed in, as a social request.
        UMSocialService mController = UMServiceFactory.getUMSocialService(uuid, RequestType.SOCIAL);
        UMShareMsg share = new UMShareMsg();
        // Default text, replaced by msg when msg is not null.
        share.text = "我要约用户分享";
        if (msg != null) {
            share.text = msg;
        }//end if
        // The raw bytes in buf are sent as the image.
        UMRichMedia umImage = new UMRichMedia(buf, UMediaObject.MediaType.IMAGE);
        share.setMediaData(umImage);

        // weiXin is passed as the target platform, whatever SHARE_MEDIA value it holds.
        mController.postShare(context, weiXin, share, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 200 means success. A failure with -101 adds the text 没有授权 to the toast, and
                // other codes show only the number.
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast.makeText(context, "分享失败[" + eCode + "] " + eMsg,
                            Toast.LENGTH_SHORT).show();
                }//end if-else

            }
        });
    }//end shareSNS
}
