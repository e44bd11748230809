/*
 * Shows a user's medical-record pictures and a case summary, and lets the user add new pictures.
 * On view creation it reloads pending image paths from CacheUtils and restarts UploadImageService
 * to resume them. Data arrives through a chain of RecordViewModel observers: the outline detail
 * result requests the record count, and a non-zero count requests both the by-date and by-type
 * lists. Picking pictures in RecordCameraDialog only sets isUpload; the next resume() then caches
 * the paths and opens RecordUploadActivity.
 */
package com.base.record.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.exceptionlog.LifeCatchFragment
import com.base.photo.listener.OnCameraResultListener
import com.base.photo.model.PicBean
import com.base.record.R
import com.base.record.activity.RecordDetailActivity
import com.base.record.activity.RecordUploadActivity
import com.base.record.adapter.RecordUploadAdapter
import com.base.record.adapter.TypeRecordUploadAdapter
import com.base.record.databinding.FragmentRecordPicAarBinding
import com.base.record.dialog.RecordCameraDialog
import com.base.record.model.RecordUploadBean
import com.base.record.model.RecordUploadBeanV2ByType
import com.base.record.service.UploadImageService
import com.base.record.util.CacheUtils
import com.base.record.viewmodel.RecordViewModel
import com.base.util.SPUtils
import com.base.view.listener.OnMultiClickListener
import com.luck.picture.lib.entity.LocalMedia
import com.starfish.event.Event
import com.starfish.event.EventUtils

/**
 * Hosted by RecordDetailActivity, which the outline observer casts the activity to when toggling
 * detail tips.
 */
class RecordPicFragment : LifeCatchFragment() {

    /**
     * Last non-empty picker result, kept until resume() uploads it.
     */
    private var localMedias: List<LocalMedia>? = null
    /**
     * Set by the camera callback and cleared in resume(), so each picker result is uploaded at
     * most once.
     */
    private var isUpload: Boolean = false
    private var picList: ArrayList<PicBean>? = null
    private var cameraDialog: RecordCameraDialog? = null
    private var adapter: RecordUploadAdapter? = null
    private var typeAdapter: TypeRecordUploadAdapter? = null
    private lateinit var viewModel: RecordViewModel
    private lateinit var binding: FragmentRecordPicAarBinding
    /**
     * Mirrors crOpen from the outline detail and decides whether the outline block is shown once
     * the list data arrives.
     */
    private var isShowDetail = false
    private var recordsOutline: String = ""
    private var recordsOutlineMore: String = ""
    /**
     * Preference key marking that the upload dialog has already been opened automatically for a
     * user with no records.
     */
    private val IS_TO_UPLOAD = "IS_TO_UPLOAD"

    override fun create(savedInstanceState: Bundle?) {

    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view model must exist before initView(), because initView() registers observers on
        // its LiveData.
        viewModel = ViewModelProviders.of(this).get(RecordViewModel::class.java)

        binding = FragmentRecordPicAarBinding.inflate(inflater)

        initView()

        initData()

        picList = ArrayList()

        // Paths cached from an earlier session that were not yet fully uploaded.
        val uploadImgList = CacheUtils.getInstance().getUploadImgList()
        uploadImgList?.apply {
            forEach {
                val picBean = PicBean()
                picBean.photoUrl = it
                picList?.add(picBean)
            }
        }
        //断点续传
        uploadImgList?.let {
            if (it.isNotEmpty()) {
                val intent = Intent(activity, UploadImageService::class.java)
                // The service receives the same path list under the "imgList" key.
                intent.putStringArrayListExtra("imgList", it)
                // From Android O on, a background start must go through startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity?.startForegroundService(intent)
                } else {
                    activity?.startService(intent)
                }
            }
        }

