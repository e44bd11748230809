/*
 * Collects a patient's basic medical-record details, checks them and submits them through
 * RecordViewModel. Loading is a chain: initData asks for all cancer types, that observer fills
 * mCancerTypes and then asks for the user's existing record, and that observer fills the form as a
 * draft or as a finished record. Click handlers and dialogs write the user's choices into the
 * activity's fields (area code, cancer type, relationship, menopause state and date). next()
 * validates those fields and the form text, then calls saveMrBasic; the save observer stores the
 * new record id and closes the page. onBackPressed compares the form with the loaded record so
 * that a finished record is not left with unsaved edits.
 */
package com.base.record.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.base.cache.CacheService
import com.base.cache.model.CacheModel
import com.base.record.R
import com.base.record.databinding.ActivityPatientAuthInfoAarBinding
import com.base.record.dialog.AddManagerDialog
import com.base.record.dialog.AddressDialog
import com.base.record.dialog.CancerDialog
import com.base.record.dialog.FeedbackTipDialog
import com.base.record.dialog.RelationshipDialog
import com.base.record.model.CancerBean
import com.base.record.model.CheckIdCardModel
import com.base.record.model.PatientInfoBean
import com.base.record.view.address.OnCancerItemClickListener
import com.base.record.viewmodel.RecordViewModel
import com.base.servicemanager.ServiceManager
import com.base.util.SPUtils
import com.base.util.ToastManager
import com.base.view.BaseActivity
import com.base.view.CommV4Dialog
import com.base.view.SimpleOptionView
import com.base.view.listener.OnMultiClickListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.starfish.event.Event
import java.text.SimpleDateFormat
import java.util.Calendar

class PatientInfoActivity : BaseActivity() {
    /**
     * Inflated in create before any listener or observer is registered, so every later access
     * finds it initialised.
     */
    private lateinit var binding: ActivityPatientAuthInfoAarBinding
    /**
     * Only setDoneView assigns this, so it is non-null only when an existing, non-draft record was
     * loaded; onBackPressed uses that to decide whether to warn about unsaved edits.
     */
    private var patientInfoBean: PatientInfoBean? = null
    private var addressDialog: AddressDialog? = null
    /**
     * Area code that goes with the text in tvAddress; set by the address dialog or copied from a
     * loaded record, and force-unwrapped when next() submits.
     */
    private var mAreaCode: String? = null
    private var selectCancer: CancerBean? = null
    /**
     * Cancer type id sent on save; next() overwrites it from selectCancer when the user picked
     * one, otherwise it keeps the id copied from a loaded record.
     */
    private var cancerTypeId: Int? = null
    private var cancerDialog: CancerDialog? = null
    private var relationship: String? = null
    private var feedbackTipDialog: FeedbackTipDialog? = null
    /**
     * Key under which the area code is written to SPUtils after a successful save.
     */
    private var AREA_CODE = "AREA_CODE"
    /**
     * Key under which the cancer type id is written to SPUtils after a successful save.
     */
    private var CANCER_ID = "CANCER_ID"
    /**
     * Menopause state: -1 means not chosen yet, 0 means not menopausal and 1 means menopausal; the
     * same numbers are sent by saveMrBasic and compared with guideMenopause as strings.
     */
    private var isMenopause = -1
    /**
     * Month of menopause in "yyyy-MM" form from the date picker or a loaded record; an empty
     * string means no date.
     */
    private var menopauseDate = ""
    private lateinit var viewModel: RecordViewModel

    /**
     * SPUtils flag that is true until the user accepts the data-collection notice shown in
     * initView.
     */
    var RECORD_TIPS = "RECORD_TIPS"


    /**
     * Returns the tracking name the base activity uses for this page.
     */
    override fun getTCName(): String {
        return Event.Record.info
    }

