/*
 * Shows the patient's uploaded medical-record photos grouped by upload date, with pull-to-refresh
 * and load-more paging, and starts new uploads from a camera or gallery dialog. Request type 1
 * feeds onSuccess, which builds one list of date groups. Images still queued in CacheUtils come
 * first as an "uploading" group, followed by the server records. uploadPic queues paths in the
 * cache, hands them to UploadImageService and reloads page 1, and each UPLOAD_IMG_SUCCESS event
 * then trims the pending group. The page counter is shared by refresh, load-more and every reload,
 * so any initData call fetches whichever page it currently holds.
 */
package com.evdevik.patients.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.bean.patient.RecordUploadBean
import com.evdevik.base.bean.patient.RecordUploadBeanV2
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.CacheUtils
import com.evdevik.base.util.PermissionUtils
import com.evdevik.patients.R
import com.evdevik.patients.adapter.RecordUploadAdapter
import com.evdevik.patients.dialog.RecordCameraDialog
import com.evdevik.patients.presenter.PatientPresenter
import com.evdevik.patients.service.UploadImageService
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.photo.listener.OnCameraResultListener
import com.base.util.DateUtils
import com.base.view.CommV4Dialog
import com.base.view.listener.OnMultiClickListener
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_record_upload.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/ModulePatient/RecordUploadActivity")
class RecordUploadActivity : BaseActivity<PatientPresenter>(), IHttpView {


    /**
     * Starts at 1; refresh and new uploads reset it to 1, and load-more increments it.
     */
    private var page = 1
    /**
     * Also decides paging: a response with exactly this many records keeps load-more enabled.
     */
    private val size = 10
    /**
     * Rebuilt on every type 1 response; when pending uploads exist, its first group is the one
     * onEvent trims.
     */
    private var recordUploadList = ArrayList<RecordUploadBean>()
    private var adapter: RecordUploadAdapter? = null

    private var cameraDialog: RecordCameraDialog? = null

