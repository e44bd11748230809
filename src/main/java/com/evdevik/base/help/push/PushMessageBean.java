/*
 * One push message as read from the push's extra fields: title, text, the scheme it opens, its
 * type ("DOCRELATION" for a doctor's chat message, "TOAST" ...), the sender's avatar, whether it
 * must be shown as a dialog in the foreground (forcePush) and whether opening it needs a login.
 */
package com.evdevik.base.help.push;

public class PushMessageBean {
    public String title;
    public String content;
    public String schema;
    public String msgType;
    public String headImg;
    public boolean forcePush;
    public boolean needLogin;
}
