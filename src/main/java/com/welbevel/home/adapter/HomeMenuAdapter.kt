/*
 * Binds home menu items to rows with a label and an image loaded from the item's URL. A red dot on
 * one entry is toggled from a stored flag.
 */
package com.welbevel.home.adapter

import android.widget.ImageView
import com.evdevik.base.bean.QJHToastBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SPUtils
import com.welbevel.home.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeMenuAdapter : BaseQuickAdapter<QJHToastBean.ToastBean, BaseViewHolder>(R.layout.item_home_menu) {
    override fun convert(holder: BaseViewHolder, item: QJHToastBean.ToastBean) {

        try {
            holder.setText(R.id.tv, item.resourceName)
            ImageUtils.loadImage(context,item.resourceUrl,holder.getView<ImageView>(R.id.iv))

            // Red dot on the community entry until it has been seen
            if (item.resourceName.equals("患友社群") && SPUtils.getBoolean("showRed", true)) {
                // The dot appears only for that exact name and only while "showRed" reads true; if
                // nothing was ever stored, the default of true shows it.
                holder.setGone(R.id.tv_red_point, false)
            } else {
                holder.setGone(R.id.tv_red_point, true)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
