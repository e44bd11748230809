/*
 * Turns typed text into an image and uploads it. A text watcher keeps a live character count and
 * button style. Submitting needs both storage permissions: if either is missing, a consent dialog
 * asks for them under request code 1, and a grant re-runs submit. Submit checks the length, adds
 * the uploader name, renders the text to a bitmap, saves it to the gallery and passes the saved
 * path to the view model. The upload observer shows a dialog that opens RecordUploadActivity and
 * closes this screen.
 */
package com.base.record.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.base.cache.CacheService
import com.base.photo.util.BitmapUtils
import com.base.record.R
import com.base.record.databinding.ActivityRecordWriteAarBinding
import com.base.record.service.UploadImageService
import com.base.record.viewmodel.RecordViewModel
import com.base.util.ToastManager
import com.base.view.BaseActivity
import com.base.view.CommDialog
import com.base.view.CommV4Dialog
import com.base.view.SimpleOptionView
import com.base.view.listener.OnMultiClickListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.starfish.event.Event

import java.util.ArrayList
import java.util.HashMap

class RecordWriteActivity : BaseActivity() {

    /**
     * Inflated first in create, because initView and every observer reach views through it.
     */
    private lateinit var binding: ActivityRecordWriteAarBinding

    /**
     * Filled by the queryMrFullModel observer; submit appends it after the typed text.
     */
    private var realName: String? = null

    companion object {
        /**
         * Starts the screen with no extras, since all its input comes from the cache and the view
         * model.
         */
        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, RecordWriteActivity::class.java))
        }
    }

    override fun getTCName(): String {
        return Event.Record.write
    }

    private lateinit var viewModel: RecordViewModel

    /**
     * The view model must exist before initView, which attaches observers to its LiveData, and
     * initData must follow so those observers catch the first results.
     */
    override fun create(savedInstanceState: Bundle?) {
        binding = ActivityRecordWriteAarBinding.inflate(layoutInflater)
        viewModel = ViewModelProviders.of(this).get(RecordViewModel::class.java)
        setContentView(binding.root)
        initView()
        initData()
    }

    fun initView() {
        findViewById<SimpleOptionView>(R.id.title_view).setTitle("打字输入病历")
        // Only the counter and button background react here; the button stays clickable and submit
        // enforces the length. For example, 25 characters show "25/1000", while 1200 characters
        // show "1000/1000" but are still rejected on submit.
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length <= 0) {
                        binding.tvCount.text = "0/1000"
                        binding.tvSubmit.setBackgroundResource(R.drawable.shape_r25_bfbfc0_aar)
                    } else if (s.length > 1000) {
                        binding.tvCount.text = "1000/1000"
                        binding.tvSubmit.setBackgroundResource(R.drawable.selector_r25_btn_main_aar)
                    } else {
                        binding.tvCount.text = "${s.length}/1000"
                        binding.tvSubmit.setBackgroundResource(R.drawable.selector_r25_btn_main_aar)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Submit runs at once only when both read and write storage permissions are held.
        // Otherwise a consent dialog appears, and its confirm button requests both permissions
        // under code 1.
        binding.tvSubmit.setOnClickListener {
            if (PermissionChecker.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) && PermissionChecker.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                submit()
            } else {
                CommV4Dialog.Builder(this).setCancelable(true).setTitle("权限申请")
                    .setContent("我们将使用存储权限保存您手写的病历到相册，是否同意")
                    .setCanceledOnTouchOutside(false).setConfirm("同意", object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        PermissionChecker.requestPermissions(
                            this@RecordWriteActivity, arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ), 1
                        )
                    }
                }).setMode(CommV4Dialog.Mode.DOUBLE_MODE).setClickDismiss(true)
                    .setCancel("不同意", object : OnMultiClickListener() {
                        // Declining does nothing more; setClickDismiss(true) closes the dialog.
                        override fun onMultiClick(v: View) {
                        }
                    }).create().show()
            }
        }
        // A result without data leaves realName unchanged.
        viewModel.queryMrFullModel.observe(this, Observer {
            it?.data?.let {
                realName = it.name
            }
        })
        // The example text is shown with a fixed prefix, and only when data is non-null.
        viewModel.getExampleTextModel.observe(this, Observer {
            it?.let {
                it.data?.let {
                    binding.tvExample.text = "示例：$it"
                }
            }
        })
        // Any non-null upload result counts as success. The input is cleared straight away, while
        // leaving the screen waits for the dialog's confirm.
        viewModel.uploadImageModel.observe(this, Observer {
            it?.let {
                showTipDialog("上传成功", object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        RecordUploadActivity.OpenActivity(this@RecordWriteActivity)
                        finish()
                    }

                })
                binding.etContent.setText("")
            }
        })
    }

    fun initData() {
        viewModel.getExampleText()
        // The cache entry is observed, so a later change to RECORD_ID queries the record again. A
        // null, empty or "0" value falls back to querying with "0".
        CacheService.getInstance().getCache("RECORD_ID")
            .observe(this, Observer {
                if (it != null && !it.value.isNullOrEmpty() && it.value != "0") {
                    it.value?.let { it1 -> viewModel.queryMrFull(it1) }
                } else {
                    viewModel.queryMrFull("0")
                }
            })
    }

    /**
     * Accepts 10 to 1000 characters inclusive, so 9 characters get the tip dialog. When no bitmap
     * comes back, path stays null and uploadPic receives an empty list.
     */
    private fun submit() {
        val content = binding.etContent.text.toString()
        if (content.length in 10..1000) {
            val text = "$content\n\n上传人：${realName.orEmpty()}"
            var bitmap = BitmapUtils.getBitmapByStr(this, text)
            var path: String? = null
            bitmap?.let {
                path = BitmapUtils.saveToGallery(this, it)
            }
            val list: MutableList<String> = ArrayList()
            path?.let { list.add(it) }
            viewModel.uploadPic(list, UploadImageService.MR)
        } else {
            showTipDialog("打字输入病历限制10-1000个字符", null)
        }
    }

    /**
     * The single confirm button runs clickListener, which may be null, as in the length-error
     * case.
     */
    private fun showTipDialog(content: String, clickListener: OnMultiClickListener?) {
        val dialog =
            CommDialog.Builder(this).setTitle("提示").setContent(content)
                .setConfirm("确定", clickListener)
                .setMode(CommDialog.Mode.SINGLE_MODE).create()
        dialog.show()
    }

    /**
     * Code 1 matches the request made from the consent dialog. Only the first grant result is
     * checked, and a grant calls submit directly with the current text.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                submit()
            } else {
                ToastManager.getInstance().showToast("获取权限失败")
            }
        }
    }

    /**
     * No page parameters are supplied.
     */
    override fun setPageMap(): HashMap<String, String>? {
        return null
    }
}
