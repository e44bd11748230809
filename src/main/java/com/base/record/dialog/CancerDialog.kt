/*
 * Shows a bottom sheet for choosing a CancerBean from two RecyclerViews built from the same data:
 * a three-column grid of the first six entries and a vertical list of all entries. Both use the
 * inner CancerAdapter, whose showLine flag turns on the divider and the check mark for
 * selectCancer. setData builds the adapters, so it only takes effect after initDialog has found
 * the RecyclerViews. A click in either view stores the chosen bean in selectCancer, passes it to
 * listener and dismisses the dialog.
 */
package com.base.record.dialog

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
import com.base.record.R
import com.base.record.model.CancerBean
import com.base.record.view.address.OnCancerItemClickListener
import com.base.view.BaseDialog

class CancerDialog: BaseDialog {
    private var cancer_list: RecyclerView? = null
    private var common_cancer_list: RecyclerView? = null
    var selectCancer: CancerBean?= null
    private var allCancer = ArrayList<CancerBean>()
    var listener :OnCancerItemClickListener? = null
    constructor(activity: Activity, selectCancer: CancerBean?) : super(activity){
        this.selectCancer = selectCancer
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_cancer_aar
    }

    override fun initDialog(view: View) {
        dialog?.setGravity(Gravity.BOTTOM)
        val rlClose = view.findViewById<RelativeLayout>(R.id.rl_close)
        rlClose.setOnClickListener {
            dismiss()
        }

        cancer_list = view.findViewById<RecyclerView?>(R.id.cancer_list)
        cancer_list?.layoutManager = GridLayoutManager(activity, 3)

        common_cancer_list = view.findViewById<RecyclerView?>(R.id.common_cancer_list)
        common_cancer_list?.layoutManager = LinearLayoutManager(activity)

    }

    /**
     * Rebinds the full list so that its check mark follows selectCancer, which a click or the
     * caller may have changed since the last show. The grid never shows the mark, so it is not
     * refreshed.
     */
    override fun show() {
        super.show()
        common_cancer_list?.adapter?.notifyDataSetChanged()
    }


    /**
     * With a list of ten, the grid gets entries one to six and the list gets all ten. allCancer is
     * cleared first, so each call replaces what earlier calls added.
     */
    fun setData(cancerList: ArrayList<CancerBean>?) {
        val commonCancers = ArrayList<CancerBean>()
        allCancer.clear()
        cancerList?.forEach {
            if (commonCancers.size < 6){
                commonCancers.add(it)
            }
            allCancer.add(it)
        }
        cancer_list?.adapter = CancerAdapter(commonCancers, false, R.layout.item_cancer_aar)
        common_cancer_list?.adapter = CancerAdapter(allCancer, true, R.layout.item_address_aar)

    }

    inner class CancerAdapter(
        var cancerList: ArrayList<CancerBean>,
        var showLine: Boolean,
        var resource: Int
    ) : RecyclerView.Adapter<CancerAdapter.MyViewHolder>() {

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tv: TextView
            var img: ImageView
            var item_line: TextView
            init {
                tv = itemView.findViewById(R.id.item_address_tv)
                img = itemView.findViewById(R.id.item_address_tv_icon)
                item_line = itemView.findViewById(R.id.item_line)
            }
        }


        override fun getItemCount(): Int {
            return if (cancerList == null) 0 else cancerList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemRoot = LayoutInflater.from(activity).inflate(resource, parent, false)
            return MyViewHolder(itemRoot)

        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Items match by cancerTypeId. With selectCancer null, only items whose id is also
            // null match.
            if(cancerList[position]?.cancerTypeId == selectCancer?.cancerTypeId &&  showLine){
                // Both branches set the icon, typeface and color because holders are recycled
                // between rows.
                holder.img.visibility = View.VISIBLE
                activity?.resources?.getColor(R.color.color_333333)?.let { holder.tv.setTextColor(it) }
                holder.tv.typeface = Typeface.DEFAULT_BOLD
            }else{
                holder.img.visibility = View.GONE
                holder.tv.setTypeface(Typeface.DEFAULT)
                activity?.resources?.getColor(R.color.color_666666)?.let { holder.tv.setTextColor(it) }
            }

            // The divider is only ever hidden. That holds because showLine is fixed per adapter,
            // so a recycled holder never needs it shown again.
            if (!showLine){
                holder.item_line.visibility = View.GONE
            }

            holder.tv.text = cancerList[position]?.name
            holder.itemView.tag = cancerList[position]
            holder.itemView.setOnClickListener { v ->
                selectCancer = v.tag as CancerBean?
                listener?.itemClick(selectCancer)
                dismiss()
            }

        }

    }

}
