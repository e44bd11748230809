/*
 * Collects a patient's basic record (disease type, name, ID card number, area, height and weight)
 * and saves it through PatientPresenter. Each request carries an integer tag that comes back in
 * onSuccess or onError. initData loads the cancer list (1), and its success starts the user's
 * record query (2). Leaving the ID card field runs a duplicate check (4), and next() validates the
 * form and saves it (3). The record query chooses between an editable draft layout and a confirmed
 * layout with locked fields, and dialog choices are kept in fields that next() reads.
 */
package com.evdevik.patients.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.CancerBean
import com.evdevik.base.bean.patient.PatientInfoBean
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.base.view.SimpleOptionView
import com.evdevik.patients.R
import com.evdevik.patients.dialog.AddressDialog
import com.evdevik.patients.dialog.CancerDialog
import com.evdevik.patients.dialog.FeedbackTipDialog
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_patient_auth_info.*
import org.greenrobot.eventbus.EventBus

/**
 * 患者基本信息录入
 */
@Route(path = "/ModulePatient/PatientInfoActivity")
class PatientInfoActivity : BaseActivity<PatientPresenter>(), IHttpView {
    /**
     * Created on the first tap and reused after that; destroy() clears its activity reference.
     */
    private var cancerDialog: CancerDialog? = null
    private var mCancerTypes: ArrayList<CancerBean>? = null
    /**
     * Set by the cancer dialog's listener; when non-null, next() gives it priority over
     * cancerTypeId.
     */
    private var selectCancer: CancerBean? = null
    private var addressDialog: AddressDialog? = null
    private var feedbackTipDialog: FeedbackTipDialog? = null
    /**
     * Filled from a confirmed record in setDoneView or copied from selectCancer in next(); sent
     * with the save and stored on UserManager once the save succeeds.
     */
    private var cancerTypeId: Int? = null
    /**
     * Area code from the address dialog or the loaded record; sent with the save and copied to
     * UserManager on success.
     */
    var mAreaCode: String? = null


    override fun getTCName() = DCEvent.Record.info

    override fun getLayoutId(): Int {
        return R.layout.activity_patient_auth_info
    }

