/*
 * Shows a patient record summary with name, sex and age, plus a count of co-managing family
 * phones, and links to the patient info and account manager screens. createView gets the view
 * model, inflates the binding, registers click handlers and LiveData observers in initView, and
 * then starts the requests in initData. The observers set up in initView are what render the
 * results that initData requests. A listener on the patient info submit event reloads the data
 * after each submission, and destroy removes that listener. A full-record result stores the cancer
 * type id in preferences before it requests cancer types.
 */
package com.base.record.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.base.cache.CacheService
import com.base.exceptionlog.LifeCatchFragment
import com.base.record.activity.AccountManagerActivity
import com.base.record.activity.PatientInfoActivity
import com.base.record.databinding.FragmentRecordInfoAarBinding
import com.base.record.model.CacheConstants.RECORD_ID
import com.base.record.viewmodel.RecordViewModel
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceManager
import com.base.servicemanager.ServiceResponseModel
import com.base.util.SPUtils
import com.base.view.listener.OnMultiClickListener

class RecordInfoFragment : LifeCatchFragment() {
    /**
     * Preference key for the current record's cancer type id, written by the full-record observer
     * and read by the cancer type observer.
     */
    private var CANCER_ID = "CANCER_ID"
    private lateinit var viewModel: RecordViewModel
    private var USER_HEAD = "user_head"
    /**
     * Preference key for the red-dot flag on the edit entry.
     */
    private var RECORD_RED = "RECORD_RED"
    private lateinit var binding: FragmentRecordInfoAarBinding
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is scoped to this fragment, so its LiveData outlives view recreation
        // within the fragment's lifetime.
        viewModel = ViewModelProviders.of(this).get(RecordViewModel::class.java)
        binding = FragmentRecordInfoAarBinding.inflate(inflater)
        initView()
        initData()
        // The registration is keyed by the submit event name and ignores path, data and the
        // callback, only calling initData; destroy removes it by the same key.
        ServiceManager.instance.registerAop(
            PatientInfoActivity.EVENT_PATIENT_INFO_SUBMIT,
            object : ServiceAopListener {
                override fun onDo(
                    path: String,
                    data: Any?,
                    context: Context?,
                    block: ((ServiceResponseModel, Any?) -> Unit)?
                ) {
                    initData()
                }

            })

        return binding.root
    }

    override fun destroy() {
        super.destroy()
        ServiceManager.instance.unRegisterAop(PatientInfoActivity.EVENT_PATIENT_INFO_SUBMIT)
    }

    fun initView() {
        binding.editRecordInfo.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                startActivity(Intent(context, PatientInfoActivity::class.java))
                // Hiding the dot and storing false means the check below never shows it again once
                // the user has tapped edit.
                binding.recordRed.visibility = View.GONE
                SPUtils.setBoolean(RECORD_RED, false)
            }
        })
        // The default is true, so the dot is visible until the flag is first written; otherwise
        // the layout's own visibility stands.
        if (SPUtils.getBoolean(RECORD_RED, true)) {
            binding.recordRed.visibility = View.VISIBLE
        }
        binding.addRecordManager.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                startActivity(Intent(context, AccountManagerActivity::class.java))
            }
        })
        // Walks the returned cancer type list, comparing each id with the stored CANCER_ID, which
        // defaults to 0 when unset.
        viewModel.getCancerTypeModel.observe(this, Observer {
            it?.apply {
                data?.apply {
                    for (bean in data) {
                        bean?.apply {
                            if (id == SPUtils.getInteger(CANCER_ID, 0)) {
                            }
                        }
                    }
                }
            }
        })

        // The label shows the accountPhones size, so three phones render as (3); a null list
        // leaves the text unchanged.
        viewModel.loginPhonesResponseModel.observe(this, {
            it?.apply {
                data?.apply {
                    data.accountPhones?.apply {
                        binding.recordManagerCount.text =
                            "家属共管（${size}）"
                    }

                }
            }
        })
        viewModel.queryMrFullModel.observe(this, {
            it?.apply {
                data?.apply {
                    // Starts empty, then becomes sex, two spaces, then the age followed by the age
                    // suffix; for example age 45 gives "45" plus the suffix.
                    var age = ""
                    data?.apply {
                        age = "${sex}  ${this.age}岁   "
                    }
                    binding.recordUserAge.text = age
                    //记录癌症类型
                    SPUtils.setInteger(CANCER_ID, data.cancerTypeId)
                    binding.recordUserName.text = data.name
                    viewModel.getCancerType()
                }
            }
        })
    }

    fun initData() {
        viewModel.getLoginPhones()
        // A null, empty or "0" cached record id all fall through to queryMrFull("0"); any other
        // value is queried as is.
        val recordIdCache = CacheService.getInstance().getCache(RECORD_ID)
        recordIdCache.removeObservers(this)
        recordIdCache.observe(this, {
            if (it?.value != null && !TextUtils.isEmpty(it.value) && it.value != "0") {
                it.value?.let { it1 ->
                    viewModel.queryMrFull(
                        it1
                    )
                }
            } else {
                viewModel.queryMrFull("0")
            }
        })
    }

    /**
     * Left empty; all setup happens in createView.
     */
    override fun create(savedInstanceState: Bundle?) {

    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from either launched activity refreshes the
        // summary.
        initData()

    }
}
