/*
 * Shows a push message as a PopupWindow near the bottom of the activity's content view that closes
 * itself after a countdown. setData fills the avatar, title and text and wires the detail link;
 * show places the window and starts a one-second timer through runnable and handler. Each handler
 * message lowers count until zero, then the overridden dismiss closes the window.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.evdevik.base.R
import com.evdevik.base.help.push.PushMessageBean
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.LogUtils
import com.evdevik.base.util.SchemeUtils

/**
 * 推送弹框
 */
class PushDialog(val activity: Activity):PopupWindow(activity){
    private var fl_close:FrameLayout? = null
    private var iv_head:ImageView? = null
    private var tv_title:TextView? = null
    private var tv_content:TextView? = null
    private var tv_detail:TextView? = null
    private var count = 0

    init {
        try {
            val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_push, null)
            contentView = view
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(60f)
            setBackgroundDrawable(ColorDrawable(0x00000000))
            isTouchable = true // 设置PopupWindow可触摸
            // The window never takes focus, so the activity underneath keeps input focus while the
            // banner is up.
            isFocusable = false // 设置PopupWindow不可获取焦点
            isOutsideTouchable = false

            initView(view)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initView(view: View) {
        fl_close = view.findViewById(R.id.fl_close)
        iv_head = view.findViewById(R.id.iv_head)
        tv_title = view.findViewById(R.id.tv_title)
        tv_content = view.findViewById(R.id.tv_content)
        tv_detail = view.findViewById(R.id.tv_detail)

        fl_close?.setOnClickListener {
            dismiss()
        }
    }

    fun setData(bean: PushMessageBean?) {
        if (bean != null) {
            try {
                // Only "DOCRELATION" messages show an avatar: headImg loaded as a circle, or a
                // bundled default when it is empty.
                if ("DOCRELATION" == bean.msgType) {
                       iv_head?.visibility = View.VISIBLE
                        if (!TextUtils.isEmpty(bean.headImg)){
                            ImageUtils.loadImageWithCircle(activity, bean.headImg, iv_head)
                        }else{
                            iv_head?.setImageResource(R.mipmap.icon_push_head)
                        }
                } else {
                    iv_head?.visibility = View.GONE
                }
                tv_title?.text = bean.title
                tv_content?.text = bean.content
                tv_detail?.setOnClickListener {
                    // The scheme opens only if the message needs no login or the user is logged
                    // in; either way the banner closes.
                    if (!bean.needLogin || UserManager.getInstance().isLogin()) {
                        SchemeUtils.startIntent(activity, bean.schema)
                    }
                    dismiss()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    fun show() {
        try {
            showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, DisplayUtils.dp2px(100f))
            // Timing: runnable fires at 1 s and the handler sees count 5, then 4, 3, 2, 1 a second
            // apart, and the message at about 6 s finds 0 and dismisses.
            count = 5
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable,1000)
        }catch (e:Exception){

        }
    }

    private val runnable =
        Runnable { handler.sendEmptyMessage(0) }
    /**
     * The no-argument Handler binds to the looper of the thread building this object, normally the
     * main thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                if (count == 0) {
                    removeCallbacks(runnable)
                    this@PushDialog.dismiss()
                } else {
                    LogUtils.e("推送倒计时：$count")
                    count--
                    sendEmptyMessageDelayed(0,1000)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }


    /**
     * Overridden so the close button, detail link and countdown all also remove a pending runnable
     * after closing.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            handler.removeCallbacks(runnable)
            handler.removeMessages(0)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
