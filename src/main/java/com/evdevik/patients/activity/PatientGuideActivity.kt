/*
 * Guides a patient through onboarding, choosing what to show from step statuses the server
 * returns. Each resume requests the boot-page steps as request 1, and onSuccess walks them in
 * order. A "basic" step with status 1 puts PatientAuthOneFragment into fl_auth, while a "subInfo"
 * step with status 1 or 2 closes this screen and opens the record detail. The isShowService extra
 * only toggles the service views and the title.
 */
package com.evdevik.patients.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.view.SimpleOptionView
import com.evdevik.patients.R
import com.evdevik.patients.fragment.PatientAuthOneFragment
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONArray

@Route(path = "/ModulePatient/PatientGuideActivity")
public class PatientGuideActivity : BaseActivity<PatientPresenter>(), IHttpView {
    override fun getLayoutId(): Int {
        return R.layout.activity_patient_auth;
    }

    override fun initView() {
        // When the extra is absent this defaults to false, which hides the service views and uses
        // the "病历本" title.
        var isShowService = intent.getBooleanExtra("isShowService", false)

        var title_view = findViewById<SimpleOptionView>(R.id.title_view)



        if (isShowService) {
            findViewById<ImageView>(R.id.iv_service)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_service)?.visibility = View.VISIBLE
            title_view.setTitle("病历档案梳理")
        } else {
            findViewById<ImageView>(R.id.iv_service)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_service)?.visibility = View.GONE
            title_view.setTitle("病历本")
        }

    }


    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The call sits in onResume rather than initData, so step statuses are fetched again each
        // time the screen returns to the front.
        mPresenter.getBootPage(this, 1);
    }

    override fun onSuccess(type: Int, result: HttpResult<*>) {
        if (type == 1) {
            var data = result.data as JSONArray?;
            data?.let {
                // Items are handled in array order, so when basic is 1 and subInfo is 1 or 2 the
                // fragment is committed and the activity also finishes.
                for (i in 0 until data.size) {
                    var item = data.getJSONObject(i);
                    var fragment: Fragment? = null;
                    // A basic status other than 1 adds no fragment.
                    if (item.getString("name") == ("basic")) {
                        if (item.getIntValue("status") == 1) {
                            fragment = PatientAuthOneFragment();
                        }
                    }
                    else if (item.getString("name") == ("subInfo")) {
                        when (item.getIntValue("status")) {
                            // Any other subInfo status leaves the screen as it is.
                            1, 2 -> {
                                finish()
                                //进入病历本
                                RouterManager.getInstance().openRecordDetailActivity()
                            }
                        }
                    }
                    fragment?.let {
                        // Using replace means repeated resumes swap the fragment in fl_auth
                        // instead of stacking copies.
                        supportFragmentManager.beginTransaction().replace(R.id.fl_auth, it).commit();
                    }
                }
            }
        }
    }


    /**
     * Errors are ignored, so the screen keeps whatever it showed before.
     */
    override fun onError(type: Int, e: Throwable?) {
    }

    override fun getTCName(): String {
        return ""
    }


}
