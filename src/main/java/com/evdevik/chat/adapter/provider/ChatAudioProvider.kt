/*
 * Renders voice messages with a custom AudioItemView instead of an inflated layout, reusing the
 * recycled view when the base supplies one. A long press opens the shared menu with a
 * transcription entry, and choosing it calls beginTrans on the same view.
 */
package com.evdevik.chat.adapter.provider

import android.view.View
import android.view.ViewGroup
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.util.LogUtils
import com.evdevik.chat.view.AudioItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChatAudioProvider : ChatBaseProvider() {
    /**
     * 语音
     */
    override fun getItemViewType(): Int {
        return 11
    }

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View {
        // Logs whether a recycled content view was handed in.
        LogUtils.e("复用 = ${contentView != null}")
        // The cast relies on the recycled child being an AudioItemView, which holds while rows of
        // view type 11 are built only by this provider.
        val view = if (contentView == null) AudioItemView(context) else contentView as AudioItemView
        view.setData(data)
        view.setAudioLongClick(View.OnLongClickListener { v ->
            val list = arrayListOf<String>()
            list.add("转文字")
            // showMenuPop may append the withdraw entry. Any other chosen title, here only the
            // transcription one, reaches this listener.
            showMenuPop(v, list, data, object : OnMenuPopListener {
                override fun onMenuClickListener(title: String) {
                    view.beginTrans()
                }

            })
            // Returning true consumes the long press, so no click follows it.
            return@OnLongClickListener true
        })
        return view
    }

}
