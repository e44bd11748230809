/*
 * Binds each DoctorGroupBean to an item_doctor_list row, showing the name, the avatar loaded
 * through ImageUtils, a combined title line, the hospital and the other title. Holder looks up the
 * five views once when a row view is created, and convert writes into them each time a row is
 * bound. Any exception during binding is printed and swallowed, so the row keeps whatever was set
 * before the failure.
 */
package com.evdevik.patients.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evdevik.base.bean.patient.DoctorGroupBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.patients.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

//医生
class DoctorListAdapter : BaseQuickAdapter<DoctorGroupBean, DoctorListAdapter.Holder>(R.layout.item_doctor_list) {
    override fun convert(holder: Holder, item: DoctorGroupBean) {
        try {
            //姓名
            holder.name.text = item.name
            //头像
            ImageUtils.loadImage(context, item.avatarUrl, holder.pic)
            //主任医生
            var cure = ""
            // Each non-null title part is followed by two spaces, so mainTitle "A", a null
            // subTitle and jobTitle "B" give "A  B". When all three are null, the line is the
            // empty string.
            if (item.mainTitle !=null){
                cure += item.mainTitle+"  "
            }

            if (item.subTitle !=null){
                cure += item.subTitle+"  "
            }

            if (item.jobTitle !=null){
                cure += item.jobTitle
            }
            holder.doctorType.text = cure

            //地方
            if (item.hospital != null){
                 // When hospital is null, this view is cleared so a reused row does not keep the
                 // text it last held.
                 holder.place.text = item.hospital
            } else {
                 holder.place.text = ""
            }

            //擅长或头衔
            holder.otherTitle.text = item.otherTitle


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The fields are lateinit, but init assigns all of them, so they are set before convert reads
     * them.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        lateinit var name: TextView
        lateinit var pic: ImageView
        lateinit var doctorType: TextView
        lateinit var place: TextView
        lateinit var otherTitle: TextView

        init {
            name = view.findViewById<TextView>(R.id.name)
            pic = view.findViewById<ImageView>(R.id.head_pic)
            doctorType = view.findViewById<TextView>(R.id.doctor_type)
            place = view.findViewById<TextView>(R.id.place)
            otherTitle = view.findViewById<TextView>(R.id.othertitle)
        }
    }
}
