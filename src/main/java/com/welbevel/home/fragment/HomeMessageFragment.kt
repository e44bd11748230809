/*
 * Shows up to three pending messages at the top of the home screen, each opening its scheme when
 * tapped. Each time the lazy fragment resumes, it asks the presenter for messages if the user is
 * logged in. A non-empty response rebuilds the row container from scratch. Logging out, an error
 * or an empty list hides the container instead.
 */
package com.welbevel.home.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.home.HomeMsgBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.util.TCAgentUtils
import com.evdevik.base.view.OnMultiClickListener
import com.welbevel.home.R
import com.welbevel.home.presenter.HomePresenter

class HomeMessageFragment : BaseLazyFragment<HomePresenter>(), IHttpView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_message
    }

    override fun onResumeLoad() {
        super.onResumeLoad()
        // Runs on every lazy resume, so the message rows are rebuilt each time the page comes
        // back.
        refreshData()
    }

    private fun refreshData() {
        try {
            if (UserManager.getInstance().isLogin) {
                mPresenter.getHomeMsg(1)
            } else {
                // When logged out, no request is made and the container is hidden directly.
                requireView().findViewById<LinearLayout>(R.id.ll_root).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        // The type argument is ignored; any success is treated as a message list.
        val bean = result?.getData() as MutableList<HomeMsgBean>?
        if (bean != null && bean.size != 0) {
            initMsgData(bean)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_root).visibility = View.GONE
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        // Failures hide the whole block rather than leave stale rows showing.
        requireView().findViewById<LinearLayout>(R.id.ll_root).visibility = View.GONE
    }

    override fun onLazyLoad() {

    }

    private fun initMsgData(bean: List<HomeMsgBean>?) {
        bean?.let { datas ->
            if (datas.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_root).visibility = View.GONE
            } else {
                // At most three messages are shown
                val dList = if (datas.size > 3) {
                    // subList gives a view of the first three items, so 5 messages show items 0, 1
                    // and 2.
                    datas.subList(0, 3)
                } else {
                    datas
                }
                requireView().findViewById<LinearLayout>(R.id.ll_root).visibility = View.VISIBLE
                // Old rows are removed first, so repeated refreshes do not stack duplicates.
                requireView().findViewById<LinearLayout>(R.id.ll_root).removeAllViews()
                val mInflater = LayoutInflater.from(context)
                for (msgBean in dList) {
                    // Inflated with no parent, so the item's own root layout params are dropped;
                    // they are supplied below through addView instead.
                    val mView = mInflater.inflate(R.layout.item_home_msg, null)
                    val tv_title = mView.findViewById<TextView>(R.id.tv_title)
                    val tv_name = mView.findViewById<TextView>(R.id.tv_name)
                    val tv_desc = mView.findViewById<TextView>(R.id.tv_desc)
                    val headurl = mView.findViewById<ImageView>(R.id.headurl)
                    ImageUtils.loadImageWithCircle(context, msgBean.body.headUrl, headurl)
                    tv_title.text = msgBean.body.upDesc
                    tv_name.text = msgBean.body.title
                    // The subtitle line takes no space when it is empty or null.
                    if (!TextUtils.isEmpty(msgBean.body.subTitle)) {
                        tv_desc.visibility = View.VISIBLE
                        tv_desc.text = msgBean.body.subTitle
                    } else {
                        tv_desc.visibility = View.GONE
                    }
                    mView.setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View?) {
                            // Records the message's record id and scheme before navigating;
                            // TCAgentUtils receives the scheme under a fixed label.
                            DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0006, HashMap<String, Any>().apply {
                                this["id"] = msgBean.recordId
                                this["scheme"] = msgBean.body.scheme
                            })
                            TCAgentUtils.onEvent("待处理模块", msgBean.body.scheme)
                            SchemeUtils.startIntent(context, msgBean.body.scheme)
                        }
                    })
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    requireView().findViewById<LinearLayout>(R.id.ll_root).addView(mView, lp)
                }
            }
        } ?: apply {
            // Reached only when the list itself is null, since the let block above always returns
            // a non-null Unit.
            requireView().findViewById<LinearLayout>(R.id.ll_root).visibility = View.GONE
        }
    }
}
