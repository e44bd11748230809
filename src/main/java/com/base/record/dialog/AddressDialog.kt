/*
 * Shows a bottom sheet where the user picks a region in two steps, a top-level entry and then one
 * of its children, and reports the result through OnAddressListener. initDialog first loads the
 * top-level list through the activity-scoped RecordViewModel. It then wires AddressSelector: a
 * click on the first tab swaps in that entry's children, a click on the second tab finishes, and
 * selecting the first tab again restores cityList. province carries the first choice into the
 * final name.
 */
package com.base.record.dialog

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.base.record.R
import com.base.record.model.CityBean
import com.base.record.view.AddressSelector
import com.base.record.view.address.CityInterface
import com.base.record.view.address.OnItemClickListener
import com.base.record.viewmodel.RecordViewModel
import com.base.view.BaseDialog
import org.json.JSONObject

class AddressDialog: BaseDialog {

    private var mAddressSelector: AddressSelector? = null
    private var jsonObject: JSONObject? = null
    private var province: String? = null
    private var cityList: ArrayList<CityBean>? = null
    private var provinceList: ArrayList<CityBean>? = null
    var listener: OnAddressListener? = null

    constructor(activity: FragmentActivity) : super(activity)

    override fun getLayoutId(): Int {
        return R.layout.dialog_address_aar
    }

    override fun initDialog(view: View) {
        initCityData()
        dialog?.setGravity(Gravity.BOTTOM)
        val rlClose = view.findViewById<RelativeLayout>(R.id.rl_close)
        mAddressSelector = view.findViewById(R.id.address_selector)
        // Two tabs: the top level and its children.
        mAddressSelector?.setTabAmount(2)
        rlClose.setOnClickListener {
            dismiss()
        }

        mAddressSelector?.setOnItemClickListener(object : OnItemClickListener {
            override fun itemClick(addressSelector: AddressSelector?, city: CityInterface?, tabPosition: Int): Boolean {
                when (tabPosition) {
                    0 -> {
                        province = if (city != null){
                            city.getCityName()
                        }else{
                            null
                        }
                        // The cast requires city to be a non-null CityBean; any other value throws
                        // here.
                        val cityBean = city as CityBean
                        // An entry without children is a complete choice, so its name alone and
                        // its own code are reported. False is returned only on this path.
                        if (cityBean.child == null) {
                            listener?.onAddressSelector(province,  cityBean.cityCode)
                            dismiss()
                            return false
                        }
                        provinceList = cityBean.child as ArrayList<CityBean>
                        addressSelector?.setCities(provinceList)

                    }
                    1 -> {
                        // The name joins both levels with a space, so province "A" and city "B"
                        // give "A B". The code is the child's alone.
                        listener?.onAddressSelector("$province ${city?.getCityName()}", city?.getCityCode())
                        dismiss()
                    }
                }
                return true
            }
        })
        mAddressSelector?.setOnTabSelectedListener(object :AddressSelector.OnTabSelectedListener{
            override fun onTabSelected(addressSelector: AddressSelector?, tab: AddressSelector.Tab?) {
                val index = tab?.index
                // Going back to the first tab reloads the top-level list, because the selector was
                // last given a child list.
                if (index != null && index == 0 && addressSelector != null){
                    addressSelector.setCities(cityList)

                }
            }

            override fun onTabReselected(addressSelector: AddressSelector?, tab: AddressSelector.Tab?) {

            }

        })

    }

    private fun initCityData() {
        cityList = ArrayList()
        // ViewModelProviders.of on the activity gives the RecordViewModel shared with that
        // activity. The observer is bound to the activity's lifecycle, not the dialog's.
        val model = ViewModelProviders.of(activity as FragmentActivity).get(RecordViewModel::class.java)
        model.getAllAddressModel.observe(activity as FragmentActivity, Observer { model2->
            if (model2 != null){
                val oList = model2.data as List<CityBean?>?
                if (oList != null){
                    cityList?.clear()
                    // Null entries are skipped before the list is handed to the selector.
                    for (bean in oList){
                        if (bean != null){
                            cityList?.add(bean)
                        }
                    }
                    mAddressSelector?.setCities(cityList)
                }
            }

        })

        model.getAllAddress()

    }

    interface OnAddressListener {
        fun onAddressSelector(name: String?, code: String?)
    }

}
