/*
 * Shows one example picture: initView sets the image view's width to the screen width minus 40dp.
 * initData requests the picture URL with tag 1, and onSuccess loads that string into the view
 * through ImageUtils. Errors are ignored, so a failed request leaves the view empty.
 */
package com.evdevik.patients.activity

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.patients.R
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.activity_record_exp.*

@Route(path = "/ModulePatient/RecordExpActivity")
class RecordExpActivity : BaseActivity<PatientPresenter>() ,IHttpView {

    override fun getLayoutId(): Int {
        return R.layout.activity_record_exp
    }

    override fun initView() {
        title_view ?.setTitle("病历示例")

        val ivLayoutParams = exp_iv_pic.layoutParams
        // Only the width is changed; the height stays as the layout declares it.
        ivLayoutParams.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(40f)
    }

    override fun initData() {
        mPresenter.getExamplePic(1)
    }

    override fun getTCName(): String {
        return ""
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                val pic = result?.data as String?
                ImageUtils.loadImage(this, pic, exp_iv_pic)
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {

    }
}
