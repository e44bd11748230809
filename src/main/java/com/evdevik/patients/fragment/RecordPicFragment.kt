/*
 * Shows a patient's record images and outline summary, and lets the user add photos that a
 * background service uploads. initView builds picList from the cached upload paths, sets up click
 * handling, and restarts UploadImageService for any cached paths. initData runs again on every
 * resume and asks the presenter for request types 2 and 1; the results come back in onSuccess,
 * which branches on that type. A zero result for type 1 shows the empty layout. Any other value
 * requests the timeline list (type 4) and the grouped list (type 3), which share one RecyclerView
 * through two adapters. A long outline is cut to about 240 UTF-8 bytes, and a toggle expands it.
 */
package com.evdevik.patients.fragment

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.base.BaseFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.bean.patient.RecordUploadBean
import com.evdevik.base.bean.patient.RecordUploadBeanV2ByTime
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.CacheUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.patients.R
import com.evdevik.patients.activity.RecordDetailActivity
import com.evdevik.patients.activity.RecordUploadActivity
import com.evdevik.patients.adapter.RecordUploadAdapter
import com.evdevik.patients.adapter.TypeRecordUploadAdapter
import com.evdevik.patients.dialog.RecordCameraDialog
import com.evdevik.patients.presenter.PatientPresenter
import com.evdevik.patients.service.UploadImageService
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia

