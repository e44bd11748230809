/*
 * Shows one question-and-answer thread identified by the "topicId" intent extra and lets the user
 * collect, share or ask a follow-up on it. Every network call goes through the presenter with an
 * integer request code, and the results come back to onSuccess and onError, which branch on that
 * code: 1 is the thread detail, 2 the user profile, 3 the nickname update, 4 a collection toggle
 * and 5 a share code. onResume reloads the thread on every return to the screen. setStatus then
 * rebuilds the owner-dependent state (isMine, category, collection icon, footer, share button),
 * which the click handlers later read.
 */
package com.evdevik.faq.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.faq.FaqDetailBean
import com.evdevik.base.bean.faq.FaqItemBean
import com.evdevik.base.bean.user.UserBean
import com.evdevik.base.dialog.EditInputDialog
import com.evdevik.base.dialog.GuideRewardDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.manager.WxHelper
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.util.WebUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.faq.R
import com.evdevik.faq.adapter.FaqDetailAdapter
import com.evdevik.faq.presenter.FaqPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_faq_detail.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/ModuleFaq/FaqDetailActivity")
class FaqDetailActivity : BaseActivity<FaqPresenter>(), IHttpView {

    /**
     * Read once in initView; an empty or missing id closes the screen before any listener is
     * attached.
     */
    private var topicId: String? = null
    private var adapter: FaqDetailAdapter? = null
    /**
     * True when the signed-in user wrote the first item of the thread; it decides whether asking
     * continues this thread or starts a new one.
     */
    private var isMine: Boolean = false
    /**
     * Copied from the first item only for the owner, so a follow-up question keeps the same
     * category.
     */
    private var category: String = ""
    /**
     * Local mirror of the favourite state, taken from the detail response and flipped after each
     * successful collect or uncollect call.
     */
    private var isCollection: Boolean = false
    private var shareTitle: String? = null
    /**
     * Set from the profile response; while true, asking first requires a nickname.
     */
    private var isNeedNickName: Boolean = false
    /**
     * Guards the reward prompts so they run on the first successful load only, not on every
     * refresh or resume.
     */
    private var isReward: Boolean = false

    override fun getTCName(): String {
        return DCEvent.Faq.detail
    }

    override fun setPageMap(): HashMap<String, String>? {
        return hashMapOf(Pair("id", topicId ?: ""))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_faq_detail
    }

    /**
     * Any empty or missing topic id shows a toast and finishes, since every request below depends
     * on it.
     */
    override fun initView() {
        topicId = intent.getStringExtra("topicId")
        if (topicId == null || topicId == "") {
            ToastManager.getInstance().showToast("该话题不存在或者已被删除")
            finish()
            return
        }
        tv_title.text = "问答详情"
        // Only pull-to-refresh is used; the whole thread arrives in one response, so paging is
        // turned off.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener { getData() }
        rl_close.setOnClickListener(clickListener)
        rl_submit.setOnClickListener(clickListener)
        rl_collection.setOnClickListener(clickListener)
        rl_share.setOnClickListener(clickListener)
    }

    override fun initData() {
        adapter = FaqDetailAdapter()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
    }

    /**
     * Reloading here keeps the thread current after returning from the asking screen. For
     * signed-out users it also resets the collection icon, because no profile request is made.
     */
    override fun onResume() {
        super.onResume()
        try {
            getData()
            if (UserManager.getInstance().isLogin()) {
                mPresenter.getUserInfo(2)
            } else {
                iv_collection.setImageResource(R.mipmap.icon_faq_uncollection)
                isCollection = false
            }
            // The reward view is paused in onPause and resumed here so its animation only runs
            // while the screen is visible.
            if (sign_view.isPause) {
                sign_view.play()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                refresh_layout.finishRefresh()
                val bean = result?.data as FaqDetailBean?
                adapter?.setNewInstance(bean?.items)
                setStatus(bean)
            }
            2 -> {
                val bean = result?.data as UserBean?
                isNeedNickName = bean?.alias == bean?.phone
            }
            // The nickname update succeeded, so the question flow that submit interrupted
            // continues.
            3 -> {
                goAskingActivity()
            }
            // The flag is flipped locally rather than read back. This relies on the click handler
            // having picked collect or cancel from the current value.
            4 -> {
                isCollection = !isCollection
                if (isCollection) {
                    ToastManager.getInstance().showToast("收藏成功")
                    iv_collection.setImageResource(R.mipmap.icon_faq_collection)
                } else {
                    ToastManager.getInstance().showToast("取消收藏")
                    iv_collection.setImageResource(R.mipmap.icon_faq_uncollection)
                }
                // Broadcasts a plain string event so other screens holding the user's collection
                // list can reload it.
                EventBus.getDefault().post("EVENT_USER_COLLECTION")
            }
            5 -> {
                showShare(result?.data as String?)
            }
        }
    }

