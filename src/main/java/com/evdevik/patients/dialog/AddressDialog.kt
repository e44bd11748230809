/*
 * Shows a bottom dialog with a two-tab picker: the first tab lists top-level places loaded from
 * the network, and the second lists the children of the one chosen. initDialog starts the load and
 * then wires the picker's item and tab callbacks, while onSuccess fills cityList and hands it to
 * the picker. Choosing an entry that has no children, or any entry on the second tab, reports a
 * name and code to listener and dismisses the dialog. The province field carries the first tab's
 * name over into the second tab's result.
 */
package com.evdevik.patients.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.evdevik.base.bean.CityBean
import com.evdevik.base.bean.CityInterface
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.http.IHttpView
import com.evdevik.patients.R
import com.evdevik.patients.presenter.PatientPresenter
import com.evdevik.patients.view.addresspick.AddressSelector
import com.evdevik.patients.view.addresspick.OnItemClickListener
import com.alibaba.fastjson.JSONObject

class AddressDialog(activity: Activity) : BaseDialog(activity), IHttpView {

    /**
     * Holds the top-level entries. initCityData creates it empty, onSuccess fills it, and it is
     * shown again whenever tab 0 is selected.
     */
    private var cityList: ArrayList<CityBean>? = null
    private var provinceList: ArrayList<CityBean>? = null
    private var province: String? = null
    var listener: OnAddressListener? = null
    private var mAddressSelector: AddressSelector? = null
    private var jsonObject: JSONObject? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_address
    }

    override fun initDialog(view: View) {
        initCityData()

        dialog?.setGravity(Gravity.BOTTOM)

        val rl_close = view.findViewById<RelativeLayout>(R.id.rl_close)
        mAddressSelector = view.findViewById(R.id.address_selector)
        // Two tabs match the two cases handled in itemClick: the first level and its children.
        mAddressSelector?.setTabAmount(2)

        rl_close.setOnClickListener {
            this.dismiss()
        }

        mAddressSelector?.setOnItemClickListener(object : OnItemClickListener {
            override fun itemClick(addressSelector: AddressSelector, city: CityInterface, tabPosition: Int): Boolean {
                when (tabPosition) {
                    0 -> {
                        province = city.getCityName()
                        // An entry without children ends the pick at the first level. Only its own
                        // name and code are reported, and the dialog closes without opening the
                        // second tab.
                        if ((city as CityBean).child == null) {
                            listener?.onAddressSelector(province, city.getCityCode())
                            dismiss()
                            return false
                        }
                        // The children replace the picker's list, and the same itemClick handles
                        // them next as tab 1.
                        provinceList = city.child as ArrayList<CityBean>
                        addressSelector.setCities(provinceList)
                    }
                    1 -> {
                        // For example, province "Zhejiang" and a child "Hangzhou" report the name
                        // "Zhejiang Hangzhou" with Hangzhou's code.
                        listener?.onAddressSelector(province + " " + city.getCityName(), city.getCityCode())
                        this@AddressDialog.dismiss()
                    }
                }
                return true
            }


        })

        mAddressSelector?.setOnTabSelectedListener(object : AddressSelector.OnTabSelectedListener {
            override fun onTabSelected(addressSelector: AddressSelector, tab: AddressSelector.Tab) {
                when (tab.index) {
                    // Going back to the first tab shows the full top-level list again instead of
                    // the children last displayed.
                    0 -> addressSelector.setCities(cityList)
                }
            }

            override fun onTabReselected(addressSelector: AddressSelector, tab: AddressSelector.Tab) {

            }
        })
    }

    private fun initCityData() {
        cityList = ArrayList()
        (PatientPresenter()).getAllAddress(1, this@AddressDialog)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        // The reply's data is cast to a list of CityBean and appended to the list created in
        // initCityData.
        val list = result?.data as ArrayList<CityBean>
        cityList?.addAll(list)
        mAddressSelector?.setCities(cityList)
    }

    override fun onError(type: Int, e: Throwable?) {
    }

    interface OnAddressListener {
        fun onAddressSelector(name: String?, code: String?)
    }

}
