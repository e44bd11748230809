/*
 * Renders record detail entries as a vertical timeline. Each entry has a title and an optional
 * three-column grid of pictures. Connector lines above and below each row are toggled so the chain
 * starts and ends cleanly. Each row's picture grid gets its own RecordDetailPicAdapter, created on
 * the first bind of a holder and refilled when the holder is reused. Any exception during binding
 * is caught and printed, leaving that row partly bound.
 */
package com.base.record.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.photo.model.PicBean
import com.base.record.R
import com.base.record.model.RecordDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordDetailAdapter : BaseQuickAdapter<RecordDetailBean.Detail, RecordDetailAdapter.DetailHolder>(R.layout.item_patient_record_detail_aar) {

    override fun convert(holder: DetailHolder, item: RecordDetailBean.Detail) {
        try {
            // A single item shows neither line. With three items, position 0 shows only the bottom
            // line, 1 shows both lines, and 2 shows only the top line.
            if (itemCount == 1) {
                holder.view_line_top?.visibility = View.GONE
                holder.view_line_bottom?.visibility = View.GONE
            } else if (getItemPosition(item) == 0) {
                holder.view_line_top?.visibility = View.GONE
                holder.view_line_bottom?.visibility = View.VISIBLE
            } else if (getItemPosition(item) == itemCount - 1) {
                holder.view_line_top?.visibility = View.VISIBLE
                holder.view_line_bottom?.visibility = View.GONE
            } else {
                holder.view_line_top?.visibility = View.VISIBLE
                holder.view_line_bottom?.visibility = View.VISIBLE
            }

            holder.tv_title?.text = item.title

            TextUtils.isEmpty(item.conclusion)

            // A null or empty picUrl hides the grid entirely.
            if (item.picUrl == null || item.picUrl!!.isEmpty()) {
                holder.recycler_pic?.visibility = View.GONE
            } else {
                holder.recycler_pic?.visibility = View.VISIBLE
                // This is the holder's first bind, so it gets a 3-column grid and a new adapter
                // built on picUrl.
                if (holder.recycler_pic?.adapter == null) {
                    holder.recycler_pic?.layoutManager = GridLayoutManager(context, 3)
                    holder.recycler_pic?.adapter = RecordDetailPicAdapter(item.picUrl as ArrayList<PicBean>)
                } else {
                    // The holder is being reused, so its existing picture adapter is given a fresh
                    // copy of this item's pictures through setNewInstance.
                    val list = ArrayList<PicBean>()
                    for (bean in item.picUrl.orEmpty()) {
                        list.add(bean)
                    }
                    (holder.recycler_pic?.adapter as RecordDetailPicAdapter?)?.setNewInstance(list)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Looks up the row's views once per inflated layout. Each field is nullable, so a missing id
     * makes the ?. calls in convert skip that view.
     */
    class DetailHolder(view: View) : BaseViewHolder(view) {
        var view_line_top: View? = view.findViewById(R.id.view_line_top)
        var view_line_bottom: View? = view.findViewById(R.id.view_line_bottom)
        var view_line_conclusion: View? = view.findViewById(R.id.view_line_conclusion)
        var tv_title: TextView? = view.findViewById(R.id.tv_title)
        var tv_conclusion: TextView? = view.findViewById(R.id.tv_conclusion)
        var recycler_pic: RecyclerView? = view.findViewById(R.id.recycler_pic)

    }

}
