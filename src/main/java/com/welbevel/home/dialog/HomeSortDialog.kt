/*
 * Shows a full-screen popup listing sort options through DialogSortAdapter. Tapping a row marks it
 * checked, reports its index to OnSortListener and closes the popup; tapping the hint view also
 * closes it. setData replaces the list and reports index 0 right away, so callers get an initial
 * sort without a tap. On Android N and newer, showAsDropDown shrinks the height to the space below
 * the anchor.
 */
package com.welbevel.home.dialog

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.commun.CommunMenuBean
import com.welbevel.home.R
import com.welbevel.home.adapter.DialogSortAdapter

class HomeSortDialog(context: Context?, val listener: OnSortListener?) : PopupWindow(context) {

    private var recycler_view: RecyclerView?=null
    private var adapter: DialogSortAdapter?=null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_home_sort, null)

        contentView = view

        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true

        recycler_view = view.findViewById(R.id.recycler_view)

        view.findViewById<View>(R.id.view_hint).setOnClickListener {

            dismiss()

        }

        adapter = DialogSortAdapter().apply {
            setOnItemClickListener { adapter, view, position ->

                try {

                    setCheckPosition(position)

                    listener?.onSort(position)

                    dismiss()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        recycler_view?.layoutManager = LinearLayoutManager(context)
        recycler_view?.adapter =adapter
    }

    override fun showAsDropDown(anchor: View) {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val rect = Rect()
                anchor.getGlobalVisibleRect(rect)
                // For example, a 2000px screen with the anchor bottom at 300px gives a 1700px
                // popup that covers only the area below the anchor.
                val h: Int = anchor.resources.displayMetrics.heightPixels - rect.bottom// 得到anchor距离屏幕底部的高度
                height = h//设置弹窗距离屏幕底部的高度
            }

            super.showAsDropDown(anchor)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun setData(list: List<CommunMenuBean.ChildMenu>){
        adapter?.setNewInstance(list)

        // Fires as soon as data is set, even for an empty list.
        listener?.onSort(0)
    }

    interface OnSortListener{
       fun onSort(position: Int)
   }
}
