/*
 * Framework-wide feature switches and settings grouped into one data class. The first five flags
 * are val and fixed at construction, while the remaining fields are var and can be changed on an
 * existing instance.
 */
package com.evdevik.base.bean

data class FrameWorkConfigBean(
        // 数据团队的全量收集埋点功能，相应方法使用RecordNew
        val isUseRecordNew: Boolean,
        // 是否使用前端内置的WebView,false:使用原生跳转相关的方法，true:使用Comm模块的WebView相关方法
        val isUseWeb: Boolean,
        // 是否使用前端内置的Chat,false:使用原生的聊天,true:使用前端的chat相关方法
        val isUseChatNew: Boolean,
        // 统一Notification的跳转，使用Scheme的方法，否则使用以前的跳转
        val isUseScheme: Boolean,
        // 是否显示WebView的Toast
        val isShowWebToast: Boolean,
        // 网络请求的最大时间
        var httpTime: Int,
        // 是否发送点击事件
        var isSendClickEvent: Boolean,
        // 是否使用重要的崩溃日志上报
        var isUseReport: Boolean,
        // 自己的有赞的key
        var youzanKey: String,
        // 是否使用新的询诊chat界面
        var isUseInquiry: Boolean,
        // 是否使用新的询诊卡片列表
        var  isUseInquiryCard: Boolean,
        // 是否使用新的事件型埋点功能
        var isUserNewEvent: Boolean,
        // 是否需要对图片链接做一个格式化
        var isUrlFormat: Boolean,
        // 是否为测试包，true:为测试包，false:生产包
        var testVersion: String
)
