/*
 * Lets the patient type a medical record, then renders it with the patient's name as an image and
 * uploads it. initData requests example text (type 1) and observes the record id to query patient
 * info (type 2), whose name is kept in realName. submit builds the text, converts it to a bitmap,
 * saves it to the gallery and uploads it as type 3. On type 3 success, a dialog leads to the
 * upload list, and an UPLOAD_WRITE_IMG_SUCCESS event carries the first returned picture.
 */
package com.evdevik.patients.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PatientInfoBean
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.BitmapUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.patients.R
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_record_write.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/ModulePatient/RecordWriteActivity")
class RecordWriteActivity : BaseActivity<PatientPresenter>(), IHttpView {


    /**
     * Set from the type 2 response and used as the signature in submit.
     */
    private var realName: String? = null

    override fun getTCName(): String = DCEvent.Record.write

    override fun getLayoutId(): Int {
        return R.layout.activity_record_write
    }

    override fun initView() {
        title_view.setTitle("打字输入病历")
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Updates the counter and the button background. Empty text shows the grey background,
            // 25 characters shows "25/1000", and anything over 1000 shows "1000/1000". Only the
            // look changes; submit enforces the limit itself.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    when {
                        it.length <= 0 -> {
                            tv_count.text = "0/1000"
                            tv_submit.setBackgroundResource(R.drawable.shape_r25_bfbfc0)
                        }
                        it.length > 1000 -> {
                            tv_count.text = "1000/1000"
                            tv_submit.setBackgroundResource(R.drawable.selector_r25_btn_main)
                        }
                        else -> {
                            tv_count.text = "${s.length}/1000"
                            tv_submit.setBackgroundResource(R.drawable.selector_r25_btn_main)
                        }
                    }
                }
            }
        })
        tv_submit.setOnClickListener {
            submit()
        }

    }

    override fun initData() {
        mPresenter.getExampleText(1)
        // Re-runs the query on every change of the record id while the activity is active; a null,
        // empty or "0" value falls back to querying with "0".
        UserManager.getInstance().recordId.observe(this, Observer {
            if (it != null && !TextUtils.isEmpty(it.value) && it.value != "0") {
                mPresenter.queryMrFull(it.value, 2)
            } else {
                mPresenter.queryMrFull("0", 2)
            }
        })
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if (type == 1) {
            // Type 1 returns the example text as a plain String.
            val data = result?.data as String
            tv_example.text = "示例：${data}"
        } else if (type == 2) {
            val bean = result?.data as PatientInfoBean?
            if (bean != null) {
                realName = bean.name
            }
        } else if (type == 3) {
            // Type 3 returns the uploaded pictures; only the first is forwarded in the event
            // below.
            val list = result?.data as List<PicBean>?
            showTipDialog("上传成功", object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    RouterManager.getInstance().openRecordUploadActivity()
                    finish()
                }
            })
            // The input is cleared right away, before the dialog is confirmed.
            et_content.setText("")

            EventBus.getDefault()
                    .post(EventMessage("UPLOAD_WRITE_IMG_SUCCESS", list?.get(0)))
        }
    }

    private fun submit() {
        val content = et_content.text.toString()
        val length = content.length
        // Accepts 10 to 1000 characters inclusive; for example, 9 characters shows the limit
        // dialog and 1000 passes.
        if (length in 10..1000) {
            // The signature goes after a blank line, so the rendered image carries the patient's
            // name.
            val data = "$content\n\n患者签名：${realName.orEmpty()}"
            //图片转换
            val bitmap = BitmapUtils.getBitmapByStr(this, data)
            val path = BitmapUtils.saveToGallery(mContext, bitmap) ?: return
            // The response arrives as type 3 in onSuccess.
            mPresenter.uploadPic(this, path, "mrNote", 3)
        } else {
            showTipDialog("打字输入病历限制10-1000个字符", null)
        }
    }

    /**
     * Single-button dialog; callers pass null when nothing should follow the confirm tap.
     */
    private fun showTipDialog(content: String, clickListener: OnMultiClickListener?) {
        CommDialog.Builder(this)
                .setTitle("提示")
                .setContent(content)
                .setConfirm("确定", clickListener)
                .setMode(CommDialog.Mode.SINGLE_MODE)
                .create()
                .show()
    }

    /**
     * Failures of all three request types are ignored, and no message is shown.
     */
    override fun onError(type: Int, e: Throwable?) {

    }
}
