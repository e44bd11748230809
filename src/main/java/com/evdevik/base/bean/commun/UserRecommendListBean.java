/*
 * A user in the community list's recommendation strip: id, alias, avatar, tag icon, type
 * description, why the user is recommended, whether the user has a medical record, the identity
 * decorations (title and avatar pendant), and isSelect, set on the client while the viewer follows
 * the user. Identity is also the identity type of messages and user pages.
 */
package com.evdevik.base.bean.commun;

public class UserRecommendListBean {
    public String userId;
    public String alias;
    public String avatarUrl;
    public String icon;
    public String authorUserTypeDesc;
    public String recommendReason;
    public boolean hasMr;
    public boolean isSelect;
    public Identity identity;

    public static class Identity {
        public String identityTitle;
        public String headPendant;
    }
}
