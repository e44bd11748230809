/*
 * A bottom-anchored dialog that loads recommended users, lists them with RecommendListAdapter, and
 * lets the user follow them one by one, follow all of them at once, or close the dialog. It serves
 * as the IHttpView for every CommunityPresenter call, and onSuccess routes each response by its
 * request type: 1 fills the list, 3 stores the close-confirmation text, and 4 marks a completed
 * follow. The dialog is shown only once a non-empty list arrives. Click handlers update
 * bean.isSelect so that follow state survives rebinding.
 */
package com.evdevik.community.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.commun.RecommendBean
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.community.R
import com.evdevik.community.adapter.RecommendListAdapter
import com.evdevik.community.presenter.CommunityPresenter

class RecommendDialog(activity: Activity) : BaseDialog(activity), IHttpView {
    private var recommend_list: RecyclerView? = null
    /**
     * Holds the same bean objects the adapter shows, so one-key follow can mark every row
     * selected. It is created in initData.
     */
    private var recommendList: ArrayList<RecommendBean>? = null
    var presenter: CommunityPresenter? = null
    /**
     * Text for the close confirmation; while it is null or empty, closing skips the confirmation.
     */
    private var alertStr: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_recommend
    }

    override fun initDialog(view: View) {
        presenter = CommunityPresenter()
        dialog?.setGravity(Gravity.BOTTOM)
        // Outside taps do not close the dialog, so the user must use the close button or a follow
        // action.
        dialog?.setCanceledOnTouchOutside(false)
        view.findViewById<RelativeLayout>(R.id.rl_close).setOnClickListener {
            // alertStr arrives asynchronously, so closing before the type-3 response returns
            // rejects and dismisses without asking.
            if (TextUtils.isEmpty(alertStr)) {
                presenter?.rejectUser(UserManager.getInstance().userId, 1, 2, this)
                dismiss()
                DCUtils.onEvent(DCEvent.Community.RECOMMEND+DCEvent.v0001)
            } else {
                CommDialog.Builder(activity)
                        .setTitle("温馨提示")
                        .setContent(alertStr)
                        .setMode(CommDialog.Mode.DOUBLE_MODE)
                        .setConfirm("确定", object : OnMultiClickListener() {
                            override fun onMultiClick(v: View) {
                                presenter?.rejectUser(UserManager.getInstance().userId, 1, 2, this@RecommendDialog)
                                dismiss()
                                DCUtils.onEvent(DCEvent.Community.RECOMMEND+DCEvent.v0001)
                            }
                        }
                        )
                        .create().setDismissListener { }.show()
            }
        }
        recommend_list = view.findViewById(R.id.recommend_list)
        recommend_list?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        view.findViewById<TextView>(R.id.a_key_concern).setOnClickListener {
            val userId = ArrayList<String?>()
            // Every bean is marked selected before the request returns, and notifyDataSetChanged
            // below rebinds the rows so each button reads "已关注".
            recommendList?.forEach {
                userId.add(it.userId)
                it.isSelect = true
            }
            // The request is skipped when no users were loaded.
            if (userId.size > 0) {
                presenter?.oneKeyFollowUsers(userId, 4, this)
            }
            ToastManager.getInstance().showToast("关注成功")
            recommend_list?.adapter?.notifyDataSetChanged()
            DCUtils.onEvent(DCEvent.Community.RECOMMEND+DCEvent.v0003)
        }
        // initData needs the presenter created above, since both of its requests go through it.
        initData()
    }

    private fun initData() {
        recommendList = ArrayList()
        presenter?.getProfessionalList(1, this)
        presenter?.getRecommendClosedDesc(3, 2, this)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        // 1: 推荐列表, 3: 关闭提示文案, 4: 关注完成后重新获取关闭提示文案
        when (type) {
            1 -> {
                // The list is added to recommendList and also handed to the adapter, so both hold
                // the same beans and one-key follow changes what the rows show.
                val list = result?.data as ArrayList<RecommendBean>
                recommendList?.addAll(list)
                if (list.size > 0) {
                    val adapter = RecommendListAdapter()
                    adapter.setNewInstance(list)
                    recommend_list?.adapter = adapter
                    adapter.onClickListener = View.OnClickListener {
                        val bean = it.tag as RecommendBean
                        // A button that is already selected does nothing. A click on an unselected
                        // one follows the user and flips the button to selected at once, without
                        // waiting for the response.
                        if (!it.isSelected) {
                            presenter?.followUser(4, bean.userId, this)
                            var textView = it as TextView
                            textView.text = "已关注"
                            textView.isSelected = !textView.isSelected
                            // Writing the state back to the bean keeps the followed look when this
                            // row is rebound.
                            bean.isSelect = textView.isSelected
                            DCUtils.onEvent(DCEvent.Community.RECOMMEND+DCEvent.v0002, HashMap<String, String>().apply {
                                put("userId", bean.userId)
                            })
                        }
                    }
                    adapter.detailOnClickListener = View.OnClickListener {
                        val bean = it.tag as RecommendBean
                        DCUtils.onEvent(DCEvent.Community.RECOMMEND+DCEvent.v0004, HashMap<String, String>().apply {
                            put("userId", bean.userId)
                        })
                        // Opens the user's profile page, built from APIManager.BASE_URL and the
                        // bean's userId.
                        RouterManager.getInstance().openWebViewActivity(APIManager.BASE_URL + "/patient/community/index.html#/user/info/" + bean.userId)
                    }
                    // The dialog is shown only after the adapter is bound, so it never appears
                    // with an empty list.
                    show()
                }
            }
            3 -> alertStr = result?.data as String?
            4 -> {
                // After any follow completes, the close-confirmation text is requested again as
                // type 3, replacing alertStr.
                presenter?.getRecommendClosedDesc(3, 2, this)
            }
        }
    }

    /**
     * Errors from every request are ignored, so a failed list load leaves the dialog unshown.
     */
    override fun onError(type: Int, e: Throwable?) {
    }

}
