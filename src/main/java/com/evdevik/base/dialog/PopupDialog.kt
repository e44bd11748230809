/*
 * Reuses the card dialog layout, but every analytics event carries a fresh map holding the given
 * schema plus all extMap entries, and showDialog can load the card without opening it. Close,
 * display and card tap each report their own event code; a card tap calls the caller's listener
 * and then dismisses.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evdevik.base.R
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.view.MySVGAImageView
import com.evdevik.base.view.OnMultiClickListener
import java.util.HashMap

/**
 * 自定义类型弹框
 */
class PopupDialog(activity: Activity, private var activitySchema:String, private var extMap:HashMap<String,String>) : BaseDialog(activity) {

    private var iv_card: MySVGAImageView? = null
    private var iv_card_layout: RelativeLayout? = null
    private var ll_base: LinearLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_circle_card
    }

    override fun initDialog(view: View) {
        dialog?.setWidthHeight(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(46f), LinearLayout.LayoutParams.WRAP_CONTENT)
        iv_card = view.findViewById<View>(R.id.iv_card) as MySVGAImageView
        ll_base = view.findViewById<View>(R.id.ll_base) as LinearLayout
        view.findViewById<View>(R.id.iv_close).setOnClickListener {

            // Rebuilt on each click; putAll runs after the schema entry, so an extMap key "schema"
            // replaces activitySchema.
            val map = HashMap<String,String>()
            map["schema"] = activitySchema
            map.putAll(extMap)
            DCUtils.onEvent("001600320002", map)
            dismiss()
        }
        dialog?.setCanceledOnTouchOutside(false)
        iv_card_layout = view.findViewById(R.id.iv_card_layout)
    }

    fun showDialog(resource: Drawable, listener: OnMultiClickListener?,isShow:Boolean) {
        try {
            val map = HashMap<String,String>()
            map["schema"] = activitySchema
            map.putAll(extMap)
            // Logged before the image loads, so it is sent even when a later step throws or isShow
            // is false.
            DCUtils.onEvent("001600320000", map)

            iv_card?.show(resource, 1128,2436,1, activity)
            iv_card_layout?.setOnClickListener {
                val clickMap = HashMap<String,String>()
                clickMap["schema"] = activitySchema
                clickMap.putAll(extMap)
                // Set after putAll, so this value wins over any isReferParams entry in extMap.
                clickMap["isReferParams"] = "true"
                DCUtils.onEvent("001600320001", clickMap)

                listener?.onClick(it)
                dismiss()
            }
            // With isShow false the card is loaded and wired but not opened, yet the stored flag
            // below is still set.
            if (isShow){
                show()
            }
            SPUtils.setBoolean("HOME_DIALOG_IS_SHOW" + UserManager.getInstance().getPhone() + AppUtils.getVersionName(), true)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
