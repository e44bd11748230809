/*
 * Lets the user edit their nickname, avatar and profile text. initData loads the current info as
 * request type 1, and every edit is saved through saveInfo as request type 3. Just before each
 * save, updateStr and updateType are written so the type-3 reply knows which view to refresh. The
 * nickname comes from a dialog callback and the profile text from an EventBus message. A type-2
 * avatar upload reply triggers its save. The EventBus registration made in initView is undone in
 * onDestroy.
 */
package com.evdevik.user.activity

import android.view.View
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.bean.user.CommunityBean
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.dialog.UserNickNameDialog
import com.evdevik.user.presenter.UserPresenter
import com.base.photo.PhotoService
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_user_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserSettingActivity : BaseActivity<UserPresenter>(),
    IHttpView {

    /**
     * Holds the value sent in the latest save so the type-3 reply can display it. A second edit
     * before the first reply overwrites both this field and updateType.
     */
    private var updateStr : String ?= null
    /**
     * 1 -- 更新昵称
     * 2 -- 更新头像
     * 3 -- 个人简介
     */
    private var updateType : Int = 0

    override fun getLayoutId() = R.layout.activity_user_setting

    override fun getTCName() = ""

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so this activity stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        title_view.setShowBottomView(false)
        title_view.setTitle("编辑资料")

        rl_head.setOnClickListener(clickListener)
        rl_nick.setOnClickListener(clickListener)
        rl_desc.setOnClickListener(clickListener)

    }

    override fun initData() {
        mPresenter.getCommunityInfo(1)
    }

    private val clickListener = object : OnMultiClickListener() {
        // A single listener serves all three rows and branches on the view id.
        override fun onMultiClick(v: View?) {
            when(v?.id) {
                R.id.rl_head -> {
                    showCameraDialog()
                }

                R.id.rl_nick -> {
                    showNicknameDialog()
                }

                R.id.rl_desc -> {
                    // Passes the displayed profile text; the edited text comes back through
                    // onEvent.
                    UserSettingProfileActivity.OpenActivity(this@UserSettingActivity, tv_desc.text.toString())
                }
            }
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when(type) {
            1 -> { //获取个人信息，界面初始化显示
                // Also caches the avatar URL and alias in UserManager; a null bean leaves the
                // views unchanged.
                var bean = result?.data as CommunityBean?
                bean?.let {
                    ImageUtils.loadImageWithCircle(this@UserSettingActivity, it.avatarUrl, iv_head)
                    tv_nick.text = it.alias
                    tv_desc.text = it.profile
                    UserManager.getInstance().userHead = it.avatarUrl
                    UserManager.getInstance().userName = it.alias
                }
            }

            2 -> { //上传头像，成功后调用更新接口
                // The type-2 reply data is taken as the uploaded avatar URL and saved with empty
                // alias and profile.
                updateStr = result?.data as String?
                updateType = 2
                saveInfo("", updateStr, "")
            }

            3 -> { //更新信息
                // While updateType is still 0, no branch matches and only the toast is shown.
                when(updateType) {
                    1 -> { //更新昵称
                        tv_nick.text = updateStr
                    }
                    2 -> { //更新头像
                        ImageUtils.loadImageWithCircle(this@UserSettingActivity, updateStr, iv_head)
                    }
                    3 -> { //更新个人简介
                        tv_desc.text = updateStr
                    }
                }
                ToastManager.getInstance().showToast("更新成功")
            }
        }
    }

    /**
     * Failures of any type are ignored, with no toast and no view change.
     */
    override fun onError(type: Int, e: Throwable?) {

    }

    private fun saveInfo(alias : String?, avatarUrl : String?, profile : String?) {
        // Exactly one argument carries a new value, and callers pass empty strings for the other
        // two. Every save shares reply type 3.
        mPresenter.updateUserInfo(alias, avatarUrl, profile, 3)
    }

    private fun showNicknameDialog() {
        // The dialog starts with the displayed nickname, and its callback saves the entered text
        // as the alias.
        UserNickNameDialog(this).setData(tv_nick.text.toString()) {
            updateStr = it as String?
            updateType = 1
            saveInfo(updateStr, "", "")
        }
            .show()
    }

    /**
     * 启动相机选择头像
     */
    private fun showCameraDialog() {
        // Asks PhotoService to pick one image from this activity.
        PhotoService.getInstance().choosePhotoFromActivity(this, 1, object : OnCameraResultListener {
            override fun onCameraResult(localMedias: List<LocalMedia>) {
                val iHttpView = object : IHttpView {
                    override fun onSuccess(type: Int, result: HttpResult<*>) {
                        var list = result.data as List<PicBean>
                        // Takes the url of the first picked image and requests the avatar upload
                        // as type 2, which onSuccess turns into a save.
                        mPresenter.uploadHeadImage(this@UserSettingActivity, list[0].url, 2)
                    }

                    override fun onError(type: Int, e: Throwable?) {

                    }
                }
                // The picked picture's file is uploaded as the avatar (type 2, saved in onSuccess).
                mPresenter.uploadHeadImage(this@UserSettingActivity, localMedias[0].compressPath, 2)
            }

        }, 500)
    }

    /**
     * 个人简介更新回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        try {
            // Only EVENT_USER_PROFILE is handled; any other type falls into an empty branch. If
            // its data is not a String, the cast throws, the catch prints it, and no save happens.
            when (message.type) {
                "EVENT_USER_PROFILE" -> {
                    updateStr = message.data as String
                    updateType = 3
                    saveInfo("", "", updateStr)
                }

                else -> {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
