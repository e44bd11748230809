/*
 * Collects a patient's name, ID card number and cancer type and submits them for real-name
 * verification. initData requests the cancer types as request 1, and onSuccess keeps only those in
 * use and shows their names in the FlowView, so a chip's index matches its index in mCancerTypes.
 * The confirm button runs saveAuthen, which validates the input and submits request 2. The
 * isAnthen flag blocks repeat submits until onSuccess or onError clears it. On success the record
 * and cancer ids go to UserManager, an EventBus router event is posted and the screen closes;
 * refusing the consent dialog shown on open also closes it.
 */
package com.evdevik.patients.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.CancerBean
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.view.FlowView
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.patients.R
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.util.SPUtils
import com.base.view.CommV4Dialog

import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_identity_auth.*

@Route(path = "/ModulePatient/IdentityAuthActivity")
public class IdentityAuthActivity : BaseActivity<PatientPresenter>(), IHttpView {
    /**
     * Holds only the in-use cancer types, in the same order as the names shown in the FlowView; it
     * stays null until the type-1 response arrives.
     */
    private var mCancerTypes: ArrayList<CancerBean>? = null;
    /**
     * Preference key that is written false once the user taps agree in the consent dialog.
     */
    var RECORD_TIPS = "RECORD_TIPS"
    override fun getLayoutId(): Int {
        return R.layout.activity_identity_auth;
    }

    override fun initView() {
        title_view.setTitle("实名认证")
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(mView: View) {
                saveAuthen();
            }

        })
        // Each tap flips between the expanded and collapsed cancer list and redraws the toggle
        // label and arrow.
        findViewById<LinearLayout>(R.id.ll_more)?.setOnClickListener {
            isShowCancer = !isShowCancer;
            initCancerView();
        }
        findViewById<TextView>(R.id.not_land)?.setOnClickListener {
            RouterManager.getInstance().openFeedbackHisActivity();
        }
        initCancerView()
        // Agree stores the preference flag, while refuse finishes the activity; a touch outside
        // does not dismiss the dialog.
        CommV4Dialog.Builder(this)
            .setCancelable(true)
            .setTitle("温馨提示")
            .setContent("为了更好地为您提供健康管理服务，实名认证需收集您的姓名、身份证号等信息以进行实名认证，点击【同意】可继续后续相关业务。")
            .setCanceledOnTouchOutside(false)
            .setConfirm("同意", object : com.base.view.listener.OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    SPUtils.setBoolean(RECORD_TIPS, false)
                }
            })
            .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
            .setClickDismiss(true)
            .setCancel("拒绝", object : com.base.view.listener.OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    finish()
                }
            })
            .create()
            .show();
    }

    override fun initData() {
        // Request code 1 routes the cancer-type response to the first branch of onSuccess.
        mPresenter.getCancerType(1);
    }

    override fun onSuccess(type: Int, result: HttpResult<*>) {
        when (type) {
            1 -> {
                // If the server returns A (inUse 1), B (inUse 0) and C (inUse 1), mCancerTypes
                // becomes [A, C] and the FlowView shows "A" and "C", so a current index of 1 maps
                // to C.
                var cancers = result.data as List<CancerBean>?;
                mCancerTypes = ArrayList();
                cancers?.let {
                    for (bean in cancers) {
                        if (bean.inUse == 1)
                            mCancerTypes?.add(bean);
                    }
                }
                var arrayList: ArrayList<String> = ArrayList();
                mCancerTypes?.let {
                    for (cancer in mCancerTypes!!) {
                        arrayList.add(cancer.name);
                    }
                }
                var flowView = findViewById<FlowView>(R.id.flow_view);
                flowView.setFlowData(arrayList);
            }
            2 -> {
                isAnthen = false;
                // A null record id is stored as 0.
                var recordId = (result.data as Int?) ?: 0;
                ToastManager.getInstance().showToast("实名认证成功")
                UserManager.getInstance().setRecordId(recordId)
                // cancerTypeId was set in saveAuthen just before the request went out.
                UserManager.getInstance().setCancerId(cancerTypeId ?: 0)
                EventBus.getDefault().post(EventMessage("EVENT_ROUTER_CALL", ""))

                finish();
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        // Only a failed auth request clears the in-flight flag so the user can retry; a failed
        // type-1 request leaves the cancer list empty.
        if (type == 2) {
            isAnthen = false;
        }
    }

    private var isShowCancer: Boolean = false;
    /**
     * True while an auth request is outstanding.
     */
    private var isAnthen: Boolean = false;
    private var cancerTypeId: Int? = null;

    /**
     * Checks run in the order name, card, then cancer type, and the first failure shows a toast
     * and returns before isAnthen is set.
     */
    private fun saveAuthen() {
        if (isAnthen) {
            return;
        }
        var name = findViewById<EditText>(R.id.et_name).text.toString()
        var card = findViewById<EditText>(R.id.et_card).text.toString()
        // Looks up the selected chip's index in the filtered list, and yields null while the types
        // are not yet loaded or no chip is selected (index -1).
        var cancerBean: CancerBean? =
            mCancerTypes?.getOrNull(findViewById<FlowView>(R.id.flow_view).current);

        if (TextUtils.isEmpty(name)) {
            ToastManager.getInstance().showToast("姓名不能为空")
            return;
        }
        if (TextUtils.isEmpty(card)) {
            ToastManager.getInstance().showToast("身份证号不能为空")
            return;
        }
        if (cancerBean == null) {
            ToastManager.getInstance().showToast("请选择病种")
            return;
        }
        // Set before the request so that further taps are ignored until a response comes back.
        isAnthen = true
        cancerTypeId = cancerBean.id;
        // Type code 2 routes the result to the auth branches of onSuccess and onError.
        mPresenter.saveMrAuth(this, card, name, cancerBean.id.toString(), 2);
    }


    /**
     * Keeps the FlowView's expanded state, the label text and the arrow icon in step with
     * isShowCancer.
     */
    private fun initCancerView() {
        findViewById<FlowView>(R.id.flow_view)?.setLayoutShow(isShowCancer);
        if (isShowCancer) {
            findViewById<TextView>(R.id.tv_more)?.setText("收起")
            findViewById<ImageView>(R.id.iv_more)?.setImageResource(R.mipmap.icon_patient_more_up_blue);
        } else {
            findViewById<TextView>(R.id.tv_more)?.setText("展开")
            findViewById<ImageView>(R.id.iv_more)?.setImageResource(R.mipmap.icon_patient_more_down_blue);
        }
    }

    override fun getTCName(): String {
        return ""
    }

}
