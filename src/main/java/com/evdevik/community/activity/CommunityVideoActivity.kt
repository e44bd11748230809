/*
 * Shows a paged video feed of community diary entries and lets the user like, favourite, follow,
 * comment, reward, share, report or delete the video in view. `initView` reads the launch extras,
 * and `initData` asks the presenter for a page of videos. Every presenter reply comes back through
 * `onSuccess` or `onError`, keyed by the integer request type this class passes with each call.
 * The list lives in `data`, which is handed to `CommunityVideoAdapter`, and `selectPosition` marks
 * the page on screen; `onPageSelected` moves it and arms `needMore`, so the next view-count reply
 * (type 7) loads more. Click listeners update the item in `data` first, then send the matching
 * request.
 */
package com.evdevik.community.activity

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.CommunityVideoListBean
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.VideoAddInteractBean
import com.evdevik.base.bean.ViewDiaryRuleBean
import com.evdevik.base.bean.user.CommunityBean
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.NetworkReceiver
import com.evdevik.base.util.SchemaUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.util.precache.PreloadManager
import com.evdevik.base.view.DialogWebFragment
import com.evdevik.base.view.OnPageChangeListener
import com.evdevik.base.view.SignView
import com.evdevik.base.view.VideoPlayRecyclerView
import com.evdevik.community.R
import com.evdevik.community.adapter.CommunityVideoAdapter
import com.evdevik.community.dialog.VideoAdmireDialog
import com.evdevik.community.dialog.VideoNoLikeDialog
import com.evdevik.community.dialog.VideoShareDialog
import com.evdevik.community.dialog.VideoTipOffDialog
import com.evdevik.community.presenter.CommunityVideoPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.util.CommunityUtils
import com.starfish.event.AutoEventService
import kotlinx.android.synthetic.main.activity_community_video.*

