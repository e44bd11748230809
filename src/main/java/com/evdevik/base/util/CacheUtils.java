/*
 * Process-wide holder for a picture list, an order bean and a list of upload-image strings,
 * obtained through a lazily created instance. The picture list and order bean live only in memory.
 * The upload list is loaded from SPUtils under "UPLOAD_IMG_LIST" on first use and written back
 * whole after every add and every successful remove, so the memory copy and the stored copy stay
 * in step.
 */
package com.evdevik.base.util;

import android.text.TextUtils;

import com.evdevik.base.bean.patient.PicBean;
import com.evdevik.base.bean.user.OrderBean;

import java.util.List;

public class CacheUtils {

    private static CacheUtils instance;
    private List<PicBean> picList;
    private List<String> uploadImgList;
    private OrderBean orderDetailBean;

    private CacheUtils() {

    }

    /**
     * Creation is not synchronized, so the single-instance guarantee relies on callers using one
     * thread.
     */
    public static CacheUtils getInstance() {
        if (instance == null) {
            instance = new CacheUtils();
        }
        return instance;
    }

    public List<PicBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PicBean> picList) {
        this.picList = picList;
    }

    public void addUploadList(List<String> mList) {
        if (uploadImgList == null) {
            uploadImgList = SPUtils.getDataList("UPLOAD_IMG_LIST", String.class);
        }
        // addAll keeps duplicates, and the entire list is persisted each time.
        uploadImgList.addAll(mList);
        SPUtils.setDataList("UPLOAD_IMG_LIST", uploadImgList);
    }

    public List<String> getUploadImgList() {
        if (uploadImgList == null) {
            uploadImgList = SPUtils.getDataList("UPLOAD_IMG_LIST", String.class);
        }
        return uploadImgList;
    }

    public void removeUploadImg(String url) {
        if (uploadImgList == null) {
            uploadImgList = SPUtils.getDataList("UPLOAD_IMG_LIST", String.class);
        }
        // A null or empty url removes nothing. The list is still loaded first.
        if (TextUtils.isEmpty(url))
            return;
        if (uploadImgList == null || uploadImgList.size() == 0)
            return;
        // Removes only the first equal entry. The break immediately after remove stops the
        // for-each iterator from advancing over the modified list.
        for (String str : uploadImgList) {
            if (str.equals(url)) {
                uploadImgList.remove(str);
                SPUtils.setDataList("UPLOAD_IMG_LIST", uploadImgList);
                break;
            }
        }
    }

    public OrderBean getOrderDetailBean() {
        return orderDetailBean;
    }

    public void setOrderDetailBean(OrderBean orderDetailBean) {
        this.orderDetailBean = orderDetailBean;
    }
}
