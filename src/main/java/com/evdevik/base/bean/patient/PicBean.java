/*
 * Represents one medical-record picture: ids tying it to a record and a sub-record, several URL
 * fields, selection and upload flags, and an OCR status code. ocrStatus drives two derived values.
 * getMark maps codes 0 to 4 to a status label, and getMarkColor maps the same codes to a color
 * read from the app resources. Any other code, including the default of -1, yields an empty label
 * and whatever markColor was last set. Resolution and imageItemList hold PicCacheBean image
 * variants.
 */
package com.evdevik.base.bean.patient;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.R;

import java.util.List;

public class PicBean {

    private long mrId;
    private long mrSubId;
    private String url;

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    private Resolution resolution;

    /**
     * Inner rather than static, so each Resolution belongs to an enclosing PicBean.
     */
    public class Resolution {
        public List<PicCacheBean> items;
    }

    public String photoUrl;
    private String logicalName;
    private String picId;
    private String picUrl;
    public boolean isSelect;
    private String classifiedStatus;
    private boolean isSelected;
    private boolean isUploading;

    public int getOcrStatus() {
        return ocrStatus;
    }

    public void setOcrStatus(int ocrStatus) {
        this.ocrStatus = ocrStatus;
    }

    /**
     * Starts at -1, outside the 0 to 4 range, so a new picture shows no label and falls back to
     * markColor until a status is set.
     */
    private int  ocrStatus=-1;


    public PicBean() {
    }

    /**
     * Fills photoUrl, not url or picUrl, so getUrl still returns null after this constructor.
     */
    public PicBean(String url) {
        photoUrl = url;
    }

    public List<PicCacheBean> imageItemList;


    private int markColor;

    /**
     * The label depends only on ocrStatus. For example, 0 returns the "recognising" label, 4
     * returns the "duplicate picture" label, and 7 or -1 return an empty string.
     */
    public String getMark() {
        switch (ocrStatus){
            case 0:
                return "识别中";
            case    1:
                return  "已识别";
            case 2:
                return  "无法识别";
            case  3:
                return  "信息不一致";
            case  4:
                return  "重复图片";
        }
        return  "";
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    private String mark;

    /**
     * Codes 2, 3 and 4 fall through to one shared color, while 0 and 1 each get their own. Each
     * call looks the color up through BaseApplication.getApp(), so the application object must
     * exist first. Codes outside 0 to 4 return the stored markColor, which is 0 until setMarkColor
     * is called.
     */
    public int getMarkColor() {
        switch (ocrStatus){
            case  0:
                // 识别中
                return  BaseApplication.getApp().getResources().getColor(R.color.color_66wb8654);
            case 1:
                // 已识别
                return   BaseApplication.getApp().getResources().getColor(R.color.color_66168aef);
            case 2:
                // 无法识别
            case 3:
                // 信息不一致
            case 4: //  重复图片
                return   BaseApplication.getApp().getResources().getColor(R.color.color_66000000);

        }
        return markColor;
    }

    public void setMarkColor(int markColor) {
        this.markColor = markColor;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public String getClassifiedStatus() {
        return classifiedStatus;
    }

    public void setClassifiedStatus(String classifiedStatus) {
        this.classifiedStatus = classifiedStatus;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public void setLogicalName(String logicalName) {
        this.logicalName = logicalName;
    }

    public long getMrId() {
        return mrId;
    }

    public void setMrId(long mrId) {
        this.mrId = mrId;
    }

    public long getMrSubId() {
        return mrSubId;
    }

    public void setMrSubId(long mrSubId) {
        this.mrSubId = mrSubId;
    }
}
