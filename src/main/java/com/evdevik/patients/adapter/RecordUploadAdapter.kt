/*
 * Shows upload records as rows, each a dated group of pictures laid out in a nested three-column
 * grid. Tapping a picture stores which group it belongs to and opens the photo viewer on that
 * group's pictures, starting at the tapped one. Each adapter registers itself with the default
 * EventBus when it is built and stays registered until unregister is called. While registered, a
 * photo-delete event removes the matching picture from the last tapped group, and the whole row
 * goes when its group becomes empty.
 */
package com.evdevik.patients.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.bean.patient.RecordUploadBean
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.help.photo.PhotoViewActivity
import com.evdevik.base.manager.UserManager
import com.evdevik.patients.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordUploadAdapter(val isDelete: Boolean, var isShowTimeLine:Boolean = false,var isShowMark:Boolean = false): BaseQuickAdapter<RecordUploadBean, RecordUploadAdapter.Holder>(
    com.evdevik.patients.R.layout.item_record_upload ) {

    /**
     * Row index of the group whose picture was last tapped, or -1 before any tap; onEvent reads it
     * to know which group a deletion applies to.
     */
    var clickPosition = -1
    override fun convert(holder: Holder, item: RecordUploadBean) {
        try {
            holder.tv_title.text = item!!.uploadDate
            // The inner grid adapter is built only once per holder; later binds of a recycled
            // holder reuse it and only replace its listener and list.
            if (holder.recycler_pic.adapter == null){
                holder.recycler_pic.adapter = RecordUploadPicAdapter(isShowMark)
                holder.recycler_pic.layoutManager = GridLayoutManager(context,3)
            }
            val adapter = holder.recycler_pic.adapter as RecordUploadPicAdapter
            // The listener is set again on every bind so it captures the current item; here
            // position is the picture's index inside item.picList and becomes the viewer's
            // starting page.
            adapter.setOnItemClickListener { adapter, view, position ->
                clickPosition = getItemPosition(item)
                PhotoViewActivity.OpenActivity(context,item.picList,UserManager.getInstance().userId,position,item.uploadDate,
                    isShowMark,isDelete)
            }
            adapter.setNewInstance(item.picList)
            if (isShowTimeLine){
                holder.item_time_line.visibility =View.VISIBLE
                holder.tv_sub_title.text = item.subTitle
            }else{
                if (TextUtils.isEmpty(item!!.title)){
                    holder.tv_title.setTextColor(holder.tv_title.resources.getColor(R.color.color_666666))
                    holder.tv_title.typeface = (Typeface.DEFAULT)
                }else{
                    holder.tv_title.setTextColor(holder.titleColors)
                    holder.tv_title.typeface = holder.titleTypeface
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        try {
            // Only photo-delete events are handled; any other type is ignored.
            if (event.type == "EVENT_PHOTO_DELETE") {
                val deletedPic = event.data as PicBean
                var position =-1
                // Pictures are matched by picId, and if several share the id, the last matching
                // index is the one removed.
                data[clickPosition].picList?.forEachIndexed{
                    index,it->
                    if (deletedPic.picId == it.picId){
                        position = index
                    }
                }
                if (position!=-1){
                    data[clickPosition].picList.removeAt(position)
                    // For example, if row 2 holds one picture, deleting it leaves zero and row 2
                    // is removed; with three pictures, two remain and row 2 is rebound.
                    if (data[clickPosition].picList.size == 0) {
                        removeAt(clickPosition)
                    } else {
                        notifyItemChanged(clickPosition)
                    }
                }

            }
        }catch (e: Exception){
            e.printStackTrace()
        }


    }

    class Holder(view: View): BaseViewHolder(view){
        val tv_title:TextView = view.findViewById(R.id.tv_title)
        val titleColors = tv_title.textColors
        val titleTypeface: Typeface? = tv_title.typeface
        val recycler_pic:RecyclerView = view.findViewById(R.id.recycler_pic)
        val item_time_line:LinearLayout = view.findViewById(R.id.item_time_line)
        val tv_sub_title:TextView = view.findViewById(R.id.tv_sub_title)

    }
    /**
     * Registering here means every instance, including those nested inside other adapters,
     * receives events from construction onward.
     */
    init {
        EventBus.getDefault().register(this)
    }
    fun unregister(){
        EventBus.getDefault().unregister(this)
    }

}
