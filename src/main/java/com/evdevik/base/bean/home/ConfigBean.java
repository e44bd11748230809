/*
 * Describes one configured entry by activity code, with a display name, icon, schema, int sort
 * order and a start/end window kept as Strings. It also holds a FrontMemo of card texts, a button
 * label, a background value and a red-dot flag.
 */
package com.evdevik.base.bean.home;

public class ConfigBean {

    /**
     * activityCode : org.kym.abc
     * name : 小小助手
     * icon : xxxxx
     * sort : 1
     * startTime : 1
     * endTime : 1
     * frontMemo : {"upDesc":"待服务","downDesc":"待处理工单数","reddot":true,"title":"待完成工单","button":"绑定","background":"xxxx"}
     */

    public String activityCode;
    public String name;
    public String icon;
    public String schema;
    public int sort;
    public String startTime;
    public String endTime;
    public FrontMemo frontMemo;

    /**
     * FrontMemo is an inner class, not a static one, so each instance belongs to an enclosing
     * ConfigBean and must be created as outer.new FrontMemo().
     */
    public class FrontMemo {
        /**
         * upDesc : 待服务
         * downDesc : 待处理工单数
         * reddot : true
         * title : 待完成工单
         * button : 绑定
         * background : xxxx
         */

        public String upDesc;
        public String downDesc;
        public boolean reddot;
        public String title;
        public String button;
        public String background;

    }
}
