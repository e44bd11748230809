/*
 * Lets the user pick a nearby place from paged results of an AMap POI search, or decline to share
 * a location. create starts location updates through LocationUtils. The first onChange stores the
 * fix and searches page 1 with an empty keyword. Typing schedules a debounced search of page 1,
 * and scrolling to the end runs onLoadMore for the next page. onPoiSearched either replaces or
 * extends the list, depending on the shared pageNum. Every exit reports a PoiResultBean through
 * ServiceManager.onDo under POI_RESULT before or after finishing.
 */
package com.evdevik.patient.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.R
import com.evdevik.base.bean.PoiResultBean
import com.evdevik.base.bean.PoiResultDataBean
import com.evdevik.base.util.LocationUtils
import com.evdevik.patient.activity.adapter.PoiAdapter
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.base.exceptionlog.LifeCatchActivity
import com.base.servicemanager.ServiceManager
import com.base.view.CommV4Dialog
import com.base.view.listener.OnMultiClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.activity_poi_search.*

class PoiActivity : LifeCatchActivity(), LocationUtils.OnLocationListener, PoiSearch.OnPoiSearchListener, OnLoadMoreListener {

    // Stays null until the first location callback. While it is null, text changes schedule no
    // search.
    private var location: AMapLocation? = null
    private var poiSearch: PoiSearch? = null
    private var locationList: RecyclerView? = null
    private var refresh_layout: SmartRefreshLayout? = null
    // One-based page index. It is reset to 1 on every text change, so the next result replaces the
    // list instead of appending to it.
    private var pageNum = 1
    // Created with no looper argument, so it posts to the thread that builds the activity, and the
    // debounced search runs there.
    private val hander = Handler()
    private var searchStr = ""
    // Same Runnable instance each time, so removeCallbacks can cancel the pending search
    private val run = Runnable {
        search()
    }

    companion object {
        /**
         * Key under which ServiceManager.onDo delivers the outcome: a picked place, a refusal to
         * show location, or a cancel.
         */
        val POI_RESULT = "POI_RESULT"

        fun start(activity: Activity) {
            // If both location permissions are already held, the screen opens directly. Otherwise
            // a dialog explains the request and asks at runtime, and the screen opens only inside
            // onGranted. Refusing the dialog or the permission opens nothing.
            if (AndPermission.hasPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                activity.startActivity(Intent(activity, PoiActivity::class.java))
            } else {
                CommV4Dialog.Builder(activity)
                        .setCancelable(true)
                        .setTitle("权限申请")
                        .setContent("我们将获取您的位置信息为您推荐您附近的医生，是否同意")
                        .setCanceledOnTouchOutside(false)
                        .setConfirm("同意", object : OnMultiClickListener() {
                            override fun onMultiClick(v: View) {
                                AndPermission.with(activity)
                                        .runtime()
                                        .permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
                                        .onGranted {
                                            activity.startActivity(Intent(activity, PoiActivity::class.java))
                                        }
                                        .onDenied {

                                        }
                                        .start()
                            }
                        })
                        .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                        .setClickDismiss(true)
                        .setCancel("不同意", object : OnMultiClickListener() {
                            override fun onMultiClick(v: View) {

                            }
                        })
                        .create().show()

            }

        }
    }


    override fun create(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_poi_search)
        poi_cancel.setOnClickListener {
            finish()
            // Cancel reports code 2 with no place data. The not-show-location button below reports
            // code 0 with no data and an empty message, while a picked place reports 0 with data.
            ServiceManager.getInstance().onDo(POI_RESULT, PoiResultBean(2, null, "取消选择"), null, null)
        }
        not_show_location.setOnClickListener {
            finish()
            ServiceManager.getInstance().onDo(POI_RESULT, PoiResultBean(0, null, ""), null, null)
        }
        search_poi.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                pageNum = 1
                // Before the first fix, typing only resets pageNum. The first fix then runs its
                // own search, which replaces any text typed earlier.
                location?.let {
                    searchStr = s.toString()
                    // This is a debounce. For example, three keystrokes 200 ms apart cancel the
                    // first two pending runs, so one search fires 500 ms after the last keystroke.
                    hander.removeCallbacks(run)
                    hander.postDelayed(run, 500)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Enter, next, send and IME_NULL only hide the keyboard, because searching is driven by
        // the text watcher. Returning true consumes every editor action.
        search_poi.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            }
            return@setOnEditorActionListener true
        }

        locationList = poi_list
        locationList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Registers this activity as the location listener, so fixes arrive in onChange.
        LocationUtils.getInstance(this).initLocation(this)

        refresh_layout = findViewById(R.id.refresh_layout)
        refresh_layout?.setOnLoadMoreListener(this)
        // Only pull-up load-more is enabled, which drives onLoadMore; pull-down refresh is off.
        refresh_layout?.setEnableRefresh(false)
    }

    override fun onChange(mapLocation: String?) {
        // Only the first fix is used. Later updates are ignored, so the search centre and city
        // stay fixed for the life of the screen.
        if (location == null) {
            location = LocationUtils.getInstance(this).getAMapLocation()
            searchStr = ""
            search()
        }
    }


    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        // A late result for a page other than the current one belongs to an earlier request.
        if (poiResult?.query?.let { it.pageNum != pageNum } == true) return
        // Stops the load-more indicator for both the first-page and the appended-page cases.
        refresh_layout?.finishLoadMore()
        // A failed search keeps the current list and steps back to the last loaded page.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            if (pageNum > 1) pageNum--
            return
        }
        // On page 1 the adapter is replaced, and it becomes null, which empties the list, when the
        // result has no POI list. Later pages are appended to the existing PoiAdapter.
        if (pageNum == 1) {
            poi_list?.adapter = poiResult?.pois?.let { poiList ->
                PoiAdapter(poiList).apply {
                    onClickListener = View.OnClickListener { view ->
                        val item = view.tag as PoiItem
                        ServiceManager.getInstance().onDo(POI_RESULT
                                , PoiResultBean(0, PoiResultDataBean(item.title, item.provinceName + item.cityName + item.adName + item.snippet, item.latLonPoint.latitude, item.latLonPoint.longitude), ""), null, null)
                        finish()
                    }
                }
            }
        } else {
            poiResult?.pois?.let {
                (poi_list?.adapter as? PoiAdapter)?.addData(it)
            }
        }
    }

    private fun search() {
        // The empty second argument leaves the POI type open, and the search is limited to the
        // city code of the stored fix.
        val query = PoiSearch.Query(searchStr, "", location?.cityCode)
        // 设置每页最多返回多少条poiitem
        query.pageSize = 25
        // 设置查询的页码
        query.pageNum = pageNum
        // A new PoiSearch is built on every call from the current searchStr and pageNum, replacing
        // the earlier reference.
        poiSearch = PoiSearch(this, query)
        poiSearch?.setOnPoiSearchListener(this)
        // 以当前位置为圆心，周围3000米范围内搜索
        poiSearch?.bound = PoiSearch.SearchBound(location?.let { LatLonPoint(it.latitude, location!!.longitude) }, 3000)
        poiSearch?.searchPOIAsyn()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, after page 1 has loaded, reaching the bottom requests page 2 with the same
        // searchStr, and onPoiSearched appends its items.
        pageNum++
        search()
    }
}
