/*
 * The picture viewer: the pictures of the last PhotoService.show* call, full screen on black, one
 * page each, starting at the asked position. The top bar shows the title and "page/count" and,
 * when a delete listener was given, "删除": it asks the delete tips question first if asked to,
 * then lets the listener delete the picture; when the listener answers true the picture leaves
 * the pages, and the viewer closes after the last one. A picture with a label shows it at the
 * bottom in its colour. Tapping a picture closes the viewer.
 */
package com.base.photo

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.base.photo.model.PicBean
import com.base.util.DisplayUtils
import com.base.view.CommV4Dialog
import com.base.view.image.ImageUtils
import com.base.view.listener.OnMultiClickListener
import com.bumptech.glide.Glide

/**
 * Reads the shared viewer request from PhotoService once in onCreate and keeps it in request. The
 * adapter, the top bar and delete all read its pics list, and delete also changes it, so that list
 * alone decides the pages. The views are built in code on one FrameLayout: the pager fills it, the
 * title bar and the optional delete button sit on top, and the label sits near the bottom. Every
 * page change goes through showPage. A deletion removes the picture from the list and tells the
 * adapter before showPage runs, so the page count and the pages stay in step.
 */
class PhotoViewActivity : FragmentActivity() {

    /**
     * Holds the request only once it has pictures; while it is null, showPage, askDelete and
     * delete return early and the adapter shows no pages.
     */
    private var request: PhotoService.ViewerRequest? = null
    private lateinit var pager: ViewPager2
    private lateinit var titleView: TextView
    private lateinit var markView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val current = PhotoService.getInstance().viewerRequest
        // A missing request or one with no pictures closes the viewer before any view is built, so
        // later code may assume at least one picture.
        if (current == null || current.pics.isEmpty()) {
            finish()
            return
        }
        request = current
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)

        pager = ViewPager2(this)
        pager.adapter = PicAdapter()
        root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        titleView = textView(17f)
        titleView.gravity = Gravity.CENTER
        root.addView(titleView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(48f), Gravity.TOP))

        if (current.deleteListener != null) {
            val deleteView = textView(15f)
            deleteView.text = "删除"
            deleteView.gravity = Gravity.CENTER
            deleteView.setPadding(DisplayUtils.dp2px(15f), 0, DisplayUtils.dp2px(15f), 0)
            deleteView.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    askDelete()
                }
            })
            root.addView(deleteView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(48f), Gravity.TOP or Gravity.END))
        }

        markView = textView(14f)
        markView.setPadding(DisplayUtils.dp2px(10f), DisplayUtils.dp2px(4f), DisplayUtils.dp2px(10f), DisplayUtils.dp2px(4f))
        val markParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        markParams.bottomMargin = DisplayUtils.dp2px(40f)
        root.addView(markView, markParams)

        setContentView(root)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showPage(position)
            }
        })
        // The list is not empty here, so the range is valid: with 3 pictures, a position of 5
        // becomes 2 and -1 becomes 0.
        val start = current.position.coerceIn(0, current.pics.size - 1)
        pager.setCurrentItem(start, false)
        // Called directly because setCurrentItem raises no page change when start is 0, the page
        // already current, and the bar would stay empty.
        showPage(start)
    }

    private fun textView(size: Float): TextView {
        val view = TextView(this)
        view.setTextColor(Color.WHITE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return view
    }

    private fun showPage(position: Int) {
        val pics = request?.pics ?: return
        // Guards against a position left over from before a deletion shrank the list.
        if (position !in pics.indices) {
            return
        }
        val title = request?.title ?: ""
        val count = "${position + 1}/${pics.size}"
        // With no title this reads "2/5"; with title "A" it reads "A  2/5", with two spaces.
        titleView.text = if (TextUtils.isEmpty(title)) count else "$title  $count"
        val mark = pics[position].mark
        if (TextUtils.isEmpty(mark)) {
            markView.visibility = View.GONE
        } else {
            markView.visibility = View.VISIBLE
            markView.text = mark
            // markColor is a colour int, so a picture that never had one set gets 0, a transparent
            // background.
            markView.setBackgroundColor(pics[position].markColor)
        }
    }

    private fun askDelete() {
        val current = request ?: return
        // Without askBeforeDelete the listener is called at once; otherwise only the dialog's
        // confirm button deletes, and cancel leaves the picture.
        if (!current.askBeforeDelete) {
            delete()
            return
        }
        CommV4Dialog.Builder(this)
            .setContent(current.deleteTips)
            .setConfirm("确定", object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    delete()
                }
            })
            .setCancel("取消", null)
            .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
            .create()
            .show()
    }

    private fun delete() {
        val current = request ?: return
        // Deletes the page shown when the user confirms, not when the button was first tapped.
        val position = pager.currentItem
        if (position !in current.pics.indices) {
            return
        }
        val pic = current.pics[position]
        // The listener answers through the callback, possibly later and from another thread, so
        // the result is handled on the UI thread.
        current.deleteListener?.onDelete(pic) { deleted ->
            runOnUiThread {
                // A refusal or a viewer already closing leaves the list untouched.
                if (deleted && !isFinishing) {
                    // Looks the picture up again instead of reusing position, because the list may
                    // have changed before the answer came.
                    val index = current.pics.indexOf(pic)
                    if (index >= 0) {
                        current.pics.removeAt(index)
                        // getItemCount reads the same list, so this notice must follow the removal
                        // to keep the adapter consistent.
                        pager.adapter?.notifyItemRemoved(index)
                    }
                    if (current.pics.isEmpty()) {
                        finish()
                    } else {
                        // Refreshes the count for the smaller list, so a viewer of 3 pictures now
                        // shows "n/2".
                        showPage(pager.currentItem)
                    }
                }
            }
        }
    }

    private class PicHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    private inner class PicAdapter : RecyclerView.Adapter<PicHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setOnClickListener { finish() }
            return PicHolder(imageView)
        }

        override fun getItemCount(): Int = request?.pics?.size ?: 0

        override fun onBindViewHolder(holder: PicHolder, position: Int) {
            val pic = request?.pics?.get(position) ?: return
            // Prefers the last cached size of the picture; without one, Glide loads the show
            // address (photoUrl, else picUrl, else url).
            val item = pic.imageItemList?.lastOrNull()
            if (item != null) {
                ImageUtils.loadCacheImage(this@PhotoViewActivity, item, holder.imageView)
            } else {
                Glide.with(this@PhotoViewActivity).load(pic.showUrl).fitCenter().into(holder.imageView)
            }
        }
    }
}
