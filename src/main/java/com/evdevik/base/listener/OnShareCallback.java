/*
 * Turns the Umeng UMShareListener callbacks into one JSON report for an OnWxShareListener, plus a
 * toast for most events. Each event maps to a code and message: 10 on start, 0 on success, 2 on
 * cancel, and 1 when the error text says the app is not installed. The report has the shape
 * {"shareChannel": s, "res": {"code": c, "msg": m}}.
 */
package com.evdevik.base.listener;

import com.evdevik.base.manager.ToastManager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public class OnShareCallback implements UMShareListener {
    private OnWxShareListener listener;

    public OnShareCallback(OnWxShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        shareListenerCall(10, "分享点击", share_media);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastManager.getInstance().showToast("分享成功");
        shareListenerCall(0, "成功", share_media);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastManager.getInstance().showToast(throwable.getLocalizedMessage());
        // Only this error text reaches the listener; every other failure is shown as a toast and
        // the listener is never told.
        if (throwable.getLocalizedMessage().contains("没有安装应用")) {
            shareListenerCall(1, "未安装", share_media);
        }

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastManager.getInstance().showToast("分享取消");
        shareListenerCall(2, "分享取消", share_media);
    }

    private void shareListenerCall(int code, String msg, SHARE_MEDIA share_media) {
        try {
            // Channels other than the four checked below keep this initial value in shareChannel.
            String s = "";
            if (share_media == share_media.WEIXIN) {
                s = "wx";
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                s = "pyq";
            } else if (share_media == SHARE_MEDIA.QQ) {
                s = "qq";
            } else if (share_media == SHARE_MEDIA.SINA) {
                s = "wb";
            }
            JSONObject object = new JSONObject();
            JSONObject object1 = new JSONObject();
            object.put("shareChannel", s);
            // object1 is filled after being put into object; JSONObject holds the reference, so
            // the later puts still appear in the report.
            object.put("res", object1);
            object1.put("code", code);
            object1.put("msg", msg);
            if (listener != null) {
                listener.onShare(object);
            }
        } catch (Exception e) {
            // A JSON error is only printed, and the listener then gets no call for this event.
            e.printStackTrace();
        }
    }
}