    /**
     * All three must be held before the camera dialog opens without the consent prompt.
     */
    private val CAMERA_PERMISSIONS = listOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE

    )

    override fun getTCName(): String = DCEvent.Record.upload

    override fun getLayoutId(): Int {
        return R.layout.activity_record_upload
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.unregister()
    }

    override fun initView() {

        title_view.setTitle("上传记录")

        // Paired with the unregister in destroy, so onEvent only receives upload results while the
        // activity is alive.
        EventBus.getDefault().register(this)

        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before fetching, so the response is appended rather than
                // replacing the list.
                page++
                initData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                initData()
            }
        })

        adapter = RecordUploadAdapter(true, false, true)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

        to_upload_bt.setOnClickListener {
            toUpload()
        }

        to_upload.setOnClickListener {
            toUpload()
        }
    }

    override fun initData() {
        // Type 1 is the only type that onSuccess and onError act on.
        mPresenter.getRecordUploadV2(page, size, 1)
    }

    private fun toUpload() {
        // Without the permissions, a consent dialog explains them; its confirm button opens the
        // camera dialog and its cancel button only dismisses.
        if (PermissionUtils.hasPermission(this, CAMERA_PERMISSIONS)) {
            showCameraDialog()
        } else {
            CommV4Dialog.Builder(this)
                .setCancelable(true)
                .setTitle("权限申请")
                .setContent("使用病例上传功能将会使用到以下权限：\n1.相机权限：拍照;\n2.存储权限：选择相机图库。")
                .setCanceledOnTouchOutside(true)
                .setConfirm("同意", object : OnMultiClickListener() {
                    override fun onMultiClick(view: View) {
                        showCameraDialog()
                    }
                })
                .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                .setClickDismiss(true)
                .setCancel("不同意", object : OnMultiClickListener() {
                    override fun onMultiClick(view: View) {

                    }
                })
                .create()
                .show()
        }
    }

    private fun showCameraDialog() {
        DCUtils.onEvent(DCEvent.Record.detail, DCEvent.v0001)
        // Created on the first tap and reused afterwards.
        if (null == cameraDialog) {
            cameraDialog = RecordCameraDialog(
                this,
                30,
                object : OnCameraResultListener {
                    override fun onCameraResult(localMedias: List<LocalMedia>) {
                        // An empty selection means there is nothing to upload.
                        if (localMedias.size == 0) {
                            return
                        }
                        uploadPic(localMedias)
                    }
                },
                500
            )
        }
        cameraDialog?.show()
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if (type == 1) {
            // Both indicators are stopped, whichever of them triggered the request.
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()

            // Paths still uploading form a group dated today. For example, two queued paths give
            // one group of two PicBeans with isUploading set, placed ahead of the server records.
            val uploadImgList: MutableList<String> =
                CacheUtils.getInstance().getUploadImgList();

            val list = ArrayList<PicBean>()

            for (imgUrl in uploadImgList) {
                val bean = PicBean()
                bean.photoUrl = imgUrl
                bean.isUploading = true
                bean.mark = ""
                list.add(bean)
            }

            // A fresh list per response, so the adapter only receives this response's groups. Page
            // 1's list is kept as recordUploadList, whose first group is the pending one.
            val groups = ArrayList<RecordUploadBean>()
            if (page == 1) recordUploadList = groups

            if (page == 1 && list.isNotEmpty()) {
                val bean = RecordUploadBean()
                bean.uploadDate = DateUtils.long2String(System.currentTimeMillis(), "yyyy-MM-dd")
                bean.picList = list
                groups.add(bean)
            }


            result?.data?.let { data ->
                (data as RecordUploadBeanV2).records?.let { records ->

                    for (record in records) {
                        val bean = RecordUploadBean()
                        bean.uploadDate = record.uploadDate
                        bean.picList = record.mrPicInfoModelList
                        // Each picture's resolution items are moved into imageItemList, and
                        // resolution is then cleared.
                        for (imgInfoBean in bean.picList) {
                            imgInfoBean.imageItemList = imgInfoBean.resolution.items
                            imgInfoBean.resolution = null
                        }
                        groups.add(bean)
                    }

                }

                // Load-more stays enabled only for a full page: 10 records enable it, 7 disable
                // it. When data is null this line is skipped and the previous setting remains.
                refresh_layout.setEnableLoadMore(data.records?.size == size)

            }

            // Page 1 replaces the adapter contents and toggles between the empty tips layout and
            // the list; later pages append.
            if (page == 1) {
                adapter?.setNewInstance(recordUploadList)
                if (recordUploadList.size == 0) {
                    tips_layout.visibility = View.VISIBLE
                    upload_list_layout.visibility = View.GONE
                } else {
                    tips_layout.visibility = View.GONE
                    upload_list_layout.visibility = View.VISIBLE
                }
            } else {
                adapter?.addData(groups)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        try {
            // Each success drops the first picture of the first group, treating that group as the
            // pending one and uploads as finishing in order. When the group empties, it is removed
            // and the data reloaded from page 1. Any exception, such as an empty list or wrong data type, is
            // caught and printed.
            if ("UPLOAD_IMG_SUCCESS" == event.type) {
                val picBean: PicBean = event.data as PicBean
                recordUploadList[0].picList.removeAt(0)
                if (recordUploadList[0].picList.size == 0) {
                    recordUploadList.removeAt(0)
                    page = 1
                    initData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        // On failure the list stays as it was; the indicators stop and a later page is stepped back.
        if (type == 1) {
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            if (page > 1) {
                page--
            }
        }
    }

    override fun destroy() {
        super.destroy()
        EventBus.getDefault().unregister(this)
    }

    private fun uploadPic(localMedias: List<LocalMedia>) {

        val list = ArrayList<String>()
        for (media in localMedias) {
            list.add(media.compressPath)
            val bean = PicBean()
            bean.photoUrl = media.compressPath
        }

        // Paths are cached before the service starts, so the reload below already shows them as
        // uploading.
        CacheUtils.getInstance().addUploadList(list)
        val intent = Intent(this, UploadImageService::class.java)
        intent.putStringArrayListExtra("imgList", list)
        // On Android O and later, a service started while possibly in the background must be
        // started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        DCUtils.onEvent(DCEvent.Record.detail, DCEvent.v0002)

        // Reloading page 1 puts the new pending group at the top of the list.
        page = 1
        initData();
    }

    override fun resume() {
        super.resume()
        // The list is refetched every time the activity resumes.
        page = 1
        initData()
    }
}
