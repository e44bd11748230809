/*
 * Holds a community profile: follower, following and integral counts, sex and profile text, flags
 * for having a record and being forbidden, and counts of draft, published and private diaries.
 */
package com.evdevik.base.bean.user;

import com.evdevik.base.bean.commun.UserRecommendListBean;

public class CommunityBean {


    public String userId;
    public int fansNum;
    public String profile;
    public String sex;
    public int focusNum;
    public int integral;


    /**
     * hasMr : true
     * alias : master
     * avatarUrl : http://oss.image.com/filename.png
     * identity : {"identityTitle":"肿瘤家长人"}
     * hasForbidden : false
     * forbiddenDays :
     * draftDiaryCount :
     * publishCount :
     * privateDiaryCount :
     */


    public boolean hasMr;
    public String alias;
    public String avatarUrl;
    /**
     * Reuses the identity type from UserRecommendListBean, so both beans carry the same identity
     * shape.
     */
    public UserRecommendListBean.Identity identity;
    public boolean hasForbidden;
    /**
     * Kept as a String while the diary counts are ints, so an empty value stays as text here.
     */
    public String forbiddenDays;
    public int draftDiaryCount;
    public int publishCount;
    public int privateDiaryCount;


}
