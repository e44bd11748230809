/*
 * Stand-in for RecyclerViewExposureHelper of the RecyclerView exposure library (com.wp.exposure),
 * which only JitPack serves. It watches a RecyclerView and reports, through the listener, when
 * the data of a view inside an item (any view implementing IProvideExposureData, the item view
 * included) becomes exposed and when it stops: exposed means at least exposureValidAreaPercent
 * percent of that view's area is on screen and not under one of the cover views. It checks after
 * every scroll and layout of the list. With a lifecycle owner, everything exposed is reported as
 * ended when the owner pauses, checked again when it resumes, and watching stops when it is
 * destroyed. Data of another type than the listener takes is skipped.
 */
package com.wp.exposure

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewExposureHelper<in T>(
    private val recyclerView: RecyclerView,
    private val exposureValidAreaPercent: Int,
    private val lifecycleOwner: LifecycleOwner?,
    private val coverViews: List<View>?,
    private val exposureStateChangeListener: IExposureStateChangeListener<T>
) {

    /** Data exposed at the last check, with the adapter position of its item. */
    private var exposed: Map<Any, Int> = emptyMap()
    private var active = lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: true

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            checkExposure()
        }
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkExposure() }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                active = true
                checkExposure()
            }
            Lifecycle.Event.ON_PAUSE -> {
                active = false
                checkExposure()
            }
            Lifecycle.Event.ON_DESTROY -> release()
            else -> {
            }
        }
    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
        recyclerView.post { checkExposure() }
    }

    private fun checkExposure() {
        val now = LinkedHashMap<Any, Int>()
        if (active && recyclerView.isShown) {
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                val position = recyclerView.getChildAdapterPosition(child)
                if (position == RecyclerView.NO_POSITION) continue
                collectExposed(child, position, now)
            }
        }
        for ((data, position) in exposed) {
            if (!now.containsKey(data)) report(data, position, false)
        }
        for ((data, position) in now) {
            if (!exposed.containsKey(data)) report(data, position, true)
        }
        exposed = now
    }

    private fun collectExposed(view: View, position: Int, into: MutableMap<Any, Int>) {
        if (view.visibility != View.VISIBLE) return
        if (view is IProvideExposureData) {
            val data = view.provideData()
            if (data != null && visiblePercent(view) >= exposureValidAreaPercent) {
                into[data] = position
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectExposed(view.getChildAt(i), position, into)
            }
        }
    }

    private fun visiblePercent(view: View): Int {
        val total = view.width.toLong() * view.height
        val visible = Rect()
        if (total <= 0 || !view.getGlobalVisibleRect(visible)) return 0
        var area = visible.width().toLong() * visible.height()
        coverViews?.forEach { cover ->
            val coverRect = Rect()
            if (cover.isShown && cover.getGlobalVisibleRect(coverRect) && coverRect.intersect(visible)) {
                area -= coverRect.width().toLong() * coverRect.height()
            }
        }
        return (area.coerceAtLeast(0) * 100 / total).toInt()
    }

    @Suppress("UNCHECKED_CAST")
    private fun report(data: Any, position: Int, inExposure: Boolean) {
        try {
            exposureStateChangeListener.onExposureStateChange(data as T, position, inExposure)
        } catch (e: ClassCastException) {
            // The data is of another type than the listener takes.
        }
    }

    private fun release() {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
    }
}
