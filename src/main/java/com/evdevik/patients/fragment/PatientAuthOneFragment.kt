/*
 * Shows the first step of the record guide: one tappable view that logs an analytics event and
 * opens the patient info screen. It loads no data, so initData is empty and the presenter goes
 * unused.
 */
package com.evdevik.patients.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.evdevik.base.base.BaseFragment
import com.evdevik.base.util.TCAgentUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.patients.R
import com.evdevik.patients.activity.PatientInfoActivity
import com.evdevik.patients.presenter.PatientPresenter

class PatientAuthOneFragment :BaseFragment<PatientPresenter>(){

    override fun getLayoutId(): Int {
        return R.layout.fragment_patient_auth_one
    }

    override fun initView(view: View) {
        // Tapping tv_record logs the guide-step event label, then launches PatientInfoActivity
        // with this fragment's context.
        view.findViewById<TextView>(R.id.tv_record).setOnClickListener(object:OnMultiClickListener(){
            override fun onMultiClick(v: View?) {
                TCAgentUtils.onEvent("病历引导-第一步(填写基本信息)")
                startActivity(Intent(context,PatientInfoActivity::class.java))
            }
        })

    }

    override fun initData() {

    }
}
