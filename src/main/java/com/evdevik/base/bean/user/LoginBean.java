/*
 * Holds a login result as Strings: user id, record id, openId, token and phone.
 */
package com.evdevik.base.bean.user;

public class LoginBean {

    /**
     * userId : 1
     * mrId : 1
     * token : 1322121212
     */

    public String userId;
    public String mrId;

    public String openId;
    public String token;

    public String phone;
}