@Route(path = "/ModuleCommun/CommunityVideoActivity")
class CommunityVideoActivity : BaseActivity<CommunityVideoPresenter>(),
    IHttpView,
    OnPageChangeListener {

    // Index into `data` of the video currently on screen. Every click handler and dialog reads
    // `data[selectPosition]`, so it must stay in range of `data`.
    private var selectPosition = 0

    private var videoAdapter: CommunityVideoAdapter? = null
    private var rv_video: VideoPlayRecyclerView? = null

    // Every loaded video in display order. It is given to the adapter, and it is replaced by a new
    // list when an earlier page is prepended.
    private var data = ArrayList<CommunityVideoListBean>()
    private var videoSceneType = ""
    private var bizKey = ""
    // DiaryId at the edge of the loaded list from which the next page is requested: the last item
    // when paging forward, the first when paging backward.
    private var cursor = ""
    private var sourceDiaryId = ""
    // Paging direction sent with the list request. It is 0 for the first load, 1 to append a later
    // page and 2 to prepend an earlier page; `onSuccess` type 1 uses it to choose between
    // appending and prepending.
    private var slideFlag = 0
    // Page counter sent with the list request. The first page sets it to 2, and each later
    // non-empty page adds one.
    private var currentNum = 1
    private var dimensionType = ""
    // Set when the starting video is the first item of the first page; it stops backward loading
    // in `onPageSelected`.
    private var isFirst = false

    // Whether the current video's author has blocked the user, refreshed by the type 12 reply;
    // share and reward are refused while it is true.
    private var isBlack = false

    // Playback position and play flag returned through `onActivityResult`, applied to the adapter
    // on the next `onResume`.
    private var time: Long = 0
    private var isVideoStart = false
    private var networkReceiver: NetworkReceiver? = null

    // The user's point balance from the type 5 reply, shown in the reward dialog.
    private var integral = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_community_video
    }

    override fun getTCName(): String {
        return ""
    }

    override fun isChangeHead(): Boolean {
        return false
    }

    override fun initView() {
        networkReceiver = NetworkReceiver()
        video_back.setOnClickListener {
            finish()
        }
        // `getStringExtra` may return null; `toString()` then yields the text "null", whereas
        // `bizKey` and `dimensionType` keep their defaults when their extras are absent.
        videoSceneType = intent.getStringExtra("videoSceneType").toString()
        sourceDiaryId = intent.getStringExtra("sourceDiaryId").toString()
        if (intent.getStringExtra("bizKey") != null) {
            bizKey = intent.getStringExtra("bizKey").toString()
        }
        if (intent.getStringExtra("dimensionType") != null) {
            dimensionType = intent.getStringExtra("dimensionType").toString()
        }
        // `navigationBarColor` only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = resources.getColor(R.color.black)
        }
        video_share.setOnClickListener {
            if (isBlack) {
                ToastManager.getInstance().showToast("您已被对方拉黑")
                return@setOnClickListener
            }
            // Refuse to share an item that lacks an author or files.
            if (data[selectPosition].userId == null || data[selectPosition].files == null) {
                ToastManager.getInstance().showToast("视频不见了")
                return@setOnClickListener
            }
            // Logged-in users first fetch a share code, and the type 10 reply opens the dialog;
            // guests open the share dialog at once without one.
            if (UserManager.getInstance().isLogin()) {
                mPresenter.createShareCode(data[selectPosition].diaryId, 10)
            } else {
                showShare("")
            }
        }

        sign_view.sign_time_view.circlePaint.style = Paint.Style.STROKE
        rv_video = findViewById(R.id.rv_video)
        rv_video?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    override fun initData() {
        // Request type 1; `cursor` and `slideFlag` decide which page comes back. The call is
        // repeated with new values whenever more videos are needed.
        mPresenter.getVideoList(videoSceneType, bizKey, cursor, sourceDiaryId, slideFlag, currentNum, dimensionType, 1, this)
        if (UserManager.getInstance().isLogin()) {
            // Type 5 loads the point balance used by the reward dialog.
            mPresenter.getCommunityInfo(5)
        }
    }

    override fun onSuccess(type: Int, bean: HttpResult<*>?) {
        when (type) {
            1 -> { //视频列表
                try {
                    video_error_bg.visibility = View.GONE
                    // A null or absent payload leaves `listData` null, and every branch below
                    // checks for that.
                    var listData = bean?.data as ArrayList<CommunityVideoListBean>?

                    if (listData != null) {
                        // For each new item, take the last file whose `fileType` is "video" and
                        // queue its url for preloading under the item's index in this page.
                        for (i in listData.indices) {
                            var dto: CommunityVideoListBean.FilesDTO? = null
                            if (listData[i].files != null) {
                                for (filesDTO in listData[i].files) {
                                    if ("video" == filesDTO.fileType) {
                                        dto = filesDTO
                                    }
                                }
                            }
                            PreloadManager.getInstance(this).addPreloadTask(dto?.url, i)
                        }
                    }

                    var scrollPosition = -1
                    // Only on the first page: find the video to start on, the first item whose
                    // diaryId equals `sourceDiaryId` or is null. If none matches, the loop runs to
                    // the end and `scrollPosition` ends on the last index.
                    if (data.size == 0 && listData != null && listData.size > 0) {
                        for ((index, videoListBean) in listData.withIndex()) {
                            scrollPosition = index
                            if (sourceDiaryId == videoListBean.diaryId || videoListBean.diaryId == null) {
                                if (videoListBean.files == null) {
                                    ToastManager.getInstance().showToast("视频不见了")
                                } else {
                                    // A `commentId` extra opens the comment page over the start
                                    // video with the keyboard focused, passing `nickName` too when
                                    // present.
                                    if (intent.getStringExtra("commentId") != null) {
                                        val dialogWebFragment = DialogWebFragment()
                                        val bundle = Bundle()
                                        if (intent.getStringExtra("nickName") != null) {
                                            bundle.putString("url", SchemaUtils.formatUrl("videoCommentPage?isKeyboardFocus=true&diaryId=" + videoListBean.diaryId + "&commentId=" + intent.getStringExtra("commentId") + "&nickName=" + intent.getStringExtra("nickName")))

                                        } else {
                                            bundle.putString("url", SchemaUtils.formatUrl("videoCommentPage?isKeyboardFocus=true&diaryId=" + videoListBean.diaryId + "&commentId=" + intent.getStringExtra("commentId")))
                                        }
                                        dialogWebFragment.arguments = bundle
                                        dialogWebFragment.show(supportFragmentManager, "webDialog")
                                    }
                                }
                                break
                            }
                        }
                        //上一个页面没传diaryId过来 记录最后一条视频为第一条
                        if (listData[scrollPosition].files == null) {
                            var size = listData.size
                            for (i in scrollPosition until size) {
                                if (listData[i].files != null) {
                                    scrollPosition = i
                                }
                            }
                        }
                        // Start the viewing-reward timer query (type 3) and the block check (type
                        // 12) for the starting video, as `onPageSelected` does for later pages.
                        if (UserManager.getInstance().isLogin() && listData[scrollPosition].diaryId != null) {
                            mPresenter.viewDiaryRule(listData[scrollPosition].diaryId, 3, this)
                            mPresenter.isBlack(listData[scrollPosition].userId, 12, this)
                        }
                        currentNum = 2
                    } else if (listData != null && listData!!.size > 0) {
                        currentNum += 1
                    }

                    var insertPosition = -1
                    // Pages for slideFlag 0 or 1 are appended. A backward page (slideFlag 2) is
                    // placed in front of the old list, and `insertPosition` keeps the same video
                    // on screen. For example, with selectPosition 1 and 10 new items, the view
                    // scrolls to 11.
                    if (data.size == 0 || slideFlag == 1 || slideFlag == 0) {
                        if (listData != null) {
                            data.addAll(listData!!)
                        }
                    } else {
                        insertPosition = selectPosition + listData!!.size
                        if (listData != null) {
                            listData!!.addAll(data)
                        }
                        if (listData != null) {
                            data = listData
                            selectPosition = insertPosition
                        }
                    }

                    // The adapter is built once, on the first reply; later replies swap in the
                    // list and refresh.
                    if (videoAdapter == null) {
                        createAdapter()
                    } else {
                        videoAdapter?.data = data
                        videoAdapter?.notifyDataSetChanged()
                        if (insertPosition != -1) { //翻页插入数据 滚动到插入的位置
                            rv_video?.scrollToPosition(insertPosition)
                        }
                    }
                    if (data.size == 0) {
                        video_error_bg.visibility = View.VISIBLE
                    }
                    if (scrollPosition != -1) {
                        rv_video?.scrollToPosition(scrollPosition)
                    }
                    // Starting at index 0 means there is nothing earlier to fetch, so backward
                    // loading stays off.
                    if (scrollPosition == 0) {
                        isFirst = true
                    }
                    //滑到倒数第N-1(利于预加载)个 加载更多视频
                    if (listData != null && scrollPosition != -1 && scrollPosition == listData!!.size - 1) {
                        cursor = data[scrollPosition].diaryId
                        slideFlag = 1
                        needMore = false
                        initData()
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
            2 -> { // 关注
                ToastManager.getInstance().showToast("关注成功")
            }
            3 -> { //视频积分
                // Type 3 reply: the viewing-reward rule. When the countdown finishes, the sign
                // view closes and completion is reported for the video then in view.
                var viewDiaryRuleBean = bean?.data as ViewDiaryRuleBean?
                sign_view.setFinishListener {
                    try {
                        sign_view.dismiss()
                        mPresenter.finishViewDiary(data[selectPosition].diaryId, 4, this)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                // The countdown is shown only when the rule gives a positive duration.
                if (viewDiaryRuleBean != null && viewDiaryRuleBean.durationTime > 0) {
                    sign_view.sign_time_view.isNeedCircle = false
                    sign_view.setShowData(viewDiaryRuleBean.durationTime, viewDiaryRuleBean.score)
                    sign_view.show()
                    sign_view.play()
                }
            }
            4 -> { //加油
                // Type 4 reply to `addInteract`. `status` tells whether the action was added or
                // cancelled, and the server `count` replaces the label on the current holder; a
                // count of 0 shows the placeholder text.
                val addInteractBean = bean?.data as VideoAddInteractBean?
                if (addInteractBean != null) {
                    if (addInteractBean.status) {
                        ToastManager.getInstance().showToast("加油成功")
                    } else {
                        ToastManager.getInstance().showToast("取消成功")
                    }
                    videoAdapter?.getmCurrentHolder()?.video_jiayou_count?.setText(if (addInteractBean.count > 0) CommunityUtils.getFormatViews(addInteractBean.count) else "加油")
                }
            }
            5 -> { //活动中心信息
                val communityBean = bean?.data as CommunityBean?
                integral = communityBean!!.integral
            }
            6 -> { //统计点击分享/通讯录次数
                // Type 6 follows a reward or share report; reloading the community info refreshes
                // `integral` after points were spent.
                mPresenter.getCommunityInfo(5)
            }
            7 -> { //浏览总次数
                // Type 7 is the view-count reply to `onPageSelected`. If that page change armed
                // `needMore`, the next page in the direction of `slideFlag` is loaded now.
                if (needMore) {
                    needMore = false
                    initData()
                }
            }
            8 ->    //点击不感兴趣
                ToastManager.getInstance().showToast("反馈成功，将减少此类视频的推荐")
            9 -> { //是否举报过
                // Type 9: a non-null payload means the user already reported this video; otherwise
                // the report dialog opens for the current item.
                if (bean?.data != null) {
                    ToastManager.getInstance().showToast("已举报")
                } else {
                    val tipOffDialog = VideoTipOffDialog(this)
                    tipOffDialog.setData(data[selectPosition])
                    tipOffDialog.show()
                }
            }
            10 -> {//分享
                if (bean != null && bean.data != null) {
                    showShare(bean.data as String?)
                }
            }
            11 -> {//删除视频
                // Type 11: after the server confirms deletion, remove the item whose diaryId
                // matches `deleteId`. Close the screen if no videos remain; otherwise re-select
                // the current position so the adapter shows whatever now sits there.
                if (bean?.data as Boolean? == true) {
                    ToastManager.getInstance().showToast("删除成功")
                    var deleteBean: CommunityVideoListBean? = null
                    for (communityVideoListBean in data) {
                        if (communityVideoListBean.diaryId == deleteId) {
                            deleteBean = communityVideoListBean
                        }
                    }
                    if (deleteBean != null) {
                        data.remove(deleteBean)
                    }
                    videoAdapter?.data = data
                    if (data.size == 0) {
                        finish()
                        return
                    }
                    if (selectPosition >= data.size) {
                        selectPosition = data.size - 1
                    }
                    videoAdapter?.notifyDataSetChanged()
                    videoAdapter?.onPageSelected(selectPosition, videoAdapter?.getmCurrentHolder()?.itemView)
                }
            }
            12 -> {
                // A null or non-true payload counts as not blocked.
                isBlack = bean?.data as Boolean? == true
            }
            14 -> {
                // Type 14 is the recall reply; the video is then reopened for editing and this
                // screen closes.
                SchemeUtils.startIntent(this, "diaryEdit?diaryId=${data[selectPosition].diaryId}")
                finish()

            }
        }
    }

    private var hateClick = View.OnClickListener {
        // The clicked view's tag carries the not-interested reason text sent with request type 8.
        mPresenter.hate(it.tag as String, data[selectPosition], 8, this)

    }

    private var tipOffClick = View.OnClickListener {
        mPresenter.queryLast(data[selectPosition], 9, this)
    }

    private var deleteId = ""
    private var deleteClick = View.OnClickListener {
        // Remember which diary is being deleted, because the type 11 reply does not carry it and
        // `selectPosition` may change meanwhile.
        deleteId = data[selectPosition].diaryId
        mPresenter.diaryDelete(data[selectPosition], 11, this)
    }

    private var integralClick = View.OnClickListener {
        // The tag holds the points the user chose; it shadows the balance field of the same name.
        var integral = it.tag as Int
        // Marks the item as rewarded and raises its count before the request, so the next reward
        // tap says it was already given.
        data[selectPosition].isReward = true
        data[selectPosition].reward++
        videoAdapter?.getmCurrentHolder()?.video_share?.isSelected = true
        videoAdapter?.getmCurrentHolder()?.video_share_count?.text = CommunityUtils.getFormatViews(data[selectPosition].reward)
        mPresenter.operate(integral.toString(), "reward", data[selectPosition], 6, this)

    }

    private fun showShare(shareCode: String?) {
        var videoShareDialog = VideoShareDialog(this)
        // The first argument tells the dialog whether the current user owns the video, which the
        // dialog gets alongside the delete and report handlers.
        videoShareDialog.setData((data[selectPosition].userId == UserManager.getInstance().getUserId()), shareCode ?: "", bizKey, data[selectPosition])
        videoShareDialog.tipOffClick = tipOffClick
        videoShareDialog.videoDelete = deleteClick
        videoShareDialog.videoShare = View.OnClickListener { v ->
            AutoEventService.getInstance().viewClickEvent(v)
            // Sharing to friends is reported through the same type 6 operation as rewards, so a
            // success also refreshes the point balance.
            mPresenter.operate("微信好友", "share", data[selectPosition], 6, this)
        }
        videoShareDialog.show()
    }

    private fun createAdapter() {
        // Registered as the page listener (`this`) and given `data`; all handlers below read the
        // item either from the view's tag index or from `selectPosition`.
        videoAdapter = CommunityVideoAdapter(this, this, data)
        videoAdapter?.doubleTouchClick = View.OnClickListener {
            if (UserManager.getInstance().isLogin()) {
                // Double tap only ever likes. An already-liked video is left alone, and the local
                // count is raised before `addInteract`.
                if (it != null && !it.isSelected) { //双击喜欢
                    it?.isSelected = !it.isSelected
                    val dataBean = data[it?.tag as Int]
                    if (it.isSelected) {
                        dataBean.praise++
                    } else {
                        dataBean.praise--
                    }
                    dataBean.isPraise = it.isSelected
                    videoAdapter?.getmCurrentHolder()?.video_jiayou_count?.text = if (dataBean.praise > 0) CommunityUtils.getFormatViews(dataBean.praise) else "加油"
                    mPresenter.addInteract(dataBean, 4, this)
                }
            } else {
                RouterManager.getInstance().openLoginActivity()

            }
        }
        videoAdapter?.longClick = View.OnLongClickListener {
            // Long press opens the not-interested dialog only for other users' videos, with the
            // first label as the suggested reason. It returns true either way to consume the
            // gesture.
            if (data[selectPosition].userId != UserManager.getInstance().getUserId()) {
                var videoNoLikeDialog = VideoNoLikeDialog(this)
                if (data[selectPosition].label != null && data[selectPosition].label.size > 0) {
                    videoNoLikeDialog.setReason(data[selectPosition].label[0].labelName)
                }
                videoNoLikeDialog.hateClick = hateClick
                videoNoLikeDialog.tipOffClick = tipOffClick
                videoNoLikeDialog.show()
            }
            true
        }
        videoAdapter?.addConcernClick = View.OnClickListener {
            if (UserManager.getInstance().isLogin()) {
                //关注
                it?.visibility = View.GONE
                // Following hides the button and clears `followStatus` on every loaded video by
                // the same author, so later pages by that author show no follow button either.
                var dataBean = it.tag as CommunityVideoListBean
                dataBean.followStatus = ""
                for (communityVideoListBean in data) {
                    if (communityVideoListBean.userId == dataBean.userId) {
                        communityVideoListBean.followStatus = ""
                    }
                }
                mPresenter.followUser(2, dataBean.userId)
            } else {
                RouterManager.getInstance().openLoginActivity()

            }
        }
        videoAdapter?.praiseClick = View.OnClickListener {
            if (UserManager.getInstance().isLogin()) {
                //点赞
                it?.isSelected = !it.isSelected
                val dataBean = data[it?.tag as Int]
                dataBean.isPraise = it.isSelected
                mPresenter.addInteract(dataBean, 4, this)
            } else {
                RouterManager.getInstance().openLoginActivity()
            }
        }
        //收藏
        videoAdapter?.favClick = View.OnClickListener {
            if (UserManager.getInstance().isLogin()) {
                it?.isSelected = !it.isSelected
                val dataBean = data[selectPosition]
                // Favouriting changes the local count at once and sends type 13, for which
                // `onSuccess` has no branch. A count of 0 shows the placeholder label.
                if (it.isSelected) {
                    dataBean.collect++
                    mPresenter.collections(data[selectPosition].diaryId, 13, this)
                    ToastManager.getInstance().showToast("收藏成功")
                } else {
                    dataBean.collect--
                    mPresenter.cancelCollections(data[selectPosition].diaryId, 13, this)
                }
                videoAdapter?.getmCurrentHolder()?.video_collect_count?.text = if (dataBean.collect > 0) CommunityUtils.getFormatViews(dataBean.collect) else "收藏"
                dataBean.isFav = it.isSelected
            } else {
                RouterManager.getInstance().openLoginActivity()

            }
        }
        videoAdapter?.commentClick = View.OnClickListener {
            val dialogWebFragment = DialogWebFragment()
            val bundle = Bundle()
            // Opens the comment page without keyboard focus; the `toCommentClick` handler below
            // opens the same page with focus.
            bundle.putString("url", SchemaUtils.formatUrl("videoCommentPage?isKeyboardFocus=false&diaryId=" + data[selectPosition].diaryId))
            dialogWebFragment.arguments = bundle
            dialogWebFragment.show(supportFragmentManager, "webDialog")
        }
        videoAdapter?.videoStatusClick = View.OnClickListener {
            // A true tag sends a recall request first, and the type 14 reply opens the editor. A
            // false tag opens the editor right away, and this screen closes.
            if (it.tag as Boolean) {
                mPresenter.recall(data[selectPosition].diaryId, 14, this)
            } else {
                SchemeUtils.startIntent(this, "diaryEdit?diaryId=${data[selectPosition].diaryId}")
                finish()
            }
        }
        videoAdapter?.toCommentClick = View.OnClickListener {
            val dialogWebFragment = DialogWebFragment()
            val bundle = Bundle()
            bundle.putString("url", SchemaUtils.formatUrl("videoCommentPage?isKeyboardFocus=true&diaryId=" + data[selectPosition].diaryId))
            dialogWebFragment.arguments = bundle
            dialogWebFragment.show(supportFragmentManager, "webDialog")
        }
        videoAdapter?.rewardClick = View.OnClickListener {
            if (UserManager.getInstance().isLogin()) {
                // Rewards are refused to blocked users and to videos already rewarded; otherwise
                // the dialog shows the current point balance.
                if (isBlack) {
                    ToastManager.getInstance().showToast("您已被对方拉黑")
                    return@OnClickListener
                }
                val dataBean = data[it?.tag as Int]
                if (dataBean.isReward) {
                    ToastManager.getInstance().showToast("您已赞赏过")
                } else {
                    var videoAdmireDialog = VideoAdmireDialog(this, integralClick)
                    videoAdmireDialog.setData(integral)
                    videoAdmireDialog.show()
                }
            } else {
                RouterManager.getInstance().openLoginActivity()
            }
        }
        rv_video?.setAdapter(videoAdapter)
    }

    private var needMore = false
    override fun onError(type: Int, ex: Throwable?) {
        // Only a failed list request with nothing loaded shows the error background; failures on
        // later pages keep the current videos.
        if (type == 1 && data.size == 0) {
            video_error_bg.visibility = View.VISIBLE
        }
    }

    override fun onPageSelected(itemPosition: Int, itemView: View?) {
        // Reached only on a real page change: report leaving the old video with its play time and
        // highest play ratio, then reset both shared counters for the new video. The ratio is kept
        // as a whole number and divided by 100.
        if (selectPosition != itemPosition) {
            var map = HashMap<String, Any>()
            map.put("diaryId", data[selectPosition].diaryId)
            DCUtils.onEvent("001800010002", map)
            map = HashMap<String, Any>()
            map.put("diaryId", data[itemPosition].diaryId)
            DCUtils.onEvent("001800010000", map)

            val fullMap = HashMap<String, Any>()
            fullMap.put("diaryId", data[selectPosition].diaryId)
            fullMap.put("cumPlayTime", CommunityVideoAdapter.duration.get())
            fullMap.put("maxPlayRatio", CommunityVideoAdapter.maxPlayRatio.get() / 100f)
            DCUtils.onEvent("001800010004", fullMap)
            CommunityVideoAdapter.maxPlayRatio.set(0)
            CommunityVideoAdapter.duration.set(0)
            // Arm loading but do not request here; the type 7 reply to `addViewNum` below starts
            // the load. Backward loading starts when reaching index 1 while moving up. Forward
            // loading starts at the second-to-last item: with 10 videos, moving to index 8 uses
            // `data[9]` as the cursor.
            if (itemPosition == 1 && itemPosition < selectPosition && !isFirst) { //滑到首页 加载更多
                slideFlag = 2
                cursor = data[0].diaryId
                needMore = true
            } else if (itemPosition == data.size - 2 && itemPosition > selectPosition) {
                cursor = data[data.size - 1].diaryId
                slideFlag = 1
                needMore = true
            }
        }
        // Updated before the requests below, so their replies and later clicks act on the new
        // video.
        selectPosition = itemPosition
        if (UserManager.getInstance().isLogin()) {
            sign_view.dismiss()
            mPresenter.viewDiaryRule(data[selectPosition].diaryId, 3, this)
            mPresenter.isBlack(data[selectPosition].userId, 12, this)
        }
        mPresenter.addViewNum(data[itemPosition].diaryId, 7, this)

    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in `onResume`, so each resume and pause registers and
        // unregisters the receiver once.
        unregisterReceiver(networkReceiver)
        // Freezes the reward countdown while the screen is not visible; `onResume` restarts it via
        // `isPause`.
        if (sign_view.visibility == View.VISIBLE) {
            sign_view.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        videoAdapter?.stop()
    }


    override fun onDestroy() {
        super.onDestroy()
        videoAdapter?.release()
        sign_view?.dismiss()
    }


    override fun onResume() {
        super.onResume()
        if (sign_view.isPause) {
            sign_view.play()
        }
        videoAdapter?.let {
            // Hands over the position and play flag from `onActivityResult`, which runs before
            // `onResume`. The flag is then cleared so a plain resume does not reapply it.
            it.resume(isVideoStart, time)
            isVideoStart = false
        }

        // Refreshes the point balance on every return, since it may have changed elsewhere.
        if (UserManager.getInstance().isLogin()) {
            mPresenter.getCommunityInfo(5)
        }
        val map = HashMap<String, Any>()
        map["diaryId"] = sourceDiaryId
        map["dimensionType"] = dimensionType
        map["videoSceneType"] = videoSceneType
        map["bizKey"] = bizKey
        DCUtils.onEvent("001500650000", map)

        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        registerReceiver(networkReceiver, intentFilter)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Stored only here; the values take effect when `onResume` passes them to the adapter.
            time = data.getLongExtra("currentPosition", 0)
            isVideoStart = data.getBooleanExtra("isVideoStart", false)
        }

    }

    companion object {
        /**
         * Starts `CommunityVideoFullScreenActivity`, not this class, with only the scene type and
         * source diary extras.
         */
        fun start(videoSceneType: String, sourceDiaryId: String, activity: Activity) {
            val intent = Intent(activity, CommunityVideoFullScreenActivity::class.java)
            intent.putExtra("videoSceneType", videoSceneType)
            intent.putExtra("sourceDiaryId", sourceDiaryId)
            activity.startActivity(intent)
        }
    }

}
