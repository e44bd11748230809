/*
 * Renders an image message as a bare ImageView instead of an inflated layout. getContentView
 * either builds and styles the view on first use or casts the recycled one back. On every bind it
 * then loads data.content into the view, opens the photo viewer on tap and shows the menu popup on
 * long press. The image and both listeners are set again on each bind, so a reused view always
 * reflects the current message.
 */
package com.evdevik.chat.adapter.provider

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.help.photo.PhotoViewActivity
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.view.OnMultiClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  图片类型
 */
class ChatImageProvider : ChatBaseProvider() {

    /**
     * This value differs from the ones the other providers here return (5, 6, 8, 13, 14, 98, 99),
     * so it picks out this provider alone.
     */
    override fun getItemViewType() = 2


    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View? {
        val imageView: ImageView
        // A null contentView means there is nothing to reuse, so the view is built and styled here
        // once and later binds skip this setup.
        if (contentView == null) {
            imageView = ImageView(context)
            // Height is fixed at 250dp converted to pixels while width wraps, so every image row
            // takes the same vertical space.
            imageView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dp2px(250f)
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.adjustViewBounds = true
        }else{
            imageView = contentView as ImageView
        }
        // data.content serves as the image source here and is passed again as the viewer argument
        // below.
        ImageUtils.loadImage(context, data.content, imageView)
        imageView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                PhotoViewActivity.OpenActivity(context, data.content)
            }

        })
        imageView.setOnLongClickListener {
            showMenuPop(it, arrayListOf<String>(), data, object : OnMenuPopListener{
                override fun onMenuClickListener(title: String) {
                }
            })
            // Returning true consumes the long press, so the tap listener does not also fire.
            true
        }
        return imageView
    }

}
