/*
 * Names the string keys used as event identifiers. Each constant's value is identical to its own
 * name, so a literal string posted elsewhere, such as "EVENT_MESSAGE_PUSH" or "EVENT_CHAT_PUSH" in
 * PushManager, is equal to the constant with that name.
 */
package com.evdevik.base.help.event;

/**
 * Fields in an interface are implicitly public static final, so the modifiers below add nothing.
 * Two constants, UPLOAD_IMG_SUCCESS and UPLOAD_WRITE_IMG_SUCCESS, break the EVENT_ prefix pattern.
 * Search by value as well as by name when renaming them.
 */
public interface EventConstants {

    // 定义EventBus的常量
    //登录
    public final static String EVENT_LOGIN_SUCCESS="EVENT_LOGIN_SUCCESS";

    public final static String EVENT_WX_LOGIN="EVENT_WX_LOGIN";

    //推荐到首页的tab
    public final static String EVENT_COMMUNITY_CHECK="EVENT_COMMUNITY_CHECK";

    //退出登录
    public final static String EVENT_LOGOUT_SUCCESS="EVENT_LOGOUT_SUCCESS";

    //编辑患者资料
    public final static String EVENT_PATIENT_INFO_SUBMIT="EVENT_PATIENT_INFO_SUBMIT";

    //首页红点刷新
    public final static String EVENT_RED_POINT_REFRESH="EVENT_RED_POINT_REFRESH";

    //用户信息
    public final static String EVENT_USER_PROFILE="EVENT_USER_PROFILE";

    //提交了反馈
    public final static String EVENT_FEEDBACK_SUCCESS="EVENT_FEEDBACK_SUCCESS";

    //路由跳转
    public final static String EVENT_ROUTER_CALL="EVENT_ROUTER_CALL";

    //取消收藏
    public final static String EVENT_USER_COLLECTION="EVENT_USER_COLLECTION";

    //关闭web
    public final static String EVENT_WEB_DIALOG_DISMISS="EVENT_WEB_DIALOG_DISMISS";

    //删除图片
    public final static String EVENT_PHOTO_DELETE="EVENT_PHOTO_DELETE";

    //在线聊天推送通知
    public final static String EVENT_CHAT_PUSH="EVENT_CHAT_PUSH";

    //上传患者心情日记成功
    public final static String UPLOAD_IMG_SUCCESS="UPLOAD_IMG_SUCCESS";

    //上传手写病历成功
    public final static String  UPLOAD_WRITE_IMG_SUCCESS="UPLOAD_WRITE_IMG_SUCCESS";

    //message分类
    public final static String EVENT_MESSAGE_PUSH="EVENT_MESSAGE_PUSH";

}
