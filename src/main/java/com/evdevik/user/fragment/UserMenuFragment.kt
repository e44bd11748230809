/*
 * Shows the user's main function entries in a four-column grid, filled by the presenter's menu
 * request. onLazyLoad builds the adapter, attaches it and requests the data. onSuccess for type 1
 * replaces the items with the mine_page_big_func list. A tap logs an analytics event and then
 * opens the entry's scheme.
 */
package com.evdevik.user.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.QJHToastBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.SchemeUtils
import com.evdevik.user.R
import com.evdevik.user.adapter.UserMenuAdapter
import com.evdevik.user.presenter.UserPresenter

import java.util.HashMap

class UserMenuFragment : BaseLazyFragment<UserPresenter>(), IHttpView {

    private var adapter: UserMenuAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_menu
    }

    override fun onLazyLoad() {
        val mAdapter = UserMenuAdapter()
        mAdapter.setOnItemClickListener { _, view, position ->
            try {
                // The event always carries the tapped position, and the scheme key is added only
                // when the entry's schemaUrl is non-null. Any exception from logging or launching
                // is printed, and nothing else happens.
                DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0009, HashMap<String, String>().apply {
                    put("position", "$position")
                    adapter!!.data[position].schemaUrl?.let {
                        put("scheme", it)
                    }
                })
                SchemeUtils.startIntent(context, adapter!!.data[position].schemaUrl)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The field is assigned before refresh, so onSuccess has an adapter to fill when the
        // result arrives.
        adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recycler_menu).layoutManager = GridLayoutManager(context, 4)
        view!!.findViewById<RecyclerView>(R.id.recycler_menu).adapter = adapter
        refresh()
    }

    /**
     * Public so the grid can be reloaded again later; the result comes back to onSuccess as type
     * 1.
     */
    fun refresh() {
        mPresenter.getUserMenu(1)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                adapter?.setNewInstance((result?.data as QJHToastBean?)?.mine_page_big_func)
            }
        }
    }

    /**
     * On failure the grid keeps whatever items it already shows.
     */
    override fun onError(type: Int, e: Throwable?) {

    }
}
