/*
 * Renders the entries of a record detail as a list whose rows each have a title, top and bottom
 * line views, and an optional nested grid of pictures. Which line views show depends on the row's
 * position, so the first row has no top line and the last row has no bottom line. The first time a
 * row binds with pictures, its nested grid gets a RecordDetailPicAdapter. When the row is reused,
 * that adapter only receives new data. The holder views are nullable and reached through safe
 * calls, so an id missing from the layout is skipped.
 */
package com.evdevik.patients.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.bean.patient.RecordDetailBean
import com.evdevik.patients.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordDetailAdapter : BaseQuickAdapter<RecordDetailBean.Detail, RecordDetailAdapter.DetailHolder>(R.layout.item_patient_record_detail) {
    override fun convert(holder: DetailHolder, item: RecordDetailBean.Detail) {
        try {
            // A single row hides both lines. This check comes first because position 0 would
            // otherwise match the first branch below and show a bottom line.
            if (itemCount == 1) {
                holder.view_line_top?.visibility = View.GONE
                holder.view_line_bottom?.visibility = View.GONE
            } else {
                // The position comes from looking the item up in data. With 4 items, row 0 shows
                // only the bottom line, rows 1 and 2 show both lines, and row 3 shows only the top
                // line.
                when (getItemPosition(item)) {
                    0 -> {
                        holder.view_line_top?.visibility = View.GONE
                        holder.view_line_bottom?.visibility = View.VISIBLE
                    }
                    itemCount - 1 -> {
                        holder.view_line_top?.visibility = View.VISIBLE
                        holder.view_line_bottom?.visibility = View.GONE
                    }
                    else -> {
                        holder.view_line_top?.visibility = View.VISIBLE
                        holder.view_line_bottom?.visibility = View.VISIBLE
                    }
                }
            }
            holder.tv_title?.text = item.title
            TextUtils.isEmpty(item.conclusion)
            if (!item.picUrl.isNullOrEmpty()) {
                holder.recycler_pic?.visibility = View.VISIBLE
                // A new holder gets a 3-column grid and its own picture adapter. A reused holder
                // keeps both and only swaps the list through setNewInstance.
                if (holder.recycler_pic?.adapter == null) {
                    holder.recycler_pic?.layoutManager = GridLayoutManager(context, 3)
                    // The list is passed as an ArrayList because that is the type the picture
                    // adapter's constructor takes.
                    holder.recycler_pic?.adapter = RecordDetailPicAdapter(item.picUrl as ArrayList<PicBean>)
                } else {
                    (holder.recycler_pic?.adapter as RecordDetailPicAdapter?)?.setNewInstance(item.picUrl)
                }
            } else {
                // A null or empty picUrl hides the whole grid.
                holder.recycler_pic?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Every field is nullable and filled in init, so convert reaches them with safe calls.
     */
    class DetailHolder(view: View) : BaseViewHolder(view) {
        var view_line_top: View? = null
        var view_line_bottom: View? = null
        var view_line_conclusion: View? = null
        var tv_title: TextView? = null
        var tv_conclusion: TextView? = null
        var recycler_pic: RecyclerView? = null

        init {
            view_line_top = view.findViewById(R.id.view_line_top)
            view_line_bottom = view.findViewById(R.id.view_line_bottom)
            view_line_conclusion = view.findViewById(R.id.view_line_conclusion)
            tv_title = view.findViewById(R.id.tv_title)
            tv_conclusion = view.findViewById(R.id.tv_conclusion)
            recycler_pic = view.findViewById<RecyclerView?>(R.id.recycler_pic)
        }
    }


}
