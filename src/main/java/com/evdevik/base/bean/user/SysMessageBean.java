/*
 * A system message: its id, title, text, case description, creation time as display text, the
 * scheme it opens and whether it has been read.
 */
package com.evdevik.base.bean.user;

public class SysMessageBean {
    public long id;
    public String messageTitle;
    public String messageContent;
    public String caseDesc;
    public String gmtCreateStr;
    public String schema;
    public boolean isRead;
}
