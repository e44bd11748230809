/*
 * Lists account records in a RecyclerView. onCreateViewHolder inflates one item binding, and
 * onBindViewHolder hands the model at that position plus the shared onClickListener to
 * MyViewHolder.bind, which fills the text views. Each row's root view stores its AccountModel as
 * its tag, so a single listener can tell which account was tapped.
 */
package com.base.patientloginviewservice.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.base.patientloginviewservice.databinding.ItemAccountAarBinding
import com.base.patientloginviewservice.model.AccountModel

class AccountAdapter(var accounts: ArrayList<AccountModel>) :
    RecyclerView.Adapter<AccountAdapter.MyViewHolder>() {

    /**
     * Set this before rows are bound, because rows bound while it is null get a null click
     * listener.
     */
    var onClickListener: View.OnClickListener? = null

    class MyViewHolder(private val itemAccountAarBinding: ItemAccountAarBinding) :
        RecyclerView.ViewHolder(itemAccountAarBinding.root) {

        fun bind(accountModel: AccountModel, onClickListener: View.OnClickListener?) {
            itemAccountAarBinding.accountPhone.text = "注册手机号：${accountModel.phone}"

            var patientName = accountModel.patientName
            if (TextUtils.isEmpty(patientName)) {
                patientName = "--"
            }
            itemAccountAarBinding.accountName.text = "患者姓名：${patientName}"

            val imageCount = accountModel.mrImageCount
            // The record count and time are filled and made visible only when mrImageCount is a
            // non-empty string.
            if (imageCount != null && imageCount.isNotEmpty()) {
                itemAccountAarBinding.accountRecordCount.text = "病历图片数：${accountModel.mrImageCount}"
                try {
                    if (accountModel.mrGmtModified != null) {
                        // Keeps the first 16 characters, so a 19-character value loses its last
                        // three. A shorter string makes substring throw, the empty catch swallows
                        // it, and the time text stays as it was.
                        itemAccountAarBinding.accountRecordTime.text = "最近更新时间：${accountModel.mrGmtModified?.substring(0, 16)}"
                    } else {
                        itemAccountAarBinding.accountRecordTime.text = "最近更新时间:--"
                    }
                } catch (e: Throwable) {
                }
                itemAccountAarBinding.accountRecordCount.visibility = View.VISIBLE
                itemAccountAarBinding.accountRecordTime.visibility = View.VISIBLE
            } else {
                itemAccountAarBinding.accountRecordCount.visibility = View.GONE
                itemAccountAarBinding.accountRecordTime.visibility = View.GONE
            }

            itemAccountAarBinding.root.setOnClickListener(onClickListener)
            itemAccountAarBinding.root.tag = accountModel
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(accounts[position], onClickListener)
    }

    override fun getItemCount(): Int {
        return accounts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemAccountAarBinding = ItemAccountAarBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MyViewHolder(itemAccountAarBinding)
    }
}
