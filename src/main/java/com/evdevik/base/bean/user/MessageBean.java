/*
 * Holds one message entry: author alias, type and identity, heading, icon, scheme, a pin flag, an
 * unread count and the content. avatarUrl is a map keyed by variant name, as in its doc example,
 * with PicCacheBean values.
 */
package com.evdevik.base.bean.user;

import com.evdevik.base.bean.commun.UserRecommendListBean;
import com.evdevik.base.bean.patient.PicCacheBean;

import java.util.Map;

public class MessageBean {

    public String recordId;
    /**
     * alias : master
     * avatarUrl : {"original":{"picUrl":"https://hello.qiniu.com/111.png","resolution":"750*1334"},"low":{"picUrl":"https://hello.qiniu.com/111.png","resolution":"75*134"}}
     * identity : {"identityTitle":"肿瘤家长人"}
     */

    public String alias;
    /**
     * The codes arrive as text, so compare against "0", "1" and "2" rather than ints.
     */
    public String authorUserType;//用户评论类型 0=患者 1=媒体 2=专家
    public String authorUserTypeDesc;// 用户评论类型 前端文字展示
    public UserRecommendListBean.Identity identity;
   public String headTitle;
   public String icon;
   public String scheme;
   public String gmtModified;
   public String userId;
    /**
     * The pinned state is an int, 1 or 0, not a boolean, so test it against 1.
     */
    public int top;// 1: 置顶 0为 不置顶
     public int unreadCount;
    /**
     * May be null when no avatar is sent, so look up variants only after a null check.
     */
    public Map<String, PicCacheBean> avatarUrl;

    public String content;
    public String type;
    public String sourceId;
    public boolean hasMr;

}
