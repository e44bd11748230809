/*
 * Bridges the picture selector's result into CameraDialog. The selected media and a
 * CameraDialogResultListener, which uploads them as images, are handed over together.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.view.WVJBWebView
import com.base.photo.dialog.CameraDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

internal class CameraResultCallback(
    private val fragment: WebViewBaseFragment,
    private val bean: UploadImgBean,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) : OnResultCallbackListener<LocalMedia> {


    override fun onResult(result: MutableList<LocalMedia>?) {
        // The result list may be null; it is passed to CameraDialog.setResult as it is.
        CameraDialog.setResult(result, CameraDialogResultListener(fragment, bean, callback))
    }

    /**
     * Cancelling the selector sends nothing to the page.
     */
    override fun onCancel() {
    }
}
