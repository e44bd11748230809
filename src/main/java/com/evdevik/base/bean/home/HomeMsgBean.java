/*
 * Holds one message record: its id, a bizType string and a Body of display texts, a link scheme
 * and a gmtCreate value kept as text.
 */
package com.evdevik.base.bean.home;

public class HomeMsgBean {

    public String recordId;
    public String bizType;
    public Body body;

    /**
     * Static nested, so a Body can be created without an enclosing HomeMsgBean.
     */
    public static class Body {
        public String upDesc;
        public String downDesc;
        public String headTitle;
        public String title;
        public String subTitle;
        public String headUrl;
        public String hospital;
        public String department;
        public String alias;
        public String content;
        public String scheme;
        public String gmtCreate;
    }
}
