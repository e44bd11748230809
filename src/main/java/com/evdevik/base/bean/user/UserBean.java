/*
 * The signed-in user's profile: nickname (alias), phone, avatar and whether the user has a
 * medical record.
 */
package com.evdevik.base.bean.user;

public class UserBean {
    private String alias;
    private String phone;
    private String avatarUrl;
    private boolean hasMr;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean getHasMr() {
        return hasMr;
    }

    public void setHasMr(boolean hasMr) {
        this.hasMr = hasMr;
    }
}
