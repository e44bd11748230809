/*
 * One diary card of the community lists: id, title, type ("video" or a picture diary), the scheme
 * that opens it, the author, the read count, the follow text shown for followed authors, its tags
 * ("delicate" marks a featured diary) and its cover with the cover's size and resized copies. A
 * card the client builds for ads carries only advertisementBeans.
 */
package com.evdevik.base.bean.commun;

import com.evdevik.base.bean.home.AdvertisementBean;
import com.evdevik.base.bean.patient.PicCacheBean;

import java.util.List;
import java.util.Map;

public class CommunListBean {
    public String diaryId;
    public String diaryTitle;
    public String diaryType;
    public String scheme;
    public String nickName;
    public String avatarUrl;
    public String followStatus;
    public int view;
    public List<String> diaryIdentityTag;
    public SolutedPicModel coverPic;
    public List<AdvertisementBean> advertisementBeans;

    public static class SolutedPicModel {
        public int high;
        public int width;
        /**
         * Resized copies keyed by width, e.g. "200", "400", "20000" (the original).
         */
        public Map<String, PicCacheBean> resolution;
    }
}