    override fun onDestroy() {
        super.onDestroy()
        // A failure while dismissing is caught and printed so teardown goes on.
        try {
            if (null != feedbackTipDialog)
                feedbackTipDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        title_view.setTitle("创建病历")
        tv_address.setOnClickListener(clickListener)
        tv_next.setOnClickListener(clickListener)

        tv_ca_type_select.setOnClickListener(clickListener)
        // Runs only when focus leaves the field and it holds more than 14 characters: 15
        // characters start the type 4 check, but 14 do not.
        et_card.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus)
                if (!TextUtils.isEmpty(et_card.text.toString()) && et_card.text.toString().length > 14) {
                    mPresenter.queryByIdcard(et_card.text.toString(), 4)
                }
        })
    }

    override fun initData() {
        mPresenter.getAllCancer(1)
    }

    /**
     * One shared listener that dispatches on the clicked view's id.
     */
    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.tv_ca_type_select -> {
                    // The dialog is built once the list has loaded, with the current selection and
                    // mCancerTypes at that tap; later taps show the same instance.
                    if (cancerDialog == null && mCancerTypes != null) {
                        cancerDialog = CancerDialog(this@PatientInfoActivity, selectCancer)
                        cancerDialog?.listener = com.evdevik.patients.view.addresspick.OnCancerItemClickListener {
                            tv_ca_type_select.text = it.name
                            tv_ca_type_select.setTextColor(resources.getColor(R.color.color_333333))
                            selectCancer = it
                        }
                        cancerDialog?.setData(mCancerTypes)
                    }
                    cancerDialog?.show()
                }
                // Built once as well; the listener updates the label and mAreaCode on every pick.
                R.id.tv_address -> {
                    if (addressDialog == null) {
                        addressDialog = AddressDialog(this@PatientInfoActivity)
                        addressDialog?.listener = object : AddressDialog.OnAddressListener {
                            override fun onAddressSelector(name: String?, code: String?) {
                                tv_address.text = name
                                tv_address.setTextColor(resources.getColor(R.color.color_333333))
                                mAreaCode = code
                            }

                        }
                    }
                    addressDialog?.show()
                }
                R.id.tv_next -> next()
                R.id.not_land -> {
                    RouterManager.getInstance().openFeedbackHisActivity()
                }
            }
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>) {
        when (type) {

            // Copies the cancers into a new list, which stays empty if data is null, and only then
            // asks for the record. This order lets setDoneView map cancerTypeId to a name.
            1 -> {
                mCancerTypes = ArrayList()
                val cancers = result.data as List<CancerBean>?
                if (null != cancers) {
                    for (c in cancers) {
                        mCancerTypes?.add(c)
                    }
                }
                mPresenter.queryMrInfoByUser(this, 2)
            }
            2 -> {
                val bean = result.data as PatientInfoBean?

                if (null != bean) {
                    // A mainStatus of "-1" marks a draft, any other value a confirmed record, and
                    // a missing record gives an empty draft.
                    if (bean.mainStatus == "-1") {

                        setDraftView(bean)
                    } else
                        setDoneView(bean)
                } else {
                    setDraftView(null)
                }

            }


            // The save succeeded: the button is re-enabled, the returned record id, area code and
            // cancer id go to UserManager, a string event is posted on EventBus and the screen
            // closes.
            3 -> {
                tv_next.isClickable = true
                val recordId = result.data as Int
                val userManager = UserManager.getInstance()
                userManager.areaCode = mAreaCode
                userManager.setRecordId(recordId)
                cancerTypeId?.let {
                    userManager.cancerId = it
                }
                EventBus.getDefault().post("EVENT_PATIENT_INFO_SUBMIT")
                finish()
            }

            4 -> {
                val map = result.data as JsonObject

                // Gson's toString on a JSON string primitive keeps the quotes, so this matches
                // only the string "true" and not a boolean true. The dialog shows the server's
                // message, and its confirm handler is empty.
                if (map["duplicate"].toString()=="\"true\"") {
                    CommDialog.Builder(this)
                            .setTitle("提示")
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setContent(map["message"].asString)
                            .setMode(CommDialog.Mode.SINGLE_MODE)
                            .setConfirm("确定", object : OnMultiClickListener() {
                                override fun onMultiClick(v: View?) {

                                }
                            })
                            .create().show()
                }

            }
        }
    }

    /**
     * If the record query fails, the screen falls back to an empty draft; if the save fails, the
     * button disabled in next() is enabled again.
     */
    override fun onError(type: Int, e: Throwable) {
        when (type) {
            1 -> {
                mPresenter.queryMrInfoByUser(this, 2)
            }
            2 -> {
                setDraftView(null)
            }
            3 -> {
                tv_next.isClickable = true
            }
        }
    }

    /**
     * 下一步
     */
    private fun next() {
        val name = et_name.text.toString()
        val cardNo = et_card.text.toString()
        val address = tv_address.text.toString()
        val height = et_height.text.toString()
        val weight = et_weight.text.toString()

        // Checks run in order and the first failure shows a toast and returns. The disease check
        // passes with either a dialog choice or an id taken from a confirmed record.
        if (selectCancer == null && cancerTypeId == null) {
            ToastManager.getInstance().showToast("请选择病种")
            return
        }
        if (TextUtils.isEmpty(name)) {
            ToastManager.getInstance().showToast("姓名不能为空")
            return
        }
        if (TextUtils.isEmpty(cardNo)) {
            ToastManager.getInstance().showToast("身份证号不能为空")
            return
        }
        if (TextUtils.isEmpty(address)) {
            ToastManager.getInstance().showToast("地址不能为空")
            return
        }
        if (TextUtils.isEmpty(height)) {
            ToastManager.getInstance().showToast("请输入身高")
            return
        }
        if (TextUtils.isEmpty(weight)) {
            ToastManager.getInstance().showToast("请输入体重")
            return
        }

        // Height must parse as an Int from 0 to 250 inclusive. "170" passes, "170.5" throws and
        // shows the integer toast, and "300" clears the field.
        try {
            val hei = height.toInt()
            if (hei < 0 || hei > 250) {
                ToastManager.getInstance().showToast("身高不符合规范")
                et_height.setText("")
                return
            }
        } catch (e: Exception) {
            ToastManager.getInstance().showToast("身高需为整数")
            return
        }

        // Weight follows the same rules as height.
        try {
            val wei = weight.toInt()
            if (wei < 0 || wei > 250) {
                ToastManager.getInstance().showToast("体重不符合规范")
                et_weight.setText("")
                return
            }
        } catch (e: Exception) {
            ToastManager.getInstance().showToast("体重需为整数")
            return
        }
        // Blocks repeat submissions until the type 3 success or error handler enables the button
        // again.
        tv_next.isClickable = false
        if (selectCancer != null)
            cancerTypeId = selectCancer!!.cancerTypeId

        // Height and weight go out as the raw strings that were just checked.
        mPresenter.saveMrBasic(this, UserManager.getInstance().userId, name, cardNo,
                height, weight, mAreaCode!!, cancerTypeId, 3)
    }

    /**
     * 初始化已确认病历界面
     */
    private fun setDoneView(bean: PatientInfoBean?) {


        // Fills the fields and locks them. The cancer name comes from scanning mCancerTypes for a
        // matching cancerTypeId; the last match wins, and the label stays unchanged if nothing
        // matches. Removing the click listener keeps the disease fixed, and the id and area code
        // are copied so that next() can save without a new choice.
        bean?.apply {
            et_name.setText(bean.name)
            et_name.isEnabled = false
            et_card.setText(bean.idCard)
            et_card.isEnabled = false
            tv_address.setTextColor(resources.getColor(R.color.color_333333))
            tv_ca_type_select.setTextColor(resources.getColor(R.color.color_666666))
            tv_address.text = bean.address
            mCancerTypes?.let {
                for (cancer in it) {
                    if (cancer.cancerTypeId == bean.cancerTypeId) {
                        tv_ca_type_select.text = cancer.name
                    }
                }
            }
            et_height.setText(bean.height)
            et_weight.setText(bean.weight)

            tv_sex.text = bean.sex
            tv_age.text = bean.age.toString() + "岁"
            tv_ca_type_select.setOnClickListener(null)

            this@PatientInfoActivity.cancerTypeId = bean.cancerTypeId
            mAreaCode = bean.areaCode
        }

        // These steps sit outside the apply block, so they run even when bean is null; ll_info
        // holds the sex and age shown only here.
        title_view.setTitle("编辑病历基本信息")

        et_name.isEnabled = false
        et_card.isEnabled = false

  
        ll_info.visibility = View.VISIBLE

    }

    /**
     * 初始化草稿病历界面
     */
    private fun setDraftView(bean: PatientInfoBean?) {
        // Prefills the editable fields from a draft; the address label changes only when the draft
        // has one.
        bean?.apply {
            et_name.setText(bean.name)
            et_card.setText(bean.idCard)
            address?.apply {
                tv_address.text = this
            }
            et_height.setText(bean.height)
            et_weight.setText(bean.weight)
            mAreaCode = bean.areaCode
        }
        val strings = ArrayList<String?>()
        var curType: Int? = 0

        mCancerTypes?.apply {
            this.forEach {

                strings.add(it.name)
                if (bean != null && it.cancerTypeId == bean.cancerTypeId) {
                    curType = it.cancerTypeId
                    tv_ca_type_select.text = it.name
                    tv_ca_type_select.setTextColor(resources.getColor(R.color.color_333333))
                    selectCancer = it
                }
            }
        }

        // Hides the sex and age block that confirmed records show.
        ll_info.visibility = View.GONE


    }

    override fun isChangeHead(): Boolean {
        return false
    }

    /**
     * Clears the dialog's back-reference to this activity.
     */
    override fun destroy() {
        super.destroy()
        cancerDialog?.activity = null
    }
}
