/*
 * Lists saved phone numbers and marks which one is the default and which one is logged in. Every
 * row shares the two comparison phones and one click listener, and bind picks the icons and the
 * delete button for each row. The delete view carries its phone as its tag, so the listener knows
 * which number was pressed.
 */
package com.base.patientloginviewservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.base.patientloginviewservice.R
import com.base.patientloginviewservice.databinding.ItemManagerAccountAarBinding

class ManagerAccountAdapter(
    var phoneList: Array<String>,
    var loginPhone: String,
    var defaultPhone: String
) : RecyclerView.Adapter<ManagerAccountAdapter.MyViewHolder>() {

    var onClickListener: View.OnClickListener? = null

    class MyViewHolder(private val itemAccountAarBinding: ItemManagerAccountAarBinding) :
        RecyclerView.ViewHolder(itemAccountAarBinding.root) {

        fun bind(
            phone: String,
            loginPhone: String,
            defaultPhone: String,
            onClickListener: View.OnClickListener?
        ) {
            itemAccountAarBinding.accountPhone.text = phone

            // Both icons are cleared first because a recycled holder may still show the previous
            // row's images.
            itemAccountAarBinding.accountType.setImageDrawable(null)
            itemAccountAarBinding.loginType.setImageDrawable(null)
            // Example: with defaultPhone A and loginPhone B, row A takes the else branch. Row B
            // lands here, gets the now-login icon and a delete button tagged B.
            if (phone != defaultPhone) {
                if (phone == loginPhone) {
                    itemAccountAarBinding.accountType.setImageResource(R.mipmap.now_login_aar)
                }
                itemAccountAarBinding.accountDelete.tag = phone
                itemAccountAarBinding.accountDelete.setOnClickListener(onClickListener)
                itemAccountAarBinding.accountDelete.visibility = View.VISIBLE
            } else {
                // The default number fills accountType with its own icon, so if it is also logged
                // in, the now-login icon goes into loginType instead. Its delete button is hidden.
                itemAccountAarBinding.accountType.setImageResource(R.mipmap.default_login_aar)
                itemAccountAarBinding.accountDelete.visibility = View.GONE
                if (phone == loginPhone) {
                    itemAccountAarBinding.loginType.setImageResource(R.mipmap.now_login_aar)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(phoneList[position], loginPhone, defaultPhone, onClickListener)
    }

    override fun getItemCount(): Int {
        return phoneList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemAccountAarBinding = ItemManagerAccountAarBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MyViewHolder(itemAccountAarBinding)
    }
}
