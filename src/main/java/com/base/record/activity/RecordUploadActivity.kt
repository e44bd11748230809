/*
 * Shows the user's uploaded record photos as a paged, pull-to-refresh list and lets them pick new
 * photos to upload. Picked photo paths go into the shared upload list in CacheUtils. On the next
 * resume the activity starts UploadImageService after a five-second delay, and while paths remain
 * in that cache the list shows them first as an extra dated group flagged as uploading. The
 * UPLOAD_IMG_SUCCESS hook either clears those flags in place or reloads from page one. Every load
 * goes through RecordViewModel.getRecordUploadV2, whose LiveData observer rebuilds the group list
 * and either replaces or appends adapter data depending on page.
 */
package com.base.record.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.photo.listener.OnCameraResultListener
import com.base.photo.model.PicBean
import com.base.record.R
import com.base.record.adapter.RecordUploadAdapter
import com.base.record.databinding.ActivityRecordUploadAarBinding
import com.base.record.dialog.RecordCameraDialog
import com.base.record.model.RecordUploadBean
import com.base.record.model.RecordUploadBeanV2
import com.base.record.service.UploadImageService
import com.base.record.util.CacheUtils
import com.base.record.viewmodel.RecordViewModel
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceManager
import com.base.servicemanager.ServiceResponseModel
import com.base.util.DateUtils
import com.base.view.BaseActivity
import com.base.view.SimpleOptionView
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.starfish.event.Event
import com.starfish.event.EventUtils

class RecordUploadActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent and no extras, so all content is loaded after it
         * opens.
         */
        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, RecordUploadActivity::class.java))
        }
    }

    private lateinit var binding: ActivityRecordUploadAarBinding
    private lateinit var viewModel: RecordViewModel
    /**
     * 1-based page index sent to the view model. Refresh, picking photos and the upload hook reset
     * it to 1, and load-more increments it. The observer reads it to choose between replacing and
     * appending adapter data.
     */
    private var page = 1
    private var size = 10

    private var adapter: RecordUploadAdapter? = null
    /**
     * Replaced by a fresh list on every response, so it holds only that response's groups plus any
     * pending-upload group.
     */
    private var recordUploadList = ArrayList<RecordUploadBean>()
    /**
     * When true, the next resume starts the upload service. It starts as true so the first resume
     * also picks up paths already waiting in the cache.
     */
    private var isOnStar = true

    /**
     * The binding and view model must exist before initView, because initView attaches listeners
     * and the observer to both. Only then does initData issue the first request.
     */
    override fun create(savedInstanceState: Bundle?) {
        binding = ActivityRecordUploadAarBinding.inflate(layoutInflater)
        viewModel = ViewModelProviders.of(this@RecordUploadActivity).get(RecordViewModel::class.java)

        setContentView(binding.root)
        initView()
        initData()
    }

    override fun getTCName(): String? {
        return Event.Record.upload
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    /**
     * Removes the upload-success hook registered in initView, along with the adapter's
     * registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter?.unregister()
        ServiceManager.getInstance().unRegisterAop(UploadImageService.UPLOAD_IMG_SUCCESS)
    }

    fun initView() {
        val titleView = findViewById<SimpleOptionView>(R.id.title_view)
        titleView.setTitle("上传记录")

        // Both gestures only change page and re-request. The observer is what ends the refresh and
        // load-more animations.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                initData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                initData()
            }

        })

        adapter = RecordUploadAdapter(true, false, true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        binding.toUploadBt.setOnClickListener { toUpload() }
        binding.toUpload.setOnClickListener { toUpload() }

        // Runs after an upload succeeds. If the cached upload list is now empty, every pending
        // photo is done, so page one is reloaded and server records replace the pending group.
        // Otherwise data is treated as the uploaded paths, and any PicBean in the adapter whose
        // photoUrl matches one of them has uploading cleared.
        ServiceManager.getInstance().registerAop(UploadImageService.UPLOAD_IMG_SUCCESS, object: ServiceAopListener {
            override fun onDo(path: String, data: Any?, context: Context?, block: ((ServiceResponseModel?, Any?) -> Unit)?) {
                val imgList = CacheUtils.getInstance().getUploadImgList()
                if (imgList != null) {
                    if (imgList.isEmpty()) {
                        page = 1
                        initData()
                        return
                    } else {
                        val list = data as List<String?>?
                        if (list != null) {
                            val adpt = adapter?.data as ArrayList<RecordUploadBean>
                            for (s in list) {
                                for (bean in adpt) {
                                    bean.picList?.let {
                                        for (picBean in it) {
                                            if (picBean.photoUrl.equals(s)) {
                                                picBean.uploading = false
                                            }
                                        }
                                    }
                                }
                            }
                            // Only row 0 is refreshed because the pending group is inserted first
                            // on page one. For example, after 2 of 3 picked photos upload, those
                            // two lose their uploading flag while the third keeps it.
                            if (adapter != null) {
                                adapter?.notifyItemChanged(0)
                                return
                            }
                        }
                    }
                }
                // Nothing could be updated in place, so reload from the first page
                page = 1
                initData()
            }
        })

        // Runs for every page response. It first stops both refresh animations, then turns each
        // cached upload path into a PicBean flagged as uploading with an empty mark. These are
        // grouped under today's date as the first item.
        viewModel.getRecordUploadV2Model.observe(this@RecordUploadActivity, Observer {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()

            val picList = CacheUtils.getInstance().getUploadImgList()
            val list = ArrayList<PicBean>()
            if (picList != null) {
                for (s in picList) {
                    val bean = PicBean()
                    bean.photoUrl = s
                    bean.uploading = true
                    bean.mark = ""
                    list.add(bean)
                }
            }

            recordUploadList = ArrayList()
            if (page == 1 && !list.isEmpty()) {
                val bean = RecordUploadBean()
                bean.uploadDate = DateUtils.long2String(System.currentTimeMillis(), "yyyy-MM-dd")
                bean.picList = list
                recordUploadList.add(bean)
            }

            // A null response or null data falls through to the handling below, so the pending
            // group alone is shown or appended.
            if (it != null) {
                val data = it.data as RecordUploadBeanV2?
                if (data != null) {
                    var bean: RecordUploadBean? = null
                    data.records?.let {
                        for (dto in it) {
                            bean = RecordUploadBean()
                            bean?.uploadDate = dto.uploadDate
                            bean?.picList = dto.mrPicInfoModelList
                            bean?.picList?.let {list ->
                                for (bean in list) {
                                    // Items without imageItemList take it from resolution.items,
                                    // and resolution is then cleared, so the items end up in one
                                    // field either way.
                                    if (null == bean.imageItemList) {
                                        bean.imageItemList = bean.resolution?.items
                                        bean.resolution = null
                                    }
                                }
                            }
                            recordUploadList.add(bean!!)
                        }
                    }
                    // Load-more is turned off only when records is a non-null empty list. A null
                    // records list leaves it enabled.
                    binding.refreshLayout.setEnableLoadMore(!(data.records != null && data.records!!.size == 0))

                    // Page one replaces the adapter data and switches between the empty tips
                    // layout and the list. Later pages are appended instead.
                    if (page == 1) {
                        adapter?.setNewInstance(recordUploadList)
                        if (recordUploadList.size == 0) {
                            binding.tipsLayout.visibility = View.VISIBLE
                            binding.uploadListLayout.visibility = View.GONE
                        } else {
                            binding.tipsLayout.visibility = View.GONE
                            binding.uploadListLayout.visibility = View.VISIBLE
                        }
                    } else {
                        adapter?.addData(recordUploadList)
                    }
                    return@Observer
                }
            }
            // Same page handling as above, used when the response carries no data.
            if (page == 1) {
                adapter?.setNewInstance(recordUploadList)
                if (recordUploadList.size == 0) {
                    binding.tipsLayout.visibility = View.VISIBLE
                    binding.uploadListLayout.visibility = View.GONE
                } else {
                    binding.tipsLayout.visibility = View.GONE
                    binding.uploadListLayout.visibility = View.VISIBLE
                }
            } else {
                adapter?.addData(recordUploadList)
            }
        })
    }

    /**
     * Requests the current page. Results arrive only through the observer set up in initView.
     */
    fun initData() {
        viewModel?.getRecordUploadV2(page, size)
    }

    private var cameraDialog: RecordCameraDialog? = null
    /**
     * Builds the camera dialog on first use and reuses it afterwards. An empty selection from it
     * is ignored.
     */
    private fun toUpload() {
        EventUtils.onEvent(Event.Record.detail, Event.v0001)
        if (cameraDialog == null) {
            cameraDialog = RecordCameraDialog(this@RecordUploadActivity, 30, object: OnCameraResultListener {
                override fun onCameraResult(localMedias: MutableList<out LocalMedia>) {
                    if (localMedias.size == 0) {
                        return
                    }
                    uploadPic(localMedias)
                }
            }, 500, 1, false)
        }
        cameraDialog?.show()
    }

    /**
     * Only queues the compressed paths in CacheUtils, resets page and sets isOnStar. The upload
     * itself starts on the next resume.
     */
    private fun uploadPic(localMedias: MutableList<out LocalMedia>) {
        val list = ArrayList<String>()
        for (media in localMedias) {
            list.add(media.compressPath)
            PicBean().photoUrl = media.compressPath
        }

        CacheUtils.getInstance().addUploadList(list)
        page = 1
        isOnStar = true
    }

    private var serviceIntent: Intent? = null
    /**
     * After a 5000 ms delay posted on a view, starts UploadImageService, but only if at least one
     * path is cached. The cached path list goes in the imgList extra, and startForegroundService
     * is used on Android O and later.
     */
    private fun startUpload() {
        binding.tipsLayout.postDelayed({
            // Hands this activity to ServiceManager before the service is started.
            ServiceManager.getInstance().setCurrentActivity(this)
            val imgList = CacheUtils.getInstance().getUploadImgList()
            if (imgList != null && imgList.size > 0) {
                serviceIntent = Intent(this@RecordUploadActivity, UploadImageService::class.java)
                if (null != serviceIntent) {
                    serviceIntent?.putStringArrayListExtra("imgList", CacheUtils.getInstance().getUploadImgList())
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
                EventUtils.onEvent(Event.Record.detail, Event.v0002)
            }
        }, 5000)
    }

    /**
     * Every resume reloads from page one, so returning to the screen refreshes it. The
     * upload starts only when isOnStar was set, and the flag is cleared first so it runs once per
     * request.
     */
    override fun resume() {
        super.resume()
        if (isOnStar) {
            isOnStar = false
            startUpload()
        }
        page = 1
        initData()
    }
}
