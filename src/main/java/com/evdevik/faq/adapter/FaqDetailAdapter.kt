/*
 * Renders a question thread in which each FaqItemBean is the original question, a follow-up or a
 * doctor's answer. A row with no userId is styled as an answer with a disclaimer; otherwise its
 * position picks question (first) or follow-up (later). Pictures go to a nested five-column
 * FaqDetailPicAdapter, which may open full-size images only when the first item's author is the
 * current user.
 */
package com.evdevik.faq.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.bean.faq.FaqItemBean
import com.evdevik.base.manager.UserManager
import com.evdevik.faq.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FaqDetailAdapter : BaseQuickAdapter<FaqItemBean, FaqDetailAdapter.Holder>(R.layout.item_faq_detail) {

    /**
     * Compares the first item's userId with the logged-in user; empty data throws on data[0], and
     * the catch turns that into false.
     */
    private fun getCanOpenBigPic(): Boolean {
        try {
            return data[0].userId == UserManager.getInstance().userId
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun convert(holder: Holder, item: FaqItemBean) {
        try {
            if (item.picUrls != null && item.picUrls.size != 0) {
                holder.recycler_pic.visibility = View.VISIBLE
                // The nested grid adapter is created once per holder and reused on later binds, so
                // only its data and permission change.
                if (holder.recycler_pic.adapter == null) {
                    holder.recycler_pic.layoutManager = GridLayoutManager(context, 5)
                    holder.recycler_pic.adapter = FaqDetailPicAdapter()
                }
                (holder.recycler_pic.adapter as FaqDetailPicAdapter).apply {
                    // The permission is computed again on every bind, because data[0] can change
                    // when the thread is refreshed.
                    canOpenBigPic = this@FaqDetailAdapter.getCanOpenBigPic()
                    setNewInstance(item.picUrls)
                }
            } else {
                holder.recycler_pic.visibility = View.GONE
            }
            // An empty userId marks a professional answer: blue tag, fixed doctor name and logo,
            // grey regular text and a reference-only notice.
            if (TextUtils.isEmpty(item.userId)) {
                holder.tv_icon.text = "回答"
                holder.tv_icon.setBackgroundResource(R.drawable.shape_r3_1689ef)
                holder.tv_name.text = "专业肿瘤医生"
                holder.iv_logo.visibility = View.VISIBLE
                holder.tv_content.paint.isFakeBoldText = false
                holder.tv_content.setTextColor(Color.parseColor("#767676"))
                holder.tv_notice.visibility = View.VISIBLE
                holder.tv_notice.text = "在线咨询仅供参考，实际治疗请以主治医生为准。"
            } else {
                // Among user-written rows, position 0 is the original question and any later row
                // is a follow-up.
                if (getItemPosition(item) > 0) {
                    holder.tv_icon.text = "追问"
                    holder.tv_icon.setBackgroundResource(R.drawable.shape_r3_7ed321)
                } else {
                    holder.tv_icon.text = "提问"
                    holder.tv_icon.setBackgroundResource(R.drawable.shape_r3_f5a623)
                }
                holder.tv_name.text = item.alias
                holder.iv_logo.visibility = View.GONE
                holder.tv_content.paint.isFakeBoldText = true
                holder.tv_content.setTextColor(Color.parseColor("#2b2b2b"))
                // For user rows, the privacy notice appears only when pictures are attached.
                if (item.picUrls != null && item.picUrls.size != 0) {
                    holder.tv_notice.visibility = View.VISIBLE
                    holder.tv_notice.text = "病历照片涉及患者隐私，仅医生和患者本人可见。"
                } else {
                    holder.tv_notice.visibility = View.GONE
                }

            }
            holder.tv_content.text = item.topicContent
            try {
                // Keeps the text before the first space, so a creation time written as date,
                // space, time shows only the date; the inner catch means a null value still leaves
                // the other fields set.
                holder.tv_time.text = item.gmtCreate.split(" ")[0]
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up each child view once at creation so that convert can reach them without further
     * findViewById calls.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        var tv_icon: TextView = view.findViewById(R.id.tv_icon)
        var tv_content: TextView = view.findViewById(R.id.tv_content)
        var recycler_pic: RecyclerView = view.findViewById(R.id.recycler_pic)
        var tv_name: TextView = view.findViewById(R.id.tv_name)
        var tv_time: TextView = view.findViewById(R.id.tv_time)
        var tv_notice: TextView = view.findViewById(R.id.tv_notice)
        var iv_logo: ImageView = view.findViewById(R.id.iv_logo)
    }
}