        return binding.root
    }

    /**
     * Sets up the shared RecyclerView and the two adapters, then wires the observer chain that
     * runs from outline detail to count to the two list requests.
     */
    fun initView() {
        binding.recordList.layoutManager =
            LinearLayoutManager(activity)
        adapter = RecordUploadAdapter(false, true)
        typeAdapter = TypeRecordUploadAdapter()

        binding.recordList.adapter = adapter

        binding.uploadTimeLine.setOnClickListener(clickListener)

        binding.uploadType.setOnClickListener(clickListener)

        binding.uploadTimeLine.isSelected = true

        // Every outline result, with or without data, ends by requesting the record count.
        viewModel.getRecordsOutlineModelDetail.observe(this) {
            it?.data?.let { result ->
                result.crOpen?.apply {
                    isShowDetail = this
                    if (isShowDetail) {
                        (activity as RecordDetailActivity).disDetailTips()
                        binding.recordsOutline.visibility = View.VISIBLE
                    } else {
                        (activity as RecordDetailActivity).showDetailTips()
                        binding.recordsOutline.visibility = View.GONE
                    }
                }
                result.caseRecordView?.apply {
                    val summaryBytes =
                        this.toByteArray(charset("UTF-8"))

                    // For example, a summary of 100 three-byte characters is 300 bytes, which is
                    // over 290. The loop stops at 97 characters (291 bytes), because 96 characters
                    // give only 288.
                    if (summaryBytes.size > 290) {
                        // Shortest prefix reaching 290 bytes, at most one char shorter than the whole text
                        var len = 1
                        var sub = this.substring(0, len)
                        var bytes =
                            sub.toByteArray(charset("UTF-8"))
                        while (bytes.size < 290 && this.length > len + 1) {
                            len += 1
                            sub = this.substring(0, len)
                            bytes =
                                sub.toByteArray(charset("UTF-8"))
                        }
                        recordsOutline = sub
                        recordsOutlineMore = this
                        // The full text is shown clipped to six lines, and the show-more control
                        // expands it.
                        binding.recordsOutlineText.text = result.caseRecordView
                        binding.recordsOutlineText.maxLines = 6
                        binding.showMoreLayout.setOnClickListener(clickListener)
                        binding.showMore.isSelected = false
                        binding.showMore.visibility = View.VISIBLE
                        binding.showMoreBg.visibility = View.VISIBLE
                    } else {
                        binding.recordsOutlineText.text = result.caseRecordView
                        binding.showMore.visibility = View.GONE
                        binding.recordsOutlineText.maxLines = Integer.MAX_VALUE
                        binding.showMoreBg.visibility = View.GONE
                    }
                    binding.recordsOutlineMessage.text = result.message
                }
            }
            viewModel.getCount()
        }

        viewModel.getCountModel.observe(this) {
            it?.apply {
                //没有病历时
                if ((data as Int) == 0) {
                    binding.uploadTipsLayout.visibility = View.VISIBLE
                    binding.recordsOutline.visibility = View.GONE
                    binding.recordsImage.visibility = View.GONE
                    // The flag is written before toUpload(), so later zero counts do not reopen
                    // the dialog.
                    if (SPUtils.getBoolean(IS_TO_UPLOAD, false).not()) {
                        SPUtils.setBoolean(IS_TO_UPLOAD, true)
                        toUpload()
                    }
                } else {
                    binding.uploadTipsLayout.visibility = View.GONE
                    // Both views are loaded together so the tab switch only has to swap adapters.
                    viewModel.getSubInfoTypeByUserV2()
                    viewModel.queryCourseDiseaseByType()
                }
            }
        }

        viewModel.queryCourseDiseaseByTypeModel.observe(this) {
            it?.apply {
                if (data.isNullOrEmpty()) {
                    typeAdapter?.setNewInstance(ArrayList<RecordUploadBeanV2ByType>())
                    binding.noRecordTips.visibility = View.VISIBLE
                    return@observe
                }
                binding.noRecordTips.visibility = View.GONE
                val items: ArrayList<RecordUploadBeanV2ByType> = ArrayList()
                // Null entries in the by-type result are dropped before it reaches the adapter.
                data!!.forEach { p ->
                    p?.apply {
                        items.add(this)
                    }
                }
                typeAdapter?.setNewInstance(items)
            }
        }

        // A null data field hides the outline and shows the no-record tips; otherwise every dated
        // group becomes one RecordUploadBean.
        viewModel.getSubInfoTypeByUserV2Model.observe(this) {
            if (it == null) return@observe
            if (it.data == null) {
                binding.noRecordTips.visibility = View.VISIBLE
                binding.recordsOutline.visibility = View.GONE
                return@observe
            }
            binding.noRecordTips.visibility = View.GONE
            if (isShowDetail) {
                binding.recordsOutline.visibility = View.VISIBLE
            } else {
                binding.recordsOutline.visibility = View.GONE
            }
            binding.recordsImage.visibility = View.VISIBLE
            binding.uploadTipsLayout.visibility = View.GONE
            val items: ArrayList<RecordUploadBean> = ArrayList()
            it.data?.forEach { p ->
                var uploadBean = RecordUploadBean()
                uploadBean.uploadDate = p?.date
                uploadBean.picList = p?.picModels
                uploadBean.subTitle = p?.type
                // Each picture's resolution items move into imageItemList, and resolution is
                // cleared afterwards.
                uploadBean.picList?.forEach { it ->
                    it.imageItemList = it.resolution?.items
                    it.resolution = null
                }
                items.add(uploadBean)
            }
            adapter?.setNewInstance(items)
        }
    }

    /**
     * Starts the observer chain; it is called from createView and again on every resume(), so the
     * lists refresh after returning from an upload.
     */
    fun initData() {
        viewModel.getRecordsOutlineDetail()
    }

    /**
     * Switching between the two tabs swaps which adapter the single RecyclerView uses, and the
     * show-more control expands or collapses the summary.
     */
    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View) {
            when (v.id) {
                R.id.upload_time_line -> {
                    binding.uploadType.isSelected = false
                    binding.uploadTimeLine.isSelected = true
                    binding.uploadTimeLine.setTypeface(null, Typeface.BOLD)
                    binding.uploadType.setTypeface(null, Typeface.NORMAL)
                    binding.recordList.adapter = adapter
                }
                R.id.upload_type -> {
                    binding.uploadType.isSelected = true
                    binding.uploadTimeLine.isSelected = false
                    binding.uploadType.setTypeface(null, Typeface.BOLD)
                    binding.uploadTimeLine.setTypeface(null, Typeface.NORMAL)
                    binding.recordList.adapter = typeAdapter
                }
                R.id.show_more_layout -> {
                    binding.showMore.isSelected = !binding.showMore.isSelected
                    if (binding.showMore.isSelected) {
                        binding.recordsOutlineText.maxLines = Integer.MAX_VALUE
                        // Expanding lifts the line limit and sets the text to the full summary;
                        // collapsing only restores the six-line limit.
                        binding.recordsOutlineText.text = recordsOutlineMore
                    } else {
                        binding.recordsOutlineText.maxLines = 6
                    }
                    // The fade background is visible only while the summary is collapsed.
                    binding.showMoreBg.visibility = if (binding.showMore.isSelected) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Logs the entry exposure, then shows the camera dialog. The dialog is built on first use and
     * reused afterwards, so its callback and arguments are fixed from the first call.
     */
    fun toUpload() {
        //曝光录入入口
        EventUtils.onEvent(
            Event.Record.detail, Event.v0001
        )
        //上传病历
        if (cameraDialog == null) {
            cameraDialog = RecordCameraDialog(this, 30,
                object : OnCameraResultListener {
                    // An empty selection leaves isUpload false, so nothing is uploaded on the next
                    // resume.
                    override fun onCameraResult(localMedias: List<LocalMedia>) {
                        if (localMedias.isNotEmpty()) {
                            this@RecordPicFragment.localMedias = localMedias
                            isUpload = true
                        }
                    }
                }, 500, 1, false
            )
        }
        cameraDialog?.show()
    }

    /**
     * The picker returns to this fragment, so the deferred upload starts here once the fragment is
     * visible again.
     */
    override fun resume() {
        super.resume()
        initData()
        if (isUpload) {
            isUpload = false
            localMedias?.apply {
                uploadPic(this)
            }
        }
    }

    /**
     * Records each picture's compressed path in picList and in the shared CacheUtils list, logs
     * the success event, then opens RecordUploadActivity to carry on with the upload.
     */
    private fun uploadPic(medias: List<LocalMedia>) {
        val uploadList = ArrayList<String>()
        for (media in medias) {
            uploadList.add(media.getCompressPath())
            val picBean = PicBean()
            picBean.photoUrl = media.getCompressPath()
            picList?.add(picBean)
        }

        // Caching the list lets createView restart the upload service with these paths if they are
        // still pending later.
        CacheUtils.getInstance().addUploadList(uploadList)
        //录入成功曝光
        EventUtils.onEvent(
            Event.Record.detail, Event.v0002
        )
        startActivity(Intent(activity, RecordUploadActivity::class.java))
    }
}