    /**
     * With no loaded finished record this just closes the page; otherwise it closes only when
     * every compared field still matches the record, and in any other case it asks for
     * confirmation first.
     */
    override fun onBackPressed() {
        patientInfoBean?.let {
            // An empty height or weight box, a null record address, a null guideMenopause or an
            // empty relationship all count as unchanged. For example, a record with height "170"
            // and a box showing "171" fails the check and opens the dialog.
            if ((binding.etHeight.text.length == 0 || it.height == binding.etHeight.text.toString())
                && (binding.etWeight.text.toString().length == 0 || it.weight == binding.etWeight.text.toString())
                && (if (it.address != null) it.address == binding.tvAddress.text.toString() else true)
                && (it.guideMenopause == null || it.guideMenopause == isMenopause.toString())
                && (it.guideMenopause == null || it.menopauseDate == menopauseDate || TextUtils.isEmpty(menopauseDate))
                && (if (binding.tvRelationship.text.toString().length > 0) it.userRole == binding.tvRelationship.text.toString() else true)
            ) {
                super.onBackPressed()
            } else {
                // Confirm calls finish(), which closes the page without going back through this
                // check; cancel only dismisses the dialog.
                CommV4Dialog.Builder(this).setCancelable(true).setTitle("温馨提示")
                    .setContent("当前编辑的内容尚未保存，确定离开吗？").setCanceledOnTouchOutside(false)
                    .setConfirm(
                        "确认",
                        object : OnMultiClickListener() {
                            override fun onMultiClick(view: View) {
                                finish()
                            }
                        }
                    )
                    .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                    .setClickDismiss(true)
                    .setCancel(
                        "取消",
                        object : OnMultiClickListener() {
                            override fun onMultiClick(view: View) {

                            }
                        }
                    ).create().show()
            }
        } ?: super.onBackPressed()
    }

