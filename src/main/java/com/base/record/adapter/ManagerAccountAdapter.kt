/*
 * Shows a list of phone accounts, marking the default account and the one currently logged in. The
 * adapter holds the array and the two phone strings as mutable properties. onBindViewHolder passes
 * them, together with the two click listeners, into MyViewHolder.bind, which first resets every
 * view and then applies the state for that row. Listeners and phone strings are read only when a
 * row is bound, so changing them affects rows bound after the change or after the adapter is
 * notified.
 */
package com.base.record.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.base.record.R
import com.base.record.databinding.ItemRecordManagerAccountAarBinding
import com.base.record.model.PhonesResponseModel

//<editor-fold desc="管理账户RecyclerView的适配器">
class ManagerAccountAdapter(
    var phoneList: Array<PhonesResponseModel>,
    var loginPhone: String,
    var defaultPhone: String
) : RecyclerView.Adapter<ManagerAccountAdapter.MyViewHolder>() {
    /**
     * Handler for a row's delete button; the tapped view's tag holds that row's
     * PhonesResponseModel.
     */
    var onClickListener: View.OnClickListener? = null
    /**
     * Handler for a row's remark label; its tag also holds that row's PhonesResponseModel, so one
     * listener can serve every row.
     */
    var nameClickListener: View.OnClickListener? = null


    class MyViewHolder(private val itemAccountAarBinding: ItemRecordManagerAccountAarBinding) :
        RecyclerView.ViewHolder(itemAccountAarBinding.root) {

        /**
         * Row state depends on two comparisons. The phone equals defaultPhone: it shows the "（默认）"
         * text and has no delete or remark. It equals loginPhone: it gets a login badge. For
         * example, with default and login both "A", row A shows the default text and the loginType
         * badge, while row B shows the remark label and the delete button and has no badge.
         */
        fun bind(
            phone: PhonesResponseModel,
            loginPhone: String,
            defaultPhone: String,
            onClickListener: View.OnClickListener?,
            nameClickListener: View.OnClickListener?
        ) {
            // Holders are recycled, so every view whose state varies is reset here; otherwise a
            // row could keep a badge or default text from a previous phone.
            itemAccountAarBinding.accountPhone.text = phone.phone
            itemAccountAarBinding.accountTypeText.text = ""
            itemAccountAarBinding.loginType.visibility = View.GONE
            itemAccountAarBinding.loginName.visibility = View.VISIBLE
            itemAccountAarBinding.accountType.visibility = View.GONE
            itemAccountAarBinding.loginName.setOnClickListener(nameClickListener)
            // A null or empty remark shows the "+ 备注" placeholder with isSelected false; a real
            // remark sets isSelected true, so the two states can be told apart.
            if (phone.remark.isNullOrEmpty()) {
                itemAccountAarBinding.loginName!!.isSelected = false
                itemAccountAarBinding.loginName.text = "+ 备注"
            } else {
                itemAccountAarBinding.loginName!!.isSelected = true
                itemAccountAarBinding.loginName.text = phone.remark
            }
            itemAccountAarBinding.loginName!!.tag = phone
            // Non-default rows can be deleted, and the login badge is shown through accountType's
            // background.
            if (phone.phone != defaultPhone) {
                //不是默认常用 显示左侧删除按钮
                if (phone.phone == loginPhone) {
                    itemAccountAarBinding.accountType.visibility = View.VISIBLE
                    itemAccountAarBinding.accountType!!.setBackgroundResource(R.mipmap.record_now_login_aar)
                }
                //显示删除按钮
                itemAccountAarBinding.accountDelete.tag = phone
                // The tag set just above lets the shared delete listener identify which phone was
                // tapped.
                itemAccountAarBinding.accountDelete.setOnClickListener(onClickListener)
                itemAccountAarBinding.accountDelete.visibility = View.VISIBLE
            } else {
                //常用不显示删除按钮
                itemAccountAarBinding.loginName.visibility = View.GONE
                itemAccountAarBinding.accountTypeText.text = "（默认）"
                itemAccountAarBinding.accountDelete.visibility = View.GONE
                if (phone.phone == loginPhone) {
                    itemAccountAarBinding.loginType.setImageResource(R.mipmap.record_now_login_aar)
                    itemAccountAarBinding.loginType.visibility = View.VISIBLE
                }
            }
        }
    }



    //创建视图持有者 加载布局 item_record_manager_account_aar 视图 将视图对象封装在视图持有者对象中并返回视图持有者对象
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemAccountAarBinding = ItemRecordManagerAccountAarBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
        return MyViewHolder(itemAccountAarBinding)
    }

    override fun getItemCount(): Int {
        // There is one row per array element; an empty array shows nothing.
        return phoneList.size
    }

    //绑定视图
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(
            phoneList[position],
            loginPhone,
            defaultPhone,
            onClickListener,
            nameClickListener
        )
    }
}
//</editor-fold>
