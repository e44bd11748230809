/*
 * Binds menu rows from toast resource entries, setting each label from resourceName and loading
 * its icon from resourceUrl.
 */
package com.evdevik.user.adapter

import com.evdevik.base.bean.QJHToastBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserMenuAdapter : BaseQuickAdapter<QJHToastBean.ToastBean, BaseViewHolder>(R.layout.item_user_menu) {

    override fun convert(holder: BaseViewHolder, item: QJHToastBean.ToastBean) {
        try {
            holder.setText(R.id.tv, item.resourceName)
            ImageUtils.loadImage(context, item.resourceUrl, holder.getView(R.id.iv))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
