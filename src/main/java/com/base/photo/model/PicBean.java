/*
 * One picture of the record module and of the picture viewer: its address (photoUrl, or url /
 * picUrl as the backend names it), the ids that tie it to a record (picId, mrSubId), the picture
 * sizes the backend offers (imageItemList, or resolution.items before the screens move them
 * there), a label with its colour (mark, markColor; markDetail is the longer label), and the
 * selection and upload flags of the screens.
 */
package com.base.photo.model;

import com.base.view.image.PicCacheBean;

import java.util.List;

public class PicBean {

    /**
     * The picture sizes as the backend sends them.
     */
    public static class Resolution {
        public List<PicCacheBean> items;
    }

    public String photoUrl;
    public boolean isSelect;
    public boolean uploading;
    public List<PicCacheBean> imageItemList;

    private String url;
    private String picUrl;
    private String picId;
    private long mrSubId;
    private String mark;
    private int markColor;
    private String markDetail;
    private Resolution resolution;

    public PicBean() {
    }

    public PicBean(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicId() {
        return picId;
    }

    public long getMrSubId() {
        return mrSubId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getMarkColor() {
        return markColor;
    }

    public void setMarkColor(int markColor) {
        this.markColor = markColor;
    }

    public String getMarkDetail() {
        return markDetail;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * The address to show: photoUrl, else picUrl, else url.
     */
    public String getShowUrl() {
        if (photoUrl != null && !photoUrl.isEmpty()) {
            return photoUrl;
        }
        return picUrl != null && !picUrl.isEmpty() ? picUrl : url;
    }
}
