/*
 * Drives a one-key phone-number login SDK: init starts the SDK and, on status 1022, prefetches
 * phone info whose outcome is kept in isPreSuccess. openLoginAuth then installs a custom auth-page
 * theme and opens it. SDK result codes go to OnStatusListener, while buttons in the custom bottom
 * view go to OnKeyDownListener. Listener calls are wrapped so an exception thrown by app code is
 * printed instead of escaping into the SDK callback.
 */
package com.evdevik.base.util

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.evdevik.base.BaseApplication
import com.evdevik.base.R
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.view.OnMultiClickListener
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

object OneKeyUtils {

    /**
     * Stays false until a getPhoneInfo callback reports 1022.
     */
    var isPreSuccess = false

    fun init(){
        OneKeyLoginManager.getInstance()
            .init(
                BaseApplication.getApp(),
                "YOUR_SHANYAN_APP_ID",
                object : InitListener {
                    override fun getInitStatus(i: Int, s: String) {
                        LogUtils.e("i = $i  s = $s")
                        // Prefetch is chained from the init callback, so getPhoneInfo runs only
                        // after init reports 1022; other statuses are just logged.
                        if (1022 == i)
                            getPhoneInfo()
                    }
                })
    }

    fun getPhoneInfo(){
        OneKeyLoginManager.getInstance().getPhoneInfo { i, s ->
            LogUtils.e("i = $i  s = $s")
            // Overwritten on every callback, so a later prefetch with any other code clears an
            // earlier success.
            isPreSuccess = 1022 == i
        }
    }

