/*
 * The photo module's entry: choosePhotoFromFragment / choosePhotoFromActivity open the sheet that
 * takes or picks pictures (CameraDialog), and the show* calls open the picture viewer
 * (PhotoViewActivity) on a list of addresses or PicBeans at a position, with a title, and with a
 * delete button when a delete listener is given. The permission title names what the pictures are
 * for in the dialog that asks for the camera; the delete tips are the question asked before a
 * picture is deleted.
 */
package com.base.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.base.photo.dialog.CameraDialog
import com.base.photo.listener.OnCameraResultListener
import com.base.photo.listener.OnDeleteListener
import com.base.photo.model.PicBean

class PhotoService private constructor() {

    companion object {
        private val sInstance: PhotoService by lazy { PhotoService() }

        /**
         * Title of the dialog that asks for the camera.
         */
        var permissionDialogTitle = "权限申请"
            private set

        fun getInstance(): PhotoService = sInstance

        fun setPermissionDialogTitle(title: String) {
            permissionDialogTitle = title
        }
    }

    /**
     * What the viewer shows next: set by the show* calls, read by PhotoViewActivity.
     */
    class ViewerRequest(
        val pics: MutableList<PicBean>,
        val position: Int,
        val title: String,
        val deleteListener: OnDeleteListener?,
        val askBeforeDelete: Boolean,
        val deleteTips: String
    )

    internal var viewerRequest: ViewerRequest? = null
        private set

    private var deleteTips = "确定删除这张图片吗？"

    fun choosePhotoFromFragment(
        fragment: Fragment,
        maxSize: Int,
        listener: OnCameraResultListener,
        formatSize: Int,
        minBlurDetection: Int = 0,
        isLandscape: Boolean = false
    ) {
        val dialog = CameraDialog(fragment, maxSize, listener, formatSize)
        dialog.setMinBlurDetection(minBlurDetection)
        dialog.setLandscape(isLandscape)
        dialog.show()
    }

    fun choosePhotoFromActivity(activity: Activity, maxSize: Int, listener: OnCameraResultListener, formatSize: Int = 500) {
        CameraDialog(activity, maxSize, listener, formatSize).show()
    }

    fun showSinglePhoto(context: Context, url: String?) {
        showPhotoList(context, listOf(url ?: ""), 0, "")
    }

    /**
     * Shows the pictures of a list of PicBeans or of addresses (other elements are left out).
     */
    fun showPhotoList(context: Context, list: List<*>, position: Int, title: String) {
        open(context, ViewerRequest(toPics(list), position, title, null, false, deleteTips))
    }

    fun showPhotoListHasDelete(context: Context, list: List<PicBean>, position: Int, listener: OnDeleteListener, title: String) {
        open(context, ViewerRequest(list.toMutableList(), position, title, listener, false, deleteTips))
    }

    /**
     * askBeforeDelete: ask the delete tips question before the listener deletes.
     */
    fun showPhotoListHasDelete(
        context: Context,
        list: ArrayList<String>,
        position: Int,
        listener: OnDeleteListener,
        askBeforeDelete: Boolean,
        title: String
    ) {
        open(context, ViewerRequest(toPics(list), position, title, listener, askBeforeDelete, deleteTips))
    }

    fun setDeleteTips(tips: String) {
        deleteTips = tips
    }

    private fun toPics(list: List<*>): MutableList<PicBean> {
        val pics = ArrayList<PicBean>()
        for (item in list) {
            when (item) {
                is PicBean -> pics.add(item)
                is String -> pics.add(PicBean(item))
            }
        }
        return pics
    }

    private fun open(context: Context, request: ViewerRequest) {
        if (request.pics.isEmpty()) {
            return
        }
        viewerRequest = request
        val intent = Intent(context, PhotoViewActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
