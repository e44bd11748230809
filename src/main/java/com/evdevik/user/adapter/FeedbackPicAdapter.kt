/*
 * Grid of the pictures attached to a feedback, followed by an add cell while fewer than MAX_COUNT
 * pictures are attached. The listener is told of a tap on a picture's delete button (the view is
 * fl_delete) and of a tap on the add cell, each with its position; the screen removes the picture
 * or opens the picker.
 */
package com.evdevik.user.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R

class FeedbackPicAdapter(private val activity: Activity) : RecyclerView.Adapter<FeedbackPicAdapter.Holder>() {

    interface OnFeedbackItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    var data: MutableList<PicBean> = ArrayList()
    private var listener: OnFeedbackItemClickListener? = null

    fun setListener(listener: OnFeedbackItemClickListener) {
        this.listener = listener
    }

    fun addData(list: List<PicBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (data.size < MAX_COUNT) data.size + 1 else data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(activity).inflate(R.layout.item_feedback_pic, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (position < data.size) {
            val pic = data[position]
            holder.addView.visibility = View.GONE
            holder.deleteView.visibility = View.VISIBLE
            ImageUtils.loadImage(activity, pic.picUrl ?: pic.url, holder.picView)
            holder.itemView.setOnClickListener(null)
            holder.deleteView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
        } else {
            holder.addView.visibility = View.VISIBLE
            holder.deleteView.visibility = View.GONE
            holder.picView.setImageDrawable(null)
            holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val picView: ImageView = itemView.findViewById(R.id.iv_feedback_pic)
        val addView: View = itemView.findViewById(R.id.tv_feedback_add)
        val deleteView: View = itemView.findViewById(R.id.fl_delete)
    }

    companion object {
        private const val MAX_COUNT = 4
    }
}
