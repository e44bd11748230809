/*
 * Shows upload records as dated groups, each with a nested three-column picture grid, and opens
 * the photo viewer when a picture is tapped. When isDelete is true, the viewer can delete
 * pictures, and the result has to come back from the view model. For that, a lifecycle callback
 * registered at construction remembers the PhotoViewActivity as it is created. The adapter then
 * observes deletePicModel on that activity's lifecycle and answers the viewer's callback when a
 * non-null result arrives. Call unregister when the adapter is discarded, so the callback, the
 * observer and the activity reference are released.
 */
package com.base.record.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.api.BaseModel
import com.base.photo.PhotoService
import com.base.photo.PhotoViewActivity
import com.base.photo.listener.OnDeleteListener
import com.base.photo.model.PicBean
import com.base.record.R
import com.base.record.model.RecordUploadBean
import com.base.record.viewmodel.RecordViewModel
import com.base.servicemanager.ServiceManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordUploadAdapter(
    val isDelete: Boolean,
    var isShowTimeLine: Boolean = false,
    var isShowMark: Boolean = false
) :
    BaseQuickAdapter<RecordUploadBean, RecordUploadAdapter.Holder>(R.layout.item_record_upload_aar),
    Observer<BaseModel<Any?>> {
    class Holder(view: View) : BaseViewHolder(view) {
        val tv_title: TextView = view.findViewById(R.id.tv_title) //标题
        val recycler_pic: RecyclerView = view.findViewById(R.id.recycler_pic)
        val item_time_line: LinearLayout = view.findViewById(R.id.item_time_line) //是否显示时间轴
        val tv_sub_title: TextView = view.findViewById(R.id.tv_sub_title) //时间轴日期
        val titleColors: ColorStateList = tv_title.textColors
        val titleTypeface: Typeface? = tv_title.typeface
    }

    /**
     * Holds the data index of the group whose picture was last tapped, or -1 before any tap;
     * getItemPosition also yields -1 if the item is no longer in the list.
     */
    var clickPosition = 0

    /**
     * Resolved once, on the first bind, and then reused for every delete request and observer
     * registration.
     */
    private var viewModel: RecordViewModel? = null
    /**
     * Set only by the lifecycle callback; it stays null until a PhotoViewActivity has been
     * created, and no delete observer is attached before then.
     */
    private var photoActivity: FragmentActivity? = null

    // Remembers the opened photo viewer so the delete result can be observed on its lifecycle
    private val callBack = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is PhotoViewActivity) {
                photoActivity = activity
            }
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity === photoActivity) {
                photoActivity = null
            }
        }

    }

    init {
        // Registered on the Application, so the callback outlives any screen until unregister
        // removes it.
        ServiceManager.getInstance().application.registerActivityLifecycleCallbacks(callBack)
        clickPosition = -1
    }

    override fun convert(holder: Holder, item: RecordUploadBean) {
        try {
            if (viewModel == null) {
                viewModel = if (context is FragmentActivity) {
                    ViewModelProviders.of(context as FragmentActivity).get(
                        RecordViewModel::class.java
                    )
                } else {
                    findFragmentActivity(context)?.let {
                        ViewModelProviders.of(it).get(RecordViewModel::class.java)
                    }
                }
            }
            holder.tv_title.text = item.uploadDate
            // The nested adapter is built once per holder and kept when the holder is recycled, so
            // isShowMark is read only at that moment.
            if (holder.recycler_pic.adapter == null) {
                val recordUploadPicAdapter = RecordUploadPicAdapter(isShowMark)
                recordUploadPicAdapter.layoutManager = GridLayoutManager(context, 3)
                holder.recycler_pic.layoutManager = recordUploadPicAdapter.layoutManager
                holder.recycler_pic.adapter = recordUploadPicAdapter
            }
            (holder.recycler_pic.adapter as RecordUploadPicAdapter).setOnItemClickListener { adapter, view, position ->
                clickPosition = getItemPosition(item)
                item.picList?.let { delete(it, position, item.uploadDate, isShowMark, isDelete) }
            }
            // The pictures are copied into a fresh list, so the nested adapter never holds the
            // item's own list; a null picList gives an empty grid.
            val pics: ArrayList<PicBean> = ArrayList()
            item.picList?.forEach { bean: PicBean -> pics.add(bean) }
            (holder.recycler_pic.adapter as RecordUploadPicAdapter?)!!.setNewInstance(pics)
            if (isShowTimeLine) { //判断是否需要显示时间轴
                holder.item_time_line.visibility = View.VISIBLE
                holder.tv_sub_title.text = item.subTitle
            } else {
                // Without a timeline, an empty title turns the date text grey and drops its
                // typeface to the default.
                if (TextUtils.isEmpty(item.title)) {
                    holder.tv_title.setTextColor(holder.tv_title.resources.getColor(R.color.color_666666))
                    holder.tv_title.typeface = Typeface.DEFAULT
                } else {
                    holder.tv_title.setTextColor(holder.titleColors)
                    holder.tv_title.typeface = holder.titleTypeface
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the viewer at the tapped index rather than deleting anything itself; deletion only
     * starts when the viewer calls onDelete.
     */
    private fun delete(
        pics: List<PicBean>,
        position: Int,
        time: String?,
        isShowMark: Boolean,
        isDelete: Boolean
    ) {
        pics.forEach {
            // With marks shown, markDetail is copied into mark, so the viewer displays the
            // detailed text.
            if (isShowMark) {
                it.mark = it.markDetail
                it.markColor = it.markColor
            }
        }
        if (isDelete) { //判断是否需要删除
            PhotoService.getInstance()
                .showPhotoListHasDelete(
                    context, pics, position,
                    object : OnDeleteListener {
                        override fun onDelete(pic: PicBean, result: (Boolean) -> Unit) {
                            // The observer is attached to the viewer's lifecycle, so it stops
                            // receiving results once that activity is destroyed.
                            if (viewModel != null && viewModel!!.deletePicModel != null) {
                                if (photoActivity != null && viewModel!!.deletePicModel != null)
                                    viewModel!!.deletePicModel?.observe(photoActivity!!, this@RecordUploadAdapter)
                            }
                            // The viewer's callback is stored before the request is sent, so
                            // onChanged can answer it however soon the result arrives.
                            block = result
                            viewModel?.deletePic(pic)
                        }
                    },
                    if (TextUtils.isEmpty(time)) "" else time!!
                )
        } else {
            PhotoService.getInstance()
                .showPhotoList(context, pics, position, if (TextUtils.isEmpty(time)) "" else time!!)
        }
    }

    /**
     * Only one pending callback is held; a second delete before the first result replaces it.
     */
    private var block : ((Boolean) -> Unit)? = null
    /**
     * A null result is ignored and the callback stays pending. A non-null result reports success,
     * clears the callback and detaches the observer, so each delete registers it again.
     */
    override fun onChanged(t: BaseModel<Any?>?) {
        block?.let {
            if (t != null) {
                it.invoke(true)
                block = null
                if (viewModel != null && viewModel!!.deletePicModel != null)
                    viewModel!!.deletePicModel?.removeObserver(this)
            }
        }
    }

    private fun findFragmentActivity(context: Context): FragmentActivity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is FragmentActivity) return c
            c = c.baseContext
        }
        return null
    }

    fun unregister() {
        block = null
        if (viewModel != null && viewModel?.deletePicModel != null)
            viewModel!!.deletePicModel?.removeObserver(this)
        photoActivity = null
        ServiceManager.getInstance().application.unregisterActivityLifecycleCallbacks(callBack)
    }
}
