/*
 * Hosts the user page's info, menu and list child fragments, which the layout declares, and drives
 * their refresh from one pull-to-refresh. The gesture calls refresh() on each child and hides the
 * indicator after 1500 ms instead of waiting for results. Each resume load asks the presenter for
 * request 1, and the result is handed to the list child as red-point strings.
 */
package com.evdevik.user.fragment

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.http.IHttpView
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter
import kotlinx.android.synthetic.main.fragment_user.*

class UserFragment : BaseLazyFragment<UserPresenter>(), IHttpView {
    private var userInfoFragment: UserInfoFragment? = null
    private var userListFragment: UserListFragment? = null
    private var userMenuFragment: UserMenuFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_user
    }

    override fun getTCName(): String {
        return DCEvent.Mine.home
    }

    override fun onLazyLoad() {
        // The plain as casts throw if a container does not hold a fragment of the expected type.
        userInfoFragment = childFragmentManager.findFragmentById(R.id.fragment_user_info) as UserInfoFragment
        userMenuFragment = childFragmentManager.findFragmentById(R.id.fragment_user_menu) as UserMenuFragment
        userListFragment = childFragmentManager.findFragmentById(R.id.fragment_user_list) as UserListFragment
        // Only pull-to-refresh is used on this page.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener {
            try {
                // The indicator closes after 1500 ms no matter when the children's own requests
                // finish.
                it.finishRefresh(1500)
                userInfoFragment?.refresh()
                userMenuFragment?.refresh()
                userListFragment?.refresh()
            } catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onResumeLoad() {
        super.onResumeLoad()
        mPresenter.getMinePoint(1)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Unchecked cast; null data reaches setRedPoint as null.
                userListFragment?.setRedPoint(result?.data as MutableList<com.evdevik.base.bean.user.PointBean>?)
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {

    }
}
