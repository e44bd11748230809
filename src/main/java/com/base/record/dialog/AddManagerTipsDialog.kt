/*
 * Shows a tips dialog whose confirm button hands switch data, loaded through RecordViewModel, to
 * ServiceManager under GO_SWITCH. It must be opened with show(viewModel), which registers an
 * observer on switchResponseModel and starts the request. The click handler and the observer share
 * isGo, isGet and switchModel. A click with data already cached forwards it at once; otherwise it
 * shows a loading dialog. A response that arrives while isGo is set forwards the data.
 */
package com.base.record.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.base.record.R
import com.base.record.model.SwitchModel
import com.base.record.viewmodel.RecordViewModel
import com.base.servicemanager.ServiceManager
import com.base.view.BaseDialog
import com.base.view.LoadingDialog

class AddManagerTipsDialog: BaseDialog {
    constructor(activity: Activity?) : super(activity)

    private var btRight: Button?= null
    private var loading : LoadingDialog? = null
    private var viewModel: RecordViewModel? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_add_manager_tips_aar
    }

    override fun initDialog(view: View) {
        dialog?.setCanceledOnTouchOutside(false)

        btRight = view.findViewById(R.id.btn_warning_dialog_check)
        btRight?.setOnClickListener {

            super.dismiss()
            // 处理跳转
            isGo = true
            // 先判断是否已获取到数据
            if (switchModel != null){
                ServiceManager.getInstance().onDo(GO_SWITCH, switchModel, activity, null)
                dismiss()
            }else{
                loading = if (activity != null){
                    LoadingDialog(activity)
                }else{
                    null
                }
                loading?.show()
                // If a response already came back without usable data, the request is sent again.
                // If none has arrived yet, the first request is still pending and is not repeated.
                if (isGet){
                    viewModel?.switch()
                }
            }


        }

    }

    // 是否已经从网络中获取数据
    private var isGet = false
    // 是否要进行跳转配置
    private var isGo = false
    // 当前缓存数据
    private var switchModel: SwitchModel?= null

    fun show(viewModel: RecordViewModel) {
        show()
        this.viewModel = viewModel
        // The activity must implement LifecycleOwner, or this cast throws.
        viewModel.switchResponseModel.observe(activity as LifecycleOwner, Observer { model->
            if (loading != null){
                loading?.dismiss()
            }
            if (model != null){
                switchModel = model.data

            // 判断需不需要跳转
                if (isGo){
                    ServiceManager.getInstance().onDo(GO_SWITCH, switchModel, activity, null)
                    dismiss()
                }
            }
            isGet = true
        })
        viewModel.switch()
    }

    override fun dismiss() {
        super.dismiss()
        if (viewModel != null ) {
            // Passing the activity as owner removes every observer the activity registered on
            // switchResponseModel, not only this dialog's.
            viewModel?.switchResponseModel?.removeObservers(activity as LifecycleOwner)
        }
    }

    companion object{
        // 设置跳转提醒框
        val GO_SWITCH = "GO_SWITCH"

    }

}
