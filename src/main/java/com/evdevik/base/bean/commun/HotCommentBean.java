/*
 * A hot comment of the community plaza: the comment (text or emoji picture), its author, the
 * diary it belongs to with that diary's picture, the scheme that opens it, whether the viewer
 * liked it and its like count, and the reason it is ranked on top ("" when none).
 */
package com.evdevik.base.bean.commun;

import com.evdevik.base.bean.patient.PicCacheBean;

import java.util.Map;

public class HotCommentBean {
    public String commentId;
    public String commentContent;
    public String commentEmoji;
    public String userId;
    public String nickName;
    public String avatarUrl;
    public String diaryId;
    public String diaryTitle;
    public String scheme;
    public String topReason;
    public boolean isLike;
    public int like;
    public FileDTO file;

    public String getCommentId() {
        return commentId;
    }

    public int getLike() {
        return like;
    }

    public String getTopReason() {
        return topReason == null ? "" : topReason;
    }

    public static class FileDTO {
        /**
         * Resized copies of the diary picture keyed by width, e.g. "100".
         */
        public Map<String, PicCacheBean> resolution;
    }
}
