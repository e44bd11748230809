/*
 * Binds system message rows and handles taps on them. A tap on the title, content or action text
 * marks an unread message as read locally and through the user service, logs an event with the
 * message id and schema, and opens the schema. The action area shows only when schema is
 * non-empty, and the red dot shows until the message is read.
 */
package com.evdevik.user.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evdevik.base.bean.user.SysMessageBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SysMsgAdapter : BaseQuickAdapter<SysMessageBean, SysMsgAdapter.Holder> {

    constructor() : super(R.layout.item_sys_msg)


    override fun convert(holder: SysMsgAdapter.Holder, bean: SysMessageBean) {
        try {
            holder.time.text = bean.gmtCreateStr
            holder.title.text = bean.messageTitle
            holder.content.text = bean.messageContent
            if (!TextUtils.isEmpty(bean.schema)) {
                // caseDesc is shown as the action label only when there is a schema to open.
                holder.actionLayout.visibility = View.VISIBLE
                holder.actionBtnText.text = bean.caseDesc
            } else {
                holder.actionLayout.visibility = View.GONE
            }
            if (!bean.isRead) {
                holder.red_point.visibility = View.VISIBLE
            } else {
                holder.red_point.visibility = View.GONE
            }
            // One listener serves all three views and captures this bean. convert runs again
            // whenever a row is rebound and replaces the listeners, so a recycled row never acts
            // on an earlier message.
            val listener = object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    // The read flag is set before notifyItemChanged so the redraw hides the dot.
                    // The service call happens only on the first tap, while every tap still logs
                    // and navigates.
                    if (!bean.isRead) {
                        bean.isRead = true
                        notifyItemChanged(getItemPosition(bean))
                        HttpUserServiceManager.getInstance().readSysMessage(bean.id.toString(), 1, null)
                    }
                    DCUtils.onEvent(DCEvent.Message.system, DCEvent.v0001, hashMapOf("id" to bean.id.toString(), "scheme" to bean.schema))
                    SchemeUtils.startIntent(context, bean.schema)
                }
            }
            holder.title.setOnClickListener(listener)
            holder.content.setOnClickListener(listener)
            holder.actionBtnText.setOnClickListener(listener)
            // Long press copies the pressed text to the clipboard
            holder.title.setOnLongClickListener { v: View? ->
                val msg = holder.title.text.toString()
                if (!TextUtils.isEmpty(msg)) {
                    AppUtils.copyClip(msg)
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return@setOnLongClickListener true
            }
            holder.content.setOnLongClickListener { v: View? ->
                val msg = holder.content.text.toString()
                if (!TextUtils.isEmpty(msg)) {
                    AppUtils.copyClip(msg)
                }
                return@setOnLongClickListener true
            }
            holder.actionBtnText.setOnLongClickListener { v: View? ->
                val msg = holder.actionBtnText.text.toString()
                if (!TextUtils.isEmpty(msg)) {
                    AppUtils.copyClip(msg)
                }
                return@setOnLongClickListener true
            }
        } catch (e: Exception) {
            // An exception stops the rest of the binding, including attaching the later listeners,
            // and is only printed.
            e.printStackTrace()
        }
    }

    class Holder(view: View) : BaseViewHolder(view) {
        /**
         * Each as cast throws if its id is missing or has another view type. That happens when the
         * holder is built, outside convert's try.
         */
        var red_point = view.findViewById(R.id.msg_red_point) as View
        var ll_view = view.findViewById(R.id.ll_view) as LinearLayout
        var time = view.findViewById(R.id.time) as TextView
        var title = view.findViewById(R.id.title) as TextView
        var content = view.findViewById(R.id.content) as TextView
        var actionLayout = view.findViewById(R.id.action_ll) as LinearLayout
        var actionBtnText = view.findViewById(R.id.action_btn) as TextView
    }
}