class RecordPicFragment : BaseFragment<PatientPresenter>(), IHttpView {
    private var adapter: RecordUploadAdapter? = null
    private var typeAdapter: TypeRecordUploadAdapter? = null
    /**
     * Starts with one PicBean per cached upload path, and uploadPic appends one PicBean for each
     * newly picked image.
     */
    private var picList: ArrayList<PicBean>? = null
    /**
     * Created on the first toUpload call and reused after that, so its settings are fixed at first
     * use.
     */
    private var cameraDialog: RecordCameraDialog? = null
    /**
     * Holds the truncated prefix of the outline, and recordsOutlineMore holds the full text; the
     * show-more toggle swaps between them.
     */
    private var recordsOutline = ""
    private var recordsOutlineMore = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_record_pic
    }

    override fun initView(v: View?) {
        picList = ArrayList()
        // Paths that uploadPic added to the cache earlier; each one becomes a PicBean below and is
        // sent to the service again further down.
        val picUrlList = CacheUtils.getInstance().uploadImgList
        for (t in picUrlList) {
            val picBean = PicBean()
            picBean.photoUrl = t
            picList?.add(picBean)
        }
        requireView().findViewById<RecyclerView>(R.id.record_list).layoutManager =
            LinearLayoutManager(requireActivity())
        // The timeline adapter, attached first to match the pre-selected timeline tab; typeAdapter
        // is attached only when the type tab is tapped.
        adapter = RecordUploadAdapter(false, true)
        typeAdapter = TypeRecordUploadAdapter()
        requireView().findViewById<RecyclerView>(R.id.record_list).adapter = adapter
        requireView().findViewById<TextView>(R.id.ll_pic_upload).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.ll_pic_upload_bt).setOnClickListener(clickListener)
        // On Android O and later, startForegroundService is needed to start a service that may run
        // in the background, and that service must then call startForeground.
        if (picUrlList.isNotEmpty()) {
            val intent = Intent(this.context, UploadImageService::class.java)
            intent.putStringArrayListExtra("imgList", picUrlList as ArrayList<String>?)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.context?.startForegroundService(intent)
            } else {
                this.context?.startService(intent)
            }
        }
        requireView().findViewById<TextView>(R.id.upload_record_history)
            .setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.upload_time_line)
            .setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.upload_type)
            .setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.upload_time_line).isSelected = true
    }

    override fun initData() {
        // The request numbers match the onSuccess branches: 2 fills the outline and 1 decides
        // between the empty layout and loading the lists.
        mPresenter.getRecordsOutline(2)
        mPresenter.getCount(1)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        val data = result?.data
        when (type) {
            1 -> {
                // Compares the untyped data with the boxed Int 0, so it is only true when the
                // presenter delivers the integer zero.
                if (data == 0) {
                    requireView().findViewById<LinearLayout>(R.id.upload_tips_layout).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.records_outline).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.records_image).visibility = View.GONE
                    // The IS_TO_UPLOAD flag is set before the dialog opens, so the picker opens by
                    // itself only once for as long as the preference is stored.
                    if (!SPUtils.getBoolean("IS_TO_UPLOAD", false)) {
                        // 主动弹出上传
                        SPUtils.setBoolean("IS_TO_UPLOAD", true)
                        toUpload()
                    }
                    // Returning here means neither list is requested when there is nothing to
                    // show.
                    return
                } else {
                    // The tips bubble appears until the user taps ll_pic_upload_bt, which stores
                    // IS_SHOW_UPLOAD_TIPS as true.
                    if (!SPUtils.getBoolean("IS_SHOW_UPLOAD_TIPS", false)) {
                        requireView().findViewById<LinearLayout>(R.id.upload_record_tips).visibility = View.VISIBLE
                    }
                    requireView().findViewById<RelativeLayout>(R.id.records_outline).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.records_image).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.upload_tips_layout).visibility = View.GONE
                    (activity as RecordDetailActivity).showUpload()
                    mPresenter.getSubInfoTypeByUserV2(4)
                    mPresenter.queryCourseDiseaseByType(3)
                }
            }
            2 -> {
                // A null outline leaves every outline view unchanged, while an empty string shows
                // the no-outline tip.
                val outline = data as String?
                if (outline != null) {
                    if (!TextUtils.isEmpty(outline)) {
                        // The length is measured in UTF-8 bytes, not characters. A Chinese
                        // character takes 3 bytes, so 240 bytes is about 80 such characters.
                        val length = outline.toByteArray(charset("UTF-8")).size
                        if (length > 240) {
                            requireView().findViewById<LinearLayout>(R.id.no_records_outline_tips).visibility = View.GONE
                            // 默认只显示前240字节 超长可以点击"展开"-按钮,显示完整的总结内容.
                            var sub = outline.toString().substring(0, 1)
                            var i = 1
                            while (true) {
                                if (sub.toByteArray(charset("UTF-8")).size >= 240) {
                                    break
                                }
                                i++
                                // 逐字分割字符串,超出长度则停止分割
                                if (outline.length > i) {
                                    sub = outline.substring(0, i)
                                } else {
                                    break
                                }
                            }
                            recordsOutline = sub
                            recordsOutlineMore = outline
                            requireView().findViewById<TextView>(R.id.records_outline_text).text =
                                if (requireView().findViewById<RelativeLayout>(R.id.records_outline_text_show_more_bt).isSelected) recordsOutlineMore else recordsOutline
                            // The expand toggle gets its listener only in this long-text branch;
                            // the short branch below hides the toggle instead.
                            requireView().findViewById<RelativeLayout>(R.id.records_outline_text_show_more_bt).setOnClickListener(clickListener)
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.no_records_outline_tips).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.records_outline_text).text = outline
                            requireView().findViewById<LinearLayout>(R.id.records_outline_text_show_more).visibility = View.GONE
                        }
                    } else {
                        // 没有总结信息,显示提示
                        requireView().findViewById<LinearLayout>(R.id.no_records_outline_tips).visibility = View.VISIBLE
                    }
                }
            }
            3 -> {
                val arrayList = data as ArrayList<RecordUploadBean>?
                if (!arrayList.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.no_record_tips).visibility = View.GONE
                    // setNewInstance replaces the grouped list completely, so repeated resumes do
                    // not pile up entries.
                    typeAdapter?.setNewInstance(data as MutableList<com.evdevik.base.bean.patient.RecordUploadBeanV2ByType>?)
                } else {
                    // 没有病历,显示提示
                    requireView().findViewById<LinearLayout>(R.id.no_record_tips).visibility = View.VISIBLE
                }
            }
            4 -> {
                val arrayList = data as ArrayList<RecordUploadBeanV2ByTime>?
                if (!arrayList.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.no_record_tips).visibility = View.GONE
                    // 转化为时间轴列表所需的格式
                    val list = ArrayList<RecordUploadBean>()
                    // Each time-grouped entry becomes one timeline row: the date becomes
                    // uploadDate, the pictures stay as they are, and the type becomes the
                    // subtitle.
                    arrayList.forEach {
                        val bean = RecordUploadBean()
                        bean.uploadDate = it.date
                        bean.picList = it.picModels
                        bean.subTitle = it.type
                        // Each picture's resolution is assumed to be present. Its items are moved
                        // into imageItemList and resolution is cleared, so the adapter reads only
                        // imageItemList.
                        bean.picList.forEach { it2 ->
                            it2.imageItemList = it2.resolution.items
                            it2.resolution = null
                        }
                        list.add(bean)
                    }
                    adapter?.setNewInstance(list)
                } else {
                    // 没有病历,显示提示
                    requireView().findViewById<LinearLayout>(R.id.no_record_tips).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Refetching on every resume refreshes the outline and lists, for example after returning from
     * RecordUploadActivity.
     */
    override fun resume() {
        super.resume()
        initData()
    }

    override fun destroy() {
        super.destroy()
        // Unregisters the timeline adapter when the fragment is destroyed; typeAdapter has no
        // matching call.
        adapter?.unregister()
    }

    /**
     * Errors are ignored, so the views keep whatever state the last successful response left.
     */
    override fun onError(type: Int, e: Throwable?) {}

    /**
     * 打开拍照/相册
     */
    fun toUpload() {
        DCUtils.onEvent(DCEvent.Record.detail, DCEvent.v0001)
        if (null == cameraDialog) {
            // The listener drops an empty selection, so cancelling the picker neither starts the
            // service nor opens the upload screen.
            cameraDialog = RecordCameraDialog(this, 30, object : OnCameraResultListener {
                override fun onCameraResult(localMedias: List<LocalMedia>) {
                    if (localMedias.size == 0) {
                        return
                    }
                    uploadPic(localMedias)
                }
            }, 500)
        }
        cameraDialog?.show()
    }

    /**
     * 图片上传
     */
    private fun uploadPic(localMedias: List<LocalMedia>) {
        val list = ArrayList<String>()
        localMedias.forEach {
            // The compressed file path is used for the cache, the PicBean and the service payload
            // alike.
            list.add(it.compressPath)
            val picBean = PicBean()
            picBean.photoUrl = it.compressPath
            picList?.add(picBean)
        }
        // The new paths are cached before the service starts, so the next initView restarts the
        // service for these paths too.
        CacheUtils.getInstance().addUploadList(list)
        val intent = Intent(this.context, UploadImageService::class.java)
        intent.putStringArrayListExtra("imgList", list)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context?.startForegroundService(intent)
        } else {
            this.context?.startService(intent)
        }
        DCUtils.onEvent(DCEvent.Record.detail, DCEvent.v0002)
        // Opens the upload history screen right after the service starts; this is the same screen
        // the upload_record_history button opens.
        startActivity(Intent(requireActivity(), RecordUploadActivity::class.java))
    }

    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.ll_pic_upload_bt -> {
                    // 隐藏提示气泡
                    requireView().findViewById<LinearLayout>(R.id.upload_record_tips).visibility = View.GONE
                    // Stores the dismissal so onSuccess stops showing the tips bubble.
                    SPUtils.setBoolean("IS_SHOW_UPLOAD_TIPS", true)
                    toUpload()
                }
                R.id.ll_pic_upload -> {
                    toUpload()
                }
                R.id.upload_record_history -> {
                    // 跳转上传历史
                    DCUtils.onEvent(DCEvent.Record.detail, DCEvent.v0002)
                    startActivity(Intent(requireActivity(), RecordUploadActivity::class.java))
                }
                R.id.upload_type -> {
                    // Switching tabs only swaps which adapter the RecyclerView uses; both adapters
                    // keep their data, so nothing is fetched again.
                    requireView().findViewById<TextView>(R.id.upload_type).isSelected = true
                    requireView().findViewById<TextView>(R.id.upload_time_line).isSelected = false
                    requireView().findViewById<RecyclerView>(R.id.record_list).adapter = typeAdapter
                }
                R.id.upload_time_line -> {
                    requireView().findViewById<TextView>(R.id.upload_type).isSelected = false
                    requireView().findViewById<TextView>(R.id.upload_time_line).isSelected = true
                    requireView().findViewById<RecyclerView>(R.id.record_list).adapter = adapter
                }
                R.id.records_outline_text_show_more_bt -> {
                    // 点击"展开"按钮,显示完整的总结内容,再次点击收起
                    v!!.isSelected = !v!!.isSelected  // 改变状态

                    if (v.isSelected) {
                        // While the outline is expanded, the image on show_more_bg is cleared;
                        // collapsing puts the show_more_bg mipmap back.
                        requireView().findViewById<ImageView>(R.id.show_more_bg).setImageDrawable(null)
                        requireView().findViewById<TextView>(R.id.records_outline_text).text = recordsOutlineMore
                        requireView().findViewById<TextView>(R.id.records_outline_text_show_more_bt_text).text = "收起   "
                    } else {
                        requireView().findViewById<TextView>(R.id.records_outline_text).text = recordsOutline
                        requireView().findViewById<TextView>(R.id.records_outline_text_show_more_bt_text).text = "展开   "
                        requireView().findViewById<ImageView>(R.id.show_more_bg).setImageResource(R.mipmap.show_more_bg)
                    }
                }
            }
        }
    }
}
