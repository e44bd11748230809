/*
 * One video diary of the video feed: its text, author, status and counters, the viewer's own
 * marks (cheered, favourite, rewarded, following), its files (the video and its cover pictures
 * with their resized copies), and the topic, location, labels, goods and collections it carries.
 * isSelected is set on the client for the item the feed opened on.
 */
package com.evdevik.base.bean;

import com.evdevik.base.bean.patient.PicCacheBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunityVideoListBean {
    public String diaryId;
    public String diaryTitle;
    public String diaryContent;
    public String userId;
    /**
     * The user who asked for the feed, compared with userId to tell the author's own diaries.
     */
    public String viewUserId;
    public String nickName;
    public String avatarUrl;
    public String icon;
    public String authorUserTypeDesc;
    public String diaryUserType;
    public String topicScheme;
    public String patientInviteScheme;
    public String releaseTime;
    public String commitTime;
    /**
     * "released", "checking", "rejected" or "invisible".
     */
    public String status;
    public String applyStatus;
    public String rejectReason;
    /**
     * "none" when the viewer does not follow the author.
     */
    public String followStatus;
    public int praise;
    public int collect;
    public int reward;
    public int commentCount;
    public int view;
    public boolean isPraise;
    public boolean isFav;
    public boolean isReward;
    public boolean hasMr;
    public boolean isSelected;
    public List<FilesDTO> files;
    public TopicDTO topic;
    public locationDTO location;
    public List<LabelDTO> label;
    public List<GoodsDTO> diaryGoods;
    public ArrayList<VideoCollectionBean> collectionInfoVos;

    public static class FilesDTO {
        /**
         * "video" or "pic".
         */
        public String fileType;
        public String url;
        public int width;
        public int videoWidth;
        public int videoHeight;
        /**
         * Resized copies of a picture keyed by width, e.g. "400".
         */
        public Map<String, PicCacheBean> resolution;
    }

    public static class TopicDTO {
        public String topicName;
    }

    public static class locationDTO {
        public String name;
        public String address;
    }

    public static class LabelDTO {
        public String labelCode;
        public String labelName;
    }

    public static class GoodsDTO {
        public String goodAdvert;
        public String linkUrl;
    }
}
