/*
 * Extends the camera dialog with two extra entries in its selection list. The first is an inflated
 * description view that opens the patient record example screen. The second is a typed-entry text
 * item that opens the record writing screen. Both constructors pass straight through to the base
 * class.
 */
package com.evdevik.patients.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.evdevik.base.dialog.CameraDialogNew
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.patients.R
import com.base.photo.listener.OnCameraResultListener

class RecordCameraDialog: CameraDialogNew {

    constructor(fragment: Fragment, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) :
            super(fragment, maxSize, listener, formatSize)

    constructor(activity: Activity, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) :
            super(activity, maxSize, listener, formatSize)

    override fun initDialog(cameraFragment: Fragment?, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) {
        // addDescView runs before super.initDialog and addWrite runs after it. The description
        // entry is therefore added ahead of whatever the base adds, and the typing entry is added
        // behind it.
        addDescView(cameraFragment?.context)
        super.initDialog(cameraFragment, maxSize, listener, formatSize)
        addWrite()
    }

    override fun initDialog(cameraActivity: Activity, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) {
        addDescView(cameraActivity)
        super.initDialog(cameraActivity, maxSize, listener, formatSize)
        addWrite()
    }

    private fun addDescView(context:Context?){
        // The view is inflated without a parent. It is added to the list as-is, and the whole view
        // acts as the tap target.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_record_camera_desc, null)
        selectDialog?.addSelectItem(view, object : OnMultiClickListener() {
            override fun onMultiClick(view: View?) {
                RouterManager.getInstance().openPatientRecordExpActivity()
            }
        })
    }

    private fun addWrite(){
        selectDialog?.addSelectItem("打字上传病历", object : OnMultiClickListener() {
            override fun onMultiClick(view: View) {
                RouterManager.getInstance().openRecordWriteActivity()
            }
        })
    }

}