    fun openLoginAuth(context: Context?, listener: OnStatusListener?, keyDownListener: OnKeyDownListener?){
        // Two separate getDialogUiConfig calls build two configs, each with freshly inflated
        // views, because an Android view can only be attached to one parent.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(
            getDialogUiConfig(context, keyDownListener),
            getDialogUiConfig(context, keyDownListener)
        )
        OneKeyLoginManager.getInstance()
            .openLoginAuth(false, { i, s ->
                if (1000 == i) {
                    LogUtils.e("success")
                    return@openLoginAuth
                }
                if(null != listener){
                   try {
                       listener.onFail()
                   }catch (e:Exception){
                       e.printStackTrace()
                   }
                }
            }) { code, result ->
                if (1011 == code) {
                    try {
                        listener?.onCancel()
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                } else if (1000 == code) {
                    LogUtils.e("用户点击登录获取token成功： _code==$code   _result==$result")
                    try {
                        listener?.onSuccess(result)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                } else {
                    ToastManager.getInstance().showToast(result)
                    LogUtils.e("用户点击登录获取token失败： _code==$code   _result==$result")
                }
            }
    }

    /**
     * onSuccess receives the SDK's result string unchanged; onFail comes from the open callback
     * and onCancel from the page-action callback.
     */
    interface OnStatusListener{
        fun onSuccess(result:String)
        fun onFail()
        fun onCancel()
    }

    /**
     * 配置正经的授权页 UI
     *
     * @param context
     */
    private fun getDialogUiConfig(context: Context?, listener: OnKeyDownListener?): ShanYanUIConfig {
        val inflater = LayoutInflater.from(context)

        //底部弹窗
        val bottomView = inflater.inflate(R.layout.view_shanyan_login_layout, null)
        // This view fills the page and carries the close, phone-login and iv_wx buttons wired by
        // initView.
        bottomView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        initView(bottomView, listener)
        //dialog
        val dialogLayout = inflater.inflate(R.layout.shanyan_demo_dialog_layout, null) as RelativeLayout
        dialogLayout.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Handed to setLoadingView below, and starts hidden.
        dialogLayout.visibility = View.GONE

        //添加其他登录方式弹窗
        val otherLoginView = LayoutInflater.from(context).inflate(
            R.layout.shanyan_demo_other_login_item, null
        ) as RelativeLayout
        val loginParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // dp2px makes the top margin scale with screen density.
        loginParams.setMargins(0, DisplayUtils.dp2px(190f), 0, 0)
        loginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        otherLoginView.layoutParams = loginParams

        //dialog背景
        val dialogBgDrawable =
            context?.resources?.getDrawable(R.drawable.shanyan_demo_auth_dialog_bg)
        //dialog返回按钮
        val dialogCloseDrawable =
            context?.resources?.getDrawable(R.drawable.shanyan_demo_return_bg)
        //dialog logo
        val dialogLogoImgDrawable =
            context?.resources?.getDrawable(R.mipmap.icon_login_shanyan_logo)
        //dialog登录按钮icon
        val dialogLoginBtnDrawable =
            context?.resources?.getDrawable(R.drawable.shanyan_demo_auth_bt)
        //协议勾选框未选中图片
        val uncheckedImgDrawable =
            context?.resources?.getDrawable(R.drawable.shanyan_demo_uncheck_image)
        //协议勾选框选中图片
        val checkedImgDrawable =
            context?.resources?.getDrawable(R.drawable.shanyan_demo_check_image)

        //竖屏-授权页主题
        return ShanYanUIConfig.Builder()
            /**
             * 设置授权页面的动画，传入场动画和出场动画两个xml文件**/
            .setActivityTranslateAnim("shanyan_fade_in_anim", "shanyan_fade_out_anim")
            .setLightColor(false)
            .setAuthNavHidden(true).setLogoHidden(true)
            .addCustomView(bottomView, false, false, null)
            .setNumberColor(Color.parseColor("#2B2C2D")).setNumFieldOffsetY(360).setNumberSize(28).setNumberBold(true)
            .setLogBtnText("使用该手机号一键登录").setLogBtnTextColor(Color.WHITE)
            .setLogBtnImgPath(context?.resources?.getDrawable(R.drawable.selector_r25_btn_main))
            .setLogBtnOffsetY(413).setLogBtnTextSize(17).setLogBtnWidth(315).setLogBtnHeight(50)
            .setAppPrivacyOne("用户协议与隐私政策", WebUtils.getFormatUrl("https://static.app.example/front-release/html/privacy.deploy.html")).setPrivacyText("登录代表你已阅读并同意", "", "", "", "")
            .setAppPrivacyColor(Color.parseColor("#732B2C2D"), Color.parseColor("#2B2C2D"))
            .setPrivacyOffsetY(561)
            .setPrivacyOffsetGravityLeft(true)
            .setPrivacyTextSize(13)
            .setUncheckedImgPath(uncheckedImgDrawable)
            .setCheckedImgPath(checkedImgDrawable)
            .setPrivacyState(true)
            .setCheckBoxHidden(true)
            .setSloganHidden(true)
            .setShanYanSloganHidden(true)
            .setLoadingView(dialogLayout)
            .build()
    }


    private fun initView(view: View?, listener: OnKeyDownListener?) {
        if (view != null) {
            //关闭
            view.findViewById<View>(R.id.fl_close).setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    // The auth page is finished before the listener is told, so toClose runs with
                    // the page already closing.
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    listener?.toClose()
                }
            })


            //手机号登录
            view.findViewById<View>(R.id.rl_phone_login).setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    // Same order as close: finish the page, then hand over to phone-number login.
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    listener?.toPhoneLogin()
                }
            })

            //微信登录
            view.findViewById<View>(R.id.iv_wx).setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    // Unlike the other two buttons, this one leaves the auth page open; nothing
                    // here finishes it.
                    listener?.toWXLogin()
                }
            })
        }
    }

    /**
     * Receives the bottom-view button clicks; toClose and toPhoneLogin arrive after the page has
     * been finished, toWXLogin while it is still showing.
     */
    interface OnKeyDownListener{
        fun toClose()
        fun toPhoneLogin()
        fun toWXLogin()
    }
}