    companion object {
        val USER_ID = "user_id"
        val PHONE = "phone"

        /**
         * Starts the page with no extras, because every value is read from SPUtils or loaded
         * through the view model.
         */
        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, PatientInfoActivity::class.java));

        }

        /**
         * Name of the ServiceManager event sent after a successful save, so other listeners can
         * react to the new record.
         */
        val EVENT_PATIENT_INFO_SUBMIT = "EVENT_PATIENT_INFO_SUBMIT"
    }

    override fun create(bundle: Bundle?) {
        binding = ActivityPatientAuthInfoAarBinding.inflate(layoutInflater)
        // Obtained before initView, because initView registers observers on this view model.
        viewModel = ViewModelProviders.of(this)
            .get(RecordViewModel::class.java)
        setContentView(binding.root)
        initView()

        // Must follow initView so the observers are already attached when the first request's
        // result arrives.
        initData();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissal is wrapped so that an exception thrown while the activity is being torn down
        // is only logged.
        try {
            feedbackTipDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initView() {
        findViewById<SimpleOptionView>(R.id.title_view).setTitle("创建病历")
        binding.tvAddress.setOnClickListener(clickListener)
        binding.tvNext.setOnClickListener(clickListener)
        binding.tvCaTypeSelect.setOnClickListener(clickListener)

        binding.menopause.setOnClickListener(clickListener)
        binding.noMenopause.setOnClickListener(clickListener)
        binding.menopauseDate.setOnClickListener(clickListener)
        binding.tvRelationship.setOnClickListener(clickListener)

        // Checks the ID-card number once the field loses focus; while the field has focus the
        // menopause section stays hidden until the result comes back.
        binding.etCard.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(binding.etCard.text.toString())) {
                        // The query runs only for more than 14 characters; a shorter or empty
                        // value hides the menopause section instead.
                        if (binding.etCard.text.toString().length > 14) {
                            viewModel.queryByIdcard(binding.etCard.text.toString())
                        } else {
                            binding.menopauseLayout.visibility = View.GONE;
                        }
                    } else {
                        binding.menopauseLayout.visibility = View.GONE
                    }
                } else {
                    binding.menopauseLayout.visibility = View.GONE
                }

            }

        })
        // Replaces the first input filter of the height box, so the box must already have at least
        // one filter. An edit is kept by returning source and rejected by returning the text it
        // would have replaced.
        binding.etHeight.filters[0] = object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence {
                // Builds the text as it would look after the edit: the part before dstart, then
                // the new input, then the part after dend.
                var dValues = dest
                var sourceStart = dest.subSequence(0, dstart)
                var sourceDest = dest.subSequence(dend, dValues.length)
                var temp: String =
                    "" + sourceStart + source + sourceDest
                var sourceDend: CharSequence = dest.subSequence(dstart, dend)
                // Rejects text that starts with a dot, such as ".5".
                if (temp.indexOf(".") == 0) {
                    return sourceDend
                }
                // A leading zero is allowed only as "0" alone or before a dot: "0" and "0.5" pass,
                // "05" is rejected.
                if (temp.startsWith("0")) {
                    if (!temp.startsWith("0.") && !"0".equals(temp)) {
                        return sourceDend
                    }
                }
                // Allows at most one digit after the dot. For "12.3" the dot is at index 2, so a
                // length of 5 or more ("12.34") is rejected.
                val index = temp.indexOf(".")
                if (index >= 0) {
                    //最多一位小数 总长度需小于index+3
                    if (index + 3 <= temp.length) {
                        return sourceDend
                    }
                }
                try {
                    // Rejects values above 999, so "999.9" fails and "999" passes; text that
                    // cannot be parsed falls through and is accepted.
                    if (java.lang.Float.valueOf(temp) > 999) {
                        return sourceDend
                    }
                } catch (e: Throwable) {

                }
                return source
            }
        }
        // Same rules as the height filter: no leading dot, no leading zero except "0" or "0.x",
        // one decimal place at most and nothing above 999.
        binding.etWeight.filters[0] = object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence {
                var dValues = dest
                var sourceStart = dest.subSequence(0, dstart)
                var sourceDest = dest.subSequence(dend, dValues.length)
                var temp: String =
                    "" + sourceStart + source + sourceDest
                var sourceDend: CharSequence = dest.subSequence(dstart, dend)
                if (temp.indexOf(".") == 0) {
                    return sourceDend
                }
                if (temp.startsWith("0")) {
                    if (!temp.startsWith("0.") && !"0".equals(temp)) {
                        return sourceDend
                    }
                }

                val index = temp.indexOf(".")
                if (index >= 0) {
                    //最多一位小数 总长度需小于index+3
                    if (index + 3 <= temp.length) {
                        return sourceDend
                    }
                }
                try {
                    if (java.lang.Float.valueOf(temp) > 999) {
                        return sourceDend
                    }
                } catch (e: Throwable) {

                }
                return source
            }
        }
        // Keeps tvWeight showing the weight in kilograms and in jin (kilograms times 2), and hides
        // it when the box is empty.
        binding.etWeight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length > 0) {

                    binding.tvWeight.visibility = View.VISIBLE

                    // Parsing is expected to succeed because the filter admits only digits with at
                    // most one dot that is never first; "12." parses as 12.0.
                    val f = s.toString().toFloat()
                    // A whole number is shown without a fraction: "70" gives "70公斤=140斤", while
                    // "70.5" gives "70.5公斤=141.0斤".
                    if (f > f.toInt()) {
                        binding.tvWeight.text = s.toString() + "公斤=" + f * 2 + "斤"
                    } else {
                        binding.tvWeight.text = s.toString() + "公斤=" + f.toInt() * 2 + "斤"
                    }
                } else {
                    binding.tvWeight.visibility = View.GONE
                }
            }

        })
        // Handles the ID-card lookup started from the focus listener.
        viewModel.queryByIdcardModel.observe(this, androidx.lifecycle.Observer {
            it?.let {
                val checkIdCardModel = it.data as CheckIdCardModel?;
                checkIdCardModel?.run {
                    val phones = phonesAndUserId
                    // Any non-null phonesAndUserId list opens AddManagerDialog with the returned
                    // message, even if the list is empty.
                    if (phones != null) {
                        var dialog = AddManagerDialog(this@PatientInfoActivity)
                        dialog.setPhone(phones, message, viewModel)
                        dialog.show()
                    }
                    // A non-empty list clears the ID card field. Otherwise the returned sex and
                    // age are shown, and the menopause section appears only when sex equals "女".
                    if (phones != null && phones.isNotEmpty()) {
                        binding.etCard.setText("");
                    } else {
                        binding.llInfo.visibility = View.VISIBLE
                        binding.tvSex.text = sex
                        binding.tvAge.text = age.toString()
                        if (sex == "女") {
                            binding.menopauseLayout.visibility = View.VISIBLE;
                        } else {
                            binding.menopauseLayout.visibility = View.GONE;
                        }
                    }
                }
            }
        })
        // Handles the result of saveMrBasic; a null response or null id only re-enables the next
        // button, which next() disabled while the request was running.
        viewModel.saveMrBasicModel.observe(this, androidx.lifecycle.Observer {
            val id = it?.data
            if (it != null && id != null) {
                // After a non-null id, the area code, the record id and the cancer id are stored
                // before the event is sent and the page closes.
                binding.tvNext.isClickable = true
                SPUtils.setString(AREA_CODE, mAreaCode)
                SPUtils.setInteger("RECORD_ID", id)

                // Stores the record id in the cache under group "USER_GROUP"; an id of 0 is stored
                // as null. Example: id 57 is stored as the string "57".
                CacheService.getInstance().saveCache(
                    CacheModel(
                        "RECORD_ID",
                        if (id == 0) null else "" + id,
                        "USER_GROUP",
                        null,
                        CacheModel.IS_NULL_ON_GET_TO_UPDATE
                    )
                )
                if (cancerTypeId != null) {
                    SPUtils.setInteger(CANCER_ID, cancerTypeId!!)
                }
                // Announces the submit through ServiceManager with no arguments before the page
                // finishes.
                ServiceManager.getInstance()
                    .onDo(EVENT_PATIENT_INFO_SUBMIT, null, null, null)
                ToastManager.getInstance().showToast("保存成功")
                finish()
            } else {
                binding.tvNext.isClickable = true
            }
        });
        // First step of the loading chain: collects the non-null cancer types, then asks for the
        // user's record, so mCancerTypes is filled before either view setter runs.
        viewModel.getAllCancerModel.observe(this, androidx.lifecycle.Observer {
            it?.let {
                var list = it.data as List<CancerBean?>?;
                list?.run {
                    // A new list is built on each result instead of appending, so repeated results
                    // never hold duplicate entries.
                    mCancerTypes = java.util.ArrayList()
                    for (item in list) {
                        if (item != null) {
                            mCancerTypes?.add(item)
                        }
                    }
                    // Called only when the cancer list is non-null, so a failed cancer request
                    // stops the chain here.
                    viewModel.queryMrInfoByUser();
                }
            }

        })
        // A mainStatus of "-1" marks a draft, which stays fully editable; any other status locks
        // the identity fields through setDoneView. A missing record still shows the empty draft
        // form.
        viewModel.queryMrInfoByUserModel.observe(this, androidx.lifecycle.Observer {
            val bean = it?.data;
            bean?.let {
                if (it.mainStatus == "-1") {
                    setDraftView(it)
                } else {
                    setDoneView(it)
                }
            } ?: setDraftView(null)
        })

        binding.goService.setOnClickListener(clickListener)

        // The notice shows on every visit until the user taps agree, because the flag defaults to
        // true.
        if (SPUtils.getBoolean(RECORD_TIPS, true))
            CommV4Dialog.Builder(this).setCancelable(true).setTitle("温馨提示")
                .setContent("为了更好地为您提供健康管理服务，创建病历需收集您的姓名、身份证号等信息以进行实名认证，点击【同意】可继续后续相关业务。").setCanceledOnTouchOutside(false)
                .setConfirm(
                    "同意",
                    object : OnMultiClickListener() {
                        override fun onMultiClick(view: View) {
                            // Only agreeing clears the flag; refusing closes the page and the
                            // notice appears again next time.
                            SPUtils.setBoolean(RECORD_TIPS, false)
                        }
                    }
                )
                .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                .setClickDismiss(true)
                .setCancel(
                    "拒绝",
                    object : OnMultiClickListener() {
                        override fun onMultiClick(view: View) {
                            finish()
                        }
                    }
                ).create().show()
    }

    /**
     * Starts the loading chain handled by the getAllCancerModel observer.
     */
    fun initData() {
        viewModel.getAllCancer();
    }

    /**
     * One shared listener for every clickable view; each branch either changes the state fields or
     * opens a dialog that changes them later.
     */
    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(view: View) {
            when (view.id) {
                R.id.menopause_date -> {
                    val startDate = Calendar.getInstance()
                    // Kotlin turns this into Calendar.set(1900, 1, 1); months start at zero, so
                    // the earliest selectable date is 1 February 1900. The latest is the current
                    // moment, which is also the starting selection.
                    startDate[1900, 1] = 1
                    val endDate = Calendar.getInstance()
                    val pvTime = TimePickerBuilder(
                        this@PatientInfoActivity
                    ) { date, v ->

                        val sdf = SimpleDateFormat("yyyy-MM")
                        menopauseDate = sdf.format(date)
                        binding.menopauseDate.text = menopauseDate
                        // Only year and month are shown, which matches the "yyyy-MM" format stored
                        // in menopauseDate.
                        binding.menopauseDate.setTextColor(resources.getColor(R.color.color_333333))
                    }
                        .setType(
                            booleanArrayOf(
                                true,
                                true,
                                false,
                                false,
                                false,
                                false
                            )
                        )
                        .setCancelText("取消")
                        .setSubmitText("完成")
                        .setContentTextSize(16)
                        .setTitleSize(18)
                        .setTitleText("日期")
                        .setOutSideCancelable(true)
                        .isCyclic(false)
                        .setTitleColor(0xFF000000.toInt())
                        .setSubmitColor(resources.getColor(R.color.color_678FF9))
                        .setCancelColor(resources.getColor(R.color.color_678FF9))
                        .setTitleBgColor(0xFFFFFFFF.toInt())
                        .setBgColor(0xFFFFFFFF.toInt())
                        .setRangDate(startDate, endDate)
                        .setDate(endDate)
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(false)
                        .isDialog(false)
                        .build()
                    pvTime.show()
                }
                // Choosing "not menopausal" hides the date row; next() then clears menopauseDate
                // before saving.
                R.id.no_menopause -> {
                    binding.noMenopause.isSelected = true
                    binding.menopause.isSelected = false
                    binding.menopauseDateLayout.visibility = View.GONE
                    isMenopause = 0
                }
                R.id.menopause -> {
                    binding.noMenopause.isSelected = false
                    binding.menopause.isSelected = true
                    binding.menopauseDateLayout.visibility = View.VISIBLE
                    isMenopause = 1
                }
                // The address dialog is created once and reused, so the list it shows and its
                // listener stay the same for the life of the page.
                R.id.tv_address -> {
                    if (addressDialog == null) {
                        addressDialog = AddressDialog(this@PatientInfoActivity)
                        addressDialog?.listener = (object : AddressDialog.OnAddressListener {
                            override fun onAddressSelector(city: String?, areaCode: String?) {
                                binding.tvAddress.text = city
                                binding.tvAddress.setTextColor(resources.getColor(R.color.color_333333))
                                mAreaCode = areaCode
                            }
                        })
                    }
                    addressDialog?.show()
                }
                R.id.tv_next -> next()
                R.id.go_service -> {
                    ServiceManager.getInstance()
                        .onDo("GET_HAIXIN_SERVICE", null, this@PatientInfoActivity, null);
                }
                // setDoneView removes this listener, so the cancer type can be changed only on a
                // draft or a new record.
                R.id.tv_ca_type_select -> run {
                    if (cancerDialog == null) {
                        // Created once with the selection as it was at the first tap; later
                        // selection changes are not passed to the existing dialog, but the cancer
                        // list is passed again on every tap.
                        cancerDialog = CancerDialog(this@PatientInfoActivity,selectCancer)
                        cancerDialog?.listener = (object : OnCancerItemClickListener {
                            override fun itemClick(cancerBean: CancerBean?) {
                                binding.tvCaTypeSelect.text = cancerBean?.name
                                binding.tvCaTypeSelect.setTextColor(resources.getColor(R.color.color_333333))
                                selectCancer = cancerBean
                            }
                        })
                    }
                    cancerDialog?.setData(mCancerTypes)
                    cancerDialog?.show()
                }
                // A new relationship dialog is built on every tap; its choice fills both the label
                // and the relationship field that next() checks.
                R.id.tv_relationship -> {
                    RelationshipDialog(
                        this@PatientInfoActivity,
                        object : RelationshipDialog.OnRelationshipListener {
                            override fun onRelationship(title: String) {
                                binding.tvRelationship.text = title
                                binding.tvRelationship.setTextColor(resources.getColor(R.color.color_333333))
                                relationship = title
                            }
                        }).show()
                }
            }
        }
    };

    /**
     * Checks in order, and the first check that fails shows its toast and stops: relationship,
     * cancer type, name, ID card, address, height, weight, then menopause state.
     */
    private fun next() {
        val name = binding.etName.text.toString()
        val idCard = binding.etCard.text.toString()
        val address = binding.tvAddress.text.toString()
        val height = binding.etHeight.text.toString()
        val weight = binding.etWeight.text.toString()

        if (TextUtils.isEmpty(relationship)) {
            ToastManager.getInstance().showToast("请选择患者与我（当前账户）的关系")
            return;
        }

        // Passes when either a new pick exists or a loaded record supplied cancerTypeId.
        if (selectCancer == null && cancerTypeId == null) {
            ToastManager.getInstance().showToast("请选择病种");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastManager.getInstance().showToast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastManager.getInstance().showToast("身份证号不能为空");
            return;
        }
        // "请选择" is also rejected, because the address view may show it when nothing has been
        // chosen.
        if (TextUtils.isEmpty(address) || address == "请选择") {
            ToastManager.getInstance().showToast("地址不能为空");
            return;
        }
        if (TextUtils.isEmpty(height)) {
            ToastManager.getInstance().showToast("请输入身高");
            return;
        }
        if (TextUtils.isEmpty(weight)) {
            ToastManager.getInstance().showToast("请输入体重");
            return;
        }
        // The menopause choice is required only while its section is visible, that is for a female
        // patient.
        if (isMenopause == -1 && binding.menopauseLayout.visibility == View.VISIBLE) {
            ToastManager.getInstance().showToast("请选择绝经状态");
            return;
        }
        // A "not menopausal" answer always sends an empty date, even if a date was picked earlier.
        if (isMenopause == 0) {
            menopauseDate = ""
        }

        // A new pick replaces the id copied from a loaded record.
        if (selectCancer != null) {
            cancerTypeId = selectCancer?.cancerTypeId
        }
        // If either the user id or the phone is missing from SPUtils, nothing is sent and the
        // button stays clickable.
        val userId = SPUtils.getString(USER_ID)
        userId?.run {
            val phone = SPUtils.getString("phone")
            phone?.run {
                viewModel.saveMrBasic(
                    userId,
                    phone,
                    name,
                    idCard,
                    height,
                    weight,
                    mAreaCode!!,
                    cancerTypeId,
                    isMenopause,
                    menopauseDate, relationship
                )
                // Disabled so a second tap cannot send the save again; the saveMrBasicModel
                // observer re-enables it on both outcomes.
                binding.tvNext.isClickable = false
            }
        }
    }

    /**
     * Filled by the getAllCancerModel observer and read by setDoneView, setDraftView and the
     * cancer dialog; it stays null until that observer has run.
     */
    private var mCancerTypes: ArrayList<CancerBean>? = null;

    /**
     * Fills the form from a finished record, locks the name and ID card, and copies the record's
     * values into the state fields so that next() and onBackPressed work against them.
     */
    private fun setDoneView(bean: PatientInfoBean?) {
        patientInfoBean = bean;
        bean?.run {
            binding.etName.setText(bean.name)
            binding.etName.isEnabled = false
            binding.etName.setTextColor(resources.getColor(R.color.color_cccccc))
            binding.etCard.setText(bean.idCard)
            binding.etCard.setTextColor(resources.getColor(R.color.color_cccccc))
            binding.etCard.isEnabled = false
            binding.tvAddress.setTextColor(resources.getColor(R.color.color_333333))
            binding.tvCaTypeSelect.setTextColor(resources.getColor(R.color.color_cccccc))
            binding.tvAddress.text = bean.address
            // The type name is looked up by cancerTypeId in the list the chain loaded earlier; if
            // nothing matches, the label keeps its earlier text.
            mCancerTypes?.forEach {
                if (it.cancerTypeId == bean.cancerTypeId) {
                    binding.tvCaTypeSelect.text = it.name
                }
            }
            relationship = bean.userRole
            binding.tvRelationship.text = bean.userRole
            binding.tvRelationship.setTextColor(resources.getColor(R.color.color_333333))
            if (bean.height != null) {
                binding.etHeight.setText(bean.height.toString())
            }
            if (bean.weight != null) {
                binding.etWeight.setText(bean.weight.toString())
            }
            binding.tvSex.text = bean.sex
            binding.tvSex.setTextColor(resources.getColor(R.color.color_cccccc))
            binding.tvAge.text = bean.age.toString() + "岁"
            binding.tvAge.setTextColor(resources.getColor(R.color.color_cccccc))
            // Removing the click listener fixes the cancer type; cancerTypeId below keeps the
            // value so next() still passes its check.
            binding.tvCaTypeSelect.setOnClickListener(null)
            this@PatientInfoActivity.cancerTypeId = bean.cancerTypeId
            mAreaCode = bean.areaCode;
            if (bean.sex == "女") {
                binding.menopauseLayout.visibility = View.VISIBLE;
            } else {
                binding.menopauseLayout.visibility = View.GONE;
            }
            // "0" and "1" pick a menopause button and set isMenopause; any other value leaves
            // isMenopause at -1.
            if (bean.guideMenopause != null && !TextUtils.isEmpty(bean.guideMenopause)) {
                if (bean.guideMenopause == "0") {
                    binding.menopauseDateLayout.visibility = View.GONE
                    binding.menopause.isSelected = false
                    binding.noMenopause.isSelected = true
                    isMenopause = 0
                } else if (bean.guideMenopause == "1") {
                    binding.menopauseDateLayout.visibility = View.VISIBLE
                    binding.menopause.isSelected = true
                    binding.noMenopause.isSelected = false
                    binding.menopauseDate.text = bean.menopauseDate
                    binding.menopauseDate.setTextColor(resources.getColor(R.color.color_333333))
                    isMenopause = 1
                }
            }
            binding.goService.visibility = View.GONE
            // Copied so that onBackPressed finds menopauseDate equal to the record when the user
            // has not picked a new month.
            if (bean.menopauseDate != null) {
                this@PatientInfoActivity.menopauseDate = bean.menopauseDate.toString()
            }
        }



        // These lines run even for a null bean, so the title, the locked fields and the info row
        // are always set.
        findViewById<SimpleOptionView>(R.id.title_view).setTitle("编辑病历基本信息")
        binding.etName.isEnabled = false;
        binding.etCard.isEnabled = false;
        binding.llInfo.visibility = View.VISIBLE;
    }

    /**
     * Prefills whatever a draft has without locking anything, and leaves patientInfoBean null, so
     * leaving the page never asks for confirmation.
     */
    private fun setDraftView(bean: PatientInfoBean?) {
        bean?.run {
            binding.etName.setText(bean.name)
            binding.etCard.setText(bean.idCard)
            if (bean.address != null) {
                binding.tvAddress.text = bean.address
            }
            if (bean.height != null) {
                binding.etHeight.setText(bean.height.toString())
            }
            if (bean.weight != null) {
                binding.etWeight.setText(bean.weight.toString())
            }
            mAreaCode = bean.areaCode;

        }
        val optionItems = ArrayList<String>()
        var selectedIndex = 0
        if (mCancerTypes != null) {
            for (index in 0 until mCancerTypes!!.size) {
                val cancerBean = mCancerTypes!!.get(index)
                cancerBean.name?.let { optionItems.add(it) }
                if (bean != null && cancerBean.cancerTypeId == bean.cancerTypeId) {
                    selectedIndex = index
                    selectCancer = cancerBean
                    cancerTypeId = bean.cancerTypeId
                    binding.tvCaTypeSelect.text = cancerBean.name
                    binding.tvCaTypeSelect.setTextColor(resources.getColor(R.color.color_333333))
                }
            }
        }

        // The sex and age row stays hidden until an ID-card lookup fills it.
        binding.llInfo.visibility = View.GONE;
    }


    /**
     * Returning null passes no page parameters to the base activity.
     */
    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    override fun destroy() {
        super.destroy();
        // Clears the activity reference held by the cancer dialog when the activity is destroyed.
        cancerDialog?.setActivity(null);
    }
}