    /**
     * Only the detail request needs cleanup on failure, which stops the refresh spinner. Other
     * failures leave the screen unchanged.
     */
    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            1 -> {
                refresh_layout.finishRefresh()
            }
        }
    }

    /**
     * A single listener serves all four buttons and dispatches on the view id.
     */
    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.rl_submit -> {
                    submit()
                }
                R.id.rl_collection -> {
                    if (!UserManager.getInstance().isLogin()) {
                        RouterManager.getInstance().openLoginActivity();
                        return;
                    }
                    // Chooses cancel or add from the local flag, and type 4 in onSuccess flips it
                    // once the server accepts.
                    if (isCollection) {
                        mPresenter.cancelCollections("faq", topicId, 4)
                    } else {
                        mPresenter.collections("faq", topicId, 4)
                    }
                }
                R.id.rl_share -> {
                    // Signed-in users first fetch a personal share code (type 5), which calls
                    // showShare again with that code. Guests share straight away without one.
                    if (UserManager.getInstance().isLogin()) {
                        mPresenter.createShareCode(topicId, 5)
                    } else {
                        showShare(null)
                    }
                }
                R.id.rl_close -> {
                    finish()
                }
            }
        }

    }

    /**
     * Builds an H5 link plus WeChat and QQ mini-program paths for the topic, all percent-encoded
     * as query values. The two branches differ only in whether shareCode is appended to the
     * mini-program schemes. The content line is taken from the first loaded item, and the title
     * from shareTitle set in setStatus.
     */
    private fun showShare(code: String?) {
        DCUtils.onEvent(DCEvent.Faq.detail, DCEvent.v0001, hashMapOf(Pair("id", topicId ?: "")))
        var shareUrl = APIManager.BASE_URL + "/share/" + topicId
        var shareContent = "提问:" + adapter?.data?.get(0)?.topicContent
        val types = JSONArray()
        types.add("wx_mini")
        types.add("qq_mini")
        types.add("friend")
        val params = JSONObject()
        if (code != null) {
            params["path"] = "h5?url=${URLEncoder.encode("/patient/community/index.html#/instation/share?type=faq&hideLocalNavBar=true&id=$topicId")}"
            params["wx_mini"] = "/pages/index/index?scheme=${URLEncoder.encode("patientFaq?topicId=$topicId&shareCode=$code")}"
            params["qq_mini"] = "/pages/index/index?scheme=${URLEncoder.encode("/anticancer/pages/faq-detail/index?topicId=$topicId&shareCode=$code")}"
        } else {
            params["path"] = "h5?url=${URLEncoder.encode("/patient/community/index.html#/instation/share?type=faq&hideLocalNavBar=true&id=$topicId")}"
            params["wx_mini"] = "/pages/index/index?scheme=${URLEncoder.encode("patientFaq?topicId=$topicId")}"
            params["qq_mini"] = "/pages/index/index?scheme=${URLEncoder.encode("/anticancer/pages/faq-detail/index?topicId=$topicId")}"
        }
        val appids = JSONObject()
        appids["wx_mini"] = "YOUR_WX_MINI_ID"
        appids["qq_mini"] = "YOUR_QQ_MINI_APP_ID"
        // The completion callback requests share points for signed-in users under request code
        // 100, which onSuccess has no branch for, so its result is not used here.
        WxHelper.getInstance().share(this, shareUrl, "https://static.example/front-release/file/F2021071918510892200000358.share.png", "", "【问】 $shareTitle", shareContent, types, params, appids) {
            if (UserManager.getInstance().isLogin()) {
                mPresenter.shareFaqIntegral(topicId, "article", 100)
            }
        }
    }

    private fun getData() {
        mPresenter.getFaqDetail(this, topicId, 1)
    }

    /**
     * The first item is the thread's opening question, and its author decides ownership. Items
     * with an empty userId count as replies, as checkHaveReply shows.
     */
    private fun setStatus(data: FaqDetailBean?) {
        if (data == null) {
            return
        }

        if (data.items?.size ?: 0 > 0) {
            if (UserManager.getInstance().userId == data.items[0].userId) {
                isMine = true
                rl_collection.visibility = View.GONE
                tv_submit.text = "继续追问"
                category = data.items[0].category
                // Footers are cleared on both branches before any is added, so repeated refreshes
                // don't stack duplicates.
                adapter?.removeAllFooterView()
                // The thank-you footer is shown to the owner only when the last item has a user
                // id, meaning the latest entry is the owner's own and not yet answered.
                if (!TextUtils.isEmpty(data.items[data.items!!.size - 1].userId)) {
                    adapter?.let {
                        val textView = TextView(this)
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(DisplayUtils.dp2px(40f), DisplayUtils.dp2px(25f), DisplayUtils.dp2px(40f), DisplayUtils.dp2px(25f))
                        textView.layoutParams = params
                        textView.setPadding(DisplayUtils.dp2px(15f), DisplayUtils.dp2px(5f), DisplayUtils.dp2px(15f), DisplayUtils.dp2px(5f))
                        textView.gravity = Gravity.CENTER
                        textView.setBackgroundColor(Color.parseColor("#edf5fd"))
                        textView.text = "感谢您对示例医疗的信任，专业肿瘤医生会尽快回答你的提问。"
                        textView.setTextColor(Color.parseColor("#767676"))
                        textView.textSize = 14f
                        it.addFooterView(textView)
                    }
                }
            } else {
                isMine = false
                rl_collection.visibility = View.VISIBLE
                tv_submit.text = "我也要提问"
                // The favourite state from the server is applied only for signed-in users; guests
                // keep the state onResume set.
                if (UserManager.getInstance().isLogin()) {
                    isCollection = data.isFavorite
                    if (data.isFavorite) {
                        iv_collection.setImageResource(R.mipmap.icon_faq_collection)
                    } else {
                        iv_collection.setImageResource(R.mipmap.icon_faq_uncollection)
                    }
                }
                adapter?.removeAllFooterView()
            }
            // Share appears only once at least one reply exists and the user is signed in. Nothing
            // here hides it again.
            if (checkHaveReply(data.items)) {
                if (UserManager.getInstance().isLogin()) {
                    rl_share.visibility = View.VISIBLE
                }
            }
            shareTitle = data.items[0].topicContent
        }

        // The one-time guide dialog is tracked in shared preferences across launches, while
        // isReward limits both prompts to once per screen instance.
        if (!isReward) {
            isReward = true
            if (UserManager.getInstance().isLogin()) {
                if (!SPUtils.getBoolean("GUIDE_PATIENT_KEY", false)) {
                    SPUtils.setBoolean("GUIDE_PATIENT_KEY", true);
                    GuideRewardDialog(this).show()
                }
            }
            if (UserManager.getInstance().isLogin()) {
                WebUtils.initRewardBall(sign_view, topicId, "watchArticle")
            }
        }
    }

    /**
     * Returns true as soon as any item has a null or empty userId, which marks a reply. An empty
     * list returns false.
     */
    private fun checkHaveReply(list: List<FaqItemBean>): Boolean {
        for (i in list.indices) {
            if (list[i].userId == null || list[i].userId == "") {
                return true
            }
        }
        return false
    }

    /**
     * Signed-in users with no nickname must set one first. The update (request 3) then resumes via
     * goAskingActivity, and guests are sent to login.
     */
    private fun submit() {
        if (UserManager.getInstance().isLogin()) {
            if (isNeedNickName) {
                EditInputDialog(this)
                        .setTitle("请输入昵称")
                        .setHint("请输入昵称后，开始提问。昵称不能为空（最大长度为11）")
                        .setConfirm("确认", object : EditInputDialog.OnInputListener {
                            override fun onInput(s: String?) {
                                // Empty input keeps the dialog flow from sending the update
                                // request, so the `s!!` below only runs on non-empty text.
                                if (TextUtils.isEmpty(s)) {
                                    ToastManager.getInstance().showToast("昵称不能为空");
                                    return;
                                }
                                mPresenter.updateUserInfo(s!!, 3)
                            }
                        }).show();
            } else {
                goAskingActivity()
            }
        } else {
            RouterManager.getInstance().openLoginActivity()
        }
    }

    /**
     * The owner asks a follow-up in this topic and category; anyone else opens a blank new
     * question.
     */
    private fun goAskingActivity() {
        if (isMine) {
            RouterManager.getInstance().openFaqAskingActivity(topicId, category)
        } else {
            RouterManager.getInstance().openFaqAskingActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe-call because the view may already be gone during teardown; onPause, by contrast,
        // uses it directly.
        sign_view?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        sign_view.pause()
    }

}
