/*
 * A user recommended for following: id, alias, avatar, tag icon, profile line, user type
 * ("professional" ...) and its description ("官方" for official accounts), whether the user has a
 * medical record, and isSelect, set on the client while the viewer follows the user.
 */
package com.evdevik.base.bean.commun;

public class RecommendBean {
    public String userId;
    public String alias;
    public String avatarUrl;
    public String icon;
    public String profile;
    public String userType;
    public String authorUserTypeDesc;
    public boolean hasMr;
    public boolean isSelect;
}
