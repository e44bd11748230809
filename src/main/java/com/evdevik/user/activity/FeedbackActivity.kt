/*
 * Lets the user pick a feedback category, type a message counted against 200 characters and attach
 * up to four pictures, then submits them through UserPresenter. Each request carries a type code
 * that comes back in onSuccess. Type 1 loads the category list as a JSON string array, type 2
 * returns uploaded pictures to append to the grid, and type 3 confirms the submission. On type 3
 * it posts an EventBus string so the history screen can reload, then shows a dialog whose confirm
 * button closes this screen.
 */
package com.evdevik.user.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.dialog.CameraDialogNew
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.PermissionUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.adapter.FeedbackPicAdapter
import com.evdevik.user.adapter.FeedbackTypeAdapter
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_feedback.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/ModuleUser/FeedbackActivity")
class FeedbackActivity : BaseActivity<UserPresenter>(), IHttpView {

    /**
     * Holds the category choices; an mPosition of -1 means nothing is picked, and checkStr is sent
     * as the chosen category.
     */
    private var typeAdapter: FeedbackTypeAdapter? = null
    /**
     * Its data list is the only record of attached pictures, and the counter, the picker limit and
     * the submit payload all read from it.
     */
    private var picAdapter: FeedbackPicAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback

    }

    override fun initView() {
        title_view.setTitle("我要留言")
        typeAdapter = FeedbackTypeAdapter()
        recycler_type.adapter = typeAdapter
        recycler_type.layoutManager = LinearLayoutManager(this)

        picAdapter = FeedbackPicAdapter(this).apply {
            setListener(object : FeedbackPicAdapter.OnFeedbackItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The delete button removes the picture, any other item opens the picker
                    if (view.id == R.id.fl_delete) {
                        // Removing by adapter position keeps the list and the counter in step, and
                        // the full refresh redraws the remaining cells.
                        data?.removeAt(position)
                        notifyDataSetChanged()
                        refreshPicCount()
                    } else {
                        checkCameraDialog()
                    }
                }
            })
        }
        recycler_pic.adapter = picAdapter
        // Four columns match the four-picture limit used in showCameraDialog and refreshPicCount.
        recycler_pic.layoutManager = GridLayoutManager(this,4)

        issue_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s != null) {
                        if (s.length <= 200) {
                            // Shows the typed length against the limit; for example, 57 characters
                            // read as 57/200.
                            words_sum.text = "${s.length}/200"
                        }
                    } else {
                        words_sum.text = "0/200"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        submit.setOnClickListener {
            submitFeedback()
        }
    }

    override fun initData() {
        // The result arrives in onSuccess with type 1 and fills the category list.
        mPresenter.getConfigTips("patient_feedback_category", 1)

    }

    override fun getTCName(): String {
        return ""
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if (type == 1) {
            // The categories come back as a JSON array string, which is parsed into plain strings
            // for the adapter.
            val data = result?.data as String?
            if (typeAdapter != null) {
                typeAdapter?.setNewInstance(JSON.parseArray(data, String::class.java))
            }
        } else if (type == 2) {
            val list = result?.data as ArrayList<PicBean>?
            if (picAdapter != null) {
                // New pictures are appended after those already attached, and the counter is
                // refreshed afterwards.
                picAdapter?.addData(list!!)
            }
            refreshPicCount()
        } else if (type == 3) {
            // FeedbackHisActivity listens for this exact string, then resets to its first page and
            // reloads.
            EventBus.getDefault().post("EVENT_FEEDBACK_SUCCESS")
            CommDialog.Builder(this)
                    .setMode(CommDialog.Mode.SINGLE_MODE)
                    .setTitle("意见反馈")
                    .setContent("感谢您的建议，海心医生将会尽快给您答复，谢谢您的支持。建议一旦被采纳，您将会获得海心医生送出的小礼物。")
                    .setCanceledOnTouchOutside(false)
                    .setConfirm("确定", object : OnMultiClickListener() {
                        override fun onMultiClick(v: View?) {
                            finish()
                        }
                    }).create().show()
        }

    }

    override fun onError(type: Int, e: Throwable?) {
        if (type == 3) submit.isClickable = true

    }

    private fun submitFeedback() {
        // A category must be chosen first, so the content check runs only after one is picked.
        if (typeAdapter != null && typeAdapter?.mPosition == -1) {
            ToastManager.getInstance().showToast("请选择你想反馈的问题点")
            return
        }

        // Either text or at least one picture is enough, and the elvis counts a missing list as
        // zero pictures.
        if (issue_content.text.toString().length == 0 && picAdapter?.data?.size ?: 0 <= 0) {
            ToastManager.getInstance().showToast("请填写反馈内容，或上传相关问题截图")
            return
        }
        // This blocks repeat taps while the type 3 request is in flight.
        submit.isClickable = false
        mPresenter.feedback(this, UserManager.getInstance().userId, UserManager.getInstance().phone,
                issue_content.text.toString(), typeAdapter?.checkStr, picAdapter?.data, 3)
    }

    fun checkCameraDialog() {
        // The picker dialog opens only from the permission callback, after the camera check
        // passes.
        PermissionUtils.checkCameraPermissions(this) {
            showCameraDialog()
        }
    }

    private fun showCameraDialog() {
        // The count is the remaining slots out of four; for example, three attached pictures leave
        // 1 to choose.
        var checkCount = 4 - (picAdapter?.data?.size ?: 0)
        CameraDialogNew(this, checkCount, object : OnCameraResultListener {
            override fun onCameraResult(medias: List<LocalMedia>) {
                val files: MutableList<String> = ArrayList()
                for (media in medias) {
                    files.add(media.compressPath)
                }
                // The compressed file paths are uploaded, and the result comes back through
                // onSuccess with type 2.
                mPresenter.uploadFeedbackImage(mContext, files, "feedback", 2)
            }
        }, 500).show()
    }

    fun refreshPicCount() {
        // Shows attached pictures against the limit; for example, two pictures read as 2/4.
        pic_list_count_tv.text = "${picAdapter?.data?.size ?: 0}/4"
    }

}
