/*
 * Holds the path strings that name screens and fragments, grouped into one nested interface per
 * feature module, so callers write RouterConstants.Patient.RECORD_DETAIL_ACTIVITY and the like.
 * Every field in an interface is implicitly public, static and final, so these are compile-time
 * constants and can be used wherever a constant expression is required. Each path has the form
 * "/Group/Name". A caller reaches a screen only when the string exactly matches the path
 * registered for it.
 */
package com.evdevik.base.help.router;

public interface RouterConstants {

    interface App {

        // 应用模块
        String WELCOME_ACTIVITY = "/app/WelcomeActivity";
        String MAIN_ACTIVITY = "/app/MainActivity";
    }

    interface Patient {

        // 患者模块
        String PATIENT_GUIDE_ACTIVITY = "/ModulePatient/PatientGuideActivity";
        String PATIENT_INFO_ACTIVITY = "/ModulePatient/PatientInfoActivity";
        String EFFECT_CURE_ACTIVITY = "/ModulePatient/EffectCureActivity";

        String DOCTOR_GROUP_ACTIVITY = "/ModulePatient/DoctorGroupActivity";

        // 病历记录
        String RECORD_EXP_ACTIVITY = "/ModulePatient/RecordExpActivity";

        // 病历文件夹
        String RECORD_FOLD_ACTIVITY = "/ModulePatient/RecordFoldActivity";

        // 病历上传
        String RECORD_UPLOAD_ACTIVITY = "/ModulePatient/RecordUploadActivity";

        // 病历
        String RECORD_DETAIL_ACTIVITY = "/ModulePatient/RecordDetailActivity";

        // 病历下载
        String RECORD_DOWNLOAD_ACTIVITY = "/ModulePatient/RecordDownloadActivity";

        // 理写病历
        String RECORD_WRITE_ACTIVITY = "/ModulePatient/RecordWriteActivity";

        //身份认证
        String IDENTITY_AUTH_ACTIVITY = "/ModulePatient/IdentityAuthActivity";

        /**
         * Paths here are not limited to activities: this entry and the Faq and Web fragment
         * entries name fragments in the same path format.
         */
        String RECORD_DIALOG_FRAGMENT = "/ModulePatient/RecordDialogFragment";
    }

    interface Chat{
        String CHAT_DOCTOR_ACTIVITY = "/ModuleChat/ChatDoctorActivity";
        String CHAT_USER_ACTIVITY = "/ModuleChat/ChatUserActivity";
    }

    interface Commun {

        // 社区模块
        String VIDEO_ACTIVITY = "/ModuleCommun/CommunityVideoActivity";
    }

    interface Faq {

        // 问答模块
        String FAQ_MINE_ACTIVITY = "/ModuleFaq/FaqMineActivity";
        String FAQ_LIST_FRAGMENT = "/ModuleFaq/FaqListFragment";
        String FAQ_ASKING_ACTIVITY = "/ModuleFaq/FaqAskingActivity";
        String FAQ_DETAIL_ACTIVITY = "/ModuleFaq/FaqDetailActivity";
    }

    /**
     * Agora holds no paths, only the enum of call kinds, a multi-party meeting or a one-to-one
     * session; because it is nested in an interface, the enum is implicitly public and static.
     */
    interface Agora{
        //声网：会议类型
        enum AgoraType{
            MEETING,ONE2ONE
        }
    }

    interface User {

        // 我的模块
        String USER_COUPON_ACTIVITY = "/ModuleUser/UserCouponActivity";
        String ORDER_ACTIVITY = "/ModuleUser/OrderActivity";
        String USER_COLLECTION_ACTIVITY = "/ModuleUser/UserCollectionActivity";
        String FEEDBACK_ACTIVITY = "/ModuleUser/FeedbackActivity";
        String FEEDBACK_HIS_ACTIVITY = "/ModuleUser/FeedbackHisActivity";

        String PRIVATE_SETTING_ACTIVITY = "/ModuleUser/PrivateSettingActivity";

        String SYS_MSG_ACTIVITY = "/ModuleUser/SysMsgActivity";

        String SETTING_ACTIVITY = "/ModuleUser/SettingActivity";

        //扫码模块
        String SCAN_ACTIVITY = "/ModuleUser/ScanActivity";

        //全屏视频
        String VIDEO_FULL_ACTIVITY = "/ModuleUser/VideoFullScreenActivity";
        /**
         * Commun.VIDEO_ACTIVITY has the same field name but a different path, so only the
         * enclosing interface name tells the two apart at a call site.
         */
        String VIDEO_ACTIVITY = "/ModuleUser/SmartReportVideoActivity";
    }

    interface Web {

        // Web 模块
        String WEB_BASE_FRAGMENT = "/ModuleWeb/WebViewBaseFragment";
        String WEB_LAZY_FRAGMENT = "/ModuleWeb/WebViewLazyFragment";

        String WEB_VIEW_ACTIVITY = "/ModuleWeb/WebViewActivity";
    }
}
