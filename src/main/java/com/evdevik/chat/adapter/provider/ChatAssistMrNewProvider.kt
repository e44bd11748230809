/*
 * Renders an assistant message with up to two action buttons taken from the "patient" object of
 * the chat JSON. It inflates item_chat_assist_mr_new on first use and reuses the recycled view
 * afterwards. Both action views are hidden first and then shown according to the button count, and
 * each opens its button's scheme through SchemeUtils on tap.
 */
package com.evdevik.chat.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.bean.chat.ChatContentBean
import com.evdevik.base.util.SchemeUtils
import com.evdevik.chat.R
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChatAssistMrNewProvider : ChatBaseProvider() {
    override fun getItemViewType(): Int {
        // View type 10 keys this provider in the multi-type adapter, so it must differ from the
        // other providers' types.
        return 10
    }


    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View {
        var tempHelper = helper
        val view: View = contentView
            ?: LayoutInflater.from(context).inflate(R.layout.item_chat_assist_mr_new, parent, false)
                .also {
                    // A new view is not attached to the row yet, so it gets its own holder for the
                    // lookups below. A reused view is found through helper.
                    tempHelper = BaseViewHolder(it)
                }

        val chatContent = JSON.parseObject(data.content)
        val contentBean = chatContent?.getObject("patient", ChatContentBean::class.java)
        contentBean?.let {
            tempHelper.setText(R.id.tv_content, it.content)
                .setText(R.id.tv_action1, it.button?.getOrNull(0)?.name)
                .setText(R.id.tv_action2, it.button?.getOrNull(if (it.button.size > 1) 1 else 0)?.name)

            // Both actions start hidden on every bind, so a recycled view never keeps the
            // visibility left by an earlier message.
            tempHelper.getView<View>(R.id.tv_action1).visibility = View.GONE
            tempHelper.getView<View>(R.id.tv_action2).visibility = View.GONE
            if (it.button != null && it.button.size > 0) {
                tempHelper.getView<View>(R.id.tv_action2).visibility = View.VISIBLE
                tempHelper.getView<View>(R.id.tv_action2).setOnClickListener {
                    SchemeUtils.startIntent(context, contentBean.button[if (contentBean.button.size > 1) 1 else 0].schema)
                }
                // tv_action1 becomes visible only with two or more buttons. With exactly one
                // button, only tv_action2 is shown.
                if (it.button.size > 1) {
                    tempHelper.getView<View>(R.id.tv_action1).visibility = View.VISIBLE
                    tempHelper.getView<View>(R.id.tv_action1).setOnClickListener {
                        SchemeUtils.startIntent(context, contentBean.button[0].schema)
                    }
                }
            }
        }

        return view
    }
}
