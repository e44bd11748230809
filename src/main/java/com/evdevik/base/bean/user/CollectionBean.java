/*
 * Holds one favorited item as flat public fields covering articles, replies, topics and the user
 * who collected it. favoriteType and category are plain Strings, and timestamps such as gmtCreate
 * and gmtFirstReply are kept as text.
 */
package com.evdevik.base.bean.user;

import com.evdevik.base.bean.patient.PicCacheBean;

import java.util.HashMap;

public class CollectionBean {

    /**
     * category : {"format":"普通文章","mediaType":"articles","sourceType":"van","catId":"recommend_subscribe_personal"}
     * bizKey : SpIO3GZml2mwyxAQ
     * gmtCreate : 1623394474000
     * alias : CORPORATENAME公众号
     * title : 新冠疫情下如何接种流感疫苗？
     * replyDamoUser : false
     */

    public String bizKey;
    public String gmtCreate;
    public String gmtModified;
    public String alias;
    public String title;
    public String replyDamoUser;
    public String hospital;
    public String department;
    public String firstReplyContent;
    public String picUrl;
    public String scheme;
    public String gmtFirstReply;
    public String headUrl;
    public String headTitle;
    public String subTitle;
    public String userId;
    public String gmtFirstAnswer;
    public String favoriteType;
    /**
     * Maps a key to a PicModel whose resolution is text, unlike the resolution map below, whose
     * values are PicCacheBean entries.
     */
    public HashMap<String, PicModel> picModel;
    public HashMap<String, PicCacheBean> resolution;
    public String topicContent;
    public String userName;
    public String category;
    public String index;
    public String topicId;
    public String avatarUrl;
    public String phone;

    /**
     * An inner class, so each PicModel needs an enclosing CollectionBean.
     */
    public class PicModel {
        public String picUrl;
        public String resolution;

    }
}
