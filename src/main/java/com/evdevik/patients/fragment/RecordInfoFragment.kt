/*
 * Shows the patient's profile header: name, sex and age, avatar and cancer type name. initData
 * queries the full record for the cached record id, tagged 1. On success it stores the cancer type
 * id, then requests the cancer type list, tagged 2, and scans that list for the stored id to get
 * the name. While its view exists, the fragment listens on EventBus and reloads when patient info
 * is submitted.
 */
package com.evdevik.patients.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.evdevik.base.base.BaseFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.CancerBean
import com.evdevik.base.bean.patient.PatientInfoBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.patients.R
import com.evdevik.patients.activity.PatientInfoActivity
import com.evdevik.patients.presenter.PatientPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordInfoFragment : BaseFragment<PatientPresenter>(),IHttpView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_record_info
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView, so events stop arriving once the views are
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun initView(view: View) {
        EventBus.getDefault().register(this)
        // Tapping the age line opens PatientInfoActivity; a later EVENT_PATIENT_INFO_SUBMIT string
        // reaching onEvent reloads this header.
        view.findViewById<TextView>(R.id.record_user_age).setOnClickListener(object :OnMultiClickListener(){
            override fun onMultiClick(v: View?) {
                startActivity(Intent(context,PatientInfoActivity::class.java))
            }
        })

    }

    override fun initData() {
        // An empty, "0" or null cached id is sent as "0"; any other id string is passed as it is,
        // without parsing.
        UserManager.getInstance().recordId.removeObservers(this)
        UserManager.getInstance().recordId.observe(this, Observer { cacheModel->
            cacheModel?.let {
                if (!TextUtils.isEmpty(cacheModel.value)&&"0"!=cacheModel.value){
                    mPresenter.queryMrFull(cacheModel.value,1)
                }else{
                    mPresenter.queryMrFull("0",1)
                }

            }?:let {
                mPresenter.queryMrFull("0",1)

            }

        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        try {
            when (event) {
                "EVENT_PATIENT_INFO_SUBMIT" -> {
                    // Re-running initData replaces the observer on the record id and sends
                    // the query again.
                    initData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when(type){
            1->{
                (result?.data as PatientInfoBean?)?.let {mBean->
                    (mBean.sex+"  "+mBean.age+"岁   ").also {
                        view?.findViewById<TextView>(R.id.record_user_age)?.text=it }
                    // The cancer id is cached before the list is requested, because the tag-2
                    // branch compares entries against this stored value.
                    UserManager.getInstance().setCancerId(mBean.cancerTypeId)

                    view?.findViewById<TextView>(R.id.record_user_name)?.text=mBean.name
                    activity?.let {
                        // The avatar comes from UserManager's stored head image, not from the
                        // fetched record.
                        ImageUtils.loadImageWithCircle(it,UserManager.getInstance().getUserHead(),view?.findViewById<ImageView>(
                            R.id.record_user_icon))
                    }

                    mPresenter.getCancerType(2)
                }

            }
            2->{
                (result?.data as ArrayList<CancerBean>?)?.let { ls->
                    ls.forEach {
                        // Each match overwrites the text, so the last matching entry wins; with no
                        // match, the cancer line keeps its previous text.
                        if (it.id==UserManager.getInstance().getCancerId()){
                            view?.findViewById<TextView>(R.id.record_user_cancer)?.text=it.name
                        }
                    }
                }

            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
    }
}
