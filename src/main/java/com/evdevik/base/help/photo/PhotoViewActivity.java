/*
 * Opens the photo viewer of the com.base.photo library from this app's picture beans. The beans
 * are converted to the library's PicBean by a Gson JSON round-trip, so fields carry over only
 * where their JSON names match. With deletion enabled, each delete request goes to the patient
 * service and its outcome is reported back to the viewer through the callback it supplied.
 */
package com.evdevik.base.help.photo;

import android.content.Context;

import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.bean.patient.PicBean;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.http.manager.HttpPatientServiceManager;
import com.evdevik.base.manager.ActivityManager;
import com.alibaba.fastjson.JSONObject;
import com.base.photo.PhotoService;
import com.base.photo.listener.OnDeleteListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PhotoViewActivity {
    public static void OpenActivity(Context context, String url) {
        PhotoService.Companion.getInstance().showSinglePhoto(context, url);
    }

    /**
     * Elements that are not PicBean are skipped during conversion. If nothing converted, the
     * original list is passed through unchanged. This covers, for example, a list that already
     * holds viewer beans. The title is always empty.
     */
    public static void OpenActivity(Context context, List list, int position) {
        List<com.base.photo.model.PicBean> beans = new ArrayList<>();
        Gson gson = new Gson();
        for (Object object : list) {
            if (object instanceof PicBean) {
                beans.add(gson.fromJson(gson.toJson(object), com.base.photo.model.PicBean.class));
            }
        }
        if (beans.size() > 0) {
            PhotoService.Companion.getInstance().showPhotoList(context, beans, position, "");
        } else {
            PhotoService.Companion.getInstance().showPhotoList(context, list, position, "");
        }
    }

    /**
     * Every element is converted, and the list must be non-null. The position index is passed
     * through to the viewer unchanged.
     */
    public static void OpenActivity(Context context, List<PicBean> list, String userId, int position, String title, boolean isShowMark, boolean isShowDelete) {
        List<com.base.photo.model.PicBean> beans = new ArrayList<>();
        Gson gson = new Gson();
        for (PicBean picBean : list) {
            com.base.photo.model.PicBean bean = gson.fromJson(gson.toJson(picBean), com.base.photo.model.PicBean.class);
            // The mark text and colour are set explicitly from the getters after the JSON copy.
            // When isShowMark is false, the converted bean keeps whatever the round-trip produced.
            if (isShowMark) {
                bean.setMark(picBean.getMark());
                bean.setMarkColor(picBean.getMarkColor());
            }
            beans.add(bean);
        }
        // Without delete, this behaves like the list overload but with a title.
        if (isShowDelete) {
            PhotoService.Companion.getInstance().showPhotoListHasDelete(context, beans, position, new OnDeleteListener() {
                @Override
                public void onDelete(com.base.photo.model.PicBean picBean, Function1<? super Boolean, Unit> onResult) {

                    JSONObject object = new JSONObject();
                    // mrSubId is parsed with Long.valueOf, so a non-numeric id throws
                    // NumberFormatException before any request is made. The request runs against
                    // the current activity rather than the passed context.
                    object.put("mrSubId", Long.valueOf(picBean.getMrSubId()));
                    object.put("picId", picBean.getPicId());
                    HttpPatientServiceManager.Companion.getInstance().deletePic(ActivityManager.getInstance().getCurrentActivity(),
                            object, 1, new IHttpView() {
                        @Override
                        public void onSuccess(int requestCode, HttpResult result) {
                            // The viewer is told true on success and false on any error. It is
                            // never called when the request is not sent.
                            onResult.invoke(true);
                        }

                        @Override
                        public void onError(int requestCode, Throwable e) {
                            onResult.invoke(false);
                        }
                    });
                }
            }, title);
        } else {
            PhotoService.Companion.getInstance().showPhotoList(context, beans, position, title);
        }
    }
}
