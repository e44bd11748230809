/*
 * Bottom dialog for picking a cancer type from two lists built by setData: a three-column grid of
 * the first six types and a one-column list of all of them. Both lists use the inner
 * CancerAdapter. Only the full list, whose showLine is true, marks the entry whose cancerTypeId
 * matches selectCancer with an icon and bold dark text. Tapping any entry stores it in
 * selectCancer, passes it to listener and closes the dialog. setData attaches adapters to the
 * RecyclerViews found in initDialog, so initDialog must run first.
 */
package com.evdevik.patients.dialog

import android.app.Activity
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.patient.CancerBean
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.patients.R
import com.evdevik.patients.view.addresspick.OnCancerItemClickListener

/**
 * selectCancer is public and is overwritten by taps, so a caller can preset it before showing the
 * dialog to choose which row is highlighted.
 */
class CancerDialog(activity: Activity, var selectCancer: CancerBean?) : BaseDialog(activity) {
    private var cancer_list: RecyclerView? = null
    private var common_cancer_list: RecyclerView? = null
    /**
     * Only grows. setData appends to it, and nothing in this class clears it.
     */
    private var allCancer: ArrayList<CancerBean> = ArrayList()
    var listener: OnCancerItemClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_cancer
    }

    override fun initDialog(view: View) {
        dialog?.setGravity(Gravity.BOTTOM)

        view.findViewById<RelativeLayout>(R.id.rl_close)
            .setOnClickListener { dismiss() }

        cancer_list = view.findViewById(R.id.cancer_list)
        cancer_list?.layoutManager = GridLayoutManager(activity, 3)
        common_cancer_list = view.findViewById(R.id.common_cancer_list)
        common_cancer_list?.layoutManager = LinearLayoutManager(activity)

    }

    override fun show() {
        super.show()
        // Rebinds the full list on every show so the highlight follows selectCancer, which a tap
        // or the caller may have changed since the last display.
        common_cancer_list?.adapter?.notifyDataSetChanged()
    }

    fun setData(cancerList: ArrayList<CancerBean>?) {
        var tempList = ArrayList<CancerBean>()

        cancerList?.forEach {
            // For example, ten types give six grid cells and ten rows in the full list. Fewer than
            // six put all of them in the grid.
            if (tempList.size < 6) {
                tempList.add(it)
            }
            allCancer.add(it)
        }
        cancer_list?.adapter = CancerAdapter(tempList, false, R.layout.item_cancer)
        common_cancer_list?.adapter = CancerAdapter(allCancer, true, R.layout.item_address)
    }


    inner class CancerAdapter(var cancerList: ArrayList<CancerBean>, var showLine:Boolean, var resource: Int) :
        RecyclerView.Adapter<CancerAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(LayoutInflater.from(activity).inflate(resource, parent, false))
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Only full-list rows can take the highlight branch; grid rows always get the plain
            // icon-hidden style. Both branches set the icon, font and colour, so recycled rows
            // never keep a stale highlight.
            if (cancerList[position]?.cancerTypeId == selectCancer?.cancerTypeId && showLine) {
                holder.img.visibility = View.VISIBLE
                activity?.resources?.getColor(R.color.color_333333)?.let { holder.tv.setTextColor(it) }
                holder.tv.typeface = Typeface.DEFAULT_BOLD
            } else {
                holder.img.visibility = View.GONE
                holder.tv.typeface = Typeface.DEFAULT
                activity?.resources?.getColor(R.color.color_666666)?.let { holder.tv.setTextColor(it) }
            }
            // Grid rows hide their divider, while full-list rows leave it as the layout defines
            // it.
            if (!showLine) {
                holder.item_line.visibility = View.GONE
            }

            holder.tv.text = cancerList[position]?.name
            // The bean is stored as the view's tag so the click handler can read back this row's
            // entry from the clicked view.
            holder.itemView.tag = cancerList[position]

            holder.itemView.setOnClickListener {
                // Updating selectCancer before dismissing means the next show highlights this
                // entry.
                selectCancer = it.tag as CancerBean?

                listener?.itemClick(selectCancer)
                dismiss()
            }

        }

        override fun getItemCount(): Int {
            return cancerList?.size ?: 0
        }


        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tv: TextView = itemView.findViewById<View>(R.id.item_address_tv) as TextView
            var img: ImageView = itemView.findViewById<View>(R.id.item_address_tv_icon) as ImageView
            var item_line: TextView = itemView.findViewById<View>(R.id.item_line) as TextView
        }

    }

}
